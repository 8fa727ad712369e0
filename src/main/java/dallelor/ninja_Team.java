package dallelor;

/**
 * Menu option entry: label, list of ninja_Option rows, enabled flag.
 */
public final class ninja_Team {
    public String name;
    public ninja_Item[] options;
    public boolean enabled;

    /**
     * The options array is stored as given, not copied.
     */
    public ninja_Team(String label, ninja_Item[] variants, boolean state) {
        this.name = label;
        this.options = variants;
        this.enabled = state;
    }
}
