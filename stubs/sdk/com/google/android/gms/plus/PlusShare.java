/*
 * Stand-in for Google+'s PlusShare (not served here): builds the share screen's intent, a plain
 * ACTION_SEND intent for the Google+ app with the text, link and image.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
	public static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";

	public static class Builder {
		private final Intent mIntent = new Intent(Intent.ACTION_SEND).setPackage("com.google.android.apps.plus");

		public Builder(Activity launchingActivity) {
		}

		public Builder setType(String mimeType) {
			mIntent.setType(mimeType);
			return this;
		}

		public Builder setText(CharSequence text) {
			mIntent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			mIntent.putExtra(EXTRA_CONTENT_URL, uri.toString());
			return this;
		}

		public Builder setStream(Uri streamUri) {
			mIntent.putExtra(Intent.EXTRA_STREAM, streamUri);
			return this;
		}

		public Intent getIntent() {
			return mIntent;
		}
	}
}
