package dallelor;

/**
 * Dialog đặt zOrder = 1; là lớp cha của {@link TabbedPanel}.
 */
public abstract class CompactDialog extends BaseDialog {

    /**
     * Overrides the zOrder of 3 set by BaseDialog, which also changes where the menu button is
     * placed.
     */
    public CompactDialog() {
        this.zOrder = 1;
    }
}
