/*
 * Implements a workshop screen that previews dismantling one upgraded item. On each startWorkers
 * tick it copies the chosen item with its upgrade reset to zero and sums the per-level upgrade
 * fees and stones for the item's category. It then splits a third of the stones into at most 16
 * stone items, shown in a 4-by-4 grid. paint2 draws the input slot, preview, fee and grid only
 * while tabs.flags is 0, and getHitAreas registers the three grids as regions 1001 to 1003 so that
 * handleAction can route clicks back to them. Dismantling takes two steps: action 0 asks for
 * confirmation, and the dialog's action 2001 sends message 105.
 */
package dallelor;

import java.util.Vector;

public final class ninja_DismantleScreen extends ninja_ItemContainer {

    /**
     * Index 0 holds the item placed for dismantling; index 1 holds a preview built from it by
     * startWorkers while busy is false.
     */
    public ninja_Item[] slots7;
    /**
     * Stone items produced by the split, one per cell of the 4-by-4 grid; cells beyond the number
     * of stones stay null.
     */
    public ninja_Item[] options;
    /**
     * While set, startWorkers leaves the preview, stone list and fee as they are instead of
     * recomputing them; selectTab clears it.
     */
    public boolean busy;
    /**
     * Three hit grids: [0] the input slot, [1] the result slot, [2] the stone grid; their order
     * fixes the region kinds 1001, 1002 and 1003 used in handleAction.
     */
    private ninja_gridScroller[] buttons;
    public ninja_Animation popup;
    private ninja_Button backButton;
    /**
     * Running vertical layout offset: it starts at the header height and moves down 20 once the
     * tab bar is placed, so the title, slots and fee lines sit below the bar.
     */
    private int selectedIndex;
    private ninja_TabBar scroller;
    /**
     * Fee shown to the player, a third of the summed upgrade fees rounded down.
     */
    private int totalPower;
    /**
     * Set to 1 when the input slot is clicked and to 0 when the result slot or stone grid is
     * clicked.
     */
    public int mode;

    public ninja_DismantleScreen(BaseScreen appState) {
        super(appState, new String[]{ninja_Text.workshopTitle, ninja_Text.itemLabel});
        this.slots7 = new ninja_Item[2];
        this.options = new ninja_Item[16];

        this.selectedIndex = this.getHeaderHeight();

        // Tab bar of forge sections with index 1 preselected, so handleAction can tell a click on
        // this screen's own tab from one that should open another screen.
        ninja_CustomOption listData = new ninja_CustomOption(1000, ninja_Text.forgeTabLabels);
        listData.index = 1;
        this.scroller = new ninja_TabBar(listData, 5, this.selectedIndex, this.width - 8 - 2, 23, 85, this);
        this.selectedIndex += 20;

        this.buttons = new ninja_gridScroller[3];
        // The single slots are 30 pixels square at x 162 and 242; the grid at x 14 is 128 pixels
        // across with 32-pixel cells, giving 4 columns by 4 rows to match the 16 entries of
        // options.
        this.buttons[0] = new ninja_gridScroller((byte) 1, 162, this.selectedIndex + 20, 30, 30, 30, 1, 1);
        this.buttons[1] = new ninja_gridScroller((byte) 1, 242, this.selectedIndex + 20, 30, 30, 30, 1, 1);
        this.buttons[2] = new ninja_gridScroller((byte) 1, 14, this.selectedIndex + 20, 128, 128, 32, 4, 4);

        this.backButton = createButton(this.width - 70, this.height - 26, ninja_Text.closeLabel, this, 0, -8);
        addItem(this.backButton, 0);
    }

