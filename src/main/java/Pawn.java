/*
 * Tracks one player's pawn, its pixel position, board cell and animation state, and draws it by
 * clipping one frame out of a sprite image. Player 1 draws from characterStrip and player 2 from
 * characterImage; any other player number draws nothing. Each paint call draws the current frame
 * and then advances the walking or jumping counter, so the animation moves on once per repaint.
 * The frame width is a static field shared by all pawns, so each drawing branch sets it again
 * before using it.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public final class Pawn
{
	/**
	 * Top-left pixel position of the drawn sprite in idle and walking states; the jump drawing
	 * offsets x by half the sprite width.
	 */
	int x;
	int y;

	/**
	 * Starts at cell 1; paint checks it to choose between the plain and the mirrored strip while
	 * walking.
	 */
	int cellIndex;
	int targetCell;

	/**
	 * These are plain static ints, not constants; state is compared against them on every paint.
	 */
	static int STATE_IDLE=0;
	static int STATE_MOVING=1;
		static int STATE_JUMP=2;		
	
		int state=0;

		/**
		 * Index of the walking frame, cycled 0 to 5 by paint.
		 */
		int frame;

		/**
		 * This is static, so the width a branch sets for one player applies to every pawn; each
		 * branch assigns it before use.
		 */
		static int frameWidth=13;
		static int frameHeight=16;

        public Pawn(int number, String playerName)
        {
            x = 0;
            y = SnakesCanvas.screenHeight-16;   //bottom row

            cellIndex = 1;

            state = STATE_IDLE;
			// The number picks the sprite image in paint: 1 for characterStrip, 2 for
			// characterImage.
			player = number;
			name = playerName;
	}

		String name;
		public final String getName()
		{
			return name;
		}		

    	final void paint(Graphics graphics)
        {
			// Needed only for the horizontally flipped drawing while walking.
			DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);
			
			if (state==STATE_IDLE){

                if(player == 1) {
                    frameWidth = 13;
                    int sx = x;
                    int sy = y;

                    // Clipping to one frame width shows only the strip's first frame, drawn at the
                    // pawn's own position.
                    graphics.setClip( sx , sy , frameWidth , frameHeight );

                    graphics.drawImage(SnakesCanvas.characterStrip , sx  , sy, Graphics.LEFT|Graphics.TOP);

                    graphics.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
                }
                else if(player == 2) {
                    frameWidth = 12;
                    int sx = x;
                    int sy = y;

                    graphics.setClip( sx , sy , frameWidth , frameHeight );
                    graphics.drawImage(SnakesCanvas.characterImage , sx  , sy, Graphics.LEFT|Graphics.TOP);

                    graphics.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
                }
			}
			else if (state==STATE_MOVING)	{
                if(player == 1) {
                        frameWidth = 13;

                        // Shifting the strip left by frame widths brings the wanted frame under
                        // the clip; for frame 2 the strip starts at x - 26.
                        int sx = x - frame * frameWidth;
                        int sy = y;

                        // The ranges tested below are the cells of Board's odd rows 1, 3, 5 and 7,
                        // whose x grows with the column.
                        graphics.setClip(x , y, frameWidth, frameHeight);

						// rows walked right to left use the mirrored strip
						if(cellIndex >= 1 && cellIndex <= 8 || cellIndex >= 17 && cellIndex <= 24 || cellIndex >= 33 && cellIndex <= 40 || cellIndex >= 49 && cellIndex <= 56)
							graphics.drawImage(SnakesCanvas.characterStrip, sx, sy, Graphics.LEFT | Graphics.TOP);
						else
							dg.drawImage(SnakesCanvas.characterStrip,sx,sy, Graphics.LEFT | Graphics.TOP , DirectGraphics.FLIP_HORIZONTAL );

                        graphics.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
                }
                else if(player == 2) {
                        frameWidth = 12;
                        int sx = x - frame * frameWidth;
                        int sy = y;

                        graphics.setClip(x , y , frameWidth , frameHeight );
						if(cellIndex >= 1 && cellIndex <= 8 || cellIndex >= 17 && cellIndex <= 24 || cellIndex >= 33 && cellIndex <= 40 || cellIndex >= 49 && cellIndex <= 56)
							graphics.drawImage(SnakesCanvas.characterImage, sx, sy, Graphics.LEFT | Graphics.TOP);
						else
							dg.drawImage(SnakesCanvas.characterImage,sx,sy, Graphics.LEFT | Graphics.TOP , DirectGraphics.FLIP_HORIZONTAL );

                        graphics.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
                }

				// Advancing after drawing gives six walking frames, 0 to 5; the largest shift is x
				// - 65 for player 1.
				frame++;
				if (frame>5)
					frame=0;
			}

    // Jump frames 0 and 1 show one strip slice and frames 2 and 3 the next; the two image offsets
    // differ by the frame width, 13 for player 1 and 12 for player 2.
    if (state==STATE_JUMP){
		if (player==1) {
			if (jumpFrame>=0&&jumpFrame<=1) {
				// drawHeight is still 0 on the first jump paint, so that frame is drawn 16 pixels
				// higher; after that prevHeight is 16 and the sprite's top stays at y.
				prevHeight=drawHeight;
				drawWidth=13;
				drawHeight=16;
 				// With width 13 the clip starts at x - 3 and the image at x - 68, so strip columns
 				// 65 to 77 show; the second slice at x - 81 shows from column 78.
 				graphics.setClip(3+(x - drawWidth / 2), y - drawHeight + prevHeight, drawWidth, drawHeight);
				graphics.drawImage(SnakesCanvas.characterStrip , -62+(x - drawWidth / 2), 0+(y - drawHeight + prevHeight), Graphics.LEFT|Graphics.TOP);
				graphics.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
			} else
			if (jumpFrame>=2&&jumpFrame<=3) {
				prevHeight=drawHeight;
				drawWidth=13;
				drawHeight=16;
 				graphics.setClip(3+(x - drawWidth / 2), y - drawHeight + prevHeight, drawWidth, drawHeight);
				graphics.drawImage(SnakesCanvas.characterStrip , -75+(x - drawWidth / 2), 0+(y - drawHeight + prevHeight), Graphics.LEFT|Graphics.TOP);
				graphics.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
			}

				// The reset comes after drawing and before the increment, so after frame 3 the
				// counter restarts at 0.
				if (jumpFrame>=3)
					jumpFrame=-1;

			jumpFrame++;
	
		} 
		else if (player==2) {
			if (jumpFrame>=0&&jumpFrame<=1) {
				prevHeight=drawHeight;
				drawWidth=12;
				drawHeight=16;

 				graphics.setClip(5+(x - drawWidth / 2), y - drawHeight + prevHeight, drawWidth, drawHeight);
				graphics.drawImage(SnakesCanvas.characterImage , -55+(x - drawWidth / 2), 0+(y - drawHeight + prevHeight), Graphics.LEFT|Graphics.TOP);
				graphics.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
			} else
			if (jumpFrame>=2&&jumpFrame<=3) {
				prevHeight=drawHeight;
				drawWidth=12;
				drawHeight=16;

 				graphics.setClip(5+(x - drawWidth / 2), y - drawHeight + prevHeight, drawWidth, drawHeight);
				graphics.drawImage(SnakesCanvas.characterImage , -68+(x - drawWidth / 2), 0+(y - drawHeight + prevHeight), Graphics.LEFT|Graphics.TOP);
				graphics.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
			}

				if (jumpFrame>=3)
					jumpFrame=-1;

			jumpFrame++;
		}
  }		

		}

	/**
	 * Used only by the jump drawing; all start at 0.
	 */
	int prevHeight;
	int drawWidth;
	int drawHeight;
	int jumpFrame;

	int player;

	}
