/*
 * Holds a sort mode, key and direction, plus a shared comparator instance.
 */
package dallelor;

import java.util.Comparator;

public final class ninja_SortOption {
   public static final Comparator sorter = new ninja_SortOptionComparator();
   public byte sortMode;
   public String sortKey;
   public boolean descending;
}
