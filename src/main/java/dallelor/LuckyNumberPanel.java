package dallelor;

/**
 * The lucky-number window the server opens with list answer 79; it carries no data.
 */
public final class LuckyNumberPanel extends RowListPanel {

    public LuckyNumberPanel(BaseScreen handler) {
        super(handler, ninja_Text.tryYourLuck);
    }
}
