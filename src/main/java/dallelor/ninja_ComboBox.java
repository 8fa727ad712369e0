package dallelor;

import java.util.Vector;

/**
 * Drop-down list; it is collapsed at 20 px high and grows to expandedHorizontal by
 * expandedVertical while open.
 */
public class ninja_ComboBox extends ninja_Control {
   public int index2 = -1;
   public int expandedVertical;
   public int expandedHorizontal;
   public ninja_CustomOption model;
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
      // The winEvent argument is the drop direction: 0 opens downward, 1 upward.
      this.dropDirection = winEvent;
      this.setItems(data, maxHeight);
   }

   public final void setItems(ninja_CustomOption data, int maxItemsOnScreen) {
      this.maxItemsOnScreen = maxItemsOnScreen;
      // Room for maxItemsOnScreen rows plus the 20 px header row and a 1 px gap; 5 items give
      // 5*20+20+1 = 121.
      this.expandedVertical = maxItemsOnScreen * this.itemHeight + this.itemHeight + 1;
      this.model = data;
      this.labels = new String[data.items.length];

      for(int i = 0; i < data.items.length; ++i) {
         int width = ninja_Font.measureWidth(ninja_Font.normalFont, data.items[i]);
         // The open width fits the widest item plus 30 px for padding and the arrow, but is never
         // below maxWidth2.
         if (width + 30 > this.expandedHorizontal) {
            this.expandedHorizontal = width + 30;
         }

         // Labels wider than the collapsed width are cut to the first wrapped line plus "..."; the
         // full text is still drawn in the open list.
         if (width > this.maxWidth2 - 30) {
            this.labels[i] = ninja_Font.wrapText(ninja_Font.normalFont, data.items[i], this.maxWidth2 - 30)[0].toString() + "...";
         } else {
            this.labels[i] = data.items[i];
         }
      }

      if (this.expandedHorizontal < this.maxWidth2) {
         this.expandedHorizontal = this.maxWidth2;
      }

      this.collapse();
      // The list is rebuilt only if one already exists, so it matches the new item count and size;
      // otherwise it is created on first open.
      if (this.list != null) {
         // The old list selection is carried over to the new model.
         int previousIndex = this.list.selectedIndex;
         this.setSize(this.expandedHorizontal, this.expandedVertical);
         if (this.dropDirection == 0) {
            // Downward lists start just under the 20 px header; upward ones get a negative y so
            // they sit above it.
            this.list = new ninja_scroller((byte)1, 0, 21, this.width, this.height - this.itemHeight - 1, this.itemHeight, data.items.length);
         } else if (this.dropDirection == 1) {
            this.list = new ninja_scroller((byte)1, 0, 21 - this.height, this.width, this.height - this.itemHeight - 1, this.itemHeight, data.items.length);
         }

         data.selectedIndex = previousIndex;
         this.list.scrollTo(data.selectedIndex);
         this.list.selectedIndex = data.selectedIndex;
      }

   }

   public final void setSelectedIndex(int selectedIndex2) {
      this.model.selectedIndex = selectedIndex2;
   }

   @Override
   public void setShopTab(GameGraphics pg) {
      if (!this.clickable) {
         short arrowFrame = this.arrowFrame;
         ninja_ImageDrawer.drawBar(pg, -2, -1, this.getDisplayWidth() - 14, 22);
         if (this.isHovered(0)) {
            pg.setMode(30);
         }

         if (this.dropDirection == 0) {
            ninja_ImageDrawer.drawIcon(pg, arrowFrame, 0, this.getDisplayWidth(), 2, 24);
         } else if (this.dropDirection == 1) {
            ninja_ImageDrawer.drawIcon(pg, arrowFrame, 180, this.getDisplayWidth(), 2, 24);
         }

         pg.resetMode();
         // An out-of-range index, such as -1 for no selection, draws no label.
         if (this.model.selectedIndex >= 0 && this.model.selectedIndex < this.model.items.length) {
            if (this.selected) {
               ninja_Font.drawText(ninja_Font.normalFont, pg, this.labels[this.model.selectedIndex], 5, 9, 0, -3089954, 0);
            } else {
               ninja_Font.drawText(ninja_Font.normalFont, pg, this.labels[this.model.selectedIndex], 5, 9, 0, -1, -16777216);
            }
         }

         if (this.expanded) {
            this.drawFrame(pg, this.list.x, this.list.y, this.list.width, this.list.height, GameGraphics.getColor(-11), 84, 5, 1, 1);
            this.drawSprite(pg, this.list);

            for(int i = 0; i < this.model.items.length; ++i) {
               if (this.list.isItemVisible(i)) {
                  if (i == this.list.selectedIndex) {
                     // The selected row's background is inset 2 px and 2 px shorter than a row.
                     ninja_ImageDrawer.drawBox(pg, -26, 0, 2, 1 + i * this.list.itemHeight, this.list.width - 4, this.list.itemHeight - 2);
                  }

                  if (i == this.list.pressedIndex) {
                     ninja_Font.drawText(ninja_Font.normalFont, pg, this.model.items[i], 6, 1 + i * this.list.itemHeight + this.list.itemHeight / 2, 0, -1, -11184811);
                  } else {
                     ninja_Font.drawText(ninja_Font.normalFont, pg, this.model.items[i], 5, i * this.list.itemHeight + this.list.itemHeight / 2, 0, -1, -11184811);
                  }
               }
            }

            if (this.dropDirection == 0) {
               this.list.paintScrollBar(pg, -15, this.list.bottom - 30);
            } else {
               this.list.paintScrollBar(pg, -15, this.list.bottom - 10);
            }

            this.paintBounded(pg);
         }
      }

   }

   @Override
   public final void startTrigger() {
      if (!this.selected) {
         if (this.expanded) {
            this.list.update();
         }

         // the touched item is taken over a few ticks after the touch
         if (this.selectDelay > 0) {
            --this.selectDelay;
            // The choice is applied once the delay reaches 0; an event is sent only if
            // actionOnPress is set.
            if (this.selectDelay == 0 && this.list.selectedIndex >= 0) {
               this.model.selectedIndex = this.list.selectedIndex;
               this.collapse();
               if (this.actionOnPress) {
                  this.parent.sendEventFrom(this.model.eventId, this.model, this);
               }
            }
         }
      }

   }

   public final void collapse() {
      this.expanded = false;
      // The collapsed width is capped at maxWidth2 and the height is the 20 px header.
      this.setSize(this.getDisplayWidth(), 20);
   }

   public final int getDisplayWidth() {
      return this.expandedHorizontal > this.maxWidth2 ? this.maxWidth2 : this.expandedHorizontal;
   }

   @Override
   public void handleAction(ninja_Hitbox zone, int x, int y) {
      // No new input is taken while a delayed selection is still pending.
      if (!this.selected && !this.clickable && this.selectDelay <= 0) {
         // Exceptions from the zone cases are swallowed, so a failing touch only leaves the state
         // where it stopped.
         try {
            switch(zone.kind) {
            case -1002:
               if (zone.owner.selectedIndex >= 0) {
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
                     this.list = new ninja_scroller((byte)1, 0, 21, this.width, this.height - this.itemHeight - 1, this.itemHeight, this.model.items.length);
                  } else if (this.dropDirection == 1) {
                     this.list = new ninja_scroller((byte)1, 0, 21 - this.height - 1, this.width, this.height - this.itemHeight - 1, this.itemHeight, this.model.items.length);
                  }
               }

               // Scrolls to the selected item only when the current scroll is invalid or more than
               // about half a screen away from it; otherwise the user's scroll position stays.
               if (this.list.scrollIndex < 0 || this.list.scrollIndex >= this.model.items.length || this.list.scrollIndex > this.model.selectedIndex + this.maxItemsOnScreen / 2 + 1 || this.list.scrollIndex < this.model.selectedIndex - (this.maxItemsOnScreen / 2 + 1)) {
                  this.list.scrollTo(this.model.selectedIndex);
               }

               this.list.selectedIndex = this.model.selectedIndex;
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
   public final Vector getInputOptions() {
      if (!this.selected && !this.clickable) {
         Vector zones = new Vector();
         if (!this.expanded) {
            zones.addElement(new ninja_Hitbox(-1000, 0, 0, this.getDisplayWidth(), 20, (ninja_scroller)null, this));
         } else {
            zones.addElement(new ninja_Hitbox(-1001, 0, 0, this.getDisplayWidth(), 20, (ninja_scroller)null, this));
            zones.addElement(new ninja_Hitbox(-1002, this.list.x, this.list.y, this.list.x + this.list.width, this.list.y + this.list.height, this.list, this));
         }

         return zones;
      } else {
         // Returns null, not an empty Vector, while disabled.
         return null;
      }
   }
}
