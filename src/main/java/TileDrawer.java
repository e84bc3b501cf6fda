import javax.microedition.lcdui.Graphics;

public final class TileDrawer extends Entity {
	public final boolean isLocked(short key) {
		return false;
	}

	/**
	 * Returns 0 for every key.
	 */
	public final byte getState(short key) {
		return 0;
	}

	public final short getSpacing(short xPos, short yPos) {
		return 0;
	}

	public final void reset() {
	}

	public final void drawTile(Graphics g, int xPos, int yPos, int frame) {
		Sprite tileSprite = getSprite();
		// The last argument is true only when data[15] is 1, 5 or 7; the sprite is drawn raised by
		// data[4].
		tileSprite.draw(g, frame, super.offsets[0], xPos, yPos - super.data[4], super.data[15] == 1 || super.data[15] == 5 || super.data[15] == 7);
	}
}
