/*
 * Builds a four-tab event window from one server message and runs its wheel animation. loadState
 * reads counters, deadlines, per-task progress and a list of reward entries, and spreads the
 * entries over the sub-tabs through a fixed category map. The constructor then lays out each
 * sub-tab as a six-column grid of cells with claim buttons, except the first tab's fourth sub-tab,
 * which becomes a scrolling task list whose reward rows carry a claim button and item icons.
 * paint2, getHitAreas and handleAction all choose their content from tabs.flags and the current
 * sub-tab's model.index, and they recompute positions the same way so drawn buttons and click
 * areas line up. Clicks become outgoing messages or popups; the spin click starts a wheel that
 * startWorkers turns, slows once targetSector is set, and stops inside that sector.
 */
package dallelor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The per-tab arrays share the shape [tab][sub-tab][entry]. There are four tabs, and each tab's
 * sub-tab count comes from the matching sub-tab title array.
 */
public final class EventScreen extends TabbedPanel
{
    /**
     * Rotation in degrees passed to the wheel image. startWorkers keeps it in 0..359 by resetting
     * it to 0 whenever it reaches 360.
     */
    public int wheelAngle = 0;
    /**
     * Degrees added on each startWorkers call while spinning. The spin click sets it from
     * randomRange(35, 50), and each slowing step lowers it by 5, down to a floor of 5.
     */
    public int wheelSpeed = 50;
    /**
     * Index into wheelSectors where the wheel must stop, or -1 while no sector is known. The spin
     * click resets it to -1, and slowing only begins after another caller sets this public field,
     * since nothing in this class assigns a sector.
     */
    public int targetSector = -1;
    /**
     * Counts startWorkers calls during a spin. Every fifth call triggers a slowing step.
     */
    public int spinTicks = 0;
    /**
     * Degrees the wheel must be past a sector's start before it may stop there. It is chosen from
     * randomRange(1, 30) on each spin, so the stop point varies inside the sector.
     */
    public int stopOffset = 0;
    public int bonusTicks = 0;
    /**
     * True while the wheel animation runs. handleAction ignores every click until it turns false
     * again.
     */
    private boolean spinning;
    /**
     * Grid scroller per tab and sub-tab. It stays null for the task list (tab 0, sub-tab 3), which
     * uses listBox instead.
     */
    private ninja_gridScroller[][] panels;
    /**
     * Per-entry regions. In a grid each region follows its button, and getHitAreas rewrites its
     * position on every call. In the task list a region exists only for tasks that have a reward
     * row.
     */
    private ninja_scroller[][][] slots;
    /**
     * Claim buttons per tab, sub-tab and entry. In a grid, index n belongs to items entry n. In
     * the task list, index n belongs to item type n.
     */
    public ninja_Button[][][] buttons;
    /**
     * Side menu per tab. Its model.index is the current sub-tab and serves as the second index
     * into every per-tab array.
     */
    private ItemMenu[] subTabs;
    /**
     * Eight 45-degree sectors built by the constructor, indexed by targetSector.
     */
    private ninja_WheelSegment[] wheelSectors;
    /**
     * Cell size in pixels. A grid shows six columns and two rows at once, an area of 300 by 152
     * pixels.
     */
    private int cellWidth = 50;
    private int cellHeight = 76;
    /**
     * Scratch cell origin shared by the constructor's layout loop and drawSlots. Both reset it to
     * 0 before use.
     */
    private int cellX;
    private int cellY;
    /**
     * Scroller for the task list. It has one 15-pixel segment per entry of rows[0].
     */
    private ninja_scroller listBox;
    /**
     * Reward entries per tab and sub-tab, filled by loadState. A sub-tab with no mapped category,
     * or no entries, gets an empty array.
     */
    public ninja_OptionRoll[][][] items;
    /**
     * Grid entry whose icon is highlighted after an icon click. Every other click except a task
     * claim resets it to -1.
     */
    private int selectedSlot;
    /**
     * Online time in milliseconds. It is shown in whole minutes.
     */
    private int elapsedMs;
    private int itemCount;
    private int wins;
    private int trainingTime;
    private int coins;
    private int scrolls;
    private int shields;
    private int exp;
    private boolean firstOptionActive;
    private boolean secondOptionActive;
    private int rank;
    private int rankPoints;
    private int quota;
    /**
     * Spin count read by loadState. A value above zero lets the spin click start the wheel, and it
     * also flags the wheel sub-tab in refreshUnlocks.
     */
    public int currentLevel;
    /**
     * Level used to pick the next threshold shown in the wheel footer. loadState sets it to
     * currentLevel, and so does each spin click.
     */
    private int lastLevel;
    /**
     * Amount announced in a toast when the wheel stops, after which it is reset to 0. No toast is
     * shown while it is 0.
     */
    public int pendingReward;
    private ninja_Button[] tabButtons = new ninja_Button[2];
    private ninja_Button closeButton;
    private long rewardEndTime;
    private long rangeStart;
    private long rangeEnd;
    private long retryEndTime;
    private long trainEndTime;
    private long bonusTime;
    private long mindEndTime;
    private long shieldEndTime;
    private long boostEndTime;
    private long guardEndTime;
    private long restEndTime;
    private long rewardStart;
    private long mindStart;
    private long shieldStart;
    private long restStart;
    /**
     * Experience needed for each wheel level, indexed by level 0..5. levelsGained returns the
     * highest index whose threshold is at most exp, minus currentLevel. For example exp 900
     * reaches index 3 (880), so with currentLevel 1 it returns 2.
     */
    private int[] levelXpThresholds = { 0, 80, 480, 880, 1880, 3280 };
    /**
     * Number of slowing checks made at the speed floor. After more than 30 such checks, the check
     * runs on every tick instead of every fifth.
     */
    private int slowTicks;
    /**
     * Progress per item type, in itemTypes order, read as unsigned shorts. It is compared with
     * requiredCount to color each task and set its button.
     */
    public int[] bestScores;
    /**
     * Only rows[0] is used. It holds the task list's wrapped text lines and reward rows, one per
     * listBox segment.
     */
    private ninja_Label[][] rows;
    /**
     * Reward item last clicked in the task list. drawRankList highlights the icon that equals it.
     */
    private ninja_Item selectedItem = null;
    /**
     * One row of four fixed item choices, indexed by sub-tab and then by choice.
     */
    private final ninja_Item[][] itemChoices = new ninja_Item[1][4];
    /**
     * Index of the chosen item choice, or -1 until a kind 1004 click.
     */
    private int selectedChoice = -1;

