package dallelor;

import java.util.Vector;

/**
 * Like PlayerListDialog but with a type filter. allItems holds every entry and filteredItems is
 * what the grid shows; with filter 0 both refer to the same array.
 */
public final class FilteredPlayerListDialog extends DialogWindow {
   public PlayerEntry[] allItems;
   public PlayerEntry[] filteredItems;
   private TabBar list;
   private ScrollList grid;
   private ComboBox filterSelector;
   private static int lastSelected = 0;

   public FilteredPlayerListDialog(WindowHost host) {
      this.allItems = new PlayerEntry[0];
      this.filteredItems = new PlayerEntry[0];
      this.host = host;
      this.setSize(316, 213);
      this.closable = false;
      this.list = new TabBar(new OptionList(1001, Texts.listTabs), 4, this.getContentTop(), this.width - 8, 23, 76, this);
      this.filterSelector = this.addComboBox(225, this.list.getBottom() + 4, 80, 3, new OptionList(1002, Texts.filterOptions), this, 0);
      // Must run before selectIndex, because the grid it builds is read by startWorkers and
      // paint2.
      this.refreshFilter();
      this.selectIndex(lastSelected);
   }

   // Option 0 keeps all entries, option 1 only type 6, option 2 only type 7.
   public final void refreshFilter() {
      int i;
   
	   // Any selection other than 0, 1 or 2 keeps the previous filteredItems but still rebuilds
	   // the grid at that length. Example: allItems with types 6, 7, 6 and filter 1 gives two
	   // rows.
	   if(this.filterSelector.options.selected == 0) {
         this.filteredItems = this.allItems;
      } else {
         Vector matches;
	      if(this.filterSelector.options.selected == 1) {
            matches = new Vector();

            for(i = 0; i < this.allItems.length; ++i) {
               if(this.allItems[i].type == 6) {
                  matches.add(this.allItems[i]);
               }
            }

            this.filteredItems = new PlayerEntry[matches.size()];

            for(i = 0; i < this.filteredItems.length; ++i) {
               this.filteredItems[i] = (PlayerEntry)matches.get(i);
            }
         } else if(this.filterSelector.options.selected == 2) {
            matches = new Vector();

            for(i = 0; i < this.allItems.length; ++i) {
               if(this.allItems[i].type == 7) {
                  matches.add(this.allItems[i]);
               }
            }

            this.filteredItems = new PlayerEntry[matches.size()];

            for(i = 0; i < this.filteredItems.length; ++i) {
               this.filteredItems[i] = (PlayerEntry)matches.get(i);
            }
         }
      }

      // The grid row count follows filteredItems, not allItems.
      this.grid = new ScrollList((byte)1, 4, this.list.getBottom() + 28, this.width - 8, 126, 18, this.filteredItems.length);
   }

   private void selectIndex(int index) {
      this.list.select(index);
      switch(index) {
      case 0:
         // Tab 0 leaves the filter combo unpressed and every other tab presses it. The filter
         // choice is still sent for every tab.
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
         Message message;
         (message = new Message((byte)-53)).write(this.list.options.selected);
         message.write(this.filterSelector.options.selected);
         message.send();
      } catch (Exception e) {
         Util.logError(e);
      }

   }

   @Override
	public final void startWorkers() {
		this.list.update();
	    this.grid.update();
	}

