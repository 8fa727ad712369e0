package dallelor;

/**
 * The event window of the menu's entry 904; it carries no data.
 */
public final class ninja_EventPanel extends RowListPanel {

    public ninja_EventPanel(BaseScreen handler) {
        super(handler, ninja_Text.event);
    }
}
