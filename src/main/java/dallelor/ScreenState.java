package dallelor;

/**
 * Flags the character-select screen sets: that it is open, and that it is being left.
 */
public final class ScreenState {
    public static boolean selectScreenOpen;
    public static boolean closing;
}
