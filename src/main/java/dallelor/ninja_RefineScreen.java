package dallelor;

/**
 * Refining: one item in main slot 0. The result comes back in main slot 1.
 * No window is this one: nothing opens a refining screen.
 */
public class ninja_RefineScreen extends ninja_ItemContainer {

    /** Step of the screen's work: 0 empty, higher once items are placed or a result came. */
    public int stage;
    public ninja_Item[] mainSlots = new ninja_Item[2];
    public ninja_Item[] materials = new ninja_Item[0];
    public ninja_RefineScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
