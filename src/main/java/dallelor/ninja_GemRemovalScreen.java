/*
 * Implements a workshop screen that previews removing gem options from an item. Each startWorkers
 * tick copies the chosen item and splits its option stats into two groups. Stats that map to an
 * equip code and pass the combo-box filter become refund items in a 4-by-4 grid and add to a fee;
 * the rest are written back onto the preview. refreshOptions fills the combo box and the parallel
 * ids list from the item's kind-8 options, with index 0 meaning all. handleAction routes clicks as
 * the dismantle screen does: action 0 asks for confirmation, and 2001 sends message -47 with the
 * item's location, its index and the selected id.
 */
package dallelor;

import java.util.Vector;

public final class ninja_GemRemovalScreen extends ninja_ItemContainer {

    // [0] chosen item, [1] preview of that item after the removal
    public ninja_Item[] slots6;
    /**
     * Refund items built from the removed options, one per grid cell; cells past the number
     * removed stay null.
     */
    public ninja_Item[] options;
    private ninja_gridScroller[] buttons;
    public ninja_Animation popup;
    /**
     * Filter list: entry 0 applies to every removable option, and each later entry matches the one
     * equip code held at the same index of ids.
     */
    public ninja_ComboBox listView;
    private ninja_Button backButton;
    private int selectedIndex;
    private ninja_TabBar scroller;
    /**
     * Fee in the units of optionLevelFees, recomputed each tick; it is raised by 1.3 when a single
     * option is filtered and capped at 600.
     */
    private int totalCost;
    public int mode;
    /**
     * While set, startWorkers keeps the current preview, refund grid and fee; selectTab clears it.
     */
    public boolean busy;
    /**
     * Parallel to the combo entries: ids[0] is -1 for the all entry and ids[n] is the equip code
     * of the n-th listed option; only refreshOptions fills it.
     */
    private Vector ids = new Vector();
    private String label = "";

    public ninja_GemRemovalScreen(BaseScreen appState) {
        super(appState, new String[]{ninja_Text.workshopTitle, ninja_Text.itemLabel});
        this.slots6 = new ninja_Item[2];
        this.options = new ninja_Item[16];

        // Layout offset: it starts at the header height and moves 20 lower once the tab bar is
        // placed.
        this.selectedIndex = getHeaderHeight();

        ninja_CustomOption listData = new ninja_CustomOption(1000, ninja_Text.forgeTabLabels);
        // Tab index 3 is preselected so that the tab bar's handler recognises this screen's own
        // tab.
        listData.index = 3;
        this.scroller = new ninja_TabBar(listData, 5, this.selectedIndex, this.width - 8 - 2, 23, 85, this);
        this.selectedIndex += 20;

        this.buttons = new ninja_gridScroller[3];
        this.buttons[0] = new ninja_gridScroller((byte) 1, 162, this.selectedIndex + 20, 30, 30, 30, 1, 1);
        this.buttons[1] = new ninja_gridScroller((byte) 1, 242, this.selectedIndex + 20, 30, 30, 30, 1, 1);
        this.buttons[2] = new ninja_gridScroller((byte) 1, 14, this.selectedIndex + 20, 128, 128, 32, 4, 4);

        this.backButton = createButton(this.width - 70, this.height - 26, ninja_Text.closeLabel, this, 0, -8);
        addItem(this.backButton, 0);

        // The combo box starts with one empty entry at index 0, so the filter reads as all until
        // refreshOptions supplies real names.
        ninja_CustomOption emptyList = new ninja_CustomOption(1004, new String[]{""});
        this.listView = addComboBox(149, this.selectedIndex + 125, 100, emptyList.texts.length, emptyList, this, 1);
        this.listView.setPressed(true);
        this.listView.setSelectedIndex(0);
        addItem(this.listView, 0);
    }

    @Override
    public final void applySlots(ninja_Item[] slots) {
        for (int i = 0; i < slots.length; i++) {
            // Only non-null items that report isGemRemovable are offered, in their original order.
            if (slots[i] != null && slots[i].isGemRemovable()) {
                this.slotList.add(slots[i]);
            }
        }
    }

    @Override
    public final void selectTab(int index) {
        super.selectTab(index);
        if (this.busy) {
            this.busy = false;
            this.options[1] = null;
        }
    }

