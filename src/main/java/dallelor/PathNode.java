package dallelor;

import java.util.Vector;

/**
 * A node of the walk graph: the keys of its neighbours, plus the same links in the other orders
 * the path search may try.
 */
public final class PathNode {
    public Vector keys = new Vector();
    public Vector values = new Vector();
    public Vector icons = new Vector();
    public Vector flags = new Vector();
    public Vector colors = new Vector();
    public Vector sizes = new Vector();

    /** Drops the link to key from every order. */
    public final void removeByKey(String key) {
        this.keys.remove(key);
        this.values.remove(key);
        this.icons.remove(key);
        this.flags.remove(key);
        this.colors.remove(key);
        this.sizes.remove(key);
    }
}
