package dallelor;

/**
 * The gift shop's goods.
 * No window is this one: nothing opens a gift shop; the shop lists the program opens are ninja_ShopPanel (a sell view).
 */
public class ninja_GiftShopView extends ninja_ItemContainer {

    public ninja_GiftShopView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
