/* The engine stand-in's side of MoPubJava's native calls: recorded, nothing more. */
package sparkengine;

import org.calranor.geea.spark2.MoPubJava;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Ad events are only recorded; OnVideoAdShouldReward passes its currency and amount to no engine
 * handler.
 */
@Implements(MoPubJava.class)
public class ShadowMoPubJava {
	@Implementation
	protected void OnInterstitialDidLoad(String unitId) {
		Engine.record("OnInterstitialDidLoad", unitId);
	}

	@Implementation
	protected void OnInterstitialDidFail(String unitId) {
		Engine.record("OnInterstitialDidFail", unitId);
	}

	@Implementation
	protected void OnInterstitialWillAppear(String unitId) {
		Engine.record("OnInterstitialWillAppear", unitId);
	}

	@Implementation
	protected void OnInterstitialDidAppear(String unitId) {
		Engine.record("OnInterstitialDidAppear", unitId);
	}

	@Implementation
	protected void OnInterstitialDidClick(String unitId) {
		Engine.record("OnInterstitialDidClick", unitId);
	}

	@Implementation
	protected void OnInterstitialWillDisappear(String unitId) {
		Engine.record("OnInterstitialWillDisappear", unitId);
	}

	@Implementation
	protected void OnInterstitialDidDisappear(String unitId) {
		Engine.record("OnInterstitialDidDisappear", unitId);
	}

	@Implementation
	protected void OnMopubDidFail() {
		Engine.record("OnMopubDidFail");
	}

	@Implementation
	protected void OnVideoAdDidLoad(String unitId) {
		Engine.record("OnVideoAdDidLoad", unitId);
	}

	@Implementation
	protected void OnVideoAdDidFail(String unitId) {
		Engine.record("OnVideoAdDidFail", unitId);
	}

	@Implementation
	protected void OnVideoAdWillAppear(String unitId) {
		Engine.record("OnVideoAdWillAppear", unitId);
	}

	@Implementation
	protected void OnVideoAdDidAppear(String unitId) {
		Engine.record("OnVideoAdDidAppear", unitId);
	}

	@Implementation
	protected void OnVideoAdDidFailToPlay(String unitId) {
		Engine.record("OnVideoAdDidFailToPlay", unitId);
	}

	@Implementation
	protected void OnVideoAdWillDisappear(String unitId) {
		Engine.record("OnVideoAdWillDisappear", unitId);
	}

	@Implementation
	protected void OnVideoAdDidDisappear(String unitId) {
		Engine.record("OnVideoAdDidDisappear", unitId);
	}

	@Implementation
	protected void OnVideoAdShouldReward(String currencyType, int amount) {
		Engine.record("OnVideoAdShouldReward", currencyType, amount);
	}
}
