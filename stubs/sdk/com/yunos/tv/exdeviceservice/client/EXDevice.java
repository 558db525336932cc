/*
 * Stand-in for a YunOS TV game pad (not served here; a device): it takes a vibration request and
 * does nothing with it, as there is no pad to shake.
 */
package com.yunos.tv.exdeviceservice.client;

public class EXDevice {
	public void setVibrate(int motor, int strength, int durationMs) {
	}
}
