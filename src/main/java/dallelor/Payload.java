package dallelor;

import java.io.IOException;

/**
 * The sender a chat-history line came from. Layout: readInt id, readUTF name.
 */
public final class Payload {
    public int id;
    public String name;

    public final void readFrom(ninja_Message msg) throws IOException {
        this.id = msg.reader.readInt();
        this.name = msg.reader.readUTF();
    }
}