    /**
     * Sizes the arrays, reads the state, lays out each sub-tab and builds the wheel. loadState
     * must run before the layout loop, because the button and slot counts come from items and
     * bestScores.
     */
    public EventScreen(final BaseScreen host, final ninja_Message message) {
        super(host);
        final ninja_CustomOption tabList = new ninja_CustomOption(5000);
        tabList.texts = new String[] { ninja_Text.mainTabTitle, ninja_Text.wheelTabTitle, ninja_Text.bonusTabTitle, ninja_Text.extraTabTitle };
        this.panels = new ninja_gridScroller[tabList.texts.length][];
        this.slots = new ninja_scroller[tabList.texts.length][][];
        this.buttons = new ninja_Button[tabList.texts.length][][];
        this.subTabs = new ItemMenu[tabList.texts.length];
        this.items = new ninja_OptionRoll[tabList.texts.length][][];
        // The tab strip is set before the window is sized and centered at 306 by 230.
        setTabs(tabList, 170, 70, 5);
        this.tabMargin = 5;
        super.setSizeAndCenter(306, 230);
        final String[][] array = { ninja_Text.mainSubTabs, ninja_Text.wheelSubTabs, ninja_Text.bonusSubTabs, ninja_Text.extraSubTabs };
        int n;
        int n2;
        // This first pass sizes only the second level of each per-tab array, one slot per sub-tab
        // title. Entry counts are not known until loadState runs.
        for (n = 0; n < this.buttons.length; ++n) {
            final ninja_CustomOption subTabList = new ninja_CustomOption(1001);
            subTabList.texts = array[n];
            this.subTabs[n] = new ItemMenu(subTabList, this);
            this.panels[n] = new ninja_gridScroller[this.subTabs[n].model.texts.length];
            this.slots[n] = new ninja_scroller[this.subTabs[n].model.texts.length][];
            this.buttons[n] = new ninja_Button[this.subTabs[n].model.texts.length][];
            this.items[n] = new ninja_OptionRoll[this.subTabs[n].model.texts.length][];
        }
        this.loadState(message);
        for (n = 0; n < this.items.length; ++n) {
            for (n2 = 0; n2 < this.items[n].length; ++n2) {
                this.selectedSlot = -1;
                // Each sub-tab except tab 0 sub-tab 3 becomes a grid of ceilDiv(count, 6) rows and
                // 6 columns. For example, 8 entries give 2 rows, and the second row holds 2 cells.
                if (n != 0 || n2 != 3) {
                    this.buttons[n][n2] = new ninja_Button[this.items[n][n2].length];
                    this.slots[n][n2] = new ninja_scroller[this.items[n][n2].length];
                    // The grid starts 3 pixels right of the side menu and 25 pixels below the
                    // header. It shows two cell rows, and each scroll step is one cell height.
                    this.panels[n][n2] = new ninja_gridScroller((byte)1, this.subTabs[n].getRight() + 3, super.getHeaderHeight() + 25, this.cellWidth * 6, this.cellHeight * 2, this.cellHeight, ninja_Util.ceilDiv(this.items[n][n2].length, 6), 6);
                    this.cellX = 0;
                    this.cellY = 0;
                    int n3 = 0;
                    // Walks the rows, then the columns, numbering cells n3 in reading order. It
                    // stops as soon as every entry has a button, so the last row may be partial.
                    for (int i = 0; i < this.panels[n][n2].segmentCount; ++i) {
                        this.cellY = i * this.cellHeight;
                        for (int j = 0; j < this.panels[n][n2].lockLimit; ++j) {
                            this.cellX = j * this.cellWidth;
                            // The button sits 6 pixels in from the cell's left edge and 28 pixels
                            // above its bottom. In cell row 1 its top is therefore at 76 + 48 =
                            // 124.
                            this.buttons[n][n2][n3] = new ninja_Button(this.cellX + 6, this.cellY + this.cellHeight - 28, 0, 0, ninja_Text.slotButtonLabel, this, 1100, 7);
                            this.buttons[n][n2][n3].setSize(35, 20);
                            // Each region is linked to the grid so that it scrolls with it.
                            // getHitAreas later moves the region onto its button.
                            this.slots[n][n2][n3] = new ninja_linkedScroller((byte)1, 0, 0, this.buttons[n][n2][i].width, this.buttons[n][n2][i].height, this.buttons[n][n2][i].height, 1, this.panels[n][n2]);
                            ++n3;
                            if (n3 >= this.buttons[n][n2].length) {
                                break;
                            }
                        }
                        if (n3 >= this.buttons[n][n2].length) {
                            break;
                        }
                    }
                }
                else {
                    // The task sub-tab is a scrolling text list with reward rows under each task
                    final Vector<String> vector = new Vector<String>();
                    // Task list: one claim button per item type, so the button index equals the
                    // task index.
                    this.buttons[n][n2] = new ninja_Button[ninja_Game.getInstance().itemTypes.length];
                    this.slots[n][n2] = new ninja_scroller[ninja_Game.getInstance().itemTypes.length];
                    for (int k = 0; k < ninja_Game.getInstance().itemTypes.length; ++k) {
                        this.buttons[n][n2][k] = new ninja_Button(0, 0, 65, 20, ninja_Text.taskButtonLabel, this, 0, 7);
                    }
                    final Vector<Vector> vector2 = new Vector<Vector>();
                    for (int l = 0; l < ninja_Game.getInstance().itemTypes.length; ++l) {
                        // n4 is the progress that is displayed. It is clamped to requiredCount
                        // once the task is reached.
                        int n4 = this.bestScores[l];
                        final Vector<ninja_Item> vector3 = new Vector<ninja_Item>();
                        // Collects the task's reward icons in a fixed order: money, stars, skill
                        // points (shown without an amount), goop, and then the type's own reward
                        // item if it has one.
                        if (ninja_Game.getInstance().itemTypes[l].moneyReward > 0) {
                            final ninja_Item rewardItem = new ninja_Item(190);
                            rewardItem.setQuantity(ninja_Game.getInstance().itemTypes[l].moneyReward);
                            rewardItem.showAmount = true;
                            vector3.add(rewardItem);
                        }
                        if (ninja_Game.getInstance().itemTypes[l].starReward > 0) {
                            final ninja_Item rewardItem = new ninja_Item(192);
                            rewardItem.setQuantity(ninja_Game.getInstance().itemTypes[l].starReward);
                            rewardItem.showAmount = true;
                            vector3.add(rewardItem);
                        }
                        if (ninja_Game.getInstance().itemTypes[l].skillPointReward > 0) {
                            final ninja_Item rewardItem = new ninja_Item(191);
                            rewardItem.setQuantity(ninja_Game.getInstance().itemTypes[l].skillPointReward);
                            vector3.add(rewardItem);
                        }
                        if (ninja_Game.getInstance().itemTypes[l].goopReward > 0) {
                            final ninja_Item rewardItem = new ninja_Item(163);
                            rewardItem.setQuantity(ninja_Game.getInstance().itemTypes[l].goopReward);
                            rewardItem.showAmount = true;
                            vector3.add(rewardItem);
                        }
                        final ninja_Item bonusItem = ninja_Game.getInstance().itemTypes[l].getRewardItem();
                        if (bonusItem != null) {
                            vector3.add(bonusItem);
                        }
                        String prefix = "";
                        // Reached tasks get a green prefix; the others get a white one.
                        if (n4 >= ninja_Game.getInstance().itemTypes[l].requiredCount) {
                            n4 = ninja_Game.getInstance().itemTypes[l].requiredCount;
                            prefix = prefix + ninja_Colors.colorGreenKey() + "- " + ninja_Game.getInstance().itemTypes[l].name;
                        }
                        else {
                            prefix = prefix + ninja_Colors.colorWhiteKey() + "- " + ninja_Game.getInstance().itemTypes[l].name;
                        }
                        // A counter is added only for tasks that need more than one. For example,
                        // progress 7 with requiredCount 5 shows " 5/5" because of the clamp above.
                        if (ninja_Game.getInstance().itemTypes[l].requiredCount > 1) {
                            prefix = prefix + " " + n4 + "/" + ninja_Game.getInstance().itemTypes[l].requiredCount;
                        }
                        // A task with rewards gets a cyan header followed by a "===" marker line.
                        // Its reward vector is queued in vector2 in task order, so each marker
                        // found later takes the next queued vector.
                        if (vector3.size() > 0) {
                            prefix = prefix + "\n" + ninja_Colors.colorCyanKey() + ninja_Text.rewardHeader + "\n===";
                            vector2.add(vector3);
                        }
                        vector.add(prefix);
                        // Progress above requiredCount means the reward was already received,
                        // equal means it can be claimed, and below means it is not reached. With
                        // requiredCount 5, a score of 5 enables the claim label and a score of 6
                        // shows the received label.
                        if (this.bestScores[l] > ninja_Game.getInstance().itemTypes[l].requiredCount) {
                            this.buttons[n][n2][l].style = 9;
                            this.buttons[n][n2][l].setDisabled(true);
                            this.buttons[n][n2][l].label = ninja_Text.receivedLabel;
                        }
                        else if (this.bestScores[l] == ninja_Game.getInstance().itemTypes[l].requiredCount) {
                            this.buttons[n][n2][l].setDisabled(false);
                            this.buttons[n][n2][l].label = ninja_Text.claimLabel;
                        }
                        else {
                            this.buttons[n][n2][l].setDisabled(true);
                            this.buttons[n][n2][l].label = ninja_Text.notReachedLabel;
                        }
                        this.buttons[n][n2][l].setSize(60, 20);
                    }
                    final Vector<ninja_Label> vector4 = new Vector<ninja_Label>();
                    // Wraps each task text to the window width minus 112 pixels and turns each
                    // line into a label. Marker lines become reward rows instead.
                    for (int n5 = 0; n5 < vector.size(); ++n5) {
                        final String taskText = vector.elementAt(n5);
                        final Vector lines = ninja_Font.splitLines(ninja_Font.defaultFont, taskText, super.width - 8 - 104);
                        for (int n6 = 0; n6 < lines.size(); ++n6) {
                            final String text = (String)lines.elementAt(n6);
                            // "===" marks the place of the reward row
                            if (text.contains("===")) {
                                vector4.add(new ninja_Label(1, "", (Vector<ninja_Item>)vector2.remove(0)));
                                // The button is placed from the marker's row count. If the marker
                                // is the third label (index 2, spanning y 30 to 45), the button
                                // top lands at 3*15 - 19 = 26.
                                this.buttons[n][n2][n5].setPosition(4, vector4.size() * 15 - 17 - 2);
                                // A region here marks this task as having a reward row.
                                // taskOfRewardRow counts these non-null regions to map reward rows
                                // back to tasks.
                                if (this.slots[n][n2][n5] == null) {
                                    this.slots[n][n2][n5] = new ninja_scroller((byte)1, 4, vector4.size() * 15 - 10, 50, 20, 1, 1);
                                }
                            }
                            else {
                                vector4.add(new ninja_Label(1, text));
                            }
                        }
                    }
                    this.rows = new ninja_Label[1][];
                    this.rows[0] = new ninja_Label[vector4.size()];
                    for (int n7 = 0; n7 < vector4.size(); ++n7) {
                        this.rows[0][n7] = vector4.elementAt(n7);
                    }
                    // The list is 165 pixels high with 15-pixel segments, so 11 rows show at once.
                    // It has one segment per label.
                    this.listBox = new ninja_scroller((byte)1, this.subTabs[this.tabs.flags].getRight() + 5, super.getHeaderHeight() + 34, super.width - 8 - 5, 165, 15, this.rows[0].length);
                }
            }
        }
        // Sectors run from 360 downward in 45-degree steps: sector 0 covers 316..360, sector 1
        // covers 271..315, and so on. The last sector, built at 45, takes 0..45, so together they
        // cover the full circle without overlap.
        this.wheelSectors = new ninja_WheelSegment[8];
        final int n8 = 360 / this.wheelSectors.length;
        int n9 = 360;
        int index = 0;
        while (n9 > 0) {
            if (index < this.wheelSectors.length - 1) {
                this.wheelSectors[index] = new ninja_WheelSegment(this, n9 - n8 + 1, n9);
            }
            else {
                this.wheelSectors[index] = new ninja_WheelSegment(this, n9 - n8, n9);
            }
            n9 -= n8;
            ++index;
        }
        // This button sits at the wheel's center and carries kind 1205, which handleAction treats
        // as the spin click.
        this.closeButton = super.createButton(this.subTabs[this.tabs.flags].width + (super.width - this.subTabs[this.tabs.flags].width) / 2 - 26, this.subTabs[this.tabs.flags].y + (super.height - this.subTabs[this.tabs.flags].y) / 2 - 35 + 8, "", this, 1205, 709);
        this.addItem(this.closeButton, 1);
        // It is registered on tab 1 and on sub-tab 1 of that tab's menu, the wheel sub-tab.
        this.subTabs[1].addToTab(this.closeButton, 1);
        (this.itemChoices[0][0] = new ninja_Item(164)).showAmount = true;
        (this.itemChoices[0][1] = new ninja_Item(428)).showAmount = true;
        (this.itemChoices[0][2] = new ninja_Item(159)).showAmount = true;
        (this.itemChoices[0][3] = new ninja_Item(163)).showAmount = true;
        this.itemChoices[0][3].setQuantity(300000);
        // Hides tab 3 and sub-tab 2 of tab 2. openSubMenu follows the change to the hidden flags,
        // as it also does in loadState.
        super.tabHidden[3] = true;
        this.subTabs[2].hidden[2] = true;
        this.subTabs[2].openSubMenu();
        // Shows the first tab and re-selects its current sub-tab.
        this.selectTab(0);
    }

