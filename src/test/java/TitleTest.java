import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleTest {
	@Test
	public void newGameOpensTheWorldAndItsRightSoftKeyTheGameMenu() {
		Headless.start();
		assertEquals(1, SkillMenu.getState());
		Headless.press(Headless.FIRE);
		assertEquals(4, Config.screen);
		assertEquals(-1, SkillMenu.getState());
		assertEquals(2, EntryLoader.loadHeroes().length);
		Headless.press(Headless.SOFT_RIGHT);
		assertEquals(2, SkillMenu.getState());
	}
}
