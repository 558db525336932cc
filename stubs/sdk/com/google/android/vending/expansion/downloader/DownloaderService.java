/*
 * Stand-in for Google Play's expansion-file download service. Before it downloads anything, that
 * service asks Google Play's licence server whether this install may have the files; no licence
 * server can be reached here, so this stand-in always refuses, as a licence server that says no:
 * the client is told STATE_FAILED_UNLICENSED and nothing is downloaded.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

public class DownloaderService {
	public static void startDownload(Context context, IDownloaderClient client) {
		client.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
	}
}
