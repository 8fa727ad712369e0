package dallelor;

/**
 * The competition count window the server opens with list answer 67; it carries no data.
 */
public final class CompetitionCountPanel extends RowListPanel {

    public CompetitionCountPanel(BaseScreen handler) {
        super(handler, ninja_Text.information);
    }
}
