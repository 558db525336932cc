/*
 * Each level method writes to logcat, then hands the same line to toFile, which appends it only
 * once SaveLogToFile has opened a file. Both file methods lock the class, so lines from different
 * threads never interleave and the file opens at most once.
 */
package org.calranor.geea.spark2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The engine's log over android.util.Log. Once SaveLogToFile has been called, every line also goes
 * to spark2_log.txt in the given folder.
 */
public class Log {
	private static PrintWriter sFile = null;

	public static synchronized void SaveLogToFile(String path) {
		// Later calls are ignored, even with another folder.
		if (sFile != null)
			return;
		try {
			File dir = new File(path);
			dir.mkdirs();
			// Append mode keeps earlier runs' lines; autoflush sends each println to disk without
			// a close.
			sFile = new PrintWriter(new FileWriter(new File(dir, "spark2_log.txt"), true), true);
		} catch (IOException e) {
			// sFile stays null, so logging goes on to logcat alone and a later call may try again.
			android.util.Log.e("Spark2", "Can't open the log file in " + path, e);
		}
	}

	private static synchronized void toFile(String level, String tag, String msg, Throwable tr) {
		if (sFile == null)
			return;
		sFile.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
				+ " " + level + "/" + tag + ": " + msg);
		if (tr != null)
			tr.printStackTrace(sFile);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
		toFile("E", tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
		toFile("E", tag, msg, tr);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
		toFile("W", tag, msg, null);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
		toFile("D", tag, msg, null);
	}
}
