package dallelor;

import java.util.Comparator;

/**
 * Higher template priority first, then pinned actors, then ascending index.
 */
final class ninja_ActorComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      Entity firstActor = (Entity)first;
      Entity secondActor = (Entity)second;
      if (firstActor.getTemplate().priority == secondActor.getTemplate().priority) {
         if (firstActor.pinned == secondActor.pinned) {
            // Subtraction is fine while indexes stay far from int overflow.
            return firstActor.index - secondActor.index;
         } else {
            return firstActor.pinned ? -1 : 1;
         }
      } else {
         return secondActor.getTemplate().priority - firstActor.getTemplate().priority;
      }
   }
}
