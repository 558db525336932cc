/* Stand-in for the Facebook SDK's SharePhoto (see ShareContent): one photo, by its file's Uri. */
package com.facebook.share.model;

import android.net.Uri;

public final class SharePhoto {
	private Uri mImageUrl;

	public Uri getImageUrl() {
		return mImageUrl;
	}

	public static class Builder {
		private final SharePhoto mPhoto = new SharePhoto();

		public Builder setImageUrl(Uri imageUrl) {
			mPhoto.mImageUrl = imageUrl;
			return this;
		}

		public SharePhoto build() {
			return mPhoto;
		}
	}
}
