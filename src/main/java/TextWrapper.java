final class TextWrapper {
    static final String []mainMenu = { "Continue",  "New game", "High scores", "Settings", "Help", "About" } ;

	static final String []optionsMenu = { "Sound", "Reset record", "Menu" };
	
	static final String []modeMenu = {"Single Player", "Two Players" };
	
    static String tipText = "Don't let the snake fear drain you out. Press key 5 to roll the dice and Key # to identify the players.  ";

    TextWrapper(SnakesCanvas canvas) {

	}

	/**
	 * Breaks only at spaces: each word, with its trailing space, joins the current row or starts
	 * the next one. Characters after the last space are never added, so input should end with a
	 * space, as tipText does. Unused rows stay null.
	 */
	public static final String[] wrapText(String input, int mode) {
		int i;
		int count = 0;
		StringBuffer buf = new StringBuffer();
		int sum = 0;
		int prev = 0;
		String[] rows;
		
		// row count estimated from the total text width; with mode 1 two rows in a row are at
		// least a wrap width wide together, so twice the quotient bounds the rows
		if(mode == 0)
			rows = new String[SnakesCanvas.font.stringWidth(input)/(SnakesCanvas.screenWidth-6) + 10];
		else
			rows = new String[2 * SnakesCanvas.font.stringWidth(input)/(SnakesCanvas.screenWidth-24) + 2];
		
		
		
		for(i = 0; i < input.length(); i++) {
			buf.append(input.charAt(i) + "");
			
			if(input.charAt(i) == ' ') { 
				// On a 128-pixel screen with mode 0, a row wraps once its width would reach 113;
				// with mode 1 it wraps at 104.
				if( (mode==0 && sum + SnakesCanvas.font.stringWidth(buf.toString()) >= (SnakesCanvas.screenWidth - 15)) || (input.charAt(i) == '*') || (mode==1 && sum + SnakesCanvas.font.stringWidth(buf.toString()) >= (SnakesCanvas.screenWidth - 24))) {
					// The new row already holds this word, so the running sum starts from its
					// width.
					sum = SnakesCanvas.font.stringWidth(buf.toString());
					count++;
					if(rows[count] != null )
						rows[count] = rows[count] + buf.toString();
					else
						rows[count] = buf.toString();
				}
				else {
					sum = sum + SnakesCanvas.font.stringWidth(buf.toString());
					
					if(rows[count] != null )
						rows[count] = rows[count] + buf;
					else
						rows[count] = buf.toString();
				}
				
				buf.delete(0, buf.length());
			}
		}
		
		return rows;
	}	
}
