/*
 * Plays battles with the headless key presses. From a new game the world's DOWN key starts the
 * next fight, and the second and third fights of a game have two and three foes. In a fight the
 * left soft key opens the skill list (state 7) and the right soft key opens the item list (state
 * 8). The tests read and edit the shared static fields Inventory.phase, actor and foes and the
 * heroes' stats arrays, so each test starts with Screen.newGame. fightToTheEnd and
 * bannersAfterTheFoesHit are static helpers that use the same presses.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The battle's skill and item lists (states 7 and 8) and its displays, played through the
 * world's battle key.
 */
public class BattleTest {
	/** Attacks until the foes fall, then confirms the end screens until the world is back. */
	static void fightToTheEnd() {
		// The 100-press bound makes a battle that never ends fail the assertion below instead of
		// looping forever.
		for (int i = 0; i < 100 && Inventory.phase != 0; i++) {
			Headless.press(Headless.FIRE);
		}
		assertEquals("the battle ends", 0, Inventory.phase);
	}

	@Test
	public void skillsWithoutTargetOrMpAreRefusedAndAChosenSkillHitsTheFoe() {
		Screen.newGame();
		Hero second = EntryLoader.getParty()[1];
		// FIRE is the first hero's action, so the turn passes to actor 1, whose skills the list
		// shows.
		Headless.press(Headless.DOWN);
		Headless.press(Headless.FIRE);
		assertEquals("the second hero acts", 1, Inventory.actor);
		// In these tests stats[3] is the value a hit lowers and a potion raises, and stats[5] is
		// the MP a skill spends.
		int foeHp = Inventory.foes[0].stats[3];
		int mp = second.stats[5];
		Headless.press(Headless.SOFT_LEFT);
		assertEquals(7, SkillMenu.getState());
		// 玄甲守护 protects a hurt ally; the first hero is unhurt
		Headless.press(Headless.DOWN, 7);
		Headless.press(Headless.FIRE);
		assertEquals(7, SkillMenu.getState());
		assertTrue(Screen.shows("没有可用目标！"));
		assertEquals(mp, second.stats[5]);
		Headless.frames(15);
		// Fewer than 15 frames is enough for the refusal message to clear.
		assertFalse("the message times out", Screen.shows("没有可用目标！"));
		// 麒麟踏, 30 MP: refused with 29, used with the full MP
		Headless.press(Headless.DOWN, 2);
		// The cursor sits on row 7, and two rows down it reaches row 9, the same index read from
		// getAllSkills here.
		Skill skill = second.getAllSkills()[9];
		int exp = skill.getExp();
		// This is one MP below the cost. The full MP is put back before the second FIRE, so the
		// same skill is first refused and then used.
		second.stats[5] = 29;
		Headless.press(Headless.FIRE);
		assertEquals(7, SkillMenu.getState());
		assertTrue(Screen.shows("气力不足！"));
		assertEquals(foeHp, Inventory.foes[0].stats[3]);
		second.stats[5] = mp;
		Headless.frames(15);
		Headless.press(Headless.FIRE);
		// A used skill closes the menu (-1), spends 30 MP, trains the skill and lowers the foe's
		// value.
		assertEquals(-1, SkillMenu.getState());
		assertEquals(mp - 30, second.stats[5]);
		assertTrue(skill.getExp() > exp);
		assertTrue(Inventory.foes[0].stats[3] < foeHp);
		fightToTheEnd();

		// the next battle, two foes: from the tab of its manual, 白虎啸 needs 10 MP, the second hero has 3
		Headless.press(Headless.DOWN);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.SOFT_LEFT);
		Headless.press(Headless.FIRE, 2);
		assertEquals(7, SkillMenu.getState());
		assertTrue(Screen.shows("气力不足！"));
		assertEquals(mp - 30, second.stats[5]);
		Headless.frames(15);
		Headless.press(Headless.SOFT_RIGHT, 2);
		assertEquals("back to the tabs, then cancel", -1, SkillMenu.getState());
		assertEquals("cancel gives the turn back", 1, Inventory.actor);
		fightToTheEnd();
	}

	@Test
	public void withTwoFoesTheSkillsAreListedByManualAndAnotherManualsUnmasteredSkillIsRefused() {
		Screen.newGame();
		Screen.learnManual();
		Headless.press(Headless.DOWN);
		// The first fight is fought out so that the next DOWN opens the two-foe battle.
		fightToTheEnd();
		Headless.press(Headless.DOWN);
		Hero first = Screen.hero(0);
		int foeHp = Inventory.foes[0].stats[3];
		int mp = first.stats[5];
		Headless.press(Headless.SOFT_LEFT);
		assertTrue("the tab of the hero's manual, 青龙诀", Screen.shows("苍龙破"));
		assertFalse(Screen.shows("白虎啸"));
		Headless.press(Headless.RIGHT);
		Headless.frames(1);
		assertTrue("the next tab", Screen.shows("白虎啸"));
		Headless.press(Headless.FIRE);
		Headless.press(Headless.FIRE);
		// Confirming a skill from a tab that is not the hero's manual is refused and costs no MP.
		assertTrue(Screen.shows("不是当前选择功法技能"));
		assertEquals(mp, first.stats[5]);
		Headless.frames(15);
		Headless.press(Headless.POUND);
		assertTrue("# refuses another manual's skill on the list", Screen.shows("当前技能不属于当前功法！"));
		Headless.frames(15);
		Headless.press(Headless.SOFT_RIGHT);
		Headless.press(Headless.LEFT);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.FIRE);
		assertEquals("苍龙破 is used", -1, SkillMenu.getState());
		assertEquals(mp - 8, first.stats[5]);
		assertTrue(Inventory.foes[0].stats[3] < foeHp);
		assertEquals("its training stops at the maximum", Skill.maxExp[0], first.getAllSkills()[0].getExp());
	}

	@Test
	public void anItemNobodyNeedsIsRefusedAndAPotionHealsTheHurtHero() {
		Screen.newGame();
		Hero second = EntryLoader.getParty()[1];
		int hp = second.stats[3];
		Headless.press(Headless.DOWN);
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals(8, SkillMenu.getState());
		// 清心丹 restores MP, and both heroes have full MP
		Headless.press(Headless.DOWN, 2);
		Headless.press(Headless.FIRE);
		assertEquals(8, SkillMenu.getState());
		assertTrue(Screen.shows("没有可用目标！"));
		assertEquals(3, Screen.stock(3));
		Headless.frames(15);
		Headless.press(Headless.UP, 2);
		Headless.press(Headless.FIRE);
		assertEquals(-1, SkillMenu.getState());
		assertEquals("金创药 heals 80", hp + 80, second.stats[3]);
		assertEquals(4, Screen.stock(1));
		// The item used the first hero's turn, so actor 1 acts next.
		assertEquals("the turn passed to the second hero", 1, Inventory.actor);
		fightToTheEnd();
	}

	@Test
	public void aWonBattleWaitsOnItsEndScreensAndAnEscapeEndsWithoutReward() {
		Screen.newGame();
		Hero first = EntryLoader.getParty()[0];
		int level = first.stats[8];
		Headless.press(Headless.DOWN);
		// Phase 1 is the fight. FIRE is pressed only while that phase lasts, so the end screens
		// are reached without being confirmed.
		for (int i = 0; i < 20 && Inventory.phase == 1; i++) {
			Headless.press(Headless.FIRE);
		}
		Headless.frames(30);
		assertTrue("the stat gains wait for a key", Inventory.active);
		assertTrue(first.stats[8] > level);
		Headless.press(Headless.FIRE);
		assertFalse(Inventory.active);
		Headless.frames(30);
		assertTrue("the reward waits for a key", Inventory.phase != 0);
		Headless.press(Headless.FIRE);
		Headless.frames(1);
		assertEquals(0, Inventory.phase);
		// The win pays money and adds two of item 40 to the six a new game holds.
		assertEquals(1120, EntryLoader.getMoney());
		assertEquals(6 + 2, Screen.stock(40));

		Headless.press(Headless.DOWN);
		assertEquals(2, Inventory.foes.length);
		int hp = first.stats[3];
		Headless.press(Headless.POUND);
		Headless.frames(10);
		// Escape can fail, so both outcomes are handled. On failure a second '#' is tried, and the
		// fight must be over either way with no money gained.
		if (Inventory.phase != 0) {
			assertEquals("a failed escape goes back to the fight", 1, Inventory.phase);
			assertTrue("and the foes strike", first.stats[3] < hp);
			Headless.press(Headless.POUND);
			Headless.frames(30);
		}
		assertEquals(0, Inventory.phase);
		assertEquals(1120, EntryLoader.getMoney());

		Headless.press(Headless.DOWN);
		assertEquals(3, Inventory.foes.length);
		fightToTheEnd();
	}

	/**
	 * Passive banners drawn in the foes' turn after a failed escape, when hero 0 follows manual:
	 * none under the foes' message, then the banner.
	 */
	static int bannersAfterTheFoesHit(short manual) {
		Screen.newGame();
		// Level 0 of the manual together with setClassId makes hero 0 follow it. '#' then tries to
		// escape, so the foes strike back when the escape fails.
		Screen.hero(0).manualLevels[manual] = 0;
		Screen.hero(0).setClassId(manual);
		Headless.press(Headless.DOWN);
		Headless.press(Headless.POUND);
		Headless.frames(4);
		// After 4 frames the foes' message is still up, so no passive banner has been drawn yet.
		// The count 20 frames later is what is returned.
		assertEquals(0, Screen.frames(120, 40));
		Headless.frames(20);
		return Screen.frames(120, 40);
	}

	@Test
	public void aHitOnAHeroWhoseManualHasALearnedPassiveShowsThePassiveBanner() {
		// 玄龟诀's 玄龟不动 is a learned passive skill; 青龙诀's 青龙护体 is not learned
		assertEquals(1, bannersAfterTheFoesHit((short) 3));
		assertEquals(0, bannersAfterTheFoesHit((short) 0));
	}
}
