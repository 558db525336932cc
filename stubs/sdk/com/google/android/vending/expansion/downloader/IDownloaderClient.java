/*
 * Stand-in for the APK expansion downloader library's client interface: the download states the
 * download service reports to the activity that asked for the files.
 */
package com.google.android.vending.expansion.downloader;

public interface IDownloaderClient {
	public static final int STATE_COMPLETED = 5;
	public static final int STATE_FAILED_UNLICENSED = 15;

	void onDownloadStateChanged(int newState);
}
