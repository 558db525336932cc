/*
 * Stand-in for Google Play services' common.api.PendingResult (not served here). The real one waits
 * for the Google Play services app's answer; the stand-in's services answer at once, and the result
 * is handed to the callback on the main thread, later, as the real one does.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
	private final R mResult;

	public PendingResult(R result) {
		mResult = result;
	}

	public void setResultCallback(final ResultCallback<R> callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(mResult));
	}

	public R await() {
		return mResult;
	}
}
