/*
 * Native code uses this bridge to drive MoPub interstitial and rewarded video ads. The SDK calls
 * run on the UI thread, and every ad listener event is forwarded to a native method along with its
 * unit ID. The constructor registers the instance for activity lifecycle signals, and each
 * lifecycle override passes the matching event to MoPub on the UI thread. Interstitials live in a
 * map keyed by the unit ID the caller gave. Rewarded video is set up once; SetUserID has to be
 * called before InitMoPubRewardedVideo for the ID to reach the mediation settings.
 * OnDestroyFromNative destroys every interstitial and unregisters the instance.
 */
package org.calranor.geea.spark2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.AdColonyRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.VungleRewardedVideo;
import com.calranor.smurfs.R;
import com.calranor.smurfs.SparkActivity;

import java.util.HashMap;
import java.util.Set;

public class MoPubJava implements ISignal
{
	private static String LOG_TAG = "_MoPub";

	/**
	 * Set once by InitMoPubRewardedVideo and used by show and load when they are given a null unit
	 * ID.
	 */
	private String rewardedVideoUnitID;

	/**
	 * The unit ID of the last interstitial added to the map, which may be null. Show and load fall
	 * back to it when given null.
	 */
	private String mInterstitialUnitId;
	/**
	 * Read only when the rewarded video init runnable runs on the UI thread; a later change does
	 * not reach the mediation settings already built.
	 */
	private String rewardedVideoUserID;

	/**
	 * Stays true from the first InitMoPubRewardedVideo call onward and is never cleared, so
	 * rewarded video is set up at most once per instance.
	 */
	private boolean isRewardedVideoInitialized = false;

	/**
	 * Keyed by the unit ID exactly as passed in, so a null key is possible, since HashMap allows
	 * it. The field is set to null by OnDestroyFromNative.
	 */
	private HashMap<String, MoPubInterstitial> mInterstitials;

	public MoPubJava()
	{
		SignalManager.getInstance().registerCallback(this);
		mInterstitials = new HashMap<String, MoPubInterstitial>();
	}

	// Called from native when we need to release resources
	public void OnDestroyFromNative()
	{
		// Afterwards the map is null, so this instance must not be used for interstitial calls
		// again; calls still queued find no interstitial.
		for(MoPubInterstitial interstitial : mInterstitials.values())
		{
			interstitial.destroy();
		}
		// Dropping the map makes later init, show and load runnables find nothing: init returns
		// early, and show and load only log.
		mInterstitials = null;

		// After this, lifecycle events are no longer forwarded to MoPub through this instance.
		SignalManager.getInstance().unregisterCallback(this);
	}

	// Interstitial Ads

