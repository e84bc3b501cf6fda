import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SkillMenu {

	private static Image[] images;
	private static Hashtable cache;
	private static int currentState;
	private static int lastState;
	private static int[] stateStack = new int[15];
	private static int stackTop = -1;
	private static int[] rect = new int[5];
	private static int[][] detailRects;
	private static int defaultSpriteId = packRgb(0, 0, 0);
	public static boolean[] flags = { false, false, false, false, false, false, false, false, false };

	private static final int layoutRoot = packRgb(1, 0, 0);
	public static final int FRAME_HEADER;
	static{ FRAME_HEADER = packRgb(1, 24, 0);
	}
	public static final int FRAME_FOOTER = packRgb(4, 18, 0);
	private static final int bgImageId = packRgb(0, 6, 0);
	private static final int leftArrowId = packRgb(0, 6, 1);
	private static final int flashOffset = packRgb(0, 6, 2);
	public static String[] manualNames = { "\u9752\u9f99\u8bc0", "\u767d\u864e\u8bc0", "\u8d64\u51f0\u8bc0",
			"\u7384\u9f9f\u8bc0", "\u9e92\u9e9f\u8bc0" };

	private static int mainMenuIndex;
	private static boolean helpShown;
	private static boolean aboutOpen;
	private static Image exitIcon = null;
	private static int exitTimer;
	private static boolean contentLoaded;
	private static boolean exitConfirmOpen;

	public static final int FRAME_BATTLE_BG = packRgb(2, 0, 0);
	public static final int FRAME_BUTTON = packRgb(2, 1, 0);

    private static int scrollOffset;
	private static int layoutMain = packRgb(1, 1, 0);
	private static int headerIconBase = packRgb(1, 2, 0);
	private static int cursorSprite = packRgb(1, 3, 0);
	private static int panelSprite = packRgb(1, 5, 0);
	private static int layoutBooks = packRgb(1, 7, 0);
    private static short listOffset;
	private static int[][] mainRects;
	private static int heroIndex;
	private static boolean animationPaused;
	private static int[][] layoutRects;
	private static boolean firstEntry = true;
	private static boolean lockedToastShown;
	private static int animTick;
	private static int[][] detailRects2;
	private static Item mainWidget;
	private static int[][] bookRects;
	private static boolean equipMode;
	private static boolean itemMenuOpen;
	private static boolean equipFocused;


	private static boolean itemConfirmOpen;
	private static boolean itemActionDone;
	private static short bookIndex;
	private static short equipCursor;
	private static int blinkTimer;
	private static boolean swapPending;
	private static short frameCounter;

	private static int blinkTimer2;


	private static short selectedIndex;
	private static Skill selectedSkill;
	public static boolean menuActive;
	private static String[] levelTexts;
	private static String[] skillNames;
	private static String[] skillLevels;
	private static String[] activeTexts;
	private static String[] hintsC;
	private static String[] gradeLabels;
	private static boolean hasSkills;
	private static Skill[] skills;


	private static int lastX;
	private static int lastY;
	private static int targetX;
	private static int targetY;
	private static int angle;


	private static boolean cancelHighlighted;
	private static boolean priceEditing;

	private static Item[] materials;
	private static Hero[] heroes;
	private static Hero activeHero;
	private static byte[] cursorBuffer = new byte[3];
	private static final byte[] cursorMap = { 0, 1, 4, 3, 2 };
	private static boolean bookOpened;
	private static int innerCursor;
	private static byte[] buttonBytes = new byte[3];
	private static Item[] categoryEntries;
	private static final String[] helpMenuLabels = { "\u5e2e\u52a9", "\u8fd4\u56de\u4e3b\u83dc\u5355" };
	private static byte[] helpChoice = new byte[3];
	private static int layoutHelp = packRgb(1, 20, 0);
	private static byte[] formationBuffer = new byte[9];
	private static boolean formationChosen;
	private static int dragOffset;
	private static short blinkCounter3;
	private static byte[] equipItemCursor = new byte[9];
	private static boolean cannotEquipFlag;
	private static boolean skillSwapPending;
	private static boolean skillMenuOpen;
	private static boolean skillConfirmOpen;
	private static boolean skillDetailOpen;
	private static int[][] listRects;
	private static int infoPageIndex;
	private static int infoLineIndex;
	private static int craftRowBase = packRgb(1, 18, 0);
	private static int[][] craftLayout;
	private static byte[] craftNav = new byte[9];
	private static String[] craftNames;
	private static String[] craftDescs;
	private static int counterA;
	private static int counterB;
	private static boolean craftingMode;
	private static Equipment panel;
	private static int[][] panelRects;
	private static boolean detailMode;
	private static boolean buyMode;
	private static boolean craftConfirmOpen;
	private static short dragState;
	private static byte dragByte;
	private static EffectLoader effectLoader;
	private static boolean craftPromptOpen;
	private static boolean craftResultShown;
	private static boolean craftFailShown;
	private static boolean craftDoneShown;
	private static boolean confirmMode;
	private static int craftStep;
	private static int blinkCounter2;
	private static int craftTimer;

	/**
		 * 进入一个状态
		 * @param state <code>int</code>
		 */
		public static void enterState(int state) {
			int i = 0;
			boolean bool = false;
			while (i <= stackTop)
				if (stateStack[i] == state) {
					bool = true;
					stackTop = i;
					currentState = stateStack[stackTop];
					if (stackTop > 0) {
						lastState = stateStack[stackTop - 1];
					} else
						lastState = -1;
					break;
				} else
					i++;
			// Only a state that is not already on the stack is pushed. Re-entering a state never
			// grows the stack, but its per-state setup below still runs again.
			if (!bool) {
				lastState = currentState;
				currentState = state;
				stateStack[++stackTop] = currentState;
			}
			switch (currentState) {
			case 0:

				break;
			case 1:

				mainMenuIndex = 0;
				exitConfirmOpen = false;
				aboutOpen = false;
				helpShown = false;
				if (exitIcon == null)
					exitIcon = DrawUtil.loadImage("gplus/exit");
				exitTimer = 0;
				contentLoaded = true;
				break;

			case 2:

				heroes = EntryLoader.loadHeroes();// 加载角色
				// listOffset is reset only while firstEntry is true. Nothing here clears
				// firstEntry, so the reset happens on every entry to state 2.
				if (firstEntry) {
					listOffset = 0;
				}
				lockedToastShown = false;
				mainRects = getCellSprites(layoutMain);
				layoutRects = getCellSprites(headerIconBase);
				heroIndex = 0;
				// This assumes loadHeroes returns at least one hero. An empty array throws here.
				activeHero = heroes[heroIndex];
				animationPaused = true;
				break;
			case 6:
				initCursor(cursorBuffer, cursorMap.length, 0);
				cursorBuffer[0] = 0;
				innerCursor = 0;
				bookOpened = false;
				break;
			case 7:  //初始化功法界面
				Hero savedHero = activeHero;
				selectedIndex = activeHero.getManualIndex();
				activeHero = savedHero;
				// Config value 97 chooses the skill source. When it is 0, all skills are listed
				// and the progress texts are left blank with grade "100". Otherwise only the
				// skills of the current manual are listed, with progress percentages.
				if (Config.getValue(97) == 0) {
					skills = activeHero.getAllSkills();
				} else
					skills = activeHero.getSkills((byte) selectedIndex);

				skillNames = new String[skills.length];
				levelTexts = new String[skills.length];
				skillLevels = new String[skills.length];
				activeTexts = new String[skills.length];
				hintsC = new String[skills.length];
				gradeLabels = new String[skills.length];
				for (int index = 0; index < skillNames.length; index++) {
					skillNames[index] = skills[index].name;
					skillLevels[index] = skills[index].getAttribute(3,0) + "";
					if (skills[index].isEquipped()) {
						activeTexts[index] = "1";
					} else
						activeTexts[index] = "0";
					if (skills[index].isUnlocked()) {
						hintsC[index] = "1";
					} else
						hintsC[index] = "0";

					if (Config.getValue(97) == 0) {
						levelTexts[index] = "";
						gradeLabels[index] = "100";
					} else {
						short value;
						// Attribute 14 is a 1-based index into Skill.levelExp. Skills with a value
						// of 0 or less leave levelTexts and gradeLabels null. The percentage is
						// experience*100/levelExp[value-1]; for example, 30 experience against a
						// level cost of 120 gives "修炼值 25%". At exactly 100% the text is blanked,
						// but the grade label still reads "100".
						if ((value = skills[index].getAttribute(14,0)) > 0) {
							levelTexts[index] = "修炼值 " + skills[index].getExperience() * 100
									/ Skill.levelExp[value - 1] + "%";
							if (skills[index].getExperience() * 100
									/ Skill.levelExp[value - 1] == 100)
								levelTexts[index] = "";
							gradeLabels[index] = (skills[index].getExperience()
									* 100 / Skill.levelExp[value - 1] + "");
						}
					}
				}

				fillBytes(equipItemCursor, skills.length, 3, -1, 1);
				// With an empty skill list, selectedSkill is null, while hasSkills is still set to
				// true.
				selectedSkill = skills.length == 0 ? null : skills[0];
				hasSkills = true;
				blinkTimer2 = 0;
				skillDetailOpen = false;
				cannotEquipFlag = false;
				skillMenuOpen = false;
				skillConfirmOpen = false;
				skillSwapPending = false;
				break;
			case 8:
				loadResources();
				mainWidget = categoryEntries.length == 0 ? null : categoryEntries[0];
				bookIndex = 0;
				equipMode = false;
				break;
			case 9:
				initCursor(buttonBytes, 2, 0);
				break;
			case 10:
				// Anchors the cursor cells at the centre of layout cell 5. Cell arrays are laid
				// out as [?, x, y, width, height], so the centre is x+width/2, y+height/2.
				detailRects2 = getCellSpritesAt(cursorSprite, layoutRects[5][1] + layoutRects[5][3] / 2, layoutRects[5][2] + layoutRects[5][4] / 2);
				break;
			case 11:
				resetBattle();
				break;
			case 12:
				detailMode = false;
				craftTimer = 0;
				buyMode = false;
				blinkCounter2 = 0;
				dragState = (short) 0;
				confirmMode = false;
				dragByte = (byte) 0;
				craftPromptOpen = false;
				craftResultShown = false;
				craftFailShown = false;
				craftDoneShown = false;
				cancelHighlighted = false;
				priceEditing = false;
				craftStep = 0;
				craftConfirmOpen = false;
				panelRects = getCellSpritesAt(panelSprite, layoutRects[5][1] + layoutRects[5][3] / 2, layoutRects[5][2] + layoutRects[5][4] / 2);
				craftingMode = false;
				loadRecipes();
				panel = activeHero.getEquipment((short) 0);
				rect = layoutRects[1];
				int centerX = rect[1] + rect[3] / 2;
				// The target point sits 2 pixels above the bottom edge of layout cell 1,
				// horizontally centred. The angle is recomputed only when this point differs from
				// the last position.
				int centerY = rect[2] + rect[4] - 2;
						int unusedIndex = 0;

				if (lastX != centerX || lastY != centerY) {
					targetX = centerX;
					targetY = centerY;
					angle = DrawUtil.angleOf(
							targetX - lastX, targetY - lastY);
				}
				materials = EntryLoader.loadItems((short) 1);
				if (activeHero.spriteBase >= 0) {
					// stats[9] selects one of 9 consecutive effect ids per value. For example,
					// spriteBase 100 with stats[9]=2 gives 118. This runs only when spriteBase is
					// non-negative.
					effectLoader = new EffectLoader(
							activeHero.spriteBase + activeHero.stats[9] * 9);
				}
				break;
			case 13:
				loadSkillMenu();
				break;
			case 14:
				loadResources();
				blinkTimer = 0;
				mainWidget = categoryEntries.length == 0 ? null : categoryEntries[0];
				bookRects = getCellSprites(layoutBooks);
				equipMode = true;
				frameCounter = 0;
				swapPending = false;
				equipFocused = false;
				itemConfirmOpen = false;
				itemActionDone = false;
				equipCursor = 0;
				itemMenuOpen = false;
				bookIndex = 0;
				animationPaused = false;
				heroIndex = 0;
				break;
			case 15:
				loadShopItems();
				break;
			case 16:
				initCursor(helpChoice, helpMenuLabels.length, 1);
				break;
			case 18:
				loadSellItems();
				break;
			case 19:
				listRects = getCellSprites(layoutRoot);
				infoPageIndex = 0;
				infoLineIndex = 0;
				break;
			case 20:
				getCellSprites(layoutHelp);
				fillBytes(formationBuffer, formationNames.length, 4, -1, 1);
				initItemList();
				formationChosen = false;
				blinkCounter3 = (short) 0;
				dragOffset = 0;
				// Config value 64 is a count that is turned into a grid position with 4 columns.
				// Counts of 1 to 4 set only the column in [0]. Larger counts put the column at 3
				// and set the row in [1] to ceil(count/4)-1. For example, a count of 10 gives
				// [1]=2, and [8] becomes 10-1-2*[3]-3, which depends on the step that fillBytes
				// stored in [3].
				short count = Config.getValue(64);
				if (count > 0) {
					if (count > 4) {
						formationBuffer[0] = 3;
						formationBuffer[1] = (byte) (count / 4 - 1);
						if (count % 4 != 0)
							formationBuffer[1]++;
						formationBuffer[8] = (byte) (count - 1
								- formationBuffer[1] * formationBuffer[3]
								- formationBuffer[0]);
					} else
						formationBuffer[0] = (byte) (count - 1);
				}
				break;
			case 22:
				counterA = 0;
				counterB = 0;
				craftLayout = getCellSprites(craftRowBase);
				craftNames = new String[] { "\u9752\u9f99\u8bc0", "\u767d\u864e\u8bc0",
						"\u8d64\u51f0\u8bc0", "\u7384\u9f9f\u8bc0", "\u9e92\u9e9f\u8bc0",
						"\u719f\u7ec3\u5ea6", "\u5386\u7ec3\u503c", "\u795e\u5668\u7684\u953b\u9020" };
				craftDescs = new String[] {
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
				fillBytes(craftNav, craftNames.length, 4, -1, 1);
				break;
			case 23:
				break;
			case 25:
				initSkillList();
				break;
			}
		}


		/**
		 * 弹出状态
		 */
		public static void popState() {
			// Pops the top state. When the stack empties, currentState becomes -1 and stackTop is
			// held at -1, so extra pops stay harmless.
			lastState = currentState;
			if (--stackTop >= 0)
				currentState = stateStack[stackTop];
			else {
				currentState = -1;
				if (stackTop < -1)
					stackTop = -1;
			}
			// Leaving state 1 drops the exit icon. Entering state 1 reloads it only when it is
			// null.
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
			// popState runs once per entry, so each popped state gets its exit handling in turn.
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
			// Cell arrays keep x, y, width and height in indices 1 to 4. Index 0 is not used for
			// drawing.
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
			// The previous colour is restored so callers keep their own drawing colour.
			int c = g.getColor();
			g.setColor(color);
			g.fillRect(x, y, width, height);
			g.setColor(c);
		}

		/**
		 * Draws a 1-pixel white border inside the cell, shrunk by one pixel so it fits the width
		 * by height area. The colour argument is ignored.
		 */
		private static void drawOutline(Graphics g, int[] rects, int color) {
			int x = rects[1];
			int y = rects[2];
			int width = rects[3];
			int height = rects[4];
			int c = 16777215;
			int height1 = height;
			int width1 = width;
			int y1 = y;
			int x1 = x;
			Graphics g1 = g;
			int c1 = g.getColor();
			g1.setColor(c);
			g1.drawRect(x1, y1, width1 - 1, height1 - 1);
			g1.setColor(c1);
		}

		/**
		 * Packs three ids into one int as type<<16 | row<<8 | col. For example, (1, 24, 0) gives
		 * 0x011800. row and col must each fit in 8 bits, or they spill into the field above.
		 */
		private static int packRgb(int type, int row, int col) {
			return type << 16 | row << 8 | col;
		}


	private static void drawSkillPanel(Graphics g, String name, String desc, int color) {
		Config.fillBackground(g, 16050123);
		drawCenteredOnScreen(g, bgImageId);
		// Cells 0 to 4 of the background layout are the title, the text box in cell 2, the up and
		// down markers in cells 3 and 4, and one more cell. Cell 1 is read but then overwritten.
		rect = (detailRects = getCellSprites(bgImageId))[0];
		drawAlignedText(g, name, rect, 17, 0);
		rect = detailRects[1];
		rect = detailRects[2];
		g.setColor(0);
		int height = wrapTextIn(g, desc, scrollOffset, rect, 20);

		// scrollOffset is zero or negative, measured in pixels scrolled down. Key 1 moves up by 2
		// and stops at 0. Key 2 moves down by 2 and stops at boxHeight-textHeight. Text that fits
		// in the box never scrolls.
		if (InputState.isKeyDown(1)) {
            if((scrollOffset +=2) > 0) {
            	scrollOffset = 0;
			}
		} else if (InputState.isKeyDown(2)) {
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

		// A marker is shown for whichever direction can still scroll: cell 4 when more text lies
		// below, cell 3 when the text has already moved up.
		if (scrollOffset > (rect[4] - height)) {
			rect = detailRects[4];
			drawCenteredAt(g, flashOffset, rect);
		}
		if (scrollOffset < 0) {
			rect = detailRects[3];
			drawCenteredAt(g, leftArrowId, rect);
		}
		g.setColor(0);
		// Anchor 40 is BOTTOM|RIGHT, so the label's corner sits at (240, 320).
		g.drawString("返回", 240, 320, 40);
	}

	private static void drawSkillList(Graphics skinableImage) {
		int heroSlot;
		// Draws the header image for the selected hero, the list-offset tab in cell 0, and one
		// slot per hero in cells 1 onward. Layout cells must therefore cover at least
		// heroes.length+1 entries, and cell 4 is also used for gold.
		for(drawCenteredOnScreen(skinableImage, headerIconBase + heroIndex), rect = layoutRects[0], drawCenteredAt(skinableImage, headerIconBase
				+ 9 + listOffset, rect), heroSlot = 0; heroSlot < heroes.length; ++heroSlot) {
			rect = layoutRects[heroSlot + 1];
			drawCenteredAt(skinableImage, headerIconBase + 3, rect);
			if(heroIndex == heroSlot) {
				// The selected slot blinks only while animation is paused. The highlight shows on
				// ticks 6 to 10, and the counter wraps after 10.
				if(animTick > 5 && animationPaused) {
					drawCenteredAt(skinableImage, headerIconBase + 4, rect);
					if(animTick > 10) {
						animTick = 0;
					}
				}
				drawCenteredAt(skinableImage, headerIconBase + 6 + heroes[heroSlot].stats[9], rect);
			} else {
				drawCenteredAt(skinableImage, headerIconBase + 6 + heroes[heroSlot].stats[9], rect);
			}
		}
		++animTick;
		rect = layoutRects[4];
		drawTextAligned(skinableImage, EntryLoader.getGold() + "", rect, 0, 0);
	}
}
