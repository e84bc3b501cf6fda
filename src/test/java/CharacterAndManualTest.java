/*
 * Checks the character screen and the manual change screen through the game menu. Both are opened
 * with the right soft key and then FIRE on the first or second category.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The character screen (state 10) and the manual (class) change (state 11).
 */
public class CharacterAndManualTest {
	@Test
	public void characterScreenSwitchesHeroesAndShowsEachOnesManual() {
		Screen.newGame();
		Headless.press(Headless.SOFT_RIGHT);
		Headless.press(Headless.FIRE);
		assertEquals(10, SkillMenu.getState());
		assertTrue("hero 0 follows no manual", Screen.shows("???"));
		Headless.press(Headless.LEFT);
		// With two heroes, LEFT from hero 0 wraps to hero 1 and RIGHT brings hero 0 back.
		assertTrue("left wraps to hero 1", Screen.shows("白虎诀"));
		assertFalse(Screen.shows("???"));
		Headless.press(Headless.RIGHT);
		assertTrue(Screen.shows("???"));
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals(2, SkillMenu.getState());
	}

	// Hero 1 (level 2) has 180 HP and 35 MP before the manual bonus: 白虎诀 +20 % / -5 %, 赤凰诀 +25 % / -10 %.
	@Test
	public void changingToALearnedManualRecalculatesWithItsBonusAndCancelRestoresTheOld() {
		Screen.newGame();
		Screen.learnManual();
		Hero second = Screen.hero(1);
		// 180 × 1.2 gives 216 for stats[2], and 35 lowered by 5 % is 33.25, kept as 33 in
		// stats[4].
		assertEquals(216, second.stats[2]);
		assertEquals(33, second.stats[4]);
		Headless.press(Headless.SOFT_RIGHT);
		Headless.press(Headless.RIGHT);
		Headless.press(Headless.FIRE);
		assertEquals(11, SkillMenu.getState());
		Headless.press(Headless.RIGHT);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.LEFT);
		// The five frames let the wheel finish turning before FIRE reads the manual under it.
		Headless.frames(5);
		Headless.press(Headless.FIRE);
		assertEquals("the wheel turned to 赤凰诀", 2, second.getClassId());
		// 180 × 1.25 gives 225, and 35 × 0.9 is 31.5, kept as 31.
		assertEquals(225, second.stats[2]);
		assertEquals(31, second.stats[4]);
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals("cancel at the comparison", 1, second.getClassId());
		assertEquals(216, second.stats[2]);
		assertEquals(33, second.stats[4]);
		// The change lowered the current MP in stats[5] to the new maximum, and cancelling brings
		// back 33.
		assertEquals("the MP the change cut is back", 33, second.stats[5]);

		Headless.press(Headless.FIRE);
		Headless.press(Headless.FIRE);
		assertEquals("confirmed", 2, second.getClassId());
		assertEquals(225, second.stats[2]);
		// Two turns to the right reach 青龙诀, which hero 1 has not learned, so the change is
		// refused.
		Headless.press(Headless.RIGHT);
		Headless.frames(5);
		Headless.press(Headless.RIGHT);
		Headless.frames(5);
		Headless.press(Headless.FIRE);
		assertEquals("青龙诀 is not learned: nothing changes", 2, second.getClassId());
		assertEquals(225, second.stats[2]);
		assertEquals("hero 0 untouched", 0, Screen.hero(0).getClassId());
	}
}
