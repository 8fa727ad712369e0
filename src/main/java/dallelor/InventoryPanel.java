/*
 * Shows a four-tab panel whose first three tabs list ranked entries fetched from the server and
 * whose fourth tab browses item groups with a list view and a detail view. For tabs 0 to 2,
 * selectTab builds a sort menu, toActualIndex clears the rows and rebuilds the list scroller, and
 * requestList sends the chosen sort code together with the header combo index. Tab 3 asks the
 * server for groups once, readGroups parses the reply into per-category item buckets, and
 * getHitAreas and paint2 then share the three scrollers in closePanelButton. handleAction switches
 * between the group list and the detail view through showGroupPanel, filling descriptionLines and
 * descLineCount so that paint2 and getHitAreas place item slots at the same rows. The static
 * savedSelections and selectedTab let a new panel reopen on the last list tab and sort.
 */
package dallelor;

import java.util.Vector;

public final class InventoryPanel extends TabbedPanel {
   /**
    * Sort index last picked on each list tab, indexed by tab number 0 to 2. Being static, it
    * survives the panel being rebuilt, and selectTab restores it through toActualIndex.
    */
   private static int[] savedSelections = new int[3];
   /**
    * Last list tab shown (0 to 2). selectTab never stores tab 3 here, so a new panel reopens on
    * the last list tab rather than on the group browser.
    */
   private static int selectedTab = 0;
   /**
    * When false, paint2 draws a message in place of the rows and getHitAreas adds no row region.
    * When true and the first sort of tab 0 is active, startWorkers releases the header combo.
    */
   public boolean disabled = true;
   /**
    * Rows of the current list. list2 takes its row count from this array's length when createList
    * runs, so the two must be replaced together or paint2 indexes past the end.
    */
   public ninja_RankEntry[] entries;
   private ItemMenu panel;
   private ninja_scroller list2;
   private ninja_ComboBox headerButton;
   /**
    * Text lines of the group detail view: optional description, wrapped body, footer, then three
    * lines per item category.
    */
   private Vector descriptionLines;
   /**
    * Stays null until readGroups has parsed a server reply; selectTab uses that null to decide
    * whether to send the group request.
    */
   private ItemGroup[] groups;
   private boolean showGroupPanel;
   private int selectedGroupIndex;
   /**
    * Three tab-3 scrollers: index 0 is the group list, index 1 the scrolling detail body, and
    * index 2 the one-row header above the body.
    */
   private ninja_scroller[] closePanelButton;
   /**
    * Number of description lines before the first category title; item slot rows are offset by
    * this many lines.
    */
   private int descLineCount;
   /**
    * Item slot clicked last, drawn highlighted in the detail view until the next action clears it.
    */
   private ninja_Item selectedEntryItem;

   /**
    * Builds the placeholder scrollers, tab strip, size and header combo, then opens the remembered
    * tab. selectTab must run last because it reads panel geometry and headerButton.
    */
   public InventoryPanel(BaseScreen screen) {
      super(screen);
      this.entries = new ninja_RankEntry[0];
      this.descriptionLines = new Vector();
      this.selectedEntryItem = null;
      this.closePanelButton = new ninja_scroller[3];
      // Group list scroller with no rows yet. readGroups replaces it with one row per group.
      this.closePanelButton[0] = new ninja_scroller((byte)1, 13, this.getHeaderHeight() + 11, this.width - 8 - 18, 162, 27, 0);
      // Detail body, 34 pixels below the list's top and empty until a group is opened in
      // handleAction.
      this.closePanelButton[1] = new ninja_scroller((byte)1, 13, this.getHeaderHeight() + 45, this.width - 8 - 18, 120, 15, 0);
      // Header row sharing the group list's top, so it sits where the list was when the detail
      // view is shown.
      this.closePanelButton[2] = new ninja_scroller((byte)1, 13, this.getHeaderHeight() + 11, this.width - 8 - 18, 27, 27, 1);
      ninja_CustomOption tabData = new ninja_CustomOption(5000);
      tabData.texts = ninja_Text.inventoryTitle;
      this.setTabs(tabData, 170, 72, 4);
      this.tabMargin = 4;
      this.setSizeAndCenter(315, 213);
      this.hasHeader = false;
      // Combo with option id 1002. Changing it reaches postEventFrom, which re-requests the list,
      // and its index is the second byte of every list request.
      this.headerButton = this.addComboBox(173, 56, 80, 6, new ninja_CustomOption(1002, ninja_Text.inventoryHeaderOptions), this, 0);
      // Reopens the last list tab held in the static field. savedSelections then supplies that
      // tab's sort.
      this.selectTab(selectedTab);
   }

   /**
    * Rebuilds the row scroller from the current entries length, 57 pixels below the sort menu. It
    * must follow each replacement of entries so that row indexes in paint2 stay within the array.
    */
   public final void createList() {
      this.list2 = new ninja_scroller((byte)1, 4, this.panel.y + 7 + 50, this.width - 8, 126, 18, this.entries.length);
   }

