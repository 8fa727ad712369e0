package dallelor;

/**
 * Captions of framed panels drawn with UiElement.drawDialog; the plain list panel has none.
 */
public final class ninja_Style {
    public static String panel = "";
}
