/*
 * Builds and lays out the in-game screen's touch controls and follows the player with the camera
 * each frame. setupUi is the entry point: it empties the control groups and rebuilds the HUD
 * panel, the chat ticker, the action and skill buttons, the toolbar and the bottom menu, in an
 * order where later builders read components that earlier ones created. update clamps and eases
 * the camera inside the map bounds and scrolls parallax layers. saveResetState writes the account
 * and connection data to a stored record, and onRequest filters incoming requests by option flags
 * before handing them to a worker thread.
 */
package dallelor;

import com.dallelor.lib.DataWriter;
import java.util.Collections;
import java.util.Vector;

public final class GameScr extends NinjaScreen {

    public Vector items = new Vector();
    public Vector monsters = new Vector();
    public Vector cells = new Vector();
    public Vector effects2 = new Vector();

    public Vector messages = new Vector();
    /**
     * Holds NinjaBackgroundLayer objects: update casts every element to that type, so adding
     * anything else makes the parallax loop throw and end the frame's update early.
     */
    public Vector drops = new Vector();
    public NinjaTileMap tileMap;


    public Vector effects3 = new Vector();


    public Vector buffList = new Vector();
    public Vector monsterList = new Vector();
    public Vector portals2 = new Vector();

    public Vector dialogs;
    /**
     * Index into NinjaCanvas.maps; currentMap and the map-name label in buildBottomMenu both read
     * the entry at this index.
     */
    public short mapId;
    /**
     * Together with mapHeight, this is the far edge that update clamps the camera against, so the
     * view never scrolls past the map's right or bottom side.
     */
    public short mapWidth;
    public short mapHeight;
    public short currentZone;



    public Vector bulletList = new Vector();

    public long lastTickTime;
    public NinjaControlGroup bottomMenu;
    public NinjaControlGroup rightButton;
    public NinjaControlGroup okButton;
    public NinjaControlGroup mainMenu;
    public NinjaControlGroup bottomButton;

    public NinjaControlGroup battleController;


    public NinjaPopup chatTarget;

    /**
     * Set to 2 twice by buildBottomMenu; no other value is assigned in the code shown here.
     */
    public int layoutState;
    public int layoutStep;
    /**
     * Slots 0 to 3 are created in setupUi and later moved by buildBottomMenu relative to
     * backButton; slot 0 carries the shortened map name as its label.
     */
    private NinjaButton[] sideButtons = new NinjaButton[4];
    /**
     * The three quick-menu buttons (ids 7001 to 7003); buildBottomMenu puts them into okButton
     * after closeButton.
     */
    public NinjaButton[] buttons = new NinjaButton[3];
    private NinjaButton mainButton;
    private NinjaButton backButton;
    private NinjaButton closeButton;
    public NinjaButton attackButton;
    public NinjaButton btnDecline;
    public NinjaButton btnPrev;
    public NinjaButton btnNext;
    public NinjaButton btnClose;
    public NinjaButton btnAttack;
    public NinjaButton btnDefend;
    public NinjaButton btnInfo;
    public NinjaButton btnCancel;
    public NinjaTextField chatInput;
    public NinjaPad camera2;
    public NinjaTickerBar arrowTarget;
    public NinjaHudPanel hud;
    /**
     * Static, so it is shared by every instance; while true, isIdle reports false whatever the
     * other state is.
     */
    public static boolean busy;
    public boolean dialogOpen;
    /**
     * camVelX and camVelY are four times the gap between the camera and its target, summed into
     * camAccumX and camAccumY; the camera position itself moves by the separate 0.4 factor.
     */
    private int camVelX;
    private int camAccumX;
    private int camVelY;
    private int camAccumY;
    public Vector skills = new Vector();
    public boolean isPaused2;

    public boolean hasBonus;

    /**
     * Starts at Integer.MIN_VALUE and is replaced by the stored "shortcutItem" preference when
     * buildActionButtons runs.
     */
    public int lastItemId = -2147483648;

    private NinjaButton craftButton;

    private NinjaButton giftButton;
    private NinjaButton closeButton2;
    private NinjaButton chatButton;

