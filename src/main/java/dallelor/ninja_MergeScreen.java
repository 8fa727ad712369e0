package dallelor;

/**
 * Merging: the main item in main slot 0, the items merged into it among the materials. The result
 * comes back in main slot 1.
 * No window is this one: nothing opens a merging screen.
 */
public class ninja_MergeScreen extends ninja_ItemContainer {

    /** Step of the screen's work: 0 empty, higher once items are placed or a result came. */
    public int stage;
    public ninja_Item[] mainSlots = new ninja_Item[2];
    public ninja_Item[] materials = new ninja_Item[6];
    public ninja_MergeScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
