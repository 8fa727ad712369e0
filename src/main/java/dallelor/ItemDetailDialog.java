/*
 * Shows an item's name, description and wrapped text lines, and for shop items also its prices,
 * expiry and icon, with buttons to select, use, buy or close. The constructor sets the height from
 * how many price rows exist, and paint2 draws those rows in the same order. handleAction routes
 * the button, icon and confirmation kinds. Using an item takes two steps: requestUse(true) asks
 * for confirmation tagged 2002 with this dialog as listener, and the 2002 reply then calls
 * requestUse(false).
 */
package dallelor;

import java.util.Vector;

public final class ItemDetailDialog extends ninja_Popup
{
    public ItemDetailDialog(int var1, int var2, int var3, Overlay var4, ninja_ShopItem var5) {
        this.mode = var3;
        this.parent = var4;
        this.item = var5;
        this.setPosition(var1, var2);
        // Each nonzero price or expiry adds a 15-pixel row to a base height of 160, with at least
        // one row. Gold plus expiry give 160 + 30 = 190, and no prices at all still give 175.
        // Non-shop items use a fixed 165.
        if (var5.isShopItem()) {
            var1 = 0;
            if (var5.goldPrice > 0) {
                var1 += 15;
            }

            if (var5.silverPrice > 0) {
                var1 += 15;
            }

            if (var5.gemPrice > 0) {
                var1 += 15;
            }

            if (var5.pointPrice > 0) {
                var1 += 15;
            }

            if (var5.expireTime > 0L) {
                var1 += 15;
            }
			
            if (var1 < 15) {
                var1 = 15;
            }
			
            this.setSize(230, 160 + var1);
        } else {
            this.setSize(230, 165);
        }

        // The buttons are placed relative to the size just set, so setSize must run first. Select
        // and use anchor to the bottom-right corner. Slot 3 stays null for non-shop items, and
        // getHitAreas skips null slots.
        this.buttons = new ninja_Button[4];
        this.buttons[0] = new ninja_Button(this.width - 53, this.height - 26, 0, 0, ninja_Text.btnSelect, var4, 1000, 7);
        this.buttons[0].setSize(49, 22);
        this.buttons[1] = new ninja_Button(this.width - 17, 3, 0, 0, "", var4, 1001, 52);
        this.buttons[2] = new ninja_Button(this.width - 104, this.height - 26, 0, 0, ninja_Text.btnUse, var4, 1002, 7);
        this.buttons[2].setSize(49, 22);
        if (var5.isShopItem()) {
            this.buttons[3] = new ninja_Button(8, 148, 0, 0, ninja_Text.btnBuy, var4, 1003, 7);
            this.buttons[3].setSize(41, 18);
        }

        this.buttonGroups = createSlots(this.buttons);
        // The text held in iconPath is wrapped to the dialog width less 18 pixels. The scroller
        // gets one 14-pixel segment per wrapped line inside an 84-pixel view, so six lines show at
        // once.
        this.lines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, var5.iconPath, this.width - 18).toArray(new String[0]);
        this.statList = new ninja_scroller((byte) 1, 2, 40, this.width - 4, 84, 14, this.lines.length);
        this.iconSlot = new ninja_scroller((byte) 1, 54, 137, 28, 28, 28, 1);
    }

    @Override
    public final void paint2(GameGraphics var1) {
        int var2 = var1.offsetX;
        int var3 = var1.offsetY;
		
        this.drawSlot(var1, 0, 0, this.width, this.height, -11, 55, 56);
		
        ninja_Font.drawString(ninja_Font.defaultFont, var1, ninja_Text.labelDescription, 50, 12, 1, -6488, -10275328);
        ninja_Font.drawString(ninja_Font.defaultFont, var1, this.item.description, 55, 12, 0, -1, -10275328);
        ninja_Font.drawString(ninja_Font.defaultFont, var1, ninja_Text.labelName, 50, 26, 1, -6488, -10275328);
        ninja_Font.drawString(ninja_Font.defaultFont, var1, this.item.name, 55, 26, 0, -22360, -10275328);
        if (this.item.isShopItem()) {
            ninja_Font.drawString(ninja_Font.defaultFont, var1, ninja_Text.labelPrice, 8, 140, 0, -12748339, 0);
            // The row position starts 15 above the first row and steps before each draw. The first
            // present price therefore lands at y 140, beside the price label, and later rows
            // follow in the constructor's counting order.
            int var4 = 125;
            if (this.item.goldPrice > 0) {
                ninja_Font.drawString(ninja_Font.defaultFont, var1, ninja_Util.formatNumber(this.item.goldPrice), 90, var4 += 15, 0, -1, 0);
                this.drawTextLabel(var1, 90, var4 - 2, ninja_Util.formatNumber(this.item.goldPrice), (byte) 0);
            }

            if (this.item.silverPrice > 0) {
                ninja_Font.drawString(ninja_Font.defaultFont, var1, ninja_Util.formatNumber(this.item.silverPrice), 90, var4 += 15, 0, -1, 0);
                this.drawTextLabel(var1, 90, var4 - 2, ninja_Util.formatNumber(this.item.silverPrice), (byte) 1);
            }

            if (this.item.gemPrice > 0) {
                ninja_Font.drawString(ninja_Font.defaultFont, var1, ninja_Util.formatNumber(this.item.gemPrice), 90, var4 += 15, 0, -1, 0);
                this.drawTextLabel(var1, 90, var4 - 2, ninja_Util.formatNumber(this.item.gemPrice), (byte) 2);
            }

            if (this.item.pointPrice > 0) {
                ninja_Font.drawString(ninja_Font.defaultFont, var1, ninja_Util.formatNumber(this.item.pointPrice), 90, var4 += 15, 0, -1, 0);
                this.drawTextLabel(var1, 90, var4 - 2, ninja_Util.formatNumber(this.item.pointPrice), (byte) 3);
            }

            if (this.item.expireTime > 0L) {
                ninja_Font.drawString(ninja_Font.defaultFont, var1, ninja_Util.formatTime(this.item.expireTime), 90, var4 += 15, 0, -1, 0);
                this.drawTextLabel(var1, 90, var4 - 2, ninja_Util.formatTime(this.item.expireTime), (byte) 6);
            }

            this.drawItemSlotBasic(var1, this.iconSlot.x, this.iconSlot.y, this.item.attributes, false);
        }

        this.drawSlot(var1, 2, this.statList.y - 5, this.width - 4, this.statList.height + 10, 3, 55, 56);
        this.drawSprite(var1, this.statList);
		
        for(int var5 = 0; var5 < this.lines.length; ++var5) {
            // Only wrapped lines inside the scroller's visible window are drawn.
            if (this.statList.isIndexVisible(var5)) {
                ninja_Font.drawString(ninja_Font.defaultFont, var1, this.lines[var5], 10, 7 + var5 * this.statList.segmentSize, 0, -1, 0);
            }
        }
		
        this.paintBounded(var1);
        this.translateTo(var1, var2, var3);
        this.drawItems(var1, this.buttons, var2, var3);
    }

    @Override
    public final void startWorkers() {
        this.statList.startWorkers();
        this.iconSlot.startWorkers();
        if (!this.item.isShopItem()) {
            this.buttons[3] = null;
        }
		
        this.updateSlots(this.buttons, this.buttonGroups);
    }

    @Override
    public final Vector getHitAreas() {
        Vector var1 = new Vector();

        for(int var2 = 0; var2 < this.buttonGroups.length; ++var2) {
            if (this.buttonGroups[var2] != null && this.buttons[var2] != null) {
                var1.addElement(this.buttonGroups[var2].createRegion(this.buttons[var2].index, this));
            }
        }

        var1.addElement(this.statList.createRegion(1010, this));
        var1.addElement(this.iconSlot.createRegion(1011, this));
        // Adds a kind 1500 hitbox spanning the whole dialog, after the button and scroller
        // regions. handleAction has no case for 1500, so such clicks do nothing here.
        var1.addElement(new ninja_Hitbox(1500, 0, 0, this.width, this.height, (ninja_scroller) null, this));
        return var1;
    }

    @Override
    public final void handleAction(ninja_Hitbox var1, int var2, int var3) {
        switch(var1.kind) {
            case 1000:
                // The dialog is closed before the reply goes out. The cast assumes the parent is
                // a MailboxScreen, and any other parent throws here.
                this.close();
                ((MailboxScreen) parent).reply(this.item);
                break;
            case 1001:
                this.close();
                break;
            case 1002:
                // The dialog closes first. The confirmation or toast then appears on the game's
                // current screen, not on the parent.
                this.close();
                this.requestUse(true);
                break;
            case 1003:
                this.close();
                ninja_ShopItem var4 = this.item;

                // Sends message type 95 carrying only the item id as a short. Non-shop items send
                // nothing, and any exception is dropped after the dialog has already closed.
                try {
                    if (var4.isShopItem()) {
                        ninja_Message var6;
                        (var6 = new ninja_Message((byte) 95)).writeShort(var4.id);
                        var6.sendOrRecycle();
                    }
                } catch (Exception var5) {
                }
                break;
            case 1011:
                // A click on the icon slot hands the parent a new 28-pixel item button, built from
                // the item's attributes and placed 68 pixels above the slot.
                this.parent.capturedWidget = createItemButton(this.parent, var1.owner.x, var1.owner.y - 68, 28, this.item.attributes);
                break;
            case 2002:
                this.requestUse(false);
        }
    }

    /**
     * With var1 true it asks for confirmation; with false it passes a one-item vector holding this
     * item to MailboxScreen.sortByDepth. Shop items get only the alert toast whatever the flag,
     * and exceptions are dropped.
     */
    private void requestUse(boolean var1) {
        try {
            if (this.item.isShopItem()) {
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.msgShopItemUse, -65536);
            } else if (var1) {
                ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.msgConfirmUse, 2002, this);
            } else {
                Vector var2;
                (var2 = new Vector()).add(this.item);
                MailboxScreen.sortByDepth(var2);
            }
        } catch (Exception var3) {
        }
    }

    public final void close() {
        this.parent.removeChild(this);
    }

    private ninja_Button[] buttons;
    private ninja_scroller[] buttonGroups;
    private ninja_scroller statList;
    private ninja_scroller iconSlot;
    private String[] lines;
    public ninja_ShopItem item;
    private int mode;
}
