import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SkillMenu {
    private static int[] stateStack = new int[15];
    private static int stackTop = -1;
    private static int[] rect = new int[5];
    private static int[][] detailRects;
    private static int titleSprite = spriteId(0, 0, 0);
    private static int titleOptionSprite = spriteId(0, 1, 0);
    private static int titleAnimSpriteA = spriteId(0, 3, 0);
    private static int titleAnimSpriteB = spriteId(0, 4, 0);
    private static int titleBgSprite = spriteId(0, 5, 0);

    private static int mainMenuIndex;
    private static boolean helpShown;
    private static boolean aboutOpen;
    private static boolean confirmReturn;
    private static boolean continueConfirm;
    private static Image exitIcon = null;
    private static int exitTimer;
    private static boolean contentLoaded;
    private static boolean exitConfirm;
    private static int animFrame;
    private static int gameMenuSprite = spriteId(1, 1, 0);
    private static int markerSprite = spriteId(1, 8, 0);
    private static short listOffset;
    private static int[][] mainRects;
    private static String[] menuCategories = {"人物", "修为", "神器", "战技", "物品", "任务", "玩法"};
    private static boolean lockedToastShown;
    public static boolean enabled;
    private static final int storySprite = spriteId(1, 0, 0);
    private static int[][] listRects;
    public static String[] formulaNames = {"青龙诀", "白虎诀", "赤凰诀", "玄龟诀", "麒麟诀"};
    private static int infoPageIndex;
    private static int infoLineIndex;
    private static final int loadingSprite = spriteId(0, 7, 0);
    private static int loadPercent;
    public static final int SPRITE_2_1 = spriteId(2, 1, 0);
    public static final int SPRITE_2_2 = spriteId(2, 2, 0);
    public static final int SPRITE_2_3 = spriteId(2, 3, 0);
    public static final int SPRITE_2_4 = spriteId(2, 4, 0);
    public static final int SPRITE_1_24 = spriteId(1, 24, 0);
    public static final int SPRITE_4_0 = spriteId(4, 0, 0);
    private static int overlaySprite = spriteId(1, 19, 0);
    private static int mapSprite = spriteId(1, 14, 0);
    private static String[] mapTitles;
    private static String[] mapLevelNames;
    private static String[] mapSubtitles;
    private static String[] mapInfoTexts;
    public static boolean[] unlockFlags = {false, false, false, false, false, false, false, false, false};
    private static byte[] mapSelection = new byte[9];
    private static boolean mapLockedToast;
    private static short blinkCounter3;
    public static final int SPRITE_0_9 = spriteId(0, 9, 0);
    public static final int SPRITE_4_17 = spriteId(4, 17, 0);
    public static final int SPRITE_4_18 = spriteId(4, 18, 0);

    // Paints every active screen layer, bottom of the state stack first.
    public static void drawScene(Graphics g) {
        // The stack is drawn from index 0 up to stackTop, so later states paint over earlier ones.
        // A stackTop of -1 draws nothing.
        for (int i = 0; i <= stackTop; i++) {
            int currentState = stateStack[i];
            switch (currentState) {
                case 1:
                    Config.fillScreen(g, 0);
                    if (exitConfirm) {
                        g.setColor(0xFFFFFF);
                        g.drawString("你确定访问游戏频道", 120, 140, 17);
                        g.drawString("并退出游戏吗？", 120, 170, 17);
                        g.drawString("确定", 0, 320, 36);
                        g.drawString("取消", 240, 320, 40);
                    } else {
                        // exitTimer selects which background cell follows titleBgSprite.
                        drawCenteredOnScreen(g, titleBgSprite + exitTimer);
                        if (!contentLoaded) {
                            drawCenteredOnScreen(g, titleSprite);
                            // The title sprite's cell rects place the option icon at cell 0 and
                            // the two animated pieces at cells 1 and 2.
                            detailRects = getCellSprites(titleSprite);
                            rect = detailRects[0];
                            g.setColor(0xFFFFFF);
                            int iconIndex = -1;
                            switch (mainMenuIndex) {
                                case 0: iconIndex = titleOptionSprite; break;
                                case 1: iconIndex = titleOptionSprite + 1; break;
                                case 2: iconIndex = titleOptionSprite + 2; break;
                                // Options 3 to 5 use cells +5 to +7, so cells +3 and +4 of the
                                // option sprite are never shown here. An index outside 0 to 5
                                // leaves iconIndex at -1.
                                case 3: iconIndex = titleOptionSprite + 5; break;
                                case 4: iconIndex = titleOptionSprite + 6; break;
                                case 5: iconIndex = titleOptionSprite + 7; break;
                            }
                            drawCenteredAt(g, iconIndex, rect);
                            rect = detailRects[1];
                            drawCenteredAt(g, titleAnimSpriteA + animFrame, rect);
                            rect = detailRects[2];
                            drawCenteredAt(g, titleAnimSpriteB + animFrame, rect);
                            // The frame counter wraps on the cell count of titleAnimSpriteA but
                            // also indexes titleAnimSpriteB. B therefore needs at least as many
                            // cells as A.
                            animFrame = ++animFrame % (cellCount(titleAnimSpriteA));
                            // The help and about panels draw over the title, and the exit screens
                            // below draw over both.
                            if (helpShown) {
                                drawSkillPanel(g, "帮助", "【基本操作】&移动&  导航键或者数字键2/4/6/8&攻击&  导航中间键或者数字键5&其它&  左软键确认，右软键取消。&游戏中左软键调出系统菜单，右软键调出游戏菜单。", 20);
                            }
                            if (aboutOpen) {
                                drawSkillPanel(g, "关于", "内容提供：&示例游戏代理发行&客服联系人：&张三&电话：&4000000000&EMAIL：&support@publisher.example", 20);
                            }
                            if (confirmReturn) {
                                if (Config.exitPageEnabled) {
                                    ExitPage.draw(g, 240, 320);
                                    // This break leaves the switch, not the loop. When the exit
                                    // page is shown, the no-save notice below is skipped for this
                                    // state.
                                    break;
                                } else {
                                    Config.fillScreen(g, 0);
                                    if (exitIcon != null) {
                                        g.drawImage(exitIcon, 0, 0, 0);
                                    } else {
                                        g.setColor(0xFFFFFF);
                                        g.drawString("是否退出游戏？", 120, 160 - g.getFont().getHeight() / 2, 17);
                                        g.drawString("确定", 0, 320, 36);
                                        g.drawString("取消", 240, 320, 40);
                                    }
                                }
                            }
                            // The no-save notice fills the whole screen, so it hides everything
                            // drawn before it in this state.
                            if (continueConfirm) {
                                Config.fillScreen(g, 16050123);
                                g.setColor(0);
                                g.drawString("没有有效的存档", 120, 160 - g.getFont().getHeight() / 2, 17);
                                g.drawString("返回", 240, 320, 40);
                                continue;
                            }
                            continue;
                        }
                        continue;
                    }
                    break;
                case 2:
                    drawCenteredOnScreen(g, gameMenuSprite);
                    // The highlighted category uses cells +9 onward, and the others use cells +1
                    // onward. The menu sprite needs 9 plus menuCategories.length cells.
                    for (int j = 0; j < menuCategories.length; j++) {
                        rect = mainRects[j];
                        if (listOffset == j) {
                            drawCenteredAt(g, gameMenuSprite + 9 + j, rect);
                        } else {
                            drawCenteredAt(g, gameMenuSprite + 1 + j, rect);
                        }
                    }
                    if (lockedToastShown) {
                        // The toast stays up until drawMessage reports it finished, then the flag
                        // clears.
                        lockedToastShown = !drawMessage(g, "功能未开启！", 15);
                    }
                    continue;
                case 3:
                    Config.fillScreen(g, 3659);
                    loadPercent = Config.loadProgress;
                    drawCenteredOnScreen(g, loadingSprite);
                    // Cell 0 of the loading sprite holds the bar, and cell 1 holds the percentage
                    // label.
                    rect = (detailRects = getCellSprites(loadingSprite))[0];
                    drawCenteredAt(g, loadingSprite + 2, rect);
                    // The progress bar is revealed by clipping it to the loaded share of its width.
                    int fillWidth = loadPercent * rect[3] / 100;
                    g.setClip(rect[1], rect[2], fillWidth, rect[4]);
                    drawCenteredAt(g, loadingSprite + 1, rect);
                    // Reset the clip to the full 240x320 screen so later layers are not cut to the
                    // bar.
                    g.setClip(0, 0, 240, 320);
                    rect = detailRects[1];
                    // The label is centred horizontally on cell 1 and sits at its top edge.
                    DrawUtil.drawOutlinedString(g, new StringBuffer().append("载入中").append(loadPercent).append("%").toString(), rect[1] + rect[3] / 2, rect[2], 17, 65535, 8388863);
                    continue;
                case 6:
                    drawCenterIcon(g);
                    continue;
                case 7:
                    drawBattle(g);
                    continue;
                case 8:
                    drawTargetMenu(g);
                    continue;
                case 9:
                    drawConfirmDialog(g);
                    continue;
                case 10:
                    paintDetails(g);
                    continue;
                case 11:
                    paintBattle(g);
                    continue;
                case 12:
                    render(g);
                    continue;
                case 13:
                    drawSkillScreen(g);
                    continue;
                case 14:
                    paintPanel(g);
                    continue;
                case 15:
                    drawShopScreen(g);
                    continue;
                case 16:
                    drawHelpMenu(g);
                    continue;
                case 18:
                    drawSellScreen(g);
                    continue;
                case 19:
                    // Var 73 is 1-based here. It selects the story sprite and indexes skillTitles
                    // and skillDescriptions, so a value of 0 would index -1.
                    drawCenteredOnScreen(g, storySprite + Config.getVar(73) - 1);
                    rect = listRects[0];
                    rect = listRects[1];
                    g.setColor(0xFFFFFF);
                    g.drawString(skillTitles[Config.getVar(73) - 1], rect[1] + rect[3] / 2, rect[2] + rect[4], 33);
                    rect = listRects[2];
                    int textHeight = wrapTextIn(g, skillDescriptions[Config.getVar(73) - 1], infoPageIndex, rect, 17);
                    // For the first 30 frames the text stays still. After that infoLineIndex stays
                    // above 30, so the text scrolls up one pixel every frame.
                    infoLineIndex++;
                    if (infoLineIndex > 30) {
                        infoPageIndex--;
                        // Once the whole text has moved above the box, it restarts from the bottom
                        // edge, at the box height.
                        if (infoPageIndex < -textHeight) {
                            infoPageIndex = rect[4];
                            continue;
                        }
                        continue;
                    }
                    continue;
                case 20:
                    Config.fillScreen(g, 0);
                    drawCenteredOnScreen(g, mapSprite);
                    detailRects = getCellSprites(mapSprite);
                    // Each map field is drawn into a group of four consecutive cells: titles 0 to
                    // 3, subtitles 4 to 7, info 8 to 11 and levels 18 to 21.
                    int[][] titleRects = {detailRects[0], detailRects[1], detailRects[2], detailRects[3]};
                    drawEntries(g, mapSelection, mapTitles, titleRects, -1, -1, -1, -1, 0, 0, 0, 0, true);
                    int[][] subtitleRects = {detailRects[4], detailRects[5], detailRects[6], detailRects[7]};
                    drawEntries(g, mapSelection, mapSubtitles, subtitleRects, -1, -1, -1, -1, 0, 0, 0, 0, true);
                    int[][] infoRects = {detailRects[8], detailRects[9], detailRects[10], detailRects[11]};
                    drawScrolling(g, mapSelection, mapInfoTexts, infoRects, 20);
                    int[][] levelRects = {detailRects[18], detailRects[19], detailRects[20], detailRects[21]};
                    drawEntries(g, mapSelection, mapLevelNames, levelRects, -1, -1, -1, -1, 0, 0, 0, 8, true);
                    if (mapLockedToast) {
                        // The map toast clears itself the same way once drawMessage reports it
                        // finished.
                        mapLockedToast = !drawMessage(g, "该地图未开启！", 15);
                    }
                    // The offset k = mapSelection[0] - formationOffset + var 64 - 1 must lie from
                    // 1 to 3. That keeps the level cell at detailRects 19 to 21, inside the four
                    // level rects at 18 to 21.
                    if (Config.getVar(64) > 0 && (mapSelection[0] - formationOffset(mapSelection)) + Config.getVar(64) - 1 < 4 && (mapSelection[0] - formationOffset(mapSelection)) + Config.getVar(64) - 1 > 0) {
                        rect = detailRects[18 + (mapSelection[0] - formationOffset(mapSelection)) + Config.getVar(64) - 1];
                        drawTarget(g, 0, rect);
                    }
                    // mapSelection[0] must be 0 to 3, because the marker cells are detailRects 12
                    // to 15.
                    rect = detailRects[12 + mapSelection[0]];
                    // The marker shifts sideways every few frames to blink.
                    blinkCounter3++;
                    if (blinkCounter3 > 5) {
                        drawCell(g, markerSprite + 11, rect[1] + (rect[3] >> 1) + 2, rect[2] + (rect[4] >> 1));
                        if (blinkCounter3 > 10) {
                            blinkCounter3 = 0;
                        }
                    } else {
                        drawCell(g, markerSprite + 11, rect[1] + (rect[3] >> 1) - 2, rect[2] + (rect[4] >> 1));
                    }
                    rect = detailRects[16];
                    drawCenteredAt(g, mapSprite + 6, rect);
                    rect = detailRects[17];
                    drawCenteredAt(g, mapSprite + 7, rect);
                    continue;
                case 22:
                    drawCraftScreen(g);
                    continue;
                case 23:
                    drawCenteredOnScreen(g, overlaySprite);
                    continue;
                case 25:
                    drawSkillMenu(g);
                    continue;
            }
        }
    }

}
