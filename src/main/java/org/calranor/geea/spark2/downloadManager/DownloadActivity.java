package org.calranor.geea.spark2.downloadManager;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.vending.expansion.downloader.DownloaderService;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.calranor.geea.spark2.Log;

/**
 * Started by SparkActivity.downloadOBB for a result when expansion files are missing. It asks
 * Google Play's expansion-file download service for them, sets ResultCode (RESULT_OK only when
 * every file of xAPKS is there with its size), sets the activity result and finishes.
 */
public class DownloadActivity extends Activity implements IDownloaderClient {
	// result read by SparkActivity.onActivityResult
	public static int ResultCode = 0;

	// expansion files expected by the game, filled by SparkActivity.initObb
	public static XAPKFile[] xAPKS = new XAPKFile[0];

	public static class XAPKFile {
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		public XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (expansionFilesDelivered())
			finishWith(RESULT_OK);
		else
			DownloaderService.startDownload(this, this);
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		if (newState == STATE_COMPLETED) {
			finishWith(expansionFilesDelivered() ? RESULT_OK : RESULT_CANCELED);
		} else {
			Log.e("Spark2", "Expansion files download failed, state " + newState);
			finishWith(RESULT_CANCELED);
		}
	}

	private boolean expansionFilesDelivered() {
		for (XAPKFile xf : xAPKS) {
			String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);
			if (!Helpers.doesFileExist(this, fileName, xf.mFileSize, false))
				return false;
		}
		return true;
	}

	private void finishWith(int resultCode) {
		ResultCode = resultCode;
		setResult(resultCode);
		finish();
	}
}
