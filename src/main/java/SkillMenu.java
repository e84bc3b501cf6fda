import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class SkillMenu
{
	private static Image[] images;
	private static short[][] spriteInfo;
	private static short[][][][] cellGrid;
	private static Hashtable cache;
	
	private static int[] screenRect = new int[] { 0, 0, 0, 240, 320 };

	private static int lastState;

	private static int currentState;

	/**
	 * Fixed depth of 15 entries. A stackTop of -1 sits below the first slot.
	 */
	private static int[] stateStack = new int[15];

	private static int stackTop = -1;

	private static int[] rect = new int[5];

	private static int[][] detailRects;

	private static int colorDefault = packRgb(0, 0, 0);
	private static int frameIconSlot = packRgb(0, 1, 0);

	private static int frameTextSlot = packRgb(0, 3, 0);

	private static int frameCursorSlot = packRgb(0, 4, 0);

	private static int frameLabelSlot = packRgb(0, 5, 0);

	private static String[] mainMenuLabels = new String[] { "新游戏", "继续游戏", "更多游戏", "帮助", "关于", "退出" };

	private static int mainMenuIndex;

	private static boolean helpShown;

	private static boolean aboutOpen;

	private static boolean confirmReturn;

	private static boolean continueConfirm;

	private static Image exitIcon = null;

	private static int exitTimer;

	private static boolean inited;

	private static boolean titleDirty;

	private static int animFrame;

	private static final int bgImageId = packRgb(0, 6, 0);

	private static final int leftArrowId = packRgb(0, 6, 1);

	private static final int flashOffset = packRgb(0, 6, 2);

	private static int funcIdxAud1;

	private static int layoutMain = packRgb(1, 1, 0);

	private static int headerIconBase = packRgb(1, 2, 0);

	private static int cursorSprite = packRgb(1, 3, 0);

	private static int slotSprite = packRgb(1, 4, 0);

	private static int panelSprite = packRgb(1, 5, 0);

	private static int buttonIconBase = packRgb(1, 6, 0);

	private static int layoutBooks = packRgb(1, 7, 0);

	private static int iconBaseB = packRgb(1, 8, 0);

	private static int helpIconBase = packRgb(1, 9, 0);

	private static int shopRowBase = packRgb(1, 11, 0);

	private static int shopButtonRow = packRgb(1, 11, 1);

	private static int gainIconIndex = packRgb(1, 12, 1);

	private static int downArrowSprite = packRgb(1, 12, 0);

	private static short listOffset;

	private static int[][] mainRects;

	private static int heroIndex;

	private static String[] menuCategories = new String[] { "人物", "修职", "神器", "战技", "物品", "任务", "玩法" };

	private static boolean animationPaused;

	private static int[][] layoutRects;

	private static boolean firstEntry = true;

	private static boolean lockedToastShown;

	private static int pressX = -1;

	private static int pressY = -1;

	private static int animTick;

	private static int[][] detailRects2;

	private static int[][] slotRects;

	private static final int animBase = packRgb(1, 17, 0);

	private static short animFrame2;

	private static boolean equipConfirm;

	private static int[] savedStats = new int[6];

	private static int savedPartyLevel;

	private static int cycleCounter;

	private static final int shiftLeftBase = packRgb(1, 23, 0);

	private static final int shiftRightBase = packRgb(1, 21, 0);

	private static boolean newGameFlag;

	private static boolean shiftingRight;

	private static boolean busyFlag;

	private static int shiftStep;

	private static Vector menuEntries = new Vector();

	private static Item mainWidget;

	private static boolean bagFocused;

	private static int[][] bookRects;

	private static boolean bagDirty;

	private static boolean bagMoved;

	private static boolean equipFocused;

	private static boolean equipDirty;

	private static boolean equipMoved;

	private static String[] tabNames = new String[] { "药品", "装备", "材料" };

	private static short bookIndex;

	private static Item[] materials;

	private static String[] itemNames;

	private static String[] itemCounts;

	private static byte[] itemKeys = new byte[9];

	private static short equipCursor;

	private static int blinkTimer;

	private static boolean skillDirty;

	private static short frameCounter;

	private static Skill selectedSkill;

	private static int[][] skillLayout;

	private static String[] levelTexts;

	private static String[] activeTexts;

	private static String[] gradeLabels;

	private static boolean hasSkills;

	private static short selectedIndex;

	private static int blinkTimer2;

	private static boolean confirmPending;

	private static boolean cannotSetWarn;

	private static boolean levelMismatchFlag;

	private static boolean closePending;

	private static byte[] keyState15 = new byte[9];

	private static String[] shopNames;

	private static String[] shopDescriptions;

	private static String[] shopCounts;

	private static int[][] shopLayout;

	private static byte[] itemNav = new byte[9];

	private static String[] itemNames2;

	private static String[] itemTypes;

	private static String[] itemPrices;

	private static String[] itemCounts2;

	private static Ability[] sellables;

	private static boolean sellMode;

	private static int sellCount;

	private static int sellTotal;

	private static int sellIndex;

	private static final int layoutRoot = packRgb(1, 0, 0);

	private static int[][] listRects;

	public static boolean enabled;

	public static String[] artNames = new String[] { "青龙诀", "白虎诀", "赤凰诀", "玄龟诀", "麒麟诀" };

	private static String[] artRecommendations = new String[] { "初级玩家推荐", "中级玩家推荐", "中级玩家推荐", "高级玩家推荐", "初级玩家推荐" };

	private static String[] artDescriptions = new String[] { "此功法攻防平衡，战斗持久力较强，配合其他心法的战技，可充当战斗中的多面手。",
			"此心法偏重暴击和闪避，体质比较脆弱，但拥有对敌单体十分强大的战技，战场上的杀者。",
			"此心法的攻击力量强大，但是防御和生命相对较弱，拥有威力十足的对敌群体的战技，群战的王者。",
			"此心法偏重防御和体质，攻击方面最为薄弱，但是拥有许多援护队友的战技，是队友坚强的后盾。",
			"此乃是绝世功法，修炼者上天入地，无所不能，普天之下，谁与之一战！" };

	private static int infoPageIndex;

	private static int infoLineIndex;

	private static int craftRowBase = packRgb(1, 18, 0);

	private static int[][] craftLayout;

	private static byte[] craftNav = new byte[9];

	private static String[] craftNames;

	private static String[] craftDescs;

	private static int craftCount;

	private static int craftTotal;

	private static final String[] slotNames = new String[] { "", "", "", "" };

	private static byte[] extraKeys = new byte[9];

	private static String[] extraNames;

	private static String[] extraCounts;

	private static boolean craftingMode;

	private static Equipment panel;

	private static int[][] panelRects;

	private static boolean detailMode;

	private static boolean detailDirty;

	private static boolean buyMode;

	private static boolean buyDirty;

	private static short dragState;

	private static byte dragByte;

	private static Equipment[] ingredients;

	private static byte[] cursorPos = new byte[9];

	private static String[] ingredientNames;

	private static String[] ingredientCounts;

	private static EffectLoader effectLoader;

	private static boolean effectPending;

	private static boolean effectActive;

	private static boolean effectFinished;

	private static boolean effectVisible;

	private static boolean effectHidden;

	private static boolean confirmMode;

	private static int confirmCount;

	private static int confirmValue;

	private static int confirmTick;

	private static final int backPanelId = packRgb(0, 7, 0);

	private static int loadPercent;

	public static final int FRAME_BATTLE_BG = packRgb(2, 0, 0);

	public static final int FRAME_BATTLE_ALT = packRgb(2, 0, 0);

	public static final int FRAME_BUTTON = packRgb(2, 1, 0);

	public static final int KEY_TWO = packRgb(2, 2, 0);

	public static final int FRAME_TITLE = packRgb(2, 3, 0);

	public static final int FRAME_MENU = packRgb(2, 4, 0);

	public static final int FRAME_ITEM = packRgb(2, 5, 0);

	public static final int FRAME_HEADER = packRgb(1, 24, 0);
	public static final int FRAME_PANEL = packRgb(4, 0, 0);

	private static int iconFrame0 = packRgb(4, 0, 1);

	private static int barBackIcon = packRgb(4, 0, 2);

	private static int barFrontIcon = packRgb(4, 0, 3);

	private static int barBackSlot = packRgb(4, 0, 4);

	private static int barFrontSlot = packRgb(4, 0, 5);

	private static int animCounter;

	private static int centerIcon = packRgb(4, 2, 0);

	public static final int FRAME_LIST = packRgb(4, 1, 0);

	private static int listIconBase = packRgb(4, 3, 0);

	private static int sideMenuRoot = packRgb(4, 4, 0);

	private static int selectedFrame = packRgb(4, 5, 0);

	private static int normalFrame = packRgb(4, 6, 0);

	private static int labelIconBase = packRgb(4, 7, 0);

	private static int effectFrame = packRgb(4, 8, 0);

	private static int messageFrame = packRgb(4, 16, 0);

	private static byte[] cursorBuffer = new byte[3];

	private static final byte[] cursorMap = new byte[] { 0, 1, 4, 3, 2 };

	private static boolean bookOpened;

	private static int innerCursor;

	private static int blinkCounter = 0;

	private static final int confirmRoot = packRgb(4, 5, 0);

	private static byte[] buttonBytes = new byte[3];

	private static String[] confirmLabels = new String[] { "是", "否" };

	private static byte[] categoryKeys = new byte[9];

	private static String[] categoryNames;

	private static String[] bottomChoiceLabels;

	private static Item[] categoryEntries;

	private static int returnPanelId = packRgb(1, 19, 0);

	private static final String[] helpMenuLabels = new String[] { "帮助", "返回主菜单" };

	private static byte[] helpChoice = new byte[3];

	private static int mapPanelId = packRgb(1, 14, 0);

	private static int introRoot = packRgb(1, 15, 0);

	private static int layoutHelp = packRgb(1, 20, 0);

	private static String[] areaNames = new String[] { "修武坪", "大地图", "藏剑窟前段", "藏剑窟中部", "藏剑窟深处", "藏剑窟后段", "剑壁山垣", "剑壁山垣", "严州城", "伏羲谷", "女娲谷", "赤龙窟",
			"赤龙窟中部", "赤龙窟深处", "苍清洞", "苍清洞深处", "古遗山", "古遗山顶", "融骨洞" };

	private static String[] regionNames = new String[] { "藏剑窟", "剑壁山垣", "严州城", "伏羲谷", "女娲谷", "赤龙窟", "苍清洞", "古遗山", "融骨洞" };

	private static String[] buttonTextsA;

	private static String[] buttonTextsC;

	private static String[] levelHints = new String[] { "推荐等级：1-4", "推荐等级：4-6", "推荐等级：任何", "推荐等级：7-9", "推荐等级：8-11", "推荐等级：15-20", "推荐等级：23-27", "推荐等级：27-30",
			"推荐等级：30-35" };

	private static String[] buttonTextsB;

	private static String[] regionDescs = new String[] { "主要掉落材料：金晶石 木晶石 水晶石 火晶石 土晶石", "主要掉落材料：妖兽血 鳞骨 妖瞳", "繁华的城镇，可在此处购买武器装备和一些药品",
			"主要掉落材料：木晶石 水晶石 紫玉 南封木", "位居印日潭深处，灵气充沛，是个适合修炼之所", "主要掉落材料：青钢 血纹晶 妖瞳 菩提果",
			"主要掉落材料：南封木 苍穹玉 紫玉 绿髓石", "主要掉落材料：木晶石 土晶石 妖瞳 菩提果 南封木", "主要掉落材料：火晶石 土晶石 妖磷石 绿髓石 苍穹玉" };

	private static String[] buttonTextsD;

	public static boolean[] flags = new boolean[] { false, false, false, false, false, false, false, false,
			false };

	private static byte[] formationBuffer = new byte[9];

	private static boolean formationDirty;

	private static int dragOffset;

	private static short blinkCounter3;

	public static int introFrames = 0;

	public static int hasSaveData = 0;

	private static Hero[] heroes;

	private static Hero activeHero;

	private static Equipment[] equipItems;

	private static byte[] equipItemCursor = new byte[9];

	private static String[] skillNames;

	private static String[] skillLevels;

	private static String[] hintsC;

	private static Skill[] skills;

	private static boolean cannotEquipFlag;

	private static boolean heroDirty;

	private static boolean heroSwitching;

	private static boolean heroLocked;

	private static boolean heroConfirm;

	private static int iconTick = 0;

	private static int effectCounter = 0;

	private static int winFrame = packRgb(4, 9, 0);

	private static int loseFrame = packRgb(4, 10, 0);

	private static int resultFrame = packRgb(4, 11, 0);

	private static int threeEnemyFrame = packRgb(4, 12, 0);

	private static int twoEnemyFrame = packRgb(4, 12, 1);

	private static int oneEnemyFrame = packRgb(4, 12, 2);

	private static int statFrame = packRgb(4, 12, 3);

	private static int rewardFrame = packRgb(4, 12, 6);

	private static int resultIndex;

	private static int statAnimTick;

	private static boolean statDone;

	private static boolean rewardDone;

	private static int rewardTick;

	private static final int escapeFrame = packRgb(4, 13, 0);

	private static final int escapeFailFrame = packRgb(4, 14, 0);

	private static final int escapeSuccessFrame = packRgb(4, 15, 0);

	private static int escapeTick;

	private static int idleFrames;

	private static int sideIconBase = packRgb(4, 20, 0);

	private static final int passiveFrame = packRgb(1, 13, 0);

	private static final int passiveIconA = packRgb(1, 13, 1);

	private static final int passiveIconB = packRgb(1, 13, 2);

	private static final int glyphStyle0 = packRgb(5, 0, 0);

	private static final int glyphStyle1 = packRgb(5, 1, 0);

	private static final int glyphStyle2 = packRgb(5, 2, 0);

	private static final int glyphStyle3 = packRgb(5, 3, 0);

	private static final int glyphStyle4 = packRgb(5, 4, 0);

	private static final int glyphStyle5 = packRgb(5, 5, 0);

	private static final char[] GLYPH_CHARS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '/', '+',
			'-', '%' };

	private static final int[][] GLYPH_SIZES = { { 7, 9 }, { 10, 14 }, { 10, 14 }, { 5, 7 }, { 5, 7 } };

	private static int lastX;

	private static int lastY;

	private static int targetX;

	private static int targetY;

	private static int angle;

	private static int[][] slotPositions = new int[3][2];

	public static final int FRAME_ICON_BG = packRgb(0, 9, 0);

	public static final int FRAME_SCROLL = packRgb(4, 17, 0);

	public static final int FRAME_FOOTER = packRgb(4, 18, 0);

	private static int iconSetBase = packRgb(4, 19, 0);

	// cursor layout: [0] column, [1] row, [2] row count, [3] per row, [4] last row size, [8] scroll offset
	private static void setCursorRange(byte[] cursor, int total, int perRow, int third, int fourth)
	{
		cursor[0] = 0;
		cursor[8] = 0;
		cursor[1] = 0;
		// Row count rounds up: 7 entries at 3 per row give 3 rows, and 6 at 3 give 2. Zero entries
		// give zero rows, which the move methods treat as nothing to move over.
		byte rowCount = (byte) (total / perRow);
		if (total % perRow != 0)
		{
			rowCount++;
		}
		cursor[2] = rowCount;
		cursor[3] = (byte) perRow;
		// The last row holds total % perRow entries. A full last row would give 0 here, so it is
		// replaced by perRow below: 7 at 3 gives 1, 6 at 3 gives 3. Zero entries leave it at 0.
		byte lastRowCount = (byte) (total % perRow);
		if (total != 0 && total % perRow == 0)
		{
			lastRowCount = cursor[3];
		}
		cursor[4] = lastRowCount;
		cursor[5] = -1;
		cursor[6] = 1;
		cursor[7] = 1;
	}

	/**
	 * Rebuilds the total entry count from the stored rows: (rows - 1) * perRow + last row size.
	 * For 7 at 3 that is 2*3+1 = 7, and for 6 at 3 it is 1*3+3 = 6. It returns 0 when there are no
	 * rows, so the last valid index is this value minus one.
	 */
	private static int cursorIndex(byte[] cursor)
	{
		if (cursor[2] == 0)
		{
			return 0;
		}
		return (cursor[2] - 1) * cursor[3] + cursor[4];
	}

	/**
	 * Checks the keys in a fixed order and acts on the first match, so one call moves at most one
	 * step. It returns -3 after a move, -1 or -2 for the two other key masks, and 0 when none is
	 * pressed.
	 */
	private static int handleDirectionInput(byte[] cursor)
	{
		if (InputState.isKeyPressed(2))
		{
			moveForward(cursor);
			return -3;
		}
		if (InputState.isKeyPressed(1))
		{
			moveBackward(cursor);
			return -3;
		}
		if (InputState.isKeyPressed(16512))
		{
			return -1;
		}
		if (InputState.isKeyPressed(40960))
		{
			return -2;
		}
		return 0;
	}

	/**
	 * Steps the selection one entry back and wraps from the first entry to the last. The return
	 * value is always 0. An empty list (no rows) is left untouched.
	 */
	private static final int moveBackward(byte[] cursor)
	{
		if (cursor[2] <= 0)
		{
			return 0;
		}
		cursor[0]--;
		// A negative linear index means the step went before entry 0, so the selection jumps to
		// the last entry.
		if (linearIndex(cursor) < 0)
		{
			cursor[1] = (byte) (cursor[2] - 1);
			// With a single row the ternary always picks the last-row size, so the column lands on
			// the final entry and the offset stays 0.
			if (cursor[2] == 1)
			{
				byte[] array = cursor;
				cursor[0] = (byte) ((cursor[1] == array[2] - 1 ? array[4] : array[3]) - 1);
				cursor[8] = 0;
			}
			else
			{
				// With several rows the column is pinned to the last column, and the offset
				// absorbs the rest so the linear index equals total - 1. Example with 7 at 3: row
				// 2, column 2, offset 7-1-6-2 = -2, giving a linear index of 6+2-2 = 6.
				cursor[0] = (byte) (cursor[3] - 1);
				cursor[8] = (byte) (cursorIndex(cursor) - 1 - cursor[3] * cursor[1] - cursor[0]);
			}
		}
		else if (cursor[0] < 0)
		{
			cursor[0]++;
			cursor[8]--;
			if (cursor[8] <= -cursor[3])
			{
				cursor[1]--;
				cursor[8] = 0;
			}
		}
		return 0;
	}

	/**
	 * Steps the selection one entry forward and wraps from the last entry back to entry 0. The
	 * return value is always 0. An empty list is left untouched.
	 */
	private static final int moveForward(byte[] cursor)
	{
		if (cursor[2] <= 0)
		{
			return 0;
		}
		cursor[0]++;
		// Passing the last valid index (total - 1) resets column, row and offset together, back to
		// the first entry.
		if (linearIndex(cursor) > cursorIndex(cursor) - 1)
		{
			cursor[0] = 0;
			cursor[1] = 0;
			cursor[8] = 0;
		}
		else if (cursor[0] > cursor[3] - 1)
		{
			cursor[0] = (byte) (cursor[3] - 1);
			cursor[8]++;
			if (cursor[8] > 0)
			{
				cursor[1]++;
				cursor[8] = (byte) (-cursor[3] + 1);
			}
		}
		return 0;
	}

	/**
	 * The selected entry is row * perRow + column + offset. Offset [8] is what lets the column
	 * stay pinned at an edge while the index keeps moving.
	 */
	private static int linearIndex(byte[] cursor)
	{
		return cursor[1] * cursor[3] + cursor[0] + cursor[8];
	}

}
