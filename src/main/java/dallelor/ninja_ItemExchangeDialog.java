/*
 * An item-panel tab where the player places up to 16 items into a 4-column grid, slots3, and
 * confirms to send their bag indexes with command byte -53. applySlots limits the bag items
 * offered for selection to twelve template ids. The inherited handleAction deals with tabs and
 * picking items, and returnItems writes slotted items back into the character's bag at their
 * recorded index. startWorkers also moves a tutorial pointer for specific cityLevel and
 * currentSlot pairs. Depending on the selected tab and what is already slotted, it points at the
 * grid area, the confirm button, or the item's cell in the bag.
 */
package dallelor;

import java.util.Vector;

public final class ninja_ItemExchangeDialog extends ItemPanel {
   private ninja_gridScroller itemGrid;
   private ninja_Button confirmButton;
   /**
    * Exchange slots, where null means empty. Each item's index field is its bag position, used
    * both when sending and when putting it back.
    */
   public ninja_Item[] slots3 = new ninja_Item[16];

   public ninja_ItemExchangeDialog(BaseScreen screen) {
      super(screen, new String[] { ninja_Text.exchangeTitle });
      this.confirmButton = this.createButton(this.width / 2 - 35, this.height - 33, ninja_Text.confirm, this, 5002, -8);
      this.addItem(this.confirmButton, 0);
      // A 128 by 128 grid of 32-pixel cells with 4 columns and ceilDiv(16, 4) = 4 rows, starting 3
      // pixels below the header.
      this.itemGrid = new ninja_gridScroller((byte)1, 7, this.getHeaderHeight() + 3, 128, 128, 32, ninja_Util.ceilDiv(this.slots3.length, 4), 4);
   }

   @Override
   public final void applySlots(ninja_Item[] items) {
      for(int i = 0; i < items.length; ++i) {
         ninja_Item item;
         // Only these template ids are added to slotList; null entries and every other template
         // are skipped.
         if ((item = items[i]) != null && (item.templateId == 171 || item.templateId == 172 || item.templateId == 173 || item.templateId == 355 || item.templateId == 356 || item.templateId == 357 || item.templateId == 358 || item.templateId == 359 || item.templateId == 360 || item.templateId == 361 || item.templateId == 362 || item.templateId == 363)) {
            this.slotList.add(items[i]);
         }
      }

   }

   @Override
   public final void handleAction(ninja_Hitbox area, int pointerX, int pointerY) {
      // On the last tab, a kind-0 area puts slotted items back in the bag before the superclass
      // handles the same action.
      if (getSelectedTab() == this.getLastTabIndex() && area.kind == 0) {
         this.returnItems();
      }

      super.handleAction(area, pointerX, pointerY);
      if (getSelectedTab() == 0) {
         switch(area.kind) {
         case 5001:
            // Kind 5001 is the grid region. hoverIndex selects the slot, which may be null for an
            // empty cell.
            this.capturedWidget = this.createGridItem(area, this, this.slots3[area.owner.hoverIndex]);
            return;
         case 5002:
            try {
               ninja_Message message = new ninja_Message((byte)-53);
               // The count goes first as one byte, then one short per filled slot. With 3 filled
               // slots the message carries 3 followed by three indexes.
               int count = 0;

               int i;
               for(i = 0; i < this.slots3.length; ++i) {
                  if (this.slots3[i] != null) {
                     ++count;
                  }
               }

               message.writeByte(count);

               for(i = 0; i < this.slots3.length; ++i) {
                  if (this.slots3[i] != null) {
                     // Only the bag index is written. Empty slots are skipped, so the indexes
                     // follow one another without gaps.
                     message.writeShort(this.slots3[i].index);
                  }
               }

               message.sendOrRecycle();
            } catch (Exception e) {
               ninja_Util.logError(e);
            }
            return;
         default:
         }
      }
   }

   @Override
   public final void postEvent(int id, Object value) {
   }

