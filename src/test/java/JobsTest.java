/*
 * Each test starts a new GameMidlet through the Game helper and drives it with the device's key
 * codes. It then checks the canvas state numbers, the board's fields, and the static score and
 * sound fields. Moves, computer turns and tones run on the game's own threads, so outcomes are
 * polled with Game.await, while press returns once the event thread has handled the keys. Tests
 * that keep records delete HOME first, so an earlier run leaves nothing behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import com.nokia.mid.sound.Sound;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test for each of the jobs that the game offers a player, played through the game's keys. */
public class JobsTest {

	@Test
	public void startShowsTheBlinkingTitleWithMusic() {
		Game g = Game.start();
		assertNotNull(SnakesCanvas.logoImage);
		assertNotNull(SnakesCanvas.titleImage);
		// "Press Joystick" shows while blinkTimer is below 20 and hides above it
		Game.await(() -> g.canvas.blinkTimer > 25);
		Game.await(() -> g.canvas.blinkTimer < 5);
		Game.await(() -> SoundManager.backgroundSound.getState() == Sound.SOUND_PLAYING);
	}

	@Test
	public void titleShowsTheSynopsisAndCountsItDown() throws Exception {
		Game g = Game.start();
		// A fresh record store starts the synopsis count at 3. Showing the synopsis once stores
		// the sound flag and the count less one, which gives "0:2".
		assertEquals(3, SnakesCanvas.pendingLoads);
		g.press(Game.SELECT);
		assertEquals(66, g.canvas.state);
		assertEquals("0:2", Game.settingsRecord());
		g.press(Game.SELECT);
		assertEquals(2, g.canvas.state);
	}

	@Test
	public void mainMenuWrapsAndOpensEachEntry() {
		Game g = Game.start();
		g.toMenu();
		// UP on the first of the five entries wraps to the last, index 4, and DOWN from there
		// wraps back to 0.
		g.press(Game.UP);
		assertEquals(4, g.canvas.selected);
		g.press(Game.DOWN);
		assertEquals(0, g.canvas.selected);
		int[] opens = {8, 4, 5, 6, 7};
		// Pressing DOWN i times from the top reaches entry i only because each return to the menu
		// puts the cursor back on the first entry. The opens array lists the state that each entry
		// leads to, in menu order.
		for (int i = 0; i < opens.length; i++) {
			for (int down = 0; down < i; down++) {
				g.press(Game.DOWN);
			}
			g.press(Game.SELECT);
			assertEquals(opens[i], g.canvas.state);
			// Settings leaves through its own Menu entry, the others through Back
			g.press(opens[i] == 5 ? new int[] {Game.DOWN, Game.DOWN, Game.SELECT} : new int[] {Game.RIGHT_SOFT});
			assertEquals(2, g.canvas.state);
		}
	}

	@Test
	public void newGameNamesThePlayersAndStartsBothPawnsOnCellOne() throws Exception {
		Game g = Game.start();
		g.newGame(false, "Ann", null);
		assertEquals(3, g.midlet.player1Field.getMaxSize());
		assertEquals("Ann", g.board.humanPlayer.getName());
		assertEquals("Com", g.board.comPlayer.getName());
		assertEquals(1, g.board.humanPlayer.cellIndex);
		assertEquals(1, g.board.comPlayer.cellIndex);
		assertEquals(BoardScreen.STATE_ROLL, BoardScreen.state);
	}

