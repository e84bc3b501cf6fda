/*
 * An Entity whose lookup methods return fixed defaults (false or 0) and whose tile drawing renders
 * its sprite frame raised by data[4].
 */
import javax.microedition.lcdui.Graphics;

public final class TileDrawer extends Entity {
	public final boolean isLocked(short key) {
		return false;
	}

	public final byte getState(short key) {
		return 0;
	}

	public final short getSpacing(short xPos, short yPos) {
		return 0;
	}

	public final void reset() {
	}

	public final void drawTile(Graphics g, int xPos, int yPos, int anim) {
		// The last argument is true only when data[15] is 1, 5 or 7.
		getSprite().draw(g, anim, offsets[0], xPos, yPos - data[4], data[15] == 1 || data[15] == 5 || data[15] == 7);
	}
}
