import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Game-wide settings and state shared by the menus, the world and the start.
 */
public final class Config {
	/**
	 * Game variables: newGame zeroes all 128, and save writes each as a short, 256 bytes in all.
	 */
	static short[] vars = new short[128];
	/** The screen shown when no menu state is open; 4 is the world. */
	public static byte screen;
	public static boolean exitRequested;
	public static boolean running = true;
	public static boolean hasSave;
	public static boolean openedFromGame;
	public static boolean exitPageEnabled;
	public static int shopType;
	/** Quest rows; row[0] indexes questTexts (name, description pairs) and questCounts. */
	public static Vector questList = new Vector();
	public static String[] questTexts = { "寻找剑谱", "前往藏剑窟深处，寻回失落的剑谱。", "斩除妖兽", "击败剑壁山垣的妖兽，还山民安宁。", "采集晶石",
			"收集五种晶石，交给严州城的铁匠。" };
	/**
	 * One count per quest, indexed like the questTexts pairs: quest 1 is texts 2 and 3, with count
	 * 3.
	 */
	public static int[] questCounts = { 1, 3, 5 };
	public static Entity[] entities = new Entity[0];
	public static Sprite textures;
	public static int introIndex;
	public static boolean introActive;
	public static int loadProgress;
	public static World stage;

	public static short getVar(int index) {
		return vars[index];
	}

	public static void setVar(int index, int value) {
		// Kept as a short, so values outside -32768 to 32767 wrap.
		vars[index] = (short) value;
	}

	public static void changeScreen(byte id) {
		screen = id;
	}

	public static void fillScreen(Graphics g, int colour) {
		g.setColor(colour);
		// The fixed 240 by 320 area, the same size GameCanvas clips to.
		g.fillRect(0, 0, 240, 320);
	}
}
