package dallelor;

/**
 * The window of the ranking's second tab button; it carries no data.
 */
public final class ninja_SecondTabDialog extends RowListPanel {

    public ninja_SecondTabDialog(BaseScreen handler) {
        super(handler, ninja_Text.secondTabText);
    }
}
