package dallelor;

/**
 * Popup over the exchange screen that shows one offer's item.
 */
public class ninja_OfferPopup extends ninja_Popup {

    public ninja_TradeOffer item;

    public ninja_OfferPopup(ninja_TradeOffer item) {
        this.item = item;
    }
}