    @Override
    public final void applySlots(ninja_Item[] slots) {
        // Keeps only non-null entries that report isDismantlable and appends them to slotList in
        // their original order.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].isDismantlable()) {
                this.slotList.add(slots[i]);
            }
        }
    }

    @Override
    public final void selectTab(int index) {
        super.selectTab(index);
        // Leaving busy on a tab switch lets the next startWorkers tick recompute the preview.
        if (this.busy) {
            this.busy = false;
            this.options[1] = null;
        }
    }

    @Override
    public final void startWorkers() {
        super.startWorkers();

        // Preview work runs only while tab 0 is showing; any other tab rebuilds the slot list
        // instead.
        if (this.tabs.flags == 0) {
            this.scroller.update();

            int totalPower;
            long LEN;
            int pow;
            // The stone list is cleared first so that a shorter result leaves no stale stones from
            // an earlier item.
            if (!this.busy) {
                for (totalPower = 0; totalPower < this.options.length; totalPower++) {
                    this.options[totalPower] = null;
                }

                if (this.slots7[0] == null) {
                    this.slots7[1] = null;
                } else {
                    // The preview is built from copy() with its upgrade field set to 0.
                    this.slots7[1] = this.slots7[0].copy();
                    this.slots7[1].upgrade = 0;
                    LEN = 0L;
                    totalPower = 0;
                    // Walks from the current upgrade level down to 1, adding that level's fee and
                    // stone count from the category's tables; index 0 is never read. For upgrade 3
                    // this sums entries 3, 2 and 1. An item that is not armour, jewellery or a
                    // weapon leaves both totals at 0, so it yields no stones and no fee.
                    if (this.slots7[0].isArmor()) {
                        for (pow = this.slots7[0].upgrade; pow > 0; --pow) {
                            totalPower += ninja_Game.getInstance().armorUpgradeFees[pow];
                            LEN += ninja_Game.getInstance().armorUpgradeStones[pow];
                        }
                    } else if (this.slots7[0].isJewelry()) {
                        for (pow = this.slots7[0].upgrade; pow > 0; --pow) {
                            totalPower += ninja_Game.getInstance().jewelryUpgradeFees[pow];
                            LEN += ninja_Game.getInstance().jewelryUpgradeStones[pow];
                        }
                    } else if (this.slots7[0].isWeapon()) {
                        for (pow = this.slots7[0].upgrade; pow > 0; --pow) {
                            totalPower += ninja_Game.getInstance().weaponUpgradeFees[pow];
                            LEN += ninja_Game.getInstance().weaponUpgradeStones[pow];
                        }
                    }

                    // Only a third of the stones come back, rounded down: 100 stones give 33.
                    LEN /= 3L;
                    Vector vec = new Vector();

                    // split the total into items, taking the largest value that still fits each time
                    for (int i = ninja_Game.getInstance().stoneValues.length - 1; i >= 0 && LEN > 0L; --i) {
                        if (LEN >= ninja_Game.getInstance().stoneValues[i]) {
                            LEN -= ninja_Game.getInstance().stoneValues[i];
                            ninja_Item slot = new ninja_Item();
                            slot.templateId = i;
                            // Each generated stone gets expireTime -1 and locked true, and its
                            // templateId is its index into stoneValues.
                            slot.expireTime = -1L;
                            slot.locked = true;
                            vec.add(slot);
                            // Setting i to the length makes the loop's --i resume at the largest
                            // value after each pick, so a large value can be taken several times.
                            // With values {1, 5, 20} and 47 left, the picks are 20, 20, 5, 1, 1.
                            i = ninja_Game.getInstance().stoneValues.length;
                            // At most 16 stones are made, matching the grid; whatever is left in
                            // LEN after the break, or below the smallest value, is dropped.
                            if (vec.size() >= 16) {
                                break;
                            }
                        }
                    }

                    for (pow = 0; pow < vec.size() && pow < this.options.length; pow++) {
                        this.options[pow] = (ninja_Item) vec.elementAt(pow);
                    }

                    // The fee is a third of the summed fees, rounded down, so 1000 becomes 333.
                    this.totalPower = totalPower / 3;
                }
            }

            // The grids are ticked whether or not busy is set.
            for (totalPower = 0; totalPower < this.buttons.length; totalPower++) {
                this.buttons[totalPower].startWorkers();
            }
        } else {
            this.rebuildSlots();
        }

        // The popup animation advances one frame per tick and is discarded once finished, which
        // also stops paint2 from drawing it.
        if (this.popup != null) {
            this.popup.advanceFrame();
            if (this.popup.isFinished()) {
                this.popup = null;
            }
        }
    }

    @Override
    public final void paint2(GameGraphics g) {
        // alpha first holds the last tab index: if it is not above 0, a plain dialog frame is
        // drawn, otherwise the base class paints. The variable is reused below as the grid row
        // counter.
        int alpha = this.getLastTabIndex();
        if (alpha <= 0) {
            this.drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.dialogTitle, (byte) 2, this.hasHeader);
        } else {
            super.paint2(g);
        }

        if (this.tabs.flags == 0) {
            this.scroller.paint(g);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.dismantleHeader, 14, this.selectedIndex + 11, 0, -12748339, -16777216);
            this.drawItemSlotNamed(g, this.buttons[0].x, this.buttons[0].y, this.slots7[0], this.buttons[0].hoverIndex >= 0, ninja_Text.itemLabel);
            this.drawItemSlotNamed(g, this.buttons[1].x, this.buttons[1].y, this.slots7[1], this.buttons[1].hoverIndex >= 0, ninja_Text.resultLabel);
            // The arrow image cycles through 210, 209 and 208, changing every 3 frames:
            // frameCounter 7 gives 7/3 = 2, then 2 % 3 = 2, so image 208.
            ninja_ImageDrawer.drawImage(g, 95, 0, 210 - ninja_Game.getInstance().frameCounter / 3 % 3, this.selectedIndex + 25, 20);

            // The fee and the two note lines appear only while an input item is placed.
            if (this.slots7[0] != null) {
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.dismantleFeeLabel + " " + ninja_Util.formatNumber(this.totalPower), 149, this.selectedIndex + 108, 0, -30976, -16777216);
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.dismantleNotes[0], 149, this.selectedIndex + 124, 0, -12748339, -16777216);
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.dismantleNotes[1], 149, this.selectedIndex + 140, 0, -12748339, -16777216);
            }

            this.drawSprite(g, this.buttons[2]);

            // Cells are read row-major, so row 2, column 1 reads options[2*4+1], which is
            // options[9]. Positions are passed as cell offsets (column or row times segmentSize)
            // rather than the grid's own x and y.
            for (alpha = 0; alpha < this.buttons[2].segmentCount; ++alpha) {
                for (int j = 0; j < this.buttons[2].lockLimit; ++j) {
                    this.drawItemSlotNamedNoCount(g, j * this.buttons[2].segmentSize, alpha * this.buttons[2].segmentSize, this.options[alpha * this.buttons[2].lockLimit + j], alpha * this.buttons[2].segmentCount + j == this.buttons[2].hoverIndex, "");
                }
            }

            this.paintBounded(g);

            if (this.popup != null) {
                // The popup is centred on the result slot: x is 242 + 30/2 = 257.
                this.popup.drawAt(g, this.buttons[1].x + this.buttons[1].segmentSize / 2, this.buttons[1].y + this.buttons[1].segmentSize / 2);
            }
        }
    }

    @Override
    public final Vector getHitAreas() {
        Vector areas = super.getHitAreas();
        if (this.tabs.flags == 0) {
            // Regions are added only on tab 0, matching what paint2 draws; each grid's kind is
            // 1001 plus its index.
            areas.addElement(this.scroller.getHitArea());
            for (int i = 0; i < this.buttons.length; ++i) {
                areas.addElement(this.buttons[i].createRegion(1001 + i, this));
            }
        }
        return areas;
    }

    @Override
    public final void handleAction(ninja_Hitbox event, int arg2, int arg3) {
        // An event of kind 0 while the last tab is active first runs closePopup, before the base
        // class handles the event.
        if (this.tabs.flags == this.getLastTabIndex() && event.kind == 0) {
            this.closePopup();
        }

        super.handleAction(event, arg2, arg3);

        if (this.tabs.flags == 0) {
            // Kind 0 starts the confirm step through submit(true); the dialog's reply arrives as
            // kind 2001 and calls submit(false) to send.
            switch (event.kind) {
                case 0:
                    this.submit(true);
                    break;
                case 1000:
                    // A tab is acted on only if one is hovered and it differs from this screen's
                    // own tab; this screen closes before the chosen one is pushed onto the same
                    // handler.
                    if (event.owner.hoverIndex >= 0 && event.owner.hoverIndex != this.scroller.model.index) {
                        this.close();
                        switch (event.owner.hoverIndex) {
                            case 0:
                                this.handler.push(new ninja_UpgradeScreen(this.handler));
                                break;
                            case 1:
                                this.handler.push(new ninja_DismantleScreen(this.handler));
                                break;
                            case 2:
                                this.handler.push(new ninja_UpgradePanel(this.handler, 0));
								GameScr.getInstance();
								GameScr.sendSelectSlot(87);
                                break;
                            case 3:
                                this.handler.push(new ninja_GemRemovalScreen(this.handler));
                        }
                    }
                    break;
                case 1001:
                    this.mode = 1;
                    this.setCursor(event.owner, event.owner.hoverIndex);
                    this.capturedWidget = this.createGridItem(event, this, this.slots7[0]);
                    // Clicking an empty input slot switches to tab 2 and shows a hint toast.
                    if (this.slots7[0] == null) {
                        this.selectTab(2);
                        ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.dismantleHint, -1);
                    }
                    break;
                case 1002:
                    this.mode = 0;
                    this.setCursor(event.owner, event.owner.hoverIndex);
                    this.capturedWidget = this.createGridItem(event, this, this.slots7[1]);
                    break;
                case 1003:
                    this.mode = 0;
                    this.setCursor(event.owner, event.owner.hoverIndex);
                    // hoverIndex is the grid cell index and is used directly as the index into
                    // options.
                    this.capturedWidget = this.createGridItem(event, this, this.options[event.owner.hoverIndex]);
                    break;
                case 2001:
                    this.submit(false);
            }
        }
    }

    private void setCursor(ninja_scroller target, int index) {
        // Clears the hover on all three grids so that only the target keeps a highlight.
        for (int i = 0; i < this.buttons.length; ++i) {
            this.buttons[i].hoverIndex = -1;
        }
        target.hoverIndex = index;
    }

    @Override
    public final void closePopup() {
        super.closePopup();
        // After the base close runs, the slot array is passed to InventoryTab.returnFirstItem.
        InventoryTab.returnFirstItem(this.slots7);
    }

    private void submit(boolean confirm) {
        try {
            // Checks run in order: busy refuses, an empty input refuses with a differently
            // coloured toast, and only then does it confirm or send.
            if (this.busy) {
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.busyMessage, -1);
            } else if (this.slots7[0] == null) {
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.noItemMessage, -65536);
            } else if (confirm) {
                ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.dismantleConfirm, 2001, this);
            } else {
                // Request 105 carries the input item's location as a byte and its index as a
                // short.
                ninja_Message msg = new ninja_Message((byte) 105);
                msg.writeByte(this.slots7[0].location);
                msg.writeShort(this.slots7[0].index);
                msg.sendOrRecycle();
            }
        } catch (Exception error) {
            // Any exception while building or sending the message is logged and not rethrown.
            ninja_Util.logError(error);
        }
    }
}