    private NinjaButton boosterButton;
    public NinjaButton musicButton;



    /**
     * Chooses the side panel in setupUi: 0 and 1 show the HUD list, 2 shows the alternate panel,
     * and any other value shows neither.
     */
    public int phase;
    private NinjaButton cancelButton2;
    private NinjaAltPanel altButton;
    private NinjaButton titleButton;
    private boolean showBanner;

    /**
     * Screen-shake countdown: while above zero, update lowers it by one per call and widens the
     * view edges by a jitter of half its value, so the shake fades out.
     */
    private int flashTimer;
    private NinjaButton ballButton;

    /**
     * Rebuilds every game control. It can run again at any time because it first empties all
     * control groups and overlays. Any exception leaves the screen partly built and returns
     * silently.
     */
    public final void setupUi() {
        try {
            this.mainMenu.elements.removeAllElements();
            this.bottomMenu.elements.removeAllElements();
            this.rightButton.elements.removeAllElements();
            this.bottomButton.elements.removeAllElements();
            battleController.elements.removeAllElements();
            overlays.clear();

            int n;
            clearComponents();
            n = 0;
            if (this.hud != null) {
                removeComponent(this.hud);
                // The old HUD's list selection is read before the panel is replaced, so the new
                // HUD opens on the same entry; on a first run nothing is removed and index 0 is
                // used.
                n = this.hud.list.selectedIndex;
            }
            if (this.altButton != null) removeComponent(this.altButton);

            byte offset = 30;
            // On screens 300 pixels tall or less, the panel is raised by 40 instead of 30 above
            // the vertical centre.
            if (NinjaCanvas.getInstance().height <= 300) offset = 40;

            this.hud = new NinjaHudPanel(NinjaDevice.getInstance().getLeftInset(), NinjaCanvas.getInstance().height / 2 - offset, 110, 70, this);
            this.hud.select(n);
            this.altButton = new NinjaAltPanel(NinjaDevice.getInstance().getLeftInset(), this.hud.y, 110, 70, this);
            this.mainMenu.add(this.titleButton = createButton(this.hud.x, this.hud.y - NinjaUtil.scale(14), "", this, 1101, 715));
            this.mainMenu.add(this.cancelButton2 = createButton(this.hud.x + NinjaUtil.scale(16), this.hud.y - NinjaUtil.scale(14), NinjaText.cancelLabel, this, 1102, 18));
            this.mainMenu.add(this.mainButton = createButton(this.hud.x + NinjaUtil.scale(54), this.hud.y - NinjaUtil.scale(14), NinjaText.mainLabel, this, 3010, 18));
            switch (this.phase) {
                default: {
                    break;
                }
                // Case 0 has no break, so it falls into case 1 and both phases add the HUD panel.
                case 0: {
                }
                case 1: {
                    addComponent(this.hud);
                    this.mainMenu.add(this.hud);
                    break;
                }
                case 2: {
                    addComponent(this.altButton);
                    this.mainMenu.add(this.altButton);
                }
            }
            // Focus goes to whatever mainMenu reports as selected once the title, cancel, main and
            // panel entries have been added.
            setFocus(this.mainMenu.getSelected());
            applyLayoutOption(NinjaOptions.getInstance().isEnabled(14));
            updateControlLayout();
            // initChatBar must run before buildActionButtons, because the quick-slot row reads
            // arrowTarget.expanded to choose its height and the action builder adds arrowTarget to
            // rightButton.
            initChatBar();
            buildActionButtons();
            initToolbar();


            if (this.showBanner)
                initBanner();

            // The back button, side buttons, quick-menu buttons and pad are created here with
            // placeholder positions; buildBottomMenu repositions them, so it must run after these
            // lines.
            this.backButton = createButton(0, height - 186, "", this, 1040, 712);
            this.closeButton = createButton(0, 0, "", this, 7000, -16);
            this.buttons[0] = createButton(0, 0, NinjaText.quickMenuLabels[0], this, 7001, 734);
            this.buttons[1] = createButton(0, 0, NinjaText.quickMenuLabels[1], this, 7002, 722);
            this.buttons[2] = createButton(0, 0, NinjaText.quickMenuLabels[2], this, 7003, 728);
            this.backButton.rotation = -270;
            this.sideButtons[0] = createButton(18, height - 186, "", this, 1049, 373);
            this.sideButtons[1] = createButton(70, height - 186, "", this, 1050, 374);
            this.sideButtons[2] = createButton(82, height - 186 + 84, "", this, 1043, 38);
            this.sideButtons[3] = createButton(101, height - 186 + 84, "", this, 1042, 33);
            this.camera2 = createPad(2, height - 184 + 80, 4, this, 1047);
            updateControlLayout();
            // A first pass with argument 0; applyMenuSettings then calls buildBottomMenu again
            // with the stored option value.
            buildBottomMenu(0);
            applyMenuSettings();
            this.bottomButton.setSelected(this.bottomButton.getFirst());
            return;
        } catch (Exception exception) {
            return;
        }
    }



