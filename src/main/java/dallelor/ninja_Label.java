package dallelor;

import java.util.Vector;

/**
 * Positioned text with a visibility flag.
 */
public final class ninja_Label {
   public String text;
   public int x;
   public int y;
   public boolean visible;
   /** Line kind: 0 a title line (title font), other values plain text lines. */
   public int type;
   /** Items shown with the line, or null. */
   public Vector items;

   public ninja_Label(int type, String text) {
      this.type = type;
      this.text = text;
   }

   /** A line carrying the items drawn with it. */
   public ninja_Label(int type, String text, Vector items) {
      this.type = type;
      this.text = text;
      this.items = items;
   }

   public ninja_Label(String text) {
      this.text = text;
   }

   public ninja_Label(String text, int x, int y) {
      this.text = text;
      this.x = x;
      this.y = y;
   }
}
