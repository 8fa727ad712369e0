/*
 * Puts flagged entries first, then sorts by name in reverse order, so "b" comes before "a".
 */
package dallelor;

import java.util.Comparator;

final class ninja_ListEntryComparator implements Comparator {
	@Override
	public final int compare(Object data1, Object data2) {
		ninja_ListEntry user1 = (ninja_ListEntry) data1;
		ninja_ListEntry user2 = (ninja_ListEntry) data2;

		if (user2.flagged != user1.flagged) {
			return user2.flagged ? 1 : -1;
		}

		return user2.name.compareTo(user1.name);
	}
}
