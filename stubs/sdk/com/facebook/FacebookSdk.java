/*
 * Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk; its AARs' views need resources
 * Maven can't build here). Facebook is a sign-in and social service that completes nothing without
 * the Facebook app or servers, so the stand-in (every class under com.facebook) plays both, with
 * only the members the game calls: initialization completes at once, logins grant what is asked,
 * Graph requests answer from what it holds, dialogs answer through their registered callbacks.
 * A test may make the next login or dialog cancel or fail (internal.CallbackManagerImpl).
 */
package com.facebook;

import android.content.Context;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
	public interface InitializeCallback {
		void onInitialized();
	}

	private static volatile boolean sInitialized = false;
	private static boolean sDebugEnabled = false;
	private static final Set<LoggingBehavior> sLoggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

	public static boolean isInitialized() {
		return sInitialized;
	}

	public static void sdkInitialize(Context context, InitializeCallback callback) {
		sInitialized = true;
		if (callback != null)
			callback.onInitialized();
	}

	public static void setIsDebugEnabled(boolean enabled) {
		sDebugEnabled = enabled;
	}

	public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
		sLoggingBehaviors.add(behavior);
	}

	/** Logs what the SDK does when debugging is on and the behavior was added. */
	static synchronized void log(LoggingBehavior behavior, String message) {
		if (sDebugEnabled && sLoggingBehaviors.contains(behavior))
			android.util.Log.d("FacebookSDK." + behavior, message);
	}
}
