/*
 * Walks the game menu's seven categories, checks that each opens its own screen state and goes
 * back to state 2, and checks the refusals before a manual is learned.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The game menu (state 2) from the world's right soft key.
 */
public class GameMenuTest {
	@Test
	public void categoriesWrapOpenTheirScreensAndRefuseManualScreensToAHeroWithoutOne() {
		Screen.newGame();
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals(2, SkillMenu.getState());
		Headless.press(Headless.RIGHT);
		Headless.press(Headless.FIRE);
		assertEquals("修职 refused: hero 0 follows no manual yet", 2, SkillMenu.getState());
		assertTrue(Screen.shows("功能未开启！"));
		Headless.frames(20);
		Headless.press(Headless.RIGHT, 2);
		Headless.press(Headless.FIRE);
		assertEquals("战技 refused", 2, SkillMenu.getState());
		assertTrue(Screen.shows("功能未开启！"));
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals(-1, SkillMenu.getState());
		// Closing the menu leaves no state open (-1) and the world's screen value 4.
		assertEquals(4, Config.screen);

		Screen.learnManual();
		Headless.press(Headless.SOFT_RIGHT);
		Headless.press(Headless.LEFT);
		Headless.press(Headless.FIRE);
		assertEquals("reopened at 人物, left wraps to 玩法", 22, SkillMenu.getState());
		Headless.press(Headless.SOFT_RIGHT);
		Headless.press(Headless.RIGHT);
		// After the wrap-around LEFT and one RIGHT the cursor is on category 0, so category i
		// opens screens[i]. The last RIGHT wraps back to the start.
		int[] screens = { 10, 11, 12, 13, 14, 15, 22 };
		for (int i = 0; i < screens.length; i++) {
			Headless.press(Headless.FIRE);
			assertEquals("category " + i, screens[i], SkillMenu.getState());
			Headless.press(Headless.SOFT_RIGHT);
			assertEquals("back from " + screens[i], 2, SkillMenu.getState());
			Headless.press(Headless.RIGHT);
		}
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals(-1, SkillMenu.getState());
	}
}
