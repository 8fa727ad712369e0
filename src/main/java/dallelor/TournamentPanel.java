package dallelor;

/**
 * The tournament window the server opens with list answer 82; it carries no data.
 */
public final class TournamentPanel extends RowListPanel {

    public TournamentPanel(BaseScreen handler) {
        super(handler, ninja_Text.information);
    }
}
