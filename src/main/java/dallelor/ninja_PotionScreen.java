package dallelor;

/**
 * Potion mixing: one item per template in free slots.
 * No window is this one: nothing opens a potion mixing screen.
 */
public class ninja_PotionScreen extends ninja_ItemContainer {

    /** Step of the screen's work: 0 empty, higher once items are placed or a result came. */
    public int stage;
    public ninja_Item[] slots = new ninja_Item[6];

    public ninja_PotionScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
