import javax.microedition.lcdui.Graphics;

public final class SkillMenu {

	private static int[] rect = new int[5];
	private static int[][] detailRects;
	private static final int flashOffset = packRgb(0, 6, 2);
	private static int headerIconBase = packRgb(1, 2, 0);
	private static int menuIconBase = packRgb(1, 5, 0);
	private static int buttonIconBase = packRgb(1, 6, 0);
	private static String[] levelTexts;
	private static String[] activeTexts;
	private static String[] gradeLabels;
	private static boolean hasSkills;
	private static int blinkTimer2;
	private static boolean closePending;
	public static boolean enabled;
	private static int centerIcon = packRgb(4, 2, 0);
	private static int listIconBase = packRgb(4, 3, 0);
	private static int effectFrame = packRgb(4, 8, 0);
	private static int innerCursor;
	private static boolean cannotEquipFlag;
	public static final int FRAME_SUBPANEL = packRgb(4, 17, 0);

		/**
	 * 技能面板：变量97为0时使用另一套布局
	*/
	private static void drawSkillPanel(Graphics graphics) {
		// Variable 97 equal to 0 selects the compact layout. That layout reads rects 1 to 11 of
		// listIconBase + 6 and returns early, skipping the tab buttons and the blinking icon.
		if (Config.getVar(97) == 0) {
			byte menuIndex = 0;
			drawCenteredOnScreen(graphics, listIconBase + 6);
			detailRects = getCellSprites(listIconBase + 6);

			for (int i = 0; i < 3; ++i) {
				rect = detailRects[i + 9];
				// Only index 0 of equipItemCursor is compared with the row here, even though the
				// whole array is passed to drawEntries.
				if (i == equipItemCursor[menuIndex]) {
					drawCenteredAt(graphics, buttonIconBase + 1, rect);
				} else {
					drawCenteredAt(graphics, buttonIconBase + 2, rect);
				}
			}

			int[][] rects = new int[][]{detailRects[9], detailRects[10], detailRects[11]};
			drawEntries(graphics, equipItemCursor, activeTexts, rects, -1, -1, -1, -1, 16711680,
									0, 0, 7, true);
			int[][] xrect = new int[][]{detailRects[1], detailRects[2], detailRects[3]};
			if (hasSkills) {
				drawEntries(graphics, equipItemCursor, skillNames, xrect, -1, -1, -1, -1, 0, 0,
										0, 0, true);
			} else {
				drawEntries(graphics, equipItemCursor, skillNames, xrect, -1, -1, -1, -1, 16711680,
										0, 0, 0, true);
			}
			drawEntries(graphics, equipItemCursor, skillLevels, xrect, -1, -1, -1, -1, 16711680, 0,
									0, 1, true);
			drawEntries(graphics, equipItemCursor, hintsC, xrect, -1, -1, -1, -1, 16711680, 0, 0,
									5, true);
			int[][] xrect2 = new int[][]{detailRects[4], detailRects[5], detailRects[6]};
			drawEntries(graphics, equipItemCursor, levelTexts, xrect2, -1, -1, -1, -1, 16711680, 0,
									0, 0, true);
			drawEntries(graphics, equipItemCursor, gradeLabels, xrect2, -1, -1, -1, -1, 16711680, 0,
									0, 4, true);
			rect = detailRects[7];
			drawBar(graphics, readX(equipItemCursor), readY(equipItemCursor), rect, 0);
			rect = detailRects[8];
			graphics.setColor(0);
			if (selectedSkill != null) {
				wrapTextLeft(graphics, selectedSkill.description, 0, rect, 20, -1);
			}
			if (noTargetFlag) {
				// A flag stays set while its message is showing and is cleared when drawMessage
				// reports a timeout. Each message consumes the shared idleFrames counter.
				noTargetFlag = !drawMessage(graphics, "没有可用目标！", 10);
			}
			if (cannotEquipFlag) {
				cannotEquipFlag = !drawMessage(graphics, "气力不足！", 10);
			}
			if (lockedFlag) {
				lockedFlag = !drawMessage(graphics, "技能未解锁！", 10);
			}
			return;
		}

		drawCenteredOnScreen(graphics, listIconBase);
		detailRects = getCellSprites(listIconBase);
		blinkTimer2++;

		for (int i = 0; i < 5; ++i) {
			rect = detailRects[i + 1];
			drawCenteredAt(graphics, buttonIconBase + 5, rect);
			if (selectedIndex == i) {
				// While skills exist, the highlight for the selected tab blinks. It shows for
				// ticks 6 to 10 and blinkTimer2 wraps after 10. With no skills it stays lit.
				if (blinkTimer2 > 5 && hasSkills) {
					drawCenteredAt(graphics, buttonIconBase + 6, rect);
					if (blinkTimer2 > 10) {
						blinkTimer2 = 0;
					}
				} else if (!hasSkills) {
					drawCenteredAt(graphics, buttonIconBase + 6, rect);
				}
				drawCenteredAt(graphics, buttonIconBase + 7 + i, rect);
			} else {
				drawCenteredAt(graphics, buttonIconBase + 7 + i, rect);
			}
		}

		for (int i = 0; i < 3; ++i) {
			rect = detailRects[i + 16];
			// The row highlight in the list is drawn only when there are no skills.
			if (i == equipItemCursor[0] && !hasSkills) {
				drawCenteredAt(graphics, buttonIconBase + 1, rect);
			} else {
				drawCenteredAt(graphics, buttonIconBase + 2, rect);
			}
		}

		int[][] xrect = new int[][]{detailRects[16], detailRects[17], detailRects[18]};
		drawEntries(graphics, equipItemCursor, activeTexts, xrect, -1, -1, -1, -1, 16711680,
								0, 0, 7, true);
		int[][] xrect2 = new int[][]{detailRects[6], detailRects[7], detailRects[8]};
		if (hasSkills) {
			drawEntries(graphics, equipItemCursor, skillNames, xrect2, -1, -1, -1, -1, 0, 0, 0,
									0, true);
		} else {
			drawEntries(graphics, equipItemCursor, skillNames, xrect2, -1, -1, -1, -1, 16711680,
									0, 0, 0, true);
		}
		// Skill levels are hidden when variable 19 is nonzero.
		if (Config.getVar(19) == 0) {
			drawEntries(graphics, equipItemCursor, skillLevels, xrect2, -1, -1, -1, -1, 16711680,
									0, 0, 1, true);
		}
		drawEntries(graphics, equipItemCursor, hintsC, xrect2, -1, -1, -1, -1, 16711680, 0, 0,
								5, true);
		int[][] xrect3 = new int[][]{detailRects[9], detailRects[10], detailRects[11]};
		drawEntries(graphics, equipItemCursor, levelTexts, xrect3, -1, -1, -1, -1, 16711680, 0,
								0, 0, true);
		drawEntries(graphics, equipItemCursor, gradeLabels, xrect3, -1, -1, -1, -1, 16711680, 0,
								0, 4, true);
		rect = detailRects[12];
		drawBar(graphics, readX(equipItemCursor), readY(equipItemCursor), rect, 0);
		rect = detailRects[13];
		graphics.setColor(0);
		if (selectedSkill != null) {
			wrapTextLeft(graphics, selectedSkill.description, 0, rect, 20, -1);
		}
		rect = detailRects[15];
		// The flash icon is visible on ticks 6 to 10 of each cycle, and iconTick wraps to 0 after
		// 10.
		if (iconTick > 5) {
			drawCenteredAt(graphics, flashOffset, rect);
			if (iconTick > 10) {
				iconTick = 0;
			}
		}
		++iconTick;
		if (noTargetFlag) {
			noTargetFlag = !drawMessage(graphics, "没有可用目标！", 10);
		}
		if (cannotEquipFlag) {
			cannotEquipFlag = !drawMessage(graphics, "气力不足！", 10);
		}
		if (lockedFlag) {
			lockedFlag = !drawMessage(graphics, "技能未解锁！", 10);
		}
		// closePending is cleared only when its message times out, like the other message flags.
		if (closePending) {
			closePending = !drawMessage(graphics, "未解锁技能不能设置！", 10);
		}
		if (notMasteredFlag) {
			notMasteredFlag = !drawTwoLineMessage(graphics, "不是当前选择功法技能", "且未达到精通", 10);
		}
		if (passiveFlag) {
			passiveFlag = !drawMessage(graphics, "当前技能是被动技能", 15);
		}
	}

