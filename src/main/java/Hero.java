/**
 * A party member, also a unit in battle. stats: 2 max HP, 3 HP, 4 max MP, 5 MP, 6 attack, 7 defense,
 * 8 level, 9 which hero (portrait, sword and level table), 10 experience, 11 experience for the next
 * level, 12 speed, 13 luck. The manual (class) gives a percent bonus: column 0 to HP and attack,
 * column 1 to MP and defense.
 */
public class Hero {
	/**
	 * One row per classId 0 to 4; row 1 is +20 % HP and -5 % MP.
	 */
	public static final short[][] classBonus = { { 10, 10 }, { 20, -5 }, { 25, -10 }, { -10, 25 }, { 15, 15 } };
	/** Manual experience needed for manual levels 0, 1 and 2; level 3 is the top. */
	public static final int[] manualExpTable = { 100, 300, 600 };
	public int[] stats = new int[14];
	/** Artifact (sword) level 0 to 8, or -1 for a hero without one. */
	public int artifactLevel;
	public byte battleSlot;
	public int bonusHp;
	public int bonusMp;
	public int bonusAttack;
	public int bonusDefense;
	public int bonusSpeed;
	public int bonusLuck;
	short classId;
	/** Level of each of the five manuals, -1 while not learned. */
	int[] manualLevels = { -1, -1, -1, -1, -1 };
	int[] manualExp = new int[5];
	Equipment[] slots = new Equipment[4];
	Skill[] skills = Skill.createAll();
	private Sprite sprite = new Sprite();

	public Hero(int hero, int level, int artifactLevel) {
		stats[9] = hero;
		stats[8] = level;
		// Example: hero 0 at level 3 starts with 0 + 100 * 2 = 200 experience.
		stats[10] = EntryLoader.getLevelValue(hero, level - 1, 5);
		this.artifactLevel = artifactLevel;
		// -1 means no manual, and updateStats then skips the bonus.
		classId = -1;
		updateStats();
		// New heroes start at full HP and MP.
		stats[3] = stats[2];
		stats[5] = stats[4];
	}

	public short getClassId() {
		return classId;
	}

	public void setClassId(short classId) {
		this.classId = classId;
	}

	public boolean knowsManual(short manual) {
		return manual >= 0 && manual < manualLevels.length && manualLevels[manual] >= 0;
	}

	/**
	 * The level of a manual, or its experience when exp is true.
	 */
	public int getManualLevel(int manual, boolean exp) {
		// manual must be 0 to 4.
		return exp ? manualExp[manual] : manualLevels[manual];
	}

	/**
	 * getManualLevel of the current manual.
	 */
	public int getClassLevel(boolean exp) {
		// Only for a hero with a manual; classId -1 is out of range.
		return getManualLevel(classId, exp);
	}

	public int getAttack() {
		return stats[6];
	}

	public int getDefense() {
		return stats[7];
	}

