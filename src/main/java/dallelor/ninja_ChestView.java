package dallelor;

/**
 * A chest's contents: its items are taken into the bag.
 * No window is this one: nothing shows the chest (ninja_Char.chest) in a window.
 */
public class ninja_ChestView extends ninja_ItemContainer {

    public ninja_ChestView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