	public static void resetInnerCursor() {
		// The cursor starts on the last cell of centerIcon. If the cell count is 0 the value
		// becomes -1.
		innerCursor = cellCount(centerIcon) - 1;
	}

	public static void resetDetailCursor() {
		innerCursor = cellCount(centerIcon) - 1;
	}

	public static void setActiveHero(Hero hero) {
		activeHero = hero;
	}

	public static final int FRAME_BATTLE_BG = packRgb(2, 0, 0);
	public static final int FRAME_BUTTON = packRgb(2, 1, 0);
	public static final int FRAME_TITLE = packRgb(2, 3, 0);
	public static final int FRAME_MENU = packRgb(2, 4, 0);
	public static final int FRAME_HEADER = packRgb(1, 24, 0);
	public static final int FRAME_PANEL = packRgb(4, 0, 0);
	public static final int FRAME_ICON_BG = packRgb(0, 9, 0);
	private static Hero activeHero;
	private static byte[] equipItemCursor = new byte[9];
	private static String[] skillNames;
	private static String[] skillLevels;
	private static String[] hintsC;
	private static int statAnimTick;
	private static boolean statDone;
	private static boolean rewardDone;
	private static int rewardTick;
	public static boolean[] flags = new boolean[] { false, false, false, false, false,
			false, false, false, false };
	private static short selectedIndex;
	private static Skill selectedSkill;
	public static String[] elementNames = new String[] { "青龙诀", "白虎诀", "赤凰诀", "玄龟诀",
			"麒麟诀" };
	private static boolean noTargetFlag;
	private static boolean lockedFlag;
	private static boolean passiveFlag;
	private static boolean notMasteredFlag;

	

