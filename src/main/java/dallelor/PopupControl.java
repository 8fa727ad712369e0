package dallelor;

/**
 * Control that is told each time an overlay is pushed over the screen holding it.
 */
public abstract class PopupControl extends ninja_Control {

    /** Clears the touch state. */
    public void onShow() {
        this.hitAreas = null;
        this.dirty = false;
    }
}
