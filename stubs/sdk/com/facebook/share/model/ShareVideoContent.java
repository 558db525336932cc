/* Stand-in for the Facebook SDK's ShareVideoContent (see ShareContent): a video to share. */
package com.facebook.share.model;

/**
 * build returns the builder's own object; the SDK builds a new one.
 */
public final class ShareVideoContent extends ShareContent {
	private ShareVideo mVideo;
	private String mContentDescription;
	private String mContentTitle;

	public static class Builder {
		private final ShareVideoContent mContent = new ShareVideoContent();

		public Builder setVideo(ShareVideo video) {
			mContent.mVideo = video;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			mContent.mContentDescription = contentDescription;
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			mContent.mContentTitle = contentTitle;
			return this;
		}

		public ShareVideoContent build() {
			return mContent;
		}
	}
}