		/**
	 * 在矩形中心绘制贴图帧
	*/
	private static void drawTarget(Graphics graphics, int objectIndex, int[] targetRect) {
		// A negative index draws nothing. If textures are missing, red placeholder text is drawn
		// instead.
		if (objectIndex < 0) {
			return;
		}
		if (Config.textures == null) {
			graphics.setColor(16711680);
			graphics.drawString("没有贴图对象", 120, 160, 33);
			return;
		}
		// The rect layout is {?, x, y, width, height}. The frame is centred at x + width/2, y +
		// height/2.
		Config.textures.drawFrame(graphics, targetRect[1] + targetRect[3] / 2,
										 targetRect[2] + targetRect[4] / 2, objectIndex);
	}

	private static int effectCounter = 0;
	private static int iconTick = 0;
	public static void drawEffect(Graphics graphics, byte effectType, int centerX, int centerY) {
		int listIndex = -1;
		switch (effectType) {
		case 0:
		case 1:
		case 2:
			listIndex = effectFrame;
			break;
		}
		// All three effect types share effectFrame and cycle by effectCounter. Any other type
		// leaves listIndex at -1, which is passed on unchanged to cellCount and drawCell.
		drawCell(graphics, listIndex + effectCounter++ % cellCount(listIndex),
						 centerX, centerY);
	}
	private static int winFrame = packRgb(4, 9, 0);
	private static int loseFrame = packRgb(4, 10, 0);
	private static int resultFrame = packRgb(4, 11, 0);
	private static int resultIndex;
	public static void resetResultIndex() {
		resultIndex = 0;
	}

