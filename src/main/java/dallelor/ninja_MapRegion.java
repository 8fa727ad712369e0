/*
 * Groups a left-right span with its segments and a barrier group.
 */
package dallelor;

public final class ninja_MapRegion {
   public short left;
   public short right;
   public ninja_MapObject[] segments;
   public ninja_BarrierGroup barrier;
}
