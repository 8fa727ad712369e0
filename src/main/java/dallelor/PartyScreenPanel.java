package dallelor;

/**
 * The party window the server opens with list answer 90; it carries no data.
 */
public final class PartyScreenPanel extends RowListPanel {

    public PartyScreenPanel(BaseScreen handler) {
        super(handler, ninja_Text.partyTitle);
    }
}
