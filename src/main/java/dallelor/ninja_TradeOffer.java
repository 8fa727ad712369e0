package dallelor;

/**
 * An offer shown in a trade: who or what offers (id) and the item offered.
 */
public class ninja_TradeOffer {

    public int id;
    public ninja_Item goods;

    public ninja_TradeOffer(int id, ninja_Item goods) {
        this.id = id;
        this.goods = goods;
    }
}
