/*
 * Maps the SDK's numeric log levels onto logcat, and reaches the game through SparkActivity.thiz,
 * which must be set before any call that needs the activity or context. Locale, time zone, app
 * version and proxy are read fresh on each call, so a proxy change is seen on the next one.
 */
package ubisoft.mobile.mobileSDK;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

import java.util.Locale;
import java.util.TimeZone;

import com.calranor.smurfs.SparkActivity;

/**
 * The mobile SDK's shared helpers: logging, the game's activity and context, and the device
 * details sent to the SDK's servers.
 */
public class Utils {
	public static enum msdk_Service
	{
		MSDK_UNDEFINED
	};

	private static final String TAG = "MobileSDK";

	// level 0 to 4: verbose, debug, info, warning, error
	public static void Log(int level, String message)
	{
		LogT(TAG, level, message);
	}

	public static void LogT(String tag, int level, String message)
	{
		// Levels outside 0 to 3 all log as errors; for example, both 4 and 7 go to Log.e.
		switch (level)
		{
		case 0: android.util.Log.v(tag, message); break;
		case 1: android.util.Log.d(tag, message); break;
		case 2: android.util.Log.i(tag, message); break;
		case 3: android.util.Log.w(tag, message); break;
		default: android.util.Log.e(tag, message); break;
		}
	}

	public static Activity GetGameActivity()
	{
		return SparkActivity.thiz;
	}

	public static Context GetAppContext()
	{
		return SparkActivity.thiz.getApplicationContext();
	}

	public static String getTimezone()
	{
		return TimeZone.getDefault().getID();
	}

	public static String getLanguage()
	{
		return Locale.getDefault().getLanguage();
	}

	public static String getDeviceGameVersion()
	{
		try {
			// versionName of the game's own package, or "" when the package manager can't find it.
			return GetAppContext().getPackageManager().getPackageInfo(GetAppContext().getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	private static ProxyInfo getProxy()
	{
		ConnectivityManager cm = (ConnectivityManager) GetAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no default proxy both give null.
		return cm == null ? null : cm.getDefaultProxy();
	}

	public static String getProxyName()
	{
		ProxyInfo proxy = getProxy();
		return proxy == null ? null : proxy.getHost();
	}

	// -1 when the device has no HTTP proxy
	public static int getProxyPort()
	{
		ProxyInfo proxy = getProxy();
		// The host check matches getProxyName, so a null name always comes with -1.
		return proxy == null || proxy.getHost() == null ? -1 : proxy.getPort();
	}
}
