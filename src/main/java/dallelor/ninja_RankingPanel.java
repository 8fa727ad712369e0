/*
 * Shows a ranking list in a dialog with a row of tabs, a filter combo box and a scrolling grid of
 * rows, and opens a menu for each row. Picking a tab through loadItems empties items, rebuilds the
 * grid with zero rows and sends message -22 carrying the tab index and the filter index; changing
 * the filter resends it for the open tab. The reply is not read here: items is public and the
 * static instance lets other code fill it. Because paint2 reads items[row] for every grid row,
 * createGrid must run again after items changes. Tapping a row opens a three-entry menu whose
 * chosen action returns through postEventFrom with that row's index.
 */
package dallelor;

import java.util.Vector;

public final class ninja_RankingPanel extends BaseDialog {
    /**
     * Filter combo box with id 1002; its selected index is the second byte of each ranking
     * request, and loadItems shows it pressed on every tab except the first.
     */
    private ninja_ComboBox actionButton;
    /**
     * Tab bar with id 1001; model.index is the open tab and the first byte of each request, and
     * tab 5 switches paint2 to its other column layout.
     */
    private ninja_TabBar scrollList;
    /**
     * Row grid whose row count is fixed when it is built from items.length, so it no longer
     * matches items whenever items is replaced without calling createGrid.
     */
    private ninja_scroller itemGrid;
    /**
     * Rows in rank order; row r is drawn with rank r + 1, and the popup menu actions look names up
     * by the same index.
     */
    public ninja_RankEntry[] items = new ninja_RankEntry[0];
    /** The panel opened last; the world screen refreshes it when a text list arrives. */
    public static ninja_RankingPanel instance;

    /**
     * The tab bar is built first because the combo box and the grid are placed from its bottom
     * edge; loading tab 0 at the end sends the first request.
     */
    public ninja_RankingPanel(BaseScreen screen) {
        instance = this;
        this.handler = screen;
        this.setSize(316, 213);
        this.hasHeader = false;
        // Map type 16 gets a different set of tab labels; the layout and ids stay the same
        // either way.
        if (GameScr.getInstance().getCurrentLevel().type == 16) {
            this.scrollList = new ninja_TabBar(new ninja_CustomOption(1001, ninja_Text.rankingTabsSpecial), 3, this.getHeaderHeight(), this.width - 8 + 2, 23, 60, this);
        } else {
            this.scrollList = new ninja_TabBar(new ninja_CustomOption(1001, ninja_Text.rankingTabs), 3, this.getHeaderHeight(), this.width - 8 + 2, 23, 60, this);
        }

        // The combo box sits 4 px under the tab bar, while the grid starts 28 px under it, which
        // leaves room for the combo box and the column header strip.
        this.actionButton = addComboBox(173, scrollList.getBottom() + 4, 80, 6, new ninja_CustomOption(1002, ninja_Text.rankingFilter), this, 0);
        this.createGrid();
        this.loadItems(0);
    }

    public final void createGrid() {
        // Rows are 18 px high in a 126 px view, so seven rows show at once; with an empty items
        // array the grid has no rows and paint2 draws none.
        this.itemGrid = new ninja_scroller((byte) 1, 4, this.scrollList.getBottom() + 28, this.width - 8, 126, 18, this.items.length);
    }

    private void loadItems(int tab) {
        // Old rows are dropped and the grid is rebuilt empty before the request goes out, so rows
        // from another tab are not shown while the reply is pending.
        this.items = new ninja_RankEntry[0];
        this.createGrid();
        this.scrollList.select(tab);
        switch (tab) {
            case 0:
                actionButton.setPressed(false);
                break;
            default:
                actionButton.setPressed(true);
                break;
        }
        // This runs after the switch and keeps the toggle unpressed on tab 0, pressed on the others.
        actionButton.setPressed(tab != 0);
        // The request reads the tab bar's model.index, so select(tab) above must run before it.
        this.requestRanking();

        // Tabs past the fourth scroll the tab bar to its end
        if (tab > 3) {
            this.scrollList.scroller.setIndex(this.scrollList.model.texts.length);
        } else {
            this.scrollList.scroller.setIndex(0);
        }
    }

    /**
     * Sends two bytes, the open tab and then the filter index; a failure while building or sending
     * is only logged.
     */
    private void requestRanking() {
        try {
            ninja_Message message;
            (message = new ninja_Message((byte) -22)).writeByte(this.scrollList.model.index);
            message.writeByte(this.actionButton.model.index);
            message.sendOrRecycle();
        } catch (Exception exception) {
            ninja_Util.logError(exception);
        }

    }

