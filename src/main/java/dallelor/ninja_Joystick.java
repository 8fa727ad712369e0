/*
 * On-screen stick built on ninja_Button, with a knob (centerX) as the owner of its single touch
 * zone. Config value 12 picks both layout and drawing. Value 2 docks a MAX_DELTA square at the
 * bottom-left, and other values restore the rectangle saved at construction. paint2 draws only the
 * knob while hovered for value 0, or the background and knob for value 1 or when snapTarget is
 * set. onShow clears snapTarget and applies the layout again each time the stick is shown.
 */
package dallelor;

import java.util.Vector;

public final class ninja_Joystick extends ninja_Button {
   public ninja_joystickKnob centerX;
   private short pressedFrame2;
   public short iconFrame;
   public short cursorStartIndex;
   public ninja_Animation activeFrame;
   public UiElement bgFramePressed;
   /**
    * Field initializers run after the ninja_Button constructor, so these four capture the position
    * and size it set; targetY puts them back.
    */
   public int targetX4 = this.x;
   public int targetY3 = this.y;
   public int deltaX2 = this.width;
   public int deltaY2 = this.height;
   public boolean snapTarget;
   public static int MAX_DELTA = 300;

   public ninja_Joystick(int x, int y, int z, int id, String title, Overlay parentWidget, int z1, int winEvent, int pressedFrame) {
      super(x, y, 0, 0, title, parentWidget, z1, winEvent);
      this.pressedFrame2 = (short)pressedFrame;
      // The knob starts at the centre of the control and is bounded by the control's full size.
      this.centerX = new ninja_joystickKnob((byte)0, this.width / 2, this.height / 2, this.width, this.height, 1, 1, this);
      this.bgFramePressed = new UiElement();
      this.bgFramePressed.setSize(this.width, this.height);
   }

   @Override
   public final Vector getHitAreas() {
      Vector zones = new Vector();
      zones.addElement(new ninja_Hitbox(this.index, 0, 0, this.width, this.height, this.centerX, this));
      return zones;
   }

   @Override
   public final void onShow() {
      super.onShow();
      this.snapTarget = false;
      this.resetLayout();
   }

   public final void targetY() {
      this.setSize(this.deltaX2, this.deltaY2);
      this.setPosition(this.targetX4, this.targetY3);
   }

   public final void resetLayout() {
      // Mode 2 docks a fixed-size pad to the bottom-left corner of the screen
      if (ninja_Config.getInstance().getValue(12) == 2) {
         this.setSize(MAX_DELTA, MAX_DELTA);
         // With a screen height of 720, a head offset of 0 and a height of 300, the pad sits at y
         // 420.
         this.setPosition(0, ninja_Game.getInstance().screenHeight - this.height - GameScr.getInstance().getHeadOffset());
      } else {
         this.targetY();
      }

      // Clears the frame counters, moves the background back to the origin and returns the knob to
      // its origin, so no drag survives a relayout.
      this.iconFrame = 0;
      this.cursorStartIndex = 0;
      this.bgFramePressed.setPosition(0, 0);
      if (this.centerX != null) {
         this.centerX.restoreOrigin();
      }
   }

   @Override
   public final void startWorkers() {
      super.startWorkers();
      if (this.activeFrame != null) {
         // The activeFrame animation advances once per tick when one is set.
         this.activeFrame.advanceFrame();
      }
   }

   @Override
   public final void paint2(GameGraphics pg) {
      int baseFrame = this.style;
      short arrowFrame = this.pressedFrame2;
      // The knob sprite is 30 pixels, or 40 when config flag 15 is set, and is drawn centred on
      // the knob position.
      int ss = 30;
      if (ninja_Config.getInstance().isFlagSet(15)) {
         ss = 40;
      }

      // The control is drawn more opaque while pressed.
      if (!this.isPressed()) {
         pg.setAlpha(60.0F);
      } else {
         pg.setAlpha(90.0F);
      }

      if (ninja_Config.getInstance().getValue(12) == 0) {
         if (this.isHovered(0)) {
            ninja_ImageDrawer.drawImage(pg, arrowFrame, this.angle, this.centerX.x - ss / 2, this.centerX.y - ss / 2, ss, ss);
         }
      } else if (ninja_Config.getInstance().getValue(12) == 1 || this.snapTarget) {
         ninja_ImageDrawer.drawImage(pg, baseFrame, this.angle, this.bgFramePressed.x, this.bgFramePressed.y, this.bgFramePressed.width, this.bgFramePressed.height);
         ninja_ImageDrawer.drawImage(pg, arrowFrame, this.angle, this.centerX.x - ss / 2, this.centerX.y - ss / 2, ss, ss);
      }

      // alpha is written back to 1.0F directly, so drawing that follows is not faded.
      pg.alpha = 1.0F;
   }
}
