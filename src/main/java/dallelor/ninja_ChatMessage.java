/*
 * Chat entry whose isSystem flag comes from its type and sender: type 0, or a sender equal to the
 * current character's name, sets it.
 */
package dallelor;

/// <summary>
/// Chat message entry.
/// </summary>
public final class ninja_ChatMessage {
    public int type;
    public String sender;
    public String text;
    public String time;
    public boolean isSystem;
    public ninja_Avatar avatar;

    public ninja_ChatMessage(int type, String sender, String time) {
        this.text = "";
        this.type = type;
        this.sender = sender;
        this.time = time;
        // sender must be non-null, and ninja_Char.getMyChar() must return a character for the name
        // comparison.
        if (type == 0 || sender.equals(ninja_Char.getMyChar().name)) {
            this.isSystem = true;
        }

    }

    public ninja_ChatMessage(int type, String sender, String time, String text) {
        this.text = "";
        this.type = type;
        this.sender = sender;
        this.time = time;
        this.text = text;
        // The text-taking form also flags empty text; text must be non-null.
        if (type == 0 || text.length() == 0 || sender.equals(ninja_Char.getMyChar().name)) {
            this.isSystem = true;
        }

    }
}
