/*
 * Stand-in for MoPub's AdColony adapter (an ad network, not served here): only its global
 * mediation settings, which carry the user id to the network.
 */
package com.mopub.mobileads;

public class AdColonyRewardedVideo {
	public static class AdColonyGlobalMediationSettings {
		private final String mUserId;
		private final String mCustomId;

		public AdColonyGlobalMediationSettings(String userId, String customId) {
			mUserId = userId;
			mCustomId = customId;
		}
	}
}
