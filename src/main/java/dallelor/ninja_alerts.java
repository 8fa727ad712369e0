package dallelor;

/**
 * One-time alert switches.
 */
public final class ninja_alerts {
    /** Whether the low-mana warning may still be shown; cleared once it has been shown. */
    public static boolean showOnce = true;
}
