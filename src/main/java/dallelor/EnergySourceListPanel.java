package dallelor;

import java.io.IOException;

/**
 * The energy sources, list answer 88. Layout after the sub byte: readByte n, {readUTF name,
 * readInt amount}×n; each source shows as a row with its amount.
 */
public final class EnergySourceListPanel extends RowListPanel {

    public EnergySourceListPanel(BaseScreen handler, ninja_Message msg) throws IOException {
        super(handler, ninja_Text.information);
        byte count = msg.reader.readByte();
        for (int i = 0; i < count; ++i) {
            this.rows.addElement(msg.reader.readUTF() + ": " + ninja_Util.formatNumber(msg.reader.readInt()));
        }
        setRows();
    }
}
