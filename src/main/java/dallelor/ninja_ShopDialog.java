/*
 * A tabbed shop dialog in which each tab holds a scrolling grid of items, three cells per row,
 * copied from GameScr's portals2 list, with one button and one touch slot per cell. The items,
 * buttons, slots and panels arrays are indexed first by tab and then by cell in row-major order,
 * and buildTab fills them only while the selected tab's item array is null. clearSelection flags a
 * tab that has no items in tabDone and sends a per-tab request; while that flag is set, tab 4's
 * grid painting, the workers, the hit areas and the cell actions all skip the panel. getHitAreas
 * turns each fully visible cell into 2000-range button boxes and 3000-range icon or option boxes,
 * and handleAction maps those kinds back to cell indices to open a buy dialog, send a request or
 * show an item popup. Tab 4 paints option sets inline, tab 5 paints stock and discount details,
 * and every other tab uses paintGrid.
 */
package dallelor;

import java.util.Vector;

public final class ninja_ShopDialog extends BaseDialog {

    /**
     * Tab bar whose model.index is the selected tab; every per-tab array below is indexed by that
     * value.
     */
    public ninja_TabBar tabs;
    /**
     * Items per tab in row-major cell order; a null entry means the tab is not built, which both
     * buildTab and clearSelection test.
     */
    public ninja_Item[][] items;
    /**
     * Option sets for tab 4, one per cell; only buildTab for tab 4 fills it, and tab 4's painting
     * and hit areas read it.
     */
    public ninja_Team[] teams;
    /**
     * Scrolling grid panel per tab; its x, y and position turn button offsets into screen
     * coordinates in getHitAreas.
     */
    private ninja_gridScroller[] panels;
    /**
     * Per-cell touch slots; getHitAreas moves each one onto its button's screen spot, and
     * startWorkers reads their hover state.
     */
    private ninja_scroller[][] slots;
    /**
     * Per-cell buttons, placed in panel coordinates by buildTab.
     */
    private ninja_Button[][] buttons;
    /**
     * Cell size for the grid tabs; tabs 4 and 5 use 75 px rows instead of cellHeight.
     */
    private int cellWidth = 102;
    private int cellHeight = 50;
    private int footerY;
    private int teamCellHeight = 75;
    /**
     * Cell picked through a 3000-range icon or option hitbox; -1 means none.
     */
    private int selectedIndex = -1;
    /**
     * Cell whose 2000-range button was pressed.
     */
    private int selectedItem = -1;
    /**
     * Option index within the tab-4 set at selectedIndex.
     */
    private int selectedSubItem = -1;
    /**
     * Per tab, true while clearSelection found no items and sent a request; buildTab sets it back
     * to false.
     */
    private boolean[] tabDone;
    private ninja_Button closeButton;
    /**
     * Button of the tab-4 cell whose request was sent; handleAction resets it to null on every
     * action and sets it only after the send succeeds.
     */
    public ninja_Button pickedButton;
    /**
     * Footer amounts; a negative value hides that amount, so the initial -1 keeps both hidden
     * until they are assigned.
     */
    public long costCoins = -1;
    public long costGems = -1;
    /**
     * Header height plus 5; buildTab adds 25 more to get the top of the grid panels.
     */
    private int rowOffset;

    public ninja_ShopDialog(BaseScreen var1) {
        this.handler = var1;
        this.hasHeader = false;
        this.setSize(320, 235);
        this.footerY = this.width - 8 - 5;
        // 1001 is also the kind on which handleAction switches tabs.
        this.tabs = new ItemMenu(
                new ninja_CustomOption(1001, ninja_Text.tabsFlags), this
        );
        this.rowOffset = this.getHeaderHeight() + 5;
        // Every per-tab array is sized by the number of tab texts, so a tab index must stay below
        // that count.
        this.items = new ninja_Item[this.tabs.model.texts.length][];
        this.buttons = new ninja_Button[this.tabs.model.texts.length][];
        this.slots = new ninja_scroller[this.tabs.model.texts.length][];
        this.panels = new ninja_gridScroller[this.tabs.model.texts.length];
        this.tabDone = new boolean[this.tabs.model.texts.length];
        // Tab 0 must be selected before buildTab and clearSelection, since both read currentTab.
        this.tabs.select(0);
        this.buildTab(this.tabs.model.index, (ninja_Item[][]) null, (boolean[]) null);
        // buildTab has just filled items[0], so here this only resets the selection indices and
        // sends no request.
        this.clearSelection();
        // 999 is the kind that handleAction answers with GameScr.openLoginPage.
        this.closeButton = createButton(
                this.width - 52, this.height - 25, ninja_Text.closeLabel, this, 999, -8
        );
        this.closeButton.setSize(45, this.closeButton.height);
    }

