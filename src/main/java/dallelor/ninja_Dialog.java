package dallelor;

import java.util.Vector;

/**
 * Dialog definition: item list and wrapped description lines.
 */
public final class ninja_Dialog {
    public Vector items;
    public Vector lines;
    public String title;
    public byte type;
    public ninja_Npc owner;
    /** The dialog being shown; cleared when a battle turn resets. */
    public static ninja_Dialog current;

    public static void setCurrent(ninja_Dialog dialog) {
        current = dialog;
    }

    /**
     * Lines are wrapped to the screen width less 240 on big screens, otherwise less 220.
     */
    public ninja_Dialog(Vector items, String description, byte showMore, String title) {
        // create item list
        this.items = items;
        // Create description
        this.lines = ninja_Font.splitLines(ninja_Font.defaultFont, description,
                ninja_Util.isBigScreen() ? ninja_Game.getInstance().screenWidth - 240 : ninja_Game.getInstance().screenWidth - 220);
        // determine type
        this.type = showMore;
        // text
        this.title = title;
    }


    /**
     * Owner form: items stays null and type is always 0.
     */
    public ninja_Dialog(ninja_Npc source, String description, byte showMore, String title) {
        // assign item owner
        this.owner = source;
        // create description
        this.lines = ninja_Font.splitLines(ninja_Font.defaultFont, description,
                ninja_Util.isBigScreen() ? ninja_Game.getInstance().screenWidth - 240 : ninja_Game.getInstance().screenWidth - 220);
        this.type = 0;
        this.title = title;
    }

}
