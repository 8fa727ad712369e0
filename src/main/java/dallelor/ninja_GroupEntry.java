package dallelor;

import java.util.Vector;

/**
 * A listed group or party: its leader, name, level and experience, member count and cap, lock
 * flag and the members known of it (ninja_ItemInfo rows as the party queue holds them, the first
 * one the leader).
 */
public final class ninja_GroupEntry {
    public int index;
    public String leaderName;
    public String groupName;
    public int level;
    public String expPercent;
    public int memberCount;
    /** The party cap where the listing sends none: the six rows the party views show. */
    public int maxMembers = 6;
    public boolean locked;
    public Vector members = new Vector();

    public final boolean isFull() {
        return this.memberCount >= this.maxMembers;
    }
}
