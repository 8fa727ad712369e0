/*
 * Drop-down selector over a ninja_CustomOption whose texts are the choices and whose index is the
 * current choice. When collapsed it is a 20-pixel header showing the chosen label. Touching zone
 * -1000 expands it and builds a scroller list below the header when dropDirection is 0, or above
 * it when it is 1. Touching the list (zone -1002) starts a four-tick selectDelay; startWorkers
 * then copies the list's hoverIndex into model.index, collapses and, if actionOnPress was set,
 * sends the model to the parent under the model's id. Zone -1001, the header while expanded, only
 * collapses.
 */
package dallelor;

import java.util.Vector;

public class ninja_ComboBox extends ninja_Control {
   public int index2 = -1;
   public int expandedVertical;
   public int expandedHorizontal;
   public ninja_CustomOption model;
   /**
    * Header texts, cut to fit maxWidth2 - 30 pixels; the open list draws the full model texts
    * instead.
    */
   public String[] labels;
   public ninja_scroller list;
   public boolean expanded;
   public int dropDirection;
   public int maxItemsOnScreen;
   private int maxWidth2;
   public int itemHeight = 20;
   public int selectDelay;
   private boolean actionOnPress;
   private short arrowFrame = 12;

   public ninja_ComboBox(int x, int y, int maxWidth, int maxHeight, ninja_CustomOption data, Overlay parentWidget, int winEvent, boolean actionOnPress) {
      this.setPosition(x, y);
      this.parent = parentWidget;
      this.maxWidth2 = maxWidth;
      this.actionOnPress = actionOnPress;
      this.dropDirection = winEvent;
      this.setItems(data, maxHeight);
   }

   public final void setItems(ninja_CustomOption data, int maxItemsOnScreen) {
      this.maxItemsOnScreen = maxItemsOnScreen;
      // Expanded height is one row per visible item, plus the header row, plus one pixel: with 5
      // items and itemHeight 20 it is 5*20 + 20 + 1 = 121.
      this.expandedVertical = maxItemsOnScreen * this.itemHeight + this.itemHeight + 1;
      this.model = data;
      this.labels = new String[data.texts.length];

      for(int i = 0; i < data.texts.length; ++i) {
         int width = ninja_Font.stringWidth(ninja_Font.defaultFont, data.texts[i]);
         // Expanded width follows the widest text plus 30 pixels.
         if (width + 30 > this.expandedHorizontal) {
            this.expandedHorizontal = width + 30;
         }

         // A text that is too wide keeps only the first line that splitLines produces at that
         // width, followed by "...".
         if (width > this.maxWidth2 - 30) {
            this.labels[i] = ninja_Font.splitLines(ninja_Font.defaultFont, data.texts[i], this.maxWidth2 - 30).elementAt(0).toString() + "...";
         } else {
            this.labels[i] = data.texts[i];
         }
      }

      // From here on, expandedHorizontal is at least maxWidth2.
      if (this.expandedHorizontal < this.maxWidth2) {
         this.expandedHorizontal = this.maxWidth2;
      }

      this.collapse();
      // If a list already exists it is rebuilt for the new item count, and the earlier hover
      // position becomes the model's index.
      if (this.list != null) {
         int previousIndex = this.list.hoverIndex;
         this.setSize(this.expandedHorizontal, this.expandedVertical);
         if (this.dropDirection == 0) {
            this.list = new ninja_scroller((byte)1, 0, 21, this.width, this.height - this.itemHeight - 1, this.itemHeight, data.texts.length);
         } else if (this.dropDirection == 1) {
            // An upward list starts above the header: its top is 21 minus the expanded height.
            this.list = new ninja_scroller((byte)1, 0, 21 - this.height, this.width, this.height - this.itemHeight - 1, this.itemHeight, data.texts.length);
         }

         data.index = previousIndex;
         this.list.setIndex(data.index);
         this.list.hoverIndex = data.index;
      }

   }

   /**
    * Only the model index changes; the open list's scroll position and hover are left as they are.
    */
   public final void setSelectedIndex(int selectedIndex2) {
      this.model.index = selectedIndex2;
   }

