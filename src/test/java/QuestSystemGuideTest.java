/*
 * Drives the quest list, the system menu and the guide with key presses, then checks which menu
 * state holds and what the screen draws. Each test starts from a new game in the world and reaches
 * its menu through the game menu, the ring or a soft key. The quest test also checks that back
 * returns to whichever screen opened the list, and that an empty list still opens and closes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The quest list (state 15), the system menu (state 16) and the guide (state 22).
 */
public class QuestSystemGuideTest {
	/**
	 * Opens the ring with FIRE and lets ten frames pass for its opening animation, then picks the
	 * entry in the given direction. RingAndConfirmTest maps right to quests (15), down to the
	 * system menu (16) and left to state 14.
	 */
	private static void ring(int direction) {
		Headless.press(Headless.FIRE);
		Headless.frames(10);
		Headless.press(direction);
		Headless.press(Headless.FIRE);
	}

	@Test
	public void questsListTheQuestRowsAndGoBackWhereTheyWereOpenedFrom() {
		Screen.newGame();
		Headless.press(Headless.SOFT_RIGHT);
		Headless.press(Headless.RIGHT, 5);
		Headless.press(Headless.FIRE);
		assertEquals(15, SkillMenu.getState());
		assertTrue(Screen.shows("寻找剑谱"));
		assertTrue(Screen.shows("斩除妖兽"));
		assertFalse("a quest not taken", Screen.shows("采集晶石"));
		// Screen.top gives Integer.MIN_VALUE when no drawn text starts with the prefix, so any
		// larger value means the first quest's description is drawn.
		assertTrue(Screen.top("前往藏剑窟") > Integer.MIN_VALUE);
		Headless.press(Headless.DOWN);
		assertTrue("the second one's description", Screen.top("击败剑壁山垣") > Integer.MIN_VALUE);
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals("back to the game menu", 2, SkillMenu.getState());
		Headless.press(Headless.SOFT_RIGHT);

		// Opened from the ring instead of the game menu, back goes straight to the world screen
		// (4).
		ring(Headless.RIGHT);
		assertEquals(15, SkillMenu.getState());
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals("back to the world", -1, SkillMenu.getState());
		assertEquals(4, Config.screen);
		ring(Headless.LEFT);
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals("the bag backs out to the menu", 2, SkillMenu.getState());
		Headless.press(Headless.RIGHT, 5);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals("quests opened from that menu: back to it", 2, SkillMenu.getState());
		Headless.press(Headless.SOFT_RIGHT);

		// With the list emptied, moving and FIRE must keep state 15, and back still reaches the
		// world.
		Config.questList.removeAllElements();
		ring(Headless.RIGHT);
		assertEquals("no quests: an empty list", 15, SkillMenu.getState());
		Headless.press(Headless.DOWN);
		Headless.press(Headless.UP);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals(-1, SkillMenu.getState());
	}

	@Test
	public void systemMenuHelpScrollsAndReturningToTheTitleAsksFirst() {
		Screen.newGame();
		Headless.press(Headless.SOFT_LEFT);
		assertEquals(16, SkillMenu.getState());
		Headless.press(Headless.FIRE);
		int top = Screen.top("【基本操作】");
		// InputState.press keeps mask 2 held through the hundred frames, so the help keeps
		// scrolling and its heading's y falls.
		InputState.press(2);
		Headless.frames(100);
		InputState.release(2);
		assertTrue("held down scrolls the help up", Screen.top("【基本操作】") < top);
		Headless.press(Headless.SOFT_RIGHT);
		assertFalse(Screen.shows("【基本操作】"));

		Headless.press(Headless.DOWN);
		Headless.press(Headless.FIRE);
		assertTrue(Screen.shows("确认返回主菜单吗？"));
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals("cancelled", 16, SkillMenu.getState());
		assertFalse(Screen.shows("确认返回主菜单吗？"));
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals(-1, SkillMenu.getState());

		ring(Headless.DOWN);
		assertEquals(16, SkillMenu.getState());
		Headless.press(Headless.DOWN);
		Headless.press(Headless.SOFT_LEFT);
		Headless.press(Headless.SOFT_LEFT);
		assertEquals("the title", 1, SkillMenu.getState());
		assertEquals(0, Config.screen);
	}

	@Test
	public void guideTopicsWrapAndTheirDescriptionsScroll() {
		Screen.newGame();
		Headless.press(Headless.SOFT_RIGHT);
		Headless.press(Headless.LEFT);
		Headless.press(Headless.FIRE);
		assertEquals(22, SkillMenu.getState());
		assertTrue(Screen.shows("青龙诀"));
		// Up from the first topic wraps round to the eighth, whose description is then drawn.
		Headless.press(Headless.UP);
		assertTrue("up wraps to the eighth topic", Screen.top("需要足够的材料") > Integer.MIN_VALUE);
		Headless.press(Headless.DOWN);
		int top = Screen.top("此功法攻防平衡");
		assertTrue(top > Integer.MIN_VALUE);
		Headless.frames(40);
		assertTrue("the description scrolls", Screen.top("此功法攻防平衡") < top);
		// Six more steps down from the first topic reach the seventh.
		Headless.press(Headless.DOWN, 6);
		assertTrue("the seventh topic", Screen.top("每经过一场战斗") > Integer.MIN_VALUE);
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals(2, SkillMenu.getState());
	}
}