    @Override
    public final void startWorkers() {
        super.startWorkers();

        if (this.tabs.flags == 0) {
            this.scroller.update();

            if (!this.busy) {
                int i;
                for (i = 0; i < this.options.length; i++) {
                    this.options[i] = null;
                }

                // The fee is reset before the item check, so with no item, or an item whose
                // getOptions returns null, it stays 0.
                this.totalCost = 0;

                if (this.slots6[0] == null) {
                    this.slots6[1] = null;
                } else {
                    this.slots6[1] = this.slots6[0].copy();
                    // Stats are read from the preview copy, and the preview's options are later
                    // replaced by only the kept ones.
                    ninja_ItemStat[] items = this.slots6[1].getOptions();

                    if (items != null) {
                        Vector others = new Vector();
                        Vector owned = new Vector();
                        int others_count8 = 0;
                        ninja_ItemStat special = null;

                        int item_idx;
                        int item_id;
                        int item_lvl;
                        int j;
                        int k;

                        for (item_idx = 0; item_idx < items.length; item_idx++) {
                            // A stat whose first value is 298 is remembered, and if several exist
                            // the last one wins; it is still sorted like any other stat below.
                            if (items[item_idx].v[0] == 298) {
                                special = items[item_idx];
                            }

                            item_id = items[item_idx].toEquipCode();
                            // A stat is removed when its equip code is 0 or more and either the
                            // filter is at all (index 0, which short-circuits before ids is read)
                            // or the filter's id equals that code.
                            if (item_id >= 0 && (this.listView.model.index == 0 || ((Integer) this.ids.get(this.listView.model.index)).intValue() == item_id)) {
                                item_lvl = items[item_idx].v[3];
                                k = 0;

                                // The fee sums optionLevelFees from 0 up to the stat's level
                                // inclusive, so level 2 adds entries 0, 1 and 2; the sum travels
                                // as the refund item's quantity.
                                for (j = 0; j <= item_lvl; j++) {
                                    k += ninja_Game.getInstance().optionLevelFees[j];
                                }

                                owned.add(new ninja_Item(item_id, true, k));
                            } else {
                                // Kept stats whose item kind is 8 are counted for the remembered
                                // 298 stat.
                                if (items[item_idx].getItemDef().kind == 8) {
                                    others_count8++;
                                }
                                others.add(items[item_idx]);
                            }
                        }

                        if (special != null) {
                            // The 298 stat's count becomes the number of kind-8 stats left on the
                            // preview.
                            special.setCount(others_count8);
                        }

                        // The preview's options are re-encoded from the kept stats only.
                        this.slots6[1].options = ninja_Item.encodeOptions(others);

                        for (item_idx = 0; item_idx < owned.size(); item_idx++) {
                            this.totalCost += ((ninja_Item) owned.get(item_idx)).quantity;
                            // Each gem's fee, held as its quantity, is added before this check, so
                            // the total covers every refunded option even when the grid is full.
                            if (item_idx >= this.options.length) {
                                continue;
                            }
                            this.options[item_idx] = (ninja_Item) owned.elementAt(item_idx);
                        }
                    }

                    if (this.listView.model.index != 0) {
                        // A single-option filter raises the fee by 30%, truncated, so 250 becomes
                        // 325.
                        this.totalCost = (int) ((double) this.totalCost * 1.3D);
                    }

                    // The cap applies after the raise: 500 raised to 650 is cut to 600.
                    if (this.totalCost > 600) {
                        this.totalCost = 600;
                    }
                }
            }

            // The grids are ticked whether or not busy is set.
            for (int i = 0; i < this.buttons.length; i++) {
                this.buttons[i].startWorkers();
            }
        }

        // The popup advances one frame per tick and is dropped once finished, which also stops
        // paint2 from drawing it.
        if (this.popup != null) {
            this.popup.advanceFrame();
            if (this.popup.isFinished()) {
                this.popup = null;
            }
        }
    }

    @Override
    public final void paint2(GameGraphics g) {

        // alpha holds the last tab index: if it is not above 0, a plain dialog frame is drawn,
        // otherwise the base class paints.
        int alpha = getLastTabIndex();
        int i;
        if (alpha <= 0) {
            drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.dialogTitle, (byte) 2, this.hasHeader);
        } else {
            super.paint2(g);
        }

        if (this.tabs.flags == 0) {
            this.scroller.paint(g);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.gemRemovalHeader, 14, this.selectedIndex + 11, 0, -12748339, -16777216);
            this.drawItemSlotNamed(g, this.buttons[0].x, this.buttons[0].y, this.slots6[0], this.buttons[0].hoverIndex >= 0, ninja_Text.itemLabel);
            this.drawItemSlotNamed(g, this.buttons[1].x, this.buttons[1].y, this.slots6[1], this.buttons[1].hoverIndex >= 0, ninja_Text.resultLabel);
            // The arrow image cycles through 210, 209 and 208, changing every 3 frames;
            // frameCounter 4 gives 4/3 = 1, so image 209.
            ninja_ImageDrawer.drawImage(g, 95, 0, 210 - ninja_Game.getInstance().frameCounter / 3 % 3, this.selectedIndex + 25, 20);

