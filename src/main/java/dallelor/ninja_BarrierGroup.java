/*
 * Groups a possibly null array of barriers and answers map queries against it. isBlocked and
 * findFreeTile use the inside test of each barrier; crossesBarrier checks a move against fixed
 * edges. isBlockedByAny and isNearBarrier look at vertices and also scan GameScr's buffList. The
 * static helpers ignore the group entirely. They read GameScr's buffList or blockedSegments to
 * find what lies below a column, and first clamp x to the range 16 to mapWidth - 17.
 */
package dallelor;

public final class ninja_BarrierGroup {
   public ninja_Barrier[] barriers;

   public ninja_BarrierGroup(ninja_Barrier[] barriers) {
      this.barriers = barriers;
   }

   public final boolean isBlocked(int x, int y) {
      // A null barrier array blocks nothing.
      if (this.barriers != null) {
         for(int i = 0; i < this.barriers.length; ++i) {
            if (this.barriers[i].containsPoint(x, y)) {
               return true;
            }
         }
      }

      return false;
   }

   public final boolean crossesBarrier(Position from, Position to) {
      if (this.barriers != null) {
         for(int i = 0; i < this.barriers.length; ++i) {
            // Reads points[1] through points[4], so every barrier here needs at least five points.
            // Edges 1-2 and 3-4 are ignored for a horizontal move that starts and ends within 2
            // units of the edge's end y values. For example, walking from (0,100) to (50,100) past
            // an edge whose points[1].y is 101 does not count as crossing.
            if (ninja_Util.intersect(from, to, this.barriers[i].points[1], this.barriers[i].points[2]) != null
               && (from.y != to.y || ninja_Util.abs(from.y - this.barriers[i].points[1].y) > 2 && ninja_Util.abs(to.y - this.barriers[i].points[2].y) > 2)) {
               return true;
            }

            if (ninja_Util.intersect(from, to, this.barriers[i].points[3], this.barriers[i].points[4]) != null
               && (from.y != to.y || ninja_Util.abs(from.y - this.barriers[i].points[3].y) > 2 && ninja_Util.abs(to.y - this.barriers[i].points[4].y) > 2)) {
               return true;
            }

            // The edge from points[2] to points[3] always blocks, with no horizontal exemption.
            if (ninja_Util.intersect(from, to, this.barriers[i].points[2], this.barriers[i].points[3]) != null) {
               return true;
            }
         }
      }

      return false;
   }

   // Searches outward in eight directions for the nearest unblocked tile.
   public final Position findFreeTile(int x, int y) {
      // At each distance it tries, in order, +x, +y, -x, -y, then the diagonals (+,+), (-,+),
      // (+,-) and (-,-), and returns the first free one. So if (x+1, y) is blocked but (x, y+1) is
      // free, it returns (x, y+1).
      if (!this.isBlocked(x, y)) {
         return Position.of(x, y);
      } else {
         int step = 1;

         while(step < 1000) {
            if (this.isBlocked(x + step, y)) {
               if (this.isBlocked(x, y + step)) {
                  if (this.isBlocked(x - step, y)) {
                     if (this.isBlocked(x, y - step)) {
                        if (this.isBlocked(x + step, y + step)) {
                           if (this.isBlocked(x - step, y + step)) {
                              if (this.isBlocked(x + step, y - step)) {
                                 if (this.isBlocked(x - step, y - step)) {
                                    ++step;
                                    continue;
                                 }

                                 return Position.of(x - step, y - step);
                              }

                              return Position.of(x + step, y - step);
                           }

                           return Position.of(x - step, y + step);
                        }

                        return Position.of(x + step, y + step);
                     }

                     return Position.of(x, y - step);
                  }

                  return Position.of(x - step, y);
               }

               return Position.of(x, y + step);
            }

            return Position.of(x + step, y);
         }

         // After distances 1 to 999 are all blocked, it gives up and returns the blocked start
         // point itself.
         return Position.of(x, y);
      }
   }

