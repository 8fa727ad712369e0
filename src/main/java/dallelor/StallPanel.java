package dallelor;

import java.io.IOException;

/**
 * A player's stall, list answer 72. Layout after the sub byte: readUTF owner, readShort n,
 * {Item.read, readInt price}×n; the owner is the title, each item a row with its price.
 */
public final class StallPanel extends RowListPanel {

    public StallPanel(BaseScreen handler, ninja_Message msg) throws IOException {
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
