package dallelor;

/**
 * The competition sign-up window the server opens with list answer 66; it carries no data.
 */
public final class CompetitionRegisterPanel extends RowListPanel {

    public CompetitionRegisterPanel(BaseScreen handler) {
        super(handler, ninja_Text.information);
    }
}
