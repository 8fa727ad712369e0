package dallelor;

/**
 * Enchanting: the item in main slot 0, a charm in main slot 2, stones among the materials.
 * No window is this one: nothing opens an enchanting screen.
 */
public class ninja_EnchantScreen extends ninja_ItemContainer {

    /** Step of the screen's work: 0 empty, higher once items are placed or a result came. */
    public int stage;
    public ninja_Item[] mainSlots = new ninja_Item[3];
    public ninja_Item[] materials = new ninja_Item[6];
    public ninja_EnchantScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
