/*
 * A tap marker shown only while visible, on GameScr or ninja_MapScreen, when GameScr is idle with
 * no menu open. setPosition moves it only when ninja_Game.isCityLevelHigh() is false. Under
 * further conditions, it also records the last sum of x, city level and slot. draw optionally
 * paints a pulsing ring that fades as progress rises, then the marker, which shifts by one pixel
 * to blink.
 */
package dallelor;

public final class ninja_TapIndicator {
   private final int baseRadius = 35;
   private final int maxRadius = 65;
   /**
    * Read once at construction, so ninja_Game's instance must exist before the indicator is
    * created.
    */
   public final int tileSize = ninja_Game.getInstance().screenWidth;
   public boolean visible;
   public int x;
   public int y;
   private int lastOffsetSum;
   private int lastOffsetX;
   private int lastOffsetY;
   /**
    * Starts at 1, which isActive treats as active.
    */
   public int state = 1;
   public boolean pulsing;
   public int size;
   public float progress;

   public final boolean isActive() {
      return this.state == 1;
   }

   private boolean shouldShow() {
      return this.visible && (dallelor.ninja_Game.getInstance().currentScreen instanceof dallelor.GameScr || dallelor.ninja_Game.getInstance().currentScreen instanceof dallelor.ninja_MapScreen);
   }

   public final void setPosition(int newX, int newY) {
      if (!dallelor.ninja_Game.isCityLevelHigh()) {
         // For example, newX 40 with cityLevel 2 and slot 3 gives a sum of 45. The last values are
         // recorded only if that sum changed, cityLevel is 5 or less, and either the level or slot
         // changed or both stayed the same while x and y both moved.
         if (this.lastOffsetSum != newX + dallelor.GameScr.getInstance().cityLevel + dallelor.GameScr.getInstance().currentSlot
            && dallelor.GameScr.getInstance().cityLevel <= 5
            && (dallelor.GameScr.getInstance().cityLevel != this.lastOffsetX
               || dallelor.GameScr.getInstance().currentSlot != this.lastOffsetY
               || dallelor.GameScr.getInstance().cityLevel == this.lastOffsetX && dallelor.GameScr.getInstance().currentSlot == this.lastOffsetY && this.x != newX && this.y != newY)) {
            this.lastOffsetSum = newX + dallelor.GameScr.getInstance().cityLevel + dallelor.GameScr.getInstance().currentSlot;
            this.lastOffsetX = dallelor.GameScr.getInstance().cityLevel;
            this.lastOffsetY = dallelor.GameScr.getInstance().currentSlot;
         }

         // The position is assigned whether or not the bookkeeping above ran.
         this.x = newX;
         this.y = newY;
      }
   }

   public final void draw(dallelor.GameGraphics g) {
      if (this.shouldShow()) {
         if (dallelor.GameScr.getInstance().isIdle() && !dallelor.GameScr.getInstance().isMenuOpen()) {
            if (this.pulsing) {
               // Alpha falls as progress rises: a progress of 0.25 gives (0.75 * 100) = 75.
               g.setAlpha((float)((int)((1.0F - this.progress) * 100.0F)));
               // The 50x50 source region is scaled to size * displayScale but offset by only half
               // the unscaled size. For example, size 40 at displayScale 2 is drawn 80 wide,
               // starting 20 left of x.
               dallelor.ninja_ImageDrawer.drawImageRegion(
                  g,
                  66,
                  0,
                  this.x - this.size / 2,
                  this.y - this.size / 2,
                  this.size * dallelor.ninja_Game.getInstance().displayScale,
                  this.size * dallelor.ninja_Game.getInstance().displayScale,
                  0,
                  0,
                  50,
                  50,
                  0
               );
               // Resetting the alpha field afterward keeps the marker and later drawing from
               // inheriting the ring's fade.
               g.alpha = 1.0F;
            }

            // blink by shifting the marker one pixel every few frames
            if (dallelor.ninja_Game.getInstance().frameCounter % 6 >= 3) {
               // The marker is offset on frames 3, 4 and 5 of every 6 and drawn in place on the
               // other three.
               dallelor.ninja_ImageDrawer.drawImage(g, 419, 0, this.x + 1, this.y + 1, 20);
            } else {
               dallelor.ninja_ImageDrawer.drawImage(g, 419, 0, this.x, this.y, 20);
            }
         }
      }
   }
}
