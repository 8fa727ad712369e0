/*
 * Keeps a shared list of short-lived text popups that rise above world objects or sit near the
 * bottom of the screen. addPopup and addPopupColored add an entry only when the object is within
 * 300 units of the player's character, trimming older entries first. ageAll advances every popup
 * by one tick and drops it once it passes age 20. drawAll renders each popup with a font, color
 * and placement chosen by its kind, and the age lifts it upward. The private constructor picks the
 * shown text from the kind, and clearAll empties the list.
 */
package dallelor;

import java.util.Vector;

public final class ninja_FloatingText {
   /**
    * Entries are appended at the end, so index 0 always holds the oldest popup and the list keeps
    * creation order.
    */
   private static Vector popups = new Vector();
   /**
    * Selects the text rule in the constructor and the font, color and placement in drawAll; kinds
    * 0 and 3 are the ones held to the cap in addPopupColored.
    */
   public byte kind;
   public String text;
   /** The world object the popup rises above; it follows the object as it moves. */
   public GameObject position;
   /**
    * Start height above the object; world-anchored kinds are drawn at y = position.y - riseOffset
    * - age.
    */
   public int riseOffset;
   /**
    * Starts at 0 and grows by one per ageAll call; popups are drawn at ages 0 to 20, so they rise
    * one pixel per tick.
    */
   public int age;
   /**
    * Only kind 15 reads the two colors, blinking between them.
    */
   private int normalColor;
   private int alternateColor;

   public static void clearAll() {
      popups.clear();
   }

   public static void addPopup(String text, GameObject position, int riseOffset, int kind) {
      // The default colors only affect kind 15, the one kind that reads them.
      addPopupColored(text, position, riseOffset, kind, -2560, -48128);
   }

   public static void addPopupColored(String text, GameObject position, int riseOffset, int kind, int normalColor, int alternateColor) {
      // A random amount is subtracted so popups created at the same spot start at slightly
      // different heights.
      riseOffset -= ninja_Util.random(10);
      // Popups for objects farther than 300 from the player's character are dropped without being
      // stored.
      if(ninja_Util.distance(position.x, position.y, ninja_Char.getMyChar().x, ninja_Char.getMyChar().y) <= 300) {
         Vector removable = new Vector();

         int count;
         ninja_FloatingText popup;
         // Scans in list order, so removable starts with the oldest popups of kinds 0 and 3.
         for(count = 0; count < popups.size(); ++count) {
            if((popup = (ninja_FloatingText)popups.elementAt(count)).kind == 0 || popup.kind == 3) {
               removable.add(popup);
            }
         }

         // keep at most 10 popups of kinds 0 and 3
         if((count = removable.size() - 10) > 0) {
            // Removes the oldest excess first; with 13 such popups, count is 3 and the three
            // oldest go before the new one is added.
            for(int i = 0; i < count; ++i) {
               popup = (ninja_FloatingText)removable.elementAt(i);
               popups.remove(popup);
            }
         }

         // Drops only one oldest entry per add: at 81 entries one is removed and one added, so the
         // list never grows past 81.
         if(popups.size() > 80) {
            popups.remove(0);
         }

         // The constructor may replace or prefix the given text depending on kind.
         popups.addElement(new ninja_FloatingText(text, position, riseOffset, kind, normalColor, alternateColor));
      }
   }

   public static void ageAll() {
      for(int i = 0; i < popups.size(); ++i) {
         ninja_FloatingText popup = (ninja_FloatingText)popups.elementAt(i);
         // After a removal the index steps back, so the next popup still ages this tick.
         ++popup.age;
         // At the tick where age reaches 21 the popup is removed, so it was drawn for ages 0 to
         // 20.
         if(popup.age > 20) {
            popups.removeElement(popup);
            --i;
         }
      }

   }

