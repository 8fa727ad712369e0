package dallelor;

/**
 * One line of the game data's text table.
 */
public final class ninja_TextEntry {
    public int id;
    public String text;
    /** A number carried with the text (GameScr.readItemList: a count). */
    public int width;

    public ninja_TextEntry() {
    }

    public ninja_TextEntry(int id) {
        this.id = id;
    }
}
