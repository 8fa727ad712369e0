/*
 * A named entry with a flag, sorted by ORDER.
 */
package dallelor;

import java.util.Comparator;

public final class ninja_ListEntry {
	public String name;
	public boolean flagged;

	public static final Comparator ORDER = new ninja_ListEntryComparator();

	public ninja_ListEntry() {
	}
}
