package dallelor;

import java.util.Vector;

/**
 * Two-sided trade window. phase is this side's progress (0 open, 1 offer locked, 2 accepted) and
 * readyCount is the partner's. A trade can only be accepted once both sides have locked and the
 * deadline countdown has run out.
 */
public final class ninja_TradePanel extends TabbedPanel {
    private ninja_gridScroller leftGrid;
    private ninja_gridScroller rightGrid;
    private ninja_Button claimButton;
    private ninja_Button closeButton5;
    private ninja_Button confirmButton;
    public int phase = 0;
    public int readyCount = 0;
    public int pendingGold = 0;
    public int pendingDiamonds = 0;
    private int cellSize = 32;
    public ninja_Item[] leftItems = new ninja_Item[12];
    public ninja_Item[] rightItems = new ninja_Item[12];
    public String title = "";
    /**
     * Deadline starts 6 seconds after construction and is pushed back again when both sides lock.
     */
    public long deadline = ninja_Util.now() + 6000;
    public int selectedSide;

    public ninja_TradePanel(BaseScreen host, String partnerName) {
        super(host, new String[]{ninja_Text.tradeTitle});
        this.title = partnerName;
        this.claimButton = createButton(this.width / 2 - 29, this.height - 31, (String) ninja_Text.claimLabel, (UiElement) this, 1001, -8);
        this.closeButton5 = createButton(this.width - 70, this.height - 33, (String) ninja_Text.selectItemsLabel, (UiElement) this, 1002, -8);
        // Each side is a 4-column grid of 32 pixel cells; 12 slots give ceilDiv(12, 4) = 3 rows.
        // The right grid starts 5 cells to the right, leaving a gap of one cell.
        this.leftGrid = new ninja_gridScroller((byte) 1, 7, this.contentTop() + this.cellSize / 2, this.cellSize * 4, this.cellSize * 4, this.cellSize, ninja_Util.ceilDiv(this.leftItems.length, 4), 4);
        this.rightGrid = new ninja_gridScroller((byte) 1, 7 + 5 * this.cellSize, this.contentTop() + this.cellSize / 2, this.cellSize * 4, this.cellSize * 4, this.cellSize, ninja_Util.ceilDiv(this.rightItems.length, 4), 4);
        this.confirmButton = createButton(112, 145, "", (UiElement) this, 1002, 288);
        this.addToTab(this.confirmButton, 0);
        this.addToTab(this.claimButton, 0);
        this.addToTab(this.closeButton5, this.itemTab());
        this.selectTab(0);
    }

    @Override
    public final void applySlots(ninja_Item[] slots) {
        for (int i = 0; i < slots.length; ++i) {
            // Locked items never reach the selectable slot list.
            if (slots[i] != null && !slots[i].locked) {
                this.slotList.add(slots[i]);
            }
        }
    }

