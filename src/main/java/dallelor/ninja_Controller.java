package dallelor;

/**
 * Switch for the player's input controller; a tap on a task target or on a running progress bar
 * turns it off.
 */
public final class ninja_Controller {
    private static ninja_Controller instance;
    public boolean enabled = true;

    public static ninja_Controller getInstance() {
        if (instance == null) {
            instance = new ninja_Controller();
        }
        return instance;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