   public static void drawAll(GameGraphics g) {
      for(int i = 0; i < popups.size(); ++i) {
         ninja_FloatingText popup;
         int savedX;
         int savedY;
         // Kinds with no case here, such as 5, are still stored and aged but never drawn.
         switch((popup = (ninja_FloatingText)popups.elementAt(i)).kind) {
         case 0:
         case 2:
            // World-anchored kinds draw at the object's current x and rise as age grows.
            ninja_Font.drawString(GameGraphics.getScaledNumberFont(26.0F), g, popup.text, popup.position.x, popup.position.y - popup.riseOffset - popup.age, 2, -2560, 0);
            break;
         case 1:
            ninja_Font.drawString(GameGraphics.getScaledNumberFont(36.0F), g, popup.text, popup.position.x, popup.position.y - popup.riseOffset - popup.age, 2, -1, 0);
            break;
         case 3:
            ninja_Font.drawString(GameGraphics.getScaledNumberFont(26.0F), g, popup.text, popup.position.x, popup.position.y - popup.riseOffset - popup.age, 2, -48128, 0);
            break;
         case 4:
            ninja_Font.drawString(GameGraphics.getScaledNumberFont(36.0F), g, popup.text, popup.position.x, popup.position.y - popup.riseOffset - popup.age, 2, -65536, 0);
            break;
         case 6:
            // The +5 draws this kind five pixels lower than the plain world-anchored kinds.
            ninja_Font.drawString(GameGraphics.getScaledNumberFont(28.0F), g, popup.text, popup.position.x, popup.position.y - popup.riseOffset - popup.age + 5, 2, -3407617, 0);
            break;
         case 7:
         case 8:
            // drawn in screen coordinates near the bottom
            savedX = g.offsetX;
            savedY = g.offsetY;
            // Resetting the origin to 0,0 makes the coordinates screen-relative; restoring the
            // saved offsets afterward keeps later popups in world coordinates.
            setOrigin(g, 0, 0);
            ninja_Font.drawString(GameGraphics.getScaledHeaderFont(28.0F), g, popup.text, ninja_Game.getInstance().screenWidth / 2, ninja_Game.getInstance().screenHeight - 90 - popup.age, 2, -1, 0);
            setOrigin(g, savedX, savedY);
            break;
         case 9:
         case 10:
            savedX = g.offsetX;
            savedY = g.offsetY;
            setOrigin(g, 0, 0);
            ninja_Font.drawString(GameGraphics.getScaledHeaderFont(28.0F), g, popup.text, ninja_Game.getInstance().screenWidth / 2, ninja_Game.getInstance().screenHeight - 90 - popup.age, 2, -2560, 0);
            setOrigin(g, savedX, savedY);
            break;
         case 11:
            ninja_Font.drawString(GameGraphics.getScaledNumberFont(26.0F), g, popup.text, popup.position.x, popup.position.y - popup.riseOffset - popup.age, 2, -273151, 0);
            break;
         case 12:
            savedX = g.offsetX;
            savedY = g.offsetY;
            setOrigin(g, 0, 0);
            ninja_Font.drawString(GameGraphics.getScaledHeaderFont(28.0F), g, popup.text, ninja_Game.getInstance().screenWidth / 2, ninja_Game.getInstance().screenHeight - 90 - popup.age, 2, -16711681, 0);
            setOrigin(g, savedX, savedY);
            break;
         case 13:
            ninja_Font.drawString(GameGraphics.getScaledNumberFont(26.0F), g, popup.text, popup.position.x, popup.position.y - popup.riseOffset - popup.age + 5, 2, -16742145, 0);
            break;
         case 14:
            ninja_Font.drawString(GameGraphics.getScaledNumberFont(26.0F), g, popup.text, popup.position.x, popup.position.y - popup.riseOffset - popup.age + 5, 2, -7812062, 0);
            break;
         case 15: {
            // shrinks while aging and blinks between its two colors
            int growth = 40 - popup.age;
            // The font size is 24 + growth; for example age 0 gives 64 and age 20 gives 44.
            if(growth < 0) {
               growth = 0;
            }

            // frameCounter % 10 is above 5 for the values 6 to 9, so normalColor shows 4 frames in
            // every 10 and alternateColor the other 6.
            if(ninja_Game.getInstance().frameCounter % 10 > 5) {
               ninja_Font.drawString(GameGraphics.getScaledNumberFont((float)(24 + growth)), g, popup.text, popup.position.x, popup.position.y - popup.riseOffset - popup.age + 5, 2, popup.normalColor, 0);
            } else {
               ninja_Font.drawString(GameGraphics.getScaledNumberFont((float)(24 + growth)), g, popup.text, popup.position.x, popup.position.y - popup.riseOffset - popup.age + 5, 2, popup.alternateColor, 0);
            }
            break;
         }
         }
      }

   }

   private ninja_FloatingText(String text, GameObject position, int riseOffset, int kind, int normalColor, int alternateColor) {
      // Kinds 2, 5 and 14 ignore the passed text and show fixed text; kinds 6, 7, 8, 9, 10 and 12
      // prefix it; every other kind shows it unchanged.
      switch(kind) {
      case 2:
      case 5:
         this.text = ninja_Text.kind2Text;
         break;
      case 6:
         this.text = ninja_Text.kind6Prefix + text;
         break;
      case 7:
         this.text = ninja_Text.kind7Prefix + text;
         break;
      case 8:
         this.text = ninja_Text.kind8Prefix + text;
         break;
      case 9:
         this.text = ninja_Text.kind9Prefix + text;
         break;
      case 10:
         this.text = ninja_Text.kind10Prefix + text;
         break;
      case 12:
         this.text = ninja_Text.kind12Prefix + text;
         break;
      case 14:
         this.text = ninja_Text.kind14Text;
         break;
      default:
         this.text = text;
         break;
      }

      this.position = position;
      this.riseOffset = riseOffset;
      this.kind = (byte)kind;
      this.normalColor = normalColor;
      this.alternateColor = alternateColor;
   }

   // Clears the current translation and translates to (x, y).
   private static void setOrigin(GameGraphics g, int x, int y) {
      // Translating by the negated current offset returns to zero before the new offset is
      // applied.
      g.translate(-g.offsetX, -g.offsetY);
      g.translate(x, y);
   }
}
