package dallelor;

/**
 * The lucky-star window the server opens with list answer 96; it carries no data.
 */
public final class LuckyStarPanel extends RowListPanel {

    public LuckyStarPanel(BaseScreen handler) {
        super(handler, ninja_Text.luckyDrawTitle);
    }
}
