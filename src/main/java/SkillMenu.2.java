import java.util.Hashtable;
import java.util.Vector;

/**
 * Static menu controller: every screen's state lives in these fields, so only one menu can be
 * active at a time and values carry over between visits unless something resets them.
 */
public final class SkillMenu {

    private static Hashtable cache;
    private static int currentState;
    /**
     * Holds at most 15 entries; stackTop of -1 means the stack is empty.
     */
    private static int[] stateStack = new int[15];
    private static int stackTop = -1;
    private static int[] rect = new int[5];
    private static int defaultAnimId = packRgb(0, 0, 0);
    private static int titleId = packRgb(0, 5, 0);
    // 主菜单
    private static String[] mainMenuLabels = {"\u65b0\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u66f4\u591a\u6e38\u620f",
            "\u5e2e\u52a9", "\u5173\u4e8e", "\u9000\u51fa"};
    private static int mainMenuIndex;
    private static boolean helpShown;
    private static boolean aboutOpen;
    private static boolean confirmReturn;
    private static boolean continueConfirm;
    private static int exitTimer;
    private static boolean contentLoaded;
    private static boolean infoOpen;
    private static int scrollOffset;
    private static short listOffset;
    private static int heroIndex;
    //菜单
    private static String[] menuCategories = {"\u4eba\u7269", "\u4fee\u804c", "\u795e\u5668", "\u6218\u6280", "\u7269\u54c1",
            "\u4efb\u52a1", "\u73a9\u6cd5"};
    private static boolean animationPaused;
    private static boolean firstEntry = true;
    private static boolean lockedToastShown;
    // 修职确认
    private static boolean equipConfirm;
    private static int[] savedStats = new int[6];
    private static int savedPartyLevel;
    private static boolean newGameFlag;
    private static boolean shiftingRight;
    private static boolean busyFlag;
    private static int shiftStep;
    // 可选的职业列表
    private static Vector menuEntries = new Vector();
    private static Item mainWidget;
    // 当前选中的武功
    private static Skill selectedSkill;
    private static boolean hasSkills;
    private static short selectedIndex;
    private static boolean cannotSetWarn;
    private static boolean notActiveWarn;
    private static boolean levelMismatchFlag;
    private static boolean closePending;
    private static byte[] keyState15 = new byte[9];
    public static boolean enabled;
    // 属性标签
    public static String[] elementNames = {"\u9752\u9f99\u8bc0", "\u767d\u864e\u8bc0", "\u8d64\u51f0\u8bc0", "\u7384\u9f9f\u8bc0",
            "\u9e92\u9e9f\u8bc0"};
    private static byte[] craftNav = new byte[9];
    private static int counterA;
    private static int counterB;
    public static final int FRAME_BATTLE_BG = packRgb(2, 0, 0);
    public static final int FRAME_BUTTON = packRgb(2, 1, 0);
    public static final int KEY_TWO = packRgb(2, 2, 0);
    public static final int FRAME_TITLE = packRgb(2, 3, 0);
    public static final int FRAME_MENU = packRgb(2, 4, 0);
    public static final int FRAME_PANEL = packRgb(4, 0, 0);
    private static int centerIcon = packRgb(4, 2, 0);
    private static byte[] cursorBuffer = new byte[3];
    // 方向键映射
    private static final byte[] cursorMap = {0, 1, 4, 3, 2};
    private static boolean bookOpened;
    private static int innerCursor;
    private static byte[] buttonBytes = new byte[3];
    private static byte[] categoryKeys = new byte[9];
    private static Item[] categoryEntries;
    private static byte[] helpChoice = new byte[3];
    /**
     * One entry per stage in state 20; only entries set to true can be chosen, and the list starts
     * with all of them locked.
     */
    public static boolean[] flags = {false, false, false, false, false, false, false, false, false};
    private static byte[] formationBuffer = new byte[9];
    private static boolean stageLockedWarn;
    private static int dragOffset;
    public static int hasSaveData = 0;
    private static Hero[] heroes;
    private static Hero activeHero;
    private static byte[] equipItemCursor = new byte[9];
    private static Skill[] skills;
    private static boolean cannotEquipFlag;
    private static boolean noTargetWarn;
    private static boolean requirementWarn;
    private static boolean slotWarn;
    private static boolean classMismatchWarn;
    private static int idleFrames;
    public static final int FRAME_ICON_BG = packRgb(0, 9, 0);

