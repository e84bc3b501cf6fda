import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil {
	/**
	 * Loads "/name.png" from the jar, or returns null when there is no such image.
	 */
	public static Image loadImage(String name) {
		InputStream in = DrawUtil.class.getResourceAsStream("/" + name + ".png");
		try {
			// Both a missing resource and an image that fails to decode give null.
			return in == null ? null : Image.createImage(in);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The direction of (dx, dy) in whole degrees, 0 along +x and 90 along +y (screen down).
	 */
	public static int angleOf(int dx, int dy) {
		int best = 0;
		double bestDot = -Double.MAX_VALUE;
		// Keeps the whole degree whose unit vector has the largest dot product with (dx, dy).
		// Example: (0, 5) gives 90. (0, 0) gives 0, since no later degree beats the first.
		for (int a = 0; a < 360; a++) {
			double dot = dx * Math.cos(Math.toRadians(a)) + dy * Math.sin(Math.toRadians(a));
			if (dot > bestDot) {
				bestDot = dot;
				best = a;
			}
		}
		return best;
	}

	/**
	 * Draws s in colour with a one-pixel outline in the outline colour around it.
	 */
	public static void drawOutlinedString(Graphics g, String s, int x, int y, int anchor, int colour, int outline) {
		// The four shifted copies go first so the main text is drawn over them.
		g.setColor(outline);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(colour);
		g.drawString(s, x, y, anchor);
	}
}
