package dallelor;

/**
 * An event shop's goods.
 */
public class ninja_EventShopView extends ninja_ItemContainer {

    public ninja_EventShopView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
