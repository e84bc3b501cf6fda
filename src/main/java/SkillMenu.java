/*
 * Drives the game's menus and battle overlays as a stack of numbered screen states, all held in
 * static fields. enterState pushes a state, or cuts the stack back to it, and prepares that
 * screen's data. updateMenuState handles one frame of key input for the top state and returns a
 * code that the caller acts on. drawScene paints every stacked state from the bottom up. Layout
 * comes from frames.txt: each frame id packs a sheet type, row and column, and a frame's cells
 * become {index, x, y, w, h} rects that place icons and text, while lists share one byte-array
 * cursor scheme and the scratch fields rect and detailRects.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every member is static, so one set of screens, cursors, flags and scratch rects serves the whole
 * program, and every screen reads and writes the same shared fields.
 */
public final class SkillMenu
{
	/**
	 * One sheet image per frame type, indexed 0 to 5. loadImages fills an entry and unloadImages
	 * clears it. drawCell draws nothing for a frame whose type has no sheet, so frames of an
	 * unloaded type simply vanish from the screen.
	 */
	private static Image[] images;
	/**
	 * For each type and row, one more than the highest column listed in frames.txt. cellCount
	 * returns this as the length of a frame group, which the animations use as their frame count.
	 */
	private static short[][] frameCounts;
	/**
	 * The frames.txt records by [type][row][col], each holding the parsed numbers of one line. It
	 * is filled on first use by frame or getCellSprites, so no explicit load call is needed before
	 * drawing.
	 */
	private static short[][][][] frameTable;
	/**
	 * Screen-centred cell arrays from getCellSprites, keyed by frame id as an Integer, so the
	 * layout of each frame is worked out only once and then shared.
	 */
	private static Hashtable cache;
	
	/**
	 * Uses the same {index, x, y, w, h} layout as a cell rect. The screen is 240 by 320, and its
	 * centre (120, 160) is where getCellSprites and drawCenteredOnScreen place frames.
	 */
	private static int[] screenRect = new int[] { 0, 0, 0, 240, 320 };

	/**
	 * The state that was on top before the last push or pop. popState reads it to release what the
	 * state being left held.
	 */
	private static int lastState;

	/**
	 * The state on top of stateStack, or -1 once the stack has been emptied.
	 */
	private static int currentState;

	/**
	 * The open states from bottom to top. enterState never stacks the same state twice, and the
	 * array leaves room for at most 15 open states.
	 */
	private static int[] stateStack = new int[15];

	/**
	 * Index of the top entry in stateStack; -1 means no state is open.
	 */
	private static int stackTop = -1;

	/**
	 * Scratch rect {index, x, y, w, h}. The draw methods point it at one layout cell after another
	 * just before drawing into that cell.
	 */
	private static int[] rect = new int[5];

	/**
	 * Scratch cell array holding the layout of whichever frame the current draw step works on.
	 */
	private static int[][] detailRects;

	/**
	 * Frame ids below are built once by spriteId. A number added to an id, as in titleOptionSprite
	 * + 5, steps to a later column of the same row.
	 */
	private static int titleSprite = spriteId(0, 0, 0);
	/**
	 * Option highlight frames. drawScene picks columns 0, 1, 2, 5, 6 and 7 for the six main-menu
	 * entries.
	 */
	private static int titleOptionSprite = spriteId(0, 1, 0);

	/**
	 * First frame of an animation looped by animFrame in the second cell of the title layout.
	 * titleAnimSpriteB plays the same frame number in the third cell.
	 */
	private static int titleAnimSpriteA = spriteId(0, 3, 0);

	private static int titleAnimSpriteB = spriteId(0, 4, 0);

	/**
	 * First frame of the title intro. titleIntroFrame is added to it, and updateMenuState stops
	 * the intro at the last frame of its group.
	 */
	private static int titleId = spriteId(0, 5, 0);

	/**
	 * Only the length is read here. It sets the range over which mainMenuIndex wraps.
	 */
	private static String[] mainMenuLabels = new String[] { "新游戏", "继续游戏", "更多游戏", "帮助", "关于", "退出" };

	/**
	 * Highlighted main-menu entry, 0 to 5. It is reset to 0 each time state 1 is entered.
	 */
	private static int mainMenuIndex;

	/**
	 * Help page open over a menu. Both the title screen and the system menu in state 16 use it,
	 * and while it is set it takes every key until key 40960 closes it.
	 */
	private static boolean helpShown;

	private static boolean aboutOpen;

	/**
	 * Exit question open. On the title screen and in the system menu it takes all input until it
	 * is answered.
	 */
	private static boolean exitConfirmOpen;

	/**
	 * Set when main-menu entry 1 is chosen without Config.hasSave. It is cleared by key 40960.
	 */
	private static boolean noSaveNotice;

	/**
	 * Optional full-screen exit picture. It is loaded on entering state 1 and released by popState
	 * when state 1 is left. While it is null, the exit question is drawn as text.
	 */
	private static Image exitIcon = null;

	/**
	 * Frame offset into the title intro, from 0 up to the last frame of titleId's group.
	 */
	private static int titleIntroFrame;

	/**
	 * True while the intro runs. The title menu neither draws its options nor reads keys until it
	 * ends.
	 */
	private static boolean titleIntroPlaying;

	/**
	 * Question shown for main-menu entry 2. While it is set, drawScene paints only this question
	 * in place of the title.
	 */
	private static boolean infoOpen;

	/**
	 * Shared frame counter for both title animations, wrapped by the frame count of
	 * titleAnimSpriteA.
	 */
	private static int animFrame;

	/**
	 * Background of the full-screen text page. Its cells also hold the title, the text box and the
	 * scroll markers that drawTextPage uses.
	 */
	private static final int bgImageId = spriteId(0, 6, 0);

	private static final int upMarkerSprite = spriteId(0, 6, 1);

	private static final int downMarkerSprite = spriteId(0, 6, 2);

	/**
	 * Vertical offset of help and about text. It is 0 at the top and negative once scrolled, and
	 * it is reset whenever one of those pages opens.
	 */
	private static int scrollOffset;

	/**
	 * Game menu frame. Its cells give mainRects, and columns 1 to 7 and 9 to 15 are the normal and
	 * highlighted category buttons.
	 */
	private static int gameMenuSprite = spriteId(1, 1, 0);

	/**
	 * Header used by every category screen. Its cells become layoutRects: 0 is the category title,
	 * 1 to 3 the hero slots, 4 the money box and 5 the content area that other screens centre
	 * their panels on.
	 */
	private static int headerIconBase = spriteId(1, 2, 0);

	/**
	 * Character detail panel drawn in the content area; its cells give characterRects.
	 */
	private static int characterSprite = spriteId(1, 3, 0);

	/**
	 * Class wheel panel. Cells 0 to 4 hold the element icons, 5 to 9 their level markers, 10 the
	 * class name and 11 its level.
	 */
	private static int wheelSprite = spriteId(1, 4, 0);

	/**
	 * Artifact panel. Column 13 is the equipment list overlay, and column 19 is the stat
	 * comparison panel, which the manual and bag screens also use.
	 */
	private static int panelSprite = spriteId(1, 5, 0);

	/**
	 * Button and list icons. Columns 1 and 2 are the highlighted and plain row frames. Column 5 is
	 * the tab frame and 6 the tab highlight, 7 to 11 are the five tab icons, and 12 is the mark
	 * shown at class level 3 or more.
	 */
	private static int buttonIconBase = spriteId(1, 6, 0);

	/**
	 * Bag frames. Columns 0 to 2 are the three tab backgrounds and 6 to 8 the target picker
	 * layouts for parties of one to three. Column 9 is the bar fill, 11 and 12 the picker frames,
	 * 13 the tab highlight, 14 to 16 the tab labels and 18 the equip hero picker.
	 */
	private static int bagSprite = spriteId(1, 7, 0);

	/**
	 * Quest list frame. Columns 2 and 3 are the plain and highlighted row frames, and column 11 is
	 * also borrowed as the blinking marker on the map screen.
	 */
	private static int questSprite = spriteId(1, 8, 0);

	/**
	 * System menu frame used by state 16. Column 1 is the icon shown under the help text.
	 */
	private static int helpIconBase = spriteId(1, 9, 0);

	/**
	 * Shop list frame. shopButtonRow is the quantity dialog drawn over it.
	 */
	private static int shopRowBase = spriteId(1, 11, 0);

	private static int shopButtonRow = spriteId(1, 11, 1);

	/**
	 * Arrow frames placed to the right of a stat in comparison panels: up for a gain, down for a
	 * loss.
	 */
	private static int upArrowSprite = spriteId(1, 12, 1);

	private static int downArrowSprite = spriteId(1, 12, 0);

	/**
	 * Highlighted category in the game menu, 0 to 6, wrapping over menuCategories. It also picks
	 * the title cell of every category screen.
	 */
	private static short menuCategoryIndex;

	/**
	 * Cells of gameMenuSprite, one per category button.
	 */
	private static int[][] mainRects;

	/**
	 * Hero cursor shared by the category screens. Each screen copies heroes[heroIndex] into
	 * activeHero.
	 */
	private static int heroIndex;

	/**
	 * Only the length is read. The seven categories bound menuCategoryIndex and the buttons drawn
	 * in state 2.
	 */
	private static String[] menuCategories = new String[] { "人物", "修职", "神器", "战技", "物品", "任务", "玩法" };

	/**
	 * Hero selection mode shared by several screens. Its meaning differs from screen to screen, so
	 * each screen's entry code or input handler sets it.
	 */
	private static boolean choosingHero;

	/**
	 * Cells of headerIconBase, worked out on entering state 2. Screens opened from the game menu
	 * read cell 5 to place their panels.
	 */
	private static int[][] layoutRects;

	/**
	 * While true, entering state 2 resets the highlighted category to 0.
	 */
	private static boolean firstEntry = true;

	/**
	 * Toast shown when a category needs a class the active hero lacks.
	 */
	private static boolean lockedToastShown;

	/**
	 * Centre of the quick-set panel, written by drawQuickSet; it stays -1 until that method first
	 * runs.
	 */
	private static int listCenterX = -1;

	private static int listCenterY = -1;

	/**
	 * Blink counter for the selected hero slot in the header, cycling every 11 paints.
	 */
	private static int animTick;

	/**
	 * Cells of characterSprite centred on the content area, set on entering state 10.
	 */
	private static int[][] characterRects;

	/**
	 * Cells of the class wheel. drawManualScreen points them at the current animation frame while
	 * the wheel turns.
	 */
	private static int[][] wheelRects;

	/**
	 * First frame of the glow behind the front element, looped by wheelAnimFrame once a hero is
	 * chosen.
	 */
	private static final int animBase = spriteId(1, 17, 0);

	private static short wheelAnimFrame;

	/**
	 * True while a class change waits to be kept or undone.
	 */
	private static boolean classChangeConfirm;

	/**
	 * Values captured at a class change for comparison and undo. Slots 0 and 1 are stats 2 and 4,
	 * slots 2 and 3 attack and defence with the old class bonus, slots 4 and 5 stats 12 and 13,
	 * and slots 6 and 7 stats 3 and 5.
	 */
	private static int[] savedStats = new int[8];

	/**
	 * Class the hero had before the pending change; it is restored on cancel.
	 */
	private static int savedClassId;

	/**
	 * Blink counter for the level markers of learned elements on the wheel.
	 */
	private static int levelMarkerBlink;

	/**
	 * First frames of the two wheel turn animations. shiftStep is added to the chosen one on each
	 * paint.
	 */
	private static final int shiftLeftBase = spriteId(1, 23, 0);

	private static final int shiftRightBase = spriteId(1, 21, 0);

	/**
	 * Set while the wheel turns. drawManualScreen clears them once the animation has run all its
	 * frames, and then rotates wheelOrder.
	 */
	private static boolean shiftingLeft;

	private static boolean shiftingRight;

	/**
	 * Blocks wheel input until the running turn animation finishes.
	 */
	private static boolean busyFlag;

	/**
	 * Current frame within a wheel turn animation.
	 */
	private static int shiftStep;

	/**
	 * Five class ids as strings in wheel order. Element 0 is the class the confirm key switches
	 * to.
	 */
	private static Vector wheelOrder = new Vector();

	/**
	 * Item under the cursor in the bag or the battle item list; null when the list is empty.
	 */
	private static Item chosenItem;

	/**
	 * Open while a potion's target hero is being picked in the bag.
	 */
	private static boolean targetPickerOpen;

	/**
	 * Cells of bagSprite. Cell 0 is the title and 1 to 3 the tabs. Cells 4 to 11 hold names and
	 * counts in pairs, 12 the bar, 13 the description, 14 the money and 16 to 19 the row frames.
	 */
	private static int[][] bagRects;

	/**
	 * True while the bag tabs have focus. Otherwise the three in...List flags say which list has
	 * it.
	 */
	private static boolean bagTabFocused;

	private static boolean inPotionList;

	private static boolean inEquipmentList;

	private static boolean confirmingEquip;

	private static boolean inMaterialList;

	/**
	 * Only the length is read. There are three bag tabs, which bagTab wraps over.
	 */
	private static String[] tabNames = new String[] { "药品", "装备", "材料" };

	/**
	 * Selected bag tab. Tab 2 lists materials, 1 equipment, and any other value potions; the tab
	 * also picks the bag background frame.
	 */
	private static short bagTab;

	/**
	 * Owned items of kind 1, reloaded by refreshInventory and on entering state 12. The artifact
	 * screen matches upgrade costs against them.
	 */
	private static Item[] materials;

	private static String[] materialNames;

	private static String[] materialCounts;

	/**
	 * List cursor for materials. setCursorRange describes the layout shared by all 9-byte list
	 * cursors.
	 */
	private static byte[] materialCursor = new byte[9];

	/**
	 * Hero the potion target picker points at; it wraps over the party.
	 */
	private static short targetHeroIndex;

	/**
	 * Blink counter for the selected bag tab.
	 */
	private static int bagTabBlinkTimer;

	/**
	 * Toast shown when the chosen equipment does not fit the picked hero.
	 */
	private static boolean showWrongHero;

	/**
	 * Blink counter shared by the shop, bag and artifact list highlights.
	 */
	private static short frameCounter;

	/**
	 * Skill under the cursor. Its description is shown and key 16 toggles it active. It is null
	 * for an empty list.
	 */
	private static Skill selectedSkill;

	/**
	 * Cells of buttonIconBase for the skill screen. Cells 0 to 4 are the tabs, 5 to 7 the row
	 * frames, 8 to 10 the rows and 11 to 13 the training texts. Cell 14 is the bar, 15 a marker
	 * and 16 the description.
	 */
	private static int[][] skillLayout;

	/**
	 * Training text per skill, parallel to skills; an entry stays null where a skill has no grade.
	 */
	private static String[] trainingTexts;

	/**
	 * "1" or "0" per skill for active. drawEntries turns "1" into a star.
	 */
	private static String[] activeTexts;

	/**
	 * Training percentage per skill as a bare number. drawEntries mode 4 reads it to size a bar.
	 */
	private static String[] trainingPercents;

	/**
	 * True while the five class tabs have focus rather than the skill list.
	 */
	private static boolean manualTabFocused;

	/**
	 * Selected class tab, 0 to 4. Lists are built with activeHero.getSkills for this tab.
	 */
	private static short manualTab;

	/**
	 * Blink counter for the selected tab, cycling every 11 paints.
	 */
	private static int tabBlinkTimer;

	/**
	 * Refusals from toggling the active skill. drawSetRefusals shows each one until its message
	 * times out.
	 */
	private static boolean emptySkillWarn;

	private static boolean cannotSetWarn;

	private static boolean wrongManualWarn;

	private static boolean lockedSkillWarn;

	/**
	 * List cursor for quests, four rows at a time.
	 */
	private static byte[] questCursor = new byte[9];

	private static String[] questNames;

	private static String[] questDescs;

	private static String[] questCountTexts;

	/**
	 * Cells of questSprite. Cell 0 is the title, 1 to 4 the row frames, 5 the bar, 6 the
	 * description and 7 the money. Cells 8 to 11 hold the names and 12 to 15 the counts.
	 */
	private static int[][] questRects;

	/**
	 * List cursor for the shop, four rows at a time.
	 */
	private static byte[] tradeCursor = new byte[9];

	private static String[] tradeNames;

	private static String[] tradePrices;

	private static String[] tradeCounts;

	/**
	 * Goods on offer, items and equipment alike. The parallel texts are rebuilt by loadShopGoods
	 * after each trade.
	 */
	private static Ability[] tradeGoods;

	/**
	 * Open while the number of units to trade is chosen; the list cursor stays put meanwhile.
	 */
	private static boolean quantityDialogOpen;

	/**
	 * Units chosen in the quantity dialog, 0 or more.
	 */
	private static int tradeCount;

	/**
	 * Running price of tradeCount units, summed unit by unit.
	 */
	private static int tradeTotal;

	/**
	 * Index in tradeGoods of the entry the dialog trades, fixed when the dialog opens.
	 */
	private static int tradeIndex;

	/**
	 * Story card frames, one column per element; var 73 selects which one is shown.
	 */
	private static final int cardSprite = spriteId(1, 0, 0);

	/**
	 * Cells of cardSprite: cell 1 holds the element name and cell 2 the scrolling text box.
	 */
	private static int[][] cardRects;

	/**
	 * True when the shop sells to the player at full price; false lists owned goods to sell back.
	 */
	public static boolean enabled;

	/**
	 * Names of the five classes, indexed by a class id from 0 to 4.
	 */
	public static String[] elementNames = new String[] { "青龙诀", "白虎诀", "赤凰诀", "玄龟诀", "麒麟诀" };

	private static String[] artRecommendations = new String[] { "初级玩家推荐", "中级玩家推荐", "中级玩家推荐", "高级玩家推荐", "初级玩家推荐" };

	/**
	 * Card texts, indexed by var 73 minus 1 in state 19.
	 */
	private static String[] artDescriptions = new String[] { "此功法攻防平衡，战斗持久力较强，配合其他心法的战技，可充当战斗中的多面手。",
			"此心法偏重暴击和闪避，体质比较脆弱，但拥有对敌单体十分强大的战技，战场上的杀者。",
			"此心法的攻击力量强大，但是防御和生命相对较弱，拥有威力十足的对敌群体的战技，群战的王者。",
			"此心法偏重防御和体质，攻击方面最为薄弱，但是拥有许多援护队友的战技，是队友坚强的后盾。",
			"此乃是绝世功法，修炼者上天入地，无所不能，普天之下，谁与之一战！" };

	private static int cardScrollOffset;

	private static int cardScrollDelay;

	/**
	 * Guide frame. Its cells give guideRects: 0 the title, 1 to 4 the rows, 5 the bar, 6 the text
	 * box and 7 the money.
	 */
	private static int guideSprite = spriteId(1, 18, 0);

	private static int[][] guideRects;

	/**
	 * Cursor over the eight guide topics, four rows at a time.
	 */
	private static byte[] guideCursor = new byte[9];

	private static String[] guideTopics;

	private static String[] guideTexts;

	private static int guideScrollOffset;

	private static int guideScrollDelay;

	/**
	 * Only the length is read. It gives the four equipment slots that slotCursor wraps over and
	 * the artifact panel lists.
	 */
	private static final String[] slotNames = new String[] { "", "", "", "" };

	/**
	 * Cursor over equipItems. The bag lays it out four per page and loadSlotEquipment five.
	 */
	private static byte[] equipCursor = new byte[9];

	/**
	 * Texts for equipItems. The bag fills them with names, loadSlotEquipment with attribute 6 of
	 * each piece.
	 */
	private static String[] equipTexts;

	private static String[] equipCounts;

	/**
	 * Open while the artifact screen lists equipment for the selected slot.
	 */
	private static boolean slotEquipListOpen;

	/**
	 * Equipment whose description or comparison is shown; null when nothing is chosen or the list
	 * is empty.
	 */
	private static Equipment chosenEquipment;

	/**
	 * Cells of panelSprite. Cell 0 is the detail highlight, 1 the name, 2 the level icon, 3 the
	 * material label and 4 to 7 the materials. Cells 9 to 12 are the slots, 13 the description
	 * box, and 14 the box filled when the hero has no artifact level.
	 */
	private static int[][] panelRects;

	/**
	 * Artifact screen modes. updateArtifactScreen checks them in a fixed order and each mode
	 * change clears the flag it leaves.
	 */
	private static boolean detailMode;

	private static boolean materialBrowseMode;

	private static boolean slotChoiceMode;

	private static boolean craftConfirmOpen;

	/**
	 * Highlighted material row, 0 to 3.
	 */
	private static short materialRow;

	/**
	 * Selected slot, 0 to 3. It is also the equipment type that loadSlotEquipment lists.
	 */
	private static byte slotCursor;

	/**
	 * The equipItems array as it stood when the slot's list opened. The confirm step indexes it
	 * with slotEquipCursor.
	 */
	private static Equipment[] slotEquips;

	/**
	 * Cursor over slotEquips, four rows at a time.
	 */
	private static byte[] slotEquipCursor = new byte[9];

	private static String[] slotEquipNames;

	private static String[] slotEquipCounts;

	/**
	 * Reads the upgrade data for the hero's current artifact level. readEffect(0) gives the cost
	 * pairs, readEffect(2) the stat gains, and text the description.
	 */
	private static EffectLoader effectLoader;

	private static boolean materialShortMessage;

	private static boolean moneyShortMessage;

	/**
	 * Open while an affordable upgrade waits to be confirmed.
	 */
	private static boolean upgradeConfirmMode;

	private static boolean upgradedMessage;

	private static boolean maxLevelMessage;

	private static boolean slotEquipConfirm;

	/**
	 * Vertical offset of the artifact screen's description box. It is reset whenever the described
	 * thing changes.
	 */
	private static int artifactTextScroll;

	/**
	 * Blink counter for the detail-view highlight.
	 */
	private static int blinkCounter2;

	/**
	 * Paints since the artifact description changed; scrolling starts once it passes 20.
	 */
	private static int scrollTimer;

	/**
	 * Loading screen frame. Column 1 is the bar fill and column 2 its background.
	 */
	private static final int loadingSprite = spriteId(0, 7, 0);

	/**
	 * Progress 0 to 100, copied from Config.loadProgress on each paint.
	 */
	private static int loadPercent;

	/**
	 * Public frame ids for code outside this class. FRAME_BATTLE_BG and FRAME_BATTLE_ALT name the
	 * same frame.
	 */
	public static final int FRAME_BATTLE_BG = spriteId(2, 0, 0);

	public static final int FRAME_BATTLE_ALT = spriteId(2, 0, 0);

	public static final int FRAME_BUTTON = spriteId(2, 1, 0);

	public static final int KEY_TWO = spriteId(2, 2, 0);

	public static final int FRAME_TITLE = spriteId(2, 3, 0);

	public static final int FRAME_MENU = spriteId(2, 4, 0);

	public static final int FRAME_ITEM = spriteId(2, 5, 0);

	public static final int FRAME_HEADER = spriteId(1, 24, 0);
	/**
	 * Battle panel. For battle slot s, cells 3s+2, 3s+3 and 3s+4 are the portrait, HP bar and MP
	 * bar, and cells 2s+20 and 2s+21 the HP and MP texts. Cell 0 centres the ring menu.
	 */
	public static final int FRAME_PANEL = spriteId(4, 0, 0);

	/**
	 * Frames for the portrait border and for the backs and fills of the HP and MP bars.
	 */
	private static int portraitFrame = spriteId(4, 0, 1);

	private static int hpBarBack = spriteId(4, 0, 2);

	private static int mpBarBack = spriteId(4, 0, 3);

	private static int hpBarFill = spriteId(4, 0, 4);

	private static int mpBarFill = spriteId(4, 0, 5);

	/**
	 * Frame counter for the marker animation over marked units.
	 */
	private static int animCounter;

	/**
	 * Ring menu centre. Its columns are the opening animation, and the cells of the current column
	 * place the four buttons.
	 */
	private static int centerIcon = spriteId(4, 2, 0);

	public static final int FRAME_LIST = spriteId(4, 1, 0);

	/**
	 * Base of the list panels: column 0 is the quick-set and columns 6 and 7 the two battle skill
	 * layouts.
	 */
	private static int listIconBase = spriteId(4, 3, 0);

	/**
	 * Battle item panel. Cells 0, 2, 4 and 6 hold the names and 1, 3, 5 and 7 the counts. Cell 8
	 * is the bar, 9 the description and 10 to 13 the row frames.
	 */
	private static int sideMenuRoot = spriteId(4, 4, 0);

	/**
	 * Ring button frames; blinkCounter loops through the group of selectedFrame.
	 */
	private static int selectedFrame = spriteId(4, 5, 0);

	private static int normalFrame = spriteId(4, 6, 0);

	/**
	 * Ring labels: column i for button i, column i + 5 when that button is selected.
	 */
	private static int labelIconBase = spriteId(4, 7, 0);

	/**
	 * Effect animation shared by all three effect types of drawEffect.
	 */
	private static int effectFrame = spriteId(4, 8, 0);

	/**
	 * One-line message panel used by drawMessage.
	 */
	private static int messageFrame = spriteId(4, 16, 0);

	/**
	 * 3-entry cursor whose slot 0 holds the selected ring button, 0 to 3.
	 */
	private static byte[] ringCursor = new byte[3];

	/**
	 * Maps a ring button to an action. Buttons 0, 1, 2 and 3 give actions 0, 1, 4 and 3, which
	 * updateMenuState turns into return codes 12, 14, 16 and 15.
	 */
	private static final byte[] cursorMap = new byte[] { 0, 1, 4, 3, 2 };

	/**
	 * Toast for ring action 2.
	 */
	private static boolean notOpenToast;

	/**
	 * Frame of the ring opening animation. Input waits until it reaches the last frame.
	 */
	private static int ringOpenFrame;

	/**
	 * Counter that steps the selected ring button's animation.
	 */
	private static int blinkCounter = 0;

	/**
	 * Confirm dialog frame; it has the same id as selectedFrame.
	 */
	private static final int confirmRoot = spriteId(4, 5, 0);

	/**
	 * Yes/no cursor. Slot 0 is 0 for yes and 1 for no, moved by keys 4 and 8.
	 */
	private static byte[] confirmChoice = new byte[3];

	private static String[] confirmLabels = new String[] { "是", "否" };

	/**
	 * Cursor over potions, four per page.
	 */
	private static byte[] potionCursor = new byte[9];

	private static String[] potionNames;

	private static String[] potionCounts;

	/**
	 * Owned items of kind 0; potionNames and potionCounts run parallel to them.
	 */
	private static Item[] potions;

	/**
	 * Frame drawn for state 23.
	 */
	private static int overlaySprite = spriteId(1, 19, 0);

	/**
	 * Entries of the system menu in state 16. The length also sets the count of helpChoice.
	 */
	private static final String[] helpMenuLabels = new String[] { "帮助", "返回主菜单" };

	/**
	 * Cursor for the system menu, moved by keys 1 and 2.
	 */
	private static byte[] helpChoice = new byte[3];

	/**
	 * Map screen frame. Cells 0 to 3 hold the titles, 4 to 7 the level hints, 8 to 11 the region
	 * texts and 12 to 15 the marker places. Cells 16 and 17 are fixed icons and 18 to 21 the
	 * region numbers.
	 */
	private static int mapSprite = spriteId(1, 14, 0);

	/**
	 * Intro banner frame. Cell 1 is revealed step by step and cell 0 takes the area name.
	 */
	private static int introRoot = spriteId(1, 15, 0);

	/**
	 * Help layout frame whose cells are cached on entering state 20.
	 */
	private static int layoutHelp = spriteId(1, 20, 0);

	/**
	 * Area names shown by drawIntro, indexed by Config.introIndex.
	 */
	private static String[] areaNames = new String[] { "修武坪", "大地图", "藏剑窟前段", "藏剑窟中部", "藏剑窟深处", "藏剑窟后段", "剑壁山垣", "剑壁山垣", "严州城", "伏羲谷", "女娲谷", "赤龙窟",
			"赤龙窟中部", "赤龙窟深处", "苍清洞", "苍清洞深处", "古遗山", "古遗山顶", "融骨洞" };

	/**
	 * The nine selectable regions. The map text arrays and flags share their indexes.
	 */
	private static String[] regionNames = new String[] { "藏剑窟", "剑壁山垣", "严州城", "伏羲谷", "女娲谷", "赤龙窟", "苍清洞", "古遗山", "融骨洞" };

	private static String[] mapTitles;

	private static String[] mapNumbers;

	/**
	 * Level hint per region, shown only for unlocked regions.
	 */
	private static String[] levelHints = new String[] { "推荐等级：1-4", "推荐等级：4-6", "推荐等级：任何", "推荐等级：7-9", "推荐等级：8-11", "推荐等级：15-20", "推荐等级：23-27", "推荐等级：27-30",
			"推荐等级：30-35" };

	private static String[] mapSubtitles;

	/**
	 * Info text per region, scrolled while its unlocked region is highlighted.
	 */
	private static String[] regionDescs = new String[] { "主要掉落材料：金晶石 木晶石 水晶石 火晶石 土晶石", "主要掉落材料：妖兽血 鳞骨 妖瞳", "繁华的城镇，可在此处购买武器装备和一些药品",
			"主要掉落材料：木晶石 水晶石 紫玉 南封木", "位居印日潭深处，灵气充沛，是个适合修炼之所", "主要掉落材料：青钢 血纹晶 妖瞳 菩提果",
			"主要掉落材料：南封木 苍穹玉 紫玉 绿髓石", "主要掉落材料：木晶石 土晶石 妖瞳 菩提果 南封木", "主要掉落材料：火晶石 土晶石 妖磷石 绿髓石 苍穹玉" };

	private static String[] mapInfoTexts;

	/**
	 * Unlock flag per region. A locked region shows only its name and number and cannot be chosen.
	 */
	public static boolean[] flags = new boolean[] { false, false, false, false, false, false, false, false,
			false };

	/**
	 * Cursor over regions, four rows at a time.
	 */
	private static byte[] mapSelection = new byte[9];

	/**
	 * Toast shown when a locked region is chosen.
	 */
	private static boolean mapLockedToast;

	/**
	 * Paints since the highlighted region text started. drawScrolling moves the text after its
	 * delay and resets this count once the text has passed.
	 */
	private static int textScrollTick;

	/**
	 * Blink counter for the map marker.
	 */
	private static short mapMarkerBlink;

	/**
	 * Calls of drawIntro so far; the intro ends after 100.
	 */
	public static int introFrames = 0;

	/**
	 * Width in pixels of drawIntro's banner reveal, grown by 3 on each call.
	 */
	public static int hasSaveData = 0;

	/**
	 * Party loaded from EntryLoader on entering state 2 or 25.
	 */
	private static Hero[] heroes;

	/**
	 * Hero the current screen shows or acts on.
	 */
	private static Hero activeHero;

	/**
	 * Equipment shown by the bag or the artifact screen, whichever of them filled it last.
	 */
	private static Equipment[] equipItems;

	/**
	 * Cursor over skills: three rows per page on most skill screens, four in the quick-set.
	 */
	private static byte[] skillCursor = new byte[9];

	private static String[] skillNames;

	private static String[] skillLevels;

	private static String[] learnedTexts;

	/**
	 * Skills listed now; every per-skill text array has the same length.
	 */
	private static Skill[] skills;

	/**
	 * Toasts for a refused skill or item use. While lowMpFlag, noTargetFlag or lockedFlag is set,
	 * state 7 ignores input.
	 */
	private static boolean lowMpFlag;

