package dallelor;

/**
 * The play tracker of the mobile builds: it is told the map on each frame and shown or hidden on
 * maps 65 and 66. No tracking session is opened on desktop, so session stays null.
 */
public final class ninja_Tracker {
    private static ninja_Tracker instance;
    /** The open tracking session; null while none is open. */
    public Object session;
    /** The map last reported by onKey. */
    public int mapId = -1;
    public boolean visible;

    public static ninja_Tracker getInstance() {
        if (instance == null) {
            instance = new ninja_Tracker();
        }
        return instance;
    }

    public final void onKey(int mapId) {
        this.mapId = mapId;
    }

    public final void show() {
        this.visible = true;
    }

    public final void hide() {
        this.visible = false;
    }
}