    /**
     * Builds the panel, item, button and slot arrays for tab var1 from the item list
     * GameScr.getInstance() currently holds. var2 and var3 are used only for tab 4: the option
     * lists and enabled flags of each set, one entry per set, and var2 must not be longer than the
     * item list.
     */
    public final void buildTab(
            int var1,
            ninja_Item[][] var2,
            boolean[] var3) {
        // The guard reads the selected tab's entry, so a build happens only while that tab has no
        // items; the constructor passes that same index as var1.
        if (this.items[this.tabs.model.index] == null) {
            // Building marks the tab ready, undoing the flag that clearSelection may have set.
            this.tabDone[var1] = false;
            // One cell per entry of GameScr's portals2 list, copied by position in the loops
            // below.
            this.items[var1] = new ninja_Item[GameScr.getInstance().portals2.size()];
            int var4 = this.cellWidth;
            int var5 = this.cellHeight;
            // Grid tabs show three rows of 50 px and tabs 4 and up show two rows of 75 px, so the
            // viewport is 150 px high either way.
            byte var6 = 3;
            if (var1 >= 4) {
                var6 = 2;
                var5 = 75;
            }
            // Panel at x 8 and y rowOffset+25, 306 px wide for three 102 px columns, with
            // ceilDiv(n, 3) rows; for example, 7 items give 3 rows, the last holding one cell.
            this.panels[var1] = new ninja_gridScroller(
                    (byte) 1, 8, this.rowOffset + 3 + 22, var4 * 3, var5 * var6, var5, ninja_Util.ceilDiv(this.items[var1].length, 3), 3
            );
            this.buttons[var1] = new ninja_Button[this.items[var1].length];
            this.slots[var1] = new ninja_scroller[this.items[var1].length];
            int var8 = 0;
            // Cells are filled row by row with the running index var8; both breaks stop as soon as
            // every button exists, so a short last row stays partly empty.
            for (int var9 = 0; var9 < this.panels[var1].segmentCount; var9++) {
                int var10 = var9 * var5;

                for (int var11 = 0; var11 < this.panels[var1].lockLimit; var11++) {
                    int var12 = var11 * var4;
                    this.items[var1][var8] = (ninja_Item) GameScr.getInstance().portals2.elementAt(var8);
                    // Tab 3 shows items at their top level; since elementAt hands back the object
                    // held in GameScr's Vector, that shared item's upgrade is overwritten with
                    // maxLevel.
                    if (var1 == 3) {
                        this.items[var1][var8].upgrade = this.items[var1][var8].maxLevel;
                    }

                    int var13 = this.items[var1][var8].getTemplate().iconId;
                    // Button offsets inside a cell: tabs 4 and up use (38, 47) in a 75 px row,
                    // others use (40, 14) in a 50 px row; with three cells per row, cell 4 of a
                    // grid tab is row 1, column 1, so its button sits at (142, 64).
                    if (var1 >= 4) {
                        this.buttons[var1][var8] = new ninja_Button(
                                var12 + 38, var10 + 47, 0, 0, "", this, 1000, var13
                        );
                    } else {
                        this.buttons[var1][var8] = new ninja_Button(
                                var12 + 40, var10 + 14, 0, 0, "", this, 1000, var13
                        );
                    }

                    // Each cell gets a touch slot linked to the panel; getHitAreas later moves
                    // that slot onto the button.
                    this.slots[var1][var8] = new ninja_linkedScroller(
                            (byte)1,
                            0,
                            0,
                            this.buttons[var1][var9].width,
                            this.buttons[var1][var9].height,
                            this.buttons[var1][var9].height,
                            1,
                            this.panels[var1]
                    );
                    if (++var8 >= this.buttons[var1].length) {
                        break;
                    }
                }

                if (var8 >= this.buttons[var1].length) {
                    break;
                }
            }

            // tab 4 shows item sets, each with its own list of options
            if (var1 == 4) {
                // teams has one entry per item, but only the first var2.length entries are filled;
                // the enable step below reads a team for every cell, so var2 and var3 need one
                // entry per item and must not be null.
                this.teams = new ninja_Team[this.items[var1].length];

                for (int var14 = 0; var14 < var2.length; var14++) {
                    // Set names are the prefix plus a 1-based number, so set 0 ends in 1.
                    this.teams[var14] = new ninja_Team(
                            ninja_Text.teamNamePrefix + (var14 + 1), var2[var14], var3[var14]
                    );
                }

                this.tabDone[var1] = false;
                // Tab 4's panel is rebuilt at x 7 with teamCellHeight rows, and its y comes from
                // the header height without rowOffset's extra 5; items and buttons are then filled
                // again over the arrays made above.
                this.panels[var1] = new ninja_gridScroller(
                        (byte) 1,
                        7,
                        this.getHeaderHeight() + 3 + 22,
                        var4 * 3,
                        var5 * var6,
                        this.teamCellHeight,
                        ninja_Util.ceilDiv(this.teams.length, 3),
                        3
                );
                this.slots[var1] = new ninja_scroller[this.teams.length];
                int var15 = 0;

                for (int var16 = 0; var16 < this.panels[var1].segmentCount; var16++) {
                    int var17 = var16 * this.teamCellHeight;

                    for (int var18 = 0; var18 < this.panels[var1].lockLimit; var18++) {
                        int var19 = var18 * var4;
                        this.items[var1][var15] = (ninja_Item) GameScr.getInstance().portals2.elementAt(var15);
                        // Tab 4 buttons sit at (51, 48) in each 75 px cell and start disabled when
                        // their set is not enabled.
                        this.buttons[var1][var15] = new ninja_Button(
                                var19 + 51, var17 + 48, 0, 0, "", this, 1000, this.items[var1][var15].getTemplate().iconId
                        );
                        this.buttons[var1][var15].setDisabled(!this.teams[var15].enabled);
                        this.slots[var1][var15] = new ninja_linkedScroller(
                                (byte)1,
                                0,
                                0,
                                this.buttons[var1][var16].width,
                                this.buttons[var1][var16].height,
                                this.buttons[var1][var16].height,
                                1,
                                this.panels[var1]
                        );
                        if (++var15 >= this.buttons[var1].length) {
                            break;
                        }
                    }

                    if (var15 >= this.buttons[var1].length) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Resets all three selection indices; if the selected tab still has no items, it flags the tab
     * in tabDone and asks the game for that tab's list with a per-tab code, and tabs above 5 send
     * nothing.
     */
    private void clearSelection() {
        this.selectedSubItem = -1;
        this.selectedItem = -1;
        this.selectedIndex = -1;
        if (this.items[this.tabs.model.index] == null) {
            this.tabDone[this.tabs.model.index] = true;
            switch (this.tabs.model.index) {
                case 0:
                    GameScr.getInstance();
                    GameScr.sendSelectSlot(6);
                    break;
                case 1:
                    GameScr.getInstance();
                    GameScr.sendSelectSlot(7);
                    break;
                case 2:
                    GameScr.getInstance();
                    GameScr.sendSelectSlot(2);
                    break;
                case 3:
                    GameScr.getInstance();
                    GameScr.sendSelectSlot(1);
                    break;
                case 4:
                    GameScr.getInstance();
                    GameScr.sendSelectSlot(39);
                    break;
                case 5:
                    GameScr.getInstance();
                    GameScr.sendSelectSlot(40);
            }
        }
    }

    /**
     * Posted events are ignored; this dialog reacts to input only through handleAction.
     */
    @Override
    public final void postEventFrom(int var1, Object var2, UiElement var3) {
    }

    @Override
    public final void postEvent(int var1, Object var2) {
    }

    /**
     * Draws the frame and the tab bar, then draws the selected tab's grid only once its panel
     * exists: tab 4 inline here, tab 5 in paintDetails and every other tab in paintGrid.
     */
    @Override
    public final void paint2(GameGraphics var1) {
        this.drawDialog(var1, this.x, this.y, this.width, this.height, ninja_Text.dialogTitle, (byte)2, this.hasHeader);
        this.tabs.paint(var1, 61);
        if (this.panels[this.tabs.model.index] != null) {
            if (this.tabs.model.index == 4) {
                // Only tab 4 stops painting its grid while tabDone is set; the other tabs rely on
                // the null-panel check.
                if (this.tabDone[this.tabs.model.index]) {
                    return;
                }

                this.drawSprite(var1, this.panels[this.tabs.model.index]);
                // var3 is the running cell index, advanced in row-major order as in buildTab;
                // var14 records whether any set has template id 720 or 721.
                int var3 = 0;
                boolean var2 = false;
                boolean var14 = false;

                for (int var4 = 0; var4 < this.panels[this.tabs.model.index].segmentCount; var4++) {
                    int var6 = var4 * 75;

                    for (int var7 = 0; var7 < this.panels[this.tabs.model.index].lockLimit; var7++) {
                        int var8 = var7 * this.cellWidth;
                        boolean var5 = false;
                        // Cleared for every cell; var14 collects it, so a special set in any cell
                        // decides which footer text is shown.
                        var2 = false;
                        // Template ids 720-721 mark a set that brings in the cost footer, ids
                        // 716-719, 742 and 762 mark a set whose first option gets an animation,
                        // and every other id is plain.
                        if (this.items[this.tabs.model.index][var3].templateId >= 720
                                && this.items[this.tabs.model.index][var3].templateId <= 721) {
                            var2 = true;
                        } else if (this.items[this.tabs.model.index][var3].templateId < 716
                                || this.items[this.tabs.model.index][var3].templateId > 719) {
                            if (this.items[this.tabs.model.index][var3].templateId != 742) {
                                if (this.items[this.tabs.model.index][var3].templateId == 762) {
                                    var5 = true;
                                }
                            } else {
                                var5 = true;
                            }
                        } else {
                            var5 = true;
                        }

                        var14 |= var2;
                        // The classification above runs before this visibility test, so rows
                        // scrolled out of view still decide the footer.
                        if (this.panels[this.tabs.model.index].isIndexVisible(var4)) {
                            this.drawLabelBox(var1, var8, var6, this.cellWidth - 3, this.teamCellHeight - 3);
                            // The name colour follows the same three groups: animated sets,
                            // 720-721 sets and the rest.
                            if (this.items[this.tabs.model.index][var3].templateId >= 716
                                    && this.items[this.tabs.model.index][var3].templateId <= 719
                                    || this.items[this.tabs.model.index][var3].templateId == 742
                                    || this.items[this.tabs.model.index][var3].templateId == 762) {
                                ninja_Font.drawString(ninja_Font.defaultFont, var1, this.teams[var3].name, var8 + 5, var6 + 9, 0, -16711681, -10275328);
                            } else if (this.items[this.tabs.model.index][var3].templateId != 720
                                    && this.items[this.tabs.model.index][var3].templateId != 721) {
                                ninja_Font.drawString(
                                        ninja_Font.defaultFont, var1, this.teams[var3].name, var8 + 5, var6 + 9, 0, -6488, -10275328
                                );
                            } else {
                                ninja_Font.drawString(ninja_Font.defaultFont, var1, this.teams[var3].name, var8 + 5, var6 + 9, 0, -2560, -10275328);
                            }

                            int var9;
                            for (var9 = 0; var9 < this.teams[var3].options.length; var9++) {
                                // The animation is created once and cached on the option, so later
                                // frames reuse it.
                                if (var5 && var9 == 0 && this.teams[var3].options[var9].sprite == null) {
                                    this.teams[var3].options[var9].sprite = new ninja_Animation(378, 0, 0, -1);
                                }

                                // Options sit 31 px apart from x+4; an option is highlighted only
                                // when both its set and its index match the selection.
                                this.drawItemSlotNoCount(
                                        var1, var8 + 4 + var9 * 31, var6 + 16, this.teams[var3].options[var9], this.selectedIndex == var3 && this.selectedSubItem == var9
                                );
                            }

                            ninja_Font.drawString(ninja_Font.defaultFont, var1, ninja_Text.costLabel, var8 + 5, var6 + 53, 0, -1, -11184811);
                            ninja_Font.drawString(
                                    ninja_Font.defaultFont,
                                    var1,
                                    ninja_Util.formatNumber(this.items[this.tabs.model.index][var3].price) + ninja_Text.unitSuffix,
                                    var8 + 7,
                                    var6 + 63,
                                    0,
                                    -1,
                                    -11184811
                            );
                            // var9 is reused to hold the graphics offset; the button is painted in
                            // its own coordinates, and the offset is then restored so the next
                            // cell draws from the same origin.
                            var9 = var1.offsetX;
                            int var10 = var1.offsetY;
                            this.translateTo(
                                    var1,
                                    var9 + this.buttons[this.tabs.model.index][var3].x,
                                    var10 + this.buttons[this.tabs.model.index][var3].y
                            );
                            this.buttons[this.tabs.model.index][var3].paint2(var1);
                            this.translateTo(var1, var9, var10);
                        }

                        var3++;
                        if (var3 >= this.buttons[this.tabs.model.index].length) {
                            break;
                        }
                    }

                    if (var3 >= this.buttons[this.tabs.model.index].length) {
                        break;
                    }
                }

                this.paintBounded(var1);
                this.panels[this.tabs.model.index].drawAt(var1, -10, -12);
                if (!var14) {
                    ninja_Font.drawString(var1, ninja_Text.hintText, 10, this.height - 15, 0, -1);
                } else {
                    // alternate every three seconds between the cost text and the hint
                    if (ninja_Util.now() % 6000L > 3000L) {
                        // Each amount is formatted only when non-negative, joined by versusText
                        // when both are present, and the prefix is added only when some text
                        // remains, so with both at -1 an empty string is drawn; a clock remainder
                        // of 4500 shows this text, while exactly 3000 still shows the hint.
                        String var11 = "";
                        String var12 = "";
                        if (this.costCoins >= 0L) {
                            var11 = ninja_Util.formatNumber(this.costCoins);
                        }

                        if (this.costGems >= 0L) {
                            var12 = ninja_Util.formatNumber(this.costGems);
                        }

                        String var13;
                        if (this.costCoins >= 0L && this.costGems >= 0L) {
                            var13 = var11 + " " + ninja_Text.versusText + " " + var12;
                        } else {
                            var13 = var11 + var12;
                        }

                        if (var13.length() > 0) {
                            var13 = ninja_Text.namePrefix + var13;
                        }

                        ninja_Font.drawString(var1, var13, 10, this.height - 15, 0, -2560);
                    } else {
                        ninja_Font.drawString(var1, ninja_Text.hintText, 10, this.height - 15, 0, -1);
                    }
                }
            } else if (this.tabs.model.index == 5) {
                this.paintDetails(var1);
            } else {
                this.paintGrid(var1);
            }
        }
    }

    /**
     * Paints the grid tabs: each visible 102 by 50 cell gets a 99 by 47 box, its item slot at (5,
     * 5), the price padded to 30 near the bottom, and a level label 6 px above the button.
     */
    private void paintGrid(GameGraphics var1) {
        this.drawSprite(var1, this.panels[this.tabs.model.index]);
        int var2 = 0;

        for (int var3 = 0; var3 < this.panels[this.tabs.model.index].segmentCount; var3++) {
            int var5 = var3 * this.cellHeight;

            for (int var6 = 0; var6 < this.panels[this.tabs.model.index].lockLimit; var6++) {
                int var7 = var6 * this.cellWidth;
                // Only rows that the panel reports as visible are drawn, but var2 still advances
                // through hidden rows so that indices match buildTab's layout.
                if (this.panels[this.tabs.model.index].isIndexVisible(var3)) {
                    this.drawLabelBox(var1, var7, var5, this.cellWidth - 3, 47);
                    this.drawItemSlotNoCount(var1, var7 + 5, var5 + 5, this.items[this.tabs.model.index][var2], this.selectedIndex == var2);
                    int var4 = var1.offsetX;
                    int var9 = var1.offsetY;
                    ninja_Font.drawString(
                            ninja_Font.defaultFont,
                            var1,
                            ninja_Util.formatPadded(this.items[this.tabs.model.index][var2].price, 30),
                            var7 + 5,
                            var5 + 39,
                            0,
                            -6488,
                            -10275328
                    );
                    // Translating to the button before drawing the level text places that text
                    // relative to the button.
                    this.translateTo(
                            var1, var4 + this.buttons[this.tabs.model.index][var2].x, var9 + this.buttons[this.tabs.model.index][var2].y
                    );
                    ninja_Font.drawString(
                            ninja_Font.defaultFont,
                            var1,
                            ninja_Text.levelLabel + " " + ninja_Util.formatNumber(this.items[this.tabs.model.index][var2].upgrade),
                            0,
                            -6,
                            0,
                            -1,
                            -11184811
                    );
                    this.buttons[this.tabs.model.index][var2].paint2(var1);
                    this.translateTo(var1, var4, var9);
                }

                var2++;
                if (var2 >= this.buttons[this.tabs.model.index].length) {
                    break;
                }
            }

            if (var2 >= this.buttons[this.tabs.model.index].length) {
                break;
            }
        }

        this.paintBounded(var1);
        this.panels[this.tabs.model.index].drawAt(var1, -10, -12);
    }

    /**
     * Paints tab 5: an empty-list message when there are no items, otherwise a cost footer and 75
     * px rows with price, two stat lines, stock and discount per cell.
     */
    private void paintDetails(GameGraphics var1) {
        if (this.items[this.tabs.model.index].length == 0) {
            ninja_Font.drawString(ninja_Font.boldFont, var1, ninja_Text.emptyListText, this.width / 2, this.height / 2 + 10, 2, -2560, 1);
        } else {
            String var2 = "";
            String var3 = "";
            if (this.costCoins >= 0L) {
                var2 = ninja_Text.costPrefix + ninja_Util.formatNumber(this.costCoins);
            }

            if (this.costGems >= 0L) {
                var3 = ninja_Text.gemPrefix + ninja_Util.formatNumber(this.costGems);
            }

            String var4;
            // Unlike tab 4's footer, this one is drawn every frame, joined with a dash, and each
            // amount carries its own prefix.
            if (this.costCoins >= 0L && this.costGems >= 0L) {
                var4 = var2 + " - " + var3;
            } else {
                var4 = var2 + var3;
            }

            ninja_Font.drawString(var1, var4, 10, this.height - 15, 0, -2560);
            this.drawSprite(var1, this.panels[this.tabs.model.index]);
            int var7 = 0;

            for (int var8 = 0; var8 < this.panels[this.tabs.model.index].segmentCount; var8++) {
                int var5 = var8 * 75;

                for (int var6 = 0; var6 < this.panels[this.tabs.model.index].lockLimit; var6++) {
                    int var9 = var6 * this.cellWidth;
                    if (this.panels[this.tabs.model.index].isIndexVisible(var8)) {
                        this.drawLabelBox(var1, var9, var5, this.cellWidth - 3, 72);
                        ninja_Font.drawString(
                                ninja_Font.defaultFont,
                                var1,
                                ninja_Util.formatPadded(this.items[this.tabs.model.index][var7].price, 30),
                                var9 + 5,
                                var5 + 8,
                                0,
                                -6488,
                                -10275328
                        );
                        ninja_Font.drawString(
                                ninja_Font.defaultFont,
                                var1,
                                ninja_Text.statLabels[0] + ninja_Util.formatNumber(this.items[this.tabs.model.index][var7].maxValue),
                                var9 + 38,
                                var5 + 19,
                                0,
                                -1,
                                -10275328
                        );
                        ninja_Font.drawString(
                                ninja_Font.defaultFont,
                                var1,
                                ninja_Text.statLabels[1] + ninja_Util.formatNumber(this.items[this.tabs.model.index][var7].price),
                                var9 + 38,
                                var5 + 28,
                                0,
                                -1,
                                -10275328
                        );
                        // Stock 0 shows the sold-out label in bold, a positive stock is formatted
                        // into label 2, and a negative stock shows no stock line.
                        if (this.items[this.tabs.model.index][var7].stock == 0) {
                            ninja_Font.drawString(ninja_Font.boldFont, var1, ninja_Text.statLabels[3], var9 + 38, var5 + 39, 0, -65536, -11184811);
                        } else if (this.items[this.tabs.model.index][var7].stock > 0) {
                            ninja_Font.drawString(
                                    ninja_Font.defaultFont,
                                    var1,
                                    ninja_Util.format(ninja_Text.statLabels[2], "" + this.items[this.tabs.model.index][var7].stock),
                                    var9 + 38,
                                    var5 + 37,
                                    0,
                                    -16711681,
                                    -10275328
                            );
                        }

                        this.drawItemSlotNoCount(
                                var1, var9 + 5, var5 + 15, this.items[this.tabs.model.index][var7], this.selectedIndex == var7
                        );
                        ninja_ImageDrawer.drawImage(var1, 757, 0, var9 + 7, var5 + 40, 20);
                        // The discount is 100 minus the price as an integer percent of maxValue: a
                        // price of 750 against 1000 gives 75, shown as -25%; a maxValue of 0 would
                        // divide by zero, so every item here needs a nonzero maxValue.
                        ninja_Font.drawString(
                                ninja_Font.defaultFont,
                                var1,
                                "-" + (100 - this.items[this.tabs.model.index][var7].price * 100 / this.items[this.tabs.model.index][var7].maxValue) + "%",
                                var9 + 18,
                                var5 + 59,
                                2,
                                -1,
                                -10275328
                        );
                        var9 = var1.offsetX;
                        int var10 = var1.offsetY;
                        this.translateTo(
                                var1, var9 + this.buttons[this.tabs.model.index][var7].x, var10 + this.buttons[this.tabs.model.index][var7].y
                        );
                        // A sold-out cell's button is disabled and not painted.
                        if (this.items[this.tabs.model.index][var7].stock == 0) {
                            this.buttons[this.tabs.model.index][var7].setDisabled(true);
                        } else {
                            this.buttons[this.tabs.model.index][var7].paint2(var1);
                        }

                        this.translateTo(var1, var9, var10);
                    }

                    var7++;
                    if (var7 >= this.buttons[this.tabs.model.index].length) {
                        break;
                    }
                }

                if (var7 >= this.buttons[this.tabs.model.index].length) {
                    break;
                }
            }

            this.paintBounded(var1);
            this.panels[this.tabs.model.index].drawAt(var1, -10, -12);
        }
    }

    /**
     * Always ticks the tab bar, and ticks the panel, buttons and slots only when the tab is built;
     * a button stays highlighted while its slot has a pending hover index.
     */
    @Override
    public final void startWorkers() {
        this.tabs.startWorkers();
        if (!this.tabDone[this.tabs.model.index]) {
            this.panels[this.tabs.model.index].startWorkers();

            for (int var1 = 0; var1 < this.buttons[this.tabs.model.index].length; var1++) {
                this.buttons[this.tabs.model.index][var1].startWorkers();
                this.slots[this.tabs.model.index][var1].startWorkers();
                if (this.slots[this.tabs.model.index][var1].hoverIndexPending != -1) {
                    this.buttons[this.tabs.model.index][var1].highlighted = true;
                } else {
                    this.buttons[this.tabs.model.index][var1].highlighted = false;
                }
            }

            // When GameScr reports city level 10 and slot 1, the screen manager is moved 3 px
            // inside the dialog's right edge and 15 px below its top, then shown.
            if (GameScr.getInstance().cityLevel == 10 && GameScr.getInstance().currentSlot == 1) {
                ninja_Game.getInstance().screenManager.moveTo(this.x + this.width - 3, this.y + 15);
                ninja_Game.getInstance().screenManager.visible = true;
            }
        }
    }

    /**
     * Starts from the super list, then adds hitboxes for each fully visible cell of a built tab,
     * then the tab bar and a 1002 box covering the whole panel; a tab flagged in tabDone adds only
     * the tab bar.
     */
    @Override
    public final Vector getHitAreas() {
        Vector var1 = super.getHitAreas();
        int var2 = this.tabs.model.index;
        if (this.tabDone[var2]) {
            var1.addElement(this.tabs.getHitArea());
            return var1;
        } else {
            int var3 = 0;

            for (int var4 = 0; var4 < this.buttons[var2].length; var4++) {
                // Screen position of the button is the panel origin plus the button offset, minus
                // the scroll position; for example, panel (8, 100), button (142, 64) and position
                // 30 give (150, 134).
                int var5 = this.panels[var2].x + this.buttons[var2][var4].x;
                int var6 = this.panels[var2].y + this.buttons[var2][var4].y - this.panels[var2].position;
                // Both the top-left and the bottom-right corners must lie inside the panel, so
                // partly scrolled-out cells get no hitboxes at all.
                if (ninja_Util.containsPoint(
                        this.panels[var2].x,
                        this.panels[var2].y,
                        this.panels[var2].x + this.panels[var2].width,
                        this.panels[var2].y + this.panels[var2].height,
                        var5,
                        var6
                )
                        && ninja_Util.containsPoint(
                        this.panels[var2].x,
                        this.panels[var2].y,
                        this.panels[var2].x + this.panels[var2].width,
                        this.panels[var2].y + this.panels[var2].height,
                        var5 + this.buttons[var2][var4].width,
                        var6 + this.buttons[var2][var4].height
                )) {
                    // The slot is moved onto the button on each call, so its 2000-range box
                    // follows scrolling.
                    this.slots[var2][var4].x = (short)var5;
                    this.slots[var2][var4].y = (short)var6;
                    // Hidden or locked buttons lose only their 2000 box; their icon or option
                    // boxes are still added.
                    if (!this.buttons[var2][var4].hidden && !this.buttons[var2][var4].locked) {
                        var1.addElement(
                                new ninja_Hitbox(
                                        2000 + var4,
                                        this.slots[var2][var4].x,
                                        this.slots[var2][var4].y,
                                        this.slots[var2][var4].x + this.slots[var2][var4].width,
                                        this.slots[var2][var4].y + this.slots[var2][var4].height,
                                        this.slots[var2][var4],
                                        this
                                )
                        );
                    }

                    // var3 advances with var4, so teams[var3] is this cell's set; each option gets
                    // a 28 px box, 31 px apart, starting 48 px left of and 30 px above the button
                    // and carrying the option index.
                    if (var2 == 4) {
                        if (this.teams != null && this.teams[var3] != null) {
                            for (int var8 = 0; var8 < this.teams[var3].options.length; var8++) {
                                var1.addElement(
                                        new ninja_Hitbox(
                                                3000 + var4,
                                                var5 - 48 + var8 * 31,
                                                var6 - 30,
                                                var5 - 48 + var8 * 31 + 28,
                                                var6 - 30 + 28,
                                                this.panels[this.tabs.model.index],
                                                this,
                                                var8
                                        )
                                );
                            }
                        }
                    } else {
                        // Tab 5's icon box moves 2 right and 23 up; for a button at (150, 134) the
                        // box spans x 117 to 145 and y 102 to 130, while other tabs get x 115 to
                        // 143 and y 125 to 153.
                        if (var2 == 5) {
                            var5 += 2;
                            var6 -= 23;
                        }

                        var1.addElement(
                                new ninja_Hitbox(3000 + var4, var5 - 35, var6 - 9, var5 - 35 + 28, var6 - 9 + 28, this.panels[var2], this)
                        );
                    }
                }

                var3++;
            }

            var1.addElement(this.tabs.getHitArea());
            var1.addElement(
                    new ninja_Hitbox(
                            1002, this.panels[var2].x, this.panels[var2].y, this.panels[var2].x + this.panels[var2].width, this.panels[var2].y + this.panels[var2].height, this.panels[var2], this
                    )
            );
            return var1;
        }
    }

    private int currentTab() {
        return this.tabs.model.index;
    }

    @Override
    public final void handleAction(ninja_Hitbox var1, int var2, int var3) {
        // Clears the picked button and every selection first, so only the indices set by this
        // action remain.
        this.pickedButton = null;
        this.selectedItem = -1;
        this.selectedSubItem = -1;
        this.selectedIndex = -1;
        if (!this.tabDone[this.currentTab()]) {
            // The 3000 test must come first, since those kinds are also at least 2000.
            if (var1.kind >= 3000) {
                this.selectedIndex = var1.kind - 3000;
                if (this.tabs.model.index == 4) {
                    // The option index comes from the hitbox's data as added in getHitAreas; a
                    // negative index leaves only selectedIndex set.
                    this.selectedSubItem = (Integer)var1.data;
                    if (this.selectedSubItem >= 0) {
                        ninja_Item var5 = this.teams[this.selectedIndex].options[this.selectedSubItem];
                        this.capturedWidget = ninja_ItemMenu.createItemButton(
                                this, var1.right + 4, var1.top, 32, var5
                        );
                    }
                } else {
                    // The popup goes 5 px left of and 9 px above the button's screen position:
                    // panel x 8 plus button x 142 gives x 145.
                    var2 = this.panels[this.currentTab()].x
                            + this.buttons[this.currentTab()][this.selectedIndex].x
                            - 35
                            + 30;
                    var3 = this.panels[this.currentTab()].y
                            + this.buttons[this.currentTab()][this.selectedIndex].y
                            - this.panels[this.currentTab()].position
                            - 9;
                    this.capturedWidget = createItemButton(
                            this, var2, var3, 28, this.items[this.currentTab()][this.selectedIndex]
                    );
                }
            } else if (var1.kind >= 2000) {
                this.selectedItem = var1.kind - 2000;
                ninja_Sound.getInstance().play(0);
                // Tab 4 sends message 121 with the item id and the value 1; pickedButton is set
                // only after the send, so a failure, which is just logged, leaves it null.
                if (this.currentTab() == 4) {
                    try {
                        ninja_Message var4;
                        (var4 = new ninja_Message((byte)121))
                                .writeShort(
                                        this.items[this.currentTab()][this.selectedItem].id
                                );
                        var4.writeShort(1);
                        var4.sendOrRecycle();
                        this.pickedButton = this.buttons[this.currentTab()][this.selectedItem];
                    } catch (Exception var6) {
                        ninja_Util.logError(var6);
                    }
                } else if (this.currentTab() == 5) {
                    // Tab 5 and the grid tabs open a buy dialog for the item, differing only in
                    // the byte passed (40 or 6).
                    this.handler
                            .push(
                                    new ninja_BuyItemDialog(
                                            this.handler, this.items[this.currentTab()][this.selectedItem], (byte)40
                                    )
                            );
                } else {
                    this.handler
                            .push(
                                    new ninja_BuyItemDialog(
                                            this.handler, this.items[this.currentTab()][this.selectedItem], (byte)6
                                    )
                            );
                }
            }
        }

        // These kinds run whether or not the tab is built: 998 sends slot request 86, 999 opens
        // the login page, 1001 selects the hovered tab, and clearSelection may then flag that tab
        // and request its items; the 1002 panel box only clears the selection.
        switch (var1.kind) {
            case 998:
                GameScr.getInstance();
                GameScr.sendSelectSlot(86);
                break;
            case 999:
                GameScr.getInstance();
                GameScr.openLoginPage();
                break;
            case 1001:
                if (var1.owner.hoverIndex >= 0) {
                    this.tabs.select(var1.owner.hoverIndex);
                    this.clearSelection();
                }
        }
    }
}
