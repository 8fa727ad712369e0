package dallelor;

/**
 * A tag in text ("c#red" ...): a colour tag (width 0) sets the colour of the text after it, an
 * icon tag draws image iconId, width wide, in its place. The layouter also keeps each laid-out
 * run in one: a text run (text, color, width) or an icon run (iconId, width).
 */
public final class ninja_TextTag {

    public String code;
    public int width;
    public int iconId;
    public int color;
    public String text;

    /** The tag table; the first code that matches wins, so no code may start with another. */
    public static ninja_TextTag[] tags = {
        colorTag(ninja_Colors.colorRedKey(), -65536),
        colorTag(ninja_Colors.colorBrownKey(), -11393019),
        colorTag(ninja_Colors.colorWhiteKey(), -1),
        colorTag(ninja_Colors.colorBlueKey(), -16742145),
        colorTag(ninja_Colors.colorYellowKey(), -2560),
        colorTag(ninja_Colors.colorGreenKey(), -7812062),
        colorTag(ninja_Colors.colorGreyKey(), -11184811),
        colorTag(ninja_Colors.colorPinkKey(), -223233),
        colorTag(ninja_Colors.colorPurpleKey(), -3407617),
        colorTag(ninja_Colors.colorCyanKey(), -16711681),
        colorTag(ninja_Colors.colorOrangeKey(), -48128),
        colorTag(ninja_Colors.colorBlackKey(), -16777216),
        colorTag(ninja_Colors.colorSilverKey(), -3089954),
        // The element colours, as ninja_Util gives them for elements 1-5.
        colorTag(ninja_Colors.kimKey(), -2560),
        colorTag(ninja_Colors.mocKey(), -7812062),
        colorTag(ninja_Colors.thuyKey(), -16742145),
        colorTag(ninja_Colors.hoaKey(), -65536),
        colorTag(ninja_Colors.thoKey(), -11393019),
        // Task, item and select runs are drawn underlined (see ninja_Font.drawStyled).
        colorTag(ninja_Colors.taskKey(), -16320832),
        colorTag(ninja_Colors.itemKey(), -1771516),
        colorTag(ninja_Colors.selectKey(), -7812045),
        colorTag(ninja_Colors.color5ab9b4Key(), -10831436),
        colorTag(ninja_Colors.colorFc97ffKey(), -223233),
        colorTag(ninja_Colors.colorCode55f6cKey(), -3842196),
        // The icon tags the text carries: a menu row's talk mark (ninja_MenuDialog puts it before
        // rows with no tag), the loudspeaker of broadcast notices (752 to 755, which ninja_Font
        // animates), and the marks of quest rows that the guide pointer looks for.
        iconTag(":-chat", 756),
        iconTag(":-loa", 752),
        iconTag(":-!", 758),
        iconTag(":-?", 759)
    };

    public ninja_TextTag() {
    }

    private static ninja_TextTag colorTag(String code, int color) {
        ninja_TextTag tag = new ninja_TextTag();
        tag.code = code;
        tag.color = color;
        return tag;
    }

    /** An icon 20 wide, the room a menu row gives it before its highlight (ninja_MenuDialog.paint2). */
    private static ninja_TextTag iconTag(String code, int iconId) {
        ninja_TextTag tag = new ninja_TextTag();
        tag.code = code;
        tag.iconId = iconId;
        tag.width = 20;
        return tag;
    }
}
