package dallelor;

/**
 * Recycling: items broken down, in free slots.
 * No window is this one: nothing opens a recycling screen.
 */
public class ninja_RecycleScreen extends ninja_ItemContainer {

    public ninja_Item[] slots = new ninja_Item[6];
    public ninja_RecycleScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
