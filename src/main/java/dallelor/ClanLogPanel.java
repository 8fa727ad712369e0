package dallelor;

import java.io.IOException;

/**
 * A clan's log, list answer 57. Layout after the sub byte: readShort n, {readUTF line}×n; a later
 * answer while the panel is open replaces the lines through update.
 */
public final class ClanLogPanel extends RowListPanel {

    public ClanLogPanel(BaseScreen handler, ninja_Message msg) throws IOException {
        super(handler, ninja_Text.clanTitle);
        update(msg);
    }

    public final void update(ninja_Message msg) throws IOException {
        this.rows.clear();
        short count = msg.reader.readShort();
        for (int i = 0; i < count; ++i) {
            addText(msg.reader.readUTF());
        }
        setRows();
    }
}