	/**
	 * Recalculates HP, MP, attack, defense, speed and luck from the level table, the permanent
	 * bonuses, the equipment, the artifact upgrades and the manual bonus.
	 */
	public void updateStats() {
		int[] raw = new int[6];
		for (int i = 0; i < 5; i++) {
			raw[i] = EntryLoader.getLevelValue(stats[9], stats[8], i);
		}
		// Luck has no level-table column; every hero starts from 5.
		raw[5] = 5;
		int[] bonus = { bonusHp, bonusMp, bonusAttack, bonusDefense, bonusSpeed, bonusLuck };
		// The equipment attribute for each raw entry: HP 2, MP 3, attack 0, defense 1, speed 10,
		// luck 4.
		int[] equipAttribute = { 2, 3, 0, 1, 10, 4 };
		for (int i = 0; i < 6; i++) {
			raw[i] += bonus[i];
			for (int k = 0; k < slots.length; k++) {
				if (slots[k] != null) {
					raw[i] += slots[k].getAttribute(equipAttribute[i], 0);
				}
			}
		}
		// Each level below artifactLevel adds its gains; -1 adds none. Example: level 2 adds 20 +
		// 25 = 45 HP.
		for (int level = 0; level < artifactLevel; level++) {
			short[] gains = new EffectLoader(level + stats[9] * 9).readEffect(2);
			for (int i = 0; i < 6; i++) {
				raw[i] += gains[i];
			}
		}
		// Only HP and MP are scaled, after every addition. Example: 200 HP under class 1 gives 200
		// * 120 / 100 = 240.
		if (classId >= 0) {
			raw[0] = raw[0] * (100 + classBonus[classId][0]) / 100;
			raw[1] = raw[1] * (100 + classBonus[classId][1]) / 100;
		}
		int[] statIndex = { 2, 4, 6, 7, 12, 13 };
		for (int i = 0; i < 6; i++) {
			stats[statIndex[i]] = raw[i];
		}
		// Current HP and MP are only lowered to the maxima, never raised.
		stats[3] = Math.min(stats[3], stats[2]);
		stats[5] = Math.min(stats[5], stats[4]);
		// Example: hero 0 at level 3 needs 0 + 100 * 3 = 300.
		stats[11] = EntryLoader.getLevelValue(stats[9], stats[8], 5);
	}

	/**
	 * Puts a piece of the equipment's type into its slot; what the slot held goes back to the stock.
	 */
	public void equip(Equipment equipment) {
		// Slot from attribute 7, default 0, the weapon slot.
		int slotIndex = equipment.getAttribute(7, 0);
		if (slots[slotIndex] != null) {
			// The displaced piece returns to the stock and merges by id.
			EntryLoader.addEquipment(slots[slotIndex]);
		}
		// A fresh object is stored, not the entry passed in.
		slots[slotIndex] = Equipment.create(equipment.typeId);
		updateStats();
	}

	public Equipment getSlot(short slotIndex) {
		return slots[slotIndex];
	}

	public boolean canEquip(Equipment equipment) {
		int owner = equipment.getAttribute(8, -1);
		// An owner of -1 lets any hero wear it.
		return owner < 0 || owner == stats[9];
	}

	/**
	 * Enough MP for the skill's cost.
	 */
	public boolean canUse(Skill skill) {
		// Equal MP is enough.
		return stats[5] >= skill.getAttribute(4, 0);
	}

	public static boolean meetsRequirement(Skill skill) {
		return skill.isUnlocked();
	}

	/**
	 * True when the skill can be set as the active skill; false for a passive skill.
	 */
	public static boolean isSettable(Skill skill) {
		return skill.getAttribute(15, 0) != 0;
	}

	public Skill[] getSkills(byte manual) {
		int n = 0;
		// Counts first to size the array exactly, then fills it in createAll order.
		for (int i = 0; i < skills.length; i++) {
			if (skills[i].getAttribute(9, 0) == manual) {
				n++;
			}
		}
		Skill[] list = new Skill[n];
		n = 0;
		for (int i = 0; i < skills.length; i++) {
			if (skills[i].getAttribute(9, 0) == manual) {
				list[n++] = skills[i];
			}
		}
		return list;
	}

	public Skill[] getAllSkills() {
		// The hero's own array, not a copy.
		return skills;
	}

	/**
	 * Takes one of the item from the stock and applies it to this hero.
	 */
	public void useItem(Item item) {
		// One unit leaves the stock before the effect.
		EntryLoader.removeItem(item.getId(), 1);
		applyItem(item);
	}

	/**
	 * Use types 1 and 2 restore HP, 3 and 4 restore MP, up to the maximum.
	 */
	public void applyItem(Item item) {
		int amount = item.getAttribute(2, 0);
		// Any use type up to 2 goes to HP and every other to MP.
		if (item.getUseType() <= 2) {
			stats[3] = Math.min(stats[3] + amount, stats[2]);
		} else {
			stats[5] = Math.min(stats[5] + amount, stats[4]);
		}
	}

	public Sprite getSprite() {
		return sprite;
	}
}
