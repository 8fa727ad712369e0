package dallelor;

/**
 * The bag shown beside another screen: its wearables are not worn from here.
 * No window is this one: nothing opens the bag beside another screen; each item window shows the bag as its last tab (ItemPanel).
 */
public class ninja_BagView extends ninja_ItemContainer {

    public ninja_BagView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
