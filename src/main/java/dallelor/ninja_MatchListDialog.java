/*
 * Builds a scrollable table of rows from a server message and shows a countdown under it. Each row
 * holds two names and a result marker. Tapping either name column opens a popup menu whose option
 * carries the row index. The menu choices come back through postEventFrom as events 2002 to 2005.
 * There, the stored tap column picks which name a group text, name request or chat uses, or the
 * row index is sent as a zone change. The constructor must finish reading before startWorkers,
 * paint2 or getHitAreas run, because those use the tab bar and scroller it builds.
 */
package dallelor;

import java.util.Vector;

/**
 * Dialog listing pairs of names with a result marker and a countdown.
 */
public final class ninja_MatchListDialog extends BaseDialog {
   /**
    * Holds RankRow objects in message order, and paint2 and postEventFrom index them by row.
    */
   public Vector entries = new Vector();
   private ninja_TabBar list;
   private ninja_scroller menu;
   private int timeLimit;
   private long startTime;
   private String title;
   /**
    * Despite its name, this holds the horizontal tap position inside the scroller, stored by
    * handleAction. The column ranges in postEventFrom test it.
    */
   private int selectedY;

   public ninja_MatchListDialog(BaseScreen container, ninja_Message message) {
      try {
         this.handler = container;
         this.setSizeAndCenter(316, 213);
         this.hasHeader = false;
         this.startTime = ninja_Util.now();
         // The wire order is a countdown in seconds, a title, a row count, and then three fields
         // per row. Any other order would misread every field that follows.
         this.timeLimit = message.reader.readInt();
         this.title = message.reader.readUTF();
         // The count is a signed byte, so a negative value reads no rows.
         byte count = message.reader.readByte();

         for (int i = 0; i < count; ++i) {
            RankRow entry;
            (entry = new RankRow()).sender = message.reader.readUTF();
            entry.text = message.reader.readUTF();
            entry.color = message.reader.readByte();
            this.entries.add(entry);
         }

         // The tab bar has one tab, labelled with the title read above.
         this.list = new ninja_TabBar(new ninja_CustomOption(1001, new String[] { this.title }), 4,
               this.getHeaderHeight(), this.width - 8, 23, 76, this);
         // The list starts 28 pixels below the tab bar to leave room for the column header that
         // paint2 draws at y -28. Rows are 18 pixels high, with one segment per entry.
         this.menu = new ninja_scroller((byte) 1, 4, this.list.getBottom() + 28, this.width - 8,
               108, 18, this.entries.size());
         boolean flag = false;
         this.list.select(0);
      } catch (Exception e) {
      }

   }

   @Override
   public final void startWorkers() {
      this.list.update();
      this.menu.startWorkers();
   }

   @Override
   public final void postEventFrom(int eventId, Object data, UiElement source) {
      switch (eventId) {
         case 1002:
            return;
         case 2002:
            ninja_CustomOption textData = (ninja_CustomOption) data;
            ninja_MatchListDialog textDialog = this;

            try {
               RankRow textEntry = (RankRow) textDialog.entries.get(textData.id);
               String textName = "";
               // Range 70 to 150 covers the sender column, drawn centred at 110. Range 180 to 260
               // covers the text column, drawn centred at 210. Any other position leaves the name
               // empty.
               if (textDialog.selectedY >= 70 && textDialog.selectedY <= 150) {
                  textName = textEntry.sender;
               } else if (textDialog.selectedY >= 180 && textDialog.selectedY <= 260) {
                  textName = textEntry.text;
               }

               GameScr.getInstance();
               GameScr.sendGroupText(textName);
               // An out of range row or a bad cast lands in the catch, which logs it and drops the
               // event.
               break;
            } catch (Exception e) {
               ninja_Util.logError(e);
               return;
            }
         case 2003:
            ninja_CustomOption requestData = (ninja_CustomOption) data;
            ninja_MatchListDialog requestDialog = this;

            try {
               RankRow requestEntry = (RankRow) requestDialog.entries.get(requestData.id);
               String requestName = "";
               if (requestDialog.selectedY >= 70 && requestDialog.selectedY <= 150) {
                  requestName = requestEntry.sender;
               } else if (requestDialog.selectedY >= 180 && requestDialog.selectedY <= 260) {
                  requestName = requestEntry.text;
               }

               GameScr.getInstance();
               GameScr.sendNameRequest(requestName);
               break;
            } catch (Exception e) {
               ninja_Util.logError(e);
               return;
            }
         case 2004:
            ninja_CustomOption chatData = (ninja_CustomOption) data;
            ninja_MatchListDialog chatDialog = this;

            try {
               RankRow chatEntry = (RankRow) chatDialog.entries.get(chatData.id);
               String chatName = "";
               if (chatDialog.selectedY >= 70 && chatDialog.selectedY <= 150) {
                  chatName = chatEntry.sender;
               } else if (chatDialog.selectedY >= 180 && chatDialog.selectedY <= 260) {
                  chatName = chatEntry.text;
               }

               // The chosen name is stored globally before the chat dialog is built and started.
               ninja_ChatChannel.selectedName = chatName;
               ninja_PrivateChatDialog chatAction = new ninja_PrivateChatDialog(GameScr.getInstance(), 6);
               GameScr.getInstance().startChat(chatName, chatAction);
               break;
            } catch (Exception e) {
               ninja_Util.logError(e);
               return;
            }
         case 2005:
            // The option's id is the row index that handleAction put into the popup. Here it is
            // reused as the zone number.
            eventId = ((ninja_CustomOption) data).id;

            try {
               // Picking the zone the player is already in sends nothing.
               if (eventId == GameScr.getInstance().currentZone) {
                  return;
               }

               // busy is set before the zone-change message (type -7, one byte zone) is sent.
               GameScr.busy = true;
               ninja_Message zoneMessage;
               (zoneMessage = new ninja_Message((byte) -7)).writeByte(eventId);
               zoneMessage.sendOrRecycle();
               return;
            } catch (Exception e) {
               ninja_Util.logError(e);
            }
         default:

      }
   }

