/*
 * Robolectric tests that run SparkActivity through its lifecycle and platform methods, and check
 * what reaches registered ISignal callbacks, the engine stub, DeviceJava and the view tree. Every
 * test begins with SparkTests.reset, which clears the engine's recorded calls, the SignalManager
 * callback list and SparkActivity's static flags, because these statics outlive a single activity.
 * Activities are started through SparkTests.start. Its helper thread waits for SparkActivity.thiz
 * and then, when asked, reports the crash handler ready while setup is blocked in onCreate.
 */
package com.calranor.smurfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.ViewGroup;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.calranor.geea.spark2.DeviceJava;
import org.calranor.geea.spark2.ISignal;
import org.calranor.geea.spark2.SignalManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import sparkengine.Engine;

@RunWith(RobolectricTestRunner.class)
public class SparkActivityTest {
	/**
	 * Shared by every Recorder instance, so the list shows both the order of lifecycle events and
	 * how many registered callbacks each one reached.
	 */
	private final List<String> events = new ArrayList<>();

	/**
	 * Appends one label per callback. The focus flag and the request code are part of the label,
	 * so the test can check the values that were passed on.
	 */
	private class Recorder implements ISignal {
		public void onCreate(Bundle b) { events.add("create"); }
		public void onRestart() { events.add("restart"); }
		public void onStart() { events.add("start"); }
		public void onResume() { events.add("resume"); }
		public void onPause() { events.add("pause"); }
		public void onStop() { events.add("stop"); }
		public void onDestroy() { events.add("destroy"); }
		public void onWindowFocusChanged(boolean f) { events.add("focus " + f); }
		public void onActivityResult(int req, int res, Intent d) { events.add("result " + req); }
	}

	@Before
	public void setUp() throws Exception {
		// Without this, callbacks registered or flags changed by an earlier test in the same
		// process would add extra events or change startup.
		SparkTests.reset();
	}

	@Test
	public void lifecycleReachesEveryRegisteredSignal() throws Exception {
		SignalManager.getInstance().registerCallback(new Recorder());
		// a bridge that registers another while an event is handed on, as the engine's bridges do
		SignalManager.getInstance().registerCallback(new Recorder() {
			// This callback records nothing and replaces itself with a fresh Recorder. That is why
			// "create" appears once in the expected list while every later event appears twice:
			// once for the first Recorder and once for the replacement. The test passes only if
			// changing the list during dispatch neither skips nor repeats a callback.
			@Override
			public void onCreate(Bundle b) {
				SignalManager.getInstance().unregisterCallback(this);
				SignalManager.getInstance().registerCallback(new Recorder());
			}
		});
		// Passing true lets the helper thread call crashHandlerInitialized, so onCreate stops
		// waiting and setup can finish.
		ActivityController<SparkActivity> c = SparkTests.start(Robolectric.buildActivity(SparkActivity.class), true);
		// Robolectric's restart runs onRestart and then onStart, which is why "restart" is
		// followed by "start" in the expected list.
		c.windowFocusChanged(true).pause().stop().restart().resume();
		// Called directly with request code 5 and no data, and each recorder logs it as "result
		// 5".
		c.get().onActivityResult(5, 0, null);
		c.pause().stop().destroy();
		assertEquals(List.of("create", "start", "start", "resume", "resume", "focus true", "focus true",
				"pause", "pause", "stop", "stop", "restart", "restart", "start", "start", "resume", "resume",
				"result 5", "result 5", "pause", "pause", "stop", "stop", "destroy", "destroy"), events);
	}

	@Test
	public void startupAndNewIntentUrlsReachTheEngineOnce() throws Exception {
		// The VIEW intent's data URI is what the activity hands to DeviceJava as the URL the game
		// was opened with.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/level3"));
		SparkActivity a = SparkTests.start(Robolectric.buildActivity(SparkActivity.class, intent), true).get();
		// The second read returns an empty string, so GetOpenURL hands out each URL once.
		assertEquals("game://open/level3", DeviceJava.GetOpenURL());
		assertEquals("", DeviceJava.GetOpenURL());

		// An intent without data leaves no URL to read, while a later VIEW intent replaces it with
		// its own URI.
		a.onNewIntent(new Intent());
		assertEquals("", DeviceJava.GetOpenURL());
		a.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://gift/9")));
		assertEquals("game://gift/9", DeviceJava.GetOpenURL());
	}

