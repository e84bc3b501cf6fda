/*
 * Holds the party, the item and equipment stock and the money as static state that the menus and
 * the world read and change. newGame or load must fill that state first, since the party starts
 * empty. Items and equipment are Ability entries kept once per id with a count: add merges
 * duplicates and remove drops an entry when it reaches zero. save writes everything into one byte
 * record, and load must read the fields in exactly the same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The party and the player's stock: heroes, items (kind 0 potions, 1 materials), equipment, money,
 * the shop's goods and the level table; and saving and loading the game in the record store.
 */
public final class EntryLoader {
	/**
	 * hasSave looks for this store name, save creates it when missing, and load opens it without
	 * creating it.
	 */
	private static final String STORE = "save";
	// Per hero: HP, MP, attack, defense, speed and the experience for the next level at level 0,
	// then what each level adds.
	private static final int[][] LEVEL_BASE = { { 100, 40, 12, 8, 10, 0 }, { 130, 25, 15, 10, 7, 0 } };
	/**
	 * A value grows linearly with level: getLevelValue(0, 3, 0) = 100 + 20 * 3 = 160 max HP for
	 * hero 0 at level 3.
	 */
	private static final int[][] LEVEL_GROWTH = { { 20, 8, 3, 2, 1, 100 }, { 25, 5, 4, 3, 1, 120 } };
	/**
	 * The row index is the shop type; in getShopGoods, ids below 100 become items and the others
	 * become equipment.
	 */
	private static final int[][] SHOP_GOODS = { { 1, 2, 3, 4, 100, 101, 102, 103, 104, 105 }, { 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 24, 25 } };
	private static Hero[] party = new Hero[0];
	private static Vector items = new Vector();
	private static Vector equipment = new Vector();
	private static int money;

	/**
	 * A new game: two heroes, the first without a manual until the world teaches it one (a manual
	 * card), the second following 白虎诀 and knowing 赤凰诀 too; a few potions, materials and pieces
	 * of equipment, some money, two quests and the first three map regions open.
	 */
	public static void newGame() {
		// This is hero 1 at level 2 with artifact level 0.
		Hero second = new Hero(1, 2, 0);
		second.manualLevels[1] = 1;
		second.manualExp[1] = 120;
		second.manualLevels[2] = 0;
		second.setClassId((short) 1);
		second.slots[0] = Equipment.create(101);
		// setClassId and the direct slot store do not recalculate, so this call applies manual 1's
		// bonus to the level values. HP becomes 180 * 120 / 100 = 216, and MP becomes 35 * 95 /
		// 100 = 33.
		second.updateStats();
		// The second hero starts at half HP (216 / 2 = 108) and full MP.
		second.stats[3] = second.stats[2] / 2;
		second.stats[5] = second.stats[4];
		party = new Hero[] { new Hero(0, 3, 0), second };
		items.removeAllElements();
		equipment.removeAllElements();
		// The array holds pairs of type id and count, so 1, 5 means five of item 1; addItem merges
		// any repeated id.
		int[] stock = { 1, 5, 2, 2, 3, 3, 4, 1, 24, 1, 25, 1, 26, 1, 27, 1, 28, 1, 29, 1, 40, 6, 41, 4, 42, 2, 43, 1, 45, 2 };
		for (int i = 0; i < stock.length; i += 2) {
			Item item = Item.create(stock[i]);
			item.count = stock[i + 1];
			addItem(item);
		}
		for (int id = 100; id <= 105; id++) {
			addEquipment(Equipment.create(id));
		}
		money = 1000;
		for (int i = 0; i < Config.vars.length; i++) {
			Config.vars[i] = 0;
		}
		// Only the first three flags start true.
		for (int i = 0; i < SkillMenu.flags.length; i++) {
			SkillMenu.flags[i] = i < 3;
		}
		Config.questList.removeAllElements();
		// A quest row holds just the index into questTexts and questCounts.
		Config.questList.addElement(new int[] { 0 });
		Config.questList.addElement(new int[] { 1 });
	}

	public static Hero[] getParty() {
		return party;
	}

	/**
	 * One value of the level table: column 0 HP, 1 MP, 2 attack, 3 defense, 4 speed, 5 the
	 * experience a hero of that level needs for the next one.
	 */
	public static int getLevelValue(int hero, int level, int column) {
		// Hero's constructor passes level - 1 for column 5: a level-3 hero 0 starts with 0 + 100 *
		// 2 = 200 experience.
		return LEVEL_BASE[hero][column] + LEVEL_GROWTH[hero][column] * level;
	}

