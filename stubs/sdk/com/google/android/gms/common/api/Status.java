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
}
