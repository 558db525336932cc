package com.calranor.smurfs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.calranor.geea.spark2.SignalManager;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import sparkengine.Engine;

/** Starts SparkActivity as Android and the engine do, and clears the statics a process keeps. */
public final class SparkTests {
	static void reset() throws Exception {
		Engine.reset();
		((List<?>) field(SignalManager.class, "mCallbacks").get(SignalManager.getInstance())).clear();
		field(SparkActivity.class, "msStoragePermissionRequestCode").set(null, 42);
		field(SparkActivity.class, "msHasToWaitStoragePermissionDialog").set(null, true);
		SparkActivity.msHasToWaitStoragePermissionResult = true;
		SparkActivity.thiz = null;
		SparkActivity.appOpenUriUpdated = false;
	}

	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The engine thread reports its crash handler ready while onCreate waits for it. */
	static ActivityController<SparkActivity> start(ActivityController<SparkActivity> c, boolean crashHandlerReady)
			throws Exception {
		Thread engine = new Thread(() -> {
			while (SparkActivity.thiz == null)
				Thread.onSpinWait();
			if (crashHandlerReady)
				SparkActivity.thiz.crashHandlerInitialized();
		});
		engine.start();
		c.setup();
		engine.join();
		return c;
	}

	static SparkActivity start() throws Exception {
		return start(Robolectric.buildActivity(SparkActivity.class), true).get();
	}

	/** Runs the UI thread's queue until the condition holds (a background thread drives the job). */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}
}
