/*
 * Sorts ninja_Notice listings for a ninja_MarketPanel. When the panel's secondary choice has zero
 * rows, notices are ordered by their owner's template name. Otherwise they are ordered by a UTC
 * timestamp parsed from each notice's detail text. The raw compare casts both arguments, so only
 * ninja_Notice elements can be compared.
 */
package dallelor;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Orders market listings for the owning panel, using whichever sort mode its secondary choice
 * currently selects.
 */
final class ninja_EntryComparator implements Comparator {

   final ninja_MarketPanel owner;

   ninja_EntryComparator(ninja_MarketPanel owner) {
      this.owner = owner;
   }

   private int compareItems(ninja_Notice first, ninja_Notice second) {
      // A rows value of 0 selects name order; any other value selects timestamp order.
      if(ninja_MarketPanel.getSecondaryChoice(this.owner).rows == 0) {
         return first.owner.getTemplate().name.compareTo(second.owner.getTemplate().name);
      } else {
         try {
            // A new formatter is built for every comparison. It expects year-month-day, a literal
            // T, time with milliseconds and a literal Z, read in UTC.
            SimpleDateFormat format;
            (format = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'", Locale.US)).setTimeZone(TimeZone.getTimeZone("UTC"));
            Date firstDate = parseDate(format, first.detail);
            // newest first; timestamps that do not parse sort last
            return parseDate(format, second.detail).compareTo(firstDate);
         } catch (Exception e) {
            e.printStackTrace();
            return 0;
         }
      }
   }

   /**
    * Never throws, because any parse failure returns the smallest possible Date instead.
    */
   private static Date parseDate(SimpleDateFormat format, String detail) {
      try {
         return format.parse(detail);
      } catch (Exception e) {
         return new Date(Long.MIN_VALUE);
      }
   }

   @Override
   public final int compare(Object first, Object second) {
      return this.compareItems((ninja_Notice)first, (ninja_Notice)second);
   }
}
