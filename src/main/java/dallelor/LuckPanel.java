package dallelor;

/**
 * The luck window the server opens with list answer 75; it carries no data.
 */
public final class LuckPanel extends RowListPanel {

    public LuckPanel(BaseScreen handler) {
        super(handler, ninja_Text.luck);
    }
}
