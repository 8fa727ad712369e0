package dallelor;

/** Whether the own character stands on a trap object (kind 325); the world screen sets it every frame. */
public final class ninja_TrapWarning {
    private static ninja_TrapWarning instance;
    private boolean active;

    public static ninja_TrapWarning getInstance() {
        if (instance == null) {
            instance = new ninja_TrapWarning();
        }
        return instance;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }
}