   public static Position[] findPathAtColumn(int x, int y) {
      // For example, with mapWidth 400 the column is clamped to the range 16 to 383.
      if (x > GameScr.getInstance().mapWidth - 17) {
         x = GameScr.getInstance().mapWidth - 17;
      }

      if (x < 16) {
         x = 16;
      }

      // The probe runs from 5 above y to y + mapHeight, so for any y of 0 or more it reaches past
      // the bottom of the map.
      Position top = Position.of(x, y - 5);
      Position bottom = Position.of(x, y + GameScr.getInstance().mapHeight);
      Position[] segment = null;

      for(int i = 0; i < GameScr.getInstance().buffList.size(); ++i) {
         // Barriers whose first point lies above the probe's top are skipped. The first crossing
         // barrier in buffList order wins, so that list's order decides the result.
         if (((ninja_Barrier)GameScr.getInstance().buffList.get(i)).points[0].y >= top.y
            && (segment = ((ninja_Barrier)GameScr.getInstance().buffList.get(i)).getSegmentIfCrossed(top, bottom)) != null) {
            return segment;
         }
      }

      // segment is null here, because every non-null match has already returned.
      return segment;
   }

   public static Position[] findCrossingSegment(int x1, int y1, int x2, int y2) {
      if (x1 > GameScr.getInstance().mapWidth - 17) {
         x1 = GameScr.getInstance().mapWidth - 17;
      }

      if (x1 < 16) {
         x1 = 16;
      }

      if (x2 > GameScr.getInstance().mapWidth - 17) {
         x2 = GameScr.getInstance().mapWidth - 17;
      }

      if (x2 < 16) {
         x2 = 16;
      }

      Position p0 = Position.of(x1, y1);
      Position p1 = Position.of(x2, y2);

      // blockedSegments holds start and end points in pairs
      for(int i = 0; i < GameScr.getInstance().blockedSegments.size(); i += 2) {
         try {
            if (((Position)GameScr.getInstance().blockedSegments.get(i)).y >= p0.y
               && ninja_Util.intersect(
                     (Position)GameScr.getInstance().blockedSegments.get(i),
                     (Position)GameScr.getInstance().blockedSegments.get(i + 1),
                     p0,
                     p1
                  )
                  != null) {
               return new Position[]{
                  (Position)GameScr.getInstance().blockedSegments.get(i),
                  (Position)GameScr.getInstance().blockedSegments.get(i + 1)
               };
            }
         } catch (Exception e) {
         }
      }

      return null;
   }

   /**
    * Looks for an exact vertex match, first in this group's barriers and then in every barrier in
    * GameScr's buffList.
    */
   public final boolean isBlockedByAny(int x, int y) {
      if (this.barriers != null) {
         for(int i = 0; i < this.barriers.length; ++i) {
            if (this.barriers[i].hasPoint(x, y)) {
               return true;
            }
         }
      }

      for(int i = 0; i < GameScr.getInstance().buffList.size(); ++i) {
         if (((ninja_Barrier)GameScr.getInstance().buffList.get(i)).hasPoint(x, y)) {
            return true;
         }
      }

      return false;
   }

   /**
    * The same two-stage scan as isBlockedByAny, but it accepts any vertex within one unit on each
    * axis.
    */
   public final boolean isNearBarrier(int x, int y) {
      if (this.barriers != null) {
         for(int i = 0; i < this.barriers.length; ++i) {
            if (this.barriers[i].isNearPoint(x, y)) {
               return true;
            }
         }
      }

      for(int i = 0; i < GameScr.getInstance().buffList.size(); ++i) {
         if (((ninja_Barrier)GameScr.getInstance().buffList.get(i)).isNearPoint(x, y)) {
            return true;
         }
      }

      return false;
   }

   public static Position findSpawnTile(int x, int y) {
      try {
         if (x > GameScr.getInstance().mapWidth - 17) {
            x = GameScr.getInstance().mapWidth - 17;
         }

         if (x < 16) {
            x = 16;
         }

         Position start = Position.of(x, y);
         // Drops a vertical line from (x, y) to 10 past the map's bottom and returns the first
         // intersection found among qualifying buffList barriers.
         Position end = Position.of(start.x, GameScr.getInstance().mapHeight + 10);

         for(int i = 0; i < GameScr.getInstance().buffList.size(); ++i) {
            if (((ninja_Barrier)GameScr.getInstance().buffList.get(i)).points[0].y >= start.y) {
               Position hit;
               if ((hit = ((ninja_Barrier)GameScr.getInstance().buffList.get(i)).findIntersection(start, end)) != null) {
                  return hit;
               }
            }
         }

         return null;
      } catch (Exception e) {
         return null;
      }
   }
}