    @Override
    public final void startWorkers() {
        // Updates the tab bar and the grid so their scroll and hover state is current for paint2
        // and handleAction.
        this.scrollList.update();
        this.itemGrid.startWorkers();
    }

    @Override
    public final void postEventFrom(int id, Object data, UiElement src) {
        switch (id) {
            // A filter change resends the request for the open tab without clearing items, so the
            // previous rows stay until new ones are stored.
            case 1002 -> this.requestRanking();
            // In the 2002 to 2004 menu actions, command.id is the row the menu was opened on (see
            // 1003 below). If the list was replaced meanwhile, the index can be out of range; the
            // exception is logged and the action does nothing.
            case 2002 -> {
                ninja_CustomOption command = (ninja_CustomOption) data;
                ninja_RankingPanel panel = this;
                try {
                    GameScr.getInstance();
                    GameScr.sendGroupText(panel.items[command.id].name);
                } catch (Exception e) {
                    ninja_Util.logError(e);
                }
            }
            case 2003 -> {
                ninja_CustomOption command = (ninja_CustomOption) data;
                ninja_RankingPanel panel = this;
                try {
                    GameScr.getInstance();
                    GameScr.sendNameRequest(panel.items[command.id].name);
                } catch (Exception e) {
                    ninja_Util.logError(e);
                }
            }
            case 2004 -> {
                ninja_CustomOption command = (ninja_CustomOption) data;
                ninja_RankingPanel panel = this;
                try {
                                        ninja_PrivateChatDialog chatPanel = new ninja_PrivateChatDialog(GameScr.getInstance(), 6);
                    // getInstance() is called again here, and its result receives the chat, so the
                    // chat panel goes to that host.
                    GameScr.getInstance().startChat(panel.items[command.id].name, chatPanel);
                } catch (Exception e) {
                    ninja_Util.logError(e);
                }
            }
        }
    }

    @Override
    public final void postEvent(int id, Object data) {
    }

    @Override
    public final Vector getHitAreas() {
        // Tab hits come back to handleAction as kind 1001 and row hits as kind 1003, the id passed
        // to createRegion.
        Vector hits = super.getHitAreas();
        hits.addElement(this.scrollList.getHitArea());
        hits.addElement(this.itemGrid.createRegion(1003, this));
        return hits;
    }

    @Override
    public final void paint2(GameGraphics g) {
        this.drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.rankingTitle, (byte) 2, this.hasHeader);
        this.scrollList.paint(g);
        drawSprite(g, this.itemGrid);

