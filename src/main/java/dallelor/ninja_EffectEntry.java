package dallelor;

/**
 * One row of the character-sheet effect list: its name and the seconds left (-1 = no limit).
 */
public final class ninja_EffectEntry {
    public String name;
    public int timeLeft;
}