   /**
    * Parses the group reply: a byte count, then for each group two UTF strings, a start and an end
    * time as longs, a byte entry count, and per entry a UTF category name followed by item data.
    * Only the first reply is parsed, and any exception ends parsing silently.
    */
   public final void readGroups(ninja_Message packet) {
      try {
         // Groups already loaded means a later reply is skipped entirely, including its scroller
         // rebuild.
         if (this.groups == null) {
            // The count is read as a signed byte. A value above 127 turns negative, the array
            // allocation throws, and the catch leaves groups null.
            int groupCount = packet.reader.readByte();
            this.groups = new ItemGroup[groupCount];

            for (int groupIndex = 0; groupIndex < this.groups.length; groupIndex++) {
               this.groups[groupIndex] = new ItemGroup();
               // names[0] is the title shown in the list and header; names[1] is the body text
               // split into paragraphs when the group is opened.
               this.groups[groupIndex].names[0] = packet.reader.readUTF();
               this.groups[groupIndex].names[1] = packet.reader.readUTF();
               // A time of -1 leaves that bound unset; paint2 uses the two bounds to pick the
               // status text.
               this.groups[groupIndex].startTime = packet.reader.readLong();
               this.groups[groupIndex].endTime = packet.reader.readLong();
               this.groups[groupIndex].entryNames = new String[packet.reader.readByte()];
               // Bucket for the first category. It is created before the loop so the first entry
               // can register it without a separate allocation.
               Vector category = new Vector();

               for (int entryIndex = 0; entryIndex < this.groups[groupIndex].entryNames.length; entryIndex++) {
                  // Category names are trimmed so that names differing only by surrounding spaces
                  // share one bucket.
                  this.groups[groupIndex].entryNames[entryIndex] = packet.reader.readUTF().trim();
                  ninja_Item item = new ninja_Item();
                  item.read(packet);
                  // Items are bucketed by their category name, in the order categories first appear
                  if (entryIndex == 0) {
                     // The first entry always opens the first category, reusing the bucket made
                     // before the loop.
                     this.groups[groupIndex].categories.add(this.groups[groupIndex].entryNames[entryIndex]);
                     this.groups[groupIndex].entriesByCategory.add(category);
                  } else if (!this.groups[groupIndex].categories.contains(this.groups[groupIndex].entryNames[entryIndex])) {
                     // An unseen name appends a new category and a fresh bucket, keeping
                     // categories and entriesByCategory at matching positions.
                     this.groups[groupIndex].categories.add(this.groups[groupIndex].entryNames[entryIndex]);
                     category = new Vector();
                     this.groups[groupIndex].entriesByCategory.add(category);
                  }

                  // Looks up the bucket by name, so a category that reappears later joins its
                  // earlier bucket. For names A, B, A the third item lands in bucket 0, next to
                  // the first.
                  int categoryIndex = this.groups[groupIndex].categories.indexOf(this.groups[groupIndex].entryNames[entryIndex]);
                  ((Vector)this.groups[groupIndex].entriesByCategory.get(categoryIndex)).add(item);
               }
            }

            // Rebuilds the three scrollers so the list has one row per parsed group. Without this
            // the list keeps the zero-row scroller from the constructor.
            ninja_scroller[] scrollBars = new ninja_scroller[3];
            scrollBars[0] = new ninja_scroller((byte)1, 13, this.getHeaderHeight() + 11, this.width - 8 - 18, 162, 27, this.groups.length);
            scrollBars[1] = new ninja_scroller((byte)1, 13, this.getHeaderHeight() + 45, this.width - 8 - 18, 120, 15, 0);
            scrollBars[2] = new ninja_scroller((byte)1, 13, this.getHeaderHeight() + 11, this.width - 8 - 18, 27, 27, 1);
            this.closePanelButton = scrollBars;
         }
      } catch (Exception exception) {
      }
   }

   /**
    * For tab 3 this only sends the group request, and only while groups is null. For tabs 0 to 2
    * it records the tab, builds that tab's sort menu with some options hidden, and reloads the
    * list at the tab's saved sort.
    */
   @Override
   public final void selectTab(int tab) {
      super.selectTab(tab);
      // Tab 3 returns before selectedTab is set and before panel is replaced, so the previous
      // tab's menu object stays in place.
      if (getSelectedTab() == 3) {
         if (this.groups != null) {
            return;
         }

         try {
            // The reply is handled by readGroups. Until it arrives, paint2 draws the empty list
            // scroller.
            ninja_Message.createPacket123((byte)-57).sendOrRecycle();
            return;
         } catch (Exception exception) {
            ninja_Util.logError(exception);
            return;
         }
      }

      selectedTab = tab;
      // Each list tab uses its own label set and hides different menu entries: tab 0 hides options
      // 1 and 4, tab 1 hides 1 and 3, tab 2 hides 0.
      switch (tab) {
         case 0:
            this.panel = new ItemMenu(new ninja_CustomOption(1001, ninja_Text.sortLabels), this);
            this.panel.hidden[4] = true;
            this.panel.hidden[1] = true;
            break;
         case 1:
            this.panel = new ItemMenu(new ninja_CustomOption(1001, ninja_Text.sortLabelsB), this);
            this.panel.hidden[3] = true;
            this.panel.hidden[1] = true;
            break;
         case 2:
            this.panel = new ItemMenu(new ninja_CustomOption(1001, ninja_Text.sortLabelsC), this);
            this.panel.hidden[0] = true;
      }

      this.panel.openSubMenu();
      // savedSelections[tab] starts at 0 for each tab, so an unvisited tab opens on its first
      // sort.
      this.toActualIndex(savedSelections[tab]);
   }

