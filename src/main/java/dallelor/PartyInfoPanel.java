package dallelor;

/**
 * The party information window the server opens with list answer 84; it carries no data.
 */
public final class PartyInfoPanel extends RowListPanel {

    public PartyInfoPanel(BaseScreen handler) {
        super(handler, ninja_Text.partyTitle);
    }
}
