package dallelor;

/**
 * The fishing window the server opens with list answer 94; it carries no data.
 */
public final class FishingPanel extends RowListPanel {

    public FishingPanel(BaseScreen handler) {
        super(handler, ninja_Text.information);
    }
}
