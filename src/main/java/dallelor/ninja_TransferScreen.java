package dallelor;

/**
 * Upgrade transfer: the wearable in main slot 0, the materials beside it. The result comes back in
 * main slot 1.
 * No window is this one: nothing opens an upgrade transfer screen.
 */
public class ninja_TransferScreen extends ninja_ItemContainer {

    /** Step of the screen's work: 0 empty, higher once items are placed or a result came. */
    public int stage;
    public ninja_Item[] mainSlots = new ninja_Item[2];
    public ninja_Item[] materials = new ninja_Item[6];
    public ninja_TransferScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
