package dallelor;

import java.io.IOException;

/**
 * A synthesis form the server opens with its items. Layout: readUTF title, readShort n,
 * {Item.read}×n; each item shows as a row.
 */
public final class ninja_SyntheticScreen extends RowListPanel {

    public ninja_SyntheticScreen(BaseScreen handler, ninja_Message msg) throws IOException {
        super(handler, msg.reader.readUTF());
        short count = msg.reader.readShort();
        for (int i = 0; i < count; ++i) {
            ninja_Item item = new ninja_Item();
            item.read(msg);
            this.rows.addElement(item.getName() + " x" + item.getQuantity());
        }
        setRows();
    }
}
