import java.io.InputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Sets MicroEmulator's J2SE device up without a window, with an in-memory record store, and drives
 * frames the way GameCanvas does: keys, one update of the open menu state, one paint.
 */
final class Headless {
	private static Graphics graphics;
	private static Image image;

	static Graphics graphics() {
		if (graphics == null) {
			// Has to be set before any AWT class loads, so no window or display is needed.
			System.setProperty("java.awt.headless", "true");
			final J2SEDevice device = new J2SEDevice();
			EmulatorContext context = new EmulatorContext() {
				private final InputMethod input = new J2SEInputMethod();
				private final DeviceDisplay display = new J2SEDeviceDisplay(this);
				private final FontManager fonts = new J2SEFontManager();

				public DisplayComponent getDisplayComponent() {
					// No display component: nothing is shown on screen.
					return null;
				}

				public InputMethod getDeviceInputMethod() {
					return input;
				}

				public DeviceDisplay getDeviceDisplay() {
					return display;
				}

				public FontManager getDeviceFontManager() {
					return fonts;
				}

				public InputStream getResourceAsStream(String name) {
					return Headless.class.getResourceAsStream(name);
				}

				public boolean platformRequest(String url) {
					return false;
				}
			};
			// The device has to be registered before any lcdui image or font is created, because
			// both go through it.
			device.init(context);
			DeviceFactory.setDevice(device);
			final RecordStoreManager store = new MemoryRecordStoreManager();
			// Record stores are kept in memory, so saves never touch disk and the next JVM starts
			// without them.
			MIDletBridge.setMicroEmulator(new MicroEmulator() {
				public RecordStoreManager getRecordStoreManager() {
					return store;
				}

				public Launcher getLauncher() {
					return null;
				}

				public String getAppProperty(String key) {
					return null;
				}

				public InputStream getResourceAsStream(String name) {
					return Headless.class.getResourceAsStream(name);
				}

				public void notifyDestroyed(MIDletContext context) {
				}

				public void destroyMIDletContext(MIDletContext context) {
				}

				public int checkPermission(String permission) {
					// 1 is MIDP's "allowed", so no permission prompt can block.
					return 1;
				}

				public boolean platformRequest(String url) {
					return false;
				}
			});
			// This 240x320 off-screen image gets every frame, and pixel() reads it back.
			image = Image.createImage(240, 320);
			graphics = image.getGraphics();
			// Runs once per JVM, together with the rest of the setup.
			SkillMenu.loadAllImages();
		}
		return graphics;
	}

	static final int UP = Canvas.KEY_NUM2;
	static final int DOWN = Canvas.KEY_NUM8;
	static final int LEFT = Canvas.KEY_NUM4;
	static final int RIGHT = Canvas.KEY_NUM6;
	static final int FIRE = Canvas.KEY_NUM5;
	static final int POUND = Canvas.KEY_POUND;
	/**
	 * -6 and -7 are the usual soft-key codes, and the number pad stands in for the directions.
	 */
	static final int SOFT_LEFT = -6;
	static final int SOFT_RIGHT = -7;
	private static GameCanvas canvas;

	/**
	 * A fresh start of the game: the title, after its intro frames.
	 */
	static GameCanvas start() {
		graphics();
		// Static state outlives a test in the same JVM, so each start resets what an earlier test
		// may have left.
		SkillMenu.clearStates();
		Config.changeScreen((byte) 0);
		Config.running = true;
		Config.exitRequested = false;
		Config.exitPageEnabled = false;
		// What a new program starts with where an earlier test left something else: no title
		// dialog and no battle, the game menu at its first category, no hero choice of the bag.
		Inventory.phase = 0;
		try {
			String[] flags = { "exitConfirmOpen", "noSaveNotice", "targetPickerOpen", "firstEntry" };
			for (int i = 0; i < flags.length; i++) {
				Field flag = SkillMenu.class.getDeclaredField(flags[i]);
				flag.setAccessible(true);
				// Only firstEntry (index 3) starts true, and the other three start false.
				flag.setBoolean(null, i == 3);
			}
		} catch (Exception e) {
			// Rethrown unchecked so callers need no throws clause. A renamed field fails here.
			throw new IllegalStateException(e.toString());
		}
		canvas = new GameCanvas(null);
		// Twenty frames run through the title's intro.
		frames(20);
		return canvas;
	}

	/**
	 * A new game from the title: the world with a fresh party.
	 */
	static GameCanvas newGame() {
		start();
		press(FIRE);
		return canvas;
	}

	/**
	 * One frame the way GameCanvas runs it: update, paint, then drop unconsumed presses.
	 */
	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			// The order is update, paint, then dropping input, so a key is seen by exactly one
			// update.
			canvas.step();
			canvas.paint(graphics);
			InputState.consume();
		}
	}

	static void press(int keyCode) {
		// The key is down for exactly one frame and released after it, so each call counts as one
		// press.
		canvas.keyPressed(keyCode);
		frames(1);
		canvas.keyReleased(keyCode);
	}

	static void press(int keyCode, int times) {
		for (int i = 0; i < times; i++) {
			press(keyCode);
		}
	}

	/**
	 * The colour of a pixel of the last painted frame.
	 */
	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops the alpha byte, leaving 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}
}
