/*
 * Stand-in for MoPub's Vungle adapter (an ad network, not served here): only its mediation
 * settings, which carry the user id to the network.
 */
package com.mopub.mobileads;

public class VungleRewardedVideo {
	public static class VungleMediationSettings {
		private final String mUserId;

		VungleMediationSettings(String userId) {
			mUserId = userId;
		}

		public static class Builder {
			private String mUserId;

			public Builder withUserId(String userId) {
				mUserId = userId;
				return this;
			}

			public VungleMediationSettings build() {
				return new VungleMediationSettings(mUserId);
			}
		}
	}
}
