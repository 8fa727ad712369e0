package dallelor;

/**
 * A shop of the game data: its type, name and icon.
 */
public final class ninja_ShopEntry {
    public int type;
    public String name;
    public int iconId;
}