	public static int getMoney() {
		return money;
	}

	public static void addMoney(int amount) {
		money += amount;
	}

	public static Item[] getItems() {
		// The array is new, but its entries are the stock's own objects, so changing an entry's
		// count changes the stock.
		Item[] list = new Item[items.size()];
		items.copyInto(list);
		return list;
	}

	public static Item[] getItems(short kind) {
		Vector kept = select(items, 0, kind);
		Item[] list = new Item[kept.size()];
		kept.copyInto(list);
		return list;
	}

	public static Equipment[] getEquipment() {
		Equipment[] list = new Equipment[equipment.size()];
		equipment.copyInto(list);
		return list;
	}

	public static Equipment[] getEquipmentsByType(byte slot) {
		// The slot is equipment attribute 7.
		Vector kept = select(equipment, 7, slot);
		Equipment[] list = new Equipment[kept.size()];
		kept.copyInto(list);
		return list;
	}

	// The stock entries whose attribute has that value (items: 0 is the kind; equipment: 7 the slot)
	private static Vector select(Vector stock, int attribute, int value) {
		Vector kept = new Vector();
		for (int i = 0; i < stock.size(); i++) {
			// With a default of -1, an entry lacking the attribute never matches a non-negative
			// kind or slot.
			if (((Ability) stock.elementAt(i)).getAttribute(attribute, -1) == value) {
				kept.addElement(stock.elementAt(i));
			}
		}
		return kept;
	}

	/**
	 * What shop 0 (potions and equipment) or shop 1 (materials and tonics) sells.
	 */
	public static Ability[] getShopGoods(int shopType) {
		int[] ids = SHOP_GOODS[shopType];
		Ability[] goods = new Ability[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// Each call builds fresh entries with a count of 1, so goods shown in the shop are not
			// stock entries.
			goods[i] = ids[i] < 100 ? (Ability) Item.create(ids[i]) : Equipment.create(ids[i]);
		}
		return goods;
	}

	public static void addItem(Item item) {
		add(items, item);
	}

	public static void addEquipment(Equipment piece) {
		add(equipment, piece);
	}

	public static void removeItem(int id, int amount) {
		remove(items, id, amount);
	}

	public static void removeEquipment(int id, int amount) {
		remove(equipment, id, amount);
	}

	private static void add(Vector stock, Ability entry) {
		for (int i = 0; i < stock.size(); i++) {
			Ability owned = (Ability) stock.elementAt(i);
			if (owned.getId() == entry.getId()) {
				// When the id is already owned, only the count carries over, and the passed object
				// is not kept in the stock.
				owned.count += entry.count;
				return;
			}
		}
		stock.addElement(entry);
	}

	private static void remove(Vector stock, int id, int amount) {
		for (int i = 0; i < stock.size(); i++) {
			Ability owned = (Ability) stock.elementAt(i);
			if (owned.getId() == id) {
				owned.count -= amount;
				// Taking more than is owned clears the entry: a count of 2 minus 3 gives -1, so
				// the entry is removed. An unknown id changes nothing.
				if (owned.count <= 0) {
					owned.count = 0;
					stock.removeElementAt(i);
				}
				return;
			}
		}
	}

