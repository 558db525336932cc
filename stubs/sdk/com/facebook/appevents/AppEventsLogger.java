/*
 * Stand-in for the Facebook SDK's AppEventsLogger (see com.facebook.FacebookSdk). No Facebook
 * server takes the events, so it keeps each logged event, in order, for a run or a test to read.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
	/** One logged event: value and parameters are null when none was given. */
	public static class Logged {
		public final String appId;
		public final String name;
		public final Double value;
		public final Bundle parameters;

		Logged(String appId, String name, Double value, Bundle parameters) {
			this.appId = appId;
			this.name = name;
			this.value = value;
			this.parameters = parameters == null ? null : new Bundle(parameters);
		}
	}

	private static final List<Logged> sLogged = new ArrayList<Logged>();

	private final String mAppId;

	private AppEventsLogger(String appId) {
		mAppId = appId;
	}

	public static AppEventsLogger newLogger(Context context, String applicationId) {
		return new AppEventsLogger(applicationId);
	}

	/** Every event logged so far, in order. */
	public static List<Logged> logged() {
		synchronized (sLogged) {
			return new ArrayList<Logged>(sLogged);
		}
	}

	private static void log(String appId, String name, Double value, Bundle parameters) {
		synchronized (sLogged) {
			sLogged.add(new Logged(appId, name, value, parameters));
		}
	}

	public static void activateApp(Application application) {
		log(null, "fb_mobile_activate_app", null, null);
	}

	public void logEvent(String eventName) {
		log(mAppId, eventName, null, null);
	}

	public void logEvent(String eventName, Bundle parameters) {
		log(mAppId, eventName, null, parameters);
	}

	public void logEvent(String eventName, double valueToSum) {
		log(mAppId, eventName, valueToSum, null);
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		log(mAppId, eventName, valueToSum, parameters);
	}
}
