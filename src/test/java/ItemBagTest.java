/*
 * Uses potions, permanent bonus items and equipment from the item bag on chosen heroes, and checks
 * both the heroes' stats arrays and the stock counts. Inside the bag, FIRE on a tab enters its
 * list, FIRE on an entry opens the choice of hero at hero 0, and DOWN moves that choice to hero 1.
 * RIGHT switches to the equipment tab. The last test opens the bag from the ring menu instead of
 * the game menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The item bag (state 14), from the game menu's 物品 and the ring menu's left. A new game's
 * potions, in list order: 金创药 (1, x5, 80 HP to one), 回春散 (2, x2, 60 HP to all), 清心丹 (3, x3,
 * 40 MP to one), 凝神散 (4, x1, 30 MP to all), then one each of 24 to 29 (permanent bonuses).
 */
public class ItemBagTest {
	private static void openFromTheGameMenu() {
		Headless.press(Headless.SOFT_RIGHT);
		// Category 4 of the game menu is the bag.
		Headless.press(Headless.RIGHT, 4);
		Headless.press(Headless.FIRE);
		assertEquals(14, SkillMenu.getState());
	}

	@Test
	public void aPotionUsedOnTheChosenHeroChangesThatHeroAndTheStock() {
		Screen.newGame();
		int firstHp = Screen.hero(0).stats[3];
		int hp = Screen.hero(1).stats[3];
		openFromTheGameMenu();
		Headless.press(Headless.FIRE);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.DOWN);
		Headless.press(Headless.FIRE);
		assertEquals(hp + 80, Screen.hero(1).stats[3]);
		assertEquals(firstHp, Screen.hero(0).stats[3]);
		assertEquals(4, Screen.stock(1));
		Headless.press(Headless.SOFT_RIGHT);
		Headless.press(Headless.SOFT_RIGHT);
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals(2, SkillMenu.getState());
	}

	@Test
	public void partyPotionsMpPotionsAndPermanentBonusItemsEachDoTheirOwnThing() {
		Screen.newGame();
		Hero first = Screen.hero(0);
		Hero second = Screen.hero(1);
		// HP 50 keeps 回春散's 60 under the maximum, so the sum 110 can be checked exactly. Zero MP
		// does the same for the MP potions.
		first.stats[3] = 50;
		first.stats[5] = 0;
		second.stats[5] = 0;
		int secondHp = second.stats[3];
		int[] before = { first.stats[2], first.stats[4], first.stats[6], first.stats[7], first.stats[12], first.stats[13] };
		openFromTheGameMenu();
		Headless.press(Headless.FIRE);
		Headless.press(Headless.DOWN);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.FIRE);
		assertEquals("回春散 heals both", 110, first.stats[3]);
		assertEquals(secondHp + 60, second.stats[3]);
		assertEquals(1, Screen.stock(2));
		// The right soft key closes the choice of hero. The stack still holds one, so it stays
		// listed and DOWN reaches the next potion.
		Headless.press(Headless.SOFT_RIGHT);
		Headless.press(Headless.DOWN);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.FIRE);
		assertEquals("清心丹 on hero 0 only", 40, first.stats[5]);
		assertEquals(0, second.stats[5]);
		assertEquals(2, Screen.stock(3));
		Headless.press(Headless.SOFT_RIGHT);
		Headless.press(Headless.DOWN);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.FIRE);
		assertEquals("凝神散 to both, hero 0 up to its maximum", first.stats[4], first.stats[5]);
		assertEquals(30, second.stats[5]);
		assertEquals(0, Screen.stock(4));

		// The last of a stack closes the choice of hero and leaves the list at its top, without it.
		int[] gains = { 20, 10, 5, 5, 10, 10 };
		for (int id = 24; id <= 29; id++) {
			Headless.press(Headless.DOWN, 3);
			Headless.press(Headless.FIRE);
			Headless.press(Headless.FIRE);
			assertEquals("item " + id, 0, Screen.stock(id));
		}
		// The gains follow stats indices 2, 4, 6, 7, 12 and 13 in the same order as before.
		int[] after = { first.stats[2], first.stats[4], first.stats[6], first.stats[7], first.stats[12], first.stats[13] };
		for (int i = 0; i < gains.length; i++) {
			assertEquals("stat " + i, before[i] + gains[i], after[i]);
		}
		assertEquals(5, Screen.stock(1));
	}

	@Test
	public void equipmentGoesOnlyOnItsOwnHeroFromTheStockToTheSlot() {
		Screen.newGame();
		Hero first = Screen.hero(0);
		int attack = first.stats[6];
		int speed = first.stats[12];
		openFromTheGameMenu();
		Headless.press(Headless.RIGHT);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.DOWN);
		// Hero 1 is chosen for hero 0's 青锋剑 (100). The refusal leaves the slot and the stock as
		// they were.
		Headless.press(Headless.FIRE);
		assertTrue(Screen.shows("不是该英雄装备！"));
		assertEquals("hero 1 keeps its own blade", 101, Screen.hero(1).getSlot((short) 0).getId());
		assertEquals(1, Screen.stock(100));
		Headless.frames(15);

		Headless.press(Headless.FIRE);
		Headless.press(Headless.UP);
		Headless.press(Headless.FIRE);
		assertEquals("the comparison asks first", 1, Screen.stock(100));
		Headless.press(Headless.FIRE);
		assertEquals(100, first.getSlot((short) 0).getId());
		assertEquals(0, Screen.stock(100));
		// 青锋剑 adds 12 to stats[6] and 2 to stats[12].
		assertEquals(attack + 12, first.stats[6]);
		assertEquals(speed + 2, first.stats[12]);
	}

	// As ArtifactTest.ringUpOpensTheArtifactOfTheCurrentParty, for the bag.
	@Test
	public void ringLeftOpensTheBagOfTheCurrentParty() {
		Screen.newGame();
		// The game menu is opened and closed in a first game before the second new game, so the
		// bag opened from the ring menu must act on the new party.
		Headless.press(Headless.SOFT_RIGHT);
		Headless.press(Headless.SOFT_RIGHT);
		Screen.newGame();
		int hp = Screen.hero(1).stats[3];
		// In the world, FIRE opens the ring menu, and the ten frames let it open before LEFT picks
		// the bag.
		Headless.press(Headless.FIRE);
		Headless.frames(10);
		Headless.press(Headless.LEFT);
		Headless.press(Headless.FIRE);
		assertEquals(14, SkillMenu.getState());
		Headless.press(Headless.FIRE);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.DOWN);
		Headless.press(Headless.FIRE);
		assertEquals(hp + 80, Screen.hero(1).stats[3]);
	}
}