   /**
    * Clears the rows, rebuilds the empty list, selects the sort and asks the server for the
    * matching list. The entries are cleared before createList so the scroller starts with zero
    * rows instead of showing stale rows under a new sort.
    */
   private void toActualIndex(int sortIndex) {
      this.entries = new ninja_RankEntry[0];
      this.createList();
      this.panel.select(sortIndex);
      this.requestList();
      // Sort options past the fourth scroll the menu to its end so the selected option stays in
      // view; otherwise the menu is scrolled to its start.
      if (sortIndex > 3) {
         this.panel.scroller.setIndex(this.panel.model.texts.length);
      } else {
         this.panel.scroller.setIndex(0);
      }
   }

   /**
    * Sends list request -22 with two bytes: a sort code and the header combo index. Send failures
    * are logged and the list stays empty.
    */
   private void requestList() {
      try {
         ninja_Message packet = new ninja_Message((byte)-22);
         // Codes are offset per tab so the server can tell tabs apart: sort index i sends i on tab
         // 0, i + 6 on tab 1 and i + 20 on tab 2. For example, sort 2 on tab 1 sends 8.
         switch (getSelectedTab()) {
            case 0:
               packet.writeByte(this.panel.model.index);
               break;
            case 1:
               packet.writeByte(this.panel.model.index + 6);
               break;
            case 2:
               packet.writeByte(this.panel.model.index + 20);
         }

         packet.writeByte(this.headerButton.model.index);
         packet.sendOrRecycle();
      } catch (Exception exception) {
         ninja_Util.logError(exception);
      }
   }

   /**
    * Runs the workers of the sort menu, the list and each non-null tab-3 scroller, then sets the
    * header combo's pressed state.
    */
   @Override
   public final void startWorkers() {
      this.panel.startWorkers();
      this.list2.startWorkers();

      for (int i = 0; i < this.closePanelButton.length; i++) {
         if (this.closePanelButton[i] != null) {
            this.closePanelButton[i].startWorkers();
         }
      }

      // Unpressed only when rows are shown on tab 0 with the first sort; any other tab, sort or
      // the message view sets it pressed.
      if (this.disabled && getSelectedTab() == 0 && this.panel.model.index == 0) {
         this.headerButton.setPressed(false);
      } else {
         this.headerButton.setPressed(true);
      }
   }

   /**
    * Handles the header combo (1002) and the three row popup actions (2002 to 2004). The popup's
    * option index is the row captured in handleAction, so a failed lookup or send is logged rather
    * than thrown.
    */
   @Override
   public final void postEventFrom(int eventId, Object data, UiElement source) {
      switch (eventId) {
         // A changed header choice re-requests the list with the current sort, without clearing
         // rows or rebuilding the scroller.
         case 1002:
            this.requestList();
            return;
         case 2002: {
            ninja_CustomOption action = (ninja_CustomOption)data;
            try {
               GameScr.getInstance();
               // The row index comes from the popup's option index, set when the row was clicked.
               GameScr.sendGroupText(this.entries[action.index].name);
               return;
            } catch (Exception exception) {
               ninja_Util.logError(exception);
               return;
            }
         }
         case 2003: {
            ninja_CustomOption action = (ninja_CustomOption)data;
            try {
               GameScr.getInstance();
               GameScr.sendNameRequest(this.entries[action.index].name);
               return;
            } catch (Exception exception) {
               ninja_Util.logError(exception);
               return;
            }
         }
         case 2004: {
            ninja_CustomOption action = (ninja_CustomOption)data;
            try {
               // The row's name is stored as the selected chat name before the private chat dialog
               // is created and chat is started with it.
               ninja_ChatChannel.selectedName = this.entries[action.index].name;
               ninja_PrivateChatDialog chatWindow = new ninja_PrivateChatDialog(GameScr.getInstance(), 6);
               GameScr.getInstance().startChat(this.entries[action.index].name, chatWindow);
               return;
            } catch (Exception exception) {
               ninja_Util.logError(exception);
               return;
            }
         }
      }
   }

   @Override
   public final void postEvent(int eventId, Object data) {
   }

