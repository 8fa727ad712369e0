/*
 * Fixed colour integers and the 'c#' tag strings used to mark colours and categories in text, each
 * returned as a literal.
 */
package dallelor;

/// <summary>
/// Colour values and colour tag strings.
/// </summary>
public final class ninja_Colors {
    /**
     * Set in the static block to the same literals that getPrimaryColor and getSecondaryColor
     * return.
     */
    public static final int COLOR_PRIMARY;
    public static final int COLOR_SECONDARY;

    static {
        COLOR_PRIMARY = -4610189;
        COLOR_SECONDARY = -137821;
    }

    /**
     * Returns the literal rather than reading COLOR_PRIMARY, so changing only one of them puts the
     * two out of step.
     */
    public static int getPrimaryColor() {
        return -4610189;
    }

    /**
     * Every tag method returns 'c#' followed by the name or hex digits in its method name, e.g.
     * colorCode55f6cKey gives "c#55f6c".
     */
    public static String colorRedKey() {
        return "c#red";
    }

    public static String colorBrownKey() {
        return "c#brown";
    }

    public static String colorWhiteKey() {
        return "c#white";
    }

    public static String colorBlueKey() {
        return "c#blue";
    }

    public static String colorYellowKey() {
        return "c#yellow";
    }

    public static String colorGreenKey() {
        return "c#green";
    }

    public static String colorGreyKey() {
        return "c#grey";
    }

    public static String colorPinkKey() {
        return "c#pink";
    }

    public static String colorPurpleKey() {
        return "c#purple";
    }

    public static String colorCyanKey() {
        return "c#cyan";
    }

    public static String colorOrangeKey() {
        return "c#orange";
    }

    public static String colorBlackKey() {
        return "c#black";
    }

    public static String colorSilverKey() {
        return "c#silver";
    }

    public static String kimKey() {
        return "c#kim";
    }

    public static String mocKey() {
        return "c#moc";
    }

    public static String thuyKey() {
        return "c#thuy";
    }

    public static String hoaKey() {
        return "c#hoa";
    }

    public static String thoKey() {
        return "c#tho";
    }

    public static String taskKey() {
        return "c#task";
    }

    public static String itemKey() {
        return "c#item";
    }

    public static String selectKey() {
        return "c#select";
    }

    public static String color5ab9b4Key() {
        return "c#5ab9b4";
    }

    public static String colorFc97ffKey() {
        return "c#fc97ff";
    }

    public static String colorCode55f6cKey() {
        return "c#55f6c";
    }

    /**
     * The highlight colour has no matching static field, unlike the primary and secondary values.
     */
    public static int getHighlightColor() {
        return -214722;
    }

    /**
     * Same value as COLOR_SECONDARY, kept as a separate literal.
     */
    public static int getSecondaryColor() {
        return -137821;
    }
}