    /**
     * Creates the ticker bar across the top, between the left and right inset areas. The text
     * field is created only once and then kept, so its contents survive UI rebuilds; each call
     * sets it visible, always active, limited to 80 characters, and drawn with no background or
     * border.
     */
    private void initChatBar() {
        NinjaCanvas.getInstance();
        // Width is the canvas width minus scale(287 + horizontalInset), and x starts at scale(148
        // + horizontalInset / 2), so wider insets narrow the bar from both sides.
        this.arrowTarget =  new NinjaTickerBar(NinjaUtil.scale(148 + (NinjaDevice.getInstance().horizontalInset / 2)), 0, NinjaCanvas.getInstance().width - NinjaUtil.scale(287 + NinjaDevice.getInstance().horizontalInset), NinjaUtil.scale(18), this, (byte) 0, 1048, NinjaUtil.scale(12));
        addComponent(this.arrowTarget);
        if (this.chatInput == null) this.chatInput = createTextField(-220, -200, 140, "", this, 1083, 0);
        this.chatInput.setVisible(true);
        this.chatInput.alwaysActive = true;
        this.chatInput.maxLength = 80;
        this.chatInput.hideBackground = this.chatInput.hideBorder = true;

    }

    /**
     * Lays out two rows of toolbar buttons, stepping left from the right edge by scale(25) each
     * time. The top row starts three slots and one more step in from the edge, and the second row
     * sits one step lower and starts at the edge. Option 23 then decides the toolbar's final state
     * through applyToolbarOption.
     */
    private void initToolbar() {
        NinjaCanvas.getInstance();
        NinjaUtil.scale(86);
        // Clearing the current element keeps battleController from pointing at a button from the
        // previous build.
        this.battleController.current = null;

        int n = NinjaCanvas.getInstance().width - 3 * NinjaUtil.scale(25);
        NinjaCanvas.getInstance();
        int n2 = NinjaCanvas.getInstance().width;
        n = n - NinjaUtil.scale(25);
        NinjaButton collapseButton = createButton(n + 2, 2, "", this, 1100, 683);
        this.battleController.add(collapseButton);
        // The collapse button uses the same icon as other arrow buttons but is rotated 180
        // degrees.
        collapseButton.rotation = 180;
        n = n - NinjaUtil.scale(25);
        this.battleController.add(this.musicButton = createButton(n, 0, "", this, 1071, NinjaIcons.resolve(668)));
        n = n - NinjaUtil.scale(25);
        this.battleController.add(createButton(n, 0, "", this, 1063, NinjaIcons.resolve(667)));
        this.battleController.add(this.boosterButton = createButton(n - NinjaUtil.scale(25), 0, "", this, 1067, NinjaIcons.resolve(663)));
        n2 = n2 - NinjaUtil.scale(25);
        this.ballButton = createButton(n2, 0 + NinjaUtil.scale(25), "", this, 1088, NinjaIcons.resolve(669));
        this.battleController.add(this.ballButton);
        n2 = n2 - NinjaUtil.scale(25);
        this.battleController.add(createButton(n2, 0 + NinjaUtil.scale(25), "", this, 1087, NinjaIcons.resolve(670)));
        n2 = n2 - NinjaUtil.scale(25);
        this.battleController.add(createButton(n2, 0 + NinjaUtil.scale(25), "", this, 1035, NinjaIcons.resolve(665)));
        n2 = n2 - NinjaUtil.scale(25);
        this.battleController.add(createButton(n2, 0 + NinjaUtil.scale(25), "", this, 1036, NinjaIcons.resolve(664)));
        n2 = n2 - NinjaUtil.scale(25);
        this.battleController.add(createButton(n2, 0 + NinjaUtil.scale(25), "", this, 1032, NinjaIcons.resolve(672)));
        NinjaCanvas.getInstance();
        n2 = n2 - NinjaUtil.scale(25);
        this.battleController.add(createButton(n2, 0 + NinjaUtil.scale(25), "", this, 1033, NinjaIcons.resolve(662)));
        this.battleController.add(createButton(n2 - NinjaUtil.scale(25), 0 + NinjaUtil.scale(25), "", this, 1034, NinjaIcons.resolve(82)));
        this.applyToolbarOption(NinjaOptions.getInstance().isEnabled(23));
    }

