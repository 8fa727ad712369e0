package dallelor;

/**
 * Inlaying: the item in slot 0, template 658 in slot 2.
 * No window is this one: nothing opens an inlaying screen.
 */
public class ninja_InlayScreen extends ninja_ItemContainer {

    public ninja_Item[] slots = new ninja_Item[3];
    public ninja_InlayScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