    /**
     * Reads the event state in a fixed order with no field tags, so the reads must stay in exactly
     * this sequence to match the sender.
     */
    public final void loadState(final ninja_Message message) {
        try {
            // Entries are grouped by their value field, which acts as a category id. Each group
            // keeps the order in which its entries arrived.
            final Hashtable<Integer, Vector<ninja_OptionRoll>> hashtable = new Hashtable<Integer, Vector<ninja_OptionRoll>>();
            this.elapsedMs = message.reader.readInt();
            this.itemCount = message.reader.readByte();
            this.trainingTime = message.reader.readInt();
            this.wins = message.reader.readInt();
            this.firstOptionActive = message.reader.readBoolean();
            this.secondOptionActive = message.reader.readBoolean();
            this.rewardEndTime = message.reader.readLong();
            this.restStart = message.reader.readLong();
            this.mindEndTime = message.reader.readLong();
            this.mindStart = message.reader.readLong();
            this.exp = message.reader.readInt();
            // lastLevel and currentLevel both start from the same unsigned byte, in the range
            // 0..255.
            this.lastLevel = (this.currentLevel = message.reader.readUnsignedByte());
            // The entry count is a signed short, so a negative count reads no entries.
            for (short n = message.reader.readShort(), i = 0; i < n; ++i) {
                final ninja_OptionRoll entry;
                (entry = new ninja_OptionRoll()).id = message.reader.readShort();
                entry.text = message.reader.readUTF();
                entry.value = message.reader.readShort();
                entry.option = new ninja_Item();
                entry.option.read(message);
                entry.state = message.reader.readByte();
                Vector<ninja_OptionRoll> vector;
                // Creates the group the first time a category appears.
                if ((vector = hashtable.get(entry.value)) == null) {
                    vector = new Vector<ninja_OptionRoll>();
                }
                vector.add(entry);
                hashtable.put(entry.value, vector);
            }
            // Each sub-tab shows the entries of fixed categories
            for (int j = 0; j < this.items.length; ++j) {
                for (int k = 0; k < this.items[j].length; ++k) {
                    Vector<ninja_OptionRoll> vector2 = null;
                    // Tab 0 takes categories 0, 1, 2, 7 and 8. Tab 1 takes 5, 6, 19, 21 and 22.
                    // Tab 2 takes 15, 16 and 4. Tab 3 takes 15 plus the sub-tab index, so its
                    // sub-tab 0 shares category 15 with tab 2.
                    switch (j) {
                        case 0: {
                            if (k < 3) {
                                vector2 = hashtable.get(k);
                                break;
                            }
                            if (k == 3) {
                                vector2 = hashtable.get(7);
                                break;
                            }
                            if (k == 4) {
                                vector2 = hashtable.get(8);
                                break;
                            }
                            break;
                        }
                        case 1: {
                            if (k < 2) {
                                vector2 = hashtable.get(k + 5);
                                break;
                            }
                            if (k == 2) {
                                vector2 = hashtable.get(19);
                                break;
                            }
                            if (k == 3) {
                                vector2 = hashtable.get(21);
                                break;
                            }
                            if (k == 4) {
                                vector2 = hashtable.get(22);
                                break;
                            }
                            break;
                        }
                        case 2: {
                            if (k == 0) {
                                vector2 = hashtable.get(15);
                                break;
                            }
                            if (k == 1) {
                                vector2 = hashtable.get(16);
                                break;
                            }
                            if (k == 2) {
                                vector2 = hashtable.get(4);
                                break;
                            }
                            break;
                        }
                        case 4: {
                            if (k == 2) {
                                vector2 = hashtable.get(18);
                                break;
                            }
                            break;
                        }
                        case 3: {
                            vector2 = hashtable.get(k + 15);
                            break;
                        }
                    }
                    // Sub-tabs with no mapped category or no entries get an empty array here, so
                    // later loops over items see a length of 0 rather than null.
                    if (vector2 == null) {
                        vector2 = new Vector<ninja_OptionRoll>();
                    }
                    // Copies the group into a fresh array in arrival order. Grid cell n then shows
                    // the n-th entry received for its category.
                    this.items[j][k] = new ninja_OptionRoll[vector2.size()];
                    for (int l = 0; l < this.items[j][k].length; ++l) {
                        this.items[j][k][l] = vector2.get(l);
                    }
                }
            }
            // Sub-tab 0 of tab 1 is hidden when its end time has passed, or when the current time
            // is still before restStart. A negative end time skips the test and keeps the sub-tab
            // shown.
            final long now = ninja_Util.now();
            if (this.rewardEndTime >= 0L && (this.rewardEndTime < now || now < this.restStart)) {
                this.subTabs[1].hidden[0] = true;
            }
            // Applies the same rule to sub-tab 3 of tab 1, using mindEndTime and mindStart.
            if (this.mindEndTime >= 0L && (this.mindEndTime < now || now < this.mindStart)) {
                this.subTabs[1].hidden[3] = true;
            }
            // These four sub-tabs are hidden on every load, and nothing here clears a hidden flag
            // again.
            this.subTabs[0].hidden[4] = true;
            this.subTabs[0].hidden[5] = true;
            this.subTabs[1].hidden[2] = true;
            this.subTabs[1].hidden[4] = true;
            this.subTabs[0].openSubMenu();
            this.subTabs[1].openSubMenu();
            this.subTabs[2].openSubMenu();
            // Progress values follow the entries, one unsigned short per item type, so the
            // sender's count has to match itemTypes.length.
            this.bestScores = new int[ninja_Game.getInstance().itemTypes.length];
            for (int n2 = 0; n2 < this.bestScores.length; ++n2) {
                this.bestScores[n2] = message.reader.readUnsignedShort();
            }
            this.bonusTime = message.reader.readLong();
        }
        catch (Exception ex) {}
        // If a read fails, parsing stops silently: fields not yet read keep their previous values,
        // and the flags are still recomputed.
        this.refreshUnlocks();
    }

