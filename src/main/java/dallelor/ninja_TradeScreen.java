package dallelor;

/**
 * Trading with another player: tab 0 is the trade area, the last tab the bag. status 1 or 2 lets
 * the player post the chosen item, 3 lets him take back the offered one. Posting sends the trade
 * offer (82: writeInt gold 0, writeByte 1, writeShort the item's bag index).
 */
public class ninja_TradeScreen extends ninja_ItemContainer {

    public int status;
    /** 1 for the player who opened the trade; he may preview before posting. */
    private int role;
    /** The player's item put into the trade. */
    public ninja_Item offerItem;
    /** The list of the trade area. */
    public ninja_TabBar itemList;
    /** The items listed in the trade area, and the one chosen. */
    public ninja_Item[] items = new ninja_Item[0];
    public int selectedIndex;
    public ninja_Item[] offered = new ninja_Item[1];
    public ninja_Item[] received = new ninja_Item[1];
    /** Frames the received item still blinks. */
    public int blinkTimer;
    /** 1 after a successful trade, 2 after a failed one. */
    public int messageState;
    private ninja_TradeOffer partner;

    public ninja_TradeScreen(BaseScreen host, String[] tabLabels, ninja_TradeOffer partner, int role) {
        super(host, tabLabels);
        this.partner = partner;
        this.role = role;
    }

    public int getRole() {
        return this.role;
    }

    public ninja_TradeOffer getPartner() {
        return this.partner;
    }

    /** Lists the offer again: the trade area shows the offered item. */
    public void reload() {
        this.offered[0] = this.offerItem;
        this.items = this.offerItem == null ? new ninja_Item[0] : new ninja_Item[] {this.offerItem};
        this.selectedIndex = 0;
    }

    /** Posts the item as the player's offer (when post is set) and waits for the partner. */
    public void submit(boolean post, ninja_Item item) {
        if (!post || item == null) {
            return;
        }
        try {
            ninja_Message message = new ninja_Message((byte) 82);
            message.writeInt(0);
            message.writeByte(1);
            message.writeShort(item.index);
            message.sendOrRecycle();
            this.status = 3;
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /** Shows (or hides) the item in the received area, as the partner would get it. */
    public void preview(boolean show, ninja_Item item) {
        this.received[0] = show ? item : null;
    }
}
