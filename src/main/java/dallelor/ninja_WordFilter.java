package dallelor;

/**
 * One filtered word; chat bubbles ({@link ninja_Tooltip}) cut the listed words out of the text.
 */
public final class ninja_WordFilter {

    /** The filtered words; empty until a list is set. */
    public static ninja_WordFilter[] entries = new ninja_WordFilter[0];

    public String word;
}
