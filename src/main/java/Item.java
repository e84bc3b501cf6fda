/**
 * A potion (kind 0) or a material (kind 1). Attributes: 0 kind, 1 use type (1 restores HP of one
 * hero, 2 of the party, 3 MP of one hero, 4 of the party), 2 amount.
 */
public class Item extends Ability {
	/**
	 * Columns: id, kind, use type, amount, price. Row 0 is id 1, a potion restoring 80 HP of one
	 * hero, priced 30.
	 */
	private static final short[][] TABLE = { { 1, 0, 1, 80, 30 }, { 2, 0, 2, 60, 80 }, { 3, 0, 3, 40, 40 }, { 4, 0, 4, 30, 100 },
			{ 24, 0, 0, 20, 500 }, { 25, 0, 0, 10, 500 }, { 26, 0, 0, 5, 600 }, { 27, 0, 0, 5, 600 }, { 28, 0, 0, 10, 600 },
			{ 29, 0, 0, 10, 600 }, { 40, 1, 0, 0, 20 }, { 41, 1, 0, 0, 20 }, { 42, 1, 0, 0, 20 }, { 43, 1, 0, 0, 20 },
			{ 44, 1, 0, 0, 20 }, { 45, 1, 0, 0, 30 }, { 46, 1, 0, 0, 30 }, { 47, 1, 0, 0, 40 }, { 48, 1, 0, 0, 60 },
			{ 49, 1, 0, 0, 50 }, { 50, 1, 0, 0, 60 }, { 51, 1, 0, 0, 80 }, { 52, 1, 0, 0, 80 }, { 53, 1, 0, 0, 100 },
			{ 54, 1, 0, 0, 90 }, { 55, 1, 0, 0, 90 } };
	private static final String[] NAMES = { "金创药", "回春散", "清心丹", "凝神散", "血参果", "灵芝草", "力士丹", "金刚丹", "疾风丹", "福缘丹", "金晶石",
			"木晶石", "水晶石", "火晶石", "土晶石", "妖兽血", "鳞骨", "妖瞳", "紫玉", "南封木", "青钢", "血纹晶", "菩提果", "苍穹玉", "绿髓石", "妖磷石" };
	private static final String[] DESCRIPTIONS = { "恢复一名角色80点生命。", "恢复全队60点生命。", "恢复一名角色40点内力。", "恢复全队30点内力。",
			"永久增加生命上限20点。", "永久增加内力上限10点。", "永久增加攻击5点。", "永久增加防御5点。", "永久增加速度10点。", "永久增加幸运10点。" };

	private Item(int row) {
		// Only the first ten rows have descriptions; rows 10 on, ids 40 to 55, share the materials
		// text. The attribute row leaves out the id and price.
		super(TABLE[row][0], NAMES[row], row < DESCRIPTIONS.length ? DESCRIPTIONS[row] : "锻造神器所需的材料。", TABLE[row][4],
				new short[] { TABLE[row][1], TABLE[row][2], TABLE[row][3] });
	}

	/**
	 * A new stock entry of one item of that type, or null for an unknown type.
	 */
	public static Item create(int typeId) {
		// A linear search by id; each call gives a new object with count 1.
		for (int i = 0; i < TABLE.length; i++) {
			if (TABLE[i][0] == typeId) {
				return new Item(i);
			}
		}
		return null;
	}

	public static Item findItem(int id) {
		// Also a new entry, not one from the stock.
		return create(id);
	}

	public int getUseType() {
		return attributes[1];
	}
}
