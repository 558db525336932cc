/*
 * Robolectric tests of DeviceJava, the static bridge that covers device queries, navigation,
 * audio, vibration, location, sharing, the load screen, permissions and the screen-on state. Setup
 * starts SparkActivity with a VIEW intent and a helper thread that reports the crash handler
 * ready, then calls DeviceJava.OnCreate. Work that DeviceJava posts to the main looper is run with
 * idle. Work on background threads is awaited with SparkTests.idleUntil, latches, or a marker task
 * on the load screen's timer. Private static state, such as the vibration counter, the Geolocation
 * object and the load screen timer, is read through ReflectionHelpers.
 */
package org.calranor.geea.spark2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import com.calranor.smurfs.SparkActivity;
import com.calranor.smurfs.SparkTests;
import com.yunos.tv.exdeviceservice.client.EXDevice;
import com.yunos.tv.exdeviceservice.client.EXDeviceManager;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceJavaTest {
	private SparkActivity activity;

	@Before
	public void start() {
		// Once thiz is set, the helper reports the crash handler ready, so onCreate in the setup
		// below does not keep waiting.
		Thread engine = new Thread(() -> {
			while (SparkActivity.thiz == null)
				Thread.onSpinWait();
			SparkActivity.thiz.crashHandlerInitialized();
		});
		// Cleared so the helper waits for this test's activity rather than one left by an earlier
		// test.
		SparkActivity.thiz = null;
		engine.start();
		activity = Robolectric.buildActivity(SparkActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/level2"))).setup().get();
		DeviceJava.OnCreate();
	}

	/**
	 * DeviceJava posts view and window changes to the main looper, and this runs them before the
	 * assertions.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Object service(String name) {
		return activity.getSystemService(name);
	}

	@Test
	public void languageMapTurnsLocalesIntoGameLanguagesAndLeavesOthers() {
		// Mapped locales become game language codes: zh-TW gives zh-Hant and sr-Latn-RS gives
		// sr-Latn. A locale outside the map comes back as language and country joined by an
		// underscore, such as en_US.
		Locale.setDefault(Locale.forLanguageTag("zh-TW"));
		assertEquals("zh-Hant", DeviceJava.GetDevicePreferredLanguage());
		assertEquals("TW", DeviceJava.GetDeviceCountryCode());
		Locale.setDefault(Locale.forLanguageTag("sr-Latn-RS"));
		assertEquals("sr-Latn", DeviceJava.GetDevicePreferredLanguage());
		Locale.setDefault(Locale.US);
		assertEquals("en_US", DeviceJava.GetDevicePreferredLanguage());
	}

	@Test
	public void deviceQueriesReadTheDevice() {
		int[] size = DeviceJava.GetDeviceScreenSize();
		assertTrue(size[0] > 0 && size[1] > 0);
		assertTrue(DeviceJava.GetDevicePpi() > 0);
		assertTrue(DeviceJava.GetAvailableMemory() >= 0);
		assertTrue(DeviceJava.GetTotalMemory() > 0);
		assertEquals(activity.getCacheDir().getAbsolutePath(), DeviceJava.GetCacheDir());
		assertTrue(DeviceJava.InternalStorageTotal() >= DeviceJava.InternalStorageFree());
		assertTrue(DeviceJava.ExternalStorageTotal() >= DeviceJava.ExternalStorageFree());
		assertFalse(DeviceJava.CheckGyroscopeAvailable());
		// The sensor is added after the first check, so a true result needs the gyroscope looked
		// up again on this call.
		shadowOf((android.hardware.SensorManager) service(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
		assertTrue(DeviceJava.CheckGyroscopeAvailable());
		// An unknown key yields an empty string, and every known key matches the activity's
		// platform args map.
		assertEquals("", DeviceJava.GetPlatformArg("no such key"));
		for (String key : activity.GetPlatformArgsList().keySet())
			assertEquals(activity.GetPlatformArgsList().get(key), DeviceJava.GetPlatformArg(key));
	}

	@Test
	public void connectionTypeFollowsTheActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) service(Context.CONNECTIVITY_SERVICE);
		TelephonyManager tm = (TelephonyManager) service(Context.TELEPHONY_SERVICE);
		// With no active network there is no connection, the type is None and roaming is false.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(DeviceJava.CheckInternetConnection());
		assertEquals("None", DeviceJava.GetInternetConnectionType());
		assertFalse(DeviceJava.GetMobileRoaming());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(DeviceJava.CheckInternetConnection());
		assertEquals("WiFi", DeviceJava.GetInternetConnectionType());
		// For mobile networks the type name comes from the telephony network type, and roaming
		// comes from the active NetworkInfo.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		mobile.setRoaming(true);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		shadowOf(tm).setNetworkOperatorName("Telco");
		assertEquals("LTE", DeviceJava.GetInternetConnectionType());
		assertTrue(DeviceJava.GetMobileRoaming());
		assertEquals("Telco", DeviceJava.GetMobileOperatorName());
		// NR has no name in DeviceJava's mapping, so it falls back to Mobile_Unknown.
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
		assertEquals("Mobile_Unknown", DeviceJava.GetInternetConnectionType());
	}

	@Test
	public void navigationJobsStartTheirActivities() {
		// Each navigation call starts one activity. getNextStartedActivity returns them in call
		// order, so every check reads the intent of the call just before it.
		DeviceJava.GoToHomeScreen();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		DeviceJava.OpenURL("https://example.org/news");
		assertEquals("https://example.org/news", shadowOf(activity).getNextStartedActivity().getDataString());
		DeviceJava.GoToGooglePlayPage();
		assertEquals("market://details?id=com.calranor.smurfs", shadowOf(activity).getNextStartedActivity().getDataString());
		DeviceJava.GoToAmazonStorePage();
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.calranor.smurfs",
				shadowOf(activity).getNextStartedActivity().getDataString());
		DeviceJava.ShowApplicationSettings();
		assertEquals("package:com.calranor.smurfs", shadowOf(activity).getNextStartedActivity().getDataString());
		DeviceJava.MoveTaskToBackground();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		// The launch intent's URL is handed out once, then the result is empty.
		assertEquals("game://open/level2", DeviceJava.GetOpenURL());
		assertEquals("", DeviceJava.GetOpenURL());
	}

	@Test
	public void audioJobsDriveTheAudioManager() {
		AudioManager am = (AudioManager) service(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		DeviceJava.MuteAudio();
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Pausing is done by requesting transient audio focus.
		DeviceJava.MediaPlayerPause();
		assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(am).getLastAudioFocusRequest().durationHint);
		DeviceJava.MediaPlayerPlay();
		shadowOf(am).setIsMusicActive(true);
		assertTrue(DeviceJava.GetMediaPlayerState());
		am.setWiredHeadsetOn(true);
		assertTrue(DeviceJava.HeadphonesDisconnected());
	}

	@Test
	public void vibrationPausedHalfWayReplaysTheUnplayedPulsesOnTheMagicboxPad() throws Exception {
		// On this model DeviceJava also drives the pad registered as device 0, whose recorded
		// durations are checked at the end.
		ShadowBuild.setModel("MagicBox M16S");
		List<Integer> padMs = Collections.synchronizedList(new ArrayList<Integer>());
		EXDeviceManager.setDevice(0, new EXDevice() {
			@Override
			public void setVibrate(int motor, int strength, int durationMs) {
				padMs.add(durationMs);
			}
		});
		// Three pulses of 500 ms. Each time vibration starts, the pad receives the remaining
		// pulses times 500: 3 × 500 = 1500 now, and 2 × 500 = 1000 after pause and resume.
		DeviceJava.Vibrate(3, 500);
		// The counter drops to 2 once the first pulse is under way, so the pause below lands
		// mid-run.
		SparkTests.idleUntil(() -> (int) ReflectionHelpers.getStaticField(DeviceJava.class, "saved_timesToVibrate") == 2);
		DeviceJava.OnPause();
		// the vibration thread cancels once it wakes from the first pulse and sees the pause
		SparkTests.idleUntil(shadowOf((android.os.Vibrator) service(Context.VIBRATOR_SERVICE))::isCancelled);
		// Resuming replays only the two unplayed pulses. Waiting for the counter to reach 0 lets
		// the run finish before the second resume, which must not start another.
		DeviceJava.OnResume();
		SparkTests.idleUntil(() -> (int) ReflectionHelpers.getStaticField(DeviceJava.class, "saved_timesToVibrate") == 0);
		DeviceJava.OnResume();
		DeviceJava.StopVibrate();
		// Removing the pad keeps later tests from sending it pulses.
		EXDeviceManager.setDevice(0, null);
		assertEquals(List.of(1500, 1000), padMs);
	}

	@Test
	public void stopVibrateWorksBeforeAnyVibrationAndStaysStoppedOnResume() throws Exception {
		// With no vibrator fetched yet, StopVibrate must still return without failing.
		ReflectionHelpers.setStaticField(DeviceJava.class, "myVib", null);
		DeviceJava.StopVibrate();
		DeviceJava.Vibrate(3, 500);
		SparkTests.idleUntil(() -> (int) ReflectionHelpers.getStaticField(DeviceJava.class, "saved_timesToVibrate") == 2);
		// Stopping mid-run clears the saved pulses, so a pause and resume afterwards replays
		// nothing and the counter stays 0.
		DeviceJava.StopVibrate();
		DeviceJava.OnPause();
		DeviceJava.OnResume();
		assertEquals(0, (int) ReflectionHelpers.getStaticField(DeviceJava.class, "saved_timesToVibrate"));
	}

	/** A fix over Paris, taken at the given second. */
	private static Location fix(long second) {
		// Each fix gets its own timestamp. For example, fix(3) carries 3,000,000,000 ns of elapsed
		// realtime.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.87);
		fix.setLongitude(2.31);
		fix.setElapsedRealtimeNanos(second * 1000000000L);
		return fix;
	}

	@Test
	public void geolocationFillsCoordsThenAddressAndResetsFlags() throws Exception {
		LocationManager lm = (LocationManager) service(Context.LOCATION_SERVICE);
		// GPS alone, so each fix reaches Geolocation once (the passive provider would repeat it)
		shadowOf(lm).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		// Updates are registered only after onStart, and onStop at the end removes them.
		DeviceJava.onStart();
		DeviceJava.StartGeoLocationUpdates(true);
		// The geocoder inside the private Geolocation object gets shadow results, so the address
		// lookups are predictable.
		Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(DeviceJava.class, "mGeolocation"), "mGeocoder");
		CountDownLatch lookedUp = new CountDownLatch(1);
		// An empty result whose subList counts down the latch, so the test can wait until the
		// background lookup has read the geocoder's answer.
		shadowOf(geocoder).setFromLocation(new ArrayList<Address>() {
			@Override
			public List<Address> subList(int from, int to) {
				lookedUp.countDown();
				return super.subList(from, to);
			}
		});
		shadowOf(lm).simulateLocation(fix(1));
		idle();
		// Coordinates are stored as soon as the main looper delivers the fix, before any address
		// is known.
		assertTrue(DeviceJava.GetLocationCoordsUpdateStatus());
		assertArrayEquals(new double[] { 48.87, 2.31 }, DeviceJava.GetLatLng(), 1e-9);
		assertTrue(lookedUp.await(10, TimeUnit.SECONDS));
		// With no addresses found, the address flag stays false and the fields keep their empty
		// defaults, with 0 for the postal code.
		assertFalse(DeviceJava.GetLocationUpdateStatus());
		assertEquals("", DeviceJava.GetCity());
		assertEquals(0, DeviceJava.GetPostalCode());

		Address address = new Address(Locale.FRANCE);
		address.setCountryName("France");
		address.setCountryCode("FR");
		address.setAdminArea("Île-de-France");
		address.setLocality("Paris");
		address.setThoroughfare("Rue du Faubourg Saint-Honoré");
		address.setPostalCode("75008");
		shadowOf(geocoder).setFromLocation(List.of(address));
		// A later fix with one address fills every field once the background lookup sets the
		// address flag.
		shadowOf(lm).simulateLocation(fix(3));
		SparkTests.idleUntil(DeviceJava::GetLocationUpdateStatus);
		assertEquals("France|FR|Île-de-France|Paris|Rue du Faubourg Saint-Honoré|75008", DeviceJava.GetCountry() + "|"
				+ DeviceJava.GetCountryCode() + "|" + DeviceJava.GetState() + "|" + DeviceJava.GetCity() + "|"
				+ DeviceJava.GetStreet() + "|" + DeviceJava.GetPostalCode());
		// Each reset clears only its own flag, so both are needed for the two to read false.
		DeviceJava.ResetLocationCoordsUpdatedState();
		DeviceJava.ResetLocationUpdatedState();
		assertFalse(DeviceJava.GetLocationCoordsUpdateStatus() || DeviceJava.GetLocationUpdateStatus());

		// After onStop a new fix no longer reaches DeviceJava, so the coords flag stays false.
		DeviceJava.onStop();
		shadowOf(lm).simulateLocation(fix(5));
		idle();
		assertFalse(DeviceJava.GetLocationCoordsUpdateStatus());
	}

	/**
	 * Registers an activity that resolves the intent, labelled with its package name, so it shows
	 * up as a share target.
	 */
	private void shareTarget(Intent intent, String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Share";
		info.nonLocalizedLabel = packageName;
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void shareOnSocialOffersTextToEveryTargetAndTheImageToAllButFacebook() throws Exception {
		Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain");
		shareTarget(text, "com.facebook.katana");
		shareTarget(text, "com.example.mail");
		// Without a title the chooser is titled Share. The target registered first is the
		// chooser's main intent and carries only the link. The other target gets the message as
		// subject and, with no image, no stream.
		DeviceJava.ShareOnSocial("Hello", null, "https://example.org", null);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", first.getComponent().getPackageName());
		assertEquals("https://example.org", first.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(first.getStringExtra(Intent.EXTRA_SUBJECT));
		Intent mail = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));

		// The png mapping lets DeviceJava give the image share a MIME type. The image name is
		// resolved against the external files folder.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
		File shot = new File(activity.getExternalFilesDir(null), "shot.png");
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB), "png", shot);
		DeviceJava.ShareOnSocial("Look", "shot.png", null, "Show off");
		chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Show off", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The main intent still gets no image, while the other target's intent gets the file URI
		// with type image/png.
		assertNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
		mail = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		assertEquals("image/png", mail.getType());
		assertEquals(Uri.fromFile(shot), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void loadScreenDrawsTheImagesWithTheIconForMissingOnesAndHidesBackToMain() throws Exception {
		// A real 30 by 20 image and a path that does not exist. The missing one is replaced by an
		// icon whose bitmap is 48 wide.
		File picture = new File(activity.getCacheDir(), "spinner.png");
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB), "png", picture);
		// Each array passed below holds one value per image path.
		float[] two = { 0f, 0f };
		DeviceJava.ShowLoadScreen(new String[] { picture.getPath(), "/no/such.png" }, two, two,
				new float[] { 1f, 1f }, new float[] { 1f, 1f }, new float[] { 90f, 0f }, 0f);
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(AnimatedLoading.instance, content.getChildAt(0));
		android.graphics.Bitmap[] bmp = ReflectionHelpers.getField(AnimatedLoading.instance, "bmp");
		assertEquals(30, bmp[0].getWidth());
		assertEquals(48, bmp[1].getWidth());
		// Hiding clears the static instance as well as removing the view.
		DeviceJava.HideLoadScreen();
		idle();
		assertNull(AnimatedLoading.instance);
		assertFalse(content.getChildAt(0) instanceof AnimatedLoading);
	}

	/** Returns once the load screen's timer has run what was due before ms from now. */
	private static void loadScreenTimerPasses(long ms) throws InterruptedException {
		// java.util.Timer runs its tasks one at a time in due order, so when this marker task
		// runs, every task due earlier has already run.
		CountDownLatch passed = new CountDownLatch(1);
		ReflectionHelpers.<java.util.Timer>getStaticField(AnimatedLoading.class, "timer").schedule(new java.util.TimerTask() {
			@Override
			public void run() {
				passed.countDown();
			}
		}, ms);
		assertTrue(passed.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void loadScreenTimerHidesItsOwnScreenEvenBeforeItIsBuiltAndNoLaterOne() throws Exception {
		String[] icon = { "/no/such.png" };
		float[] one = { 1f };
		// Shown from a non-UI thread with a short auto-hide delay. Its timer fires during the wait
		// below, before the main looper has built the view, so the hide must also cancel the
		// pending screen.
		Thread engine = new Thread(() -> DeviceJava.ShowLoadScreen(icon, one, one, one, one, one, 0.05f));
		engine.start();
		engine.join();
		loadScreenTimerPasses(100);
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertFalse(content.getChildAt(0) instanceof AnimatedLoading);
		// The first call schedules a hide and the 0f call follows it. The screen present after
		// both must survive that timer task.
		DeviceJava.ShowLoadScreen(icon, one, one, one, one, one, 0.05f);
		DeviceJava.ShowLoadScreen(icon, one, one, one, one, one, 0f);
		AnimatedLoading second = AnimatedLoading.instance;
		loadScreenTimerPasses(100);
		idle();
		assertSame(second, content.getChildAt(0));
		DeviceJava.HideLoadScreen();
		idle();
	}

	@Test
	public void permissionJobsAskTheActivity() {
		Application app = RuntimeEnvironment.getApplication();
		assertFalse(DeviceJava.HasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		assertTrue(DeviceJava.HasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
		// Request codes and permission arrays reach the activity unchanged.
		DeviceJava.RequestPermission(Manifest.permission.RECORD_AUDIO, 7);
		assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
		DeviceJava.RequestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.VIBRATE }, 8);
		assertArrayEquals(new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.VIBRATE },
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
		assertTrue(DeviceJava.ShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO));
	}

	@Test
	public void idleSleepTogglesKeepScreenOn() {
		// Turning idle sleep off sets FLAG_KEEP_SCREEN_ON and turning it on clears it. Both
		// changes are posted, so the looper runs before each check.
		DeviceJava.SetIdleSleep(false);
		idle();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		DeviceJava.SetIdleSleep(true);
		idle();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
