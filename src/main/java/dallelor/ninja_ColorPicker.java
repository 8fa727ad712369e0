/*
 * Color picker panel that shows sixteen swatches in a four-column grid on a scroller and, after a
 * touch, hands the touched color to the game screen's chat prefix. handleAction only starts a
 * four-tick countdown. startWorkers counts it down and then reads the scroller's hoverIndex, so
 * the index hovered at that moment is the one applied. colors and colorNames are parallel arrays
 * matched by position, and the picker removes itself from its parent once the pick is applied.
 */
package dallelor;

import java.util.Vector;

public final class ninja_ColorPicker extends ninja_Panel {
   private int[] colors;
   private String[] colorNames;
   private ninja_gridScroller arrayManager;
   private int closeDelay;
   private int baseId = 6010;
   private int maxItems = 20;

   public ninja_ColorPicker(int x, int y, int z, Overlay parentWidget) {
      this.parent = parentWidget;
      this.setPosition(x, y);
      this.setSize(80, 80);
      this.colors = new int[]{
         -1, -16742145, -16777216, -7812062, -2560, -48128, -3407617, -9942667, -16711681, -11184811,
         -3089954, -65536, -11393019, -12748339, -223233, -3842196
      };
      this.colorNames = new String[]{
         ninja_Colors.colorWhiteKey(),
         ninja_Colors.colorBlueKey(),
         ninja_Colors.colorBlackKey(),
         ninja_Colors.colorGreenKey(),
         ninja_Colors.colorYellowKey(),
         ninja_Colors.colorOrangeKey(),
         ninja_Colors.colorPurpleKey(),
         ninja_Colors.colorFc97ffKey(),
         ninja_Colors.colorCyanKey(),
         ninja_Colors.colorGreyKey(),
         ninja_Colors.colorSilverKey(),
         ninja_Colors.colorRedKey(),
         ninja_Colors.colorBrownKey(),
         ninja_Colors.color5ab9b4Key(),
         ninja_Colors.colorPinkKey(),
         ninja_Colors.colorCode55f6cKey()
      };
      // The grid gets ceilDiv(16, 4) = 4 rows of 4 columns.
      this.arrayManager = new ninja_gridScroller((byte)1, 0, 0, this.width, this.height, this.maxItems, ninja_Util.ceilDiv(this.colors.length, 4), 4);
   }

   @Override
   public final void paint2(GameGraphics pg) {
      this.drawFrame(pg, -4, -4, this.width + 9, this.height + 9, -11, 84, 5, 1, 1);
      this.drawSprite(pg, this.arrayManager);
      int x = 0;
      int y = 0;

      // Cells step 20 pixels across; with width 80 the wrap test x > 60 puts swatches at x 0, 20,
      // 40 and 60 before moving down a row.
      for(int cx = 0; cx < this.colors.length; ++cx) {
         if (this.arrayManager.isIndexVisible(y)) {
            this.drawColorFrame(pg, x + 3, y + 3, 15, 15, this.colors[cx]);
            // The hover border runs from offset 1 to 19, one pixel outside the 15-pixel swatch
            // drawn from offset 3 to 18.
            if (cx == this.arrayManager.hoverIndex) {
               pg.setColorArgb(-1);
               pg.drawBorder(x + 1, y + 1, 18, 18);
            }
         }

         x += 20;
         if (x > this.width - 20) {
            x = 0;
            y += 20;
         }
      }

      this.paintBounded(pg);
   }

   @Override
   public final void startWorkers() {
      this.arrayManager.startWorkers();
      // the pick is applied a few ticks after the touch, then the picker closes
      if (this.closeDelay > 0) {
         --this.closeDelay;
         if (this.closeDelay == 0) {
            GameScr.getInstance().chatPrefixId = this.colors[this.arrayManager.hoverIndex];
            GameScr.getInstance().chatPrefix = this.colorNames[this.arrayManager.hoverIndex];
            this.parent.removeChild(this);
         }
      }

   }

   @Override
   public final Vector getHitAreas() {
      Vector zones = new Vector();
      // A single zone covers the scroller's area, with the scroller passed as the zone's owner.
      zones.addElement(new ninja_Hitbox(-1002, this.arrayManager.x, this.arrayManager.y, this.arrayManager.x + this.arrayManager.width, this.arrayManager.y + this.arrayManager.height, this.arrayManager, this));
      return zones;
   }

   @Override
   public final void handleAction(ninja_Hitbox zone, int x, int y) {
      // Touches are ignored while an earlier pick is still counting down.
      if (this.closeDelay <= 0 && this.arrayManager.hoverIndex >= 0 && this.arrayManager.hoverIndex < this.maxItems) {
         this.closeDelay = 4;
      }

   }
}
