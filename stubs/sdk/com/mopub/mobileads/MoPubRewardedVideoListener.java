/* Stand-in for MoPub's MoPubRewardedVideoListener (MoPub's ad SDK, not served here). */
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Set;

public interface MoPubRewardedVideoListener {
	void onRewardedVideoLoadSuccess(String adUnitId);

	void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode);

	void onRewardedVideoStarted(String adUnitId);

	void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode);

	void onRewardedVideoClosed(String adUnitId);

	void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward);
}
