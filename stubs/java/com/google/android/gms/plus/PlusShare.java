// Stand-in for the Play services Google+ share builder (com.google.android.gms.plus.PlusShare): the
// share opens no Google service; getIntent gives a plain ACTION_SEND intent with the text (the
// content URL appended) and the stream.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

	public static class Builder {

		private final Intent mIntent = new Intent(Intent.ACTION_SEND);
		private CharSequence mText = "";
		private Uri mContentUrl;

		public Builder(Activity activity) {
		}

		public Builder setText(CharSequence text) {
			mText = text;
			return this;
		}

		public Builder setStream(Uri stream) {
			mIntent.putExtra(Intent.EXTRA_STREAM, stream);
			return this;
		}

		public Builder setType(String mimeType) {
			mIntent.setType(mimeType);
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			mContentUrl = contentUrl;
			return this;
		}

		public Intent getIntent() {
			mIntent.putExtra(Intent.EXTRA_TEXT, mContentUrl == null ? mText : mText + " " + mContentUrl);
			return mIntent;
		}
	}
}
