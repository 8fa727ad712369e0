package dallelor;

/**
 * A menu window that may carry the bag panel (panel, null when it has none); the world screen
 * has that panel rebuilt when the bag changes.
 */
public final class ninja_TabMenu extends RowListPanel {

    public ItemPanel panel;

    public ninja_TabMenu(BaseScreen handler, String title, ItemPanel panel) {
        super(handler, title);
        this.panel = panel;
    }
}