	private static boolean noTargetFlag;

	private static boolean lockedFlag;

	private static boolean passiveFlag;

	private static boolean notMasteredFlag;

	/**
	 * Blink counter for the down marker on the skill screens.
	 */
	private static int iconTick = 0;

	/**
	 * Frame counter for drawEffect, advanced on every call.
	 */
	private static int effectCounter = 0;

	/**
	 * Banner frames for a won or a lost battle; resultFrame's columns give the positions the
	 * banner steps through.
	 */
	private static int winFrame = spriteId(4, 9, 0);

	private static int loseFrame = spriteId(4, 10, 0);

	private static int resultFrame = spriteId(4, 11, 0);

	/**
	 * Stat summary layouts for three, two and one heroes, followed by the per-hero stat block and
	 * the reward panel.
	 */
	private static int threeHeroFrame = spriteId(4, 12, 0);

	private static int twoHeroFrame = spriteId(4, 12, 1);

	private static int oneHeroFrame = spriteId(4, 12, 2);

	private static int statFrame = spriteId(4, 12, 3);

	private static int rewardFrame = spriteId(4, 12, 6);

	/**
	 * Next step of the result banner animation.
	 */
	private static int resultIndex;

	private static int statAnimTick;

	/**
	 * Set once the stat summary is confirmed; drawEnemyStats then returns true.
	 */
	private static boolean statDone;

	/**
	 * Set once the reward panel is confirmed.
	 */
	private static boolean rewardDone;

	private static int rewardTick;

	/**
	 * Escape animation. The columns of escapeFrame place the banner, and the other two frames are
	 * the success and failure banners.
	 */
	private static final int escapeFrame = spriteId(4, 13, 0);

	private static final int escapeFailFrame = spriteId(4, 14, 0);

	private static final int escapeSuccessFrame = spriteId(4, 15, 0);

	/**
	 * Step of the escape animation, wrapped by its frame count.
	 */
	private static int escapeTick;

	/**
	 * Shared timeout counter for every toast. Callers zero it when they raise a toast flag.
	 */
	private static int messageTimer;

	/**
	 * Two-line message panel used by drawTwoLineMessage.
	 */
	private static int messageFrame2 = spriteId(4, 20, 0);

	/**
	 * Passive notice frame and its two icons.
	 */
	private static final int passiveFrame = spriteId(1, 13, 0);

	private static final int passiveIconA = spriteId(1, 13, 1);

	private static final int passiveIconB = spriteId(1, 13, 2);

	/**
	 * First glyphs of six digit fonts. Glyph k of a font draws GLYPH_CHARS[k].
	 */
	private static final int glyphStyle0 = spriteId(5, 0, 0);

	private static final int glyphStyle1 = spriteId(5, 1, 0);

	private static final int glyphStyle2 = spriteId(5, 2, 0);

	private static final int glyphStyle3 = spriteId(5, 3, 0);

	private static final int glyphStyle4 = spriteId(5, 4, 0);

	private static final int glyphStyle5 = spriteId(5, 5, 0);

