package dallelor;

public final class ninja_IconDropDown extends ninja_ComboBox {
    public ninja_IconDropDown(int x, int y, int boxWidth, int boxHeight, int rows, ninja_CustomOption options, Overlay handler, boolean editable) {
        // boxWidth, boxHeight and editable are not used; the row height is fixed at 20.
        super(x, y, 20, rows, options, handler, 1, true);
        this.displayTexts = new String[options.texts.length];
        this.setLocation(x, y);
        this.contentWidth = 100;
        // The open list shows one row less than rows, as the top row is the box itself.
        this.contentHeight = rows * this.rowHeight - this.rowHeight;

        for(int i = 0; i < this.displayTexts.length; ++i) {
            this.displayTexts[i] = "";
            // The measured width is discarded, and every display text stays empty.
            ninja_Font.measure(ninja_Font.regular, options.texts[i]);
        }

    }

    @Override
    public final void handleAction(ninja_TimeSlot event, int x, int y) {
        // While a selection is pending, every event is ignored.
        if (this.pendingSelectTicks <= 0) {
            try {
                int selected;
                switch(event.kind) {
                    case -1002:
                        if (event.owner.hoverIndex >= 0) {
                            // A hover choice blocks further events for 4 ticks; choices 7 and 2
                            // also send their notices.
                            this.pendingSelectTicks = 4;
                            selected = this.itemList.hoverIndex;
                            if (selected == 7) {
                                GameScr.closePopup().sendSlotWithValue(ninja_Text.modeSevenNotice, -260976);
                            } else if (selected == 2) {
                                GameScr.closePopup().sendSlotWithValue(ninja_Text.modeTwoNotice, -16711681);
                            }
                        }
                        break;
                    case -1001:
                        this.collapse();
                        break;
                    case -1000:
                        this.expanded = true;
                        this.setSize(this.contentWidth, this.contentHeight);
                        if (this.itemList == null) {
                            // The list opens below the box for direction 0 and above it for 1; any
                            // other direction leaves itemList null, which throws below and is
                            // swallowed by the catch.
                            if (this.dropDirection == 0) {
                                this.itemList = new ninja_scroller((byte)1, 0, 21, this.width, this.height - this.rowHeight, this.rowHeight, this.data.texts.length);
                            } else if (this.dropDirection == 1) {
                                this.itemList = new ninja_scroller((byte)1, 0, 21 - this.height - 2, this.width, this.height - this.rowHeight, this.rowHeight, this.data.texts.length);
                            }
                        }

                        // The list scrolls back to the selection when its index is out of range or
                        // more than half a page plus one away; e.g. with 6 visible rows and
                        // selection 10, an index of 3 or 14 is moved.
                        if (this.itemList.index < 0 || this.itemList.index >= this.data.texts.length || this.itemList.index > this.data.flags + this.visibleRows / 2 + 1 || this.itemList.index < this.data.flags - (this.visibleRows / 2 + 1)) {
                            this.itemList.setPosition(this.data.flags);
                        }

                        this.itemList.hoverIndex = this.data.flags;
                }

            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void paint(GameGraphics graphics) {
        // An out-of-range selection is reset to 0 before use, so values must not be empty.
        if (this.data.flags < 0 || this.data.flags >= this.data.values.length) {
            this.data.flags = 0;
        }

        short icon = this.data.values[this.data.flags];
        if (this.hasHitArea(0)) {
            graphics.setMode(30);
        }

        ninja_ImageDrawer.drawIcon(graphics, icon, 0, this.getDisplayWidth() - 1, 2, 24);
        graphics.resetMode();
        if (this.expanded) {
            this.drawFrame(graphics, this.itemList.x, this.itemList.y, this.itemList.width, this.itemList.height, GameGraphics.mapColorCode(-11), 84, 5, 1, 1);
            this.drawSprite(graphics, this.itemList);
            byte errorIndex = 0;

            try {
                for(int row = 0; row < this.data.texts.length; ++row) {
                    if (this.itemList.isIndexVisible(row)) {
                        if (row == this.itemList.hoverIndex) {
                            ninja_ImageDrawer.fillImage(graphics, -26, 0, 2, 1 + row * this.itemList.segmentSize, this.itemList.width - 4, this.itemList.segmentSize - 2);
                        }

                        if (row == this.itemList.hoverIndexPending) {
                            ninja_ImageDrawer.drawIcon(graphics, this.data.values[row], 0, 11, 1 + row * this.itemList.segmentSize + this.itemList.segmentSize / 2, 3);
                            ninja_Font.drawText(ninja_Font.regular, graphics, this.data.texts[row], 26, 0 + row * this.itemList.segmentSize + this.itemList.segmentSize / 2, 0, -1, -11184811);
                        } else {
                            ninja_ImageDrawer.drawIcon(graphics, this.data.values[row], 0, 10, row * this.itemList.segmentSize + this.itemList.segmentSize / 2, 3);
                            ninja_Font.drawText(ninja_Font.regular, graphics, this.data.texts[row], 25, -1 + row * this.itemList.segmentSize + this.itemList.segmentSize / 2, 0, -1, -11184811);
                        }

                        if (row == 2) {
                            // Row 2 gets an extra icon that cycles through four frames, changing
                            // every 10 counter ticks.
                            ninja_ImageDrawer.drawIcon(graphics, 752 + ninja_Game.getInstance().counterH / 10 % 4, 0, this.itemList.width - 3, 2 + row * this.itemList.segmentSize + this.itemList.segmentSize / 2 - 3, 10);
                        }
                    }
                }
            } catch (Exception e) {
                // errorIndex is never updated, so the log always shows 0.
                ninja_Util.log("loiiii: " + this.data.values.length + ", " + this.data.texts.length + ", iii: " + errorIndex);
                ninja_Util.logError(e);
            }

            this.paintBounded(graphics);
        }

    }

    public final void setIndex(byte index) {
        this.data.flags = index;
    }

    public final byte getIconIndex() {
        // Selections 7 and above map to icon 8 or 9; e.g. 7 gives 8 and 12 gives 9, while 0 to 6
        // pass through as they are.
        return this.data.flags >= 8 ? 9 : (this.data.flags >= 7 ? 8 : (byte)this.data.flags);
    }
}
