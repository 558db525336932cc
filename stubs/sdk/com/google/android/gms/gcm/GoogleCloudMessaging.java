/*
 * Stand-in for Google Cloud Messaging's client (not served here; registering binds to the Google
 * Play services app and Google's push service). register gives a new registration id for the
 * senders; a test may make it fail with an IOException.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static GoogleCloudMessaging sInstance;
	private static volatile String sRegisterError = null;

	/** Test set-up: the error message register fails with; null to succeed. */
	public static void setRegisterError(String error) {
		sRegisterError = error;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null)
			sInstance = new GoogleCloudMessaging();
		return sInstance;
	}

	public String register(String... senderIds) throws IOException {
		if (sRegisterError != null)
			throw new IOException(sRegisterError);
		return String.join(",", senderIds) + ":" + UUID.randomUUID();
	}
}
