package dallelor;

import java.util.Comparator;

/// <summary>
/// Orders time slots by start time.
/// </summary>
final class ninja_TimeSlotComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        ninja_TimeSlot slotA = (ninja_TimeSlot) first;
        ninja_TimeSlot slotB = (ninja_TimeSlot) second;
        // Subtraction is safe from overflow here because parsed times from "HH:MM" stay far below
        // the int limit; e.g. 09:30 minus 08:00 gives 5400, so the 08:00 slot sorts first.
        return slotA.startSeconds - slotB.startSeconds;
    }
}
