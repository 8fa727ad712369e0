package dallelor;

/**
 * The bag shown beside another screen: its wearables are not worn from here.
 */
public class ninja_BagView extends ninja_ItemContainer {

    public ninja_BagView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