	@Test
	public void keyFiveRollsAndThePawnWalksCellByCell() throws Exception {
		Game g = Game.start();
		g.newGame(true, "Ann", "Bob");
		Pawn ann = g.board.humanPlayer, bob = g.board.comPlayer;
		Set<Integer> seen = new TreeSet<Integer>();
		g.roll(3);
		// The pawn's cell is sampled every 20 ms until the turn passes. A roll of 3 from cell 1
		// must show cells 1 to 4, each visited in turn rather than a jump straight to 4.
		Game.await(() -> {
			seen.add(ann.cellIndex);
			return g.board.currentPlayer == bob;
		});
		assertEquals("[1, 2, 3, 4]", seen.toString());
		g.awaitTurn(bob);
		// a roll the game draws itself
		g.press(Game.KEY_5);
		Game.await(() -> BoardScreen.state == BoardScreen.STATE_WALK);
		// No roll is forced here, so the game's own draw must fall in 1 to 6 and set Bob's target
		// to his cell 1 plus that value.
		assertTrue(g.board.diceValue >= 1 && g.board.diceValue <= 6);
		assertEquals(1 + g.board.diceValue, bob.targetCell);
	}

	@Test
	public void rightAnswerOnALadderCellClimbs() throws Exception {
		Game g = Game.start();
		g.newGame(true, "Ann", "Bob");
		// A roll of 1 from cell 1 lands on cell 2, a ladder cell, which asks a question before any
		// climb.
		g.roll(1);
		g.awaitQuestion();
		assertEquals(30, g.board.cards.length);
		for (MenuItem card : g.board.cards) {
			assertNotNull(card.options[0]);
			// Game.answer counts option 0 as right when label matches originalLabel and option 1
			// otherwise. So exactly one of label and hint must match, or a card would have no
			// right answer to pick.
			assertTrue(card.label.equals(card.originalLabel) != card.hint.equals(card.originalLabel));
		}
		// a longer question wraps into as many rows as its words need
		String[] rows = TextWrapper.wrapText("Which instrument measures atmospheric pressure, predicting approaching thunderstorms? ", 1);
		assertEquals("thunderstorms? ", rows[6]);
		g.answer(true);
		assertEquals(1, g.board.answerResult);
		// drawMode 1 means the result is shown in place of the question.
		assertEquals(1, g.board.drawMode);
		Game.await(() -> SoundManager.ladderClimbSound.getState() == Sound.SOUND_PLAYING);
		Game.await(() -> g.board.humanPlayer.cellIndex == 18);
		g.awaitTurn(g.board.comPlayer);
	}

	@Test
	public void computerRollsByItselfAndClimbsOrSlidesWithoutAQuestion() throws Exception {
		Game g = Game.start();
		g.newGame(false, "Ann", null);
		Pawn ann = g.board.humanPlayer, com = g.board.comPlayer;
		boolean[] asked = new boolean[1];
		// Ann's roll and where the computer ends: a climb from cell 2, then a slide from 19
		for (int[] turn : new int[][] {{3, 18}, {1, 5}}) {
			// Both computer rolls are forced to 1. The computer goes from cell 1 to the ladder on
			// 2 and up to 18, then from 18 to the snake on 19 and down to 5, while Ann goes from 1
			// to 4 and then to 5.
			g.rollThenComputerRolls(turn[0], 1);
			Game.await(() -> {
				asked[0] |= g.board.currentPlayer == com && BoardScreen.state == BoardScreen.STATE_QUESTION;
				return com.cellIndex == turn[1] && g.board.currentPlayer == ann && BoardScreen.state == BoardScreen.STATE_ROLL;
			});
		}
		assertFalse(asked[0]);
		assertEquals(5, ann.cellIndex);
	}

	@Test
	public void twoPlayersTakeTurnsAndEachAnswersHisOwnQuestion() throws Exception {
		Game g = Game.start();
		g.newGame(true, "Ann", "Bob");
		Pawn ann = g.board.humanPlayer, bob = g.board.comPlayer;
		assertEquals("Bob", bob.getName());
		g.roll(3);
		g.awaitTurn(bob);
		// Bob is a second human here, so after 300 ms he must still be on cell 1 until his own key
		// 5 is pressed.
		Game.pause(300);
		assertEquals("Bob waits for his key", 1, bob.cellIndex);
		g.roll(1);
		g.awaitQuestion();
		assertSame(bob, g.board.currentPlayer);
		g.answer(true);
		Game.await(() -> bob.cellIndex == 18);
		g.awaitTurn(ann);
	}

