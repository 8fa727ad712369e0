package dallelor;

import java.util.Vector;

/**
 * A reward group of the event tab: title and description, its time window and its items bucketed
 * by category name (categories and entriesByCategory share indexes).
 */
public final class ItemGroup {
    /** names[0] the title, names[1] the description ("\n" separates paragraphs). */
    public String[] names = new String[2];
    /** Start and end of the group in milliseconds; -1 when the bound is not set. */
    public long startTime = -1L;
    public long endTime = -1L;
    /** The category name of each entry, in read order. */
    public String[] entryNames;
    public Vector categories = new Vector();
    /** One Vector of ninja_Item per category. */
    public Vector entriesByCategory = new Vector();
    /** Player-info list form (GameScr.onPlayerInfoList): its flag, type and slots (ItemSlot). */
    public boolean active;
    public byte groupType;
    public Vector slots = new Vector();

    /** The time window as "start - end", each bound only when set; "" when neither is. */
    public final String getDescription() {
        String start = this.startTime != -1L ? ninja_Util.formatDateTime(this.startTime) : "";
        String end = this.endTime != -1L ? ninja_Util.formatDateTime(this.endTime) : "";
        if (start.length() == 0 && end.length() == 0) {
            return "";
        }
        return start + " - " + end;
    }
}
