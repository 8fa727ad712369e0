package dallelor;

/**
 * One match of the match list: its id, the two sides' names and the stake.
 */
public final class ninja_matchentry {
    public int id;
    public String firstName;
    public String secondName;
    public int amount;
}
