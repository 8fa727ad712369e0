/*
 * Shows a server-sent list of groups as a scrollable table with a button on each row, plus one
 * action button below that either uses or buys item 301. The constructor decodes every row from
 * the message, then buildRows creates the scroller, one button per row and a linked scroller that
 * tracks each button. getHitAreas moves those trackers into screen position and adds a hit box for
 * each fully visible row button, while paint2 draws the same rows. A row button sends message -92
 * with the group's name and closes the dialog. A click elsewhere on a row opens a menu whose
 * choice returns through postEventFrom with the row index.
 */
package dallelor;

import java.util.Vector;

public final class ninja_GroupListDialog
extends BaseDialog
{
    public ninja_Button[] rowButtons;
    /**
     * Starts empty so the other methods see zero rows if reading the message fails before the
     * array is replaced.
     */
    public ninja_GroupEntry[] groups = new ninja_GroupEntry[0];
    private ninja_scroller scrollList;
    /**
     * One linked scroller per row button, bound to scrollList; getHitAreas moves it to the
     * button's position and uses it as the hit box.
     */
    private ninja_scroller[] rowHighlights;
    private ninja_Button actionButton;

    public ninja_GroupListDialog(BaseScreen handler, ninja_Message message) {
        // Any exception while reading is caught and ignored: groups keeps the entries already
        // made, and the action button and rows are not built.
        try {
            this.handler = handler;
            this.setSize(315, 218);
            this.hasHeader = false;
            // Per group, the message holds leader name, level, experience percent, member count,
            // member limit and group name, after a short row count. index is 1-based while the
            // array is 0-based.
            this.groups = new ninja_GroupEntry[message.reader.readShort()];
            for (int i = 0; i < this.groups.length; ++i) {
                this.groups[i] = new ninja_GroupEntry();
                this.groups[i].index = i + 1;
                this.groups[i].leaderName = message.reader.readUTF();
                this.groups[i].level = message.reader.readInt();
                // The percentage is stored as text, e.g. 45 becomes "45%", and paint2 shows it
                // after the level.
                this.groups[i].expPercent = message.reader.readInt() + "%";
                this.groups[i].memberCount = message.reader.readInt();
                this.groups[i].maxMembers = message.reader.readInt();
                this.groups[i].groupName = message.reader.readUTF();
            }
            // Button id 100 starts labelled for buying; startWorkers relabels it each tick.
            this.actionButton = this.createButton(8, this.height - 27, ninja_Text.buyLabel, this, 100, 15);
            this.buildRows();
        }
        catch (Exception exception) {
        }
    }

    private void buildRows() {
        // The list is in mode 1, 154 px high with 22 px rows and one segment per group. It sits 28
        // px below the header, leaving room for the column titles paint2 draws above it.
        this.scrollList = new ninja_scroller((byte)1, 4, this.getHeaderHeight() + 28, this.width - 8, 154, 22, this.groups.length);
        this.rowButtons = new ninja_Button[this.groups.length];
        this.rowHighlights = new ninja_scroller[this.groups.length];
        for (int i = 0; i < this.rowButtons.length; ++i) {
            // Buttons sit at x 261 in list coordinates, one row apart (y = i × 22), and carry id
            // 3000 + i so handleAction can recover the row.
            this.rowButtons[i] = new ninja_Button(261, i * this.scrollList.segmentSize, 0, 0, ninja_Text.joinLabel, this, 3000 + i, 15);
            this.rowButtons[i].setSize(37, 18);
            // Each tracker copies its button's rectangle and uses the button height as its segment
            // size.
            this.rowHighlights[i] = new ninja_linkedScroller((byte)1, this.rowButtons[i].x, this.rowButtons[i].y, this.rowButtons[i].width, this.rowButtons[i].height, this.rowButtons[i].height, 1, this.scrollList);
        }
    }

    @Override
    public final void startWorkers() {
        this.scrollList.startWorkers();
        for (int i = 0; i < this.rowButtons.length; ++i) {
            this.rowButtons[i].startWorkers();
            this.rowButtons[i].startWorkers();
            // A button is marked dirty while its tracker reports a pending hover, and cleared
            // otherwise.
            if (this.rowHighlights[i].hoverIndexPending == -1) {
                this.rowButtons[i].dirty = false;
                continue;
            }
            this.rowButtons[i].dirty = true;
        }
        // The label follows ownership of item 301, matching case 100 in handleAction, which uses
        // the item when owned and opens a buy dialog otherwise.
        if (ninja_Char.getMyChar().findItem(301) != null) {
            this.actionButton.label = ninja_Text.useLabel;
        } else {
            this.actionButton.label = ninja_Text.buyLabel;
        }
        // setPressed receives true whenever the character's level is below 15.
        this.actionButton.setPressed(ninja_Char.getMyChar().getLevel() < 15);
        // With cityLevel 14 and currentSlot 0, the screen manager marker is moved next to the
        // dialog's top-right corner and shown.
        if (GameScr.getInstance().cityLevel == 14 && GameScr.getInstance().currentSlot == 0) {
            ninja_Game.getInstance().screenManager.moveTo(this.x + this.width - 3, this.y + 15);
            ninja_Game.getInstance().screenManager.visible = true;
        }
    }

    @Override
    public final void postEventFrom(int id, Object data, UiElement source) {
        switch (id) {
            case 2002: {
                // data is the CustomOption built in handleAction case 1003, and its id is the
                // clicked row index.
                ninja_CustomOption list = (ninja_CustomOption)data;
                try {
                    // 2002 passes the row's leader name to inviteToParty and 2003 passes it to
                    // sendRequestString; exceptions in either are ignored.
                    GameScr.getInstance().inviteToParty(this.groups[list.id].leaderName);
                    break;
                }
                catch (Exception exception) {
                    break;
                }
            }
            case 2003: {
                ninja_CustomOption list = (ninja_CustomOption)data;
                try {
                    GameScr.sendRequestString(this.groups[list.id].leaderName);
                    break;
                }
                catch (Exception exception) {
                    break;
                }
            }
            case 2004: {
                ninja_CustomOption list = (ninja_CustomOption)data;
                try {
                    // The leader becomes the channel-wide selected name before the private chat
                    // dialog is built and handed to startChat.
                    ninja_ChatChannel.selectedName = this.groups[list.id].leaderName;
                    ninja_PrivateChatDialog dialog = new ninja_PrivateChatDialog(GameScr.getInstance(), 6);
                    GameScr.getInstance().startChat(this.groups[list.id].leaderName, dialog);
                }
                catch (Exception exception) {
                    ninja_Util.logError(exception);
                }
                break;
            }
        }
    }

    @Override
    public final void postEvent(int id, Object data) {
    }

    @Override
    public final Vector getHitAreas() {
        Vector vector = super.getHitAreas();
        for (int i = 0; i < this.rowButtons.length; ++i) {
            // The position is the list origin plus the button offset, minus the scroll position.
            // Row 3 (y 66) with position 50 lands 16 px below the list top.
            int rowX = this.scrollList.x + this.rowButtons[i].x;
            int rowY = this.scrollList.y + this.rowButtons[i].y - this.scrollList.position;
            // only rows fully inside the visible list area are clickable
            if (!ninja_Util.containsPoint(this.scrollList.x, this.scrollList.y, this.scrollList.x + this.scrollList.width, this.scrollList.y + this.scrollList.height, rowX, rowY) || !ninja_Util.containsPoint(this.scrollList.x, this.scrollList.y, this.scrollList.x + this.scrollList.width, this.scrollList.y + this.scrollList.height, rowX + this.rowButtons[i].width, rowY + this.rowButtons[i].height)) continue;
            this.rowHighlights[i].x = (short)rowX;
            this.rowHighlights[i].y = (short)rowY;
            // The hit box reuses id 3000 + i with the tracker's rectangle, so handleAction sees
            // the same id as the button.
            vector.addElement(new ninja_Hitbox(3000 + i, this.rowHighlights[i].x, this.rowHighlights[i].y, this.rowHighlights[i].x + this.rowHighlights[i].width, this.rowHighlights[i].y + this.rowHighlights[i].height, this.rowHighlights[i], this));
        }
        // Region 1003 is what handleAction uses to open the row menu.
        vector.addElement(this.scrollList.createRegion(1003, this));
        return vector;
    }

    @Override
    public final void paint2(GameGraphics g) {
        this.drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.groupListTitle, (byte)2, this.hasHeader);
        // The drawing origin moves to the list's top-left, so the header strip and titles use
        // negative y to sit above it.
        this.translateTo(g, this.x + this.scrollList.x, this.y + this.scrollList.y);
        this.drawSlot(g, 0, -27, this.scrollList.width, 26, -11, 55, 56);
        ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.headerGroup, 40, -15, 2, -6488, -10275328);
        ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.headerLevel, 90, -15, 2, -6488, -10275328);
        ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.headerMembers, 158, -15, 2, -6488, -10275328);
        ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.headerLeader, 224, -15, 2, -6488, -10275328);
        ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.headerAction, 279, -15, 2, -6488, -10275328);
        this.drawSprite(g, this.scrollList);
        // The list origin is saved so each row button can be drawn at its own offset and the
        // origin restored afterwards.
        int originX = g.offsetX;
        int originY = g.offsetY;
        for (int i = 0; i < this.scrollList.segmentCount; ++i) {
            if (!this.scrollList.isIndexVisible(i)) continue;
            if (i == this.scrollList.hoverIndex) {
                g.setColorArgb(ninja_Colors.getHighlightColor());
                // The highlight stops 50 px short of the right edge, leaving the button column
                // uncovered.
                g.fillRect(0, i * this.scrollList.segmentSize, this.scrollList.width - 50, this.scrollList.segmentSize);
            }
            ninja_GroupEntry group = this.groups[i];
            ninja_Font.drawString(ninja_Font.defaultFont, g, group.groupName, 40, 8 + i * this.scrollList.segmentSize, 2, -3604601, -16777216);
            // Level 30 with "45%" draws as "30+45%", and 4 members of 6 as "4/6".
            ninja_Font.drawString(ninja_Font.defaultFont, g, group.level + "+" + group.expPercent, 90, 8 + i * this.scrollList.segmentSize, 2, -3604601, -16777216);
            ninja_Font.drawString(ninja_Font.defaultFont, g, group.memberCount + "/" + group.maxMembers, 158, 8 + i * this.scrollList.segmentSize, 2, -3604601, -16777216);
            ninja_Font.drawString(ninja_Font.defaultFont, g, group.leaderName, 224, 8 + i * this.scrollList.segmentSize, 2, -3604601, -16777216);
            this.translateTo(g, originX + this.rowButtons[i].x, originY + this.rowButtons[i].y);
            this.rowButtons[i].paint2(g);
            this.translateTo(g, originX, originY);
        }
        this.paintBounded(g);
        this.scrollList.drawAt(g, -15, -10);
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int touchX, int touchY) {
        super.handleAction(area, touchX, touchY);
        // Ids 3000 to 3999 are row buttons, and area.kind - 3000 gives the row. On success the
        // dialog closes and returns; if anything throws, the switch below still runs.
        if (area.kind >= 3000 & area.kind < 4000) {
            try {
                ninja_Sound.getInstance().play(0);
                ninja_Message message = new ninja_Message((byte)-92);
                message.writeString(this.groups[area.kind - 3000].groupName);
                message.sendOrRecycle();
                this.close();
                return;
            }
            catch (Exception exception) {
            }
        }
        switch (area.kind) {
            case 1001: {
                break;
            }
            case 100: {
                ninja_Item item;
                // Item 301 is used directly if owned. Otherwise a new item 301 with price 580 and
                // stock 100 is offered in a buy dialog.
                if ((item = ninja_Char.getMyChar().findItem(301)) != null) {
                    GameScr.getInstance().useItem(item, false);
                    return;
                }
                item = new ninja_Item(301);
                item.price = 580;
                item.stock = 100;
                this.handler.push(new ninja_BuyItemDialog(this.handler, item, (byte)40));
                break;
            }
            case 1003: {
                // A negative hoverIndex means no row was hit, so no menu opens.
                if (area.owner.hoverIndex < 0) break;
                int menuX = touchX;
                int menuY = touchY;
                int index = area.owner.hoverIndex;
                Vector menu = new Vector<>();
                menu.addElement(new MenuEntry(2002, ninja_Text.menuInvite));
                menu.addElement(new MenuEntry(2003, ninja_Text.menuAddFriend));
                menu.addElement(new MenuEntry(2004, ninja_Text.menuChat));
                if (menu.size() <= 0) break;
                String[] labels = new String[menu.size()];
                short[] ids = new short[menu.size()];
                for (int i = 0; i < menu.size(); ++i) {
                    MenuEntry entry = (MenuEntry)menu.elementAt(i);
                    labels[i] = entry.label;
                    ids[i] = (short)entry.id;
                }
                // The row index becomes the menu's CustomOption id, which postEventFrom reads
                // back; the menu opens 25 px right of the touch point.
                this.capturedWidget = createWindow(this, menuX + 25, menuY, new ninja_CustomOption(index, ids, labels));
            }
        }
    }

    @Override
    public final void closePopup() {
        try {
            // When the current slot holds item id 44, slot 93 is selected before closing; any
            // exception here is ignored and closing continues.
            if (GameScr.getInstance().getCurrentSlotItem() != null && GameScr.getInstance().getCurrentSlotItem().id == 44) {
                GameScr.getInstance();
                GameScr.sendSelectSlot(93);
            }
        }
        catch (Exception exception) {
        }
        super.closePopup();
    }
}
