/*
 * Stand-in for the Nokia UI API on MicroEmulator: no registry serves it.
 * A canvas that fills the whole screen, so the soft keys reach keyPressed as -6 and -7.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
		// This runs inside the MIDlet's constructor, on the thread that knows the MIDlet.
		// MicroEmulator records its current MIDlet only after that constructor returns, and
		// finds Image.createImage's files through it; recording it now lets the loader thread
		// that the canvas starts find them.
		MIDletBridge.setCurrentMIDlet(MIDletBridge.getCurrentMIDlet());
	}
}
