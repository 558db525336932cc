/* Stand-in for Google Play games services' Quest (not served here): a quest a test defines, with one milestone. */
package com.google.android.gms.games.quest;

public class Quest {
	public static final int STATE_OPEN = 2;
	public static final int STATE_COMPLETED = 3;
	public static final int STATE_ACCEPTED = 6;

	final String mQuestId;
	final Milestone mMilestone;
	int mState = STATE_OPEN;

	public Quest(String questId, Milestone milestone) {
		mQuestId = questId;
		mMilestone = milestone;
	}

	public String getQuestId() {
		return mQuestId;
	}

	public Milestone getCurrentMilestone() {
		return mMilestone;
	}
}
