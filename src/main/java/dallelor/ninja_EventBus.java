package dallelor;

import java.util.Vector;

/**
 * Hands an event id to every overlay in subscribers, through its postEvent(id, null); the task
 * panel posts 0 when its option flag (config flag 13) changes.
 */
public final class ninja_EventBus {
    private static ninja_EventBus instance;
    public Vector subscribers = new Vector();

    public static ninja_EventBus getInstance() {
        if (instance == null) {
            instance = new ninja_EventBus();
        }
        return instance;
    }

    public final void post(int id) {
        for (int i = 0; i < this.subscribers.size(); ++i) {
            ((Overlay) this.subscribers.elementAt(i)).postEvent(id, null);
        }
    }
}
