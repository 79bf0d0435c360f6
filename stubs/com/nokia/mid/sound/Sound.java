/*
 * Stand-in for the Nokia UI API on MicroEmulator: no registry serves it.
 * The speaker is a device that is not here: play says on standard output what would sound,
 * and the tone counts as playing for as long as it would sound, 100 ms for each byte times
 * the loop count, or until stop. After that getState reports it stopped, as a phone's does.
 */
package com.nokia.mid.sound;

public class Sound {

	public static final int FORMAT_TONE = 1;
	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;

	private final byte[] data;
	private long endTime;

	public Sound(byte[] data, int type) {
		this.data = data;
	}

	public int getState() {
		return System.currentTimeMillis() < endTime ? SOUND_PLAYING : SOUND_STOPPED;
	}

	public void play(int loop) {
		endTime = System.currentTimeMillis() + 100L * data.length * loop;
		System.out.println("Sound: a tone of " + data.length + " bytes plays " + loop + " times");
	}

	public void stop() {
		endTime = 0;
	}
}
