/* The engine stand-in's side of VirtualKeyboard's native callbacks: recorded, nothing more. */
package sparkengine;

import org.calranor.geea.spark2.VirtualKeyboard;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Key presses and hides are only recorded, not passed on.
 */
@Implements(VirtualKeyboard.class)
public class ShadowVirtualKeyboard {
	@Implementation
	protected static void onSoftKeyboardKeyPressed(int c) {
		Engine.record("onSoftKeyboardKeyPressed", c);
	}

	@Implementation
	protected static void onSoftKeyboardAutoHide() {
		Engine.record("onSoftKeyboardAutoHide");
	}

	@Implementation
	protected static void onSoftKeyboardKeyBack() {
		Engine.record("onSoftKeyboardKeyBack");
	}
}
