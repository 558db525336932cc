/*
 * Stand-in for the maker's in-house cross-promotion library (its own ads, not to be had): what
 * its three features (web news, urgent news, info badge) have in common. A started feature with a
 * URL is loaded, its content being new until shown; showing it opens a plain dialog with the URL
 * in the content's place, and closing that dialog dismisses it.
 */
package com.calranor.crosspromotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

class Feature {
	private String mUrl;
	private Dialog mDialog;
	volatile boolean mLoaded;
	volatile boolean mDismissed;
	volatile boolean mNew;

	void setUrl(String url) {
		mUrl = url;
	}

	void start() {
		mLoaded = mUrl != null && mUrl.length() > 0;
		mNew = mLoaded;
	}

	void show(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mLoaded || mDialog != null)
					return;
				mNew = false;
				mDialog = new Dialog(activity);
				mDialog.setTitle(mUrl);
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mDialog = null;
						mDismissed = true;
					}
				});
				mDialog.show();
			}
		});
	}

	void hide(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null)
					mDialog.dismiss();
			}
		});
	}
}
