import javax.microedition.lcdui.Graphics;

public final class SkillMenu {

    private static int stackTop = -1;
    private static int[] rect = new int[5];
    private static int[][] detailRects;
    private static int panelSprite = packRgb(1, 5, 0);
    private static int buttonIconBase = packRgb(1, 6, 0);
    // arrow shown when a stat goes up
    private static int FRAME_BAR = packRgb(1, 12, 1);
    // arrow shown when a stat goes down
    private static int FRAME_SPRITE = packRgb(1, 12, 0);
    private static int heroIndex;
    // hero selection mode
    private static boolean animationPaused;
    private static int[][] layoutRects;
    private static Item[] materials;
    private static short frameCounter;
    public static boolean enabled;
    public static String[] elementNames = {"青龙诀", "白虎诀", "赤凰诀", "玄龟诀", "麒麟诀"};
    private static final String[] slotNames = {"", "", "", ""};
    private static boolean craftingMode;
    private static Equipment panel;
    private static int[][] panelRects;
    private static boolean detailMode;
    // browsing the required materials
    private static boolean materialBrowseMode;
    // choosing an equipment slot
    private static boolean buyMode;
    private static short dragState;
    private static byte dragByte;
    private static Equipment[] ingredients;
    private static byte[] cursorPos = new byte[9];
    private static String[] ingredientNames;
    private static String[] ingredientCounts;
    private static EffectLoader effectLoader;
    private static boolean materialShortMessage;
    private static boolean moneyShortMessage;
    // waiting for the player to confirm the upgrade
    private static boolean upgradeConfirmMode;
    private static boolean upgradedMessage;
    private static boolean maxLevelMessage;
    // waiting for the player to confirm equipping
    private static boolean confirmMode;
    // horizontal offset of scrolling description text
    private static int scrollOffset;
    private static int blinkCounter;
    // frames before description text starts scrolling
    private static int scrollTimer;
    public static final int SHEET2_FRAME0 = packRgb(2, 0, 0);
    public static final int SHEET2_FRAME1 = packRgb(2, 1, 0);
    public static final int FRAME_HEADER = packRgb(1, 24, 0);
    public static boolean[] flags = new boolean[9];
    private static Hero[] heroes;
    private static Hero activeHero;
    private static int idleFrames;

