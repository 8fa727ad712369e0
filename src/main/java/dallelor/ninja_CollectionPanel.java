package dallelor;

/**
 * The collection window of the side menu's entry 14; it carries no data.
 */
public final class ninja_CollectionPanel extends RowListPanel {

    public ninja_CollectionPanel(BaseScreen handler) {
        super(handler, ninja_Text.collect);
    }
}
