/*
 * Stand-in for YunOS TV's external device service (not served here; a device): the game pads
 * attached to a YunOS TV box, by index. No device is attached unless a test attaches one.
 */
package com.yunos.tv.exdeviceservice.client;

import java.util.HashMap;

public class EXDeviceManager {
	private static final EXDeviceManager sInstance = new EXDeviceManager();
	private static final HashMap<Integer, EXDevice> sDevices = new HashMap<Integer, EXDevice>();

	public static EXDeviceManager getInstance() {
		return sInstance;
	}

	/** Attaches a device at the given index, or detaches it with null. */
	public static void setDevice(int index, EXDevice device) {
		sDevices.put(index, device);
	}

	public EXDevice getDevice(int index) {
		return sDevices.get(index);
	}
}
