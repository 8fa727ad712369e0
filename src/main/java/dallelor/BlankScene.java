/*
 * An overlay whose paint step only calls ninja_Util.idle and draws nothing.
 */
package dallelor;

public final class BlankScene extends Overlay {
   @Override
   public final void paint2(GameGraphics g) {
      ninja_Util.idle();
   }
}
