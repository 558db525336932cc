/* Stand-in for the cross-promotion library's web news (see Feature): a news page of the maker's. */
package com.calranor.crosspromotion;

public class WebNews extends Feature {
	static final WebNews sInstance = new WebNews();

	public static WebNews getInstance() {
		return sInstance;
	}

	public boolean isNewsAvailable() {
		return mLoaded;
	}

	/** True while loaded news have not been shown yet. */
	public boolean hasNewWebNews() {
		return mLoaded && mNew;
	}

	public static boolean GetWebNewsLoadedState() {
		return sInstance.mLoaded;
	}

	public static boolean GetWebNewsDismissedState() {
		return sInstance.mDismissed;
	}

	public static void ResetWebNewsLoadedState() {
		sInstance.mLoaded = false;
	}

	public static void ResetWebNewsDismissedState() {
		sInstance.mDismissed = false;
	}
}
