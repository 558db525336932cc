/* Stand-in for Google Play games services' Player (not served here): a player's id, name and icon. */
package com.google.android.gms.games;

import android.net.Uri;

public class Player {
	private final String mPlayerId;
	private final String mDisplayName;
	private final String mIconImageUrl;

	public Player(String playerId, String displayName, String iconImageUrl) {
		mPlayerId = playerId;
		mDisplayName = displayName;
		mIconImageUrl = iconImageUrl;
	}

	public String getPlayerId() {
		return mPlayerId;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public String getIconImageUrl() {
		return mIconImageUrl;
	}

	public Uri getIconImageUri() {
		return mIconImageUrl == null ? null : Uri.parse(mIconImageUrl);
	}
}
