import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class SkillMenu {

    private static Hashtable table;

    private static int[] rect = new int[5];
    private static int[][] detailRects;

    private static int colorDefault = SkillMenu.packRgb(0, 0, 0);

    private static boolean helpShown;
    private static boolean confirmReturn;
    private static final int leftArrowId = SkillMenu.packRgb(0, 6, 1);
    private static final int flashOffset = SkillMenu.packRgb(0, 6, 2);
    private static int scrollOffset;
    private static int headerIconBase = SkillMenu.packRgb(1, 2, 0);
    private static int buttonIconBase = SkillMenu.packRgb(1, 6, 0);
    private static int helpIconBase = SkillMenu.packRgb(1, 9, 0);

    private static int pressX = -1;
    private static int pressY = -1;

    private static Item mainWidget;
    private static boolean listInactive;

    private static Skill selectedSkill;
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

    public static boolean enabled;

    public static String[] elementNames = new String[]{"青龙诀", "白虎诀", "赤凰诀", "玄龟诀", "麒麟诀"};
    public static final int FRAME_BUTTON = SkillMenu.packRgb(2, 1, 0);
    public static final int KEY_TWO = SkillMenu.packRgb(2, 2, 0);
    public static final int FRAME_TITLE = SkillMenu.packRgb(2, 3, 0);
    public static final int FRAME_PANEL = SkillMenu.packRgb(4, 0, 0);
    private static int iconFrame0 = SkillMenu.packRgb(4, 0, 1);
    private static int barBackIcon = SkillMenu.packRgb(4, 0, 2);
    private static int barFrontIcon = SkillMenu.packRgb(4, 0, 3);
    private static int barBackSlot = SkillMenu.packRgb(4, 0, 4);
    private static int barFrontSlot = SkillMenu.packRgb(4, 0, 5);
    private static int animCounter;
    private static int centerIcon = SkillMenu.packRgb(4, 2, 0);
    private static int listIconBase = SkillMenu.packRgb(4, 3, 0);
    private static int sideMenuRoot = SkillMenu.packRgb(4, 4, 0);
    private static int selectedFrame = SkillMenu.packRgb(4, 5, 0);
    private static int normalFrame = SkillMenu.packRgb(4, 6, 0);
    private static int labelIconBase = SkillMenu.packRgb(4, 7, 0);

    private static byte[] cursorBuffer = new byte[3];
    private static boolean bookOpened;
    private static int innerCursor;
    private static int blinkCounter = 0;

    private static final int confirmRoot = SkillMenu.packRgb(4, 5, 0);

    private static byte[] buttonBytes = new byte[3];
    private static String[] confirmLabels = new String[]{"是", "否"};

    private static byte[] categoryKeys = new byte[3 * 3];
    private static String[] categoryNames;
    private static String[] bottomChoiceLabels;

    private static final String[] helpMenuLabels = new String[]{
            "帮助", "返回主菜单"
    };

    private static byte[] helpChoice = new byte[3];

    private static int introRoot = SkillMenu.packRgb(1, 15, 0);

    private static String[] buttonTextsA;
    private static String[] buttonTextsC;
    private static String[] buttonTextsB;
    private static String[] buttonTextsD;
    public static boolean[] flags = new boolean[]{
            false, false, false, false, false,
            false, false, false, false
    };

    public static int introFrames;
    public static int hasSaveData;
    private static Hero[] heroes;
    private static Hero activeHero;

    private static byte[] equipItemCursor = new byte[9];
    private static String[] skillNames;
    private static String[] skillLevels;
    private static String[] hintsC;

    private static Skill[] skills;
    private static boolean cannotEquipFlag;
    private static boolean noTargetFlag;
    private static boolean lockedFlag;
    private static boolean notMasteredFlag;

    public static final int FRAME_ICON_BG = SkillMenu.packRgb(0, 9, 0);
    public static final int FRAME_SCROLL = SkillMenu.packRgb(4, 17, 0);
    private static int iconSetBase = SkillMenu.packRgb(4, 19, 0);

    /**
     * Parts 0 and 3 both map to the first cell. Any part outside 0 to 3 gives null.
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
     * Returns cells 1 to 6 of the title frame, skipping cell 0.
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

    public static void drawUnitLists(Graphics graphics, Hero[] primaryUnits, Hero[] secondaryUnits, Hero[] markedUnits) {
        drawCenteredOnScreen(graphics, FRAME_PANEL);

        for (int i = 0; i < primaryUnits.length; ++i) {
            Hero hero = primaryUnits[i];
            drawSkillSlot(graphics, hero.getSprite(), 5, hero.stats[2], hero.stats[3], hero.stats[4], hero.stats[5], hero.slot, 1);
        }
        for (int i = 0; i < secondaryUnits.length; ++i) {
            Hero hero = secondaryUnits[i];
            drawSkillSlot(graphics, hero.getSprite(), 5, hero.stats[2], hero.stats[3], -1, 0, hero.slot, 2);
        }

        if (markedUnits != null) {
            // animated marker over the portrait slot of each marked unit
            animCounter++;
            for (int i = 0; i < markedUnits.length; i++) {
                byte slot = markedUnits[i].slot;
                // Each slot owns three cells starting at slot * 3 + 2: the portrait, then the
                // first bar and the second bar. The marker is centred on the portrait cell.
                rect = (detailRects = getCellSprites(FRAME_PANEL))[slot * 3 + 2];
                // A single counter shared by all markers advances once per call, so every marked
                // unit shows the same animation frame.
                int frame = animCounter % cellCount(iconSetBase);
                int centerX = rect[1] + rect[3] / 2;
                int centerY = rect[2] + rect[4] / 2;
                drawCell(graphics, iconSetBase + frame, centerX, centerY);
            }
        }
    }

    private static void drawSkillSlot(Graphics graphics, Sprite sprite, int frame,
                                      int maxFirst, int first, int maxSecond, int second, int slot, int mode) {
        if (sprite == null) return;

        detailRects = getCellSprites(FRAME_PANEL);
        rect = detailRects[slot * 3 + 2];
        drawCenteredAt(graphics, iconFrame0, rect);
        sprite.draw(graphics, 5, 0, rect[1] + rect[3] / 2, rect[2] + rect[4] / 2, false);

        if (maxFirst >= 0) {
            rect = detailRects[slot * 3 + 3];
            // The filled width is scaled to the bar width with integer math. For example, first
            // 30, max 120 and width 48 give 30 * 48 / 120 = 12 pixels. A max of 0 gives an empty
            // bar instead of dividing by zero.
            int fillWidth = maxFirst <= 0 ? 0 : first * rect[3] / maxFirst;
            drawCenteredAt(graphics, barBackIcon, rect);
            // The clip limits the front image to the filled width. It must be reset to the full
            // 240x320 screen before the next draw, or later drawing would be cut off.
            graphics.setClip(rect[1], rect[2], fillWidth, rect[4]);
            drawCenteredAt(graphics, barBackSlot, rect);
            graphics.setClip(0, 0, 240, 320);
            // The value text rectangles sit after the per-slot groups, two per slot starting at
            // index 20. The bar rectangles use three per slot, starting at slot * 3 + 2.
            rect = detailRects[(slot << 1) + 20];
            if (mode == 1) {
                drawTextAligned(graphics, "" + first + "/" + maxFirst, rect, 3, 1);
            } else {
                drawTextAligned(graphics, "" + first + "", rect, 3, 0);
            }
        }

        // Passing -1 as maxSecond skips the second bar. drawUnitLists does this for secondary
        // units.
        if (maxSecond >= 0) {
            rect = detailRects[slot * 3 + 4];
            drawCenteredAt(graphics, barFrontIcon, rect);
            int fillWidth = maxSecond <= 0 ? 0 : second * rect[3] / maxSecond;
            graphics.setClip(rect[1], rect[2], fillWidth, rect[4]);
            drawCenteredAt(graphics, barFrontSlot, rect);
            graphics.setClip(0, 0, 240, 320);
            rect = detailRects[(slot << 1) + 21];
            drawTextAligned(graphics, "" + second + "/" + maxSecond, rect, 3, 1);
        }
    }

    private static void drawCenterIcon(Graphics graphics) {
        detailRects = getCellSprites(FRAME_PANEL);
        rect = detailRects[0];
        int centerX = rect[1] + rect[3] / 2;
        int centerY = rect[2] + rect[4] / 2;
        drawCell(graphics, centerIcon, centerX, centerY);
        detailRects = getCellSpritesAt(centerIcon + innerCursor, centerX, centerY);
        int[][] buttons = new int[][]{
                detailRects[0], detailRects[1], detailRects[2], detailRects[3]};

        for (int i = 0; i < buttons.length; ++i) {
            rect = buttons[i];
            if (cursorBuffer[0] == i) {
                // The selected button cycles through the frames of selectedFrame, one per draw.
                // Its label uses the highlighted icon set, five entries after the normal one.
                drawCenteredAt(graphics, selectedFrame + blinkCounter++ % cellCount(selectedFrame),
                        rect);
                drawCenteredAt(graphics, labelIconBase + i + 5, rect);
            } else {
                drawCenteredAt(graphics, normalFrame, rect);
                drawCenteredAt(graphics, labelIconBase + i, rect);
            }
        }

        if (bookOpened) {
            // drawMessage returns true once the message has run its course, which clears the flag.
            // The same pattern drives every toast in this class.
            bookOpened = !drawMessage(graphics, "此功能尚未开通", 10);
        }

    }

    private static void drawConfirmDialog(Graphics graphics) {
        drawCenteredOnScreen(graphics, confirmRoot);

        rect = (detailRects = getCellSprites(confirmRoot))[0];
        fillRectArray(graphics, rect, 0);
        drawOutline(graphics, rect, 16777215);
        graphics.setColor(16777215);
        // Anchor 20 is TOP|LEFT, but the x position is the rectangle's centre and y sits above it,
        // so the prompt starts at the midpoint rather than being centred.
        graphics.drawString("确定吗？",
                rect[1] + rect[3] / 2,
                rect[2] - (rect[4] - graphics.getFont().getHeight()) / 2, 20);

        for (int i = 0; i < 2; ++i) {
            rect = detailRects[i + 1];
            fillRectArray(graphics, rect, 0);
            drawOutline(graphics, rect, 16777215);
            int color = 16777215;
            // buttonBytes[0] holds the chosen button: 0 is yes, 1 is no. The chosen one is drawn
            // in red.
            if (i == buttonBytes[0]) {
                color = 16711680;
            }

            graphics.setColor(color);
            graphics.drawString(confirmLabels[i],
                    rect[1] + rect[3] / 2,
                    rect[2] + (rect[4] - graphics.getFont().getHeight()) / 2,
                    Graphics.TOP | Graphics.HCENTER);
        }

    }

    private static void drawTargetMenu(Graphics graphics) {
        detailRects = getCellSprites(sideMenuRoot);
        int[][] labelRects;
        drawCenteredOnScreen(graphics, sideMenuRoot);

        int i;
        for (i = 0; i < 4; ++i) {
            rect = detailRects[i + 10];
            // Row highlights are hidden while listInactive is set.
            if (i == categoryKeys[0] && !listInactive) {
                drawCenteredAt(graphics, buttonIconBase + 1, rect);
            } else {
                drawCenteredAt(graphics, buttonIconBase + 2, rect);
            }
        }

        int[][] nameRects = new int[][]{
                detailRects[0], detailRects[2], detailRects[4], detailRects[6]};
        labelRects = new int[][]{
                detailRects[1], detailRects[3], detailRects[5], detailRects[7]};
        drawEntries(graphics, categoryKeys, categoryNames, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
        drawEntries(graphics, categoryKeys, bottomChoiceLabels, labelRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
        rect = detailRects[8];
        drawBar(graphics, barValue(categoryKeys), barMax(categoryKeys), rect, 0);
        rect = detailRects[9];
        if (mainWidget != null) {
            graphics.setColor(0);
            wrapTextLeft(graphics, mainWidget.description, 0, rect, 20, -1);
        }

        if (noTargetFlag) {
            noTargetFlag = !drawMessage(graphics, "没有可用目标！", 10);
        }

    }

    private static void initSkillList() {
        heroes = EntryLoader.loadHeroes();
        // Assumes at least one hero has been loaded; the first one is the active hero.
        activeHero = heroes[0];
        selectedIndex = activeHero.getTechniqueIndex();
        notMasteredFlag = false;
        if (Config.getSetting(97) == 0) {
            skills = activeHero.getAllSkills();
        } else {
            skills = activeHero.getSkills((byte) selectedIndex);
        }

        skillNames = new String[skills.length];
        levelTexts = new String[skills.length];
        skillLevels = new String[skills.length];
        activeTexts = new String[skills.length];
        hintsC = new String[skills.length];
        gradeLabels = new String[skills.length];

        for (int i1 = 0; i1 < skillNames.length; ++i1) {
            skillNames[i1] = skills[i1].name;
            skillLevels[i1] = skills[i1].getAttribute(3, 0) + "";
            if (skills[i1].isActive()) {
                activeTexts[i1] = "1";
            } else {
                activeTexts[i1] = "0";
            }

            if (skills[i1].isAvailable()) {
                hintsC[i1] = "1";
            } else {
                hintsC[i1] = "0";
            }

            // Setting 97 picks between every skill of the hero, whose progress is shown as a flat
            // "100", and the skills of the current technique, whose progress comes from
            // cultivation.
            if (Config.getSetting(97) == 0) {
                levelTexts[i1] = "";
                gradeLabels[i1] = "100";
            } else {
                short i2 = skills[i1].getAttribute(14, 0);
                if (i2 > 0) {
                    // The percentage uses integer division, so it rounds down. For example,
                    // cultivation 45 against a threshold of 60 gives 4500 / 60 = 75, shown as "修炼值
                    // 75%". Grade 0 is skipped because i2 - 1 would index below the threshold
                    // table.
                    levelTexts[i1] = "修炼值 " + skills[i1].getCultivation() * 100 / Skill.masteryThresholds[i2 - 1] + "%";
                    // At exactly 100 the progress text is cleared, so a mastered skill shows only
                    // its grade label.
                    if (skills[i1].getCultivation() * 100 / Skill.masteryThresholds[i2 - 1] == 100) {
                        levelTexts[i1] = "";
                    }

                    // This is the same percentage as above, kept as a bare number for the grade
                    // column. Skills with grade 0 keep null entries in both arrays.
                    gradeLabels[i1] = skills[i1].getCultivation() * 100 / Skill.masteryThresholds[i2 - 1] + "";
                }
            }
        }

        // Four visible rows over skills.length entries; equipItemCursor[0] is read as the
        // highlighted row when the rows are drawn, so the list must be initialised before the
        // first draw.
        initEntries(equipItemCursor, skills.length, 4, -1, 1);
        // An empty skill list leaves selectedSkill null; the description panel checks for null
        // before drawing, so no description is shown.
        selectedSkill = skills.length == 0 ? null : skills[0];
        hasSkills = true;
        blinkTimer2 = 0;
    }

    private static void drawSkillMenu(Graphics graphics) {
        // A full-screen rectangle shifted 20 pixels up. Its centre becomes the anchor for every
        // sub-rectangle of the list layout.
        rect = new int[]{0, 0, -20, 240, 320};
        pressX = rect[1] + rect[3] / 2;
        pressY = rect[2] + rect[4] / 2;
        drawCell(graphics, listIconBase, rect[1] + (rect[3] >> 1), rect[2] + (rect[4] >> 1));
        detailRects = getCellSpritesAt(listIconBase, pressX, pressY);
        ++blinkTimer2;

        // technique tabs; the selected one blinks while the list is active
        int boxI = 0;
        for (; boxI < 5; ++boxI) {
            rect = detailRects[boxI + 1];
            drawCenteredAt(graphics, buttonIconBase + 5, rect);
            if (selectedIndex == boxI) {
                // While the list has focus, the selected tab blinks. Without focus, the highlight
                // stays on steadily.
                if (blinkTimer2 > 5 && hasSkills) {
                    drawCenteredAt(graphics, buttonIconBase + 6, rect);
                    if (blinkTimer2 > 10) {
                        blinkTimer2 = 0;
                    }
                } else if (!hasSkills) {
                    drawCenteredAt(graphics, buttonIconBase + 6, rect);
                }
                drawCenteredAt(graphics, buttonIconBase + 7 + boxI, rect);
            } else {
                drawCenteredAt(graphics, buttonIconBase + 7 + boxI, rect);
            }
        }
        for (boxI = 0; boxI < 4; ++boxI) {
            rect = detailRects[boxI + 6];
            if (boxI == equipItemCursor[0]) {
                drawCenteredAt(graphics, buttonIconBase + 1, rect);
            } else {
                drawCenteredAt(graphics, buttonIconBase + 2, rect);
            }
        }

        int[][] nameRects;
        int[][] progressRects;
        boxI = 0;
        for (; boxI < 4; ++boxI) {
            rect = detailRects[boxI + 10];
            drawCenteredAt(graphics, buttonIconBase + 2, rect);
        }

        nameRects = new int[][]{
                detailRects[6], detailRects[7], detailRects[8], detailRects[9]};
        // Skill names are drawn in black while the list has focus and in red otherwise.
        if (hasSkills) {
            drawEntries(graphics, equipItemCursor, skillNames, nameRects, -1, -1, -1, -1, 0, 0, 0, 0, true);
        } else {
            drawEntries(graphics, equipItemCursor, skillNames, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
        }
        drawEntries(graphics, equipItemCursor, skillLevels, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 1, true);
        drawEntries(graphics, equipItemCursor, activeTexts, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 6, true);
        drawEntries(graphics, equipItemCursor, hintsC, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 5, true);
        progressRects = new int[][]{
                detailRects[10], detailRects[11], detailRects[12], detailRects[13]};
        drawEntries(graphics, equipItemCursor, levelTexts, progressRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
        drawEntries(graphics, equipItemCursor, gradeLabels, progressRects, -1, -1, -1, -1, 16711680, 0, 0, 4, true);
        drawEntries(graphics, equipItemCursor, activeTexts, progressRects, -1, -1, -1, -1, 16711680, 0, 0, 7, true);
        rect = detailRects[14];
        drawBar(graphics, barValue(equipItemCursor), barMax(equipItemCursor), rect, 0);
        rect = detailRects[15];
        graphics.setColor(0);
        if (selectedSkill != null) {
            wrapTextLeft(graphics, selectedSkill.description, 0, rect, 20, -1);
        }

        //toast信息
        if (noTargetFlag) {
            noTargetFlag = !drawMessage(graphics, "没有可用目标！", 10);
        }
        if (cannotEquipFlag) {
            cannotEquipFlag = !drawMessage(graphics, "气力不足！", 10);
        }
        if (lockedFlag) {
            lockedFlag = !drawMessage(graphics, "技能未解锁！", 10);
        }
        if (notMasteredFlag) {
            notMasteredFlag = !drawTwoLineMessage(graphics, "不是当前选择功法技能", "且未达到精通", 10);
        }

        if (confirmPending) {
            confirmPending = !drawMessage(graphics, "当前技能为空！", 10);
        }
        if (cannotSetWarn) {
            cannotSetWarn = !drawMessage(graphics, "当前技能不能设置！", 10);
        }
        if (closePending) {
            closePending = !drawMessage(graphics, "未解锁技能不能设置！", 10);
        }
        if (levelMismatchFlag) {
            levelMismatchFlag = !drawMessage(graphics, "当前技能不属于当前功法！", 10);
        }

    }

    private static void drawHelpMenu(Graphics graphics) {
        drawCenteredOnScreen(graphics, helpIconBase);
        rect = (detailRects = getCellSprites(helpIconBase))[0];
        drawCenteredAt(graphics, headerIconBase + 9 + 7, rect);
        if (confirmReturn) {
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
                if (Keys.isPressed(1)) {
                    scrollOffset += 2;
                    if (scrollOffset > 0) {
                        scrollOffset = 0;
                    }
                } else if (Keys.isPressed(2)) {
                    scrollOffset -= 2;
                    if (textHeight < rect[4]) {
                        scrollOffset = 0;
                    } else if (scrollOffset < rect[4] - textHeight) {
                        scrollOffset = rect[4] - textHeight;
                    }
                }

                // The down indicator shows while more text remains below. The up indicator shows
                // while the text is scrolled away from its top.
                if (scrollOffset > rect[4] - textHeight) {
                    rect = detailRects[6];
                    drawCenteredAt(graphics, flashOffset, rect);
                }

                if (scrollOffset < 0) {
                    rect = detailRects[5];
                    drawCenteredAt(graphics, leftArrowId, rect);
                }

                rect = detailRects[7];
                drawCenteredAt(graphics, helpIconBase + 1, rect);
            }
        }
    }

    private static void initItemList() {
        // All four arrays are sized from entryNames, and flags is indexed by the same i, so
        // entryNames must not be longer than flags, which has nine entries.
        buttonTextsA = new String[entryNames.length];
        buttonTextsB = new String[entryNames.length];
        buttonTextsD = new String[entryNames.length];
        buttonTextsC = new String[entryNames.length];
        for (int i = 0; i < entryNames.length; ++i) {
            buttonTextsA[i] = entryNames[i];
            buttonTextsC[i] = (i + 1) + "";
            // Detail texts are shown only for flagged entries. Unflagged entries get empty
            // strings, so that text is never drawn.
            if (flags[i]) {
                buttonTextsD[i] = entryTextsD[i];
                buttonTextsB[i] = entryTextsB[i];
            } else {
                buttonTextsD[i] = "";
                buttonTextsB[i] = "";
            }
        }
    }

    public static void drawIntro(Graphics graphics) {
        ++introFrames;
        // The reveal width grows by 3 pixels per frame and is clipped to the intro rectangle's
        // width. The caption appears once the width runs 30 pixels past the full width, which is
        // ten frames later.
        hasSaveData += 3;
        rect = (detailRects = getCellSprites(introRoot))[1];
        if (hasSaveData < rect[3]) {
            graphics.setClip(rect[1], rect[2], hasSaveData, rect[4]);
        } else {
            graphics.setClip(rect[1], rect[2], rect[3], rect[4]);
        }

        drawCenteredOnScreen(graphics, introRoot);
        graphics.setClip(0, 0, 240, 320);
        if (hasSaveData >= rect[3] + 30) {
            rect = detailRects[0];
            DrawUtil.drawOutlinedText(graphics, introTexts[Config.introIndex], rect[1] + rect[3] / 2, rect[2],
                    Graphics.TOP | Graphics.HCENTER, 16776960, 0);
        }

        // The intro ends after 100 frames, whether or not the reveal has finished.
        if (introFrames > 100) {
            Config.introActive = false;
        }

    }

}
