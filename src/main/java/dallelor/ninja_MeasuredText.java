/*
 * Pairs a string with its width; the text starts empty, not null.
 */
package dallelor;

public final class ninja_MeasuredText {
   public String text;
   public int width;

   public ninja_MeasuredText() {
      this.text = "";
   }
}
