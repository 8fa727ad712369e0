/*
 * Checkbox control that sizes itself from its label, offers one touch zone tagged with its id, and
 * on a touch flips checked, reports the new state to its parent and plays a sound. paint2 reads
 * the same state: highlight comes from the highlighted flag or from hovering, and while selected
 * the icon and check mark go through the gray shader. Being selected or hidden also removes the
 * touch zone.
 */
package dallelor;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.Vector;

/**
 * Toggle with an icon and a text label; it takes no input while selected or hidden is set.
 */
public final class ninja_CheckBox extends ninja_Control {
   public boolean bold;
   public boolean checked;
   /**
    * Image frame drawn as the box; the check mark is frame 9, drawn on top of it.
    */
   private short iconFrame = 8;
   private String text;

   public ninja_CheckBox(int x, int y, String text, Overlay parent, int id) {
      this.text = text;
      this.parent = parent;
      this.index = id;
      this.setPosition(x, y);
      this.setBold(false);
   }

   /**
    * Size is recomputed with the current bold state, so a longer label also widens the hit zone.
    */
   public final void setLabel(String text) {
      this.text = text;
      this.setBold(this.bold);
   }

   /**
    * Width is a 20-pixel icon column plus the label width in the matching font, and height is a
    * fixed 16; a label 40 pixels wide gives 60 by 16.
    */
   private void setBold(boolean selected) {
      this.bold = selected;
      if (selected) {
         this.setSize(20 + ninja_Font.stringWidth(ninja_Font.boldFont, this.text), 16);
      } else {
         this.setSize(20 + ninja_Font.stringWidth(ninja_Font.defaultFont, this.text), 16);
      }

   }

   @Override
   public final void setHidden(boolean selected) {
      super.setHidden(selected);
   }

   @Override
   public final void setHighlighted(boolean selected) {
      super.setHighlighted(selected);
   }

   @Override
   public final void startWorkers() {
   }

   @Override
   public final void paint2(GameGraphics pg) {
      if (!this.hidden) {
         short arrowFrame = this.iconFrame;
         // Each begin is paired with an end: mode 30 is reset and the gray shader is ended right
         // after the icon, so the label is drawn without them.
         if (this.isHighlighted()) {
            pg.setMode(30);
         } else if (this.selected) {
            pg.applyGrayShader();
         }

         ninja_ImageDrawer.drawImage(pg, arrowFrame, 0, 0, 0, 20);
         if (this.isHighlighted()) {
            pg.resetMode();
         } else if (this.selected) {
            pg.endShader();
         }

         BitmapFont font;
         if (this.bold) {
            font = GameGraphics.getFontById(5);
         } else {
            font = GameGraphics.getFontById(0);
         }

         // Highlighted text is offset one pixel right and down from the normal 20,7.
         if (this.isHighlighted()) {
            ninja_Font.drawString(font, pg, this.text, 21, 8, 0, -1, -16777216);
         } else if (this.selected) {
            ninja_Font.drawString(font, pg, this.text, 20, 7, 0, -4868683, -16777216);
         } else {
            ninja_Font.drawString(font, pg, this.text, 20, 7, 0, -1, -16777216);
         }

         // check mark
         if (this.checked) {
            if (this.selected) {
               pg.applyGrayShader();
            }

            ninja_ImageDrawer.drawImage(pg, 9, 0, 2, 3, 20);
            if (this.selected) {
               pg.endShader();
            }
         }
      }

   }

   @Override
   public final void handleAction(ninja_Hitbox selected, int x1, int y1) {
      // The same guard as getHitAreas; the new checked state goes to the parent, boxed as a
      // Boolean.
      if (!this.selected && !this.hidden) {
         this.checked = !this.checked;
         // The hitbox kind equals the constructor id, because getHitAreas builds the zone from
         // this.index.
         this.parent.sendEventFrom(selected.kind, Boolean.valueOf(this.checked), this);
         ninja_Sound.getInstance().play(0);
      }
   }

   @Override
   public final Vector getHitAreas() {
      Vector zones = new Vector();
      if (!this.selected && !this.hidden) {
         zones.addElement(new ninja_Hitbox(this.index, 0, 0, this.width, this.height, (ninja_scroller)null, this));
      }

      return zones;
   }

   /**
    * Returns false whenever selected or hidden is set, even if highlighted is true.
    */
   private boolean isHighlighted() {
      if (!this.selected && !this.hidden) {
         return this.highlighted ? true : this.isHovered(0);
      } else {
         return false;
      }
   }
}
