package dallelor;

/**
 * The clan shop's goods.
 */
public class ninja_ClanShopView extends ninja_ItemContainer {

    public ninja_ClanShopView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