	public void InitMoPubInterstitial(final String unitId)
	{
			SparkActivity.thiz.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// One MoPubInterstitial per unit ID; a second init with the same ID is skipped.
				// Checked here, on the thread that fills the map, and skipped once destroyed.
				if (mInterstitials == null || mInterstitials.get( unitId ) != null)
					return;

				MoPubInterstitial newInterstitial = null;
				// A null ID builds the interstitial from the string resource but stores it under
				// the null key. For example, InitMoPubInterstitial(null) followed by
				// ShowMoPubInterstitial(null) resolves null to mInterstitialUnitId, which is also
				// null, and finds that entry.
				if (unitId == null)
					newInterstitial = new MoPubInterstitial(SparkActivity.thiz, SparkActivity.thiz.getString(R.string.mopubInterstitialUnitID));
				else
					newInterstitial = new MoPubInterstitial(SparkActivity.thiz, unitId);

				if (newInterstitial == null)
				{
					OnMopubDidFail();
				}
				else
				{
					mInterstitials.put(unitId, newInterstitial);
					// Each successful init replaces the fallback, so null show and load calls
					// target the most recently added interstitial.
					mInterstitialUnitId = unitId;

					// Each listener captures the caller's unitId, so native code gets back the
					// same ID it used, including null.
					newInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener()
					{

						@Override
						public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial)
						{
							OnInterstitialDidLoad(unitId);
						}

						@Override
						public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode)
						{
							OnInterstitialDidFail(unitId);
						}

						@Override
						public void onInterstitialShown(MoPubInterstitial moPubInterstitial)
						{
							// MoPub reports a single shown event, so both the will-appear and the
							// did-appear callbacks are sent in that order.
							OnInterstitialWillAppear(unitId);
							// In Mopub, we don't have open callback
							OnInterstitialDidAppear(unitId);
						}

						@Override
						public void onInterstitialClicked(MoPubInterstitial moPubInterstitial)
						{
							OnInterstitialDidClick(unitId);
						}

						@Override
						public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial)
						{
							// A dismissal is likewise split into will-disappear and then
							// did-disappear.
							OnInterstitialWillDisappear(unitId);
							OnInterstitialDidDisappear(unitId);
						}
					});
				}
			}
		});
	}

	// Rewarded Video

	public void InitMoPubRewardedVideo(final String unitID)
	{
		// The flag is set here, so a second call before the UI thread initializes is skipped.
		if (isRewardedVideoInitialized)
			return;
		isRewardedVideoInitialized = true;

		if (unitID == null) {
			this.rewardedVideoUnitID = SparkActivity.thiz.getString(R.string.mopubRewardedVideoUnitID);
		}
		else {
			this.rewardedVideoUnitID = unitID;
		}

		SparkActivity.thiz.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The user ID goes into both the AdColony and the Vungle mediation settings. A
				// null ID is passed as is.
				MoPub.initializeRewardedVideo(SparkActivity.thiz,
                        new AdColonyRewardedVideo.AdColonyGlobalMediationSettings(rewardedVideoUserID, null),
                        new VungleRewardedVideo.VungleMediationSettings.Builder().withUserId(rewardedVideoUserID).build());

				// Required by MoPub to start the internal lifecycle of the SDK
				MoPub.onCreate(SparkActivity.thiz);

				// Need to wait for MoPub to be initialized to set the listener
				MoPub.setRewardedVideoListener(new MoPubRewardedVideoListener()
				{
					@Override
					public void onRewardedVideoLoadSuccess(@NonNull String adUnitId)
					{
						OnVideoAdDidLoad(adUnitId);
					}

					@Override
					public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode error)
					{
						OnVideoAdDidFail(adUnitId);
					}

					@Override
					public void onRewardedVideoStarted(@NonNull String adUnitId)
					{
						// In Mopub, we don't have open callback
						OnVideoAdWillAppear(adUnitId);
						OnVideoAdDidAppear(adUnitId);
					}

					@Override
					public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode error)
					{
						OnVideoAdDidFailToPlay(adUnitId);
					}

					@Override
					public void onRewardedVideoClosed(@NonNull String adUnitId)
					{
						OnVideoAdWillDisappear(adUnitId);
						OnVideoAdDidDisappear(adUnitId);
					}

					@Override
					public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward)
					{
						// Only successful rewards reach native code, with the reward's label and
						// amount; the set of unit IDs is not forwarded.
						if (reward.isSuccessful())
							OnVideoAdShouldReward(reward.getLabel(), reward.getAmount());
					}
				});
			}
		});
	}

	public void ShowMoPubInterstitial(final String unitId)
	{
		SparkActivity.thiz.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				String pUnitId = unitId;
				if (unitId == null)
					pUnitId = mInterstitialUnitId;
				// After OnDestroyFromNative the map is null, so the lookup yields null and only a
				// warning is logged.
				MoPubInterstitial interstitial = mInterstitials != null ? mInterstitials.get(pUnitId) : null;
				if (interstitial != null) {
					// Showing requires a completed load; otherwise this logs a warning and shows
					// nothing. LoadMoPubInterstitial is the way to get it ready.
					if (interstitial.isReady()) {
						interstitial.show();
					} else {
						Log.w(LOG_TAG, "Ad is not loaded");
					}
				} else {
					Log.w(LOG_TAG, "MoPub is not initialized.");
				}
			}
		});
	}

	public void LoadMoPubInterstitial(final String unitId)
	{
		SparkActivity.thiz.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				String pUnitId = unitId;
				if (unitId == null)
					pUnitId = mInterstitialUnitId;
				MoPubInterstitial interstitial = mInterstitials != null ? mInterstitials.get(pUnitId) : null;
				if (interstitial != null) {
					interstitial.load();
				} else {
					Log.e(LOG_TAG, "MoPub is not initialized.");
				}
			} // run()
		});
	}

	public void ShowMoPubRewardedVideo(final String unitId)
	{
		final String adUnitId;
		// The unit ID is resolved on the calling thread, so the fallback is read when the call is
		// made, not when the runnable runs.
		if (unitId != null) {
			adUnitId = unitId;
		}
		else
		{
			adUnitId = this.rewardedVideoUnitID;
		}
		SparkActivity.thiz.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// When no video is loaded for this ID, a warning is logged and the show request is
				// dropped.
				if (MoPub.hasRewardedVideo(adUnitId))
				{
					MoPub.showRewardedVideo(adUnitId);
				}
				else
				{
					Log.w(LOG_TAG, "No rewarded video available");
					return;
				}
			}
		});
	}

	public void LoadMoPubRewardedVideo(final String unitId)
	{
		
		final String adUnitId;
		if (unitId != null)
		{
			adUnitId = unitId;
		}
		else
		{
			adUnitId = this.rewardedVideoUnitID;
		}

		SparkActivity.thiz.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The load outcome comes back through the listener set in InitMoPubRewardedVideo
				// as OnVideoAdDidLoad or OnVideoAdDidFail.
				MoPub.loadRewardedVideo(adUnitId);
			}
		});
	}

	public void SetUserID(String userID)
	{
		// Only affects a rewarded video init that has not yet run on the UI thread.
		this.rewardedVideoUserID = userID;
	}

	/****************************************************
	 * JNI CALLBACK FUNCTIONS
	 ***************************************************/
	// Interstitial Ad JNI Callbacks
	private native void OnInterstitialDidLoad(String unitId);

	private native void OnInterstitialDidFail(String unitId);

	private native void OnInterstitialWillAppear(String unitId);

	private native void OnInterstitialDidAppear(String unitId);

	private native void OnInterstitialDidClick(String unitId);

	private native void OnInterstitialWillDisappear(String unitId);

	private native void OnInterstitialDidDisappear(String unitId);

	private native void OnMopubDidFail();

	// Rewarded Video Ad JNI Callbacks
	private native void OnVideoAdDidLoad(String unitId);

	private native void OnVideoAdDidFail(String unitId);

	private native void OnVideoAdWillAppear(String unitId);

	private native void OnVideoAdDidAppear(String unitId);

	private native void OnVideoAdDidFailToPlay(String unitId);

	private native void OnVideoAdWillDisappear(String unitId);

	private native void OnVideoAdDidDisappear(String unitId);

	private native void OnVideoAdShouldReward(String currencyType, int amount);

	@Override
	public void onCreate(Bundle savedInstanceState) {}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void onStart()
	{
		// Every forwarded lifecycle event is posted to the UI thread, the same thread the other
		// MoPub calls in this bridge use.
		SparkActivity.thiz.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MoPub.onStart(SparkActivity.thiz);
			}
		});
	}

	@Override
	public void onDestroy()
	{
		SparkActivity.thiz.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MoPub.onDestroy(SparkActivity.thiz);
			}
		});
	}

	@Override
	public void onPause()
	{
		SparkActivity.thiz.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MoPub.onPause(SparkActivity.thiz);
			}
		});
	}

	@Override
	public void onResume()
	{
		SparkActivity.thiz.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MoPub.onResume(SparkActivity.thiz);
			}
		});
	}

	@Override
	public void onStop()
	{
		SparkActivity.thiz.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MoPub.onStop(SparkActivity.thiz);
			}
		});
	}

	@Override
	public void onRestart()
	{
		SparkActivity.thiz.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MoPub.onRestart(SparkActivity.thiz);
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {}
}
