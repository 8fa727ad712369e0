package dallelor;

/**
 * Gem setting: the item in main slot 0, the gems among the materials.
 * No window is this one: nothing opens a gem setting screen (gem removal is ninja_GemRemovalScreen).
 */
public class ninja_GemScreen extends ninja_ItemContainer {

    /** Step of the screen's work: 0 empty, higher once items are placed or a result came. */
    public int stage;
    public ninja_Item[] mainSlots = new ninja_Item[1];
    public ninja_Item[] materials = new ninja_Item[6];
    public ninja_GemScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
