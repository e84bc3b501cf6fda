/*
 * Saves a game that differs from a new one, starts a new game, then continues from the title and
 * checks that the restored game matches the saved one. The comparison goes through game(), which
 * flattens money, stock, party and progress into one string.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Yes in the save confirmation (state 9), and Continue on the title restoring the saved game.
 */
public class SaveTest {
	/**
	 * Lists the money, then each item and piece of equipment as id, x and count. For each hero it
	 * adds stats, manual, artifact level, bonuses, five manual levels, four slots and each skill's
	 * experience and flags. It ends with the region flags and quest count. A new game, for
	 * instance, starts "money 1000 1x5" by ShopTest's figures.
	 */
	static String game() {
		StringBuffer s = new StringBuffer("money " + EntryLoader.getMoney());
		Ability[][] stock = { EntryLoader.getItems(), EntryLoader.getEquipment() };
		for (int k = 0; k < 2; k++) {
			for (int i = 0; i < stock[k].length; i++) {
				s.append(' ').append(stock[k][i].getId()).append('x').append(stock[k][i].count);
			}
		}
		Hero[] party = EntryLoader.getParty();
		for (int h = 0; h < party.length; h++) {
			Hero hero = party[h];
			s.append("\nhero ").append(Arrays.toString(hero.stats)).append(" manual ").append(hero.getClassId());
			s.append(" artifact ").append(hero.artifactLevel).append(" bonus ").append(hero.bonusHp).append(hero.bonusAttack);
			for (int m = 0; m < 5; m++) {
				s.append(' ').append(hero.getManualLevel(m, false)).append('/').append(hero.getManualLevel(m, true));
			}
			for (short k = 0; k < 4; k++) {
				s.append(hero.getSlot(k) == null ? " -" : " " + hero.getSlot(k).getId());
			}
			Skill[] skills = hero.getAllSkills();
			for (int k = 0; k < skills.length; k++) {
				s.append(' ').append(skills[k].getExp()).append(skills[k].isActive()).append(skills[k].isUnlocked());
			}
		}
		s.append("\nregions ").append(Arrays.toString(SkillMenu.flags)).append(" quests ").append(Config.questList.size());
		return s.toString();
	}

	@Test
	public void continueRestoresTheSavedPartyStockAndMoney() {
		// A manual card, a quick-set skill and a finished battle move the party, stock and money
		// away from a new game's.
		Screen.newGame();
		Headless.press(Headless.POUND);
		Headless.press(Headless.FIRE);
		Headless.frames(1);
		Headless.press(Canvas.KEY_NUM3);
		Headless.press(Headless.POUND);
		QuickSetTest.leaveTheRing();
		Headless.press(Headless.DOWN);
		BattleTest.fightToTheEnd();
		Headless.press(Canvas.KEY_NUM7);
		assertEquals(9, SkillMenu.getState());
		Headless.press(Headless.FIRE);
		assertEquals(-1, SkillMenu.getState());
		assertTrue(Config.hasSave);
		String saved = game();

		// The new game must differ, or the equality after Continue would prove nothing.
		Screen.newGame();
		assertFalse("a new game starts afresh", saved.equals(game()));
		Headless.start();
		Headless.press(Headless.RIGHT);
		Headless.press(Headless.FIRE);
		assertEquals(4, Config.screen);
		assertEquals(-1, SkillMenu.getState());
		assertEquals(saved, game());
	}
}