    /**
     * Turns option 3 on and selects the bottom-group element at (width - 16, 0), where
     * buildBottomMenu places backButton, then rotates that element 270 degrees; it assumes
     * something is selected there, or the cast result is null and the rotation throws.
     */
    private void prepareBottomMenu() {
        NinjaOptions.getInstance().setEnabled(3, true);
        this.bottomButton.selectAt(width - 16, 0, true);
        NinjaButton selected = (NinjaButton) this.bottomButton.getSelected();
        selected.rotation = 270;
    }

    /**
     * hasBonus simply mirrors option 6 each time the menu settings are applied.
     */
    private void applyMenuSettings() {
        this.prepareBottomMenu();
        buildBottomMenu(NinjaOptions.getInstance().getValue(4));
        NinjaOptions.getInstance().isEnabled(5);
        if (NinjaOptions.getInstance().isEnabled(6)) {
            this.hasBonus = true;
        } else {
            this.hasBonus = false;
        }
    }

    /**
     * Empties bottomButton and okButton, detaches the movable controls, then places them again
     * relative to backButton at (width - 16, 0). Only back and side buttons 0 and 1 are added back
     * to the bottom group and registered. It reads currentMap, so mapId must be valid before it is
     * called.
     */
    private void buildBottomMenu(int n) {
        this.layoutState = 2;
        this.bottomButton.elements.clear();
        this.okButton.elements.clear();
        removeComponent(this.backButton);
        removeComponent(this.chatInput);
        for (int i = 0; i < this.sideButtons.length; ++i) {
            removeComponent(this.sideButtons[i]);
        }
        removeComponent(this.camera2);
        this.okButton.add(this.closeButton);
        this.okButton.add(this.buttons[0]);
        this.okButton.add(this.buttons[1]);
        this.okButton.add(this.buttons[2]);
        this.set(false);
        this.backButton.setPosition(width - 16, 0);
        short s = this.backButton.x;
        short s2 = this.backButton.y;
        this.sideButtons[0].setPosition(s - 70, s2);
        this.sideButtons[1].setPosition(s - 18, s2);
        // Side button 2 ends at s - 24 (s + 82 - 106), to the left of the anchor, while button 3
        // sits at s + 101.
        this.sideButtons[2].setPosition(s + 82 - 106, s2 + 84);
        this.sideButtons[3].setPosition(s + 101, s2 + 84);
        this.chatInput.setPosition(s + 50, s2 + 82 - 1);
        this.camera2.setPosition(s + 2, s2 + 80);
        this.backButton.setVisible(true);
        this.sideButtons[1].setVisible(true);
        this.sideButtons[0].setVisible(true);
        this.layoutState = 2;
        this.bottomButton.add(this.backButton);
        this.bottomButton.add(this.sideButtons[0]);
        this.bottomButton.add(this.sideButtons[1]);
        String string = GameScr.getInstance().currentMap().name;
        // The label stays empty when the map name is blank; otherwise the assignment inside the
        // condition stores the first wrapped line, and the suffix is added only when that line
        // differs from the full name.
        String string2 = "";
        // show only the first wrapped line of the map name, marked as shortened
        if (!(string.trim().equals("") || (string2 = (String)NinjaFont.wrapText(NinjaFont.defaultFont, string, 43).firstElement().toString()).equals(string))) {
            string2 = string2 + " ...";
        }

        this.sideButtons[0].label = string2;

        for (int n2 = 0; n2 < this.bottomButton.elements.size(); ++n2) {
            addComponent((NinjaComponent) this.bottomButton.elements.elementAt(n2));
        }
        setFocus(this.bottomButton.getSelected());
    }

