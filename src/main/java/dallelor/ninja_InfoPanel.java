package dallelor;

/**
 * The information window of the battle bar's info button and the menu's entry 15; it carries no data.
 */
public final class ninja_InfoPanel extends RowListPanel {

    public ninja_InfoPanel(BaseScreen handler) {
        super(handler, ninja_Text.information);
    }
}
