/*
 * Stand-in for Google Play games services' Achievement (not served here): a test defines the
 * game's achievements; Achievements keeps their unlock state and steps.
 */
package com.google.android.gms.games.achievement;

import android.net.Uri;

public class Achievement {
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;

	final String mId;
	final String mName;
	final int mType;
	final int mTotalSteps;
	int mState = STATE_REVEALED;
	int mCurrentSteps = 0;

	/** A revealed achievement, at 0 steps; totalSteps counts for incremental ones only. */
	public Achievement(String id, String name, int type, int totalSteps) {
		mId = id;
		mName = name;
		mType = type;
		mTotalSteps = totalSteps;
	}

	Achievement copy() {
		Achievement copy = new Achievement(mId, mName, mType, mTotalSteps);
		copy.mState = mState;
		copy.mCurrentSteps = mCurrentSteps;
		return copy;
	}

	public String getAchievementId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	/** No descriptions are defined here. */
	public String getDescription() {
		return null;
	}

	/** No images are defined here. */
	public Uri getRevealedImageUri() {
		return null;
	}

	public int getType() {
		return mType;
	}

	public int getState() {
		return mState;
	}

	public int getCurrentSteps() {
		return mCurrentSteps;
	}

	public int getTotalSteps() {
		return mTotalSteps;
	}
}
