package dallelor;

import java.io.IOException;

/**
 * A clan's members, list answer 56. Layout after the sub byte: readShort n, {readUTF name,
 * readInt level}×n; each member shows as a row with the level.
 */
public final class ClanMemberPanel extends RowListPanel {

    public ClanMemberPanel(BaseScreen handler, ninja_Message msg) throws IOException {
        super(handler, ninja_Text.clanTitle);
        short count = msg.reader.readShort();
        for (int i = 0; i < count; ++i) {
            this.rows.addElement(msg.reader.readUTF() + ", " + ninja_Text.levelLabel + msg.reader.readInt());
        }
        setRows();
    }
}
