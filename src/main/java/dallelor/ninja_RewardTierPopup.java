/*
 * A reward popup with three tiers, each row holding three item slots and a tier button. The
 * constructor builds the rows and then reads nine items in row order from the server message, so
 * item index row*3+col matches slot (row, col). Tapping a slot records it as selected and opens a
 * detail button for a copy of that item. The bottom button closes the popup and opens the login
 * page.
 */
package dallelor;

import java.util.Vector;

public final class ninja_RewardTierPopup extends BaseDialog {
    /**
     * Nine items are laid out row by row, three per tier. Items 6 to 8 get fixed upgrade levels
     * after reading.
     */
    private ninja_Item[] items;
    /**
     * Holds the flat index row*3+col of the tapped slot, or -1 when none is selected. paint2 uses
     * it to highlight that slot.
     */
    private int selectedSlot;
    private ninja_scroller[][] slots;
    private ninja_Button[] tierButtons;

    public ninja_RewardTierPopup(BaseScreen screen, ninja_Message message) {
        this.slots = new ninja_scroller[3][];
        this.tierButtons = new ninja_Button[3];
        this.items = new ninja_Item[9];
        this.selectedSlot = -1;
        int index;
        this.handler = screen;
        this.zOrder = 2;
        this.setSizeAndCenter(279, 200);
        this.menuButton.setPosition(this.width - 8, 12);
        ninja_Button bottomButton;
        (bottomButton = this.createButton(this.width - 63, this.height - 23, ninja_Text.tierPopupButton, this, 1000, 7)).setSize(60, bottomButton.height);
        // A drag region covering the whole popup; getHitAreas adds it with kind -9999.
        this.viewport = new ninja_windowDragger((byte) 0, 0, 0, this.width, this.height, 1, 1);
        this.viewport.target = this;
        int row = 0;

        while (row < this.slots.length) {
            this.slots[row] = new ninja_scroller[3];
            // Rows start 50 pixels apart, giving y 55, 105 and 155 for rows 0 to 2.
            int rowY = 50 * row + 50 + 5;
            this.tierButtons[row] = this.createButton(122, rowY + 4, ninja_Text.tierButton, this, 2002, 7);
            this.tierButtons[row].setHighlighted(true);
            this.tierButtons[row].hint = ninja_Text.tierHintDefault;
            // each tier unlocks at its own counter threshold
            if (GameScr.getInstance().frameCounter >= 200 || row == 1 && GameScr.getInstance().frameCounter >= 100 || row == 0 && GameScr.getInstance().frameCounter > 0) {
                this.tierButtons[row].setStyle(9);
                this.tierButtons[row].hint = ninja_Text.tierHintReached;
            }

            this.tierButtons[row].setSize(70, this.tierButtons[row].height);

            for (index = 0; index < this.slots[row].length; ++index) {
                // Slots are 30 pixels wide with a 34-pixel step, so the columns sit at x 20, 54
                // and 88.
                this.slots[row][index] = new ninja_scroller((byte) 1, 20 + index * 34, rowY, 30, 30, 1, 1);
            }

            ++row;
        }

        try {
            for (index = 0; index < this.items.length; ++index) {
                this.items[index] = new ninja_Item();
                // Items are read in order from the same message, so their order must match the
                // server's layout. A read failure ends the loop silently, and the items read
                // before it are kept.
                this.items[index].read(message);
                switch (index) {
                    case 6:
                        this.items[index].upgrade = 8;
                        break;
                    case 7:
                        this.items[index].upgrade = 12;
                        break;
                    case 8:
                        this.items[index].upgrade = 14;
                }
            }

        } catch (Exception e) {
        }
    }

    @Override
    public final void handleAction(ninja_Hitbox event, int x, int y) {
        // Clearing the selection first means a tap anywhere other than a slot removes the
        // highlight.
        this.selectedSlot = -1;
        super.handleAction(event, x, y);
        switch (event.kind) {
            case 300:
                // The slot index comes from the Integer attached in getHitAreas.
                this.selectedSlot = (Integer) event.data;
                ninja_Item item;
                (item = this.items[this.selectedSlot].copy()).upgrade = 0;
                // Turns the flat index back into a grid position. For example, index 7 gives row
                // 2, col 1.
                int row = this.selectedSlot / 3;
                int col = this.selectedSlot % 3;
                // The detail button is anchored 32 pixels right of the slot, which is just past
                // its 30-pixel width.
                this.capturedWidget = createItemButton(this, this.slots[row][col].x + 32,
                        this.slots[row][col].y, 30, item);
                return;
            case 1000:
                this.close();
                GameScr.getInstance();
                GameScr.openLoginPage();
                break;
            default:
                return;
        }
    }

    @Override
    public final Vector getHitAreas() {
        Vector areas = new Vector();
        for (int row = 0; row < this.slots.length; ++row) {
            for (int col = 0; col < this.slots[row].length; ++col) {
                // The attached index is row*3+col, because there are three rows of three slots.
                // This matches the items order and the selectedSlot check in paint2.
                areas.addElement(this.slots[row][col].createRegionWithData(300, this, Integer.valueOf(row * this.slots.length + col)));
            }
        }
        // The drag region is added after the slots.
        areas.addElement(this.viewport.createRegion(-9999, this));
        return areas;
    }

    @Override
    public final void postEventFrom(int action, Object data, UiElement source) {
    }

    @Override
    public final void postEvent(int action, Object data) {
    }

    @Override
    public final void paint2(GameGraphics g) {
        drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.tierPopupTitle, (byte) 2, this.hasHeader);
        int row = 0;

        while (row < this.slots.length) {
            // Each tier label is drawn 9 pixels above its first slot, with its own colour per row.
            if (row == 0) {
                ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.tierNames[row],
                        this.slots[row][0].x, this.slots[row][0].y - 9, 0, -2560, 4);
            } else if (row == 1) {
                ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.tierNames[row],
                        this.slots[row][0].x, this.slots[row][0].y - 9, 0, -16583170, 4);
            } else {
                ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.tierNames[row], this.slots[row][0].x,
                        this.slots[row][0].y - 9, 0, -3407617, 2);
            }

            int col = 0;

            while (col < this.slots[row].length) {
                drawItemSlotBasic(g, this.slots[row][col].x,
                        this.slots[row][col].y, this.items[row * 3 + col],
                        this.selectedSlot == 3 * row + col);
                ++col;
            }

            ++row;
        }

    }

    @Override
    public final void startWorkers() {
        for (int row = 0; row < this.slots.length; ++row) {
            for (int col = 0; col < this.slots[row].length; ++col) {
                this.slots[row][col].startWorkers();
            }
        }

    }
}
