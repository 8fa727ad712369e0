package dallelor;

import java.util.Vector;

/**
 * The party: its lock flag and its member rows (ninja_ItemInfo: name, type = class, drawIndex =
 * icon, width = level), the first row the leader, as GameScr.onPlayerInfoList reads them.
 */
public final class ninja_ActionQueue {

    /** Actions waiting to run; auto-play does not move while any is queued. */
    public static Vector pending = new Vector();

    public Vector entries = new Vector();
    public boolean locked;

    public final boolean isEmpty() {
        return this.entries.size() == 0;
    }

    /** True when the local player leads the party (holds the first row). */
    public final boolean isActive() {
        return !isEmpty() && ((ninja_ItemInfo) this.entries.firstElement()).name.equals(ninja_Char.getMyChar().name);
    }

    public final boolean contains(String name) {
        for (int i = 0; i < this.entries.size(); ++i) {
            if (((ninja_ItemInfo) this.entries.elementAt(i)).name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** The row auto-play follows: the leader's, or null when the party is empty or led by the local player. */
    public final ninja_ItemInfo current() {
        if (isEmpty() || isActive()) {
            return null;
        }
        return (ninja_ItemInfo) this.entries.firstElement();
    }
}