		/**
	 * 战斗结算画面
	 */
	public static boolean drawResultRow(Graphics graphics, boolean isWin) {
		// Shows one more result row per call and returns true once resultIndex reaches the cell
		// count, so the caller must keep calling until true. resetResultIndex restarts the
		// sequence.
		if (resultIndex >= cellCount(resultFrame)) {
			return true;
		}
		int[][] cellRects = getCellSprites(resultFrame + resultIndex);
		rect = cellRects[0];
		int listIndex = loseFrame;
		if (isWin) {
			listIndex = winFrame;
		}
		drawCenteredAt(graphics, listIndex, rect);
		graphics.setColor(16777215);
		if (isWin) {
			graphics.drawString("战斗胜利", rect[1] + rect[3] / 2,
												 rect[2] + rect[4] / 2, 17);
		} else {
			graphics.drawString("战斗失败", rect[1] + rect[3] / 2,
												 rect[2] + rect[4] / 2, 17);
		}
		++resultIndex;
		return false;
	}
	private static final int threeEnemyFrame = packRgb(4, 12, 0);
	private static final int twoEnemyFrame = packRgb(4, 12, 1);
	private static final int oneEnemyFrame = packRgb(4, 12, 2);
	private static final int statFrame = packRgb(4, 12, 3);
	public static void resetResultState() {
		resultIndex = 0;
		statDone = false;
	}

