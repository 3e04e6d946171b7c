/*
 * Builds one ACTION_SEND intent: it starts as a text-only link share and becomes an image share
 * once the bitmap has been written to a file.
 */
package com.example.footballfinal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.prisario.livsportsphone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the finished selfie (Faceact.fbbitmap) and shares it, with the game's link, through the
 * app the user picks.
 */
public class Share1 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfie_share);
		((ImageView) findViewById(R.id.selfie_share_photo)).setImageBitmap(Faceact.fbbitmap);
	}

	public void share(View view) {
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, getString(R.string.mbm_share_url));
		// Without a selfie only the link is shared.
		if (Faceact.fbbitmap != null) {
			File path = new File(Environment.getExternalStorageDirectory() + "/Vampire Photos/");
			// Has no effect when the folder already exists; every share overwrites the same
			// share.jpg.
			path.mkdirs();
			File file = new File(path, "share.jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				// Quality 90 on the 0 to 100 scale.
				Faceact.fbbitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				// The type changes only after the file is written; on an IOException the intent
				// stays a text/plain link share.
				share.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A null title leaves the chooser with its default heading.
		startActivity(Intent.createChooser(share, null));
	}
}
