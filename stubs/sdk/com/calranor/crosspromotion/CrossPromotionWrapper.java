/*
 * Stand-in for the cross-promotion library's entry point (the maker's in-house ads, not to be
 * had): it sets up and starts the three features (see Feature) and shows or hides them over the
 * current activity. No server can be reached, so the features load once when started, from the
 * URL chosen for the screen's density, and never refresh.
 */
package com.calranor.crosspromotion;

import android.app.Activity;
import android.util.DisplayMetrics;

public class CrossPromotionWrapper {
	private static final CrossPromotionWrapper sInstance = new CrossPromotionWrapper();
	private static Activity sActivity;

	public static CrossPromotionWrapper getInstance() {
		return sInstance;
	}

	public static void setCurrentActivity(Activity activity) {
		sActivity = activity;
	}

	public void init() {
	}

	public static void setURL(String webNewsSd, String webNewsHd, String urgentNewsSd, String urgentNewsHd,
			String infoBadgeSd, String infoBadgeHd) {
		boolean hd = sActivity.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
		WebNews.sInstance.setUrl(hd ? webNewsHd : webNewsSd);
		UrgentNews.sInstance.setUrl(hd ? urgentNewsHd : urgentNewsSd);
		InfoBadge.sInstance.setUrl(hd ? infoBadgeHd : infoBadgeSd);
	}

	/** Intervals in ms; nothing refreshes here. */
	public static void setUpdateTimeInterval(long webNews, long urgentNews, long infoBadge) {
	}

	public static void startComponents(boolean webNews, boolean urgentNews, boolean infoBadge) {
		if (webNews)
			WebNews.sInstance.start();
		if (urgentNews)
			UrgentNews.sInstance.start();
		if (infoBadge)
			InfoBadge.sInstance.start();
	}

	/** Where and how the badge stands; the plain badge here ignores them. */
	public static void setInfoBadgeParameters(int position, int marginX, int marginY, int width, int height) {
	}

	public static void showWebNewsDialog() {
		WebNews.sInstance.show(sActivity);
	}

	public static void showUrgentNewsDialog() {
		UrgentNews.sInstance.show(sActivity);
	}

	public static void showInfoBadge() {
		InfoBadge.sInstance.show(sActivity);
	}

	public static void hideInfoBadge() {
		InfoBadge.sInstance.hide(sActivity);
	}
}
