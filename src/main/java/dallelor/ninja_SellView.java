package dallelor;

/**
 * Selling to the shop: typeTabs picks the kind sold (tab 3 sells the whole stack, tab 4 in mode 40).
 */
public class ninja_SellView extends ninja_ItemContainer {

    public ninja_TabBar typeTabs;

    public ninja_SellView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