    /**
     * Reads one frame of input for the skill menu. Exactly one mode block runs per call, checked
     * in order: slot choice, detail (with its upgrade confirmation nested inside), material
     * browsing, hero selection, equip confirmation, then the ingredient list. Each handled key is
     * consumed so the same press cannot also fire in a later mode on the same frame.
     */
    private static int handleInput() {
        // Runs every frame before any mode check, so the recipe data used below is rebuilt from
        // the current inventory on each call.
        loadRecipes();
        if (buyMode) {
            if (InputState.pressed(1)) {
                InputState.consume();
                scrollOffset = 0;
                scrollTimer = 0;
                // The four equipment slots wrap around: stepping back from slot 0 lands on the
                // last slot, slotNames.length - 1, which is 3.
                dragByte--;
                if (dragByte < 0) {
                    dragByte = (byte) (slotNames.length - 1);
                }
            } else {
                if (InputState.pressed(2)) {
                    InputState.consume();
                    scrollTimer = 0;
                    scrollOffset = 0;
                    dragByte++;
                    if (dragByte > slotNames.length - 1) {
                        dragByte = 0;
                    }
                } else if (!InputState.pressed(4) && !InputState.pressed(65536)) {
                    if (InputState.pressed(16512) || InputState.pressed(4096)) {
                        InputState.consume();
                        craftingMode = true;
                        buyMode = false;
                        // Opens the ingredient list for the chosen slot. Names and "数量：" count
                        // labels are built in parallel arrays so both columns share one cursor
                        // index.
                        ingredients = EntryLoader.loadIngredients(dragByte);
                        ingredientNames = new String[ingredients.length];
                        ingredientCounts = new String[ingredients.length];
                        for (int i = 0; i < ingredientNames.length; i++) {
                            ingredientNames[i] = ingredients[i].name;
                            ingredientCounts[i] = new StringBuffer().append("数量：").append(ingredients[i].count).toString();
                        }
                        // The cursor is laid out over all ingredients with four rows visible,
                        // matching the four row rects drawn in render.
                        setupCursor(cursorPos, ingredientNames.length, 4, -1, 1);
                        // An empty list leaves panel null. render checks for null before drawing a
                        // description, so this avoids indexing into an empty array.
                        panel = ingredients.length == 0 ? null : ingredients[cursorIndex(cursorPos)];
                    } else if (InputState.pressed(40960)) {
                        InputState.consume();
                        buyMode = false;
                        // A hero whose spriteInfo is negative has no upgradeable level, so
                        // cancelling goes back to hero selection instead of the detail view.
                        if (activeHero.spriteInfo < 0) {
                            animationPaused = true;
                        } else {
                            scrollOffset = 0;
                            scrollTimer = 0;
                            detailMode = true;
                            dragState = 0;
                        }
                    }
                } else {
                    InputState.consume();
                    scrollTimer = 0;
                    scrollOffset = 0;
                    if (activeHero.spriteInfo < 0) {
                        // A hero with negative spriteInfo cannot enter the detail view. The side
                        // key only moves the selection to slot 1 and stays in slot mode.
                        dragByte = 1;
                    } else {
                        buyMode = false;
                        detailMode = true;
                        dragState = 0;
                    }
                }
            }
            return 0;
        }
        if (detailMode) {
            if (upgradeConfirmMode) {
                if (InputState.pressed(16512) || InputState.pressed(4096)) {
                    InputState.consume();
                    upgradedMessage = true;
                    idleFrames = 0;
                    // The cost must be read before spriteInfo is incremented below. The same
                    // loader is then rebuilt for the next level, so a later read would return that
                    // level's cost.
                    short[] cost = effectLoader.readEffect(0);
                    activeHero.spriteInfo++;
                    activeHero.recalc();
                    // After the level rises and recalc runs, stats 3 and 5 are filled from stats 2
                    // and 4, which refills them to the new values.
                    activeHero.stats[3] = activeHero.stats[2];
                    activeHero.stats[5] = activeHero.stats[4];
                    // cost holds pairs of item id and amount, so it is stepped two at a time. Each
                    // pair is matched against owned materials and passed to EntryLoader.addItem
                    // with the cost amount.
                    for (int i = 0; i < cost.length; i += 2) {
                        for (int k = 0; k < materials.length; k++) {
                            if (cost[i] == materials[k].id) {
                                EntryLoader.addItem(materials[k].id, cost[i + 1]);
                            }
                        }
                    }
                    upgradeConfirmMode = false;
                }
                if (InputState.pressed(40960)) {
                    InputState.consume();
                    upgradeConfirmMode = false;
                }
                // Returns -1 while the confirmation is open, as do the other frames handled here
                // that change mode or cursor.
                return -1;
            }
            if (InputState.pressed(8)) {
                InputState.consume();
                buyMode = true;
                scrollOffset = 0;
                scrollTimer = 0;
                detailMode = false;
                dragByte = 0;
                return -1;
            } else if (InputState.pressed(16)) {
                InputState.consume();
                materialBrowseMode = true;
                scrollOffset = 0;
                scrollTimer = 0;
                detailMode = false;
                return -1;
            } else if (InputState.pressed(16512) || InputState.pressed(4096)) {
                InputState.consume();
                // spriteInfo 8 is treated as the top level, so no cost table is looked up past it.
                if (activeHero.spriteInfo >= 8) {
                    maxLevelMessage = true;
                    idleFrames = 0;
                    return 0;
                }
                if (materials == null) {
                    materialShortMessage = true;
                    idleFrames = 0;
                    return 0;
                }
                // Cost tables are indexed per level, with nine entries per value of stats[9]. For
                // example, level 3 with stats[9] equal to 1 reads entry 12.
                effectLoader = new EffectLoader(activeHero.spriteInfo + activeHero.stats[9] * 9);
                if (effectLoader != null) {
                    short[] cost = effectLoader.readEffect(0);
                    if (cost == null) {
                        return 0;
                    }
                    int index = 0;
                    // Every id and amount pair must be covered by one owned material with a count
                    // at least as large. A single shortfall shows the material-short message and
                    // stops the check early.
                    while (true) {
                        if (index < cost.length) {
                            int enough = 0;
                            for (int k = 0; k < materials.length; k++) {
                                if (cost[index] == materials[k].id && cost[index + 1] <= materials[k].count) {
                                    enough = 1;
                                }
                            }
                            if (enough == 0) {
                                materialShortMessage = true;
                                idleFrames = 0;
                                break;
                            }
                            index += 2;
                        } else {
                            break;
                        }
                    }
                    // index reaches cost.length only when every pair passed. A break on a
                    // shortfall leaves it smaller, so confirmation opens only when all materials
                    // suffice.
                    if (index == cost.length) {
                        upgradeConfirmMode = true;
                    }
                }
            } else if (InputState.pressed(40960)) {
                InputState.consume();
                animationPaused = true;
                detailMode = false;
            }
            return 0;
        } else if (materialBrowseMode) {
            if (InputState.pressed(1)) {
                InputState.consume();
                dragState--;
                scrollTimer = 0;
                scrollOffset = 0;
                if (dragState < 0) {
                    // The four material rows wrap from 0 to 3 and back again, matching panelRects
                    // 4 to 7 used in render.
                    dragState = 3;
                }
                return -1;
            } else if (InputState.pressed(2)) {
                InputState.consume();
                dragState++;
                scrollTimer = 0;
                scrollOffset = 0;
                if (dragState > 3) {
                    dragState = 0;
                }
                return -1;
            } else if (InputState.pressed(40960)) {
                InputState.consume();
                materialBrowseMode = false;
                detailMode = true;
                scrollOffset = 0;
                scrollTimer = 0;
                return 0;
            }
        }
        if (animationPaused) {
            if (InputState.pressed(4) || InputState.pressed(65536)) {
                InputState.consume();
                heroIndex--;
                if (heroIndex < 0) {
                    heroIndex = heroes.length - 1;
                }
                return 0;
            }
            if (InputState.pressed(8)) {
                InputState.consume();
                heroIndex++;
                if (heroIndex > heroes.length - 1) {
                    heroIndex = 0;
                }
                return 0;
            }
            // Assigned every frame before the confirm check, so render shows whichever hero the
            // cursor is on even before a choice is made.
            activeHero = heroes[heroIndex];
            if (InputState.pressed(16512) || InputState.pressed(4096)) {
                InputState.consume();
                activeHero = heroes[heroIndex];
                scrollOffset = 0;
                scrollTimer = 0;
                if (activeHero.spriteInfo < 0) {
                    animationPaused = false;
                    buyMode = true;
                    return 0;
                }
                detailMode = true;
                animationPaused = false;
                dragState = 0;
                return 0;
            }
            if (InputState.pressed(40960)) {
                InputState.consume();
                // Cancelling out of hero selection resets this menu's flags and hands control to
                // state 2.
                clearStates();
                enterState(2);
                return 0;
            }
            return -1;
        }
        if (confirmMode) {
            if (InputState.pressed(16512) || InputState.pressed(4096)) {
                InputState.consume();
                Equipment chosen = ingredients[cursorIndex(cursorPos)];
                activeHero.equip(chosen);
                // Equipping uses up one copy of the chosen item from the inventory. The recipe
                // list is then reloaded so the counts reflect the change.
                EntryLoader.removeItem(chosen.id, 1);
                loadRecipes();
                panel = ingredients.length == 0 ? null : ingredients[cursorIndex(cursorPos)];
                confirmMode = false;
                craftingMode = false;
                buyMode = true;
                scrollOffset = 0;
                scrollTimer = 0;
                // This overwrites the ingredient panel set two lines above, so after equipping the
                // description shows what is now in the slot.
                panel = activeHero.getSlot((short) dragByte);
            }
            if (InputState.pressed(40960)) {
                InputState.consume();
                confirmMode = false;
            }
            return 0;
        }
        if (craftingMode) {
            int action = readCursorAction(cursorPos);
            // Key 4096 is forced to act as confirm, whatever readCursorAction returned.
            if (InputState.pressed(4096)) {
                action = -1;
            }
            switch (action) {
                // -3 means the cursor moved, so the shown description follows it. -2 means cancel
                // back to slot choice. -1 means confirm, which opens only when the list is not
                // empty.
                case -3:
                    InputState.consume();
                    panel = ingredients.length == 0 ? null : ingredients[cursorIndex(cursorPos)];
                    break;
                case -2:
                    InputState.consume();
                    craftingMode = false;
                    buyMode = true;
                    scrollOffset = 0;
                    scrollTimer = 0;
                    panel = activeHero.getSlot((short) dragByte);
                    break;
                case -1:
                    InputState.consume();
                    if (ingredients.length > 0) {
                        confirmMode = true;
                    }
                    break;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Draws the menu in layers: the background, slots, and level or material lines first, then
     * mode overlays, timed messages, and the upgrade preview last, so later popups cover earlier
     * ones.
     */
    private static void render(Graphics g) {
        // scrollTimer counts frames since the last reset. Scrolling starts once it passes 20. The
        // detail view adds a second increment, so its text starts scrolling after about half as
        // many frames.
        scrollTimer++;
        drawSkillList(g);
        drawCenteredAt(g, panelSprite, layoutRects[5]);
        for (int i = 0; i < 4; i++) {
            rect = panelRects[i + 4];
            drawCenteredAt(g, panelSprite + 1, rect);
        }
        for (int i = 0; i < 4; i++) {
            rect = panelRects[i + 9];
            drawCenteredAt(g, panelSprite + 1, rect);
        }
        if (activeHero.spriteInfo < 0) {
            rect = panelRects[14];
            fillRectArray(g, rect, 4863771);
        } else {
            rect = panelRects[1];
            if (activeHero.stats[9] == 0) {
                // Chooses between the two sword titles by stats[9], the same value that picks the
                // cost table group.
                TextRenderer.drawString(g, "荒剑虚神", rect[1], rect[2], 20, 16777215, 0);
            } else {
                TextRenderer.drawString(g, "幻剑凌煌", rect[1], rect[2], 20, 16777215, 0);
            }
            rect = panelRects[2];
            // The level icon is the sprite at panelSprite + 4 offset by the current level.
            drawCenteredAt(g, panelSprite + 4 + activeHero.spriteInfo, rect);
            rect = panelRects[3];
            TextRenderer.drawString(g, "所需材料", rect[1], rect[2], 20, 16777215, 0);
            if (effectLoader != null) {
                short[] cost = effectLoader.readEffect(0);
                for (int i = 0; i < cost.length; i += 2) {
                    // Each id and amount pair takes one material row, starting at panelRects[4].
                    // Pair i/2 maps to row 4, 5, and so on.
                    rect = panelRects[4 + (i / 2)];
                    Item item = Item.findItem(cost[i]);
                    if (item != null) {
                        TextRenderer.drawString(g, item.name, rect[1], rect[2], 20, 16777215, 0);
                    }
                    Item[] owned = EntryLoader.loadItems((short) 1);
                    if (owned == null) {
                        // With no owned items, the amount is drawn in style 4. When something is
                        // owned, style 3 marks an amount the player can cover and style 4 marks a
                        // shortfall.
                        drawTextAligned(g, new StringBuffer().append(cost[i + 1]).append("").toString(), rect, 4, 3);
                    } else {
                        int enough = 0;
                        for (int k = 0; k < owned.length; k++) {
                            // The loop bound is owned.length, but the check indexes materials[k],
                            // so the two arrays are expected to line up.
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
            wrapTextIn(g, slot == null ? "" : slot.name, 0, rect, 17);
            if (buyMode && dragByte == i) {
                rect = panelRects[13];
                if (slot != null) {
                    g.setColor(0);
                    int textWidth = wrapTextIn(g, slot.desc, scrollOffset, rect, 20);
                    if (scrollTimer > 20) {
                        scrollOffset--;
                    }
                    // Once the text has scrolled fully off to the left, it restarts from the right
                    // edge, at rect[4].
                    if (scrollOffset < -textWidth) {
                        scrollOffset = rect[4];
                    }
                }
            }
        }
        if (detailMode) {
            rect = panelRects[0];
            blinkCounter++;
            // The highlight shows while blinkCounter is 6 to 10 and hides from 0 to 5, so it
            // blinks with a period of 11 frames.
            if (blinkCounter > 5) {
                drawCenteredAt(g, panelSprite + 22, rect);
                if (blinkCounter > 10) {
                    blinkCounter = 0;
                }
            }
            if (effectLoader != null) {
                rect = panelRects[13];
                int textWidth = wrapTextIn(g, effectLoader.text, scrollOffset, rect, 20);
                scrollTimer++;
                if (scrollTimer > 20) {
                    scrollOffset--;
                }
                if (scrollOffset < -textWidth) {
                    scrollOffset = rect[4];
                }
            }
        }
        if (materialBrowseMode) {
            rect = panelRects[4 + dragState];
            drawCenteredAt(g, panelSprite + 2, rect);
            if (effectLoader != null) {
                short[] cost = effectLoader.readEffect(0);
                for (int i = 0; i < cost.length; i++) {
                    Item item;
                    // Only the id of the highlighted row is described. Pair k starts at index 2k,
                    // so row dragState uses cost[dragState * 2].
                    if (i == (dragState << 1) && (item = Item.findItem(cost[i])) != null) {
                        rect = panelRects[13];
                        g.setColor(0);
                        int textWidth = wrapTextLeft(g, item.desc, scrollOffset, rect, 20, -1);
                        if (scrollTimer > 20) {
                            scrollOffset--;
                        }
                        if (scrollOffset < -textWidth) {
                            scrollOffset = rect[4];
                        }
                    }
                }
            }
        }
        if (buyMode) {
            rect = panelRects[9 + dragByte];
            drawCenteredAt(g, panelSprite + 2, rect);
        }
        if (craftingMode) {
            frameCounter++;
            drawCenteredOnScreen(g, panelSprite + 13);
            detailRects = getCellSprites(panelSprite + 13);
            for (int i = 0; i < 4; i++) {
                // detailRects 10 to 13 are the four visible row markers, and the row equal to
                // cursorPos[0] gets the highlighted icon.
                rect = detailRects[i + 10];
                if (i == cursorPos[0]) {
                    drawCenteredAt(g, buttonIconBase + 1, rect);
                } else {
                    drawCenteredAt(g, buttonIconBase + 2, rect);
                }
            }
            // Even cells hold the names and odd cells hold the counts, so both columns are drawn
            // by the same cursor.
            int[][] nameRects = {detailRects[0], detailRects[2], detailRects[4], detailRects[6]};
            int[][] countRects = {detailRects[1], detailRects[3], detailRects[5], detailRects[7]};
            drawEntries(g, cursorPos, ingredientNames, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
            drawEntries(g, cursorPos, ingredientCounts, countRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
            rect = detailRects[8];
            drawBar(g, cellCount(cursorPos), cursorIndex(cursorPos), rect, 0);
            rect = detailRects[9];
            if (panel != null) {
                g.setColor(0);
                wrapTextLeft(g, panel.desc, 0, rect, 20, -1);
            }
        }
        if (confirmMode) {
            drawCenteredOnScreen(g, panelSprite + 19);
            detailRects = getCellSprites(panelSprite + 19);
            Equipment current = activeHero.getSlot((short) dragByte);
            rect = detailRects[0];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[2]).append("").toString(), rect, 0, 0);
            rect = detailRects[1];
            // Each stat row shows the current value, then an up or down arrow and the absolute
            // difference between the candidate and the equipped item. The arrow and number are
            // hidden when the difference is zero. Note that stat codes 5 and 4 are drawn in that
            // order, on rows 13 and 16.
            int diff = statDiff(panel, current, (byte) 0);
            if (diff > 0) {
                drawCell(g, FRAME_BAR, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            } else if (diff < 0) {
                drawCell(g, FRAME_SPRITE, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            }
            if (diff != 0) {
                rect = detailRects[2];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff)).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[3];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[4]).append("").toString(), rect, 0, 0);
            rect = detailRects[4];
            int diff1 = statDiff(panel, current, (byte) 1);
            if (diff1 > 0) {
                drawCell(g, FRAME_BAR, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            } else if (diff1 < 0) {
                drawCell(g, FRAME_SPRITE, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            }
            if (diff1 != 0) {
                rect = detailRects[5];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff1)).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[6];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[6]).append("").toString(), rect, 0, 0);
            rect = detailRects[7];
            int diff2 = statDiff(panel, current, (byte) 2);
            if (diff2 > 0) {
                drawCell(g, FRAME_BAR, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            } else if (diff2 < 0) {
                drawCell(g, FRAME_SPRITE, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            }
            if (diff2 != 0) {
                rect = detailRects[8];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff2)).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[9];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[7]).append("").toString(), rect, 0, 0);
            rect = detailRects[10];
            int diff3 = statDiff(panel, current, (byte) 3);
            if (diff3 > 0) {
                drawCell(g, FRAME_BAR, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            } else if (diff3 < 0) {
                drawCell(g, FRAME_SPRITE, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            }
            if (diff3 != 0) {
                rect = detailRects[11];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff3)).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[12];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[12]).append("").toString(), rect, 0, 0);
            rect = detailRects[13];
            int diff5 = statDiff(panel, current, (byte) 5);
            if (diff5 > 0) {
                drawCell(g, FRAME_BAR, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            } else if (diff5 < 0) {
                drawCell(g, FRAME_SPRITE, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            }
            if (diff5 != 0) {
                rect = detailRects[14];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff5)).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[15];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[13]).append("").toString(), rect, 0, 0);
            rect = detailRects[16];
            int diff4 = statDiff(panel, current, (byte) 4);
            if (diff4 > 0) {
                drawCell(g, FRAME_BAR, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            } else if (diff4 < 0) {
                drawCell(g, FRAME_SPRITE, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            }
            if (diff4 != 0) {
                rect = detailRects[17];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff4)).append("").toString(), rect, 0, 0);
            }
        }
        if (materialShortMessage) {
            // drawMessage returns true when its 15-frame display ends, and that is what clears the
            // flag.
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
            // Growth values from effect 2 are raised by a percent bonus when the hero has one. For
            // example, a gain of 40 with a bonus of 25 becomes 40 * 125 / 100 = 50.
            short[] gains = effectLoader.readEffect(2);
            short[] scaledGains = new short[gains.length];
            for (int i = 0; i < scaledGains.length; i++) {
                if (activeHero.bonusIndex() >= 0) {
                    // This multiplies before dividing, so precision is kept. The result is cast
                    // back to short.
                    scaledGains[i] = (short) ((gains[i] * (100 + Hero.growth[activeHero.bonusIndex()][1])) / 100);
                } else {
                    scaledGains[i] = gains[i];
                }
            }
            drawCenteredOnScreen(g, panelSprite + 19);
            rect = (detailRects = getCellSprites(panelSprite + 19))[0];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[2]).append("").toString(), rect, 0, 0);
            rect = detailRects[1];
            // Every preview row shows an up arrow, since an upgrade only adds growth.
            drawCell(g, FRAME_BAR, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            rect = detailRects[2];
            drawTextAligned(g, new StringBuffer().append(scaledGains[0]).append("").toString(), rect, 0, 0);
            rect = detailRects[3];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[4]).append("").toString(), rect, 0, 0);
            rect = detailRects[4];
            drawCell(g, FRAME_BAR, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            rect = detailRects[5];
            drawTextAligned(g, new StringBuffer().append(scaledGains[1]).append("").toString(), rect, 0, 0);
            rect = detailRects[6];
            if (activeHero.bonusIndex() >= 0) {
                // Attack is scaled by growth column 0, while defense and the gains above use
                // column 1.
                drawTextAligned(g, new StringBuffer().append((activeHero.attack() * (100 + Hero.growth[activeHero.bonusIndex()][0])) / 100).append("").toString(), rect, 0, 0);
            } else {
                drawTextAligned(g, new StringBuffer().append(activeHero.attack()).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[7];
            drawCell(g, FRAME_BAR, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            rect = detailRects[8];
            drawTextAligned(g, new StringBuffer().append(scaledGains[2]).append("").toString(), rect, 0, 0);
            rect = detailRects[9];
            if (activeHero.bonusIndex() >= 0) {
                drawTextAligned(g, new StringBuffer().append((activeHero.defense() * (100 + Hero.growth[activeHero.bonusIndex()][1])) / 100).append("").toString(), rect, 0, 0);
            } else {
                drawTextAligned(g, new StringBuffer().append(activeHero.defense()).append("").toString(), rect, 0, 0);
            }
            rect = detailRects[10];
            drawCell(g, FRAME_BAR, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            rect = detailRects[11];
            drawTextAligned(g, new StringBuffer().append(scaledGains[3]).append("").toString(), rect, 0, 0);
            rect = detailRects[12];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[12]).append("").toString(), rect, 0, 0);
            rect = detailRects[13];
            drawCell(g, FRAME_BAR, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            rect = detailRects[14];
            drawTextAligned(g, new StringBuffer().append(scaledGains[4]).append("").toString(), rect, 0, 0);
            rect = detailRects[15];
            drawTextAligned(g, new StringBuffer().append(activeHero.stats[13]).append("").toString(), rect, 0, 0);
            rect = detailRects[16];
            drawCell(g, FRAME_BAR, rect[1] + rect[3] + 6, rect[2] + (rect[4] / 2));
            rect = detailRects[17];
            drawTextAligned(g, new StringBuffer().append(scaledGains[5]).append("").toString(), rect, 0, 0);
        }
    }

    /**
     * Draws the given sprite centred on the screen.
     */
    public static final void paintSprite(Graphics g, int i) {
        drawCenteredOnScreen(g, i);
    }
}
