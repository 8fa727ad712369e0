package dallelor;

/**
 * The optional tail of a chat-history line the screen keeps in chatLog: when it was said, the
 * id it refers to and the sender it came from.
 */
public final class ChatEntry {
    public long timestamp;
    public int refId;
    public Payload ownerRef;
}