   /**
    * Adds the clickable regions for the current tab: the group list or the detail view on tab 3,
    * otherwise the sort menu plus, when rows are shown, the row list.
    */
   @Override
   public final Vector getHitAreas() {
      Vector areas = super.getHitAreas();
      if (getSelectedTab() == 3) {
         if (!this.showGroupPanel) {
            // Region kind 9980 makes a click on a group row open its detail view in handleAction.
            areas.addElement(this.closePanelButton[0].createRegion(9980, this));
         } else {
            // Region kind 9981 on the header row returns to the group list.
            areas.addElement(this.closePanelButton[2].createRegion(9981, this));
            // Kind 1030 covers the strip from 12 pixels above the header down to the body's top;
            // it is built with no scroller.
            areas.addElement(
               new ninja_Hitbox(
                  1030,
                  this.closePanelButton[2].x,
                  this.closePanelButton[2].y - 12,
                  this.closePanelButton[2].x + this.closePanelButton[2].width,
                  this.closePanelButton[1].y,
                  (ninja_scroller)null,
                  this
               )
            );
            // A further kind 1030 strip covers the 50 pixels under the body.
            areas.addElement(
               new ninja_Hitbox(
                  1030,
                  this.closePanelButton[1].x,
                  this.closePanelButton[1].y + this.closePanelButton[1].height,
                  this.closePanelButton[1].x + this.closePanelButton[1].width,
                  this.closePanelButton[1].y + this.closePanelButton[1].height + 50,
                  (ninja_scroller)null,
                  this
               )
            );

            // One slot region per item, at the same place paint2 draws it: items of one category
            // share a row, and categories are three text lines apart.
            for (int category = 0; category < this.groups[this.selectedGroupIndex].entriesByCategory.size(); category++) {
               for (int column = 0; column < ((Vector)this.groups[this.selectedGroupIndex].entriesByCategory.get(category)).size(); column++) {
                  ninja_Item item = (ninja_Item)((Vector)this.groups[this.selectedGroupIndex].entriesByCategory.get(category)).get(column);
                  // Slots are 35 pixels apart starting 4 pixels in, so the third item (column 2)
                  // starts at x + 74.
                  int x = this.closePanelButton[1].x + 4 + (column + 0) * 35;
                  int y = this.closePanelButton[1].y
                     - this.closePanelButton[1].position
                     + (this.descLineCount + category * 3) * this.closePanelButton[1].segmentSize
                     + 15;
                  // A slot gets a region only while line descLineCount + category * 3 + 3 is
                  // visible in the body scroller.
                  if (this.closePanelButton[1].isIndexVisible(this.descLineCount + category * 3 + 3)) {
                     ninja_Hitbox area = new ninja_Hitbox(6000, x, y, x + 28, y + 28, this.closePanelButton[1], this, item);
                     areas.addElement(area);
                  }
               }
            }

            // The body region is added after the slot regions.
            areas.addElement(this.closePanelButton[1].createRegion(1030, this));
         }
      } else {
         areas.addElement(this.panel.getHitArea());
         if (this.disabled) {
            // Row region kind 1003 makes a click on a row open the action popup in handleAction.
            areas.addElement(this.list2.createRegion(1003, this));
         }
      }

      return areas;
   }

