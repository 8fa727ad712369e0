package dallelor;

/**
 * The clan shop's goods.
 * No window is this one: nothing opens a clan shop; the shop lists the program opens are ninja_ShopPanel (a sell view).
 */
public class ninja_ClanShopView extends ninja_ItemContainer {

    public ninja_ClanShopView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
