/*
 * Mutable holder of a row's sender, text, color, timeout and kind.
 */
package dallelor;

public final class RankRow {
   public String sender;
   public String text;
   public int color;
   public int timeout;
   public int kind;
}