	@Test
	public void crashHandlerRegistersOnlyWhenReadyInTime() throws Exception {
		// With false the helper thread never reports the crash handler ready, and no
		// registerForNativeCrash call is recorded.
		SparkTests.start(Robolectric.buildActivity(SparkActivity.class), false);
		assertEquals(0, Engine.calls("registerForNativeCrash").size());
		// The helper spins until thiz is non-null. Clearing it makes the second start wait for its
		// own activity instead of acting at once on the first one.
		SparkActivity.thiz = null;
		SparkTests.start();
		assertEquals(1, Engine.calls("registerForNativeCrash").size());
	}

	@Test
	public void splashScreenShowsOverTheGameAndHides() throws Exception {
		SparkActivity a = SparkTests.start();
		ViewGroup content = a.findViewById(android.R.id.content);
		int before = content.getChildCount();
		// The splash view is added through the main looper, so the queue is run before counting.
		// It is appended after the existing children as a SurfaceView.
		a.showSplashScreen();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, content.getChildCount());
		assertTrue(content.getChildAt(before) instanceof SurfaceView);
		// Hiding twice must remove only the splash view, bringing the child count back to its
		// value before showing.
		a.hideSplashScreen();
		a.hideSplashScreen();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, content.getChildCount());
	}

	@Test
	@Config(qualifiers = "w400dp-h700dp-xhdpi")
	public void platformQueries() throws Exception {
		SparkActivity a = SparkTests.start();
		assertEquals(SparkActivity.FS_APK, a.getAndroidVersion());
		assertEquals(a.getApplicationInfo().nativeLibraryDir, a.getNativeLibraryDirectory());
		assertEquals(a.getApplicationInfo().dataDir, a.GetDataFolder());
		assertEquals(a.getExternalFilesDir(null).getPath(), a.GetExternalFilesDir());
		int[] size = a.GetDeviceScreenSize();
		assertEquals(800, size[0]);
		assertEquals(1400, size[1]);
		ShadowDisplay.getDefaultDisplay();
		// The rotation is set after the activity started, so the result must come from the display
		// at call time and not from a value kept at startup.
		shadowOf(a.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		assertEquals(Surface.ROTATION_270, a.getWindowRotation());
		assertEquals("Spark2 Game", a.GetPlatformArgsList().get("app_name"));
		assertEquals("apk", a.GetPlatformArgsList().get("android_version"));
		assertEquals(((android.app.ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE))
				.getDeviceConfigurationInfo().reqGlEsVersion, a.getGlEsVersion());
	}

	@Test
	public void copyFileToCacheFolderInApkModeCopiesTheAssetOnce() throws Exception {
		SparkActivity a = SparkTests.start();
		// The asset is copied into the cache folder under the second argument, and the absolute
		// path of the copy is returned.
		String path = a.CopyFileToCacheFolder("data/level1.txt", "level1.txt");
		assertEquals(new File(a.getCacheDir(), "level1.txt").getAbsolutePath(), path);
		assertEquals("asset data", Files.readString(new File(path).toPath()));
		// After the copy is overwritten, a second call leaves it as it is, so an existing cached
		// file is not copied again. An asset that does not exist gives null.
		Files.writeString(new File(path).toPath(), "kept");
		a.CopyFileToCacheFolder("data/level1.txt", "level1.txt");
		assertEquals("kept", Files.readString(new File(path).toPath()));
		assertNull(a.CopyFileToCacheFolder("data/missing.txt", "missing.txt"));
	}

	@Test
	public void permissionResultsOutsideObbModeGoToTheEngine() throws Exception {
		SparkActivity a = SparkTests.start();
		// Request code 42 equals the storage permission code set by reset. In APK mode the result
		// still goes to the engine, with the code as its first argument.
		a.onRequestPermissionsResult(42, new String[] { "android.permission.CAMERA" }, new int[] { 0 });
		assertEquals(42, Engine.calls("onRequestPermissionsResult").get(0).args[0]);
	}
}
