/*
 * Holds a point, a range and a kind byte.
 */
package dallelor;

public final class ninja_Spot {
   public short x;
   public short y;
   public short range;
   public byte kind;
}
