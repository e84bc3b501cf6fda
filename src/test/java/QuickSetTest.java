/*
 * Checks two world shortcuts. Key 1 opens panel 23, whose back returns to the game menu. Key 3
 * opens the skill quick-set, where # toggles the selected skill of the first hero and hands over
 * to the ring (state 6).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Panel 23 (world key 1) and the skill quick-set, state 25 (world key 3).
 */
public class QuickSetTest {
	/**
	 * Waits out the ring's opening animation, picks its right entry (the quest list) and backs
	 * out, which from the ring ends in the world (-1).
	 */
	static void leaveTheRing() {
		Headless.frames(30);
		Headless.press(Headless.RIGHT);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.SOFT_RIGHT);
		Headless.frames(1);
		assertEquals(-1, SkillMenu.getState());
	}

	@Test
	public void panel23ReturnsToTheGameMenu() {
		Screen.newGame();
		Headless.press(Canvas.KEY_NUM1);
		assertEquals(23, SkillMenu.getState());
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals(2, SkillMenu.getState());
	}

	@Test
	public void hashTogglesTheFirstHerosActiveSkillOfItsManualAndGoesToTheRing() {
		Screen.newGame();
		Skill[] skills = EntryLoader.getParty()[0].getAllSkills();
		Headless.press(Canvas.KEY_NUM3);
		assertEquals(25, SkillMenu.getState());
		Headless.press(Headless.POUND);
		assertEquals(6, SkillMenu.getState());
		assertFalse("a hero without a manual sets no skill", skills[0].isActive());
		leaveTheRing();
		// the first manual card teaches the first hero 青龙诀, the manual of 苍龙破 and 龙炎烈空
		Headless.press(Headless.POUND);
		// Reading the card, then one frame, lets the lesson take effect before 3 opens the
		// quick-set again.
		Headless.press(Headless.FIRE);
		Headless.frames(1);
		Headless.press(Canvas.KEY_NUM3);
		Headless.press(Headless.POUND);
		assertEquals(6, SkillMenu.getState());
		assertTrue(skills[0].isActive());
		leaveTheRing();
		Headless.press(Canvas.KEY_NUM3);
		// Down selects the second skill before # toggles it.
		Headless.press(Headless.DOWN);
		Headless.press(Headless.POUND);
		assertTrue(skills[1].isActive());
		assertFalse("one active skill at a time", skills[0].isActive());
	}
}
