/*
 * Stand-in for Google Play services' CastRemoteDisplayLocalService (not served here; casting
 * needs a device). startService starts the given service subclass through Android; when Android
 * creates it, the remote display session starts on the presentation display that stands for the
 * cast device's screen (none here but one that a test adds): the service gets onCreatePresentation
 * and the caller's callbacks onRemoteDisplaySessionStarted, or onRemoteDisplaySessionError when
 * there is no such display. stopService dismisses the presentation and stops the service.
 */
package com.google.android.gms.cast;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.IBinder;
import android.view.Display;

import com.google.android.gms.common.api.Status;

public abstract class CastRemoteDisplayLocalService extends Service {
	/** The status code of a session that could not start: an internal error. */
	private static final int STATUS_NO_DISPLAY = 8;

	public interface Callbacks {
		void onRemoteDisplaySessionStarted(CastRemoteDisplayLocalService service);

		void onRemoteDisplaySessionError(Status status);
	}

	public static class NotificationSettings {
		private PendingIntent mPendingIntent;

		public static class Builder {
			private final NotificationSettings mSettings = new NotificationSettings();

			public Builder setNotificationPendingIntent(PendingIntent pendingIntent) {
				mSettings.mPendingIntent = pendingIntent;
				return this;
			}

			public NotificationSettings build() {
				return mSettings;
			}
		}
	}

	private static CastRemoteDisplayLocalService sInstance;
	private static Callbacks sCallbacks;

	public static void startService(Context context, Class<? extends CastRemoteDisplayLocalService> serviceClass,
			String applicationId, CastDevice device, NotificationSettings settings, Callbacks callbacks) {
		stopService();
		sCallbacks = callbacks;
		context.startService(new Intent(context, serviceClass));
	}

	public static void stopService() {
		CastRemoteDisplayLocalService service = sInstance;
		sInstance = null;
		sCallbacks = null;
		if (service != null) {
			service.onDismissPresentation();
			service.stopSelf();
		}
	}

	public static CastRemoteDisplayLocalService getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Callbacks callbacks = sCallbacks;
		if (callbacks == null)
			return;
		Display[] displays = ((DisplayManager) getSystemService(Context.DISPLAY_SERVICE))
				.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
		if (displays.length == 0) {
			sCallbacks = null;
			stopSelf();
			callbacks.onRemoteDisplaySessionError(new Status(STATUS_NO_DISPLAY));
			return;
		}
		sInstance = this;
		onCreatePresentation(displays[0]);
		callbacks.onRemoteDisplaySessionStarted(this);
	}

	@Override
	public void onDestroy() {
		if (sInstance == this)
			sInstance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public abstract void onCreatePresentation(Display display);

	public abstract void onDismissPresentation();
}
