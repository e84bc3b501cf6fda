import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SkillMenu {
    private static Image[] images;
    private static int[] rect = new int[5];
    private static int[][] detailRects;

    private static int cursorSprite = packRgb(1, 3, 0);
    private static int slotSprite = packRgb(1, 4, 0);
    private static int panelSprite = packRgb(1, 5, 0);
    private static int buttonIconBase = packRgb(1, 6, 0);
    private static int gainIconIndex = packRgb(1, 12, 1);
    private static int downArrowSprite = packRgb(1, 12, 0);

    private static boolean animationPaused = false;

    // Main layout rectangles
    private static int[][] layoutRects;
    // Detail panel rectangles
    private static int[][] detailRects2;
    // Cell rectangles of the current element wheel frame
    private static int[][] slotRects;

    private static final int animBase = packRgb(1, 17, 0);
    private static short animFrame2 = 0;

    private static boolean equipConfirm = false;
    private static int[] savedStats = new int[6];
    private static int cycleCounter = 0;

    // 左移动画基准 帧
    private static final int shiftLeftBase = packRgb(1, 23, 0);
    // 右移动画基准 帧
    private static final int shiftRightBase = packRgb(1, 21, 0);
    private static boolean newGameFlag = false;
    private static boolean shiftingRight = false;
    private static boolean busyFlag = false;
    private static int shiftStep = 0;
    private static Vector menuEntries = new Vector();

    // Item list and name/count arrays
    private static Item[] materials;
    private static String[] itemNames;
    private static String[] itemCounts;
    private static byte[] itemKeys = new byte[9];

    public static boolean enabled = false;

    // Element names
    public static String[] elementNames = {"青龙诀", "白虎诀", "赤凰诀", "玄龟诀", "麒麟诀"};

    // Equipment arrays
    private static byte[] extraKeys = new byte[9];
    private static String[] extraNames;
    private static String[] extraCounts;

    public static final int FRAME_BUTTON = packRgb(2, 1, 0);
    public static final int KEY_TWO = packRgb(2, 2, 0);
    private static byte[] categoryKeys = new byte[9];
    private static String[] categoryNames;
    private static String[] bottomChoiceLabels;
    private static Item[] categoryEntries;
    public static boolean[] flags = {false, false, false, false, false, false, false, false, false};
    private static Hero[] heroes;
    private static Hero activeHero;
    private static Equipment[] equipItems;
    public static final int FRAME_FOOTER = packRgb(4, 18, 0);

    private static void paintDetails(Graphics g) {
        drawSkillList(g);
        drawCenteredAt(g, cursorSprite, layoutRects[5]);
        rect = detailRects2[0];
        g.setClip(rect[1], rect[2], rect[3], rect[4]);
        int i = 0;
        while (true) {
            if (i >= Config.entities.length) break;
            Entity entity;
            // Only a monster whose attrs[1] equals the hero's attrs[9] is drawn, clipped to the
            // portrait rectangle.
            if ((entity = Config.entities[i]) != null && entity instanceof Monster && entity.attrs[1] == activeHero.attrs[9]) {
                Sprite sprite;
                // A monster that matches the hero but has no sprite ends the whole paint early, so
                // nothing below is drawn and the clip set above is never restored.
                if ((sprite = entity.getSprite()) == null) return;
                sprite.paint(g, 6, 0, rect[1] + rect[3] + 10, rect[2] + rect[4] + 30, false);
            }
            ++i;
        }
        // Restores the full 240x320 clip so later text is not cut off by the portrait rectangle.
        g.setClip(0, 0, 240, 320);
        rect = detailRects2[1];
        drawTextAligned(g, new StringBuffer().append(activeHero.attrs[8]).append("").toString(), rect, 0, 0);
        rect = detailRects2[2];
        g.setColor(5318913);
        if (activeHero.getElement() < 0) {
            g.drawString("???", rect[1] + rect[3] / 2, rect[2], 17);
        } else {
            g.drawString(elementNames[activeHero.getElement()], rect[1] + rect[3] / 2, rect[2], 17);
        }
        rect = detailRects2[3];
        drawTextAligned(g, new StringBuffer().append(activeHero.attrs[3]).append("/").append(activeHero.attrs[2]).toString(), rect, 0, 0);
        rect = detailRects2[4];
        drawTextAligned(g, new StringBuffer().append(activeHero.attrs[5]).append("/").append(activeHero.attrs[4]).toString(), rect, 0, 0);
        rect = detailRects2[5];
        if (activeHero.getElement() >= 0) {
            // Attack is scaled by the element's percent bonus with integer truncation: 57 attack
            // with a bonus of 10 gives 57 * 110 / 100 = 62. The same formula is used for the
            // comparison in paintBattle, so the two screens agree.
            drawTextAligned(g, new StringBuffer().append(activeHero.getAttack() * (100 + Hero.elementBonus[activeHero.getElement()][0]) / 100).append("").toString(), rect, 0, 0);
        } else {
            drawTextAligned(g, new StringBuffer().append(activeHero.getAttack()).append("").toString(), rect, 0, 0);
        }
        rect = detailRects2[6];
        if (activeHero.getElement() >= 0) {
            drawTextAligned(g, new StringBuffer().append(activeHero.getDefense() * (100 + Hero.elementBonus[activeHero.getElement()][1]) / 100).append("").toString(), rect, 0, 0);
        } else {
            drawTextAligned(g, new StringBuffer().append(activeHero.getDefense()).append("").toString(), rect, 0, 0);
        }
        rect = detailRects2[7];
        drawTextAligned(g, new StringBuffer().append(activeHero.attrs[12]).append("").toString(), rect, 0, 0);
        rect = detailRects2[8];
        drawTextAligned(g, new StringBuffer().append(activeHero.attrs[13]).append("").toString(), rect, 0, 0);
        rect = detailRects2[9];
        int currentExp = activeHero.attrs[10];
        int maxExp = activeHero.attrs[11];
        // From level 1 up, both values are rebased to the threshold of the previous level, so the
        // percentage shows progress within the current level rather than total experience.
        if (activeHero.attrs[8] > 0) {
            currentExp -= EntryLoader.getLevelExp(activeHero.attrs[9], activeHero.attrs[8] - 1, 5);
            maxExp -= EntryLoader.getLevelExp(activeHero.attrs[9], activeHero.attrs[8] - 1, 5);
        }
        // Integer division with no zero guard: throws ArithmeticException when maxExp is 0, e.g.
        // if attrs[11] equals the previous level's threshold. Example: 150 of 300 gives 50.
        int expPercent = currentExp * 100 / maxExp;
        drawTextAligned(g, new StringBuffer().append(expPercent).append("%").toString(), rect, 0, 0);
        rect = detailRects2[10];
        g.setColor(5318913);
        if (activeHero.getElement() < 0) {
            g.drawString("???", rect[1] + rect[3] / 2, rect[2], 17);
            return;
        } else {
            // The element check above guarantees getElement() is at least 0 before the skill stat
            // is read.
            if (activeHero.getSkillStat(false) >= 3) {
                drawCenteredAt(g, buttonIconBase + 12, rect);
                return;
            } else {
                // Skill stat 3 or above shows an icon instead of a percentage, so skillExpTable is
                // only indexed with stat values below 3 here; e.g. 40 * 100 / 200 gives 20%.
                drawTextAligned(g, new StringBuffer().append(activeHero.getSkillStat(true) * 100 / Hero.skillExpTable[activeHero.getSkillStat(false)]).append("%").toString(), rect, 0, 0);
                return;
            }
        }
    }

    private static void resetBattle() {
        // Cell rectangles are refreshed from the static wheel frame so the rectangle indices match
        // before any shift animation starts.
        slotRects = getCellSpritesAt(slotSprite, layoutRects[5][1] + layoutRects[5][3] / 2, layoutRects[5][2] + layoutRects[5][4] / 2);
        cycleCounter = 0;
        equipConfirm = false;
        busyFlag = false;
        animFrame2 = 0;
        newGameFlag = false;
        shiftingRight = false;
        shiftStep = 0;
        activeHero = heroes[0];
        menuEntries.removeAllElements();
        // A negative element still fills the list, with values from -1 upward; those entries are
        // only parsed in paintBattle after its own negative-element return.
        short heroType = activeHero.getElement();
        int i = 0;
        while (true) {
            if (i >= 5) {
                return;
            }
            // Builds a rotation of the five element indices that starts at the hero's element and
            // wraps modulo 5. Example: element 3 gives "3","4","0","1","2". Entries are stored as
            // strings and parsed back when painting.
            if (heroType + i < 5) {
                menuEntries.addElement(new StringBuffer().append(heroType + i).append("").toString());
            } else {
                menuEntries.addElement(new StringBuffer().append(heroType + i - 5).append("").toString());
            }
            ++i;
        }
    }

    private static void paintBattle(Graphics g) {
        drawSkillList(g);
        fillRectArray(g, layoutRects[5], 11110998);
        // Only one of the three frame sources is used per paint. While a shift is running,
        // slotRects follows the current animation frame, so icons drawn below follow the moving
        // wheel.
        if (!shiftingRight && !newGameFlag) {
            slotRects = getCellSpritesAt(slotSprite, layoutRects[5][1] + layoutRects[5][3] / 2, layoutRects[5][2] + layoutRects[5][4] / 2);
            drawCenteredAt(g, slotSprite, layoutRects[5]);
        }
        if (shiftingRight) {
            slotRects = getCellSpritesAt(shiftRightBase + shiftStep, layoutRects[5][1] + layoutRects[5][3] / 2, layoutRects[5][2] + layoutRects[5][4] / 2);
            drawCenteredAt(g, shiftRightBase + shiftStep, layoutRects[5]);
            // shiftStep advances once per paint. The rotation is committed at the end of this
            // method once it reaches the frame count.
            ++shiftStep;
        }
        if (newGameFlag) {
            slotRects = getCellSpritesAt(shiftLeftBase + shiftStep, layoutRects[5][1] + layoutRects[5][3] / 2, layoutRects[5][2] + layoutRects[5][4] / 2);
            drawCenteredAt(g, shiftLeftBase + shiftStep, layoutRects[5]);
            ++shiftStep;
        }
        if (activeHero.getElement() < 0) {
            return;
        }
        int heroIdx;
        // The center animation is always placed using the static frame's cell 0, not the shifting
        // frame, so it stays still during a rotation.
        rect = getCellSpritesAt(slotSprite, layoutRects[5][1] + layoutRects[5][3] / 2, layoutRects[5][2] + layoutRects[5][4] / 2)[0];
        if (!animationPaused) {
            drawCenteredAt(g, animBase + animFrame2, rect);
            animFrame2++;
            if (animFrame2 >= cellCount(animBase)) {
                animFrame2 = 0;
            }
        } else {
            drawCenteredAt(g, animBase, rect);
        }
        int i;
        // element icons
        i = 0;
        while (true) {
            if (i >= 5) break;
            heroIdx = Integer.parseInt((String) menuEntries.elementAt(i));
            rect = slotRects[i];
            drawCenteredAt(g, slotSprite + 1 + heroIdx, rect);
            ++i;
        }

        // blinking level markers for learned elements
        i = 0;
        while (true) {
            if (i >= 5) break;
            heroIdx = Integer.parseInt((String) menuEntries.elementAt(i));
            rect = slotRects[i + 5];
            if (activeHero.hasElement((short) heroIdx)) {
                // cycleCounter makes the level marker blink. For counts 0 to 5 the +7 sprite set
                // is shown, above 5 the +11 set, and past 10 it wraps to 0. It is only reset
                // inside this branch, so with no learned element it keeps growing.
                if (cycleCounter > 5) {
                    drawCenteredAt(g, slotSprite + 11 + activeHero.getElementLevel(heroIdx, false), rect);
                    if (cycleCounter > 10) {
                        cycleCounter = 0;
                    }
                } else {
                    drawCenteredAt(g, slotSprite + 7 + activeHero.getElementLevel(heroIdx, false), rect);
                }
            }
            ++i;
        }

        cycleCounter++;
        // markers over elements not yet learned
        i = 0;
        while (true) {
            if (i >= 5) break;
            heroIdx = Integer.parseInt((String) menuEntries.elementAt(i));
            rect = slotRects[i];
            if (!activeHero.hasElement((short) heroIdx)) {
                drawCenteredAt(g, slotSprite + 6, rect);
            }
            ++i;
        }
        rect = slotRects[10];
        if (activeHero.getElement() >= 0) {
            g.setColor(5318913);
            g.drawString(elementNames[activeHero.getElement()], rect[1] + rect[3] / 2, rect[2], 17);
        }
        rect = slotRects[11];
        if (activeHero.getElement() >= 0) {
            if (activeHero.getSkillStat(false) >= 3) {
                drawCenteredAt(g, buttonIconBase + 12, rect);
            } else {
                drawTextAligned(g, new StringBuffer().append(activeHero.getSkillStat(true) * 100 / Hero.skillExpTable[activeHero.getSkillStat(false)]).append("%").toString(), rect, 0, 0);
            }
        }
        if (equipConfirm) {
            drawCenteredOnScreen(g, panelSprite + 19);
            // Cell 19 of the panel sprite supplies 18 rectangles: for each of six stats, one for
            // the stored value, one for the arrow and one for the size of the change.
            rect = (detailRects = getCellSprites(panelSprite + 19))[0];
            drawTextAligned(g, new StringBuffer().append(savedStats[0]).append("").toString(), rect, 0, 0);
            rect = detailRects[1];
            int diff;
            // The stored value is compared with the current hero value: a gain shows gainIconIndex
            // and a loss shows downArrowSprite. The magnitude is drawn only when they differ.
            if ((diff = activeHero.attrs[2] - savedStats[0]) > 0) {
                drawCell(g, gainIconIndex, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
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
            if ((diff = activeHero.attrs[4] - savedStats[1]) > 0) {
                drawCell(g, gainIconIndex, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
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
            // This must use the same element-scaled formula as paintDetails, otherwise a bonus
            // would show up as a false change.
            if ((diff = activeHero.getAttack() * (100 + Hero.elementBonus[activeHero.getElement()][0]) / 100 - savedStats[2]) > 0) {
                drawCell(g, gainIconIndex, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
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
            if ((diff = activeHero.getDefense() * (100 + Hero.elementBonus[activeHero.getElement()][1]) / 100 - savedStats[3]) > 0) {
                drawCell(g, gainIconIndex, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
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
            if ((diff = activeHero.attrs[12] - savedStats[4]) > 0) {
                drawCell(g, gainIconIndex, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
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
            if ((diff = activeHero.attrs[13] - savedStats[5]) > 0) {
                drawCell(g, gainIconIndex, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
            } else if (diff < 0) {
                drawCell(g, downArrowSprite, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
            }
            if (diff != 0) {
                rect = detailRects[17];
                drawTextAligned(g, new StringBuffer().append(Math.abs(diff)).append("").toString(), rect, 0, 0);
            }
        }
        // When the right shift finishes, the last entry moves to the front, e.g. "3,4,0,1,2"
        // becomes "2,3,4,0,1". busyFlag is cleared so input can start the next shift.
        if (shiftingRight && shiftStep >= cellCount(shiftRightBase)) {
            busyFlag = false;
            shiftingRight = false;
            menuEntries.insertElementAt(menuEntries.elementAt(4), 0);
            menuEntries.removeElementAt(5);
        }
        // When the left shift finishes, the first entry moves to the back, e.g. "3,4,0,1,2"
        // becomes "4,0,1,2,3".
        if (newGameFlag && shiftStep >= cellCount(shiftLeftBase)) {
            newGameFlag = false;
            busyFlag = false;
            menuEntries.addElement(menuEntries.elementAt(0));
            menuEntries.removeElementAt(0);
        }
    }

    /**
     * Returns the old value minus the new value for one stat (0 to 5), mapped to equipment
     * attributes 2, 3, 0, 1, 4 and 10. A null piece counts as 0, so removing an item gives a
     * positive result and equipping into an empty slot gives a negative one.
     */
    private static int statDiff(Equipment oldEquip, Equipment eq, byte statIdx) {
        short oldVal = 0;
        short newVal = 0;
        switch (statIdx) {
            case 0: {
                int sIdx = 2;
                if (oldEquip == null) {
                    oldVal = 0;
                } else {
                    Equipment eq0 = oldEquip;
                    oldVal = oldEquip.getAttribute(sIdx, 0);
                }
                if (eq == null) {
                    newVal = 0;
                } else {
                    Equipment eq1 = eq;
                    newVal = eq.getAttribute(sIdx, 0);
                }
                break;
            }
            case 1: {
                int sIdx = 3;
                if (oldEquip == null) {
                    oldVal = 0;
                } else {
                    Equipment eq0 = oldEquip;
                    oldVal = oldEquip.getAttribute(sIdx, 0);
                }
                if (eq == null) {
                    newVal = 0;
                } else {
                    Equipment eq1 = eq;
                    newVal = eq.getAttribute(sIdx, 0);
                }
                break;
            }
            case 2: {
                if (oldEquip == null) {
                    oldVal = 0;
                } else {
                    Equipment eq0 = oldEquip;
                    oldVal = oldEquip.getAttribute(0, 0);
                }
                if (eq == null) {
                    newVal = 0;
                } else {
                    Equipment eq1 = eq;
                    newVal = eq.getAttribute(0, 0);
                }
                break;
            }
            case 3: {
                if (oldEquip == null) {
                    oldVal = 0;
                } else {
                    Equipment eq0 = oldEquip;
                    oldVal = oldEquip.getAttribute(1, 0);
                }
                if (eq == null) {
                    newVal = 0;
                } else {
                    Equipment eq1 = eq;
                    newVal = eq.getAttribute(1, 0);
                }
                break;
            }
            case 4: {
                if (oldEquip == null) {
                    oldVal = 0;
                } else {
                    Equipment eq0 = oldEquip;
                    oldVal = oldEquip.getAttribute(4, 0);
                }
                if (eq == null) {
                    newVal = 0;
                } else {
                    Equipment eq1 = eq;
                    newVal = eq.getAttribute(4, 0);
                }
                break;
            }
            case 5: {
                if (oldEquip == null) {
                    oldVal = 0;
                } else {
                    Equipment eq0 = oldEquip;
                    oldVal = oldEquip.getAttribute(10, 0);
                }
                if (eq == null) {
                    newVal = 0;
                } else {
                    Equipment eq1 = eq;
                    newVal = eq.getAttribute(10, 0);
                }
                break;
            }
        }
        // Both values are shorts widened to int, so the subtraction cannot overflow.
        int diff = oldVal - newVal;
        return diff;
    }

    private static void loadResources() {
        // Load categorized items (type 0)
        categoryNames = new String[(categoryEntries = EntryLoader.getItems((short) 0)).length];
        bottomChoiceLabels = new String[categoryEntries.length];
        int i = 0;
        while (true) {
            if (i >= categoryNames.length) {
                break;
            }
            Item item;
            categoryNames[i] = (item = categoryEntries[i]).name;
            // "Count: X" label
            bottomChoiceLabels[i] = new StringBuffer().append("数量：").append(categoryEntries[i].count).toString();
            ++i;
        }
        // Load equipment
        extraNames = new String[(equipItems = EntryLoader.getEquipment()).length];
        extraCounts = new String[equipItems.length];
        i = 0;
        while (true) {
            if (i >= extraNames.length) {
                break;
            }
            Equipment equipment;
            extraNames[i] = (equipment = equipItems[i]).name;
            extraCounts[i] = new StringBuffer().append("数量：").append(equipItems[i].count).toString();
            ++i;
        }
        // Load items of type 1
        itemNames = new String[(materials = EntryLoader.getItems((short) 1)).length];
        itemCounts = new String[materials.length];
        i = 0;
        while (true) {
            if (i >= itemNames.length) {
                break;
            }
            Item item;
            itemNames[i] = (item = materials[i]).name;
            itemCounts[i] = new StringBuffer().append("数量：").append(materials[i].count).toString();
            ++i;
        }
        // The selection state of each list is reset after its arrays are rebuilt, so the key state
        // always matches the current list lengths.
        initListState(itemKeys, materials.length, 4, -1, 1);
        initListState(categoryKeys, categoryEntries.length, 4, -1, 1);
        initListState(extraKeys, equipItems.length, 4, -1, 1);
    }
}
