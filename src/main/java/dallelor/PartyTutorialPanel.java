package dallelor;

/**
 * The party guide window the server opens with list answer 95; it carries no data.
 */
public final class PartyTutorialPanel extends RowListPanel {

    public PartyTutorialPanel(BaseScreen handler) {
        super(handler, ninja_Text.partyTitle);
    }
}
