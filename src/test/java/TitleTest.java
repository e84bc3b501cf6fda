/*
 * Works the title screen: new game, the wrapping option index, and the help and about texts with
 * their scroll limits. It also covers Continue without a save and the questions before the game
 * channel and before quitting. State is read through SkillMenu.getState, Config and, for private
 * fields, reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleTest {
	/**
	 * Reads a private static field of SkillMenu through Screen.field. A Boolean becomes 1 or 0 and
	 * any Number its int, so tests compare plain ints; any other type throws ClassCastException.
	 */
	static int field(String name) throws Exception {
		Object value = Screen.field(name);
		return value instanceof Boolean ? (((Boolean) value).booleanValue() ? 1 : 0) : ((Number) value).intValue();
	}

	@Test
	public void newGameOpensTheWorldAndItsRightSoftKeyTheGameMenu() {
		Headless.start();
		assertEquals(1, SkillMenu.getState());
		Headless.press(Headless.FIRE);
		assertEquals(4, Config.screen);
		assertEquals(-1, SkillMenu.getState());
		assertEquals(2, EntryLoader.getParty().length);
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals(2, SkillMenu.getState());
	}

	@Test
	public void optionsMoveAndWrapBothWays() throws Exception {
		Headless.start();
		// Left from index 0 wraps to 5, the last option, and right from 5 wraps back to 0.
		Headless.press(Headless.LEFT);
		assertEquals(5, field("mainMenuIndex"));
		Headless.press(Headless.RIGHT);
		assertEquals(0, field("mainMenuIndex"));
		Headless.press(Headless.RIGHT, 4);
		assertEquals(4, field("mainMenuIndex"));
	}

	@Test
	public void helpAndAboutScrollWithinTheirTextAndClose() throws Exception {
		Headless.start();
		Headless.press(Headless.RIGHT, 3);
		Headless.press(Headless.FIRE);
		assertEquals(1, field("helpShown"));
		InputState.press(1);
		Headless.frames(3);
		InputState.release(1);
		assertEquals("up stops at the top", 0, field("scrollOffset"));
		// Two hundred frames with mask 2 held take the offset to its end, which five more frames
		// must not pass.
		InputState.press(2);
		Headless.frames(200);
		InputState.release(2);
		int bottom = field("scrollOffset");
		assertTrue("down scrolls the text up", bottom < 0);
		InputState.press(2);
		Headless.frames(5);
		InputState.release(2);
		assertEquals("down stops at the end of the text", bottom, field("scrollOffset"));
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals(0, field("helpShown"));
		Headless.press(Headless.RIGHT);
		Headless.press(Headless.FIRE);
		assertEquals(1, field("aboutOpen"));
		assertEquals("about opens scrolled to the top", 0, field("scrollOffset"));
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals(0, field("aboutOpen"));
	}

	@Test
	public void continueWithoutASaveShowsItsNoticeAndStays() {
		Headless.start();
		// With hasSave cleared, Continue, one step right, shows the notice, recognised by the
		// colour of pixel (5, 5).
		Config.hasSave = false;
		Headless.press(Headless.RIGHT);
		Headless.press(Headless.FIRE);
		assertEquals(1, SkillMenu.getState());
		assertEquals(16050123, Headless.pixel(5, 5));
		// Left and FIRE would otherwise start a new game; with the notice open the title keeps
		// state 1.
		Headless.press(Headless.LEFT);
		Headless.press(Headless.FIRE);
		assertEquals("the notice takes the keys", 1, SkillMenu.getState());
		Headless.press(Headless.SOFT_RIGHT);
		assertFalse(16050123 == Headless.pixel(5, 5));
	}

	@Test
	public void moreGamesAsksBeforeTheGameChannel() {
		Headless.start();
		int visits = InfoPanel.visits;
		Headless.press(Headless.RIGHT, 2);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals("cancel visits nothing", visits, InfoPanel.visits);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.SOFT_LEFT);
		assertEquals(visits + 1, InfoPanel.visits);
	}

	@Test
	public void exitAsksThenShowsTheExitPageThenQuits() {
		Headless.start();
		// Left wraps to exit. Back at its question cancels, while FIRE then the left soft key
		// opens the exit page. Only that page's right soft key stops the game.
		Headless.press(Headless.LEFT);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.SOFT_RIGHT);
		assertTrue("cancel at the question keeps the game", Config.running);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.SOFT_LEFT);
		assertTrue(Config.exitPageEnabled);
		assertTrue(Config.running);
		Headless.press(Headless.SOFT_RIGHT);
		assertFalse(Config.running);
	}
}
