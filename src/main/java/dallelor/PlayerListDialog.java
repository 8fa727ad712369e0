/*
 * Shows a ranked list of entries under tabs, with group, request and chat actions on each row.
 * Picking a tab stores its index in a static field and sends a request for that tab. refreshGrid
 * rebuilds the scroller from the length of the public items array, which paint2 reads row by row.
 * Tapping a row opens a three-item popup, and the chosen action returns through postEventFrom with
 * the row index as the option id.
 */
package dallelor;

import java.util.Vector;

public final class PlayerListDialog extends BaseDialog {
   /**
    * Public, so callers may replace it; the grid's row count follows it only after refreshGrid
    * runs.
    */
   public ninja_RankEntry[] items;
   private ninja_TabBar list;
   private ninja_scroller grid;
   /**
    * Static, so the tab chosen last is selected, and requested, again when a new dialog is built.
    */
   private static int lastSelected = 0;

   public PlayerListDialog(BaseScreen host) {
      this.items = new ninja_RankEntry[0];
      this.handler = host;
      this.setSize(316, 213);
      this.hasHeader = false;
      this.list = new ninja_TabBar(new ninja_CustomOption(1001, ninja_Text.listTabs), 4, this.getHeaderHeight(), this.width - 8, 23, 76, this);
      // The grid must exist before selectIndex runs and before any painting or hit testing.
      this.refreshGrid();
      this.selectIndex(lastSelected);
   }

   public final void refreshGrid() {
      // A new scroller on every call drops the old scroll and hover state.
      this.grid = new ninja_scroller((byte)1, 4, this.list.getBottom() + 28, this.width - 8, 126, 18, this.items.length);
   }

   private void selectIndex(int index) {
      this.list.select(index);
      this.requestEntries();
   }

   // Sends a request for the entries of the selected tab.
   private void requestEntries() {
      try {
         ninja_Message message;
         (message = new ninja_Message((byte)-22)).writeByte(this.list.model.index);
         // The second byte is always 0 here, where the filtered dialog sends its filter index.
         message.writeByte(0);
         message.sendOrRecycle();
      } catch (Exception e) {
         ninja_Util.logError(e);
      }

   }

	@Override
	public final void startWorkers() {
		this.list.update();
		this.grid.startWorkers();
		
	}

	@Override
	public final void postEventFrom(int id, Object data, UiElement sender) {
		ninja_CustomOption options;
		PlayerListDialog dialog;
		switch(id) {
		case 1002:
			// Event 1002 only rebuilds the grid from the items already held; it sends no request.
			this.refreshGrid();
			break;
		case 2002:
			options = (ninja_CustomOption)data;
			dialog = this;

			try {
				// options.id carries the clicked row index (set in handleAction). A stale index
				// after a refresh is logged.
				GameScr.sendGroupText(dialog.items[options.id].name);
			} catch (Exception e) {
				ninja_Util.logError(e);
			}
			break;
		case 2003:
			options = (ninja_CustomOption)data;
			dialog = this;

			try {
				// A stale row index throws here, and after it is logged no request is sent.
				GameScr.sendNameRequest(dialog.items[options.id].name);
			} catch (Exception e) {
				ninja_Util.logError(e);
			}
			break;
		case 2004:
			options = (ninja_CustomOption)data;
	        dialog = this;

	        try {
	           // The name is stored on the channel before the chat dialog is made and the chat is
	           // started.
	           ninja_ChatChannel.selectedName = dialog.items[options.id].name;
	           ninja_PrivateChatDialog panel = new ninja_PrivateChatDialog(GameScr.peekInstance(), 6);

	           GameScr.peekInstance().startChat(dialog.items[options.id].name, panel);
	        } catch (Exception e) {
	            ninja_Util.logError(e);
	        }
		}
		
	}

	@Override
	public final void postEvent(int id, Object data) {

	}

	@Override
	public final Vector getHitAreas() {
		Vector areas;
		(areas = super.getHitAreas()).addElement(this.list.getHitArea());
		areas.addElement(this.grid.createRegion(1003, this));
		return areas;
	}

	@Override
	public final void paint2(GameGraphics g) {
      drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.listTitle, (byte)2, this.hasHeader);
      this.list.paint(g);
      // After this translation, coordinates are relative to the grid's top-left, so the header
      // strip sits at negative y above it.
      translateTo(g, this.x + this.grid.x, this.y + this.grid.y);
      drawSlot(g, 0, -28, this.grid.width, 28, -11, 55, 56);
      ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.indexHeader, 20, -15, 2, -6488, -10275328);
      ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.nameHeader, 95, -15, 2, -6488, -10275328);
      ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.valueHeader, 170, -15, 2, -6488, -10275328);
      ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.detailHeader, 245, -15, 2, -6488, -10275328);

      drawSprite(g, this.grid);
      
      for(int i = 0; i < this.grid.segmentCount; ++i) {
         if(this.grid.isIndexVisible(i)) {
            if(i == this.grid.hoverIndex) {
               g.setColorArgb(ninja_Colors.getHighlightColor());
               g.fillRect(0, i * this.grid.segmentSize, this.grid.width, this.grid.segmentSize);
            }

            ninja_RankEntry entry = this.items[i];
            // Row text sits 8 pixels into its segment: with a segment size of 18, row i = 3 is
            // drawn at y 62 and numbered 4.
            ninja_Font.drawString(ninja_Font.defaultFont, g, "" + (i + 1), 20, 8 + i * this.grid.segmentSize, 2, -3604601, -16777216);
            ninja_Font.drawString(ninja_Font.defaultFont, g, entry.name, 95, 8 + i * this.grid.segmentSize, 2, -3604601, -16777216);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(entry.value), 170, 8 + i * this.grid.segmentSize, 2, -3604601, -16777216);
            ninja_Font.drawString(ninja_Font.defaultFont, g, entry.detail, 245, 8 + i * this.grid.segmentSize, 2, -3604601, -16777216);
         }
      }

      paintBounded(g);
      
	}

	@Override
	public final void handleAction(ninja_Hitbox area, int touchX, int touchY) {
      switch(area.kind) {
         case 1001:
            if(area.owner.hoverIndex >= 0) {
               // Stored before selectIndex, so the choice persists even if the request fails.
               lastSelected = area.owner.hoverIndex;
               this.selectIndex(area.owner.hoverIndex);
               return;
            }
            break;
         case 1003:
            if(area.owner.hoverIndex >= 0) {
               int popupY = touchY;
               int row = area.owner.hoverIndex;
               Vector menuItems;
               (menuItems = new Vector()).addElement(new MenuEntry(2002, ninja_Text.groupActionLabel));
               menuItems.addElement(new MenuEntry(2003, ninja_Text.requestActionLabel));
               menuItems.addElement(new MenuEntry(2004, ninja_Text.chatActionLabel));
               if(menuItems.size() > 0) {
                  String[] labels = new String[menuItems.size()];
                  short[] ids = new short[menuItems.size()];

                  for(int i = 0; i < menuItems.size(); ++i) {
                     MenuEntry item = (MenuEntry)menuItems.elementAt(i);
                     labels[i] = item.label;
                     ids[i] = (short)item.id;
                  }

                  // The popup opens 25 pixels right of the touch at the touch's y and is kept in
                  // capturedWidget.
                  capturedWidget = createWindow(this, touchX + 25, popupY, new ninja_CustomOption(row, ids, labels));
                  return;
               }
            }
         // Case 1003 reaches here only when no row is hovered, and nothing happens.
         default:
      }
   }
}