    /**
     * Rebuilds the right-hand action controls: the attack button anchored bottom-right, satellite
     * buttons placed radially around it, fixed utility buttons, the close button and a centred row
     * of quick item slots. Every earlier rightButton component is first removed from the screen.
     * Nothing inside the guard runs when rightButton is null, but arrowTarget is still added to it
     * at the end.
     */
    private void buildActionButtons() {
        int i;
        if (this.rightButton != null) {
            for (i = 0; i < this.rightButton.elements.size(); ++i) {
                removeComponent((NinjaComponent) this.rightButton.elements.elementAt(i));
            }
            this.rightButton.elements.clear();
            this.skills.clear();
            Vector<NinjaButton> vector = new Vector<NinjaButton>();
            // The Exit button is created only when isExitVisible is true; otherwise btnDefend
            // keeps whatever button it held before.
            if (this.isExitVisible()) {
                this.btnDefend = createButton(NinjaCanvas.getInstance().width - NinjaUtil.scale(27), NinjaUtil.scale(45), "Exit", this, 1104, -28);
                this.rightButton.add(this.btnDefend);
            }
            this.attackButton = createButton(0, 0, "", this, 1020, 17);
            // Anchored so its bottom-right corner sits scale(8) from the right edge and scale(14)
            // from the bottom; the other action buttons are positioned from this point.
            this.attackButton.setPosition(width - this.attackButton.width - NinjaUtil.scale(8), height - this.attackButton.height - NinjaUtil.scale(14));
            this.rightButton.add(this.attackButton);
            NinjaCanvas.getInstance();
            this.rightButton.add(this.btnInfo = createButton(NinjaCanvas.getInstance().width - 3 * NinjaUtil.scale(25), 0, "", this, 1086, 1023));
            this.btnNext = createButton(this.rightButton.width - 35, this.attackButton.y - 73, "", this, 1080, -13);
            vector.add(this.btnNext);
            this.rightButton.add(this.btnNext);
            this.rightButton.add(this.btnCancel = createButton(width - 30 - NinjaDevice.getInstance().getRightInset(), this.attackButton.y - 62, "", this, 1085, 671));
            this.btnPrev = createButton(this.attackButton.x - 68, NinjaCanvas.getInstance().height - 35, "", this, 1084, 554);
            vector.add(this.btnPrev);
            this.rightButton.add(this.btnPrev);
            this.chatButton = createButton(this.attackButton.x - 20, this.attackButton.y - 52, "", this, 1037, NinjaIcons.resolve(660));
            vector.add(this.chatButton);
            this.rightButton.add(this.chatButton);
            this.btnClose = createButton(this.attackButton.x - 34, NinjaCanvas.getInstance().height - 65, "", this, 1082, NinjaIcons.resolve(676));
            vector.add(this.btnClose);
            this.rightButton.add(this.btnClose);
            this.lastItemId = NinjaPrefs.getInt("shortcutItem");
            // place the skill buttons on an arc around the attack button
            if (NinjaOptions.getInstance().isEnabled(15)) {
                // Only btnNext, btnPrev, chatButton and btnClose are in the list, so only they
                // move onto the arc; option 15 enlarges the radius from 48 to 64.
                this.rightButton.arrangeRadial(vector, this.attackButton.x + this.attackButton.width / 2, this.attackButton.y + this.attackButton.height / 2, 64, 78, 38);
            } else {
                this.rightButton.arrangeRadial(vector, this.attackButton.x + this.attackButton.width / 2, this.attackButton.y + this.attackButton.height / 2, 48, 78, 38);
            }
            NinjaCanvas.getInstance();
            NinjaClient.refreshScale();
            NinjaUtil.scale(18);
            this.rightButton.add(this.craftButton = createButton(0, 0, "", this, 1083, 73));
            NinjaCanvas.getInstance();
            this.rightButton.add(this.giftButton = createButton(0, 0, "", this, 1090, 682));
            this.rightButton.add(this.btnDecline = createButton(0, 0, "", this, 1089, -15));
            this.rightButton.add(this.btnAttack = createButton(0, 0, "", this, 7004, 666));
            lastItemId = NinjaPrefs.getInt("shortcutItem");

            if (NinjaCanvas.getInstance().width <= 400) {
                this.closeButton2 = createButton(NinjaUtil.scale(NinjaDevice.getInstance().getLeftInset() + 192), 20, "", this, 6009, NinjaIcons.resolve(716));
            } else {
                this.closeButton2 = createButton(NinjaUtil.scale(NinjaDevice.getInstance().getLeftInset() + 222), 0, "", this, 6009, NinjaIcons.resolve(716));
            }
            this.rightButton.add(this.closeButton2);
            if (NinjaCanvas.getInstance().height <= 240) {
                // Setting a button to its own position leaves it unchanged, so short screens get
                // the same placement as the other branch chosen above.
                this.closeButton2.setPosition(this.closeButton2.x, this.closeButton2.y);
            }
            this.closeButton2.setVisible(true);
            Vector<NinjaButton> vector2 = new Vector<NinjaButton>();

            // collect usable items that are in stock for the quick slot row
            getInstance().skills.clear();
            for (i = 0; i < getInstance().inventory.length; ++i) {
                if (getInstance().inventory[i].quantity <= 0 || !getInstance().inventory[i].isUsable()) continue;
                getInstance().skills.addElement(getInstance().inventory[i]);
            }
            // The trim removes from the front of the list before sorting, so with 7 usable items
            // the first two found in inventory order are dropped, whatever their sort position.
            while (this.skills.size() > 5) {
                getInstance().skills.remove(0);
            }
            Collections.sort(getInstance().skills, NinjaItem.SORT_ORDER);

            // The slot count gains one when the player has the extra item, so its button is
            // centred with the rest.
            int n2 = Math.min(getInstance().skills.size(), 5);
            if (NinjaPlayer.getMyPlayer().hasExtraItem()) {
                ++n2;
            }
            // Centres the row with the formula width / 2 - scale(count * 33) / 2. For example, 3
            // slots on an 800-wide canvas at scale 1 start at 400 - 49 = 351, while each button
            // then steps scale(36), wider than the 33 used for centring.
            int n = NinjaCanvas.getInstance().width / 2 - NinjaUtil.scale(n2 * 33) / 2;
            // The row sits scale(73) above the bottom when the ticker is expanded and scale(53)
            // above it otherwise.
            n2 = NinjaCanvas.getInstance().height - (this.arrowTarget.expanded ? NinjaUtil.scale(73) : NinjaUtil.scale(53));

            for (i = 0; i < getInstance().skills.size(); ++i) {
                // Slot ids run 1021, 1022 and so on, so the id tells the click handler which
                // sorted skills entry was pressed.
                NinjaButton slotButton = createButton(n + i * NinjaUtil.scale(36), n2, "", this, 1021 + i, 460);
                slotButton.setSize(NinjaUtil.scale(30), NinjaUtil.scale(30));
                if (i < getInstance().skills.size()) {
                    NinjaItem item = (NinjaItem) getInstance().skills.elementAt(i);
                    short s = item.getTemplate().iconId;
                    slotButton.iconId = s;
                }

                this.rightButton.add(slotButton);
                vector2.addElement(slotButton);
            }
            if (NinjaPlayer.getMyPlayer().hasExtraItem()) {
                // Uses the loop's final i, so the extra button takes the next position and id
                // after the last item slot.
                NinjaButton extraButton = createButton(n + i * NinjaUtil.scale(36), n2, "", this, 1021 + i, 460);
                extraButton.setSize(NinjaUtil.scale(30), NinjaUtil.scale(30));
                short s = 851;
                extraButton.iconId = s;
                this.rightButton.add(extraButton);
                vector2.addElement(extraButton);
            }
            this.rightButton.quickSlots = vector2;
        }
        NinjaCanvas.getInstance().layoutPending = false;
        this.rightButton.add(this.arrowTarget);
        addComponent(this.arrowTarget);
    }


