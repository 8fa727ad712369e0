/*
 * A small numeric entry popup. It shows the player's current amount and a text field. Its confirm
 * button sends the typed number to the server as a message of type -88.
 */
package dallelor;

import java.util.Vector;

public final class ninja_AmountDialog extends ninja_Popup {

    private ninja_TextField nameField;

    public ninja_AmountDialog(BaseScreen screen) {
        this.zOrder = 2;
        this.screen = screen;
        this.hasBorder = false;
        this.setSize(220, 140);
        // The field is placed to the right of the prompt, which is drawn right-aligned at x 104.
        this.nameField = new ninja_TextField(110, 45, 100, "", this, 0, 2, 2);
        this.addChild(this.nameField);
        // The button's action code 100 is the case that handleAction sends on.
        this.createButton(this.width / 2 - 37, this.height - 29, ninja_Text.amountConfirm, this, 100, 7);
    }

    @Override
    public final void postEventFrom(int action, Object data, UiElement source) {
    }

    @Override
    public final void postEvent(int action, Object data) {
    }

    @Override
    public final void paint2(GameGraphics g) {
        drawSlot(g, 0, 0, this.width, this.height, 80, 55, 56);
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.amountTitle, 9, this.getHeaderHeight() + 3, 0, -1, -16777216);
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.amountPrompt, 104, this.getHeaderHeight() + 25, 1, -1, -16777216);
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.amountCurrentLabel, 104, this.getHeaderHeight() + 65, 1, -1, -16777216);
        // The current value is read on every paint from the player's own character, so a new
        // amount shows on the next frame without reopening the popup.
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(ninja_Char.getMyChar().amount) + ninja_Text.amountUnit, 109, this.getHeaderHeight() + 65, 0, -1, -16777216);
    }

    @Override
    public final void startWorkers() {
    }

    @Override
    public final Vector getHitAreas() {
        super.getHitAreas();
        Vector areas;
        (areas = new Vector()).addElement(new ninja_Hitbox(0, 0, 0, this.width, this.height, (ninja_scroller) null, this));
        return areas;
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int x, int y) {

        switch (area.kind) {
            case 100:
                try {
                    ninja_Message message;
                    (message = new ninja_Message((byte) -88)).writeInt(this.nameField.getValue());
                    message.sendOrRecycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
