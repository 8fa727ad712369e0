/*
 * Shows the text tags that have an icon as a scrolling grid of 20-pixel cells, four to a row. A
 * touch on a valid icon starts a countdown in handleAction. startWorkers runs the countdown down
 * and, at zero, posts the hovered tag's code to the parent under this picker's id and removes the
 * picker.
 */
package dallelor;

import java.util.Vector;

/**
 * 4-column grid of the icon tags of the text tag table; a chosen icon's code is posted to the
 * parent under the picker's id a few ticks after the touch, and the picker closes.
 */
public final class ninja_EmojiPicker extends ninja_Panel {
   private final int id;
   private final Vector icons = new Vector();
   private final ninja_gridScroller grid;
   private int closeDelay;

   public ninja_EmojiPicker(int x, int y, int id, ninja_ChatDialog parent) {
      this.parent = parent;
      this.id = id;
      this.setPosition(x, y);
      this.setSize(80, 80);
      // Tags of zero width have no icon and are left out, so grid indexes count icons only.
      for (int i = 0; i < ninja_TextTag.tags.length; ++i) {
         if (ninja_TextTag.tags[i].width > 0) {
            this.icons.addElement(ninja_TextTag.tags[i]);
         }
      }
      // The row count rounds up, so ten icons give ceilDiv(10, 4) = 3 rows.
      this.grid = new ninja_gridScroller((byte) 1, 0, 0, this.width, this.height, 20, ninja_Util.ceilDiv(this.icons.size(), 4), 4);
   }

   @Override
   public final void paint2(GameGraphics g) {
      this.drawFrame(g, -4, -4, this.width + 9, this.height + 9, -11, 84, 5, 1, 1);
      this.drawSprite(g, this.grid);
      for (int i = 0; i < this.icons.size(); ++i) {
         // Index 5 lands in column 1, row 1, at 20, 20, and anchor 3 centres the icon in its cell.
         int cx = i % 4 * 20;
         int cy = i / 4 * 20;
         if (this.grid.isIndexVisible(i / 4)) {
            ninja_ImageDrawer.drawImage(g, ((ninja_TextTag) this.icons.elementAt(i)).iconId, 0, cx + 10, cy + 10, 3);
            if (i == this.grid.hoverIndex) {
               g.setColorArgb(-1);
               g.drawBorder(cx + 1, cy + 1, 18, 18);
            }
         }
      }
      this.paintBounded(g);
   }

   @Override
   public final void startWorkers() {
      this.grid.startWorkers();
      // It only decrements while armed, so the post fires once, on the fourth tick after the
      // touch, with whatever icon is hovered then.
      if (this.closeDelay > 0 && --this.closeDelay == 0) {
         this.parent.postEventFrom(this.id, ((ninja_TextTag) this.icons.elementAt(this.grid.hoverIndex)).code, this);
         this.parent.removeChild(this);
      }
   }

   @Override
   public final Vector getHitAreas() {
      Vector zones = new Vector();
      zones.addElement(this.grid.createRegion(-1002, this));
      return zones;
   }

   @Override
   public final void handleAction(ninja_Hitbox zone, int x, int y) {
      if (this.closeDelay <= 0 && this.grid.hoverIndex >= 0 && this.grid.hoverIndex < this.icons.size()) {
         this.closeDelay = 4;
      }
   }
}
