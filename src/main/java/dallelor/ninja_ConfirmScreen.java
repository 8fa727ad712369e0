package dallelor;

/**
 * A screen that waits for the player's confirmation; message and text dialogs call confirm when
 * their confirm button (10006, 10007) is pressed over it.
 */
public interface ninja_ConfirmScreen {
    void confirm();
}
