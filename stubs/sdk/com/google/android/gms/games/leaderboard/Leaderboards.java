/*
 * Stand-in for Google Play games services' Leaderboards API (not served here): keeps in memory the
 * scores a test defines and those the game submits, and ranks them: each player's best score within
 * the time span, among everyone (public) or the local player and the people in their circles
 * (social), higher first. The leaderboard screens are plain intents.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	public static class LoadScoresResult {
		private final Status mStatus;
		private final List<LeaderboardScore> mScores;

		LoadScoresResult(Status status, List<LeaderboardScore> scores) {
			mStatus = status;
			mScores = scores;
		}

		public Status getStatus() {
			return mStatus;
		}

		public List<LeaderboardScore> getScores() {
			return mScores;
		}
	}

	private final Map<String, List<LeaderboardScore>> mScores = new HashMap<String, List<LeaderboardScore>>();

	/** Test set-up: a leaderboard and the scores other players have on it. */
	public synchronized void define(String leaderboardId, LeaderboardScore... scores) {
		mScores.put(leaderboardId, new ArrayList<LeaderboardScore>(Arrays.asList(scores)));
	}

	public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		client.checkConnected();
		Player player = Games.Players.getCurrentPlayer(client);
		mScores.computeIfAbsent(leaderboardId, id -> new ArrayList<LeaderboardScore>())
				.add(new LeaderboardScore(player, score, System.currentTimeMillis()));
	}

	public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults) {
		return load(client, leaderboardId, span, leaderboardCollection, maxResults, false);
	}

	public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults) {
		return load(client, leaderboardId, span, leaderboardCollection, maxResults, true);
	}

	private synchronized PendingResult<LoadScoresResult> load(GoogleApiClient client, String leaderboardId, int span,
			int collection, int maxResults, boolean playerCentered) {
		Status status = client.callStatus();
		List<LeaderboardScore> page = new ArrayList<LeaderboardScore>();
		if (status.isSuccess()) {
			String me = Games.Players.getCurrentPlayer(client).getPlayerId();
			long now = System.currentTimeMillis();
			long spanMillis = span == LeaderboardVariant.TIME_SPAN_DAILY ? DAY_MILLIS
					: span == LeaderboardVariant.TIME_SPAN_WEEKLY ? 7 * DAY_MILLIS : Long.MAX_VALUE;
			Map<String, LeaderboardScore> best = new LinkedHashMap<String, LeaderboardScore>();
			for (LeaderboardScore score : mScores.getOrDefault(leaderboardId, Collections.<LeaderboardScore>emptyList())) {
				String holder = score.mScoreHolder.getPlayerId();
				// The daily and weekly spans here are rolling windows of the last 24 hours and 7
				// days, counted back from the moment of the load, unlike the games service, whose
				// daily and weekly leaderboards reset at fixed times.
				if (now - score.mTimestampMillis >= spanMillis)
					continue;
				if (collection == LeaderboardVariant.COLLECTION_SOCIAL && !holder.equals(me) && !Plus.PeopleApi.isVisible(holder))
					continue;
				if (!best.containsKey(holder) || best.get(holder).mRawScore < score.mRawScore)
					best.put(holder, score);
			}
			List<LeaderboardScore> ranked = new ArrayList<LeaderboardScore>(best.values());
			ranked.sort((a, b) -> Long.compare(b.mRawScore, a.mRawScore));
			int from = 0;
			for (int i = 0; playerCentered && i < ranked.size(); i++)
				if (ranked.get(i).mScoreHolder.getPlayerId().equals(me))
					from = Math.max(0, Math.min(i - maxResults / 2, ranked.size() - maxResults));
			for (int i = from; i < Math.min(ranked.size(), from + maxResults); i++) {
				LeaderboardScore score = ranked.get(i);
				page.add(new LeaderboardScore(score.mScoreHolder, score.mRawScore, score.mTimestampMillis, i + 1));
			}
		}
		return new PendingResult<LoadScoresResult>(new LoadScoresResult(status, page));
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		client.checkConnected();
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return getAllLeaderboardsIntent(client).putExtra("leaderboardId", leaderboardId);
	}
}
