/**
 * A piece of equipment. Attributes: 0 attack, 1 defense, 2 HP, 3 MP, 4 luck, 6 required level,
 * 7 slot (0 weapon, 1 armour, 2 headgear, 3 ornament), 8 the hero (stats[9]) it is made for or -1
 * for any, 10 speed.
 */
public class Equipment extends Ability {
	/**
	 * Rows line up with IDS, PRICES, NAMES and DESCRIPTIONS. Row 0 is id 100: attack 12, level 1,
	 * a weapon for hero 0, speed +2.
	 */
	private static final short[][] TABLE = { { 12, 0, 0, 0, 0, 0, 1, 0, 0, 0, 2 }, { 15, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0 },
			{ 0, 10, 30, 0, 0, 0, 1, 1, -1, 0, 0 }, { 0, 6, 0, 20, 2, 0, 2, 2, -1, 0, 0 }, { 3, 3, 0, 0, 8, 0, 3, 3, -1, 0, 6 },
			{ 0, 14, 50, 10, 0, 0, 4, 1, -1, 0, -2 } };
	private static final int[] IDS = { 100, 101, 102, 103, 104, 105 };
	private static final int[] PRICES = { 200, 220, 180, 150, 300, 400 };
	private static final String[] NAMES = { "青锋剑", "赤霄刀", "皮甲", "布巾", "玉佩", "铁甲" };
	private static final String[] DESCRIPTIONS = { "一把锋利的长剑，只有少年剑客用得顺手。", "沉重的长刀，只有刀客能够驾驭。", "以兽皮缝制的护甲。", "粗布头巾，能凝神静气。",
			"温润的玉佩，带来好运。", "厚重的铁甲，防御出众但行动迟缓。" };

	private Equipment(int row) {
		super(IDS[row], NAMES[row], DESCRIPTIONS[row], PRICES[row], TABLE[row]);
	}

	/**
	 * A new stock entry of one piece of that type, or null for an unknown type.
	 */
	public static Equipment create(int typeId) {
		// Every call makes a new object with count 1, so two pieces of one type are separate
		// objects.
		for (int i = 0; i < IDS.length; i++) {
			if (IDS[i] == typeId) {
				return new Equipment(i);
			}
		}
		return null;
	}
}
