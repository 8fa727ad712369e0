/*
 * Builds and runs a fixed-size character panel with three top tabs, picked by tabs.flags. Tab 0
 * holds six sub-tabs in tabs2: two equipment sets, slot items, effects, descriptions and a pet
 * page. Tab 1 holds four stat fields and their point buttons on petTabs, and tab 2 shows two
 * strips of ten skill cells over a scrolling tooltip. The constructor creates the widgets, runs
 * initLayout for the grids and lists, and sends requests for the shown character. getHitAreas
 * turns the visible grids and lists into hit regions whose kind codes handleAction switches on,
 * while startWorkers refreshes visibility, enablement and the tutorial arrow, and paint2 draws the
 * visible tab. Fields such as selectedIndex, selectedSlot, selectedPet, freePoints and the tooltip
 * line arrays carry state from the handlers to painting, and changes go to the server as
 * ninja_Message objects built with an id, optionally filled with writes and sent with
 * sendOrRecycle.
 */
package dallelor;

import java.io.IOException;
import java.util.Vector;

/**
 * Also listens to the four stat text fields: onItemSelected caps a field before it is edited, and
 * onItemChanged clamps the result and recounts freePoints.
 */
public final class ninja_CharacterScreen extends TabbedPanel implements ItemListener {
    /**
     * Side in pixels of one item cell, set to 32 before initLayout reads it. Every equipment grid,
     * the mount item cell and the width of the pet mode selector are derived from it.
     */
    private int cellSize;

    /**
     * Row height shared by the scroll lists built later. initLayout sets 29 for the skill strips,
     * while toActualIndex, showEquippedSkillInfo and updateLearnButtons set it back to 15 before a
     * tooltip list is sized from it.
     */
    private int rowHeight;

    /**
     * Position of the selected skill: 0 to 9 in the first strip, 10 to 19 in the second, or 0 to 3
     * when showEquippedSkillInfo picks a pet skill. The learn and upgrade senders,
     * updateLearnButtons and the strip highlight all read it.
     */
    public int selectedIndex;

    /**
     * Index into player.slotItems of the chosen slot, or -1 for none. The open buttons and their
     * actions 4001 and 4002 act only when it is 0 or more.
     */
    public int selectedSlot;

    /**
     * When set and the panel shows the local player, its cells become hit kind 6001, which opens
     * the bag item under the tapped cell.
     */
    private ninja_gridScroller extraItemGrid;

    /**
     * Item grids per sub-tab. Rows 0 and 1 each hold a left column of five, a right column of
     * five, a bottom row of six, a single cell and one more grid whose first cell shows one item;
     * row 0 is for equipment and row 1 for auxEquipment. Row 2 holds the six-cell slot row.
     */
    private ninja_gridScroller[][] equipGrids;

    /**
     * One scroll list per sub-tab. Index 2 frames the slot item text, index 3 lists effects at two
     * rows per effect, and index 4 lists 29 description rows; indexes 0 and 1 are sized by
     * ninja_Text.listEntries.
     */
    public ninja_scroller[][] actionAreas;

    /**
     * Scroll areas per top tab. [1][1] is the stat list; [2][0] and [2][3] are the strips for
     * skills 0 to 9 and 10 to 19. [2][1] is the skill tooltip built by toActualIndex, and [2][2]
     * is the pet skill tooltip built by showEquippedSkillInfo; [0] and [3] stay empty.
     */
    private ninja_scroller[][] scrollAreas;

    /**
     * Sub-tab bar of top tab 0. Its model.index picks which sub-tab paint2, getHitAreas and
     * updateButtons handle.
     */
    public ninja_TabBar tabs2;

    /**
     * Tab bar shown on top tab 1. Its tab 0 holds the stat fields and their buttons, and it stays
     * locked until selectTab(1) unlocks it.
     */
    private ninja_TabBar petTabs;

    /**
     * Secondary tab bars reached through hit kinds 2000 and 2011. Index 0 pairs with updateTabList
     * and index 1 with updateSecondList.
     */
    private ninja_TabBar[] subLists;

    /**
     * Four numeric fields for stat points, one per row with rows 28 pixels apart. Each field has a
     * minus, a plus and a plus-ten button, and handleAction maps those buttons' hit kinds back to
     * the field.
     */
    public ninja_TextField[] statFields;

    /**
     * While false, every handleAction call first resends the pet data request. updateStatButtons
     * also enables confirm and reset only once it is true.
     */
    public boolean changed;

    /**
     * Stat values the fields start from. Reset (2009) writes them back, updateStatButtons compares
     * the fields against them, and onItemChanged counts the points spent above them.
     */
    public int baseStat0;
    public int baseStat1;
    public int baseStat3;
    public int baseStat2;
    /**
     * Unspent points. Each plus button takes one, each minus button gives one back, and
     * onItemChanged recomputes the value from totalPoints.
     */
    public int freePoints;

    /**
     * Point budget used by onItemChanged: freePoints equals totalPoints minus the points spent
     * above the base values.
     */
    public int totalPoints;
    /**
     * Copied from GameScr, only for the local player, once construction is done.
     */
    public int pointsLimit;

    /**
     * Stat values for the stat list, one per statNames row. Row 0 is shown as a range from 90
     * percent of its value up to the value.
     */
    public int[] statValues = new int[17];
    /**
     * Bonus values shown after the stat names in the stat list, indexed by row minus
     * statNames.length. Its length of 17 also adds to that list's row count.
     */
    public int[] statBonuses = new int[17];
    private ninja_Button confirmButton;
    private ninja_Button resetButton;

    private ninja_Button backButton;
    private ninja_Button openButton1;
    private ninja_Button openButton2;
    /**
     * Character whose data fills the panel. isLocalPlayer compares its name with the local
     * character's name to decide what may be edited.
     */
    public ninja_Char player;

    /**
     * Skill record used by the preview popup (3002). It is the next-level record while the chosen
     * skill is at level 0, and otherwise the record of its current level.
     */
    private ninja_skill selectedSkill;

    /**
     * Skills shown in the two strips, which draw its first 20 entries. A null entry, or an index
     * past the end, is drawn as an empty cell with a question mark.
     */
    public ninja_skill[] skills;

    /**
     * Pet skills for the four left pet cells. A null entry is drawn as a question mark and shows
     * no tooltip when tapped.
     */
    public ninja_skill[] skillPet = new ninja_skill[4];

    private ninja_Button upgradeButton;
    private ninja_Button learnButton;
    private ninja_Button minusButton0;
    private ninja_Button plusButton0;
    private ninja_Button maxButton0;
    private ninja_Button actionButton;

    /**
     * Combo box whose selected index is sent with message -24 for hit kind 200.
     */
    private ninja_ComboBox selectedInfo;

    /**
     * Mode selector on sub-tab 0, built from petModeOptions and seeded from character.petMode. A
     * change posts event 1235, which is sent on as message -58 with the new index.
     */
    public ninja_ComboBox petList;

    /**
     * Checkbox that posts event 1234, sent as message -109 with its state. It is shown only for
     * the local player; for another player, a checked state makes the skill tab show
     * hiddenSkillsText instead of the strips.
     */
    public ninja_CheckBox petToggle;

    /**
     * Set to the most recently constructed panel, as the first step of the constructor's try
     * block.
     */
    public static ninja_CharacterScreen instance;

    /**
     * Item built in startWorkers from the mount level and drawn at hoverItemGrid on sub-tab 0. It
     * is null while mountLevel is 0 or less.
     */
    public ninja_Item hoverItem;

    /**
     * Cell for hoverItem, created and cleared together with it. getHitAreas turns it into hit kind
     * 1090.
     */
    private ninja_gridScroller hoverItemGrid;

    /**
     * Set when the hoverItem cell is tapped and passed as that cell's highlight flag. setCursor
     * clears it whenever another cell is chosen.
     */
    private boolean usingItem;
    /** How the bag's item popup is shown; 0 for a plain tap on a bag cell. */
    private int itemViewMode;

    /**
     * Description rows for sub-tab 4, filled elsewhere. While it is null, choosing that sub-tab
     * sends message -73 and nothing is drawn.
     */
    public String[] statDescriptions;

    /**
     * Button on the stat tab that opens a class hint popup (1200). It is shown only for the local
     * player with classId above 0.
     */
    private ninja_Button talkButton;

    /**
     * Button registered under index 2 that shows giftHintText in a popup (1202). It follows the
     * same visibility rule as talkButton.
     */
    private ninja_Button giftButton;

    /**
     * Wrapped tooltip for the selected strip skill, rebuilt by toActualIndex. It is null when the
     * selection lies outside skills, and the skill tab then shows noSkillText.
     */
    private String[] tooltipLines;

    /**
     * Wrapped tooltip for the selected pet skill, rebuilt by showEquippedSkillInfo. It is drawn
     * only while selectedPet is 0 to 3.
     */
    private String[] skillTooltipLines;

    /**
     * Top-left corners of the eight pet cells. getHitAreas turns cell i into a 28-pixel-square
     * region of kind 7000 + i.
     */
    public Position[] arrayXYPet;

