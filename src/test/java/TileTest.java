/*
 * Checks how tiles are drawn, in two ways. On the world screen it scans pixel columns for each
 * tile's top. Through a recording sprite it follows each of eight facings.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * TileDrawer.drawTile, the world's row of tiles.
 */
public class TileTest {
	@Test
	public void theWorldsTilesStandRaisedByTheirHeight() {
		Screen.newGame();
		Headless.frames(1);
		int backdrop = Headless.pixel(0, 319);
		int[] tops = new int[6];
		for (int i = 0; i < 6; i++) {
			tops[i] = 268;
			// Walks down from y 268 in the tile's column until the colour differs from the
			// backdrop read at the bottom-left corner, stopping at 320.
			while (tops[i] < 320 && Headless.pixel(20 + i * 40, tops[i]) == backdrop) {
				tops[i]++;
			}
		}
		// the world raises tile i by (i % 3) * 4 pixels
		for (int i = 0; i < 6; i++) {
			assertEquals("tile " + i, tops[0] - i % 3 * 4, tops[i]);
		}
		assertEquals("tile 0 stands on y 300", 284, tops[0], 1);
	}

	@Test
	public void drawTileMirrorsTheFacings157Only() {
		Headless.graphics();
		Graphics g = Image.createImage(240, 320).getGraphics();
		final StringBuffer drawn = new StringBuffer();
		TileDrawer tile = new TileDrawer();
		tile.offsets[0] = 3;
		tile.sprite = new Sprite() {
			public void draw(Graphics g, int anim, int frame, int x, int y, boolean flipped) {
				drawn.append(anim + "," + frame + "," + x + "," + y + (flipped ? " mirrored;" : ";"));
			}
		};
		for (short facing = 0; facing < 8; facing++) {
			tile.data[15] = facing;
			tile.data[4] = facing;
			// The recorded y is 100 minus the facing held in data[4], anim 2 is the last argument
			// and frame 3 comes from offsets[0]. Only facings 1, 5 and 7 come out mirrored.
			tile.drawTile(g, 50, 100, 2);
		}
		assertEquals("2,3,50,100;2,3,50,99 mirrored;2,3,50,98;2,3,50,97;2,3,50,96;2,3,50,95 mirrored;2,3,50,94;2,3,50,93 mirrored;",
				drawn.toString());
	}
}
