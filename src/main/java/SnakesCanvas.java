/*
 * Runs the game's full-screen canvas, where a numeric state field picks both the screen that paint
 * draws and how keyPressed reacts, and key handlers move between states. Construction starts a
 * startup task on its own thread. That task loads the title images, sound, scores and settings
 * while the loading bar is painted, then sets state 1 and starts run, which requests a repaint
 * about every 30 ms forever. paint draws into a back buffer when one exists and hands each state
 * to its own draw method, with the board screen drawing and taking keys during play. keyLocked
 * ties keyPressed to keyReleased, so a key acts once until it is released.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SnakesCanvas extends FullCanvas implements Runnable {

	/** Remaining number of times the synopsis is shown before the main menu. */
	static int pendingLoads = 0;
	/** Startup task that loads the logo and title assets in the background. */
	Runnable startupTask;
	/** Reference to the MIDlet for screen transitions and app control. */
	GameMidlet midlet;
	/** Thread running the repaint loop. */
	Thread thread;
	/** Manages high scores and game settings persistence. */
	ScoreStore scoreStore;
	/** Manages background music and sound effects. */
	SoundManager sound;
	/** Reference to the board screen for game play. */
	BoardScreen board;
	/** Progress of asset loading shown in the loading bar. */
	static byte loadProgress = 0;
	/**  Standard font used throughout the game. */
	public static final Font font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	/** Width of the screen in pixels. */
	static int screenWidth;
	/** Height of the screen in pixels. */
	static int screenHeight;
	/** The Key Locked. **/
	int keyLocked = 0;
	/** The current state of the game application. */
    int state = 0;
	/**
	 * Zero-based help page, reset to 0 whenever help is opened; a page shows linesPerPage lines
	 * starting at pageIndex * linesPerPage.
	 */
	static byte pageIndex = 0;
	/**
	 * True only after leaving a running game with the right soft key or by hiding it. It
	 * selects state 9 over state 2 as the menu to return to.
	 */
	boolean inGame = false;
	/** Sound setting: 0 on, 1 off. */
	static int soundOff = 0;
	/** Selected index in the current menu. */
	byte selected = 0;
	/** Wrapped synopsis text lines. */
	private static String[] synopsisLines;
	/** Back buffer for double buffering to reduce flickering. */
    Image backBuffer;
	/** 1: versus computer, 2: versus another player. */
	int opponentType;
	/**
	 * Name and score for the high-score screen; drawHighScores reads only index 0, matching the
	 * one-element arrays.
	 */
	static String[] highScoreNames=new String[1];
	static int[] highScores = new int[1];
	/** The Credits Strings. **/
	String[] creditLines = {"Snakes N Ladders ", "-The Quiz. V1.1.1","For more information","And feedback Email","support@studio.example",
	"Copyright Studio 2004."};
	/** Help text lines displayed in the tutorial screen. */
	String[] helpLines ={"Snakes n Ladders ","- the quiz is the", "modern version of","the age old classic",
	"game snake and ", "ladders. In this","game, the players","take turn to roll","the dice. If a ",
	"player lands on a","square at the","bottom of a ladder,","he moves up the","rungs to the ",
	"square at the top","of the ladder. If","a player lands on","a square at the","top of a snake, he",
	"would slide down ","to the square at ","the end of the ","snake. While playing,","make sure to get",
	"the perfect roll","which would lead","you to the ladder","where a trivia ","would be asked! ",
	"Answer smartly and","climb on. The game","is also about ","playing single or ","with your opponent.",
	"Move around the ","path and escape the","venomous fangs.The","game also calls for","some luck in the",
	"form of trivia ","questions, which ", "would appear when ","you are on ","snake/ladder. ",
	"Don't relax till u","reach home. You ","never know when ","the reptiles might"," use their fangs.",
	"Controls","","Press key 5 to roll","the dice and ","Key # to identify ","each players. "};
	/** Image of the title screen. */
	static Image titleImage;
	/** Image of the game board background. */
	static Image boardImage;
	/**
	 * Drawn through a 13 by 16 clip on the player-select screen; loadGameImages fills it only
	 * after the title screen is left.
	 */
	static Image characterStrip;
	/**
	 * Second player's figure, drawn through a 12 by 16 clip on the player-select screen for both
	 * the computer and a second player.
	 */
	static Image characterImage;
	static Image diceImage;
	/**
	 * drawCursor shows either the first 11 pixels of this image or the next 11, through an 11 by
	 * 10 clip.
	 */
	static Image cursorImage;
	/**
	 * Loaded in the startup task's initializer before its thread starts, so the splash can draw it
	 * at once; set to null when the title screen is left.
	 */
	static Image logoImage;
	static Image scrollCursorImage;
	/**
	 * Frame counter shared by the title and player-select screens, advanced once per frame inside
	 * their draw methods; both show "Press Joystick" while it is 0 to 19.
	 */
	int blinkTimer;
	byte cursorBlink=0;
	/**
	 * Advanced on every drawCursor call; cursorBlink flips whenever it is a multiple of 5.
	 */
	byte frameCount =0;
	/**
	 * Each unit moves every synopsis line down by 8 pixels.
	 */
	byte synopsisScroll =0;
	/**
	 * With 55 help lines and 7 per page, help has 8 pages, and the last one holds six lines.
	 */
	int linesPerPage =7;

	/**
     * Constructs the menu canvas for the game.
     * <p>
     * Initializes screen dimensions, double buffering (if supported), key codes,
     * and starts a thread to load assets in the background.
     * </p>
     *
     * @param midlet the GameMidlet instance managing the application
     */
	public SnakesCanvas(GameMidlet midlet) {
        super();
        // The board receives this canvas before midlet is assigned.
        board = new BoardScreen(this);
		this.midlet = midlet;
		// Stored in static fields that every draw method uses for layout.
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		/* Query the key codes of the game actions (results are not kept) */
		getKeyCode(Canvas.FIRE);
		getKeyCode(Canvas.LEFT);
		getKeyCode(Canvas.RIGHT);
		getKeyCode(Canvas.UP);
		getKeyCode(Canvas.DOWN);
		// The anonymous task starts itself: its instance initializer loads the logo and starts a
		// thread on the task, so creating it is enough to begin loading.
		startupTask = new Runnable() {

			
			SnakesCanvas canvas;
			Thread thread;
			{
				canvas = SnakesCanvas.this;
				// A missing logo is ignored and logoImage stays null.
				try {
					logoImage = Image.createImage("/logo.png");
				} catch (Exception e) {
				}
				thread = new Thread(this);
				thread.start();
			}

			// Steps run in order, and state becomes 1 only after all of them succeed. An exception
			// stops the sequence and leaves state 0: keys are then ignored and the repaint loop is
			// never started.
			public final void run() {
				try {
					state = 0;
					loadTitleAssets();
					sound = new SoundManager(SnakesCanvas.this.midlet);
					scoreStore = new ScoreStore(canvas);
					scoreStore.loadScores();
					scoreStore.initSettings();
					scoreStore.loadSettings();
					// The TextWrapper instance is not kept.
					new TextWrapper(canvas);
					state = 1;
					// The repaint loop starts only here. While state is 0, repaints come only from
					// loadTitleAssets.
					SnakesCanvas.this.thread = new Thread(canvas);
					SnakesCanvas.this.thread.start();
				} catch (Exception e) {
				}
			}

		};

		// Initialize back buffer when the device reports double buffering
		if (this.isDoubleBuffered()) {
			// A full-screen image that paint draws into before copying it to the screen in one
			// call.
			backBuffer =Image.createImage(screenWidth, screenHeight);
		}

	}

	/**
	 * Never exits. The 30 ms pause between repaint requests sets the pace of the blink and cursor
	 * counters, which the draw methods advance on each frame.
	 */
	public final void run() {
		while (true) {
			repaint();
			try {
				Thread.sleep(30);
			} catch (Exception err) {
			}

		}
	}




	/**
	 * method load intro images from the resource files
	 */
	public final void loadTitleAssets() {
		// Nine increments of loadProgress, each followed by repaint, step the splash bar. The
		// sleeps of 100, 100, 100, 30, 30, 30 and 1000 ms pace it for the eye. Any exception ends
		// the method early with the bar short.
		try {
			loadProgress++;
			repaint();
			titleImage = Image.createImage("/title.png");
			Thread.sleep(100);
			loadProgress++;
			repaint();
			scrollCursorImage = Image.createImage("/scrollcursor.png");
			loadProgress++;
			repaint();
			Thread.sleep(100);
			loadProgress++;
			repaint();
			loadProgress++;
			repaint();
			Thread.sleep(100);
			cursorImage = Image.createImage("/cursor.png");
			loadProgress++;
			repaint();
			Thread.sleep(30);
			loadProgress++;
			repaint();
			Thread.sleep(30);
			loadProgress++;
			repaint();
			Thread.sleep(30);
			loadProgress++;
			repaint();
			Thread.sleep(1000);
		} catch (Exception err) {
		}
	}



	/**
	 * Garbage collection runs before each decode, so each image can use heap freed by the previous
	 * step and by the title images dropped just before the call. The freeMemory results are
	 * discarded. A failure leaves the remaining images null.
	 */
	final void loadGameImages() {
        try {
            System.gc();
            Runtime.getRuntime().freeMemory();
            boardImage = Image.createImage("/board.png");
            System.gc();
            Runtime.getRuntime().freeMemory();
            characterStrip = Image.createImage("/characterstrip.png");
						System.gc();
            Runtime.getRuntime().freeMemory();
            characterImage = Image.createImage("/character2.png");
            System.gc();
            Runtime.getRuntime().freeMemory();
            diceImage = Image.createImage("/dice.png");
        } catch (Exception e) {
        }
    }

    /**
     * Called when the canvas leaves the screen. During play it switches to the in-game menu with
     * inGame set, so the canvas comes back paused in that menu.
     */
    protected final void hideNotify() {
        if (state == 3) {
            inGame = true;
            state = 9;
        }
        repaint();
    }

    protected final void paint(Graphics g) {
		// Keeps the device graphics for the final copy when drawing goes to the back buffer.
		Graphics screen = g;
		/* Draw into the back buffer when one exists */
		if (backBuffer != null) {
		    g = backBuffer.getGraphics();
		}
		g.setFont(font);
		g.setColor(0x00000000);
		// Each frame starts from a black screen, so no screen has to erase the previous one.
		g.fillRect(0, 0, screenWidth, screenHeight);
		// Sets the display backlight to full on every frame.
		DeviceControl.setLights(0, 100);
		// States: 0 loading splash, 1 title, 2 main menu before a game, 3 board, 4 high scores, 5
		// options, 6 help, 7 about, 8 mode choice, 9 in-game menu, 10 player select, 11 win, 15
		// quit confirmation, 66 synopsis. States 2 and 9 share drawMainMenu.
		if (state == 0) {
			//draw load splash screen
            g.setColor(0x00FFFFFF);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0x00000000);
            g.drawImage(logoImage, screenWidth / 2, (screenHeight / 3) + 10, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(0x003C84BE);
            // Eleven outlined cells 10 pixels apart, for i from 0 to 100.
            for (int i = 0; i < 108; i += 10) {
                g.drawRect(12 + i, screenHeight - 23, 7, 4);
            }
			// Fills cells while i < loadProgress * 9 + 10. At progress 3 the limit is 37, which
			// fills the cells at 0, 10, 20 and 30. At progress 0 one cell is filled, and at 9,
			// where loadTitleAssets ends, the limit of 91 fills ten.
			for (int i =0; i< (loadProgress * 9) + 10; i += 10){
                g.fillRect(12 + i, screenHeight - 23, 7, 4);
            }
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.setColor(0x00000000);
            g.drawString("www.studio.example", screenWidth / 2, 115, Graphics.HCENTER | Graphics.TOP);
            g.setColor(0x00FF9900);
            g.drawRect(10, screenHeight - 25, 111, 8);
		} else if (state == 1) {
			//draw menu splash screen
			g.drawImage(titleImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			// Called on every title frame; stopBackground is called when the title screen is left.
			sound.playBackground();
			g.setColor(0xFFFFFF);
			// Shown for blinkTimer 0 to 19, and the counter resets after passing 30, so the prompt
			// is visible 20 frames out of every 31.
			if (blinkTimer >= 0 && blinkTimer < 20) {
				g.setColor(0xFFFF00);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				g.drawString("Press Joystick", screenWidth / 2, screenHeight - 10, Graphics.HCENTER | Graphics.TOP);
			}
			blinkTimer++;
			if (blinkTimer > 30) {
				blinkTimer = 0;
			}
		//draw board screen
		} else if (state !=2 && state !=9) { 
			if (state == 3) {
                board.render(g);
			//draw high score screen    
			} else if (state == 4) {
			    drawHighScores(g);
			//draw option screen    
			} else if (state == 5) {
			    drawOptions(g);
		    //draw help screen    
			} else if (state == 6) {
			    drawHelp(g);
			//draw about screen                
			} else if (state == 7) {
			    drawAbout(g);
			//draw mode screen                    
			} else if (state == 8) {
			    drawModeMenu(g);
		    //draw synopsis                
			} else if (state == 66) {
			    drawSynopsis(g);
			//draw player select    
			} else if (state == 10) {
			    drawPlayerSelect(g);
		    //draw win screen    
			} else if (state == 11) {
			    drawWinScreen(g);
		    //draw quit screen    
			} else if (state == 15) {
			    drawConfirmQuit(g);
			}
		//draw menu    
		} else {
            drawMainMenu(g);
        }
		/* Draw back buffer to the screen */
		if (g != screen) {
		    screen.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
	}

    /**
     * Draws the quit confirmation screen.
     * <p>
     * Displays a background, "Are you sure?" text, and Yes/No options for
     * confirming exit from the game.
     * </p>
     *
     * @param g the Graphics object to draw on
     */
    protected final void drawConfirmQuit(Graphics g) {
        drawBackground(g);
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // Anchor 17 is HCENTER | TOP and 20 is TOP | LEFT. Yes sits over the left soft key and No
        // over the right, matching key -6 quitting and -7 returning in keyPressed.
        g.drawString("Are you sure?", screenWidth / 2, screenHeight / 2 - 4, 17);
        g.drawString("Yes", 4, screenHeight - 10, 20);
        g.drawString("No", screenWidth - 14, screenHeight - 10, 20);
    }

	/**
	 * Draws four layers: a dark full-screen fill, a light panel inset by 5, an outline inset by 6
	 * and a dark panel inset by 10. This leaves a light band from pixel 5 to 9 with a line at 6.
	 * Every menu screen draws over it.
	 */
	public final void drawBackground(Graphics g) {
		g.setColor(0x00444e18);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0x00d9cbb0);
		g.fillRect(5, 5, screenWidth - 10, screenHeight - 10);
		g.setColor(0x007F8C3E);
		g.drawRect(6, 6, screenWidth - 13, screenHeight - 13);
		g.setColor(0x005F692E);
		g.fillRect(10, 10, screenWidth - 20, screenHeight - 20);
	}

	/**
	 * Method to draw the player selection screen
	 * @param g Graphics Object
	 */
	public final void drawPlayerSelect(Graphics g) {
		drawBackground(g);
		g.setColor(0x00d4e199);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString(midlet.player1Field.getString(), (screenWidth/2)-20, 40, Graphics.HCENTER | Graphics.TOP);
		// The clip shows a single frame, and it is reset afterwards so the text that follows is
		// not cut off.
		g.setClip(80, 37, 13, 16);
		g.drawImage(characterStrip,80,37, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, screenWidth, screenHeight);
		// opponentType 2 shows the second name from the form and 1 shows "Com". The initial 0,
		// before a mode is chosen, shows only the first player.
		if (opponentType > 1){
			g.drawString(midlet.player2Field.getString(), (screenWidth / 2) - 20, 70, Graphics.HCENTER | Graphics.TOP);
			g.setClip(80, 67, 12, 16);
			g.drawImage(characterImage, 80, 67,Graphics.LEFT | Graphics.TOP);
            g.setClip(0, 0, screenWidth, screenHeight); 
		} else if (opponentType ==1){
			g.drawString("Com", (screenWidth/2)-20, 70, Graphics.HCENTER | Graphics.TOP);
			g.setClip(80, 67, 12, 16);
			g.drawImage(characterImage, 80,67, Graphics.LEFT | Graphics.TOP);
            g.setClip(0, 0, screenWidth, screenHeight);
		}
		g.setColor(0x00FFFFFF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		// The reset test runs before the increment, so after the first pass the counter cycles
		// from 1 to 41.
		if (blinkTimer >= 0 && blinkTimer< 20) {
			g.drawString("Press Joystick", screenWidth / 2, screenHeight - 10,Graphics.HCENTER | Graphics.TOP);
		}        
		if (blinkTimer > 40) {
			blinkTimer = 0;
		}
		blinkTimer++;
	}

	/**
	 * Method to draw win screen
	 * @param g Graphics Object
	 */
	final void drawWinScreen(Graphics g) {
        drawBackground(g);
		g.setColor(0x00FFFFFF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString("Congratulations " + board.currentPlayer.getName(), screenWidth / 2,
			screenHeight/2 - 10, Graphics.HCENTER | Graphics.TOP);
        g.drawString("You Won. ", screenWidth / 2,
			screenHeight/2 + 12 - 10, Graphics.HCENTER | Graphics.TOP);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("Press Joystick", screenWidth / 2, screenHeight - 20,
				Graphics.HCENTER | Graphics.TOP);

	}

    /**
     * Draws the main menu screen.
     * <p>
     * Displays the background, game title, and menu options as
     * defined in {@link TextWrapper#mainMenu}, with a cursor for selection.
     * </p>
     *
     * @param g the Graphics object to draw on
     */
    private final void drawMainMenu(Graphics g) {
        drawBackground(g);
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Snakes N Laddders", screenWidth / 2, 12, 17);
        g.drawString("- The Quiz", 25, 25, 20);
        // Every entry is left-aligned at the x that would centre mainMenu[2]; the cursor sits 15
        // pixels to its left.
        int x = screenWidth / 2 - (font.stringWidth(TextWrapper.mainMenu[2]) / 2);
        int y = 45;
        g.setColor(0x00FFFFFF);
        // Outside a game (state 2) entry 0 is skipped, so selected counts from mainMenu[1]; in
        // state 9 every entry shows. Rows are 11 pixels apart from y 45, the same gap passed to
        // drawCursor.
        int firstIndex = inGame ? 0 : 1;
        drawCursor(g, x, 45, selected,11);
        for (int i = firstIndex; i < TextWrapper.mainMenu.length; i++) {
            g.setColor(255, 255, 255);
            if (i - firstIndex == selected) {
                g.setColor(0, 0, 0);
                g.drawString(TextWrapper.mainMenu[i], x, y, 20);
            } else {
                g.drawString(TextWrapper.mainMenu[i], x, y, 20);
            }
            y += 11;
        }
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Select", 2, screenHeight - 10, 20);
        g.drawString("Exit", screenWidth - 20, screenHeight - 10, 20);
    }

	/**
	 * Draws the cursor at y + gap * option. The image alternates halves every five calls, and the
	 * clip is reset to the full screen afterwards. frameCount is a byte, so it wraps from 127 to
	 * -128, and multiples of 5 still trigger the flip.
	 */
	final void drawCursor(Graphics g, int x, int y, int option, int gap) {
        frameCount++;
        if (frameCount % 5 == 0) {
            cursorBlink = (cursorBlink == 1) ? (byte) 0 : (byte) 1;
        }
        if (cursorBlink == 0) {
            g.setClip(x - 15, y + gap * option, 11, 10);
            g.drawImage(cursorImage, 0 + x - 15, 0 + y + gap * option, 20);
        } else {
            g.setClip(x - 15, y + gap * option, 11, 10);
            g.drawImage(cursorImage, -11 + x - 15, 0 + y + gap * option, 20);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * The score header sits at the width of "NameLevel" plus 32 and the score itself at plus 35.
     * Only one row is drawn, at y 55.
     */
    private final void drawHighScores(Graphics g) {
	drawBackground(g);
			g.setColor(0x00FFFFFF);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("High Score", screenWidth / 2, 10, 17);
		g.drawString("Name", 24, 40, Graphics.TOP | Graphics.LEFT);
		g.drawString("Score", 12 + font.stringWidth("NameLevel") + 20, 40,
				Graphics.TOP | Graphics.LEFT);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		for (int i = 0; i < 1; i++) {
			g.drawString("" + highScoreNames[i],
					28, 55 + ((i) * 15), Graphics.TOP|Graphics.LEFT);
			g.drawString("" + highScores[i],
					15 + font.stringWidth("NameLevel") + 20, 55 + (i*15),
					Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(0x00FFFFFF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("Back",
				screenWidth - 24, screenHeight - 10, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Non-null lines are drawn 12 pixels apart from y 35, shifted down by synopsisScroll * 8, and
	 * null entries take no space. The clip limits the lines to y 12 through screenHeight - 13.
	 */
	private final void drawSynopsis(Graphics g){
		int yPosition =35;
		int spacing =12;
		drawBackground(g);
		g.setColor(0x00FFFFFF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("Synopsis", screenWidth / 2, 10, 17);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setClip(0, spacing, screenWidth, screenHeight - 25);
		for (int i=0; i<synopsisLines.length;i++ ){
			if (synopsisLines[i] != null ){
				g.setColor(0x00FFFFFF);
				g.drawString(synopsisLines[i], 12, yPosition + synopsisScroll*8, Graphics.TOP | Graphics.LEFT);
				yPosition +=spacing;
			}
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x00FFFFFF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("Press Joystick",
				screenWidth / 2, screenHeight - 20, Graphics.TOP | Graphics.HCENTER);
	}

    /**
     * Draws the help screen.
     * <p>
     * Displays paginated help text lines, with navigation controls and a "Back"
     * option.
     * </p>
     *
     * @param g the Graphics object to draw on
     */
    private final void drawHelp(Graphics g) {
        drawBackground(g);
        g.setColor(0x00FFFFFF);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // mainMenu[4] is the entry that opens help: selected 4 in state 9, or selected 3 in state
        // 2, where entry 0 is hidden.
        g.drawString(TextWrapper.mainMenu[4], screenWidth / 2, 10, 17);
        int end;
        // Example: on page 7, start is 49, and 49 + 7 = 56 is not below 55, so end is 55 and six
        // lines are drawn.
        if (pageIndex * linesPerPage + linesPerPage < helpLines.length) {
            end = (pageIndex * linesPerPage) + linesPerPage;
        } else {
            end = helpLines.length;
        }
        int spacing = 0;
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        for (int i = (pageIndex * linesPerPage); i < end; i++) {
            g.drawString(helpLines[i], screenWidth / 2, 30+(spacing * 11) , 17);
            spacing++;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawImage(scrollCursorImage, screenWidth / 2 - (scrollCursorImage.getWidth() / 2), screenHeight - 10, Graphics.LEFT | Graphics.TOP);
        // 55 / 7 + 1 gives 8 pages, so the indicator reads 1/8 to 8/8.
        g.drawString("" + (pageIndex + 1) + "/" + (helpLines.length / (linesPerPage) + 1), 4, screenHeight - 10, Graphics.TOP | Graphics.LEFT);
        g.setColor(0x00FFFFFF);
        g.drawString("Back", screenWidth - 24, screenHeight - 10, Graphics.TOP | Graphics.LEFT);
    }

    private final void drawAbout(Graphics g) {
        drawBackground(g);
        g.setColor(0x00FFFFFF);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // mainMenu[5] is the entry that opens this screen from the in-game menu.
        g.drawString(TextWrapper.mainMenu[5], screenWidth / 2, 10, 17);
        g.setClip(0, 21, screenWidth, screenHeight - 35);
        int yPosition = 27;
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        for (int i = 0; i < creditLines.length; i++) {
            g.setColor(0x00FFFFFF);
            g.drawString(creditLines[i], screenWidth / 2, yPosition , Graphics.TOP | Graphics.HCENTER);
            yPosition += 10;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x00FFFFFF);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Back", screenWidth - 24, screenHeight - 10, Graphics.TOP | Graphics.LEFT);
    }


	private final void drawOptions(Graphics g) {
        drawBackground(g);
        int yPosition = 30;
        // soundOff 0 means sound is on.
        String soundLabel =(soundOff == 0) ? "On" : "Off";
        drawCursor(g, 30, 30, selected,17);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        for (int i = 0; i < TextWrapper.optionsMenu.length; i++) {
            g.setColor(0x00FFFFFF);
            if (i == selected) {
                g.setColor(0x00000000);
                g.drawString(TextWrapper.optionsMenu[i], 30, yPosition, 20);
            } else {
                g.drawString(TextWrapper.optionsMenu[i], 30, yPosition, 20);
            }
            // Each row moves down by screenHeight / mainMenu.length - 4 pixels.
            yPosition += screenHeight / TextWrapper.mainMenu.length - 4;
        }

        // The On/Off label sits beside the first option and turns black with it when that option
        // is selected.
        if (selected == 0) {
            g.setColor(0x00000000);
        } else {
            g.setColor(0x00FFFFFF);
        }
        g.drawString(soundLabel, 65, 30, 20);
        g.setColor(0x00FFFFFF);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Select", 2, screenHeight - 10, 20);
    }

    private final void drawModeMenu(Graphics g) {
        drawBackground(g);
        int yPosition = 50;
        drawCursor(g, 30, 50, selected,17);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        for (int i = 0; i < TextWrapper.modeMenu.length; i++) {
            g.setColor(0x00FFFFFF);
            if (i == selected) {
                g.setColor(0x00000000);
                g.drawString(TextWrapper.modeMenu[i], 30, yPosition, 20);
            } else {
                g.drawString(TextWrapper.modeMenu[i], 30, yPosition, 20);
            }
            yPosition += screenHeight / TextWrapper.mainMenu.length - 4;
        }
        g.setColor(0x00FFFFFF);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Select", 2, screenHeight - 10, 20);
        g.drawString("Back", screenWidth - 24, screenHeight - 10, 20);
    }

    /**
     * keyLocked lets only the first press act until keyReleased clears it. Codes: -1 up, -2 down,
     * -5 centre key, -6 left soft key, -7 right soft key. -5 and -6 act as select and -7 as back,
     * matching the drawn Select and Back or Exit labels, except that state 11 accepts only -5 and
     * state 15 only -6.
     */
    protected final void keyPressed(int key) {
		if (keyLocked == 0) {
			keyLocked = 1;
			// Keys are ignored while loading; the lock is still set here and cleared on release.
			if (state == 0 || state == -1) {

			} else {
                switch (state) {
                case 1:
			
					// Leaving the title stops the music, drops the title and logo images and
					// collects garbage before the larger game images are decoded.
					if (key == -6 || key == -5) {
						sound.stopBackground();
						titleImage =null;
						logoImage =null;
						Runtime.getRuntime().gc();
				        Runtime.getRuntime().freeMemory();
						System.gc();
						loadGameImages();
						// While pendingLoads is positive, the tip text is wrapped into
						// synopsisLines and shown as state 66, and the decremented count is passed
						// to saveSettings.
						if (pendingLoads > 0) {
							if (synopsisLines!=null){
								synopsisLines=null;
							}
							System.gc();
							Runtime.getRuntime().gc();
							synopsisLines = TextWrapper.wrapText(TextWrapper.tipText, 0);

							pendingLoads--;
							scoreStore.saveSettings();
							state =66;
						} else {
							state =2;
						}
					}
					
					break;    
			    case 2:
                    // Outside a game the menu shows mainMenu.length - 1 entries, so selected wraps
                    // between 0 and length - 2.
                    if (key == -1) {
                        if (selected <= 0) {
                            selected = (byte) (TextWrapper.mainMenu.length - 2);
                        } else {
                            selected--;
                        }
                    } else if (key == -2) {
                        if (selected >= (TextWrapper.mainMenu.length - 2)) {
                            selected = 0;
                        } else {
                            selected++;
                        }
                    } else if (key == -6 || key == -5) {
						// Entry selected + 1 is shown: 0 mode choice, 1 high scores, 2 options, 3
						// help, 4 about.
						switch (selected) {
						case 0:
							selected =0;
							state =8;
							break;
						case 1:
							state =4;
							sound.playHiscore();
							break;
						case 2:
							state = 5;
							selected =0;
	                        break;
						case 3:
							pageIndex=0;
							state =6;
							break;
						case 4:
							state =7;
							break;
                        }
                    } else if (key == -7) {
                        // The right soft key asks for quit confirmation.
                        state = 15; 
					}
					break;
				case 3:
					// The right soft key pauses into the in-game menu; every other key goes to the
					// board.
					if (key == -7) {	
						inGame =true;
						state = 9;
						selected = 0;
					} else {
						board.handleKey(key);
					}
					break;
				case 4:
					if (key == -7) {
						// Back returns to the in-game menu if a game is paused, otherwise to the
						// main menu.
						state = inGame ? 9 : 2;
						selected = 0;
					}
					break;
				case 5:
					if (key == -1) {
						if (selected <= 0) {
							selected = (byte) (TextWrapper.optionsMenu.length - 1);
						} else {
							selected--;
						}
					} else if (key == -2) {
						if (selected >= (TextWrapper.optionsMenu.length - 1)) {
							selected = 0;
						} else {
							selected++;
						}
					} else if (key == -6 || key == -5) {
						// Entry 0 toggles sound and saves settings. Entry 1 calls clearAll and
						// then shows the high-score screen. Entry 2 returns to the menu.
						switch (selected) {
						case 0:
							soundOff= (soundOff==0) ?1 :0;
							scoreStore.saveSettings();
							break;
						case 1:
					        scoreStore.clearAll();
							state = 4;
							break;
						case 2:
							state = inGame ? 9 : 2;
							selected = 0;
							break;
						}
					}
					break;
				case 6:      
					if (key == -1) {
						if (pageIndex>0){
							pageIndex--;
						}
					} else if (key == -2) {
						// pageIndex stops at 55 / 7 = 7, the eighth page.
						if (pageIndex<helpLines.length/linesPerPage){
							pageIndex++;
						}
					} else if (key == -7) {
						// Leaving help or about also drops synopsisLines so the wrapped tip text
						// can be collected.
						synopsisLines=null;
						System.gc();
						Runtime.getRuntime().gc();
						state =(inGame) ? 9 :2;
						selected =0;
					}
					break;
				case 7:
					if (key == -7) {
						synopsisLines=null;
						System.gc();
						Runtime.getRuntime().gc();
						state =(inGame) ?  9 :2;
						selected =0;
					}
					break;
				case 8:
					if (key == -1) {
						if (selected <= 0) {
	                        selected = (byte) (TextWrapper.modeMenu.length - 1);
                        } else {
                            selected--;
                        }
                    } else if (key == -2) {
                        if (selected >= (TextWrapper.modeMenu.length - 1)) {
                            selected = 0;
                        } else {
                            selected++;
                        }
                    } else if (key == -6 || key == -5) {
                        // Entry 0 sets a computer opponent (opponentMode 0, opponentType 1) and
                        // entry 1 two players (1 and 2). Both then call midlet.showNameForm and
                        // leave the state unchanged here.
                        switch (selected) {
                        case 0:
							board.opponentMode =0;
							opponentType =1;
							midlet.showNameForm();
							break;
						case 1:
							board.opponentMode =1;
							opponentType =2;
							midlet.showNameForm();
							break;
                        }
                    } else if (key == -7) {
                        state = inGame ? 9 : 2;
	                    selected = 0;
					}
					break;
				case 9:
					// The in-game menu shows every entry, so selected wraps between 0 and length -
					// 1.
					if (key == -1) {
						if (selected <=0) {
							selected =(byte)(TextWrapper.mainMenu.length -1);
						} else {
							selected--;
						}
					} else if (key==-2) {
						if (selected>=(TextWrapper.mainMenu.length -1)) {
							selected =0 ;
						} else {
							selected++;
						}
					} else if (key==-6 || key==-5) {
						// Entry 0 resumes the board and clears inGame. The rest match the main
						// menu shifted by one, and about here also resets pageIndex.
						switch (selected) {
						case 0:
							  inGame =false;
							  state =3;
							  break;
						case 1:
							  selected =0;
							  state =8;
							  break;
                        case 2:
							state =4;
							sound.playHiscore();
							break;
						case 3:
							state = 5;
							selected =0;
						    break;
						case 4:
							pageIndex=0;
							state =6;
	                        break;
	                    case 5:
							pageIndex=0;
							state =7;
							break;
						}
					} else if (key == -7) {
						state =15;
					}
					break;
				case 10:
					if (key == -6 || key == -5) {
					   // Players are set up on the board before play starts in state 3.
					   board.initPlayers();
	                   state = 3;
					}
					break;
				case 11:
					if (key == -5) {
						// Against the computer the score is saved only when board.winner is 1;
						// otherwise play returns to the main menu. Two-player games always save.
						// Saving passes winScore and the current player's name, reloads the scores
						// and shows them with the high-score sound.
						if (board.opponentMode == 0){
							if (board.winner==1){
								scoreStore.saveScore(0,board.winScore,0,board.currentPlayer.getName());
								inGame =false;
								scoreStore.loadScores();
								state=4; 
								sound.playHiscore();
							} else {
								inGame =false;
								state =2;
								selected =0;
							}
					    } else {
							scoreStore.saveScore(0,board.winScore,0,board.currentPlayer.getName());
							inGame =false;
							scoreStore.loadScores();
							state=4; 
							sound.playHiscore();
						}
				    }
					break;
				case 15:
					// Left soft key (Yes) quits; right soft key (No) returns to the menu.
					if (key == -6) {
						midlet.quit();
	                } else if (key == -7) {
						state = inGame ? 9 : 2;
						selected =0;
					}
					break;
			    case 66:
					// After the synopsis, play continues to the main menu.
					if (key == -6 || key == -5) {
						state =2;
					}
					break;
				}
			}
		}
	}

	/**
	 * keyLocked stays 1 while the key is held, so this forwarded call does nothing.
	 */
	protected final void keyRepeated(int key) {
        keyPressed(key);
    }

    protected final void keyReleased(int key) {
		// Every release clears the lock, letting the next press act.
		if (keyLocked == 1) {
			if (state == 3) {
				// The pound key, described in the help text, hides the players again when it is
				// released during play.
				if (key == Canvas.KEY_POUND) {
					board.hidePlayers();
				}	
			}
			keyLocked = 0;
		}
	}
}
