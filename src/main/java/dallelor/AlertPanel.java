package dallelor;

import java.io.IOException;

/**
 * A server alert, list answer 98. Layout after the sub byte: readUTF title, readUTF text; the
 * text is wrapped into rows.
 */
public final class AlertPanel extends RowListPanel {

    public AlertPanel(BaseScreen handler, ninja_Message msg) throws IOException {
        super(handler, msg.reader.readUTF());
        addText(msg.reader.readUTF());
        setRows();
    }
}
