/*
 * Orders barriers by their first point's y, ascending; each barrier needs at least one point.
 */
package dallelor;

import java.util.Comparator;

final class ninja_BarrierComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      return ((ninja_Barrier)first).points[0].y - ((ninja_Barrier)second).points[0].y;
   }
}
