/* Stand-in for MoPub's MoPubErrorCode (MoPub's ad SDK, not served here): why an ad failed. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL,
	VIDEO_PLAYBACK_ERROR
}
