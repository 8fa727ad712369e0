package dallelor;

/**
 * Set together with a 50-frame wait on the game, when a cleared layer or the home screen must be
 * refreshed once the wait ends.
 */
public final class ninja_LayerState {
    public static boolean pendingRefresh;
}
