package dallelor;

/**
 * A player's title tag as the server sends it: the label shown as the title, a description and a
 * colour code.
 */
public final class Tag {

    public String label;
    public String description;
    public byte color;
}
