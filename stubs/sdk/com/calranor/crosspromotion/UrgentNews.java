/* Stand-in for the cross-promotion library's urgent news (see Feature): a message of the maker's. */
package com.calranor.crosspromotion;

public class UrgentNews extends Feature {
	static final UrgentNews sInstance = new UrgentNews();

	public static boolean GetUrgentNewsLoadedState() {
		return sInstance.mLoaded;
	}

	public static boolean GetUrgentNewsDismissedState() {
		return sInstance.mDismissed;
	}

	public static void ResetUrgentNewsLoadedState() {
		sInstance.mLoaded = false;
	}

	public static void ResetUrgentNewsDismissedState() {
		sInstance.mDismissed = false;
	}
}
