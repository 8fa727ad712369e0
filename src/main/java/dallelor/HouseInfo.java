package dallelor;

/**
 * The player's house as list answer 86 sends it: its type, size and theme, and whether it is
 * unlocked.
 */
public final class HouseInfo {
    public byte type;
    public byte size;
    public byte theme;
    public boolean unlocked;
}
