package dallelor;

import java.util.Vector;

/**
 * A small text entry popup above a control: OK posts resultId with the typed text to the listener
 * and closes the popup.
 */
public final class ninja_InputPopup extends ninja_Popup {

    private int resultId;
    private Overlay listener;
    private ninja_TextField field;
    /** Set to -1 by the world screen when it takes the keys; the field then drops its focus once. */
    public int selectedIndex;

    public ninja_InputPopup(int x, int y, int resultId, Overlay listener) {
        this.resultId = resultId;
        this.listener = listener;
        setPosition(x, y);
        setSize(130, 60);
        this.field = addTextField(5, 5, 120, "", this, 0);
        createButton(35, 32, ninja_Text.okLabel, this, 1, -8);
    }

    @Override
    public void paint2(GameGraphics g) {
        drawSlot(g, 0, 0, this.width, this.height, -11, 55, 56);
    }

    @Override
    public void startWorkers() {
        super.startWorkers();
        if (this.selectedIndex < 0) {
            this.field.setFocused(false);
            this.selectedIndex = 0;
        }
    }

    @Override
    public Vector getHitAreas() {
        return new Vector();
    }

    @Override
    public void handleAction(ninja_Hitbox area, int x, int y) {
        if (area.kind == 1) {
            this.listener.postEventFrom(this.resultId, this.field.getText(), this);
            ninja_Game.getInstance().currentScreen.removeByType(this.zOrder);
        }
    }
}
