package dallelor;

/**
 * Ordered list of ninja_RecipeEvent entries with a kind byte.
 */
public final class ninja_Recipe {
    public byte kind;
    public ninja_RecipeEvent[] events;

}
