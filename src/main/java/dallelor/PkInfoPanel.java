package dallelor;

import java.io.IOException;

/**
 * PK information, list answer 89. Layout after the sub byte: readByte n, {readUTF name,
 * readByte pkLevel}×n; each player shows as a row with the PK level.
 */
public final class PkInfoPanel extends RowListPanel {

    public PkInfoPanel(BaseScreen handler, ninja_Message msg) throws IOException {
        super(handler, ninja_Text.information);
        byte count = msg.reader.readByte();
        for (int i = 0; i < count; ++i) {
            this.rows.addElement(msg.reader.readUTF() + ninja_Text.pkLevel + msg.reader.readByte());
        }
        setRows();
    }
}
