/*
 * Bottom-centred progress bar that fills with elapsed time. startWorkers sets progress to the
 * milliseconds since construction, capped at total, and paint2 turns that into a percentage and a
 * clipped tinted fill. Its only hit area covers the whole screen. Any tap there clears targets,
 * disables the controller and sends a message of type 7. Closing sends the same message unless
 * done is set.
 */
package dallelor;

import java.util.Vector;

public final class ninja_ProgressDialog extends BaseDialog {
   public int progress;
   public int total;
   public int durationMs;
   public long startTime;
   public String label;
   public boolean done;
   public Overlay parentScreen;

   /**
    * total is the fill length in milliseconds. It must be non-zero, because paint2 divides by it.
    */
   public ninja_ProgressDialog(BaseScreen container, int total, String text, int duration) {
      this.handler = container;
      this.label = text;
      this.durationMs = duration;
      this.parentScreen = this.handler.current;
      this.setSize(150, 16);
      // The bar is 150 wide, so starting 75 left of centre centres it. It sits 40 pixels above the
      // bottom edge.
      this.setPosition(ninja_Game.getInstance().screenWidth / 2 - 75, ninja_Game.getInstance().screenHeight - 40);
      this.hasHeader = false;
      this.total = total;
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
      this.translateTo(g, this.x, this.y);
      // Integer maths. With total 5000 and progress 2500, percent is 50, and with width 150 the
      // filled part is 75.
      int percent = this.progress * 100 / this.total;
      int barWidth = this.width;
      int filled = percent * barWidth / 100;
      ninja_ImageDrawer.drawEmptySlot(g, 0, -2, this.width, this.height + 6, false);
      g.setTint(-218235);
      // The tinted second slot is clipped to the filled width. The clip height is scaled by
      // displayScale, but the width is not.
      g.setClip(0, -2, filled, (this.height + 6) * ninja_Game.getInstance().displayScale);
      ninja_ImageDrawer.drawEmptySlot(g, 0, -2, this.width, this.height + 6, false);
      this.paintBounded(g);
      // The tint is reset before the label is drawn, so the text is not tinted.
      g.resetTint();
      ninja_Font.drawString(g, this.label + ": " + percent + "%", this.width / 2, this.height / 2, 2, -7079423);
   }

   @Override
   public final void startWorkers() {
      // Progress is raw elapsed milliseconds, capped so the percentage never passes 100.
      this.progress = (int) (ninja_Util.now() - this.startTime);
      if (this.progress > this.total) {
         this.progress = this.total;
      }

   }

   @Override
   public final Vector getHitAreas() {
      Vector areas;
      (areas = new Vector())
            .add(new ninja_Hitbox(1000, -this.x, -this.y, ninja_Game.getInstance().screenWidth - this.x, ninja_Game.getInstance().screenHeight - this.y, (ninja_scroller) null, this));
      return areas;
   }

   @Override
   public final void handleAction(ninja_Hitbox region, int x, int y) {
      try {
         GameScr.getInstance().resetTargetIds();
         ninja_Controller.getInstance().setEnabled(false);
         (new ninja_Message((byte) 7)).sendOrRecycle();
      } catch (Exception e) {
      }
   }

   @Override
   public final void close() {
      try {
         // A message is only sent on close while done is false.
         if (!this.done) {
            (new ninja_Message((byte) 7)).sendOrRecycle();
         }
      } catch (Exception e) {
      }

      super.close();
   }
}
