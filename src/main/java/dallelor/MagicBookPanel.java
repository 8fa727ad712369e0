package dallelor;

/**
 * The magic book window the server opens with list answer 53; it carries no data.
 */
public final class MagicBookPanel extends RowListPanel {

    public MagicBookPanel(BaseScreen handler) {
        super(handler, ninja_Text.information);
    }
}