		/**
	 * 显示各角色的基础属性与增加值
	 */
	public static boolean drawEnemyStats(Graphics graphics, Hero[] enemies) {
		int[][] cellRects = null;
		// Once statDone is set, later calls return true at once without drawing; resetResultState
		// clears it so the screen can be shown again.
		if (statDone) {
			return true;
		}
		// Only one, two or three enemies have a layout. Any other length leaves cellRects null,
		// and the loop below then throws on the first element.
		switch (enemies.length) {
		case 1:
			cellRects = getCellSprites(oneEnemyFrame);
			break;
		case 2:
			cellRects = getCellSprites(twoEnemyFrame);
			break;
		case 3:
			cellRects = getCellSprites(threeEnemyFrame);
			break;
		}
		++statAnimTick;
		// A confirm key ends the stats screen but this frame still draws. statDone takes effect on
		// the next call, and resultIndex is reset so the result rows can run again.
		if (InputState.isKeyPressed(4096) || InputState.isKeyPressed(16512)) {
			InputState.clearKeys();
			Inventory.active = false;
			statDone = true;
			resultIndex = 0;
		}
		for (int k = 0; k < enemies.length; ++k) {
			int[] cellRect = cellRects[k];
			Actor hero = enemies[k];
			Graphics g = graphics;
			int[][] subRects = getCellSpritesAt(statFrame,
																					cellRect[1] + cellRect[3] / 2,
																					cellRect[2] + cellRect[4] / 2);
			rect = subRects[0];
			drawCenteredAt(g, statFrame, rect);
			rect = subRects[1];
			// attributes[9] selects the character entry. It picks the header icon, the matching
			// Monster sprite and the Inventory.baseStats row used for every number below.
			drawCenteredAt(g, headerIconBase + 6 + hero.attributes[9], rect);
			rect = subRects[2];
			Actor other = null;
			// Every Monster in Config.actors whose props[16] equals this character's attributes[9]
			// is drawn into the same rect, so several matches overlap.
			for (int i = 0; i < Config.actors.length; ++i) {
				if ((other = Config.actors[i]) != null && other instanceof Monster
						&& hero.attributes[9] == other.props[16]) {
					Sprite spt = other.getSprite();
					spt.draw(g, 2, other.actions[0], rect[1] + 20,
										rect[2] + 40, false);
				}
			}
			rect = subRects[3];
			drawTextAligned(g, Inventory.baseStats[hero.attributes[9]][8] + "", rect, 3, 1);
			rect = subRects[4];
			drawCenteredAt(g, statFrame + 1, rect);
			rect = subRects[5];
			// Each gain is the current attribute minus the base value. For example, attributes[8]
			// = 120 with a base of 100 shows "20" next to the base "100".
			drawTextAligned(g, (hero.attributes[8] - Inventory.baseStats[hero.attributes[9]][8]) + "",
											rect, 3, 1);
			rect = subRects[6];
			drawTextAligned(g, Inventory.baseStats[hero.attributes[9]][2] + "", rect, 3, 1);
			rect = subRects[7];
			drawCenteredAt(g, statFrame + 1, rect);
			rect = subRects[8];
			drawTextAligned(g, (hero.attributes[2] - Inventory.baseStats[hero.attributes[9]][2]) + "",
											rect, 3, 1);
			rect = subRects[9];
			drawTextAligned(g, Inventory.baseStats[hero.attributes[9]][4] + "", rect, 3, 1);
			rect = subRects[10];
			drawCenteredAt(g, statFrame + 1, rect);
			rect = subRects[11];
			drawTextAligned(g, (hero.attributes[4] - Inventory.baseStats[hero.attributes[9]][4]) + "",
											rect, 3, 1);
			rect = subRects[12];
			drawTextAligned(g, Inventory.baseStats[hero.attributes[9]][6] + "", rect, 3, 1);
			rect = subRects[13];
			drawCenteredAt(g, statFrame + 1, rect);
			rect = subRects[14];
			drawTextAligned(g, (hero.attributes[6] - Inventory.baseStats[hero.attributes[9]][6]) + "",
											rect, 3, 1);
			rect = subRects[15];
			drawTextAligned(g, Inventory.baseStats[hero.attributes[9]][7] + "", rect, 3, 1);
			rect = subRects[16];
			drawCenteredAt(g, statFrame + 1, rect);
			rect = subRects[17];
			drawTextAligned(g, (hero.attributes[7] - Inventory.baseStats[hero.attributes[9]][7]) + "",
											rect, 3, 1);
			rect = subRects[18];
			drawTextAligned(g, Inventory.baseStats[hero.attributes[9]][12] + "", rect, 3, 1);
			rect = subRects[19];
			drawCenteredAt(g, statFrame + 1, rect);
			rect = subRects[20];
			drawTextAligned(g, (hero.attributes[12] - Inventory.baseStats[hero.attributes[9]][12]) + "",
											rect, 3, 1);
			rect = subRects[21];
			drawTextAligned(g, Inventory.baseStats[hero.attributes[9]][13] + "", rect, 3, 1);
			rect = subRects[22];
			drawCenteredAt(g, statFrame + 1, rect);
			rect = subRects[23];
			drawTextAligned(g, (hero.attributes[13] - Inventory.baseStats[hero.attributes[9]][13]) + "",
											rect, 3, 1);
		}
		return false;
	}
	private static int rewardFrame = packRgb(4, 12, 6);
	public static void resetRewardState() {
		rewardTick = 0;
		rewardDone = false;
	}

		/**
	 * 显示获得的金钱、经验和物品
	 */
	public static boolean drawReward(Graphics graphics, String[] rewardText) {
		// Null reward text returns false every frame, so the screen never finishes.
		if (rewardText == null) {
			return false;
		}
		drawCenteredOnScreen(graphics, rewardFrame);
		int[][] cellRects = getCellSprites(rewardFrame);
		rect = cellRects[0];
		DrawUtil.drawOutlinedString(graphics, "获得金钱", rect[1], rect[2], 20, 16777215,
										 0);
		rect = cellRects[1];
		drawTextAligned(graphics, rewardText[0], rect, 3, 1);
		rect = cellRects[2];
		DrawUtil.drawOutlinedString(graphics, "获得经验", rect[1], rect[2], 20, 16777215,
										 0);
		rect = cellRects[3];
		drawTextAligned(graphics, rewardText[1], rect, 3, 1);
		rect = cellRects[4];
		DrawUtil.drawOutlinedString(graphics, "获得物品", rect[1] + rect[3] / 2, rect[2], 17,
										 16777215, 0);
		rect = cellRects[5];
		wrapTextLeft(graphics, rewardText[2], 0, rect, 20, -1);
		// The panel is redrawn every call, even after it is dismissed. Once rewardDone is set,
		// true is returned after drawing.
		if (rewardDone) {
			return true;
		}
		++rewardTick;
		if (InputState.isKeyPressed(4096) || InputState.isKeyPressed(16512)) {
			InputState.clearKeys();
			rewardDone = true;
			rewardTick = 0;
		}
		return false;
	}
	private static final int escapeFrame = packRgb(4, 13, 0);
	private static final int escapeFailFrame = packRgb(4, 14, 0);
	private static final int escapeSuccessFrame = packRgb(4, 15, 0);
	private static int escapeTick;
	public static void resetEscapeTick() {
		escapeTick = 0;
	}