   @Override
   public final void postEvent(int eventId, Object data) {
   }

   @Override
   public final Vector getHitAreas() {
      Vector areas;
      (areas = super.getHitAreas()).addElement(this.list.getHitArea());
      areas.addElement(this.menu.createRegion(1003, this));
      return areas;
   }

   @Override
   public final void paint2(GameGraphics g) {
      this.drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.matchListTitle, (byte) 2, this.hasHeader);
      this.list.paint(g);
      this.translateTo(g, this.x + this.menu.x, this.y + this.menu.y);
      // In list-local coordinates the header slot sits 28 pixels above row 0, in the gap left by
      // the constructor.
      this.drawSlot(g, 0, -28, this.menu.width, 28, 4, 55, 56);
      ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.columnIndex, 40, -15, 2, -12748339, -16777216);
      ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.columnPlayer, 110, -15, 2, -12748339, -16777216);
      ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.columnPlayer, 210, -15, 2, -12748339, -16777216);
      this.drawSprite(g, this.menu);

      // Only visible rows are drawn. Each row's text baseline is 8 plus row times segmentSize, so
      // with 18-pixel rows, row 2 draws at y 44.
      for (int row = 0; row < this.menu.segmentCount; ++row) {
         if (this.menu.isIndexVisible(row)) {
            RankRow entry = (RankRow) this.entries.get(row);
            if (row == this.menu.hoverIndex) {
               g.setColorArgb(ninja_Colors.getHighlightColor());
               g.fillRectScaled(0, row * this.menu.segmentSize, this.menu.width, this.menu.segmentSize);
            }

            // Rows are numbered from 1 on screen, so index 0 shows as "1".
            ninja_Font.drawString(ninja_Font.defaultFont, g, "" + (row + 1), 40, 8 + row * this.menu.segmentSize, 2, -3604601, -16777216);
            ninja_Font.drawString(ninja_Font.defaultFont, g, entry.sender, 110, 8 + row * this.menu.segmentSize, 2, -3604601, -16777216);
            ninja_Font.drawString(ninja_Font.defaultFont, g, entry.text, 210, 8 + row * this.menu.segmentSize, 2, -3604601, -16777216);
            String label;
            // A result of 1 or 2 draws a win label between the names. Any other value draws "VS".
            if (entry.color == 1) {
               label = ninja_Text.leftWins;
               ninja_Font.drawString(ninja_Font.defaultFont, g, label, 160, 8 + row * this.menu.segmentSize, 2, -3604601, -16777216);
            } else if (entry.color == 2) {
               label = ninja_Text.rightWins;
               ninja_Font.drawString(ninja_Font.defaultFont, g, label, 160, 8 + row * this.menu.segmentSize, 2, -3604601, -16777216);
            } else {
               label = "VS";
               ninja_Font.drawString(ninja_Font.defaultFont, g, label, 160, 8 + row * this.menu.segmentSize, 2, -3604601, -16777216);
            }
         }
      }

      // The countdown is painted after paintBounded, so the list's clipping region does not cut it
      // off.
      this.paintBounded(g);
      // Whole seconds are truncated. With a limit of 120 and 45,900 ms elapsed, 45 seconds have
      // passed and 75 remain. Past the limit the value goes negative.
      int remaining = this.timeLimit - (int) ((ninja_Util.now() - this.startTime) / 1000L);
      ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.countdownPrefix + this.title + ninja_Text.countdownSeparator + ninja_Util.formatDuration(remaining),
            this.width / 2, this.height - 18, 2, -1, -16777216);
   }

   @Override
   public final void handleAction(ninja_Hitbox region, int x, int y) {
      switch (region.kind) {
         case 1001:
            return;
         case 1003:
            // A negative hover index means the tap hit no row, and then no menu opens.
            if (region.owner.hoverIndex >= 0) {
               // After this swap, popupY holds the original y, y holds the horizontal tap position
               // and x holds the row index.
               int popupY = y;
               y = x;
               x = region.owner.hoverIndex;
               this.selectedY = y;
               // Only the two name columns open the action menu
               if (y >= 70 && y <= 150 || y >= 180 && y <= 260) {
                  Vector items;
                  (items = new Vector()).addElement(new MenuEntry(2002, ninja_Text.menuGroupText));
                  items.addElement(new MenuEntry(2003, ninja_Text.menuNameRequest));
                  items.addElement(new MenuEntry(2004, ninja_Text.menuChat));
                  items.addElement(new MenuEntry(2005, ninja_Text.menuJoinZone));
                  if (items.size() > 0) {
                     String[] labels = new String[items.size()];
                     short[] ids = new short[items.size()];

                     for (int i = 0; i < items.size(); ++i) {
                        MenuEntry item = (MenuEntry) items.elementAt(i);
                        labels[i] = item.label;
                        ids[i] = (short) item.id;
                     }

                     // The popup opens 25 pixels right of the tap at the tap's height. The row
                     // index goes in as the option id, which comes back as data.id in
                     // postEventFrom.
                     this.capturedWidget = createWindow(this, y + 25, popupY, new ninja_CustomOption(x, ids, labels));
                  }
               }
            }
            break;
         default:

      }
   }
}