	@Test
	public void holdingPoundShowsThePlayers() throws Exception {
		Game g = Game.start();
		g.newGame(false, "Ann", null);
		g.display().keyPressed(Game.POUND);
		g.sync();
		assertTrue(g.board.showPlayers);
		g.display().keyReleased(Game.POUND);
		g.sync();
		assertFalse(g.board.showPlayers);
		assertEquals(3, g.canvas.state);
	}

	@Test
	public void exactRollOntoSixtyFourWinsAndSavesTheScore() throws Exception {
		Game g = Game.start();
		g.newGame(false, "Ann", null);
		// Ann's roll of 3 from 61 lands exactly on 64, and the computer stands on cell 10.
		g.board.humanPlayer.cellIndex = 61;
		g.board.comPlayer.cellIndex = 10;
		g.roll(3);
		Game.await(() -> g.canvas.state == 11);
		Game.await(() -> SoundManager.hiscoreSound.getState() == Sound.SOUND_PLAYING);
		assertEquals("Ann", g.board.currentPlayer.getName());
		g.press(Game.SELECT);
		assertEquals(4, g.canvas.state);
		assertEquals("Ann", SnakesCanvas.highScoreNames[0]);
		// The expected score of 1180 is written as 640 + 640 - 10 * 10, where 10 is the computer's
		// cell set above.
		assertEquals(640 + 640 - 10 * 10, SnakesCanvas.highScores[0]);
	}

	@Test
	public void highScoresAreKeptAcrossStarts() throws Exception {
		Game.forgetRecords();
		Game g = Game.startKeepingRecords();
		g.toMenu();
		g.press(Game.DOWN, Game.SELECT);
		assertEquals(4, g.canvas.state);
		assertEquals("---", SnakesCanvas.highScoreNames[0]);
		assertEquals(0, SnakesCanvas.highScores[0]);
		// The score is written straight to the store, and the second start below must read it back
		// from the files under HOME.
		g.canvas.scoreStore.saveScore(0, 900, 0, "Ann");
		g.press(Game.RIGHT_SOFT);
		assertEquals(2, g.canvas.state);

		g = Game.startKeepingRecords();
		g.toMenu();
		g.press(Game.DOWN, Game.SELECT);
		assertEquals("Ann", SnakesCanvas.highScoreNames[0]);
		assertEquals(900, SnakesCanvas.highScores[0]);
	}

	@Test
	public void settingsFlipSoundResetTheRecordAndReturn() throws Exception {
		Game g = Game.start();
		g.toMenu();
		g.press(Game.DOWN, Game.DOWN, Game.SELECT);
		assertEquals(5, g.canvas.state);
		g.press(Game.SELECT);
		assertEquals(1, SnakesCanvas.soundOff);
		// The record holds the sound flag and the synopsis count, which is 2 because toMenu showed
		// the synopsis once, starting from 3.
		assertEquals("1:2", Game.settingsRecord());
		g.press(Game.SELECT);
		assertEquals(0, SnakesCanvas.soundOff);
		assertEquals("0:2", Game.settingsRecord());
		g.press(Game.DOWN, Game.DOWN, Game.SELECT);
		assertEquals(2, g.canvas.state);

		g.canvas.scoreStore.saveScore(0, 900, 0, "Ann");
		g.canvas.scoreStore.loadScores();
		assertEquals("Ann", SnakesCanvas.highScoreNames[0]);
		// This opens Settings again, and its second entry clears the scores and opens the
		// high-score list, which now shows only the placeholders.
		g.press(Game.DOWN, Game.DOWN, Game.SELECT, Game.DOWN, Game.SELECT);
		assertEquals(4, g.canvas.state);
		assertEquals("---", SnakesCanvas.highScoreNames[0]);
		assertEquals(0, SnakesCanvas.highScores[0]);
	}