    // 处理当前界面的按键，返回值交给调用方处理
    public static int updateMenuState() {
        switch (currentState) {
            case 0:
                return 0;

            case 1: {
                // 主菜单
                if (contentLoaded) {
                    if (++exitTimer >= cellCount(titleId)) {
                        exitTimer = cellCount(titleId) - 1;
                        contentLoaded = false;
                    }
                    return 0;
                }
                // Overlays are checked in a fixed order before menu navigation, and each returns
                // early. An open dialog therefore takes all input, and the cursor cannot move
                // behind it.
                if (infoOpen) {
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
                // The same keys act differently once Config.exitRequested is set. The first
                // confirm sets it and returns 9; a later confirm opens the info panel and returns
                // -1, while cancel stops the game.
                if (confirmReturn) {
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
                        confirmReturn = false;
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
                if (continueConfirm) {
                    if (InputState.isPressed(40960)) {
                        InputState.consume();
                        continueConfirm = false;
                    }
                    return 0;
                }
                // 菜单上下走动.
                if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                    InputState.consume();
                    // Both movement directions wrap: moving up from 0 goes to the last label, and
                    // moving down from the last goes back to 0.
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
                if (InputState.isPressed(20608)) {
                    InputState.consume();
                    switch (mainMenuIndex) {
                        case 0:
                            return 6;

                        case 1:
                            // Without a save, "continue" only shows a notice and stays on this
                            // menu instead of returning 8.
                            if (Config.hasSave) {
                                return 8;
                            }
                            continueConfirm = true;
                            return 0;

                        case 2:
                            infoOpen = true;
                            return 0;

                        case 3:
                            helpShown = true;
                            // Help and about both reuse scrollOffset, so each one opens scrolled
                            // to the top.
                            scrollOffset = 0;
                            return 0;

                        case 4:
                            aboutOpen = true;
                            scrollOffset = 0;
                            return 0;

                        case 5:
                            confirmReturn = true;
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
                    InputState.consume();
                    // Returns -1 right after moving, so a move and a confirm are never handled in
                    // the same frame.
                    if (--listOffset < 0) {
                        listOffset = (short) (menuCategories.length - 1);
                    }
                    return -1;
                }
                if (InputState.isPressed(8)) {
                    InputState.consume();
                    if (++listOffset > menuCategories.length - 1) {
                        listOffset = 0;
                    }
                    return -1;
                }
                if (InputState.isPressed(4096) || InputState.isPressed(16512)) {
                    InputState.consume();
                    // 职业未开放时，修职与战技不能进入
                    if (activeHero.getClassId() < 0 && (listOffset == 1 || listOffset == 3)) {
                        lockedToastShown = true;
                        idleFrames = 0;
                        return 0;
                    }
                    // Stack states are cleared before the sub-screen is pushed, so backing out of
                    // it lands on state 2 and never on an older screen.
                    firstEntry = false;
                    clearStates();
                    switch (listOffset) {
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
                if (InputState.isPressed(40960)) {
                    InputState.consume();
                    // firstEntry is set again here so the category menu runs its first-entry
                    // behaviour the next time it opens.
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
                // Input is ignored until innerCursor has moved through every cell of the centre
                // icon; the cursor advances one cell per call.
                if (innerCursor < cellCount(centerIcon) - 1) {
                    innerCursor++;
                } else if (InputState.isPressed(1)) {
                    InputState.consume();
                    cursorBuffer[0] = 0;
                } else if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                    InputState.consume();
                    cursorBuffer[0] = 1;
                } else if (InputState.isPressed(2)) {
                    InputState.consume();
                    cursorBuffer[0] = 2;
                } else if (InputState.isPressed(8)) {
                    InputState.consume();
                    cursorBuffer[0] = 3;
                } else if (InputState.isPressed(16512)) {
                    InputState.consume();
                    // Confirm acts on the last stored direction. Directions 0, 1, 3 and 4 return a
                    // code to the caller, while 2 opens the book in place and falls through to -1.
                    switch (cursorMap[cursorBuffer[0]]) {
                        case 0:
                            return 12;
                        case 1:
                            return 14;
                        case 2:
                            bookOpened = true;
                            idleFrames = 0;
                            break;
                        case 3:
                            return 15;
                        case 4:
                            return 16;
                        default:
                            break;
                    }
                }
                return -1;

            case 7: {
                // While a warning is up, this state takes no input until the flag is cleared.
                if (noTargetWarn || cannotEquipFlag || requirementWarn) {
                    return 0;
                }
                // When var 97 is 0, the skill list works as a use-on-target picker. Otherwise it
                // manages the class list and active skills.
                if (Config.getVar(97) == 0) {
                    switch (readCursor(equipItemCursor)) {
                        case -3:
                            // An empty skill list leaves selectedSkill null, so later code must
                            // check for null before using it.
                            selectedSkill = skills.length == 0 ? null : skills[cursorIndex(equipItemCursor)];
                            break;
                        default:
                            break;
                    }
                    if (InputState.isPressed(4096) || InputState.isPressed(16512)) {
                        InputState.consume();
                        if (skills.length > 0) {
                            Skill skill = skills[cursorIndex(equipItemCursor)];
                            if (!activeHero.canUse(skill)) {
                                cannotEquipFlag = true;
                                idleFrames = 0;
                            }
                            if (!Hero.meetsRequirement(skill)) {
                                requirementWarn = true;
                                idleFrames = 0;
                            } else {
                                // The skill is only handed to Inventory when at least one target
                                // exists. Otherwise a warning is shown and the state keeps
                                // control.
                                if (Inventory.targetsForSkill(activeHero, skill).length > 0) {
                                    Inventory.useSkill(skill);
                                    return 1;
                                }
                                noTargetWarn = true;
                                idleFrames = 0;
                            }
                        }
                    }
                    if (InputState.isPressed(40960)) {
                        InputState.consume();
                        // Cancel passes null to Inventory.useSkill and returns 1, so the caller
                        // gets the same exit code as a real choice.
                        Inventory.useSkill(null);
                        return 1;
                    }
                    return 0;
                }
                if (hasSkills) {
                    // 选择职业
                    refreshSkillList();
                    if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                        InputState.consume();
                        if (--selectedIndex < 0) {
                            // selectedIndex wraps over the five classes, 0 to 4, matching the five
                            // element names.
                            selectedIndex = 4;
                        }
                    }
                    if (InputState.isPressed(8)) {
                        InputState.consume();
                        if (++selectedIndex > 4) {
                            selectedIndex = 0;
                        }
                    }
                    if (InputState.isPressed(4096) || InputState.isPressed(16512) || InputState.isPressed(2)) {
                        InputState.consume();
                        hasSkills = false;
                    }
                    if (InputState.isPressed(40960)) {
                        InputState.consume();
                        hasSkills = false;
                        Inventory.useSkill(null);
                        return 1;
                    }
                    return 0;
                }
                int action = readCursor(equipItemCursor);
                if (InputState.isPressed(16)) {
                    InputState.consume();
                    // Key 16 always becomes the toggle action and resets var 40, whatever
                    // readCursor returned.
                    action = -4;
                    Config.setVar(40, 0);
                }
                // When var 40 is 2, the actions that open the class picker or equip a skill are
                // blocked, while selection and toggling still work.
                if (Config.getVar(40) == 2 && (action == -2 || action == -1)) {
                    return 0;
                }
                switch (action) {
                    case -4:
                        // 切换主动武功
                        if (selectedSkill == null) {
                            cannotSetWarn = true;
                            idleFrames = 0;
                        } else if (!selectedSkill.isEquippable()) {
                            closePending = true;
                            idleFrames = 0;
                        } else if (selectedSkill.getAttribute(15, 0) == 0) {
                            notActiveWarn = true;
                            idleFrames = 0;
                        } else if (selectedSkill.getAttribute(9, 0) != activeHero.getClassId()) {
                            levelMismatchFlag = true;
                            idleFrames = 0;
                        } else {
                            Skill[] heroSkills = activeHero.getSkills();
                            if (heroSkills != null) {
                                // Every other hero skill is switched off first, so after a toggle
                                // at most one skill is active. Skills with the same id as the
                                // selection are left alone.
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
                            // The list is rebuilt so the shown active marker matches the new
                            // flags.
                            refreshSkillList();
                        }
                        return 0;

                    case -3:
                        InputState.consume();
                        selectedSkill = skills.length == 0 ? null : skills[cursorIndex(equipItemCursor)];
                        return 0;

                    case -2:
                        InputState.consume();
                        hasSkills = true;
                        return 0;

                    case -1:
                        InputState.consume();
                        if (skills.length > 0) {
                            Skill skill = skills[cursorIndex(equipItemCursor)];
                            // Class-specific skills need the picker class to match the hero's
                            // class; skills marked universal skip this check.
                            if (activeHero.getClassId() != selectedIndex && !skill.isUniversal()) {
                                classMismatchWarn = true;
                                idleFrames = 0;
                                return 0;
                            }
                            // When var 19 is non-zero, the canUse check is skipped, but
                            // requirement, slot and target checks still apply.
                            if (!activeHero.canUse(skill) && Config.getVar(19) == 0) {
                                cannotEquipFlag = true;
                                idleFrames = 0;
                                return 0;
                            }
                            if (!Hero.meetsRequirement(skill)) {
                                requirementWarn = true;
                                idleFrames = 0;
                                return 0;
                            }
                            if (!Hero.hasFreeSlot(skill)) {
                                slotWarn = true;
                                idleFrames = 0;
                                return 0;
                            }
                            if (Inventory.targetsForSkill(activeHero, skill).length <= 0) {
                                noTargetWarn = true;
                                idleFrames = 0;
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
                if (noTargetWarn) {
                    return 0;
                }
                int action = readCursor(categoryKeys);
                if (InputState.isPressed(4096)) {
                    action = -1;
                }
                switch (action) {
                    case -3:
                        InputState.consume();
                        // As with skills, an empty list leaves mainWidget null.
                        mainWidget = categoryEntries.length == 0 ? null : categoryEntries[cursorIndex(categoryKeys)];
                        return 0;

                    case -2:
                        InputState.consume();
                        Inventory.useItem(null);
                        return 1;

                    case -1:
                        InputState.consume();
                        if (categoryEntries.length > 0) {
                            // The same entry is read again for the use call; the cursor does not
                            // move between the two reads.
                            if (Inventory.targetsForItem(activeHero, categoryEntries[cursorIndex(categoryKeys)]).length <= 0) {
                                noTargetWarn = true;
                                idleFrames = 0;
                                return 0;
                            }
                            Inventory.useItem(categoryEntries[cursorIndex(categoryKeys)]);
                            return 1;
                        }
                        return 0;

                    default:
                        return 0;
                }
            }

            case 9:
                if (moveCursor(buttonBytes) == -1) {
                    InputState.consume();
                    // Button 0 returns 12; any other button returns 13.
                    return buttonBytes[0] == 0 ? 12 : 13;
                }
                return 0;

            case 10:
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
                // activeHero is set every frame, even without a key press, so it always follows
                // heroIndex.
                activeHero = heroes[heroIndex];
                if (InputState.isPressed(40960)) {
                    InputState.consume();
                    clearStates();
                    enterState(2);
                }
                return 0;

            case 11: {
                // 修职
                if (animationPaused) {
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
                    // The class list is rotated so that element 0 is always the hero's current
                    // class. For example, class 3 gives the order 3, 4, 0, 1, 2. This assumes the
                    // class id is between 0 and 4.
                    menuEntries.removeAllElements();
                    short classId = activeHero.getClassId();
                    // 从当前职业起依次列出五个职业
                    for (int k = 0; k < 5; k++) {
                        if (classId + k < 5) {
                            menuEntries.addElement((classId + k) + "");
                        } else {
                            menuEntries.addElement((classId + k - 5) + "");
                        }
                    }
                    if (InputState.isPressed(16384)) {
                        InputState.consume();
                        activeHero = heroes[heroIndex];
                        animationPaused = false;
                    }
                    if (InputState.isPressed(40960)) {
                        InputState.consume();
                        clearStates();
                        enterState(2);
                    }
                    return -1;
                }
                if (equipConfirm) {
                    if (InputState.isPressed(16512) || InputState.isPressed(4096)) {
                        InputState.consume();
                        equipConfirm = false;
                    } else if (InputState.isPressed(40960)) {
                        InputState.consume();
                        // Cancel puts back the class saved before the change and recalculates
                        // stats, which undoes the change.
                        activeHero.setClassId((short) savedPartyLevel);
                        activeHero.recalcStats();
                        equipConfirm = false;
                    }
                    return -1;
                }
                // While a shift animation runs, input is ignored; shiftStep starts at 0 for each
                // shift.
                if (busyFlag) {
                    return -1;
                }
                if (InputState.isPressed(4) || InputState.isPressed(65536)) {
                    InputState.consume();
                    busyFlag = true;
                    newGameFlag = true;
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
                    InputState.consume();
                    // The old class is saved first so the confirm dialog can be cancelled.
                    savedPartyLevel = activeHero.getClassId();
                    if (activeHero.canChangeClass(Short.parseShort((String) menuEntries.elementAt(0)))) {
                        // Max HP and MP with the old class's bonus must be read before setClassId
                        // changes the class. For example, 200 HP with a 10 bonus gives 200 * 110 /
                        // 100 = 220.
                        savedStats[2] = activeHero.getMaxHp() * (100 + Hero.classBonus[activeHero.getClassId()][0]) / 100;
                        savedStats[3] = activeHero.getMaxMp() * (100 + Hero.classBonus[activeHero.getClassId()][1]) / 100;
                        activeHero.setClassId(Short.parseShort((String) menuEntries.elementAt(0)));
                        // The remaining saved values are read after the class change but before
                        // recalcStats.
                        savedStats[0] = activeHero.stats[2];
                        savedStats[1] = activeHero.stats[4];
                        savedStats[4] = activeHero.stats[12];
                        savedStats[5] = activeHero.stats[13];
                        // 重新计算属性
                        activeHero.recalcStats();
                        equipConfirm = true;
                    }
                    return -1;
                }
                if (InputState.isPressed(40960)) {
                    InputState.consume();
                    animationPaused = true;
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
                switch (readCursor(keyState15)) {
                    case -2:
                        InputState.consume();
                        clearStates();
                        // When the screen was opened from the game, backing out returns to screen
                        // 4 instead of the category menu.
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
                if (helpShown) {
                    if (InputState.isPressed(40960)) {
                        InputState.consume();
                        helpShown = false;
                    }
                    return 0;
                }
                if (confirmReturn) {
                    if (InputState.isPressed(4096)) {
                        InputState.consume();
                        confirmReturn = false;
                        return 5;
                    }
                    if (InputState.isPressed(40960)) {
                        InputState.consume();
                        confirmReturn = false;
                    }
                    return 0;
                }
                int action = moveCursor(helpChoice);
                if (InputState.isPressed(4096)) {
                    action = -1;
                }
                if (action == -1) {
                    InputState.consume();
                    // Both choices return 10 after setting their overlay flag; the overlay then
                    // takes input on later calls.
                    switch (helpChoice[0]) {
                        case 0:
                            helpShown = true;
                            scrollOffset = 0;
                            break;
                        case 1:
                            confirmReturn = true;
                            break;
                        default:
                            break;
                    }
                    return 10;
                }
                if (action == -2) {
                    InputState.consume();
                    clearStates();
                    return 3;
                }
                return 0;
            }

            case 18:
                return updateState18();

            case 19:
                if (InputState.isPressed(4096) || InputState.isPressed(16512)) {
                    InputState.consume();
                    // Var 73 is copied into var 74 before it is zeroed; doing these in the other
                    // order would copy 0.
                    Config.setVar(74, Config.getVar(73));
                    Config.setVar(73, 0);
                    clearStates();
                    Config.changeScreen((byte) 4);
                }
                return -1;

            case 20:
                // 关卡选择
                updateStageSelect();
                if (InputState.isPressed(2)) {
                    selectPrevious(formationBuffer);
                    dragOffset = 0;
                } else if (InputState.isPressed(1)) {
                    selectNext(formationBuffer);
                    dragOffset = 0;
                } else if (InputState.isPressed(16512)) {
                    // A stage can be chosen only if its flag is set. Var 81 stores the index plus
                    // one, so the first stage is saved as 1.
                    if (!flags[cursorIndex(formationBuffer)]) {
                        stageLockedWarn = true;
                        idleFrames = 0;
                    } else {
                        Config.setVar(81, cursorIndex(formationBuffer) + 1);
                        clearStates();
                    }
                }
                return 0;

            case 22:
                switch (readCursor(craftNav)) {
                    case -3:
                        // Both counters restart whenever the craft cursor reports -3.
                        counterA = 0;
                        counterB = 0;
                        break;
                    case -2:
                        InputState.consume();
                        clearStates();
                        enterState(2);
                        break;
                    default:
                        break;
                }
                return -1;

            case 23:
                if (InputState.isPressed(40960)) {
                    InputState.consume();
                    clearStates();
                    enterState(2);
                    return 3;
                }
                return 0;

            case 25: {
                int action = readCursor(equipItemCursor);
                if (InputState.isPressed(16)) {
                    InputState.consume();
                    action = -4;
                    // Key 16 leaves this screen for state 6 and turns off the stage at once. The
                    // toggle below then runs against the skill state the screen had on entry.
                    clearStates();
                    enterState(6);
                    Config.stage.active = false;
                    Config.setVar(40, 0);
                }
                // Actions -2 and -1 are filtered out here, so the -2 case in the switch below
                // never runs.
                if (action != -2 && action != -1) {
                    switch (action) {
                        case -4:
                            // 切换主动武功
                            if (selectedSkill == null) {
                                cannotSetWarn = true;
                                idleFrames = 0;
                            } else if (!selectedSkill.isEquippable()) {
                                closePending = true;
                                idleFrames = 0;
                            } else if (selectedSkill.getAttribute(15, 0) == 0) {
                                notActiveWarn = true;
                                idleFrames = 0;
                            } else if (selectedSkill.getAttribute(9, 0) != activeHero.getClassId()) {
                                levelMismatchFlag = true;
                                idleFrames = 0;
                            } else {
                                Skill[] heroSkills = activeHero.getSkills();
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
                            selectedSkill = skills.length == 0 ? null : skills[cursorIndex(equipItemCursor)];
                            break;

                        case -2:
                            InputState.consume();
                            hasSkills = true;
                            break;

                        default:
                            break;
                    }
                }
                return 0;
            }

            default:
                // States without a handler return -1.
                return -1;
        }
    }
}
