/*
 * Robolectric tests of ChromecastJava's route selection and remote presentation, using a
 * MediaRouter with two plugged-in cast devices and an added WiFi display. Setup starts
 * SparkActivity with a helper thread that builds the ChromecastJava object once SparkActivity.thiz
 * exists, and only then releases onCreate. pick opens the selector dialog, clicks a row and
 * creates PresentationService from the started-service intent, because Robolectric does not create
 * started services on its own. The tests then check the shown Presentation, the cast surface,
 * pause and resume, disconnection and the route list.
 */
package org.calranor.geea.spark2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Presentation;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.v7.media.MediaRouter;
import android.view.Display;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calranor.smurfs.SparkActivity;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;

@RunWith(RobolectricTestRunner.class)
public class ChromecastJavaTest {
	private ChromecastJava cast;
	private ActivityController<SparkActivity> app;
	/**
	 * Routes appear in plug order, so row 0 is the living-room device and row 1 is the den.
	 */
	private MediaRouter.RouteInfo tv, den;
	/**
	 * The selector's ListView as captured by the latest pick, used to read row captions
	 * afterwards.
	 */
	private ListView list;
	/**
	 * Id of the WiFi display, kept so a test can remove it to make casting fail.
	 */
	private int display;

	@Before
	public void start() throws Exception {
		// Clears callbacks left by earlier tests, so lifecycle signals reach only this test's
		// activity and ChromecastJava.
		Field callbacks = SignalManager.class.getDeclaredField("mCallbacks");
		callbacks.setAccessible(true);
		((List<?>) callbacks.get(SignalManager.getInstance())).clear();
		Thread engine = new Thread(() -> {
			while (SparkActivity.thiz == null)
				Thread.onSpinWait();
			cast = new ChromecastJava();
			SparkActivity.thiz.crashHandlerInitialized();
		});
		// The helper thread spins until thiz is set, so it must be cleared first or the helper
		// would act on a previous test's activity.
		SparkActivity.thiz = null;
		engine.start();
		app = Robolectric.buildActivity(SparkActivity.class).setup();
		engine.join();
		tv = MediaRouter.plugIn(new CastDevice("tv", "Living room"));
		den = MediaRouter.plugIn(new CastDevice("den", "Den"));
		display = ShadowDisplayManager.addDisplay("w1280dp-h720dp", Display.TYPE_WIFI);
	}

	@After
	public void unplug() {
		MediaRouter.unplug(tv);
		MediaRouter.unplug(den);
		// Stopping the service keeps a running session from carrying into the next test.
		CastRemoteDisplayLocalService.stopService();
	}

	/** Picks a route in the selector as the user would, then lets Android create the service. */
	private void pick(int position, boolean starts) {
		cast.showRouteSelector();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cast.isRouteSelectorShowing());
		list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(list).performItemClick(position);
		assertFalse(cast.isRouteSelectorShowing());
		// The route stays connecting until the service is created below.
		assertTrue(cast.IsRouteConnecting());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(PresentationService.class, service).create();
		assertFalse(cast.IsRouteConnecting());
		// HasDisconnected is false exactly when the session started, and only then does the row
		// caption gain "(Casting)".
		assertEquals(starts, !cast.HasDisconnected());
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(starts, ((TextView) row.findViewById(android.R.id.text2)).getText().toString().endsWith("(Casting)"));
	}


	/**
	 * Returns null once the latest dialog is dismissed, so tests can tell whether a presentation
	 * is still up.
	 */
	private static Presentation presentation() {
		Presentation shown = (Presentation) ShadowDialog.getLatestDialog();
		return shown.isShowing() ? shown : null;
	}

	@Test
	public void castsAPresentationKeptAcrossPauseAndResume() {
		assertTrue(cast.HasDisconnected());
		pick(1, true);
		Presentation first = presentation();
		assertEquals(Display.TYPE_WIFI, first.getDisplay().getType());
		assertNull(cast.GetSurface());
		TextureView view = (TextureView) ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0);
		// Fires the TextureView listener as the system would, and only then does GetSurface return
		// a surface.
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
		assertNotNull(cast.GetSurface());

		// Pausing dismisses the presentation. Resuming shows a new one on the same display.
		app.pause();
		assertFalse(first.isShowing());
		app.resume();
		assertNotSame(first, presentation());
		assertEquals(first.getDisplay(), presentation().getDisplay());

		// Disconnecting dismisses the presentation and drops the surface, and the second pick
		// shows that the route can be cast again.
		cast.DisconnectRoute();
		assertTrue(cast.HasDisconnected());
		assertNull(presentation());
		assertNull(cast.GetSurface());
		pick(1, true);
	}

	@Test
	public void aSessionThatFailsToStartDisconnectsAndCanBeRetried() {
		// Without the WiFi display the session cannot start, so the pick ends disconnected. Once a
		// display is back, the same row succeeds.
		ShadowDisplayManager.removeDisplay(display);
		pick(0, false);
		ShadowDisplayManager.addDisplay("w1280dp-h720dp", Display.TYPE_WIFI);
		pick(0, true);
	}

	@Test
	public void resumingKeepsTheRoutesTheRouterKnows() {
		app.pause().resume();
		assertEquals(2, cast.GetRouteCount());
		// Routes removed while the activity is stopped are no longer counted after the restart.
		app.pause().stop();
		MediaRouter.unplug(tv);
		app.restart().resume();
		assertEquals(1, cast.GetRouteCount());
	}

	@Test
	public void routeListsStayAlignedAndUnselectingDisconnects() {
		assertEquals(2, cast.GetRouteCount());
		pick(1, true);
		// Unplugging the other route shifts the casting den to row 0, with its caption kept.
		MediaRouter.unplug(tv);
		assertEquals(1, cast.GetRouteCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Den", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertTrue(((TextView) row.findViewById(android.R.id.text2)).getText().toString().endsWith("(Casting)"));

		// Removing the casting route ends the session and dismisses the presentation.
		MediaRouter.unplug(den);
		assertEquals(0, cast.GetRouteCount());
		assertTrue(cast.HasDisconnected());
		assertNull(presentation());
	}
}
