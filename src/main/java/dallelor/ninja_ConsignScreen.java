package dallelor;

/**
 * Consignment: items of different templates in free slots (up to GameScr.consignLimit); the
 * chosen one is previewed in main slot 0.
 * No window is this one: nothing opens a consignment screen.
 */
public class ninja_ConsignScreen extends ninja_ItemContainer {

    /** 0 while items may be placed or taken back. */
    public int stage;
    public ninja_Item[] slots = new ninja_Item[6];
    public ninja_Item[] mainSlots = new ninja_Item[1];
    /** The item chosen for the preview. */
    public ninja_Item selected;

    public ninja_ConsignScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }

    /** Chooses the item shown in main slot 0 (null clears it). */
    public void preview(ninja_Item item) {
        this.selected = item;
        this.mainSlots[0] = item;
    }
}
