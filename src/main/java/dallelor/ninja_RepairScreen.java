package dallelor;

/**
 * Repair: one item in main slot 0.
 * No window is this one: nothing opens a repair screen.
 */
public class ninja_RepairScreen extends ninja_ItemContainer {

    /** Step of the screen's work: 0 empty, higher once items are placed or a result came. */
    public int stage;
    public ninja_Item[] mainSlots = new ninja_Item[1];
    public ninja_RepairScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
