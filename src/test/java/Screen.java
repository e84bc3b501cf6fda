import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * What the player sees: paints the canvas once more onto a Graphics that passes every call on to
 * the headless screen and keeps the texts drawn, so a test can check a message or a list text.
 * Also the few steps the menu tests share (a new game, reading a manual card, the stock).
 */
final class Screen extends Graphics {
	private static GameCanvas canvas;
	/**
	 * Every drawing call is passed on, so the headless screen's pixels match a normal paint.
	 */
	private final Graphics real = Headless.graphics();
	private final StringBuffer texts = new StringBuffer();
	/**
	 * Keeps only the first y of each text; a later draw of the same text does not move it.
	 */
	private final Hashtable tops = new Hashtable();
	/**
	 * Starts with a bar so every recorded size is fenced by bars on both sides.
	 */
	private final StringBuffer regions = new StringBuffer("|");

	static void newGame() {
		canvas = Headless.newGame();
	}

	/** The world's manual card (#) read to the end teaches hero 0 manual 0 (青龙诀). */
	static void learnManual() {
		Headless.press(Headless.POUND);
		Headless.press(Headless.FIRE);
		Headless.frames(2);
	}

	/** The texts of one more paint of the current frame, one a line. */
	static String texts() {
		// A fresh Screen each call, so the texts come from this paint only.
		Screen screen = new Screen();
		canvas.paint(screen);
		return screen.texts.toString();
	}

	/** Where the first drawn text starting with prefix stands (its y), or MIN_VALUE if none. */
	static int top(String prefix) {
		Screen screen = new Screen();
		canvas.paint(screen);
		for (Enumeration e = screen.tops.keys(); e.hasMoreElements();) {
			String text = (String) e.nextElement();
			if (text.startsWith(prefix)) {
				return ((Integer) screen.tops.get(text)).intValue();
			}
		}
		return Integer.MIN_VALUE;
	}

	/** How many frames of that size one more paint draws. */
	static int frames(int width, int height) {
		Screen screen = new Screen();
		canvas.paint(screen);
		// A limit of -1 keeps trailing empty pieces, so a match at the end counts. For example,
		// "|10x20|5x5|10x20|" splits on "|10x20|" into "", "5x5" and "", which gives 3 - 1 = 2.
		return screen.regions.toString().split("\\|" + width + "x" + height + "\\|", -1).length - 1;
	}

	static boolean shows(String text) {
		return texts().indexOf(text) >= 0;
	}

	/** How many times one whole text is drawn. */
	static int count(String text) {
		// Each text ends with a newline, and the leading one lets the first text match whole as
		// well.
		String all = "\n" + texts();
		int n = 0;
		for (int i = all.indexOf("\n" + text + "\n"); i >= 0; i = all.indexOf("\n" + text + "\n", i + 1)) {
			n++;
		}
		return n;
	}

	static Hero hero(int index) {
		return EntryLoader.getParty()[index];
	}

	/** How many of an item or a piece of equipment the stock holds. */
	static int stock(int id) {
		// Items are searched first, then equipment. An id found in neither gives 0.
		Ability[][] lists = { EntryLoader.getItems(), EntryLoader.getEquipment() };
		for (int k = 0; k < lists.length; k++) {
			for (int i = 0; i < lists[k].length; i++) {
				if (lists[k][i].getId() == id) {
					return lists[k][i].count;
				}
			}
		}
		return 0;
	}

	static Object field(String name) throws Exception {
		Field field = SkillMenu.class.getDeclaredField(name);
		// Reads a private static field of SkillMenu, hence null as the object.
		field.setAccessible(true);
		return field.get(null);
	}

	/**
	 * Records the text and its first y, then draws it as usual.
	 */
	public void drawString(String s, int x, int y, int anchor) {
		texts.append(s).append('\n');
		if (!tops.containsKey(s)) {
			tops.put(s, new Integer(y));
		}
		real.drawString(s, x, y, anchor);
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		real.drawImage(image, x, y, anchor);
	}

	public void drawRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		regions.append(w).append('x').append(h).append('|');
		real.drawRegion(image, sx, sy, w, h, transform, x, y, anchor);
	}

	public void drawRect(int x, int y, int w, int h) {
		real.drawRect(x, y, w, h);
	}

	public void fillRect(int x, int y, int w, int h) {
		real.fillRect(x, y, w, h);
	}

	public void setClip(int x, int y, int w, int h) {
		real.setClip(x, y, w, h);
	}

	public void setColor(int rgb) {
		real.setColor(rgb);
	}

	public int getColor() {
		return real.getColor();
	}

	public Font getFont() {
		return real.getFont();
	}
}
