/*
 * Drop-down that shows the selected entry as an icon and, when open, a scrollable list of icon and
 * text rows. Input reaches handleAction, which expands the box and builds the list on first use,
 * collapses it, or answers a row choice with a toast. paint2 draws the closed icon and, while
 * expanded, the list rows. Both read the shared option model, whose index is the current choice
 * and whose values and texts arrays supply each row.
 */
package dallelor;

public final class ninja_IconDropDown extends ninja_ComboBox {
    public ninja_IconDropDown(int x, int y, int boxWidth, int boxHeight, int rows, ninja_CustomOption options, Overlay handler, boolean editable) {
        super(x, y, 20, rows, options, handler, 1, true);
        this.labels = new String[options.texts.length];
        this.setPosition(x, y);
        this.expandedHorizontal = 100;
        // The open height is one item short of the row count, e.g. 5 rows of height 20 give 80.
        this.expandedVertical = rows * this.itemHeight - this.itemHeight;

        for(int i = 0; i < this.labels.length; ++i) {
            this.labels[i] = "";
            ninja_Font.stringWidth(ninja_Font.defaultFont, options.texts[i]);
        }

    }

    @Override
    public final void handleAction(ninja_Hitbox event, int x, int y) {
        // Every event is ignored while selectDelay is positive; a row choice sets it to 4.
        if (this.selectDelay <= 0) {
            try {
                int selected;
                switch(event.kind) {
                    case -1002:
                        // The check reads the event owner's hover, but the chosen row is taken
                        // from this list's hoverIndex.
                        if (event.owner.hoverIndex >= 0) {
                            this.selectDelay = 4;
                            selected = this.list.hoverIndex;
                            // Rows 7 and 2 show a notice toast; other rows do nothing here.
                            if (selected == 7) {
                                GameScr.getInstance().showAlertToast(ninja_Text.modeSevenNotice, -260976);
                            } else if (selected == 2) {
                                GameScr.getInstance().showAlertToast(ninja_Text.modeTwoNotice, -16711681);
                            }
                        }
                        break;
                    case -1001:
                        this.collapse();
                        break;
                    case -1000:
                        this.expanded = true;
                        this.setSize(this.expandedHorizontal, this.expandedVertical);
                        if (this.list == null) {
                            // The list opens below the box for direction 0 and above it for 1; any
                            // other direction leaves list null, which throws below and is
                            // swallowed by the catch.
                            if (this.dropDirection == 0) {
                                this.list = new ninja_scroller((byte)1, 0, 21, this.width, this.height - this.itemHeight, this.itemHeight, this.model.texts.length);
                            } else if (this.dropDirection == 1) {
                                this.list = new ninja_scroller((byte)1, 0, 21 - this.height - 2, this.width, this.height - this.itemHeight, this.itemHeight, this.model.texts.length);
                            }
                        }

                        // Re-centres the scroll when its index is outside the items or more than
                        // half a screen plus one from the model index; with maxItemsOnScreen 6 and
                        // model index 10, only list indices 6 to 14 are kept.
                        if (this.list.index < 0 || this.list.index >= this.model.texts.length || this.list.index > this.model.index + this.maxItemsOnScreen / 2 + 1 || this.list.index < this.model.index - (this.maxItemsOnScreen / 2 + 1)) {
                            this.list.setIndex(this.model.index);
                        }

                        // Opening always highlights the current choice.
                        this.list.hoverIndex = this.model.index;
                }

            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void paint2(GameGraphics graphics) {
        // An out-of-range index falls back to the first entry before it is used to read values.
        if (this.model.index < 0 || this.model.index >= this.model.values.length) {
            this.model.index = 0;
        }

        short icon = this.model.values[this.model.index];
        if (this.isHovered(0)) {
            // Mode 30 marks the closed icon while hovered; resetMode below clears it in both
            // cases.
            graphics.setMode(30);
        }

        ninja_ImageDrawer.drawImage(graphics, icon, 0, this.getDisplayWidth() - 1, 2, 24);
        graphics.resetMode();
        if (this.expanded) {
            this.drawFrame(graphics, this.list.x, this.list.y, this.list.width, this.list.height, GameGraphics.mapColorCode(-11), 84, 5, 1, 1);
            this.drawSprite(graphics, this.list);
            byte errorIndex = 0;

            try {
                for(int row = 0; row < this.model.texts.length; ++row) {
                    if (this.list.isIndexVisible(row)) {
                        // The hovered row gets a background bar as wide as the list less 4.
                        if (row == this.list.hoverIndex) {
                            ninja_ImageDrawer.drawImage(graphics, -26, 0, 2, 1 + row * this.list.segmentSize, this.list.width - 4, this.list.segmentSize - 2);
                        }

                        // The pending row is drawn one pixel right of and lower than the normal
                        // position.
                        if (row == this.list.hoverIndexPending) {
                            ninja_ImageDrawer.drawImage(graphics, this.model.values[row], 0, 11, 1 + row * this.list.segmentSize + this.list.segmentSize / 2, 3);
                            ninja_Font.drawString(ninja_Font.defaultFont, graphics, this.model.texts[row], 26, 0 + row * this.list.segmentSize + this.list.segmentSize / 2, 0, -1, -11184811);
                        } else {
                            ninja_ImageDrawer.drawImage(graphics, this.model.values[row], 0, 10, row * this.list.segmentSize + this.list.segmentSize / 2, 3);
                            ninja_Font.drawString(ninja_Font.defaultFont, graphics, this.model.texts[row], 25, -1 + row * this.list.segmentSize + this.list.segmentSize / 2, 0, -1, -11184811);
                        }

                        // Row 2 carries an animated image cycling through 752 to 755, changing
                        // every 10 frames; frameCounter 37 picks 755.
                        if (row == 2) {
                            ninja_ImageDrawer.drawImage(graphics, 752 + ninja_Game.getInstance().frameCounter / 10 % 4, 0, this.list.width - 3, 2 + row * this.list.segmentSize + this.list.segmentSize / 2 - 3, 10);
                        }
                    }
                }
            } catch (Exception e) {
                // On failure both array sizes are logged, so a length mismatch between values and
                // texts shows up.
                ninja_Util.log("loiiii: " + this.model.values.length + ", " + this.model.texts.length + ", iii: " + errorIndex);
                ninja_Util.logError(e);
            }

            this.paintBounded(graphics);
        }

    }

    /**
     * No range check here; paint2 resets an out-of-range index to 0.
     */
    public final void setIndex(byte index) {
        this.model.index = index;
    }

    public final byte getIconIndex() {
        // Indices 0 to 6 map to themselves, 7 maps to 8, and 8 or more map to 9, e.g. 10 gives 9.
        return this.model.index >= 8 ? 9 : (this.model.index >= 7 ? 8 : (byte)this.model.index);
    }
}
