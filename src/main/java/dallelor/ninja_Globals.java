package dallelor;

/**
 * Values kept across screens: selectedPlayerId is the id of the player the menu last opened a
 * private chat with.
 */
public final class ninja_Globals {
    public static int selectedPlayerId;
}
