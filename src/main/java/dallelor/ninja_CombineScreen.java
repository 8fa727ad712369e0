package dallelor;

/**
 * Combining: the upgraded item in main slot 0, the plain one in slot 1, a type-25 charm in slot 2.
 */
public class ninja_CombineScreen extends ninja_ItemContainer {

    public ninja_Item[] mainSlots = new ninja_Item[3];
    public ninja_Item[] materials = new ninja_Item[0];

    public ninja_CombineScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
