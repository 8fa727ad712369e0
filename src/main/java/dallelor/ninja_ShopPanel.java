/*
 * Runs a shop window whose tab set, and the request mode of each tab, follow the shop mode given
 * to the constructor. Opening a tab that has no grid yet marks it empty and asks the server for
 * its list. toActualIndex then turns GameScr's itemList into that tab's cells, icons and touch
 * areas. paint2, startWorkers and getHitAreas act only on the tab shown, and only while the top
 * tab is 0. They do nothing for it while it is marked empty. A touch on a cell's icon opens the
 * buy dialog, and a touch on its item picture creates a movable item button.
 */
package dallelor;

import java.util.Vector;

/**
 * Shop window whose tabs each hold a lazily built grid of items, three columns wide; arrays below
 * are indexed by tab. It is the sell view: an item of its bag is sold through the quantity
 * dialog, by the kind of the tab shown (typeTabs).
 */
public final class ninja_ShopPanel extends ninja_SellView
{
    private ninja_TabBar tabs;
    public ninja_Item[][] slots;
    private ninja_gridScroller[] grids;
    private ninja_scroller[][] buttons;
    private ninja_Button[][] icons;
    private int cellWidth = 96;
    private int cellHeight = 50;
    private int selectedIndex = -1;
    private int clickedIndex = -1;
    private String[] tabNames;
    public byte mode;
    private byte[] tabModes;
    private boolean[] tabEmpty;
    private int gridY;

    public ninja_ShopPanel(BaseScreen manager, byte shopMode, String title, int startTab)
    {
        super(manager, new String[] { title });
        setSize(width, height + 5);
        mode = shopMode;
        byte tabWidth = 87;

        // Shop modes not listed leave tabNames null.
        switch (shopMode) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
                // The item list's answers open on these tabs: 4 and 5 on tab 0, 3 on tab 1 and
                // 0 on tab 2.
                tabNames = ninja_Text.basicShopTabs;
                tabModes = new byte[] {5, 3, 0};
                break;
            case 8:
            case 20:
                // A negative start tab means the default tab names and tab 0; any other value
                // keeps the paged names and the caller's tab.
                if (startTab < 0) {
                    tabNames = ninja_Text.defaultShopTabs;
                    startTab = 0;
                } else {
                    tabNames = ninja_Text.pagedShopTabs;
                }

                tabWidth = 57;
                // All five tabs share one mode; openTab sends each its page number, so they still
                // load different lists.
                tabModes = new byte[] {shopMode, shopMode, shopMode, shopMode, shopMode};
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                tabNames = ninja_Text.pagedShopTabs;
                tabWidth = 57;
                tabModes = new byte[] {shopMode, shopMode, shopMode, shopMode, shopMode};
                break;
            case 18:
            case 19:
            case 30:
            case 37:
            case 38:
                tabNames = ninja_Text.mixedShopTabs;
                // Each tab of the mixed shop asks with its own mode.
                tabModes = new byte[] {18, 30, 19, 37, 38};
                tabWidth = 57;
                break;
            default:
                break;
        }

