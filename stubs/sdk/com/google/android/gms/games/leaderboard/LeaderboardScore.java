/*
 * Stand-in for Google Play games services' LeaderboardScore (not served here): a player's score,
 * when it was made and, once loaded, its rank.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
	final Player mScoreHolder;
	final long mRawScore;
	final long mTimestampMillis;
	final long mRank;

	/** Test set-up: another player's score on the server. */
	public LeaderboardScore(Player scoreHolder, long rawScore, long timestampMillis) {
		this(scoreHolder, rawScore, timestampMillis, 0);
	}

	LeaderboardScore(Player scoreHolder, long rawScore, long timestampMillis, long rank) {
		mScoreHolder = scoreHolder;
		mRawScore = rawScore;
		mTimestampMillis = timestampMillis;
		mRank = rank;
	}

	public Player getScoreHolder() {
		return mScoreHolder;
	}

	public long getRank() {
		return mRank;
	}
}
