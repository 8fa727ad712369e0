package dallelor;

/**
 * Open alerts; while any is open the HUD shows the banner text.
 */
public final class ninja_Alert {

    public static int activeCount;
}