	@Test
	public void helpPagesStayWithinOneToEight() {
		Game g = Game.start();
		g.toMenu();
		g.press(Game.DOWN, Game.DOWN, Game.DOWN, Game.SELECT);
		assertEquals(6, g.canvas.state);
		g.press(Game.UP);
		assertEquals(0, SnakesCanvas.pageIndex);
		// UP on the first page stayed there; nine DOWNs stop at index 7.
		for (int i = 0; i < 9; i++) {
			g.press(Game.DOWN);
		}
		assertEquals("page 8 of 8", 7, SnakesCanvas.pageIndex);
		g.press(Game.UP);
		assertEquals(6, SnakesCanvas.pageIndex);
		g.press(Game.RIGHT_SOFT);
		assertEquals(2, g.canvas.state);
	}

	@Test
	public void aboutShowsTheCreditsAndGoesBack() {
		Game g = Game.start();
		g.toMenu();
		g.press(Game.UP, Game.SELECT);
		assertEquals(7, g.canvas.state);
		g.press(Game.RIGHT_SOFT);
		assertEquals(2, g.canvas.state);
	}

	@Test
	public void inGameMenuContinuesTheSameGame() throws Exception {
		Game g = Game.start();
		g.newGame(false, "Ann", null);
		g.board.humanPlayer.cellIndex = 30;
		g.press(Game.RIGHT_SOFT);
		// RIGHT_SOFT on the board opens the in-game menu with Continue as entry 0, which shifts
		// the main-menu entries down by one, so DOWN twice reaches the high-score list.
		assertEquals(9, g.canvas.state);
		assertTrue(g.canvas.inGame);
		assertEquals(0, g.canvas.selected);
		g.press(Game.DOWN, Game.DOWN, Game.SELECT);
		assertEquals(4, g.canvas.state);
		g.press(Game.RIGHT_SOFT);
		// Back from the list returns to the in-game menu, state 9, not to the main menu.
		assertEquals(9, g.canvas.state);
		g.press(Game.DOWN, Game.DOWN, Game.DOWN, Game.SELECT, Game.DOWN, Game.DOWN, Game.SELECT);
		assertEquals(9, g.canvas.state);
		g.press(Game.SELECT);
		assertEquals(3, g.canvas.state);
		assertEquals(30, g.board.humanPlayer.cellIndex);
	}

	@Test
	public void exitAsksAndYesEndsTheMidlet() {
		Game g = Game.start();
		g.toMenu();
		// State 15 asks whether to exit. RIGHT_SOFT answers No and returns to the menu, and the
		// next RIGHT_SOFT asks again.
		g.press(Game.RIGHT_SOFT);
		assertEquals(15, g.canvas.state);
		g.press(Game.RIGHT_SOFT);
		assertEquals(2, g.canvas.state);
		g.press(Game.RIGHT_SOFT);
		// Yes ends the MIDlet on the press, so no display is left to take the release
		g.display().keyPressed(Game.LEFT_SOFT);
		Game.await(() -> MIDletBridge.getCurrentMIDlet() != g.midlet);
	}

	@Test
	public void tonesPlayAtTheirEvents() {
		Game g = Game.start();
		Game.await(() -> SoundManager.backgroundSound.getState() == Sound.SOUND_PLAYING);
		g.toMenu();
		assertFalse(SoundManager.backgroundSound.getState() == Sound.SOUND_PLAYING);
		// a tone ends once it has sounded, so the high-score tone plays each time the list opens
		for (int open = 0; open < 2; open++) {
			g.press(Game.DOWN, Game.SELECT);
			// A tone counts as playing for 100 ms per byte times its loop count, so it is checked
			// right after the press, and the wait lets it stop before the list opens again.
			assertEquals(Sound.SOUND_PLAYING, SoundManager.hiscoreSound.getState());
			g.press(Game.RIGHT_SOFT);
			Game.await(() -> SoundManager.hiscoreSound.getState() == Sound.SOUND_STOPPED);
		}
	}
}
