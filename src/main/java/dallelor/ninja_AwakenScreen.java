package dallelor;

/**
 * Awakening: the wearable in main slot 0, the materials beside it.
 * No window is this one: nothing opens an awakening screen.
 */
public class ninja_AwakenScreen extends ninja_ItemContainer {

    /** Step of the screen's work: 0 empty, higher once items are placed or a result came. */
    public int stage;
    public ninja_Item[] mainSlots = new ninja_Item[1];
    public ninja_Item[] materials = new ninja_Item[6];
    public ninja_AwakenScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
