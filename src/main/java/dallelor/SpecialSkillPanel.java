package dallelor;

import java.io.IOException;

/**
 * The special skills, list answer 91. Layout after the sub byte: readByte n, {readUTF text}×n;
 * each text is wrapped into rows.
 */
public final class SpecialSkillPanel extends RowListPanel {

    public SpecialSkillPanel(BaseScreen handler, ninja_Message msg) throws IOException {
        super(handler, ninja_Text.specialSkillText);
        byte count = msg.reader.readByte();
        for (int i = 0; i < count; ++i) {
            addText(msg.reader.readUTF());
        }
        setRows();
    }
}
