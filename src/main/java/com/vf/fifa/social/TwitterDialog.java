/*
 * Builds a title-less dialog filled by a JavaScript-enabled web view that loads the given URL when
 * the dialog is created. The web view client watches each navigation and each load error and
 * reports to the listener, so the caller learns the outcome only through TwDialogListener.
 */
package com.vf.fifa.social;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows Twitter's authorize page. The page's redirect to TwitterApp.CALLBACK_URL is handed to the
 * listener's onComplete; a page that fails to load goes to onError. Either closes the dialog.
 */
public class TwitterDialog extends Dialog {

	private String mUrl;
	private TwitterApp.TwDialogListener mListener;

	public TwitterDialog(Context context, String url, TwitterApp.TwDialogListener listener) {
		super(context);
		mUrl = url;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A prefix match, so the callback URL with its query parameters still counts.
				// Returning true keeps the web view from loading it.
				if (url.startsWith(TwitterApp.CALLBACK_URL)) {
					mListener.onComplete(url);
					dismiss();
					return true;
				}
				// Any other URL is loaded by the web view itself.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mListener.onError(description);
				dismiss();
			}
		});
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(mUrl);
	}
}
