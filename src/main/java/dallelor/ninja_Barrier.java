/*
 * A barrier shape stored as an ordered Position array, along with bounding-box fields. copy and
 * clone give a deep copy with fresh Position objects. findIntersection and getSegmentIfCrossed
 * test a segment against each pair of neighbouring points only, so there is no closing edge from
 * the last point back to the first. containsPoint is a cross-product inside test, hasPoint looks
 * for an exact vertex, and isNearPoint allows a vertex within one unit on each axis.
 */
package dallelor;

import java.util.Comparator;

public class ninja_Barrier {
   /**
    * A shared comparator that orders barriers by the y of their first point, ascending.
    */
   public static final Comparator pathOrder = new ninja_BarrierComparator();
   public Position[] points;
   public short minX;
   public short minY;
   public short maxX;
   public short maxY;

   public final ninja_Barrier copy() {
      ninja_Barrier result;
      (result = new ninja_Barrier()).minX = this.minX;
      result.minY = this.minY;
      result.maxX = this.maxX;
      result.maxY = this.maxY;
      // Fresh Position objects are created, so moving a copy's points leaves the original
      // untouched.
      result.points = new Position[this.points.length];

      for(int i = 0; i < this.points.length; ++i) {
         result.points[i] = new Position();
         result.points[i].setPosition(this.points[i].x, this.points[i].y);
      }

      return result;
   }

   public final Position findIntersection(Position from, Position to) {
      // Returns the hit on the earliest edge in point order, which is not necessarily the hit
      // nearest to from.
      for(int i = 0; i < this.points.length - 1; ++i) {
         Position hit;
         if ((hit = ninja_Util.intersect(from, to, this.points[i], this.points[i + 1])) != null) {
            return hit;
         }
      }

      return null;
   }

   public final Position[] getSegmentIfCrossed(Position from, Position to) {
      for(int i = 0; i < this.points.length - 1; ++i) {
         if (ninja_Util.intersect(from, to, this.points[i], this.points[i + 1]) != null) {
            // Returns the barrier's own points array, not a copy.
            return this.points;
         }
      }

      return null;
   }

   public final boolean containsPoint(int x, int y) {
      return isInsideConvex(x, y, this.points);
   }

   // The point is inside when the cross product with no edge is positive.
   private static boolean isInsideConvex(int x, int y, Position[] outline) {
      // Points lying on an edge give a cross product of 0 and count as inside; an outline with
      // fewer than two points has no edges and always returns true.
      for(int i = 0; i < outline.length - 1; ++i) {
         try {
            int[] edge = new int[]{outline[i].x, outline[i].y};
            int[] toPoint = new int[]{outline[i + 1].x, outline[i + 1].y};
            edge = new int[]{toPoint[0] - edge[0], toPoint[1] - edge[1]};
            toPoint = new int[]{toPoint[0] - x, toPoint[1] - y};
            // For the edge (0,0) to (10,0), the point (5,5) gives edge (10,0) and toPoint (5,-5),
            // so the cross product is 10*(-5) - 0*5 = -50 and is kept, while (5,-5) gives +50 and
            // is rejected.
            if (edge[0] * toPoint[1] - edge[1] * toPoint[0] > 0) {
               return false;
            }
         } catch (Exception e) {
            return false;
         }
      }

      return true;
   }

   public final boolean hasPoint(int x, int y) {
      for(int i = 0; i < this.points.length; ++i) {
         if (this.points[i].x == x && this.points[i].y == y) {
            return true;
         }
      }

      return false;
   }

   public final boolean isNearPoint(int x, int y) {
      for(int i = 0; i < this.points.length; ++i) {
         // A strict < 2 accepts vertices in the 3x3 square centered on (x, y).
         if (ninja_Util.abs(this.points[i].x - x) < 2 && ninja_Util.abs(this.points[i].y - y) < 2) {
            return true;
         }
      }

      return false;
   }

   @Override
   public Object clone() {
      return this.copy();
   }
}
