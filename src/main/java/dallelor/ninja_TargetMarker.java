/*
 * Draws a single shared target marker: a small base image with a larger ring over it that spins
 * and pulses in size. reposition moves the marker and gives it three repeats. Each advanceFrame
 * turns the ring by 15 degrees and moves its scale by 0.03 between 0.7 and 1.0, and every change
 * of direction uses up one repeat. Drawing and advancing stop once isFinished reports true.
 */
package dallelor;

public final class ninja_TargetMarker extends ninja_Animation {
   private final float minScale = 0.7F;
   private final float maxScale = 1.0F;
   private float scale = 0.7F;
   private int angle;
   /**
    * When this is false the scale rises, and when it is true the scale falls.
    */
   private boolean growing = false;
   private GameImage baseImage;
   private GameImage pulseImage;
   private static ninja_TargetMarker instance;

   private ninja_TargetMarker() {
      super(0, 0, 0);
   }

   public static ninja_TargetMarker getInstance() {
      if (instance == null) {
         instance = new ninja_TargetMarker();
      }

      return instance;
   }

   /**
    * Returns the shared instance, which is the same object as this, so calls can be chained.
    */
   public final ninja_TargetMarker reposition(int xpos, int ypos) {
      this.setPosition(xpos, ypos);
      this.repeatCount = 3;
      return instance;
   }

   @Override
   public final void draw(GameGraphics canvas) {
      if (!this.isFinished()) {
         this.pulseImage = ImageCache.get(376);
         this.baseImage = ImageCache.get(375);
         if (this.pulseImage != null && this.baseImage != null) {
            // A nonzero rotation draws both images through a hue shader, resets the spin angle and
            // advances one extra frame. The shader is ended after the ring is drawn.
            if (this.rotation != 0) {
               canvas.applyHueShader((float)this.rotation);
               this.angle = 0;
               this.advanceFrame();
            }

            canvas.drawTextureRotated(this.baseImage, 0, 0, this.baseImage.width, this.baseImage.height, 0, this.x - 3, this.y - 3, 6 * ninja_Game.getInstance().displayScale, 6 * ninja_Game.getInstance().displayScale, 0);
            boolean flip = true;
            canvas.flipped = flip;
            // The ring is centred on the marker; at scale 0.7 it is offset by (int)19.6 = 19
            // pixels and drawn 56 * 0.7 * displayScale wide. flipped is set only for this one
            // draw.
            canvas.drawTextureMirrored(this.pulseImage, 0, 0, this.pulseImage.width, this.pulseImage.height, this.angle, this.x - (int)(28.0F * this.scale), this.y - (int)(28.0F * this.scale), (int)(56.0F * this.scale * (float)ninja_Game.getInstance().displayScale), (int)(56.0F * this.scale * (float)ninja_Game.getInstance().displayScale), 0);
            flip = false;
            canvas.flipped = flip;
            if (this.rotation != 0) {
               canvas.endShader();
            }

         }
      }
   }

   @Override
   public final void advanceFrame() {
      if (!this.isFinished()) {
         this.angle += 15;
         // Going from 345 to 360 does not wrap, so a frame at 360 is drawn before the next step
         // resets the angle to 0.
         if (this.angle > 360) {
            this.angle = 0;
         }

         // each turn of the pulse direction uses up one repeat
         if (this.growing && this.scale <= 0.7F || !this.growing && this.scale >= 1.0F) {
            --this.repeatCount;
            this.growing = !this.growing;
         }

         if (!this.growing) {
            this.scale = (float)((double)this.scale + 0.03);
         } else {
            this.scale = (float)((double)this.scale - 0.03);
         }

      }
   }
}
