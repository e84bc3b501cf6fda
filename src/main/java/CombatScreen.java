import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CombatScreen {
    private static Image[] images;
    private static Hashtable resourceTable;
    private static int[] rect = new int[5];
    private static int[][] popupRects;
    private static int commonFrames = loadFrames(1, 2, 0);
    private static int panelFrames = loadFrames(1, 5, 0);
    private static int markerFrames = loadFrames(1, 6, 0);
    private static int menuFrames = loadFrames(1, 7, 0);
    private static int increaseFrame = loadFrames(1, 12, 1);
    private static int decreaseFrame = loadFrames(1, 12, 0);
    private static short titleOffset;
    private static int selectSlot;
    private static boolean flagE;
    private static int[][] mainRects;
    private static Item chosenItem;
    private static boolean sShowInfoPanel;
    private static int[][] sSkillRects;
    private static boolean categoryFocus;
    private static boolean inPotionList;
    private static boolean inEquipmentList;
    private static boolean confirmingEquip;
    private static boolean flagD;
    private static String[] tabNames = {"\u836f\u54c1", "\u88c5\u5907", "\u6750\u6599"};
    private static short item_type;
    private static Item[] materials;
    private static String[] itemNames;
    private static String[] itemCounts;
    private static byte[] itemKeys = new byte[9];
    private static short targetSlot;
    private static int sLastRenderFrame;
    private static boolean showWrongHero;
    private static short sCostTable;
    private static Skill skillChosen;
    private static int[][] skillRects;
    private static String[] skillsLevel;
    private static String[] skillIsEquip;
    private static String[] skillPercents;
    private static boolean flagAHas;
    private static short selectedSkill;
    private static int selectedSkill2;
    private static boolean handleChoose;
    private static boolean handleChoose2;
    private static boolean skillMenuBusy;
    private static boolean showInfoPanel;
    public static boolean menuOpen;
    public static String[] artNames = {"\u9752\u9f99\u8bc0", "\u767d\u864e\u8bc0", "\u8d64\u51f0\u8bc0", "\u7384\u9f9f\u8bc0",
            "\u9e92\u9e9f\u8bc0"};
    private static byte[] extraKeys = new byte[9];
    private static String[] extraNames;
    private static String[] extraCounts;
    private static Equipment eqi;
    public static final int effectFrames = loadFrames(2, 0, 0);
    public static final int hitFrames = loadFrames(2, 1, 0);
    public static final int castFrames = loadFrames(2, 3, 0);
    private static byte[] categoryKeys = new byte[9];
    private static String[] categoryNames;
    private static String[] bottomChoiceLabels;
    private static Item[] categoryEntries;
    public static boolean[] slotFlags = {false, false, false, false, false, false, false, false, false};
    private static Hero[] partyGrid;
    private static Hero currentHero;
    private static Equipment[] equipItems;
    private static byte[] skillListState = new byte[9];
    private static String[] skillsName;
    private static String[] skillsMaxLevel;
    private static String[] skillIsC;
    private static Skill[] skills;
    private static int messageTimer;

    /**
     * Advances the bag menu by one frame of input. Checked in priority order: hero picker, equip
     * confirmation, equipment list, material list, category tabs, potion target picker, potion
     * list. Only the first active mode handles input. Returns -1 when the tab or menu state
     * changed this frame and 0 otherwise.
     */
    private static int updateItemMenu() {
        if (inEquipmentList) {
            // Hero picker for equipping. Up and down wrap around the party, so index 0 goes to the
            // last slot and the last slot goes back to 0.
            if (flagE) {
                if (Input.isPressed(1)) {
                    Input.clear();
                    if (--selectSlot < 0) {
                        selectSlot = partyGrid.length - 1;
                    }
                }
                if (Input.isPressed(2)) {
                    Input.clear();
                    if (++selectSlot > partyGrid.length - 1) {
                        selectSlot = 0;
                    }
                }
                // Confirming reads currentHero, so it follows the cursor on every frame the picker
                // is open.
                currentHero = partyGrid[selectSlot];
                if (Input.isPressed(16512) || Input.isPressed(4096)) {
                    Input.clear();
                    // A hero that can't take the item gets the wrong-hero popup instead of the
                    // confirmation. messageTimer is reset so the popup runs its full time.
                    if (Hero.canEquip(equipItems[selectedIndex(extraKeys)])) {
                        flagE = false;
                        confirmingEquip = true;
                    } else {
                        messageTimer = 0;
                        flagE = false;
                        showWrongHero = true;
                    }
                }
                if (Input.isPressed(40960)) {
                    Input.clear();
                    flagE = false;
                }
                return 0;
            }
            // Equip confirmation. This branch returns before the list input below, so the cursor
            // can't move while the dialog is shown.
            if (confirmingEquip) {
                if (Input.isPressed(16512) || Input.isPressed(4096)) {
                    Input.clear();
                    Equipment equipment = equipItems[selectedIndex(extraKeys)];
                    // Equip comes before the inventory removal, and the refresh comes after both,
                    // so the list rebuilt by refreshInventory no longer holds the item.
                    currentHero.equip(equipment);
                    Inventory.removeEquipment(equipment.name, 1);
                    refreshInventory();
                    // The list may have shrunk. With an empty list eqi is null rather than a stale
                    // reference.
                    eqi = equipItems.length == 0 ? null : equipItems[selectedIndex(extraKeys)];
                    confirmingEquip = false;
                    // Once the last equipment is used, focus goes back to the tabs so no list is
                    // left open with nothing to select.
                    if (equipItems.length <= 0) {
                        categoryFocus = true;
                        inEquipmentList = false;
                    }
                }
                if (Input.isPressed(40960)) {
                    Input.clear();
                    confirmingEquip = false;
                    flagE = false;
                }
                return 0;
            }
            // handleListInput returns -3 when the cursor moved, -2 on back and -1 on select. Key
            // code 4096 is also treated as select.
            int result = handleListInput(extraKeys);
            if (Input.isPressed(4096)) {
                result = -1;
            }
            switch (result) {
                case -3:
                    eqi = equipItems.length == 0 ? null : equipItems[selectedIndex(extraKeys)];
                    break;
                case -2:
                    Input.clear();
                    categoryFocus = true;
                    inEquipmentList = false;
                    break;
                case -1:
                    Input.clear();
                    // Selecting with an empty list does nothing. With party members the hero
                    // picker opens first. Only with an empty party does it go straight to
                    // confirmation, using the hero already in currentHero.
                    if (equipItems.length > 0) {
                        if (partyGrid.length > 0) {
                            flagE = true;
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
        // The material list is browse-only. Select just clears input and has no action.
        if (flagD) {
            int result = handleListInput(itemKeys);
            if (Input.isPressed(4096)) {
                result = -1;
            }
            switch (result) {
                case -3:
                    chosenItem = materials.length == 0 ? null : materials[selectedIndex(itemKeys)];
                    break;
                case -2:
                    Input.clear();
                    categoryFocus = true;
                    flagD = false;
                    break;
                case -1:
                    Input.clear();
                    break;
                default:
                    break;
            }
            return 0;
        }
        // Category tabs. Left (or code 65536) and right wrap over the three tabNames. Returning -1
        // tells the caller the tab changed.
        if (categoryFocus) {
            if (Input.isPressed(4) || Input.isPressed(65536)) {
                Input.clear();
                if (--item_type < 0) {
                    item_type = (short) (tabNames.length - 1);
                }
                return -1;
            }
            if (Input.isPressed(8)) {
                Input.clear();
                if (++item_type > tabNames.length - 1) {
                    item_type = 0;
                }
                return -1;
            }
            if (Input.isPressed(16512) || Input.isPressed(4096)) {
                Input.clear();
                // An empty category keeps focus on the tabs. The early return 0 skips clearing
                // categoryFocus.
                switch (item_type) {
                    case 0:
                        if (categoryEntries.length > 0) {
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
                            flagD = true;
                            break;
                        }
                        return 0;
                    default:
                        break;
                }
                categoryFocus = false;
                return -1;
            }
            if (Input.isPressed(40960)) {
                Input.clear();
                closeMenu();
                // Leaving the bag closes the menu before switching state, so menuOpen and related
                // state are reset first.
                changeState(2);
                return -1;
            }
            return 0;
        }
        // Potion target picker. targetSlot wraps like selectSlot. With an empty party the else
        // branch still indexes partyGrid[0].
        if (sShowInfoPanel) {
            if (partyGrid.length > 0) {
                if (Input.isPressed(1)) {
                    Input.clear();
                    if (--targetSlot < 0) {
                        targetSlot = (short) (partyGrid.length - 1);
                    }
                }
                if (Input.isPressed(2)) {
                    Input.clear();
                    if (++targetSlot > partyGrid.length - 1) {
                        targetSlot = 0;
                    }
                }
                currentHero = partyGrid[targetSlot];
            } else {
                currentHero = partyGrid[0];
            }
            if (Input.isPressed(16512) || Input.isPressed(4096)) {
                Input.clear();
                if (chosenItem != null) {
                    // Ids 24 to 29 are permanent stat items. Each one removes one from the
                    // inventory, adds a fixed bonus (HP +20, MP +10, attack +5, defense +5, speed
                    // +10, luck +10), then calls updateStats so the derived stats include the
                    // bonus.
                    if (chosenItem.getId() == 24) {
                        Inventory.removeById(chosenItem.getId(), 1);
                        currentHero.bonusHp += 20;
                        currentHero.updateStats();
                    } else if (chosenItem.getId() == 25) {
                        Inventory.removeById(chosenItem.getId(), 1);
                        currentHero.bonusMp += 10;
                        currentHero.updateStats();
                    } else if (chosenItem.getId() == 26) {
                        Inventory.removeById(chosenItem.getId(), 1);
                        currentHero.bonusAttack += 5;
                        currentHero.updateStats();
                    } else if (chosenItem.getId() == 27) {
                        Inventory.removeById(chosenItem.getId(), 1);
                        currentHero.bonusDefense += 5;
                        currentHero.updateStats();
                    } else if (chosenItem.getId() == 28) {
                        Inventory.removeById(chosenItem.getId(), 1);
                        currentHero.bonusSpeed += 10;
                        currentHero.updateStats();
                    } else if (chosenItem.getId() == 29) {
                        Inventory.removeById(chosenItem.getId(), 1);
                        currentHero.bonusLuck += 10;
                        currentHero.updateStats();
                    } else {
                        // Use types 1 and 3 go through the hero's own useItem. Types 2 and 4 take
                        // one item and apply it to every non-null party member.
                        switch (chosenItem.getUseType()) {
                            case 1:
                            case 3:
                                currentHero.useItem(chosenItem);
                                break;
                            case 2:
                            case 4:
                                if (partyGrid.length > 0) {
                                    Inventory.removeByName(chosenItem.name, 1);
                                    for (int i = 0; i < partyGrid.length; i++) {
                                        if (partyGrid[i] != null) {
                                            partyGrid[i].applyItem(chosenItem);
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // When the stack runs out, the target picker closes. Otherwise it stays open
                    // for repeated use.
                    if (chosenItem.count == 0) {
                        sShowInfoPanel = false;
                    }
                    messageTimer = 0;
                }
                // keep the list cursor while the target selection stays open
                byte[] savedKeys = new byte[9];
                // refreshInventory resets the list cursor. The saved state is put back only while
                // the picker stays open. After the last item is used, the reset cursor is kept,
                // because the old index may be past the end.
                if (sShowInfoPanel) {
                    for (int i = 0; i < savedKeys.length; i++) {
                        savedKeys[i] = categoryKeys[i];
                    }
                }
                refreshInventory();
                if (sShowInfoPanel) {
                    for (int i = 0; i < savedKeys.length; i++) {
                        categoryKeys[i] = savedKeys[i];
                    }
                }
                // Re-read the selection after the refresh, since the list may have shrunk or
                // shifted.
                chosenItem = categoryEntries.length == 0 ? null : categoryEntries[selectedIndex(categoryKeys)];
            }
            if (Input.isPressed(40960)) {
                Input.clear();
                sShowInfoPanel = false;
            }
            return 0;
        }
        int result = handleListInput(categoryKeys);
        if (Input.isPressed(4096)) {
            result = -1;
        }
        switch (result) {
            case -3:
                chosenItem = categoryEntries.length == 0 ? null : categoryEntries[selectedIndex(categoryKeys)];
                break;
            case -2:
                Input.clear();
                categoryFocus = true;
                inPotionList = false;
                break;
            case -1:
                Input.clear();
                // The target picker only opens when there is an item to use.
                if (categoryEntries.length > 0) {
                    sShowInfoPanel = true;
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Draws the bag screen: tab strip, money, page markers, the active category's list with its
     * description, and any popup that is open. The tab blink counter is advanced here, so the
     * blink rate is tied to the paint rate.
     */
    private static void paintPanel(Graphics g) {
        drawLayout(g, menuFrames + item_type);
        rect = sSkillRects[0];
        drawAt(g, commonFrames + 9 + titleOffset, rect);
        sLastRenderFrame++;
        for (int i = 0; i < tabNames.length; i++) {
            rect = sSkillRects[i + 1];
            if (i == item_type) {
                // The selected tab's highlight shows on frames 6 to 10 of each 11-frame cycle and
                // is hidden on frames 0 to 5. The counter resets after 10. The tab label is drawn
                // over the highlight in both cases.
                if (sLastRenderFrame > 5) {
                    drawAt(g, menuFrames + 13, rect);
                    if (sLastRenderFrame > 10) {
                        sLastRenderFrame = 0;
                    }
                }
                drawAt(g, menuFrames + 14 + i, rect);
            } else {
                drawAt(g, menuFrames + 14 + i, rect);
            }
        }
        rect = sSkillRects[14];
        drawText(g, Inventory.getMoney() + "", rect, 0, 0);
        // sCostTable only counts up and is never reset here, so the marker is steady once it
        // passes 5.
        sCostTable++;
        for (int i = 0; i < 4; i++) {
            rect = sSkillRects[i + 16];
            // Each list state's byte 0 is compared with the four marker indices, so the marker for
            // the current page of the focused list is drawn.
            if ((inEquipmentList && i == extraKeys[0]
            || inPotionList && i == categoryKeys[0]
            || flagD && i == itemKeys[0]) && sCostTable > 5) {
                drawAt(g, markerFrames + 1, rect);
            } else {
                drawAt(g, markerFrames + 2, rect);
            }
        }
        // The four visible rows. Even-numbered rects hold names, and the odd rect right after each
        // one holds its count or sub-label.
        int nameRects[][] = new int[][] {
            sSkillRects[4], sSkillRects[6], sSkillRects[8], sSkillRects[10]
        };
        int subRects[][] = new int[][] {
            sSkillRects[5], sSkillRects[7], sSkillRects[9], sSkillRects[11]
        };

        // The list shown follows the tab even without focus, so browsing tabs previews each
        // category. Painting also rewrites chosenItem or eqi from the cursor.
        if (flagD || item_type == 2) {
            drawList(g, itemKeys, itemNames, nameRects, -1, -1, -1, -1, 0xFF0000, 0, 0, 0, true);
            drawList(g, itemKeys, itemCounts, subRects, -1, -1, -1, -1, 0xFF0000, 0, 0, 0, true);
            rect = sSkillRects[12];
            drawScrollBar(g, listCount(itemKeys), selectedIndex(itemKeys), rect, 0);

            rect = sSkillRects[13];
            chosenItem = materials.length == 0 ? null : materials[selectedIndex(itemKeys)];
            if (chosenItem != null) {
                g.setColor(0x000000);
                drawDescription(g, chosenItem.description, 0, rect, 20);
            }

        } else if (inEquipmentList || item_type == 1) {
            drawList(g, extraKeys, extraNames, nameRects, -1, -1, -1, -1, 0xFF0000, 0, 0, 0, true);
            drawList(g, extraKeys, extraCounts, subRects, -1, -1, -1, -1, 0xFF0000, 0, 0, 0, true);
            rect = sSkillRects[12];
            drawScrollBar(g, listCount(extraKeys), selectedIndex(extraKeys), rect, 0);

            rect = sSkillRects[13];
            eqi = equipItems.length == 0 ? null : equipItems[selectedIndex(extraKeys)];
            if (eqi != null) {
                g.setColor(0x000000);
                drawDescription(g, eqi.description, 0, rect, 20);
            }

            if (flagE) {
                popupRects = getRects(menuFrames + 18);
                drawLayout(g, menuFrames + 18);
                for (int i = 0; i < partyGrid.length; i++) {
                    if (partyGrid[i] == null) {
                        continue;
                    }
                    rect = popupRects[i];
                    if (i == selectSlot) {
                        drawAt(g, menuFrames + 11, rect);
                    } else {
                        drawAt(g, menuFrames + 12, rect);
                    }
                    drawAt(g, commonFrames + 6 + partyGrid[i].stats[9], rect);
                }
            }
            if (confirmingEquip) {
                drawLayout(g, panelFrames + 19);
                popupRects = getRects(panelFrames + 19);
                // Attribute 7 picks the slot the new equipment uses. The hero's item in that slot
                // is the baseline for each stat difference.
                Equipment current = currentHero.getEquipped(eqi.getAttribute(7, 0));
                int diff;

                // Each of the six stat rows uses three rects: the current value, the arrow anchor,
                // and the absolute change. The arrow sits 6 px right of the anchor rect's right
                // edge, centred vertically. No arrow or number is drawn for a zero difference.
                rect = popupRects[0];
                drawText(g, currentHero.stats[2] + "", rect, 0, 0);
                rect = popupRects[1];
                diff = compareStat(eqi, current, (byte) 0);
                if (diff > 0) {
                    drawFrameAt(g, increaseFrame, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                } else if (diff < 0) {
                    drawFrameAt(g, decreaseFrame, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                }
                if (diff != 0) {
                    rect = popupRects[2];
                    drawText(g, Math.abs(diff) + "", rect, 0, 0);
                }

                rect = popupRects[3];
                drawText(g, currentHero.stats[4] + "", rect, 0, 0);
                rect = popupRects[4];
                diff = compareStat(eqi, current, (byte) 1);
                if (diff > 0) {
                    drawFrameAt(g, increaseFrame, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                } else if (diff < 0) {
                    drawFrameAt(g, decreaseFrame, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                }
                if (diff != 0) {
                    rect = popupRects[5];
                    drawText(g, Math.abs(diff) + "", rect, 0, 0);
                }

                rect = popupRects[6];
                drawText(g, currentHero.stats[6] + "", rect, 0, 0);
                rect = popupRects[7];
                diff = compareStat(eqi, current, (byte) 2);
                if (diff > 0) {
                    drawFrameAt(g, increaseFrame, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                } else if (diff < 0) {
                    drawFrameAt(g, decreaseFrame, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                }
                if (diff != 0) {
                    rect = popupRects[8];
                    drawText(g, Math.abs(diff) + "", rect, 0, 0);
                }

                rect = popupRects[9];
                drawText(g, currentHero.stats[7] + "", rect, 0, 0);
                rect = popupRects[10];
                diff = compareStat(eqi, current, (byte) 3);
                if (diff > 0) {
                    drawFrameAt(g, increaseFrame, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                } else if (diff < 0) {
                    drawFrameAt(g, decreaseFrame, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                }
                if (diff != 0) {
                    rect = popupRects[11];
                    drawText(g, Math.abs(diff) + "", rect, 0, 0);
                }

                rect = popupRects[12];
                drawText(g, currentHero.stats[12] + "", rect, 0, 0);
                rect = popupRects[13];
                diff = compareStat(eqi, current, (byte) 5);
                if (diff > 0) {
                    drawFrameAt(g, increaseFrame, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                } else if (diff < 0) {
                    drawFrameAt(g, decreaseFrame, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                }
                if (diff != 0) {
                    rect = popupRects[14];
                    drawText(g, Math.abs(diff) + "", rect, 0, 0);
                }

                rect = popupRects[15];
                drawText(g, currentHero.stats[13] + "", rect, 0, 0);
                rect = popupRects[16];
                diff = compareStat(eqi, current, (byte) 4);
                if (diff > 0) {
                    drawFrameAt(g, increaseFrame, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                } else if (diff < 0) {
                    drawFrameAt(g, decreaseFrame, rect[1] + rect[3] + 6, rect[2] + rect[4] / 2);
                }
                if (diff != 0) {
                    rect = popupRects[17];
                    drawText(g, Math.abs(diff) + "", rect, 0, 0);
                }
            }
            if (showWrongHero) {
                // showPopup returns true when the popup has finished, which clears the flag.
                showWrongHero = !showPopup(g, "\u4e0d\u662f\u8be5\u82f1\u96c4\u88c5\u5907\uff01", 10);
            }
        } else {
            drawList(g, categoryKeys, categoryNames, nameRects, -1, -1, -1, -1, 0xFF0000, 0, 0, 0, true);
            drawList(g, categoryKeys, bottomChoiceLabels, subRects, -1, -1, -1, -1, 0xFF0000, 0, 0, 0, true);
            rect = sSkillRects[12];
            drawScrollBar(g, listCount(categoryKeys), selectedIndex(categoryKeys), rect, 0);

            rect = sSkillRects[13];
            chosenItem = categoryEntries.length == 0 ? null : categoryEntries[selectedIndex(categoryKeys)];
            if (chosenItem != null) {
                g.setColor(0x000000);
                drawScrollingText(g, chosenItem.description, 0, rect, 20, -1);
            }
            if (sShowInfoPanel) {
                // The popup layout frame depends on party size, so each party count has its own
                // layout.
                popupRects = getRects(menuFrames + partyGrid.length + 5);
                drawLayout(g, menuFrames + partyGrid.length + 5);
                for (int i = 0; i < partyGrid.length; i++) {
                    Combatant pc;
                    if ((pc = partyGrid[i]) == null) {
                        continue;
                    }
                    int hp_max = pc.stats[2];
                    int hp = pc.stats[3];
                    int mp_max = pc.stats[4];
                    int mp = pc.stats[5];
                    // Five rects per member: portrait, HP text, HP bar, MP text, MP bar.
                    rect = popupRects[0 + i * 5];
                    if (i == targetSlot) {
                        drawAt(g, menuFrames + 11, rect);
                    } else {
                        drawAt(g, menuFrames + 12, rect);
                    }
                    drawAt(g, commonFrames + 6 + partyGrid[i].stats[9], rect);
                    if (hp_max >= 0) {
                        rect = popupRects[1 + i * 5];
                        drawText(g, hp + "/" + hp_max, rect, 3, 1);
                        rect = popupRects[2 + i * 5];
                        // rx is the missing share of the bar width. For example, hp 30 of 120 on a
                        // 60 px bar gives rx = 90*60/120 = 45. The clip starts 45 px left of the
                        // right edge, so 15 px of fill show. A max of 0 gives rx 0, which avoids
                        // dividing by zero.
                        int rx = hp_max <= 0
                                ? 0
                                : ((hp_max - hp) * rect[3]) / hp_max;
                        g.setClip(rect[1] + rect[3] - rx, rect[2], rect[3], rect[4]);
                        drawAt(g, menuFrames + 9, rect);
                        // Resets the clip to the full 240x320 screen so later draws aren't cut
                        // off.
                        g.setClip(0, 0, 240, 320);
                    }
                    if (mp_max >= 0) {
                        rect = popupRects[3 + i * 5];
                        drawText(g, mp + "/" + mp_max, rect, 3, 1);
                        rect = popupRects[4 + i * 5];
                        int rx = mp_max <= 0
                                ? 0
                                : ((mp_max - mp) * rect[3]) / mp_max;
                        g.setClip(rect[1] + rect[3] - rx, rect[2], rect[3], rect[4]);
                        drawAt(g, menuFrames + 9, rect);
                        g.setClip(0, 0, 240, 320);
                    }
                }
            }
        }
    }

    /**
     * Builds the skill list for currentHero. It fills parallel string arrays (name, max level,
     * equipped, active, training percent) that are indexed the same as skills, and resets the
     * skill menu flags.
     */
    private static void loadTurnOrder() {
        skillRects = getRectsAt(markerFrames, mainRects[5][1] + mainRects[5][3] / 2, mainRects[5][2] + mainRects[5][4] / 2);
        flagAHas = false;
        selectedSkill = 0;
        selectedSkill2 = 0;
        skills = currentHero.getSkills((byte) selectedSkill);
        skillsName = new String[skills.length];
        skillsLevel = new String[skills.length];
        skillIsEquip = new String[skills.length];
        skillsMaxLevel = new String[skills.length];
        skillIsC = new String[skills.length];
        skillPercents = new String[skills.length];

        for (int i = 0; i < skillsName.length; i++) {
            skillsName[i] = skills[i].name;
            skillsMaxLevel[i] = skills[i].getAttribute(3, 0) + "";
            if (skills[i].isEquipped()) {
                skillIsEquip[i] = "1";
            } else {
                skillIsEquip[i] = "0";
            }
            if (skills[i].isActive()) {
                skillIsC[i] = "1";
            } else {
                skillIsC[i] = "0";
            }

            // training progress in percent of the level's maximum experience
            short level = skills[i].getAttribute(14, 0);
            // Level 0 has no maxExp entry, so its level and percent strings stay null. Level n
            // reads maxExp[n-1].
            if (level > 0) {
                skillsLevel[i] = "\u4fee\u70bc\u503c "
                        + (skills[i].getExp() * 100) / Skill.maxExp[level - 1]
                        + "%";

                // At exactly 100% the progress label is left empty.
                if ((skills[i].getExp() * 100) / Skill.maxExp[level - 1] == 100) {
                    skillsLevel[i] = "";
                }
                skillPercents[i] = (skills[i].getExp() * 100) / Skill.maxExp[level - 1] + "";
            }
        }

        initList(skillListState, skills.length, 3, -1, 1);
        skillChosen = skills.length == 0 ? null : skills[0];

        flagE = true;
        handleChoose = false;
        handleChoose2 = false;
        showInfoPanel = false;
        skillMenuBusy = false;
        // When game value 40 is 2, the list step is skipped and the hero's own skill type is
        // opened directly.
        if (GameState.getValue(40) == 2) {
            flagE = false;
            flagAHas = false;
            selectedSkill = currentHero.getSkillType();
            initSkillSelection();
        }
    }
}
