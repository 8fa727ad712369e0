/*
 * Shows a ranked list of entries under tabs, with a three-way filter and group, request and chat
 * actions on each row. Picking a tab stores its index in a static field, sets the filter combo's
 * pressed state and sends a request carrying the tab and filter indexes. refreshFilter narrows the
 * public allItems array into filteredItems and rebuilds the scroller from that length. paint2
 * draws one row per visible scroller segment from filteredItems. Tapping a row opens a popup, and
 * the chosen action comes back through postEventFrom with the row index as the option id.
 */
package dallelor;

import java.util.Vector;

public final class FilteredPlayerListDialog extends BaseDialog {
   /**
    * Public, so callers may replace it; filteredItems and the grid follow it only after
    * refreshFilter runs.
    */
   public ninja_RankEntry[] allItems;
   public ninja_RankEntry[] filteredItems;
   private ninja_TabBar list;
   private ninja_scroller grid;
   private ninja_ComboBox filterSelector;
   /**
    * Static, so the tab chosen last outlives this dialog and is selected again, and requested
    * again, by the next constructor.
    */
   private static int lastSelected = 0;

   public FilteredPlayerListDialog(BaseScreen host) {
      this.allItems = new ninja_RankEntry[0];
      this.filteredItems = new ninja_RankEntry[0];
      this.handler = host;
      this.setSize(316, 213);
      this.hasHeader = false;
      this.list = new ninja_TabBar(new ninja_CustomOption(1001, ninja_Text.listTabs), 4, this.getHeaderHeight(), this.width - 8, 23, 76, this);
      this.filterSelector = this.addComboBox(225, this.list.getBottom() + 4, 80, 3, new ninja_CustomOption(1002, ninja_Text.filterOptions), this, 0);
      // refreshFilter must run before selectIndex, painting and hit testing, since it creates the
      // grid that getHitAreas, startWorkers and paint2 use.
      this.refreshFilter();
      this.selectIndex(lastSelected);
   }

   // Option 0 keeps all entries, option 1 only type 6, option 2 only type 7.
   public final void refreshFilter() {
      int i;
   
	   // Index 0 shares the allItems array itself, not a copy. Any index other than 0, 1 or 2
	   // leaves filteredItems as it was but still rebuilds the grid.
	   if(this.filterSelector.model.index == 0) {
         this.filteredItems = this.allItems;
      } else {
         Vector matches;
	      if(this.filterSelector.model.index == 1) {
            matches = new Vector();

            for(i = 0; i < this.allItems.length; ++i) {
               if(this.allItems[i].type == 6) {
                  matches.add(this.allItems[i]);
               }
            }

            // Matches go into a Vector first because their count is known only after the scan;
            // entries of types 6, 7 and 6 give a two-element array under option 1.
            this.filteredItems = new ninja_RankEntry[matches.size()];

            for(i = 0; i < this.filteredItems.length; ++i) {
               this.filteredItems[i] = (ninja_RankEntry)matches.get(i);
            }
         } else if(this.filterSelector.model.index == 2) {
            matches = new Vector();

            for(i = 0; i < this.allItems.length; ++i) {
               if(this.allItems[i].type == 7) {
                  matches.add(this.allItems[i]);
               }
            }

            this.filteredItems = new ninja_RankEntry[matches.size()];

            for(i = 0; i < this.filteredItems.length; ++i) {
               this.filteredItems[i] = (ninja_RankEntry)matches.get(i);
            }
         }
      }

      // A new scroller is built on every call, sized from filteredItems.length, so scroll and
      // hover state from the old grid are dropped.
      this.grid = new ninja_scroller((byte)1, 4, this.list.getBottom() + 28, this.width - 8, 126, 18, this.filteredItems.length);
   }

   private void selectIndex(int index) {
      this.list.select(index);
      // Tab 0 leaves the filter combo unpressed and every other tab presses it; the request for
      // the new tab is sent afterwards.
      switch(index) {
      case 0:
         this.filterSelector.setPressed(false);
         break;
      default:
         this.filterSelector.setPressed(true);
      }

      this.requestEntries();
   }

