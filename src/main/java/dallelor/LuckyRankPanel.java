package dallelor;

/**
 * The luck ranking window the server opens with list answer 81; it carries no data.
 */
public final class LuckyRankPanel extends RowListPanel {

    public LuckyRankPanel(BaseScreen handler) {
        super(handler, ninja_Text.luck);
    }
}