        // The header strip is drawn at y -28 with a height of 28, which matches the gap createGrid
        // leaves between the tab bar and the grid.
        drawSlot(g, 0, -28, itemGrid.width, 28, -11, 55, 56);
        ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.headerRank, 20, -15, 2, -6488, -10275328);

        // Tab 5 has its own header texts and column order (detail, score,
        // primaryValue/secondaryValue, name); the other tabs show name, formatted primaryValue,
        // class name and detail at the same x positions.
        if (this.scrollList.model.index == 5) {
            ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.specialHeader2, 70, -15, 2, -6488, -10275328);
            ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.specialHeader3, 130, -15, 2, -6488, -10275328);
            ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.specialHeader4, 204, -15, 2, -6488, -10275328);
            ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.specialHeader5, 274, -15, 2, -6488, -10275328);
            this.itemGrid.paint(g, getX(), getY(), this.itemGrid.width, this.itemGrid.height);

            // The loop runs over segmentCount and reads items[row] directly, so it relies on
            // createGrid having been called after items was last set; only visible rows are drawn.
            for (int row = 0; row < this.itemGrid.segmentCount; ++row) {
                if (this.itemGrid.isIndexVisible(row)) {
                    if (row == this.itemGrid.hoverIndex) {
                        g.setColorArgb(ninja_Colors.getHighlightColor());
                        g.fillRect(0, row * this.itemGrid.segmentSize, this.itemGrid.width, this.itemGrid.segmentSize);
                    }

                    ninja_RankEntry entry = this.items[row];
                    // Text y is 8 plus the row offset: row 2 with 18 px rows is drawn at 8 + 2 *
                    // 18 = 44 and labelled rank 3.
                    ninja_Font.drawString(ninja_Font.defaultFont, g, "" + (row + 1), 20, 8 + row * this.itemGrid.segmentSize, 2, -3604601, -16777216);
                    ninja_Font.drawString(ninja_Font.defaultFont, g, entry.detail, 70, 8 + row * this.itemGrid.segmentSize, 2, -3604601, -16777216);
                    ninja_Font.drawString(ninja_Font.defaultFont, g, "" + entry.score, 130, 8 + row * this.itemGrid.segmentSize, 2, -3604601, -16777216);
                    ninja_Font.drawString(ninja_Font.defaultFont, g, entry.primaryValue + "/" + entry.secondaryValue, 208, 8 + row * this.itemGrid.segmentSize, 2, -3604601, -16777216);
                    ninja_Font.drawString(ninja_Font.defaultFont, g, entry.name, 274, 8 + row * this.itemGrid.segmentSize, 2, -3604601, -16777216);
                }
            }
            this.paintBounded(g);
        } else {
            ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.header2, 70, -15, 2, -6488, -10275328);
            ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.header3, 130, -15, 2, -6488, -10275328);
            ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.header4, 204, -15, 2, -6488, -10275328);
            ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.header5, 274, -15, 2, -6488, -10275328);
            this.itemGrid.paint(g, getX(), getY(), this.itemGrid.width, this.itemGrid.height);

            // Same row loop as the tab 5 branch; only the values placed in each column differ.
            for (int row = 0; row < this.itemGrid.segmentCount; ++row) {
                if (this.itemGrid.isIndexVisible(row)) {
                    if (row == this.itemGrid.hoverIndex) {
                        g.setColorArgb(ninja_Colors.getHighlightColor());
                        g.fillRect(0, row * this.itemGrid.segmentSize, this.itemGrid.width, this.itemGrid.segmentSize);
                    }

                    ninja_RankEntry entry = this.items[row];
                    ninja_Font.drawString(ninja_Font.defaultFont, g, "" + (row + 1), 20, 8 + row * this.itemGrid.segmentSize, 2, -3604601, -16777216);
                    ninja_Font.drawString(ninja_Font.defaultFont, g, entry.name, 70, 8 + row * this.itemGrid.segmentSize, 2, -3604601, -16777216);
                    ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(entry.primaryValue), 130, 8 + row * this.itemGrid.segmentSize, 2, -3604601, -16777216);
                    int rowY = 8 + row * this.itemGrid.segmentSize;
                    // secondaryValue is the row's class, an index into the class names.
                    ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.classFilter[entry.secondaryValue], 208, rowY, 2, -3604601, -16777216);
                    ninja_Font.drawString(ninja_Font.defaultFont, g, entry.detail, 274, 8 + row * this.itemGrid.segmentSize, 2, -3604601, -16777216);
                }
            }
            this.paintBounded(g);
        }
    }

    @Override
    public final void handleAction(ninja_Hitbox command, int touchX, int touchY) {
        switch (command.kind) {
            case 1001 -> {
                // A negative hoverIndex means no tab is under the pointer, and nothing happens.
                if (command.owner.hoverIndex >= 0) {
                    this.loadItems(command.owner.hoverIndex);
                    return;
                }
            }
            case 1003 -> {
                if (command.owner.hoverIndex >= 0) {
                    int menuY = touchY;
                    int menuX = touchX;
                    // The row becomes the menu's id, so postEventFrom receives it back as
                    // command.id for actions 2002 to 2004.
                    int row = command.owner.hoverIndex;
                    Vector options;
                    (options = new Vector()).addElement(new MenuEntry(2002, ninja_Text.menuGroupText));
                    options.addElement(new MenuEntry(2003, ninja_Text.menuNameRequest));
                    options.addElement(new MenuEntry(2004, ninja_Text.menuChat));
                    if (options.size() > 0) {
                        String[] labels = new String[options.size()];
                        short[] ids = new short[options.size()];

                        for (int i = 0; i < options.size(); ++i) {
                            MenuEntry option = (MenuEntry) options.elementAt(i);
                            labels[i] = option.label;
                            ids[i] = (short) option.id;
                        }

                        // The menu opens 25 px to the right of the touch point and is kept in
                        // capturedWidget.
                        this.capturedWidget = createWindow(this, menuX + 25, menuY, new ninja_CustomOption(row, ids, labels));
                    }
                }
            }
        }
    }
}
