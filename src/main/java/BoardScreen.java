/*
 * Plays a two-pawn race on a board of ladderType and snakeType cells up to cell 64, where landing
 * on a ladder or snake can start a two-choice quiz. render both paints and drives the game: it
 * reads the static state, steps pawns for STATE_WALK, STATE_CLIMB and STATE_SLIDE, and calls
 * switchPlayer for STATE_NEXT_TURN, while handleKey moves STATE_ROLL or STATE_EXTRA_TURN to
 * STATE_DICE and submits answers. A roll runs renderDiceMove, which sets the pawn's targetCell;
 * the walk ends in resolveLanding, which picks the next state. The first question screen after
 * initPlayers loads, shuffles and parses the question resource into 30 cards, and later question
 * screens advance through them. opponentMode must be set and initPlayers called before render or
 * handleKey is used.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BoardScreen
{
    SnakesCanvas canvas;
    
    /**
     * Static, so one game state is shared by every instance; it holds one of the STATE_ values and
     * is changed by render, renderPanels, handleKey, resolveLanding, switchPlayer and
     * renderDiceMove.
     */
    static int state;
    static int STATE_ROLL = 0;
    static int STATE_DICE = 1;
    static int STATE_WALK = 2;
    static int STATE_NEXT_TURN = 3;
    static int STATE_CLIMB = 4;
    static int STATE_SLIDE = 5;
    static int STATE_QUESTION = 6;
    static int STATE_EXTRA_TURN = 7;
    /**
     * Shared by the walk and climb animations and not reset between them, so a climb that follows
     * a walk inherits the walk's count.
     */
    int frameCounter = 0;
    /**
     * Dice animation counter, advanced once per renderDiceMove call: 0 to 16 cycle through strip
     * frames, above 16 the frame chosen by diceValue is held, and above 50 the move begins and it
     * is set to -1.
     */
    int animFrame;
    Pawn humanPlayer;
    Pawn comPlayer;
    Pawn currentPlayer;
    Board board;
    /**
     * 0 plays against the computer, which rolls without a key and takes ladders and snakes without
     * questions; 1 takes the second name from player2Field and asks either player a question on a
     * ladder or snake. initPlayers reads it, so it must be set first.
     */
    int opponentMode;
    /**
     * 1 for a correct answer and 0 otherwise; set by checkAnswer, cleared by resetRound, and read
     * by the result panel to pick both its message and the outcome.
     */
    int answerResult;
    /**
     * Inside phase 0, 0 draws the question card and 1 the result panel.
     */
    int drawMode;
    String questionTexts[];
    String answerTexts[][];
    int lineIndex;
    MenuItem cards[];
    /**
     * 0 while a card or its result is on screen; 1 makes the next question screen first do the
     * work named by subPhase, where 0 loads the whole question set and 1 moves to the next card.
     */
    int phase;
    int cardIndex;
    String optionA[];
    String optionB[];
    /**
     * Allocated only by initPlayers and written by loadCurrentCard, so cards can be loaded only
     * after initPlayers.
     */
    int pageLimits[];
    /**
     * Counts result-panel renders in renderPanels; the outcome is applied when it reaches 40 and
     * the count restarts.
     */
    int timer;
    int subPhase;
    /**
     * Set when a roll reaches cell 64 to 1280 minus ten times the other pawn's cell, so an
     * opponent closer to the end gives a lower score.
     */
    int winScore;
    /**
     * 1 or 2, chosen by matching the moving pawn's name against the entry fields or "Com"; left
     * unchanged if no name matches.
     */
    int winner;
    
    /**
     * Set by the pound key; while true, render draws only the player list and none of the game
     * states advance.
     */
    boolean showPlayers;
    /**
     * Permutation of question indices that starts as the identity; shuffleQuestions swaps it in
     * place and never resets it, so each load continues from the previous order.
     */
    int questionOrder[] = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 
        10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 
        20, 21, 22, 23, 24, 25, 26, 27, 28, 29
    };
    /**
     * Copy of questionOrder taken after shuffling; the question order is read from this copy.
     */
    int shuffledOrder[] = new int[30];
    /**
     * Order of a card's two answers; reshuffled for each card but never reset, so each card starts
     * from the previous card's order.
     */
    int choiceOrder[] = {0, 1};
    int choiceSelection[] = new int[2];
    int diceValue;
    /**
     * 0 until a value is drawn for the current roll, then 1 until the move starts; keeps diceValue
     * fixed although renderDiceMove runs once per frame.
     */
    int diceReady;
    /**
     * Shared by all instances and by the static randomInt.
     */
    private static Random random = new Random();
    /**
     * Highlighted answer box, 0 or 1; toggled by handleKey and reset to 0 after an answer so the
     * next card starts on the first box.
     */
    int selectedOption;
    
    /**
     * Sets up only the board and counters; the pawns stay null until initPlayers, and render needs
     * them, so initPlayers must run before the first render.
     */
    public BoardScreen(SnakesCanvas sc)
    {
        canvas = sc;
        board = new Board();
        animFrame = 0;
        timer = 0;
    }

    /**
     * Starts a new game with both pawns idle on cell 1 and the human moving first in STATE_ROLL.
     * phase 1 with subPhase 0 makes the first question screen load the question set, and
     * pageLimits is allocated here for loadCurrentCard.
     */
    final void initPlayers()
    {
        diceReady = 0;
        animFrame = 0;
        winScore = 0;
        phase = 1;
        subPhase = 0;
        pageLimits = new int[2];
        humanPlayer = new Pawn(1, "");
        comPlayer = new Pawn(2, "");
        currentPlayer = humanPlayer;
        humanPlayer.name = canvas.midlet.player1Field.getString();

        // Only mode 0 names the second pawn "Com"; renderDiceMove relies on that name to pick the
        // winner.
        if(opponentMode == 0)
        {
            comPlayer.name = "Com";
        }
        else
        {
            comPlayer.name = canvas.midlet.player2Field.getString();
        }
        state = STATE_ROLL;
        humanPlayer.cellIndex = 1;
        comPlayer.cellIndex = 1;
        humanPlayer.state = Pawn.STATE_IDLE;
        comPlayer.state = Pawn.STATE_IDLE;
    }