    /**
     * Builds every widget and sends the first requests. The widget steps share one try block, so
     * an exception there is logged and skips the rest of that setup. The free point copy, the two
     * requests and the pet cell positions after the block still run.
     */
    public ninja_CharacterScreen(BaseScreen manager, ninja_Char character, ninja_skill[] skillList) {
        super(manager);
        // Three top tabs; everywhere else the panel reads the active one from tabs.flags.
        setTabs(new ninja_CustomOption(1000, new String[]{ninja_Text.tabInfo, ninja_Text.infoTabTitles[2], ninja_Text.infoTabTitles[3]}), 0, 70, 3);
        this.cellSize = 32;
        this.rowHeight = 15;
        this.selectedSlot = -1;
        try {
            instance = this;
            this.player = character;
            this.skills = skillList;
            this.hasHeader = false;
            GameScr.getInstance();
            // The size is fixed before any geometry below is taken from width and height.
            setSize(299, 217);
            ninja_CustomOption tabModel = new ninja_CustomOption(1001);
            int headerHeight = getHeaderHeight() - 4;
            tabModel.texts = new String[]{ninja_Text.tabEquip, ninja_Text.infoTabTitles[1], ninja_Text.subTabTitles[1], ninja_Text.subTabTitles[0], ninja_Text.tabDetails, "Th\u00fa c\u01b0ng"};
            // Also the panel's sub-tab bar, whose index the equipment handlers refresh.
            this.tabBar = this.tabs2 = new ninja_TabBar(tabModel, this.width, 1, headerHeight, 87, getContentTop() + 6, 33, this);
            // petTabs uses the same geometry as tabs2 but is shown on top tab 1.
            ninja_CustomOption potentialModel = new ninja_CustomOption(1002);
            potentialModel.texts = ninja_Text.potentialTabTitles;
            this.petTabs = new ninja_TabBar(potentialModel, this.width, 1, headerHeight, 87, getContentTop() + 6, 33, this);
            // Needs tabs2 and cellSize to be in place already, because grid positions start from
            // tabs2.getContentX().
            initLayout();
            // Back button origin. With the 299 width set above, x = 299 - 8 - 131 - 40 = 120, and
            // y sits 55 pixels above header plus content top.
            int i = (this.width - 8) - 131;
            int i2 = i - 40;
            int i3 = (getHeaderHeight() + getContentTop()) - 61;
            int i4 = i3 + 6;
            // Hit kind 1100 sends message 35. startWorkers enables the button only while some
            // auxEquipment slot holds an item.
            this.backButton = new ninja_Button(i2, i4, 0, 0, ninja_Text.backText, this, 1100, 7);
            this.backButton.setSize(59, 20);
            this.tabs2.addToTab(this.backButton, 1);
            ninja_CustomOption petModel = new ninja_CustomOption(1235);
            petModel.texts = ninja_Text.petModeOptions;
            // petList x works out to contentX + 71 + 46 - 16 + 3 = contentX + 104, and its width
            // to 3 * 32 - 6 = 90 pixels.
            int i5 = this.tabs2.getContentX() + 71;
            int i6 = i5 + 46;
            int i7 = (getHeaderHeight() + getContentTop()) - 61;
            int i8 = i7 + 6;
            this.petList = addComboBox((i6 - (this.cellSize / 2)) + 3, i8, (this.cellSize * 3) - 6, 4, petModel, this, 1);
            this.petList.setSelectedIndex(character.petMode);
            this.tabs2.addToTab(this.petList, 0);
            // Collects the stat tab widgets so they can be placed on petTabs tab 0 in one call.
            Vector vector = new Vector<>();
            // Confirm and reset sit 40 pixels above the bottom, at y 177 with height 217.
            int i9 = this.height - 40;
            this.confirmButton = createButton(20, i9, ninja_Text.confirmText, this, 2010, 7);
            this.confirmButton.setSize(50, 20);
            vector.addElement(this.confirmButton);
            this.resetButton = createButton(78, i9, ninja_Text.resetText, this, 2009, 7);
            this.resetButton.setSize(50, 20);
            vector.addElement(this.resetButton);
            int i10 = (this.width - 8) - 138;
            int i11 = (getHeaderHeight() + getContentTop()) - 17;
            // Checkbox x is width - 8 - 138, which is 153 with width 299.
            this.petToggle = addCheckBox(i10, i11, ninja_Text.checkboxText, 1234);
            vector.addElement(this.petToggle);
            // Each stat row lies 28 pixels below the previous one, starting at header + 18. Its
            // minus, plus and plus-ten buttons sit at x 91, 111 and 131 with kinds 2001 + 2k, 2002
            // + 2k and 2012 + 2k for row k, so row 2 uses 2005, 2006 and 2016.
            this.statFields = new ninja_TextField[4];
            this.statFields[0] = addTextField(53, getHeaderHeight() + 18, 32, "", this, 2);
            vector.addElement(this.statFields[0]);
            this.minusButton0 = createButton(91, getHeaderHeight() + 18 + 3, "", this, 2001, 58);
            vector.addElement(this.minusButton0);
            this.plusButton0 = createButton(111, getHeaderHeight() + 18 + 3, "", this, 2002, 57);
            vector.addElement(this.plusButton0);
            this.maxButton0 = createButton(131, getHeaderHeight() + 18 + 3, "", this, 2012, 244);
            vector.addElement(this.maxButton0);
            this.statFields[1] = addTextField(53, getHeaderHeight() + 18 + 28, 32, "", this, 2);
            vector.addElement(this.statFields[1]);
            vector.addElement(createButton(91, (getHeaderHeight() + 18 + 28) + 3, "", this, 2003, 58));
            vector.addElement(createButton(111, (getHeaderHeight() + 18 + 28) + 3, "", this, 2004, 57));
            vector.addElement(createButton(131, (getHeaderHeight() + 18 + 28) + 3, "", this, 2014, 244));
            this.statFields[2] = addTextField(53, getHeaderHeight() + 18 + 56, 32, "", this, 2);
            vector.addElement(this.statFields[2]);
            vector.addElement(createButton(91, (getHeaderHeight() + 18 + 56) + 3, "", this, 2005, 58));
            vector.addElement(createButton(111, (getHeaderHeight() + 18 + 56) + 3, "", this, 2006, 57));
            vector.addElement(createButton(131, (getHeaderHeight() + 18 + 56) + 3, "", this, 2016, 244));
            this.statFields[3] = addTextField(53, getHeaderHeight() + 18 + 84, 32, "", this, 2);
            vector.addElement(this.statFields[3]);
            vector.addElement(createButton(91, (getHeaderHeight() + 18 + 84) + 3, "", this, 2007, 58));
            vector.addElement(createButton(111, (getHeaderHeight() + 18 + 84) + 3, "", this, 2008, 57));
            vector.addElement(createButton(131, (getHeaderHeight() + 18 + 84) + 3, "", this, 2018, 244));
            // Places every widget gathered so far on petTabs tab 0.
            this.petTabs.addWidgets(vector, 0);
            this.talkButton = createButton(9, this.height - 15, ninja_Text.infoButtonText, this, 1200, -26);
            // Hidden for other players and for classId 0 or below. startWorkers applies the same
            // rule again whenever the stat tab is shown.
            this.talkButton.setHidden(!isLocalPlayer() || character.classId <= 0);
            this.petTabs.addToTab(this.talkButton, 0);
            GameScr.getInstance();
            // Registered under index 2, the same index the skill buttons use below.
            this.giftButton = createButton(18, this.height - 25, ninja_Text.infoButtonText, this, 1202, -26);
            this.giftButton.setHidden(!isLocalPlayer() || character.classId <= 0);
            addItem(this.giftButton, 2);
            int i12 = this.height - 57;
            // Two buttons 57 pixels above the bottom on sub-tab 2. Kinds 4001 and 4002 push
            // screens for selectedSlot, and updateButtons keeps them hidden unless a slot is
            // chosen.
            ninja_Button openButton = createButton(98, i12, ninja_Text.openText1, this, 4001, 7);
            openButton.setSize(50, 20);
            this.openButton1 = openButton;
            this.tabs2.addToTab(this.openButton1, 2);
            openButton = createButton(153, i12, ninja_Text.openText2, this, 4002, 7);
            openButton.setSize(50, 20);
            this.openButton2 = openButton;
            this.tabs2.addToTab(this.openButton2, 2);
            // Another player's sub-tabs are locked.
            this.tabs2.setLocked(!isLocalPlayer());
            // Stays locked until selectTab(1) unlocks it.
            this.petTabs.setLocked(true);
            GameScr.getInstance();
            int i13 = this.height - 21;
            // The confirm-labelled button has kind 3001, which runs upgradeSelectedSkill and sends
            // message 14. The skill button has kind 3000, which runs learnSelectedSkill and sends
            // message 126. Both sit 21 pixels above the bottom.
            this.learnButton = createButton(184, i13, ninja_Text.confirmText, this, 3001, 7);
            this.learnButton.setSize(50, 20);
            addItem(this.learnButton, 2);
            this.upgradeButton = createButton(237, i13, ninja_Text.skillButtonText, this, 3000, 7);
            this.upgradeButton.setSize(50, 20);
            addItem(this.upgradeButton, 2);
            // Takes upgradeButton's place and starts hidden; kind 3002 opens a skill preview.
            this.actionButton = createButton(237, i13, ninja_Text.actionText, this, 3002, 7);
            this.actionButton.setSize(50, 20);
            vector.addElement(this.actionButton);
            addItem(this.actionButton, 2);
            this.actionButton.setHidden(true);
            this.tabs2.select(0);
            this.petTabs.select(0);
            // Builds the tooltip for skills[0], so the skill list needs a non-null first entry,
            // and initLayout must already have created scrollAreas.
            toActualIndex(0);
            // Another player's view hides sub-tab 3 (the own effects, which its record does not
            // carry) and opens on tab 0; the local player reopens the tab last saved by closePopup.
            if (character.isMe()) {
                // Restores the top tab that closePopup saved into GameScr.attackRange.
                selectTab(GameScr.getInstance().attackRange);
            } else {
                this.tabs2.hidden[3] = true;
                selectTab(0);
            }
        } catch (Exception e) {
            ninja_Util.logError(e);
        }
        if (isLocalPlayer()) {
            // Free points start from the values held in GameScr, only for the local player.
            this.freePoints = GameScr.getInstance().initialFreePoints;
            this.pointsLimit = GameScr.getInstance().initialPointsLimit;
        }
        try {
            // Message -125 carries the shown character's name. A failure is printed and
            // construction continues.
            ninja_Message message = new ninja_Message((byte) -125);
            message.writeString(this.player.name);
            message.sendOrRecycle();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Slots 0-3 show pet skills, slots 4-7 hold pet equipment
        this.arrayXYPet = new Position[8];
        // Worked positions: the left cells are at x 15 and y 69, 101, 133 and 165; the right cells
        // are at x width - 47 (252 for width 299) on the same rows.
        int xStart = 15;
        int yStart = 37;
        this.arrayXYPet[0] = Position.of(xStart, yStart + 32);
        this.arrayXYPet[1] = Position.of(xStart, yStart + 32 + 32);
        this.arrayXYPet[2] = Position.of(xStart, yStart + 32 + 32 + 32);
        this.arrayXYPet[3] = Position.of(xStart, yStart + 32 + 32 + 32 + 32);
        xStart = this.width - 47;
        this.arrayXYPet[4] = Position.of(xStart, yStart + 32);
        this.arrayXYPet[5] = Position.of(xStart, yStart + 32 + 32);
        this.arrayXYPet[6] = Position.of(xStart, yStart + 32 + 32 + 32);
        this.arrayXYPet[7] = Position.of(xStart, yStart + 32 + 32 + 32 + 32);
        // handleAction also resends this request on every tap until changed is true.
        requestPetData();
        GameScr.getInstance();
    }

    /**
     * Rebuilds all grids and lists through initLayout. The new objects lose their hover and scroll
     * state, and the tooltip scrollers [2][1] and [2][2] stay null until the next toActualIndex or
     * showEquippedSkillInfo call.
     */
    protected final void buildGrids() {
        GameScr.getInstance();
        initLayout();
    }

    /**
     * Creates every grid and scroll list from cellSize, tabs2's content x and the header height.
     * Each call replaces the arrays outright.
     */
    public final void initLayout() {
        // The equipment columns start 54 - 32 = 22 pixels right of the content x, and the grids
        // start 28 pixels below the header.
        int i = 54 - this.cellSize;
        int headerHeight = getHeaderHeight() + 28;
        this.equipGrids = new ninja_gridScroller[ninja_Text.infoTabTitles.length][];
        this.equipGrids[0] = new ninja_gridScroller[5];
        // Sub-tab 0 layout: a left column of five at x + 22 and a right column seven cells further
        // right. A bottom row of six starts one cell in and four cells down, and a single cell
        // sits one cell in and three down. A five-cell column sits six cells in. Sub-tab 1 below
        // repeats this layout for auxEquipment.
        this.equipGrids[0][0] = new ninja_gridScroller((byte) 1, this.tabs2.getContentX() + i, headerHeight, this.cellSize, this.cellSize * 5, this.cellSize, 5, 1);
        this.equipGrids[0][1] = new ninja_gridScroller((byte) 1, this.tabs2.getContentX() + i + 7 * this.cellSize, headerHeight, this.cellSize, this.cellSize * 5, this.cellSize, 5, 1);
        this.equipGrids[0][2] = new ninja_gridScroller((byte) 1, this.tabs2.getContentX() + i + this.cellSize, headerHeight + this.cellSize * 4, this.cellSize * 6, this.cellSize, this.cellSize, 1, 6);
        this.equipGrids[0][3] = new ninja_gridScroller((byte) 1, this.tabs2.getContentX() + i + this.cellSize, headerHeight + this.cellSize * 3, this.cellSize, this.cellSize, this.cellSize, 1, 1);
        this.equipGrids[0][4] = new ninja_gridScroller((byte) 1, this.tabs2.getContentX() + i + 6 * this.cellSize, headerHeight, this.cellSize, this.cellSize * 5, this.cellSize, 5, 1);
        this.equipGrids[1] = new ninja_gridScroller[5];
        this.equipGrids[1][0] = new ninja_gridScroller((byte) 1, this.tabs2.getContentX() + i, headerHeight, this.cellSize, this.cellSize * 5, this.cellSize, 5, 1);
        this.equipGrids[1][1] = new ninja_gridScroller((byte) 1, this.tabs2.getContentX() + i + 7 * this.cellSize, headerHeight, this.cellSize, this.cellSize * 5, this.cellSize, 5, 1);
        this.equipGrids[1][2] = new ninja_gridScroller((byte) 1, this.tabs2.getContentX() + i + this.cellSize, headerHeight + this.cellSize * 4, this.cellSize * 6, this.cellSize, this.cellSize, 1, 6);
        this.equipGrids[1][3] = new ninja_gridScroller((byte) 1, this.tabs2.getContentX() + i + this.cellSize, headerHeight + this.cellSize * 3, this.cellSize, this.cellSize, this.cellSize, 1, 1);
        this.equipGrids[1][4] = new ninja_gridScroller((byte) 1, this.tabs2.getContentX() + i + 6 * this.cellSize, headerHeight, this.cellSize, this.cellSize * 5, this.cellSize, 5, 1);
        this.actionAreas = new ninja_scroller[5][];
        this.actionAreas[0] = new ninja_scroller[1];
        i = this.tabs2.getContentX() + 80;
        // The lists for sub-tabs 0 and 1 take their row count from listEntries.length.
        this.actionAreas[0][0] = new ninja_scroller((byte) 1, i, headerHeight, 128, 78, 13, ninja_Text.listEntries.length);
        this.actionAreas[1] = new ninja_scroller[1];
        this.actionAreas[1][0] = new ninja_scroller((byte) 1, this.tabs2.getContentX() + 40, getHeaderHeight() + 11, 128, 91, 13, ninja_Text.listEntries.length);
        this.actionAreas[2] = new ninja_scroller[1];
        i = this.tabs2.getContentX() + 45;
        headerHeight = getHeaderHeight() + 30;
        this.actionAreas[2][0] = new ninja_scroller((byte) 1, i, headerHeight, (this.width - 8) - 96, 90, 15, 6);
        this.actionAreas[3] = new ninja_scroller[1];
        i = this.tabs2.getContentX() + 8;
        headerHeight = getHeaderHeight() + 30;
        // Two rows per effect, matching the two-row step in paintEffectList.
        this.actionAreas[3][0] = new ninja_scroller((byte) 1, i, headerHeight, (this.width - 8) - 96, 136, 17, this.player.effectRows.length * 2);
        this.actionAreas[4] = new ninja_scroller[1];
        i = this.tabs2.getContentX() + 8;
        headerHeight = getHeaderHeight() + 27;
        // 29 rows, and paintDescriptionList reads one statDescriptions entry for each of them.
        this.actionAreas[4][0] = new ninja_scroller((byte) 1, i, headerHeight, (this.width - 8) - 16, 150, 15, 29);
        this.equipGrids[2] = new ninja_gridScroller[1];
        i = this.tabs2.getContentX() + 54;
        // Slot row for sub-tab 2: six cells starting 54 pixels in and four cells below the
        // equipment top.
        headerHeight = getHeaderHeight() + 28 + this.cellSize * 4;
        this.equipGrids[2][0] = new ninja_gridScroller((byte) 1, i, headerHeight, this.cellSize * 6, this.cellSize, this.cellSize, 1, 6);
        // Every top tab starts with an empty array, so loops over scrollAreas[tabs.flags] find
        // nothing for tab 0. Tabs 1 and 2 then get four slots each.
        this.scrollAreas = new ninja_scroller[4][0];
        this.scrollAreas[1] = new ninja_scroller[4];
        i = this.tabs2.getContentX() + 8;
        headerHeight = getHeaderHeight() + 10;
        this.scrollAreas[1][0] = new ninja_scroller((byte) 1, i + 3, 193, 40, 12, 24, 4);
        // Stat list rows: every stat name followed by every bonus, at 15 pixels per row in a list
        // 150 pixels high.
        this.scrollAreas[1][1] = new ninja_scroller((byte) 1, i + 143, headerHeight, (this.width - 8) - 145, 150, 15, ninja_Text.statNames.length + this.statBonuses.length);
        GameScr.getInstance();
        this.scrollAreas[2] = new ninja_scroller[4];
        // Skill cells are 29 pixels wide, so each strip of ten spans 29 * 10 + 1 = 291 pixels.
        // [2][0] sits 7 pixels below the tab bar's top and [2][3] 52 pixels above the bottom.
        this.rowHeight = 29;
        i = this.tabs2.getContentX() + 3;
        headerHeight = this.tabs2.y + 7;
        this.scrollAreas[2][0] = new ninja_scroller((byte) 0, i, headerHeight, this.rowHeight * 10 + 1, this.rowHeight, this.rowHeight, 10);
        this.scrollAreas[2][3] = new ninja_scroller((byte) 0, i, this.height - 52, this.rowHeight * 10 + 1, this.rowHeight, this.rowHeight, 10);
    }

    /**
     * Classes 0, 1 and 5 get the first class hint text. For the local player, any other class has
     * stat row 0 locked in startWorkers.
     */
    private boolean isFirstHintClass() {
        return this.player.classId == 0 || this.player.classId == 1 || this.player.classId == 5;
    }

    /**
     * Index of the visible top tab, 0, 1 or 2 as set up by setTabs.
     */
    public final int getCurrentTab() {
        return this.tabs.flags;
    }

    /** Position in the skill strips of the skill with that id; the first cell when the list lacks it. */
    private int[] getSkillCellPosition(int skillId) {
        // Starts at 0, so an id missing from skills points at the first cell.
        int index = 0;
        for (int i = 0; i < this.skills.length; i++) {
            if (this.skills[i] != null && this.skills[i].id == skillId) {
                index = i;
                break;
            }
        }
        // Index 0 to 9 uses the first strip and 10 and up the second. x = strip.x + (index % 10) *
        // segmentSize - position, so index 12 with 29-pixel cells and no scroll gives strip.x +
        // 58.
        ninja_scroller strip = this.scrollAreas[2][index < 10 ? 0 : 3];
        return new int[]{strip.x + index % 10 * strip.segmentSize - strip.position, strip.y};
    }

    /**
     * Returns tabs2's sub-tab index, not the top tab.
     */
    public final int getSkillTabIndex() {
        return this.tabs2.model.index;
    }

    /**
     * Makes the given list the only highlighted one: every equipment grid loses its hover index
     * first, then the list receives i, which may be -1. It also clears usingItem, so the mount
     * item cell stops drawing as active.
     */
    private void setCursor(ninja_scroller list, int i) {
        this.usingItem = false;
        for (int i2 = 0; i2 < this.equipGrids.length; i2++) {
            if (this.equipGrids[i2] != null) {
                for (int i3 = 0; i3 < this.equipGrids[i2].length; i3++) {
                    if (this.equipGrids[i2][i3] != null) {
                        this.equipGrids[i2][i3].hoverIndex = -1;
                    }
                }
            }
        }
        list.hoverIndex = i;
    }

    /**
     * Saves the visible top tab into GameScr.attackRange when the panel closes; the constructor
     * reads it back for the local player.
     */
    @Override
    public final void closePopup() {
        super.closePopup();
        GameScr.getInstance().attackRange = this.tabs.flags;
    }

    /**
     * Sends message 63 with the shown character's name; a send failure is only logged.
     */
    private void requestPetData() {
        try {
            ninja_Message message = new ninja_Message((byte) 63);
            message.writeString(this.player.name);
            message.sendOrRecycle();
        } catch (Exception e) {
            ninja_Util.logError(e);
        }
    }

    /**
     * Dispatches a tap by hit kind. Pet cells (7000 to 7007) are handled before super.handleAction
     * and return early; every other kind goes to the base class first and then to the switch. Most
     * cases take the tapped cell from hitArea.owner.hoverIndex. The finally block runs after every
     * path, early returns included.
     */
    @Override
    public final void handleAction(ninja_Hitbox hitArea, int i, int i2) {
        try {
            // Until changed becomes true, each tap resends the pet data request.
            if (!this.changed) {
                requestPetData();
            }
            if (hitArea.kind >= 7000 && hitArea.kind < 8000) {
                // selectedPet 0 to 3 is a pet skill cell, and 4 to 7 is a pet item cell that reads
                // itemPet[selectedPet - 4], so kind 7005 reads item index 1.
                this.selectedPet = hitArea.kind - 7000;
                if (this.selectedPet >= 4 && this.selectedPet <= 7) {
                    if (this.player.itemPet[this.selectedPet - 4] != null) {
                        // Gives the hit area a fresh one-cell grid at the pet cell so the item
                        // popup anchors there. The item's location is set to 5 before the popup
                        // opens.
                        hitArea.owner = new ninja_gridScroller((byte) 1, this.arrayXYPet[this.selectedPet].x, this.arrayXYPet[this.selectedPet].y, this.cellSize, this.cellSize, this.cellSize, 0, 1);
                        this.player.itemPet[this.selectedPet - 4].location = 5;
                        this.capturedWidget = createItemButton(this, this.arrayXYPet[this.selectedPet].x, this.arrayXYPet[this.selectedPet].y, 1, this.player.itemPet[this.selectedPet - 4]);
                    }
                    return;
                }
                // An empty pet skill cell keeps the selection but shows no tooltip.
                if (this.skillPet[this.selectedPet] != null) {
                    showEquippedSkillInfo(this.selectedPet);
                }
                return;
            }
            super.handleAction(hitArea, i, i2);
            switch (hitArea.kind) {
                case 200:
                    try {
                        ninja_Message message = new ninja_Message((byte) -24);
                        message.writeByte(this.selectedInfo.model.index);
                        message.sendOrRecycle();
                        return;
                    } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                    }
                case 1001:
                    // A tab bar tap selects the hovered sub-tab. Sub-tabs 0 and 1 then run
                    // refreshSkills over equipment or auxEquipment, and sub-tab 4 requests
                    // descriptions with message -73 while none are loaded.
                    if (hitArea.owner.hoverIndex >= 0) {
                        this.tabs2.select(hitArea.owner.hoverIndex);
                        switch (this.tabs2.model.index) {
                            case 0:
                            case 1:
                                refreshSkills(this.tabs2.model.index);
                                return;
                            case 2:
                                break;
                            case 4:
                                if (this.statDescriptions == null) {
                                    requestPetReset();
                                    return;
                                }
                                break;
                            default:
                                return;
                        }
                    }
                    return;
                case 1002:
                    if (hitArea.owner.hoverIndex >= 0) {
                        this.petTabs.select(hitArea.owner.hoverIndex);
                    }
                    return;
                case 1030:
                    if (hitArea.owner.hoverIndex < 0) {
                        return;
                    }
                    // The first strip maps the cell index straight to selectedIndex, while the
                    // second (1031) adds 10, so its cell 3 is skill 13. An index past
                    // skills.length clears tooltipLines, and updateButtons then refreshes the
                    // learn and upgrade state.
                    this.selectedIndex = hitArea.owner.hoverIndex;
                    if (this.selectedIndex < 0 || this.selectedIndex >= this.skills.length) {
                        this.tooltipLines = null;
                    } else {
                        toActualIndex(this.selectedIndex);
                    }
                    updateButtons();
                    return;
                case 1031:
                    if (hitArea.owner.hoverIndex < 0) {
                        return;
                    }
                    this.selectedIndex = hitArea.owner.hoverIndex + 10;
                    if (this.selectedIndex < 0 || this.selectedIndex >= this.skills.length) {
                        this.tooltipLines = null;
                    } else {
                        toActualIndex(this.selectedIndex);
                    }
                    updateButtons();
                    return;
                // For these kinds, moves the highlight to the tapped cell and opens an item popup
                // with no item.
                case 1040:
                case 1041:
                case 1042:
                    setCursor(hitArea.owner, hitArea.owner.hoverIndex);
                    this.capturedWidget = createGridItem(hitArea, this, (ninja_Item) null);
                    return;
                // Back button: sends message 35 with no payload; a failure is logged.
                case 1100:
                    try {
                        new ninja_Message((byte) 35).sendOrRecycle();
                        return;
                    } catch (Exception e2) {
                        ninja_Util.logError(e2);
                        return;
                    }
                case 1200: {
                    short buttonY = this.talkButton.y;
                    short buttonX = this.talkButton.x;
                    // Hint text 0 goes to classes 0, 1 and 5 and text 1 to the rest. The popup
                    // opens 40 pixels right of the button.
                    String str = ninja_Text.classHintTexts[isFirstHintClass() ? 0 : 1];
                    updateButtons();
                    this.capturedWidget = createPopup(str, this, buttonX + 40, buttonY, 205);
                    return;
                }
                case 1201:
                    // Effect rows come in pairs, so only even rows (the name rows) react. The byte
                    // sent is row / 2 - 1, which gives -1 for row 0 and 1 for row 4.
                    if (hitArea.owner.hoverIndex < 0 || hitArea.owner.hoverIndex % 2 != 0) {
                        return;
                    }
                    ninja_Message effectMessage = new ninja_Message((byte) -74);
                    effectMessage.writeByte((hitArea.owner.hoverIndex / 2) - 1);
                    effectMessage.sendOrRecycle();
                    return;
                case 1202: {
                    short buttonY = this.giftButton.y;
                    short buttonX = this.giftButton.x;
                    updateButtons();
                    this.capturedWidget = createPopup(ninja_Text.giftHintText, this, buttonX + 40, buttonY, 205);
                    return;
                }
                case 2000:
                    if (hitArea.owner.hoverIndex >= 0) {
                        this.subLists[0].select(hitArea.owner.hoverIndex);
                        updateTabList();
                    }
                    return;
                case 2001:
                    // Minus is allowed only while the lowered value stays at or above the field's
                    // minValue, and the point goes back to freePoints. Rows 1 to 3 below repeat
                    // this.
                    if (this.statFields[0].getValue() - 1 >= this.statFields[0].minValue) {
                        this.statFields[0].setValue(this.statFields[0].getValue() - 1);
                        this.freePoints++;
                    }
                    return;
                case 2002:
                    // Plus needs at least one free point and moves it into the field.
                    if (this.freePoints > 0) {
                        this.statFields[0].setValue(this.statFields[0].getValue() + 1);
                        this.freePoints--;
                    }
                    return;
                case 2003:
                    if (this.statFields[1].getValue() - 1 >= this.statFields[1].minValue) {
                        this.statFields[1].setValue(this.statFields[1].getValue() - 1);
                        this.freePoints++;
                    }
                    return;
                case 2004:
                    if (this.freePoints > 0) {
                        this.statFields[1].setValue(this.statFields[1].getValue() + 1);
                        this.freePoints--;
                    }
                    return;
                case 2005:
                    if (this.statFields[2].getValue() - 1 >= this.statFields[2].minValue) {
                        this.statFields[2].setValue(this.statFields[2].getValue() - 1);
                        this.freePoints++;
                    }
                    return;
                case 2006:
                    if (this.freePoints > 0) {
                        this.statFields[2].setValue(this.statFields[2].getValue() + 1);
                        this.freePoints--;
                    }
                    return;
                case 2007:
                    if (this.statFields[3].getValue() - 1 >= this.statFields[3].minValue) {
                        this.statFields[3].setValue(this.statFields[3].getValue() - 1);
                        this.freePoints++;
                    }
                    return;
                case 2008:
                    if (this.freePoints > 0) {
                        this.statFields[3].setValue(this.statFields[3].getValue() + 1);
                        this.freePoints--;
                    }
                    return;
                case 2009:
                    // Reset adds back every point spent above the bases, then writes the bases
                    // into the fields. Fields 12, 10, 10 and 10 over bases of 10 each return 42 -
                    // 40 = 2 points.
                    this.freePoints += (this.statFields[0].getValue() + this.statFields[1].getValue() + this.statFields[2].getValue() + this.statFields[3].getValue()) - (this.baseStat0 + this.baseStat1 + this.baseStat2 + this.baseStat3);
                    this.statFields[0].setText("" + this.baseStat0);
                    this.statFields[1].setText("" + this.baseStat1);
                    this.statFields[2].setText("" + this.baseStat2);
                    this.statFields[3].setText("" + this.baseStat3);
                    return;
                case 2010:
                    // Confirm sends message 62 with the four field values as shorts, field 0
                    // first.
                    try {
                        ninja_Message statMessage = new ninja_Message((byte) 62);
                        statMessage.writeShort(this.statFields[0].getValue());
                        statMessage.writeShort(this.statFields[1].getValue());
                        statMessage.writeShort(this.statFields[2].getValue());
                        statMessage.writeShort(this.statFields[3].getValue());
                        statMessage.sendOrRecycle();
                        return;
                    } catch (Exception e3) {
                        ninja_Util.logError(e3);
                        return;
                    }
                case 2011:
                    if (hitArea.owner.hoverIndex >= 0) {
                        this.subLists[1].select(hitArea.owner.hoverIndex);
                        updateSecondList();
                    }
                    return;
                case 2012:
                    // Plus-ten moves exactly 10 points when more than 10 are free, and otherwise
                    // moves whatever is left. With 25 free, 15 remain; with exactly 10 free, the
                    // second branch runs and leaves 0. Rows 1 to 3 below (2014, 2016, 2018) repeat
                    // this.
                    if (this.freePoints > 10) {
                        this.statFields[0].setValue(this.statFields[0].getValue() + 10);
                        this.freePoints -= 10;
                        return;
                    }
                    if (this.freePoints > 0) {
                        this.statFields[0].setValue(this.statFields[0].getValue() + this.freePoints);
                        this.freePoints = 0;
                        return;
                    }
                    return;
                case 2014:
                    if (this.freePoints > 10) {
                        this.statFields[1].setValue(this.statFields[1].getValue() + 10);
                        this.freePoints -= 10;
                        return;
                    }
                    if (this.freePoints > 0) {
                        this.statFields[1].setValue(this.statFields[1].getValue() + this.freePoints);
                        this.freePoints = 0;
                        return;
                    }
                    return;
                case 2016:
                    if (this.freePoints > 10) {
                        this.statFields[2].setValue(this.statFields[2].getValue() + 10);
                        this.freePoints -= 10;
                        return;
                    }
                    if (this.freePoints > 0) {
                        this.statFields[2].setValue(this.statFields[2].getValue() + this.freePoints);
                        this.freePoints = 0;
                        return;
                    }
                    return;
                case 2018:
                    if (this.freePoints > 10) {
                        this.statFields[3].setValue(this.statFields[3].getValue() + 10);
                        this.freePoints -= 10;
                        return;
                    }
                    if (this.freePoints > 0) {
                        this.statFields[3].setValue(this.statFields[3].getValue() + this.freePoints);
                        this.freePoints = 0;
                        return;
                    }
                    return;
                case 2104:
                    // The pet page's background region (2104) clears the pet selection, which
                    // hides the pet skill tooltip.
                    this.selectedPet = -1;
                    return;
                // Kind 3000 runs learnSelectedSkill and 3001 runs upgradeSelectedSkill; each sends
                // the itemId of the selected strip skill.
                case 3000:
                    learnSelectedSkill();
                    return;
                case 3001:
                    upgradeSelectedSkill();
                    return;
                case 3002:
                    // Opens a preview of a copy of selectedSkill, 20 pixels larger than the panel
                    // and shifted 5 pixels up and left, and captures input to it. Any exception,
                    // including one from a null selectedSkill, ends the action without logging.
                    try {
                        ninja_skill copy = this.selectedSkill.copy();
                        int popupWidth = this.width + 20;
                        int popupHeight = this.height + 20;
                        ninja_Char character = this.player;
                        ninja_SkillPreview popup = new ninja_SkillPreview(-5, -5, popupWidth, popupHeight, this, copy, character);
                        addChild(popup);
                        this.capturedWidget = popup;
                        return;
                    } catch (Exception e4) {
                        return;
                    }
                case 4001:
                    // The open buttons act only while a slot is chosen; each pushes a screen built
                    // for that slot index.
                    if (this.selectedSlot >= 0) {
                        this.handler.push(new ninja_SlotUpgradeScreen(this.handler, this.selectedSlot));
                    }
                    return;
                case 4002:
                    if (this.selectedSlot >= 0) {
                        this.handler.push(new ninja_SlotDetailScreen(this.handler, this.selectedSlot));
                    }
                    return;
                case 6001:
                    // Bag cell: opens the bag item under the cell and skips indexes outside
                    // player.bag.
                    this.itemViewMode = 0;
                    setCursor(hitArea.owner, hitArea.owner.hoverIndex);
                    if (hitArea.owner.hoverIndex >= 0 && hitArea.owner.hoverIndex < this.player.bag.length) {
                        this.capturedWidget = createGridItem(hitArea, this, this.player.bag[hitArea.owner.hoverIndex]);
                    }
                    return;
                default:
                    // The remaining kinds belong to top tab 0; on tabs 1 and 2 they are ignored.
                    if (this.tabs.flags != 0) {
                        return;
                    }
                    // The left column (1010) maps cell r to equipment[2r], so cell 3 opens
                    // equipment[6]. The right column (1011) uses the odd slots 2r + 1.
                    if (hitArea.kind == 1010) {
                        setCursor(hitArea.owner, hitArea.owner.hoverIndex);
                        switch (hitArea.owner.hoverIndex) {
                            case 0:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[0]);
                                break;
                            case 1:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[2]);
                                break;
                            case 2:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[4]);
                                break;
                            case 3:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[6]);
                                break;
                            case 4:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[8]);
                                break;
                            default:
                                break;
                        }
                        return;
                    } else if (hitArea.kind == 1011) {
                        setCursor(hitArea.owner, hitArea.owner.hoverIndex);
                        switch (hitArea.owner.hoverIndex) {
                            case 0:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[1]);
                                return;
                            case 1:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[3]);
                                return;
                            case 2:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[5]);
                                return;
                            case 3:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[7]);
                                return;
                            case 4:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[9]);
                                return;
                            default:
                                return;
                        }
                    } else if (hitArea.kind == 1012) {
                        setCursor(hitArea.owner, hitArea.owner.hoverIndex);
                        switch (hitArea.owner.hoverIndex) {
                            case 0:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[14]);
                                return;
                            case 1:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[10]);
                                return;
                            case 2:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[11]);
                                return;
                            case 3:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[12]);
                                return;
                            case 4:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[13]);
                                return;
                            case 5:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[15]);
                                return;
                            default:
                                return;
                        }
                    } else if (hitArea.kind == 1013) {
                        setCursor(hitArea.owner, hitArea.owner.hoverIndex);
                        this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[16]);
                        return;
                    } else if (hitArea.kind == 1014) {
                        setCursor(hitArea.owner, hitArea.owner.hoverIndex);
                        this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[17]);
                        return;
                    } else if (hitArea.kind == 1015) {
                        setCursor(hitArea.owner, hitArea.owner.hoverIndex);
                        this.capturedWidget = createGridItem(hitArea, this, this.player.equipment[16]);
                        return;
                    } else if (hitArea.kind == 1020) {
                        setCursor(hitArea.owner, hitArea.owner.hoverIndex);
                        switch (hitArea.owner.hoverIndex) {
                            case 0:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[0]);
                                return;
                            case 1:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[2]);
                                return;
                            case 2:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[4]);
                                return;
                            case 3:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[6]);
                                return;
                            case 4:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[8]);
                                return;
                            default:
                                return;
                        }
                    } else if (hitArea.kind == 1021) {
                        setCursor(hitArea.owner, hitArea.owner.hoverIndex);
                        switch (hitArea.owner.hoverIndex) {
                            case 0:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[1]);
                                return;
                            case 1:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[3]);
                                return;
                            case 2:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[5]);
                                return;
                            case 3:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[7]);
                                return;
                            case 4:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[9]);
                                return;
                            default:
                                return;
                        }
                    } else if (hitArea.kind == 1022) {
                        setCursor(hitArea.owner, hitArea.owner.hoverIndex);
                        switch (hitArea.owner.hoverIndex) {
                            case 0:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[14]);
                                return;
                            case 1:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[10]);
                                return;
                            case 2:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[11]);
                                return;
                            case 3:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[12]);
                                return;
                            case 4:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[13]);
                                return;
                            case 5:
                                this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[15]);
                                return;
                            default:
                                return;
                        }
                    } else if (hitArea.kind == 1023) {
                        setCursor(hitArea.owner, hitArea.owner.hoverIndex);
                        this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[16]);
                        return;
                    } else if (hitArea.kind == 1024) {
                        setCursor(hitArea.owner, hitArea.owner.hoverIndex);
                        this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[17]);
                        return;
                    } else if (hitArea.kind == 1025) {
                        setCursor(hitArea.owner, hitArea.owner.hoverIndex);
                        this.capturedWidget = createGridItem(hitArea, this, this.player.auxEquipment[16]);
                        return;
                    } else if (hitArea.kind == 1026) {
                        requestPetReset();
                        ninja_Guide.getInstance().show(0);
                        return;
                    } else if (hitArea.kind == 1090) {
                        setCursor(hitArea.owner, hitArea.owner.hoverIndex);
                        this.usingItem = true;
                        this.capturedWidget = createGridItem(hitArea, this, this.hoverItem);
                        return;
                    } else if (hitArea.kind != 1401) {
                        return;
                    } else {
                        // Slot row: a cell within slotItems becomes selectedSlot, while a cell
                        // past the list clears both the slot and the pet selection.
                        if (hitArea.owner.hoverIndex >= 0 && hitArea.owner.hoverIndex < this.player.slotItems.size()) {
                            this.selectedSlot = hitArea.owner.hoverIndex;
                            return;
                        }
                        this.selectedSlot = -1;
                        this.selectedPet = -1;
                        return;
                    }
            }
        } catch (Exception e5) {
            // An exception from any case is logged and ends the action; the finally block still
            // runs.
            ninja_Util.logError(e5);
            return;
        } finally {
            // For another player's view, an item popup whose panel is an item menu is switched to
            // its compact layout. capturedWidget is read as it stands, so a popup opened by an
            // earlier tap also qualifies.
            if (!isLocalPlayer() && this.capturedWidget != null && this.capturedWidget instanceof ItemPopup && ((ItemPopup) this.capturedWidget).panel instanceof ninja_ItemMenu) {
                ((ninja_ItemMenu) ((ItemPopup) this.capturedWidget).panel).useCompactLayout();
            }
        }
    }

    /**
     * Sends message -73 with the shown character's name. Unlike the other senders, it passes send
     * errors to its caller, whose catch logs them.
     */
    private void requestPetReset() throws IOException {
        ninja_Message message = new ninja_Message((byte) -73);
        message.writeString(this.player.name);
        message.sendOrRecycle();
    }

    /**
     * Sends message 14 for skills[selectedIndex], so selectedIndex must point at a non-null skill.
     */
    public final void upgradeSelectedSkill() {
        sendUpgradeSkill(this.skills[this.selectedIndex].itemId);
    }

    /**
     * Sends message 126 for skills[selectedIndex], under the same precondition as
     * upgradeSelectedSkill.
     */
    public final void learnSelectedSkill() {
        sendLearnSkill(this.skills[this.selectedIndex].itemId);
    }

    /**
     * True when the shown character has the local character's name; other checks in this panel use
     * player.isMe() instead.
     */
    private boolean isLocalPlayer() {
        return this.player.name.equals(ninja_Char.getMyChar().name);
    }

    /**
     * Appends each non-empty option description of a slot item, asking for each description with
     * argument 0 rather than a class id.
     */
    private static void addItemInfo(Vector vector, ninja_skill slotItem) {
        for (ninja_ItemStat option : slotItem.getOptions()) {
            String description = option.getDescription(0);
            if (description != null && description.length() > 0) {
                vector.addElement(description);
            }
        }
    }

    /**
     * Appends the per-level lines of one skill record to vector. z marks a level the player does
     * not own yet, which colours an unaffordable cost with the orange key.
     */
    private void addSkillInfo(Vector vector, ninja_skill skill, boolean z) {
        // The required level line uses colorWhiteKey once the player's level reaches it and
        // colorRedKey otherwise.
        vector.addElement((this.player.getLevel() >= skill.requiredLevel ? ninja_Colors.colorWhiteKey() : ninja_Colors.colorRedKey()) + ninja_Text.skillInfoLabels[3] + skill.requiredLevel);
        // Cost is shown divided by 100 and is skipped for itemId 30; a cost of 250000 shows as
        // 2500.
        if (skill.itemId != 30) {
            if (z && skill.cost > this.player.money) {
                vector.addElement(ninja_Colors.colorOrangeKey() + ninja_Text.costText + " " + ninja_Util.formatNumber(skill.cost / 100L));
            } else {
                vector.addElement(ninja_Colors.color5ab9b4Key() + ninja_Text.costText + " " + ninja_Util.formatNumber(skill.cost / 100L));
            }
        }
        if (skill.itemId == 16) {
            vector.addElement(ninja_Text.specialSkillText + ((short) (skill.power + ((byte) 0))));
        }
        // Records of type 5 or more, other than itemId 17, skip mana, power and range; among them
        // only itemId 29 still shows its duration.
        if (skill.getItemDef().type >= 5 && skill.itemId != 17) {
            if (skill.itemId == 29) {
                vector.addElement(ninja_Text.skillInfoLabels[8] + (skill.duration / 1000.0f) + ninja_Text.secondsSuffix);
            }
        } else {
            vector.addElement(ninja_Text.skillInfoLabels[7] + skill.manaCost);
            // Duration is held in milliseconds and shown in seconds, so 1500 becomes 1.5.
            vector.addElement(ninja_Text.skillInfoLabels[8] + (skill.duration / 1000.0f) + ninja_Text.secondsSuffix);
            if (!skill.isBuff()) {
                // Power includes the player's skillBonus; buffs show neither power nor range.
                vector.addElement(ninja_Text.skillInfoLabels[9] + ((short) (skill.power + this.player.skillBonus)));
                vector.addElement(ninja_Text.skillInfoLabels[10] + skill.rangeX);
            }
        }
        for (ninja_ItemStat option : skill.getOptions()) {
            // An option whose template has an empty name ends the list: message -62 asks for the
            // skill's options, and the remaining lines are not added.
            if (option.getItemDef().name.length() == 0) {
                // Option templates are missing: ask the server for them
                try {
                    ninja_Message message = new ninja_Message((byte) -62);
                    message.writeByte(0);
                    message.writeShort(skill.itemId);
                    message.sendOrRecycle();
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            // Option descriptions are asked for with the player's class id.
            String description = option.getDescription(this.player.classId);
            if (description != null && description.length() > 0) {
                vector.addElement(description);
            }
        }
    }

    /**
     * Selects strip skill i and rebuilds tooltipLines and the tooltip scroller [2][1]. The lines
     * are a bold name, the description, the max level, a passive or buff tag and then a level
     * block. Each line is wrapped at 180 pixels, joined with CRLF and wrapped again to the panel
     * width.
     */
    public void toActualIndex(int i) {
        this.selectedIndex = i;
        ninja_skill skill = this.skills[i];
        // Record for the next level, found in the shared upgrade table; it may be null at max
        // level.
        ninja_skill nextSkill = findSkill(skill.itemId, skill.level + 1);
        // selectedSkill is the next-level record at level 0 and the current-level record
        // otherwise.
        if (skill.level <= 0) {
            this.selectedSkill = nextSkill;
        } else {
            this.selectedSkill = findSkill(skill.itemId, skill.level);
        }
        Vector vector = new Vector<>();
        vector.addElement(ninja_Colors.mocKey() + skill.getItemDef().name);
        if (skill.getItemDef().description != null && skill.getItemDef().description.length() > 0) {
            vector.addElement(skill.getItemDef().description);
        }
        vector.addElement(ninja_Text.skillInfoLabels[4] + skill.getItemDef().maxLevel);
        if (skill.getItemDef().type >= 5) {
            vector.addElement(ninja_Colors.colorGreenKey() + ninja_Text.passiveText);
        } else if (skill.isBuff()) {
            vector.addElement(ninja_Colors.colorGreenKey() + ninja_Text.buffText);
        }
        // Level 0 shows the next level and its requirements, and max level shows only the current
        // record. Any level in between shows the current record, then the next one when it exists.
        if (skill.level == 0) {
            vector.addElement(ninja_Colors.colorRedKey() + ninja_Text.levelText + nextSkill.level + ninja_Text.levelSuffix);
            addSkillInfo(vector, nextSkill, true);
        } else if (skill.level == skill.getItemDef().maxLevel) {
            vector.addElement(ninja_Colors.colorYellowKey() + ninja_Text.maxLevelText);
            addSkillInfo(vector, skill, false);
        } else {
            vector.addElement(ninja_Colors.colorYellowKey() + ninja_Text.currentLevelText + skill.level);
            addSkillInfo(vector, skill, false);
            if (nextSkill != null) {
                vector.addElement(ninja_Colors.colorRedKey() + ninja_Text.nextLevelText + nextSkill.level);
                addSkillInfo(vector, nextSkill, true);
            }
        }
        Vector vector2 = new Vector<>();
        for (int i2 = 0; i2 < vector.size(); i2++) {
            String str = String.valueOf(vector.elementAt(i2));
            // The first line uses the bold font and the rest the default font, each wrapped at 180
            // pixels.
            if (i2 == 0) {
                ninja_Font font = ninja_Font.boldFont;
                GameScr.getInstance();
                Vector lines = ninja_Font.splitLines(font, str, 180);
                for (int i3 = 0; i3 < lines.size(); i3++) {
                    vector2.add(new ninja_Label(0, (String) lines.elementAt(i3)));
                }
            } else {
                ninja_Font font = ninja_Font.defaultFont;
                GameScr.getInstance();
                Vector lines = ninja_Font.splitLines(font, str, 180);
                for (int i4 = 0; i4 < lines.size(); i4++) {
                    vector2.add(new ninja_Label(1, (String) lines.elementAt(i4)));
                }
            }
        }
        // Joins the wrapped lines with CRLF so the second wrap can split them again.
        String str2 = "";
        ninja_Label[] textLines = new ninja_Label[vector2.size()];
        for (int i5 = 0; i5 < vector2.size(); i5++) {
            textLines[i5] = (ninja_Label) vector2.elementAt(i5);
            str2 = str2 + textLines[i5].text;
            if (i5 < textLines.length - 1) {
                str2 = str2 + "\r\n";
            }
        }
        this.rowHeight = 15;
        ninja_Font font = ninja_Font.defaultFont;
        GameScr.getInstance();
        // Wrapped again to width - 8 - 15, which is 276 pixels for width 299.
        this.tooltipLines = (String[]) ninja_Font.splitLines(font, str2, (this.width - 8) - 15).toArray(new String[0]);
        GameScr.getInstance();
        // Tooltip scroller with 15-pixel rows, a visible height of 15 * 6.4 = 96 pixels and one
        // row per tooltip line.
        this.scrollAreas[2][1] = new ninja_scroller((byte) 1, this.tabs2.getContentX() + 5, this.tabs2.y + 7 + 34, (this.width - 8) - 5, (int) (this.rowHeight * 6.4), this.rowHeight, this.tooltipLines.length);
    }

    /**
     * Builds the same tooltip as toActualIndex for pet skill i, writing skillTooltipLines and
     * scroller [2][2]. It also overwrites selectedIndex and selectedSkill, which the strip code
     * shares.
     */
    public void showEquippedSkillInfo(int i) {
        this.selectedIndex = i;
        ninja_skill skill = this.skillPet[i];
        ninja_skill nextSkill = findSkill(skill.itemId, skill.level + 1);
        if (skill.level <= 0) {
            this.selectedSkill = nextSkill;
        } else {
            this.selectedSkill = findSkill(skill.itemId, skill.level);
        }
        Vector vector = new Vector<>();
        vector.addElement(ninja_Colors.mocKey() + skill.getItemDef().name);
        if (skill.getItemDef().description != null && skill.getItemDef().description.length() > 0) {
            vector.addElement(skill.getItemDef().description);
        }
        vector.addElement(ninja_Text.skillInfoLabels[4] + skill.getItemDef().maxLevel);
        if (skill.getItemDef().type >= 5) {
            vector.addElement(ninja_Colors.colorGreenKey() + ninja_Text.passiveText);
        } else if (skill.isBuff()) {
            vector.addElement(ninja_Colors.colorGreenKey() + ninja_Text.buffText);
        }
        if (skill.level == 0) {
            vector.addElement(ninja_Colors.colorRedKey() + ninja_Text.levelText + nextSkill.level + ninja_Text.levelSuffix);
            addSkillInfo(vector, nextSkill, true);
        } else if (skill.level == skill.getItemDef().maxLevel) {
            vector.addElement(ninja_Colors.colorYellowKey() + ninja_Text.maxLevelText);
            addSkillInfo(vector, skill, false);
        } else {
            vector.addElement(ninja_Colors.colorYellowKey() + ninja_Text.currentLevelText + skill.level);
            addSkillInfo(vector, skill, false);
            if (nextSkill != null) {
                vector.addElement(ninja_Colors.colorRedKey() + ninja_Text.nextLevelText + nextSkill.level);
                addSkillInfo(vector, nextSkill, true);
            }
        }
        Vector vector2 = new Vector<>();
        for (int i2 = 0; i2 < vector.size(); i2++) {
            String str = String.valueOf(vector.elementAt(i2));
            if (i2 == 0) {
                ninja_Font font = ninja_Font.boldFont;
                GameScr.getInstance();
                Vector lines = ninja_Font.splitLines(font, str, 180);
                for (int i3 = 0; i3 < lines.size(); i3++) {
                    vector2.add(new ninja_Label(0, (String) lines.elementAt(i3)));
                }
            } else {
                ninja_Font font = ninja_Font.defaultFont;
                GameScr.getInstance();
                Vector lines = ninja_Font.splitLines(font, str, 180);
                for (int i4 = 0; i4 < lines.size(); i4++) {
                    vector2.add(new ninja_Label(1, (String) lines.elementAt(i4)));
                }
            }
        }
        String str2 = "";
        ninja_Label[] textLines = new ninja_Label[vector2.size()];
        for (int i5 = 0; i5 < vector2.size(); i5++) {
            textLines[i5] = (ninja_Label) vector2.elementAt(i5);
            str2 = str2 + textLines[i5].text;
            if (i5 < textLines.length - 1) {
                str2 = str2 + "\r\n";
            }
        }
        this.rowHeight = 15;
        ninja_Font font = ninja_Font.defaultFont;
        GameScr.getInstance();
        this.skillTooltipLines = (String[]) ninja_Font.splitLines(font, str2, (this.width - 8) - 15).toArray(new String[0]);
        // Pet tooltip scroller: 217 pixels wide and 8 rows of 15 pixels (120) high. It counts 10
        // rows whatever the number of lines.
        this.scrollAreas[2][2] = new ninja_scroller((byte) 1, this.tabs2.getContentX() + 5 + 35, this.tabs2.y + 7 + 34 + 8, 217, this.rowHeight * 8, this.rowHeight, 10);
    }

    /**
     * Message 14 with the skill's itemId as a short; errors are logged.
     */
    private static void sendUpgradeSkill(int i) {
        try {
            ninja_Message message = new ninja_Message((byte) 14);
            message.writeShort(i);
            message.sendOrRecycle();
        } catch (Exception e) {
            ninja_Util.logError(e);
        }
    }

    /**
     * Message 126 with the skill's itemId as a short; errors are logged.
     */
    private static void sendLearnSkill(int i) {
        try {
            ninja_Message message = new ninja_Message((byte) 126);
            message.writeShort(i);
            message.sendOrRecycle();
        } catch (Exception e) {
            ninja_Util.logError(e);
        }
    }

    /**
     * Events that arrive here are ignored; the panel handles its events in postEventFrom.
     */
    @Override
    public final void postEvent(int i, Object obj) {
    }

    /**
     * Draws the visible top tab after the base class. Tab 1 draws the four stat labels, the free
     * point count and the stat list; tab 2 draws the skill tab; tab 0 draws the tab bar and the
     * chosen sub-tab. An exception is logged and ends the paint.
     */
    @Override
    public final void paint2(GameGraphics g) {
        try {
            super.paint2(g);
            GameScr.getInstance();
            if (this.tabs.flags != 0) {
                if (this.tabs.flags == 1) {
                    // The labels start at petTabs.y + 33 and step down 27, 28 and 28 pixels.
                    int rowY = this.petTabs.y + 7 + 16;
                    String label = ninja_Text.statLabels[1];
                    rowY += 10;
                    ninja_Font.drawString(ninja_Font.defaultFont, g, label, 6, rowY, 0, -1, 0);
                    label = ninja_Text.statLabels[2];
                    rowY += 27;
                    ninja_Font.drawString(ninja_Font.defaultFont, g, label, 6, rowY, 0, -1, 0);
                    label = ninja_Text.statLabels[3];
                    rowY += 28;
                    ninja_Font.drawString(ninja_Font.defaultFont, g, label, 6, rowY, 0, -1, 0);
                    label = ninja_Text.statLabels[4];
                    rowY += 28;
                    ninja_Font.drawString(ninja_Font.defaultFont, g, label, 6, rowY, 0, -1, 0);
                    ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.statLabels[0] + " " + this.freePoints, 6, (getHeaderHeight() + getContentTop()) - 50, 0, -7812062, 0);
                    paintStatList(g);
                    return;
                }
                if (this.tabs.flags == 2) {
                    paintSkillTab(g);
                }
                return;
            }
            GameScr.getInstance();
            // Tab 0 draws the sub-tab bar over its background before the chosen sub-tab.
            this.tabs2.paintBackground(g, 61);
            this.tabs2.paint(g);
            switch (this.tabs2.model.index) {
                case 0:
                    try {
                        ninja_Item item = null;
                        // The mount item is drawn first whenever startWorkers has built it and its
                        // cell.
                        if (this.hoverItem != null) {
                            drawItemSlotNamed(g, this.hoverItemGrid.x, this.hoverItemGrid.y, this.hoverItem, this.usingItem, "");
                        }
                        ninja_gridScroller[] grids = this.equipGrids[this.tabs2.model.index];
                        // The backdrop starts one cell right of the left column minus 5 pixels; it
                        // is 199 pixels wide and 6 pixels taller than the column.
                        int panelX = grids[0].x - 5 + this.cellSize;
                        short panelY = grids[0].y;
                        GameScr.getInstance();
                        ninja_ImageDrawer.drawImage(g, 61, 0, panelX, panelY - 5, 199, grids[0].height + 6);
                        int slot;
                        // Same slot order as the 1010 to 1012 hit kinds: the left column takes the
                        // even slots, the right column the odd slots, and the bottom row slots 14,
                        // 10 to 13 and 15.
                        for (slot = 0; slot < grids[0].segmentCount; slot++) {
                            switch (slot) {
                                case 0:
                                    item = this.player.equipment[0];
                                    break;
                                case 1:
                                    item = this.player.equipment[2];
                                    break;
                                case 2:
                                    item = this.player.equipment[4];
                                    break;
                                case 3:
                                    item = this.player.equipment[6];
                                    break;
                                case 4:
                                    item = this.player.equipment[8];
                                    break;
                                default:
                                    break;
                            }
                            drawItemSlotNamed(g, grids[0].x, grids[0].y + slot * grids[0].segmentSize, item, slot == grids[0].hoverIndex, ninja_Text.leftSlotLabels[slot]);
                        }
                        for (slot = 0; slot < grids[1].segmentCount; slot++) {
                            switch (slot) {
                                case 0:
                                    item = this.player.equipment[1];
                                    break;
                                case 1:
                                    item = this.player.equipment[3];
                                    break;
                                case 2:
                                    item = this.player.equipment[5];
                                    break;
                                case 3:
                                    item = this.player.equipment[7];
                                    break;
                                case 4:
                                    item = this.player.equipment[9];
                                    break;
                                default:
                                    break;
                            }
                            drawItemSlotNamed(g, grids[1].x, grids[1].y + slot * grids[1].segmentSize, item, slot == grids[1].hoverIndex, ninja_Text.rightSlotLabels[slot]);
                        }
                        // The bottom row loops to lockLimit rather than segmentCount.
                        for (slot = 0; slot < grids[2].lockLimit; slot++) {
                            switch (slot) {
                                case 0:
                                    item = this.player.equipment[14];
                                    break;
                                case 1:
                                    item = this.player.equipment[10];
                                    break;
                                case 2:
                                    item = this.player.equipment[11];
                                    break;
                                case 3:
                                    item = this.player.equipment[12];
                                    break;
                                case 4:
                                    item = this.player.equipment[13];
                                    break;
                                case 5:
                                    item = this.player.equipment[15];
                                    break;
                                default:
                                    break;
                            }
                            drawItemSlotNamed(g, grids[2].x + slot * this.cellSize, grids[2].y, item, slot == grids[2].hoverIndex, ninja_Text.bottomSlotLabels[slot]);
                        }
                        // Slot 16 goes in the single cell and slot 17 in the fifth grid's first
                        // cell.
                        drawItemSlotNamed(g, grids[3].x, grids[3].y, this.player.equipment[16], grids[3].hoverIndex == 0, ninja_Text.slotLabels[2]);
                        drawItemSlotNamed(g, grids[4].x, grids[4].y, this.player.equipment[17], grids[4].hoverIndex == 0, "Th\u1eddi trang");
                        // Character preview built from the equipment at 1.5 scale. frameCounter /
                        // 8 % 2 gives frame 0 for counter values 0 to 7 and frame 1 for 8 to 15.
                        ninja_Char.paintScaled(g, 150, 150, this.player.buildParts(this.player.equipment, false), ninja_Game.getInstance().frameCounter / 8 % 2, this.player.appearance, false, 1.5F);
                        this.player.paintInfo(g, 150, 85);
                        break;
                    } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                    }
                // Same drawing as sub-tab 0 but over auxEquipment, without the mount item.
                case 1: {
                    ninja_gridScroller[] grids = this.equipGrids[this.tabs2.model.index];
                    ninja_ImageDrawer.drawImage(g, 61, 0, grids[0].x - 5 + this.cellSize, grids[0].y - 5, 199, grids[0].height + 6);
                    ninja_Item item = null;
                    int slot;
                    for (slot = 0; slot < grids[0].segmentCount; slot++) {
                        switch (slot) {
                            case 0:
                                item = this.player.auxEquipment[0];
                                break;
                            case 1:
                                item = this.player.auxEquipment[2];
                                break;
                            case 2:
                                item = this.player.auxEquipment[4];
                                break;
                            case 3:
                                item = this.player.auxEquipment[6];
                                break;
                            case 4:
                                item = this.player.auxEquipment[8];
                                break;
                            default:
                                break;
                        }
                        drawItemSlotNamed(g, grids[0].x, grids[0].y + slot * grids[0].segmentSize, item, slot == grids[0].hoverIndex, ninja_Text.leftSlotLabels[slot]);
                    }
                    for (slot = 0; slot < grids[1].segmentCount; slot++) {
                        switch (slot) {
                            case 0:
                                item = this.player.auxEquipment[1];
                                break;
                            case 1:
                                item = this.player.auxEquipment[3];
                                break;
                            case 2:
                                item = this.player.auxEquipment[5];
                                break;
                            case 3:
                                item = this.player.auxEquipment[7];
                                break;
                            case 4:
                                item = this.player.auxEquipment[9];
                                break;
                            default:
                                break;
                        }
                        drawItemSlotNamed(g, grids[1].x, grids[1].y + slot * grids[1].segmentSize, item, slot == grids[1].hoverIndex, ninja_Text.rightSlotLabels[slot]);
                    }
                    for (slot = 0; slot < grids[2].lockLimit; slot++) {
                        switch (slot) {
                            case 0:
                                item = this.player.auxEquipment[14];
                                break;
                            case 1:
                                item = this.player.auxEquipment[10];
                                break;
                            case 2:
                                item = this.player.auxEquipment[11];
                                break;
                            case 3:
                                item = this.player.auxEquipment[12];
                                break;
                            case 4:
                                item = this.player.auxEquipment[13];
                                break;
                            case 5:
                                item = this.player.auxEquipment[15];
                                break;
                            default:
                                break;
                        }
                        drawItemSlotNamed(g, grids[2].x + slot * this.cellSize, grids[2].y, item, slot == grids[2].hoverIndex, ninja_Text.bottomSlotLabels[slot]);
                    }
                    drawItemSlotNamed(g, grids[3].x, grids[3].y, this.player.auxEquipment[16], grids[3].hoverIndex == 0, ninja_Text.slotLabels[2]);
                    drawItemSlotNamed(g, grids[4].x, grids[4].y, this.player.auxEquipment[17], grids[4].hoverIndex == 0, "Th\u1eddi trang");
                    ninja_Char.paintScaled(g, 150, 150, this.player.buildParts(this.player.auxEquipment, false), ninja_Game.getInstance().frameCounter / 8 % 2, this.player.appearance, false, 1.5F);
                    this.player.paintInfo(g, 150, 85);
                    return;
                }
                case 2: {
                    // Slot items appear only when equipment[10] exists and is usable; otherwise a
                    // missing-item message is drawn and the open buttons are hidden.
                    ninja_Item item = this.player.equipment[10];
                    if (item != null && item.isUsable()) {
                        ninja_gridScroller[] grids = this.equipGrids[this.tabs2.model.index];
                        // Drops the slot selection when nothing is chosen, no slot cell is
                        // hovered, or the index has run past slotItems.
                        if (this.selectedSlot == -1 || grids[0].hoverIndex == -1 || this.selectedSlot >= this.player.slotItems.size()) {
                            this.selectedSlot = -1;
                            this.openButton1.setHidden(true);
                            this.openButton2.setHidden(true);
                        }
                        if (this.selectedSlot >= 0) {
                            ninja_Font font = ninja_Font.defaultFont;
                            ninja_skill slotItem = (ninja_skill) this.player.slotItems.elementAt(this.selectedSlot);
                            Vector vector = new Vector<>();
                            vector.addElement(ninja_Colors.mocKey() + slotItem.getItemDef().name);
                            if (slotItem.getItemDef().description != null && slotItem.getItemDef().description.length() > 0) {
                                vector.addElement(slotItem.getItemDef().description);
                            }
                            vector.addElement(ninja_Colors.colorGreenKey() + ninja_Text.passiveText);
                            // The slot level is stored from 0 and shown from 1.
                            vector.addElement(ninja_Colors.colorYellowKey() + ninja_Text.levelText + (slotItem.level + 1));
                            addItemInfo(vector, slotItem);
                            Vector vector2 = new Vector<>();
                            for (int i2 = 0; i2 < vector.size(); i2++) {
                                String str = String.valueOf(vector.elementAt(i2));
                                if (i2 == 0) {
                                    vector2.add(new ninja_Label(0, str));
                                } else {
                                    vector2.add(new ninja_Label(1, str));
                                }
                            }
                            String str2 = "";
                            ninja_Label[] textLines = new ninja_Label[vector2.size()];
                            for (int i3 = 0; i3 < vector2.size(); i3++) {
                                textLines[i3] = (ninja_Label) vector2.elementAt(i3);
                                str2 = str2 + textLines[i3].text;
                                if (i3 < textLines.length - 1) {
                                    str2 = str2 + "\r\n";
                                }
                            }
                            // Wrapped once to width - 20 (279 pixels for width 299) and drawn into
                            // actionAreas[2][0] in 15-pixel steps from y 5.
                            String[] lines = (String[]) ninja_Font.splitLines(font, str2, this.width - 20).toArray(new String[0]);
                            drawSprite(g, this.actionAreas[this.tabs2.model.index][0]);
                            for (int i4 = 0; i4 < lines.length; i4++) {
                                ninja_Font.drawString(ninja_Font.defaultFont, g, lines[i4], 8, i4 * this.actionAreas[this.tabs2.model.index][0].segmentSize + 5, 0, -1, -16777216);
                            }
                            paintBounded(g);
                        }
                        for (int i5 = 0; i5 < grids[0].lockLimit; i5++) {
                            // Filled cells draw slotEquips[i5] with the slot item's icon near the
                            // cell centre; cells past slotItems draw their emptySlotLabels text.
                            if (i5 < this.player.slotItems.size()) {
                                drawItemSlotNamed(g, grids[0].x + i5 * this.cellSize, grids[0].y, this.player.slotEquips[i5], i5 == grids[0].hoverIndex, "");
                                int iconX = grids[0].x + i5 * this.cellSize + grids[0].segmentSize / 2 - 2;
                                ninja_ImageDrawer.drawImage(g, ((ninja_skill) this.player.slotItems.elementAt(i5)).getItemDef().iconId, 0, iconX, grids[0].y + grids[0].segmentSize / 2 - 2, 3);
                            } else {
                                drawItemSlotNamed(g, grids[0].x + i5 * this.cellSize, grids[0].y, this.player.slotEquips[i5], i5 == grids[0].hoverIndex, ninja_Text.emptySlotLabels[i5]);
                            }
                        }
                        return;
                    }
                    this.openButton1.setHidden(true);
                    this.openButton2.setHidden(true);
                    ninja_Font font = ninja_Font.boldFont;
                    String str = ninja_Text.missingItemText;
                    // Text centre is 49 + (299 - 8) / 2 = 194, drawn at 154 after the shift of
                    // -40.
                    int textX = 49 + (this.width - 8) / 2;
                    ninja_Font.drawString(font, g, str, textX - 40, getHeaderHeight() + getContentTop() / 2, 2, -2560, 2);
                    return;
                }
                case 3:
                    paintEffectList(g);
                    return;
                case 4:
                    paintDescriptionList(g);
                    return;
                case 5:
                    paintPet(g);
                    return;
                default:
                    return;
            }
            return;
        } catch (Exception e2) {
            ninja_Util.logError(e2);
            return;
        }
    }

    /**
     * Draws the skill tab: money for the local player, two strips of ten cells, the hint frame and
     * the tooltip. Another player with petToggle checked gets hiddenSkillsText instead.
     */
    private void paintSkillTab(GameGraphics g) {
        int textX = this.tabs2.getContentX() + 15;
        int textY = this.tabs2.y + 7 + 18;
        if (!this.player.isMe() && this.petToggle.checked) {
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.hiddenSkillsText, textX, textY, 0, -6488, 0);
        } else {
            GameScr.getInstance();
            if (this.player.isMe()) {
                // Money is shown divided by 100.
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.statLabels[0] + " " + ninja_Util.formatNumber(this.player.money / 100L), textX - 2, (getHeaderHeight() + getContentTop()) - 5, 0, -7812062, 0);
            }
            drawSprite(g, this.scrollAreas[2][0]);
            for (int row = 0; row < 10; row++) {
                int rowX = row * this.scrollAreas[2][0].segmentSize;
                ninja_scroller list = this.scrollAreas[2][0];
                // A cell is drawn only when its x lies within the strip's scroll window; with
                // position 0 and width 291, cell 9 at x 261 is drawn.
                if (list.position <= rowX && rowX <= list.position + list.width) {
                    if (row < this.skills.length && this.skills[row] != null) {
                        ninja_ImageDrawer.drawImage(g, this.skills[row].getItemDef().iconId, 0, rowX + 2, 2, 20);
                        // The selection frame goes on the cell whose index equals selectedIndex;
                        // the second strip compares against selectedIndex - 10.
                        if (this.selectedIndex == row) {
                            ninja_ImageDrawer.drawImage(g, 40, 0, rowX + 3, 3, 88);
                        }
                    } else {
                        ninja_ImageDrawer.drawEmptySlot(g, rowX + 2, 2, 27, 27, this.selectedIndex == row);
                        if (this.selectedIndex == row) {
                            ninja_ImageDrawer.drawImage(g, 40, 0, rowX + 3, 3, 88);
                        }
                        ninja_Font.drawString(GameGraphics.getScaledTitleFont(30.0F), g, "?", rowX + 15, 15, 2, -8765942, -10275328);
                    }
                }
            }
            drawSprite(g, this.scrollAreas[2][3]);
            for (int row = 0; row < 10; row++) {
                int rowX = row * this.scrollAreas[2][3].segmentSize;
                ninja_scroller list = this.scrollAreas[2][3];
                if (list.position <= rowX && rowX <= list.position + list.width) {
                    if (row + 10 < this.skills.length && this.skills[row + 10] != null) {
                        ninja_ImageDrawer.drawImage(g, this.skills[row + 10].getItemDef().iconId, 0, rowX + 2, 2, 20);
                        if (this.selectedIndex - 10 == row) {
                            ninja_ImageDrawer.drawImage(g, 40, 0, rowX + 3, 3, 88);
                        }
                    } else {
                        ninja_ImageDrawer.drawEmptySlot(g, rowX + 2, 2, 27, 27, this.selectedIndex - 10 == row);
                        if (this.selectedIndex - 10 == row) {
                            ninja_ImageDrawer.drawImage(g, 40, 0, rowX + 3, 3, 88);
                        }
                        ninja_Font.drawString(GameGraphics.getScaledTitleFont(30.0F), g, "?", rowX + 15, 15, 2, -8765942, -10275328);
                    }
                }
            }
            paintBounded(g);
            drawFrame(g, 3, 62, 292, 102, -11, 84, 5, 1, 1);
            // Tooltip rows are 15 pixels high, and the hovered row gets a highlight band.
            if (this.tooltipLines != null) {
                drawSprite(g, this.scrollAreas[2][1]);
                for (int line = 0; line < this.tooltipLines.length; line++) {
                    int lineY = line * this.scrollAreas[2][1].segmentSize;
                    if (this.scrollAreas[2][1].isXVisible(lineY)) {
                        if (this.scrollAreas[2][1].hoverIndex == line) {
                            g.setColorArgb(GameGraphics.mapColorCode(-26));
                            g.fillRect(3, lineY, this.scrollAreas[2][1].width - 9, this.scrollAreas[2][1].segmentSize);
                        }
                        ninja_Font.drawString(ninja_Font.defaultFont, g, this.tooltipLines[line], 10, lineY + this.scrollAreas[2][1].segmentSize / 2, 0, -1, 0);
                    }
                }
                paintBounded(g);
                this.scrollAreas[2][1].drawAt(g, -15, -13);
            } else {
                GameScr.getInstance();
                ninja_Font.drawString(ninja_Font.boldFont, g, ninja_Text.noSkillText, this.width / 2 + 2, this.height / 2 + 15, 2, -2560, 2);
            }
        }
    }

    /**
     * Draws the stat list [1][1], stat rows first and then bonus rows. Only rows inside the scroll
     * window are drawn.
     */
    private void paintStatList(GameGraphics g) {
        ninja_scroller list = this.scrollAreas[1][1];
        drawFrame(g, list.x, list.y - 4, list.width, list.height + 8, -11, 84, 5, 1, 1);
        drawSprite(g, list);
        for (int row = 0; row < list.segmentCount; row++) {
            int rowY = row * list.segmentSize;
            if (list.isXVisible(rowY)) {
                if (list.hoverIndex == row) {
                    g.setColorArgb(GameGraphics.mapColorCode(-26));
                    g.fillRect(3, rowY, list.width - 9, list.segmentSize);
                }
                if (row < ninja_Text.statNames.length) {
                    if (row == 0) {
                        // Row 0 shows 90 to 100 percent of its value with integer division, so 250
                        // shows as 225 - 250.
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.statNames[row] + ": " + this.statValues[row] * 90 / 100 + " - " + this.statValues[row], 5, rowY + list.segmentSize / 2, 0, -1, 0);
                    } else {
                        // Rows 3, 5 and 16 carry a percent sign.
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.statNames[row] + ": " + this.statValues[row] + (row != 3 && row != 5 && row != 16 ? "" : "%"), 5, rowY + list.segmentSize / 2, 0, -1, 0);
                    }
                } else {
                    // The bonus index is the row minus the number of stat names.
                    int bonus = row - ninja_Text.statNames.length;
                    // The bonus rows at bonusNames.length - 7 and - 6 append a class name chosen
                    // from elementType, and fall back to bonusNameA or bonusNameB when elementType
                    // is 0 or less. The first row maps elementType 1 to 5 onto class indexes 2, 3,
                    // 4, 5, 1 and the second onto 5, 1, 2, 3, 4. The name read is
                    // classNames[classIndex - 1], so elementType 2 uses classNames[2] and
                    // classNames[0].
                    if (bonus == ninja_Text.bonusNames.length - 7) {
                        if (this.player.elementType > 0) {
                            byte classIndex;
                            switch (this.player.elementType) {
                                case 1:
                                    classIndex = 2;
                                    break;
                                case 2:
                                    classIndex = 3;
                                    break;
                                case 3:
                                    classIndex = 4;
                                    break;
                                case 4:
                                    classIndex = 5;
                                    break;
                                case 5:
                                    classIndex = 1;
                                    break;
                                default:
                                    classIndex = 0;
                                    break;
                            }
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.bonusNames[bonus] + ninja_Text.classNames[classIndex - 1].toLowerCase() + ": " + this.statBonuses[bonus], 5, rowY + list.segmentSize / 2, 0, -1, 0);
                        } else {
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.bonusNameA + ": " + this.statBonuses[bonus], 5, rowY + list.segmentSize / 2, 0, -1, 0);
                        }
                    } else if (bonus == ninja_Text.bonusNames.length - 6) {
                        if (this.player.elementType > 0) {
                            byte classIndex;
                            switch (this.player.elementType) {
                                case 1:
                                    classIndex = 5;
                                    break;
                                case 2:
                                    classIndex = 1;
                                    break;
                                case 3:
                                    classIndex = 2;
                                    break;
                                case 4:
                                    classIndex = 3;
                                    break;
                                case 5:
                                    classIndex = 4;
                                    break;
                                default:
                                    classIndex = 0;
                                    break;
                            }
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.bonusNames[bonus] + ninja_Text.classNames[classIndex - 1].toLowerCase() + ": " + this.statBonuses[bonus], 5, rowY + list.segmentSize / 2, 0, -1, 0);
                        } else {
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.bonusNameB + ": " + this.statBonuses[bonus], 5, rowY + list.segmentSize / 2, 0, -1, 0);
                        }
                    } else {
                        // Bonuses 8 and 9 carry a percent sign.
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.bonusNames[bonus] + ": " + this.statBonuses[bonus] + (bonus != 8 && bonus != 9 ? "" : "%"), 5, rowY + list.segmentSize / 2, 0, -1, 0);
                    }
                }
            }
        }
        paintBounded(g);
        list.drawAt(g, -17, -13);
    }

    /**
     * Draws the effect list of sub-tab 3.
     */
    private void paintEffectList(GameGraphics g) {
        ninja_scroller list = this.actionAreas[this.tabs2.model.index][0];
        drawSprite(g, list);
        // Each effect takes two rows: name and remaining time
        for (int row = 0; row < list.segmentCount; row += 2) {
            // rowY is the centre of the name row; the time line sits one row lower.
            if (list.isIndexVisible(row)) {
                int rowY = row * list.segmentSize + list.segmentSize / 2;
                // A pressed effect draws its icons at alpha 30 and its name one pixel lower. The
                // effect at player.activeEffect gets a second icon.
                if (list.pressIndex == row) {
                    g.setAlpha(30);
                    ninja_ImageDrawer.drawImage(g, 10, 0, 15, rowY, 3);
                    if (row / 2 == this.player.activeEffect) {
                        ninja_ImageDrawer.drawImage(g, 11, 0, 15, rowY, 3);
                    }
                    g.resetAlpha();
                    ninja_Font.drawString(ninja_Font.defaultFont, g, this.player.effectRows[row / 2].name, 28, rowY + 1, 0, -6488, 0);
                } else {
                    ninja_ImageDrawer.drawImage(g, 10, 0, 15, rowY, 3);
                    if (row / 2 == this.player.activeEffect) {
                        ninja_ImageDrawer.drawImage(g, 11, 0, 15, rowY, 3);
                    }
                    ninja_Font.drawString(ninja_Font.defaultFont, g, this.player.effectRows[row / 2].name, 28, rowY, 0, -6488, 0);
                }
                // A timeLeft of -1 shows unlimitedText; any other value is in seconds and is
                // multiplied by 1000 for formatTime.
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.timeLeftText + (this.player.effectRows[row / 2].timeLeft == -1 ? ninja_Text.unlimitedText : ninja_Util.formatTime(this.player.effectRows[row / 2].timeLeft * 1000L)), 28, rowY + list.segmentSize, 0, -1, 0);
            }
        }
        paintBounded(g);
    }

    /**
     * Draws sub-tab 4 once statDescriptions exist. Each of the list's 29 rows reads
     * statDescriptions[row], so the array must hold at least that many entries.
     */
    private void paintDescriptionList(GameGraphics g) {
        if (this.statDescriptions != null) {
            ninja_scroller list = this.actionAreas[this.tabs2.model.index][0];
            drawSprite(g, list);
            for (int row = 0; row < list.segmentCount; row++) {
                int rowY = row * list.segmentSize;
                if (list.isXVisible(rowY)) {
                    if (list.hoverIndex == row) {
                        g.setColorArgb(GameGraphics.mapColorCode(-26));
                        g.fillRect(3, rowY, list.width - 9, list.segmentSize);
                    }
                    ninja_Font.drawString(ninja_Font.defaultFont, g, this.statDescriptions[row], 10, rowY + list.segmentSize / 2, 0, -1, 0);
                }
            }
            paintBounded(g);
            list.drawAt(g, -17, -13);
        }
    }

    /**
     * Refreshes state for the visible tab. It builds or drops the mount item, sets widget
     * visibility and locks, starts the workers of the visible grids and lists, updates the
     * buttons, steers the tutorial arrow and finally disables the stat fields.
     */
    @Override
    public final void startWorkers() {
        super.startWorkers();
        // The mount item is built once while mountLevel is above 0. A later level change does not
        // rebuild it unless mountLevel first drops to 0 and clears it.
        if (this.player.mountLevel > 0) {
            if (this.hoverItem == null) {
                this.hoverItem = new ninja_Item(435);
                this.hoverItem.options = "207,0,-1;208,0,-1";
                this.hoverItem.setUpgrade(this.player.mountLevel);
                // Levels above 17 add three options, two of them filled from the mount stats;
                // level 17 adds a single option.
                if (this.player.mountLevel > 17) {
                    this.hoverItem.options += ";311,300,-1";
                    this.hoverItem.options += ";336," + this.player.mountStat1 + "," + this.player.mountStat2;
                    this.hoverItem.options += ";337," + this.player.mountStat3 + ",-1";
                } else if (this.player.mountLevel > 16) {
                    this.hoverItem.options += ";311,150,-1";
                }
                int contentX = this.tabs2.getContentX();
                // The cell sits five cells right of the slot row's x and three cells below the
                // equipment top.
                this.hoverItemGrid = new ninja_gridScroller((byte) 1, contentX + 54 + 5 * this.cellSize, getHeaderHeight() + 28 + this.cellSize * 3, this.cellSize, this.cellSize, this.cellSize, 5, 1);
            }
        } else {
            this.hoverItem = null;
            this.hoverItemGrid = null;
        }
        if (this.extraItemGrid != null && isLocalPlayer()) {
            this.extraItemGrid.startWorkers();
        }
        if (isLocalPlayer()) {
            this.petToggle.setHidden(false);
        } else {
            this.petToggle.setHidden(true);
        }
        // A local player outside classes 0, 1 and 5 cannot change stat row 0.
        if (isLocalPlayer() && !isFirstHintClass()) {
            this.minusButton0.locked = this.plusButton0.locked = this.maxButton0.locked = true;
            this.statFields[0].setDisabled(true);
        }
        if (this.tabs.flags == 0) {
            // The back button starts disabled and is enabled when any auxEquipment slot holds an
            // item.
            this.backButton.setDisabled(true);
            for (int i = 0; i < this.player.auxEquipment.length; i++) {
                if (this.player.auxEquipment[i] != null) {
                    this.backButton.setDisabled(false);
                    break;
                }
            }
            GameScr.getInstance();
            this.tabs2.update();
            for (int i2 = 0; i2 < this.equipGrids.length; i2++) {
                if (this.equipGrids[i2] != null) {
                    for (int i3 = 0; i3 < this.equipGrids[i2].length; i3++) {
                        if (this.equipGrids[i2][i3] != null) {
                            this.equipGrids[i2][i3].startWorkers();
                        }
                    }
                }
            }
            for (int i4 = 0; i4 < this.actionAreas.length; i4++) {
                if (this.actionAreas[i4] != null) {
                    for (int i5 = 0; i5 < this.actionAreas[i4].length; i5++) {
                        if (this.actionAreas[i4][i5] != null) {
                            this.actionAreas[i4][i5].startWorkers();
                        }
                    }
                }
            }
        } else if (this.tabs.flags == 1) {
            // On the stat tab, the talk and gift buttons show only for the local player with
            // classId above 0.
            this.petTabs.update();
            this.talkButton.setHidden(true);
            this.giftButton.setHidden(true);
            if (isLocalPlayer() && this.player.classId > 0) {
                this.talkButton.setHidden(false);
                this.giftButton.setHidden(false);
            }
        }
        // Top tab 0 has an empty array, so this starts workers only for tabs 1 and 2.
        if (this.scrollAreas[this.tabs.flags] != null) {
            for (int i6 = 0; i6 < this.scrollAreas[this.tabs.flags].length; i6++) {
                if (this.scrollAreas[this.tabs.flags][i6] != null) {
                    this.scrollAreas[this.tabs.flags][i6].startWorkers();
                }
            }
        }
        // The pet tooltip scroller gets its worker started whatever tab is shown.
        if (this.scrollAreas[2][2] != null) {
            this.scrollAreas[2][2].startWorkers();
        }
        updateButtons();
        // The hint arrow runs only outside high level, for city levels 4 and 8, and follows the
        // tutorial step in currentSlot. It leads into the skill tab (2), whose header is near
        // x + 235, then to a skill cell or to the skill's hint frame (drawn at 3, 62).
        if (!ninja_Game.isCityLevelHigh()) {
            switch (GameScr.getInstance().cityLevel) {
                case 4:
                    // Step 0 at city level 4: until the skill tab is open, the arrow marks its
                    // header at x + 235. On the skill tab with no popup, it marks the cell of
                    // skill id 24, 15 pixels right of and 40 pixels below the cell position.
                    if (GameScr.getInstance().currentSlot == 0) {
                        GameScr.getInstance();
                        if (this.tabs.flags != 2) {
                            int arrowX = this.x + 235;
                            ninja_Game.getInstance().screenManager.moveTo(arrowX, this.y + 10);
                            ninja_Game.getInstance().screenManager.visible = true;
                            break;
                        }
                        if (this.capturedWidget == null) {
                            int[] position = getSkillCellPosition(24);
                            if (this.capturedWidget == null) {
                                int arrowX = this.x + position[0] + 15;
                                ninja_Game.getInstance().screenManager.moveTo(arrowX, this.y + 25 + position[1] + 15);
                                ninja_Game.getInstance().screenManager.visible = true;
                            }
                        }
                        break;
                    }
                    // Step 1 marks a point 3 pixels inside the panel's right edge and 15 below its
                    // top.
                    if (GameScr.getInstance().currentSlot == 1) {
                        ninja_Game.getInstance().screenManager.moveTo(this.x + this.width - 3, this.y + 15);
                        ninja_Game.getInstance().screenManager.visible = true;
                    }
                    break;
                case 8:
                    // Step 1 at level 8 marks the tab header, then, on the skill tab, the hint
                    // frame at (3, 62), offset 20 pixels right and 45 pixels down.
                    if (GameScr.getInstance().currentSlot == 1) {
                        GameScr.getInstance();
                        if (this.tabs.flags != 2) {
                            int arrowX = this.x + 235;
                            ninja_Game.getInstance().screenManager.moveTo(arrowX, this.y + 10);
                            ninja_Game.getInstance().screenManager.visible = true;
                            break;
                        }
                        if (this.capturedWidget == null) {
                            int[] position = new int[]{3, 62};
                            int arrowX = this.x + position[0] + 20;
                            ninja_Game.getInstance().screenManager.moveTo(arrowX, this.y + 30 + position[1] + 15);
                            ninja_Game.getInstance().screenManager.visible = true;
                        }
                        break;
                    }
                    // Step 2 marks one of three stat tab points, chosen by the petTabs index and
                    // whether confirmButton is active. On another tab it marks a header point at x
                    // + 110, and any open popup hides the arrow.
                    if (GameScr.getInstance().currentSlot == 2) {
                        if (this.tabs.flags == 1) {
                            if (this.petTabs.model.index != 0) {
                                int arrowX = this.x + 50;
                                ninja_Game.getInstance().screenManager.moveTo(arrowX, this.y + 40);
                                ninja_Game.getInstance().screenManager.visible = true;
                            } else if (this.confirmButton.active) {
                                int arrowX = this.x + 120;
                                ninja_Game.getInstance().screenManager.moveTo(arrowX, this.y + 85);
                                ninja_Game.getInstance().screenManager.visible = true;
                            } else {
                                int arrowX = this.x + 45;
                                ninja_Game.getInstance().screenManager.moveTo(arrowX, this.y + 180);
                                ninja_Game.getInstance().screenManager.visible = true;
                            }
                        } else {
                            int arrowX = this.x + 110;
                            ninja_Game.getInstance().screenManager.moveTo(arrowX, this.y + 10);
                            ninja_Game.getInstance().screenManager.visible = true;
                        }
                        if (this.capturedWidget != null) {
                            ninja_Game.getInstance().screenManager.visible = false;
                        }
                        break;
                    }
                    // Step 3 marks the same right-edge point as step 1 at level 4.
                    if (GameScr.getInstance().currentSlot == 3) {
                        ninja_Game.getInstance().screenManager.moveTo(this.x + this.width - 3, this.y + 15);
                        ninja_Game.getInstance().screenManager.visible = true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Top tab 1 shows a badge while the local player has free points and classId is not 0.
        if (isLocalPlayer()) {
            if (this.player.classId != 0 && this.freePoints > 0) {
                this.tabBadge[1] = true;
            } else {
                this.tabBadge[1] = false;
            }
        }
        // All four stat fields end every call disabled, whatever the class check above did.
        for (int i7 = 0; i7 < this.statFields.length; i7++) {
            this.statFields[i7].setDisabled(true);
        }
    }

    /**
     * Hides the open buttons, then lets one helper restore the controls of the visible tab.
     * Sub-tabs 2 and 4 use updateSkillButtons, sub-tab 3 and top tab 2 use updateLearnButtons, and
     * stat tab 0 uses updateStatButtons.
     */
    private void updateButtons() {
        this.openButton1.setHidden(true);
        this.openButton2.setHidden(true);
        if (this.tabs.flags == 0) {
            switch (this.tabs2.model.index) {
                case 2:
                case 4:
                    updateSkillButtons();
                    break;
                case 3:
                    updateLearnButtons();
                    return;
                default:
                    break;
            }
            return;
        }
        if (this.tabs.flags == 1) {
            switch (this.petTabs.model.index) {
                case 0:
                    updateStatButtons();
                    break;
                default:
                    break;
            }
            return;
        }
        if (this.tabs.flags == 2) {
            updateLearnButtons();
        }
    }

    /**
     * Refreshes sub-list 1, then shows the open buttons only for the player's own character with a
     * slot selected.
     */
    private void updateSkillButtons() {
        if (this.subLists != null && this.subLists[1] != null) {
            this.subLists[1].update();
        }
        if (this.player.isMe()) {
            if (this.selectedSlot >= 0) {
                this.openButton1.setHidden(false);
                this.openButton2.setHidden(false);
                return;
            }
        } else {
            this.openButton1.setHidden(true);
            this.openButton2.setHidden(true);
        }
    }

    /**
     * Shows learn and upgrade only for the local player with classId above 0, then enables each
     * from the GameScr.skillList entry at selectedIndex. An index outside that list disables both.
     */
    private void updateLearnButtons() {
        this.rowHeight = 15;
        if (this.player.classId == 0 || !isLocalPlayer()) {
            this.upgradeButton.setHidden(true);
            this.learnButton.setHidden(true);
            return;
        }
        this.upgradeButton.setHidden(false);
        this.learnButton.setHidden(false);
        if (this.selectedIndex >= 0 && this.selectedIndex < GameScr.getInstance().skillList.size()) {
            ninja_skill skill = (ninja_skill) GameScr.getInstance().skillList.elementAt(this.selectedIndex);
            if (skill == null) {
                return;
            }
            // upgradeButton is disabled for a level 0 or unusable skill and for the player's
            // current mySkill.
            if (skill.level == 0 || !skill.isUsable()) {
                this.upgradeButton.setDisabled(true);
            } else {
                this.upgradeButton.setDisabled(false);
                if (this.player.mySkill.itemId == skill.itemId) {
                    this.upgradeButton.setDisabled(true);
                } else {
                    this.upgradeButton.setDisabled(false);
                }
            }
            // learnButton needs enough money, a level below max, and a next-level record whose
            // required level the player has reached.
            if (this.player.money < skill.cost || skill.level >= skill.getItemDef().maxLevel) {
                this.learnButton.setDisabled(true);
                return;
            } else if (findSkill(skill.itemId, skill.level + 1).requiredLevel > this.player.getLevel()) {
                this.learnButton.setDisabled(true);
                return;
            } else {
                this.learnButton.setDisabled(false);
                return;
            }
        }
        this.upgradeButton.setDisabled(true);
        this.learnButton.setDisabled(true);
    }

    /**
     * Confirm and reset are enabled only when changed is true and at least one field differs from
     * its base.
     */
    private void updateStatButtons() {
        if (this.subLists != null && this.subLists[0] != null) {
            this.subLists[0].update();
        }
        this.confirmButton.setDisabled(true);
        this.resetButton.setDisabled(true);
        if (this.changed && (this.statFields[0].getValue() != this.baseStat0 || this.statFields[1].getValue() != this.baseStat1 || this.statFields[2].getValue() != this.baseStat2 || this.statFields[3].getValue() != this.baseStat3)) {
            this.confirmButton.setDisabled(false);
            this.resetButton.setDisabled(false);
        }
    }

    /**
     * Switches the top tab, resets both tab bars and reselects their current index. Top tab 2
     * sends message -5 each time it is selected and ignores send errors; top tab 1 unlocks
     * petTabs.
     */
    @Override
    public final void selectTab(int i) {
        super.selectTab(i);
        if (i == 2) {
            try {
                new ninja_Message((byte) -5).sendOrRecycle();
            } catch (Exception e) {
            }
        }
        if (this.tabs2 != null) {
            this.tabs2.reset();
        }
        if (this.petTabs != null) {
            this.petTabs.reset();
        }
        if (i == 0 && this.tabs2 != null) {
            this.tabs2.select(this.tabs2.model.index);
            // Sub-tab 0 shows petList only for the player's own character and, together with
            // sub-tab 1, falls through to refreshSkills. Sub-tabs 2 and 4 reset their sub-list and
            // return.
            switch (this.tabs2.model.index) {
                case 0:
                    this.petList.setHidden(!this.player.isMe());
                    break;
                case 1:
                    break;
                case 2:
                    if (this.subLists != null && this.subLists[0] != null) {
                        this.subLists[0].reset();
                        updateTabList();
                    }
                    return;
                case 4:
                    if (this.subLists != null && this.subLists[1] != null) {
                        this.subLists[1].reset();
                        updateSecondList();
                    }
                default:
                    return;
            }
            refreshSkills(this.tabs2.model.index);
        } else if (i == 1 && this.petTabs != null) {
            this.petTabs.select(this.petTabs.model.index);
            this.petTabs.setLocked(false);
        }
    }

    /**
     * For sub-tab 0 scans equipment, and for any other value auxEquipment. Every item with grade 0
     * or less, or whose countSetPieces for that sub-tab is 0 or less, is marked invalid. Items
     * with a positive grade and at least one set piece are left unchanged.
     */
    public final void refreshSkills(int i) {
        if (i == 0) {
            for (int i2 = 0; i2 < this.player.equipment.length; i2++) {
                ninja_Item item = this.player.equipment[i2];
                if (item != null && (!(item.grade > 0) || item.countSetPieces(i, this.player) <= 0)) {
                    item.markInvalid();
                }
            }
        } else {
            for (int i3 = 0; i3 < this.player.auxEquipment.length; i3++) {
                ninja_Item item = this.player.auxEquipment[i3];
                if (item != null && (!(item.grade > 0) || item.countSetPieces(i, this.player) <= 0)) {
                    item.markInvalid();
                }
            }
        }
    }

    /**
     * Reselects sub-list 0's current index; for index 1 to 3, it scrolls the sub-tab's list 0, 1
     * or 2 back to its first row.
     */
    private void updateTabList() {
        this.subLists[0].select(this.subLists[0].model.index);
        switch (this.subLists[0].model.index) {
            case 0:
                return;
            case 1:
                this.actionAreas[this.tabs2.model.index][0].setIndex(0);
                return;
            case 2:
                this.actionAreas[this.tabs2.model.index][1].setIndex(0);
                return;
            case 3:
                this.actionAreas[this.tabs2.model.index][2].setIndex(0);
                break;
            default:
                break;
        }
    }

    private void updateSecondList() {
        this.subLists[1].select(this.subLists[1].model.index);
    }

    /**
     * Adds this panel's hit regions to the base list; each region's kind is the code handleAction
     * switches on. Kind -1 matches no case, so those regions act only through super.handleAction.
     */
    @Override
    public final Vector getHitAreas() {
        Vector hitAreas = super.getHitAreas();
        if (this.extraItemGrid != null && isLocalPlayer()) {
            hitAreas.addElement(this.extraItemGrid.createRegion(6001, this));
        }
        // Top tab 0 adds the tab bar, then the regions of the visible sub-tab.
        if (this.tabs.flags == 0) {
            GameScr.getInstance();
            hitAreas.addElement(this.tabs2.getHitArea());
            switch (this.tabs2.model.index) {
                case 0:
                    if (this.hoverItemGrid != null) {
                        hitAreas.addElement(this.hoverItemGrid.createRegion(1090, this));
                    }
                    // Grid i of sub-tab 0 gets kind 1010 + i, so the single cell is 1013 and the
                    // last grid 1014.
                    for (int i = 0; i < this.equipGrids[this.tabs2.model.index].length; i++) {
                        hitAreas.addElement(this.equipGrids[this.tabs2.model.index][i].createRegion(1010 + i, this));
                    }
                    return hitAreas;
                case 1:
                    // Sub-tab 1 uses 1020 + i for the auxEquipment grids.
                    for (int i2 = 0; i2 < this.equipGrids[this.tabs2.model.index].length; i2++) {
                        hitAreas.addElement(this.equipGrids[this.tabs2.model.index][i2].createRegion(1020 + i2, this));
                    }
                    return hitAreas;
                case 2: {
                    ninja_Item item = this.player.equipment[10];
                    // The slot row becomes kind 1401 only while equipment[10] is usable, matching
                    // what paint2 draws.
                    if (item != null && item.isUsable()) {
                        for (int i3 = 0; i3 < this.equipGrids[this.tabs2.model.index].length; i3++) {
                            hitAreas.addElement(this.equipGrids[this.tabs2.model.index][i3].createRegion(1401 + i3, this));
                        }
                    }
                    if (this.actionAreas[2][0] != null) {
                        hitAreas.addElement(this.actionAreas[2][0].createRegion(1402, this));
                    }
                    break;
                }
                case 3:
                    if (this.actionAreas[this.tabs2.model.index][0] != null) {
                        hitAreas.addElement(this.actionAreas[this.tabs2.model.index][0].createRegion(1201, this));
                    }
                    break;
                case 4:
                    hitAreas.addElement(this.actionAreas[this.tabs2.model.index][0].createRegion(-1, this));
                    break;
                case 5:
                    // Pet cells come first, then the pet tooltip, then the whole content area as
                    // kind 2104.
                    for (int i4 = 0; i4 < this.arrayXYPet.length; i4++) {
                        hitAreas.add(new ninja_Hitbox(7000 + i4, this.arrayXYPet[i4].x, this.arrayXYPet[i4].y, this.arrayXYPet[i4].x + 28, this.arrayXYPet[i4].y + 28, null, this));
                    }
                    if (this.scrollAreas[2][2] != null) {
                        hitAreas.addElement(this.scrollAreas[2][2].createRegion(-1, this));
                    }
                    hitAreas.add(new ninja_Hitbox(2104, 4, getHeaderHeight(), 4 + (this.width - 8), getHeaderHeight() + getContentTop(), null, this));
                    break;
                default:
                    break;
            }
        } else if (this.tabs.flags == 1) {
            hitAreas.addElement(this.scrollAreas[1][1].createRegion(-1, this));
        } else if (this.tabs.flags == 2) {
            // The strip regions 1030 and 1031 are left out for another player while petToggle is
            // checked, since the strips are not drawn then.
            if (this.scrollAreas[2][0] != null && (this.player.isMe() || (!this.player.isMe() && !this.petToggle.checked))) {
                GameScr.getInstance();
                hitAreas.addElement(this.scrollAreas[2][0].createRegion(1030, this));
            }
            if (this.scrollAreas[2][3] != null && (this.player.isMe() || (!this.player.isMe() && !this.petToggle.checked))) {
                GameScr.getInstance();
                hitAreas.addElement(this.scrollAreas[2][3].createRegion(1031, this));
            }
            if (this.scrollAreas[2][1] != null) {
                hitAreas.addElement(this.scrollAreas[2][1].createRegion(-1, this));
            }
        }
        return hitAreas;
    }

    /**
     * Caps the chosen field at its value plus freePoints before editing, so a field at 10 with 5
     * free points allows up to 15.
     */
    @Override
    public final void onItemSelected(ninja_TextField field) {
        if (field.equals(this.statFields[0])) {
            this.statFields[0].maxValue = this.statFields[0].getValue() + this.freePoints;
        } else if (field.equals(this.statFields[1])) {
            this.statFields[1].maxValue = this.statFields[1].getValue() + this.freePoints;
        } else if (field.equals(this.statFields[2])) {
            this.statFields[2].maxValue = this.statFields[2].getValue() + this.freePoints;
        } else if (field.equals(this.statFields[3])) {
            this.statFields[3].maxValue = this.statFields[3].getValue() + this.freePoints;
        }
    }

    /**
     * After the base class, forwards the checkbox (1234, message -109 with its state) and the mode
     * selector (1235, message -58 with its index) to the server. Send errors are ignored.
     */
    @Override
    public final void postEventFrom(int i, Object obj, UiElement source) {
        super.postEventFrom(i, obj, source);
        try {
            switch (i) {
                case 1234: {
                    ninja_Message message = new ninja_Message((byte) -109);
                    message.writeBoolean(this.petToggle.checked);
                    message.sendOrRecycle();
                    break;
                }
                case 1235: {
                    ninja_Message message = new ninja_Message((byte) -58);
                    message.writeByte(this.petList.model.index);
                    message.sendOrRecycle();
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clamps the edited field to its min and max, then recomputes freePoints from all four fields.
     * With totalPoints 5, bases of 10 and fields at 12, 10, 11 and 10, freePoints becomes 5 - 3 =
     * 2.
     */
    @Override
    public final void onItemChanged(ninja_TextField field) {
        int value = field.getValue();
        if (value > field.maxValue) {
            field.setText("" + field.maxValue);
        }
        if (value < field.minValue) {
            field.setText("" + field.minValue);
        }
        this.freePoints = this.totalPoints - ((this.statFields[0].getValue() - this.baseStat0) + (this.statFields[1].getValue() - this.baseStat1) + (this.statFields[2].getValue() - this.baseStat2) + (this.statFields[3].getValue() - this.baseStat3));
    }

    /**
     * Searches the game's upgrade table in order and returns the first record that matches both
     * itemId and level, or null when none does.
     */
    private static ninja_skill findSkill(int i, int i2) {
        for (int i3 = 0; i3 < ninja_Game.getInstance().skillUpgrades.length; i3++) {
            if (ninja_Game.getInstance().skillUpgrades[i3].itemId == i && ninja_Game.getInstance().skillUpgrades[i3].level == i2) {
                return ninja_Game.getInstance().skillUpgrades[i3];
            }
        }
        return null;
    }

    /**
     * Pet cell chosen on sub-tab 5, or -1 for none; 0 to 3 are skill cells and 4 to 7 are item
     * cells.
     */
    public int selectedPet = -1;
    /**
     * Pet experience for the bar; paintPet replaces an expMax of 0 with 100.
     */
    public int exp;
    public int expMax;
    /**
     * Inclusive frame range of the pet animation, preloaded on the first paint.
     */
    public int frameStart;
    public int frameEnd;
    /**
     * Paint calls per animation frame; paintPet divides by it, so it must be above 0.
     */
    public int tickSpeed;
    /**
     * Number of pet image paints so far, starting from 0.
     */
    private int tick;
    /**
     * Offset of the pet image from the panel centre, which already sits 20 pixels lower.
     */
    public int dxPet;
    public int dyPet;
    /**
     * Scale of the pet image; paintPet replaces 0 with 2.
     */
    public float sizePet;

    /**
     * Draws the pet page: four skill cells on the left, four item cells on the right, the
     * experience bar, the selected skill's tooltip, and the animated pet image when itemPet[0] is
     * set.
     */
    private void paintPet(GameGraphics g) {
        drawFrame(g, 45, 70, 205, 126, -11, 84, 5, 1, 1);
        for (int i = 0; i < this.arrayXYPet.length; i++) {
            if (i < 4) {
                drawItemSlotBasic(g, this.arrayXYPet[i].x, this.arrayXYPet[i].y, null, this.selectedPet == i);
                if (this.skillPet[i] != null) {
                    ninja_ImageDrawer.drawImage(g, this.skillPet[i].getItemDef().iconId, 0, this.arrayXYPet[i].x + 1, this.arrayXYPet[i].y + 1, 20);
                } else {
                    ninja_Font.drawString(ninja_Font.smallFont, g, "?", this.arrayXYPet[i].x + 13, this.arrayXYPet[i].y + 12, 2, -2560, -10275328);
                }
            } else if (this.player.itemPet[i - 4] == null) {
                String[] strArr = {"Pet", "V\u0169 kh\u00ed", "N\u00f3n", "\u00c1o"};
                drawItemSlotBasic(g, this.arrayXYPet[i].x, this.arrayXYPet[i].y, null, this.selectedPet == i);
                ninja_Font.drawString(ninja_Font.smallFont, g, strArr[i - 4], this.arrayXYPet[i].x + 14, this.arrayXYPet[i].y + 14, 2, -1, -10275328);
            } else {
                drawItemSlotBasic(g, this.arrayXYPet[i].x, this.arrayXYPet[i].y, this.player.itemPet[i - 4], this.selectedPet == i);
            }
        }
        if (this.expMax == 0) {
            this.expMax = 100;
        }
        ninja_Font.drawString(ninja_Font.defaultFont, g, "Kinh Nghi\u1ec7m: " + this.exp + "/" + this.expMax, this.width / 2, this.height - 45, 2, -2560, 0);
        g.setColorArgb(-11184811);
        g.fillRect((this.width / 2) - 51, (this.height - 30) - 5, 102, 10);
        g.setColorArgb(-2200046);
        // The bar is exp * 100 / expMax pixels wide, so exp 30 of 120 fills 25 of 100.
        g.fillRect((this.width / 2) - 50, (this.height - 30) - 4, (this.exp * 100) / this.expMax, 8);
        // The tooltip is drawn only while a skill cell (0 to 3) is selected.
        if (this.skillTooltipLines != null && this.selectedPet >= 0 && this.selectedPet < 4) {
            drawSprite(g, this.scrollAreas[2][2]);
            for (int i3 = 0; i3 < this.skillTooltipLines.length; i3++) {
                int i4 = i3 * this.scrollAreas[2][2].segmentSize;
                if (this.scrollAreas[2][2].isXVisible(i4)) {
                    if (this.scrollAreas[2][2].hoverIndex == i3) {
                        g.setColorArgb(GameGraphics.mapColorCode(-26));
                        g.fillRect(3, i4, this.scrollAreas[2][2].width - 9, this.scrollAreas[2][2].segmentSize);
                    }
                    ninja_Font.drawString(ninja_Font.defaultFont, g, this.skillTooltipLines[i3], 10, i4 + (this.scrollAreas[2][2].segmentSize / 2), 0, -1, 0);
                }
            }
            paintBounded(g);
            this.scrollAreas[2][2].drawAt(g, -25, -13);
        }
        if (this.player.itemPet[0] != null) {
            // Frames are preloaded once, while tick is still 0.
            if (this.tick == 0) {
                for (int i5 = this.frameStart; i5 <= this.frameEnd; i5++) {
                    ImageCache.load((short) i5);
                }
            }
            if (this.sizePet == 0.0f) {
                this.sizePet = 2.0f;
            }
            this.tick++;
            // frame = frameStart + (tick / tickSpeed) % (frameEnd - frameStart), so frameEnd
            // itself is never drawn. With start 100, end 104 and speed 3, the animation cycles
            // through 100 to 103, holding each for 3 paints.
            int frame = this.frameStart + this.tick / this.tickSpeed % (this.frameEnd - this.frameStart);
            ninja_ImageDrawer.drawScaled(g, frame, 0, (this.width / 2) + this.dxPet, (this.height / 2) + 20 + this.dyPet, 3, this.sizePet);
        }
    }
}
