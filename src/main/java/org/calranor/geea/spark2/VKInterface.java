package org.calranor.geea.spark2;

/**
 * One soft keyboard implementation, driven by VirtualKeyboard, which receives the keyboard's
 * events through VKListener.
 */
public interface VKInterface {
	public void openSoftKeyboard();

	public void closeSoftKeyboard();

	public void onCreate();

	public void onDestroy();

	public void onPause();

	public void onResume();

	public void onWindowFocusChanged(boolean hasFocus);

	/**
	 * What the keyboard reports: a typed character (as a code point), the keyboard hidden by the
	 * user, and delete.
	 */
	public interface VKListener {
		public void onKey(int c);

		public void onAutoHide();

		public void onBack();
	}
}