		/**
	 * 逃跑成功或失败
	 */
	public static boolean drawEscapeResult(Graphics graphics, boolean isSuccess) {
		// escapeTick moves through consecutive frames from escapeFrame. With a cell count of 4,
		// the frames are +0, +1, +2, +3, then the tick wraps to 0 and the method returns true.
		int[][] cellRects = getCellSprites(escapeFrame + escapeTick++);
		drawCenteredAt(graphics, isSuccess ? escapeSuccessFrame
																	 : escapeFailFrame, cellRects[0]);
		graphics.setColor(16777215);
		if (isSuccess) {
			graphics.drawString("逃跑成功", cellRects[0][1] + cellRects[0][3]
																															/ 2,
													 cellRects[0][2] + cellRects[0][4] / 2, 17);
		} else {
			graphics.drawString("逃跑失败", cellRects[0][1] + cellRects[0][3]
																															/ 2,
													 cellRects[0][2] + cellRects[0][4] / 2, 17);
		}
		// The wrap happens after the frame is drawn, so the last frame is shown once before the
		// method reports completion.
		escapeTick %= cellCount(escapeFrame);
		if (escapeTick == 0) {
			return true;
		}
		return false;
	}
	private static int idleFrames;
	private static int messageFrame = packRgb(4, 16, 0);
	public static void resetMsgTick() {
		idleFrames = 0;
	}

