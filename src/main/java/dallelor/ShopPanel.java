package dallelor;

import java.io.IOException;

/**
 * The shop of list answer 49. Layout after the sub byte: readUTF title, readShort n,
 * {Item.read, readInt price}×n; each item shows as a row with its price.
 */
public final class ShopPanel extends RowListPanel {

    public ShopPanel(BaseScreen handler, ninja_Message msg) throws IOException {
        super(handler, msg.reader.readUTF());
        short count = msg.reader.readShort();
        for (int i = 0; i < count; ++i) {
            ninja_Item item = new ninja_Item();
            item.read(msg);
            this.rows.addElement(item.getName() + ": " + ninja_Util.formatNumber(msg.reader.readInt()));
        }
        setRows();
    }
}
