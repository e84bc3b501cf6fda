import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the game's battle engine, which is not part of this code: the party against one to
 * three foes in plain turns. The acting hero attacks (FIRE or 5), picks a skill (left soft key,
 * state 7) or an item (right soft key, state 8), or tries to escape ('#'); then every foe hits the
 * first standing hero. A battle with one foe lists every skill (var 97 0); with two or three foes
 * the skill list opens on the manual tabs (var 97 1 while it runs). Its public members are the
 * battle's side the menus use: the targets of a skill or an item, the choice they hand over, active
 * while the battle runs, and the party's stats when it began (baseStats, by stats[9]).
 */
public final class Inventory {
	private static final int FIGHT = 1;
	private static final int RESULT = 2;
	private static final int STATS = 3;
	private static final int REWARD = 4;
	private static final int ESCAPE = 5;
	public static boolean active;
	public static int[][] baseStats = new int[2][];
	static int phase;
	static Hero[] party;
	static Hero[] foes;
	static int actor;
	private static boolean chosen;
	private static Skill chosenSkill;
	private static Item chosenItem;
	private static int hitFrames;
	private static int hitX;
	private static int hitY;
	private static int hitValue;
	private static String message;
	private static int passiveFrames;
	private static boolean won;
	private static boolean escaped;
	private static int escapeTries;
	private static String[] reward;

	public static void start(int foeCount) {
		party = EntryLoader.getParty();
		foes = new Hero[foeCount];
		for (int i = 0; i < foeCount; i++) {
			foes[i] = new Hero(1, 1, -1);
			foes[i].battleSlot = (byte) (3 + i);
			foes[i].stats[2] = foes[i].stats[3] = 40 + 20 * i;
			foes[i].stats[4] = -1;
		}
		for (int i = 0; i < party.length; i++) {
			party[i].battleSlot = (byte) i;
			baseStats[party[i].stats[9]] = new int[14];
			System.arraycopy(party[i].stats, 0, baseStats[party[i].stats[9]], 0, 14);
		}
		actor = firstStanding(party, 0);
		phase = FIGHT;
		active = true;
		message = null;
		passiveFrames = 0;
		hitFrames = 0;
		Config.setVar(97, foeCount > 1 ? 1 : 0);
		SkillMenu.resetResultState();
		SkillMenu.resetRewardState();
		SkillMenu.resetEscapeTick();
	}

	/**
	 * Living foes for an attack skill; for a skill of the protecting manual (3) the other living
	 * heroes.
	 */
	public static Hero[] targetsForSkill(Hero hero, Skill skill) {
		return standing(skill.getAttribute(9, 0) == 3 ? party : foes, hero, 3);
	}

	/**
	 * Living heroes the item would help: HP items (use types 1 and 2) need HP below the maximum,
	 * MP items (3 and 4) MP below it; the other items cannot be used in battle.
	 */
	public static Hero[] targetsForItem(Hero hero, Item item) {
		int useType = item.getUseType();
		return useType < 1 || useType > 4 ? new Hero[0] : standing(party, null, useType <= 2 ? 3 : 5);
	}

	// Living units other than skip whose stats[index] is below its maximum stats[index - 1]
	// (index 3 for HP, where the HP itself must also be above 0)
	private static Hero[] standing(Hero[] units, Hero skip, int index) {
		int n = 0;
		Hero[] list = new Hero[units.length];
		for (int i = 0; i < units.length; i++) {
			if (units[i] != skip && units[i].stats[3] > 0 && (units == foes || units[i].stats[index] < units[i].stats[index - 1])) {
				list[n++] = units[i];
			}
		}
		Hero[] found = new Hero[n];
		System.arraycopy(list, 0, found, 0, n);
		return found;
	}

	public static void useSkill(Skill skill) {
		chosen = true;
		chosenSkill = skill;
	}

	public static void useItem(Item item) {
		chosen = true;
		chosenItem = item;
	}

	public static void update() {
		if (phase != FIGHT) {
			return;
		}
		SkillMenu.setActiveHero(party[actor]);
		if (InputState.isPressed(16512)) {
			InputState.consume();
			hit(standing(foes, null, 3)[0], party[actor].getAttack());
			nextActor();
		} else if (InputState.isPressed(4096)) {
			InputState.consume();
			SkillMenu.enterState(7);
		} else if (InputState.isPressed(8192)) {
			InputState.consume();
			SkillMenu.enterState(8);
		} else if (InputState.isPressed(16)) {
			InputState.consume();
			escaped = ++escapeTries % 2 == 0;
			phase = ESCAPE;
		}
	}

