/*
 * Stand-in for the Nokia UI API on MicroEmulator: no registry serves it.
 * Image drawing with a manipulation, handed on to MIDP 2.0 by DirectUtils.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

	int FLIP_HORIZONTAL = 1;

	void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
