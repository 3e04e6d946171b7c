// Stand-in for the Videoplaza ad kit's requestor (se.videoplaza.kit.adrequestor.AdRequestor): no ad
// server is asked and no ad is served here; every request answers, on the main looper, with an empty
// list of ads.
package se.videoplaza.kit.adrequestor;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import se.videoplaza.kit.model.Ad;

public class AdRequestor {

	public interface AdRequestListener {
		void onComplete(List<Ad> ads);
	}

	public AdRequestor(String host, AdRequestorSettings settings) {
	}

	public void requestAds(ContentMetadata contentMetadata, RequestSettings requestSettings,
			final AdRequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new ArrayList<Ad>());
			}
		});
	}
}