    /**
     * Throws if mapId is outside the canvas map array; callers such as isIdle and buildBottomMenu
     * assume it is valid.
     */
    public final NinjaMapInfo currentMap() {
        return NinjaCanvas.getInstance().maps[this.mapId];
    }

    /**
     * Returns false while busy is set or a chat target is open. Otherwise it returns true, and on
     * the first idle call after isPaused2 was set it shows the map name and zone once, clearing
     * the flag so later calls stay quiet.
     */
    public final boolean isIdle() {
        if (busy || this.chatTarget != null) {
            return false;
        } else {

            if (this.isPaused2) {
                this.isPaused2 = false;
                showNotice(currentMap().name + "\n" + NinjaText.zoneLabel + currentZone, -2560);
            }

            return true;
        }
    }

    @Override
    public final void update() {
        try {
            // The target view is centred on the player, raised by half the player's height, giving
            // a rectangle of exactly one canvas size.
            int left = NinjaPlayer.getMyPlayer().x - NinjaCanvas.getInstance().width / 2;
            int top = NinjaPlayer.getMyPlayer().y - NinjaCanvas.getInstance().height / 2 - NinjaPlayer.getMyPlayer().height / 2;
            int right = NinjaPlayer.getMyPlayer().x + NinjaCanvas.getInstance().width / 2;
            int bottom = NinjaPlayer.getMyPlayer().y + NinjaCanvas.getInstance().height / 2 - NinjaPlayer.getMyPlayer().height / 2;
            if (this.flashTimer > 0) {
                --this.flashTimer;
                left -= NinjaUtil.jitter(this.flashTimer / 2);
                top -= NinjaUtil.jitter(this.flashTimer / 2);
                right += NinjaUtil.jitter(this.flashTimer / 2);
                bottom += NinjaUtil.jitter(this.flashTimer / 2);
            }
            // keep the camera inside the map
            if (left < 0) {
                left = 0;
                right = NinjaCanvas.getInstance().width;
            }
            if (top < 0) {
                top = 0;
                bottom = NinjaCanvas.getInstance().height;
            }
            // Past the right or bottom edge, only the left or top is pulled back to mapWidth or
            // mapHeight minus the canvas size.
            if (right > this.mapWidth) {
                left = (short) (this.mapWidth - NinjaCanvas.getInstance().width);
            }
            if (bottom > this.mapHeight) {
                top = (short) (this.mapHeight - NinjaCanvas.getInstance().height);

            }
            // ease the camera toward the target position
            if (NinjaCanvas.getInstance().cameraX != left) {
                this.camVelX = left - NinjaCanvas.getInstance().cameraX << 2;
                this.camAccumX += this.camVelX;
                NinjaCanvas canvas = NinjaCanvas.getInstance();
                // Moves 40 percent of the remaining gap per call, so the camera slows as it nears
                // the target: from 100 toward 150 it goes to 120, then 132, then 139.
                canvas.cameraX = (int) (canvas.cameraX + (left - NinjaCanvas.getInstance().cameraX) * 0.4F);
                this.camAccumX &= 15;
            }
            if (NinjaCanvas.getInstance().cameraY != top) {
                this.camVelY = top - NinjaCanvas.getInstance().cameraY << 2;
                this.camAccumY += this.camVelY;
                NinjaCanvas canvas = NinjaCanvas.getInstance();
                canvas.cameraY = (int) (canvas.cameraY + (top - NinjaCanvas.getInstance().cameraY) * 0.4F);
            }
            // The right and bottom camera edges are derived here from the eased position, so
            // anything reading them afterwards sees this frame's view.
            NinjaCanvas.getInstance().cameraRight = NinjaCanvas.getInstance().cameraX + NinjaCanvas.getInstance().width;
            NinjaCanvas.getInstance().cameraBottom = NinjaCanvas.getInstance().cameraY + NinjaCanvas.getInstance().height;

            // parallax scrolling of the background layers
            for (int k = 0; k < this.drops.size(); k++) {
                NinjaBackgroundLayer layer = (NinjaBackgroundLayer) this.drops.get(k);
                if (layer.getTemplate().type == 7) {
                    // Each background type scrolls at its own fraction of the camera speed: with
                    // cameraX 230, a type 7 layer sits at baseX + 200 (230 * 20 / 23); types other
                    // than 7 to 10 keep their position.
                    layer.x = (short) (layer.baseX + NinjaCanvas.getInstance().cameraX * 20 / 23);
                } else if (layer.getTemplate().type == 8) {
                    layer.x = (short) (layer.baseX + NinjaCanvas.getInstance().cameraX * 10 / 13);
                } else if (layer.getTemplate().type == 9) {
                    layer.x = (short) (layer.baseX + NinjaCanvas.getInstance().cameraX * 20 / 22);
                } else if (layer.getTemplate().type == 10) {
                    layer.x = (short) (layer.baseX + NinjaCanvas.getInstance().cameraX * 10 / 12);
                }


            }
        } catch (Exception e) {
            return;
        }
    }


