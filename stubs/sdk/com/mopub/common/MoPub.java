/*
 * Stand-in for MoPub's MoPub class (MoPub's ad SDK, an ad service, not served here): the activity
 * lifecycle, which it only logs, and rewarded video. Loading fills the ad unit unless a test said
 * there is no fill; showing it opens a plain dialog in its place and reports it started; closing
 * the dialog reports it completed with its reward, then closed. Nothing to show reports a playback
 * error.
 */
package com.mopub.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPub {
	private static final String TAG = "MoPub";
	private static boolean sFill = true;
	private static MoPubReward sReward = MoPubReward.success("coins", 1);
	private static Activity sActivity;
	private static MoPubRewardedVideoListener sListener;
	private static final Set<String> sLoaded = new HashSet<String>();

	/** Test hook: whether the ad network fills the next loads (interstitials and rewarded video). */
	public static void setFill(boolean fill) {
		sFill = fill;
	}

	public static boolean hasFill() {
		return sFill;
	}

	/** Test hook: the reward the next completed rewarded videos give. */
	public static void setReward(MoPubReward reward) {
		sReward = reward;
	}

	public static void initializeRewardedVideo(Activity activity, Object... mediationSettings) {
		sActivity = activity;
		sLoaded.clear();
	}

	public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
		sListener = listener;
	}

	public static void loadRewardedVideo(String adUnitId) {
		if (sListener == null)
			return;
		if (sFill) {
			sLoaded.add(adUnitId);
			sListener.onRewardedVideoLoadSuccess(adUnitId);
		} else {
			sListener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
		}
	}

	public static boolean hasRewardedVideo(String adUnitId) {
		return sLoaded.contains(adUnitId);
	}

	public static void showRewardedVideo(final String adUnitId) {
		if (!sLoaded.remove(adUnitId)) {
			sListener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
			return;
		}
		final MoPubRewardedVideoListener listener = sListener;
		final MoPubReward reward = sReward;
		Dialog video = new Dialog(sActivity);
		video.setTitle("Rewarded video " + adUnitId);
		video.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), reward);
				listener.onRewardedVideoClosed(adUnitId);
			}
		});
		video.show();
		listener.onRewardedVideoStarted(adUnitId);
	}

	public static void onCreate(Activity activity) {
		Log.d(TAG, "onCreate");
	}

	public static void onStart(Activity activity) {
		Log.d(TAG, "onStart");
	}

	public static void onRestart(Activity activity) {
		Log.d(TAG, "onRestart");
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public static void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}
}
