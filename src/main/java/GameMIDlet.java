import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: shows the game canvas and runs its frame loop.
 */
public class GameMIDlet extends MIDlet {
	private GameCanvas canvas;

	protected void startApp() {
		// startApp runs again after a pause; the canvas and its thread are made only once.
		if (canvas == null) {
			canvas = new GameCanvas(this);
			new Thread(canvas).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		Config.running = false;
	}

	void quit() {
		// Stops the frame loop before notifyDestroyed.
		destroyApp(true);
		notifyDestroyed();
	}
}