	/**
	 * Characters that have glyphs, in glyph column order.
	 */
	private static final char[] GLYPH_CHARS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '/', '+',
			'-', '%' };

	/**
	 * Width and height of the glyphs of fonts 0 to 4, used to step and align glyph text.
	 */
	private static final int[][] GLYPH_SIZES = { { 7, 9 }, { 10, 14 }, { 10, 14 }, { 5, 7 }, { 5, 7 } };

	/**
	 * Last and target positions and an angle kept for the artifact screen. enterState(12) updates
	 * the target and the angle when the target point has moved.
	 */
	private static int lastX;

	private static int lastY;

	private static int targetX;

	private static int targetY;

	private static int angle;

	private static int[][] slotPositions = new int[3][2];

	/**
	 * More public frame ids for code outside this class.
	 */
	public static final int FRAME_ICON_BG = spriteId(0, 9, 0);

	public static final int FRAME_SCROLL = spriteId(4, 17, 0);

	public static final int FRAME_FOOTER = spriteId(4, 18, 0);

	/**
	 * Marker animation drawn over marked units in battle.
	 */
	private static int markerFrame = spriteId(4, 19, 0);

	// cursor layout: [0] column, [1] row, [2] row count, [3] per row, [4] last row size, [8] scroll offset
	private static void setCursorRange(byte[] cursor, int total, int perRow, int third, int fourth)
	{
		// The cursor starts at the first entry with the window at the top.
		cursor[0] = 0;
		cursor[8] = 0;
		cursor[1] = 0;
		// The row count rounds up: 10 entries at 4 per row give 2 + 1 = 3 rows. Counts are stored
		// in bytes, so they must stay below 128.
		byte rowCount = (byte) (total / perRow);
		if (total % perRow != 0)
		{
			rowCount++;
		}
		cursor[2] = rowCount;
		cursor[3] = (byte) perRow;
		// The last row holds the remainder, or a full row when the total divides evenly. 10 at 4
		// gives 2, 8 at 4 gives 4, and 0 entries give 0 rows and a last row of 0.
		byte lastRowCount = (byte) (total % perRow);
		if (total != 0 && total % perRow == 0)
		{
			lastRowCount = cursor[3];
		}
		cursor[4] = lastRowCount;
		// Cells 5 to 7 get fixed values; none of the cursor methods here reads them.
		cursor[5] = -1;
		cursor[6] = 1;
		cursor[7] = 1;
	}

	private static int entryCount(byte[] cursor)
	{
		// An empty list has no rows, so its count is 0 whatever the other cells hold.
		if (cursor[2] == 0)
		{
			return 0;
		}
		// Full rows plus the last one: 3 rows of 4 with 2 in the last row give 2 * 4 + 2 = 10.
		return (cursor[2] - 1) * cursor[3] + cursor[4];
	}

	private static int handleDirectionInput(byte[] cursor)
	{
		// Key 2 moves to the next entry and key 1 to the previous one. Nothing is consumed here;
		// callers consume after reading the result. It returns -3 after a move, -1 for key 16512,
		// -2 for key 40960 and 0 otherwise.
		if (InputState.isPressed(2))
		{
			moveForward(cursor);
			return -3;
		}
		if (InputState.isPressed(1))
		{
			moveBackward(cursor);
			return -3;
		}
		if (InputState.isPressed(16512))
		{
			return -1;
		}
		if (InputState.isPressed(40960))
		{
			return -2;
		}
		return 0;
	}

	/**
	 * Steps to the previous entry. When the highlight is already in the top slot it scrolls the
	 * window up by one, and from the first entry it wraps to the last. It always returns 0.
	 */
	private static final int moveBackward(byte[] cursor)
	{
		// With no rows there is nothing to move to.
		if (cursor[2] <= 0)
		{
			return 0;
		}
		cursor[0]--;
		// Below index 0 the cursor wraps to the last entry, with the window at the bottom.
		if (linearIndex(cursor) < 0)
		{
			cursor[1] = (byte) (cursor[2] - 1);
			if (cursor[2] == 1)
			{
				// A single row keeps the window at 0 and highlights its last entry: 3 entries at 4
				// per row end at slot 2.
				cursor[0] = (byte) ((cursor[1] == cursor[2] - 1 ? cursor[4] : cursor[3]) - 1);
				cursor[8] = 0;
			}
			else
			{
				cursor[0] = (byte) (cursor[3] - 1);
				// The offset shifts the window so the last entry sits in the bottom slot. With 10
				// entries at 4 per row this gives row 2, slot 3 and offset 9 - 8 - 3 = -2. The
				// index is 8 + 3 - 2 = 9, and the window shows entries 6 to 9.
				cursor[8] = (byte) (entryCount(cursor) - 1 - cursor[3] * cursor[1] - cursor[0]);
			}
		}
		else if (cursor[0] < 0)
		{
			// The highlight stays in the top slot and the window scrolls up one instead. After
			// perRow such steps the row drops by one and the offset returns to 0, which names the
			// same window.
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
	 * Steps to the next entry. When the highlight is in the bottom slot it scrolls the window down
	 * by one, and after the last entry it wraps to the first. It always returns 0.
	 */
	private static final int moveForward(byte[] cursor)
	{
		if (cursor[2] <= 0)
		{
			return 0;
		}
		cursor[0]++;
		// Past the last entry, the cursor returns to the start.
		if (linearIndex(cursor) > entryCount(cursor) - 1)
		{
			cursor[0] = 0;
			cursor[1] = 0;
			cursor[8] = 0;
		}
		else if (cursor[0] > cursor[3] - 1)
		{
			// At the bottom slot the window moves instead. Offset 1 is rewritten as the next row
			// with offset 1 - perRow, which is the same window: with 4 per row, row 0 offset 1 and
			// row 1 offset -3 both start at entry 1.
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
	 * Index of the highlighted entry: row * perRow + slot + offset. Row 1, slot 3 and offset -2 at
	 * 4 per row give 5. The window's first entry is this minus the slot, here 2.
	 */
	private static int linearIndex(byte[] cursor)
	{
		return cursor[1] * cursor[3] + cursor[0] + cursor[8];
	}

    // 处理当前界面的按键，返回值交给调用方处理
    public static int updateMenuState() {
        // Only the top state reads input. States 0, 3, 4 and 5 take none and return 0, and states
        // without a case return -1. Most branches consume the key they handle, so it cannot fire
        // again in the same frame.
        switch (currentState) {
            case 0:
                return 0;

            case 1: {
                // 主菜单
                if (titleIntroPlaying) {
                    // The intro advances one frame per call and stops at the last frame of
                    // titleId's group. That frame stays as the title background.
                    if (++titleIntroFrame >= cellCount(titleId)) {
                        titleIntroFrame = cellCount(titleId) - 1;
                        titleIntroPlaying = false;
                    }
                    return 0;
                }
                // The overlays below are checked in order and each one returns at once, so only
                // the topmost open overlay reads keys.
                if (infoOpen) {
                    // Key 4096 accepts, which opens InfoPanel and closes the question.
                    if (InputState.isPressed(4096)) {
                        InputState.consume();
                        InfoPanel.open(true);
                        infoOpen = false;
                    } else if (InputState.isPressed(40960)) {
                        InputState.consume();
                        infoOpen = false;
                    }
                    return 0;
                }
                if (exitConfirmOpen) {
                    // The exit question takes two rounds. The first accept sets
                    // Config.exitRequested and returns 9, leaving the question open. Once that
                    // flag is set, accept opens InfoPanel and cancel clears Config.running, both
                    // returning -1.
                    if (InputState.isPressed(4096)) {
                        InputState.consume();
                        if (Config.exitRequested) {
                            InfoPanel.open(true);
                            return -1;
                        }
                        Config.exitRequested = true;
                        return 9;
                    } else if (InputState.isPressed(40960)) {
                        InputState.consume();
                        if (Config.exitRequested) {
                            Config.running = false;
                            return -1;
                        }
                        exitConfirmOpen = false;
                    }
                    return 0;
                }
                if (aboutOpen) {
                    if (InputState.isPressed(40960)) {
                        InputState.consume();
                        aboutOpen = false;
                    }
                    return 0;
                }
                if (helpShown) {
                    if (InputState.isPressed(40960)) {
                        InputState.consume();
                        helpShown = false;
                    }
                    return 0;
                }
                if (noSaveNotice) {
                    if (InputState.isPressed(40960)) {
                        InputState.consume();
                        noSaveNotice = false;
                    }
                    return 0;
                }
                // 菜单上下走动.
                if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                    InputState.consume();
                    // Moving above entry 0 wraps to entry 5, and moving below entry 5 wraps back
                    // to 0.
                    if (--mainMenuIndex < 0) {
                        mainMenuIndex = mainMenuLabels.length - 1;
                    }
                }
                if (InputState.isPressed(8)) {
                    InputState.consume();
                    if (++mainMenuIndex >= mainMenuLabels.length) {
                        mainMenuIndex = 0;
                    }
                }
                // Select returns 6 for entry 0 and 8 for entry 1 when a save exists. Otherwise it
                // opens an overlay, and the help and about pages open scrolled to the top.
                if (InputState.isPressed(20608)) {
                    InputState.consume();
                    switch (mainMenuIndex) {
                        case 0:
                            return 6;

                        case 1:
                            if (Config.hasSave) {
                                return 8;
                            }
                            noSaveNotice = true;
                            return 0;

                        case 2:
                            infoOpen = true;
                            return 0;

                        case 3:
                            helpShown = true;
                            scrollOffset = 0;
                            return 0;

                        case 4:
                            aboutOpen = true;
                            scrollOffset = 0;
                            return 0;

                        case 5:
                            exitConfirmOpen = true;
                            return 0;

                        default:
                            return 0;
                    }
                }
                return 0;
            }

            case 2: {
                // 分类菜单
                if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                    // A category step returns -1 at once, so no other key is read in this frame.
                    InputState.consume();
                    if (--menuCategoryIndex < 0) {
                        menuCategoryIndex = (short) (menuCategories.length - 1);
                    }
                    return -1;
                }
                if (InputState.isPressed(8)) {
                    InputState.consume();
                    if (++menuCategoryIndex > menuCategories.length - 1) {
                        menuCategoryIndex = 0;
                    }
                    return -1;
                }
                if (InputState.isPressed(4096) || InputState.isPressed(16512)) {
                    InputState.consume();
                    // 职业未开放时，修职与战技不能进入
                    if (activeHero.getClassId() < 0 && (menuCategoryIndex == 1 || menuCategoryIndex == 3)) {
                        lockedToastShown = true;
                        messageTimer = 0;
                        return 0;
                    }
                    // Opening a category clears firstEntry, then empties the stack before pushing
                    // the new screen, which leaves that screen as the only open state.
                    firstEntry = false;
                    clearStates();
                    // Categories 0 to 5 map to states 10 to 15, and category 6 maps to state 22.
                    switch (menuCategoryIndex) {
                        case 0:
                            enterState(10);
                            break;
                        case 1:
                            enterState(11);
                            break;
                        case 2:
                            enterState(12);
                            break;
                        case 3:
                            enterState(13);
                            break;
                        case 4:
                            enterState(14);
                            break;
                        case 5:
                            enterState(15);
                            break;
                        case 6:
                            enterState(22);
                            break;
                        case 7:
                            enterState(16);
                            break;
                        default:
                            break;
                    }
                }
                // Back is checked even in a frame where a category just opened. It sets firstEntry
                // so the next visit starts at category 0, and returns 3.
                if (InputState.isPressed(40960)) {
                    InputState.consume();
                    firstEntry = true;
                    return 3;
                }
                return 0;
            }

            case 3:
            case 4:
            case 5:
                return 0;

            case 6:
                // Input is ignored until ringOpenFrame has moved through every cell of the centre
                // icon; the cursor advances one cell per call.
                if (ringOpenFrame < cellCount(centerIcon) - 1) {
                    ringOpenFrame++;
                } else if (InputState.isPressed(1)) {
                    InputState.consume();
                    ringCursor[0] = 0;
                } else if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                    InputState.consume();
                    ringCursor[0] = 1;
                } else if (InputState.isPressed(2)) {
                    InputState.consume();
                    ringCursor[0] = 2;
                } else if (InputState.isPressed(8)) {
                    InputState.consume();
                    ringCursor[0] = 3;
                } else if (InputState.isPressed(16512)) {
                    // Select runs the action that cursorMap gives for the highlighted button.
                    InputState.consume();
                    switch (cursorMap[ringCursor[0]]) {
                        case 0:
                            return 12;
                        case 1:
                            return 14;
                        case 2:
                            notOpenToast = true;
                            messageTimer = 0;
                            break;
                        case 3:
                            return 15;
                        case 4:
                            return 16;
                        default:
                            break;
                    }
                }
                // Every path that has not returned earlier reports -1, including each frame of the
                // opening animation.
                return -1;

            case 7: {
                // While one of these toasts shows, the list ignores keys until the toast clears
                // its own flag.
                if (noTargetFlag || lowMpFlag || lockedFlag) {
                    return 0;
                }
                // With var 97 at 0 the list holds every skill of the hero and has no class tabs.
                if (Config.getVar(97) == 0) {
                    switch (handleDirectionInput(skillCursor)) {
                        case -3:
                            // A move reselects the skill under the cursor, so its description
                            // follows.
                            selectedSkill = skills.length == 0 ? null : skills[linearIndex(skillCursor)];
                            break;
                        default:
                            break;
                    }
                    if (InputState.isPressed(4096) || InputState.isPressed(16512)) {
                        InputState.consume();
                        // Use is refused with a toast if the hero cannot pay for the skill, has
                        // not met its requirement, or finds no target. Otherwise the skill is
                        // handed to Inventory and 1 closes the list.
                        if (skills.length > 0) {
                            Skill skill = skills[linearIndex(skillCursor)];
                            if (!activeHero.canUse(skill)) {
                                lowMpFlag = true;
                                messageTimer = 0;
                                return 0;
                            }
                            if (!Hero.meetsRequirement(skill)) {
                                lockedFlag = true;
                                messageTimer = 0;
                            } else {
                                if (Inventory.targetsForSkill(activeHero, skill).length > 0) {
                                    Inventory.useSkill(skill);
                                    return 1;
                                }
                                noTargetFlag = true;
                                messageTimer = 0;
                            }
                        }
                    }
                    // Back passes null to Inventory.useSkill and closes with 1.
                    if (InputState.isPressed(40960)) {
                        InputState.consume();
                        Inventory.useSkill(null);
                        return 1;
                    }
                    return 0;
                }
                if (manualTabFocused) {
                    // 选择职业
                    refreshSkillList();
                    if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                        InputState.consume();
                        if (--manualTab < 0) {
                            // manualTab wraps over the five classes, 0 to 4, matching the five
                            // element names.
                            manualTab = 4;
                        }
                    }
                    if (InputState.isPressed(8)) {
                        InputState.consume();
                        if (++manualTab > 4) {
                            manualTab = 0;
                        }
                    }
                    // Select or key 2 gives focus to the list. Back closes the panel as a
                    // cancelled use.
                    if (InputState.isPressed(4096) || InputState.isPressed(16512) || InputState.isPressed(2)) {
                        InputState.consume();
                        manualTabFocused = false;
                    }
                    if (InputState.isPressed(40960)) {
                        InputState.consume();
                        manualTabFocused = false;
                        Inventory.useSkill(null);
                        return 1;
                    }
                    return 0;
                }
                int action = handleDirectionInput(skillCursor);
                if (InputState.isPressed(16)) {
                    InputState.consume();
                    // Key 16 always becomes the toggle action and resets var 40, whatever
                    // handleDirectionInput returned.
                    action = -4;
                    Config.setVar(40, 0);
                }
                // While var 40 is 2, select and back do nothing in the list.
                if (Config.getVar(40) == 2 && (action == -2 || action == -1)) {
                    return 0;
                }
                switch (action) {
                    case -4:
                        // 切换主动武功
                        if (selectedSkill == null) {
                            // The checks run in order and the first failure raises its toast: no
                            // skill, not unlocked, not settable, or a skill of another class.
                            emptySkillWarn = true;
                            messageTimer = 0;
                        } else if (!selectedSkill.isUnlocked()) {
                            lockedSkillWarn = true;
                            messageTimer = 0;
                        } else if (!Hero.isSettable(selectedSkill)) {
                            cannotSetWarn = true;
                            messageTimer = 0;
                        } else if (selectedSkill.getAttribute(9, 0) != activeHero.getClassId()) {
                            wrongManualWarn = true;
                            messageTimer = 0;
                        } else {
                            // Every other skill of the hero is switched off first, so at most one
                            // of its skills is active after the toggle.
                            Skill[] heroSkills = activeHero.getAllSkills();
                            if (heroSkills != null) {
                                for (int k = 0; k < heroSkills.length; k++) {
                                    if (heroSkills[k] != null && selectedSkill.getId() != heroSkills[k].getId()) {
                                        heroSkills[k].setActive(false);
                                    }
                                }
                            }
                            if (selectedSkill.isActive()) {
                                selectedSkill.setActive(false);
                            } else {
                                selectedSkill.setActive(true);
                            }
                            // The texts are rebuilt so the star follows the change.
                            refreshSkillList();
                        }
                        return 0;

                    case -3:
                        InputState.consume();
                        selectedSkill = skills.length == 0 ? null : skills[linearIndex(skillCursor)];
                        return 0;

                    case -2:
                        InputState.consume();
                        manualTabFocused = true;
                        return 0;

                    case -1:
                        InputState.consume();
                        // Using a skill passes five checks in order: a class match or a universal
                        // skill, enough MP unless var 19 is set, the requirement, settable, and at
                        // least one target. The first failure shows its toast and returns 0.
                        if (skills.length > 0) {
                            Skill skill = skills[linearIndex(skillCursor)];
                            if (activeHero.getClassId() != manualTab && !skill.isUniversal()) {
                                notMasteredFlag = true;
                                messageTimer = 0;
                                return 0;
                            }
                            if (!activeHero.canUse(skill) && Config.getVar(19) == 0) {
                                lowMpFlag = true;
                                messageTimer = 0;
                                return 0;
                            }
                            if (!Hero.meetsRequirement(skill)) {
                                lockedFlag = true;
                                messageTimer = 0;
                                return 0;
                            }
                            if (!Hero.isSettable(skill)) {
                                passiveFlag = true;
                                messageTimer = 0;
                                return 0;
                            }
                            if (Inventory.targetsForSkill(activeHero, skill).length <= 0) {
                                noTargetFlag = true;
                                messageTimer = 0;
                                return 0;
                            }
                            Inventory.useSkill(skill);
                            return 1;
                        }
                        return 0;

                    default:
                        return 0;
                }
            }

            case 8: {
                // The toast freezes input until it clears.
                if (noTargetFlag) {
                    return 0;
                }
                int action = handleDirectionInput(potionCursor);
                // Key 4096 always acts as select here.
                if (InputState.isPressed(4096)) {
                    action = -1;
                }
                switch (action) {
                    case -3:
                        InputState.consume();
                        // As with skills, an empty list leaves chosenItem null.
                        chosenItem = potions.length == 0 ? null : potions[linearIndex(potionCursor)];
                        return 0;

                    case -2:
                        // Back hands null to Inventory.useItem and returns 1.
                        InputState.consume();
                        Inventory.useItem(null);
                        return 1;

                    case -1:
                        InputState.consume();
                        // With a target, the potion under the cursor goes to Inventory and 1
                        // closes the list. Without one, a toast shows.
                        if (potions.length > 0) {
                            if (Inventory.targetsForItem(activeHero, potions[linearIndex(potionCursor)]).length <= 0) {
                                noTargetFlag = true;
                                messageTimer = 0;
                                return 0;
                            }
                            Inventory.useItem(potions[linearIndex(potionCursor)]);
                            return 1;
                        }
                        return 0;

                    default:
                        return 0;
                }
            }

            case 9:
                // Select answers the question: 12 for yes, 13 for no. Moves and back keep the
                // dialog open.
                if (moveCursor(confirmChoice) == -1) {
                    InputState.consume();
                    return confirmChoice[0] == 0 ? 12 : 13;
                }
                return 0;

            case 10:
                // Both keys wrap over the party. activeHero follows heroIndex on every call, so
                // the panel always shows the hero at the cursor.
                if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                    InputState.consume();
                    if (--heroIndex < 0) {
                        heroIndex = heroes.length - 1;
                    }
                }
                if (InputState.isPressed(8)) {
                    InputState.consume();
                    if (++heroIndex > heroes.length - 1) {
                        heroIndex = 0;
                    }
                }
                activeHero = heroes[heroIndex];
                // Back rebuilds the game menu from an empty stack. Entering state 2 resets
                // heroIndex to 0.
                if (InputState.isPressed(40960)) {
                    InputState.consume();
                    clearStates();
                    enterState(2);
                }
                return 0;

            case 11: {
                // 修职
                if (choosingHero) {
                    // In hero choice the wheel order is rebuilt each frame from the hero's class,
                    // so the wheel follows the hero at the cursor.
                    if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                        InputState.consume();
                        if (--heroIndex < 0) {
                            heroIndex = heroes.length - 1;
                        }
                    }
                    if (InputState.isPressed(8)) {
                        InputState.consume();
                        if (++heroIndex > heroes.length - 1) {
                            heroIndex = 0;
                        }
                    }
                    activeHero = heroes[heroIndex];
                    wheelOrder.removeAllElements();
                    short classId = activeHero.getClassId();
                    // 从当前职业起依次列出五个职业
                    for (int k = 0; k < 5; k++) {
                        // Ids past 4 wrap around: class 3 gives 3, 4, 0, 1, 2.
                        if (classId + k < 5) {
                            wheelOrder.addElement((classId + k) + "");
                        } else {
                            wheelOrder.addElement((classId + k - 5) + "");
                        }
                    }
                    // Key 16384 moves from hero choice to the wheel.
                    if (InputState.isPressed(16384)) {
                        InputState.consume();
                        activeHero = heroes[heroIndex];
                        choosingHero = false;
                    }
                    if (InputState.isPressed(40960)) {
                        InputState.consume();
                        clearStates();
                        enterState(2);
                    }
                    return -1;
                }
                // While a change is pending, only keep and undo are read.
                if (classChangeConfirm) {
                    if (InputState.isPressed(16512) || InputState.isPressed(4096)) {
                        InputState.consume();
                        classChangeConfirm = false;
                    } else if (InputState.isPressed(40960)) {
                        InputState.consume();
                        // Cancel puts back the class saved before the change, recalculates stats
                        // and puts back the HP and MP the change cut, which undoes the change.
                        activeHero.setClassId((short) savedClassId);
                        activeHero.updateStats();
                        activeHero.stats[3] = savedStats[6];
                        activeHero.stats[5] = savedStats[7];
                        classChangeConfirm = false;
                    }
                    return -1;
                }
                // While the wheel turns, input is ignored. drawManualScreen clears busyFlag at the
                // end of the animation.
                if (busyFlag) {
                    return -1;
                }
                // Keys 4 or 65536 and key 8 start a left or right turn from its first frame.
                // wheelOrder itself changes only when the animation ends.
                if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                    InputState.consume();
                    busyFlag = true;
                    shiftingLeft = true;
                    shiftStep = 0;
                    return -1;
                }
                if (InputState.isPressed(8)) {
                    InputState.consume();
                    shiftingRight = true;
                    busyFlag = true;
                    shiftStep = 0;
                    return -1;
                }
                if (InputState.isPressed(16512) || InputState.isPressed(4096)) {
                    // Select switches to the class at the front of the wheel, but only when the
                    // hero knows that manual; otherwise nothing changes.
                    InputState.consume();
                    savedClassId = activeHero.getClassId();
                    if (activeHero.knowsManual(Short.parseShort((String) wheelOrder.elementAt(0)))) {
                        // Attack and defense with the old class's bonus must be read before
                        // setClassId changes the class. For example, 200 attack with a 10 bonus
                        // gives 200 * 110 / 100 = 220.
                        savedStats[2] = activeHero.getAttack() * (100 + Hero.classBonus[activeHero.getClassId()][0]) / 100;
                        savedStats[3] = activeHero.getDefense() * (100 + Hero.classBonus[activeHero.getClassId()][1]) / 100;
                        activeHero.setClassId(Short.parseShort((String) wheelOrder.elementAt(0)));
                        // The remaining saved values are read after the class change but before
                        // updateStats.
                        savedStats[0] = activeHero.stats[2];
                        savedStats[1] = activeHero.stats[4];
                        savedStats[4] = activeHero.stats[12];
                        savedStats[5] = activeHero.stats[13];
                        savedStats[6] = activeHero.stats[3];
                        savedStats[7] = activeHero.stats[5];
                        // 重新计算属性
                        activeHero.updateStats();
                        classChangeConfirm = true;
                    }
                    return -1;
                }
                // Back from the wheel returns to hero choice.
                if (InputState.isPressed(40960)) {
                    InputState.consume();
                    choosingHero = true;
                }
                return 0;
            }

            case 12:
                return updateArtifactScreen();

            case 13:
                return updateBattleSkillScreen();

            case 14:
                return updateItemScreen();

            case 15:
                // Only back is acted on here. Moves update questCursor inside
                // handleDirectionInput, and the description follows the cursor when painted.
                switch (handleDirectionInput(questCursor)) {
                    case -2:
                        InputState.consume();
                        clearStates();
                        // When the list was opened from the game world, it closes back to screen 4
                        // instead of the game menu.
                        if (Config.openedFromGame) {
                            Config.changeScreen((byte) 4);
                            break;
                        }
                        enterState(2);
                        break;
                    default:
                        break;
                }
                return 0;

            case 16: {
                // State 16 is the system menu. Help and the exit question lie over it and take the
                // keys first.
                if (helpShown) {
                    if (InputState.isPressed(40960)) {
                        InputState.consume();
                        helpShown = false;
                    }
                    return 0;
                }
                if (exitConfirmOpen) {
                    // Accepting the exit question closes it and returns 5.
                    if (InputState.isPressed(4096)) {
                        InputState.consume();
                        exitConfirmOpen = false;
                        return 5;
                    }
                    if (InputState.isPressed(40960)) {
                        InputState.consume();
                        exitConfirmOpen = false;
                    }
                    return 0;
                }
                // Key 4096 always selects. Select opens help or the exit question and returns 10.
                int action = moveCursor(helpChoice);
                if (InputState.isPressed(4096)) {
                    action = -1;
                }
                if (action == -1) {
                    InputState.consume();
                    switch (helpChoice[0]) {
                        case 0:
                            helpShown = true;
                            scrollOffset = 0;
                            break;
                        case 1:
                            exitConfirmOpen = true;
                            break;
                        default:
                            break;
                    }
                    return 10;
                }
                if (action == -2) {
                    // Back closes every state and returns 3.
                    InputState.consume();
                    clearStates();
                    return 3;
                }
                return 0;
            }

            case 18:
                return updateShopScreen();

            case 19:
                // Accepting the card moves var 73 into var 74, clears var 73, closes all states
                // and changes to screen 4.
                if (InputState.isPressed(4096) || InputState.isPressed(16512)) {
                    InputState.consume();
                    Config.setVar(74, Config.getVar(73));
                    Config.setVar(73, 0);
                    clearStates();
                    Config.changeScreen((byte) 4);
                }
                return -1;

            case 20:
                // 关卡选择
                loadMapTexts();
                // Here key 2 steps back and key 1 forward, the reverse of handleDirectionInput,
                // and no key is consumed. A move restarts the scrolling text.
                if (InputState.isPressed(2)) {
                    moveBackward(mapSelection);
                    textScrollTick = 0;
                } else if (InputState.isPressed(1)) {
                    moveForward(mapSelection);
                    textScrollTick = 0;
                } else if (InputState.isPressed(16512)) {
                    // A locked region shows a toast. An unlocked one stores its 1-based number in
                    // var 81 and closes every state: the region at index 2 stores 3.
                    if (!flags[linearIndex(mapSelection)]) {
                        mapLockedToast = true;
                        messageTimer = 0;
                    } else {
                        Config.setVar(81, linearIndex(mapSelection) + 1);
                        clearStates();
                    }
                }
                return 0;

            case 22:
                // Back closes the guide and reopens the game menu.
                switch (handleDirectionInput(guideCursor)) {
                    case -3:
                        // Both counters restart whenever the guide cursor reports -3.
                        guideScrollOffset = 0;
                        guideScrollDelay = 0;
                        break;
                    case -2:
                        InputState.consume();
                        clearStates();
                        enterState(2);
                        break;
                    default:
                        break;
                }
                // The guide reports -1 on every call.
                return -1;

            case 23:
                // Key 40960 closes the overlay back to the game menu and returns 3.
                if (InputState.isPressed(40960)) {
                    InputState.consume();
                    clearStates();
                    enterState(2);
                    return 3;
                }
                return 0;

            case 25: {
                // State 25 is the quick-set list opened outside the game menu.
                int action = handleDirectionInput(skillCursor);
                // Key 16 closes the quick-set, opens the ring menu in state 6, deactivates
                // Config.stage and resets var 40, and then still toggles the selected skill as -4.
                if (InputState.isPressed(16)) {
                    InputState.consume();
                    action = -4;
                    clearStates();
                    enterState(6);
                    Config.stage.active = false;
                    Config.setVar(40, 0);
                }
                // Select and back do nothing here, so only key 16 leaves the list.
                if (action != -2 && action != -1) {
                    switch (action) {
                        case -4:
                            // 切换主动武功
                            if (selectedSkill == null) {
                                emptySkillWarn = true;
                                messageTimer = 0;
                            } else if (!selectedSkill.isUnlocked()) {
                                lockedSkillWarn = true;
                                messageTimer = 0;
                            } else if (!Hero.isSettable(selectedSkill)) {
                                cannotSetWarn = true;
                                messageTimer = 0;
                            } else if (selectedSkill.getAttribute(9, 0) != activeHero.getClassId()) {
                                wrongManualWarn = true;
                                messageTimer = 0;
                            } else {
                                Skill[] heroSkills = activeHero.getAllSkills();
                                if (heroSkills != null) {
                                    for (int k = 0; k < heroSkills.length; k++) {
                                        if (heroSkills[k] != null && selectedSkill.getId() != heroSkills[k].getId()) {
                                            heroSkills[k].setActive(false);
                                        }
                                    }
                                }
                                if (selectedSkill.isActive()) {
                                    selectedSkill.setActive(false);
                                } else {
                                    selectedSkill.setActive(true);
                                }
                                refreshSkillList();
                            }
                            break;

                        case -3:
                            selectedSkill = skills.length == 0 ? null : skills[linearIndex(skillCursor)];
                            break;

                        case -2:
                            InputState.consume();
                            manualTabFocused = true;
                            break;

                        default:
                            break;
                    }
                }
                return 0;
            }

            default:
                return -1;
        }
    }

    // Paints every active screen layer, bottom of the state stack first.
    public static void drawScene(Graphics g) {
        // States are painted in stack order, so the top screen ends up over the ones below it.
        // States without a case paint nothing.
        for (int i = 0; i <= stackTop; i++) {
            switch (stateStack[i]) {
                case 1:
                    // The title screen clears to black first.
                    Config.fillScreen(g, 0);
                    if (infoOpen) {
                        g.setColor(0xFFFFFF);
                        g.drawString("你确定访问游戏频道", 120, 140, Graphics.TOP | Graphics.HCENTER);
                        g.drawString("并退出游戏吗？", 120, 170, Graphics.TOP | Graphics.HCENTER);
                        g.drawString("确定", 0, 320, Graphics.BOTTOM | Graphics.LEFT);
                        g.drawString("取消", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
                    } else {
                        // titleIntroFrame selects which background cell follows titleId.
                        drawCenteredOnScreen(g, titleId + titleIntroFrame);
                        if (!titleIntroPlaying) {
                            drawCenteredOnScreen(g, titleSprite);
                            // The title layout gives cell 0 for the option highlight and cells 1
                            // and 2 for the two animations.
                            detailRects = getCellSprites(titleSprite);
                            rect = detailRects[0];
                            g.setColor(0xFFFFFF);
                            int iconIndex = -1;
                            // Entries 0 to 5 use option columns 0, 1, 2, 5, 6 and 7.
                            switch (mainMenuIndex) {
                                case 0: iconIndex = titleOptionSprite; break;
                                case 1: iconIndex = titleOptionSprite + 1; break;
                                case 2: iconIndex = titleOptionSprite + 2; break;
                                case 3: iconIndex = titleOptionSprite + 5; break;
                                case 4: iconIndex = titleOptionSprite + 6; break;
                                case 5: iconIndex = titleOptionSprite + 7; break;
                            }
                            drawCenteredAt(g, iconIndex, rect);
                            rect = detailRects[1];
                            drawCenteredAt(g, titleAnimSpriteA + animFrame, rect);
                            rect = detailRects[2];
                            drawCenteredAt(g, titleAnimSpriteB + animFrame, rect);
                            // animFrame wraps over the animation's frame count, and both
                            // animations advance together.
                            animFrame = ++animFrame % (cellCount(titleAnimSpriteA));
                            // The overlays are painted in this order over the title, so the
                            // no-save notice ends up on top.
                            if (helpShown) {
                                drawTextPage(g, "帮助", "【基本操作】&移动&  导航键或者数字键2/4/6/8&攻击&  导航中间键或者数字键5&其它&  左软键确认，右软键取消。&游戏中左软键调出系统菜单，右软键调出游戏菜单。", 20);
                            }
                            if (aboutOpen) {
                                drawTextPage(g, "关于", "内容提供：&示例游戏代理发行&客服联系人：&张三&电话：&4000000000&EMAIL：&support@publisher.example", 20);
                            }
                            if (exitConfirmOpen) {
                                // With Config.exitPageEnabled the exit page is painted by
                                // ExitPage, and the break ends this state's painting.
                                if (Config.exitPageEnabled) {
                                    ExitPage.draw(g, 240, 320);
                                    break;
                                } else {
                                    Config.fillScreen(g, 0);
                                    // The exit picture is used when it has loaded; otherwise the
                                    // question is drawn as text centred on the screen.
                                    if (exitIcon != null) {
                                        g.drawImage(exitIcon, 0, 0, 0);
                                    } else {
                                        g.setColor(0xFFFFFF);
                                        g.drawString("是否退出游戏？", 120, 160 - g.getFont().getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                                        g.drawString("确定", 0, 320, Graphics.BOTTOM | Graphics.LEFT);
                                        g.drawString("取消", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
                                    }
                                }
                            }
                            if (noSaveNotice) {
                                Config.fillScreen(g, 16050123);
                                g.setColor(0);
                                g.drawString("没有有效的存档", 120, 160 - g.getFont().getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                                g.drawString("返回", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
                                continue;
                            }
                            continue;
                        }
                        continue;
                    }
                    break;
                case 2:
                    drawCenteredOnScreen(g, gameMenuSprite);
                    // Each category button uses its highlighted column while it is selected.
                    for (int j = 0; j < menuCategories.length; j++) {
                        rect = mainRects[j];
                        if (menuCategoryIndex == j) {
                            drawCenteredAt(g, gameMenuSprite + 9 + j, rect);
                        } else {
                            drawCenteredAt(g, gameMenuSprite + 1 + j, rect);
                        }
                    }
                    // drawMessage returns true when the toast times out, which clears the flag.
                    if (lockedToastShown) {
                        lockedToastShown = !drawMessage(g, "功能未开启！", 15);
                    }
                    continue;
                case 3:
                    Config.fillScreen(g, 3659);
                    // The loading screen reads its progress from Config on each paint.
                    loadPercent = Config.loadProgress;
                    drawCenteredOnScreen(g, loadingSprite);
                    rect = (detailRects = getCellSprites(loadingSprite))[0];
                    drawCenteredAt(g, loadingSprite + 2, rect);
                    // The progress bar is revealed by clipping it to the loaded share of its width.
                    int fillWidth = loadPercent * rect[3] / 100;
                    // With 60 percent of a 200-pixel bar, the fill is clipped to 120 pixels. The
                    // clip is then set back to the whole screen.
                    g.setClip(rect[1], rect[2], fillWidth, rect[4]);
                    drawCenteredAt(g, loadingSprite + 1, rect);
                    g.setClip(0, 0, 240, 320);
                    rect = detailRects[1];
                    // The label sits centred over cell 1: a fixed word followed by the percentage
                    // and a percent sign.
                    DrawUtil.drawOutlinedString(g, new StringBuffer().append("载入中").append(loadPercent).append("%").toString(), rect[1] + rect[3] / 2, rect[2], Graphics.TOP | Graphics.HCENTER, 65535, 8388863);
                    continue;
                case 6:
                    drawRingMenu(g);
                    continue;
                case 7:
                    drawBattleSkills(g);
                    continue;
                case 8:
                    drawBattleItems(g);
                    continue;
                case 9:
                    drawConfirmDialog(g);
                    continue;
                case 10:
                    paintDetails(g);
                    continue;
                case 11:
                    drawManualScreen(g);
                    continue;
                case 12:
                    drawArtifactScreen(g);
                    continue;
                case 13:
                    drawSkillScreen(g);
                    continue;
                case 14:
                    drawItemScreen(g);
                    continue;
                case 15:
                    drawQuestScreen(g);
                    continue;
                case 16:
                    drawHelpMenu(g);
                    continue;
                case 18:
                    drawShopScreen(g);
                    continue;
                case 19:
                    // Var 73 is 1-based here. It selects the story sprite and indexes elementNames
                    // and artDescriptions, so a value of 0 would index -1.
                    drawCenteredOnScreen(g, cardSprite + Config.getVar(73) - 1);
                    // Cell 1 takes the class name and cell 2 the scrolling description.
                    rect = cardRects[1];
                    g.setColor(0xFFFFFF);
                    g.drawString(elementNames[Config.getVar(73) - 1], rect[1] + rect[3] / 2, rect[2] + rect[4], Graphics.BOTTOM | Graphics.HCENTER);
                    rect = cardRects[2];
                    int textHeight = wrapTextIn(g, artDescriptions[Config.getVar(73) - 1], cardScrollOffset, rect, Graphics.TOP | Graphics.HCENTER);
                    // For the first 30 frames the text stays still. After that cardScrollDelay stays
                    // above 30, so the text scrolls up one pixel every frame.
                    cardScrollDelay++;
                    if (cardScrollDelay > 30) {
                        cardScrollOffset--;
                        // Once the whole text has left the top, it restarts from the bottom edge
                        // of the box.
                        if (cardScrollOffset < -textHeight) {
                            cardScrollOffset = rect[4];
                            continue;
                        }
                        continue;
                    }
                    continue;
                case 20:
                    Config.fillScreen(g, 0);
                    drawCenteredOnScreen(g, mapSprite);
                    detailRects = getCellSprites(mapSprite);
                    // Each column of the map list uses four visible rects, one per visible region.
                    int[][] titleRects = {detailRects[0], detailRects[1], detailRects[2], detailRects[3]};
                    drawEntries(g, mapSelection, mapTitles, titleRects, -1, -1, -1, -1, 0, 0, 0, 0, true);
                    int[][] subtitleRects = {detailRects[4], detailRects[5], detailRects[6], detailRects[7]};
                    drawEntries(g, mapSelection, mapSubtitles, subtitleRects, -1, -1, -1, -1, 0, 0, 0, 0, true);
                    int[][] infoRects = {detailRects[8], detailRects[9], detailRects[10], detailRects[11]};
                    // Only the highlighted region's text scrolls, after 20 paints.
                    drawScrolling(g, mapSelection, mapInfoTexts, infoRects, 20);
                    int[][] levelRects = {detailRects[18], detailRects[19], detailRects[20], detailRects[21]};
                    drawEntries(g, mapSelection, mapNumbers, levelRects, -1, -1, -1, -1, 0, 0, 0, 8, true);
                    if (mapLockedToast) {
                        mapLockedToast = !drawMessage(g, "该地图未开启！", 15);
                    }
                    // The offset k = mapSelection[0] - linearIndex + var 64 - 1 must lie from
                    // 0 to 3, one of the four level rects at 18 to 21.
                    if (Config.getVar(64) > 0 && (mapSelection[0] - linearIndex(mapSelection)) + Config.getVar(64) - 1 < 4 && (mapSelection[0] - linearIndex(mapSelection)) + Config.getVar(64) - 1 >= 0) {
                        rect = detailRects[18 + (mapSelection[0] - linearIndex(mapSelection)) + Config.getVar(64) - 1];
                        drawTextureFrame(g, 0, rect);
                    }
                    // The marker sits on the visible slot of the highlighted region.
                    rect = detailRects[12 + mapSelection[0]];
                    // The marker shifts sideways every few frames to blink.
                    mapMarkerBlink++;
                    if (mapMarkerBlink > 5) {
                        drawCell(g, questSprite + 11, rect[1] + (rect[3] >> 1) + 2, rect[2] + (rect[4] >> 1));
                        if (mapMarkerBlink > 10) {
                            mapMarkerBlink = 0;
                        }
                    } else {
                        drawCell(g, questSprite + 11, rect[1] + (rect[3] >> 1) - 2, rect[2] + (rect[4] >> 1));
                    }
                    rect = detailRects[16];
                    drawCenteredAt(g, mapSprite + 6, rect);
                    rect = detailRects[17];
                    drawCenteredAt(g, mapSprite + 7, rect);
                    continue;
                case 22:
                    drawGuideScreen(g);
                    continue;
                case 23:
                    drawCenteredOnScreen(g, overlaySprite);
                    continue;
                case 25:
                    drawQuickSet(g);
                    continue;
            }
        }
    }

	/**
		 * 进入一个状态
		 * @param state <code>int</code>
		 */
		public static void enterState(int state) {
			// The stack is first searched for the state. If it is found, the stack is cut back to
			// it, dropping the states above without popState, and currentState and lastState are
			// read from the stack.
			int i = 0;
			boolean onStack = false;
			while (i <= stackTop)
				if (stateStack[i] == state) {
					onStack = true;
					stackTop = i;
					currentState = stateStack[stackTop];
					if (stackTop > 0) {
						lastState = stateStack[stackTop - 1];
					} else
						lastState = -1;
					break;
				} else
					i++;
			// A new state is pushed on top; the stack holds at most 15 states.
			if (!onStack) {
				lastState = currentState;
				currentState = state;
				stateStack[++stackTop] = currentState;
			}
			// The setup below runs on every entry, also when the state was already on the stack.
			switch (currentState) {
			case 0:

				break;
			case 1:

				// The title starts at entry 0 with all overlays closed and the intro playing from
				// its first frame.
				mainMenuIndex = 0;
				infoOpen = false;
				aboutOpen = false;
				helpShown = false;
				if (exitIcon == null)
					exitIcon = DrawUtil.loadImage("gplus/exit");
				titleIntroFrame = 0;
				titleIntroPlaying = true;
				break;

			case 2:

				heroes = EntryLoader.getParty();// 加载角色
				// menuCategoryIndex is reset only while firstEntry is true: opening a category clears
				// it, so returning from a sub-screen keeps the category; leaving to the world sets it.
				if (firstEntry) {
					menuCategoryIndex = 0;
				}
				// Entering the game menu clears openedFromGame, so the lists opened from here
				// return to the menu.
				lockedToastShown = false;
				Config.openedFromGame = false;
				mainRects = getCellSprites(gameMenuSprite);
				layoutRects = getCellSprites(headerIconBase);
				// The hero cursor restarts at the first hero, in hero choice mode.
				heroIndex = 0;
				// This assumes getParty returns at least one hero. An empty array throws here.
				activeHero = heroes[heroIndex];
				choosingHero = true;
				break;
			case 6:
				// The ring cursor counts five entries, cursorMap's length, starts on button 0 and
				// plays the opening animation from frame 0.
				initCursor(ringCursor, cursorMap.length, 0);
				ringCursor[0] = 0;
				ringOpenFrame = 0;
				notOpenToast = false;
				break;
			case 7:  //初始化功法界面
				// The list opens on the hero's own class tab.
				manualTab = activeHero.getClassId();
				if (Config.getVar(97) == 0) {
					skills = activeHero.getAllSkills();
				} else
					skills = activeHero.getSkills((byte) manualTab);

				skillNames = new String[skills.length];
				trainingTexts = new String[skills.length];
				skillLevels = new String[skills.length];
				activeTexts = new String[skills.length];
				learnedTexts = new String[skills.length];
				trainingPercents = new String[skills.length];
				// Each skill fills one slot in the six parallel arrays: its name, its level from
				// attribute 3, "1" or "0" for active and for unlocked, and its training text and
				// percentage.
				for (int index = 0; index < skillNames.length; index++) {
					skillNames[index] = skills[index].name;
					skillLevels[index] = skills[index].getAttribute(3,0) + "";
					if (skills[index].isActive()) {
						activeTexts[index] = "1";
					} else
						activeTexts[index] = "0";
					if (skills[index].isUnlocked()) {
						learnedTexts[index] = "1";
					} else
						learnedTexts[index] = "0";

					// With var 97 at 0 no training text is shown and every bar is full at 100.
					if (Config.getVar(97) == 0) {
						trainingTexts[index] = "";
						trainingPercents[index] = "100";
					} else {
						short grade;
						// Attribute 14 is a 1-based index into Skill.maxExp. Skills with a grade
						// of 0 or less leave trainingTexts and trainingPercents null. The percentage is
						// experience*100/maxExp[grade-1]; for example, 30 experience against a
						// level cost of 120 gives "修炼值 25%". At exactly 100% the text is blanked,
						// but trainingPercents still reads "100".
						if ((grade = skills[index].getAttribute(14,0)) > 0) {
							trainingTexts[index] = "修炼值 " + skills[index].getExp() * 100
									/ Skill.maxExp[grade - 1] + "%";
							if (skills[index].getExp() * 100
									/ Skill.maxExp[grade - 1] == 100)
								trainingTexts[index] = "";
							trainingPercents[index] = (skills[index].getExp()
									* 100 / Skill.maxExp[grade - 1] + "");
						}
					}
				}

				// Three skills per page.
				setCursorRange(skillCursor, skills.length, 3, -1, 1);
				// With an empty skill list, selectedSkill is null, while manualTabFocused is still set to
				// true.
				selectedSkill = skills.length == 0 ? null : skills[0];
				manualTabFocused = true;
				tabBlinkTimer = 0;
				notMasteredFlag = false;
				lowMpFlag = false;
				lockedFlag = false;
				passiveFlag = false;
				noTargetFlag = false;
				break;
			case 8:
				// The battle item list starts on the first potion and the potions tab.
				refreshInventory();
				chosenItem = potions.length == 0 ? null : potions[0];
				bagTab = 0;
				bagTabFocused = false;
				break;
			case 9:
				// Yes/no starts on yes and is moved by keys 4 and 8.
				initCursor(confirmChoice, 2, 0);
				break;
			case 10:
				characterRects = getCellSpritesAt(characterSprite, layoutRects[5][1] + layoutRects[5][3] / 2, layoutRects[5][2] + layoutRects[5][4] / 2);
				break;
			case 11:
				initManualScreen();
				break;
			case 12:
				// Every artifact mode and message starts cleared; choosingHero is not touched
				// here.
				detailMode = false;
				scrollTimer = 0;
				slotChoiceMode = false;
				blinkCounter2 = 0;
				materialRow = 0;
				slotEquipConfirm = false;
				slotCursor = 0;
				materialShortMessage = false;
				moneyShortMessage = false;
				upgradeConfirmMode = false;
				upgradedMessage = false;
				materialBrowseMode = false;
				maxLevelMessage = false;
				artifactTextScroll = 0;
				craftConfirmOpen = false;
				panelRects = getCellSpritesAt(panelSprite, layoutRects[5][1] + layoutRects[5][3] / 2, layoutRects[5][2] + layoutRects[5][4] / 2);
				slotEquipListOpen = false;
				// The equipment for slot 0 is loaded, and the piece the hero wears there is
				// described first.
				loadSlotEquipment();
				chosenEquipment = activeHero.getSlot((short) 0);
				// The target point is the bottom centre of the first hero slot, 2 pixels above its
				// lower edge.
				rect = layoutRects[1];
				int centerX = rect[1] + rect[3] / 2;
				int centerY = rect[2] + rect[4] - 2;

				if (lastX != centerX || lastY != centerY) {
					targetX = centerX;
					targetY = centerY;
					angle = DrawUtil.angleOf(
							targetX - lastX, targetY - lastY);
				}
				// Materials are loaded here because the upgrade check in updateArtifactScreen
				// matches costs against them.
				materials = EntryLoader.getItems((short) 1);
				if (activeHero.artifactLevel >= 0) {
					// stats[9] selects one of 9 consecutive effect ids per value. For example,
					// artifactLevel 100 with stats[9]=2 gives 118. This runs only when artifactLevel is
					// non-negative.
					effectLoader = new EffectLoader(
							activeHero.artifactLevel + activeHero.stats[9] * 9);
				}
				break;
			case 13:
				loadSkillMenu();
				break;
			case 14:
				refreshInventory();
				bagTabBlinkTimer = 0;
				chosenItem = potions.length == 0 ? null : potions[0];
				bagRects = getCellSprites(bagSprite);
				bagTabFocused = true;
				frameCounter = 0;
				showWrongHero = false;
				inEquipmentList = false;
				confirmingEquip = false;
				inMaterialList = false;
				targetHeroIndex = 0;
				inPotionList = false;
				bagTab = 0;
				choosingHero = false;
				heroIndex = 0;
				break;
			case 15:
				loadQuestList();
				break;
			case 16:
				initCursor(helpChoice, helpMenuLabels.length, 1);
				break;
			case 18:
				loadShopGoods();
				break;
			case 19:
				// The card text starts at offset 0 and waits 30 paints before it scrolls.
				cardRects = getCellSprites(cardSprite);
				cardScrollOffset = 0;
				cardScrollDelay = 0;
				break;
			case 20:
				getCellSprites(layoutHelp);
				// Nine regions at four per page.
				setCursorRange(mapSelection, regionNames.length, 4, -1, 1);
				loadMapTexts();
				mapLockedToast = false;
				mapMarkerBlink = 0;
				textScrollTick = 0;
				// Config value 64 is a count that is turned into a grid position with 4 columns.
				// Counts of 1 to 4 set only the column in [0]. Larger counts put the column at 3
				// and set the row in [1] to ceil(count/4)-1. For example, a count of 10 gives
				// [1]=2, and [8] becomes 10-1-2*[3]-3, which depends on the step that setCursorRange
				// stored in [3].
				short count = Config.getVar(64);
				if (count > 0) {
					if (count > 4) {
						mapSelection[0] = 3;
						mapSelection[1] = (byte) (count / 4 - 1);
						if (count % 4 != 0)
							mapSelection[1]++;
						mapSelection[8] = (byte) (count - 1
								- mapSelection[1] * mapSelection[3]
								- mapSelection[0]);
					} else
						mapSelection[0] = (byte) (count - 1);
				}
				break;
			case 22:
				guideScrollOffset = 0;
				guideScrollDelay = 0;
				guideRects = getCellSprites(guideSprite);
				// Eight topics with one text each, shown four per page.
				guideTopics = new String[] { "\u9752\u9f99\u8bc0", "\u767d\u864e\u8bc0",
						"\u8d64\u51f0\u8bc0", "\u7384\u9f9f\u8bc0", "\u9e92\u9e9f\u8bc0",
						"\u719f\u7ec3\u5ea6", "\u5386\u7ec3\u503c", "\u795e\u5668\u7684\u953b\u9020" };
				guideTexts = new String[] {
						"\u6b64\u529f\u6cd5\u653b\u9632\u5e73\u8861\uff0c\u6218\u6597\u6301\u4e45\u529b\u8f83\u5f3a\uff0c\u914d\u5408\u5176\u4ed6\u5fc3\u6cd5\u7684\u6218\u6280\uff0c\u53ef\u5145\u5f53\u6218\u6597\u4e2d\u7684\u591a\u9762\u624b\u3002",
						"\u6b64\u529f\u6cd5\u504f\u91cd\u66b4\u51fb\u548c\u95ea\u907f\uff0c\u4f53\u8d28\u6bd4\u8f83\u8106\u5f31\uff0c\u4f46\u62e5\u6709\u5bf9\u654c\u5355\u4f53\u5341\u5206\u5f3a\u5927\u7684\u6218\u6280\uff0c\u4e43\u662f\u6218\u573a\u4e0a\u7684\u6740\u8005\u3002",
						"\u6b64\u529f\u6cd5\u7684\u653b\u51fb\u529b\u91cf\u5f3a\u5927\uff0c\u4f46\u662f\u9632\u5fa1\u548c\u751f\u547d\u76f8\u5bf9\u8f83\u5f31\uff0c\u62e5\u6709\u5a01\u529b\u5341\u8db3\u7684\u5bf9\u654c\u7fa4\u4f53\u7684\u6218\u6280\uff0c\u7fa4\u6218\u7684\u738b\u8005\u3002",
						"\u6b64\u529f\u6cd5\u504f\u91cd\u9632\u5fa1\u548c\u4f53\u8d28\uff0c\u653b\u51fb\u65b9\u9762\u6700\u4e3a\u8584\u5f31\uff0c\u4f46\u662f\u62e5\u6709\u8bb8\u591a\u63f4\u62a4\u961f\u53cb\u7684\u6218\u6280\uff0c\u662f\u961f\u53cb\u575a\u5f3a\u7684\u540e\u76fe\u3002",
						"\u6b64\u4e43\u662f\u7edd\u4e16\u529f\u6cd5\uff0c\u504f\u91cd\u5bf9\u81ea\u8eab\u8089\u4f53\u7684\u4fee\u70bc\uff0c\u62e5\u6709\u51e0\u79cd\u5f3a\u5927\u7684\u88ab\u52a8\u6280\u80fd\u3002\u5982\u679c\u4fee\u70bc\u8005\u5c06\u6b64\u529f\u7ec3\u81f3\u6781\u81f4\uff0c\u4e0a\u5929\u5165\u5730\uff0c\u65e0\u6240\u4e0d\u80fd\uff0c\u666e\u5929\u4e4b\u4e0b\uff0c\u8c01\u80fd\u4e0e\u4e4b\u4e00\u6218\uff01",
						"\u6bcf\u6b21\u4f7f\u7528\u67d0\u4e2a\u201c\u6218\u6280\u201d\u653b\u51fb\u654c\u4eba\uff0c\u4f1a\u589e\u52a0\u8be5\u6218\u6280\u7684\u4fee\u70bc\u503c\uff0c\u5f53\u5b83\u7684\u719f\u7ec3\u5ea6\u8fbe\u5230100%\u65f6\uff0c\u4fee\u884c "
								+ "\u522b\u7684\u201c\u529f\u6cd5\u201d\u65f6\uff0c\u4e5f"
								+ "\u53ef\u8de8\u8d8a\u9650\u5236\u4f7f\u7528\u8be5\u201c\u6218\u6280\u201d\u3002"
								+ "\u4f8b\u5982\uff0c\u4fee\u884c\u201c\u9752\u9f99\u8bc0\u201d\u4e2d\u7684\u201c\u82cd\u9f99\u7834\u201d\u719f\u7ec3\u5ea6100% "
								+ "\u7684\u65f6\u5019\uff0c\u4fee\u70bc\u201c\u767d\u864e\u8bc0\u201d\u65f6\u4e5f\u53ef\u4ee5\u4f7f\u7528\u201c\u82cd\u9f99\u7834\u201d\u3002"
								+ "\u5426\u5219\uff0c\u4e0d\u53ef\u4f7f\u7528\u3002",
						"\u6bcf\u7ecf\u8fc7\u4e00\u573a\u6218\u6597\uff0c\u5f53\u524d\u4fee\u884c\u201c\u529f\u6cd5\u201d\u7684\u5386\u7ec3\u503c\u4f1a\u589e\u52a0\uff0c\u4ece\u800c\u53ef\u664b\u7ea7\u4e3a\u66f4\u9ad8\u9636\u7684\u529f\u6cd5\uff0c\u4fbf\u80fd\u5b66 "
								+ "\u4f1a\u66f4\u52a0\u5f3a\u5927\u7684\u201c\u6218\u6280\u201d\u3002"
								+ "\u4f8b\u5982\u9752\u9f99\u8bc0\u7684\u5386\u7ec3\u503c100%\u65f6\uff0c\u53ef\u4fee\u884c\u201c\u4e8c\u9636\u9752\u9f99\u8bc0\u201d\uff0c\u4ece\u800c\u53ef\u4ee5\u5b66\u4f1a\u6218\u6280\u201c "
								+ "\u9f99\u708e\u70c8\u7a7a\u201d\u201c\u661f\u9f99\u5954\u96f7\u8bc0\u201d\u3002",
						"\u9700\u8981\u8db3\u591f\u7684\u6750\u6599\uff0c\u5982\u679c\u7f3a\u5c11\u67d0\u6837\u6750\u6599\uff0c\u8bf7\u6309\u7167\u5927\u5730\u56fe\u7684\u6750\u6599\u6389\u843d\u6307\u793a\u8bf4\u660e\uff0c\u524d\u53bb\u8be5\u573a\u666f"
								+ "\uff0c\u901a\u8fc7\u6218\u6597\uff0c\u83b7\u53d6\u6750\u6599\u3002" };
				setCursorRange(guideCursor, guideTopics.length, 4, -1, 1);
				break;
			case 23:
				break;
			case 25:
				// The quick-set loads the party itself and works on the first hero.
				initSkillList();
				break;
			}
		}


		/**
		 * 弹出状态
		 */
		public static void popState() {
			// The state being left becomes lastState, so the cleanup below knows what to release.
			lastState = currentState;
			// When the stack empties, currentState becomes -1 and stackTop is held at -1, so an
			// extra pop leaves both at -1.
			if (--stackTop >= 0)
				currentState = stateStack[stackTop];
			else {
				currentState = -1;
				if (stackTop < -1)
					stackTop = -1;
			}
			// Only leaving the title screen needs cleanup: its exit picture is dropped.
			switch (lastState) {
			case 1:
				exitIcon = null;
				break;
			}
		}

		/**
		 * 弹出所有状态
		 */
		public static void clearStates() {
			// Pops one state at a time so each state's cleanup runs. Afterwards currentState is -1
			// and lastState holds the bottom state.
			while (stackTop >= 0)
				popState();
		}

		/**
		 * 填充方阵
		 * @param g <code>Graphics</code>
		 * @param rects <code>int[]</code>
		 * @param color <code>int</code>
		 */
		public static final void fillRectArray(Graphics g, int[] rects, int color) {
			// Uses cells 1 to 4 of a rect as x, y, width and height.
			fillRect(g, rects[1], rects[2], rects[3], rects[4], color);
		}

		/**
		 * 填充矩形
		 * @param g <code>Graphics</code>
		 * @param x <code>int</code>
		 * @param y <code>int</code>
		 * @param width <code>int</code>
		 * @param height <code>int</code>
		 * @param color <code>int</code>
		 */
		public static final void fillRect(Graphics g, int x, int y, int width, int height, int color) {
			// The previous colour is put back, so the caller's colour is unchanged.
			int c = g.getColor();
			g.setColor(color);
			g.fillRect(x, y, width, height);
			g.setColor(c);
		}

		/**
		 * Draws a white border just inside the rect; width - 1 and height - 1 keep the right and
		 * bottom lines within it. The previous colour is restored.
		 */
		private static void drawOutline(Graphics g, int[] rects, int color) {
			int x = rects[1];
			int y = rects[2];
			int width = rects[3];
			int height = rects[4];
			int c = g.getColor();
			g.setColor(16777215);
			g.drawRect(x, y, width - 1, height - 1);
			g.setColor(c);
		}

		/**
		 * Packs a frame id: the type in bits 16 and up, the row in bits 8 to 15 and the column in
		 * bits 0 to 7. spriteId(1, 11, 1) is 65536 + 2816 + 1 = 68353. Rows and columns must stay
		 * below 256, since frame decodes them with 8-bit masks.
		 */
		private static int spriteId(int type, int row, int col) {
			return type << 16 | row << 8 | col;
		}


	/**
	 * Paints a full-screen titled text page over a light fill. Holding key 1 or 2 scrolls it, and
	 * markers show which way more text lies.
	 */
	private static void drawTextPage(Graphics g, String name, String desc, int color) {
		Config.fillScreen(g, 16050123);
		drawCenteredOnScreen(g, bgImageId);
		// Cells 0 to 4 of the background layout are the title, the text box in cell 2, the up and
		// down markers in cells 3 and 4, and one more cell. Cell 1 is unused.
		rect = (detailRects = getCellSprites(bgImageId))[0];
		drawAlignedText(g, name, rect, Graphics.TOP | Graphics.HCENTER, 0);
		rect = detailRects[2];
		g.setColor(0);
		// The wrapped text is drawn at scrollOffset, and its full height comes back for the limits
		// below.
		int height = wrapTextIn(g, desc, scrollOffset, rect, Graphics.TOP | Graphics.LEFT);

		// Holding key 1 scrolls back toward the top by 2 pixels per paint, never past 0.
		if (InputState.isKeyDown(1)) {
            if((scrollOffset +=2) > 0) {
            	scrollOffset = 0;
			}
		} else if (InputState.isKeyDown(2)) {
			// Holding key 2 scrolls down by 2, stopping when the end of the text reaches the
			// bottom of the box. Text shorter than the box never scrolls. With 300 pixels of text
			// in a 200-pixel box the lowest offset is -100.
			scrollOffset-=2;
			if (height < rect[4]) {
                scrollOffset = 0;
			}
			else{
				if (scrollOffset < rect[4] - height) {
					scrollOffset = rect[4] - height;
				}
			}
		}

		// The down marker shows while text remains below the box, and the up marker while the top
		// is scrolled away.
		if (scrollOffset > (rect[4] - height)) {
			rect = detailRects[4];
			drawCenteredAt(g, downMarkerSprite, rect);
		}
		if (scrollOffset < 0) {
			rect = detailRects[3];
			drawCenteredAt(g, upMarkerSprite, rect);
		}
		g.setColor(0);
		g.drawString("返回", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * Paints the shared header: the background for the current hero, the category title, a frame
	 * and portrait per party member, a blink on the selected one during hero choice, and the
	 * money.
	 */
	private static void drawHeroHeader(Graphics g) {
		int heroSlot;
		// The for header first draws the background and the title, then loops over the heroes;
		// slot k uses layoutRects[k + 1].
		for(drawCenteredOnScreen(g, headerIconBase + heroIndex), rect = layoutRects[0], drawCenteredAt(g, headerIconBase
				+ 9 + menuCategoryIndex, rect), heroSlot = 0; heroSlot < heroes.length; ++heroSlot) {
			rect = layoutRects[heroSlot + 1];
			drawCenteredAt(g, headerIconBase + 3, rect);
			if(heroIndex == heroSlot) {
				// The highlight shows while animTick is 6 to 10, and only during hero choice.
				if(animTick > 5 && choosingHero) {
					drawCenteredAt(g, headerIconBase + 4, rect);
					if(animTick > 10) {
						animTick = 0;
					}
				}
				// The portrait column is chosen by the hero's stats[9].
				drawCenteredAt(g, headerIconBase + 6 + heroes[heroSlot].stats[9], rect);
			} else {
				drawCenteredAt(g, headerIconBase + 6 + heroes[heroSlot].stats[9], rect);
			}
		}
		++animTick;
		rect = layoutRects[4];
		// The money is drawn in digit glyphs, centred in cell 4.
		drawTextAligned(g, EntryLoader.getMoney() + "", rect, 0, 0);
	}

    /**
     * Paints the character sheet for activeHero: the header and panel, matching monster portraits,
     * level, class name, HP, MP, attack, defence, stats 12 and 13, the experience percentage and
     * class progress.
     */
    private static void paintDetails(Graphics g) {
        drawHeroHeader(g);
        drawCenteredAt(g, characterSprite, layoutRects[5]);
        rect = characterRects[0];
        // The portrait is clipped to cell 0, and the clip is set back to the full screen
        // afterwards.
        g.setClip(rect[1], rect[2], rect[3], rect[4]);
        int i = 0;
        while (true) {
            if (i >= Config.entities.length) break;
            Entity entity;
            // Only a monster whose data[1] equals the hero's stats[9] is drawn, clipped to the
            // portrait rectangle.
            if ((entity = Config.entities[i]) != null && entity instanceof Monster && entity.data[1] == activeHero.stats[9]) {
                Sprite sprite;
                // A monster that matches the hero but has no sprite is skipped.
                if ((sprite = entity.getSprite()) != null) sprite.draw(g, 6, 0, rect[1] + rect[3] + 10, rect[2] + rect[4] + 30, false);
            }
            ++i;
        }
        g.setClip(0, 0, 240, 320);
        rect = characterRects[1];
        // Cell 1 shows the level, stats[8].
        drawTextAligned(g, new StringBuffer().append(activeHero.stats[8]).append("").toString(), rect, 0, 0);
        rect = characterRects[2];
        g.setColor(5318913);
        // A hero without a class shows ??? in place of a class name.
        if (activeHero.getClassId() < 0) {
            g.drawString("???", rect[1] + rect[3] / 2, rect[2], Graphics.TOP | Graphics.HCENTER);
        } else {
            g.drawString(elementNames[activeHero.getClassId()], rect[1] + rect[3] / 2, rect[2], Graphics.TOP | Graphics.HCENTER);
        }
        rect = characterRects[3];
        // HP and MP are shown as current over maximum.
        drawTextAligned(g, new StringBuffer().append(activeHero.stats[3]).append("/").append(activeHero.stats[2]).toString(), rect, 0, 0);
        rect = characterRects[4];
        drawTextAligned(g, new StringBuffer().append(activeHero.stats[5]).append("/").append(activeHero.stats[4]).toString(), rect, 0, 0);
        rect = characterRects[5];
        if (activeHero.getClassId() >= 0) {
            // Attack is scaled by the element's percent bonus with integer truncation: 57 attack
            // with a bonus of 10 gives 57 * 110 / 100 = 62. The same formula is used for the
            // comparison in drawManualScreen, so the two screens agree.
            drawTextAligned(g, new StringBuffer().append(activeHero.getAttack() * (100 + Hero.classBonus[activeHero.getClassId()][0]) / 100).append("").toString(), rect, 0, 0);
        } else {
            drawTextAligned(g, new StringBuffer().append(activeHero.getAttack()).append("").toString(), rect, 0, 0);
        }
        rect = characterRects[6];
        if (activeHero.getClassId() >= 0) {
            drawTextAligned(g, new StringBuffer().append(activeHero.getDefense() * (100 + Hero.classBonus[activeHero.getClassId()][1]) / 100).append("").toString(), rect, 0, 0);
        } else {
            drawTextAligned(g, new StringBuffer().append(activeHero.getDefense()).append("").toString(), rect, 0, 0);
        }
        rect = characterRects[7];
        drawTextAligned(g, new StringBuffer().append(activeHero.stats[12]).append("").toString(), rect, 0, 0);
        rect = characterRects[8];
        drawTextAligned(g, new StringBuffer().append(activeHero.stats[13]).append("").toString(), rect, 0, 0);
        rect = characterRects[9];
        // Experience is shown within the current level: EntryLoader's value for the previous level
        // is taken from both numbers. With that value at 1000, 1240 gained and 1400 needed, the
        // text is 240 * 100 / 400 = 60%. At level 0 the raw values are used.
        int currentExp = activeHero.stats[10];
        int maxExp = activeHero.stats[11];
        if (activeHero.stats[8] > 0) {
            currentExp -= EntryLoader.getLevelValue(activeHero.stats[9], activeHero.stats[8] - 1, 5);
            maxExp -= EntryLoader.getLevelValue(activeHero.stats[9], activeHero.stats[8] - 1, 5);
        }
        // Integer division with no zero guard: throws ArithmeticException when maxExp is 0, e.g.
        // if stats[11] equals the previous level's threshold. Example: 150 of 300 gives 50.
        int expPercent = currentExp * 100 / maxExp;
        drawTextAligned(g, new StringBuffer().append(expPercent).append("%").toString(), rect, 0, 0);
        rect = characterRects[10];
        g.setColor(5318913);
        if (activeHero.getClassId() < 0) {
            g.drawString("???", rect[1] + rect[3] / 2, rect[2], Graphics.TOP | Graphics.HCENTER);
            return;
        } else {
            // The element check above guarantees getClassId() is at least 0 before the skill stat
            // is read.
            if (activeHero.getClassLevel(false) >= 3) {
                drawCenteredAt(g, buttonIconBase + 12, rect);
                return;
            } else {
                // Skill stat 3 or above shows an icon instead of a percentage, so manualExpTable is
                // only indexed with stat values below 3 here; e.g. 40 * 100 / 200 gives 20%.
                drawTextAligned(g, new StringBuffer().append(activeHero.getClassLevel(true) * 100 / Hero.manualExpTable[activeHero.getClassLevel(false)]).append("%").toString(), rect, 0, 0);
                return;
            }
        }
    }

    /**
     * Prepares the class wheel. It resets the layout, counters and animation flags, makes the
     * first hero active, and fills wheelOrder with the five class ids starting from that hero's
     * class.
     */
    private static void initManualScreen() {
        wheelRects = getCellSpritesAt(wheelSprite, layoutRects[5][1] + layoutRects[5][3] / 2, layoutRects[5][2] + layoutRects[5][4] / 2);
        levelMarkerBlink = 0;
        classChangeConfirm = false;
        busyFlag = false;
        wheelAnimFrame = 0;
        shiftingLeft = false;
        shiftingRight = false;
        shiftStep = 0;
        // The wheel always opens on the first party member.
        activeHero = heroes[0];
        wheelOrder.removeAllElements();
        // A negative element still fills the list, with values from -1 upward; those entries are
        // only parsed in drawManualScreen after its own negative-element return.
        short classId = activeHero.getClassId();
        int i = 0;
        while (true) {
            if (i >= 5) {
                return;
            }
            if (classId + i < 5) {
                wheelOrder.addElement(new StringBuffer().append(classId + i).append("").toString());
            } else {
                wheelOrder.addElement(new StringBuffer().append(classId + i - 5).append("").toString());
            }
            ++i;
        }
    }

    /**
     * Paints the class wheel for activeHero: the wheel or its turn animation, element icons in
     * wheelOrder order, level markers for learned manuals and locks over the rest, the class name
     * and progress, and the comparison panel while a change is pending. It also finishes a turn by
     * rotating wheelOrder.
     */
    private static void drawManualScreen(Graphics g) {
        drawHeroHeader(g);
        // The content area is cleared with a solid fill before the wheel is drawn.
        fillRectArray(g, layoutRects[5], 11110998);
        // Only one of the three frame sources is used per paint. While a shift is running,
        // wheelRects follows the current animation frame, so icons drawn below follow the moving
        // wheel.
        if (!shiftingRight && !shiftingLeft) {
            wheelRects = getCellSpritesAt(wheelSprite, layoutRects[5][1] + layoutRects[5][3] / 2, layoutRects[5][2] + layoutRects[5][4] / 2);
            drawCenteredAt(g, wheelSprite, layoutRects[5]);
        }
        if (shiftingRight) {
            wheelRects = getCellSpritesAt(shiftRightBase + shiftStep, layoutRects[5][1] + layoutRects[5][3] / 2, layoutRects[5][2] + layoutRects[5][4] / 2);
            drawCenteredAt(g, shiftRightBase + shiftStep, layoutRects[5]);
            ++shiftStep;
        }
        if (shiftingLeft) {
            wheelRects = getCellSpritesAt(shiftLeftBase + shiftStep, layoutRects[5][1] + layoutRects[5][3] / 2, layoutRects[5][2] + layoutRects[5][4] / 2);
            drawCenteredAt(g, shiftLeftBase + shiftStep, layoutRects[5]);
            ++shiftStep;
        }
        // Without a class, only the wheel is drawn.
        if (activeHero.getClassId() < 0) {
            return;
        }
        int manual;
        // The glow sits at cell 0 of the wheel at rest, whether or not the wheel is turning.
        rect = getCellSpritesAt(wheelSprite, layoutRects[5][1] + layoutRects[5][3] / 2, layoutRects[5][2] + layoutRects[5][4] / 2)[0];
        // After hero choice the glow animates; during hero choice only its first frame shows.
        if (!choosingHero) {
            drawCenteredAt(g, animBase + wheelAnimFrame, rect);
            wheelAnimFrame++;
            if (wheelAnimFrame >= cellCount(animBase)) {
                wheelAnimFrame = 0;
            }
        } else {
            drawCenteredAt(g, animBase, rect);
        }
        int i;
        // element icons
        i = 0;
        while (true) {
            if (i >= 5) break;
            // Icon i shows the class in wheelOrder slot i, at column 1 + class id of the wheel
            // frame.
            manual = Integer.parseInt((String) wheelOrder.elementAt(i));
            rect = wheelRects[i];
            drawCenteredAt(g, wheelSprite + 1 + manual, rect);
            ++i;
        }

        // blinking level markers for learned elements
        i = 0;
        while (true) {
            if (i >= 5) break;
            manual = Integer.parseInt((String) wheelOrder.elementAt(i));
            rect = wheelRects[i + 5];
            if (activeHero.knowsManual((short) manual)) {
                // levelMarkerBlink makes the level marker blink. For counts 0 to 5 the +7 sprite set
                // is shown, above 5 the +11 set, and past 10 it wraps to 0. It is only reset
                // inside this branch, so with no learned element it keeps growing.
                if (levelMarkerBlink > 5) {
                    drawCenteredAt(g, wheelSprite + 11 + activeHero.getManualLevel(manual, false), rect);
                    if (levelMarkerBlink > 10) {
                        levelMarkerBlink = 0;
                    }
                } else {
                    drawCenteredAt(g, wheelSprite + 7 + activeHero.getManualLevel(manual, false), rect);
                }
            }
            ++i;
        }

        levelMarkerBlink++;
        // markers over elements not yet learned
        i = 0;
        while (true) {
            if (i >= 5) break;
            manual = Integer.parseInt((String) wheelOrder.elementAt(i));
            rect = wheelRects[i];
            if (!activeHero.knowsManual((short) manual)) {
                // An unlearned manual gets column 6 drawn over its icon.
                drawCenteredAt(g, wheelSprite + 6, rect);
            }
            ++i;
        }
        rect = wheelRects[10];
        if (activeHero.getClassId() >= 0) {
            g.setColor(5318913);
            g.drawString(elementNames[activeHero.getClassId()], rect[1] + rect[3] / 2, rect[2], Graphics.TOP | Graphics.HCENTER);
        }
        rect = wheelRects[11];
        if (activeHero.getClassId() >= 0) {
            // Class level 3 or more shows the mark instead of a percentage.
            if (activeHero.getClassLevel(false) >= 3) {
                drawCenteredAt(g, buttonIconBase + 12, rect);
            } else {
                drawTextAligned(g, new StringBuffer().append(activeHero.getClassLevel(true) * 100 / Hero.manualExpTable[activeHero.getClassLevel(false)]).append("%").toString(), rect, 0, 0);
            }
        }
        if (classChangeConfirm) {
            drawCenteredOnScreen(g, panelSprite + 19);
            rect = (detailRects = getCellSprites(panelSprite + 19))[0];
            // Rows 0 to 5 compare stats 2 and 4, scaled attack, scaled defence and stats 12 and
            // 13, each as captured at the change against the value now. A saved 300 against 340
            // now shows 300, an up arrow and 40.
            drawTextAligned(g, new StringBuffer().append(savedStats[0]).append("").toString(), rect, 0, 0);
            rect = detailRects[1];
            int diff;
            // The stored value is compared with the current hero value: a gain shows upArrowSprite
            // and a loss shows downArrowSprite. The magnitude is drawn only when they differ.
            if ((diff = activeHero.stats[2] - savedStats[0]) > 0) {
                drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
            } else if (diff < 0) {
                drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
            }
            if (diff != 0) {
                rect = detailRects[2];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff)).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[3];
            drawTextAligned(g, new StringBuffer().append(savedStats[1]).append("").toString(), rect, 0, 0);
            rect = detailRects[4];
            if ((diff = activeHero.stats[4] - savedStats[1]) > 0) {
                drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
            } else if (diff < 0) {
                drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
            }
            if (diff != 0) {
                rect = detailRects[5];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff)).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[6];
            drawTextAligned(g, new StringBuffer().append(savedStats[2]).append("").toString(), rect, 0, 0);
            rect = detailRects[7];
            if ((diff = activeHero.getAttack() * (100 + Hero.classBonus[activeHero.getClassId()][0]) / 100 - savedStats[2]) > 0) {
                drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
            } else if (diff < 0) {
                drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
            }
            if (diff != 0) {
                rect = detailRects[8];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff)).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[9];
            drawTextAligned(g, new StringBuffer().append(savedStats[3]).append("").toString(), rect, 0, 0);
            rect = detailRects[10];
            if ((diff = activeHero.getDefense() * (100 + Hero.classBonus[activeHero.getClassId()][1]) / 100 - savedStats[3]) > 0) {
                drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
            } else if (diff < 0) {
                drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
            }
            if (diff != 0) {
                rect = detailRects[11];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff)).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[12];
            drawTextAligned(g, new StringBuffer().append(savedStats[4]).append("").toString(), rect, 0, 0);
            rect = detailRects[13];
            if ((diff = activeHero.stats[12] - savedStats[4]) > 0) {
                drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
            } else if (diff < 0) {
                drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
            }
            if (diff != 0) {
                rect = detailRects[14];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff)).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[15];
            drawTextAligned(g, new StringBuffer().append(savedStats[5]).append("").toString(), rect, 0, 0);
            rect = detailRects[16];
            if ((diff = activeHero.stats[13] - savedStats[5]) > 0) {
                drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
            } else if (diff < 0) {
                drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
            }
            if (diff != 0) {
                rect = detailRects[17];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff)).append("").toString(), rect, 0, 0);
            }
        }
        // A finished right turn moves the last class to the front: 3, 4, 0, 1, 2 becomes 2, 3, 4,
        // 0, 1. Input unlocks only here, so painting must keep running for the wheel to accept
        // keys again.
        if (shiftingRight && shiftStep >= cellCount(shiftRightBase)) {
            busyFlag = false;
            shiftingRight = false;
            wheelOrder.insertElementAt(wheelOrder.elementAt(4), 0);
            wheelOrder.removeElementAt(5);
        }
        // A finished left turn moves the front class to the end: 3, 4, 0, 1, 2 becomes 4, 0, 1, 2,
        // 3.
        if (shiftingLeft && shiftStep >= cellCount(shiftLeftBase)) {
            shiftingLeft = false;
            busyFlag = false;
            wheelOrder.addElement(wheelOrder.elementAt(0));
            wheelOrder.removeElementAt(0);
        }
    }

    /**
     * Returns oldEquip minus newEquip for one stat, where a missing piece counts as 0. Index 0
     * reads attribute 2, 1 reads 3, 2 reads 0, 3 reads 1, 4 reads 4 and 5 reads 10, and any other
     * index gives 0. Callers pass the candidate first, so 15 against 9 gives 6 and an up arrow.
     */
    private static int statDiff(Equipment oldEquip, Equipment newEquip, byte statIdx) {
        short oldVal = 0;
        short newVal = 0;
        switch (statIdx) {
            case 0: {
                if (oldEquip == null) {
                    oldVal = 0;
                } else {
                    oldVal = oldEquip.getAttribute(2, 0);
                }
                if (newEquip == null) {
                    newVal = 0;
                } else {
                    newVal = newEquip.getAttribute(2, 0);
                }
                break;
            }
            case 1: {
                if (oldEquip == null) {
                    oldVal = 0;
                } else {
                    oldVal = oldEquip.getAttribute(3, 0);
                }
                if (newEquip == null) {
                    newVal = 0;
                } else {
                    newVal = newEquip.getAttribute(3, 0);
                }
                break;
            }
            case 2: {
                if (oldEquip == null) {
                    oldVal = 0;
                } else {
                    oldVal = oldEquip.getAttribute(0, 0);
                }
                if (newEquip == null) {
                    newVal = 0;
                } else {
                    newVal = newEquip.getAttribute(0, 0);
                }
                break;
            }
            case 3: {
                if (oldEquip == null) {
                    oldVal = 0;
                } else {
                    oldVal = oldEquip.getAttribute(1, 0);
                }
                if (newEquip == null) {
                    newVal = 0;
                } else {
                    newVal = newEquip.getAttribute(1, 0);
                }
                break;
            }
            case 4: {
                if (oldEquip == null) {
                    oldVal = 0;
                } else {
                    oldVal = oldEquip.getAttribute(4, 0);
                }
                if (newEquip == null) {
                    newVal = 0;
                } else {
                    newVal = newEquip.getAttribute(4, 0);
                }
                break;
            }
            case 5: {
                if (oldEquip == null) {
                    oldVal = 0;
                } else {
                    oldVal = oldEquip.getAttribute(10, 0);
                }
                if (newEquip == null) {
                    newVal = 0;
                } else {
                    newVal = newEquip.getAttribute(10, 0);
                }
                break;
            }
        }
        return oldVal - newVal;
    }

    /**
     * Reloads potions, equipment and materials from EntryLoader with their name and count texts,
     * and puts all three list cursors back at the top, four per page.
     */
    private static void refreshInventory() {
        // Potions (item kind 0)
        potionNames = new String[(potions = EntryLoader.getItems((short) 0)).length];
        potionCounts = new String[potions.length];
        int i = 0;
        while (true) {
            if (i >= potionNames.length) {
                break;
            }
            potionNames[i] = potions[i].name;
            // "Count: X" label
            potionCounts[i] = new StringBuffer().append("数量：").append(potions[i].count).toString();
            ++i;
        }
        // Load equipment
        equipTexts = new String[(equipItems = EntryLoader.getEquipment()).length];
        equipCounts = new String[equipItems.length];
        i = 0;
        while (true) {
            if (i >= equipTexts.length) {
                break;
            }
            equipTexts[i] = equipItems[i].name;
            equipCounts[i] = new StringBuffer().append("数量：").append(equipItems[i].count).toString();
            ++i;
        }
        // Materials (item kind 1)
        materialNames = new String[(materials = EntryLoader.getItems((short) 1)).length];
        materialCounts = new String[materials.length];
        i = 0;
        while (true) {
            if (i >= materialNames.length) {
                break;
            }
            materialNames[i] = materials[i].name;
            materialCounts[i] = new StringBuffer().append("数量：").append(materials[i].count).toString();
            ++i;
        }
        // Every cursor goes back to the first entry; callers that need the old position save and
        // restore it themselves.
        setCursorRange(materialCursor, materials.length, 4, -1, 1);
        setCursorRange(potionCursor, potions.length, 4, -1, 1);
        setCursorRange(equipCursor, equipItems.length, 4, -1, 1);
    }

    /**
     * Keeps only the equipment of type slotCursor that activeHero.canEquip allows. The effect loader is
     * built only when the hero has a non-negative artifactLevel, offset by nine per step of attribute
     * 9.
     */
    private static void loadSlotEquipment() {
        if (activeHero.artifactLevel >= 0) {
            effectLoader = new EffectLoader(activeHero.artifactLevel + activeHero.stats[9] * 9);
        }
        // Only equipment of type slotCursor is fetched, and canEquip then filters it for
        // activeHero.
        equipItems = EntryLoader.getEquipmentsByType(slotCursor);
        Vector wearable = new Vector();
        for (int i = 0; i < equipItems.length; ++i) {
            if (activeHero.canEquip(equipItems[i])) wearable.addElement(equipItems[i]);
        }
        equipItems = new Equipment[wearable.size()];
        int ix = 0;
        Enumeration e = wearable.elements();
        while (e.hasMoreElements()) {
            equipItems[ix] = (Equipment) e.nextElement();
            ++ix;
        }
        equipTexts = new String[equipItems.length];
        // The texts here are attribute 6 of each piece rather than names.
        for (int i = 0; i < equipItems.length; ++i) equipTexts[i] = equipItems[i].getAttribute(6, 0) + "";
        SkillMenu.setCursorRange(equipCursor, equipTexts.length, 5, -1, 1);
    }

    /**
     * guideScrollOffset is the vertical scroll offset of the description and guideScrollDelay counts frames.
     * Scrolling starts only after 20 frames.
     */
    private static void drawGuideScreen(Graphics g) {
        ++guideScrollDelay;
        SkillMenu.drawCenteredOnScreen(g, guideSprite);
        rect = guideRects[0];
        SkillMenu.drawCenteredAt(g, headerIconBase + 9 + menuCategoryIndex, rect);
        // Visible row i gets the highlighted frame when it holds the cursor.
        for (int i = 0; i < 4; ++i) {
            rect = guideRects[i + 1];
            if (i == guideCursor[0]) {
                SkillMenu.drawCenteredAt(g, guideSprite + 2, rect);
                continue;
            }
            SkillMenu.drawCenteredAt(g, guideSprite + 1, rect);
        }
        int[][] nameRects = new int[][]{guideRects[1], guideRects[2], guideRects[3], guideRects[4]};
        SkillMenu.drawEntries(g, guideCursor, guideTopics, nameRects, -1, -1, -1, -1, 4784127, 0, 0, 0, true);
        rect = guideRects[5];
        // The bar shows the cursor's place among all topics.
        SkillMenu.drawBar(g, SkillMenu.entryCount(guideCursor), SkillMenu.linearIndex(guideCursor), rect, 0);
        rect = guideRects[6];
        if (guideTexts.length > 0) {
            g.setColor(0);
            // scroll the description up and wrap around once it has left the box
            int textHeight = SkillMenu.wrapTextIn(g, guideTexts[SkillMenu.linearIndex(guideCursor)], guideScrollOffset, rect, Graphics.TOP | Graphics.LEFT);
            if (guideScrollDelay > 20) --guideScrollOffset;
            // Once the text has fully left at the top, it restarts at the bottom edge, at the box
            // height rect[4].
            if (guideScrollOffset < -textHeight) guideScrollOffset = rect[4];
        }
        rect = guideRects[7];
        // The money is drawn in cell 7.
        SkillMenu.drawTextAligned(g, EntryLoader.getMoney() + "", rect, 0, 0);
    }

    /**
     * Fills the trade list: shop goods at full price when enabled (buying), otherwise every owned
     * item followed by every owned equipment at resale price. Items come first, so equipment index
     * j sits at ownedItems.length + j.
     */
    private static void loadShopGoods() {
        if (enabled) {
            tradeGoods = EntryLoader.getShopGoods(Config.shopType);
        } else {
            Item[] ownedItems = EntryLoader.getItems();
            Equipment[] ownedEquipment = EntryLoader.getEquipment();
            tradeGoods = new Ability[ownedItems.length + ownedEquipment.length];
            int i = 0;
            while (i < ownedItems.length) {
                tradeGoods[i] = ownedItems[i];
                ++i;
            }
            i = 0;
            while (i < ownedEquipment.length) {
                tradeGoods[i + ownedItems.length] = ownedEquipment[i];
                ++i;
            }
        }
        tradeNames = new String[tradeGoods.length];
        tradePrices = new String[tradeGoods.length];
        tradeCounts = new String[tradeGoods.length];
        int i = 0;
        while (i < tradeGoods.length) {
            // Buying shows the full price. Selling shows 30 percent rounded down, so a price of
            // 250 shows 75.
            if (enabled) {
                tradePrices[i] = "价格：" + tradeGoods[i].getPrice() + "";
            } else {
                // goods are sold back for 30% of their price
                tradePrices[i] = "价格：" + tradeGoods[i].getPrice() * 3 / 10 + "";
            }
            if (tradeGoods[i] instanceof Item) {
                tradeNames[i] = tradeGoods[i].getName();
                tradeCounts[i] = tradeGoods[i].count + "";
            } else if (tradeGoods[i] instanceof Equipment) {
                tradeNames[i] = tradeGoods[i].getName();
                tradeCounts[i] = tradeGoods[i].count + "";
            }
            ++i;
        }
        // Each reload puts the shop cursor back on the first entry.
        SkillMenu.setCursorRange(tradeCursor, tradeGoods.length, 4, -1, 1);
    }
    /**
     * Paints the quest list: title, money, four row frames, names, counts, a bar and the
     * highlighted quest's description.
     */
    private static void drawQuestScreen(Graphics g) {
        SkillMenu.drawCenteredOnScreen(g, questSprite);
        rect = questRects[0];
        SkillMenu.drawCenteredAt(g, headerIconBase + 9 + menuCategoryIndex, rect);
        rect = questRects[7];
        SkillMenu.drawTextAligned(g, EntryLoader.getMoney() + "", rect, 0, 0);
        for (int i = 0; i < 4; ++i) {
            rect = questRects[i + 1];
            if (i == questCursor[0]) {
                SkillMenu.drawCenteredAt(g, questSprite + 3, rect);
                continue;
            }
            SkillMenu.drawCenteredAt(g, questSprite + 2, rect);
        }
        int[][] nameRects = new int[][]{questRects[8], questRects[9], questRects[10], questRects[11]};
        SkillMenu.drawEntries(g, questCursor, questNames, nameRects, -1, -1, -1, -1, 4784127, 0, 0, 0, true);
        int[][] countRects = new int[][]{questRects[12], questRects[13], questRects[14], questRects[15]};
        SkillMenu.drawEntries(g, questCursor, questCountTexts, countRects, -1, -1, -1, -1, 0, 0, 0, 3, true);
        rect = questRects[5];
        SkillMenu.drawBar(g, SkillMenu.entryCount(questCursor), SkillMenu.linearIndex(questCursor), rect, 0);
        rect = questRects[6];
        if (questDescs.length > 0) {
            g.setColor(0);
            // The description is not scrolled on this screen.
            SkillMenu.wrapTextLeft(g, questDescs[SkillMenu.linearIndex(questCursor)], 0, rect, Graphics.TOP | Graphics.LEFT, -1);
        }
    }
    /**
     * Paints the shop list and, when it is open, the quantity dialog with the unit count and the
     * running total.
     */
    private static void drawShopScreen(Graphics g) {
        detailRects = SkillMenu.getCellSprites(shopRowBase);
        SkillMenu.drawCenteredOnScreen(g, shopRowBase);
        ++frameCounter;
        for (int i = 0; i < 8; ++i) {
            rect = detailRects[i + 1];
            // Rows use frames 1, 3, 5 and 7 for names and 2, 4, 6 and 8 for prices. The name frame
            // of the selected row blinks while frameCounter is 6 to 10.
            if (i == tradeCursor[0] << 1 && frameCounter > 5) {
                if (frameCounter > 10) {
                    frameCounter = 0;
                }
                SkillMenu.drawCenteredAt(g, buttonIconBase + 1, rect);
                continue;
            }
            SkillMenu.drawCenteredAt(g, buttonIconBase + 2, rect);
        }
        int[][] nameRects = new int[][]{detailRects[1], detailRects[3], detailRects[5], detailRects[7]};
        SkillMenu.drawEntries(g, tradeCursor, tradeNames, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
        int[][] priceRects = new int[][]{detailRects[2], detailRects[4], detailRects[6], detailRects[8]};
        SkillMenu.drawEntries(g, tradeCursor, tradePrices, priceRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
        // When selling, the owned count is also drawn at the right end of each name rect.
        if (!enabled) {
            SkillMenu.drawEntries(g, tradeCursor, tradeCounts, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 1, true);
        }
        rect = detailRects[9];
        SkillMenu.drawBar(g, SkillMenu.entryCount(tradeCursor), SkillMenu.linearIndex(tradeCursor), rect, 0);
        if (tradeGoods.length > 0) {
            rect = detailRects[10];
            g.setColor(0);
            SkillMenu.wrapTextIn(g, tradeGoods[SkillMenu.linearIndex(tradeCursor)].getDescription(), 0, rect, Graphics.TOP | Graphics.HCENTER);
        }
        rect = detailRects[11];
        SkillMenu.drawTextAligned(g, EntryLoader.getMoney() + "", rect, 0, 0);
        if (quantityDialogOpen) {
            // The dialog makes sure all sheets are loaded before drawing; loadImages skips the
            // sheets that are already present.
            SkillMenu.loadAllImages();
            SkillMenu.drawCenteredOnScreen(g, shopButtonRow);
            detailRects = SkillMenu.getCellSprites(shopButtonRow);
            rect = detailRects[0];
            DrawUtil.drawOutlinedString(g, enabled ? "购买" : "卖出", rect[1] + rect[3] / 2, rect[2] + rect[4] / 2 - g.getFont().getHeight() / 2, Graphics.TOP | Graphics.HCENTER, 16777215, 0);
            rect = detailRects[1];
            DrawUtil.drawOutlinedString(g, tradeCount + "", rect[1] + rect[3] / 2, rect[2] + rect[4] / 2 - g.getFont().getHeight() / 2, Graphics.TOP | Graphics.HCENTER, 16777215, 0);
            rect = detailRects[2];
            if (!enabled) {
                DrawUtil.drawOutlinedString(g, "共计卖出：" + tradeTotal, rect[1] + rect[3] / 2, rect[2] + rect[4] / 2 - g.getFont().getHeight() / 2, Graphics.TOP | Graphics.HCENTER, 16777215, 0);
            } else {
                DrawUtil.drawOutlinedString(g, "共计花费：" + tradeTotal, rect[1] + rect[3] / 2, rect[2] + rect[4] / 2 - g.getFont().getHeight() / 2, Graphics.TOP | Graphics.HCENTER, 16777215, 0);
            }
        }
    }

    /**
     * Per-frame input for the buy/sell list; returns 1 when the screen should close, 0 otherwise.
     * While quantityDialogOpen is set, only the quantity dialog reacts and the list keeps its cursor.
     */
    private static int updateShopScreen() {
        if (quantityDialogOpen) {
            if (InputState.isPressed(8)) {
                InputState.consume();
                if (enabled) {
                    // Buying adds one unit only while the running total plus one more price still
                    // fits in the player's money, so the later addMoney(-tradeTotal) cannot push
                    // money below zero through this path.
                    if (tradeTotal + tradeGoods[tradeIndex].getPrice() <= EntryLoader.getMoney()) {
                        ++tradeCount;
                        tradeTotal += tradeGoods[tradeIndex].getPrice();
                    }
                } else if (tradeCount < tradeGoods[tradeIndex].count) {
                    ++tradeCount;
                    tradeTotal += tradeGoods[tradeIndex].getPrice() * 3 / 10;
                }
            } else if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                // Stepping down removes the same per-unit amount, stopping at 0 units.
                InputState.consume();
                if (enabled) {
                    if (tradeCount > 0) {
                        --tradeCount;
                        tradeTotal -= tradeGoods[tradeIndex].getPrice();
                    }
                } else if (tradeCount > 0) {
                    --tradeCount;
                    tradeTotal -= tradeGoods[tradeIndex].getPrice() * 3 / 10;
                }
            } else if (InputState.isPressed(16512) || InputState.isPressed(4096)) {
                InputState.consume();
                // Confirm repeats the add or remove tradeCount times, then pays or collects
                // tradeTotal. A count of 0 changes nothing but still closes the dialog and reloads
                // the list.
                Ability goods = tradeGoods[tradeIndex];
                int i = 0;
                while (i < tradeCount) {
                    if (goods instanceof Item) {
                        if (enabled) {
                            EntryLoader.addItem(Item.create(goods.typeId));
                        } else {
                            EntryLoader.removeItem(goods.typeId, 1);
                        }
                    } else if (goods instanceof Equipment) {
                        if (enabled) {
                            EntryLoader.addEquipment(Equipment.create(goods.typeId));
                        } else {
                            // Sold equipment is removed by its id, sold items by their type id.
                            EntryLoader.removeEquipment(goods.getId(), 1);
                        }
                    }
                    ++i;
                }
                if (enabled) {
                    EntryLoader.addMoney(-tradeTotal);
                } else {
                    EntryLoader.addMoney(tradeTotal);
                }
                quantityDialogOpen = false;
                // The reload rebuilds the list from the new stock and puts the cursor back at the
                // top.
                SkillMenu.loadShopGoods();
            } else if (InputState.isPressed(40960)) {
                InputState.consume();
                // Back closes the dialog without trading.
                quantityDialogOpen = false;
            }
            return 0;
        }
        int action = SkillMenu.handleDirectionInput(tradeCursor);
        if (InputState.isPressed(4096)) {
            // Key 4096 is treated as a confirm (-1) even when handleDirectionInput reports something else.
            action = -1;
        }
        switch (action) {
            case -3: {
                InputState.consume();
                break;
            }
            case -1: {
                InputState.consume();
                // An empty list never opens the quantity dialog, so tradeIndex always points at an
                // existing entry.
                if (tradeGoods.length > 0) {
                    quantityDialogOpen = true;
                    tradeIndex = SkillMenu.linearIndex(tradeCursor);
                    tradeCount = 0;
                    tradeTotal = 0;
                }
                break;
            }
            case -2: {
                InputState.consume();
                return 1;
            }
        }
        return 0;
    }

    /**
     * One row per entry in Config.questList, keyed by the first int of each entry.
     */
    private static void loadQuestList() {
        questNames = new String[Config.questList.size()];
        questDescs = new String[Config.questList.size()];
        questCountTexts = new String[Config.questList.size()];
        int i = 0;
        Enumeration e = Config.questList.elements();
        while (e.hasMoreElements()) {
            // Quest id 3 reads entries 6 and 7 of Config.questTexts and entry 3 of
            // Config.questCounts.
            int questId = ((int[])e.nextElement())[0];
            // texts hold name and description in pairs
            questNames[i] = Config.questTexts[questId << 1];
            questDescs[i] = Config.questTexts[(questId << 1) + 1];
            questCountTexts[i] = Config.questCounts[questId] + "";
            ++i;
        }
        SkillMenu.setCursorRange(questCursor, questNames.length, 4, -1, 1);
        // The layout cells are cached here for drawQuestScreen.
        questRects = SkillMenu.getCellSprites(questSprite);
    }

    /**
     * Three input modes share this handler. manualTabFocused selects a skill category among 5 tabs,
     * choosingHero selects a hero, and otherwise the cursor moves through the skills of the
     * current tab.
     */
    private static int updateBattleSkillScreen() {
        if (manualTabFocused) {
            if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                InputState.consume();
                --manualTab;
                if (manualTab < 0) {
                    manualTab = 4;
                }
            }
            if (InputState.isPressed(8)) {
                InputState.consume();
                ++manualTab;
                if (manualTab > 4) {
                    manualTab = 0;
                }
            }
            // The list is rebuilt every frame while the tabs have focus, after the tab keys, so
            // the new tab shows at once with the cursor at the top.
            SkillMenu.refreshSkillList();
            if (InputState.isPressed(4096) || InputState.isPressed(16512) || InputState.isPressed(2)) {
                InputState.consume();
                choosingHero = false;
                manualTabFocused = false;
            }
            // Back from the tabs resets to tab 0 and returns to hero choice.
            if (InputState.isPressed(40960)) {
                InputState.consume();
                manualTab = 0;
                choosingHero = true;
                manualTabFocused = false;
            }
            return 0;
        }
        if (choosingHero) {
            if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                InputState.consume();
                --heroIndex;
                if (heroIndex < 0) {
                    heroIndex = heroes.length - 1;
                }
            }
            if (InputState.isPressed(8)) {
                InputState.consume();
                ++heroIndex;
                if (heroIndex > heroes.length - 1) {
                    heroIndex = 0;
                }
            }
            // The hero follows the cursor every frame and its list is rebuilt, so the panel
            // previews each hero in turn.
            activeHero = heroes[heroIndex];
            SkillMenu.refreshSkillList();
            if (InputState.isPressed(4096) || InputState.isPressed(16512)) {
                InputState.consume();
                choosingHero = false;
                manualTabFocused = true;
            }
            // Back from hero choice reopens the game menu.
            if (InputState.isPressed(40960)) {
                InputState.consume();
                SkillMenu.clearStates();
                SkillMenu.enterState(2);
            }
            return 0;
        }
        int n = SkillMenu.handleDirectionInput(skillCursor);
        // Key 16 ('#') forces the set-active action (-4) and resets var 40 to 0.
        if (InputState.isPressed(16)) {
            InputState.consume();
            n = -4;
            Config.setVar(40, 0);
        }
        // With var 40 at 2, select and back are ignored in the list.
        if (Config.getVar(40) == 2 && (n == -2 || n == -1)) return 0;
        switch (n) {
            case -4: {
                Skill[] heroSkills;
                if (selectedSkill == null) {
                    emptySkillWarn = true;
                    messageTimer = 0;
                    return 0;
                }
                if (!selectedSkill.isUnlocked()) {
                    lockedSkillWarn = true;
                    messageTimer = 0;
                    return 0;
                }
                if (!Hero.isSettable(selectedSkill)) {
                    cannotSetWarn = true;
                    messageTimer = 0;
                    return 0;
                }
                if (selectedSkill.getAttribute(9, 0) != activeHero.getClassId()) {
                    wrongManualWarn = true;
                    messageTimer = 0;
                    return 0;
                }
                // unequip every other skill before toggling the selected one
                heroSkills = activeHero.getAllSkills();
                if (heroSkills != null) {
                    n = 0;
                    while (n < heroSkills.length) {
                        if (heroSkills[n] != null && selectedSkill.getId() != heroSkills[n].getId()) {
                            heroSkills[n].setActive(false);
                        }
                        ++n;
                    }
                }
                if (selectedSkill.isActive()) {
                    selectedSkill.setActive(false);
                    SkillMenu.refreshSkillList();
                    return 0;
                }
                selectedSkill.setActive(true);
                SkillMenu.refreshSkillList();
                break;
            }
            // -3 reselects the skill under the moved cursor; the key is not consumed here.
            case -3: {
                selectedSkill = skills.length == 0 ? null : skills[SkillMenu.linearIndex(skillCursor)];
                break;
            }
            // Back gives focus to the tabs.
            case -2: {
                InputState.consume();
                manualTabFocused = true;
            }
        }
        return 0;
    }

    /**
     * Paints the skill category screen: header, five class tabs, three rows with name, level,
     * lock, star and training, a bar, the selected skill's description, a blinking marker and the
     * refusal toasts.
     */
    private static void drawSkillScreen(Graphics g) {
        SkillMenu.drawHeroHeader(g);
        SkillMenu.drawCenteredAt(g, buttonIconBase, layoutRects[5]);
        for (int i = 0; i < 5; ++i) {
            rect = skillLayout[i];
            SkillMenu.drawCenteredAt(g, buttonIconBase + 5, rect);
            if (manualTab == i) {
                // The selected tab blinks the same way, using tabBlinkTimer over an 11-frame cycle,
                // but only while the hero is not being chosen.
                if (tabBlinkTimer > 5 && !choosingHero) {
                    SkillMenu.drawCenteredAt(g, buttonIconBase + 6, rect);
                    if (tabBlinkTimer > 10) {
                        tabBlinkTimer = 0;
                    }
                }
                // The tab icon is drawn over the tab frame and any highlight.
                SkillMenu.drawCenteredAt(g, buttonIconBase + 7 + i, rect);
                continue;
            }
            SkillMenu.drawCenteredAt(g, buttonIconBase + 7 + i, rect);
        }
        ++tabBlinkTimer;
        for (int i = 0; i < 3; ++i) {
            rect = skillLayout[i + 5];
            // Row highlights show only while the list has focus.
            if (i == skillCursor[0] && !manualTabFocused && !choosingHero) {
                SkillMenu.drawCenteredAt(g, buttonIconBase + 1, rect);
                continue;
            }
            SkillMenu.drawCenteredAt(g, buttonIconBase + 2, rect);
        }
        int[][] nameRects = new int[][]{skillLayout[5], skillLayout[6], skillLayout[7]};
        // Mode 6 over the row frames marks the active skill with a star.
        SkillMenu.drawEntries(g, skillCursor, activeTexts, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 6, true);
        int[][] rowRects = new int[][]{skillLayout[8], skillLayout[9], skillLayout[10]};
        // Names are drawn red when selected with list focus, and black otherwise.
        if (!manualTabFocused && !choosingHero) {
            SkillMenu.drawEntries(g, skillCursor, skillNames, rowRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
        } else {
            SkillMenu.drawEntries(g, skillCursor, skillNames, rowRects, -1, -1, -1, -1, 0, 0, 0, 0, true);
        }
        // Level and lock mark share the name rows, the level right-aligned.
        SkillMenu.drawEntries(g, skillCursor, skillLevels, rowRects, -1, -1, -1, -1, 16711680, 0, 0, 1, true);
        SkillMenu.drawEntries(g, skillCursor, learnedTexts, rowRects, -1, -1, -1, -1, 16711680, 0, 0, 5, true);
        int[][] percentRects = new int[][]{skillLayout[11], skillLayout[12], skillLayout[13]};
        SkillMenu.drawEntries(g, skillCursor, trainingTexts, percentRects, -1, -1, -1, -1, 0, 0, 0, 0, true);
        SkillMenu.drawEntries(g, skillCursor, trainingPercents, percentRects, -1, -1, -1, -1, 16711680, 0, 0, 4, true);
        rect = skillLayout[14];
        SkillMenu.drawBar(g, SkillMenu.entryCount(skillCursor), SkillMenu.linearIndex(skillCursor), rect, 0);
        rect = skillLayout[16];
        g.setColor(0);
        if (selectedSkill != null) {
            SkillMenu.wrapTextLeft(g, selectedSkill.description, 0, rect, Graphics.TOP | Graphics.LEFT, -1);
        }
        rect = skillLayout[15];
        if (iconTick > 5) {
            SkillMenu.drawCenteredAt(g, downMarkerSprite, rect);
            if (iconTick > 10) {
                iconTick = 0;
            }
        }
        ++iconTick;
        drawSetRefusals(g);
    }

    /**
     * Rebuilds the parallel display arrays for the tab in manualTab; every array has the same
     * length as skills, and the selection resets to the first entry or null when the list is
     * empty.
     */
    private static void refreshSkillList() {
        // The tab list is used whatever var 97 holds.
        skills = activeHero.getSkills((byte) SkillMenu.manualTab);
        SkillMenu.skillNames = new String[skills.length];
        trainingTexts = new String[skills.length];
        SkillMenu.skillLevels = new String[skills.length];
        activeTexts = new String[skills.length];
        learnedTexts = new String[skills.length];
        trainingPercents = new String[skills.length];
        for (int i = 0; i < skillNames.length; ++i) {
            skillNames[i] = skills[i].name;
            SkillMenu.skillLevels[i] = skills[i].getAttribute(3, 0) + "";
            if (skills[i].isActive()) {
                activeTexts[i] = "1";
            } else {
                activeTexts[i] = "0";
            }
            if (skills[i].isUnlocked()) {
                learnedTexts[i] = "1";
            } else {
                learnedTexts[i] = "0";
            }
            // Skills with a grade of 0 or less keep null training entries, which drawEntries
            // skips.
            short grade = skills[i].getAttribute(14, 0);
            if (grade > 0) {
                trainingTexts[i] = "修炼值 " + skills[i].getExp() * 100 / Skill.maxExp[grade - 1] + "%";
                if (skills[i].getExp() * 100 / Skill.maxExp[grade - 1] == 100) {
                    trainingTexts[i] = "";
                }
                trainingPercents[i] = skills[i].getExp() * 100 / Skill.maxExp[grade - 1] + "";
            }
        }
        SkillMenu.setCursorRange(skillCursor, skills.length, 3, -1, 1);
        selectedSkill = skills.length == 0 ? null : skills[0];
    }

    /**
     * Reads one frame of input for the artifact screen. Exactly one mode block runs per call, checked
     * in order: slot choice, detail (with its upgrade confirmation nested inside), material
     * browsing, hero selection, equip confirmation, then the slot's equipment list. Each handled key is
     * consumed so the same press cannot also fire in a later mode on the same frame.
     */
    private static int updateArtifactScreen() {
        // Runs every frame before any mode check, so the slot's equipment used below is rebuilt from
        // the current inventory on each call.
        loadSlotEquipment();
        // In slot choice, keys 1 and 2 move over the four slots with wraparound, and each move
        // restarts the description scroll.
        if (slotChoiceMode) {
            if (InputState.isPressed(1)) {
                InputState.consume();
                artifactTextScroll = 0;
                scrollTimer = 0;
                slotCursor--;
                if (slotCursor < 0) {
                    slotCursor = (byte) (slotNames.length - 1);
                }
            } else {
                if (InputState.isPressed(2)) {
                    InputState.consume();
                    scrollTimer = 0;
                    artifactTextScroll = 0;
                    slotCursor++;
                    if (slotCursor > slotNames.length - 1) {
                        slotCursor = 0;
                    }
                } else if (!InputState.isPressed(4) && !InputState.isPressed(65536)) {
                    if (InputState.isPressed(16512) || InputState.isPressed(4096)) {
                        InputState.consume();
                        slotEquipListOpen = true;
                        slotChoiceMode = false;
                        // Opens the equipment list for the chosen slot: the pieces of it the hero
                        // can wear, which loadSlotEquipment lists every frame. Names and "数量：" count
                        // labels are built in parallel arrays so both columns share one cursor
                        // index.
                        slotEquips = equipItems;
                        slotEquipNames = new String[slotEquips.length];
                        slotEquipCounts = new String[slotEquips.length];
                        for (int i = 0; i < slotEquipNames.length; i++) {
                            slotEquipNames[i] = slotEquips[i].name;
                            slotEquipCounts[i] = new StringBuffer().append("数量：").append(slotEquips[i].count).toString();
                        }
                        // The cursor is laid out over all slotEquips with four rows visible,
                        // matching the four row rects drawn in drawArtifactScreen.
                        setCursorRange(slotEquipCursor, slotEquipNames.length, 4, -1, 1);
                        // An empty list leaves chosenEquipment null. drawArtifactScreen checks for null before drawing a
                        // description, so this avoids indexing into an empty array.
                        chosenEquipment = slotEquips.length == 0 ? null : slotEquips[linearIndex(slotEquipCursor)];
                    } else if (InputState.isPressed(40960)) {
                        InputState.consume();
                        slotChoiceMode = false;
                        // A hero whose artifactLevel is negative has no upgradeable level, so
                        // cancelling goes back to hero selection instead of the detail view.
                        if (activeHero.artifactLevel < 0) {
                            choosingHero = true;
                        } else {
                            artifactTextScroll = 0;
                            scrollTimer = 0;
                            detailMode = true;
                            materialRow = 0;
                        }
                    }
                } else {
                    // Keys 4 or 65536 leave slot choice for the detail view.
                    InputState.consume();
                    scrollTimer = 0;
                    artifactTextScroll = 0;
                    if (activeHero.artifactLevel < 0) {
                        // A hero with negative artifactLevel cannot enter the detail view. The side
                        // key only moves the selection to slot 1 and stays in slot mode.
                        slotCursor = 1;
                    } else {
                        slotChoiceMode = false;
                        detailMode = true;
                        materialRow = 0;
                    }
                }
            }
            return 0;
        }
        if (detailMode) {
            if (upgradeConfirmMode) {
                // Confirming the upgrade raises the level, refills HP and MP, and takes the cost
                // out of the materials.
                if (InputState.isPressed(16512) || InputState.isPressed(4096)) {
                    InputState.consume();
                    upgradedMessage = true;
                    messageTimer = 0;
                    // The cost must be read before artifactLevel is incremented below. The same
                    // loader is then rebuilt for the next level, so a later read would return that
                    // level's cost.
                    short[] cost = effectLoader.readEffect(0);
                    activeHero.artifactLevel++;
                    activeHero.updateStats();
                    // After the level rises and updateStats runs, stats 3 and 5 are filled from stats 2
                    // and 4, which refills them to the new values.
                    activeHero.stats[3] = activeHero.stats[2];
                    activeHero.stats[5] = activeHero.stats[4];
                    // cost holds pairs of item id and amount, so it is stepped two at a time. Each
                    // pair is matched against owned materials and passed to EntryLoader.removeItem
                    // with the cost amount.
                    for (int i = 0; i < cost.length; i += 2) {
                        for (int k = 0; k < materials.length; k++) {
                            if (cost[i] == materials[k].id) {
                                EntryLoader.removeItem(materials[k].id, cost[i + 1]);
                            }
                        }
                    }
                    upgradeConfirmMode = false;
                }
                // Back cancels the upgrade and changes nothing.
                if (InputState.isPressed(40960)) {
                    InputState.consume();
                    upgradeConfirmMode = false;
                }
                return -1;
            }
            // In the detail view, key 8 moves to slot choice at slot 0, key 16 to material
            // browsing, and select tries an upgrade.
            if (InputState.isPressed(8)) {
                InputState.consume();
                slotChoiceMode = true;
                artifactTextScroll = 0;
                scrollTimer = 0;
                detailMode = false;
                slotCursor = 0;
                return -1;
            } else if (InputState.isPressed(16)) {
                InputState.consume();
                materialBrowseMode = true;
                artifactTextScroll = 0;
                scrollTimer = 0;
                detailMode = false;
                return -1;
            } else if (InputState.isPressed(16512) || InputState.isPressed(4096)) {
                InputState.consume();
                // artifactLevel 8 is treated as the top level, so no cost table is looked up past it.
                if (activeHero.artifactLevel >= 8) {
                    maxLevelMessage = true;
                    messageTimer = 0;
                    return 0;
                }
                // With no materials loaded, the upgrade is refused at once.
                if (materials == null) {
                    materialShortMessage = true;
                    messageTimer = 0;
                    return 0;
                }
                // A fresh loader is built for the current level before the cost is read.
                effectLoader = new EffectLoader(activeHero.artifactLevel + activeHero.stats[9] * 9);
                if (effectLoader != null) {
                    short[] cost = effectLoader.readEffect(0);
                    if (cost == null) {
                        return 0;
                    }
                    int index = 0;
                    while (true) {
                        // Each pair must be covered by one owned material of that id with at least
                        // the amount. A cost of {12, 3, 15, 1} needs 3 of item 12 and 1 of item
                        // 15. The first pair not covered shows the shortage toast and stops the
                        // check.
                        if (index < cost.length) {
                            int enough = 0;
                            for (int k = 0; k < materials.length; k++) {
                                if (cost[index] == materials[k].id && cost[index + 1] <= materials[k].count) {
                                    enough = 1;
                                }
                            }
                            if (enough == 0) {
                                materialShortMessage = true;
                                messageTimer = 0;
                                break;
                            }
                            index += 2;
                        } else {
                            break;
                        }
                    }
                    // Only when every pair has passed does the index reach the end and open the
                    // confirmation.
                    if (index == cost.length) {
                        upgradeConfirmMode = true;
                    }
                }
            } else if (InputState.isPressed(40960)) {
                // Back from the detail view returns to hero choice.
                InputState.consume();
                choosingHero = true;
                detailMode = false;
            }
            return 0;
        } else if (materialBrowseMode) {
            // In material browsing, keys 1 and 2 move the highlight over rows 0 to 3 and restart
            // the description scroll.
            if (InputState.isPressed(1)) {
                InputState.consume();
                materialRow--;
                scrollTimer = 0;
                artifactTextScroll = 0;
                if (materialRow < 0) {
                    // The four material rows wrap from 0 to 3 and back again, matching panelRects
                    // 4 to 7 used in drawArtifactScreen.
                    materialRow = 3;
                }
                return -1;
            } else if (InputState.isPressed(2)) {
                InputState.consume();
                materialRow++;
                scrollTimer = 0;
                artifactTextScroll = 0;
                if (materialRow > 3) {
                    materialRow = 0;
                }
                return -1;
            } else if (InputState.isPressed(40960)) {
                InputState.consume();
                materialBrowseMode = false;
                detailMode = true;
                artifactTextScroll = 0;
                scrollTimer = 0;
                return 0;
            }
        }
        // Material browsing with no key handled falls through to here, as do the list modes.
        if (choosingHero) {
            if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                InputState.consume();
                heroIndex--;
                if (heroIndex < 0) {
                    heroIndex = heroes.length - 1;
                }
                return 0;
            }
            if (InputState.isPressed(8)) {
                InputState.consume();
                heroIndex++;
                if (heroIndex > heroes.length - 1) {
                    heroIndex = 0;
                }
                return 0;
            }
            // Assigned every frame before the confirm check, so drawArtifactScreen shows whichever hero the
            // cursor is on even before a choice is made.
            activeHero = heroes[heroIndex];
            if (InputState.isPressed(16512) || InputState.isPressed(4096)) {
                InputState.consume();
                activeHero = heroes[heroIndex];
                artifactTextScroll = 0;
                scrollTimer = 0;
                // A hero with a negative artifactLevel skips the detail view and goes straight to
                // slot choice.
                if (activeHero.artifactLevel < 0) {
                    choosingHero = false;
                    slotChoiceMode = true;
                    return 0;
                }
                detailMode = true;
                choosingHero = false;
                materialRow = 0;
                return 0;
            }
            if (InputState.isPressed(40960)) {
                InputState.consume();
                clearStates();
                enterState(2);
                return 0;
            }
            return -1;
        }
        // Confirming equips the chosen piece; back only closes the question.
        if (slotEquipConfirm) {
            if (InputState.isPressed(16512) || InputState.isPressed(4096)) {
                InputState.consume();
                Equipment chosen = slotEquips[linearIndex(slotEquipCursor)];
                activeHero.equip(chosen);
                // Equipping uses up one copy of the chosen item from the inventory. The
                // slot's list is then reloaded so the counts reflect the change.
                EntryLoader.removeEquipment(chosen.id, 1);
                loadSlotEquipment();
                chosenEquipment = slotEquips.length == 0 ? null : slotEquips[linearIndex(slotEquipCursor)];
                slotEquipConfirm = false;
                slotEquipListOpen = false;
                slotChoiceMode = true;
                artifactTextScroll = 0;
                scrollTimer = 0;
                // This overwrites the chosenEquipment set two lines above, so after equipping the
                // description shows what is now in the slot.
                chosenEquipment = activeHero.getSlot(slotCursor);
            }
            if (InputState.isPressed(40960)) {
                InputState.consume();
                slotEquipConfirm = false;
            }
            return 0;
        }
        if (slotEquipListOpen) {
            int action = handleDirectionInput(slotEquipCursor);
            // Key 4096 is forced to act as confirm, whatever handleDirectionInput returned.
            if (InputState.isPressed(4096)) {
                action = -1;
            }
            switch (action) {
                case -3:
                    InputState.consume();
                    chosenEquipment = slotEquips.length == 0 ? null : slotEquips[linearIndex(slotEquipCursor)];
                    break;
                case -2:
                    InputState.consume();
                    slotEquipListOpen = false;
                    slotChoiceMode = true;
                    artifactTextScroll = 0;
                    scrollTimer = 0;
                    chosenEquipment = activeHero.getSlot(slotCursor);
                    break;
                case -1:
                    InputState.consume();
                    // Select asks for confirmation only when the list has entries.
                    if (slotEquips.length > 0) {
                        slotEquipConfirm = true;
                    }
                    break;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Paints the artifact screen for activeHero: the panel, the artifact level and cost when there
     * is one, the four slots, the current mode's highlight and description, the equipment list and
     * comparison overlays, the toasts and the upgrade preview.
     */
    private static void drawArtifactScreen(Graphics g) {
        // scrollTimer counts paints since the described thing changed.
        scrollTimer++;
        drawHeroHeader(g);
        drawCenteredAt(g, panelSprite, layoutRects[5]);
        for (int i = 0; i < 4; i++) {
            rect = panelRects[i + 4];
            drawCenteredAt(g, panelSprite + 1, rect);
        }
        for (int i = 0; i < 4; i++) {
            rect = panelRects[i + 9];
            drawCenteredAt(g, panelSprite + 1, rect);
        }
        // A hero with a negative artifactLevel gets a filled box in place of artifact details.
        if (activeHero.artifactLevel < 0) {
            rect = panelRects[14];
            fillRectArray(g, rect, 4863771);
        } else {
            rect = panelRects[1];
            // The artifact name depends only on whether stats[9] is 0.
            if (activeHero.stats[9] == 0) {
                DrawUtil.drawOutlinedString(g, "荒剑虚神", rect[1], rect[2], Graphics.TOP | Graphics.LEFT, 16777215, 0);
            } else {
                DrawUtil.drawOutlinedString(g, "幻剑凌煌", rect[1], rect[2], Graphics.TOP | Graphics.LEFT, 16777215, 0);
            }
            rect = panelRects[2];
            // The level icon is column 4 + artifactLevel of the panel.
            drawCenteredAt(g, panelSprite + 4 + activeHero.artifactLevel, rect);
            rect = panelRects[3];
            DrawUtil.drawOutlinedString(g, "所需材料", rect[1], rect[2], Graphics.TOP | Graphics.LEFT, 16777215, 0);
            if (effectLoader != null) {
                short[] cost = effectLoader.readEffect(0);
                // Cost pair k is drawn in material row 4 + k, with the amount in glyph style 3
                // when the hero owns enough and style 4 otherwise.
                for (int i = 0; i < cost.length; i += 2) {
                    rect = panelRects[4 + (i / 2)];
                    Item item = Item.findItem(cost[i]);
                    if (item != null) {
                        DrawUtil.drawOutlinedString(g, item.name, rect[1], rect[2], Graphics.TOP | Graphics.LEFT, 16777215, 0);
                    }
                    Item[] owned = EntryLoader.getItems((short) 1);
                    if (owned == null) {
                        drawTextAligned(g, new StringBuffer().append(cost[i + 1]).append("").toString(), rect, 4, 3);
                    } else {
                        int enough = 0;
                        for (int k = 0; k < owned.length; k++) {
                            if (item.id == materials[k].id && cost[i + 1] <= materials[k].count) {
                                enough = 1;
                            }
                        }
                        if (enough != 0) {
                            drawTextAligned(g, new StringBuffer().append(cost[i + 1]).append("").toString(), rect, 3, 3);
                        } else {
                            drawTextAligned(g, new StringBuffer().append(cost[i + 1]).append("").toString(), rect, 4, 3);
                        }
                    }
                }
            }
        }
        for (int i = 0; i < slotNames.length; i++) {
            rect = panelRects[i + 9];
            Equipment slot = activeHero.getSlot((short) i);
            // Each slot shows the name of the piece it holds, or nothing when empty.
            wrapTextIn(g, slot == null ? "" : slot.name, 0, rect, Graphics.TOP | Graphics.HCENTER);
            // In slot choice, the piece in the selected slot is described and scrolled.
            if (slotChoiceMode && slotCursor == i) {
                rect = panelRects[13];
                if (slot != null) {
                    g.setColor(0);
                    int textHeight = wrapTextIn(g, slot.description, artifactTextScroll, rect, Graphics.TOP | Graphics.LEFT);
                    if (scrollTimer > 20) {
                        artifactTextScroll--;
                    }
                    // Once the text has scrolled fully off the top, it restarts from the bottom
                    // edge, at rect[4].
                    if (artifactTextScroll < -textHeight) {
                        artifactTextScroll = rect[4];
                    }
                }
            }
        }
        if (detailMode) {
            rect = panelRects[0];
            blinkCounter2++;
            // The highlight shows while blinkCounter2 is 6 to 10 and hides from 0 to 5, so it
            // blinks with a period of 11 frames.
            if (blinkCounter2 > 5) {
                drawCenteredAt(g, panelSprite + 22, rect);
                if (blinkCounter2 > 10) {
                    blinkCounter2 = 0;
                }
            }
            if (effectLoader != null) {
                rect = panelRects[13];
                int textHeight = wrapTextIn(g, effectLoader.text, artifactTextScroll, rect, Graphics.TOP | Graphics.LEFT);
                scrollTimer++;
                if (scrollTimer > 20) {
                    artifactTextScroll--;
                }
                if (artifactTextScroll < -textHeight) {
                    artifactTextScroll = rect[4];
                }
            }
        }
        // The highlighted material row gets a frame.
        if (materialBrowseMode) {
            rect = panelRects[4 + materialRow];
            drawCenteredAt(g, panelSprite + 2, rect);
            if (effectLoader != null) {
                short[] cost = effectLoader.readEffect(0);
                for (int i = 0; i < cost.length; i++) {
                    Item item;
                    // Only the id of the highlighted row is described. Pair k starts at index 2k,
                    // so row materialRow uses cost[materialRow * 2].
                    if (i == (materialRow << 1) && (item = Item.findItem(cost[i])) != null) {
                        rect = panelRects[13];
                        g.setColor(0);
                        int textHeight = wrapTextLeft(g, item.description, artifactTextScroll, rect, Graphics.TOP | Graphics.LEFT, -1);
                        if (scrollTimer > 20) {
                            artifactTextScroll--;
                        }
                        if (artifactTextScroll < -textHeight) {
                            artifactTextScroll = rect[4];
                        }
                    }
                }
            }
        }
        // Slot choice highlights slot row 9 + slotCursor.
        if (slotChoiceMode) {
            rect = panelRects[9 + slotCursor];
            drawCenteredAt(g, panelSprite + 2, rect);
        }
        if (slotEquipListOpen) {
            frameCounter++;
            drawCenteredOnScreen(g, panelSprite + 13);
            detailRects = getCellSprites(panelSprite + 13);
            for (int i = 0; i < 4; i++) {
                // detailRects 10 to 13 are the four visible row markers, and the row equal to
                // slotEquipCursor[0] gets the highlighted icon.
                rect = detailRects[i + 10];
                if (i == slotEquipCursor[0]) {
                    drawCenteredAt(g, buttonIconBase + 1, rect);
                } else {
                    drawCenteredAt(g, buttonIconBase + 2, rect);
                }
            }
            // Names and counts use the list overlay's cells in pairs: 0, 2, 4, 6 for names and 1,
            // 3, 5, 7 for counts.
            int[][] nameRects = {detailRects[0], detailRects[2], detailRects[4], detailRects[6]};
            int[][] countRects = {detailRects[1], detailRects[3], detailRects[5], detailRects[7]};
            drawEntries(g, slotEquipCursor, slotEquipNames, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
            drawEntries(g, slotEquipCursor, slotEquipCounts, countRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
            rect = detailRects[8];
            drawBar(g, entryCount(slotEquipCursor), linearIndex(slotEquipCursor), rect, 0);
            rect = detailRects[9];
            if (chosenEquipment != null) {
                g.setColor(0);
                wrapTextLeft(g, chosenEquipment.description, 0, rect, Graphics.TOP | Graphics.LEFT, -1);
            }
        }
        if (slotEquipConfirm) {
            drawCenteredOnScreen(g, panelSprite + 19);
            detailRects = getCellSprites(panelSprite + 19);
            // The comparison is against what the slot holds now. Each row shows the hero's current
            // stat, an arrow and the absolute difference.
            Equipment current = activeHero.getSlot(slotCursor);
            rect = detailRects[0];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[2]).append("").toString(), rect, 0, 0);
            rect = detailRects[1];
            int diff = statDiff(chosenEquipment, current, (byte) 0);
            if (diff > 0) {
                drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            } else if (diff < 0) {
                drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            }
            if (diff != 0) {
                rect = detailRects[2];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff)).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[3];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[4]).append("").toString(), rect, 0, 0);
            rect = detailRects[4];
            int diff1 = statDiff(chosenEquipment, current, (byte) 1);
            if (diff1 > 0) {
                drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            } else if (diff1 < 0) {
                drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            }
            if (diff1 != 0) {
                rect = detailRects[5];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff1)).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[6];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[6]).append("").toString(), rect, 0, 0);
            rect = detailRects[7];
            int diff2 = statDiff(chosenEquipment, current, (byte) 2);
            if (diff2 > 0) {
                drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            } else if (diff2 < 0) {
                drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            }
            if (diff2 != 0) {
                rect = detailRects[8];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff2)).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[9];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[7]).append("").toString(), rect, 0, 0);
            rect = detailRects[10];
            int diff3 = statDiff(chosenEquipment, current, (byte) 3);
            if (diff3 > 0) {
                drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            } else if (diff3 < 0) {
                drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            }
            if (diff3 != 0) {
                rect = detailRects[11];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff3)).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[12];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[12]).append("").toString(), rect, 0, 0);
            rect = detailRects[13];
            // Stat 12 is paired with statDiff index 5, and stat 13 with index 4.
            int diff5 = statDiff(chosenEquipment, current, (byte) 5);
            if (diff5 > 0) {
                drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            } else if (diff5 < 0) {
                drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            }
            if (diff5 != 0) {
                rect = detailRects[14];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff5)).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[15];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[13]).append("").toString(), rect, 0, 0);
            rect = detailRects[16];
            int diff4 = statDiff(chosenEquipment, current, (byte) 4);
            if (diff4 > 0) {
                drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            } else if (diff4 < 0) {
                drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            }
            if (diff4 != 0) {
                rect = detailRects[17];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff4)).append("").toString(), rect, 0, 0);
            }
        }
        // Each toast flag clears when its message times out.
        if (materialShortMessage) {
            materialShortMessage = !drawMessage(g, "材料不足", 15);
        }
        if (moneyShortMessage) {
            moneyShortMessage = !drawMessage(g, "金钱不足", 15);
        }
        if (maxLevelMessage) {
            maxLevelMessage = !drawMessage(g, "已经是最高等级", 15);
        }
        if (upgradedMessage) {
            upgradedMessage = !drawMessage(g, "神剑品级已提升", 15);
        }
        if (upgradeConfirmMode) {
            // The preview's six gains come from readEffect(2), each scaled by column 1 of the
            // class bonus: a gain of 20 with a bonus of 15 shows 20 * 115 / 100 = 23. A hero
            // without a class sees the raw gains.
            short[] gains = effectLoader.readEffect(2);
            short[] scaledGains = new short[gains.length];
            for (int i = 0; i < scaledGains.length; i++) {
                if (activeHero.getClassId() >= 0) {
                    scaledGains[i] = (short) ((gains[i] * (100 + Hero.classBonus[activeHero.getClassId()][1])) / 100);
                } else {
                    scaledGains[i] = gains[i];
                }
            }
            // Every row shows the current value, an up arrow and the scaled gain.
            drawCenteredOnScreen(g, panelSprite + 19);
            rect = (detailRects = getCellSprites(panelSprite + 19))[0];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[2]).append("").toString(), rect, 0, 0);
            rect = detailRects[1];
            drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            rect = detailRects[2];
            drawTextAligned(g, new StringBuffer().append(scaledGains[0]).append("").toString(), rect, 0, 0);
            rect = detailRects[3];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[4]).append("").toString(), rect, 0, 0);
            rect = detailRects[4];
            drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            rect = detailRects[5];
            drawTextAligned(g, new StringBuffer().append(scaledGains[1]).append("").toString(), rect, 0, 0);
            rect = detailRects[6];
            if (activeHero.getClassId() >= 0) {
                // Attack is scaled by classBonus column 0, while defense and the gains above use
                // column 1.
                drawTextAligned(g, new StringBuffer().append((activeHero.getAttack() * (100 + Hero.classBonus[activeHero.getClassId()][0])) / 100).append("").toString(), rect, 0, 0);
            } else {
                drawTextAligned(g, new StringBuffer().append(activeHero.getAttack()).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[7];
            drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            rect = detailRects[8];
            drawTextAligned(g, new StringBuffer().append(scaledGains[2]).append("").toString(), rect, 0, 0);
            rect = detailRects[9];
            if (activeHero.getClassId() >= 0) {
                drawTextAligned(g, new StringBuffer().append((activeHero.getDefense() * (100 + Hero.classBonus[activeHero.getClassId()][1])) / 100).append("").toString(), rect, 0, 0);
            } else {
                drawTextAligned(g, new StringBuffer().append(activeHero.getDefense()).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[10];
            drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            rect = detailRects[11];
            drawTextAligned(g, new StringBuffer().append(scaledGains[3]).append("").toString(), rect, 0, 0);
            rect = detailRects[12];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[12]).append("").toString(), rect, 0, 0);
            rect = detailRects[13];
            drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            rect = detailRects[14];
            drawTextAligned(g, new StringBuffer().append(scaledGains[4]).append("").toString(), rect, 0, 0);
            rect = detailRects[15];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[13]).append("").toString(), rect, 0, 0);
            rect = detailRects[16];
            drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            rect = detailRects[17];
            drawTextAligned(g, new StringBuffer().append(scaledGains[5]).append("").toString(), rect, 0, 0);
        }
    }

    /**
     * Draws a frame centred on the screen, for callers outside this class.
     */
    public static final void paintSprite(Graphics g, int frameId) {
        drawCenteredOnScreen(g, frameId);
    }

    /**
     * Returns cell 0, 1 or 2 of a screen-centred frame for parts 0 to 2, cell 0 again for part 3,
     * and null for any other part. The array comes from the shared cache.
     */
    public static final int[] getRectPart(int frameId, int part) {
        int[][] cells = getCellSprites(frameId);
        switch (part) {
            case 0:
                return cells[0];
            case 1:
                return cells[1];
            case 2:
                return cells[2];
            case 3:
                return cells[0];
            default:
                return null;
        }
    }

    /**
     * Collects cells 1 to 6 of FRAME_TITLE as rows 0 to 5; the rows are the cached arrays
     * themselves.
     */
    public static final int[][] buildRectRows() {
        int[][] rows = new int[6][];
        int[][] cells = getCellSprites(FRAME_TITLE);
        rows[0] = cells[1];
        rows[1] = cells[2];
        rows[2] = cells[3];
        rows[3] = cells[4];
        rows[4] = cells[5];
        rows[5] = cells[6];
        return rows;
    }

    /**
     * Paints the battle panel: a portrait with HP and MP bars for each party hero, a portrait and
     * HP for each foe, and an animated marker over each marked unit's portrait.
     */
    public static void drawUnitLists(Graphics graphics, Hero[] party, Hero[] foes, Hero[] markedUnits) {
        drawCenteredOnScreen(graphics, FRAME_PANEL);

        for (int i = 0; i < party.length; ++i) {
            Hero hero = party[i];
            // Party heroes pass their HP maximum and current value, then MP, and mode 1 for
            // "hp/max" text.
            drawUnitSlot(graphics, hero.getSprite(), 5, hero.stats[2], hero.stats[3], hero.stats[4], hero.stats[5], hero.battleSlot, 1);
        }
        for (int i = 0; i < foes.length; ++i) {
            Hero hero = foes[i];
            // Foes pass -1 as the MP maximum, which hides the MP bar, and mode 2, which shows HP
            // as a bare number.
            drawUnitSlot(graphics, hero.getSprite(), 5, hero.stats[2], hero.stats[3], -1, 0, hero.battleSlot, 2);
        }

        if (markedUnits != null) {
            // animated marker over the portrait slot of each marked unit
            animCounter++;
            for (int i = 0; i < markedUnits.length; i++) {
                byte slot = markedUnits[i].battleSlot;
                rect = (detailRects = getCellSprites(FRAME_PANEL))[slot * 3 + 2];
                // All markers show the same frame, advancing once per call; a group of 6 frames
                // repeats every 6 calls.
                int frame = animCounter % cellCount(markerFrame);
                int centerX = rect[1] + rect[3] / 2;
                int centerY = rect[2] + rect[4] / 2;
                drawCell(graphics, markerFrame + frame, centerX, centerY);
            }
        }
    }

    /**
     * Paints one battle slot: the portrait frame and sprite, an HP bar with text when maxHp is 0
     * or more, and an MP bar with text when maxMp is 0 or more. A null sprite paints nothing at
     * all.
     */
    private static void drawUnitSlot(Graphics graphics, Sprite sprite, int frame,
                                      int maxHp, int hp, int maxMp, int mp, int slot, int mode) {
        if (sprite == null) return;

        detailRects = getCellSprites(FRAME_PANEL);
        rect = detailRects[slot * 3 + 2];
        drawCenteredAt(graphics, portraitFrame, rect);
        sprite.draw(graphics, 5, 0, rect[1] + rect[3] / 2, rect[2] + rect[4] / 2, false);

        if (maxHp >= 0) {
            rect = detailRects[slot * 3 + 3];
            // The filled width is scaled to the bar width with integer math. For example, hp
            // 30, max 120 and width 48 give 30 * 48 / 120 = 12 pixels. A max of 0 gives an empty
            // bar instead of dividing by zero.
            int fillWidth = maxHp <= 0 ? 0 : hp * rect[3] / maxHp;
            drawCenteredAt(graphics, hpBarBack, rect);
            // The fill is clipped to its share of the bar, and the clip is set back to the full
            // screen afterwards.
            graphics.setClip(rect[1], rect[2], fillWidth, rect[4]);
            drawCenteredAt(graphics, hpBarFill, rect);
            graphics.setClip(0, 0, 240, 320);
            rect = detailRects[(slot << 1) + 20];
            if (mode == 1) {
                drawTextAligned(graphics, "" + hp + "/" + maxHp, rect, 3, 1);
            } else {
                drawTextAligned(graphics, "" + hp + "", rect, 3, 0);
            }
        }

        // Passing -1 as maxMp skips the MP bar. drawUnitLists does this for the foes.
        if (maxMp >= 0) {
            rect = detailRects[slot * 3 + 4];
            drawCenteredAt(graphics, mpBarBack, rect);
            int fillWidth = maxMp <= 0 ? 0 : mp * rect[3] / maxMp;
            graphics.setClip(rect[1], rect[2], fillWidth, rect[4]);
            drawCenteredAt(graphics, mpBarFill, rect);
            graphics.setClip(0, 0, 240, 320);
            rect = detailRects[(slot << 1) + 21];
            drawTextAligned(graphics, "" + mp + "/" + maxMp, rect, 3, 1);
        }
    }

    /**
     * Paints the ring menu over the battle panel: the centre icon, four buttons placed by the
     * current opening frame with the selected one animated, and the not-open toast.
     */
    private static void drawRingMenu(Graphics graphics) {
        detailRects = getCellSprites(FRAME_PANEL);
        rect = detailRects[0];
        int centerX = rect[1] + rect[3] / 2;
        int centerY = rect[2] + rect[4] / 2;
        drawCell(graphics, centerIcon, centerX, centerY);
        // Button places come from the current opening frame, so they move as ringOpenFrame
        // advances.
        detailRects = getCellSpritesAt(centerIcon + ringOpenFrame, centerX, centerY);
        int[][] buttons = new int[][]{
                detailRects[0], detailRects[1], detailRects[2], detailRects[3]};

        for (int i = 0; i < buttons.length; ++i) {
            rect = buttons[i];
            if (ringCursor[0] == i) {
                // Only the selected button advances blinkCounter, one step per paint.
                drawCenteredAt(graphics, selectedFrame + blinkCounter++ % cellCount(selectedFrame),
                        rect);
                drawCenteredAt(graphics, labelIconBase + i + 5, rect);
            } else {
                drawCenteredAt(graphics, normalFrame, rect);
                drawCenteredAt(graphics, labelIconBase + i, rect);
            }
        }

        if (notOpenToast) {
            notOpenToast = !drawMessage(graphics, "此功能尚未开通", 10);
        }

    }

    /**
     * Paints the yes/no dialog: a black box with the question and two black buttons outlined in
     * white, the chosen one labelled in red.
     */
    private static void drawConfirmDialog(Graphics graphics) {
        drawCenteredOnScreen(graphics, confirmRoot);

        rect = (detailRects = getCellSprites(confirmRoot))[0];
        fillRectArray(graphics, rect, 0);
        drawOutline(graphics, rect, 16777215);
        graphics.setColor(16777215);
        // The text is centred vertically by half of the box height minus the font height.
        graphics.drawString("确定吗？",
                rect[1] + rect[3] / 2,
                rect[2] + (rect[4] - graphics.getFont().getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);

        for (int i = 0; i < 2; ++i) {
            rect = detailRects[i + 1];
            fillRectArray(graphics, rect, 0);
            drawOutline(graphics, rect, 16777215);
            int color = 16777215;
            // confirmChoice[0] holds the chosen button: 0 is yes, 1 is no. The chosen one is drawn
            // in red.
            if (i == confirmChoice[0]) {
                color = 16711680;
            }

            graphics.setColor(color);
            graphics.drawString(confirmLabels[i],
                    rect[1] + rect[3] / 2,
                    rect[2] + (rect[4] - graphics.getFont().getHeight()) / 2,
                    Graphics.TOP | Graphics.HCENTER);
        }

    }

    /**
     * Paints the battle potion list: four rows with counts, a bar, the chosen item's description
     * and the no-target toast.
     */
    private static void drawBattleItems(Graphics graphics) {
        detailRects = getCellSprites(sideMenuRoot);
        int[][] labelRects;
        drawCenteredOnScreen(graphics, sideMenuRoot);

        int i;
        for (i = 0; i < 4; ++i) {
            rect = detailRects[i + 10];
            // Row highlights are hidden while targetPickerOpen is set.
            if (i == potionCursor[0] && !targetPickerOpen) {
                drawCenteredAt(graphics, buttonIconBase + 1, rect);
            } else {
                drawCenteredAt(graphics, buttonIconBase + 2, rect);
            }
        }

        int[][] nameRects = new int[][]{
                detailRects[0], detailRects[2], detailRects[4], detailRects[6]};
        labelRects = new int[][]{
                detailRects[1], detailRects[3], detailRects[5], detailRects[7]};
        drawEntries(graphics, potionCursor, potionNames, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
        drawEntries(graphics, potionCursor, potionCounts, labelRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
        rect = detailRects[8];
        drawBar(graphics, entryCount(potionCursor), linearIndex(potionCursor), rect, 0);
        rect = detailRects[9];
        if (chosenItem != null) {
            graphics.setColor(0);
            wrapTextLeft(graphics, chosenItem.description, 0, rect, Graphics.TOP | Graphics.LEFT, -1);
        }

        if (noTargetFlag) {
            noTargetFlag = !drawMessage(graphics, "没有可用目标！", 10);
        }

    }

    /**
     * Prepares the quick-set list for the party's first hero on that hero's class tab, with the
     * same per-skill arrays as the battle list.
     */
    private static void initSkillList() {
        heroes = EntryLoader.getParty();
        activeHero = heroes[0];
        manualTab = activeHero.getClassId();
        notMasteredFlag = false;
        // With var 97 at 0 all of the hero's skills are listed, with no training shown.
        if (Config.getVar(97) == 0) {
            skills = activeHero.getAllSkills();
        } else {
            skills = activeHero.getSkills((byte) manualTab);
        }

        skillNames = new String[skills.length];
        trainingTexts = new String[skills.length];
        skillLevels = new String[skills.length];
        activeTexts = new String[skills.length];
        learnedTexts = new String[skills.length];
        trainingPercents = new String[skills.length];

        for (int i = 0; i < skillNames.length; ++i) {
            skillNames[i] = skills[i].name;
            skillLevels[i] = skills[i].getAttribute(3, 0) + "";
            if (skills[i].isActive()) {
                activeTexts[i] = "1";
            } else {
                activeTexts[i] = "0";
            }

            if (skills[i].isUnlocked()) {
                learnedTexts[i] = "1";
            } else {
                learnedTexts[i] = "0";
            }

            if (Config.getVar(97) == 0) {
                trainingTexts[i] = "";
                trainingPercents[i] = "100";
            } else {
                short grade = skills[i].getAttribute(14, 0);
                if (grade > 0) {
                    // The percentage uses integer division, so it rounds down. For example,
                    // cultivation 45 against a threshold of 60 gives 4500 / 60 = 75, shown as "修炼值
                    // 75%". Grade 0 is skipped because grade - 1 would index below the threshold
                    // cache.
                    trainingTexts[i] = "修炼值 " + skills[i].getExp() * 100 / Skill.maxExp[grade - 1] + "%";
                    // At exactly 100 the progress text is cleared, so a mastered skill shows only
                    // its percentage.
                    if (skills[i].getExp() * 100 / Skill.maxExp[grade - 1] == 100) {
                        trainingTexts[i] = "";
                    }

                    // This is the same percentage as above, kept as a bare number for the
                    // percentage column. Skills with grade 0 keep null entries in both arrays.
                    trainingPercents[i] = skills[i].getExp() * 100 / Skill.maxExp[grade - 1] + "";
                }
            }
        }

        // Four visible rows over skills.length entries; skillCursor[0] is read as the
        // highlighted row when the rows are drawn, so the list must be initialised before the
        // first draw.
        setCursorRange(skillCursor, skills.length, 4, -1, 1);
        selectedSkill = skills.length == 0 ? null : skills[0];
        manualTabFocused = true;
        tabBlinkTimer = 0;
    }

    /**
     * Paints the quick-set panel: five class tabs, four skill rows with name, level, star, lock
     * and training, a bar, the description, the toasts and the refusals.
     */
    private static void drawQuickSet(Graphics graphics) {
        // The panel is centred 20 pixels above the screen centre, at (120, 140).
        rect = new int[]{0, 0, -20, 240, 320};
        listCenterX = rect[1] + rect[3] / 2;
        listCenterY = rect[2] + rect[4] / 2;
        drawCell(graphics, listIconBase, rect[1] + (rect[3] >> 1), rect[2] + (rect[4] >> 1));
        detailRects = getCellSpritesAt(listIconBase, listCenterX, listCenterY);
        ++tabBlinkTimer;

        // technique tabs; the selected one blinks while the tabs have focus
        int i = 0;
        for (; i < 5; ++i) {
            rect = detailRects[i + 1];
            drawCenteredAt(graphics, buttonIconBase + 5, rect);
            if (manualTab == i) {
                // While the tabs have focus, the selected tab blinks. While the list has focus, the
                // highlight stays on steadily.
                if (tabBlinkTimer > 5 && manualTabFocused) {
                    drawCenteredAt(graphics, buttonIconBase + 6, rect);
                    if (tabBlinkTimer > 10) {
                        tabBlinkTimer = 0;
                    }
                } else if (!manualTabFocused) {
                    drawCenteredAt(graphics, buttonIconBase + 6, rect);
                }
                drawCenteredAt(graphics, buttonIconBase + 7 + i, rect);
            } else {
                drawCenteredAt(graphics, buttonIconBase + 7 + i, rect);
            }
        }
        for (i = 0; i < 4; ++i) {
            rect = detailRects[i + 6];
            if (i == skillCursor[0]) {
                drawCenteredAt(graphics, buttonIconBase + 1, rect);
            } else {
                drawCenteredAt(graphics, buttonIconBase + 2, rect);
            }
        }

        int[][] nameRects;
        int[][] progressRects;
        i = 0;
        for (; i < 4; ++i) {
            rect = detailRects[i + 10];
            // Plain frames go under the four training rows.
            drawCenteredAt(graphics, buttonIconBase + 2, rect);
        }

        nameRects = new int[][]{
                detailRects[6], detailRects[7], detailRects[8], detailRects[9]};
        // Skill names are drawn in black while the tabs have focus and in red otherwise.
        if (manualTabFocused) {
            drawEntries(graphics, skillCursor, skillNames, nameRects, -1, -1, -1, -1, 0, 0, 0, 0, true);
        } else {
            drawEntries(graphics, skillCursor, skillNames, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
        }
        drawEntries(graphics, skillCursor, skillLevels, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 1, true);
        // Modes 6 and 5 add the star and the lock on the name rows; mode 7 below adds a second
        // star on the training rows.
        drawEntries(graphics, skillCursor, activeTexts, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 6, true);
        drawEntries(graphics, skillCursor, learnedTexts, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 5, true);
        progressRects = new int[][]{
                detailRects[10], detailRects[11], detailRects[12], detailRects[13]};
        drawEntries(graphics, skillCursor, trainingTexts, progressRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
        drawEntries(graphics, skillCursor, trainingPercents, progressRects, -1, -1, -1, -1, 16711680, 0, 0, 4, true);
        drawEntries(graphics, skillCursor, activeTexts, progressRects, -1, -1, -1, -1, 16711680, 0, 0, 7, true);
        rect = detailRects[14];
        drawBar(graphics, entryCount(skillCursor), linearIndex(skillCursor), rect, 0);
        rect = detailRects[15];
        graphics.setColor(0);
        if (selectedSkill != null) {
            wrapTextLeft(graphics, selectedSkill.description, 0, rect, Graphics.TOP | Graphics.LEFT, -1);
        }

        //toast信息
        if (noTargetFlag) {
            noTargetFlag = !drawMessage(graphics, "没有可用目标！", 10);
        }
        if (lowMpFlag) {
            lowMpFlag = !drawMessage(graphics, "气力不足！", 10);
        }
        if (lockedFlag) {
            lockedFlag = !drawMessage(graphics, "技能未解锁！", 10);
        }
        if (notMasteredFlag) {
            notMasteredFlag = !drawTwoLineMessage(graphics, "不是当前选择功法技能", "且未达到精通", 10);
        }

        drawSetRefusals(graphics);
    }

    /** The refusals of setting the active skill with '#', each until its message times out. */
    private static void drawSetRefusals(Graphics graphics) {
        if (emptySkillWarn) {
            emptySkillWarn = !drawMessage(graphics, "当前技能为空！", 10);
        }
        if (cannotSetWarn) {
            cannotSetWarn = !drawMessage(graphics, "当前技能不能设置！", 10);
        }
        if (lockedSkillWarn) {
            lockedSkillWarn = !drawMessage(graphics, "未解锁技能不能设置！", 10);
        }
        if (wrongManualWarn) {
            wrongManualWarn = !drawMessage(graphics, "当前技能不属于当前功法！", 10);
        }
    }

    /**
     * Paints the system menu: its two entries with the selected one in red, or the exit question,
     * plus the help panel when it is open.
     */
    private static void drawHelpMenu(Graphics graphics) {
        drawCenteredOnScreen(graphics, helpIconBase);
        rect = (detailRects = getCellSprites(helpIconBase))[0];
        // The title cell takes header column 16, the one after the seven category titles at 9 to
        // 15.
        drawCenteredAt(graphics, headerIconBase + 9 + 7, rect);
        if (exitConfirmOpen) {
            graphics.setColor(0);
            graphics.drawString("确认返回主菜单吗？", 120, 150, Graphics.BOTTOM | Graphics.HCENTER);
            graphics.drawString("未保存的进度将丢失！", 120, 170, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            for (int i = 0; i < helpMenuLabels.length; ++i) {
                rect = detailRects[i + 1];
                String label = helpMenuLabels[i];
                if (i == helpChoice[0]) {
                    graphics.setColor(16711680);
                    graphics.drawString(label,
                            rect[1] + rect[3] / 2,
                            rect[2] + (rect[4] - graphics.getFont().getHeight()) / 2,
                            Graphics.TOP | Graphics.HCENTER);
                } else {
                    graphics.setColor(0);
                    graphics.drawString(label,
                            rect[1] + rect[3] / 2,
                            rect[2] + (rect[4] - graphics.getFont().getHeight()) / 2,
                            Graphics.TOP | Graphics.HCENTER);
                }
            }

            if (helpShown) {
                rect = detailRects[4];
                fillRectArray(graphics, rect, 14990939);
                rect = detailRects[9];
                drawAlignedText(graphics, "帮助", rect, Graphics.TOP | Graphics.HCENTER, 0);
                rect = detailRects[8];
                graphics.setColor(0);
                int textHeight = wrapTextIn(graphics, "【基本操作】" +
                        "&移动&  导航键或者数字键2/4/6/8" +
                        "&攻击&  导航中间键或者数字键5" +
                        "&其它&  左软键确认，右软键取消。" +
                        "&游戏中左软键调出系统菜单，右软键调出游戏菜单。", scrollOffset, rect, Graphics.TOP | Graphics.LEFT);
                // scroll the help text, clamped to its height
                if (InputState.isKeyDown(1)) {
                    scrollOffset += 2;
                    if (scrollOffset > 0) {
                        scrollOffset = 0;
                    }
                } else if (InputState.isKeyDown(2)) {
                    scrollOffset -= 2;
                    if (textHeight < rect[4]) {
                        scrollOffset = 0;
                    } else if (scrollOffset < rect[4] - textHeight) {
                        scrollOffset = rect[4] - textHeight;
                    }
                }

                // Markers show when more text lies below or above the box.
                if (scrollOffset > rect[4] - textHeight) {
                    rect = detailRects[6];
                    drawCenteredAt(graphics, downMarkerSprite, rect);
                }

                if (scrollOffset < 0) {
                    rect = detailRects[5];
                    drawCenteredAt(graphics, upMarkerSprite, rect);
                }

                rect = detailRects[7];
                drawCenteredAt(graphics, helpIconBase + 1, rect);
            }
        }
    }

    private static void loadMapTexts() {
        // All four arrays are sized from regionNames, and flags is indexed by the same i, so
        // regionNames must not be longer than flags, which has nine entries.
        mapTitles = new String[regionNames.length];
        mapSubtitles = new String[regionNames.length];
        mapInfoTexts = new String[regionNames.length];
        mapNumbers = new String[regionNames.length];
        for (int i = 0; i < regionNames.length; ++i) {
            mapTitles[i] = regionNames[i];
            // Region numbers are 1-based: index 0 shows 1.
            mapNumbers[i] = (i + 1) + "";
            if (flags[i]) {
                mapInfoTexts[i] = regionDescs[i];
                mapSubtitles[i] = levelHints[i];
            } else {
                // Locked regions get empty texts, so only their name and number appear.
                mapInfoTexts[i] = "";
                mapSubtitles[i] = "";
            }
        }
    }

    /**
     * Paints the area intro banner. Cell 1 of introRoot is revealed 3 pixels wider per call, the
     * area name appears once the reveal has gone 30 pixels past the full width, and the intro ends
     * after 100 calls.
     */
    public static void drawIntro(Graphics graphics) {
        ++introFrames;
        hasSaveData += 3;
        rect = (detailRects = getCellSprites(introRoot))[1];
        // The clip width grows until it covers the cell. A 150-pixel cell is fully shown after 50
        // calls, and the name appears from call 60.
        if (hasSaveData < rect[3]) {
            graphics.setClip(rect[1], rect[2], hasSaveData, rect[4]);
        } else {
            graphics.setClip(rect[1], rect[2], rect[3], rect[4]);
        }

        drawCenteredOnScreen(graphics, introRoot);
        graphics.setClip(0, 0, 240, 320);
        if (hasSaveData >= rect[3] + 30) {
            rect = detailRects[0];
            DrawUtil.drawOutlinedString(graphics, areaNames[Config.introIndex], rect[1] + rect[3] / 2, rect[2],
                    Graphics.TOP | Graphics.HCENTER, 16776960, 0);
        }

        // After 100 calls Config.introActive is cleared; the counters are not reset here.
        if (introFrames > 100) {
            Config.introActive = false;
        }

    }

		/**
	 * 技能面板：变量97为0时使用另一套布局
	*/
	private static void drawBattleSkills(Graphics graphics) {
		// With var 97 at 0 the panel lists every skill without tabs, using frame listIconBase + 6.
		// Its cells 1 to 3 are the rows, 4 to 6 the training texts, 7 the bar, 8 the description
		// and 9 to 11 the row frames.
		if (Config.getVar(97) == 0) {
			drawCenteredOnScreen(graphics, listIconBase + 6);
			detailRects = getCellSprites(listIconBase + 6);

			for (int i = 0; i < 3; ++i) {
				rect = detailRects[i + 9];
				// Only index 0 of skillCursor is compared with the row here, even though the
				// whole array is passed to drawEntries.
				if (i == skillCursor[0]) {
					drawCenteredAt(graphics, buttonIconBase + 1, rect);
				} else {
					drawCenteredAt(graphics, buttonIconBase + 2, rect);
				}
			}

			int[][] activeRects = new int[][]{detailRects[9], detailRects[10], detailRects[11]};
			drawEntries(graphics, skillCursor, activeTexts, activeRects, -1, -1, -1, -1, 16711680,
									0, 0, 7, true);
			int[][] nameRects = new int[][]{detailRects[1], detailRects[2], detailRects[3]};
			if (manualTabFocused) {
				drawEntries(graphics, skillCursor, skillNames, nameRects, -1, -1, -1, -1, 0, 0,
										0, 0, true);
			} else {
				drawEntries(graphics, skillCursor, skillNames, nameRects, -1, -1, -1, -1, 16711680,
										0, 0, 0, true);
			}
			drawEntries(graphics, skillCursor, skillLevels, nameRects, -1, -1, -1, -1, 16711680, 0,
									0, 1, true);
			drawEntries(graphics, skillCursor, learnedTexts, nameRects, -1, -1, -1, -1, 16711680, 0, 0,
									5, true);
			int[][] progressRects = new int[][]{detailRects[4], detailRects[5], detailRects[6]};
			drawEntries(graphics, skillCursor, trainingTexts, progressRects, -1, -1, -1, -1, 16711680, 0,
									0, 0, true);
			drawEntries(graphics, skillCursor, trainingPercents, progressRects, -1, -1, -1, -1, 16711680, 0,
									0, 4, true);
			rect = detailRects[7];
			drawBar(graphics, entryCount(skillCursor), linearIndex(skillCursor), rect, 0);
			rect = detailRects[8];
			graphics.setColor(0);
			if (selectedSkill != null) {
				wrapTextLeft(graphics, selectedSkill.description, 0, rect, Graphics.TOP | Graphics.LEFT, -1);
			}
			if (noTargetFlag) {
				// A flag stays set while its message is showing and is cleared when drawMessage
				// reports a timeout. Each message consumes the shared messageTimer counter.
				noTargetFlag = !drawMessage(graphics, "没有可用目标！", 10);
			}
			if (lowMpFlag) {
				lowMpFlag = !drawMessage(graphics, "气力不足！", 10);
			}
			if (lockedFlag) {
				lockedFlag = !drawMessage(graphics, "技能未解锁！", 10);
			}
			return;
		}

		// The list by manual has three rows and reads its own frame, listIconBase + 7; the
		// quick-set's four rows read listIconBase.
		drawCenteredOnScreen(graphics, listIconBase + 7);
		detailRects = getCellSprites(listIconBase + 7);
		tabBlinkTimer++;

		for (int i = 0; i < 5; ++i) {
			rect = detailRects[i + 1];
			drawCenteredAt(graphics, buttonIconBase + 5, rect);
			if (manualTab == i) {
				// While the tabs have focus, the highlight for the selected tab blinks. It shows for
				// ticks 6 to 10 and tabBlinkTimer wraps after 10. While the list has focus it stays lit.
				if (tabBlinkTimer > 5 && manualTabFocused) {
					drawCenteredAt(graphics, buttonIconBase + 6, rect);
					if (tabBlinkTimer > 10) {
						tabBlinkTimer = 0;
					}
				} else if (!manualTabFocused) {
					drawCenteredAt(graphics, buttonIconBase + 6, rect);
				}
				drawCenteredAt(graphics, buttonIconBase + 7 + i, rect);
			} else {
				drawCenteredAt(graphics, buttonIconBase + 7 + i, rect);
			}
		}

		for (int i = 0; i < 3; ++i) {
			rect = detailRects[i + 16];
			// The row highlight in the list is drawn only while the list has focus.
			if (i == skillCursor[0] && !manualTabFocused) {
				drawCenteredAt(graphics, buttonIconBase + 1, rect);
			} else {
				drawCenteredAt(graphics, buttonIconBase + 2, rect);
			}
		}

		int[][] activeRects = new int[][]{detailRects[16], detailRects[17], detailRects[18]};
		drawEntries(graphics, skillCursor, activeTexts, activeRects, -1, -1, -1, -1, 16711680,
								0, 0, 7, true);
		int[][] nameRects = new int[][]{detailRects[6], detailRects[7], detailRects[8]};
		if (manualTabFocused) {
			drawEntries(graphics, skillCursor, skillNames, nameRects, -1, -1, -1, -1, 0, 0, 0,
									0, true);
		} else {
			drawEntries(graphics, skillCursor, skillNames, nameRects, -1, -1, -1, -1, 16711680,
									0, 0, 0, true);
		}
		// Levels are hidden while var 19 is set.
		if (Config.getVar(19) == 0) {
			drawEntries(graphics, skillCursor, skillLevels, nameRects, -1, -1, -1, -1, 16711680,
									0, 0, 1, true);
		}
		drawEntries(graphics, skillCursor, learnedTexts, nameRects, -1, -1, -1, -1, 16711680, 0, 0,
								5, true);
		int[][] progressRects = new int[][]{detailRects[9], detailRects[10], detailRects[11]};
		drawEntries(graphics, skillCursor, trainingTexts, progressRects, -1, -1, -1, -1, 16711680, 0,
								0, 0, true);
		drawEntries(graphics, skillCursor, trainingPercents, progressRects, -1, -1, -1, -1, 16711680, 0,
								0, 4, true);
		rect = detailRects[12];
		drawBar(graphics, entryCount(skillCursor), linearIndex(skillCursor), rect, 0);
		rect = detailRects[13];
		graphics.setColor(0);
		if (selectedSkill != null) {
			wrapTextLeft(graphics, selectedSkill.description, 0, rect, Graphics.TOP | Graphics.LEFT, -1);
		}
		// The down marker blinks with iconTick, shown on paints 6 to 10 of every 11.
		rect = detailRects[15];
		if (iconTick > 5) {
			drawCenteredAt(graphics, downMarkerSprite, rect);
			if (iconTick > 10) {
				iconTick = 0;
			}
		}
		++iconTick;
		if (noTargetFlag) {
			noTargetFlag = !drawMessage(graphics, "没有可用目标！", 10);
		}
		if (lowMpFlag) {
			lowMpFlag = !drawMessage(graphics, "气力不足！", 10);
		}
		if (lockedFlag) {
			lockedFlag = !drawMessage(graphics, "技能未解锁！", 10);
		}
		if (notMasteredFlag) {
			notMasteredFlag = !drawTwoLineMessage(graphics, "不是当前选择功法技能", "且未达到精通", 10);
		}
		if (passiveFlag) {
			passiveFlag = !drawMessage(graphics, "当前技能是被动技能", 15);
		}
		drawSetRefusals(graphics);
	}

	/**
	 * Jumps the ring opening animation to its last frame, so the ring takes input at once.
	 * resetDetailCursor does the same.
	 */
	public static void resetInnerCursor() {
		ringOpenFrame = cellCount(centerIcon) - 1;
	}

	public static void resetDetailCursor() {
		ringOpenFrame = cellCount(centerIcon) - 1;
	}

	public static void setActiveHero(Hero hero) {
		activeHero = hero;
	}

	

		/**
	 * 在矩形中心绘制贴图帧
	*/
	private static void drawTextureFrame(Graphics graphics, int frameIndex, int[] targetRect) {
		if (frameIndex < 0) {
			return;
		}
		if (Config.textures == null) {
			graphics.setColor(16711680);
			graphics.drawString("没有贴图对象", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}
		Config.textures.drawFrame(graphics, targetRect[1] + targetRect[3] / 2,
										 targetRect[2] + targetRect[4] / 2, frameIndex);
	}
	/**
	 * Draws one frame of the effect animation centred on the point. Each call advances the shared
	 * counter, so all effects drawn in one paint show successive frames.
	 */
	public static void drawEffect(Graphics graphics, byte effectType, int centerX, int centerY) {
		int frameId = -1;
		switch (effectType) {
		case 0:
		case 1:
		case 2:
			frameId = effectFrame;
			break;
		}
		// All three effect types share effectFrame and cycle by effectCounter. Any other type
		// leaves frameId at -1, which is passed on unchanged to cellCount and drawCell.
		drawCell(graphics, frameId + effectCounter++ % cellCount(frameId),
						 centerX, centerY);
	}
	/**
	 * Restarts the result banner from its first step.
	 */
	public static void resetResultIndex() {
		resultIndex = 0;
	}

		/**
	 * 战斗结算画面
	 */
	public static boolean drawResultRow(Graphics graphics, boolean isWin) {
		// The banner is drawn at the cells of resultFrame + resultIndex, one step per call. Once
		// every step of the group has been drawn, true reports the end: with 8 steps, calls 1 to 8
		// draw and call 9 returns true.
		if (resultIndex >= cellCount(resultFrame)) {
			return true;
		}
		int[][] cellRects = getCellSprites(resultFrame + resultIndex);
		rect = cellRects[0];
		int bannerFrame = loseFrame;
		if (isWin) {
			bannerFrame = winFrame;
		}
		drawCenteredAt(graphics, bannerFrame, rect);
		graphics.setColor(16777215);
		if (isWin) {
			graphics.drawString("战斗胜利", rect[1] + rect[3] / 2,
												 rect[2] + rect[4] / 2, Graphics.TOP | Graphics.HCENTER);
		} else {
			graphics.drawString("战斗失败", rect[1] + rect[3] / 2,
												 rect[2] + rect[4] / 2, Graphics.TOP | Graphics.HCENTER);
		}
		++resultIndex;
		return false;
	}
	/**
	 * Prepares drawResultRow and drawEnemyStats for a new result.
	 */
	public static void resetResultState() {
		resultIndex = 0;
		statDone = false;
	}

		/**
	 * 显示各角色的基础属性与增加值
	 */
	public static boolean drawEnemyStats(Graphics graphics, Hero[] party) {
		int[][] cellRects = null;
		if (statDone) {
			return true;
		}
		// Only one, two or three heroes have a layout. Any other length leaves cellRects null,
		// and the loop below then throws on the first element.
		switch (party.length) {
		case 1:
			cellRects = getCellSprites(oneHeroFrame);
			break;
		case 2:
			cellRects = getCellSprites(twoHeroFrame);
			break;
		case 3:
			cellRects = getCellSprites(threeHeroFrame);
			break;
		}
		++statAnimTick;
		// Confirm ends the summary: the result row restarts and Inventory.active is cleared. This
		// call still paints and returns false, and the next call returns true.
		if (InputState.isPressed(4096) || InputState.isPressed(16512)) {
			InputState.consume();
			Inventory.active = false;
			statDone = true;
			resultIndex = 0;
		}
		for (int k = 0; k < party.length; ++k) {
			// Hero k uses cell k of the layout, and the stat block is placed on that cell's
			// centre.
			int[] cellRect = cellRects[k];
			Hero hero = party[k];
			int[][] subRects = getCellSpritesAt(statFrame,
																					cellRect[1] + cellRect[3] / 2,
																					cellRect[2] + cellRect[4] / 2);
			rect = subRects[0];
			drawCenteredAt(graphics, statFrame, rect);
			rect = subRects[1];
			// stats[9] selects the character entry. It picks the header icon, the matching
			// Monster sprite and the Inventory.baseStats row used for every number below.
			drawCenteredAt(graphics, headerIconBase + 6 + hero.stats[9], rect);
			rect = subRects[2];
			Entity other = null;
			// Every Monster in Config.entities whose data[16] equals this character's stats[9]
			// is drawn into the same rect, so several matches overlap.
			for (int i = 0; i < Config.entities.length; ++i) {
				if ((other = Config.entities[i]) != null && other instanceof Monster
						&& hero.stats[9] == other.data[16]) {
					other.getSprite().draw(graphics, 2, other.offsets[0], rect[1] + 20,
										rect[2] + 40, false);
				}
			}
			rect = subRects[3];
			// Each row shows a base value from Inventory.baseStats and the gain over it, for stats
			// 8, 2, 4, 6, 7, 12 and 13 in that order.
			drawTextAligned(graphics, Inventory.baseStats[hero.stats[9]][8] + "", rect, 3, 1);
			rect = subRects[4];
			drawCenteredAt(graphics, statFrame + 1, rect);
			rect = subRects[5];
			// Each gain is the current attribute minus the base value. For example, stats[8]
			// = 120 with a base of 100 shows "20" next to the base "100".
			drawTextAligned(graphics, (hero.stats[8] - Inventory.baseStats[hero.stats[9]][8]) + "",
											rect, 3, 1);
			rect = subRects[6];
			drawTextAligned(graphics, Inventory.baseStats[hero.stats[9]][2] + "", rect, 3, 1);
			rect = subRects[7];
			drawCenteredAt(graphics, statFrame + 1, rect);
			rect = subRects[8];
			drawTextAligned(graphics, (hero.stats[2] - Inventory.baseStats[hero.stats[9]][2]) + "",
											rect, 3, 1);
			rect = subRects[9];
			drawTextAligned(graphics, Inventory.baseStats[hero.stats[9]][4] + "", rect, 3, 1);
			rect = subRects[10];
			drawCenteredAt(graphics, statFrame + 1, rect);
			rect = subRects[11];
			drawTextAligned(graphics, (hero.stats[4] - Inventory.baseStats[hero.stats[9]][4]) + "",
											rect, 3, 1);
			rect = subRects[12];
			drawTextAligned(graphics, Inventory.baseStats[hero.stats[9]][6] + "", rect, 3, 1);
			rect = subRects[13];
			drawCenteredAt(graphics, statFrame + 1, rect);
			rect = subRects[14];
			drawTextAligned(graphics, (hero.stats[6] - Inventory.baseStats[hero.stats[9]][6]) + "",
											rect, 3, 1);
			rect = subRects[15];
			drawTextAligned(graphics, Inventory.baseStats[hero.stats[9]][7] + "", rect, 3, 1);
			rect = subRects[16];
			drawCenteredAt(graphics, statFrame + 1, rect);
			rect = subRects[17];
			drawTextAligned(graphics, (hero.stats[7] - Inventory.baseStats[hero.stats[9]][7]) + "",
											rect, 3, 1);
			rect = subRects[18];
			drawTextAligned(graphics, Inventory.baseStats[hero.stats[9]][12] + "", rect, 3, 1);
			rect = subRects[19];
			drawCenteredAt(graphics, statFrame + 1, rect);
			rect = subRects[20];
			drawTextAligned(graphics, (hero.stats[12] - Inventory.baseStats[hero.stats[9]][12]) + "",
											rect, 3, 1);
			rect = subRects[21];
			drawTextAligned(graphics, Inventory.baseStats[hero.stats[9]][13] + "", rect, 3, 1);
			rect = subRects[22];
			drawCenteredAt(graphics, statFrame + 1, rect);
			rect = subRects[23];
			drawTextAligned(graphics, (hero.stats[13] - Inventory.baseStats[hero.stats[9]][13]) + "",
											rect, 3, 1);
		}
		return false;
	}
	/**
	 * Prepares drawReward for a new reward.
	 */
	public static void resetRewardState() {
		rewardTick = 0;
		rewardDone = false;
	}

		/**
	 * 显示获得的金钱、经验和物品
	 */
	public static boolean drawReward(Graphics graphics, String[] rewardText) {
		// Without texts the panel is skipped and false is returned on every call.
		if (rewardText == null) {
			return false;
		}
		drawCenteredOnScreen(graphics, rewardFrame);
		int[][] cellRects = getCellSprites(rewardFrame);
		rect = cellRects[0];
		DrawUtil.drawOutlinedString(graphics, "获得金钱", rect[1], rect[2], Graphics.TOP | Graphics.LEFT, 16777215,
										 0);
		rect = cellRects[1];
		// rewardText holds the money, experience and item texts, in that order.
		drawTextAligned(graphics, rewardText[0], rect, 3, 1);
		rect = cellRects[2];
		DrawUtil.drawOutlinedString(graphics, "获得经验", rect[1], rect[2], Graphics.TOP | Graphics.LEFT, 16777215,
										 0);
		rect = cellRects[3];
		drawTextAligned(graphics, rewardText[1], rect, 3, 1);
		rect = cellRects[4];
		DrawUtil.drawOutlinedString(graphics, "获得物品", rect[1] + rect[3] / 2, rect[2], Graphics.TOP | Graphics.HCENTER,
										 16777215, 0);
		rect = cellRects[5];
		wrapTextLeft(graphics, rewardText[2], 0, rect, Graphics.TOP | Graphics.LEFT, -1);
		// The panel is redrawn on every call. After a confirm it returns false once, then true on
		// each later call.
		if (rewardDone) {
			return true;
		}
		++rewardTick;
		if (InputState.isPressed(4096) || InputState.isPressed(16512)) {
			InputState.consume();
			rewardDone = true;
			rewardTick = 0;
		}
		return false;
	}
	public static void resetEscapeTick() {
		escapeTick = 0;
	}

		/**
	 * 逃跑成功或失败
	 */
	public static boolean drawEscapeResult(Graphics graphics, boolean isSuccess) {
		// The banner steps through the escapeFrame group, one step per call. escapeTick wraps to 0
		// after the last step, and that call returns true: with 6 steps the sixth call returns
		// true.
		int[][] cellRects = getCellSprites(escapeFrame + escapeTick++);
		drawCenteredAt(graphics, isSuccess ? escapeSuccessFrame
																	 : escapeFailFrame, cellRects[0]);
		graphics.setColor(16777215);
		if (isSuccess) {
			graphics.drawString("逃跑成功", cellRects[0][1] + cellRects[0][3]
																															/ 2,
													 cellRects[0][2] + cellRects[0][4] / 2, Graphics.TOP | Graphics.HCENTER);
		} else {
			graphics.drawString("逃跑失败", cellRects[0][1] + cellRects[0][3]
																															/ 2,
													 cellRects[0][2] + cellRects[0][4] / 2, Graphics.TOP | Graphics.HCENTER);
		}
		escapeTick %= cellCount(escapeFrame);
		if (escapeTick == 0) {
			return true;
		}
		return false;
	}
	/**
	 * Zeroes the shared toast timer; call it before showing a new toast.
	 */
	public static void resetMsgTick() {
		messageTimer = 0;
	}

		/**
	 * 消息面板
	 */
	public static boolean drawMessage(Graphics graphics, String message, int timeout) {
		drawCenteredOnScreen(graphics, messageFrame);
		int[][] cellRects = getCellSprites(messageFrame);
		rect = cellRects[0];
		DrawUtil.drawOutlinedString(graphics, message, rect[1] + rect[3] / 2,
										 rect[2] + rect[4], Graphics.BOTTOM | Graphics.HCENTER, 16777215, 0);
		// messageTimer is shared by every message and is never reset here. With a timeout of 10,
		// true comes on the 12th call after a reset (0 through 10 are not greater than 10). The
		// caller must call resetMsgTick before the next message, or that message closes at once.
		if (messageTimer++ > timeout) {
			return true;
		}
		return false;
	}
	private static boolean drawTwoLineMessage(Graphics graphics, String line1, String line2, int timeout) {
		drawCenteredOnScreen(graphics, messageFrame2);
		int[][] cellRects = getCellSprites(messageFrame2);
		rect = cellRects[0];
		DrawUtil.drawOutlinedString(graphics, line1, rect[1] + rect[3] / 2, rect[2] + rect[4], Graphics.BOTTOM | Graphics.HCENTER, 16777215, 0);
		rect = cellRects[1];
		DrawUtil.drawOutlinedString(graphics, line2, rect[1] + rect[3] / 2, rect[2] + rect[4], Graphics.BOTTOM | Graphics.HCENTER, 16777215, 0);
		// Like drawMessage, this counts the shared messageTimer up to timeout.
		if (messageTimer++ > timeout) {
			return true;
		}
		return false;
	}
	public static void drawPassive(Graphics graphics) {
		drawCenteredOnScreen(graphics, passiveFrame);
		int[][] cellRects = getCellSprites(passiveFrame);
		rect = cellRects[0];
		drawCenteredAt(graphics, passiveIconA, rect);
		rect = cellRects[1];
		drawCenteredAt(graphics, passiveIconB, rect);
	}
	/**
	 * Draws text in digit glyphs of the given style, moving right by the style's glyph width per
	 * character. Characters outside GLYPH_CHARS fall back to a red system-font character at the
	 * same place. "12/30" in style 0 steps 5 * 7 = 35 pixels.
	 */
	public static final void drawText(Graphics graphics, String text, int x, int y,
																		int style) {
		int glyphId;
		int size = text.length();
		int startX = x;
		for (int i = 0; i < size; ++i) {
			char ch = text.charAt(i);
			glyphId = -1;
			// The whole table is searched. Each character appears in it once, so at most one glyph
			// matches.
			for (int k = 0; k < GLYPH_CHARS.length; ++k) {
				if (ch == GLYPH_CHARS[k]) {
					switch (style) {
					case 0:
						glyphId = glyphStyle0 + k;
						break;
					case 1:
						glyphId = glyphStyle1 + k;
						break;
					case 2:
						glyphId = glyphStyle2 + k;
						break;
					case 3:
						glyphId = glyphStyle3 + k;
						break;
					case 4:
						glyphId = glyphStyle4 + k;
						break;
					case 5:
						glyphId = glyphStyle5 + k;
						break;
					}
				}
			}
			if (glyphId >= 0) {
				// drawCell centres the glyph on (startX, y).
				drawCell(graphics, glyphId, startX, y);
			} else {
				// 没有对应图形的字符直接用红色文字绘制
				graphics.setColor(16711680);
				graphics.drawString(ch + "", startX, y, Graphics.TOP | Graphics.HCENTER);
			}
			startX += GLYPH_SIZES[style][0];
		}
	}

	/**
	 * Works out where glyph text starts before drawText draws it: centred both ways by default,
	 * align 1 at the left edge, 2 at the right edge, and 3 at the right edge 2 pixels above the
	 * bottom. Three style-3 glyphs are 15 pixels wide, so in a rect at x 10 and 40 wide the
	 * default start is 10 + 25 / 2 = 22.
	 */
	private static void drawTextAligned(Graphics graphics, String text, int[] rect, int style, int align) {
		int glyphH = GLYPH_SIZES[style][1];
		int glyphW = GLYPH_SIZES[style][0];
		int length = text.length();
		int startX = rect[1] + (rect[3] - length * glyphW) / 2;
		int startY = rect[2] + (rect[4] - glyphH) / 2;
		switch (align) {
		case 2:
			startX = rect[1] + rect[3] - length * glyphW;
			break;
		case 3:
			startX = rect[1] + rect[3] - length * glyphW;
			startY = rect[2] + rect[4] - glyphH - 2;
			break;
		case 1:
			startX = rect[1];
			break;
		}
		drawText(graphics, text, startX, startY, style);
	}

		/**
	 * 载入贴图帧
	*/
	public static void loadFramesA() {
		// Loading any row of type 0 loads the whole type-0 sheet, so these calls load it at most
		// once.
		loadImages(0, 1, -1);
		loadImages(0, 3, -1);
		loadImages(0, 4, -1);
		loadImages(0, 5, -1);
		loadImages(0, 6, 0);
	}

		/**
	 * 释放贴图帧
	*/
	public static void loadFramesB() {
		// Unloading drops the whole type-0 sheet, including rows not named here, so every type-0
		// frame draws nothing until the sheet is loaded again.
		unloadImages(0, 1, -1);
		unloadImages(0, 3, -1);
		unloadImages(0, 4, -1);
		unloadImages(0, 5, -1);
		unloadImages(0, 6, 0);
	}

		/**
	 * 载入贴图帧
	 */
	public static void loadFrameC() {
		loadImages(0, 7, -1);
	}

		/**
	 * 释放贴图帧
	 */
	public static void loadFrameD() {
		unloadImages(0, 7, -1);
	}

    /**
     * Reads one frame of bag input. The equipment list with its hero picker and confirmation comes
     * first, then the material list, the tabs, the potion target picker, and last the potion list.
     */
    private static int updateItemScreen() {
        if (inEquipmentList) {
            if (choosingHero) {
                // Keys 1 and 2 move the hero picker, wrapping over the party.
                if (InputState.isPressed(1)) {
                    InputState.consume();
                    if (--heroIndex < 0) {
                        heroIndex = heroes.length - 1;
                    }
                }
                if (InputState.isPressed(2)) {
                    InputState.consume();
                    if (++heroIndex > heroes.length - 1) {
                        heroIndex = 0;
                    }
                }
                // Confirming reads activeHero, so it follows the cursor on every frame the picker
                // is open.
                activeHero = heroes[heroIndex];
                if (InputState.isPressed(16512) || InputState.isPressed(4096)) {
                    InputState.consume();
                    // The picked hero must be able to wear the piece; otherwise the picker closes
                    // with a toast.
                    if (activeHero.canEquip(equipItems[linearIndex(equipCursor)])) {
                        choosingHero = false;
                        confirmingEquip = true;
                    } else {
                        messageTimer = 0;
                        choosingHero = false;
                        showWrongHero = true;
                    }
                }
                if (InputState.isPressed(40960)) {
                    InputState.consume();
                    choosingHero = false;
                }
                return 0;
            }
            if (confirmingEquip) {
                if (InputState.isPressed(16512) || InputState.isPressed(4096)) {
                    InputState.consume();
                    Equipment equipment = equipItems[linearIndex(equipCursor)];
                    // Equipping moves one copy from the inventory onto the hero and then reloads
                    // every list.
                    activeHero.equip(equipment);
                    EntryLoader.removeEquipment(equipment.getId(), 1);
                    refreshInventory();
                    // The list may have shrunk. With an empty list chosenEquipment is null rather than a stale
                    // reference.
                    chosenEquipment = equipItems.length == 0 ? null : equipItems[linearIndex(equipCursor)];
                    confirmingEquip = false;
                    // An emptied equipment list returns focus to the tabs.
                    if (equipItems.length <= 0) {
                        bagTabFocused = true;
                        inEquipmentList = false;
                    }
                }
                if (InputState.isPressed(40960)) {
                    InputState.consume();
                    confirmingEquip = false;
                    choosingHero = false;
                }
                return 0;
            }
            // handleDirectionInput returns -3 when the cursor moved, -2 on back and -1 on select. Key
            // code 4096 is also treated as select.
            int result = handleDirectionInput(equipCursor);
            if (InputState.isPressed(4096)) {
                result = -1;
            }
            switch (result) {
                case -3:
                    chosenEquipment = equipItems.length == 0 ? null : equipItems[linearIndex(equipCursor)];
                    break;
                case -2:
                    InputState.consume();
                    bagTabFocused = true;
                    inEquipmentList = false;
                    break;
                case -1:
                    InputState.consume();
                    // Selecting with an empty list does nothing. With party members the hero
                    // picker opens first. Only with an empty party does it go straight to
                    // confirmation, using the hero already in activeHero.
                    if (equipItems.length > 0) {
                        if (heroes.length > 0) {
                            choosingHero = true;
                            break;
                        }
                        confirmingEquip = true;
                    }
                    break;
                default:
                    break;
            }
            return 0;
        }
        if (inMaterialList) {
            int result = handleDirectionInput(materialCursor);
            if (InputState.isPressed(4096)) {
                result = -1;
            }
            switch (result) {
                case -3:
                    chosenItem = materials.length == 0 ? null : materials[linearIndex(materialCursor)];
                    break;
                case -2:
                    InputState.consume();
                    bagTabFocused = true;
                    inMaterialList = false;
                    break;
                // Materials can only be browsed; select just consumes the key.
                case -1:
                    InputState.consume();
                    break;
                default:
                    break;
            }
            return 0;
        }
        if (bagTabFocused) {
            // Tab steps return -1 at once.
            if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                InputState.consume();
                if (--bagTab < 0) {
                    bagTab = (short) (tabNames.length - 1);
                }
                return -1;
            }
            if (InputState.isPressed(8)) {
                InputState.consume();
                if (++bagTab > tabNames.length - 1) {
                    bagTab = 0;
                }
                return -1;
            }
            if (InputState.isPressed(16512) || InputState.isPressed(4096)) {
                InputState.consume();
                // An empty category keeps focus on the tabs. The early return 0 skips clearing
                // bagTabFocused.
                switch (bagTab) {
                    case 0:
                        if (potions.length > 0) {
                            inPotionList = true;
                            break;
                        }
                        return 0;
                    case 1:
                        if (equipItems.length > 0) {
                            inEquipmentList = true;
                            break;
                        }
                        return 0;
                    case 2:
                        if (materials != null && materials.length > 0) {
                            inMaterialList = true;
                            break;
                        }
                        return 0;
                    default:
                        break;
                }
                bagTabFocused = false;
                return -1;
            }
            if (InputState.isPressed(40960)) {
                InputState.consume();
                clearStates();
                // Leaving the bag clears the state stack, then opens the game menu afresh.
                enterState(2);
                return -1;
            }
            return 0;
        }
        // Potion target picker. targetHeroIndex wraps like heroIndex. With an empty party the else
        // branch still indexes heroes[0].
        if (targetPickerOpen) {
            if (heroes.length > 0) {
                if (InputState.isPressed(1)) {
                    InputState.consume();
                    if (--targetHeroIndex < 0) {
                        targetHeroIndex = (short) (heroes.length - 1);
                    }
                }
                if (InputState.isPressed(2)) {
                    InputState.consume();
                    if (++targetHeroIndex > heroes.length - 1) {
                        targetHeroIndex = 0;
                    }
                }
                activeHero = heroes[targetHeroIndex];
            } else {
                activeHero = heroes[0];
            }
            if (InputState.isPressed(16512) || InputState.isPressed(4096)) {
                InputState.consume();
                if (chosenItem != null) {
                    // Item ids 24 to 29 are used up one at a time for a lasting bonus: bonusHp 20,
                    // bonusMp 10, bonusAttack 5, bonusDefense 5, bonusSpeed 10 or bonusLuck 10.
                    // Each is followed by updateStats.
                    if (chosenItem.getId() == 24) {
                        EntryLoader.removeItem(chosenItem.getId(), 1);
                        activeHero.bonusHp += 20;
                        activeHero.updateStats();
                    } else if (chosenItem.getId() == 25) {
                        EntryLoader.removeItem(chosenItem.getId(), 1);
                        activeHero.bonusMp += 10;
                        activeHero.updateStats();
                    } else if (chosenItem.getId() == 26) {
                        EntryLoader.removeItem(chosenItem.getId(), 1);
                        activeHero.bonusAttack += 5;
                        activeHero.updateStats();
                    } else if (chosenItem.getId() == 27) {
                        EntryLoader.removeItem(chosenItem.getId(), 1);
                        activeHero.bonusDefense += 5;
                        activeHero.updateStats();
                    } else if (chosenItem.getId() == 28) {
                        EntryLoader.removeItem(chosenItem.getId(), 1);
                        activeHero.bonusSpeed += 10;
                        activeHero.updateStats();
                    } else if (chosenItem.getId() == 29) {
                        EntryLoader.removeItem(chosenItem.getId(), 1);
                        activeHero.bonusLuck += 10;
                        activeHero.updateStats();
                    } else {
                        // Other items go by use type: types 1 and 3 are used on the picked hero,
                        // while types 2 and 4 remove one copy and apply it to every party member.
                        switch (chosenItem.getUseType()) {
                            case 1:
                            case 3:
                                activeHero.useItem(chosenItem);
                                break;
                            case 2:
                            case 4:
                                if (heroes.length > 0) {
                                    EntryLoader.removeItem(chosenItem.getId(), 1);
                                    for (int i = 0; i < heroes.length; i++) {
                                        if (heroes[i] != null) {
                                            heroes[i].applyItem(chosenItem);
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // The picker closes when the chosen item's count reads 0.
                    if (chosenItem.count == 0) {
                        targetPickerOpen = false;
                    }
                    // The toast timer is zeroed after each use.
                    messageTimer = 0;
                }
                // keep the list cursor while the target selection stays open
                byte[] savedKeys = new byte[9];
                if (targetPickerOpen) {
                    for (int i = 0; i < savedKeys.length; i++) {
                        savedKeys[i] = potionCursor[i];
                    }
                }
                refreshInventory();
                if (targetPickerOpen) {
                    for (int i = 0; i < savedKeys.length; i++) {
                        potionCursor[i] = savedKeys[i];
                    }
                }
                // The chosen item is read again from the reloaded list.
                chosenItem = potions.length == 0 ? null : potions[linearIndex(potionCursor)];
            }
            if (InputState.isPressed(40960)) {
                InputState.consume();
                targetPickerOpen = false;
            }
            return 0;
        }
        // In the potion list, select opens the target picker when the list has entries, and back
        // returns focus to the tabs.
        int result = handleDirectionInput(potionCursor);
        if (InputState.isPressed(4096)) {
            result = -1;
        }
        switch (result) {
            case -3:
                chosenItem = potions.length == 0 ? null : potions[linearIndex(potionCursor)];
                break;
            case -2:
                InputState.consume();
                bagTabFocused = true;
                inPotionList = false;
                break;
            case -1:
                InputState.consume();
                if (potions.length > 0) {
                    targetPickerOpen = true;
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Paints the bag: the tab background and labels, money, row frames, the list for the current
     * tab with its bar and description, and the overlays that belong to that list.
     */
    private static void drawItemScreen(Graphics g) {
        // The background column follows the tab, 0 to 2.
        drawCenteredOnScreen(g, bagSprite + bagTab);
        rect = bagRects[0];
        drawCenteredAt(g, headerIconBase + 9 + menuCategoryIndex, rect);
        bagTabBlinkTimer++;
        for (int i = 0; i < tabNames.length; i++) {
            rect = bagRects[i + 1];
            // The selected tab's highlight shows on paints 6 to 10 of every 11.
            if (i == bagTab) {
                if (bagTabBlinkTimer > 5) {
                    drawCenteredAt(g, bagSprite + 13, rect);
                    if (bagTabBlinkTimer > 10) {
                        bagTabBlinkTimer = 0;
                    }
                }
                drawCenteredAt(g, bagSprite + 14 + i, rect);
            } else {
                drawCenteredAt(g, bagSprite + 14 + i, rect);
            }
        }
        rect = bagRects[14];
        drawTextAligned(g, EntryLoader.getMoney() + "", rect, 0, 0);
        // frameCounter only counts up and is never reset here, so the marker is steady once it
        // passes 5.
        frameCounter++;
        for (int i = 0; i < 4; i++) {
            rect = bagRects[i + 16];
            if ((inEquipmentList && i == equipCursor[0]
            || inPotionList && i == potionCursor[0]
            || inMaterialList && i == materialCursor[0]) && frameCounter > 5) {
                drawCenteredAt(g, buttonIconBase + 1, rect);
            } else {
                drawCenteredAt(g, buttonIconBase + 2, rect);
            }
        }
        int nameRects[][] = new int[][] {
            bagRects[4], bagRects[6], bagRects[8], bagRects[10]
        };
        int subRects[][] = new int[][] {
            bagRects[5], bagRects[7], bagRects[9], bagRects[11]
        };

        // The list shown follows the tab even without focus, so browsing tabs previews each
        // category. Painting also rewrites chosenItem or chosenEquipment from the cursor.
        if (inMaterialList || bagTab == 2) {
            drawEntries(g, materialCursor, materialNames, nameRects, -1, -1, -1, -1, 0xFF0000, 0, 0, 0, true);
            drawEntries(g, materialCursor, materialCounts, subRects, -1, -1, -1, -1, 0xFF0000, 0, 0, 0, true);
            rect = bagRects[12];
            drawBar(g, entryCount(materialCursor), linearIndex(materialCursor), rect, 0);

            rect = bagRects[13];
            chosenItem = materials.length == 0 ? null : materials[linearIndex(materialCursor)];
            if (chosenItem != null) {
                g.setColor(0x000000);
                wrapTextIn(g, chosenItem.description, 0, rect, Graphics.TOP | Graphics.LEFT);
            }

        } else if (inEquipmentList || bagTab == 1) {
            drawEntries(g, equipCursor, equipTexts, nameRects, -1, -1, -1, -1, 0xFF0000, 0, 0, 0, true);
            drawEntries(g, equipCursor, equipCounts, subRects, -1, -1, -1, -1, 0xFF0000, 0, 0, 0, true);
            rect = bagRects[12];
            drawBar(g, entryCount(equipCursor), linearIndex(equipCursor), rect, 0);

            rect = bagRects[13];
            chosenEquipment = equipItems.length == 0 ? null : equipItems[linearIndex(equipCursor)];
            if (chosenEquipment != null) {
                g.setColor(0x000000);
                wrapTextIn(g, chosenEquipment.description, 0, rect, Graphics.TOP | Graphics.LEFT);
            }

            if (choosingHero) {
                // The hero picker shows a frame per hero, highlighted at heroIndex, with the
                // portrait on top.
                detailRects = getCellSprites(bagSprite + 18);
                drawCenteredOnScreen(g, bagSprite + 18);
                for (int i = 0; i < heroes.length; i++) {
                    if (heroes[i] == null) {
                        continue;
                    }
                    rect = detailRects[i];
                    if (i == heroIndex) {
                        drawCenteredAt(g, bagSprite + 11, rect);
                    } else {
                        drawCenteredAt(g, bagSprite + 12, rect);
                    }
                    drawCenteredAt(g, headerIconBase + 6 + heroes[i].stats[9], rect);
                }
            }
            if (confirmingEquip) {
                drawCenteredOnScreen(g, panelSprite + 19);
                detailRects = getCellSprites(panelSprite + 19);
                // The comparison is against the piece in the slot given by attribute 7 of the
                // chosen equipment.
                Equipment current = activeHero.getSlot(chosenEquipment.getAttribute(7, 0));
                int diff;

                rect = detailRects[0];
                drawTextAligned(g, activeHero.stats[2] + "", rect, 0, 0);
                rect = detailRects[1];
                diff = statDiff(chosenEquipment, current, (byte) 0);
                if (diff > 0) {
                    drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                } else if (diff < 0) {
                    drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                }
                if (diff != 0) {
                    rect = detailRects[2];
                    drawTextAligned(g, Math.abs(diff) + "", rect, 0, 0);
                }

                rect = detailRects[3];
                drawTextAligned(g, activeHero.stats[4] + "", rect, 0, 0);
                rect = detailRects[4];
                diff = statDiff(chosenEquipment, current, (byte) 1);
                if (diff > 0) {
                    drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                } else if (diff < 0) {
                    drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                }
                if (diff != 0) {
                    rect = detailRects[5];
                    drawTextAligned(g, Math.abs(diff) + "", rect, 0, 0);
                }

                rect = detailRects[6];
                drawTextAligned(g, activeHero.stats[6] + "", rect, 0, 0);
                rect = detailRects[7];
                diff = statDiff(chosenEquipment, current, (byte) 2);
                if (diff > 0) {
                    drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                } else if (diff < 0) {
                    drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                }
                if (diff != 0) {
                    rect = detailRects[8];
                    drawTextAligned(g, Math.abs(diff) + "", rect, 0, 0);
                }

                rect = detailRects[9];
                drawTextAligned(g, activeHero.stats[7] + "", rect, 0, 0);
                rect = detailRects[10];
                diff = statDiff(chosenEquipment, current, (byte) 3);
                if (diff > 0) {
                    drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                } else if (diff < 0) {
                    drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                }
                if (diff != 0) {
                    rect = detailRects[11];
                    drawTextAligned(g, Math.abs(diff) + "", rect, 0, 0);
                }

                rect = detailRects[12];
                drawTextAligned(g, activeHero.stats[12] + "", rect, 0, 0);
                rect = detailRects[13];
                diff = statDiff(chosenEquipment, current, (byte) 5);
                if (diff > 0) {
                    drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                } else if (diff < 0) {
                    drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                }
                if (diff != 0) {
                    rect = detailRects[14];
                    drawTextAligned(g, Math.abs(diff) + "", rect, 0, 0);
                }

                rect = detailRects[15];
                drawTextAligned(g, activeHero.stats[13] + "", rect, 0, 0);
                rect = detailRects[16];
                diff = statDiff(chosenEquipment, current, (byte) 4);
                if (diff > 0) {
                    drawCell(g, upArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                } else if (diff < 0) {
                    drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                }
                if (diff != 0) {
                    rect = detailRects[17];
                    drawTextAligned(g, Math.abs(diff) + "", rect, 0, 0);
                }
            }
            if (showWrongHero) {
                // drawMessage returns true when the popup has finished, which clears the flag.
                showWrongHero = !drawMessage(g, "\u4e0d\u662f\u8be5\u82f1\u96c4\u88c5\u5907\uff01", 10);
            }
        } else {
            drawEntries(g, potionCursor, potionNames, nameRects, -1, -1, -1, -1, 0xFF0000, 0, 0, 0, true);
            drawEntries(g, potionCursor, potionCounts, subRects, -1, -1, -1, -1, 0xFF0000, 0, 0, 0, true);
            rect = bagRects[12];
            drawBar(g, entryCount(potionCursor), linearIndex(potionCursor), rect, 0);

            rect = bagRects[13];
            chosenItem = potions.length == 0 ? null : potions[linearIndex(potionCursor)];
            if (chosenItem != null) {
                g.setColor(0x000000);
                wrapTextLeft(g, chosenItem.description, 0, rect, Graphics.TOP | Graphics.LEFT, -1);
            }
            if (targetPickerOpen) {
                // The target picker's layout column is heroes.length + 5, so a party of two uses
                // column 7. Each hero takes five cells: frame, HP text, HP bar, MP text and MP
                // bar.
                detailRects = getCellSprites(bagSprite + heroes.length + 5);
                drawCenteredOnScreen(g, bagSprite + heroes.length + 5);
                for (int i = 0; i < heroes.length; i++) {
                    Hero pc;
                    if ((pc = heroes[i]) == null) {
                        continue;
                    }
                    int hpMax = pc.stats[2];
                    int hp = pc.stats[3];
                    int mpMax = pc.stats[4];
                    int mp = pc.stats[5];
                    rect = detailRects[0 + i * 5];
                    if (i == targetHeroIndex) {
                        drawCenteredAt(g, bagSprite + 11, rect);
                    } else {
                        drawCenteredAt(g, bagSprite + 12, rect);
                    }
                    drawCenteredAt(g, headerIconBase + 6 + heroes[i].stats[9], rect);
                    if (hpMax >= 0) {
                        rect = detailRects[1 + i * 5];
                        drawTextAligned(g, hp + "/" + hpMax, rect, 3, 1);
                        rect = detailRects[2 + i * 5];
                        // emptyWidth is the missing share of the bar width. For example, hp 30 of 120 on a
                        // 60 px bar gives emptyWidth = 90*60/120 = 45. The clip starts 45 px left of the
                        // right edge, so 15 px of fill show. A max of 0 gives emptyWidth 0, which avoids
                        // dividing by zero.
                        int emptyWidth = hpMax <= 0
                                ? 0
                                : ((hpMax - hp) * rect[3]) / hpMax;
                        g.setClip(rect[1] + rect[3] - emptyWidth, rect[2], rect[3], rect[4]);
                        drawCenteredAt(g, bagSprite + 9, rect);
                        g.setClip(0, 0, 240, 320);
                    }
                    if (mpMax >= 0) {
                        rect = detailRects[3 + i * 5];
                        drawTextAligned(g, mp + "/" + mpMax, rect, 3, 1);
                        rect = detailRects[4 + i * 5];
                        int emptyWidth = mpMax <= 0
                                ? 0
                                : ((mpMax - mp) * rect[3]) / mpMax;
                        g.setClip(rect[1] + rect[3] - emptyWidth, rect[2], rect[3], rect[4]);
                        drawCenteredAt(g, bagSprite + 9, rect);
                        g.setClip(0, 0, 240, 320);
                    }
                }
            }
        }
    }

    /**
     * Builds the skill list for activeHero. It fills parallel string arrays (name, max level,
     * active, learned, training percent) that are indexed the same as skills, and resets the
     * battle-skill screen's flags.
     */
    private static void loadSkillMenu() {
        // The skill layout is centred on the header's content cell.
        skillLayout = getCellSpritesAt(buttonIconBase, layoutRects[5][1] + layoutRects[5][3] / 2, layoutRects[5][2] + layoutRects[5][4] / 2);
        manualTabFocused = false;
        manualTab = 0;
        tabBlinkTimer = 0;
        skills = activeHero.getSkills((byte) manualTab);
        skillNames = new String[skills.length];
        trainingTexts = new String[skills.length];
        activeTexts = new String[skills.length];
        skillLevels = new String[skills.length];
        learnedTexts = new String[skills.length];
        trainingPercents = new String[skills.length];

        for (int i = 0; i < skillNames.length; i++) {
            skillNames[i] = skills[i].name;
            skillLevels[i] = skills[i].getAttribute(3, 0) + "";
            if (skills[i].isActive()) {
                activeTexts[i] = "1";
            } else {
                activeTexts[i] = "0";
            }
            if (skills[i].isUnlocked()) {
                learnedTexts[i] = "1";
            } else {
                learnedTexts[i] = "0";
            }

            // training progress in percent of the level's maximum experience
            short level = skills[i].getAttribute(14, 0);
            if (level > 0) {
                trainingTexts[i] = "\u4fee\u70bc\u503c "
                        + (skills[i].getExp() * 100) / Skill.maxExp[level - 1]
                        + "%";

                if ((skills[i].getExp() * 100) / Skill.maxExp[level - 1] == 100) {
                    trainingTexts[i] = "";
                }
                trainingPercents[i] = (skills[i].getExp() * 100) / Skill.maxExp[level - 1] + "";
            }
        }

        setCursorRange(skillCursor, skills.length, 3, -1, 1);
        selectedSkill = skills.length == 0 ? null : skills[0];

        // Otherwise the screen starts in hero choice on tab 0 with every refusal cleared.
        choosingHero = true;
        emptySkillWarn = false;
        cannotSetWarn = false;
        lockedSkillWarn = false;
        wrongManualWarn = false;
        // With var 40 at 2 the screen skips hero and tab choice, opens the active hero's own class
        // tab, and gives the list focus.
        if (Config.getVar(40) == 2) {
            choosingHero = false;
            manualTabFocused = false;
            manualTab = activeHero.getClassId();
            refreshSkillList();
        }
    }

	/**
	 * The state on top of the stack, or -1 when no menu state is open.
	 */
	public static int getState()
	{
		return stackTop < 0 ? -1 : currentState;
	}

	// 3-entry cursor: [0] selected entry, [1] entry count, [2] 0 when left/right move it, 1 for up/down
	private static void initCursor(byte[] cursor, int count, int vertical)
	{
		cursor[0] = 0;
		cursor[1] = (byte) count;
		cursor[2] = (byte) vertical;
	}

	/**
	 * Moves a 3-entry cursor one step with its keys, wrapping at both ends. Returns -3 after a move,
	 * -1 for FIRE or 5, -2 for the right soft key and 0 otherwise.
	 */
	private static int moveCursor(byte[] cursor)
	{
		if (InputState.isPressed(cursor[2] == 0 ? 4 : 1))
		{
			// Stepping back from 0 wraps to count - 1: with two entries, 0 becomes 1.
			if (--cursor[0] < 0)
			{
				cursor[0] = (byte) (cursor[1] - 1);
			}
			return -3;
		}
		if (InputState.isPressed(cursor[2] == 0 ? 8 : 2))
		{
			if (++cursor[0] >= cursor[1])
			{
				cursor[0] = 0;
			}
			return -3;
		}
		if (InputState.isPressed(16512))
		{
			return -1;
		}
		if (InputState.isPressed(40960))
		{
			return -2;
		}
		return 0;
	}

	/**
	 * Draws the entries a list cursor shows, one per rect: the rect at the cursor's column shows
	 * the selected entry in colour, the others are black. Mode 0 writes the text from the left,
	 * 1 from the right, 3 and 8 centred, 4 draws a bar as long as the percentage the text holds,
	 * 5 marks an entry whose text is "0" as locked and 6 and 7 mark one whose text is "1" as
	 * active. The frame arguments are -1 and the offsets 0 in every list of this game.
	 */
	private static void drawEntries(Graphics g, byte[] cursor, String[] texts, int[][] rects, int selectedFrame, int normalFrame,
			int selectedIcon, int normalIcon, int color, int offsetX, int offsetY, int mode, boolean clip)
	{
		// The window starts at the highlighted index minus its slot: index 5 in slot 3 shows
		// entries 2 to 5.
		int first = linearIndex(cursor) - cursor[0];
		for (int row = 0; row < rects.length && first + row < texts.length; row++)
		{
			String text = texts[first + row];
			int[] box = rects[row];
			// A null text leaves its row empty.
			if (text == null)
			{
				continue;
			}
			if (clip)
			{
				g.setClip(box[1], box[2], box[3], box[4]);
			}
			g.setColor(first + row == linearIndex(cursor) ? color : 0);
			int x = box[1] + offsetX;
			int y = box[2] + (box[4] - g.getFont().getHeight()) / 2 + offsetY;
			switch (mode)
			{
			case 0:
				g.drawString(text, x + 2, y, Graphics.TOP | Graphics.LEFT);
				break;
			case 1:
				g.drawString(text, x + box[3] - 2, y, Graphics.TOP | Graphics.RIGHT);
				break;
			case 3:
			case 8:
				g.drawString(text, x + box[3] / 2, y, Graphics.TOP | Graphics.HCENTER);
				break;
			case 4:
				// Mode 4 reads the text as a percentage: "75" in a 60-pixel box draws a 45-pixel
				// bar, 3 pixels high, along the bottom.
				g.fillRect(x, box[2] + box[4] - 3 + offsetY, box[3] * Integer.parseInt(text) / 100, 3);
				break;
			case 5:
			case 6:
				// "锁" (not learned) and "★" (active) stand left of the level drawn at the right end
				if (text.equals(mode == 5 ? "0" : "1"))
				{
					g.drawString(mode == 5 ? "锁" : "★", x + box[3] - 4 - g.getFont().charWidth('0'), y, Graphics.TOP | Graphics.RIGHT);
				}
				break;
			default:
				// Mode 7 and any other mode draw a star 30 pixels in from the right for an entry
				// whose text is "1".
				if (text.equals("1"))
				{
					g.drawString("★", x + box[3] - 30, y, Graphics.TOP | Graphics.LEFT);
				}
				break;
			}
			g.setClip(0, 0, 240, 320);
		}
	}

	/**
	 * Draws the texts a list cursor shows, one per rect; the selected entry's text scrolls to the
	 * left once it has been shown for delay frames, and starts again when it has gone by.
	 */
	private static void drawScrolling(Graphics g, byte[] cursor, String[] texts, int[][] rects, int delay)
	{
		int first = linearIndex(cursor) - cursor[0];
		for (int row = 0; row < rects.length && first + row < texts.length; row++)
		{
			int[] box = rects[row];
			int shift = 0;
			if (first + row == linearIndex(cursor))
			{
				// With delay 20, the 21st paint shifts the text 1 pixel and each later paint one
				// more. Once the shift passes the text's width, the tick restarts.
				shift = ++textScrollTick > delay ? textScrollTick - delay : 0;
				if (shift > g.getFont().stringWidth(texts[first + row]))
				{
					textScrollTick = 0;
				}
			}
			g.setClip(box[1], box[2], box[3], box[4]);
			g.setColor(0);
			g.drawString(texts[first + row], box[1] + 2 - shift, box[2], Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, 240, 320);
		}
	}

	/**
	 * Scroll bar in rect: its thumb shows where the selected entry lies among count entries.
	 */
	private static void drawBar(Graphics g, int count, int selected, int[] rect, int color)
	{
		if (count <= 0)
		{
			return;
		}
		// The thumb is the rect height over count, at least 4 pixels, and it travels the height
		// less the thumb. Height 100 with 10 entries gives a 10-pixel thumb, and entry 9 sits 9 *
		// 90 / 9 = 90 pixels down. A single entry stays at the top, and no entries draw nothing.
		int thumb = Math.max(rect[4] / count, 4);
		g.setColor(color);
		g.drawRect(rect[1], rect[2], rect[3] - 1, rect[4] - 1);
		g.fillRect(rect[1], rect[2] + (count > 1 ? selected * (rect[4] - thumb) / (count - 1) : 0), rect[3], thumb);
	}

	/**
	 * One line of text in rect, in colour, placed by anchor (TOP|HCENTER centres it).
	 */
	private static void drawAlignedText(Graphics g, String text, int[] rect, int anchor, int color)
	{
		g.setColor(color);
		// HCENTER uses the rect's middle, RIGHT its right edge and anything else its left edge;
		// the line is centred vertically.
		int x = (anchor & Graphics.HCENTER) != 0 ? rect[1] + rect[3] / 2 : (anchor & Graphics.RIGHT) != 0 ? rect[1] + rect[3] : rect[1];
		g.drawString(text, x, rect[2] + (rect[4] - g.getFont().getHeight()) / 2, anchor);
	}

	private static int wrapTextIn(Graphics g, String text, int offset, int[] rect, int anchor)
	{
		return wrapTextLeft(g, text, offset, rect, anchor, -1);
	}

	/**
	 * Draws text wrapped to the width of rect, '&' starting a new line, moved down by offset (a
	 * negative offset scrolls it up) and clipped to rect. Anchor TOP|HCENTER centres each line,
	 * TOP|LEFT starts it at the left edge. At most maxLines lines are drawn, all of them for -1.
	 * Returns the height of the drawn text.
	 */
	private static int wrapTextLeft(Graphics g, String text, int offset, int[] rect, int anchor, int maxLines)
	{
		int lineHeight = g.getFont().getHeight();
		int x = (anchor & Graphics.HCENTER) != 0 ? rect[1] + rect[3] / 2 : rect[1];
		int lines = 0;
		int start = 0;
		g.setClip(rect[1], rect[2], rect[3], rect[4]);
		while (start < text.length() && (maxLines < 0 || lines < maxLines))
		{
			int end = start;
			// Each line grows while the next character still fits the width and is not '&'.
			while (end < text.length() && text.charAt(end) != '&' && g.getFont().substringWidth(text, start, end + 1 - start) <= rect[3])
			{
				end++;
			}
			// A character wider than the rect is still drawn on its own line, so the loop always
			// advances.
			if (end == start && text.charAt(end) != '&')
			{
				end++;
			}
			g.drawSubstring(text, start, end - start, x, rect[2] + offset + lines * lineHeight, anchor);
			lines++;
			// A '&' ends its line and is skipped, so "A&&B" gives three lines: A, an empty one and
			// B.
			start = end < text.length() && text.charAt(end) == '&' ? end + 1 : end;
		}
		g.setClip(0, 0, 240, 320);
		// The height counts every line, including those clipped away.
		return lines * lineHeight;
	}

	/**
	 * Reads frames.txt: one line per frame, "type row col x y w h" (its region on its sheet) and
	 * then "x y w h" for each cell, relative to the frame's top-left corner.
	 */
	private static void loadFrameData()
	{
		Vector records = new Vector();
		try
		{
			InputStream in = SkillMenu.class.getResourceAsStream("/frames.txt");
			StringBuffer line = new StringBuffer();
			// Lines end at newline characters; the last line needs none, and trim removes carriage
			// returns.
			for (int c = in.read(); c != -1; c = in.read())
			{
				if (c != '\n')
				{
					line.append((char) c);
					continue;
				}
				parseFrameLine(line.toString(), records);
				line.setLength(0);
			}
			parseFrameLine(line.toString(), records);
			in.close();
		}
		catch (IOException e)
		{
			// A read failure becomes a RuntimeException naming the file.
			throw new RuntimeException("frames.txt: " + e.getMessage());
		}
		// Six types are supported; a type of 6 or more in the file throws below.
		frameCounts = new short[6][0];
		frameTable = new short[6][][][];
		cache = new Hashtable();
		for (int i = 0; i < records.size(); i++)
		{
			short[] f = (short[]) records.elementAt(i);
			if (frameCounts[f[0]].length <= f[1])
			{
				short[] counts = new short[f[1] + 1];
				System.arraycopy(frameCounts[f[0]], 0, counts, 0, frameCounts[f[0]].length);
				frameCounts[f[0]] = counts;
			}
			// The row length grows to the highest column seen plus 1. A row with columns 0, 1 and
			// 4 gets length 5, and columns 2 and 3 stay null.
			frameCounts[f[0]][f[1]] = (short) Math.max(frameCounts[f[0]][f[1]], f[2] + 1);
		}
		for (int t = 0; t < 6; t++)
		{
			frameTable[t] = new short[frameCounts[t].length][][];
			for (int r = 0; r < frameCounts[t].length; r++)
			{
				frameTable[t][r] = new short[frameCounts[t][r]][];
			}
		}
		for (int i = 0; i < records.size(); i++)
		{
			short[] f = (short[]) records.elementAt(i);
			// Each record is stored whole, so frame returns {type, row, col, x, y, w, h,
			// cells...}.
			frameTable[f[0]][f[1]][f[2]] = f;
		}
	}

	private static void parseFrameLine(String line, Vector records)
	{
		line = line.trim();
		// Blank lines and lines starting with '#' are skipped.
		if (line.length() == 0 || line.charAt(0) == '#')
		{
			return;
		}
		Vector numbers = new Vector();
		int start = 0;
		while (start < line.length())
		{
			int end = line.indexOf(' ', start);
			if (end < 0)
			{
				end = line.length();
			}
			// Runs of spaces yield no empty fields.
			if (end > start)
			{
				numbers.addElement(line.substring(start, end));
			}
			start = end + 1;
		}
		short[] f = new short[numbers.size()];
		for (int i = 0; i < f.length; i++)
		{
			// Every field must be a short, or parseShort throws.
			f[i] = Short.parseShort((String) numbers.elementAt(i));
		}
		records.addElement(f);
	}

	// The frame spriteId(type, row, col) names: {type, row, col, x, y, w, h, cells...}, or null
	private static short[] frame(int id)
	{
		if (frameTable == null)
		{
			loadFrameData();
		}
		// Decoding undoes spriteId: 68353 gives type 1, row 11, column 1.
		int type = id >> 16;
		int row = id >> 8 & 0xFF;
		int col = id & 0xFF;
		// Negative ids and ids past the table return null, so callers get no cells and drawCell
		// draws nothing.
		if (id < 0 || type >= frameTable.length || row >= frameTable[type].length || col >= frameTable[type][row].length)
		{
			return null;
		}
		return frameTable[type][row][col];
	}

	/**
	 * The number of frames in id's group.
	 */
	private static int cellCount(int id)
	{
		// The count is the length of the frame's row in frameTable, not the number of the frame's
		// own cells; an unknown id gives 0.
		return frame(id) == null ? 0 : frameCounts[id >> 16][id >> 8 & 0xFF];
	}

	/**
	 * The cells of frame id as {index, x, y, w, h} when the frame is centred at (x, y).
	 */
	private static int[][] getCellSpritesAt(int id, int x, int y)
	{
		short[] f = frame(id);
		// After the 7 header numbers, each cell takes 4: x, y, w, h.
		int[][] cells = new int[f == null ? 0 : (f.length - 7) / 4][];
		for (int k = 0; k < cells.length; k++)
		{
			// Cell offsets are relative to the frame's top-left corner, which lies half its size
			// left and up from the centre. A 200 by 100 frame centred at (120, 160) starts at (20,
			// 110), so a cell at (10, 5) lands at (30, 115).
			cells[k] = new int[] { k, x - f[5] / 2 + f[7 + k * 4], y - f[6] / 2 + f[8 + k * 4], f[9 + k * 4], f[10 + k * 4] };
		}
		return cells;
	}

	/**
	 * The cells of frame id when it is drawn centred on the screen.
	 */
	private static int[][] getCellSprites(int id)
	{
		if (frameTable == null)
		{
			loadFrameData();
		}
		Integer key = new Integer(id);
		// The same arrays are returned on every call and shared by all callers, so they must not
		// be changed.
		int[][] cells = (int[][]) cache.get(key);
		if (cells == null)
		{
			cells = getCellSpritesAt(id, screenRect[3] / 2, screenRect[4] / 2);
			cache.put(key, cells);
		}
		return cells;
	}

	/**
	 * Draws frame id centred at (x, y), when its sheet is loaded.
	 */
	private static void drawCell(Graphics g, int id, int x, int y)
	{
		short[] f = frame(id);
		if (f == null || images == null || images[f[0]] == null)
		{
			return;
		}
		// The frame's region of its type's sheet is drawn with its top-left half its size up and
		// left of the point, which centres it. Nothing is drawn when the frame or the sheet is
		// missing.
		g.drawRegion(images[f[0]], f[3], f[4], f[5], f[6], 0, x - f[5] / 2, y - f[6] / 2, Graphics.TOP | Graphics.LEFT);
	}

	private static void drawCenteredAt(Graphics g, int id, int[] rect)
	{
		// Centres the frame in rect.
		drawCell(g, id, rect[1] + rect[3] / 2, rect[2] + rect[4] / 2);
	}

	private static void drawCenteredOnScreen(Graphics g, int id)
	{
		drawCell(g, id, screenRect[3] / 2, screenRect[4] / 2);
	}

	/**
	 * Loads the sheet the frames of (type, row, col) are cut from; col -1 stands for the whole
	 * row. Every frame of a type shares one placeholder sheet.
	 */
	public static void loadImages(int type, int row, int col)
	{
		if (images == null)
		{
			images = new Image[6];
		}
		// Row and column are not read. Each type's sheet is loaded once, by the name "sheet" plus
		// the type number.
		if (images[type] == null)
		{
			images[type] = DrawUtil.loadImage("sheet" + type);
		}
	}

	public static void unloadImages(int type, int row, int col)
	{
		// Drops the whole sheet of the type, whatever row or column is given.
		if (images != null)
		{
			images[type] = null;
		}
	}

	public static void loadAllImages()
	{
		// Loads each of the six sheets that is still missing.
		for (int type = 0; type < 6; type++)
		{
			loadImages(type, -1, -1);
		}
	}
}