		/**
	 * 消息面板
	 */
	public static boolean drawMessage(Graphics graphics, String message, int timeout) {
		drawCenteredOnScreen(graphics, messageFrame);
		int[][] cellRects = getCellSprites(messageFrame);
		rect = cellRects[0];
		DrawUtil.drawOutlinedString(graphics, message, rect[1] + rect[3] / 2,
										 rect[2] + rect[4], 33, 16777215, 0);
		// idleFrames is shared by every message and is never reset here. With a timeout of 10,
		// true comes on the 12th call after a reset (0 through 10 are not greater than 10). The
		// caller must call resetMsgTick before the next message, or that message closes at once.
		if (idleFrames++ > timeout) {
			return true;
		}
		return false;
	}
	private static int messageFrame2 = packRgb(4, 20, 0);
	private static boolean drawTwoLineMessage(Graphics graphics, String line1, String line2, int timeout) {
		drawCenteredOnScreen(graphics, messageFrame2);
		int[][] cellRects = getCellSprites(messageFrame2);
		rect = cellRects[0];
		DrawUtil.drawOutlinedString(graphics, line1, rect[1] + rect[3] / 2, rect[2] + rect[4], 33, 16777215, 0);
		rect = cellRects[1];
		DrawUtil.drawOutlinedString(graphics, line2, rect[1] + rect[3] / 2, rect[2] + rect[4], 33, 16777215, 0);
		// This uses a fixed 10-frame timeout and the same idleFrames counter as drawMessage.
		if (idleFrames++ > 10) {
			return true;
		}
		return false;
	}
	private static final int passiveFrame = packRgb(1, 13, 0);
	private static final int passiveIconA = packRgb(1, 13, 1);
	private static final int passiveIconB = packRgb(1, 13, 2);
	public static void drawPassive(Graphics graphics) {
		drawCenteredOnScreen(graphics, passiveFrame);
		int[][] cellRects = getCellSprites(passiveFrame);
		rect = cellRects[0];
		drawCenteredAt(graphics, passiveIconA, rect);
		rect = cellRects[1];
		drawCenteredAt(graphics, passiveIconB, rect);
	}
	private static final int glyphStyle0 = packRgb(5, 0, 0);
	private static final int glyphStyle1 = packRgb(5, 1, 0);
	private static final int glyphStyle2 = packRgb(5, 2, 0);
	private static final int glyphStyle3 = packRgb(5, 3, 0);
	private static final int glyphStyle4 = packRgb(5, 4, 0);
	private static final int glyphStyle5 = packRgb(5, 5, 0);
	private static final char[] GLYPH_CHARS = new char[] { '0', '1', '2', '3', '4',
		'5', '6', '7', '8', '9', '/', '+', '-', '%' };
	private static final int[][] GLYPH_SIZES = new int[][] { { 7, 9 },
		{ 10, 14 }, { 10, 14 }, { 5, 7 }, { 5, 7 } };
	/**
	 * Characters are matched against GLYPH_CHARS, and the glyph index is the base for the style
	 * plus the position in that array. A character with no glyph, or a style from 0 to 5 with no
	 * case above, falls back to red system text. The pen always advances by the style's width from
	 * GLYPH_SIZES. Style 5 has no size entry, so a style above 4 fails there.
	 */
	public static final void drawText(Graphics graphics, String text, int x, int y,
																		int style) {
		int startX = 0;

		int listId;
		int size = text.length();
		startX = x;
		for (int i = 0; i < size; ++i) {
			char j = text.charAt(i);
			listId = -1;
			for (int k = 0; k < GLYPH_CHARS.length; ++k) {
				if (j == GLYPH_CHARS[k]) {
					switch (style) {
					case 0:
						listId = glyphStyle0 + k;
						break;
					case 1:
						listId = glyphStyle1 + k;
						break;
					case 2:
						listId = glyphStyle2 + k;
						break;
					case 3:
						listId = glyphStyle3 + k;
						break;
					case 4:
						listId = glyphStyle4 + k;
						break;
					case 5:
						listId = glyphStyle5 + k;
						break;
					}
				}
			}
			if (listId >= 0) {
				drawCell(graphics, listId, startX, y);
			} else {
				// 没有对应图形的字符直接用红色文字绘制
				graphics.setColor(16711680);
				graphics.drawString(j + "", startX, y, 17);
			}
			startX += GLYPH_SIZES[style][0];
		}
	}

	private static void drawTextAligned(Graphics graphics, String text, int[] rect, int style, int align) {
		int fontH = 0;
		int alignX = 0;
		int offsetX = 0;
		int startX = 0;
		int startY = 0;
		fontH = GLYPH_SIZES[style][1];
		int textW = GLYPH_SIZES[style][0];
		int length = text.length();
		// The default is to centre the text using fixed-width glyphs. For example, with a width of
		// 60 and 4 glyphs of width 5, the text starts 20 pixels in. Align 2 right-aligns, align 3
		// right-aligns against the bottom edge less 2 pixels, and align 1 is flush left.
		alignX = (rect[3] - length * textW) / 2;
		startX = rect[1] + alignX;
		startY = rect[2] + (rect[4] - fontH) / 2;
		switch (align) {
		case 2:
			startX = rect[1] + rect[3] - length * textW;
			break;
		case 3:
			startX = rect[1] + rect[3] - length * textW;
			startY = rect[2] + rect[4] - fontH - 2;
			break;
		case 1:
			startX = rect[1] + offsetX;
			break;
		}
		drawText(graphics, text, startX, startY, style);
	}

		/**
	 * 载入贴图帧
	*/
	public static void loadFramesA() {
		// The arguments to loadImages here must match the unloadImages calls in loadFramesB
		// exactly, so that every load is released.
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
	public static final int FRAME_FOOTER = packRgb(4, 18, 0);
}
