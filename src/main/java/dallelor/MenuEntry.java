package dallelor;

/**
 * One entry of a context menu: the id its choice posts and the label shown.
 */
public final class MenuEntry {

    public int id;
    public String label;

    public MenuEntry(int id, String label) {
        this.id = id;
        this.label = label;
    }
}
