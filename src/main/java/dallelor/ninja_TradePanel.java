/*
 * Runs one side of a two-player trade window: tab 0 shows this player's offer on the left grid and
 * the partner's offer on the right, and the last tab lists bag items that are not locked. phase
 * tracks this side (0 open, 1 locked, 2 accepted) and readyCount, which this class only reads,
 * tracks the partner on the same scale. The claim button first sends message 82 with the gold and
 * the offered bag indexes. Once the partner has locked too and deadline has nearly run out, it
 * sends message 81; startWorkers switches the same button between a countdown and an Accept label.
 * close puts offered items back in the bag, refunds gold that was not locked in and sends message
 * 83.
 */
package dallelor;

import java.util.Vector;

public final class ninja_TradePanel extends ItemPanel {
    /**
     * Each grid is four 32 px cells wide and high but holds three rows of four slots, which
     * matches the 12-slot arrays.
     */
    private ninja_gridScroller leftGrid;
    private ninja_gridScroller rightGrid;
    private ninja_Button claimButton;
    private ninja_Button closeButton5;
    private ninja_Button confirmButton;
    /**
     * This side's step: 0 while the offer can change, 1 after locking, 2 after accepting; paint2
     * lights phase + 1 of the three left indicators.
     */
    public int phase = 0;
    /**
     * The partner's step on the same scale; it drives the right-hand lights, the right grid's lock
     * overlay and whether accepting is allowed.
     */
    public int readyCount = 0;
    /**
     * Gold already taken from the player's money for the offer; action 1002 and close refund it
     * only while phase is 0.
     */
    public int pendingGold = 0;
    public int pendingDiamonds = 0;
    private int cellSize = 32;
    /**
     * Offered items by slot; each item's index is its bag slot, used both in message 82 and to put
     * the item back in close.
     */
    public ninja_Item[] leftItems = new ninja_Item[12];
    public ninja_Item[] rightItems = new ninja_Item[12];
    public String title = "";
    /**
     * Accepting is blocked until less than about one second is left before this time; startWorkers
     * shows the remaining whole seconds.
     */
    public long deadline = ninja_Util.now() + 6000;
    /**
     * Set to 1 or 2 for the grid that was tapped last.
     */
    public int selectedSide;

    public ninja_TradePanel(BaseScreen host, String partnerName) {
        super(host, new String[]{ninja_Text.tradeTitle});
        this.title = partnerName;
        // The claim button (id 1001) first locks and then accepts; closeButton5 and confirmButton
        // both report id 1002, whose meaning handleAction picks by the open tab.
        this.claimButton = createButton(this.width / 2 - 29, this.height - 31, (String) ninja_Text.claimLabel, this, 1001, -8);
        this.closeButton5 = createButton(this.width - 70, this.height - 33, (String) ninja_Text.selectItemsLabel, this, 1002, -8);
        // Row count is ceilDiv(12, 4) = 3 with lockLimit 4 columns, so a slot index is row * 4 +
        // col.
        this.leftGrid = new ninja_gridScroller((byte) 1, 7, this.getHeaderHeight() + this.cellSize / 2, this.cellSize * 4, this.cellSize * 4, this.cellSize, ninja_Util.ceilDiv(this.leftItems.length, 4), 4);
        this.rightGrid = new ninja_gridScroller((byte) 1, 7 + 5 * this.cellSize, this.getHeaderHeight() + this.cellSize / 2, this.cellSize * 4, this.cellSize * 4, this.cellSize, ninja_Util.ceilDiv(this.rightItems.length, 4), 4);
        this.confirmButton = createButton(112, 145, "", this, 1002, 288);
        this.addItem(this.confirmButton, 0);
        this.addItem(this.claimButton, 0);
        this.addItem(this.closeButton5, this.getLastTabIndex());
        this.selectTab(0);
    }

    @Override
    public final void applySlots(ninja_Item[] slots) {
        // Fills the last tab's list with every non-null bag slot not marked locked, in bag order.
        for (int i = 0; i < slots.length; ++i) {
            if (slots[i] != null && !slots[i].locked) {
                this.slotList.add(slots[i]);
            }
        }
    }

