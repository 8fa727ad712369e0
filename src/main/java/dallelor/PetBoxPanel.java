package dallelor;

import java.io.IOException;

/**
 * The pet box, list answer 74. Layout after the sub byte: readShort n, {Item.read}×n; each pet
 * shows as a row.
 */
public final class PetBoxPanel extends RowListPanel {

    public PetBoxPanel(BaseScreen handler, ninja_Message msg) throws IOException {
        super(handler, ninja_Text.pet);
        short count = msg.reader.readShort();
        for (int i = 0; i < count; ++i) {
            ninja_Item item = new ninja_Item();
            item.read(msg);
            this.rows.addElement(item.getName());
        }
        setRows();
    }
}