/**
 * Paints the current screen and also performs the state transitions of the walk, climb, slide and
 * turn switch. The player list, the dice screen and the question screen each replace the board
 * entirely and return early.
 */
final void render(Graphics g)
{
    if(showPlayers)
    {
        canvas.drawBackground(g);
        g.setColor(212,225,153);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        g.drawString(humanPlayer.getName(), SnakesCanvas.screenWidth / 2 - 20, 40, Graphics.HCENTER | Graphics.TOP);
        // The clip limits characterStrip to a 13 by 16 area at its top-left corner, and is then
        // restored to the full screen.
        g.setClip(80, 37, 13, 16);
        g.drawImage(SnakesCanvas.characterStrip, 80, 37, 20);
        g.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
        // Reached when opponentType is at least 1; both branches draw the second name and
        // characterImage the same way.
        if(canvas.opponentType > 1)
        {
            g.drawString(comPlayer.getName(), SnakesCanvas.screenWidth / 2 - 20, 70, Graphics.HCENTER | Graphics.TOP);
            g.setClip(80, 67, 12, 16);
            g.drawImage(SnakesCanvas.characterImage, 80, 67, 20);
            g.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);

        }else
            if(canvas.opponentType == 1)
                {
                g.drawString(comPlayer.getName(), SnakesCanvas.screenWidth / 2 - 20, 70, Graphics.HCENTER | Graphics.TOP);
                g.setClip(80, 67, 12, 16);
                g.drawImage(SnakesCanvas.characterImage, 80, 67, 20);
                g.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
            }
        
    }else
    {
        // The dice screen draws no board; renderDiceMove also sets targetCell and moves on to
        // STATE_WALK when its animation ends.
        if(state == STATE_DICE)
        {
            renderDiceMove(g, currentPlayer);
            return;
        }
        
        if(state == STATE_QUESTION)
        {
            g.setColor(0xffffff);
            // Clears a fixed 128 by 128 area, not the full screen size, before the panels are
            // drawn.
            g.fillRect(0, 0, 128, 128);
            renderPanels(g);
            return;
        }
        
        board.paint(g);
        humanPlayer.paint(g);
        comPlayer.paint(g);

        if(state == STATE_ROLL)
        {

            g.setColor(95,105,46);
            // An 85 by 60 prompt box at one sixth of the screen width; anchor 17 is HCENTER | TOP,
            // so each line is centred on the screen.
            g.fillRect(SnakesCanvas.screenWidth / 6, 35, 85, 60);
            g.setColor(217,203,176);
            g.setColor(255,255,255);
            g.drawRect(SnakesCanvas.screenWidth / 6, 35, 85, 60);
            g.setColor(255,255,255);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.setColor(255,255,255);
            g.drawString(currentPlayer.name, SnakesCanvas.screenWidth / 2, 42, 17);
            g.drawString("Press key 5 ", SnakesCanvas.screenWidth / 2, 54, 17);
            g.drawString("to Roll Dice. ", SnakesCanvas.screenWidth / 2, 66, 17);

        }else
            if(state == STATE_EXTRA_TURN)
            {

                g.setColor(95,105,46);
                g.fillRect(SnakesCanvas.screenWidth / 6, 35, 85, 60);
                g.setColor(217,203,176);
                g.setColor(255,255,255);
                g.drawRect(SnakesCanvas.screenWidth / 6, 35, 85, 60);
                g.setColor(255,255,255);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.setColor(255,255,255);
                g.drawString(currentPlayer.name, SnakesCanvas.screenWidth / 2, 42, 17);
                g.drawString("You got ", SnakesCanvas.screenWidth / 2, 54, 17);
                g.drawString("one more turn ", SnakesCanvas.screenWidth / 2, 66, 17);
                currentPlayer.state = Pawn.STATE_IDLE;
                // In mode 0 this render call pauses for one second; for the computer it then rolls
                // without a key press, while a human must still press 5.
                if(opponentMode == 0)
                {
                    try
                    {
                        Thread.sleep(1000L);
                    }
                    catch(Exception exception) { }
                    if(currentPlayer == comPlayer)
                    {
                        state = STATE_DICE;
                    }
                }
            }
        // Movement is driven by render calls, so its speed follows the frame rate. In this state
        // the pawn walks forward one cell every 20 frames until it reaches targetCell.
        if(state == STATE_WALK)
        {
            currentPlayer.state = Pawn.STATE_MOVING;
            frameCounter++;
            if(frameCounter % 20 == 0)
            {
                advancePlayer(currentPlayer);
            }
            // At 101 the counter restarts at 0, so the step after frame 100 comes 21 renders later
            // instead of 20.
            if(frameCounter > 100)
            {
                frameCounter = 0;
            }
        }else
            if(state == STATE_CLIMB)
            {
                // frameCounter keeps its value from the walk, so the first climb step can come
                // sooner than 20 renders.
                currentPlayer.state = Pawn.STATE_JUMP;
                frameCounter++;
                if(frameCounter % 20 == 0)
                {
                    climb(currentPlayer);
                }
                if(frameCounter > 100)
                {
                    frameCounter = 0;
                }
            }else
                if(state == STATE_SLIDE)
                {
                    // The slide is not animated: snapToTarget moves the pawn in a single render.
                    currentPlayer.state = Pawn.STATE_IDLE;
                    snapToTarget(currentPlayer);
                }else
                    if(state == STATE_QUESTION)
                    {
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, 128, 128);
                        renderPanels(g);
                        return;
                    }else
                        if(state == STATE_NEXT_TURN)
                        {
                            // switchPlayer may pause this render call for one second in mode 0.
                            switchPlayer();
                        }
    }
}

    /**
     * The pawn advances one cell per call toward targetCell, with x inset by 3.
     * Only the call where cellIndex equals the target resolves the landing. Board cells must reach
     * index 64, since a roll can target it.
     */
    final void advancePlayer(Pawn p)
    {
        if(p.cellIndex < p.targetCell)
        {
            p.cellIndex++;
            p.x = board.cells[p.cellIndex].x + 3;
            p.y = board.cells[p.cellIndex].y;
            return;
        }
        // Arrival and resolution happen on separate ticks: the step onto the target returns first,
        // and the next tick reaches here. After a cancelled roll targetCell equals cellIndex, so
        // the first tick resolves the landing on the current cell.
        if(p.cellIndex == p.targetCell)
        {
            resolveLanding();
        }
    }

    /**
     * Raises the pawn 16 pixels per call, with x held at the starting cell's column, until its y
     * equals the target cell's y, then takes the target cell and resolves the landing there. The
     * target must lie above the start by a multiple of 16 pixels, since only exact equality ends
     * the climb; for example, from y 96 to y 48 takes three steps.
     */
    final void climb(Pawn p)
    {
        if(p.y != board.cells[p.targetCell].y)
        {
            p.y -= 16;
            p.x = board.cells[p.cellIndex].x + 3;
            return;
        } else
        {
            // resolveLanding sees the top cell; on a plain cell the diceValue of the roll that
            // reached the ladder is tested again, so a 6 still grants an extra turn.
            p.cellIndex = p.targetCell;
            resolveLanding();
            p.state = Pawn.STATE_IDLE;
            return;
        }
    }

    /**
     * Moves the pawn straight to targetCell, without the 3-pixel x inset used while walking, and
     * resolves the landing on the new cell; after a slide onto a plain cell the earlier roll's 6
     * still grants an extra turn.
     */
    final void snapToTarget(Pawn p)
    {
        p.cellIndex = p.targetCell;
        p.x = board.cells[p.cellIndex].x;
        p.y = board.cells[p.cellIndex].y;
        if(p.cellIndex == p.targetCell)
        {
            p.cellIndex = p.targetCell;
            resolveLanding();
        }
    }




    /**
     * Draws the question or result screen and applies an answer's outcome, or uses phase and
     * subPhase to load the question set or advance to the next card. Only one branch runs per
     * call, so loading or advancing takes a render of its own that draws nothing after the white
     * fill.
     */
    final void renderPanels(Graphics g)
    {
        if(phase == 0)
        {
            if(drawMode == 0)
            {
                g.setColor(95,105,46);
                g.fillRect(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
                g.setColor(95,105,46);
                g.fillRect(1, 1, SnakesCanvas.screenWidth - 2, SnakesCanvas.screenHeight - 2);
                g.setColor(255,247,226);
                g.fillRect(2, 2, SnakesCanvas.screenWidth - 4, SnakesCanvas.screenHeight - 18);
                g.setColor(219,203,177);
                g.setColor(127,140,62);
                g.fillRect(3, 3, SnakesCanvas.screenWidth - 6, SnakesCanvas.screenHeight - 20);
                g.setColor(145,124,95);
                g.drawRect(4, 4, SnakesCanvas.screenWidth - 8, SnakesCanvas.screenHeight - 72);
                g.setColor(245,227,187);
                g.fillRect(5, 5, SnakesCanvas.screenWidth - 10, SnakesCanvas.screenHeight - 74);
                g.setColor(255,247,226);
                g.setColor(0);
                g.drawRect(6, 6, SnakesCanvas.screenWidth - 11, SnakesCanvas.screenHeight - 75);
                g.setColor(247,240,212);
                g.fillRect(7, 7, SnakesCanvas.screenWidth - 12, SnakesCanvas.screenHeight - 76);
                g.setColor(255,247,226);
                g.drawRect(22, 64, 94, 20);
                g.drawRect(22,88,94,20);

                g.setColor(95,105,46);
                g.fillRect(23, 65, 93, 19);
                g.fillRect(23, 89, 93, 19);
                // Each non-null option line is drawn 10 pixels below the previous one, starting at
                // y 9 and offset by lineIndex times 8; anchor 20 is TOP | LEFT.
                int optY = 9;
                for(int i = 0; i < cards[cardIndex].options.length; i++)
                {
                    if(cards[cardIndex].options[i] != null)
                    {
                        g.setColor(0, 0, 0);
                        g.drawString("" + cards[cardIndex].options[i], 16, optY + lineIndex * 8, 20);
                        optY += 10;
                    }
                }
                // The two answer boxes start at y 64 and 88, and the cursor is drawn for
                // selectedOption.
                canvas.drawCursor(g, 22, 73, selectedOption,22);
                g.setColor(0xffffff);
                // The first box's text is drawn only while the card's selected is 0, and handleKey
                // likewise refuses option 0 when selected is 1.
                if(cards[cardIndex].selected == 0)
                {
                    for(int i = 0; i < optionA.length - 1; i++)
                    {
                        if(optionA[i] != null)
                        {
                            g.drawString(" " + optionA[i], SnakesCanvas.screenWidth / 2, 70, 17);
                        }
                    }
                }
                g.setColor(255,255,255);
                // Same rule for the second box, using count and option 1.
                if(cards[cardIndex].count == 0)
                {
                    for(int i = 0; i < optionB.length - 1; i++)
                    {
                        if(optionB[i] != null)
                        {
                            g.drawString(" " + optionB[i], SnakesCanvas.screenWidth / 2, 94, 17);

                        }
                    }
                }

                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

                g.setColor(255,255,255);
                g.drawString("Select", 4, SnakesCanvas.screenHeight - 10, 20);
                return;
            }
            if(drawMode == 1)
            {
                g.setColor(94,106,34);
                g.fillRect(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
                g.setColor(217,203,176);
                g.fillRect(5, 5, SnakesCanvas.screenWidth - 10, SnakesCanvas.screenHeight - 10);
                g.setColor(127,140,62);
                g.drawRect(6, 6, SnakesCanvas.screenWidth - 12, SnakesCanvas.screenHeight - 12);
                g.setColor(250,228,187);
                g.fillRect(10, 10, SnakesCanvas.screenWidth - 20, SnakesCanvas.screenHeight - 20);
                g.setColor(152,165,94);
                g.fillRect(10, 10, SnakesCanvas.screenWidth - 20, SnakesCanvas.screenHeight - 20);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                if(answerResult == 0)
                {
                    g.setColor(0);
                    g.drawString("Sorry  " + currentPlayer.getName(), SnakesCanvas.screenWidth / 2, SnakesCanvas.screenHeight / 2, 17);
                } else
                    if(answerResult == 1)
                    {
                        g.setColor(0);
                        g.drawString("Well Done " + currentPlayer.getName(), SnakesCanvas.screenWidth / 2, SnakesCanvas.screenHeight / 2, 17);
                    }
                // The result stays on screen for 40 renders before the outcome is applied. A
                // correct answer on ladderType moves to extra through STATE_CLIMB. A wrong answer
                // on snakeType jumps to extra through STATE_SLIDE. Other cases pass the turn.
                if(timer == 40)
                {
                    if(answerResult == 1)
                    {
                        if(board.cells[currentPlayer.cellIndex].type == Board.ladderType)
                        {
                            currentPlayer.targetCell = board.cells[currentPlayer.cellIndex].extra;
                            state = STATE_CLIMB;
                            canvas.sound.playLadderClimb();
                        } else
                            if(board.cells[currentPlayer.cellIndex].type == Board.snakeType)
                            {
                                state = STATE_NEXT_TURN;
                            }
                    } else
                        if(board.cells[currentPlayer.cellIndex].type == Board.ladderType)
                        {
                            state = STATE_NEXT_TURN;
                        } else
                            if(board.cells[currentPlayer.cellIndex].type == Board.snakeType)
                            {
                                state = STATE_SLIDE;
                                canvas.sound.playSnake();
                            }
                    // Leaving phase 1 with subPhase 1 makes the next question screen move to a new
                    // card instead of reloading the set.
                    phase = 1;
                    subPhase = 1;
                    timer = 0;
                }
                timer++;
                return;
            }
        } else
            if(phase == 1)
            {
                // Loading ends in buildCards, which sets phase back to 0, so the next render shows
                // card 0; subPhase stays 0 until the first outcome is applied.
                if(subPhase == 0)
                {
                    loadQuestions();
                    return;
                }
                if(subPhase == 1)
                {
                    // cardIndex moves on only here, once per question after the first.
                    nextRound();
                    phase = 0;
                    drawMode = 0;
                    return;
                }
            }
    }

    /**
     * Advances to the next card in the shuffled order; for example, after card 29 cardIndex
     * becomes 30 and wraps to 0, so the 30 cards repeat in the same order.
     */
    final void nextRound()
    {
        resetRound();
        cardIndex++;
        if(cardIndex == 30)
        {
            cardIndex = 0;
        }
        loadCurrentCard();
        phase = 0;
    }

    /**
     * Clears the previous answer and wrapped texts; renderPanels reads optionA and optionB, so
     * loadCurrentCard must refill them before the next question is drawn.
     */
    final void resetRound()
    {
        answerResult = 0;
        optionA = null;
        optionB = null;
        phase = 0;
        drawMode = 0;
    }

    // Questions in the resource are separated by '~'
    final void loadQuestions()
    {
        // Room for exactly 30 entries: a 31st '~' throws, the outer catch ends loading, and
        // nothing is shuffled or built; with fewer, the empty slots stay null and parsing stops at
        // the first one, so no cards are built.
        String allQuestions[] = new String[30];
        int qCount = 0;
        try
        {
            InputStream inputStream = getClass().getResourceAsStream("/round1.txt");
            String currentQuestion = "";
            byte charBuffer[] = new byte[1];
            // Reads one byte at a time and decodes each byte on its own, so the resource must use
            // a single-byte encoding; text after the last '~' is never stored.
            while(inputStream.read(charBuffer) != -1) 
            {
                String ch = new String(charBuffer);
                if(ch.equals("~"))
                {
                    // trim drops surrounding whitespace, so parseQuestions sees the question text
                    // first.
                    allQuestions[qCount] = currentQuestion.trim();
                    currentQuestion = "";
                    qCount++;
                } else
                {
                    currentQuestion = currentQuestion + ch;
                }
            }
            inputStream.close();
            try
            {
                shuffleQuestions(allQuestions);
            }
            catch(Exception exception) { }
            return;
        }
        catch(Exception exception) { }
    }

    /**
     * Applies 30 random swaps to questionOrder and uses the result to reorder the 30 entries into
     * a new array, which parseQuestions then splits; qArray itself keeps its order. A swap may
     * pick the same index twice and change nothing.
     */
    final void shuffleQuestions(String qArray[])
    {
        int i = 0;
        int j = 0;
        String tempArray[] = new String[30];
        for(i = 0; i < 30; i++)
        {
            int swap1 = randomInt(0, 29);
            int swap2 = randomInt(0, 29);
            int k = questionOrder[swap1];
            questionOrder[swap1] = questionOrder[swap2];
            questionOrder[swap2] = k;
        }

        for(j = 0; j < 30; j++)
        {
            shuffledOrder[j] = questionOrder[j];
        }

        // Example: if shuffledOrder begins 4, 0, tempArray begins with entry 4 and then entry 0 of
        // the file.
        for(j = 0; j < 30; j++)
        {
            tempArray[j] = qArray[shuffledOrder[j]];
        }
        try {
        parseQuestions(tempArray);
        } catch(Exception e){}
    }

    // Each entry is the question up to the last '?', followed by two answers each ended by '#'
    final void parseQuestions(String flatArray[])
    {
        // Example: "How many legs?Four#Six#" gives the question "How many legs? " and the answers
        // "Four " and "Six ". The question ends at the last '?', so a '?' inside an answer moves
        // the split; an entry lacking '?' or either '#' throws, and the caller's catch stops card
        // building.
        questionTexts = new String[flatArray.length];
        answerTexts = new String[flatArray.length][2];
        for(int i = 0; i < flatArray.length; i++)
        {
            questionTexts[i] = flatArray[i].substring(0, flatArray[i].lastIndexOf('?')) + "? ";
            flatArray[i] = flatArray[i].substring(flatArray[i].lastIndexOf('?') + 1);
            for(int j = 0; j < 2; j++)
            {
                answerTexts[i][j] = flatArray[i].substring(0, flatArray[i].indexOf('#')) + " ";
                flatArray[i] = flatArray[i].substring(flatArray[i].indexOf('#') + 1);
            }
        }
        try {
        buildCards();
        } catch(Exception e){}
    }

    /**
     * Builds one MenuItem per question with its two answers in file order, then passes each card's
     * two answers to update in a shuffled order. The 30 random swaps of choiceOrder's two slots
     * leave either order about half the time.
     */
    final void buildCards()
    {
        int i = 0;
        try
        {
            cards = new MenuItem[30];
        }
        catch(Exception exception) { }
        for(i = 0; i < questionTexts.length; i++)
        {
            cards[i] = new MenuItem(TextWrapper.wrapText(questionTexts[i], 1), answerTexts[i][0], answerTexts[i][1]);
        }
        for(i = 0; i < questionTexts.length; i++)
        {
            String pickedPair[] = new String[2];
            for(int j1 = 0; j1 < 30; j1++)
            {
                int swapA = randomInt(0, 1);
                int swapB = randomInt(0, 1);
                int tmp = choiceOrder[swapA];
                choiceOrder[swapA] = choiceOrder[swapB];
                choiceOrder[swapB] = tmp;
            }

            for(int k1 = 0; k1 < 2; k1++)
            {
                choiceSelection[k1] = choiceOrder[k1];
            }

            for(int k1 = 0; k1 < 2; k1++)
            {
                pickedPair[k1] = answerTexts[i][choiceSelection[k1]];
            }

            cards[i].update(pickedPair[0], pickedPair[1]);
            // These run on every pass; after the last one card 0 is current with phase and
            // drawMode at 0, which ends the loading started from renderPanels.
            phase = 0;
            drawMode = 0;
            resetRound();
            cardIndex = 0;
            loadCurrentCard();
        }
    }

    /**
     * Wraps the current card's label and hint into the line arrays drawn in the two answer boxes.
     */
    final void loadCurrentCard()
    {
        optionA = TextWrapper.wrapText(cards[cardIndex].label, 1);
        optionB = TextWrapper.wrapText(cards[cardIndex].hint, 1);
        // A text narrower than half a wrap width gives a limit of -1.
        pageLimits[0] = optionA.length - 2;
        pageLimits[1] = optionB.length - 2;
    }

    /**
     * A human on a ladderType or snakeType cell, or either player in two-player mode, goes to
     * STATE_QUESTION. The computer skips the question: on ladderType it always moves to the cell's
     * extra target, and on snakeType it goes to STATE_SLIDE. On a plain cell a 6 grants another
     * turn.
     */
    final void resolveLanding()
{
    if(board.cells[currentPlayer.cellIndex].type == Board.ladderType)
    {
        if(opponentMode == 1)
        {
            state = STATE_QUESTION;
        } else
            if(opponentMode == 0)
            {
                if(currentPlayer == humanPlayer)
                {
                    state = STATE_QUESTION;
                } else
                    if(currentPlayer == comPlayer)
                    {
                        currentPlayer.targetCell = board.cells[currentPlayer.cellIndex].extra;
                        state = STATE_CLIMB;
                        canvas.sound.playLadderClimb();
                    }
            }
        // Clears the pawn's moving state on every path through a ladder cell.
        currentPlayer.state = Pawn.STATE_IDLE;
        return;
    }
    if(board.cells[currentPlayer.cellIndex].type == Board.snakeType)
    {
        // targetCell is set before any question, so a wrong answer in renderPanels can start
        // STATE_SLIDE without computing it again.
        currentPlayer.targetCell = board.cells[currentPlayer.cellIndex].extra;
        if(opponentMode == 1)
        {
            state = STATE_QUESTION;
            return;
        }
        if(opponentMode == 0)
        {
            if(currentPlayer == humanPlayer)
            {
                state = STATE_QUESTION;
                return;
            }
            if(currentPlayer == comPlayer)
            {
                currentPlayer.targetCell = board.cells[currentPlayer.cellIndex].extra;
                state = STATE_SLIDE;
                return;
            }
        }
    } else
    {
        // A 6 grants another turn only on a plain cell; a ladder or snake landing always goes
        // through the branches above.
        if(diceValue == 6)
        {
            state = STATE_EXTRA_TURN;
            canvas.sound.playMoreTurn();
            return;
        }
        state = STATE_NEXT_TURN;
    }
}

    /**
     * Hands the turn to the other pawn. In mode 1 the next player sees the roll prompt; in mode 0
     * the computer's turn starts straight in STATE_DICE, so it rolls without a key, and each
     * hand-over pauses the calling render for one second.
     */
    final void switchPlayer()
    {
        currentPlayer.state = Pawn.STATE_IDLE;
        if(opponentMode == 1)
        {
            if(currentPlayer == humanPlayer)
            {
                currentPlayer = comPlayer;
            } else
                if(currentPlayer == comPlayer)
                {
                    currentPlayer = humanPlayer;
                }
            state = STATE_ROLL;
        } else
            if(opponentMode == 0)
            {
                if(currentPlayer == humanPlayer)
                {
                    // This STATE_ROLL is overwritten below before this call returns.
                    state = STATE_ROLL;
                    try
                    {
                        Thread.sleep(1000L);
                    }
                    catch(Exception exception) { }
                    currentPlayer = comPlayer;
                    state = STATE_DICE;
                } else
                    if(currentPlayer == comPlayer)
                    {
                        currentPlayer = humanPlayer;
                        try
                        {
                            Thread.sleep(1000L);
                        }
                        catch(Exception exception) { }
                        state = STATE_ROLL;
                    }
            }
    }



/**
 * Runs once per render in STATE_DICE: draws one value per roll, animates the dice strip, then
 * after about 50 calls sets targetCell, checks for a win and starts the walk.
 */
final void renderDiceMove(Graphics g, Pawn p)
{
    if(diceReady == 0)
    {
        diceValue = randomInt(1, 6);
    }
    diceReady = 1;
    
    canvas.drawBackground(g);
    // Frames in diceImage are 58 pixels wide; shifting the image left by 58 times k inside the 58
    // by 55 clip shows frame k. Values 0 to 14 show frames 0 to 4 for three calls each, and 15 and
    // 16 show frame 5.
    if(animFrame >= 0 && animFrame <= 2)
    {
        g.setClip(SnakesCanvas.screenWidth/4, SnakesCanvas.screenHeight/4, 58, 55);
        g.drawImage(SnakesCanvas.diceImage,0+(SnakesCanvas.screenWidth/4), SnakesCanvas.screenHeight/4, 20);
        g.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
    } else
    if(animFrame >= 3 && animFrame <= 5)
    {
        g.setClip(SnakesCanvas.screenWidth/4, SnakesCanvas.screenHeight/4, 58, 55);
        g.drawImage(SnakesCanvas.diceImage,-58+(SnakesCanvas.screenWidth/4), SnakesCanvas.screenHeight/4, 20);
        g.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
    } else
    if(animFrame >= 6 && animFrame <= 8)
    {
        g.setClip(SnakesCanvas.screenWidth/4, SnakesCanvas.screenHeight/4, 58, 55);
        g.drawImage(SnakesCanvas.diceImage,-116+(SnakesCanvas.screenWidth/4), SnakesCanvas.screenHeight/4, 20);
        g.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
    } else
    if(animFrame >= 9 && animFrame <= 11)
    {
        g.setClip(SnakesCanvas.screenWidth/4, SnakesCanvas.screenHeight/4, 58, 55);
        g.drawImage(SnakesCanvas.diceImage,-174+(SnakesCanvas.screenWidth/4), SnakesCanvas.screenHeight/4, 20);
        g.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
    } else
    if(animFrame >= 12 && animFrame <= 14)
    {
        g.setClip(SnakesCanvas.screenWidth/4, SnakesCanvas.screenHeight/4, 58, 55);
        g.drawImage(SnakesCanvas.diceImage,-232+(SnakesCanvas.screenWidth/4), SnakesCanvas.screenHeight/4, 20);
        g.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
    } else
    if(animFrame >= 15 && animFrame <= 16)
    {
        g.setClip(SnakesCanvas.screenWidth/4, SnakesCanvas.screenHeight/4, 58, 55);
        g.drawImage(SnakesCanvas.diceImage,-290+(SnakesCanvas.screenWidth/4), SnakesCanvas.screenHeight/4, 20);
        g.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
    } else
    if(animFrame > 16)
    {
        // The held frame depends on diceValue: 1 shows frame 2, 2 frame 6, 3 frame 0, 4 frame 4, 5
        // frame 5 and 6 frame 7.
        if(diceValue == 1)
        {
            g.setClip(SnakesCanvas.screenWidth/4, SnakesCanvas.screenHeight/4, 58, 55);
            g.drawImage(SnakesCanvas.diceImage,-116+(SnakesCanvas.screenWidth/4), SnakesCanvas.screenHeight/4, 20);
            g.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
        } else
        if(diceValue == 2)
        {
            g.setClip(SnakesCanvas.screenWidth/4, SnakesCanvas.screenHeight/4, 58, 55);
            g.drawImage(SnakesCanvas.diceImage,-348+(SnakesCanvas.screenWidth/4), SnakesCanvas.screenHeight/4, 20);
            g.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
        } else
        if(diceValue == 3)
        {
            g.setClip(SnakesCanvas.screenWidth/4, SnakesCanvas.screenHeight/4, 58, 55);
            g.drawImage(SnakesCanvas.diceImage,(SnakesCanvas.screenWidth/4), SnakesCanvas.screenHeight/4, 20);
            g.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
        } else
        if(diceValue == 4)
        {
            g.setClip(SnakesCanvas.screenWidth/4, SnakesCanvas.screenHeight/4, 58, 55);
            g.drawImage(SnakesCanvas.diceImage,-232+(SnakesCanvas.screenWidth/4), SnakesCanvas.screenHeight/4, 20);
            g.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
        } else
        if(diceValue == 5)
        {
            g.setClip(SnakesCanvas.screenWidth/4, SnakesCanvas.screenHeight/4, 58, 55);
            g.drawImage(SnakesCanvas.diceImage,-290+(SnakesCanvas.screenWidth/4), SnakesCanvas.screenHeight/4, 20);
            g.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
        } else
        if(diceValue == 6)
        {
            g.setClip(SnakesCanvas.screenWidth/4, SnakesCanvas.screenHeight/4, 58, 55);
            g.drawImage(SnakesCanvas.diceImage,-406+(SnakesCanvas.screenWidth/4), SnakesCanvas.screenHeight/4, 20);
            g.setClip(0, 0, SnakesCanvas.screenWidth, SnakesCanvas.screenHeight);
        }
    }
    animFrame++;
    if(animFrame > 50)
    {
        p.targetCell = p.cellIndex + diceValue;
        // A roll past 64 leaves the pawn where it is; for example, from 61 a 5 targets 66 and is
        // cancelled, while a 3 lands exactly on 64 and wins.
        if(p.targetCell > 64){
            p.targetCell = p.cellIndex;
        } else if (p.targetCell == 64){
            if (opponentMode == 0){
                if(p.getName().equals(canvas.midlet.player1Field.getString())){
                   winner = 1;
                }else if(p.getName().equals("Com")){
                    winner = 2;
                }
            }else if(opponentMode == 1){
                if(p.getName().equals(canvas.midlet.player1Field.getString())){
                   winner = 1;
                }else if(p.getName().equals(canvas.midlet.player2Field.getString())){
                    winner = 2;
                }
            }
            // targetCell is already set on the winner, so p now refers to the losing pawn, whose
            // cell sets the score; an opponent on cell 30 gives 640 + (640 - 300) = 980.
            if(p == humanPlayer)
            {
                p = comPlayer;
            } else
                if(p == comPlayer)
                {
                    p = humanPlayer;
                }
            winScore = 640 + ((640 - (p.cellIndex * 10)));
            canvas.sound.playHiscore();
            canvas.state = 11;
        }
        // Also set after a win or a cancelled roll, so the walk runs in both cases.
        state = STATE_WALK;
        diceReady = 0;
        // -1 rather than 0: the first call of the next roll matches no frame range and draws only
        // the background.
        animFrame = -1;
    }
}

    /**
     * Returns a value from min to max inclusive; the unsigned shift clears the sign bit, so the
     * remainder is never negative. Example: randomInt(1, 6) is 1 plus a remainder from 0 to 5.
     * Requires max >= min.
     */
    public static final int randomInt(int min, int max){
          return min + Math.abs(random.nextInt() >>> 1) % (max - min + 1);
    }

    /**
     * Marks the answer correct when the chosen option's text, label for 0 and hint for 1, equals
     * the card's originalLabel; any other ansVal keeps the previous answerResult. drawMode 1 then
     * shows the result panel, whose timer applies the outcome.
     */
    final void checkAnswer(int ansVal)
    {
        if(ansVal == 0)
        {
            if(cards[cardIndex].label.equals(cards[cardIndex].originalLabel))
            {
                answerResult = 1;
            } else
            {
                answerResult = 0;
            }
        } else
            if(ansVal == 1)
            {
                if(cards[cardIndex].hint.equals(cards[cardIndex].originalLabel))
                {
                    answerResult = 1;
                } else
                {
                    answerResult = 0;
                }
            }
        phase = 0;
        drawMode = 1;
    }
    
    /**
     * Keys act only through shared fields: 5 starts a roll, -6 submits the highlighted answer, -1
     * and -2 move the highlight, and pound shows the player list.
     */
    final void handleKey(int key){
      // Key 5 rolls, matching the on-screen prompt.
      if(key == Canvas.KEY_NUM5)
        {
            if((state == STATE_ROLL || state == STATE_EXTRA_TURN))
            {
                state = STATE_DICE;
            }
        } else
            if(key == -6)
            {
                // Only the question screen (phase 0) takes an answer, for either option.
                if(phase == 0 && (selectedOption == 0 && cards[cardIndex].selected != 1
                        || selectedOption == 1 && cards[cardIndex].count != 1))
                {
                    checkAnswer(selectedOption);
                    selectedOption = 0;
                }
            } else
                if(key == -1)
                {
                    // With two options both keys toggle the highlight: 0 becomes 1 and 1 becomes
                    // 0.
                    if(selectedOption <= 0)
                    {
                        selectedOption++;
                    } else
                    {
                        selectedOption--;
                    }
                } else
                    if(key == -2)
                    {
                        if(selectedOption <= 0)
                        {
                            selectedOption++;
                        } else
                        {
                            selectedOption--;
                        }
                    } else if(key == Canvas.KEY_POUND){
                      showPlayers = true;
                    } 
    }
    /**
     * Returns render from the player list to the game screen.
     */
    final void hidePlayers(){
      showPlayers = false;
    }
}
