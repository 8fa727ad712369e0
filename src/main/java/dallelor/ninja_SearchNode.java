package dallelor;

import java.util.Vector;

/**
 * An open entry of the path search: its cost so far (id), its node key (label) and the keys walked
 * to reach it (entries).
 */
public final class ninja_SearchNode {
    public int id;
    public String label;
    public Vector entries;

    public ninja_SearchNode(int id, String label, Vector entries) {
        this.id = id;
        this.label = label;
        this.entries = entries;
    }
}
