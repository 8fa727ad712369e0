package dallelor;

/**
 * A shop's goods.
 */
public class ninja_ShopView extends ninja_ItemContainer {

    public ninja_ShopView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
