/*
 * Runs the game as a MIDlet: startApp shows the SnakesCanvas, which can call showNameForm to ask
 * for one or two player names depending on its opponentType. Pressing Save on that form sets the
 * canvas state to 10 and hands the display back to the canvas, and quit tears the MIDlet down and
 * notifies the platform.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class GameMidlet
extends MIDlet
implements CommandListener {

	public Display display=Display.getDisplay(this);

	public SnakesCanvas game =new SnakesCanvas(this);


	TextField	player1Field;

	TextField	player2Field;
	private  Form form;
	private  Command saveCommand;

	protected final void startApp() {

		display.setCurrent(game);
	}
	protected final void pauseApp() {
	}
	public final void showNameForm() {
		form= new Form("    Name of Player    ");
		form.append("Please Enter Player Names");
		player1Field = new TextField("Name of Player1", "P-1", 3,TextField.ANY );
		form.append(player1Field);
		// The second name field is built only when opponentType is above 1, and commandAction
		// repeats the same test before reading it, so the two checks must stay in step.
		if(game. opponentType >1){
			player2Field = new TextField("Name of Player2", "P-2", 3,TextField.ANY );
			form.append(player2Field);
		}
		saveCommand = new Command("Save", Command.BACK, 1);
		form.addCommand(saveCommand);
		form.setCommandListener(this);
		display.setCurrent(form);
	}
	public final void commandAction(Command command, Displayable displayable) {

		if(command.getCommandType() == Command.BACK){

			player1Field.getString() ;
			if(game.opponentType >1){
				player2Field.getString() ;
			}
			game.state=10;
		}
		display.setCurrent(game);
		System.gc();
	}

	protected final void destroyApp(boolean unconditional) {
		display.setCurrent(null);

	}

	public final void quit() {
		destroyApp(true);
		notifyDestroyed();
	}

}
