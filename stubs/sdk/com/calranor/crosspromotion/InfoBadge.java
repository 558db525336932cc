/* Stand-in for the cross-promotion library's info badge (see Feature): a promotion badge. */
package com.calranor.crosspromotion;

public class InfoBadge extends Feature {
	static final InfoBadge sInstance = new InfoBadge();

	public static boolean GetInfoBadgeLoadedState() {
		return sInstance.mLoaded;
	}

	public static boolean GetInfoBadgeDismissedState() {
		return sInstance.mDismissed;
	}

	public static void ResetInfoBadgeLoadedState() {
		sInstance.mLoaded = false;
	}

	public static void ResetInfoBadgeDismissedState() {
		sInstance.mDismissed = false;
	}
}
