/*
 * An entity that glides from a start point toward a target, drawn with its owner's template and
 * current animation frame at partial alpha. setTarget stores the target, places the ghost at the
 * start and derives a per-tick step for each axis. startWorkers runs each tick: it moves the
 * ghost, raises alpha while fading, and removes it from GameScr's bullets list when it arrives
 * while fading or when timer2 counts down to 1. For owners whose template id is 224, it also
 * cycles an overlay frame that draw adds. draw, getName and the targeted branch of drawShadow read
 * owner without a null check.
 */
package dallelor;

public final class ninja_ActorGhost extends Entity {
   public ninja_Monster owner;
   public short targetX;
   public short targetY;
   public short stepX;
   public short stepY;
   public boolean fading;
   private byte alpha;
   private int[] frames;
   private int frameIndex;
   public int timer2;
   public int delay;

   public ninja_ActorGhost() {
      // Starting alpha; startWorkers adds 5 per tick while fading, capped at 100.
      this.alpha = 70;
      // Overlay image ids; they are cycled and drawn only when the owner's template id is 224.
      this.frames = new int[]{41, 42, 43};
      this.frameIndex = 0;
      this.timer2 = 0;
      this.setSize(25, 25);
      // Used with getTop, so the bounds sit above y with x as the horizontal center.
      this.height = 17;
   }

   public final void setTarget(int toX, int toY, int fromX, int fromY) {
      this.targetX = (short)toX;
      this.targetY = (short)toY;
      this.setPosition(fromX, fromY);
      // After the target is stored, toX and toY are reused as absolute distances: going from x 0
      // to 100 gives a step of 16, six ticks reach 96, and the seventh snaps to 100.
      toX = ninja_Util.abs(toX - fromX);
      toY = ninja_Util.abs(toY - fromY);
      // cover the distance in about six steps
      this.stepX = (short)(toX / 6);
      this.stepY = (short)(toY / 6);
      // A distance under 6 divides to a step of 0, and the ghost would never move; a minimum of 1
      // keeps it moving one unit per tick.
      if (this.stepX <= 0) {
         this.stepX = 1;
      }

      if (this.stepY <= 0) {
         this.stepY = 1;
      }
   }

   @Override
   public final int getLeft() {
      return this.x - this.width / 2;
   }

   @Override
   public final int getRight() {
      return this.x + this.width / 2;
   }

   @Override
   public final int getTop() {
      return this.y - this.height;
   }

   @Override
   public final int getBottom() {
      return this.y;
   }

   public final void startWorkers() {
      // A timer2 of 0 means no countdown; starting from 5, the ghost is removed on the fourth
      // tick, as timer2 goes to 4, 3, 2, then 1.
      if (this.timer2 > 0) {
         --this.timer2;
         if (this.timer2 == 1) {
            GameScr.getInstance().bullets.remove(this);
         }
      }

      if (this.x != this.targetX) {
         // When the gap is smaller than a step, the ghost snaps to the target, so it never
         // overshoots and then oscillates around it.
         if (ninja_Util.abs(this.x - this.targetX) < this.stepX) {
            this.x = this.targetX;
         } else if (this.x > this.targetX) {
            this.x -= this.stepX;
         } else {
            this.x += this.stepX;
         }
      }

      if (this.y != this.targetY) {
         if (ninja_Util.abs(this.y - this.targetY) < this.stepY) {
            this.y = this.targetY;
         } else if (this.y > this.targetY) {
            this.y -= this.stepY;
         } else {
            this.y += this.stepY;
         }
      }

      if (this.fading) {
         // Removal is reached only once both axes have arrived; until then each tick makes the
         // ghost more opaque.
         if (this.x == this.targetX && this.y == this.targetY) {
            GameScr.getInstance().bullets.remove(this);
         } else {
            this.alpha += 5;
            if (this.alpha > 100) {
               this.alpha = 100;
            }
         }
      }

      // The overlay frame advances on every third game frame and wraps to 0 after the last id.
      if (this.owner != null && this.owner.getTemplate().id == 224 && dallelor.ninja_Game.getInstance().frameCounter % 3 == 0) {
         ++this.frameIndex;
         if (this.frameIndex >= this.frames.length) {
            this.frameIndex = 0;
         }
      }
   }

   @Override
   public final void draw(GameGraphics g) {
      Entity.drawActor(g, this.x, this.y, this.alpha, (byte)33, this.owner.getTemplate(), this.owner.animFrame, this.owner);
      if (this.owner.getTemplate().id == 224) {
         dallelor.ninja_ImageDrawer.drawImage(g, this.frames[this.frameIndex], 0, this.x, this.y, 33);
      }
   }

   @Override
   public final String getName() {
      return this.owner.getName();
   }

   @Override
   public final String getLabel() {
      return null;
   }

   @Override
   public final String getInfo() {
      return null;
   }

   @Override
   public final void drawShadow(GameGraphics g) {
      // The owner's name and the highlight marker are shown only while this ghost is GameScr's
      // current target.
      if (GameScr.getInstance().currentTarget != null && GameScr.getInstance().currentTarget.equals(this)) {
         ninja_Font.drawString(ninja_Font.defaultFont, g, this.owner.getName(), this.x, this.y - this.height - 8, 2, -16646423, -16777216);
         // Top of the bounds; the highlight is placed 20 above it, and the name is drawn 8 above
         // it.
         int top = this.y - this.height;
         GameScr.getInstance().highlightColor.setPosition(this.x, top - 20);
         GameScr.getInstance().highlightColor.draw(g);
      }
   }

   @Override
   public final int getLevel() {
      return 3;
   }
}
