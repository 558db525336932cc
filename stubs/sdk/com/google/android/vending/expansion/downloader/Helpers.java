/*
 * Stand-in for the Google Play APK expansion downloader library's Helpers (not served by any
 * registry here): the expansion file names and where they are kept, as the library lays them out.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {
	/** main|patch.<version>.<package>.obb */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	public static String getSaveFilePath(Context c) {
		return Environment.getExternalStorageDirectory().getPath() + "/Android/obb/" + c.getPackageName();
	}

	/** True when the expansion file is there with the expected size; a wrong one may be deleted. */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(getSaveFilePath(c) + File.separator + fileName);
		if (file.exists()) {
			if (file.length() == fileSize)
				return true;
			if (deleteFileOnMismatch)
				file.delete();
		}
		return false;
	}
}
