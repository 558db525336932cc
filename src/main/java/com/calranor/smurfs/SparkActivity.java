package com.calranor.smurfs;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.calranor.geea.spark2.Log;
import org.calranor.geea.spark2.SignalManager;
import org.calranor.geea.spark2.downloadManager.DownloadActivity;

public class SparkActivity extends NativeActivity implements
		ActivityCompat.OnRequestPermissionsResultCallback {
	// constant for obb download activity request
	public static final int OBB_REQUEST = 10;
	public static final int SETTINGS_REQUEST = 20;
	public boolean mHasToWaitCrashHandlerInitialisation = true;

	// retrieve package name
	public static String PACKAGE_NAME = null; // retrieve package name

	// retrieve SDCARD path
	public static String SDCARD_PATH = null; // retrieve SDCARD path
	// store the current activity
	public static SparkActivity thiz = null;
	// store the uri to get the Url from intent
	public static Uri startupUri = null;
	// is Startup appOpen Uri available
	public static boolean appOpenUriUpdated = false;

	// Variables used to define the storage permission dialogs.
	// During the first call, we ask the user whether it agrees with the
	// storage permission.
	private static boolean msHasToWaitStoragePermissionDialog = true;
	private static boolean msStoragePermissionUnderstood = false;

	/**
	 * Request code for the storage prompt; set to -1 once permission is granted.
	 */
	private static int msStoragePermissionRequestCode = 42;
	public static boolean msHasToWaitStoragePermissionResult = true;
	public static boolean msStoragePermissionGranted = false;
	private SplashScreen mSplash;
	private Timer mTimer;

	// Android Version, storage container
	public static final int FS_APK = 0;
	public static final int FS_OBB = 1;
	public static final int FS_SD_OBB = 2;
	public static final int FS_SD = 3;

	// result code from Download activity
	public int returnCode = -1;

	// obb count
	public int mObbCount = 0;

	// ref to zip container
	private ZipResourceFile mZRF = null;

	// way to detect if download activty was active or not
	public int obb_download = 0;

	static {
		// Loaded when the class initializes, before any instance exists, so native methods are
		// linked before onCreate.
		System.loadLibrary("SparkApp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// retrieve package name
		PACKAGE_NAME = getApplicationContext().getPackageName(); // retrieve
																	// package
																	// name

		// retrieve SDCARD path
		SDCARD_PATH = Environment.getExternalStorageDirectory().getPath(); // retrieve
																			// SDCARD
																			// path

		thiz = this;
		// The static fields are set before super.onCreate, which starts the native side, so they
		// are already available to it.
		super.onCreate(savedInstanceState);

		// get the data from intent
		if (getIntent().getData() != null) {
			startupUri = getIntent().getData();
			appOpenUriUpdated = true;
		}

		try {
			synchronized (this) {
				int count = 0;
				// Waits at most four times 100 ms, about 0.4 s, for crashHandlerInitialized() to
				// clear the flag on this same monitor. The loop stops early once the flag is
				// cleared.
				while (mHasToWaitCrashHandlerInitialisation && ++count <= 4) {
					wait(100);
				}
			}
		} catch (InterruptedException e) {
			Log.e("Spark2", "Java main thread interupted while waiting.");
		}

		// If the handler did not report in time, native crash registration is skipped for this
		// run.
		if (!mHasToWaitCrashHandlerInitialisation)
			new org.calranor.geea.spark2.NativeCrashHandler()
					.registerForNativeCrash();

		// We schedule a timer to hide the system bars every 0.5s.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mTimer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Before API 19 only low-profile mode is available; from 19, sticky
							// immersive mode hides both bars.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
									&& Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
								getWindow()
										.getDecorView()
										.setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_LOW_PROFILE);
							else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
								getWindow()
										.getDecorView()
										.setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
														| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
														| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
														| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
														| View.SYSTEM_UI_FLAG_FULLSCREEN);
						}
					});
				}
			};
			// The first run is immediate, then one every 500 ms, so bars that reappear are hidden
			// again.
			mTimer.scheduleAtFixedRate(task, 0, 500);
		}

		// We set the window format to transparent
		getWindow().setFormat(PixelFormat.TRANSPARENT);

		// Forward events to signal manager
		SignalManager.getInstance().onCreate(savedInstanceState);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// get the data from intent
		if (intent.getData() != null) {
			startupUri = intent.getData();
			appOpenUriUpdated = true;
		}
	}

	public void showSplashScreen() {
		runOnUiThread(new Runnable() {
			public void run() {
				mSplash = new SplashScreen(thiz);
				addContentView(mSplash, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
	}

	public void hideSplashScreen() {
		runOnUiThread(new Runnable() {
			public void run() {
				// getParent() is null once the view is removed, so hiding twice removes it only
				// once.
				ViewGroup vg = (ViewGroup) mSplash.getParent();
				if (vg != null)
					vg.removeView(mSplash);
			}
		});
	}

	public synchronized void crashHandlerInitialized() {
		mHasToWaitCrashHandlerInitialisation = false;
		notifyAll();
	}

	/**
	 * Blocks the calling thread in wait() while the dialogs run on the UI thread. It must
	 * therefore be called off the UI thread, or no button click can ever release it. Returns false
	 * when the user backs out or picks exit. Returns true once permission is granted, or when the
	 * mode or API level needs no runtime storage permission.
	 */
	public boolean handleStoragePermission() {
		// We check if we are running on marshmallow, which is the first version
		// to require storage permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& (getAndroidVersion() == FS_OBB || getAndroidVersion() == FS_SD_OBB)) {
			// We check if storage permission is granted.
			if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// If not, we display the dialog...
				displayStoragePermissionDialog();
				// and wait for the dialog result.
				if (waitForStoragePermissionDialog()) {
					// Loops until granted. After each refusal it either shows the retry dialog and
					// asks again, or, when the system will no longer show the prompt, sends the
					// user to the app settings. It then waits for the SETTINGS_REQUEST result,
					// which onActivityResult handles.
					boolean hasPermission = false;
					// While we don't have the result and the user doesn't want
					// to exit the app...
					while (!hasPermission) {
						// we ask for storage permission...
						requestStoragePermission();
						// wait for the result...
						hasPermission = waitForStoragePermission();
						// and if the result is negative.
						if (!hasPermission) {
							// We check if we should check why we have refused
							// us the storage permission.
							if (shouldShowRequestStoragePermissionRationale()) {
								// If so, we display this result...
								displayStoragePermissionRetryDialog();
								// and wait for the dialog result.
								if (!waitForStoragePermissionDialog())
									return false;
							} else {
								// If not, we display the dialog that says we
								// have to go to the Settings to change
								// permissions....
								displayStoragePermissionSettingsDialog();
								// and wait for the dialog result.
								if (!waitForStoragePermissionDialog())
									return false;
								// In that case, after the user understood, we
								// open the Settings screen.
								startActivityForResult(
										new Intent(
												Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
												Uri.parse("package:"
														+ PACKAGE_NAME)),
										SETTINGS_REQUEST);
								// After the user permission choice, we have to
								// check if the permission is ok.
								hasPermission = waitForStoragePermission();
							}
						}
					}
					// The use doesn't need to re-request the storage
					// permission.
					msStoragePermissionRequestCode = -1;
					// With the code at -1, later permission results no longer match it and are
					// passed on to Permission.onRequestPermissionsResult.
					return true;
				}
				return false;
			}
		}

		// Also reached when no request was needed, so file logging still starts and any waiter is
		// released.
		onStoragePermissionGranted();
		return true;
	}

	private void displayStoragePermissionDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				// The back key counts as a refusal, so the waiting thread is still released.
				AlertDialog alertDialog = new AlertDialog(thiz) {
					@Override
					public void onBackPressed() {
						thiz.onStoragePermissionDialogUnderstood(false);
						cancel();
					}
				};
				alertDialog.setIcon(R.drawable.icon);
				alertDialog.setTitle(R.string.app_name);
				alertDialog
						.setMessage(getString(R.string.pre_storage_permission_dialog_message));
				alertDialog
						.setButton(
								AlertDialog.BUTTON_POSITIVE,
								getString(R.string.pre_storage_permission_dialog_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										thiz.onStoragePermissionDialogUnderstood(true);
										dialog.cancel();
									}
								});
				// Touching outside cannot dismiss the dialog, so the waiting thread always gets an
				// answer from a button or the back key.
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			}
		});
	}

	private void displayStoragePermissionRetryDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog alertDialog = new AlertDialog(thiz) {
					@Override
					public void onBackPressed() {
						thiz.onStoragePermissionDialogUnderstood(false);
						cancel();
					}
				};
				alertDialog.setIcon(R.drawable.icon);
				alertDialog.setTitle(R.string.app_name);
				alertDialog
						.setMessage(getString(R.string.storage_permission_refused_dialog_message));
				alertDialog
						.setButton(
								AlertDialog.BUTTON_POSITIVE,
								getString(R.string.storage_permission_retry),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										thiz.onStoragePermissionDialogUnderstood(true);
										dialog.cancel();
									}
								});
				alertDialog
						.setButton(
								AlertDialog.BUTTON_NEGATIVE,
								getString(R.string.storage_permission_exit),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										thiz.onStoragePermissionDialogUnderstood(false);
										dialog.cancel();
									}
								});
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			}
		});
	}

	private void displayStoragePermissionSettingsDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog alertDialog = new AlertDialog(thiz) {
					@Override
					public void onBackPressed() {
						thiz.onStoragePermissionDialogUnderstood(false);
						cancel();
					}
				};
				alertDialog.setIcon(R.drawable.icon);
				alertDialog.setTitle(R.string.app_name);
				alertDialog
						.setMessage(getString(R.string.storage_permission_settings_dialog_message));
				alertDialog
						.setButton(
								AlertDialog.BUTTON_POSITIVE,
								getString(R.string.storage_permission_settings),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										thiz.onStoragePermissionDialogUnderstood(true);
										dialog.cancel();
									}
								});
				alertDialog
						.setButton(
								AlertDialog.BUTTON_NEGATIVE,
								getString(R.string.storage_permission_exit),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										thiz.onStoragePermissionDialogUnderstood(false);
										dialog.cancel();
									}
								});
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			}
		});
	}

	/**
	 * Waits only if the answer has not arrived yet, so an answer given before this call is not
	 * lost. The flag is reset afterwards so the next dialog blocks again.
	 */
	private boolean waitForStoragePermissionDialog() {
		synchronized (this) {
			try {
				synchronized (this) {
					if (msHasToWaitStoragePermissionDialog)
						wait();
				}
			} catch (InterruptedException e) {
				Log.e("Spark2",
						"Java thread interupted while waiting for storage permission dialog.");
			}

			msHasToWaitStoragePermissionDialog = true;
			return msStoragePermissionUnderstood;
		}
	}

	/**
	 * Called from the dialog buttons on the UI thread. It synchronizes on the activity, the same
	 * monitor the waits use.
	 */
	public synchronized void onStoragePermissionDialogUnderstood(
			boolean hasBeenUnderstood) {
		msHasToWaitStoragePermissionDialog = false;
		msStoragePermissionUnderstood = hasBeenUnderstood;
		notifyAll();
	}

	private boolean waitForStoragePermission() {
		synchronized (this) {
			try {
				synchronized (this) {
					if (msHasToWaitStoragePermissionResult)
						wait();
				}
			} catch (InterruptedException e) {
				Log.e("Spark2",
						"Java thread interupted while waiting for storage permission result.");
			}

			// Reset so the next permission request waits for its own result.
			msHasToWaitStoragePermissionResult = true;
			return msStoragePermissionGranted;
		}
	}

	// wait for download activity result
	public boolean waitForDownloadActivityResult() {
		synchronized (this) {
			try {
				synchronized (this) {
					// -1 means no result yet; onActivityResult sets 1 for success and 0 otherwise.
					if (returnCode == -1)
						wait(); // realease mutex
				}
			} catch (InterruptedException e) {
				Log.e("Spark2",
						"Java main thread interupted while waiting download activity finished.");
			}
			if (returnCode != 1)
				return false;
			else
				return true; // we got value so return true
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null)
			mTimer.cancel();

		// Forward events to signal manager
		SignalManager.getInstance().onDestroy();
	}

	@Override
	protected void onPause() {
		// Stays 1 from onPause until the next onResume. onActivityResult reads it to tell whether
		// the activity is still paused.
		obb_download = 1; // test for download activity check
		super.onPause();

		// Forward events to signal manager
		SignalManager.getInstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Forward events to signal manager
		SignalManager.getInstance().onResume();
		obb_download = 0;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Forward events to signal manager
		SignalManager.getInstance().onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Forward events to signal manager
		SignalManager.getInstance().onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Forward events to signal manager
		SignalManager.getInstance().onStart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Forward events to signal manager
		SignalManager.getInstance().onWindowFocusChanged(hasFocus);
	}

	/**
	 * Also called directly by downloadOBB with a null Intent, so the super call and SignalManager
	 * see that call too.
	 */
	@Override
	/** result from obb download activity */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// download activity result
		if (requestCode == OBB_REQUEST) {
			// -1 equals Activity.RESULT_OK. downloadOBB also sets it when the files are already
			// present.
			if (DownloadActivity.ResultCode == -1) {
				returnCode = 1;
				synchronized (this) {
					notifyAll();
				}
			} else {
				returnCode = 0;
				synchronized (this) {
					notifyAll();
				}
			}

			// check if onPause was called before onActivityResult
			// ( abnormal behaviour )
			// call onPause function for safe app termination
			if (obb_download == 1)
				onPause();

			// Cleared so a stale success is not read on the next request.
			DownloadActivity.ResultCode = 0;
		} else if (requestCode == SETTINGS_REQUEST) {
			if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
				onStoragePermissionGranted();
			else
				onStoragePermissionDenied();
		}

		super.onActivityResult(requestCode, resultCode, data);

		// Forward events to signal manager
		SignalManager.getInstance()
				.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Storage results are consumed here only in the OBB modes and only for the current request
		// code. Everything else goes to the shared permission handler.
		if ((getAndroidVersion() == FS_OBB || getAndroidVersion() == FS_SD_OBB)
				&& msStoragePermissionRequestCode == requestCode) {
			// An empty result means the request was interrupted. It is treated as not granted but
			// still wakes the waiter.
			if (grantResults.length == 0) {
				onStoragePermissionCanceled();
				return;
			}

			// Any single denial fails the whole request.
			for (int result : grantResults) {
				if (result == PackageManager.PERMISSION_DENIED) {
					onStoragePermissionDenied();
					return;
				}
			}

			onStoragePermissionGranted();
			return;
		}

		org.calranor.geea.spark2.Permission.onRequestPermissionsResult(
				requestCode, permissions, grantResults);
	}

	private boolean hasPermission(String permissionName) {
		return ContextCompat.checkSelfPermission(this, permissionName) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Starts file logging to SDCARD_PATH before releasing the waiter.
	 */
	private synchronized void onStoragePermissionGranted() {
		// We Can initialize our FileLoger Now as we have Permissions

		Log.SaveLogToFile(SDCARD_PATH);

		msStoragePermissionGranted = true;
		msHasToWaitStoragePermissionResult = false;

		notifyAll();
	}

	private synchronized void onStoragePermissionDenied() {
		msStoragePermissionGranted = false;
		msHasToWaitStoragePermissionResult = false;

		notifyAll();
	}

	private synchronized void onStoragePermissionCanceled() {
		msStoragePermissionGranted = false;
		msHasToWaitStoragePermissionResult = false;

		notifyAll();
	}

	private void requestStoragePermission() {
		ActivityCompat.requestPermissions(this,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				msStoragePermissionRequestCode);
	}

	private boolean shouldShowRequestStoragePermissionRationale() {
		return ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public String[] SplitStringUsingTokenizer(String subject, String delimiters)
			// split string using tokenizer
	{
		StringTokenizer strTkn = new StringTokenizer(subject, delimiters);
		// The string length is an upper bound on the token count. StringTokenizer skips empty
		// tokens, so "12||0" gives two entries, not three.
		ArrayList<String> arrLis = new ArrayList<String>(subject.length());
		while (strTkn.hasMoreTokens())
			arrLis.add(strTkn.nextToken());
		return arrLis.toArray(new String[0]);
	}

	// add Obb to xApk list
	public void addObbToList(int position, String obbType,
			String obbCodeVersion, String obbFileSize) {
		// Only the exact lowercase "main" marks a main file; any other type is a patch.
		// Non-numeric version or size text throws NumberFormatException.
		DownloadActivity.xAPKS[position] = new DownloadActivity.XAPKFile(
				(obbType.compareTo("main") == 0) ? true : false, // obb type
				Integer.parseInt(obbCodeVersion), // obb version
				Long.parseLong(obbFileSize)); // obb size
	}

	// retrieve obb file info from string resources
	public void initObb() {
		// get string that corresponds to obb code version
		String obbCodeVersion = getString(R.string.obb_code_version);

		// get string that corresponds to obb type
		// ( main or patch )
		String obbType = getString(R.string.obb_type);

		// get string that corresponds to obb file size
		String obbFileSize = getString(R.string.obb_file_size);

		// build corresponding array for each type of info
		String obbCodeVersionTokens[] = SplitStringUsingTokenizer(
				obbCodeVersion, "|");

		// build corresponding array for each type of info
		String obbTypeTokens[] = SplitStringUsingTokenizer(obbType, "|");

		// build corresponding array for each type of info
		String obbFileSizeTokens[] = SplitStringUsingTokenizer(obbFileSize, "|");

		// retrieve obb count from obbCodeVersionTokens ( we will based our self
		// to this array for all XApkFile parameters )
		mObbCount = obbCodeVersionTokens.length;

		// initialize Obb file parameters
		DownloadActivity.xAPKS = new DownloadActivity.XAPKFile[mObbCount];

		// Build Obb list
		for (int i = 0; i < mObbCount; i++) {
			// if version code is 0 then we will retrive it from package info
			if (Integer.valueOf(obbCodeVersionTokens[i]) == 0) {
				int versionCode;
				try {
					versionCode = getPackageManager().getPackageInfo(
							getPackageName(), 0).versionCode;
					// Add xApkFile into list
					addObbToList(i, obbTypeTokens[i],
							String.valueOf(versionCode), obbFileSizeTokens[i]);
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			// otherwise we use the configured version code
			else {
				// Add xApkFile into list
				addObbToList(i, obbTypeTokens[i], obbCodeVersionTokens[i],
						obbFileSizeTokens[i]);
			}
		}
	}

	// check if obb file exist and compare his size with obbInfo related
	// parameters
	public boolean checkIfObbExist() {
		for (int i = 0; i < mObbCount; i++) {
			File f = new File(
					SDCARD_PATH
							+ "/Android/obb/"
							+ PACKAGE_NAME
							+ "/"
							+ Helpers.getExpansionAPKFileName(this,
									DownloadActivity.xAPKS[i].mIsMain,
									DownloadActivity.xAPKS[i].mFileVersion));
			// File.length() returns 0 for a missing file, so a missing OBB fails the check unless
			// its declared size is 0.
			if (f.length() != DownloadActivity.xAPKS[i].mFileSize) {
				return false;
			}
		}
		return true;
	}

	public boolean downloadOBB() {
		// load base information about the obb file
		initObb();

		boolean res = true;

		if (checkIfObbExist()) {
			// Reports a finished download without launching DownloadActivity: ResultCode -1 makes
			// the following onActivityResult call set returnCode to 1.
			DownloadActivity.ResultCode = -1;
			// make explicit call
			onActivityResult(OBB_REQUEST, -1, null);
		} else {
			// Clean obb directory
			File obbDir = new File(SDCARD_PATH + "/Android/obb/" + PACKAGE_NAME);
			// Removes every entry in the OBB folder that is not an expected file name with the
			// expected size, before the download starts.
			if (obbDir.exists() && obbDir.isDirectory()) {
				for (File child : obbDir.listFiles()) {
					boolean obbCurrent = false;
					for (int i = 0; i < mObbCount; i++) {
						String expectedObbName = Helpers
								.getExpansionAPKFileName(this,
										DownloadActivity.xAPKS[i].mIsMain,
										DownloadActivity.xAPKS[i].mFileVersion);
						if (expectedObbName.compareTo(child.getName()) == 0) {
							File f = new File(SDCARD_PATH + "/Android/obb/"
									+ PACKAGE_NAME + "/" + expectedObbName);
							if (f.length() == DownloadActivity.xAPKS[i].mFileSize)
								obbCurrent = true;
						}
					}
					if (obbCurrent == false)
						deleteFileDirectory(child);
				}
			}

			// Start download activity
			Intent i = new Intent(this, org.calranor.geea.spark2.downloadManager.DownloadActivity.class);
			startActivityForResult(i, OBB_REQUEST); // call download activity
													// form result
			// wait for the downloadActivity result
			res = waitForDownloadActivityResult();
		}
		return res;
	}

	/**
	 * Reads R.string.android_version case-insensitively; any unknown value falls back to FS_APK.
	 */
	public int getAndroidVersion() {
		String mode = this.getString(R.string.android_version);
		if (mode.equalsIgnoreCase("obb"))
			return FS_OBB;
		else if (mode.equalsIgnoreCase("sd-obb"))
			return FS_SD_OBB;
		else if (mode.equalsIgnoreCase("sd"))
			return FS_SD;
		else
			return FS_APK; // default is always in apk
	}

	// get the open GLES version
	public int getGlEsVersion() {
		ActivityManager activityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configurationInfo = activityManager
				.getDeviceConfigurationInfo();

		// reqGlEsVersion packs the major version in the high 16 bits and the minor in the low 16,
		// so 0x00030001 means 3.1.
		return configurationInfo.reqGlEsVersion;

	}

	public String getNativeLibraryDirectory() {
		return getApplicationInfo().nativeLibraryDir;
	}

	public String[] getObbPathList() {
		String[] obbPaths = new String[mObbCount];
		for (int i = 0; i < mObbCount; i++) {
			String obbPath = SDCARD_PATH
					+ "/Android/obb/"
					+ PACKAGE_NAME
					+ "/"
					+ Helpers.getExpansionAPKFileName(this,
							DownloadActivity.xAPKS[i].mIsMain,
							DownloadActivity.xAPKS[i].mFileVersion);
			obbPaths[i] = obbPath;
		}
		return obbPaths;
	}

	public long getObbFileSize() {
		// Parses the whole resource as one number, so this only works when obb_file_size holds a
		// single size without "|".
		return Long.parseLong(this.getString(R.string.obb_file_size));
	}

	/**
	 * Returns a Surface.ROTATION_* value from 0 to 3, for 0, 90, 180 and 270 degrees.
	 */
	public int getWindowRotation() {
		return getWindow().getWindowManager().getDefaultDisplay().getRotation();
	}

	public String GetDataFolder() {
		PackageInfo packageInfo = null;
		String path = null;

		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(),
					0);

			ApplicationInfo applicationInfo = packageInfo.applicationInfo;

			path = applicationInfo.dataDir;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return path;
	}

	public String GetExternalFilesDir() {
		return getExternalFilesDir(null).getPath();
	}

	/**
	 * Returns {width, height} in pixels.
	 */
	public int[] GetDeviceScreenSize() {
		int x = 0;
		int y = 0;

		DisplayMetrics dm = new DisplayMetrics();

		Display disp = thiz.getWindowManager().getDefaultDisplay();

		// includes window decorations (statusbar bar/menu bar)

		try {

			// getRealMetrics includes the status and navigation bars. When it is missing, the raw
			// width and height getters are tried, and last getMetrics, which excludes decorations.
			// If an invoke throws, the size stays 0 by 0.
			Method mGetRealMetrics = Display.class.getMethod("getRealMetrics",
					new Class[] { DisplayMetrics.class });
			try {
				mGetRealMetrics.invoke(disp, dm);
				x = dm.widthPixels;
				y = dm.heightPixels;

			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			} catch (IllegalAccessException e) {

				e.printStackTrace();
			} catch (InvocationTargetException e) {

				e.printStackTrace();
			}

		} catch (NoSuchMethodException e) {
			// includes window decorations (statusbar bar/menu bar)

			try {

				Method mGetRawH = Display.class
						.getMethod("getRawHeight");

				Method mGetRawW = Display.class
						.getMethod("getRawWidth");

				try {

					x = (Integer) mGetRawW.invoke(disp);

					y = (Integer) mGetRawH.invoke(disp);

				} catch (IllegalArgumentException ex) {

					ex.printStackTrace();

				} catch (IllegalAccessException exx) {

					exx.printStackTrace();

				} catch (InvocationTargetException exxx) {

					exxx.printStackTrace();

				}

			} catch (NoSuchMethodException ee) {

				disp.getMetrics(dm);

				x = dm.widthPixels;

				y = dm.heightPixels;

			}
		}
		return new int[] { x, y };
	}

	public HashMap<String, String> GetPlatformArgsList() {
		HashMap<String, String> platformArgs = new HashMap<String, String>();

		// Every R.string field is looked up by name, so the map keys are the resource names and
		// the values are the current localized strings.
		Field[] fields = R.string.class.getFields();

		for (int i = 0; i < fields.length; i++) {
			int resId = getResources().getIdentifier(fields[i].getName(),
					"string", getPackageName());
			if (resId != 0) {
				String resName = fields[i].getName();
				String resValue = getResources().getString(resId);

				platformArgs.put(resName, resValue);
			}
		}

		return platformArgs;
	}

	/**
	 * Children are deleted first because File.delete() fails on a non-empty directory.
	 */
	public void deleteFileDirectory(File dirOrFile) {
		if (dirOrFile.exists()) {
			if (dirOrFile.isDirectory())
				for (File child : dirOrFile.listFiles())
					deleteFileDirectory(child);
			dirOrFile.delete();
		}
	}

	public String CopyFileToCacheFolder(String filPath, String fileName) {
		if (getAndroidVersion() == FS_APK) {
			AssetManager assetManager = getAssets();
			try {

				InputStream in = assetManager.open(filPath);
				File outputDir = getCacheDir();
				File f = new File(outputDir + "/" + fileName);
				// An existing cached file is returned as is, without comparing size or content.
				if (f.isFile()) {
					in.close();
					return f.getAbsolutePath();
				}

				File outFile = new File(outputDir, fileName);
				OutputStream out = new FileOutputStream(outFile);
				byte[] buffer = new byte[1024];
				int length = 0;

				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
				in.close();
				out.close();

				// Failure to make the copy readable by all is only logged; the path is still
				// returned.
				if (outFile.setReadable(true, false) == false)
					Log.e("Spark2",
							"Couldn't set the file rights to readable for all, on file "
									+ filPath);

				return outFile.getAbsolutePath();

			} catch (IOException e) {
				Log.e("Spark2", "Failed to copy asset file: " + filPath, e);
			}
		} else if (getAndroidVersion() == FS_OBB
				|| getAndroidVersion() == FS_SD_OBB) {
			InputStream inputStream = null;
			OutputStream outputStream = null;
			File outFile = null;
			try {
				File outputDir = getCacheDir();
				outFile = new File(outputDir, fileName);

				// The container is built once and reused for later calls. In sd-obb mode it is the
				// single main.obb under the Spark2 folder. Otherwise the first xAPKS entry is the
				// base and the rest are added as patches in list order.
				if (mZRF == null) {
					if (getAndroidVersion() == FS_SD_OBB) {
						String obbPath = SDCARD_PATH + "/Spark2/"
								+ PACKAGE_NAME + "/main.obb";
						mZRF = new ZipResourceFile(obbPath);
					} else {
						for (int i = 0; i < mObbCount; i++) {
							// Build the full path to the app's expansion files
							String obbPath = SDCARD_PATH + "/Android/obb/"
									+ PACKAGE_NAME + "/"
									+ Helpers.getExpansionAPKFileName(this,
											DownloadActivity.xAPKS[i].mIsMain,
											DownloadActivity.xAPKS[i].mFileVersion);

							// Concatenate obb container
							if (mZRF == null)
								mZRF = new ZipResourceFile(obbPath);
							else
								mZRF.addPatchFile(obbPath);
						}
					}
				}

				AssetFileDescriptor assetFD = mZRF
						.getAssetFileDescriptor(filPath);

				// if asset is not found into apklist
				if (assetFD == null) {
					Log.w("Spark2",
							"Try to cache an unexisting file: " + filPath);
					// Returns null when no container holds the path.
					return null;
				}

				// here we test if file is already extracted on target platform
				long declaredLength = assetFD.getDeclaredLength();
				assetFD.close();
				if (declaredLength != outFile.length()) {
					inputStream = mZRF.getInputStream(filPath);
					outputStream = new FileOutputStream(outFile);

					byte[] buffer = new byte[8192];
					int outCount = -1;
					while ((outCount = (inputStream.read(buffer))) != -1) {
						outputStream.write(buffer, 0, outCount);
					}
				}

			} catch (IOException e) {
				Log.e("Spark2", "Failed to copy asset file: " + filPath, e);
				return null;
			} finally {
				try {
					if (inputStream != null)
						inputStream.close();

				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					if (outputStream != null) {
						// Flushed before close so buffered bytes reach the file.
						outputStream.flush();
						outputStream.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Runs after the finally block, once the copy succeeded.
			if (outFile.setReadable(true, false) == false)
				Log.e("Spark2",
						"Couldn't set the file rights to readable for all, on file "
								+ filPath);

			return outFile.getAbsolutePath();
		} else if (getAndroidVersion() == FS_SD) {

			// use FileInputStream since it is an absolute path.
			try {
				// In sd mode filPath is an absolute file path, not an asset name.
				InputStream in = new FileInputStream(filPath);
				File outputDir = getCacheDir();
				File f = new File(outputDir + "/" + fileName);

				if (f.isFile()) {
					in.close();
					return f.getAbsolutePath();
				}

				File outFile = new File(outputDir, fileName);
				OutputStream out = new FileOutputStream(outFile);
				byte[] buffer = new byte[1024];
				int length = 0;

				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}

				in.close();
				out.close();

				if (outFile.setReadable(true, false) == false) {
					Log.e("Spark2",
							"Couldn't set the file rights to readable for all, on file "
									+ filPath);
				}

				return outFile.getAbsolutePath();

			} catch (IOException e) {
				Log.e("Spark2", "Failed to copy asset file: " + filPath, e);
			}
		}

		return null;
	}

	/**
	 * Draws the launch image on its own thread. setZOrderOnTop places this surface above the
	 * native window.
	 */
	private class SplashScreen extends SurfaceView implements Runnable {
		private SurfaceHolder mHolder;
		private Thread mThread = null;
		private Bitmap mImage = null;
		private Matrix mTransformMatrix = new Matrix();
		private volatile boolean mRunning = true;

		public SplashScreen(Context context) {
			super(context);
			init();
		}

		public void init() {
			setZOrderOnTop(true);

			mThread = new Thread(this);

			mHolder = getHolder();
			final SplashScreen screen = this;

			mHolder.addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					// Stops and joins the draw thread before the surface is torn down, so no
					// canvas is locked on a destroyed surface.
					mSplash.finish();
				}

				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					mRunning = true;

					// A Thread can start only once, so a terminated one is replaced when the
					// surface is created again.
					if (mThread.getState() == Thread.State.NEW)
						mThread.start();

					if (mThread.getState() == Thread.State.TERMINATED) {
						mThread = new Thread(screen);
						mThread.start();
					}
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format,
						int width, int height) {

				}
			});

			InputStream inputStream = getResources().openRawResource(
					R.drawable.launch_image);
			Bitmap rawImage = BitmapFactory.decodeStream(inputStream);
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			int[] screenSize = thiz.GetDeviceScreenSize();

			// Scales to fit while keeping the aspect ratio. For example, 1024x768 onto 1920x1080
			// uses min(1.875, 1.40625) = 1.40625, giving 1440x1080.
			mTransformMatrix
					.setRectToRect(
							new RectF(0, 0, rawImage.getWidth(), rawImage
									.getHeight()), new RectF(0, 0, screenSize[0]
									* 1.0f, screenSize[1] * 1.0f),
							Matrix.ScaleToFit.CENTER);

			// The resulting bitmap holds only the scaled size, so centring is done again in
			// onDraw.
			mImage = Bitmap.createBitmap(rawImage, 0, 0, rawImage.getWidth(),
					rawImage.getHeight(), mTransformMatrix, true);
		}

		public void finish() {
			// The thread leaves its loop at the next check of mRunning, and join waits for that.
			mRunning = false;
			try {
				mThread.join();
			} catch (InterruptedException e) {
				Log.e("Spark2",
						"Interruptionn exception while joining with the SplashScreen thread.");
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (canvas != null) {
				int[] screenSize = thiz.GetDeviceScreenSize();

				// Centres the scaled image. For the example above, cx = (1920 - 1440) >> 1 = 240
				// and cy = 0.
				int cx = (screenSize[0] - mImage.getWidth()) >> 1;
				int cy = (screenSize[1] - mImage.getHeight()) >> 1;

				canvas.drawColor(Color.BLACK);
				canvas.drawBitmap(mImage, cx, cy, null);

				invalidate();
			}
		}

		@Override
		public void run() {
			while (mRunning) {
				// Draws only while the surface is valid.
				if (mHolder == null || mHolder.getSurface().isValid()) {
					if (mHolder != null && mHolder.getSurface().isValid()) {
						Canvas c = mHolder.lockCanvas(null);

						if (null != c) {
							this.draw(c);

							mHolder.unlockCanvasAndPost(c);
						}
					}

					try {
						// About 16 ms between frames, roughly 60 per second.
						Thread.sleep(16);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