    @Override
    public final void handleAction(ninja_Hitbox command, int touchX, int touchY) {
        // The base class handles the hit first; then the same kind is read differently on tab 0
        // and on the last tab.
        super.handleAction(command, touchX, touchY);
        if (this.tabs.flags == 0) {
            switch (command.kind) {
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
                                message.writeShort(((ninja_Item) offered.elementAt(i)).index);
                            }
                            message.sendOrRecycle();
                            // With phase now 1, this holds only if the partner has already locked,
                            // and then the wait of about six seconds restarts from now.
                            if (panel.phase == panel.readyCount) {
                                panel.deadline = ninja_Util.now() + 5999L;
                            }
                        } else if (panel.phase == 1) {
                            // Both sides locked and the wait is over: accept
                            if (panel.readyCount > 0 && panel.deadline < ninja_Util.now() + 999) {
                                // Reached only when readyCount > 0 and less than 999 ms are left
                                // before deadline: with 500 ms left message 81 is sent, with 3000
                                // ms left nothing happens and phase stays 1.
                                panel.phase = 2;
                                new ninja_Message((byte) 81).sendOrRecycle();
                            }
                        }
                        return;
                    } catch (Exception exception) {
                        ninja_Util.logError(exception);
                        return;
                    }
                }

                case 1002 -> {
                    // Pending gold goes back to the player's money (where the money dialog took it
                    // from) only before this side has locked; after locking it stays committed.
                    if (this.phase == 0 && this.pendingGold > 0) {
                        ninja_Char player = ninja_Char.getMyChar();
                        player.money += this.pendingGold;
                        this.pendingGold = 0;
                    }
                    return;
                }
                case 5001 -> {
                    this.selectedSide = 1;
                    // The grid is four cells high for three rows of slots: a tap on the fourth row
                    // (index 12..15) has no slot.
                    if (command.owner.hoverIndex < this.leftItems.length) {
                        this.capturedWidget = this.createGridItem(command, this, this.leftItems[command.owner.hoverIndex]);
                    }
                    return;
                }
                case 5002 -> {
                    this.selectedSide = 2;
                    if (command.owner.hoverIndex < this.rightItems.length) {
                        this.capturedWidget = this.createGridItem(command, this, this.rightItems[command.owner.hoverIndex]);
                    }
                    return;
                }
            }
        } else if (this.tabs.flags == this.getLastTabIndex()) {
            switch (command.kind) {
                case 1002 -> {
                    // On the last tab id 1002 comes from closeButton5 and pushes the money dialog
                    // onto the host, with this panel passed to it.
                    this.handler.push(new ninja_TradeMoneyDialog(this.handler, this));
                    return;
                }
            }
        }
    }

    @Override
    public final void selectTab(int tab) {
        super.selectTab(tab);
        // ItemPanel's setup selects a tab before this panel's buttons exist; the constructor selects again.
        if (this.closeButton5 == null) {
            return;
        }
        // closeButton5 starts hidden on every tab and shows only on the last tab while this side
        // has not locked; the inherited close and use buttons are hidden on that tab.
        this.closeButton5.setHidden(true);
        if (tab == this.getLastTabIndex()) {
            if (this.phase == 0) {
                this.closeButton5.setHidden(false);
            }
            this.closeButton.setHidden(true);
            this.useButton.setHidden(true);
        }
    }

    @Override
    public final void close() {
        // The base close runs first, then offered items go back, unlocked gold is refunded and
        // message 83 is sent; a send failure is only logged, and the local returns above still
        // take effect.
        super.close();

        // Return the offered items to the player's bag
        for (int i = 0; i < this.leftItems.length; i++) {
            if (this.leftItems[i] != null) {
                int itemId = this.leftItems[i].index;
                // Writes the item into the bag slot named by its own index, replacing whatever
                // that slot holds.
                ninja_Char.getMyChar().bag[itemId] = this.leftItems[i];
                this.leftItems[i] = null;
            }
        }

        // Pending gold goes back to the player's money if this side had not locked yet
        if (this.phase == 0 && this.pendingGold > 0) {
            ninja_Char.getMyChar().money += this.pendingGold;
            this.pendingGold = 0;
        }

        try {
            ninja_Message msg = new ninja_Message((byte) 83);
            msg.sendOrRecycle();
        } catch (Exception e) {
            ninja_Util.logError(e);
        }
    }

    @Override
    public final void postEvent(int code, Object result) {
    }

    @Override
    public final void paint2(GameGraphics g) {
        super.paint2(g);
        if (this.tabs.flags == 0) {
            drawSprite(g, this.leftGrid);
            int row;
            int col;
            for (row = 0; row < this.leftGrid.segmentCount; row++) {
                for (col = 0; col < this.leftGrid.lockLimit; col++) {
                    // The slot index is row * lockLimit + col, so row 2, col 3 gives 2 * 4 + 3 =
                    // 11, the last slot; a slot is highlighted when that index equals hoverIndex.
                    this.drawItemSlotBasic(g, col * this.leftGrid.segmentSize, row * this.leftGrid.segmentSize,
                            this.leftItems[row * this.leftGrid.lockLimit + col], row * this.leftGrid.lockLimit + col == this.leftGrid.hoverIndex);
                    // After this side locks, every left slot gets a 25 px overlay tile 2 px inside
                    // the cell; the right grid gets the same tile once readyCount > 0.
                    if (this.phase > 0) {
                        ninja_ImageDrawer.drawTile(g, -13, 0, col * this.leftGrid.segmentSize + 2, row * this.leftGrid.segmentSize + 2, 25, 25);
                    }
                }
            }
            paintBounded(g);

            drawSprite(g, this.rightGrid);
            for (row = 0; row < this.rightGrid.segmentCount; row++) {
                for (col = 0; col < this.rightGrid.lockLimit; col++) {
                    this.drawItemSlotBasic(g, col * this.rightGrid.segmentSize, row * this.rightGrid.segmentSize,
                            this.rightItems[row * this.rightGrid.lockLimit + col], row * this.rightGrid.lockLimit + col == this.rightGrid.hoverIndex);
                    if (this.readyCount > 0) {
                        ninja_ImageDrawer.drawTile(g, -13, 0, col * this.rightGrid.segmentSize + 2, row * this.rightGrid.segmentSize + 2, 25, 25);
                    }
                }
            }
            paintBounded(g);

            translateTo(g, this.x + 4, this.y + this.getHeaderHeight());

            // Three lights per side, 30 px apart from x 27 and x 188; lit image 11 is drawn over
            // base image 10 when phase (or readyCount) is at least the light's number, so phase 0
            // already lights the first.
            for (row = 0; row < 3; row++) {
                ninja_ImageDrawer.drawImage(g, 10, 0, 27 + row * 30, this.getHeaderHeight() + this.getContentTop() - 64, 6);
                ninja_ImageDrawer.drawImage(g, 10, 0, 188 + row * 30, this.getHeaderHeight() + this.getContentTop() - 64, 6);
                if (this.phase >= row) {
                    ninja_ImageDrawer.drawImage(g, 11, 0, 31 + row * 30, this.getHeaderHeight() + this.getContentTop() - 64, 6);
                }

                if (this.readyCount >= row) {
                    ninja_ImageDrawer.drawImage(g, 11, 0, 192 + row * 30, this.getHeaderHeight() + this.getContentTop() - 64, 6);
                }
            }

            // Gold box on the left and diamond box on the right; each box is tinted, and the tint
            // is reset before its label and number are drawn.
            g.setTint(-6394566);
            drawSlot(g, 3, 112, 125, 21, -12, 380, -12);

            g.resetTint();
            drawTextLabel(g, 3, 120, "", (byte) 0);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(this.pendingGold), 30, 122, 20, -3089954, -16777216);

            g.setTint(-6394566);
            drawSlot(g, 163, 112, 125, 21, -12, 380, -12);

            g.resetTint();
            drawTextLabel(g, 163, 122, "", (byte) 0);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(this.pendingDiamonds), 190, 122, 20, -3089954, -16777216);

            // This player's name goes over the left grid and the partner's title over the right
            // grid.
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Char.getMyChar().name, (this.width - 8) / 4 - 5, 7, 2, -1, -16777216);
            ninja_Font.drawString(ninja_Font.defaultFont, g, this.title, 3 * (this.width - 8) / 4 - 10 + this.cellSize / 2, 7, 2, -1, -16777216);
        }
    }

    @Override
    public final void startWorkers() {
        super.startWorkers();
        // On tab 0, locking hides confirmButton and closeButton5 and both grids are updated; on
        // other tabs the slot list is rebuilt on every call instead.
        if (this.tabs.flags == 0) {
            if (this.phase > 0) {
                this.confirmButton.setHidden(true);
                this.closeButton5.setHidden(true);
            }

            this.leftGrid.startWorkers();
            this.rightGrid.startWorkers();
        } else {
            this.rebuildSlots();
        }

        // While both sides are locked, show the countdown until accepting is allowed
        if (this.phase > 0 && this.readyCount > 0) {
            long now = ninja_Util.now();
            // With 4500 ms left the label shows 4 and the button stays disabled; at 1000 ms or
            // less it becomes the enabled Accept button.
            if (this.deadline > now + 1000L) {
                this.claimButton.label = ninja_Util.format(ninja_Text.countdownFormat, "" + (this.deadline - now) / 1000L);
                this.claimButton.setDisabled(true);
            } else {
                this.claimButton.label = ninja_Text.acceptLabel;
                this.claimButton.setDisabled(false);
            }
        } else if (this.phase > 0) {
            // This side has locked but the partner has not, so the button stays disabled and shows
            // no countdown.
            this.claimButton.setDisabled(true);
        }

        if (this.phase >= 2) {
            // After accepting the button stays disabled, whatever the branches above set.
            this.claimButton.setDisabled(true);
        }
    }

    @Override
    public final Vector getHitAreas() {
        Vector hits = super.getHitAreas();
        // Grid hits are added only on tab 0, as kind 5001 for the left grid and 5002 for the
        // right.
        if (this.tabs.flags == 0) {
            hits.addElement(this.leftGrid.createRegion(5001, this));
            hits.addElement(this.rightGrid.createRegion(5002, this));
        }

        return hits;
    }

    /**
     * Returns tabs.flags, which this panel treats as the open tab and compares with 0 and
     * getLastTabIndex.
     */
    public final int currentState() {
        return this.tabs.flags;
    }
}
