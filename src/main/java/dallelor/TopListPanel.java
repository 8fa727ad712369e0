package dallelor;

import java.io.IOException;

/**
 * A top list, list answer 58. Layout after the sub byte: readUTF title, readByte n,
 * {readUTF name, readInt score}×n; rows show the place, name and score.
 */
public final class TopListPanel extends RowListPanel {

    public TopListPanel(BaseScreen handler, ninja_Message msg) throws IOException {
        super(handler, msg.reader.readUTF());
        byte count = msg.reader.readByte();
        for (int i = 0; i < count; ++i) {
            this.rows.addElement((i + 1) + ". " + msg.reader.readUTF() + ": " + ninja_Util.formatNumber(msg.reader.readInt()));
        }
        setRows();
    }
}
