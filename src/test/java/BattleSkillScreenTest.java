import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The battle-skill screen (state 13), from the game menu's 战技 once hero 0 has read a
 * manual card (青龙诀). Hero pick left/right and FIRE, manual tabs left/right and FIRE, the list
 * up/down, '#' sets the active skill. 青龙诀's skills: 苍龙破 and 龙炎烈空 (learned, settable),
 * 青龙护体 (not learned); 白虎诀's: 白虎啸 (learned, 30 % trained), 虎影杀 (not learned); 玄龟诀's:
 * 玄甲守护 (learned), 玄龟不动 (learned, passive).
 */
public class BattleSkillScreenTest {
	private static void open() {
		Screen.newGame();
		// Without a manual for hero 0, the game menu refuses 战技.
		Screen.learnManual();
		Headless.press(Headless.SOFT_RIGHT);
		// Three steps right of 人物 is 战技 (state 13).
		Headless.press(Headless.RIGHT, 3);
		Headless.press(Headless.FIRE);
		assertEquals(13, SkillMenu.getState());
	}

	private static int active(Hero hero) {
		Skill[] skills = hero.getAllSkills();
		int n = 0;
		for (int i = 0; i < skills.length; i++) {
			n += skills[i].isActive() ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aHerosManualTabListsItsSkillsWithTrainingAndPoundSetsTheActiveOne() {
		open();
		// Picks hero 1, then 白虎诀, the tab right of 青龙诀.
		Headless.press(Headless.RIGHT);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.RIGHT);
		Headless.press(Headless.FIRE);
		assertTrue(Screen.shows("白虎啸"));
		assertTrue(Screen.shows("修炼值 30%"));
		Headless.press(Headless.POUND);
		Hero second = Screen.hero(1);
		assertTrue(second.getSkills((byte) 1)[0].isActive());
		// Setting is per hero: hero 0 still has none.
		assertEquals(0, active(Screen.hero(0)));
		// Three backs: list, tabs, hero choice, ending in the game menu.
		Headless.press(Headless.SOFT_RIGHT, 3);
		assertEquals(2, SkillMenu.getState());
	}

	@Test
	public void poundKeepsAtMostOneActiveSkillAndRefusesLockedPassiveAndOtherManualsSkills() {
		open();
		Hero first = Screen.hero(0);
		Skill[] dragon = first.getSkills((byte) 0);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.POUND);
		assertTrue(dragon[0].isActive());
		// '#' on the active skill clears it.
		Headless.press(Headless.POUND);
		assertEquals("pressed again it is unset", 0, active(first));
		Headless.press(Headless.POUND);
		Headless.press(Headless.DOWN);
		// Setting 龙炎烈空 clears 苍龙破, so at most one skill is active.
		Headless.press(Headless.POUND);
		assertTrue(dragon[1].isActive());
		assertEquals("the other one is no longer active", 1, active(first));

		Headless.press(Headless.SOFT_RIGHT);
		Headless.press(Headless.FIRE);
		// Two steps down is 青龙护体, which is not learned.
		Headless.press(Headless.DOWN, 2);
		Headless.press(Headless.POUND);
		assertTrue(Screen.shows("未解锁技能不能设置！"));
		// Lets the refusal message time out.
		Headless.frames(15);
		Headless.press(Headless.SOFT_RIGHT);
		// Two tabs left is another manual's tab, so its first skill does not belong to hero 0's
		// manual.
		Headless.press(Headless.LEFT, 2);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.POUND);
		assertTrue(Screen.shows("当前技能不属于当前功法！"));
		Headless.frames(15);
		// Down to 玄龟不动, a passive skill, which can never be set.
		Headless.press(Headless.DOWN);
		Headless.press(Headless.POUND);
		assertTrue(Screen.shows("当前技能不能设置！"));
		assertEquals("the refusals changed nothing", 1, active(first));
		assertTrue(dragon[1].isActive());
	}

	// The list marks the active skill with ★ and a skill not yet learned with 锁.
	@Test
	public void theListMarksTheActiveSkillAndTheLockedOnes() {
		open();
		Headless.press(Headless.FIRE);
		Headless.press(Headless.FIRE);
		assertEquals("nothing active yet", 0, Screen.count("★"));
		assertEquals("青龙护体 only", 1, Screen.count("锁"));
		Headless.press(Headless.POUND);
		assertEquals(1, Screen.count("★"));
		assertEquals(1, Screen.count("锁"));
	}
}
