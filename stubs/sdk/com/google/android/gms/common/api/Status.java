/*
 * Stand-in for Google Play services' common.api.Status (not served here): the status code of a
 * Google Play services call, 0 meaning success.
 */
package com.google.android.gms.common.api;

public class Status {
	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	/** 0, and negative codes (answers from a cache), are successes. */
	public boolean isSuccess() {
		return mStatusCode <= 0;
	}

	/** 16 is the code of a cancelled call. */
	public boolean isCanceled() {
		return mStatusCode == 16;
	}

	/** 14 is the code of an interrupted call. */
	public boolean isInterrupted() {
		return mStatusCode == 14;
	}
}
