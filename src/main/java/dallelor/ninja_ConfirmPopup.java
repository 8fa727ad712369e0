/*
 * Shows a fixed 160 by 80 popup with the confirm text and two buttons that report back to this
 * popup as action kinds 1 (OK) and 2 (Cancel). OK first posts the popup's id to the listener given
 * at construction; either button then removes the popup from the current screen by its z-order.
 */
package dallelor;

import java.util.Vector;

/**
 * A confirm popup: OK posts its id to the listener, both buttons close it.
 */
public final class ninja_ConfirmPopup extends ninja_Popup {

    private int id;
    private Overlay listener;

    public ninja_ConfirmPopup(int id, Overlay listener) {
        this.id = id;
        this.listener = listener;
        setPopupSize(160, 80);
        createButton(10, 48, ninja_Text.okLabel, this, 1, -8);
        createButton(85, 48, ninja_Text.cancelLabel, this, 2, -8);
    }

    @Override
    public void paint2(GameGraphics g) {
        drawSlot(g, 0, 0, this.width, this.height, -11, 55, 56);
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.confirm, this.width / 2, 20, 2, -1, -16777216);
    }

    @Override
    public Vector getHitAreas() {
        return new Vector();
    }

    @Override
    public void handleAction(ninja_Hitbox area, int x, int y) {
        if (area.kind == 1) {
            this.listener.postEventFrom(this.id, null, this);
        }
        if (area.kind == 1 || area.kind == 2) {
            ninja_Game.getInstance().currentScreen.removeByType(this.zOrder);
        }
    }
}
