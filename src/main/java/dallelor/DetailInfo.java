package dallelor;

import java.util.Vector;

/**
 * The detail view of DetailScreen as readDetail fills it: a title and a body text, the time span,
 * and the listed items grouped by key (groupNames[i] names the Vector groupItems[i]).
 */
public final class DetailInfo {
    public String[] texts = new String[2];
    public long startTime;
    public long endTime;
    public String[] groupKeys;
    public Vector groupNames = new Vector();
    public Vector groupItems = new Vector();

    /** The time span as "start - end", or "" when the detail has none. */
    public final String getSummary() {
        if (this.startTime <= 0 && this.endTime <= 0) {
            return "";
        }
        return ninja_Util.formatDateTime(this.startTime) + " - " + ninja_Util.formatDateTime(this.endTime);
    }
}
