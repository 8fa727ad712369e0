package dallelor;

/**
 * The gift shop's goods.
 */
public class ninja_GiftShopView extends ninja_ItemContainer {

    public ninja_GiftShopView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