    @Override
    public final void handleAction(ninja_Hitbox command, int touchX, int touchY) {
        super.handleAction(command, touchX, touchY);
        // Tab 0 is the trade view; the item tab only handles 1002, which opens item selection.
        if (this.tabs.flags == 0) {
            switch (command.commandId) {
                case 1001 -> {
                    ninja_TradePanel panel = this;
                    try {
                        if (panel.phase == 0) {
                            // Lock the offer: send the gold and the offered item slots
                            panel.phase = 1;
                            Vector<Object> offered = new Vector();

                            for (int i = 0; i < panel.leftItems.length; ++i) {
                                if (panel.leftItems[i] != null) {
                                    offered.add(panel.leftItems[i]);
                                }
                            }

                            ninja_Message message = new ninja_Message((byte) 82);
                            message.writeInt(panel.pendingGold);
                            message.writeByte(offered.size());

                            for (int i = 0; i < offered.size(); ++i) {
                                // Each offered item goes by its bag slot index, not by the item
                                // itself.
                                message.writeShort(((ninja_Item) offered.elementAt(i)).slotIndex);
                            }
                            message.sendOrRecycle();
                            // If the partner already locked (readyCount == 1), locking now
                            // restarts a wait of about 6 seconds before accept is enabled.
                            if (panel.phase == panel.readyCount) {
                                panel.deadline = ninja_Util.now() + 5999L;
                            }
                        } else if (panel.phase == 1) {
                            // Both sides locked and the wait is over: accept
                            if (panel.readyCount > 0 && panel.deadline < ninja_Util.now() + 999) {
                                panel.phase = 2;
                                new ninja_Message((byte) 81).sendOrRecycle();
                            }
                        }
                        return;
                    } catch (Exception exception) {
                        ninja_Util.log(exception);
                        return;
                    }
                }

                case 1002 -> {
                    // Pending gold goes back to the player only before this side has locked; after
                    // locking it stays committed.
                    if (this.phase == 0 && this.pendingGold > 0) {
                        ninja_Char player = ninja_Char.getInstance();
                        player.gold += this.pendingGold;
                        this.pendingGold = 0;
                    }
                    return;
                }
                case 5001 -> {
                    this.selectedSide = 1;
                    // selectedIndex comes from the grid, so it is within the 12 slots.
                    this.popup = this.createItemMenu(command, this, this.leftItems[command.owner.selectedIndex]);
                    return;
                }
                case 5002 -> {
                    this.selectedSide = 2;
                    this.popup = this.createItemMenu(command, this, this.rightItems[command.owner.selectedIndex]);
                    return;
                }
            }
        } else if (this.tabs.flags == this.itemTab()) {
            switch (command.commandId) {
                case 1002 -> {
                    this.AppState.open(new ninja_ItemSelectPanel(this.AppState, this));
                    return;
                }
            }
        }
    }

    @Override
    public final void selectTab(int tab) {
        super.selectTab(tab);
        this.hideButton(this.closeButton5);
        // Item selection is offered only while the offer is still open; the base close and use
        // buttons are always hidden on this tab.
        if (tab == this.itemTab()) {
            if (this.phase == 0) {
                this.showButton(this.closeButton5);
            }
            this.hideButton(this.closeButton);
            this.hideButton(this.useButton);
        }
    }

    @Override
    public final void onClose() {
        super.onClose();

        // Return the offered items to the player's bag
        for (int i = 0; i < this.leftItems.length; i++) {
            if (this.leftItems[i] != null) {
                int itemId = this.leftItems[i].slotIndex;
                ninja_Char.getInstance().bag[itemId] = this.leftItems[i];
                this.leftItems[i] = null;
            }
        }

        try {
            // Message 83 tells the other side the trade is cancelled; a send failure is only
            // logged.
            ninja_Message msg = new ninja_Message((byte) 83);
            msg.sendOrRecycle();
        } catch (Exception e) {
            ninja_Util.log(e);
        }
    }

    @Override
    public final void postEvent(int code, Object result) {
    }

