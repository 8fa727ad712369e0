package dallelor;

/**
 * Option entry: ninja_Option reference with id, value, text and enabled state.
 */
public final class ninja_OptionRoll {
    public ninja_Item option;
    public int value;
    public int id;
    public int state;
    public String text;

    /**
     * Only state 1 counts as enabled.
     */
    public final boolean isEnabled() {
        return state == 1;
    }
}
