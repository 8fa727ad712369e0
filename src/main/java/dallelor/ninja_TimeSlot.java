package dallelor;

import java.util.Comparator;
import java.util.Vector;

/// <summary>
/// Named time window whose start and end are given as "HH:MM".
/// </summary>
public final class ninja_TimeSlot {
    /// <summary>
    /// Comparator ordering slots by their start time.
    /// </summary>
    public static Comparator byStart = new ninja_TimeSlotComparator();

    public int slotId;
    public String label;
    public int startSeconds; // window start, in seconds-since-midnight
    public int endSeconds;   // window end, in seconds-since-midnight
    public int state;
    public int group;
    public String[] times;
    /** The label wrapped to the schedule's column (ninja_Font.splitLines), kept by the schedule. */
    public Vector nameLines;

    public ninja_TimeSlot() {
    }

    /// <summary>
    /// Builds a slot by parsing start/end strings of the form "HH:MM".
    /// </summary>
    public ninja_TimeSlot(int slotId, String label, String startTime, String endTime, int state, int group) {
        // Both strings must be "HH:MM"; a missing ':' or a non-number throws. Seconds are never
        // parsed, e.g. "09:30" gives 9*3600 + 30*60 = 34200.
        String[] parts = startTime.split(":");
        this.startSeconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60;
        parts = endTime.split(":");
        this.endSeconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60;
        this.slotId = slotId;
        this.label = label;
        // The state argument is not stored; every slot built here starts with state -1.
        this.state = -1;
        this.group = group;
    }

    /// <summary>
    /// Checks the window against the current time.
    /// </summary>
    public final boolean isInRange() {
        return ninja_Util.isNowBetween(this.startSeconds, this.endSeconds);
    }
}
