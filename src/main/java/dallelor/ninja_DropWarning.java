package dallelor;

/**
 * Whether dropping an item asks for a confirm first; on until the player drops past the warning.
 */
public final class ninja_DropWarning {

    private static ninja_DropWarning instance;
    private boolean active = true;

    public static ninja_DropWarning getInstance() {
        if (instance == null) {
            instance = new ninja_DropWarning();
        }
        return instance;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
