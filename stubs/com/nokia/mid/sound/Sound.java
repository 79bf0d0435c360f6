/*
 * Stand-in for the Nokia UI API on MicroEmulator: no registry serves it.
 * The speaker is a device that is not here: a sound is marked as playing from play until
 * stop, and play says on standard output what would sound.
 */
package com.nokia.mid.sound;

public class Sound {

	public static final int FORMAT_TONE = 1;
	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;

	private final byte[] data;
	private int state = SOUND_STOPPED;

	public Sound(byte[] data, int type) {
		this.data = data;
	}

	public int getState() {
		return state;
	}

	public void play(int loop) {
		state = SOUND_PLAYING;
		System.out.println("Sound: a tone of " + data.length + " bytes plays " + loop + " times");
	}

	public void stop() {
		state = SOUND_STOPPED;
	}
}
