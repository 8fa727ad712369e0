package dallelor;

/**
 * Overlay shown over its parent (layer 5; pushing another overlay closes it). Buttons kept in
 * arrays are each tracked by a slot scroller from {@link #createSlots}.
 */
public abstract class ninja_Popup extends Overlay {

    /** The screen the popup belongs to; it gets the popup's events. */
    public BaseScreen screen;
    /** Passed to drawDialog by the popups that draw a dialog frame. */
    public boolean hasBorder;

    public ninja_Popup() {
        this.zOrder = 5;
    }

    /** Sets the size and centres the popup on the screen. */
    public final void setPopupSize(int w, int h) {
        setSize(w, h);
        setPosition(ninja_Game.getInstance().screenWidth / 2 - w / 2, ninja_Game.getInstance().screenHeight / 2 - h / 2);
    }

    /** Height of the title bar, as in BaseDialog. */
    public int getHeaderHeight() {
        return 29;
    }

    /** Removes the popup from its parent, and from the parent screen's stack when it was pushed there. */
    public void closePopup() {
        this.parent.pop(this);
        if (this.parent instanceof BaseScreen) {
            ((BaseScreen) this.parent).sendEventFrom(-7, this, this);
        }
    }

    /** One touch slot per button, at the button's place and size. */
    public final ninja_scroller[] createSlots(Component[] buttons) {
        ninja_scroller[] slots = new ninja_scroller[buttons.length];
        for (int i = 0; i < buttons.length; ++i) {
            slots[i] = new ninja_scroller((byte) 0, buttons[i].x, buttons[i].y, buttons[i].width, buttons[i].height, buttons[i].width, 1);
        }
        return slots;
    }

    /** Per frame: the slots follow the buttons, and the buttons tick. */
    public final void updateSlots(Component[] buttons, ninja_scroller[] slots) {
        for (int i = 0; i < buttons.length; ++i) {
            slots[i].setPosition(buttons[i].x, buttons[i].y);
            slots[i].setSize(buttons[i].width, buttons[i].height);
            buttons[i].pressed = slots[i].pressIndex >= 0 && !slots[i].dragging;
            slots[i].startWorkers();
            buttons[i].startWorkers();
        }
    }

    /** Paints the buttons at their places from the origin (offsetX, offsetY). */
    public final void drawItems(GameGraphics g, Component[] buttons, int offsetX, int offsetY) {
        for (int i = 0; i < buttons.length; ++i) {
            translateTo(g, offsetX + buttons[i].x, offsetY + buttons[i].y);
            buttons[i].paint2(g);
        }
        translateTo(g, offsetX, offsetY);
    }
}
