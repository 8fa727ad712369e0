package dallelor;

import java.io.IOException;

/**
 * One slot of the player's sale list. Layout: readShort id, readByte state, readBoolean hasItem,
 * [Item.read], readInt quantity, readInt price, readInt progress, readLong endTime.
 */
public final class ninja_SaleSlot {
    public short id;
    public int state;
    public ninja_Item item;
    public int quantity;
    public int price;
    public int progress;
    public long endTime;

    public final void read(ninja_Message msg) throws IOException {
        this.id = msg.reader.readShort();
        this.state = msg.reader.readByte();
        if (msg.reader.readBoolean()) {
            this.item = new ninja_Item();
            this.item.read(msg);
        }
        this.quantity = msg.reader.readInt();
        this.price = msg.reader.readInt();
        this.progress = msg.reader.readInt();
        this.endTime = msg.reader.readLong();
    }
}
