package dallelor;

/**
 * The house information window the server opens with list answer 80; it carries no data.
 */
public final class HouseInfoPanel extends RowListPanel {

    public HouseInfoPanel(BaseScreen handler) {
        super(handler, ninja_Text.information);
    }
}
