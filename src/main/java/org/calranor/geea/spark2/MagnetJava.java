/*
 * Thin static bridge that native code calls to drive the cross-promotion library's web news,
 * urgent news and info badge. MagnetInitialize has to run before the other calls: it binds the
 * current activity, initializes the wrapper, gives it an SD and an HD URL for each of the three
 * features, sets one refresh interval per feature, starts all three and sets the info badge
 * parameters. The show and hide calls forward to the wrapper. The state getters and resetters take
 * an integer type and route it to the matching feature singleton.
 */
package org.calranor.geea.spark2;

import com.calranor.crosspromotion.CrossPromotionWrapper;
import com.calranor.crosspromotion.InfoBadge;
import com.calranor.crosspromotion.UrgentNews;
import com.calranor.crosspromotion.WebNews;
import com.calranor.smurfs.SparkActivity;

public class MagnetJava
{
	/**
	 * Initialize Magnet
	 */
	public static void MagnetInitialize(String webNewsURL_sd, String webNewsURL_hd, String urgentNewsURL_sd, String urgentNewsURL_hd, String infoBadgeURL_sd, String infoBadgeURL_hd)
	{
		// The singleton is fetched first because init() is an instance call, while the activity,
		// URL, interval and start settings are static calls on the wrapper.
		CrossPromotionWrapper _crossPromotion = CrossPromotionWrapper.getInstance();
		CrossPromotionWrapper.setCurrentActivity(SparkActivity.thiz);
		_crossPromotion.init();
		CrossPromotionWrapper.setURL(webNewsURL_sd, webNewsURL_hd, urgentNewsURL_sd, urgentNewsURL_hd, infoBadgeURL_sd, infoBadgeURL_hd);

		// Set Refresh for each feature
		CrossPromotionWrapper.setUpdateTimeInterval(60000L, 60000L, 60000L);

		// Start all features
		CrossPromotionWrapper.startComponents(true, true, true);

		// Set InfoBadge parameters
		CrossPromotionWrapper.setInfoBadgeParameters(3, 0, 0, 0, 0);
	}

	/**
	 * Show the new Content dialog, if any
	 */
	public static void ShowWebNews()
	{
		CrossPromotionWrapper.showWebNewsDialog();
	}

	public static void ShowUrgentNews()
	{
		CrossPromotionWrapper.showUrgentNewsDialog();
	}

	public static void ShowInfoBadge()
	{
		CrossPromotionWrapper.showInfoBadge();
	}

	public static void HideInfoBadge()
	{
		CrossPromotionWrapper.hideInfoBadge();
	}

	public static boolean HaveWebNews()
	{
		return WebNews.getInstance().isNewsAvailable();
	}

	/**
	 * Check if the web news have been update
	 */
	public static boolean CheckWebNews()
	{
		return WebNews.getInstance().hasNewWebNews();
	}

	// Get / Reset Magnet states (1 = urgent news, 2 = web news, 3 = info badge)

	public static boolean GetMagnetDismissedState(int type)
	{
		boolean _ReturnValue = false;

		// Only types 1, 2 and 3 are mapped; any other value matches no case and leaves the result
		// false. For example, GetMagnetDismissedState(0) returns false without asking any feature.
		switch (type)
		{
		case 1: _ReturnValue = UrgentNews.GetUrgentNewsDismissedState(); break;
		case 2: _ReturnValue = WebNews.GetWebNewsDismissedState(); break;
		case 3: _ReturnValue = InfoBadge.GetInfoBadgeDismissedState(); break;
		}

		return _ReturnValue;
	}

	public static boolean GetMagnetLoadedState(int type)
	{
		boolean _ReturnValue = false;

		// Same type mapping as the dismissed-state getter; an unknown type returns false, so it
		// cannot be told apart from "not loaded".
		switch (type)
		{
		case 1: _ReturnValue = UrgentNews.GetUrgentNewsLoadedState(); break;
		case 2: _ReturnValue = WebNews.GetWebNewsLoadedState(); break;
		case 3: _ReturnValue = InfoBadge.GetInfoBadgeLoadedState(); break;
		}

		return _ReturnValue;
	}

	public static void ResetMagnetDismissedState(int type)
	{
		// An unknown type matches no case, so nothing is reset and no error is reported.
		switch (type)
		{
		case 1: UrgentNews.ResetUrgentNewsDismissedState(); break;
		case 2: WebNews.ResetWebNewsDismissedState(); break;
		case 3: InfoBadge.ResetInfoBadgeDismissedState(); break;
		}
	}

	public static void ResetMagnetLoadedState(int type)
	{
		switch (type)
		{
		case 1: UrgentNews.ResetUrgentNewsLoadedState(); break;
		case 2: WebNews.ResetWebNewsLoadedState(); break;
		case 3: InfoBadge.ResetInfoBadgeLoadedState(); break;
		}
	}

}
