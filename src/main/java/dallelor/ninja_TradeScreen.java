package dallelor;

/**
 * A one-item trade whose result (104) GameScr shows: the offered item, and the one received.
 * No window is this screen: nothing opens it; the trade between players is ninja_TradePanel.
 */
public class ninja_TradeScreen extends ninja_ItemContainer {

    /** The player's item put into the trade. */
    public ninja_Item offerItem;
    public ninja_Item[] offered = new ninja_Item[1];
    public ninja_Item[] received = new ninja_Item[1];
    /** Frames the received item still blinks. */
    public int blinkTimer;
    /** 1 after a successful trade, 2 after a failed one. */
    public int messageState;

    public ninja_TradeScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }

    /** Lists the offer again: the trade area shows the offered item. */
    public void reload() {
        this.offered[0] = this.offerItem;
    }
}
