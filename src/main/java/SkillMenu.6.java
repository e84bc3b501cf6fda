import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SkillMenu {
    public static final int FRAME_BATTLE_BG = packRgb(2, 0, 0);
    public static final int FRAME_BUTTON = packRgb(2, 1, 0);
    public static final int FRAME_MENU = packRgb(2, 4, 0);
    public static final int FRAME_HEADER = packRgb(1, 24, 0);
    public static final int FRAME_PANEL = packRgb(4, 0, 0);
    private static final int flashOffset = packRgb(0, 6, 2);

    private static int headerIconBase = packRgb(1, 2, 0);
    private static int buttonIconBase = packRgb(1, 6, 0);

    public static boolean[] flags = new boolean[]{false, false, false, false, false, false, false, false, false};
    private static short frameCounter;
    private static Hashtable cache;
    private static int menuState;
    private static Hero activeHero;
    private static Equipment[] extraItems;
    private static String[] extraNames;
    private static EffectLoader effectLoader;
    public static String[] elementNames = new String[]{"青龙诀", "白虎诀", "赤凰诀", "玄龟诀", "麒麟诀"};
    private static byte[] extraKeys = new byte[9];
    private static int[] stateStack = new int[15];
    private static short listOffset;
    private static int[][] layoutRects;
    private static int stackTop = -1;

    /**
     * Keeps only the equipment of type dragByte that Hero.canUse allows. The effect loader is
     * built only when the hero has a non-negative effectBase, offset by nine per step of attribute
     * 9.
     */
    private static void loadRecipes() {
        if (activeHero.effectBase >= 0) {
            effectLoader = new EffectLoader(activeHero.effectBase + activeHero.attributes[9] * 9);
        }
        extraItems = EntryLoader.getEquipmentsByType(dragByte);
        Vector extraVec = new Vector();
        for (int i = 0; i < extraItems.length; ++i) {
            if (Hero.canUse(extraItems[i])) extraVec.addElement(extraItems[i]);
        }
        extraItems = new Equipment[extraVec.size()];
        int ix = 0;
        Enumeration e = extraVec.elements();
        while (e.hasMoreElements()) {
            extraItems[ix] = (Equipment) e.nextElement();
            ++ix;
        }
        extraNames = new String[extraItems.length];
        for (int i = 0; i < extraItems.length; ++i) extraNames[i] = extraItems[i].getAttribute(6, 0) + "";
        SkillMenu.initCursorRange(extraKeys, extraNames.length, 5, -1, 1);
    }

    /**
     * counterA is the horizontal scroll offset of the description and counterB counts frames.
     * Scrolling starts only after 20 frames.
     */
    private static void drawCraftScreen(Graphics g) {
        ++counterB;
        SkillMenu.drawCenteredOnScreen(g, craftRowBase);
        rect = craftLayout[0];
        SkillMenu.drawCenteredAt(g, headerIconBase + 9 + listOffset, rect);
        for (int i = 0; i < 4; ++i) {
            rect = craftLayout[i + 1];
            if (i == craftNav[0]) {
                SkillMenu.drawCenteredAt(g, craftRowBase + 2, rect);
                continue;
            }
            SkillMenu.drawCenteredAt(g, craftRowBase + 1, rect);
        }
        int[][] nameRects = new int[][]{craftLayout[1], craftLayout[2], craftLayout[3], craftLayout[4]};
        SkillMenu.drawEntries(g, craftNav, craftNames, nameRects, -1, -1, -1, -1, 4784127, 0, 0, 0, true);
        rect = craftLayout[5];
        SkillMenu.drawBar(g, SkillMenu.readCount(craftNav), SkillMenu.readSelected(craftNav), rect, 0);
        rect = craftLayout[6];
        if (craftDescs.length > 0) {
            g.setColor(0);
            // scroll the description to the left and wrap around once it has left the box
            int rWidth = SkillMenu.wrapTextIn(g, craftDescs[SkillMenu.readSelected(craftNav)], counterA, rect, 20);
            if (counterB > 20) --counterA;
            // Once the text has fully left on the left, it restarts at the box width taken from
            // rect[4].
            if (counterA < -rWidth) counterA = rect[4];
        }
        rect = craftLayout[7];
        SkillMenu.drawTextAligned(g, EntryLoader.getMoney() + "", rect, 0, 0);
    }

    private static byte[] craftNav = new byte[9];
    private static int counterA;
    private static int counterB;
    private static String[] craftDescs;
    private static String[] craftNames;
    private static int craftRowBase = packRgb(1, 18, 0);
    private static int[][] craftLayout;

    /**
     * Fills the trade list: shop goods at full price when enabled (buying), otherwise every owned
     * item followed by every owned equipment at resale price. Items come first, so equipment index
     * j sits at tempItems.length + j.
     */
    private static void loadSellItems() {
        if (enabled) {
            sellables = EntryLoader.getShopGoods(Config.shopType);
        } else {
            Item[] tempItems = EntryLoader.getItems();
            Equipment[] tempEquips = EntryLoader.getEquipments();
            sellables = new Ability[tempItems.length + tempEquips.length];
            int i = 0;
            while (i < tempItems.length) {
                sellables[i] = tempItems[i];
                ++i;
            }
            i = 0;
            while (i < tempEquips.length) {
                sellables[i + tempItems.length] = tempEquips[i];
                ++i;
            }
        }
        itemNames2 = new String[sellables.length];
        itemTypes = new String[sellables.length];
        itemPrices = new String[sellables.length];
        itemCounts2 = new String[sellables.length];
        int i = 0;
        while (i < sellables.length) {
            itemNames2[i] = ((Ability) sellables[i]).getName();
            if (enabled) {
                itemPrices[i] = "价格：" + sellables[i].getPrice() + "";
            } else {
                // goods are sold back for 30% of their price
                itemPrices[i] = "价格：" + sellables[i].getPrice() * 3 / 10 + "";
            }
            if (sellables[i] instanceof Item) {
                itemTypes[i] = sellables[i].getName();
                itemCounts2[i] = sellables[i].count + "";
            } else if (sellables[i] instanceof Equipment) {
                itemTypes[i] = ((Ability) sellables[i]).getName();
                itemCounts2[i] = sellables[i].count + "";
            }
            ++i;
        }
        // Four rows are visible at a time; the cursor range follows the rebuilt list length.
        SkillMenu.initCursorRange(itemNav, sellables.length, 4, -1, 1);
    }

    private static byte dragByte;
    private static void drawShopScreen(Graphics g) {
        SkillMenu.drawCenteredOnScreen(g, iconBaseB);
        rect = shopLayout[0];
        SkillMenu.drawCenteredAt(g, headerIconBase + 9 + listOffset, rect);
        rect = shopLayout[7];
        SkillMenu.drawTextAligned(g, EntryLoader.getMoney() + "", rect, 0, 0);
        for (int i = 0; i < 4; ++i) {
            rect = shopLayout[i + 1];
            if (i == keyState15[0]) {
                SkillMenu.drawCenteredAt(g, iconBaseB + 3, rect);
                continue;
            }
            SkillMenu.drawCenteredAt(g, iconBaseB + 2, rect);
        }
        int[][] nameRects = new int[][]{shopLayout[8], shopLayout[9], shopLayout[10], shopLayout[11]};
        SkillMenu.drawEntries(g, keyState15, shopNames, nameRects, -1, -1, -1, -1, 4784127, 0, 0, 0, true);
        int[][] countRects = new int[][]{shopLayout[12], shopLayout[13], shopLayout[14], shopLayout[15]};
        SkillMenu.drawEntries(g, keyState15, shopCounts, countRects, -1, -1, -1, -1, 0, 0, 0, 3, true);
        rect = shopLayout[5];
        SkillMenu.drawBar(g, SkillMenu.readCount(keyState15), SkillMenu.readSelected(keyState15), rect, 0);
        rect = shopLayout[6];
        if (shopDescriptions.length > 0) {
            g.setColor(0);
            SkillMenu.wrapTextLeft(g, shopDescriptions[SkillMenu.readSelected(keyState15)], 0, rect, 20, -1);
        }
    }

    private static int[][] detailRects;
    private static int shopRowBase = packRgb(1, 11, 0);
    private static int iconBaseB = packRgb(1, 8, 0);
    private static int shopButtonRow = packRgb(1, 11, 1);
    private static void drawSellScreen(Graphics g) {
        // Cell rectangles are read again each frame because the dialog below overwrites
        // detailRects with the button row's cells.
        detailRects = SkillMenu.getCellSprites(shopRowBase);
        SkillMenu.drawCenteredOnScreen(g, shopRowBase);
        ++frameCounter;
        for (int i = 0; i < 8; ++i) {
            rect = detailRects[i + 1];
            // The row highlight blinks: frameCounter counts frames, the highlight shows while it
            // is 6 to 10, and the counter wraps to 0 after 11. Each list row uses two cells, so
            // cursor row r maps to cell 2r.
            if (i == itemNav[0] << 1 && frameCounter > 5) {
                if (frameCounter > 10) {
                    frameCounter = 0;
                }
                SkillMenu.drawCenteredAt(g, buttonIconBase + 1, rect);
                continue;
            }
            SkillMenu.drawCenteredAt(g, buttonIconBase + 2, rect);
        }
        int[][] nameRects = new int[][]{detailRects[1], detailRects[3], detailRects[5], detailRects[7]};
        SkillMenu.drawEntries(g, itemNav, itemTypes, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
        int[][] priceRects = new int[][]{detailRects[2], detailRects[4], detailRects[6], detailRects[8]};
        SkillMenu.drawEntries(g, itemNav, itemPrices, priceRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
        // The owned count is only drawn when selling, in the name cells.
        if (!enabled) {
            SkillMenu.drawEntries(g, itemNav, itemCounts2, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 1, true);
        }
        rect = detailRects[9];
        SkillMenu.drawBar(g, SkillMenu.readCount(itemNav), SkillMenu.readSelected(itemNav), rect, 0);
        if (sellables.length > 0) {
            rect = detailRects[10];
            g.setColor(0);
            SkillMenu.wrapTextIn(g, sellables[SkillMenu.readSelected(itemNav)].getDescription(), 0, rect, 17);
        }
        rect = detailRects[11];
        SkillMenu.drawTextAligned(g, EntryLoader.getMoney() + "", rect, 0, 0);
        if (sellMode) {
            SkillMenu.loadAllImages();
            SkillMenu.drawCenteredOnScreen(g, shopButtonRow);
            detailRects = SkillMenu.getCellSprites(shopButtonRow);
            rect = detailRects[0];
            DrawUtil.drawOutlinedString(g, enabled ? "购买" : "卖出", rect[1] + rect[3] / 2, rect[2] + rect[4] / 2 - g.getFont().getHeight() / 2, 17, 16777215, 0);
            rect = detailRects[1];
            DrawUtil.drawOutlinedString(g, sellCount + "", rect[1] + rect[3] / 2, rect[2] + rect[4] / 2 - g.getFont().getHeight() / 2, 17, 16777215, 0);
            rect = detailRects[2];
            if (!enabled) {
                DrawUtil.drawOutlinedString(g, "共计卖出：" + sellTotal, rect[1] + rect[3] / 2, rect[2] + rect[4] / 2 - g.getFont().getHeight() / 2, 17, 16777215, 0);
            } else {
                DrawUtil.drawOutlinedString(g, "共计花费：" + sellTotal, rect[1] + rect[3] / 2, rect[2] + rect[4] / 2 - g.getFont().getHeight() / 2, 17, 16777215, 0);
            }
        }
    }

    /**
     * Per-frame input for the buy/sell list; returns 1 when the screen should close, 0 otherwise.
     * While sellMode is set, only the quantity dialog reacts and the list keeps its cursor.
     */
    private static int handleSellInput() {
        if (sellMode) {
            if (InputState.isPressed(8)) {
                InputState.clear();
                if (enabled) {
                    // Buying adds one unit only while the running total plus one more price still
                    // fits in the player's money, so the later addMoney(-sellTotal) cannot push
                    // money below zero through this path.
                    if (sellTotal + sellables[sellIndex].getPrice() <= EntryLoader.getMoney()) {
                        ++sellCount;
                        sellTotal += sellables[sellIndex].getPrice();
                    }
                } else if (sellCount < sellables[sellIndex].count) {
                    ++sellCount;
                    // Each unit adds price * 3 / 10 rounded down, e.g. price 55 gives 16, so the
                    // total is the per-unit value times the count and the decrement below removes
                    // exactly what was added.
                    sellTotal += sellables[sellIndex].getPrice() * 3 / 10;
                }
            } else if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                InputState.clear();
                if (enabled) {
                    if (sellCount > 0) {
                        --sellCount;
                        sellTotal -= sellables[sellIndex].getPrice();
                    }
                } else if (sellCount > 0) {
                    --sellCount;
                    sellTotal -= sellables[sellIndex].getPrice() * 3 / 10;
                }
            } else if (InputState.isPressed(16512) || InputState.isPressed(4096)) {
                InputState.clear();
                // Goods are added or removed one unit per loop pass; money changes once afterwards
                // by the whole total.
                Ability temp = sellables[sellIndex];
                int i = 0;
                while (i < sellCount) {
                    if (temp instanceof Item) {
                        if (enabled) {
                            // Bought items are fresh instances made from the type id, not the shop
                            // entry itself, so the shop list is never handed to the inventory.
                            EntryLoader.addItem(Item.create(((Item)temp).typeId));
                        } else {
                            EntryLoader.removeItem(((Item)temp).typeId, 1);
                        }
                    } else if (temp instanceof Equipment) {
                        if (enabled) {
                            EntryLoader.addEquipment(Equipment.create(((Equipment)temp).typeId));
                        } else {
                            // Equipment is removed by id while items are removed by typeId; both
                            // take one unit per pass.
                            EntryLoader.removeEquipment(temp.getId(), 1);
                        }
                    }
                    ++i;
                }
                if (enabled) {
                    EntryLoader.addMoney(-sellTotal);
                } else {
                    EntryLoader.addMoney(sellTotal);
                }
                sellMode = false;
                // The list is rebuilt after a trade because counts, and in sell mode the list of
                // owned goods itself, may have changed.
                SkillMenu.loadSellItems();
            } else if (InputState.isPressed(40960)) {
                InputState.clear();
                sellMode = false;
            }
            return 0;
        }
        int n2 = SkillMenu.readInput(itemNav);
        if (InputState.isPressed(4096)) {
            // Key 4096 is treated as a confirm (-1) even when readInput reports something else.
            n2 = -1;
        }
        switch (n2) {
            case -3: {
                InputState.clear();
                break;
            }
            case -1: {
                InputState.clear();
                // An empty list never opens the quantity dialog, so sellIndex always points at an
                // existing entry.
                if (sellables.length > 0) {
                    sellMode = true;
                    sellIndex = SkillMenu.readSelected(itemNav);
                    sellCount = 0;
                    sellTotal = 0;
                }
                break;
            }
            case -2: {
                InputState.clear();
                return 1;
            }
        }
        return 0;
    }

    private static int[] rect = new int[5];
    private static String[] itemNames2;
    private static String[] itemTypes;
    private static String[] itemPrices;
    private static String[] itemCounts2;
    private static Ability[] sellables;
    private static boolean sellMode;
    private static int sellCount;
    private static int sellTotal;
    public static boolean enabled;
    private static int sellIndex;
    private static byte[] itemNav = new byte[9];

    /**
     * One row per entry in Config.entryList, keyed by the first int of each entry.
     */
    private static void loadShopItems() {
        shopNames = new String[Config.entryList.size()];
        shopDescriptions = new String[Config.entryList.size()];
        shopCounts = new String[Config.entryList.size()];
        int i = 0;
        Enumeration e = Config.entryList.elements();
        while (e.hasMoreElements()) {
            int nx = ((int[])e.nextElement())[0];
            // texts hold name and description in pairs
            shopNames[i] = Config.entryTexts[nx << 1];
            shopDescriptions[i] = Config.entryTexts[(nx << 1) + 1];
            shopCounts[i] = Config.entryCounts[nx] + "";
            ++i;
        }
        SkillMenu.initCursorRange(keyState15, shopNames.length, 4, -1, 1);
        shopLayout = SkillMenu.getCellSprites(iconBaseB);
    }

    private static int[][] shopLayout;
    private static byte[] keyState15 = new byte[9];
    private static String[] shopNames;
    private static String[] shopDescriptions;
    private static String[] shopCounts;

    /**
     * Three input modes share this handler. hasSkills selects a skill category among 5 tabs,
     * animationPaused selects a hero, and otherwise the cursor moves through the skills of the
     * current tab.
     */
    private static int handleInput3() {
        if (hasSkills) {
            if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                InputState.clear();
                --selectedIndex;
                // The five category tabs wrap around: left from 0 goes to 4, right from 4 goes to
                // 0.
                if (selectedIndex < 0) {
                    selectedIndex = 4;
                }
            }
            if (InputState.isPressed(8)) {
                InputState.clear();
                ++selectedIndex;
                if (selectedIndex > 4) {
                    selectedIndex = 0;
                }
            }
            // Rebuilt every frame in this mode so the list always matches the tab under the
            // cursor.
            SkillMenu.refreshSkillList();
            if (InputState.isPressed(4096) || InputState.isPressed(16512) || InputState.isPressed(2)) {
                InputState.clear();
                animationPaused = false;
                hasSkills = false;
            }
            if (InputState.isPressed(40960)) {
                InputState.clear();
                selectedIndex = 0;
                animationPaused = true;
                hasSkills = false;
            }
            return 0;
        }
        if (animationPaused) {
            if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                InputState.clear();
                --heroIndex;
                if (heroIndex < 0) {
                    // Hero selection wraps in both directions over the heroes array.
                    heroIndex = heroes.length - 1;
                }
            }
            if (InputState.isPressed(8)) {
                InputState.clear();
                ++heroIndex;
                if (heroIndex > heroes.length - 1) {
                    heroIndex = 0;
                }
            }
            // The active hero and its skill list follow the cursor live, before the choice is
            // confirmed.
            activeHero = heroes[heroIndex];
            SkillMenu.refreshSkillList();
            if (InputState.isPressed(4096) || InputState.isPressed(16512)) {
                InputState.clear();
                animationPaused = false;
                hasSkills = true;
            }
            if (InputState.isPressed(40960)) {
                InputState.clear();
                SkillMenu.clearStates();
                SkillMenu.enterState(2);
            }
            return 0;
        }
        int n = SkillMenu.readInput(equipItemCursor);
        // Key 16 forces the equip action (-4) and resets flag 40 to 0.
        if (InputState.isPressed(16)) {
            InputState.clear();
            n = -4;
            Config.setFlag(40, 0);
        }
        // While flag 40 is 2, the list's confirm and back results are ignored.
        if (Config.getFlag(40) == 2 && (n == -2 || n == -1)) return 0;
        switch (n) {
            case -4: {
                Skill[] temp;
                // Each refusal raises one warning flag and returns; drawSkillScreen shows the
                // matching message until drawMessage reports it is done.
                if (selectedSkill == null) {
                    confirmPending = true;
                    idleFrames = 0;
                    return 0;
                }
                if (!selectedSkill.isUnlocked()) {
                    closePending = true;
                    idleFrames = 0;
                    return 0;
                }
                Ability ability = selectedSkill;
                if (ability.getAttribute(15, 0) == 0) {
                    cannotSetWarn = true;
                    idleFrames = 0;
                    return 0;
                }
                ability = selectedSkill;
                // A skill can only be set when attribute 9 matches the hero's current technique.
                if (ability.getAttribute(9, 0) != activeHero.getTechnique()) {
                    levelMismatchFlag = true;
                    idleFrames = 0;
                    return 0;
                }
                // unequip every other skill before toggling the selected one
                temp = activeHero.getEquippedSkills();
                if (temp != null) {
                    n = 0;
                    while (n < temp.length) {
                        if (temp[n] != null && selectedSkill.getId() != temp[n].getId()) {
                            temp[n].setEquipped(false);
                        }
                        ++n;
                    }
                }
                if (selectedSkill.isEquipped()) {
                    selectedSkill.setEquipped(false);
                    SkillMenu.refreshSkillList();
                    return 0;
                }
                selectedSkill.setEquipped(true);
                SkillMenu.refreshSkillList();
                break;
            }
            case -3: {
                // The cursor moved, so the selection follows it; with an empty list it becomes
                // null, which the -4 branch refuses.
                selectedSkill = skills.length == 0 ? null : skills[SkillMenu.readSelected(equipItemCursor)];
                break;
            }
            case -2: {
                InputState.clear();
                hasSkills = true;
            }
        }
        return 0;
    }

    private static void drawSkillScreen(Graphics g) {
        SkillMenu.drawSkillList(g);
        SkillMenu.drawCenteredAt(g, buttonIconBase, layoutRects[5]);
        for (int i = 0; i < 5; ++i) {
            rect = skillLayout[i];
            SkillMenu.drawCenteredAt(g, buttonIconBase + 5, rect);
            if (selectedIndex == i) {
                // The selected tab blinks the same way, using blinkTimer2 over an 11-frame cycle,
                // but only while the hero is not being chosen.
                if (blinkTimer2 > 5 && !animationPaused) {
                    SkillMenu.drawCenteredAt(g, buttonIconBase + 6, rect);
                    if (blinkTimer2 > 10) {
                        blinkTimer2 = 0;
                    }
                }
                SkillMenu.drawCenteredAt(g, buttonIconBase + 7 + i, rect);
                continue;
            }
            SkillMenu.drawCenteredAt(g, buttonIconBase + 7 + i, rect);
        }
        ++blinkTimer2;
        for (int i = 0; i < 3; ++i) {
            rect = skillLayout[i + 5];
            if (i == equipItemCursor[0] && !hasSkills && !animationPaused) {
                SkillMenu.drawCenteredAt(g, buttonIconBase + 1, rect);
                continue;
            }
            SkillMenu.drawCenteredAt(g, buttonIconBase + 2, rect);
        }
        int[][] nameRects = new int[][]{skillLayout[5], skillLayout[6], skillLayout[7]};
        SkillMenu.drawEntries(g, equipItemCursor, activeTexts, nameRects, -1, -1, -1, -1, 16711680, 0, 0, 6, true);
        int[][] listRects = new int[][]{skillLayout[8], skillLayout[9], skillLayout[10]};
        if (!hasSkills && !animationPaused) {
            SkillMenu.drawEntries(g, equipItemCursor, skillNames, listRects, -1, -1, -1, -1, 16711680, 0, 0, 0, true);
        } else {
            SkillMenu.drawEntries(g, equipItemCursor, skillNames, listRects, -1, -1, -1, -1, 0, 0, 0, 0, true);
        }
        SkillMenu.drawEntries(g, equipItemCursor, skillLevels, listRects, -1, -1, -1, -1, 16711680, 0, 0, 1, true);
        SkillMenu.drawEntries(g, equipItemCursor, hintsC, listRects, -1, -1, -1, -1, 16711680, 0, 0, 5, true);
        int[][] percentRects = new int[][]{skillLayout[11], skillLayout[12], skillLayout[13]};
        SkillMenu.drawEntries(g, equipItemCursor, fightPowers, percentRects, -1, -1, -1, -1, 0, 0, 0, 0, true);
        SkillMenu.drawEntries(g, equipItemCursor, gradeLabels, percentRects, -1, -1, -1, -1, 16711680, 0, 0, 4, true);
        rect = skillLayout[14];
        SkillMenu.drawBar(g, SkillMenu.readCount(equipItemCursor), SkillMenu.readSelected(equipItemCursor), rect, 0);
        rect = skillLayout[16];
        g.setColor(0);
        if (selectedSkill != null) {
            SkillMenu.wrapTextLeft(g, selectedSkill.description, 0, rect, 20, -1);
        }
        rect = skillLayout[15];
        // The flashing icon shows on frames 6 to 10 of each 11-frame iconTick cycle.
        if (iconTick > 5) {
            SkillMenu.drawCenteredAt(g, flashOffset, rect);
            if (iconTick > 10) {
                iconTick = 0;
            }
        }
        ++iconTick;
        if (confirmPending) {
            confirmPending = !SkillMenu.drawMessage(g, "当前技能为空！", 10);
        }
        if (cannotSetWarn) {
            cannotSetWarn = !SkillMenu.drawMessage(g, "当前技能不能设置！", 10);
        }
        if (closePending) {
            closePending = !SkillMenu.drawMessage(g, "未解锁技能不能设置！", 10);
        }
        if (levelMismatchFlag) {
            levelMismatchFlag = !SkillMenu.drawMessage(g, "当前技能不属于当前功法！", 10);
        }
    }

    private static byte[] equipItemCursor = new byte[9];
    private static String[] skillNames;
    private static String[] skillLevels;
    private static String[] hintsC;
    private static Skill[] skills;
    private static Skill selectedSkill;
    private static int[][] skillLayout;
    private static String[] fightPowers;
    private static String[] gradeLabels;
    private static boolean hasSkills;
    private static short selectedIndex;
    private static int blinkTimer2;
    private static boolean confirmPending;
    private static boolean cannotSetWarn;
    private static boolean levelMismatchFlag;
    private static boolean closePending;

    private static boolean animationPaused;
    private static int heroIndex;
    private static String[] activeTexts;

    private static Hero[] heroes;

    /**
     * Rebuilds the parallel display arrays for the tab in selectedIndex; every array has the same
     * length as skills, and the selection resets to the first entry or null when the list is
     * empty.
     */
    private static void refreshSkillList() {
        skills = activeHero.getSkills((byte) SkillMenu.selectedIndex);
        SkillMenu.skillNames = new String[skills.length];
        fightPowers = new String[skills.length];
        SkillMenu.skillLevels = new String[skills.length];
        activeTexts = new String[skills.length];
        hintsC = new String[skills.length];
        gradeLabels = new String[skills.length];
        for (int i = 0; i < skillNames.length; ++i) {
            skillNames[i] = skills[i].name;
            SkillMenu.skillLevels[i] = skills[i].getAttribute(3, 0) + "";
            if (skills[i].isUnlocked()) {
                activeTexts[i] = "1";
            } else {
                activeTexts[i] = "0";
            }
            if (skills[i].isEquipped()) {
                hintsC[i] = "1";
            } else {
                hintsC[i] = "0";
            }
            short value = skills[i].getAttribute(14, 0);
            // Practice is shown as a percentage of the cap for grade attribute 14, e.g. 30
            // practice with a cap of 120 shows 25%. A full 100% hides the text. Skills with grade
            // 0 or below leave both strings null.
            if (value > 0) {
                fightPowers[i] = "修炼值 " + skills[i].getPractice() * 100 / Skill.practiceCaps[value - 1] + "%";
                if (skills[i].getPractice() * 100 / Skill.practiceCaps[value - 1] == 100) {
                    fightPowers[i] = "";
                }
                gradeLabels[i] = skills[i].getPractice() * 100 / Skill.practiceCaps[value - 1] + "";
            }
        }
        SkillMenu.initCursorRange(equipItemCursor, skills.length, 3, -1, 1);
        selectedSkill = skills.length == 0 ? null : skills[0];
    }

    private static int iconTick = 0;
    private static int idleFrames;
}