        handler = manager;
        hasHeader = false;
        tabs = new ninja_TabBar(new ninja_CustomOption(1001, tabNames), 5, getHeaderHeight(), width - 8 - 2, 23, tabWidth, this);
        typeTabs = tabs;
        gridY = getHeaderHeight() + 5;
        tabEmpty = new boolean[tabNames.length];
        slots = new ninja_Item[tabNames.length][];
        icons = new ninja_Button[tabNames.length][];
        buttons = new ninja_scroller[tabNames.length][];
        grids = new ninja_gridScroller[tabNames.length];
        tabs.select(startTab);
        // The start tab is filled at once from the list already held, so the openTab call finds it
        // built and sends no request for it.
        toActualIndex(tabs.model.index);
        openTab();
    }

    /**
     * Builds the item grid for a tab from the item list the server sent, only if the selected tab has none
     * yet.
     */
    public final void toActualIndex(int tab)
    {
        if (slots[tabs.model.index] == null) {
            tabEmpty[tab] = false;
            // One cell per list item. 7 items give ceilDiv(7, 3) = 3 rows in a 288 by 150 view
            // with 50-pixel rows.
            slots[tab] = new ninja_Item[GameScr.getInstance().itemList.size()];
            grids[tab] = new ninja_gridScroller((byte)1, 7, gridY + 3 + 22, 3 * cellWidth, 3 * cellHeight, cellHeight, ninja_Util.ceilDiv(slots[tab].length, 3), 3);
            icons[tab] = new ninja_Button[slots[tab].length];
            buttons[tab] = new ninja_scroller[slots[tab].length];
            int index = 0;

            for (int row = 0; row < grids[tab].segmentCount; row++) {
                int rowY = row * cellHeight;

                for (int column = 0; column < grids[tab].lockLimit; column++) {
                    int columnX = column * cellWidth;
                    slots[tab][index] = (ninja_Item)GameScr.getInstance().itemList.elementAt(index);
                    // Each icon sits 40 right and 14 down in its 96 by 50 cell, showing the
                    // template's icon.
                    icons[tab][index] = new ninja_Button(columnX + 40, rowY + 14, 0, 0, "", this, 1000, slots[tab][index].getTemplate().iconId);
                    buttons[tab][index] = new ninja_linkedScroller((byte)1, 0, 0, icons[tab][row].width, icons[tab][row].height, icons[tab][row].height, 1, grids[tab]);

                    // Both breaks stop at the last item, so a partial last row reads no index past
                    // the list. With 7 items, row 2 stops after column 0.
                    if (++index >= icons[tab].length) {
                        break;
                    }
                }

                if (index >= icons[tab].length) {
                    break;
                }
            }
        }
    }

    @Override
    public final void selectTab(int tab)
    {
        super.selectTab(tab);

        // Tabs is checked because it may not be set yet when this runs. Reopening the current tab
        // sends a request only if its grid is still missing.
        if (tabs != null && getSelectedTab() == 0) {
            tabs.select(tabs.model.index);
            openTab();
        }
    }

    private void openTab()
    {
        // The selection is cleared because indexes from one tab mean nothing on another.
        selectedIndex = -1;
        clickedIndex = -1;
        mode = tabModes[tabs.model.index];

        if (slots[tabs.model.index] == null) {
            // The flag stays set until toActualIndex builds the grid. Meanwhile paint, update and
            // hit tests skip the tab.
            tabEmpty[tabs.model.index] = true;

            switch (mode) {
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                    GameScr.getInstance();
                    // Page numbers start at 1: tab 2 of shop mode 9 sends mode 9 with value 3.
                    GameScr.sendSlotWithValue(mode, tabs.model.index + 1);
                    break;
                default:
                    GameScr.getInstance();
                    GameScr.sendSelectSlot(mode);
            }
        }
    }

    @Override
    public final void postEvent(int id, Object data) {}

    @Override
    public final void paint2(GameGraphics g)
    {
        super.paint2(g);

        if (getSelectedTab() == 0) {
            tabs.paint(g);

            // While the list is awaited, only the tab bar is drawn.
            if (tabEmpty[tabs.model.index]) {
                return;
            }

            // A built but empty grid shows a message once no request is pending. Mode 19 has its
            // own text.
            if (grids[tabs.model.index].segmentCount == 0 && !ninja_Game.getInstance().pendingRequest) {
                if (mode == 19) {
                    ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.noStockText, width / 2, height / 2 + 10, 2, -2560, 1);
                } else {
                    ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.emptyShopText, width / 2, height / 2 + 10, 2, -2560, 1);
                }

                return;
            }

            drawSprite(g, grids[tabs.model.index]);
            int index = 0;

            for (int row = 0; row < grids[tabs.model.index].segmentCount; row++) {
                int rowY = row * cellHeight;

                for (int column = 0; column < grids[tabs.model.index].lockLimit; column++) {
                    int columnX = column * cellWidth;

                    // Rows scrolled out of view are not drawn, but index still advances so each
                    // cell keeps its item.
                    if (grids[tabs.model.index].isIndexVisible(row)) {
                        g.setTint(ninja_Colors.getPrimaryColor());
                        drawSlot(g, columnX, rowY, cellWidth - 3, 47, -12, 380, -12);
                        g.resetTint();
                        drawItemSlotBasic(g, columnX + 5, rowY + 5, slots[tabs.model.index][index], selectedIndex == index);
                        // The current offset is saved so that the price and icon can be drawn
                        // relative to the icon, and then the offset is put back.
                        int originX = g.offsetX;
                        int originY = g.offsetY;
                        ninja_Font.drawString(ninja_Font.smallFont, g, ninja_Util.truncate(slots[tabs.model.index][index].getName(), 28), columnX + 5, rowY + 39, 0, -6488, -10275328);
                        translateTo(g, originX + icons[tabs.model.index][index].x, originY + icons[tabs.model.index][index].y);
                        // The price is drawn 6 pixels above the icon's top.
                        ninja_Font.drawString(ninja_Font.smallFont, g, ninja_Text.priceLabel + " " + ninja_Util.formatNumber(slots[tabs.model.index][index].price), 0, -6, 0, -1, -11184811);
                        icons[tabs.model.index][index].paint2(g);
                        translateTo(g, originX, originY);
                    }

                    if (++index >= icons[tabs.model.index].length) {
                        break;
                    }
                }

                if (index >= icons[tabs.model.index].length) {
                    break;
                }
            }

            paintBounded(g);
            grids[tabs.model.index].drawAt(g, -11, -11);
        }
    }

    @Override
    public final void startWorkers()
    {
        super.startWorkers();

        if (getSelectedTab() == 0) {
            tabs.update();

            if (tabEmpty[tabs.model.index]) {
                return;
            }

            grids[tabs.model.index].startWorkers();

            // An icon is drawn pressed while its linked area has a pending hover.
            for (int i = 0; i < icons[tabs.model.index].length; i++) {
                icons[tabs.model.index][i].startWorkers();
                buttons[tabs.model.index][i].startWorkers();

                if (buttons[tabs.model.index][i].hoverIndexPending != -1) {
                    icons[tabs.model.index][i].pressed = true;
                } else {
                    icons[tabs.model.index][i].pressed = false;
                }
            }

            // In these two shop modes, when the city level is 3, a screen pointer is moved by
            // currentSlot: 80 pixels in from the window corner for slot 0, or the top right corner
            // for slot 1. Then it is made visible.
            if (GameScr.getInstance().cityLevel == 3 && (mode == 4 || mode == 5)) {
                if (GameScr.getInstance().currentSlot == 0) {
                    int pointerX = x + 80;
                    ninja_Game.getInstance().screenManager.moveTo(pointerX, y + 80);
                } else if (GameScr.getInstance().currentSlot == 1) {
                    ninja_Game.getInstance().screenManager.moveTo(x + width - 10, y + 10);
                }

                ninja_Game.getInstance().screenManager.visible = true;
            }
        }
    }

    @Override
    public final Vector getHitAreas()
    {
        Vector areas = super.getHitAreas();

        if (getSelectedTab() == 0) {
            // An empty tab exposes only the tab bar.
            if (tabEmpty[tabs.model.index]) {
                areas.addElement(tabs.getHitArea());
                return areas;
            }

            if (icons[tabs.model.index] != null) {
                for (int i = 0; i < icons[tabs.model.index].length; i++) {
                    int cellX = grids[tabs.model.index].x + icons[tabs.model.index][i].x;
                    // The on-screen position is the grid origin plus the icon offset, minus the
                    // scroll position. For grid y 60, icon y 64 and scroll 40, cellY is 84.
                    int cellY = grids[tabs.model.index].y + icons[tabs.model.index][i].y - grids[tabs.model.index].position;

                    // Areas are added only when both the icon's top-left and bottom-right corners
                    // lie inside the grid, so a partly scrolled-out icon gets no area.
                    if (ninja_Util.containsPoint(grids[tabs.model.index].x, grids[tabs.model.index].y, grids[tabs.model.index].x + grids[tabs.model.index].width, grids[tabs.model.index].y + grids[tabs.model.index].height, cellX, cellY) && ninja_Util.containsPoint(grids[tabs.model.index].x, grids[tabs.model.index].y, grids[tabs.model.index].x + grids[tabs.model.index].width, grids[tabs.model.index].y + grids[tabs.model.index].height, cellX + icons[tabs.model.index][i].width, cellY + icons[tabs.model.index][i].height)) {
                        buttons[tabs.model.index][i].x = (short)cellX;
                        buttons[tabs.model.index][i].y = (short)cellY;
                        // The area follows its icon, which takes its sprite's size when the sprite
                        // is drawn (it was built at the 1-pixel size of an image not yet loaded).
                        buttons[tabs.model.index][i].setSize(icons[tabs.model.index][i].width, icons[tabs.model.index][i].height);
                        areas.addElement(new ninja_Hitbox(2000 + i, buttons[tabs.model.index][i].x, buttons[tabs.model.index][i].y, buttons[tabs.model.index][i].x + buttons[tabs.model.index][i].width, buttons[tabs.model.index][i].y + buttons[tabs.model.index][i].height, buttons[tabs.model.index][i], this));
                        // This 28-pixel square starts 35 left of and 9 above the icon. 40 - 35 and
                        // 14 - 9 both give 5, which puts it on the item picture drawn at cell
                        // offset 5, 5.
                        areas.addElement(new ninja_Hitbox(3000 + i, cellX - 35, cellY - 9, cellX - 35 + 28, cellY - 9 + 28, grids[tabs.model.index], this));
                    }
                }
            }

            areas.addElement(tabs.getHitArea());
            // The whole grid area has kind 1002, below the 2000 and 3000 ranges the item branch
            // checks.
            areas.addElement(new ninja_Hitbox(1002, grids[tabs.model.index].x, grids[tabs.model.index].y, grids[tabs.model.index].x + grids[tabs.model.index].width, grids[tabs.model.index].y + grids[tabs.model.index].height, grids[tabs.model.index], this));
        }

        return areas;
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int touchX, int touchY)
    {
        super.handleAction(area, touchX, touchY);

        if (getSelectedTab() == 0) {
            selectedIndex = -1;
            clickedIndex = -1;

            if (!tabEmpty[tabs.model.index]) {
                // 3000 is tested first because kinds from 3000 up also pass the 2000 test.
                if (area.kind >= 3000) {
                    selectedIndex = area.kind - 3000;
                    touchX = grids[tabs.model.index].x + icons[tabs.model.index][selectedIndex].x;
                    touchY = grids[tabs.model.index].y + icons[tabs.model.index][selectedIndex].y;
                    // The button is placed 30 past the picture square's left edge and at its top,
                    // measured in scrolled coordinates.
                    touchX = touchX - 35 + 30;
                    touchY = touchY - grids[tabs.model.index].position - 9;
                    capturedWidget = createItemButton(this, touchX, touchY, 28, slots[tabs.model.index][selectedIndex]);
                } else if (area.kind >= 2000) {
                    clickedIndex = area.kind - 2000;
                    // The buy dialog gets the item and the mode of the tab shown.
                    handler.push(new ninja_BuyItemDialog(handler, slots[tabs.model.index][clickedIndex], mode));
                }
            }

            switch (area.kind) {
                case 1001:
                    if (area.owner.hoverIndex >= 0) {
                        // Only a touch on a real tab (hoverIndex 0 or more) switches tabs, and
                        // then reopens the tab, which requests its list if it has none.
                        tabs.select(area.owner.hoverIndex);
                        openTab();
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
