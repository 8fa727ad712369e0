package dallelor;

/**
 * The reward window of the menu's entry 905; it carries no data.
 */
public final class ninja_RewardPanel extends RowListPanel {

    public ninja_RewardPanel(BaseScreen handler) {
        super(handler, ninja_Text.rewards);
    }
}
