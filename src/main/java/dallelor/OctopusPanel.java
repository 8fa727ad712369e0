package dallelor;

/**
 * The octopus window the server opens with list answer 76; it carries no data.
 */
public final class OctopusPanel extends RowListPanel {

    public OctopusPanel(BaseScreen handler) {
        super(handler, ninja_Text.information);
    }
}