   @Override
   public final void paint2(GameGraphics g) {
      super.paint2(g);
      if (getSelectedTab() == 0) {
         ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.exchangeHint1, 144, this.getHeaderHeight() + 20, 0, -1, -16777216);
         ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.exchangeHint2, 144, this.getHeaderHeight() + 36, 0, -1, -16777216);
         ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.exchangeHint3, 144, this.getHeaderHeight() + 52, 0, -1, -16777216);
         ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.exchangeHint4, 144, this.getHeaderHeight() + 68, 0, -1, -16777216);
         // The four hint lines sit at x 144, to the right of the 128-wide grid that starts at x 7,
         // stepping down 16 pixels from 20 to 68 below the header.
         this.drawSprite(g, this.itemGrid);

         // The slot index is row * lockLimit + column, so row 2, column 1 with 4 columns is slot
         // 9. That cell is highlighted when 9 equals hoverIndex.
         for(int row = 0; row < this.itemGrid.segmentCount; ++row) {
            for(int column = 0; column < this.itemGrid.lockLimit; ++column) {
               if (this.itemGrid.isIndexVisible(row)) {
                  this.drawItemSlotBasic(g, column * this.itemGrid.segmentSize, row * this.itemGrid.segmentSize, this.slots3[row * this.itemGrid.lockLimit + column], row * this.itemGrid.lockLimit + column == this.itemGrid.hoverIndex);
               }
            }
         }

         // Ends the grid's clipped drawing, then moves the origin back to the panel content, 4
         // pixels in and just below the header.
         this.paintBounded(g);
         this.translateTo(g, this.x + 4, this.y + this.getHeaderHeight());
      }
   }

   @Override
   public final void startWorkers() {
      super.startWorkers();
      // Only the active tab's content is updated: the grid on tab 0, otherwise the bag slot list
      // is rebuilt.
      if (getSelectedTab() == 0) {
         this.itemGrid.startWorkers();
      } else {
         this.rebuildSlots();
      }

      // Tutorial hints: move the pointer to the item or slot the current step needs.
      if (GameScr.getInstance().cityLevel <= 12 && this.handler.stack.lastElement().equals(this)) {
         if (GameScr.getInstance().cityLevel == 1 && GameScr.getInstance().currentSlot == 1) {
            this.pointAtItem(378);
            return;
         }

         if (GameScr.getInstance().cityLevel == 2 && GameScr.getInstance().currentSlot == 1) {
            this.pointAtItem(194);
            return;
         }

         if (GameScr.getInstance().cityLevel == 3 && GameScr.getInstance().currentSlot == 4) {
            this.pointAtItem(379);
            return;
         }

         if (GameScr.getInstance().cityLevel == 6 && GameScr.getInstance().currentSlot == 3) {
            this.pointAtItem(201);
            return;
         }

         if (GameScr.getInstance().cityLevel == 7 && GameScr.getInstance().currentSlot == 3) {
            boolean pointerShown = true;
            pointerShown = true;
            // Unlike pointAtItem, this step looks for template 207 and then 208 in the bag. On tab
            // 0 it checks only 207 among the slotted items.
            if (getSelectedTab() != 0) {
               if (this.capturedWidget == null) {
                  if (ninja_Char.getMyChar().countItem(207) > 0) {
                     int[] position;
                     if ((position = ninja_Char.getMyChar().findItemPosition(207)) != null) {
                        int pointerX = this.x + position[0] + 15;
                        ninja_Game.getInstance().screenManager.moveTo(pointerX, this.y + 25 + position[1] + 15);
                     }
                  } else if (ninja_Char.getMyChar().countItem(208) > 0) {
                     int[] position;
                     if ((position = ninja_Char.getMyChar().findItemPosition(208)) != null) {
                        int pointerX = this.x + position[0] + 15;
                        ninja_Game.getInstance().screenManager.moveTo(pointerX, this.y + 25 + position[1] + 15);
                     }
                  } else {
                     // With neither template in the bag, the pointer falls back to x + 70, 10
                     // below the top edge.
                     int pointerX = this.x + 70;
                     ninja_Game.getInstance().screenManager.moveTo(pointerX, this.y + 10);
                  }

                  ninja_Game.getInstance().screenManager.visible = true;
               }
               return;
            }

            // Once 207 is slotted, the pointer moves to the bottom centre, 20 above the edge. That
            // point lies inside the confirm button created at width / 2 - 35, height - 33.
            if (this.countItemsOfType(207) > 0) {
               int pointerX = this.x + this.width / 2;
               int pointerY = this.y + this.height;
               ninja_Game.getInstance().screenManager.moveTo(pointerX, pointerY - 20);
            } else {
               int pointerX = this.x + 160;
               ninja_Game.getInstance().screenManager.moveTo(pointerX, this.y + 10);
            }

            ninja_Game.getInstance().screenManager.visible = true;
         } else {
            if (GameScr.getInstance().cityLevel == 10 && GameScr.getInstance().currentSlot == 5) {
               this.pointAtItem(381);
               return;
            }

            if (GameScr.getInstance().cityLevel == 11 && GameScr.getInstance().currentSlot == 5) {
               boolean pointerShown = true;
               // Level 11, slot 5: on tab 0 the pointer goes to x + 40, 35 above the bottom, until
               // 382 is slotted, and then to the confirm button. On other tabs it goes to x + 70
               // near the top, regardless of the captured widget.
               if (getSelectedTab() == 0) {
                  if (this.countItemsOfType(382) == 0) {
                     int pointerX = this.x + 40;
                     int pointerY = this.y + this.height;
                     ninja_Game.getInstance().screenManager.moveTo(pointerX, pointerY - 35);
                  } else {
                     int pointerX = this.x + this.width / 2;
                     int pointerY = this.y + this.height;
                     ninja_Game.getInstance().screenManager.moveTo(pointerX, pointerY - 20);
                  }

                  ninja_Game.getInstance().screenManager.visible = true;
                  return;
               }

               int pointerX = this.x + 70;
               ninja_Game.getInstance().screenManager.moveTo(pointerX, this.y + 10);
               ninja_Game.getInstance().screenManager.visible = true;
            }
         }
      }

   }

   /**
    * On tab 0, it points at the confirm button once templateId is slotted, and otherwise at x +
    * 160 near the top. On other tabs, and only while no widget is captured, it points at the
    * item's bag position, shifted 15 on each axis plus 25 down, or at x + 70 if the bag lacks the
    * item. A null position leaves the pointer where it was but still makes it visible.
    */
   private void pointAtItem(int templateId) {
      if (getSelectedTab() == 0) {
         if (this.countItemsOfType(templateId) > 0) {
            int pointerX = this.x + this.width / 2;
            int pointerY = this.y + this.height;
            ninja_Game.getInstance().screenManager.moveTo(pointerX, pointerY - 20);
         } else {
            int pointerX = this.x + 160;
            ninja_Game.getInstance().screenManager.moveTo(pointerX, this.y + 10);
         }

         ninja_Game.getInstance().screenManager.visible = true;
      } else if (this.capturedWidget == null) {
         if (ninja_Char.getMyChar().countItem(templateId) > 0) {
            int[] position;
            if ((position = ninja_Char.getMyChar().findItemPosition(templateId)) != null) {
               int pointerX = this.x + position[0] + 15;
               ninja_Game.getInstance().screenManager.moveTo(pointerX, this.y + 25 + position[1] + 15);
            }
         } else {
            int pointerX = this.x + 70;
            ninja_Game.getInstance().screenManager.moveTo(pointerX, this.y + 10);
         }

         ninja_Game.getInstance().screenManager.visible = true;
      }

   }

   /**
    * Adds getQuantity for every slotted item of the template, so stacks of 5 and 2 give 7. Returns
    * 0 when none is slotted.
    */
   private int countItemsOfType(int templateId) {
      int total = 0;

      for(int i = 0; i < this.slots3.length; ++i) {
         if (this.slots3[i] != null && this.slots3[i].templateId == templateId) {
            total += this.slots3[i].getQuantity();
         }
      }

      return total;
   }

   @Override
   public final Vector getHitAreas() {
      Vector areas = super.getHitAreas();
      if (getSelectedTab() == 0) {
         // The grid's hit region is added only on tab 0, the only tab where the grid is drawn.
         areas.addElement(this.itemGrid.createRegion(5001, this));
      }

      return areas;
   }

   /**
    * Puts each slotted item back at its recorded index and empties the slot, so nothing
    * is sent twice or lost.
    */
   @Override
   public final void returnItems() {
      // The superclass cleanup runs first. The loop then overwrites each bag entry at a recorded
      // index, replacing whatever is stored there.
      super.returnItems();

      for(int i = 0; i < this.slots3.length; ++i) {
         if (this.slots3[i] != null) {
            int index = this.slots3[i].index;
            ninja_Char.getMyChar().bag[index] = this.slots3[i];
            this.slots3[i] = null;
         }
      }

   }
}
