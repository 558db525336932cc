/*
 * Forwards soft keyboard requests and activity lifecycle events to a VKInterface implementation
 * chosen by device model in onCreate, and passes key, auto-hide and back events from it to native
 * code. mImpl is null until onCreate, so the keyboard methods and forwarded lifecycle calls need
 * onCreate to have run first.
 */
package org.calranor.geea.spark2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class VirtualKeyboard implements ISignal, VKInterface.VKListener {
	private VKInterface mImpl;

	public VirtualKeyboard() {
		SignalManager.getInstance().registerCallback(this);
	}

	public void openSoftKeyboard() {
		mImpl.openSoftKeyboard();
	}

	public void closeSoftKeyboard() {
		mImpl.closeSoftKeyboard();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A device whose Build.MODEL exactly matches one of these names gets the implementation
		// built with true; every other model gets the default one.
		String model = android.os.Build.MODEL;
		if (model.equals("Nexus 6") || model.equals("Nexus 4") || model.equals("Nexus 5") || model.equals("Nexus 5X") ||
			model.equals("Nexus 6P") || model.equals("angler"))
			mImpl = new VKImplNexus(this, true);
		else
			mImpl = new VKImplDefault(this);
		mImpl.onCreate();
	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {
		mImpl.onResume();
	}

	@Override
	public void onPause() {
		mImpl.onPause();
	}

	@Override
	public void onStop() {

	}

	/**
	 * Destroy only closes the keyboard.
	 */
	@Override
	public void onDestroy() {
		mImpl.closeSoftKeyboard();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		mImpl.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onKey(int c) {
		onSoftKeyboardKeyPressed(c);
	}

	@Override
	public void onAutoHide() {
		onSoftKeyboardAutoHide();
	}

	@Override
	public void onBack() {
		onSoftKeyboardKeyBack();
	}

	// Native functions
	public static native void onSoftKeyboardKeyPressed(int c);

	public static native void onSoftKeyboardAutoHide();

	public static native void onSoftKeyboardKeyBack();
}