	public static boolean hasSave() {
		String[] names = RecordStore.listRecordStores();
		// listRecordStores returns null when the suite owns no store, hence the null check.
		for (int i = 0; names != null && i < names.length; i++) {
			if (STORE.equals(names[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the party, the stock, the money, the game variables, the open map regions and the
	 * quests to the record store.
	 */
	public static void save() throws IOException, RecordStoreException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(money);
		out.writeInt(party.length);
		for (int h = 0; h < party.length; h++) {
			Hero hero = party[h];
			// load reads this row back as values[0] to values[7], so the two orders must stay
			// identical.
			int[] values = { hero.artifactLevel, hero.bonusHp, hero.bonusMp, hero.bonusAttack, hero.bonusDefense, hero.bonusSpeed,
					hero.bonusLuck, hero.classId };
			writeInts(out, hero.stats);
			writeInts(out, values);
			writeInts(out, hero.manualLevels);
			writeInts(out, hero.manualExp);
			for (int k = 0; k < hero.slots.length; k++) {
				// An empty slot is written as -1, which Equipment.create turns back into null on
				// load.
				out.writeInt(hero.slots[k] == null ? -1 : hero.slots[k].getId());
			}
			for (int k = 0; k < hero.skills.length; k++) {
				// Skill.createAll always builds the same number of skills, so load reads back as
				// many as are written here.
				out.writeInt(hero.skills[k].getExp());
				out.writeBoolean(hero.skills[k].isActive());
				out.writeBoolean(hero.skills[k].isUnlocked());
			}
		}
		writeStock(out, items);
		writeStock(out, equipment);
		for (int i = 0; i < Config.vars.length; i++) {
			out.writeShort(Config.vars[i]);
		}
		for (int i = 0; i < SkillMenu.flags.length; i++) {
			out.writeBoolean(SkillMenu.flags[i]);
		}
		out.writeInt(Config.questList.size());
		for (int i = 0; i < Config.questList.size(); i++) {
			out.writeInt(((int[]) Config.questList.elementAt(i))[0]);
		}
		byte[] data = bytes.toByteArray();
		// The first save adds record 1, and later saves overwrite it.
		RecordStore store = RecordStore.openRecordStore(STORE, true);
		try {
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} finally {
			store.closeRecordStore();
		}
	}

	/**
	 * Restores what save wrote.
	 */
	public static void load() throws IOException, RecordStoreException {
		// Passing false makes the open fail when no save exists. The record is copied into memory
		// before the store closes, so parsing runs after the close.
		RecordStore store = RecordStore.openRecordStore(STORE, false);
		DataInputStream in;
		try {
			in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		} finally {
			store.closeRecordStore();
		}
		money = in.readInt();
		party = new Hero[in.readInt()];
		for (int h = 0; h < party.length; h++) {
			// The size 14 matches Hero.stats. The constructor builds fresh skills and a fresh
			// sprite, and then the saved stats replace the computed ones without any
			// recalculation.
			int[] stats = new int[14];
			int[] values = new int[8];
			readInts(in, stats);
			readInts(in, values);
			Hero hero = new Hero(stats[9], stats[8], values[0]);
			hero.stats = stats;
			hero.bonusHp = values[1];
			hero.bonusMp = values[2];
			hero.bonusAttack = values[3];
			hero.bonusDefense = values[4];
			hero.bonusSpeed = values[5];
			hero.bonusLuck = values[6];
			hero.classId = (short) values[7];
			readInts(in, hero.manualLevels);
			readInts(in, hero.manualExp);
			for (int k = 0; k < hero.slots.length; k++) {
				hero.slots[k] = Equipment.create(in.readInt());
			}
			for (int k = 0; k < hero.skills.length; k++) {
				hero.skills[k].setExp(in.readInt());
				hero.skills[k].setActive(in.readBoolean());
				hero.skills[k].setUnlocked(in.readBoolean());
			}
			party[h] = hero;
		}
		// Items come back through Item.create and equipment through Equipment.create, in the order
		// save wrote them.
		readStock(in, items, true);
		readStock(in, equipment, false);
		for (int i = 0; i < Config.vars.length; i++) {
			Config.vars[i] = in.readShort();
		}
		for (int i = 0; i < SkillMenu.flags.length; i++) {
			SkillMenu.flags[i] = in.readBoolean();
		}
		Config.questList.removeAllElements();
		// The stored count comes first, followed by that many quest indices.
		for (int i = in.readInt(); i > 0; i--) {
			Config.questList.addElement(new int[] { in.readInt() });
		}
	}

	private static void writeInts(DataOutputStream out, int[] values) throws IOException {
		for (int i = 0; i < values.length; i++) {
			out.writeInt(values[i]);
		}
	}

	private static void readInts(DataInputStream in, int[] values) throws IOException {
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readInt();
		}
	}

	private static void writeStock(DataOutputStream out, Vector stock) throws IOException {
		out.writeInt(stock.size());
		for (int i = 0; i < stock.size(); i++) {
			Ability entry = (Ability) stock.elementAt(i);
			out.writeInt(entry.getId());
			out.writeInt(entry.count);
		}
	}

	private static void readStock(DataInputStream in, Vector stock, boolean isItem) throws IOException {
		stock.removeAllElements();
		for (int i = in.readInt(); i > 0; i--) {
			Ability entry = isItem ? (Ability) Item.create(in.readInt()) : Equipment.create(in.readInt());
			entry.count = in.readInt();
			stock.addElement(entry);
		}
	}
}
