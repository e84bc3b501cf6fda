import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStoreException;

/**
 * The game's full screen: every frame it runs the open menu state, or the world when none is open,
 * acts on the code the state returns, paints, and then drops the key presses nothing consumed.
 */
public class GameCanvas extends Canvas implements Runnable {
	private final GameMIDlet midlet;
	private final World world = new World();

	public GameCanvas(GameMIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		// Read once at start; save sets it again.
		Config.hasSave = EntryLoader.hasSave();
		SkillMenu.loadAllImages();
		SkillMenu.loadFramesA();
		// The title opens after its images are loaded.
		SkillMenu.enterState(1);
	}

	public void run() {
		while (Config.running) {
			step();
			repaint();
			serviceRepaints();
			// Consumed only after step and paint, so both see this frame's presses; a press during
			// the sleep waits for the next frame.
			InputState.consume();
			try {
				// About 20 frames a second at most, plus the time the frame itself takes.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the loop without calling quit.
				return;
			}
		}
		// Reached when destroyApp cleared running.
		midlet.quit();
	}

	/**
	 * One frame of game logic.
	 */
	public void step() {
		int state = SkillMenu.getState();
		// With state 3 open, or none, the world runs when the screen is 4.
		if (state > 0 && state != 3) {
			act(state, SkillMenu.updateMenuState());
		} else if (Config.screen == 4) {
			world.update();
		}
	}

	// What the code a state returned means: 6 new game and 8 continue (to the world), 9 the exit
	// page, 3 from the game menu back to the world, 5 back to the title, 12 to 16 from the ring
	// menu open that screen, 12 and 13 from the confirm dialog are yes and no, 1 from the battle's
	// skill and item lists hands the battle its choice and 1 from the shop closes it.
	private void act(int state, int code) {
		if (state == 1 && (code == 6 || code == 8)) {
			try {
				if (code == 6) {
					EntryLoader.newGame();
				} else {
					EntryLoader.load();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// On a failed load the title stays open.
				return;
			} catch (RecordStoreException e) {
				e.printStackTrace();
				return;
			}
			// Menu states are cleared before the world is entered.
			SkillMenu.clearStates();
			world.enter();
		} else if (code == 9) {
			Config.exitPageEnabled = true;
		} else if (code == 3 && state == 2) {
			SkillMenu.clearStates();
		} else if (code == 5) {
			SkillMenu.clearStates();
			Config.changeScreen((byte) 0);
			SkillMenu.loadFramesA();
			SkillMenu.enterState(1);
		} else if (state == 6 && code >= 12) {
			// The game menu's setup loads the party and the header these screens read.
			SkillMenu.enterState(2);
			SkillMenu.clearStates();
			Config.openedFromGame = true;
			SkillMenu.enterState(code);
		} else if (state == 9 && code >= 12) {
			SkillMenu.clearStates();
			if (code == 12) {
				// 12 saves; 13 only closes the dialog.
				save();
			}
		} else if ((state == 7 || state == 8) && code == 1) {
			SkillMenu.clearStates();
			Inventory.takeChoice();
		} else if (state == 18 && code == 1) {
			SkillMenu.clearStates();
		}
	}

	private void save() {
		try {
			EntryLoader.save();
			Config.hasSave = true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	protected void paint(Graphics g) {
		// The clip is reset to the whole screen on every paint.
		g.setClip(0, 0, 240, 320);
		if (Config.screen == 4) {
			world.paint(g);
		}
		// Menus are drawn over the world.
		SkillMenu.drawScene(g);
	}

	protected void keyPressed(int keyCode) {
		InputState.press(bits(keyCode));
	}

	// A held key presses again; MicroEmulator also reports a later '#' as a repeat, because it sees
	// the release of '#' typed on a keyboard as one of '3'.
	protected void keyRepeated(int keyCode) {
		InputState.press(bits(keyCode));
	}

	protected void keyReleased(int keyCode) {
		InputState.release(bits(keyCode));
	}

	// Soft keys -6 and -7, digits 2/4/6/8 as directions, 5 and '#', the other digits for the
	// world stand-in's keys, and the game actions of the navigation keys.
	private int bits(int keyCode) {
		int[] codes = { -6, -7, KEY_NUM2, KEY_NUM8, KEY_NUM4, KEY_NUM6, KEY_NUM5, KEY_POUND, KEY_NUM1, KEY_NUM3, KEY_NUM7, KEY_NUM9 };
		// Parallel to codes: -6 gives 4096, KEY_NUM2 gives 1.
		int[] bits = { 4096, 8192, 1, 2, 4, 8, 16384, 16, 32, 64, 256, 512 };
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == keyCode) {
				return bits[i];
			}
		}
		// Checked only after the key codes, so a key matching a listed code never reaches its game
		// action.
		int[] actions = { UP, DOWN, LEFT, RIGHT, FIRE };
		int action = getGameAction(keyCode);
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] == action) {
				// UP 1, DOWN 2, LEFT 4, RIGHT 8, FIRE 128; relies on the order of actions.
				return i < 4 ? 1 << i : 128;
			}
		}
		// An unmapped key gives 0, which changes no bits.
		return 0;
	}
}
