package dallelor;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Orders list entries for the owning panel, using whichever sort mode its secondary choice
 * currently selects.
 */
final class ninja_EntryComparator implements Comparator {

   final ninja_ListPanel owner;

   ninja_EntryComparator(ninja_ListPanel owner) {
      this.owner = owner;
   }

   private int compareItems(ninja_ListEntry first, ninja_ListEntry second) {
      // When the secondary choice is at index 0, entries sort by name; any other index sorts by
      // the ISO-8601 UTC timestamp held in detail.
      if(ninja_ListPanel.getSecondaryChoice(this.owner).selectedIndex == 0) {
         return first.owner.getInfo().name.compareTo(second.owner.getInfo().name);
      } else {
         try {
            SimpleDateFormat format;
            (format = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'", Locale.US)).setTimeZone(TimeZone.getTimeZone("UTC"));
            Date firstDate = format.parse(first.detail);
            // newest first
            return format.parse(second.detail).compareTo(firstDate);
         } catch (Exception e) {
            e.printStackTrace();
            return 0;
         }
      }
   }

   @Override
   public final int compare(Object first, Object second) {
      return this.compareItems((ninja_ListEntry)first, (ninja_ListEntry)second);
   }
}
