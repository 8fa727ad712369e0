/*
 * Shows the player's bag slots in a scrolling grid inside a small dialog that starts hidden.
 * Painting draws the frame, the title and the grid, then the item in each visible cell, and
 * highlights the cell whose index equals the grid's hoverIndex. Hit testing offers one grid region
 * of kind 1001 and one box covering the whole panel. A 1001 hit passes the hovered slot's item to
 * createGridItem and keeps the result as capturedWidget.
 */
package dallelor;

import java.util.Vector;

public final class ItemGridPanel extends BaseDialog {
   public ItemGridPanel(BaseScreen manager) {
      this.zOrder = 2;
      this.handler = manager;
      this.visible = false;
      this.setSize(140, 90);
      this.grid = new ninja_gridScroller((byte)0, 15, 40, 96, 32, 32, ninja_Util.ceilDiv(ninja_Char.getMyChar().bagSlots.length, 1), 1);
   }

   @Override
   public final void postEventFrom(int event, Object data, UiElement source) {
   }

   @Override
   public final void postEvent(int event, Object data) {
   }

   @Override
   public final void paint2(GameGraphics g) {
      this.drawSlot(g, 0, 0, this.width, this.height, 80, 55, 56);
      ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.itemGridTitle, 10, 25, 0, -1, -16777216);
      this.drawSprite(g, this.grid);

      // Cells are read row by row, at index row * segmentCount + col, so with a segmentCount of 3
      // the cell at row 1, col 2 reads bagSlots[5]. Only the columns the scroller reports as
      // visible are drawn.
      for(int row = 0; row < this.grid.lockLimit; ++row) {
         for(int col = 0; col < this.grid.segmentCount; ++col) {
            if(this.grid.isIndexVisible(col)) {
               int slotX = col * this.grid.segmentSize;
               int slotY = row * this.grid.segmentSize;
               int rowStart = row * this.grid.segmentCount;
               this.drawItemSlot(g, slotX, slotY, ninja_Char.getMyChar().bagSlots[rowStart + col], row * this.grid.segmentCount + col == this.grid.hoverIndex, 54);
            }
         }
      }

      this.paintBounded(g);
   }

   @Override
   public final void startWorkers() {
      this.grid.startWorkers();
   }

   @Override
   public final Vector getHitAreas() {
      super.getHitAreas();
      Vector areas;
      (areas = new Vector()).addElement(this.grid.createRegion(1001, this));
      areas.addElement(new ninja_Hitbox(0, 0, 0, this.width, this.height, this.viewport, this));
      return areas;
   }

   @Override
   public final void handleAction(ninja_Hitbox area, int px, int py) {
      switch(area.kind) {
      case 1001:
         // area.owner.hoverIndex gives the inventory slot index behind the grid hit.
         this.capturedWidget = createGridItem(area, this, ninja_Char.getMyChar().bagSlots[area.owner.hoverIndex]);
         return;
      case 1002:
         this.close();
      default:
      }
   }

   private ninja_gridScroller grid;
   private boolean visible;
}
