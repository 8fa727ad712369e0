package dallelor;

import java.io.IOException;

/**
 * The account check notice, list answer 100. Layout after the sub byte: readUTF title,
 * readUTF text; the text is wrapped into rows.
 */
public final class AuthPanel extends RowListPanel {

    public AuthPanel(BaseScreen handler, ninja_Message msg) throws IOException {
        super(handler, msg.reader.readUTF());
        addText(msg.reader.readUTF());
        setRows();
    }
}