   // Sends a request for the entries of the selected tab and filter.
   private void requestEntries() {
      try {
         ninja_Message message;
         (message = new ninja_Message((byte)-53)).writeByte(this.list.model.index);
         message.writeByte(this.filterSelector.model.index);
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
	    FilteredPlayerListDialog dialog;
	    switch(id) {
	    // A filter change only re-filters the entries already held; no new request is sent.
	    case 1002:
	       this.refreshFilter();
	       break;
	    case 2002:
	       options = (ninja_CustomOption)data;
	       dialog = this;
	 
	       try {
	          // options.id is the row index placed in the popup by handleAction; an index beyond
	          // filteredItems after a refresh throws and is only logged.
	          GameScr.sendGroupText(dialog.filteredItems[options.id].name);
	       } catch (Exception e) {
	          ninja_Util.logError(e);
	       }
	       break;
	    case 2003:
	       options = (ninja_CustomOption)data;
	       dialog = this;
	 
	       try {
	          GameScr.sendNameRequest(dialog.filteredItems[options.id].name);
	       } catch (Exception e) {
	          ninja_Util.logError(e);
	       }
	       break;
	    case 2004:
	       options = (ninja_CustomOption)data;
	       dialog = this;
	 
	       try {
	          // The selected name is stored on the channel before the chat dialog is created and
	          // the chat is started with that name.
	          ninja_ChatChannel.selectedName = dialog.filteredItems[options.id].name;
	          ninja_PrivateChatDialog panel = new ninja_PrivateChatDialog(GameScr.peekInstance(), 6);
	 
	          GameScr.peekInstance().startChat(dialog.filteredItems[options.id].name, panel);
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
	    // strip is drawn at negative y above it.
	    translateTo(g, this.x + this.grid.x, this.y + this.grid.y);
	    drawSlot(g, 0, -28, this.grid.width, 28, -11, 55, 56);
	    ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.indexHeader, 20, -15, 2, -6488, -10275328);
	    ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.memberNameHeader, 70, -15, 2, -6488, -10275328);
	    // The value column and its header appear only on tab 0, so this check and the one in the
	    // row loop must stay in step.
	    if(this.list.model.index == 0) {
	       ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.memberValueHeader, 130, -15, 2, -6488, -10275328);
	    }

	    ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.detailHeader, 190, -15, 2, -6488, -10275328);
	    drawSprite(g, this.grid);
	       	    
	    int i;
	    for(i = 0; i < this.grid.segmentCount; ++i) {
	       if(this.grid.isIndexVisible(i)) {
	          if(i == this.grid.hoverIndex) {
	             g.setColorArgb(ninja_Colors.getHighlightColor());
	             g.fillRect(0, i * this.grid.segmentSize, this.grid.width, this.grid.segmentSize);
	          }
	 
	          ninja_RankEntry entry = this.filteredItems[i];
	          // Row text sits 8 pixels into its segment: with a segment size of 18, the third row
	          // (i = 2) is drawn at y 44 and numbered 3.
	          ninja_Font.drawString(ninja_Font.defaultFont, g, "" + (i + 1), 20, 8 + i * this.grid.segmentSize, 2, -3604601, -16777216);
	          ninja_Font.drawString(ninja_Font.defaultFont, g, entry.name, 70, 8 + i * this.grid.segmentSize, 2, -3604601, -16777216);
	          if(this.list.model.index == 0) {
	             ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(entry.value), 130, 8 + i * this.grid.segmentSize, 2, -3604601, -16777216);
	          }
	 
	          ninja_Font.drawString(ninja_Font.defaultFont, g, entry.detail, 190, 8 + i * this.grid.segmentSize, 2, -3604601, -16777216);
	          // Types 6 and 7, the same ones the filter picks, get a label in the last column;
	          // other types get none.
	          if(entry.type == 6) {
	             ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.typeSixLabel, 255, 8 + i * this.grid.segmentSize, 2, -3604601, -16777216);
	          } else if(entry.type == 7) {
	             ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.typeSevenLabel, 255, 8 + i * this.grid.segmentSize, 2, -3604601, -16777216);
	          }
	       }
	    }
	    paintBounded(g);
	      
	}

	@Override
	public final void handleAction(ninja_Hitbox area, int touchX, int touchY) {
	    switch(area.kind) {
	    case 1001:
	       if(area.owner.hoverIndex >= 0) {
	          // Stored before selectIndex, so the choice persists even when the request fails.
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
	 
	             for(int j = 0; j < menuItems.size(); ++j) {
	                MenuEntry item = (MenuEntry)menuItems.elementAt(j);
	                labels[j] = item.label;
	                ids[j] = (short)item.id;
	             }
	 
	             // The popup opens 25 pixels right of the touch at the touch's y and is kept in
	             // capturedWidget.
	             capturedWidget = createWindow(this, touchX + 25, popupY, new ninja_CustomOption(row, ids, labels));
	             return;
	          }
	       }
	 }
	}
}