    /**
     * Recomputes the attention flags. A sub-tab is flagged when any of its entries isEnabled, and
     * the wheel sub-tab (tab 1, sub-tab 1) is also flagged when currentLevel is above zero. A
     * tab's badge is set when any of its sub-tabs is flagged. Call this after items or
     * currentLevel change.
     */
    public final void refreshUnlocks() {
        int i = 0;
        boolean b = false;
        while (i < this.items.length) {
            super.tabBadge[i] = false;
            for (int j = 0; j < this.items[i].length; ++j) {
                this.subTabs[i].flagged[j] = false;
                if (i == 1 && j == 1 && this.currentLevel > 0) {
                    this.subTabs[i].flagged[j] = true;
                    super.tabBadge[i] = true;
                    b = true;
                }
                // Stops at the first enabled entry, because one is enough to flag the sub-tab.
                for (int k = 0; k < this.items[i][j].length; ++k) {
                    if (this.items[i][j][k].isEnabled()) {
                        this.subTabs[i].flagged[j] = true;
                        super.tabBadge[i] = true;
                        b = true;
                        break;
                    }
                }
                // copyFlags runs after each sub-tab, so the menu picks up the flag just computed.
                this.subTabs[i].copyFlags();
            }
            ++i;
        }
        // autoMode ends up true when any sub-tab on any tab is flagged, and false otherwise.
        GameScr.getInstance().autoMode = b;
    }
    
