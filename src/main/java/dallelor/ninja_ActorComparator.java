/*
 * Casts both arguments to ninja_Monster, so sorting a collection that holds anything else throws
 * ClassCastException.
 */
package dallelor;

import java.util.Comparator;

/**
 * Higher template priority first, then pinned (lockedPosition) monsters, then ascending id (zOrder).
 */
final class ninja_ActorComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      ninja_Monster firstActor = (ninja_Monster)first;
      ninja_Monster secondActor = (ninja_Monster)second;
      if (firstActor.getTemplate().priority == secondActor.getTemplate().priority) {
         if (firstActor.lockedPosition == secondActor.lockedPosition) {
            return firstActor.zOrder - secondActor.zOrder;
         } else {
            return firstActor.lockedPosition ? -1 : 1;
         }
      } else {
         // Subtracting first from second puts the higher priority first: priorities 5 and 2 give 2
         // - 5 = -3, so the priority-5 monster sorts ahead.
         return secondActor.getTemplate().priority - firstActor.getTemplate().priority;
      }
   }
}
