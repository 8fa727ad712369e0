package dallelor;

/**
 * A status kind of the game data.
 */
public final class ninja_StatusTemplate {
    public int type;
}
