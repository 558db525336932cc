/*
 * Checks how VirtualKeyboard turns input-method text and key events into engine key callbacks and
 * how it reports a keyboard the user hid. openOn sets the device model and builds the activity.
 * Meanwhile a second thread, acting as the engine, waits for SparkActivity.thiz and creates the
 * keyboard. openOn then opens the keyboard and returns an InputConnection from the focused view. A
 * Nexus 5 is expected to report a delete from deleteSurroundingText, and another model from
 * KEYCODE_DEL events; both arrive as onSoftKeyboardKeyBack.
 */
package org.calranor.geea.spark2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import com.calranor.smurfs.SparkActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.util.ReflectionHelpers;
import sparkengine.Engine;

@RunWith(RobolectricTestRunner.class)
public class VirtualKeyboardTest {
	private VirtualKeyboard mKeyboard;

	/** Starts the app on this model, the engine creating the keyboard, and opens the keyboard. */
	private InputConnection openOn(String model) throws Exception {
		ShadowBuild.setModel(model);
		ReflectionHelpers.<List<?>>getField(SignalManager.getInstance(), "mCallbacks").clear();
		// Cleared so the engine thread waits for the activity this test builds, not one from an
		// earlier test.
		SparkActivity.thiz = null;
		Thread engine = new Thread(() -> {
			while (SparkActivity.thiz == null)
				Thread.onSpinWait();
			mKeyboard = new VirtualKeyboard();
			SparkActivity.thiz.crashHandlerInitialized();
		});
		engine.start();
		// Window focus is given so that a view holds focus for findFocus below.
		Robolectric.buildActivity(SparkActivity.class).setup().windowFocusChanged(true);
		engine.join();
		mKeyboard.openSoftKeyboard();
		shadowOf(Looper.getMainLooper()).idle();
		// Reset after opening, so only the typing in each test is recorded.
		Engine.reset();
		return SparkActivity.thiz.getWindow().getDecorView().findFocus().onCreateInputConnection(new EditorInfo());
	}

	@After
	public void tearDown() {
		SignalManager.getInstance().unregisterCallback(mKeyboard);
	}

	private static List<String> calls() {
		List<String> found = new ArrayList<>();
		for (Engine.Call call : Engine.calls())
			found.add(call.toString());
		return found;
	}

	/**
	 * 72 and 105 are the character codes of 'H' and 'i'.
	 */
	private static final List<String> HI_AND_DELETE = List.of("onSoftKeyboardKeyPressed(72)",
			"onSoftKeyboardKeyPressed(105)", "onSoftKeyboardKeyBack()");

	private static InputConnection typeHi(InputConnection input) {
		input.commitText("H", 1);
		input.commitText("i", 1);
		return input;
	}

	@Test
	public void aNexusReportsKeysAndTheDeleteOfItsInputMethod() throws Exception {
		typeHi(openOn("Nexus 5")).deleteSurroundingText(1, 0);
		assertEquals(HI_AND_DELETE, calls());
	}

	@Test
	public void anotherModelReportsKeysAndTheDeleteKey() throws Exception {
		InputConnection input = typeHi(openOn("Pixel 8"));
		input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HI_AND_DELETE, calls());
	}

	@Test
	public void onlyTheLastCharacterAddedIsReported() throws Exception {
		InputConnection input = openOn("Pixel 8");
		input.commitText("ab", 1);
		input.deleteSurroundingText(1, 0);
		// Committing "ab" reports only 98, the code of 'b', and on this model
		// deleteSurroundingText reports nothing.
		assertEquals(List.of("onSoftKeyboardKeyPressed(98)"), calls());
	}

	/** The input method's window covers the bottom of the screen by this many pixels. */
	private static void imeCovers(int pixels) {
		View root = SparkActivity.thiz.getWindow().getDecorView();
		// The covered area is modelled by shrinking the display's height below the decor view's
		// height. A global layout event is then sent and the clock advanced 200 ms for any delayed
		// work.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root.getHeight() - pixels);
		root.getViewTreeObserver().dispatchOnGlobalLayout();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void opensClosesAndReportsOnlyAKeyboardTheUserHid() throws Exception {
		openOn("Pixel 8");
		ShadowInputMethodManager ime = shadowOf(SparkActivity.thiz.getSystemService(InputMethodManager.class));
		assertTrue(ime.isSoftInputVisible());
		imeCovers(300);
		imeCovers(0);
		// A keyboard that opened and then went away without the app closing it reports one
		// auto-hide.
		assertEquals(List.of("onSoftKeyboardAutoHide()"), calls());
		mKeyboard.openSoftKeyboard();
		imeCovers(300);
		// Closed by the app itself, so when the covered area returns to 0, no second auto-hide is
		// added. The list keeps one entry because calls() doesn't reset.
		mKeyboard.closeSoftKeyboard();
		assertFalse(ime.isSoftInputVisible());
		imeCovers(0);
		assertEquals(List.of("onSoftKeyboardAutoHide()"), calls());
	}
}