   @Override
   public void paint2(GameGraphics pg) {
      if (!this.hidden) {
         short arrowFrame = this.arrowFrame;
         // The header slot is 14 pixels narrower than the display width, and the arrow is drawn at
         // x equal to the display width, rotated 180 degrees when the list opens upward.
         ninja_ImageDrawer.drawEmptySlot(pg, -2, -1, this.getDisplayWidth() - 14, 22, false);
         if (this.isHovered(0)) {
            pg.setMode(30);
         }

         if (this.dropDirection == 0) {
            ninja_ImageDrawer.drawImage(pg, arrowFrame, 0, this.getDisplayWidth(), 2, 24);
         } else if (this.dropDirection == 1) {
            ninja_ImageDrawer.drawImage(pg, arrowFrame, 180, this.getDisplayWidth(), 2, 24);
         }

         pg.resetMode();
         // An index of -1 or one past the end draws no label.
         if (this.model.index >= 0 && this.model.index < this.model.texts.length) {
            if (this.selected) {
               ninja_Font.drawString(ninja_Font.defaultFont, pg, this.labels[this.model.index], 5, 9, 0, -3089954, 0);
            } else {
               ninja_Font.drawString(ninja_Font.defaultFont, pg, this.labels[this.model.index], 5, 9, 0, -1, -16777216);
            }
         }

         if (this.expanded) {
            this.drawFrame(pg, this.list.x, this.list.y, this.list.width, this.list.height, -11, 84, 5, 1, 1);
            this.drawSprite(pg, this.list);

            // Row i is laid out at i times segmentSize; the hovered row gets a highlight image,
            // and the pressed row's text is shifted one pixel right and down.
            for(int i = 0; i < this.model.texts.length; ++i) {
               if (this.list.isIndexVisible(i)) {
                  if (i == this.list.hoverIndex) {
                     ninja_ImageDrawer.drawImage(pg, -26, 0, 2, 1 + i * this.list.segmentSize, this.list.width - 4, this.list.segmentSize - 2);
                  }

                  if (i == this.list.pressIndex) {
                     ninja_Font.drawString(ninja_Font.defaultFont, pg, this.model.texts[i], 6, 1 + i * this.list.segmentSize + this.list.segmentSize / 2, 0, -1, -11184811);
                  } else {
                     ninja_Font.drawString(ninja_Font.defaultFont, pg, this.model.texts[i], 5, i * this.list.segmentSize + this.list.segmentSize / 2, 0, -1, -11184811);
                  }
               }
            }

            if (this.dropDirection == 0) {
               this.list.drawAt(pg, -15, this.list.y - 30);
            } else {
               this.list.drawAt(pg, -15, this.list.y - 10);
            }

            this.paintBounded(pg);
         }
      }

   }

   @Override
   public final void startWorkers() {
      // Nothing ticks while selected is set, so a pending selectDelay pauses until it clears.
      if (!this.selected) {
         if (this.expanded) {
            this.list.startWorkers();
         }

         // the touched item is taken over a few ticks after the touch
         if (this.selectDelay > 0) {
            --this.selectDelay;
            // If hoverIndex is negative when the delay runs out, nothing is taken and the list
            // stays open.
            if (this.selectDelay == 0 && this.list.hoverIndex >= 0) {
               this.model.index = this.list.hoverIndex;
               this.collapse();
               if (this.actionOnPress) {
                  this.parent.sendEventFrom(this.model.id, this.model, this);
               }
            }
         }
      }

   }

   public final void collapse() {
      this.expanded = false;
      this.setSize(this.getDisplayWidth(), 20);
   }

   /**
    * Because setItems raises expandedHorizontal to at least maxWidth2, this returns maxWidth2 once
    * items are set.
    */
   public final int getDisplayWidth() {
      return this.expandedHorizontal > this.maxWidth2 ? this.maxWidth2 : this.expandedHorizontal;
   }

   @Override
   public void handleAction(ninja_Hitbox zone, int x, int y) {
      // New touches are ignored while a selection is still counting down, and any exception thrown
      // inside the switch is swallowed.
      if (!this.selected && !this.hidden && this.selectDelay <= 0) {
         try {
            switch(zone.kind) {
            case -1002:
               if (zone.owner.hoverIndex >= 0) {
                  this.selectDelay = 4;
               }
               break;
            case -1001:
               this.collapse();
               break;
            case -1000:
               this.expanded = true;
               this.setSize(this.expandedHorizontal, this.expandedVertical);
               if (this.list == null) {
                  if (this.dropDirection == 0) {
                     this.list = new ninja_scroller((byte)1, 0, 21, this.width, this.height - this.itemHeight - 1, this.itemHeight, this.model.texts.length);
                  } else if (this.dropDirection == 1) {
                     this.list = new ninja_scroller((byte)1, 0, 21 - this.height - 1, this.width, this.height - this.itemHeight - 1, this.itemHeight, this.model.texts.length);
                  }
               }

               // The scroll position is reset to the current choice only when it is out of range
               // or more than half a screen plus one row away from it; with maxItemsOnScreen 5 and
               // model.index 10, a list.index from 7 to 13 is kept.
               if (this.list.index < 0 || this.list.index >= this.model.texts.length || this.list.index > this.model.index + this.maxItemsOnScreen / 2 + 1 || this.list.index < this.model.index - (this.maxItemsOnScreen / 2 + 1)) {
                  this.list.setIndex(this.model.index);
               }

               this.list.hoverIndex = this.model.index;
               ninja_Sound.getInstance().play(0);
               break;
            default:
               break;
            }
         } catch (Exception ignored) {
         }

      }
   }

   @Override
   public final Vector getHitAreas() {
      // When selected or hidden, this returns null rather than an empty Vector, so callers must
      // accept null.
      if (!this.selected && !this.hidden) {
         Vector zones = new Vector();
         if (!this.expanded) {
            zones.addElement(new ninja_Hitbox(-1000, 0, 0, this.getDisplayWidth(), 20, (ninja_scroller)null, this));
         } else {
            zones.addElement(new ninja_Hitbox(-1001, 0, 0, this.getDisplayWidth(), 20, (ninja_scroller)null, this));
            zones.addElement(new ninja_Hitbox(-1002, this.list.x, this.list.y, this.list.x + this.list.width, this.list.y + this.list.height, this.list, this));
         }

         return zones;
      } else {
         return null;
      }
   }
}
