package dallelor;

/**
 * The premium details window the server opens with list answer 65; it carries no data.
 */
public final class PremiumDetailsPanel extends RowListPanel {

    public PremiumDetailsPanel(BaseScreen handler) {
        super(handler, ninja_Text.information);
    }
}
