import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The artifact screen (state 12), from the game menu's 神器 and the ring menu's up.
 * A new game holds 6 金晶石 (40), 4 木晶石 (41), 2 水晶石 (42) and 1 火晶石 (43); the first forging
 * costs 2 of 40 and 2 of 41, the second 3 of 42 and 3 of 43.
 */
public class ArtifactTest {
	private static void openFromTheGameMenu() {
		// The game menu opens at 人物, and two steps right reach 神器 (state 12).
		Headless.press(Headless.SOFT_RIGHT);
		Headless.press(Headless.RIGHT, 2);
		Headless.press(Headless.FIRE);
		assertEquals(12, SkillMenu.getState());
	}

	@Test
	public void upgradeTakesTheMaterialsAndRaisesTheSwordAndRefusesShortMaterialsAndTheTopLevel() {
		Screen.newGame();
		Hero first = Screen.hero(0);
		int hp = first.stats[2];
		int attack = first.stats[6];
		openFromTheGameMenu();
		assertTrue(Screen.shows("荒剑虚神"));
		Headless.press(Headless.LEFT);
		// One more frame before the text check, so the newly chosen hero's sword has been painted.
		Headless.frames(1);
		assertTrue("hero 1's sword", Screen.shows("幻剑凌煌"));
		Headless.press(Headless.RIGHT);
		// Three presses: pick hero 0, raise the question, confirm it.
		Headless.press(Headless.FIRE);
		Headless.press(Headless.FIRE);
		assertEquals("asks first", 0, first.artifactLevel);
		Headless.press(Headless.FIRE);
		assertEquals(1, first.artifactLevel);
		assertEquals(hp + 20, first.stats[2]);
		assertEquals(attack + 4, first.stats[6]);
		// 6 - 2 = 4 of 40, and 4 - 2 = 2 of 41.
		assertEquals(4, Screen.stock(40));
		assertEquals(2, Screen.stock(41));
		assertTrue(Screen.shows("神剑品级已提升"));
		// Lets the message time out before the next press.
		Headless.frames(20);

		// The second forging needs 3 of 42 and 3 of 43, but only 2 and 1 are held, so it is
		// refused without a question.
		Headless.press(Headless.FIRE);
		assertTrue(Screen.shows("材料不足"));
		Headless.press(Headless.FIRE);
		assertEquals("no question was asked, so no upgrade", 1, first.artifactLevel);
		assertEquals(2, Screen.stock(42));
		assertEquals(1, Screen.stock(43));
		Headless.frames(20);

		// Set directly to the level the screen treats as the top.
		first.artifactLevel = 8;
		Headless.press(Headless.FIRE);
		assertTrue(Screen.shows("已经是最高等级"));
		Headless.press(Headless.FIRE);
		assertEquals(8, first.artifactLevel);
		assertEquals(4, Screen.stock(40));
	}

	// The material shop (world key 9) sells what every level costs: with 42 to 47 bought there, the
	// sword goes up to level 4.
	@Test
	public void theMaterialShopSellsWhatTheHigherLevelsCost() {
		Screen.newGame();
		Headless.press(Canvas.KEY_NUM9);
		// The row index is the item id minus 40, and each count is the number of RIGHT presses
		// from a quantity of 0. After buying, 42 holds 2 + 1 = 3 and 43 holds 1 + 2 = 3, which is
		// the second forging's cost.
		int[] counts = { 0, 0, 1, 2, 3, 2, 3, 2 };
		for (int row = 0; row < counts.length; row++) {
			if (counts[row] > 0) {
				// The presses assume the list cursor is back at the top after each purchase.
				Headless.press(Headless.DOWN, row);
				Headless.press(Headless.FIRE);
				Headless.press(Headless.RIGHT, counts[row]);
				Headless.press(Headless.FIRE);
			}
		}
		assertEquals(2, Screen.stock(47));
		// Leaves the shop for the world before opening the game menu.
		Headless.press(Headless.SOFT_RIGHT);
		openFromTheGameMenu();
		Headless.press(Headless.FIRE);
		for (int level = 1; level <= 4; level++) {
			// Each level takes a question and a confirmation, then 20 frames for the message to
			// clear. Levels 3 and 4 must use up everything bought of 46 and 47.
			Headless.press(Headless.FIRE, 2);
			Headless.frames(20);
		}
		assertEquals(4, Screen.hero(0).artifactLevel);
		assertEquals(0, Screen.stock(46));
		assertEquals(0, Screen.stock(47));
	}

