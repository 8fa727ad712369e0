package dallelor;

import java.util.Vector;

/// <summary>
/// Chat message list; the oldest entry is dropped once more than 100 are held.
/// </summary>
public final class ninja_ChatLog {
    public Vector entries = new Vector();

    public final void add(ninja_ChatMessage message) {
        // The check runs before adding, so the log settles at 101 entries.
        if (this.entries.size() > 100) {
            this.entries.remove(0);
        }

        this.entries.addElement(message);
    }
}
