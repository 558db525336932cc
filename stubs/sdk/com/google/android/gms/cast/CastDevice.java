/*
 * Stand-in for Google Play services' CastDevice (not served here; casting needs a device): a cast
 * device on the network, with its id and name. A test plugs one in with MediaRouter.plugIn. It
 * travels in a media route's extras, as the routes of cast devices carry it.
 */
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {
	private static final String EXTRA_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";
	private static final String EXTRA_NAME = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_NAME";

	private final String mDeviceId;
	private final String mFriendlyName;

	public CastDevice(String deviceId, String friendlyName) {
		mDeviceId = deviceId;
		mFriendlyName = friendlyName;
	}

	public static CastDevice getFromBundle(Bundle extras) {
		if (extras == null || !extras.containsKey(EXTRA_ID))
			return null;
		return new CastDevice(extras.getString(EXTRA_ID), extras.getString(EXTRA_NAME));
	}

	public void putInBundle(Bundle extras) {
		extras.putString(EXTRA_ID, mDeviceId);
		extras.putString(EXTRA_NAME, mFriendlyName);
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public String getFriendlyName() {
		return mFriendlyName;
	}
}
