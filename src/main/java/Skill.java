/**
 * A battle skill of one manual. Attributes: 3 level, 4 MP cost, 9 the manual it belongs to, 14 its
 * training grade (1-based index into maxExp), 15 1 when it can be set as the active skill, 0 for a
 * passive skill.
 */
public class Skill extends Ability {
	/** Training experience a skill of each grade needs to be mastered. */
	public static final int[] maxExp = { 100, 200, 400 };
	// id, manual, level, MP cost, grade, settable, learned, training experience at the start
	private static final short[][] TABLE = { { 200, 0, 1, 8, 1, 1, 1, 100 }, { 201, 0, 3, 15, 2, 1, 1, 50 }, { 202, 0, 5, 0, 3, 0, 0, 0 },
			{ 210, 1, 1, 10, 1, 1, 1, 30 }, { 211, 1, 4, 20, 2, 1, 0, 0 }, { 220, 2, 1, 12, 1, 1, 1, 0 }, { 221, 2, 4, 25, 2, 1, 0, 0 },
			{ 230, 3, 1, 10, 1, 1, 1, 0 }, { 231, 3, 3, 0, 2, 0, 1, 0 }, { 240, 4, 2, 30, 2, 1, 1, 0 }, { 241, 4, 5, 40, 3, 1, 0, 0 } };
	private static final String[] NAMES = { "苍龙破", "龙炎烈空", "青龙护体", "白虎啸", "虎影杀", "凤舞九天", "赤炎焚", "玄甲守护", "玄龟不动", "麒麟踏",
			"天罡诀" };
	private static final String[] DESCRIPTIONS = { "化剑气为苍龙，重创单个敌人。", "龙炎横扫，攻击全部敌人。", "被动：受到攻击时减少伤害。", "虎啸震敌，攻击单个敌人。",
			"身化虎影，连续攻击。", "凤舞九天，攻击全部敌人。", "赤炎焚身，重创单个敌人。", "以玄甲守护一名队友。", "被动：防御大幅提升。", "麒麟踏地，攻击全部敌人。",
			"天罡正气，重创单个敌人。" };
	private int exp;
	private boolean active;
	private boolean unlocked;

	private Skill(int row) {
		// The table columns go to their attribute indices: level 3, cost 4, manual 9, grade 14,
		// settable 15; the rest stay 0, and the price is 0.
		super(TABLE[row][0], NAMES[row], DESCRIPTIONS[row], 0, new short[] { 0, 0, 0, TABLE[row][2], TABLE[row][3], 0, 0, 0, 0,
				TABLE[row][1], 0, 0, 0, 0, TABLE[row][4], TABLE[row][5] });
		// Only 1 means learned.
		unlocked = TABLE[row][6] == 1;
		// Example: id 201 starts at 50 of its 200.
		exp = TABLE[row][7];
	}

	/**
	 * A fresh copy of every skill, for one hero.
	 */
	public static Skill[] createAll() {
		// Made fresh for each hero, so experience and flags are kept per hero.
		Skill[] all = new Skill[TABLE.length];
		for (int i = 0; i < all.length; i++) {
			all[i] = new Skill(i);
		}
		return all;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		// Not limited to maxExp.
		this.exp = exp;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

	/**
	 * A mastered skill (training at 100 %) can be used whatever manual its hero follows.
	 */
	public boolean isUniversal() {
		short grade = getAttribute(14, 0);
		// Grade 0 is never universal. Example: id 200, grade 1, starts at 100 of 100 and is
		// already mastered.
		return grade > 0 && exp >= maxExp[grade - 1];
	}
}
