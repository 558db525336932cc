/*
 * Stand-in for Google Play games services' Achievements API (not served here): keeps in memory the
 * achievements a test defines and what the game unlocked and set; a load answers with copies as
 * they stand then. The achievements screen is a plain intent.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Achievements {
	public static class LoadAchievementsResult {
		private final Status mStatus;
		private final List<Achievement> mAchievements;

		LoadAchievementsResult(Status status, List<Achievement> achievements) {
			mStatus = status;
			mAchievements = achievements;
		}

		public Status getStatus() {
			return mStatus;
		}

		public List<Achievement> getAchievements() {
			return mAchievements;
		}
	}

	private final Map<String, Achievement> mAchievements = new LinkedHashMap<String, Achievement>();

	/** Test set-up: the game's achievements, replacing any defined before. */
	public synchronized void define(Achievement... achievements) {
		mAchievements.clear();
		for (Achievement achievement : achievements)
			mAchievements.put(achievement.mId, achievement);
	}

	public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		Status status = client.callStatus();
		List<Achievement> copies = new ArrayList<Achievement>();
		if (status.isSuccess())
			for (Achievement achievement : mAchievements.values())
				copies.add(achievement.copy());
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(status, copies));
	}

	public synchronized void unlock(GoogleApiClient client, String id) {
		client.checkConnected();
		Achievement achievement = mAchievements.get(id);
		if (achievement != null)
			achievement.mState = Achievement.STATE_UNLOCKED;
	}

	/** Steps never go back; reaching the total unlocks. */
	public synchronized void setSteps(GoogleApiClient client, String id, int numSteps) {
		client.checkConnected();
		Achievement achievement = mAchievements.get(id);
		if (achievement == null)
			return;
		achievement.mCurrentSteps = Math.max(achievement.mCurrentSteps, Math.min(numSteps, achievement.mTotalSteps));
		if (achievement.mCurrentSteps == achievement.mTotalSteps)
			achievement.mState = Achievement.STATE_UNLOCKED;
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		client.checkConnected();
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
	}
}
