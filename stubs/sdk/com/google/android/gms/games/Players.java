/*
 * Stand-in for Google Play games services' Players API (not served here): the signed-in local
 * player, which a test may set.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
	private volatile Player mLocalPlayer = new Player("local_player", "Local player", null);

	/** Test set-up: the player of the device's account. */
	public void setLocalPlayer(Player player) {
		mLocalPlayer = player;
	}

	/** null while the client is not connected. */
	public Player getCurrentPlayer(GoogleApiClient client) {
		return client.isConnected() ? mLocalPlayer : null;
	}
}
