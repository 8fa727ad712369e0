package dallelor;

/**
 * The game window of the menu's entry 200; it carries no data.
 */
public final class ninja_GamePanel extends RowListPanel {

    public ninja_GamePanel(BaseScreen handler) {
        super(handler, ninja_Text.playGame);
    }
}
