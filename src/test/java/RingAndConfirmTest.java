import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The ring menu (state 6, from the world's FIRE) and the save confirmation (state 9, from the
 * world's 7: its no here, its yes in SaveTest).
 */
public class RingAndConfirmTest {
	@Test
	public void ringDirectionsOpenArtifactItemsQuestsAndSystemOnceItsAnimationEnds() {
		// Key i opens states[i]: right the quests, down the system menu, left the bag, up the
		// artifact.
		int[] keys = { Headless.RIGHT, Headless.DOWN, Headless.LEFT, Headless.UP };
		int[] states = { 15, 16, 14, 12 };
		for (int i = 0; i < keys.length; i++) {
			Screen.newGame();
			Headless.press(Headless.FIRE);
			assertEquals(6, SkillMenu.getState());
			Headless.press(keys[i]);
			Headless.press(Headless.FIRE);
			assertEquals("keys wait for the opening animation", 6, SkillMenu.getState());
			// Thirty frames outlast the opening animation.
			Headless.frames(30);
			Headless.press(keys[i]);
			Headless.press(Headless.FIRE);
			assertEquals(states[i], SkillMenu.getState());
			assertEquals(4, Config.screen);
		}
	}

	@Test
	public void confirmationNoSavesNothingAndChangesNothing() {
		Screen.newGame();
		// First 7 and yes saves while hero 0 still follows no manual (class -1). The later load
		// therefore shows whether no saved again.
		Headless.press(Canvas.KEY_NUM7);
		Headless.press(Headless.FIRE);
		// the first manual card makes the first hero follow 青龙诀
		Headless.press(Headless.POUND);
		Headless.press(Headless.FIRE);
		Headless.frames(1);
		Headless.press(Canvas.KEY_NUM7);
		assertEquals(9, SkillMenu.getState());
		// Right moves the choice to no.
		Headless.press(Headless.RIGHT);
		Headless.press(Headless.FIRE);
		assertEquals(-1, SkillMenu.getState());
		assertEquals(0, EntryLoader.getParty()[0].getClassId());
		// Continue, the second title option, loads the save.
		Headless.start();
		Headless.press(Headless.RIGHT);
		Headless.press(Headless.FIRE);
		assertEquals(4, Config.screen);
		assertEquals("the save from before the card", -1, EntryLoader.getParty()[0].getClassId());
	}
}
