package dallelor;

/**
 * Positioned text with a visibility flag.
 */
public final class ninja_Label {
   public String text;
   public int x;
   public int y;
   public boolean visible;

   public ninja_Label(String text, int x, int y) {
      this.text = text;
      this.x = x;
      this.y = y;
   }
}
