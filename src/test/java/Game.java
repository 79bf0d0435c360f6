import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts GameMidlet in MicroEmulator's headless runner and plays it with the device's key codes. */
final class Game {

	static final int UP = -1, DOWN = -2, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, KEY_5 = 53, POUND = 35;
	/** Where a start with kept records ("--rms file") finds its record store. */
	static final File HOME = new File("target/rms-home").getAbsoluteFile();

	static {
		System.setProperty("java.awt.headless", "true");
		System.setProperty("user.home", HOME.getPath());
	}

	interface Condition {
		boolean holds();
	}

	final GameMidlet midlet;
	final SnakesCanvas canvas;
	final BoardScreen board;

	private Game(GameMidlet midlet) {
		this.midlet = midlet;
		this.canvas = midlet.game;
		this.board = midlet.game.board;
	}

	/** A start on a new, empty record store. */
	static Game start() {
		return start("memory");
	}

	/** A start on the record store kept in files under HOME, as the window keeps it across starts. */
	static Game startKeepingRecords() {
		return start("file");
	}

	static void forgetRecords() {
		delete(HOME);
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	private static Game start(String rms) {
		final MIDlet before = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "--resizableDevice", "128", "128", "GameMidlet"});
		await(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMidlet && MIDletBridge.getCurrentMIDlet() != before
				&& ((GameMidlet) MIDletBridge.getCurrentMIDlet()).game.state == 1);
		return new Game((GameMidlet) MIDletBridge.getCurrentMIDlet());
	}

	DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Presses and releases each key in turn, and waits until the host has handled them. */
	void press(int... keys) {
		for (int key : keys) {
			display().keyPressed(key);
			display().keyReleased(key);
		}
		sync();
	}

	/** Waits until the host's event thread has handled everything queued before this call. */
	void sync() {
		CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(done::countDown);
		try {
			if (!done.await(20, TimeUnit.SECONDS)) {
				throw new AssertionError("the host's event thread is stuck");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static void await(Condition c) {
		long end = System.currentTimeMillis() + 30000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			pause(20);
		}
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** From the title to the main menu, through the synopsis while it is still shown. */
	void toMenu() {
		press(SELECT);
		if (canvas.state == 66) {
			press(SELECT);
		}
		assertEquals(2, canvas.state);
	}

	/** New game from the title: mode, the name form saved as the host does, player select, board. */
	void newGame(boolean twoPlayers, String name1, String name2) throws Exception {
		toMenu();
		newGameFromMenu(twoPlayers, name1, name2);
	}

	/** The same from a menu whose cursor is on New game. */
	void newGameFromMenu(boolean twoPlayers, String name1, String name2) throws Exception {
		press(SELECT);
		assertEquals(8, canvas.state);
		press(twoPlayers ? new int[] {DOWN, SELECT} : new int[] {SELECT});
		await(() -> midlet.display.getCurrent() instanceof Form);
		midlet.player1Field.setString(name1);
		if (twoPlayers) {
			midlet.player2Field.setString(name2);
		}
		java.lang.reflect.Field save = GameMidlet.class.getDeclaredField("saveCommand");
		save.setAccessible(true);
		midlet.commandAction((Command) save.get(midlet), midlet.display.getCurrent());
		await(() -> midlet.display.getCurrent() == canvas);
		display().keyReleased(LEFT_SOFT);
		sync();
		assertEquals(10, canvas.state);
		press(SELECT);
		assertEquals(3, canvas.state);
	}

	/** The next roll comes out as value. */
	void nextRoll(int value) {
		board.diceValue = value;
		board.diceReady = 1;
	}

	void roll(int value) {
		nextRoll(value);
		press(KEY_5);
	}

	/** Against the computer: the human rolls, and the computer's roll that follows by itself comes out as computerRoll. */
	void rollThenComputerRolls(int humanRoll, int computerRoll) {
		roll(humanRoll);
		await(() -> BoardScreen.state == BoardScreen.STATE_WALK);
		nextRoll(computerRoll);
	}

	void awaitQuestion() {
		await(() -> BoardScreen.state == BoardScreen.STATE_QUESTION && board.phase == 0 && board.cards != null);
	}

	/** Picks the right or the wrong answer of the card shown, and answers with the left soft key. */
	void answer(boolean right) {
		MenuItem card = board.cards[board.cardIndex];
		int rightOption = card.label.equals(card.originalLabel) ? 0 : 1;
		if (board.selectedOption != (right ? rightOption : 1 - rightOption)) {
			press(DOWN);
		}
		press(LEFT_SOFT);
	}

	/** Waits until the player's turn has come and the roll prompt shows. */
	void awaitTurn(Pawn player) {
		await(() -> board.currentPlayer == player && BoardScreen.state == BoardScreen.STATE_ROLL);
	}

	static String settingsRecord() throws Exception {
		RecordStore store = RecordStore.openRecordStore("SnakenLadders_Setting", false);
		try {
			return new String(store.getRecord(1));
		} finally {
			store.closeRecordStore();
		}
	}
}
