/*
 * Checks that MoPubJava relays interstitial and rewarded-video events to the engine per unit ID
 * and forwards activity pause and resume to MoPub. Before each test, the singleton's callbacks are
 * cleared, the activity is built and a MoPubJava is made after it. Loads are set to fill and
 * rewards to succeed, and Engine's record is cleared. calls() returns the recorded calls as one
 * string and clears them, so each assertion sees only the calls since the previous one.
 */
package org.calranor.geea.spark2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.calranor.smurfs.SparkActivity;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sparkengine.Engine;

@RunWith(RobolectricTestRunner.class)
public class MoPubJavaTest {
	private ActivityController<SparkActivity> app;
	private MoPubJava mopub;

	@Before
	public void start() throws Exception {
		// Clears callbacks left on the singleton by earlier tests so that only this test's
		// MoPubJava gets lifecycle signals.
		Field callbacks = SignalManager.class.getDeclaredField("mCallbacks");
		callbacks.setAccessible(true);
		((List<?>) callbacks.get(SignalManager.getInstance())).clear();
		app = Robolectric.buildActivity(SparkActivity.class).setup();
		mopub = new MoPubJava();
		// setFill decides whether the next load succeeds, and setReward decides what a shown
		// rewarded video yields.
		MoPub.setFill(true);
		MoPub.setReward(MoPubReward.success("coins", 5));
		Engine.reset();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Closes the ad shown, as the user would. */
	private static void close() {
		ShadowDialog.getLatestDialog().dismiss();
		idle();
	}

	private static String calls() {
		String calls = Engine.calls().toString();
		Engine.reset();
		return calls;
	}

	@Test
	public void interstitialsPerUnitIdWithTheNullDefault() {
		// Each unit ID, null included, has its own interstitial. The null one loads, A fails, and
		// showing the failed A adds no calls.
		mopub.InitMoPubInterstitial("A");
		mopub.InitMoPubInterstitial(null);
		mopub.LoadMoPubInterstitial(null);
		MoPub.setFill(false);
		mopub.LoadMoPubInterstitial("A");
		mopub.ShowMoPubInterstitial("A");
		idle();
		assertEquals("[OnInterstitialDidLoad(null), OnInterstitialDidFail(A)]", calls());

		mopub.ShowMoPubInterstitial(null);
		idle();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
		close();
		assertEquals("[OnInterstitialWillAppear(null), OnInterstitialDidAppear(null), OnInterstitialDidClick(null),"
				+ " OnInterstitialWillDisappear(null), OnInterstitialDidDisappear(null)]", calls());
	}

	@Test
	public void rewardedVideoRewardsOnlyWhenSuccessful() {
		mopub.SetUserID("player");
		mopub.InitMoPubRewardedVideo("R");
		MoPub.setFill(false);
		// A null ID falls back to the unit given to InitMoPubRewardedVideo, so the failure names
		// R, and showing after a failed load reports nothing.
		mopub.LoadMoPubRewardedVideo(null);
		mopub.ShowMoPubRewardedVideo(null);
		idle();
		assertEquals("[OnVideoAdDidFail(R)]", calls());

		MoPub.setFill(true);
		mopub.LoadMoPubRewardedVideo(null);
		mopub.ShowMoPubRewardedVideo("R");
		idle();
		close();
		assertEquals("[OnVideoAdDidLoad(R), OnVideoAdWillAppear(R), OnVideoAdDidAppear(R), OnVideoAdShouldReward(coins, 5),"
				+ " OnVideoAdWillDisappear(R), OnVideoAdDidDisappear(R)]", calls());

		// A failed reward still ends with the disappear callbacks but gives no
		// OnVideoAdShouldReward.
		MoPub.setReward(MoPubReward.failure());
		mopub.LoadMoPubRewardedVideo("R");
		mopub.ShowMoPubRewardedVideo("R");
		idle();
		close();
		assertTrue(Engine.calls("OnVideoAdShouldReward").isEmpty());
		assertEquals(1, Engine.calls("OnVideoAdDidDisappear").size());
	}

	@Test
	public void lifecycleGoesToMoPubUntilDestroyedFromNative() {
		// The pause and resume are expected in the log under the MoPub tag. After
		// OnDestroyFromNative, the next pause is no longer logged.
		app.pause().resume();
		idle();
		mopub.OnDestroyFromNative();
		app.pause();
		idle();
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MoPub"))
			events.add(item.msg);
		assertEquals("[onPause, onResume]", events.toString());
	}
}
