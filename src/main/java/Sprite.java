import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws frame (anim, frame) of a character sheet (frame type 3) centred at a point, mirrored or
 * not. The art is missing: sheet3.png is a blank placeholder, so every frame is a plain block.
 */
public class Sprite {
	private static final int WIDTH = 24;
	private static final int HEIGHT = 32;
	private static Image sheet;

	/**
	 * The sheet is loaded on the first draw and then shared by every instance, because the field
	 * is static.
	 */
	public void draw(Graphics g, int anim, int frame, int x, int y, boolean flipped) {
		if (sheet == null) {
			sheet = DrawUtil.loadImage("sheet3");
		}
		// The sheet is cut into 24x32 cells. A sheet narrower or shorter than one cell gives 0
		// here, and the modulo below then throws. Indexes wrap: frame 5 on a 4-column sheet draws
		// column 1.
		int columns = sheet.getWidth() / WIDTH;
		int rows = sheet.getHeight() / HEIGHT;
		// Transform 2 is the lcdui.game.Sprite mirror.
		g.drawRegion(sheet, Math.abs(frame) % columns * WIDTH, Math.abs(anim) % rows * HEIGHT, WIDTH, HEIGHT, flipped ? 2 : 0, x, y,
				Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Frame index of the texture sheet centred at (x, y).
	 */
	public void drawFrame(Graphics g, int x, int y, int index) {
		// Row 0 of the sheet, never mirrored.
		draw(g, 0, index, x, y, false);
	}
}