            if (this.slots6[0] != null) {
                // The fee line shows feePrefix, the raw total and feeSuffix, and only while an
                // item is placed.
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.feePrefix + this.totalCost + ninja_Text.feeSuffix, 149, this.selectedIndex + 108, 0, -30976, -16777216);
            }

            this.drawSprite(g, this.buttons[2]);

            // Cells are read row-major from options, so row 1, column 3 is options[7], and they
            // are drawn at cell offsets within the grid.
            for (i = 0; i < this.buttons[2].segmentCount; ++i) {
                for (int part = 0; part < this.buttons[2].lockLimit; ++part) {
                    this.drawItemSlotNamedNoCount(g, part * this.buttons[2].segmentSize, i * this.buttons[2].segmentSize, this.options[i * this.buttons[2].lockLimit + part], i * this.buttons[2].segmentCount + part == this.buttons[2].hoverIndex, "");
                }
            }

            this.paintBounded(g);

            if (this.popup != null) {
                this.popup.drawAt(g, this.buttons[1].x + this.buttons[1].segmentSize / 2, this.buttons[1].y + this.buttons[1].segmentSize / 2);
            }

        } else {
            // Unlike the dismantle screen, the slot list is rebuilt from paint2 while another tab
            // is shown, not from startWorkers.
            this.rebuildSlots();
        }
    }

    @Override
    public final Vector getHitAreas() {
        Vector areas = super.getHitAreas();
        if (this.tabs.flags == 0) {
            // Regions exist only on tab 0; the grids get kinds 1001, 1002 and 1003 in array order.
            areas.addElement(this.scroller.getHitArea());
            for (int i = 0; i < this.buttons.length; ++i) {
                areas.addElement(this.buttons[i].createRegion(1001 + i, this));
            }
        }
        return areas;
    }

    @Override
    public final void handleAction(ninja_Hitbox event, int arg2, int arg3) {

        // Any action of kind 0 on the active tab first returns the item to the inventory through
        // closePopup.
        if (this.tabs.flags == this.getLastTabIndex() && event.kind == 0) {
            closePopup();
        }

        super.handleAction(event, arg2, arg3);

        if (this.tabs.flags == 0) {
            switch (event.kind) {

                case 0:
                    submit(true);
                    break;

                case 1000:
                    // A tab is acted on only if one is hovered and it differs from index 3; this
                    // screen closes before the chosen screen is pushed.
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
                    this.capturedWidget = this.createGridItem(event, this, this.slots6[0]);
                    // Clicking an empty input slot switches to tab 2 and shows the gem-removal
                    // hint.
                    if (this.slots6[0] == null) {
                        this.selectTab(2);
                        ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.gemRemovalHint, -1);
                    }
                    break;

                case 1002:
                    this.mode = 0;
                    this.setCursor(event.owner, event.owner.hoverIndex);
                    this.capturedWidget = this.createGridItem(event, this, this.slots6[1]);
                    break;

                case 1003:
                    this.mode = 0;
                    this.setCursor(event.owner, event.owner.hoverIndex);
                    // The hovered grid cell index is used directly as the index into options.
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
        InventoryTab.returnFirstItem(this.slots6);
    }

    public final void refreshOptions() {
        // With no item, ids and the list keep their previous contents and only setPressed(true) is
        // called.
        if (this.slots6[0] == null) {
            this.listView.setPressed(true);
        } else {
            // ids restarts with -1 so that it lines up with the all entry at text index 0.
            this.ids.clear();
            this.ids.add(Integer.valueOf(-1));
            ninja_ItemStat[] items = this.slots6[0].getOptions();
            Vector names = new Vector();

            for (int i = 0; i < items.length; ++i) {
                // Only kind-8 stats become filter entries, each named from classTemplates at the
                // stat's equip code.
                if (items[i].getItemDef().kind == 8) {
                    this.ids.add(Integer.valueOf(items[i].toEquipCode()));
                    names.add(ninja_Game.getInstance().classTemplates[items[i].toEquipCode()].name);
                }
            }

            String[] texts = new String[names.size() + 1];
            texts[0] = ninja_Text.allOption;
            int count;
            for (count = 0; count < names.size(); ++count) {
                texts[count + 1] = (String) names.get(count);
            }

            // Visible rows are capped at 5: 3 gems give 4 rows, while 6 gems give 7 entries but 5
            // rows.
            count = texts.length;
            if (count > 5) {
                count = 5;
            }

            ninja_CustomOption listData = new ninja_CustomOption(1004, texts);
            this.listView.setItems(listData, count);
            // The selection resets to the all entry whenever the list is rebuilt.
            this.listView.setSelectedIndex(0);
            this.listView.setPressed(false);
        }
    }

    private void submit(boolean confirm) {
        try {
            // Checks run in order: busy refuses, an empty input refuses with a differently
            // coloured toast, and only then does it confirm or send.
            if (this.busy) {
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.busyMessage, -1);
            } else if (this.slots6[0] == null) {
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.noItemMessage, -65536);
            } else if (confirm) {
                // The confirmation text has the current fee inserted through ninja_Util.format, so
                // it matches the fee line.
                ninja_Game.getInstance().currentScreen.showMessage(ninja_Util.format(ninja_Text.gemRemovalConfirm, "" + this.totalCost), 2001, this);
            } else {
                // Request -47 carries the location as a byte, the index as a short, then the
                // filter id as a short: -1 for all, or the chosen equip code.
                ninja_Message msg = new ninja_Message((byte) -47);
                msg.writeByte(this.slots6[0].location);
                msg.writeShort(this.slots6[0].index);
                msg.writeShort(((Integer) this.ids.get(this.listView.model.index)).intValue());
                msg.sendOrRecycle();
            }
        } catch (Exception error) {
            // Any exception while building or sending the message is logged and not rethrown.
            ninja_Util.logError(error);
        }
    }
}
