package dallelor;

/**
 * The window of the ranking's first tab button; it carries no data.
 */
public final class ninja_FirstTabDialog extends RowListPanel {

    public ninja_FirstTabDialog(BaseScreen handler) {
        super(handler, ninja_Text.firstTabText);
    }
}
