/*
 * Stand-in for MoPub's MoPubReward (MoPub's ad SDK, an ad service, not served here): the reward a
 * rewarded video gives when it completes, successful or not.
 */
package com.mopub.common;

public class MoPubReward {
	private final boolean mSuccessful;
	private final String mLabel;
	private final int mAmount;

	private MoPubReward(boolean successful, String label, int amount) {
		mSuccessful = successful;
		mLabel = label;
		mAmount = amount;
	}

	public static MoPubReward success(String label, int amount) {
		return new MoPubReward(true, label, amount);
	}

	public static MoPubReward failure() {
		return new MoPubReward(false, "", 0);
	}

	public boolean isSuccessful() {
		return mSuccessful;
	}

	public String getLabel() {
		return mLabel;
	}

	public int getAmount() {
		return mAmount;
	}
}