	@Test
	public void equippingFromASlotMovesThePieceFromTheStockAndBackAndRecalculates() {
		Screen.newGame();
		Hero first = Screen.hero(0);
		int hp = first.stats[2];
		int defense = first.stats[7];
		openFromTheGameMenu();
		Headless.press(Headless.FIRE);
		// Hero 0 is picked. The presses go to the slot tab, down to slot 1 (armour), open its
		// list, choose 皮甲 (102) and reach the comparison.
		Headless.press(Headless.RIGHT);
		Headless.press(Headless.DOWN);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.FIRE);
		assertNull("the comparison asks first", first.getSlot((short) 1));
		Headless.press(Headless.FIRE);
		assertEquals(102, first.getSlot((short) 1).getId());
		assertEquals(0, Screen.stock(102));
		assertEquals(hp + 30, first.stats[2]);
		assertEquals(defense + 10, first.stats[7]);

		// With 皮甲 worn, the slot's list holds only 铁甲 (105), so the same presses reach it.
		Headless.press(Headless.FIRE);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.FIRE);
		assertEquals("铁甲 is now the only armour listed", 105, first.getSlot((short) 1).getId());
		assertEquals(0, Screen.stock(105));
		assertEquals("皮甲 went back to the stock", 1, Screen.stock(102));
		// The bonuses replace each other rather than adding up: 铁甲's +50 HP and +14 defence stand
		// in place of 皮甲's +30 and +10.
		assertEquals(hp + 50, first.stats[2]);
		assertEquals(defense + 14, first.stats[7]);
	}

	// The weapon slot's list: 青锋剑 (100, hero 0's) and 赤霄刀 (101, made for hero 1 only).
	@Test
	public void anotherHerosWeaponIsNotPutOnTheChosenHero() {
		Screen.newGame();
		openFromTheGameMenu();
		Headless.press(Headless.FIRE);
		Headless.press(Headless.RIGHT);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.DOWN);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.FIRE);
		Equipment weapon = Screen.hero(0).getSlot((short) 0);
		// Hero 0's weapon slot may be empty, so only "not 101" is required.
		assertTrue("赤霄刀 must not go to hero 0", weapon == null || weapon.getId() != 101);
		assertEquals(1, Screen.stock(101));
	}

	// The ring menu opens the screen without the game menu: after a first game whose game menu
	// was opened, a new game's artifact screen must act on the new party.
	@Test
	public void ringUpOpensTheArtifactOfTheCurrentParty() {
		Screen.newGame();
		// Opens and closes the first game's game menu, so that screen has seen the old party.
		Headless.press(Headless.SOFT_RIGHT);
		Headless.press(Headless.SOFT_RIGHT);
		Screen.newGame();
		// FIRE opens the ring menu from the world, and the frames let it open before UP picks 神器.
		Headless.press(Headless.FIRE);
		Headless.frames(10);
		Headless.press(Headless.UP);
		Headless.press(Headless.FIRE);
		assertEquals(12, SkillMenu.getState());
		Headless.press(Headless.FIRE);
		// Pick hero 0, ask, confirm: the first forging costs 2 of 40, leaving 4.
		Headless.press(Headless.FIRE);
		Headless.press(Headless.FIRE);
		assertEquals(1, Screen.hero(0).artifactLevel);
		assertEquals(4, Screen.stock(40));
	}
}
