package dallelor;

/**
 * The revive prompt shown when the dead character taps the world; accept posts 2202 to the screen.
 */
public final class ninja_DeadDialog extends ninja_MessageDialog {

    public ninja_DeadDialog(BaseScreen screen) {
        super(ninja_Text.confirmRevive, screen, 0);
        this.listener = screen;
        this.children.removeElementAt(this.children.size() - 1);
        addLeftButton(ninja_Text.acceptLabel, 2202);
        addRightButton(ninja_Text.cancelLabel, 10003);
    }
}
