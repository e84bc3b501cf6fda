import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The shop (state 18) from the world's buy (left) and sell (right) keys.
 */
public class ShopTest {
	@Test
	public void buyingIsLimitedByMoneyAndTheShopClosesWithBack() {
		Screen.newGame();
		Headless.press(Headless.LEFT);
		assertEquals(18, SkillMenu.getState());
		Headless.press(Headless.FIRE);
		// Two steps right raise the quantity, and the right soft key cancels it.
		Headless.press(Headless.RIGHT, 2);
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals("a cancelled quantity buys nothing", 1000, EntryLoader.getMoney());
		assertEquals(5, Screen.stock(1));
		Headless.press(Headless.FIRE);
		// Stock goes from 5 to 8, and 1000 - 3 × 30 = 910.
		Headless.press(Headless.RIGHT, 3);
		Headless.press(Headless.FIRE);
		assertEquals("three 金创药 at 30", 910, EntryLoader.getMoney());
		assertEquals(8, Screen.stock(1));
		// 铁甲 at 400: 910 pays for two at most, one less is one
		Headless.press(Headless.DOWN, 9);
		Headless.press(Headless.FIRE);
		// Five steps right stop at two, and one step left leaves one: 910 - 400 = 510.
		Headless.press(Headless.RIGHT, 5);
		Headless.press(Headless.LEFT);
		Headless.press(Headless.FIRE);
		assertEquals(510, EntryLoader.getMoney());
		assertEquals(2, Screen.stock(105));
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals("back leaves the shop", -1, SkillMenu.getState());
	}

	@Test
	public void sellingPays30PercentAndIsLimitedByStock() {
		Screen.newGame();
		Headless.press(Headless.RIGHT);
		assertEquals(18, SkillMenu.getState());
		// five 金创药 at 30, sold at 9
		Headless.press(Headless.FIRE);
		// Seven steps right stop at the five in stock: 1000 + 5 × 9 = 1045.
		Headless.press(Headless.RIGHT, 7);
		Headless.press(Headless.FIRE);
		assertEquals(1045, EntryLoader.getMoney());
		assertEquals(0, Screen.stock(1));
		// the list now starts with 14 other items, then 青锋剑 at 200, sold at 60
		Headless.press(Headless.DOWN, 14);
		Headless.press(Headless.FIRE);
		Headless.press(Headless.RIGHT);
		Headless.press(Headless.FIRE);
		// 1045 + 60 = 1105. Id 101 keeps its one.
		assertEquals(1105, EntryLoader.getMoney());
		assertEquals(0, Screen.stock(100));
		assertEquals(1, Screen.stock(101));
	}
}
