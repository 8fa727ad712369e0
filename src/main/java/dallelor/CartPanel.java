package dallelor;

/**
 * The cart window the server opens with list answer 99; it carries no data.
 */
public final class CartPanel extends RowListPanel {

    public CartPanel(BaseScreen handler) {
        super(handler, ninja_Text.information);
    }
}
