/* Stand-in for the Facebook SDK's ShareVideo (see ShareContent): one video, by its file's Uri. */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareVideo {
	private Uri mLocalUrl;

	public static class Builder {
		private final ShareVideo mVideo = new ShareVideo();

		public Builder setLocalUrl(Uri localUrl) {
			mVideo.mLocalUrl = localUrl;
			return this;
		}

		public ShareVideo build() {
			return mVideo;
		}
	}
}
