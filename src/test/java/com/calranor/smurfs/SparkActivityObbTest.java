/*
 * Robolectric tests of SparkActivity's storage permission and expansion-file handling, with the
 * resource qualifier choosing the mode. A job that waits for the user's answers runs on its own
 * thread as a FutureTask, while the test idles the main looper, clicks dialogs and answers the
 * permission prompt, which appears as an activity started for request code 42. Each test ends by
 * reading the future with a timeout, so a job that hangs fails the test instead of blocking it.
 */
package com.calranor.smurfs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.calranor.geea.spark2.downloadManager.DownloadActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import sparkengine.Engine;

/** The obb modes: values-mcc310 (obb, a main and a patch file), mcc311 (sd-obb), mcc312 (sd). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc310")
public class SparkActivityObbTest {
	/**
	 * The only permission the storage prompt is expected to ask for.
	 */
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private SparkActivity a;
	private File obbDir;

	@Before
	public void setUp() throws Exception {
		// Called before start, so the new activity is built after the reset.
		SparkTests.reset();
		a = SparkTests.start();
		// Created so that place and zip can write here; initObb's paths point into this folder.
		obbDir = new File(SparkActivity.SDCARD_PATH + "/Android/obb/com.calranor.smurfs");
		obbDir.mkdirs();
	}

	/** Runs a job on the engine's thread, as the engine calls it. */
	private static FutureTask<Boolean> offUiThread(Callable<Boolean> job) {
		// The job returns only after the dialogs are answered on the main looper; run on the test
		// thread, it would block the thread that must idle that looper.
		FutureTask<Boolean> task = new FutureTask<>(job);
		new Thread(task).start();
		return task;
	}

	private void answerDialog(int messageId, int button) throws Exception {
		String message = a.getString(messageId);
		// The dialog shows later, from the engine's thread, and an earlier dialog may still be the
		// latest one, so matching the message picks the intended dialog.
		SparkTests.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling runs the click's handler before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the storage prompt as the system does, through the activity's result. */
	private void answerRequest(int... results) throws Exception {
		// The prompt is found among the started activities by its request code.
		Intent prompt = startedForResult(42).intent;
		// the engine's thread marks the request open just after the prompt starts; an answer before
		// that would leave the mark set, and the next request would be refused at once
		SparkTests.idleUntil(() -> ReflectionHelpers.<Boolean>getField(a, "mHasCurrentPermissionsRequest"));
		assertArrayEquals(new String[] { WRITE },
				prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
		// With no results the names array is empty too, which the activity treats as an
		// interrupted request; 0 grants and -1 refuses.
		Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
				results.length == 0 ? new String[0] : new String[] { WRITE })
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
		shadowOf(a).receiveResult(prompt, Activity.RESULT_OK, answer);
	}

	/** The next activity started for that request code, past the permission prompts. */
	private IntentForResult startedForResult(int requestCode) throws Exception {
		// A one-element array, since the lambda can't assign a local.
		IntentForResult[] found = new IntentForResult[1];
		SparkTests.idleUntil(() -> {
			// Activities with other request codes are taken off the queue and skipped; the loop
			// stops at the first match.
			for (IntentForResult i; found[0] == null && (i = shadowOf(a).getNextStartedActivityForResult()) != null;)
				if (i.requestCode == requestCode)
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void storagePermissionGrantedAfterTheDialog() throws Exception {
		FutureTask<Boolean> result = offUiThread(a::handleStoragePermission);
		answerDialog(R.string.pre_storage_permission_dialog_message, DialogInterface.BUTTON_POSITIVE);
		answerRequest(0);
		assertTrue(result.get(5, TimeUnit.SECONDS));

		// once granted, storage results are no longer the activity's: they go to the engine
		a.onRequestPermissionsResult(42, new String[] { WRITE }, new int[] { 0 });
		a.onRequestPermissionsResult(7, new String[] { "android.permission.CAMERA" }, new int[] { -1 });
		// Both the storage result and the camera one reach the engine, in order.
		assertEquals(2, Engine.calls("onRequestPermissionsResult").size());
		assertEquals(7, Engine.calls("onRequestPermissionsResult").get(1).args[0]);
	}

	@Test
	public void storagePermissionRefusedThenRetried() throws Exception {
		// With a rationale, a refusal leads to the retry dialog; without one, as in the next test,
		// it leads to the settings dialog.
		shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		FutureTask<Boolean> result = offUiThread(a::handleStoragePermission);
		answerDialog(R.string.pre_storage_permission_dialog_message, DialogInterface.BUTTON_POSITIVE);
		answerRequest(-1);
		answerDialog(R.string.storage_permission_refused_dialog_message, DialogInterface.BUTTON_POSITIVE);
		answerRequest(0);
		assertTrue(result.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void storagePermissionRefusedForGoodGoesThroughTheSettings() throws Exception {
		FutureTask<Boolean> result = offUiThread(a::handleStoragePermission);
		answerDialog(R.string.pre_storage_permission_dialog_message, DialogInterface.BUTTON_POSITIVE);
		answerRequest(-1);
		answerDialog(R.string.storage_permission_settings_dialog_message, DialogInterface.BUTTON_POSITIVE);
		IntentForResult settings = startedForResult(SparkActivity.SETTINGS_REQUEST);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
		assertEquals("package:com.calranor.smurfs", settings.intent.getDataString());
		// Granted while in the settings, so returning with RESULT_CANCELED still ends in true.
		shadowOf(a.getApplication()).grantPermissions(WRITE);
		a.onActivityResult(SparkActivity.SETTINGS_REQUEST, Activity.RESULT_CANCELED, null);
		assertTrue(result.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void interruptedRequestThenExitEndsTheGame() throws Exception {
		shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		FutureTask<Boolean> result = offUiThread(a::handleStoragePermission);
		answerDialog(R.string.pre_storage_permission_dialog_message, DialogInterface.BUTTON_POSITIVE);
		// An empty answer, then declining the retry, makes the job return false.
		answerRequest();
		answerDialog(R.string.storage_permission_refused_dialog_message, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(result.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void initObbReadsTheListsAndPaths() throws Exception {
		a.initObb();
		// The obb mode lists a main and a patch file.
		assertEquals(2, a.mObbCount);
		DownloadActivity.XAPKFile main = DownloadActivity.xAPKS[0], patch = DownloadActivity.xAPKS[1];
		// version 0 takes the app's versionCode; "main||patch" skips the empty token
		assertTrue(main.mIsMain);
		assertEquals(1, main.mFileVersion);
		assertEquals(100, main.mFileSize);
		assertFalse(patch.mIsMain);
		assertEquals(7, patch.mFileVersion);
		assertEquals(200, patch.mFileSize);
		// Each path is type, version and package name, joined by dots, inside obbDir.
		assertArrayEquals(new String[] { obbDir + "/main.1.com.calranor.smurfs.obb",
				obbDir + "/patch.7.com.calranor.smurfs.obb" }, a.getObbPathList());
	}

	private File place(String name, int size) throws Exception {
		File f = new File(obbDir, name);
		// Zero bytes: only the file's size matters to the checks.
		Files.write(f.toPath(), new byte[size]);
		return f;
	}

	@Test
	public void downloadObbWithTheFilesInPlace() throws Exception {
		place("main.1.com.calranor.smurfs.obb", 100);
		place("patch.7.com.calranor.smurfs.obb", 200);
		// Both files have the expected sizes, so no download activity is started.
		assertTrue(a.downloadOBB());
		assertTrue(a.checkIfObbExist());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		// the download activity finds them too, with no download
		Activity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		// It finishes from onCreate with RESULT_OK, since every file in xAPKS is found.
		assertTrue(download.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
	}

	@Test
	public void downloadObbCleansStaleFilesAndIsRefusedByTheLicenceServer() throws Exception {
		File main = place("main.1.com.calranor.smurfs.obb", 100);
		// 150 bytes where 200 are expected, so this patch is deleted; the version 0 main is
		// deleted too, and the matching main is kept.
		File patch = place("patch.7.com.calranor.smurfs.obb", 150);
		File old = place("main.0.com.calranor.smurfs.obb", 100);
		FutureTask<Boolean> result = offUiThread(a::downloadOBB);
		IntentForResult started = startedForResult(SparkActivity.OBB_REQUEST);
		assertFalse(a.checkIfObbExist());
		assertTrue(main.exists());
		assertFalse(patch.exists());
		assertFalse(old.exists());

		// Built from the intent SparkActivity started, then its RESULT_CANCELED is handed back,
		// which makes downloadOBB return false.
		Activity download = Robolectric.buildActivity(DownloadActivity.class, started.intent).setup().get();
		assertTrue(download.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(download).getResultCode());
		a.onActivityResult(started.requestCode, shadowOf(download).getResultCode(), null);
		assertFalse(result.get(5, TimeUnit.SECONDS));
	}

	private static void zip(File f, String... namesAndTexts) throws Exception {
		f.getParentFile().mkdirs();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				// Each pair of arguments is an entry name and its text, for example "a.txt", "main
				// a".
				byte[] data = namesAndTexts[i + 1].getBytes("UTF-8");
				ZipEntry e = new ZipEntry(namesAndTexts[i]);
				CRC32 crc = new CRC32();
				crc.update(data);
				// STORED entries must carry size and CRC before they are written, or
				// ZipOutputStream rejects them.
				e.setMethod(ZipEntry.STORED);
				e.setSize(data.length);
				e.setCrc(crc.getValue());
				z.putNextEntry(e);
				z.write(data);
				z.closeEntry();
			}
		}
	}

	private static String read(String path) throws Exception {
		// CopyFileToCacheFolder returns the copy's path as a String.
		return Files.readString(new File(path).toPath());
	}

	@Test
	public void copyFileToCacheFolderFromTheObbAndItsPatch() throws Exception {
		zip(new File(obbDir, "main.1.com.calranor.smurfs.obb"), "a.txt", "main a", "b.txt", "main b");
		zip(new File(obbDir, "patch.7.com.calranor.smurfs.obb"), "a.txt", "patch a");
		a.initObb();
		// a.txt is in both archives and the patch's copy wins; b.txt exists only in the main file,
		// so it comes from there under another cache name.
		assertEquals("patch a", read(a.CopyFileToCacheFolder("a.txt", "a.txt")));
		assertEquals("main b", read(a.CopyFileToCacheFolder("b.txt", "b.bin")));
		// An entry in neither archive gives null.
		assertNull(a.CopyFileToCacheFolder("c.txt", "c.txt"));
	}

	@Test
	@Config(qualifiers = "mcc311")
	public void sdObbModeReadsTheSparkFolder() throws Exception {
		// The mcc311 resources pick sd-obb mode and a 4096 obb size.
		assertEquals(SparkActivity.FS_SD_OBB, a.getAndroidVersion());
		assertEquals(4096, a.getObbFileSize());
		// In this mode the archive is main.obb under the Spark2 folder, and entries may have
		// folders in their names.
		zip(new File(SparkActivity.SDCARD_PATH + "/Spark2/com.calranor.smurfs/main.obb"), "d/x.txt", "sd obb x");
		assertEquals("sd obb x", read(a.CopyFileToCacheFolder("d/x.txt", "x.txt")));
	}

	@Test
	@Config(qualifiers = "mcc312")
	public void sdModeNeedsNoPermissionAndCopiesFromAPath() throws Exception {
		assertEquals(SparkActivity.FS_SD, a.getAndroidVersion());
		// This mode returns true at once, and no dialog is shown.
		assertTrue(a.handleStoragePermission());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		File source = new File(SparkActivity.SDCARD_PATH, "level.dat");
		Files.writeString(source.toPath(), "sd data");
		// Here the first argument is a file path, not an archive entry; a missing file gives null.
		assertEquals("sd data", read(a.CopyFileToCacheFolder(source.getPath(), "level.dat")));
		assertNull(a.CopyFileToCacheFolder(SparkActivity.SDCARD_PATH + "/none.dat", "none.dat"));
	}
}
