package dallelor;

/**
 * Scene that paints nothing; it only calls Utils.idle.
 */
public final class BlankScene extends Scene {
   @Override
   public final void paint2(Graphics g) {
      Utils.idle();
   }
}
