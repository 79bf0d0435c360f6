/*
 * Stand-in for the Nokia UI API on MicroEmulator: no registry serves it.
 * The backlight is a device that the emulator does not have, so setting it does nothing.
 */
package com.nokia.mid.ui;

public final class DeviceControl {

	private DeviceControl() {
	}

	public static void setLights(int light, int level) {
	}
}
