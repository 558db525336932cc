/* Stand-in for the Facebook SDK's SharePhotoContent (see ShareContent): photos to share. */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * build returns the builder's own object, unlike the SDK, which builds anew.
 */
public final class SharePhotoContent extends ShareContent {
	private final List<SharePhoto> mPhotos = new ArrayList<SharePhoto>();

	public List<SharePhoto> getPhotos() {
		return mPhotos;
	}

	public static class Builder {
		private final SharePhotoContent mContent = new SharePhotoContent();

		public Builder addPhoto(SharePhoto photo) {
			mContent.mPhotos.add(photo);
			return this;
		}

		public SharePhotoContent build() {
			return mContent;
		}
	}
}