    /**
     * Draws the frame and side menu, then footer text for the current tab and sub-tab, then the
     * body: either the task list, or the grid for every sub-tab except the wheel.
     */
    @Override
    public final void paint2(final GameGraphics g) {
        super.paint2(g);
        this.subTabs[this.tabs.flags].paint(g, -11);
        // Coordinates used after this point are relative to the window origin at super.x, super.y.
        this.subTabs[this.tabs.flags].translateTo(g, super.x, super.y);
        // Footers are placed upward from super.height. A two-line footer starts higher, at height
        // - 22 or height - 30, than a one-line footer at height - 18.
        switch (this.tabs.flags) {
            case -2: {
                // Depending on the sub-tab, this shows total points, a note with rankPoints, coins
                // with a hint, or a wheel view with experience, the spin count from levelsGained,
                // the next threshold and a period line.
                switch (this.subTabs[this.tabs.flags].model.index) {
                    case 0: {
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.totalPointsPrefix + ninja_Util.formatNumber(this.trainingTime) + " " + ninja_Text.pointUnit, this.subTabs[this.tabs.flags].width + 10, super.height - 18, 0, -1, 0);
                        break;
                    }
                    case 1: {
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.noteTitle, this.subTabs[this.tabs.flags].width + 10, super.height - 30, 0, -7812062, 0);
                        g.setColorArgb(-7812062);
                        g.fillRect(this.subTabs[this.tabs.flags].width + 10, super.height - 26, ninja_Font.stringWidth(ninja_Font.defaultFont, ninja_Text.noteTitle), 1);
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.bonusCountPrefix + this.rankPoints, this.subTabs[this.tabs.flags].width + 10, super.height - 18, 0, -1, 0);
                        break;
                    }
                    case 2: {
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.rewardPrefix + ninja_Util.formatNumber(this.coins), this.subTabs[this.tabs.flags].width + 10, super.height - 30, 0, -1, 0);
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.rewardHint, this.subTabs[this.tabs.flags].width + 10, super.height - 18, 0, -1, 0);
                        break;
                    }
                    case 3: {
                        g.flipped = true;
                        // g.flipped is set only around the rotated wheel image and is cleared
                        // before the pointer image is drawn.
                        ninja_ImageDrawer.drawImage(g, 710, this.wheelAngle, this.subTabs[this.tabs.flags].width + (super.width - this.subTabs[this.tabs.flags].width) / 2, this.subTabs[this.tabs.flags].y + (super.height - this.subTabs[this.tabs.flags].y) / 2, 3);
                        g.flipped = false;
                        ninja_ImageDrawer.drawImage(g, 708, 0, this.subTabs[this.tabs.flags].width + (super.width - this.subTabs[this.tabs.flags].width) / 2, this.subTabs[this.tabs.flags].y + (super.height - this.subTabs[this.tabs.flags].y) / 2 - 53, 3);
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.format(ninja_Text.expTemplate, ninja_Util.formatNumber(this.exp)), this.subTabs[this.tabs.flags].width + 55, 58, 2, -16711681, 0);
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.noteTitle, this.subTabs[this.tabs.flags].width + 10, super.height - 48, 0, -7812062, 0);
                        g.setColorArgb(-7812062);
                        g.fillRect(this.subTabs[this.tabs.flags].width + 10, super.height - 44, ninja_Font.stringWidth(ninja_Font.defaultFont, ninja_Text.noteTitle), 1);
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.spinsPrefix + this.levelsGained(), this.subTabs[this.tabs.flags].width + 10, super.height - 36, 0, -1, 0);
                        int nextLevel;
                        // nextLevel is capped at 5, the last index of levelXpThresholds. With
                        // lastLevel at 5 or above, the footer keeps showing 3280.
                        if ((nextLevel = this.lastLevel + 1) > 5) {
                            nextLevel = 5;
                        }
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.nextLevelPrefix + this.levelXpThresholds[nextLevel] + ninja_Text.nextLevelSuffix, this.subTabs[this.tabs.flags].width + 10, super.height - 24, 0, -1, 0);
                        // The period line appears while restEndTime is earlier than now; otherwise
                        // the expired text is drawn in its place.
                        if (this.restEndTime < ninja_Util.now()) {
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.periodLabel + ": " + ninja_Util.formatDate(this.rangeStart) + " - " + ninja_Util.formatDate(this.rangeEnd), this.subTabs[this.tabs.flags].width + 10, super.height - 12, 0, -2560, 0);
                            break;
                        }
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.expiredText, this.subTabs[this.tabs.flags].width + 10, super.height - 12, 0, -65536, 0);
                        break;
                    }
                }
                break;
            }
            case 0: {
                switch (this.subTabs[this.tabs.flags].model.index) {
                    case 0: {
                        // Integer division shows whole minutes: 125000 ms shows as 2.
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.onlineTimePrefix + this.elapsedMs / 60000 + " " + ninja_Text.minutesUnit, this.subTabs[this.tabs.flags].width + 10, super.height - 18, 0, -1, 0);
                        // The bonus line is added only when bonusTime is positive. It goes below
                        // the minutes line at height - 6.
                        if (this.bonusTime > 0L) {
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.bonusUntilPrefix + ninja_Util.formatDateTime(this.bonusTime), this.subTabs[this.tabs.flags].width + 10, super.height - 6, 0, -2560, 0);
                            break;
                        }
                        break;
                    }
                    case 1: {
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.countPrefix + this.itemCount + " " + ninja_Text.unitNames[2], this.subTabs[this.tabs.flags].width + 10, super.height - 22, 0, -1, 0);
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.countHint, this.subTabs[this.tabs.flags].width + 10, super.height - 12, 0, -1, 0);
                        break;
                    }
                    case 2: {
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.accountPrefix + ninja_Char.getMyChar().getDisplayName(), this.subTabs[this.tabs.flags].width + 10, super.height - 18, 0, -1, 0);
                        break;
                    }
                    // With an end time, the amount line moves up to height - 22 to make room for
                    // the expiry line below it. A negative end time means no expiry, and the
                    // single line stays at height - 18.
                    case 4: {
                        if (this.boostEndTime >= 0L) {
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.firstPackPrefix + ninja_Util.formatNumber(this.scrolls) + " " + ninja_Text.currencyNames[0], this.subTabs[this.tabs.flags].width + 10, super.height - 22, 0, -1, 0);
                            if (ninja_Util.now() > this.boostEndTime) {
                                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.expiredText, this.subTabs[this.tabs.flags].width + 10, super.height - 12, 0, -65536, 0);
                                break;
                            }
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.expiresAtPrefix + ninja_Util.formatDateTime(this.boostEndTime), this.subTabs[this.tabs.flags].width + 10, super.height - 12, 0, -2560, 0);
                            break;
                        }
                        else {
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.firstPackPrefix + ninja_Util.formatNumber(this.scrolls) + " " + ninja_Text.currencyNames[0], this.subTabs[this.tabs.flags].width + 10, super.height - 18, 0, -1, 0);
                            break;
                        }
                    }
                    // Same layout as sub-tab 4, for the second pack, using guardEndTime.
                    case 5: {
                        if (this.guardEndTime >= 0L) {
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.secondPackPrefix + ninja_Util.formatNumber(this.shields) + " " + ninja_Text.currencyNames[0], this.subTabs[this.tabs.flags].width + 10, super.height - 22, 0, -1, 0);
                            if (ninja_Util.now() > this.guardEndTime) {
                                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.expiredText, this.subTabs[this.tabs.flags].width + 10, super.height - 12, 0, -65536, 0);
                                break;
                            }
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.expiresAtPrefix + ninja_Util.formatDateTime(this.guardEndTime), this.subTabs[this.tabs.flags].width + 10, super.height - 12, 0, -2560, 0);
                            break;
                        }
                        else {
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.secondPackPrefix + ninja_Util.formatNumber(this.shields) + " " + ninja_Text.currencyNames[0], this.subTabs[this.tabs.flags].width + 10, super.height - 18, 0, -1, 0);
                            break;
                        }
                    }
                }
                break;
            }
            case 1: {
                switch (this.subTabs[this.tabs.flags].model.index) {
                    case 0: {
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.currentPointsPrefix + ninja_Util.formatNumber(this.wins) + " " + ninja_Text.pointUnit, this.subTabs[this.tabs.flags].width + 10, super.height - 22, 0, -1, 0);
                        // A negative rewardEndTime leaves out the expiry line but still draws the
                        // total points line beneath.
                        if (this.rewardEndTime >= 0L) {
                            if (ninja_Util.now() > this.rewardEndTime) {
                                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.expiredText, this.subTabs[this.tabs.flags].width + 10, super.height - 12, 0, -65536, 0);
                            }
                            else {
                                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.expiresAtPrefix + ninja_Util.formatDateTime(this.rewardEndTime), this.subTabs[this.tabs.flags].width + 10, super.height - 12, 0, -2560, 0);
                            }
                        }
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.totalPointsPrefix + ninja_Util.formatNumber(this.trainingTime) + " " + ninja_Text.pointUnit, this.subTabs[this.tabs.flags].width + 10, super.height - 12, 0, -1, 0);
                        break;
                    }
                    // Wheel sub-tab: the rotated wheel image, the pointer 63 pixels above its
                    // center, and currentLevel shown as the spin count.
                    case 1: {
                        g.flipped = true;
                        ninja_ImageDrawer.drawImage(g, 710, this.wheelAngle, this.subTabs[this.tabs.flags].width + (super.width - this.subTabs[this.tabs.flags].width) / 2, this.subTabs[this.tabs.flags].y + (super.height - this.subTabs[this.tabs.flags].y) / 2, 3);
                        g.flipped = false;
                        ninja_ImageDrawer.drawImage(g, 708, 0, this.subTabs[this.tabs.flags].width + (super.width - this.subTabs[this.tabs.flags].width) / 2, this.subTabs[this.tabs.flags].y + (super.height - this.subTabs[this.tabs.flags].y) / 2 - 63, 3);
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.spinsPrefix + this.currentLevel, this.subTabs[this.tabs.flags].width + 10, super.height - 24, 0, -2560, 0);
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.wheelHint, this.subTabs[this.tabs.flags].width + 10, super.height - 12, 0, -1, 0);
                        break;
                    }
                    case 2: {
                        // A negative retryEndTime shows only the expired text; otherwise the quota
                        // and its period are shown.
                        if (this.retryEndTime >= 0L) {
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.format(ninja_Text.quotaTemplate, "" + this.quota), this.subTabs[this.tabs.flags].width + 10, super.height - 22, 0, -1, 0);
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.periodLabel + ": " + ninja_Util.formatDate(this.rewardStart) + " - " + ninja_Util.formatDate(this.retryEndTime), this.subTabs[this.tabs.flags].width + 10, super.height - 12, 0, -2560, 0);
                            break;
                        }
                        else {
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.expiredText, this.subTabs[this.tabs.flags].width + 10, super.height - 18, 0, -65536, 0);
                            break;
                        }
                    }
                    case 3: {
                        int n = 0;
                        // When an end time exists, n = 12 raises the four text lines by one line,
                        // so the period or expired line fits below them.
                        if (this.mindEndTime >= 0L) {
                            n = 12;
                            if (ninja_Util.now() > this.mindEndTime) {
                                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.expiredText, this.subTabs[this.tabs.flags].width + 10, super.height - 12, 0, -65536, 0);
                            }
                            else {
                                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.periodLabel + ": " + ninja_Util.formatDate(this.mindStart) + " - " + ninja_Util.formatDate(this.mindEndTime), this.subTabs[this.tabs.flags].width + 10, super.height - 12, 0, -2560, 0);
                            }
                        }
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.mindIntro, this.subTabs[this.tabs.flags].width + 10, super.height - 38 - n - 12, 0, -1, 0);
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.mindDetail, this.subTabs[this.tabs.flags].width + 10, super.height - 38 - n, 0, -1, 0);
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.mindNote, this.subTabs[this.tabs.flags].width + 10, super.height - 26 - n, 0, -1, 0);
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.contactHint, this.subTabs[this.tabs.flags].width + 10, super.height - 14 - n, 0, -1, 0);
                        break;
                    }
                    case 5: {
                        int n = 0;
                        // Same scheme with three text lines, using the shield times; the period or
                        // expired line sits at height - 18.
                        if (this.shieldEndTime >= 0L) {
                            n = 12;
                            if (ninja_Util.now() > this.shieldEndTime) {
                                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.expiredText, this.subTabs[this.tabs.flags].width + 10, super.height - 18, 0, -65536, 0);
                            }
                            else {
                                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.periodLabel + ": " + ninja_Util.formatDate(this.shieldStart) + " - " + ninja_Util.formatDate(this.shieldEndTime), this.subTabs[this.tabs.flags].width + 10, super.height - 18, 0, -2560, 0);
                            }
                        }
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.shieldIntro, this.subTabs[this.tabs.flags].width + 10, super.height - 42 - n, 0, -1, 0);
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.shieldDetail, this.subTabs[this.tabs.flags].width + 10, super.height - 30 - n, 0, -1, 0);
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.contactHint, this.subTabs[this.tabs.flags].width + 10, super.height - 18 - n, 0, -1, 0);
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (this.subTabs[this.tabs.flags].model.index) {
                    case 0: {
                        // The active text is drawn in a different color from the default offer
                        // text.
                        if (this.firstOptionActive) {
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.firstOptionActiveText, this.subTabs[this.tabs.flags].width + 10, super.height - 18, 0, -2560, 0);
                            break;
                        }
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.firstOptionText, this.subTabs[this.tabs.flags].width + 10, super.height - 18, 0, -1, 0);
                        break;
                    }
                    case 1: {
                        if (this.secondOptionActive) {
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.secondOptionActiveText, this.subTabs[this.tabs.flags].width + 10, super.height - 18, 0, -2560, 0);
                            break;
                        }
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.secondOptionText, this.subTabs[this.tabs.flags].width + 10, super.height - 18, 0, -1, 0);
                        break;
                    }
                    case 2: {
                        // An expired ranking shows only the expired text. Otherwise the rank is
                        // shown, followed by either its expiry or a no-deadline line.
                        if (this.trainEndTime >= 0L && ninja_Util.now() > this.trainEndTime) {
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.expiredText, this.subTabs[this.tabs.flags].width + 10, super.height - 18, 0, -65536, 0);
                            break;
                        }
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.rankPrefix + this.rank, this.subTabs[this.tabs.flags].width + 10, super.height - 22, 0, -1, 0);
                        if (this.trainEndTime >= 0L) {
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.expiresAtPrefix + ninja_Util.formatDateTime(this.trainEndTime), this.subTabs[this.tabs.flags].width + 10, super.height - 12, 0, -2560, 0);
                            break;
                        }
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.noDeadlineText, this.subTabs[this.tabs.flags].width + 10, super.height - 12, 0, -1, 0);
                        break;
                    }
                }
                break;
            }
            case 4: {
                // Background panel for the choice layout, then one slot per choice, highlighted
                // when it is selectedChoice.
                ninja_ImageDrawer.drawImage(g, 46, 0, 5, super.getHeaderHeight() + 27, super.width - 8 - 2, super.getContentTop() - 28);
                for (int i = 0; i < this.slots[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].length; ++i) {
                    this.drawItemSlotNoCount(g, this.slots[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][i].x, this.slots[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][i].y, this.itemChoices[this.subTabs[this.tabs.flags].model.index][i], this.selectedChoice == i);
                }
                break;
            }
        }
        // The task list draws its own rows. The wheel sub-tab has no grid, so it skips the body
        // entirely.
        if (this.tabs.flags == 0 && this.subTabs[this.tabs.flags].model.index == 3) {
            this.drawRankList(g);
        }
        else if (this.tabs.flags != 1 || this.subTabs[this.tabs.flags].model.index != 1) {
            this.drawSprite(g, this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index]);
            this.drawSlots(g);
            this.paintBounded(g);
        }
    }

    /**
     * Draws the visible task rows: plain text lines, and reward rows with their icons and claim
     * button. index counts reward rows from the top, visible or not, so taskOfRewardRow(index)
     * finds the right task even when the list is scrolled.
     */
    private void drawRankList(final GameGraphics g) {
        int index = 0;
        this.drawSprite(g, this.listBox);
        for (int i = 0; i < this.rows[0].length; ++i) {
            if (this.listBox.isIndexVisible(i)) {
                // Cyan header lines are drawn one pixel higher than other rows.
                if (this.rows[0][i].text.contains(ninja_Colors.colorCyanKey())) {
                    ninja_Font.drawString(ninja_Font.defaultFont, g, this.rows[0][i].text, 6, i * this.listBox.segmentSize + this.listBox.segmentSize / 2 - 1, 0, -1, -16777216);
                }
                else {
                    ninja_Font.drawString(ninja_Font.defaultFont, g, this.rows[0][i].text, 6, i * this.listBox.segmentSize + this.listBox.segmentSize / 2, 0, -1, -16777216);
                }
                if (this.rows[0][i].items != null) {
                    for (int j = 0; j < this.rows[0][i].items.size(); ++j) {
                        final ninja_Item item = (ninja_Item)this.rows[0][i].items.get(j);
                        // Icons start 70 pixels in, 35 pixels apart, and 14 pixels above the row's
                        // top. These match the 5000 areas that getHitAreas builds.
                        this.drawItemSlotNoCount(g, 70 + j * 35, i * this.listBox.segmentSize - 14, item, this.selectedItem != null && this.selectedItem.equals(item));
                    }
                    // The button paints at its own position by translating the graphics. The
                    // previous offset is then restored so that later rows are unaffected.
                    final int offsetX = g.offsetX;
                    final int offsetY = g.offsetY;
                    final int task = this.taskOfRewardRow(index);
                    this.translateTo(g, offsetX + this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][task].x, offsetY + this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][task].y);
                    this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][task].paint2(g);
                    this.translateTo(g, offsetX, offsetY);
                }
            }
            // Counted outside the visibility test so the reward-row numbering stays the same
            // whatever is scrolled into view.
            if (this.rows[0][i].items != null) {
                ++index;
            }
        }
        this.paintBounded(g);
        // The scroll indicator is drawn last, over the rows.
        this.listBox.drawAt(g, -12, -13);
    }

    /**
     * Paints the visible cells of the current grid in the same reading order the constructor used,
     * so cell n shows items entry n with button n. n also advances past rows that are scrolled
     * out, which keeps that match. For example, with six columns n = 7 is row 1, column 1, at
     * cellX 50 and cellY 76.
     */
    private void drawSlots(final GameGraphics g) {
        int n = 0;
        this.cellX = 0;
        this.cellY = 0;
        for (int i = 0; i < this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].segmentCount; ++i) {
            this.cellY = i * this.cellHeight;
            int j = 0;
            while (j < this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].lockLimit) {
                this.cellX = j * this.cellWidth;
                if (this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].isIndexVisible(i)) {
                    final ninja_OptionRoll entry = this.items[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][n];
                    // The cell box is 3 pixels smaller than the cell, which leaves a gap between
                    // neighbouring cells.
                    this.drawLabelBox(g, this.cellX, this.cellY, this.cellWidth - 3, this.cellHeight - 3);
                    // The title is centered in the cell, 9 pixels below its top, in the small
                    // font.
                    ninja_Font.drawString(ninja_Font.smallFont, g, entry.text, this.cellX + this.cellWidth / 2, this.cellY + 9, 2, -1, -10275328);
                    this.drawItemSlotNoCount(g, this.cellX + 9, this.cellY + 16, entry.option, this.selectedSlot == n);
                    final int offsetX = g.offsetX;
                    final int offsetY = g.offsetY;
                    this.translateTo(g, offsetX + this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][n].x, offsetY + this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][n].y);
                    // The button state follows the entry on every paint. It is enabled only when
                    // the entry isEnabled; state 2 gives style 9 and an empty label, state 1 the
                    // claim label, and state 0 the not-reached label.
                    this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][n].setDisabled(!entry.isEnabled());
                    if (entry.state == 2) {
                        this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][n].style = 9;
                        this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][n].label = "";
                    }
                    else if (entry.state == 1) {
                        this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][n].label = ninja_Text.claimLabel;
                    }
                    else if (entry.state == 0) {
                        this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][n].label = ninja_Text.notReachedLabel;
                    }
                    this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][n].paint2(g);
                    this.translateTo(g, offsetX, offsetY);
                }
                ++n;
                // Stops once every entry is drawn, so a partial last row ends early.
                if (n < this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].length) {
                    ++j;
                    continue;
                }
                break;
            }
            if (n >= this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].length) {
                return;
            }
        }
    }

    @Override
    public final void selectTab(final int n) {
        super.selectTab(n);
        this.subTabs[this.tabs.flags].select(this.subTabs[this.tabs.flags].model.index);
    }

    /**
     * Advances only the visible tab's widgets, plus one step of the wheel animation, on each call.
     */
    @Override
    public final void startWorkers() {
        this.subTabs[this.tabs.flags].startWorkers();
        this.listBox.startWorkers();
        // The task list has no grid, hence the null check. Its regions can also be null, for tasks
        // without a reward row.
        if (this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index] != null) {
            this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].startWorkers();
        }
        for (int i = 0; i < this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].length; ++i) {
            this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][i].startWorkers();
            final ninja_scroller slot = this.slots[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][i];
            if (slot != null) {
                slot.startWorkers();
            }
            // A button shows as pressed while its region reports a press in progress.
            if (slot != null && slot.pressIndex != -1) {
                this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][i].pressed = true;
            }
            else {
                this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][i].pressed = false;
            }
        }
        // Spin the wheel, slowing down until it stops inside the target sector
        if (this.spinning) {
            ++this.spinTicks;
            this.wheelAngle += this.wheelSpeed;
            // The rotation wraps by resetting to 0, not by subtracting 360. At angle 340 and speed
            // 40, the next value 380 becomes 0.
            if (this.wheelAngle >= 360) {
                this.wheelAngle = 0;
            }
            // Slowing waits for targetSector. After that, every fifth tick, or every tick after 30
            // checks at the floor, the speed drops by 5 to a floor of 5. The wheel may stop only
            // while at that floor.
            if ((this.spinTicks % 5 == 0 || this.slowTicks > 30) && this.targetSector >= 0) {
                this.wheelSpeed -= 5;
                if (this.wheelSpeed < 5) {
                    this.wheelSpeed = 5;
                    ++this.slowTicks;
                    final ninja_WheelSegment sector = this.wheelSectors[this.targetSector];
                    // The wheel stops once the angle lies between the sector start plus stopOffset
                    // and the sector end. For sector 1 (271..315) with stopOffset 20, it stops at
                    // any angle from 291 to 315.
                    if (this.wheelAngle - this.stopOffset >= sector.startAngle && this.wheelAngle <= sector.endAngle) {
                        this.spinning = false;
                        if (this.pendingReward > 0) {
                            final String s = ninja_Text.receivedPrefix + " " + ninja_Util.formatNumber(this.pendingReward) + " " + ninja_Text.currencyNames[1];
                            ninja_Game.getInstance().currentScreen.showAlertToast(s, -2560);
                            this.pendingReward = 0;
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public final void postEventFrom(final int n, final Object o, final UiElement widget) {
    }
    
    /**
     * Builds the clickable areas for the current view from the same positions the paint code uses.
     * The side menu's area is always added last.
     */
    @Override
    public final Vector getHitAreas() {
        final Vector hitAreas = super.getHitAreas();
        // Choice layout: one 1004 area per choice region, carrying the choice index.
        if (this.tabs.flags == 4) {
            for (int i = 0; i < this.slots[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].length; ++i) {
                hitAreas.addElement(this.slots[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][i].createRegionWithData(1004, this, Integer.valueOf(i)));
            }
        }
        else if (this.tabs.flags == 0 && this.subTabs[this.tabs.flags].model.index == 3) {
            int n = -1;
            for (int j = 0; j < this.rows[0].length; ++j) {
                final String b = this.rows[0][j].text;
                // Each line holding the task key yields a link that starts where the text before
                // the key ends. n counts these links, so the first link has kind 3000 and carries
                // a label rather than an Integer.
                if (b.contains(ninja_Colors.taskKey())) {
                    ++n;
                    final String[] split = b.split(ninja_Colors.taskKey());
                    final int left = this.listBox.x + 5 + ninja_Font.stringWidth(ninja_Font.defaultFont, split[0]);
                    final int n2 = this.listBox.y + j * this.listBox.segmentSize - this.listBox.position;
                    String s = split[1];
                    final ninja_TextTag earliestTag = ninja_Font.findFirstTag(s);
                    if (earliestTag != null) {
                        // The link text ends at the first formatting tag after the key.
                        s = s.split(earliestTag.code)[0];
                    }
                    final ninja_Hitbox area = new ninja_Hitbox(3000 + n, left, n2, left + ninja_Font.stringWidth(ninja_Font.defaultFont, s), n2 + this.listBox.segmentSize, this.listBox, this, new ninja_Label(0, s));
                    // Only links on visible rows whose center lies inside the list box are kept.
                    if (this.listBox.isIndexVisible(j) && ninja_Util.containsPoint(this.listBox.x, this.listBox.y, this.listBox.x + this.listBox.width, this.listBox.y + this.listBox.height, area.getCenterX(), area.getCenterY())) {
                        hitAreas.addElement(area);
                    }
                }
            }
            hitAreas.addElement(new ninja_Hitbox(1100, this.listBox.x, this.listBox.y - 14, this.listBox.x + this.listBox.width, this.listBox.y, (ninja_scroller)null, this));
            hitAreas.addElement(new ninja_Hitbox(1100, this.listBox.x, this.listBox.y + this.listBox.height, this.listBox.x + this.listBox.width, this.listBox.y + this.listBox.height + 50, (ninja_scroller)null, this));
            n = -1;
            for (int k = 0; k < this.rows[0].length; ++k) {
                if (this.rows[0][k].items != null) {
                    ++n;
                    final int task = this.taskOfRewardRow(n);
                    // n3 is the number of rows that fit. For a vertical list it is 165 / 15 = 11,
                    // so with listBox.index 4, rows 4 through 14 get areas.
                    final int n3 = (this.listBox.orientation != 1) ? (this.listBox.width / this.listBox.segmentSize) : (this.listBox.height / this.listBox.segmentSize);
                    if (this.listBox.index <= k && k < this.listBox.index + n3) {
                        int n4 = this.listBox.x + 4;
                        final int n5 = this.listBox.y + k * this.listBox.segmentSize - this.listBox.position;
                        // The area kind is 4000 plus the task index. handleAction subtracts 4000
                        // and uses the result as the button index.
                        hitAreas.addElement(new ninja_Hitbox(4000 + task, n4, n5 - 2, n4 + 60, n5 - 2 + 18, this.slots[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][task], this));
                        // Icon areas are 28 pixels square, starting 66 pixels right of n4 (70 from
                        // the list's x), 35 pixels apart, as in drawRankList.
                        for (int n6 = 0; n6 < this.rows[0][k].items.size(); ++n6) {
                            final ninja_Item item = (ninja_Item)this.rows[0][k].items.get(n6);
                            hitAreas.addElement(new ninja_Hitbox(5000, n4 + 66, n5 - 14, n4 + 66 + 28, n5 + 28 - 14, this.listBox, this, item));
                            n4 += 35;
                        }
                    }
                }
            }
            hitAreas.addElement(this.listBox.createRegion(1100, this));
        }
        else {
            // Grid: areas are added only for buttons that lie entirely inside the panel, checked
            // through their top-left and bottom-right corners. The position subtracts the scroll
            // offset, and the region is moved onto it on each call.
            for (int l = 0; l < this.items[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].length; ++l) {
                final int b2 = this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].x + this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][l].x;
                final int n7 = this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].y + this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][l].y - this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].position;
                if (this.tabs.flags != 1 || this.subTabs[this.tabs.flags].model.index != 1) {
                    if (ninja_Util.containsPoint(this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].x, this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].y, this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].x + this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].width, this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].y + this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].height, b2, n7)) {
                        if (ninja_Util.containsPoint(this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].x, this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].y, this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].x + this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].width, this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].y + this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index].height, b2 + this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][l].width, n7 + this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][l].height)) {
                            this.slots[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][l].x = (short)b2;
                            this.slots[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][l].y = (short)n7;
                            hitAreas.addElement(new ninja_Hitbox(2000, this.slots[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][l].x, this.slots[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][l].y, this.slots[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][l].x + this.slots[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][l].width, this.slots[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][l].y + this.slots[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][l].height, this.slots[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][l], this, this.items[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][l]));
                            // The icon area is 28 pixels square, 3 right of and 32 above the
                            // button. With the button at cell offset (6, 48), that is (9, 16),
                            // where drawSlots draws the icon.
                            hitAreas.addElement(new ninja_Hitbox(3000, b2 + 3, n7 - 32, b2 + 3 + 28, n7 - 32 + 28, this.panels[this.tabs.flags][this.subTabs[this.tabs.flags].model.index], this, Integer.valueOf(l)));
                        }
                    }
                }
            }
            // Info areas on tab 2's sub-tabs 1 and 3 open the popups of kinds 1204 and 1207.
            if (this.tabs.flags == 2 && this.subTabs[this.tabs.flags].model.index == 1) {
                hitAreas.addElement(new ninja_Hitbox(1204, this.subTabs[this.tabs.flags].width + 7, super.height - 36, this.subTabs[this.tabs.flags].width + 47, super.height - 25, (ninja_scroller)null, this));
            }
            if (this.tabs.flags == 2 && this.subTabs[this.tabs.flags].model.index == 3) {
                hitAreas.addElement(new ninja_Hitbox(1207, this.subTabs[this.tabs.flags].width + 7, super.height - 60 + 6, this.subTabs[this.tabs.flags].width + 47, super.height - 49 + 6, (ninja_scroller)null, this));
            }
        }
        hitAreas.addElement(this.subTabs[this.tabs.flags].getHitArea());
        return hitAreas;
    }
    
    @Override
    public final void postEvent(final int n, final Object o) {
    }
    
    /**
     * Dispatches a click by area kind. While the wheel spins, every click is ignored, including
     * the base class handling.
     */
    @Override
    public final void handleAction(final ninja_Hitbox area, final int n, final int n2) {
        if (!this.spinning) {
            super.handleAction(area, n, n2);
            // Kinds 4000 to 4999 are task claims: the offset is the task index, sent as one byte.
            // Nothing is sent while that button is selected.
            if (area.kind >= 4000 && area.kind < 5000) {
                final int n3 = area.kind - 4000;
                if (!this.buttons[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][n3].selected) {
                    try {
                        final ninja_Message message = new ninja_Message((byte)(-13));
                        message.writeByte(n3);
                        message.sendOrRecycle();
                    }
                    catch (Exception ex) {
                        ninja_Util.logError(ex);
                    }
                }
            }
            else {
                // Every other click first clears the grid icon highlight.
                this.selectedSlot = -1;
                switch (area.kind) {
                    case 1000: {
                        try {
                            new ninja_Message((byte)(-1)).sendOrRecycle();
                            break;
                        }
                        catch (Exception ex) {
                            ninja_Util.logError(ex);
                            return;
                        }
                    }
                    case 1001: {
                        // Selects the sub-tab under the pointer, if there is one.
                        if (area.owner.hoverIndex >= 0) {
                            this.subTabs[this.tabs.flags].select(area.owner.hoverIndex);
                            return;
                        }
                        break;
                    }
                    case 1004: {
                        this.selectedChoice = (Integer)area.data;
                        // Opens a list item for the chosen choice and plays sound 0.
                        this.capturedWidget = createListItem(area, this, this.itemChoices[this.subTabs[this.tabs.flags].model.index][this.selectedChoice]);
                        ninja_Sound.getInstance().play(0);
                        return;
                    }
                    case 1200: {
                        try {
                            new ninja_Message((byte)(-66)).sendOrRecycle();
                            break;
                        }
                        catch (Exception ex) {
                            return;
                        }
                    }
                    case 1201: {
                        try {
                            new ninja_Message((byte)(-65)).sendOrRecycle();
                            break;
                        }
                        catch (Exception ex) {
                            return;
                        }
                    }
                    case 1202: {
                        try {
                            new ninja_Message((byte)(-63)).sendOrRecycle();
                            break;
                        }
                        catch (Exception ex) {
                            return;
                        }
                    }
                    case 1203: {
                        try {
                            new ninja_Message((byte)(-62)).sendOrRecycle();
                            break;
                        }
                        catch (Exception ex) {
                            return;
                        }
                    }
                    case 1204: {
                        this.capturedWidget = createPopup(ninja_Text.firstOptionInfo, this, this.subTabs[this.tabs.flags].width + 45, super.height - 124, 200);
                        return;
                    }
                    case 1205: {
                        try {
                            // lastLevel takes the current level, which moves the next-threshold
                            // footer. The animation starts only when a spin is available, but the
                            // -60 request is sent in either case. targetSector -1 keeps the wheel
                            // at full speed until a sector is set.
                            this.lastLevel = this.currentLevel;
                            if (!this.spinning) {
                                if (this.currentLevel > 0) {
                                    this.spinning = true;
                                    this.slowTicks = 0;
                                    this.wheelAngle = 0;
                                    this.wheelSpeed = ninja_Util.randomRange(35, 50);
                                    this.stopOffset = ninja_Util.randomRange(1, 30);
                                    this.targetSector = -1;
                                }
                                new ninja_Message((byte)(-60)).sendOrRecycle();
                            }
                            break;
                        }
                        catch (Exception ex) {
                            return;
                        }
                    }
                    case 1206: {
                        this.close();
                        return;
                    }
                    case 1207: {
                        this.capturedWidget = createPopup(ninja_Text.thirdOptionInfo, this, this.subTabs[this.tabs.flags].width + 45, super.height - 160, 220);
                        return;
                    }
                    case 2000: {
                        // Plays sound 0 on every grid button click, but sends the claim with the
                        // entry id only when the entry isEnabled.
                        ninja_Sound.getInstance().play(0);
                        final ninja_OptionRoll entry = (ninja_OptionRoll)area.data;
                        try {
                            if (entry.isEnabled()) {
                                final ninja_Message message = new ninja_Message((byte)(-70));
                                message.writeShort(entry.id);
                                message.sendOrRecycle();
                            }
                            break;
                        }
                        catch (Exception ex) {
                            return;
                        }
                    }
                    case 3000: {
                        // Only grid icon areas carry an Integer. A task link of kind 3000 carries
                        // a label and leaves here without acting.
                        if (!(area.data instanceof Integer)) {
                            break;
                        }
                        this.selectedSlot = (Integer)area.data;
                        final ninja_Item option = this.items[this.tabs.flags][this.subTabs[this.tabs.flags].model.index][this.selectedSlot].option;
                        ItemPopup wrapper;
                        if (option == null) {
                            wrapper = null;
                        }
                        else {
                            // Keep the tooltip inside the screen
                            final ninja_ItemMenu tooltip = new ninja_ItemMenu(n, n2, 1044, this, option);
                            // If the tooltip would pass the right edge, it moves to the left of
                            // the pointer at n - 3 - width. The same placement is used when it
                            // starts more than 14 pixels left of the pointer.
                            if (tooltip.x > ninja_Game.getInstance().screenWidth - tooltip.width - super.x) {
                                tooltip.x = (short)(n - 3 - tooltip.width);
                            }
                            else if (tooltip.x < n - 14) {
                                tooltip.x = (short)(n - (tooltip.width + 3));
                            }
                            // Clamps to the screen's left and bottom edges, in window-relative
                            // coordinates.
                            if (tooltip.x < -super.x) {
                                tooltip.x = (short)(-super.x);
                            }
                            if (tooltip.y > ninja_Game.getInstance().screenHeight - tooltip.height - super.y) {
                                tooltip.y = (short)(ninja_Game.getInstance().screenHeight - tooltip.height - super.y);
                            }
                            // The wrapper is offset 32 pixels left of and 32 pixels below the
                            // pointer.
                            wrapper = new ItemPopup(n - 32, n2 + 32, tooltip);
                            this.addChild(wrapper);
                        }
                        // A null option leaves no captured widget.
                        this.capturedWidget = wrapper;
                        return;
                    }
                    case 5000: {
                        // Remembers the reward item so drawRankList highlights it, then opens a
                        // 28-pixel item button for it.
                        this.selectedItem = (ninja_Item)area.data;
                        this.capturedWidget = createItemButton(this, n, n2, 28, this.selectedItem);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    /** Returns the task of the row-th reward row: the row-th task that has a claim slot. */
    private int taskOfRewardRow(final int row) {
        final ninja_scroller[] taskSlots = this.slots[this.tabs.flags][this.subTabs[this.tabs.flags].model.index];
        int seen = -1;
        for (int i = 0; i < taskSlots.length; ++i) {
            // For example, regions [s, null, s, s] with row 1 give 2. When fewer than row + 1
            // regions exist, row itself is returned.
            if (taskSlots[i] != null && ++seen == row) {
                return i;
            }
        }
        return row;
    }

    /**
     * Scans from the top threshold down. The result can be negative when currentLevel exceeds the
     * reached index: exp 100 reaches index 1, so currentLevel 2 gives -1. It returns 0 from the
     * last line only when exp is below 0.
     */
    private int levelsGained() {
        for (int i = this.levelXpThresholds.length - 1; i >= 0; --i) {
            if (this.exp >= this.levelXpThresholds[i]) {
                return i - this.currentLevel;
            }
        }
        return 0;
    }
}
