package dallelor;

/**
 * An event shop's goods.
 * No window is this one: nothing opens an event shop; the shop lists the program opens are ninja_ShopPanel (a sell view).
 */
public class ninja_EventShopView extends ninja_ItemContainer {

    public ninja_EventShopView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
