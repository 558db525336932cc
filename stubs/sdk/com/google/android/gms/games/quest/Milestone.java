/*
 * Stand-in for Google Play games services' quest Milestone (not served here): a count of one event
 * to reach, the reward it gives, and whether it is completed and claimed.
 */
package com.google.android.gms.games.quest;

public class Milestone {
	public static final int STATE_NOT_COMPLETED = 2;
	public static final int STATE_COMPLETED_NOT_CLAIMED = 3;
	public static final int STATE_CLAIMED = 4;

	final String mMilestoneId;
	final String mEventId;
	final long mTargetProgress;
	final byte[] mCompletionRewardData;
	long mProgress = 0;
	int mState = STATE_NOT_COMPLETED;

	public Milestone(String milestoneId, String eventId, long targetProgress, byte[] completionRewardData) {
		mMilestoneId = milestoneId;
		mEventId = eventId;
		mTargetProgress = targetProgress;
		mCompletionRewardData = completionRewardData;
	}

	public String getMilestoneId() {
		return mMilestoneId;
	}

	public byte[] getCompletionRewardData() {
		return mCompletionRewardData;
	}

	public int getState() {
		return mState;
	}
}
