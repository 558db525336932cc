/* Stand-in for the Facebook SDK's AppInviteContent (see ShareContent): an app invite's link and preview image. */
package com.facebook.share.model;

public final class AppInviteContent {
	private String mApplinkUrl;
	private String mPreviewImageUrl;

	public String getApplinkUrl() {
		return mApplinkUrl;
	}

	public static class Builder {
		private final AppInviteContent mContent = new AppInviteContent();

		public Builder setApplinkUrl(String applinkUrl) {
			mContent.mApplinkUrl = applinkUrl;
			return this;
		}

		public Builder setPreviewImageUrl(String previewImageUrl) {
			mContent.mPreviewImageUrl = previewImageUrl;
			return this;
		}

		public AppInviteContent build() {
			return mContent;
		}
	}
}
