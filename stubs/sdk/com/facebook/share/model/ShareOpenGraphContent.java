/* Stand-in for the Facebook SDK's ShareOpenGraphContent (see ShareContent): an Open Graph story to share. */
package com.facebook.share.model;

public final class ShareOpenGraphContent extends ShareContent {
	private String mPreviewPropertyName;
	private ShareOpenGraphAction mAction;

	public static class Builder {
		private final ShareOpenGraphContent mContent = new ShareOpenGraphContent();

		public Builder setPreviewPropertyName(String previewPropertyName) {
			mContent.mPreviewPropertyName = previewPropertyName;
			return this;
		}

		public Builder setAction(ShareOpenGraphAction action) {
			mContent.mAction = action;
			return this;
		}

		public ShareOpenGraphContent build() {
			return mContent;
		}
	}
}
