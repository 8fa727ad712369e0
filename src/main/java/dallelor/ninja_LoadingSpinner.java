/*
 * Modal busy indicator. The constructor releases any widget captured by the screen and by its
 * current overlay, then sizes and centres itself. Each startWorkers tick turns an angle, and
 * paint2 dims the whole screen and draws an image at its centre, rotated by that angle. Once ten
 * seconds have passed since construction, the tick calls the screen's handleTimeout instead.
 */
package dallelor;

public final class ninja_LoadingSpinner extends BaseDialog {
   public int angle;
   public int phase;
   public long startTime;

   public ninja_LoadingSpinner(BaseScreen container) {
      // The current overlay may be null, so it is only released when present.
      container.pop(container.capturedWidget);
      if (container.current != null) {
         container.current.pop(container.current.capturedWidget);
      }

      this.zOrder = 4;
      this.handler = container;
      this.setSizeAndCenter(100, 100);
      this.addMenuButton();
      this.angle = 0;
      this.startTime = ninja_Util.now();
   }

   @Override
   public final void postEventFrom(int eventId, Object data, UiElement source) {
   }

   @Override
   public final void postEvent(int eventId, Object data) {
   }

   @Override
   public final void paint2(GameGraphics g) {
      // For the first ten frames nothing is drawn, so a short wait shows no spinner. The next five
      // frames draw the image without rotation.
      if (this.phase < 10) {
         ++this.phase;
      } else {
         if (this.phase < 15) {
            ++this.phase;
            g.resetOffset();
            g.setAlpha(65.0F);
            g.setColorArgb(0);
            g.fillRectScaled(0, 0, ninja_Game.getInstance().screenWidth,
                  ninja_Game.getInstance().screenHeight);
            ninja_ImageDrawer.drawImage(g, 459, 0, ninja_Game.getInstance().screenWidth / 2,
                  ninja_Game.getInstance().screenHeight / 2, 3);
            g.alpha = 1.0F;
            return;
         }

         g.resetOffset();
         // Alpha goes back to 1 after the dim fill, so the image itself is drawn opaque.
         g.setAlpha(65.0F);
         g.setColorArgb(0);
         g.fillRectScaled(0, 0, ninja_Game.getInstance().screenWidth,
               ninja_Game.getInstance().screenHeight);
         g.alpha = 1.0F;
         boolean flip = true;
         // flipped is on only for the rotated draw and is cleared right after, so later painting
         // is unaffected.
         g.flipped = flip;
         ninja_ImageDrawer.drawImage(g, 459, this.angle, ninja_Game.getInstance().screenWidth / 2, ninja_Game.getInstance().screenHeight / 2, 3);
         flip = false;
         g.flipped = flip;
      }

   }

   @Override
   public final void startWorkers() {
      // The ten-second timeout is checked before the angle moves, so a timed-out spinner stops
      // turning.
      if (ninja_Util.now() - this.startTime > 10000L) {
         this.handler.handleTimeout();
      } else {
         // Steps of 40 degrees give nine positions, 0 through 320. The step after 320 reaches 360
         // and wraps to 0.
         this.angle += 40;
         if (this.angle >= 360) {
            this.angle = 0;
         }
      }

   }
}
