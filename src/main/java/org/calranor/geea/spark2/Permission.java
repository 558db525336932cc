package org.calranor.geea.spark2;

/**
 * Hands the permission results that the engine asked for through DeviceJava.RequestPermission(s)
 * back to the engine.
 */
public class Permission {
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		nativeOnRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private static native void nativeOnRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults);
}