    /**
     * Sends message -23 to the server, then writes one record and saves it under "arr_reset". In
     * order, the record holds the username, password and player name, each passed through
     * NinjaUtil.encode, then the host, the port as a short, three version ints and a trailing
     * short 0. It then sleeps 1.5 seconds. Errors are logged and the writer is always closed in
     * finally.
     */
    public static void saveResetState() {
        DataWriter dataWriter = null;
        try {
            NinjaMessage.create((byte) -23).send();
            dataWriter = new DataWriter();
            NinjaLoginScreen auth = NinjaLoginScreen.instance;
            // The most recently saved account is preferred; only when none are saved does it read
            // the trimmed login field values.
            String[] credentials = (auth.savedAccounts.size() > 0) ? (String[]) auth.savedAccounts.lastElement() : new String[]{auth.usernameField.getText().trim(), auth.passwordField.getText().trim()};

            dataWriter.writeUTF(NinjaUtil.encode(credentials[0]));
            dataWriter.writeUTF(NinjaUtil.encode(credentials[1]));
            dataWriter.writeUTF(NinjaUtil.encode(NinjaPlayer.getMyPlayer().name));
            dataWriter.writeUTF(NinjaCanvas.getInstance().host);
            dataWriter.writeShort(NinjaCanvas.getInstance().port);
            dataWriter.writeInt(NinjaClient.versionMajor);
            dataWriter.writeInt(NinjaClient.versionMinor);
            dataWriter.writeInt(NinjaClient.versionBuild);
            dataWriter.writeShort(0);
            dataWriter.save("arr_reset");
            NinjaUtil.sleep(1500L);
        } catch (Exception e) {
            NinjaUtil.logError(e);

        } finally {
            if (dataWriter != null) {
                dataWriter.close();
            }
        }
    }

    /**
     * Does nothing while the session is locked. Otherwise it reads the sender id and a flag, then
     * handles the message on a new thread so this caller is not blocked. Read errors are swallowed
     * and the request is dropped.
     */
    public final void onRequest(NinjaMessage message) {
        try {
            if (NinjaSession.isLocked()) {
                return;
            }

            int senderId = message.reader.readInt();

            boolean flag = message.reader.readBoolean();

            // options 20 to 22 suppress the request
            if (!(flag && NinjaOptions.getInstance().isEnabled(22) || (!flag && NinjaOptions.getInstance().isEnabled(21) || (senderId == NinjaPlayer.getMyPlayer().id && NinjaOptions.getInstance().isEnabled(20))))) {
                new Thread(new NinjaRequestTask(this, message)).start();
            }
        } catch (Exception exception) {
            return;
        }
    }
}