   @Override
   public final void postEventFrom(int id, Object data, EventSource sender) {
		OptionList options;
	    FilteredPlayerListDialog dialog;
	    switch(id) {
	    case 1002:
	       // Raised both by the combo (its OptionList id is 1002) and when new data arrives, so
	       // the filter is reapplied and the grid resized.
	       this.refreshFilter();
	       break;
	    case 2002:
	       options = (OptionList)data;
	       dialog = this;
	 
	       try {
	          GameScr.peekInstance();
	          // Indexes filteredItems because row numbers refer to the filtered view.
	          GameScr.sendGroupText(dialog.filteredItems[options.id].name);
	       } catch (Exception e) {
	       }
	       break;
	    case 2003:
	       options = (OptionList)data;
	       dialog = this;
	 
	       try {
	          GameScr.peekInstance();
	          GameScr.sendNameRequest(dialog.filteredItems[options.id].name);
	       } catch (Exception e) {
	       }
	       break;
	    case 2004:
	       options = (OptionList)data;
	       dialog = this;
	 
	       try {
	          ChatState.targetName = dialog.filteredItems[options.id].name;
	          GamePanel panel = new GamePanel(GameScr.peekInstance(), 6);
	 
	          GameScr.peekInstance().openPanel(dialog.filteredItems[options.id].name, panel);
	       } catch (Exception e) {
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
	    areas.addElement(this.grid.getHitArea(1003, this));
	    return areas;
	}

	@Override
	public final void paint2(GameGraphics g) {
		drawFrame(g, this.x, this.y, this.width, this.height, Texts.listTitle, (byte)2, this.closable);
	    this.list.paint(g);
	    clipToList(g, this.grid);
	    drawPanel(g, 0, -28, this.grid.width, 28, -11, 55, 56);
	    GameFont.drawString(GameFont.headerFont, g, Texts.indexHeader, 20, -15, 2, -6488, -10275328);
	    GameFont.drawString(GameFont.headerFont, g, Texts.memberNameHeader, 70, -15, 2, -6488, -10275328);
	    // The value column appears only on tab 0; the header and the cells check the same
	    // condition.
	    if(this.list.options.selected == 0) {
	       GameFont.drawString(GameFont.headerFont, g, Texts.memberValueHeader, 130, -15, 2, -6488, -10275328);
	    }

	    GameFont.drawString(GameFont.headerFont, g, Texts.detailHeader, 190, -15, 2, -6488, -10275328);
	    applyScroll(g, this.grid);
	       	    
	    int i;
	    for(i = 0; i < this.grid.segmentCount; ++i) {
	       if(this.grid.isRowVisible(i)) {
	          if(i == this.grid.hoverIndex) {
	             g.setColor(ColorScheme.getHighlightColor());
	             g.fillRect(0, i * this.grid.segmentSize, this.grid.width, this.grid.segmentSize);
	          }
	 
	          PlayerEntry entry = this.filteredItems[i];
	          GameFont.drawString(GameFont.bodyFont, g, "" + (i + 1), 20, 8 + i * this.grid.segmentSize, 2, -3604601, -16777216);
	          GameFont.drawString(GameFont.bodyFont, g, entry.name, 70, 8 + i * this.grid.segmentSize, 2, -3604601, -16777216);
	          if(this.list.options.selected == 0) {
	             GameFont.drawString(GameFont.bodyFont, g, Util.formatNumber(entry.value), 130, 8 + i * this.grid.segmentSize, 2, -3604601, -16777216);
	          }
	 
	          GameFont.drawString(GameFont.bodyFont, g, entry.detail, 190, 8 + i * this.grid.segmentSize, 2, -3604601, -16777216);
	          // Only types 6 and 7 get a label in the last column; other types leave it blank.
	          if(entry.type == 6) {
	             GameFont.drawString(GameFont.bodyFont, g, Texts.typeSixLabel, 255, 8 + i * this.grid.segmentSize, 2, -3604601, -16777216);
	          } else if(entry.type == 7) {
	             GameFont.drawString(GameFont.bodyFont, g, Texts.typeSevenLabel, 255, 8 + i * this.grid.segmentSize, 2, -3604601, -16777216);
	          }
	       }
	    }
	    resetClip(g);
	      
	}

	@Override
	public final void handleAction(HitArea area, int touchX, int touchY) {
	    switch(area.kind) {
	    case 1001:
	       if(area.owner.hoverIndex >= 0) {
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
	          (menuItems = new Vector()).addElement(new MenuItem(2002, Texts.groupActionLabel));
	          menuItems.addElement(new MenuItem(2003, Texts.requestActionLabel));
	          menuItems.addElement(new MenuItem(2004, Texts.chatActionLabel));
	          if(menuItems.size() > 0) {
	             String[] labels = new String[menuItems.size()];
	             short[] ids = new short[menuItems.size()];
	 
	             for(int j = 0; j < menuItems.size(); ++j) {
	                MenuItem item = (MenuItem)menuItems.elementAt(j);
	                labels[j] = item.label;
	                ids[j] = (short)item.id;
	             }
	 
	             popupMenu = showPopupMenu(this, touchX + 25, popupY, new OptionList(row, ids, labels));
	             return;
	          }
	       }
	 }
	}
}
