package dallelor;

/**
 * Key use: keys (template 310) in free slots.
 * No window is this one: nothing opens a key screen.
 */
public class ninja_KeyScreen extends ninja_ItemContainer {

    public ninja_Item[] slots = new ninja_Item[6];
    public ninja_KeyScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
