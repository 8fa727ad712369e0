package dallelor;

/**
 * The exchange window of the right-hand bar's button; it carries no data.
 */
public final class ninja_ExchangePanel extends RowListPanel {

    public ninja_ExchangePanel(BaseScreen handler) {
        super(handler, ninja_Text.exchangeTitle);
    }
}
