package dallelor;

/**
 * The premium window the server opens with list answer 64; it carries no data.
 */
public final class PremiumPanel extends RowListPanel {

    public PremiumPanel(BaseScreen handler) {
        super(handler, ninja_Text.information);
    }
}
