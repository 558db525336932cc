package org.calranor.geea.spark2;

/**
 * Registers the game with the engine's native crash reporting, once the engine has said that its
 * crash handler is ready.
 */
public class NativeCrashHandler {
	public void registerForNativeCrash() {
		Log.d("Spark2", "Registering for native crash reports.");
		nativeRegisterForNativeCrash();
	}

	private native void nativeRegisterForNativeCrash();
}
