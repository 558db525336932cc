/* Stand-in for the Facebook SDK's ShareLinkContent (see ShareContent): a link to share. */
package com.facebook.share.model;

import android.net.Uri;

/**
 * build returns the builder's one object, so later setters change it; the SDK builds a new one.
 */
public final class ShareLinkContent extends ShareContent {
	private String mContentTitle;
	private String mContentDescription;
	private Uri mImageUrl;
	private Uri mContentUrl;

	public Uri getContentUrl() {
		return mContentUrl;
	}

	public static class Builder {
		private final ShareLinkContent mContent = new ShareLinkContent();

		public Builder setContentTitle(String contentTitle) {
			mContent.mContentTitle = contentTitle;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			mContent.mContentDescription = contentDescription;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			mContent.mImageUrl = imageUrl;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			mContent.mContentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			return mContent;
		}
	}
}