   /**
    * On tab 3 it draws either the detail view (header, text lines and item slots) or the group
    * list with a status per group. On tabs 0 to 2 it draws the sort menu and then either the
    * message or a header row and the visible rows, with columns chosen by tab and sort.
    */
   @Override
   public final void paint2(GameGraphics painter) {
      super.paint2(painter);
      if (getSelectedTab() == 3) {
         // Any exception while drawing tab 3 ends the frame's tab-3 drawing silently.
         try {
            if (this.showGroupPanel) {
               this.drawSprite(painter, this.closePanelButton[2]);
               this.drawFrameWithFlag(
                  painter, 0, 0 * this.closePanelButton[2].segmentSize, this.closePanelButton[2].width, 26, -17, 84, 5, 1, 1, true
               );
               // While the header row is marked by hoverIndexPending, its title and image are
               // drawn one pixel lower and the image uses mode 30, giving a pressed look.
               if (this.closePanelButton[2].hoverIndexPending == 0) {
                  ninja_Font.drawString(painter, this.groups[this.selectedGroupIndex].names[0], 22, 13, 0, -1);
                  painter.setMode(30);
                  ninja_ImageDrawer.drawImage(painter, 398, 0, this.closePanelButton[2].width - 21, 5, 20);
                  painter.resetMode();
               } else {
                  ninja_Font.drawString(painter, this.groups[this.selectedGroupIndex].names[0], 22, 12, 0, -1);
                  ninja_ImageDrawer.drawImage(painter, 398, 0, this.closePanelButton[2].width - 22, 4, 20);
               }

               ninja_ImageDrawer.drawImage(painter, 396, 0, 6, 0 * this.closePanelButton[2].segmentSize + 8, 20);
               this.paintBounded(painter);
               this.drawSprite(painter, this.closePanelButton[1]);

               // Text lines are drawn by body line index. Item slots are drawn over the two blank
               // lines each category added below its title.
               for (int line = 0; line < this.closePanelButton[1].segmentCount; line++) {
                  ninja_Font.drawString(
                     ninja_Font.defaultFont,
                     painter,
                     (String)this.descriptionLines.get(line),
                     2,
                     6 + line * this.closePanelButton[1].segmentSize,
                     0,
                     -1,
                     0
                  );
               }

               for (int category = 0; category < this.groups[this.selectedGroupIndex].entriesByCategory.size(); category++) {
                  for (int column = 0; column < ((Vector)this.groups[this.selectedGroupIndex].entriesByCategory.get(category)).size(); column++) {
                     ninja_Item item = (ninja_Item)((Vector)this.groups[this.selectedGroupIndex].entriesByCategory.get(category)).get(column);
                     // The y position uses the same line arithmetic as the slot regions in
                     // getHitAreas, minus the scroll offset, which drawing inside the scroller's
                     // bounds already applies. Changing one without the other misaligns clicks.
                     this.drawItemSlotNoCount(
                        painter,
                        4 + (column + 0) * 35,
                        (this.descLineCount + category * 3) * this.closePanelButton[1].segmentSize + 15,
                        item,
                        this.selectedEntryItem != null && this.selectedEntryItem.equals(item)
                     );
                  }
               }

               this.paintBounded(painter);
               this.closePanelButton[1].drawAt(painter, -14, -11);
               return;
            }

            // Group list view: one framed row per group, pressed-looking when it is the row marked
            // by hoverIndexPending, with title and status only on visible rows.
            this.drawSprite(painter, this.closePanelButton[0]);

            for (int row = 0; row < this.closePanelButton[0].segmentCount; row++) {
               if (this.closePanelButton[0].isIndexVisible(row)) {
                  this.drawFrameWithFlag(
                     painter, 0, row * this.closePanelButton[0].segmentSize, this.closePanelButton[0].width, 26, -17, 84, 5, 1, 1, this.closePanelButton[0].hoverIndexPending == row
                  );
                  ninja_ImageDrawer.drawImage(painter, 395, 0, 6, row * this.closePanelButton[0].segmentSize + 8, 20);
                  // The marked row draws its text one pixel lower, matching the frame's pressed
                  // state.
                  int textY = this.closePanelButton[0].hoverIndexPending == row
                     ? 13 + row * this.closePanelButton[0].segmentSize
                     : 12 + row * this.closePanelButton[0].segmentSize;
                  ninja_Font.drawString(painter, this.groups[row].names[0], 22, textY, 0, -1);
                  ninja_Font font = ninja_Font.defaultFont;
                  ItemGroup group = this.groups[row];
                  // Only one status applies. With start -1, end 1000 and now 500, the group is
                  // neither not yet started (start unset) nor ended (500 < 1000), and active needs
                  // both bounds set, so the status is empty.
                  long now = ninja_Util.now();
                  // A time of -1 means that bound is not set
                  String status = group.startTime != -1L && now < group.startTime
                     ? ninja_Text.statusNotYet
                     : (
                        group.endTime != -1L && now >= group.endTime
                           ? ninja_Text.statusEnded
                           : (
                              group.startTime != -1L && group.startTime <= now && group.endTime != -1L && now < group.endTime
                                 ? ninja_Text.statusActive
                                 : ""
                           )
                     );
                  // Status text is drawn at 35 pixels from the right edge with alignment 1, with a
                  // black second color.
                  ninja_Font.drawString(font, painter, status, this.width - 35, textY, 1, -1, -16777216);
               }
            }

            this.paintBounded(painter);
            this.closePanelButton[0].drawAt(painter, -5, -10);
            return;
         } catch (Exception exception) {
            return;
         }
      }

      this.panel.paint(painter, 61);
      // With disabled false the rows are not drawn and the message is centered 10 pixels below the
      // middle.
      if (!this.disabled) {
         ninja_Font.drawString(
            ninja_Font.headerFont,
            painter,
            ninja_Text.disabledMessage,
            this.width / 2,
            this.height / 2 + 10,
            2,
            -2560,
            2);
      } else {
         this.drawSprite(painter, this.list2);
         this.drawSlot(painter, 0, -28, this.list2.width, 27, -11, 55, 56);
         ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.headerTitle, 20, -15, 2, -6488, -10275328);
         // Column headers sit 15 pixels above the list at x 20, 70, 140, 208 and 274, and each
         // row's cells use the same x values.
         switch (getSelectedTab()) {
            case 0:
               // Sort 4 on tab 0 swaps to a separate column set; every other sort shares one
               // layout whose third column heading follows the sort.
               if (this.panel.model.index != 4) {
                  ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colNameHeader, 70, -15, 2, -6488, -10275328);
                  if (this.panel.model.index == 0) {
                     ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colLevelHeader, 140, -15, 2, -6488, -10275328);
                  } else if (this.panel.model.index == 1) {
                     ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.sortLabels[1], 140, -15, 2, -6488, -10275328);
                  } else if (this.panel.model.index == 2) {
                     ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colTypeHeaderA, 140, -15, 2, -6488, -10275328);
                  } else if (this.panel.model.index == 3) {
                     ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colTypeHeaderB, 140, -15, 2, -6488, -10275328);
                  }

                  ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colWeightHeader, 208, -15, 2, -6488, -10275328);
                  ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colValueHeader, 274, -15, 2, -6488, -10275328);
                  this.drawSprite(painter, this.list2);

                  for (int row = 0; row < this.list2.segmentCount; row++) {
                     if (this.list2.isIndexVisible(row)) {
                        if (row == this.list2.hoverIndex) {
                           painter.setColorArgb(ninja_Colors.getHighlightColor());
                           painter.fillRectScaled(0, row * this.list2.segmentSize, this.list2.width, this.list2.segmentSize);
                        }

                        // The row index is valid only while list2 was built from the current
                        // entries length.
                        ninja_RankEntry entry = this.entries[row];
                        ninja_Font.drawString(
                           ninja_Font.defaultFont,
                           painter,
                           (new StringBuilder()).append(row + 1).toString(),
                           20,
                           8 + row * this.list2.segmentSize,
                           2,
                           -3604601,
                           -16777216
                        );
                        ninja_Font.drawString(
                           ninja_Font.defaultFont, painter, entry.name, 70, 8 + row * this.list2.segmentSize, 2, -3604601, -16777216
                        );
                        // Sort 0 shows the raw count in the third column; other sorts show the
                        // formatted value.
                        if (this.panel.model.index == 0) {
                           ninja_Font.drawString(
                              ninja_Font.defaultFont,
                              painter,
                              (new StringBuilder()).append(entry.count).toString(),
                              140,
                              8 + row * this.list2.segmentSize,
                              2,
                              -3604601,
                              -16777216
                           );
                        } else {
                           ninja_Font.drawString(
                              ninja_Font.defaultFont, painter, ninja_Util.formatNumber(entry.value), 140, 8 + row * this.list2.segmentSize, 2, -3604601, -16777216
                           );
                        }

                        int rowY = 8 + row * this.list2.segmentSize;
                        // The fourth column looks up a class template name by the row's
                        // catalogIndex.
                        ninja_Font.drawString(
                           ninja_Font.defaultFont, painter, ninja_Game.getInstance().classTemplates[entry.catalogIndex].name, 208, rowY, 2, -3604601, -16777216
                        );
                        ninja_Font.drawString(
                           ninja_Font.defaultFont, painter, entry.label, 274, 8 + row * this.list2.segmentSize, 2, -3604601, -16777216
                        );
                     }
                  }

                  this.paintBounded(painter);
                  this.list2.drawAt(painter, -14, -11);
               } else {
                  // Sort 4 layout: label, count plus bonus, value over catalogIndex, then name.
                  ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colIdHeader, 70, -15, 2, -6488, -10275328);
                  ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colLevelHeader, 140, -15, 2, -6488, -10275328);
                  ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colStatusHeader, 208, -15, 2, -6488, -10275328);
                  ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colPriceHeader, 274, -15, 2, -6488, -10275328);
                  this.drawSprite(painter, this.list2);

                  for (int row = 0; row < this.list2.segmentCount; row++) {
                     if (this.list2.isIndexVisible(row)) {
                        if (row == this.list2.hoverIndex) {
                           painter.setColorArgb(ninja_Colors.getHighlightColor());
                           painter.fillRectScaled(0, row * this.list2.segmentSize, this.list2.width, this.list2.segmentSize);
                        }

                        ninja_RankEntry entry = this.entries[row];
                        ninja_Font.drawString(
                           ninja_Font.defaultFont,
                           painter,
                           (new StringBuilder()).append(row + 1).toString(),
                           20,
                           8 + row * this.list2.segmentSize,
                           2,
                           -3604601,
                           -16777216
                        );
                        ninja_Font.drawString(
                           ninja_Font.defaultFont, painter, entry.label, 70, 8 + row * this.list2.segmentSize, 2, -3604601, -16777216
                        );
                        // Rendered as count, "+", bonus; for example, count 12 and bonus 3 show
                        // "12+3".
                        ninja_Font.drawString(
                           ninja_Font.defaultFont,
                           painter,
                           (new StringBuilder()).append(entry.count).append("+").append(entry.bonus).toString(),
                           140,
                           8 + row * this.list2.segmentSize,
                           2,
                           -3604601,
                           -16777216
                        );
                        // Rendered as value, "/", catalogIndex; for example, value 7 and
                        // catalogIndex 10 show "7/10".
                        ninja_Font.drawString(
                           ninja_Font.defaultFont,
                           painter,
                           (new StringBuilder()).append(entry.value).append("/").append(entry.catalogIndex).toString(),
                           208,
                           8 + row * this.list2.segmentSize,
                           2,
                           -3604601,
                           -16777216
                        );
                        ninja_Font.drawString(
                           ninja_Font.defaultFont, painter, entry.name, 274, 8 + row * this.list2.segmentSize, 2, -3604601, -16777216
                        );
                     }
                  }

                  this.paintBounded(painter);
                  this.list2.drawAt(painter, -14, -11);
               }
               break;
            case 1:
               ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colNameHeader, 70, -15, 2, -6488, -10275328);
               // Tab 1 changes only the third column heading by sort; its rows follow the same
               // cells as tab 0's general layout.
               switch (this.panel.model.index) {
                  case 0:
                     ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colLevelHeader, 140, -15, 2, -6488, -10275328);
                     break;
                  case 1:
                     ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colSpecHeader, 140, -15, 2, -6488, -10275328);
                     break;
                  case 2:
                     ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.sortLabelsB[2], 140, -15, 2, -6488, -10275328);
                     break;
                  case 3:
                     ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.sortLabelsB[3], 140, -15, 2, -6488, -10275328);
               }

               ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colWeightHeader, 208, -15, 2, -6488, -10275328);
               ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colValueHeader, 274, -15, 2, -6488, -10275328);
               this.drawSprite(painter, this.list2);

               for (int row = 0; row < this.list2.segmentCount; row++) {
                  if (this.list2.isIndexVisible(row)) {
                     if (row == this.list2.hoverIndex) {
                        painter.setColorArgb(ninja_Colors.getHighlightColor());
                        painter.fillRectScaled(0, row * this.list2.segmentSize, this.list2.width, this.list2.segmentSize);
                     }

                     ninja_RankEntry entry = this.entries[row];
                     ninja_Font.drawString(
                        ninja_Font.defaultFont,
                        painter,
                        (new StringBuilder()).append(row + 1).toString(),
                        20,
                        8 + row * this.list2.segmentSize,
                        2,
                        -3604601,
                        -16777216
                     );
                     ninja_Font.drawString(
                        ninja_Font.defaultFont, painter, entry.name, 70, 8 + row * this.list2.segmentSize, 2, -3604601, -16777216
                     );
                     if (this.panel.model.index == 0) {
                        ninja_Font.drawString(
                           ninja_Font.defaultFont,
                           painter,
                           (new StringBuilder()).append(entry.count).toString(),
                           140,
                           8 + row * this.list2.segmentSize,
                           2,
                           -3604601,
                           -16777216
                        );
                     } else {
                        ninja_Font.drawString(
                           ninja_Font.defaultFont, painter, ninja_Util.formatNumber(entry.value), 140, 8 + row * this.list2.segmentSize, 2, -3604601, -16777216
                        );
                     }

                     int rowY = 8 + row * this.list2.segmentSize;
                     ninja_Font.drawString(
                        ninja_Font.defaultFont, painter, ninja_Game.getInstance().classTemplates[entry.catalogIndex].name, 208, rowY, 2, -3604601, -16777216
                     );
                     ninja_Font.drawString(
                        ninja_Font.defaultFont, painter, entry.label, 274, 8 + row * this.list2.segmentSize, 2, -3604601, -16777216
                     );
                  }
               }

               this.paintBounded(painter);
               this.list2.drawAt(painter, -14, -11);
               break;
            case 2:
               // On tab 2 the third heading comes from typeLabels at the sort index, so that array
               // needs an entry for each visible sort.
               ninja_Font.drawString(
                  ninja_Font.headerFont, painter, ninja_Text.typeLabels[this.panel.model.index], 140, -15, 2, -6488, -10275328
               );
               // Sort 3 on tab 2 shows label, value, a classFilter text chosen by count, and name;
               // other sorts show name, value, class template name and label.
               if (this.panel.model.index == 3) {
                  ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colTypeLabel, 70, -15, 2, -6488, -10275328);
                  ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colLevelHeader, 208, -15, 2, -6488, -10275328);
                  ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colPriceHeader, 274, -15, 2, -6488, -10275328);
                  this.drawSprite(painter, this.list2);

                  for (int row = 0; row < this.list2.segmentCount; row++) {
                     if (this.list2.isIndexVisible(row)) {
                        if (row == this.list2.hoverIndex) {
                           painter.setColorArgb(ninja_Colors.getHighlightColor());
                           painter.fillRectScaled(0, row * this.list2.segmentSize, this.list2.width, this.list2.segmentSize);
                        }

                        ninja_RankEntry entry = this.entries[row];
                        ninja_Font.drawString(
                           ninja_Font.defaultFont,
                           painter,
                           (new StringBuilder()).append(row + 1).toString(),
                           20,
                           8 + row * this.list2.segmentSize,
                           2,
                           -3604601,
                           -16777216
                        );
                        ninja_Font.drawString(
                           ninja_Font.defaultFont, painter, entry.label, 70, 8 + row * this.list2.segmentSize, 2, -3604601, -16777216
                        );
                        ninja_Font.drawString(
                           ninja_Font.defaultFont, painter, ninja_Util.formatNumber(entry.value), 140, 8 + row * this.list2.segmentSize, 2, -3604601, -16777216
                        );
                        // Here count is used as an index into classFilter rather than shown as a
                        // number.
                        ninja_Font.drawString(
                           ninja_Font.defaultFont, painter, ninja_Text.classFilter[entry.count], 208, 8 + row * this.list2.segmentSize, 2, -3604601, -16777216
                        );
                        ninja_Font.drawString(
                           ninja_Font.defaultFont, painter, entry.name, 274, 8 + row * this.list2.segmentSize, 2, -3604601, -16777216
                        );
                     }
                  }

                  this.paintBounded(painter);
                  this.list2.drawAt(painter, -14, -11);
               } else {
                  ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colNameHeader, 70, -15, 2, -6488, -10275328);
                  ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colWeightHeader, 208, -15, 2, -6488, -10275328);
                  ninja_Font.drawString(ninja_Font.headerFont, painter, ninja_Text.colValueHeader, 274, -15, 2, -6488, -10275328);
                  this.drawSprite(painter, this.list2);

                  for (int row = 0; row < this.list2.segmentCount; row++) {
                     if (this.list2.isIndexVisible(row)) {
                        if (row == this.list2.hoverIndex) {
                           painter.setColorArgb(ninja_Colors.getHighlightColor());
                           painter.fillRectScaled(0, row * this.list2.segmentSize, this.list2.width, this.list2.segmentSize);
                        }

                        ninja_RankEntry entry = this.entries[row];
                        ninja_Font.drawString(
                           ninja_Font.defaultFont,
                           painter,
                           (new StringBuilder()).append(row + 1).toString(),
                           20,
                           8 + row * this.list2.segmentSize,
                           2,
                           -3604601,
                           -16777216
                        );
                        ninja_Font.drawString(
                           ninja_Font.defaultFont, painter, entry.name, 70, 8 + row * this.list2.segmentSize, 2, -3604601, -16777216
                        );
                        ninja_Font.drawString(
                           ninja_Font.defaultFont, painter, ninja_Util.formatNumber(entry.value), 140, 8 + row * this.list2.segmentSize, 2, -3604601, -16777216
                        );
                        int rowY = 8 + row * this.list2.segmentSize;
                        ninja_Font.drawString(
                           ninja_Font.defaultFont, painter, ninja_Game.getInstance().classTemplates[entry.catalogIndex].name, 208, rowY, 2, -3604601, -16777216
                        );
                        ninja_Font.drawString(
                           ninja_Font.defaultFont, painter, entry.label, 274, 8 + row * this.list2.segmentSize, 2, -3604601, -16777216
                        );
                     }
                  }

                  this.paintBounded(painter);
                  this.list2.drawAt(painter, -14, -11);
               }
         }
      }
   }

   /**
    * Runs the base handling, clears the item highlight, then acts on the region kind: sort choice,
    * row popup, item slot, opening a group or closing the detail view.
    */
   @Override
   public final void handleAction(ninja_Hitbox event, int x, int y) {
      super.handleAction(event, x, y);
      // Cleared on every action, so the highlight lasts only until the next click unless that
      // click is on a slot.
      this.selectedEntryItem = null;
      switch (event.kind) {
         // A chosen sort is stored for the current tab before the list reloads, so reopening the
         // tab restores it.
         case 1001:
            if (event.owner.hoverIndex >= 0) {
               savedSelections[getSelectedTab()] = event.owner.hoverIndex;
               this.toActualIndex(event.owner.hoverIndex);
               return;
            }
            break;
         case 1003:
            if (event.owner.hoverIndex >= 0) {
               int menuY = y;
               int menuX = x;
               // The clicked row is carried in the popup's option index and handed back to
               // postEventFrom with the chosen action id.
               int entryIndex = event.owner.hoverIndex;
               Vector menu;
               (menu = new Vector()).addElement(new MenuEntry(2002, ninja_Text.menuUse));
               menu.addElement(new MenuEntry(2003, ninja_Text.menuInfo));
               menu.addElement(new MenuEntry(2004, ninja_Text.menuDetail));
               // The menu always holds the three entries just added, so this branch always runs
               // here.
               if (menu.size() > 0) {
                  String[] labels = new String[menu.size()];
                  short[] ids = new short[menu.size()];

                  for (int i = 0; i < menu.size(); i++) {
                     MenuEntry menuEntry = (MenuEntry)menu.elementAt(i);
                     labels[i] = menuEntry.label;
                     ids[i] = (short)menuEntry.id;
                  }

                  // The popup opens 25 pixels right of the click and becomes the captured widget.
                  this.capturedWidget = this.createWindow(this, menuX + 25, menuY, new ninja_CustomOption(entryIndex, ids, labels));
               }

               return;
            }
            break;
         // Stores the clicked item for highlighting and opens an item button at the click, sized
         // 28 like the slot.
         case 6000:
            this.selectedEntryItem = (ninja_Item)event.data;
            this.capturedWidget = this.createItemButton(this, x, y, 28, this.selectedEntryItem);
            break;
         // Opening a group rebuilds the detail text and the body scroller from the chosen group,
         // then switches to the detail view.
         case 9980:
            if (event.owner.hoverIndex >= 0) {
               this.selectedGroupIndex = event.owner.hoverIndex;
               // names[1] is broken into paragraphs at the separator "\\n"; each paragraph is
               // wrapped separately below.
               String[] paragraphs = ninja_Util.split(this.groups[this.selectedGroupIndex].names[1], "\\n");
               this.descriptionLines.clear();
               String description;
               // The group's description is added as a yellow first line only when non-empty.
               if ((description = this.groups[this.selectedGroupIndex].getDescription()).length() > 0) {
                  this.descriptionLines.add(ninja_Colors.colorYellowKey() + description);
               }

               for (int i = 0; i < paragraphs.length; i++) {
                  // Paragraphs are wrapped to 48 pixels less than the panel width.
                  this.descriptionLines.addAll(ninja_Font.splitLines(ninja_Font.defaultFont, paragraphs[i], this.width - 8 - 40));
               }

               // A blue footer line always ends the text part.
               this.descriptionLines.add(ninja_Colors.colorBlueKey() + ninja_Text.groupFooter);
               this.descLineCount = this.descriptionLines.size();

               // Each category takes a title line plus two blank lines for its item slots
               for (int i = 0; i < this.groups[this.selectedGroupIndex].categories.size(); i++) {
                  this.descriptionLines.add(ninja_Colors.colorCyanKey() + "- " + (String)this.groups[this.selectedGroupIndex].categories.get(i));
                  this.descriptionLines.add("");
                  this.descriptionLines.add("");
               }

               // A new body scroller is sized to every line, text plus three per category, so
               // scrolling reaches the last item row. For 4 text lines and 2 categories it holds
               // 10 lines.
               this.closePanelButton[1] = new ninja_scroller((byte)1, 13, this.getHeaderHeight() + 45, this.width - 8 - 18, 120, 15, this.descriptionLines.size());
               this.showGroupPanel = true;
               return;
            }
            break;
         // Returns to the group list; descriptionLines and the body scroller are kept until
         // another group is opened.
         case 9981:
            this.showGroupPanel = false;
      }
   }
}
