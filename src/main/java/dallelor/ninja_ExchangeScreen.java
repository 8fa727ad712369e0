package dallelor;

/**
 * Exchanging one item: the server's answer (GameScr.applyTradeStart, applyItemReplace) fills
 * received or inputItems. No window is this screen: nothing opens it; the item exchange the
 * program opens (action 1089) is ninja_ItemExchangeDialog.
 */
public class ninja_ExchangeScreen extends ninja_ItemContainer {

    public ninja_Item[] offered = new ninja_Item[1];
    public ninja_Item[] received = new ninja_Item[1];
    public ninja_Item[] inputItems = new ninja_Item[1];
    public ninja_Item[] outputItems = new ninja_Item[1];
    /** Items kept from before the last result; cleared when a new input arrives. */
    public ninja_Item[] savedItems;
    /** Frames the received item still blinks. */
    public int blinkTimer;
    /** Set when a new input arrived: the effect is shown and the lists rebuilt on the next tick. */
    public boolean pendingRefresh;
    public ninja_Trap pendingEffect;

    public ninja_ExchangeScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
