/*
 * Checks the world map's region choice and the five manual cards, reading world variables 73, 74
 * and 81 through Config.getVar and the private card scroll offset through reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The manual card (state 19, from the world's '#') and the world map (state 20, from the
 * world's up key).
 */
public class MapAndCardTest {
	/**
	 * Reads the private static cardScrollOffset field by reflection. After the text has scrolled,
	 * it is negative.
	 */
	static int scroll() throws Exception {
		Field field = SkillMenu.class.getDeclaredField("cardScrollOffset");
		field.setAccessible(true);
		return field.getInt(null);
	}

	@Test
	public void aLockedRegionIsRefusedAndAnOpenOneLoadsItsArea() {
		Screen.newGame();
		Headless.press(Headless.UP);
		assertEquals(20, SkillMenu.getState());
		// The count taken here is the baseline. After the trip, the map draws one more for the
		// party's region.
		int sprites = Screen.frames(24, 32);
		assertTrue(Screen.shows("推荐等级：1-4"));
		assertTrue(Screen.shows("推荐等级：任何"));
		assertFalse("a locked region hides its hint", Screen.shows("推荐等级：7-9"));
		Headless.press(Headless.UP, 3);
		Headless.press(Headless.FIRE);
		assertTrue(Screen.shows("该地图未开启！"));
		assertEquals(20, SkillMenu.getState());
		// A refused region leaves variable 81 at 0. The open region three rows down sets it to 1
		// and starts loading (state 3).
		assertEquals(0, Config.getVar(81));
		Headless.press(Headless.DOWN, 3);
		Headless.press(Headless.FIRE);
		assertEquals(1, Config.getVar(81));
		Headless.frames(1);
		assertEquals("loading", 3, SkillMenu.getState());
		Headless.frames(10);
		assertEquals(-1, SkillMenu.getState());
		assertTrue("the area banner", Config.introActive);
		// The area banner has cleared after 101 frames.
		Headless.frames(101);
		assertFalse(Config.introActive);
		Headless.press(Headless.UP);
		assertEquals("the map marks the party's region", sprites + 1, Screen.frames(24, 32));
	}

	@Test
	public void eachManualCardScrollsAndHandsItsManualToTheWorld() throws Exception {
		Screen.newGame();
		for (int card = 1; card <= 5; card++) {
			Headless.press(Headless.POUND);
			assertEquals(19, SkillMenu.getState());
			// Card n is put in variable 73. Confirming it moves n to variable 74 and clears 73,
			// and the one extra frame before the next '#' lets the world take it.
			assertEquals(card, Config.getVar(73));
			assertTrue(Screen.shows(SkillMenu.elementNames[card - 1]));
			Headless.frames(40);
			assertTrue("the text scrolls", scroll() < 0);
			Headless.press(Headless.FIRE);
			assertEquals(0, Config.getVar(73));
			assertEquals(card, Config.getVar(74));
			assertEquals(-1, SkillMenu.getState());
			assertEquals(4, Config.screen);
			Headless.frames(1);
		}
		assertEquals("the world taught the first card's manual", 0, EntryLoader.getParty()[0].getClassId());
	}
}
