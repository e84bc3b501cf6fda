/**
 * The upgrade table of one artifact level: id = level + sword * 9, where the sword is the hero's
 * stats[9]. readEffect(0) gives the material id and amount pairs the upgrade costs, readEffect(2)
 * the six stat gains (HP, MP, attack, defense, speed, luck) it brings.
 */
public class EffectLoader {
	private static final String[] SWORDS = { "荒剑虚神", "幻剑凌煌" };
	private static final short[][] COSTS = { { 40, 2, 41, 2 }, { 42, 3, 43, 3 }, { 44, 3, 45, 2 }, { 46, 3, 47, 2 }, { 48, 2, 49, 3, 40, 5 },
			{ 50, 3, 51, 2, 41, 5 }, { 52, 3, 53, 2, 42, 5 }, { 54, 3, 55, 3, 43, 5 }, { 53, 5, 54, 5, 55, 5, 44, 8 } };
	private static final short[][] GAINS = { { 20, 10, 4, 3, 1, 1 }, { 25, 10, 5, 4, 1, 1 }, { 30, 15, 6, 5, 2, 1 }, { 35, 15, 7, 6, 2, 2 },
			{ 40, 20, 8, 7, 2, 2 }, { 45, 20, 9, 8, 3, 2 }, { 50, 25, 10, 9, 3, 3 }, { 60, 30, 12, 10, 4, 3 }, { 80, 40, 15, 12, 5, 5 } };
	public String text;
	private int level;

	public EffectLoader(int id) {
		// Example: id 12 is sword 12 / 9 = 1 at level 12 % 9 = 3, the fourth forging.
		level = id % 9;
		// The modulo wraps a hero index above 1 onto the two names.
		text = SWORDS[id / 9 % SWORDS.length] + "第" + (level + 1) + "次锻造：以所需材料锻造神剑，锻造后生命、内力、攻击、防御、速度与幸运都会提升。";
	}

	public short[] readEffect(int kind) {
		if (kind == 0) {
			// The table row itself is returned, so writing into it changes every later read.
			return COSTS[level];
		}
		// Kinds other than 0 and 2 give null.
		return kind == 2 ? GAINS[level] : null;
	}
}
