/*
 * Each test starts a fresh GameMidlet, sets pawn cells, rolls or the stored count directly to
 * reach one rule, and then checks the turn, the cells, the canvas state or the settings record.
 * Moves and computer turns run on the game's threads, so outcomes are polled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import com.nokia.mid.sound.Sound;

import org.junit.Test;

/** The rules and branches that the jobs rest on, where a job's own test does not take that path. */
public class RulesTest {

	@Test
	public void rollPastSixtyFourLeavesThePawnAndPassesTheTurn() throws Exception {
		Game g = Game.start();
		g.newGame(true, "Ann", "Bob");
		// 62 plus a roll of 5 passes 64, so Ann stays on 62 while the turn passes anyway.
		g.board.humanPlayer.cellIndex = 62;
		g.roll(5);
		g.awaitTurn(g.board.comPlayer);
		assertEquals(62, g.board.humanPlayer.cellIndex);
		assertEquals(3, g.canvas.state);
	}

	@Test
	public void sixOnAPlainCellGivesOneMoreTurn() throws Exception {
		Game g = Game.start();
		g.newGame(true, "Ann", "Bob");
		Pawn ann = g.board.humanPlayer;
		// A 6 from cell 1 lands on the plain cell 7, which keeps the turn with Ann; her next roll
		// of 1 ends it.
		g.roll(6);
		Game.await(() -> BoardScreen.state == BoardScreen.STATE_EXTRA_TURN);
		assertEquals(7, ann.cellIndex);
		assertSame(ann, g.board.currentPlayer);
		Game.await(() -> SoundManager.moreTurnSound.getState() == Sound.SOUND_PLAYING);
		g.roll(1);
		Game.await(() -> ann.cellIndex == 8);
		g.awaitTurn(g.board.comPlayer);
	}

	@Test
	public void wrongAnswerSlidesAndTheOtherAnswersPassTheTurn() throws Exception {
		Game g = Game.start();
		g.newGame(true, "Ann", "Bob");
		Pawn ann = g.board.humanPlayer, bob = g.board.comPlayer;
		// From 18 a roll of 1 reaches the snake cell 19, and a wrong answer slides Ann down to 5.
		ann.cellIndex = 18;
		g.roll(1);
		g.awaitQuestion();
		g.answer(false);
		assertEquals("Sorry", 0, g.board.answerResult);
		Game.await(() -> SoundManager.snakeSound.getState() == Sound.SOUND_PLAYING);
		Game.await(() -> ann.cellIndex == 5);
		g.awaitTurn(bob);

		// wrong on a ladder cell stays; the deck starts again after its 30th card
		g.board.cardIndex = 29;
		g.roll(1);
		g.awaitQuestion();
		// The index reads 0 while the question shows, so asking moved it on from 29 and wrapped it
		// round.
		assertEquals(0, g.board.cardIndex);
		g.answer(false);
		g.awaitTurn(ann);
		assertEquals(2, bob.cellIndex);

		// right on a snake cell stays
		ann.cellIndex = 21;
		g.roll(1);
		g.awaitQuestion();
		g.answer(true);
		assertEquals("Well Done", 1, g.board.answerResult);
		g.awaitTurn(bob);
		assertEquals(22, ann.cellIndex);
	}

	@Test
	public void computerWinIsNotSaved() throws Exception {
		Game g = Game.start();
		g.newGame(false, "Ann", null);
		// a new game started from the in-game menu
		g.press(Game.RIGHT_SOFT, Game.DOWN);
		g.newGameFromMenu(false, "Ann", null);
		g.board.comPlayer.cellIndex = 61;
		g.rollThenComputerRolls(3, 3);
		Game.await(() -> g.canvas.state == 11);
		assertEquals("Com", g.board.currentPlayer.getName());
		// After a computer win, SELECT leads to the main menu instead of the high-score list.
		g.press(Game.SELECT);
		assertEquals(2, g.canvas.state);
		assertFalse("the menu shows no Continue", g.canvas.inGame);
		g.canvas.scoreStore.loadScores();
		assertEquals("---", SnakesCanvas.highScoreNames[0]);
		assertEquals(0, SnakesCanvas.highScores[0]);
	}

	@Test
	public void titleLeadsStraightToTheMenuOnceTheSynopsisCountIsSpent() throws Exception {
		Game.forgetRecords();
		Game g = Game.startKeepingRecords();
		// With the count at 1, the synopsis shows one last time and the stored count drops to 0,
		// so the next start skips it.
		SnakesCanvas.pendingLoads = 1;
		g.press(Game.SELECT);
		assertEquals(66, g.canvas.state);
		assertEquals("0:0", Game.settingsRecord());

		g = Game.startKeepingRecords();
		assertEquals(0, SnakesCanvas.pendingLoads);
		g.press(Game.SELECT);
		assertEquals(2, g.canvas.state);
	}

	@Test
	public void noToneWhileSoundIsOffNorAfterTheNextStart() throws Exception {
		Game.forgetRecords();
		Game g = Game.startKeepingRecords();
		g.toMenu();
		g.press(Game.DOWN, Game.DOWN, Game.SELECT, Game.SELECT, Game.DOWN, Game.DOWN, Game.SELECT);
		assertEquals(1, SnakesCanvas.soundOff);
		g.press(Game.DOWN, Game.SELECT);
		assertEquals(4, g.canvas.state);
		assertFalse(SoundManager.hiscoreSound.getState() == Sound.SOUND_PLAYING);

		SnakesCanvas next = Game.startKeepingRecords().canvas;
		assertEquals(1, SnakesCanvas.soundOff);
		int frames = next.blinkTimer;
		// Waiting for another title frame gives the tune time to start, so its absence shows that
		// the stored sound flag was read.
		Game.await(() -> next.blinkTimer != frames);
		assertFalse(SoundManager.backgroundSound.getState() == Sound.SOUND_PLAYING);
	}

	@Test
	public void strayKeysOnTheBoardAnswerNoQuestion() throws Exception {
		Game g = Game.start();
		g.newGame(true, "Ann", "Bob");
		// before any question has been asked
		g.press(Game.UP, Game.LEFT_SOFT);
		assertEquals(0, g.board.drawMode);
		g.roll(1);
		g.awaitQuestion();
		g.answer(true);
		g.awaitTurn(g.board.comPlayer);
		// after one has been answered: the next question must still be asked
		g.press(Game.UP, Game.LEFT_SOFT);
		g.roll(1);
		g.awaitQuestion();
		assertEquals("the question shows, not a result", 0, g.board.drawMode);
	}

	@Test
	public void gameHiddenDuringPlayComesBackOnTheInGameMenu() throws Exception {
		Game g = Game.start();
		g.newGame(false, "Ann", null);
		g.midlet.display.setCurrent(new Form("Incoming call"));
		Game.await(() -> g.canvas.state == 9);
		assertTrue("the menu shows Continue first", g.canvas.inGame);
		g.midlet.display.setCurrent(g.canvas);
		g.press(Game.SELECT);
		assertEquals(3, g.canvas.state);
	}
}
