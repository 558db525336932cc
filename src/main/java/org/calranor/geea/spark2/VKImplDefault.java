package org.calranor.geea.spark2;

import android.view.KeyEvent;
import android.view.View;

/**
 * The soft keyboard of the devices that are not Nexus models. Their input methods send delete as a
 * KEYCODE_DEL key event rather than through deleteSurroundingText, so back forwarding is off and
 * the delete key reaches the listener as onBack. Typed characters and auto-hide work as in
 * VKImplNexus.
 */
public class VKImplDefault extends VKImplNexus {
	private VKListener mDeleteListener = null;

	public VKImplDefault(VKListener listener) {
		super(listener, false);
		mDeleteListener = listener;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mKeyboardView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
						&& mDeleteListener != null)
					mDeleteListener.onBack();
				// Not consumed, so the field still deletes its own character.
				return false;
			}
		});
	}
}