    @Override
    public final void paint2(GameGraphics g) {
        super.paint2(g);
        if (this.tabs.flags == 0) {
            beginList(g, this.leftGrid);
            int row;
            int col;
            for (row = 0; row < this.leftGrid.rowCount; row++) {
                for (col = 0; col < this.leftGrid.lockLimit; col++) {
                    this.drawItemCell(g, col * this.leftGrid.rowHeight, row * this.leftGrid.rowHeight,
                            this.leftItems[row * this.leftGrid.lockLimit + col], row * this.leftGrid.lockLimit + col == this.leftGrid.selectedIndex);
                    // A lock tile covers every cell on a side once that side has locked.
                    if (this.phase > 0) {
                        ninja_ImageDrawer.drawTile(g, -13, 0, col * this.leftGrid.rowHeight + 2, row * this.leftGrid.rowHeight + 2, 25, 25);
                    }
                }
            }

            beginList(g, this.rightGrid);
            for (row = 0; row < this.rightGrid.rowCount; row++) {
                for (col = 0; col < this.rightGrid.lockLimit; col++) {
                    this.drawItemCell(g, col * this.rightGrid.rowHeight, row * this.rightGrid.rowHeight,
                            this.rightItems[row * this.rightGrid.lockLimit + col], row * this.rightGrid.lockLimit + col == this.rightGrid.selectedIndex);
                    if (this.readyCount > 0) {
                        ninja_ImageDrawer.drawTile(g, -13, 0, col * this.rightGrid.rowHeight + 2, row * this.rightGrid.rowHeight + 2, 25, 25);
                    }
                }
            }

            setOrigin(g, this.x + 4, this.y + this.contentTop());

            // Three progress marks per side; mark n is filled once the phase for that side reaches
            // n, so mark 0 is always filled.
            for (row = 0; row < 3; row++) {
                ninja_ImageDrawer.draw(g, 10, 0, 27 + row * 30, this.contentTop() + this.contentHeight() - 64, 6);
                ninja_ImageDrawer.draw(g, 10, 0, 188 + row * 30, this.contentTop() + this.contentHeight() - 64, 6);
                if (this.phase >= row) {
                    ninja_ImageDrawer.draw(g, 11, 0, 31 + row * 30, this.contentTop() + this.contentHeight() - 64, 6);
                }

                if (this.readyCount >= row) {
                    ninja_ImageDrawer.draw(g, 11, 0, 192 + row * 30, this.contentTop() + this.contentHeight() - 64, 6);
                }
            }

            g.setTint(-6394566);
            drawBar(g, 3, 112, 125, 21, -12, 380, -12);

            g.resetTint();
            drawLabel(g, 3, 120, "", (byte) 0);
            ninja_Font.drawText(ninja_Font.bodyFont, g, ninja_Util.formatMoney(this.pendingGold), 30, 122, 20, -3089954, -16777216);

            g.setTint(-6394566);
            drawBar(g, 163, 112, 125, 21, -12, 380, -12);

            g.resetTint();
            drawLabel(g, 163, 122, "", (byte) 0);
            ninja_Font.drawText(ninja_Font.bodyFont, g, ninja_Util.formatMoney(this.pendingDiamonds), 190, 122, 20, -3089954, -16777216);

            ninja_Font.drawText(ninja_Font.bodyFont, g, ninja_Char.getInstance().name, (this.width - 8) / 4 - 5, 7, 2, -1, -16777216);
            ninja_Font.drawText(ninja_Font.bodyFont, g, this.title, 3 * (this.width - 8) / 4 - 10 + this.cellSize / 2, 7, 2, -1, -16777216);
        }
    }

    @Override
    public final void startWorkers() {
        super.startWorkers();
        if (this.tabs.flags == 0) {
            if (this.phase > 0) {
                this.hideButton(this.confirmButton);
                this.hideButton(this.closeButton5);
            }

            this.leftGrid.startWorkers();
            this.rightGrid.startWorkers();
        } else {
            this.updateContent();
        }

        // While both sides are locked, show the countdown until accepting is allowed
        if (this.phase > 0 && this.readyCount > 0) {
            long now = ninja_Util.now();
            // Shows whole seconds left while more than 1 second remains; for example 4500 ms left
            // shows 4. Accept is enabled only in the last second.
            if (this.deadline > now + 1000L) {
                this.claimButton.label = ninja_Util.formatText(ninja_Text.countdownFormat, "" + (this.deadline - now) / 1000L);
                this.claimButton.setDisabled(true);
            } else {
                this.claimButton.label = ninja_Text.acceptLabel;
                this.claimButton.setDisabled(false);
            }
        } else if (this.phase > 0) {
            this.claimButton.setDisabled(true);
        }

        // After accepting, the button stays disabled whatever the countdown shows.
        if (this.phase >= 2) {
            this.claimButton.setDisabled(true);
        }
    }

    @Override
    public final Vector getHitAreas() {
        Vector hits = super.getHitAreas();
        if (this.tabs.flags == 0) {
            hits.addElement(this.leftGrid.createRegion(5001, this));
            hits.addElement(this.rightGrid.createRegion(5002, this));
        }

        return hits;
    }

    public final int currentState() {
        return this.tabs.flags;
    }
}
