package dallelor;

import java.util.Comparator;

/**
 * Orders buddy entries the way ninja_ListEntry.ORDER orders enemies: online (descending) first,
 * then by name (sortKey) in descending order.
 */
final class ninja_SortOptionComparator implements Comparator {
   @Override
   public final int compare(Object data1, Object data2) {
      ninja_SortOption first = (ninja_SortOption) data1;
      ninja_SortOption second = (ninja_SortOption) data2;
      if (second.descending != first.descending) {
         return second.descending ? 1 : -1;
      }
      return second.sortKey.compareTo(first.sortKey);
   }
}
