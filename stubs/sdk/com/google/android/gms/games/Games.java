/*
 * Stand-in for Google Play games services' Games entry point (not served here; the real one talks
 * to the games service through the Google Play services app). Its APIs keep what the game sends
 * them in memory; what the game's server side would define (achievements, leaderboards, events,
 * quests, incoming requests) is set by the tests that need it.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.request.Requests;

import java.util.UUID;

public final class Games {
	public static final Api API = new Api();
	public static final Players Players = new Players();
	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Events Events = new Events();
	public static final Quests Quests = new Quests();
	public static final Requests Requests = new Requests();

	public static class GetServerAuthCodeResult {
		private final String mCode;

		GetServerAuthCodeResult(String code) {
			mCode = code;
		}

		public String getCode() {
			return mCode;
		}
	}

	/** A one-time code the game's server exchanges for the player's tokens; null when the call fails. */
	public static PendingResult<GetServerAuthCodeResult> getGamesServerAuthCode(GoogleApiClient client, String serverClientId) {
		Status status = client.callStatus();
		return new PendingResult<GetServerAuthCodeResult>(new GetServerAuthCodeResult(
				status.isSuccess() ? "4/" + UUID.randomUUID() : null));
	}

	/** The account is signed out of the game: the next connection needs the sign-in screen. */
	public static void signOut(GoogleApiClient client) {
		client.checkConnected();
		GoogleApiClient.setSignedIn(false);
	}
}
