/*
 * Swing panel that reports its children may overlap, so Swing repaints overlapping children
 * together instead of assuming they tile.
 */
package dallelor;

import javax.swing.JPanel;

final class ninja_OverlayPanel extends JPanel {
   final ninja_InputDialog owner;

   ninja_OverlayPanel(ninja_InputDialog dialog) {
      this.owner = dialog;
   }

   @Override
   public final boolean isOptimizedDrawingEnabled() {
      return false;
   }
}
