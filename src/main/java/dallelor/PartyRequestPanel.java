package dallelor;

/**
 * The party request window the server opens with list answer 85; it carries no data.
 */
public final class PartyRequestPanel extends RowListPanel {

    public PartyRequestPanel(BaseScreen handler) {
        super(handler, ninja_Text.partyTitle);
    }
}
