/*
 * Shows nine zone slots in a 3 by 3 scrollable grid, marks the player's current zone and colours
 * each number by its slot's load value. Tapping a cell asks the server to move to that zone. The
 * constructor fills every slot with a default ZoneInfo and builds the grid before requesting the
 * zone list. createGrid reads slots.length when it runs, so a grid built before the slots change
 * keeps its old row count.
 */
package dallelor;

import java.util.Vector;

public final class ninja_ZoneDialog extends BaseDialog {
   public ninja_ZoneInfo[] slots;
   private ninja_gridScroller grid;
   public int selectedIndex;
   private int lastSelected = -1;

   public ninja_ZoneDialog(BaseScreen container) {
      this.handler = container;
      this.setSizeAndCenter(180, 150);
      this.hasHeader = false;
      // All nine slots are filled up front, so paint2 never meets a null entry before the list
      // arrives.
      this.slots = new ninja_ZoneInfo[9];

      for (int i = 0; i < this.slots.length; ++i) {
         this.slots[i] = new ninja_ZoneInfo(0);
      }

      this.createGrid();
      ninja_Service.getInstance().requestZoneList(1);
   }

   public final void createGrid() {
      // The grid has 3 columns of 32-pixel cells in a 96 by 96 viewport. The row count is
      // slots.length divided by 3, rounded up: 9 slots give 3 rows.
      this.grid = new ninja_gridScroller((byte) 1, 42, this.getHeaderHeight() + 4, 96, 96, 32, ninja_Util.ceilDiv(this.slots.length, 3), 3);
      // Scrolls to the row holding the current zone. For example, zone 7 divided by 3 gives row 2.
      this.grid.setIndex(GameScr.getInstance().currentZone / 3);
   }

   @Override
   public final void startWorkers() {
      this.grid.startWorkers();
   }

   @Override
   public final void paint2(GameGraphics g) {
      this.drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.zoneDialogTitle, (byte) 2, this.hasHeader);
      this.drawSprite(g, this.grid);
      // index counts cells in row-major order across all rows, visible or not, so cell (row 1,
      // column 2) is slot 5.
      int index = 0;

      for (int row = 0; row < this.grid.segmentCount; ++row) {
         // lockLimit serves as the column count. index moves on every column, even for hidden
         // rows, so it stays aligned with slots.
         for (int col = 0; col < this.grid.lockLimit; ++index) {
            if (this.grid.isIndexVisible(row)) {
               int cellX = 1 + col * this.grid.segmentSize;
               int cellY = 1 + row * this.grid.segmentSize;
               boolean selected = index == this.grid.hoverIndex;
               // The last argument marks the slot of the zone the player is in now.
               ninja_ImageDrawer.drawEmptySlot(g, cellX, cellY, this.grid.segmentSize - 2, this.grid.segmentSize - 2, index == GameScr.getInstance().currentZone);
               if (selected) {
                  ninja_ImageDrawer.drawImage(g, 40, 0, cellX, cellY, this.grid.segmentSize - 2, this.grid.segmentSize - 2);
               }

               ninja_ZoneInfo zone = this.slots[index];
               // Load 1 and load 2 each get their own colour. Any other load keeps -1.
               int color = -1;
               if (zone.load == 1) {
                  color = -2560;
               } else if (zone.load == 2) {
                  color = -65536;
               }

               ninja_Font.drawString(ninja_Font.headerFont, g, "" + index, cellX + this.grid.segmentSize / 2 - 1, cellY + this.grid.segmentSize / 2 - 2, 2, color, -16777216);
            }

            ++col;
         }
      }

      this.paintBounded(g);
      this.grid.drawAt(g, -8, -10);
      ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.zoneDialogHint, this.width / 2, this.height - 12, 2, -1, -10275328);
   }

   @Override
   public final Vector getHitAreas() {
      Vector areas;
      (areas = super.getHitAreas()).addElement(this.grid.createRegion(5001, this));
      return areas;
   }

   @Override
   public final void handleAction(ninja_Hitbox region, int x, int y) {
      // The base class handles the tap first, and then the grid tap is checked here.
      super.handleAction(region, x, y);
      switch (region.kind) {
         case 5001:
            // The hover index is the cell's row-major index, which is also the zone number sent
            // below.
            if (region.owner.hoverIndex >= 0) {
               int zone = region.owner.hoverIndex;

               try {
                  // Tapping the current zone sends nothing.
                  if (zone == GameScr.getInstance().currentZone) {
                     return;
                  }

                  GameScr.busy = true;
                  ninja_Message message;
                  (message = new ninja_Message((byte) -7)).writeByte(zone);
                  message.sendOrRecycle();
               } catch (Exception e) {
                  ninja_Util.logError(e);
               }
               break;
            }
         default:

      }
   }

   @Override
   public final void postEventFrom(int eventId, Object data, UiElement source) {
   }

   @Override
   public final void postEvent(int eventId, Object data) {
   }
}
