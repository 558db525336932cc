/*
 * Checks, under Robolectric, how MSDKJava passes activity lifecycle and results to the engine and
 * how it places and dismisses the like button. Each test builds a fresh SparkActivity and clears
 * what Engine has recorded. The @After uninitializes the SDK, so registrations from one test don't
 * reach the next. Lifecycle steps and results are checked as recorded engine calls. The like
 * button is checked through MSDKJava's static pos, popUp, likeView and showingLikeView fields once
 * the main looper has run the posted UI work. Calls that the game makes from its own thread go
 * through fromEngine.
 */
package org.calranor.geea.spark2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.calranor.smurfs.SparkActivity;
import com.facebook.share.internal.LikeButton;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import sparkengine.Engine;
import ubisoft.mobile.mobileSDK.FacebookBindings;

@RunWith(RobolectricTestRunner.class)
public class MSDKJavaTest {
	private ActivityController<SparkActivity> controller;

	@Before
	public void start() {
		// setup() runs create, start and resume before Engine.reset(), so those first lifecycle
		// steps leave nothing recorded.
		controller = Robolectric.buildActivity(SparkActivity.class).setup();
		Engine.reset();
	}

	@After
	public void uninit() {
		MSDKJava.UnInitMobileSDK();
	}

	@Test
	public void lifecycleReachesTheEngineOnceAfterInit() {
		// A second init must not register the activity twice: each callback below is expected
		// exactly once.
		MSDKJava.InitMobileSDK();
		MSDKJava.InitMobileSDK();
		controller.pause().stop().restart(); // restart also starts
		Intent data = new Intent("result");
		// Request code 7 with result -1 (Activity.RESULT_OK). The engine gets the code as its
		// first argument and the same Intent object as its third.
		shadowOf(controller.get()).callOnActivityResult(7, -1, data);
		assertEquals(1, Engine.calls("msdk_stop_callback").size());
		assertEquals(1, Engine.calls("msdk_restart_callback").size());
		assertEquals(1, Engine.calls("msdk_start_callback").size());
		List<Engine.Call> results = Engine.calls("msdk_result");
		assertEquals(1, results.size());
		assertEquals(7, results.get(0).args[0]);
		assertSame(data, results.get(0).args[2]);

		// Once uninitialized, a stop no longer reaches the engine, so the count stays at 1.
		MSDKJava.UnInitMobileSDK();
		controller.stop();
		assertEquals(1, Engine.calls("msdk_stop_callback").size());
	}

	@Test
	public void likeButtonIsPlacedFromMinusOneToOneCoordinatesAndDismissed() {
		// as the game does, the mobile SDK's Facebook init runs before the like button
		FacebookBindings.FacebookInit();
		int[] screen = controller.get().GetDeviceScreenSize();

		MSDKJava.displayLikeButton("https://example.com/page", -1f, -1f, 0.5f);
		shadowOf(Looper.getMainLooper()).idle();
		// Width is scale times half the screen width. For a 1080-pixel-wide screen with scale 0.5,
		// w = 1080 * 0.5 / 2 = 270, and h is w times the ratio, truncated to an int.
		int w = (int) (screen[0] * 0.5f / 2f), h = (int) (w * MSDKJava.MAGIC_IOS_LIKE_BUTTON_RATIO);
		// (-1, -1) puts the button at the left edge with its bottom on the screen's bottom, so y
		// is the screen height minus h.
		assertEquals(0, MSDKJava.pos.x);
		assertEquals(screen[1] - h, MSDKJava.pos.y);
		assertEquals(w, MSDKJava.popUp.getWidth());
		assertEquals(h, MSDKJava.popUp.getHeight());
		assertTrue(MSDKJava.popUp.isShowing());
		// The LikeButton is the first child of a LinearLayout that is likeView's first child, and
		// it must be given the popup's width.
		LikeButton button = (LikeButton) ((LinearLayout) MSDKJava.likeView.getChildAt(0)).getChildAt(0);
		assertEquals(w, button.getLayoutParams().width);

		// (1, 1) with scale 1 gives x at the right edge, a width of half the screen and y = -h, so
		// +1 on the y axis is the top.
		MSDKJava.posToScreen(1f, 1f, 1f);
		assertEquals(screen[0], MSDKJava.pos.x);
		assertEquals(screen[0] / 2, MSDKJava.pos.w);
		assertEquals(-MSDKJava.pos.h, MSDKJava.pos.y);

		// Kept so the closed window can still be checked after dismiss nulls the field.
		android.widget.PopupWindow shown = MSDKJava.popUp;
		MSDKJava.dismissLikeButton();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MSDKJava.showingLikeView);
		assertFalse(shown.isShowing());
		assertNull(MSDKJava.popUp);
	}

	/** Makes the calls from the engine's thread, as the game does, then runs what they queued. */
	private static void fromEngine(Runnable calls) throws InterruptedException {
		Thread engine = new Thread(calls);
		engine.start();
		engine.join();
		// Joining first means every call has been made and its UI work posted before the main
		// looper runs it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void show() {
		MSDKJava.displayLikeButton("https://example.com/page", 0f, 0f, 0.5f);
	}

	@Test
	public void likeButtonShowsOverTheGameAndAgainRightAfterADismiss() throws Exception {
		FacebookBindings.FacebookInit();
		View game = new View(controller.get()); // NativeActivity's content, left out by its stand-in
		controller.get().setContentView(game);
		// The parent the activity gave the game view; showing the button must not move the game
		// out of it.
		ViewGroup content = (ViewGroup) game.getParent();
		fromEngine(MSDKJavaTest::show);
		assertSame(content, game.getParent());
		// A dismiss followed at once by a show in the same batch must still leave the new popup
		// showing.
		fromEngine(() -> {
			MSDKJava.dismissLikeButton();
			show();
		});
		assertTrue(MSDKJava.popUp.isShowing());
		fromEngine(MSDKJava::dismissLikeButton);
		// After the last dismiss, only the game view remains in the content.
		assertEquals(1, content.getChildCount());
		assertSame(game, content.getChildAt(0));
	}

	@Test
	public void theUiThreadRunsOnWhileTheSdkInitializes() throws Exception {
		FacebookBindings.FacebookInit();
		MSDKJava.initing = true; // the SDK's init callback comes later, from its own thread
		Thread sdk = new Thread(() -> {
			try {
				Thread.sleep(10000); // bounds the wait the UI thread must not make
			} catch (InterruptedException e) {
			}
			MSDKJava.initing = false;
		});
		sdk.start();
		// show returns and its UI work runs while the SDK thread still sleeps, so initing is still
		// true when checked.
		fromEngine(MSDKJavaTest::show);
		assertTrue("the UI thread waited for the SDK", MSDKJava.initing);
		// Interrupting ends the sleep early, and the thread then clears initing.
		sdk.interrupt();
		sdk.join();
		// Advancing the looper's clock lets the show that was held back during init run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(MSDKJava.popUp.isShowing());
		fromEngine(MSDKJava::dismissLikeButton);
	}
}