	/**
	 * Applies what state 7 or 8 handed over; a cancelled choice leaves the turn to the same hero.
	 */
	public static void takeChoice() {
		Hero hero = party[actor];
		if (chosen && chosenSkill != null) {
			Hero target = targetsForSkill(hero, chosenSkill)[0];
			hero.stats[5] -= chosenSkill.getAttribute(4, 0);
			chosenSkill.setExp(Math.min(chosenSkill.getExp() + 10, Skill.maxExp[chosenSkill.getAttribute(14, 0) - 1]));
			if (chosenSkill.getAttribute(9, 0) == 3) {
				target.stats[3] = Math.min(target.stats[3] + 30, target.stats[2]);
			} else {
				hit(target, hero.getAttack() * 2);
			}
			nextActor();
		} else if (chosen && chosenItem != null) {
			Hero[] targets = targetsForItem(hero, chosenItem);
			if (chosenItem.getUseType() % 2 == 1) {
				targets[0].useItem(chosenItem);
			} else {
				EntryLoader.removeItem(chosenItem.getId(), 1);
				for (int i = 0; i < targets.length; i++) {
					targets[i].applyItem(chosenItem);
				}
			}
			nextActor();
		}
		chosen = false;
		chosenSkill = null;
		chosenItem = null;
	}

	private static void hit(Hero target, int power) {
		hitValue = Math.max(1, power - target.getDefense() / 2);
		target.stats[3] = Math.max(0, target.stats[3] - hitValue);
		hitFrames = 12;
		// on the hero's portrait in the bottom panel, or on the foe's sprite
		hitX = target.battleSlot < 3 ? 19 + target.battleSlot * 80 : 50 + (target.battleSlot - 3) * 70;
		hitY = target.battleSlot < 3 ? 259 : 100;
	}

	private static int firstStanding(Hero[] units, int from) {
		for (int i = from; i < units.length; i++) {
			if (units[i].stats[3] > 0) {
				return i;
			}
		}
		return -1;
	}

	private static void nextActor() {
		if (firstStanding(foes, 0) < 0) {
			finish(true);
			return;
		}
		actor = firstStanding(party, actor + 1);
		if (actor < 0) {
			foesTurn();
		}
	}

	private static void foesTurn() {
		for (int i = 0; i < foes.length; i++) {
			int target = firstStanding(party, 0);
			if (foes[i].stats[3] > 0 && target >= 0) {
				hit(party[target], foes[i].getAttack());
				message = "敌人发动攻击！";
				SkillMenu.resetMsgTick();
				Skill[] skills = party[target].getAllSkills();
				for (int k = 0; k < skills.length; k++) {
					if (skills[k].isUnlocked() && !Hero.isSettable(skills[k]) && skills[k].getAttribute(9, 0) == party[target].getClassId()) {
						passiveFrames = 15;
					}
				}
			}
		}
		actor = firstStanding(party, 0);
		if (actor < 0) {
			finish(false);
		}
	}

	// Win: every standing hero gains experience (levelling up where it reaches the next level),
	// the party gains money and two 金晶石.
	private static void finish(boolean win) {
		won = win;
		phase = RESULT;
		actor = 0;
		for (int i = 0; i < party.length; i++) {
			if (!win) {
				party[i].stats[3] = 1;
			} else if (party[i].stats[3] > 0) {
				party[i].stats[10] += 150;
				while (party[i].stats[10] >= party[i].stats[11]) {
					party[i].stats[8]++;
					party[i].updateStats();
				}
			}
		}
		if (win) {
			EntryLoader.addMoney(120);
			Item prize = Item.create(40);
			prize.count = 2;
			EntryLoader.addItem(prize);
			reward = new String[] { "120", "150", prize.name + "×2" };
		}
	}

	private static void end() {
		phase = 0;
		active = false;
		Config.setVar(97, 0);
	}

	public static void paint(Graphics g) {
		Config.fillScreen(g, 0x304050);
		for (int i = 0; i < foes.length; i++) {
			if (foes[i].stats[3] > 0) {
				foes[i].getSprite().draw(g, 2, 0, 50 + i * 70, 100, true);
			}
		}
		SkillMenu.drawUnitLists(g, party, foes, phase == FIGHT ? new Hero[] { party[actor] } : null);
		if (hitFrames > 0) {
			hitFrames--;
			SkillMenu.drawEffect(g, (byte) 0, hitX, hitY);
			SkillMenu.drawText(g, hitValue + "", hitX - 10, hitY - 40, 1);
		}
		// The foes' message, then the passive banner, then the end screens, one after the other
		if (message != null) {
			if (SkillMenu.drawMessage(g, message, 15)) {
				message = null;
			}
		} else if (passiveFrames > 0) {
			passiveFrames--;
			SkillMenu.drawPassive(g);
		}
		g.setColor(0xFFFFFF);
		if (phase == FIGHT) {
			g.drawString("5攻击 左软键技能 右软键物品 #逃跑", 120, 0, Graphics.TOP | Graphics.HCENTER);
		} else if (message != null || passiveFrames > 0) {
			return;
		} else if (phase == RESULT && SkillMenu.drawResultRow(g, won)) {
			SkillMenu.resetResultState();
			phase = STATS;
			if (!won) {
				end();
			}
		} else if (phase == STATS && SkillMenu.drawEnemyStats(g, party)) {
			phase = REWARD;
		} else if (phase == REWARD && SkillMenu.drawReward(g, reward)) {
			end();
		} else if (phase == ESCAPE && SkillMenu.drawEscapeResult(g, escaped)) {
			phase = FIGHT;
			if (escaped) {
				end();
			} else {
				foesTurn();
			}
		}
	}
}
