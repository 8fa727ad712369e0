package dallelor;

/**
 * The VIP event window the server opens with list answer 97; it carries no data.
 */
public final class VipEventPanel extends RowListPanel {

    public VipEventPanel(BaseScreen handler) {
        super(handler, ninja_Text.vipInfoTitle);
    }
}
