/*
 * Holds a notice's time, title, position, owning item and detail text.
 */
package dallelor;

public final class ninja_Notice {
   public long time;
   public String title;
   public int x;
   public int y;
   public ninja_Item owner;
   public String detail;
}
