/*
 * Shows a two-tab dialog. Tab 0 lists ranked members in a scrolling table. Tab 1 shows a
 * server-sent detail page with wrapped text and item icons grouped under headings. The constructor
 * builds the tab bar and the members scroller, then reopens the tab stored in the static
 * selectedIndex, which sends request packets. readDetail parses the reply into detail, builds the
 * text rows in lines and creates the second scroller. paint2, getHitAreas and handleAction all
 * branch on the tab bar's current index, and row clicks open a menu whose choices come back
 * through postEventFrom.
 */
package dallelor;

import java.util.Vector;

public final class DetailScreen extends BaseDialog {

  /**
   * rebuildSlots copies defaultMembers into members; members is what the table draws and what the
   * row menu indexes by row.
   */
  public ninja_RankEntry[] defaultMembers = new ninja_RankEntry[0];
  public ninja_RankEntry[] members = new ninja_RankEntry[0];

  /**
   * slots[0] holds the members scroller and slots[1] the detail scroller; slots[1] is null until
   * readDetail has parsed a reply, and every rebuildSlots call resets it to null.
   */
  private ninja_scroller[][] slots;
  private ninja_TabBar listButton;
  /**
   * Static, so the last chosen tab survives closing the dialog and is reopened by the next
   * instance's constructor.
   */
  private static int selectedIndex;
  private DetailInfo detail;
  private ninja_Item selectedItem;
  /**
   * Text rows of the detail page, one per scroller segment, rebuilt by each readDetail.
   */
  private Vector lines = new Vector(); // String
  /**
   * Index in lines of the first group row, that is, the count of summary, text and header lines
   * before the groups; item icon positions are computed from it.
   */
  private int headerLineCount;

  public DetailScreen(BaseScreen scr) {
    super();
    super.handler = scr;
    setSize(316, 213);
    super.hasHeader = false;
    listButton =
        new ninja_TabBar(
            new ninja_CustomOption(1001, ninja_Text.detailMenuLabel),
            4, super.getHeaderHeight(), super.width - 8, 23, 76, this);

    // listButton must exist before rebuildSlots, because the list scroller's y is taken from the
    // tab bar's bottom.
    rebuildSlots();
    onSelected(selectedIndex);
  }

  /**
   * Sizes the list scroller from members.length, so the row count matches the array that paint2
   * reads. It also discards slots[1], so the detail tab shows nothing until the next readDetail.
   */
  public final void rebuildSlots() {
    members = defaultMembers;
    slots = new ninja_scroller[2][];
    slots[0] = new ninja_scroller[1];
    slots[0][0] =
        new ninja_scroller((byte) 1, 4, listButton.getBottom() + 28, super.width - 8, 126, 18,
                     members.length);
  }

  private void requestDetail() {
    // Packet -55 is sent only while no page has been parsed, so switching tabs after a reply sends
    // nothing more.
    if (detail == null) {
      try {
        ninja_Message p = ninja_Message.createPacket123((byte) -55);

        p.sendOrRecycle();
      } catch (Exception e) {
        ninja_Util.logError(e);
      }
    }
  }

  /**
   * Reads two strings, two longs and a signed count byte, then a group key and an item for each
   * entry. Any exception ends parsing silently; if it comes before detail is assigned, the
   * previous page stays.
   */
  public final void readDetail(ninja_Message p) {
    try {
      DetailInfo d = new DetailInfo();

      d.texts[0] = p.reader.readUTF();
      d.texts[1] = p.reader.readUTF();
      d.startTime = p.reader.readLong();
      d.endTime = p.reader.readLong();
      d.groupKeys = new String[p.reader.readByte()];

      Vector items = new Vector();

      // Items are collected into one list per distinct group key
      for (int i = 0; i < d.groupKeys.length; i++) {
        d.groupKeys[i] = p.reader.readUTF().trim();

        ninja_Item t = new ninja_Item();

        t.read(p);

        // The first key always opens a group with the initial items vector, and a later unseen key
        // appends a new name and vector. For example, keys A, B, A give groupNames [A, B] and
        // groupItems [[item0, item2], [item1]].
        if (i == 0) {
          d.groupNames.add(d.groupKeys[i]);
          d.groupItems.add(items);
        }
        else if (!d.groupNames.contains(d.groupKeys[i])) {
          d.groupNames.add(d.groupKeys[i]);

          items = new Vector();
          d.groupItems.add(items);
        }

        // Looking the vector up by name index finds the right group even when the key was seen
        // earlier, which is why items is reassigned after the branch.
        items = (Vector)d.groupItems.get(d.groupNames.indexOf(d.groupKeys[i]));
        items.add(t);
      }

      detail = d;
      
      // texts[1] is broken into paragraphs, each wrapped to the text width of width - 48 pixels.
      String[] k = ninja_Util.split(d.texts[1], "\\n");
      lines.clear();
      
      String c = d.getSummary();

      // The summary line is added only when getSummary returns text.
      if(c.length() > 0){
    	  lines.add(ninja_Colors.colorYellowKey() + c);
      }
      
      for(int i = 0; i < k.length; i++){
    	  lines.addAll(ninja_Font.splitLines(ninja_Font.defaultFont, k[i], width - 8 - 40));
      }
      
      lines.add(ninja_Colors.colorBlueKey() + ninja_Text.itemsHeader);
      headerLineCount = lines.size();

      for(int i = 0; i < d.groupNames.size(); i++){
    	  lines.add(ninja_Colors.colorCyanKey() + "- " + (String)d.groupNames.get(i));
    	  // The two blank lines per group reserve the height where paintDetail and getHitAreas
    	  // place that group's item icons.
    	  lines.add("");
    	  lines.add("");
      }
      
      // One 15-pixel segment per line; this replaces any previous detail scroller.
      slots[1] = new ninja_scroller[]{
    		  new ninja_scroller((byte) 1,
    				  		13, getHeaderHeight() + 60,
    				  		width - 8 - 18, 105, 15, lines.size())
      };
      
    }
    catch (Exception e) {}
  }

  /**
   * Tab 0 also asks for the member list. The detail request goes out on either tab, subject to
   * requestDetail's own check.
   */
  private void onSelected(int index) {
    listButton.select(index);

    if (index == 0) {
      requestInfo();
    }

    requestDetail();
  }

  private void requestInfo() {
    try {
      ninja_Message p = new ninja_Message((byte) -54);

      // Packet -54 carries the tab bar's current index followed by a zero byte.
      p.writeByte(listButton.model.index);
      p.writeByte(0);
      p.sendOrRecycle();
    }
    catch (Exception e) {
      ninja_Util.logError(e);
    }
  }

  @Override
  public final void startWorkers() {
    listButton.update();

    // Each scroller is ticked, skipping slots[1] while it is still null.
    for (int i = 0; i < slots.length; i++) {
      if (slots[i] != null) {
        for (int j = 0; j < slots[i].length; j++) {
          if (slots[i][j] != null) {
            slots[i][j].startWorkers();
          }
        }
      }
    }
  }

  @Override
  public final void postEventFrom(int event, Object data, UiElement comp) {
    ninja_CustomOption selection;

    switch (event) {
      // 1002 rebuilds the list from defaultMembers.
      case 1002:
        rebuildSlots();

        break;

      case 2002:
        selection = (ninja_CustomOption)data;

        try {
          GameScr.getInstance();
          // selection.id is the member row index, which handleAction passed as the MenuModel id.
          // An out-of-range index is logged.
          GameScr.sendGroupText(members[selection.id].name);
        }
        catch (Exception e) {
          ninja_Util.logError(e);
        }

        break;

      case 2003:
        selection = (ninja_CustomOption)data;

        try {
          GameScr.getInstance();
          // As in 2002, selection.id indexes members; this sends a name request for that member.
          GameScr.sendNameRequest(members[selection.id].name);
        }
        catch (Exception e) {
          ninja_Util.logError(e);
        }

        break;

      case 2004:
        selection = (ninja_CustomOption)data;

        try {
          // The chosen name is stored in selectedName before the chat dialog is created and opened
          // for it.
          ninja_ChatChannel.selectedName = members[selection.id].name;

          // getInstance() is called twice here, and its return value feeds both the command and the
          // request.
          ninja_PrivateChatDialog trans = new ninja_PrivateChatDialog(GameScr.getInstance(), 6);
          GameScr.getInstance().startChat(members[selection.id].name, trans);
        }
        catch (Exception e) {
          ninja_Util.logError(e);
        }
    }
  }

  @Override
  public final void postEvent(int event, Object data) {}

  @Override
  public final Vector getHitAreas() {
    Vector c = super.getHitAreas();
    c.addElement(listButton.getHitArea());

    // Hit areas follow the visible tab: the member list region reports kind 1003 and the detail
    // scroller reports 1030.
    switch (listButton.model.index) {
      case 0:
        c.addElement(slots[0][0].createRegion(1003, this));

        break;

      case 1:
        if (detail == null || slots[1] == null) {
          break;
        }
        for (int i = 0; i < detail.groupItems.size(); i++) {
          for (int j = 0; j < ((Vector)detail.groupItems.get(i)).size(); j++) {
            ninja_Item t = (ninja_Item)((Vector)detail.groupItems.get(i)).get(j);
            // Icons are 35 pixels apart, starting 4 in. y converts group i's name line to pixels,
            // subtracts the scroll position and drops 15 below the name; with segmentSize 15,
            // headerLineCount 4 and i = 1, that is 120 pixels below the scroller top before
            // scrolling.
            int x = slots[listButton.model.index][0].x + 4 + j * 35;
            int y = slots[listButton.model.index][0].y -
                    slots[listButton.model.index][0].position +
                    (headerLineCount + i * 3) * slots[listButton.model.index][0].segmentSize + 15;

            // An icon row gets hitboxes only while line headerLineCount + 3i + 3 is visible, so
            // hidden icons cannot be clicked.
            if (slots[1][0].isIndexVisible(headerLineCount + i*3 + 3)) {
              // Each 28-pixel square carries its item as data for handleAction case 6000.
              ninja_Hitbox region =
                  new ninja_Hitbox(6000,
                                         x, y,
                                         x + 28, y + 28,
                                         slots[listButton.model.index][0], this, t);
              c.addElement(region);
            }
          }
        }
        
        c.addElement(slots[1][0].createRegion(1030, this));

        break;
    }

    return c;
  }

  @Override
  public final void paint2(GameGraphics g) {
    super.drawDialog(g, super.x, super.y, super.width, super.height, ninja_Text.detailTitle,
                (byte) 2, super.hasHeader);
    listButton.paint(g);

    switch (listButton.model.index) {
      case 0:
    	// Drawing is relative to the list origin; the column headings sit in a 28-pixel strip
    	// above it.
    	super.translateTo(g, x + slots[listButton.model.index][0].x, y + slots[listButton.model.index][0].y);
        super.drawSlot(g, 0, -28, slots[listButton.model.index][0].width, 28, -11, 55, 56);

        ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.colNumber, 20, -15, 2, -6488, -10275328);
        ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.colName, 70, -15, 2, -6488, -10275328);
        ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.colValue, 130, -15, 2, -6488, -10275328);
        ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.colRole, 195, -15, 2, -6488, -10275328);
        ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.colNote, 260, -15, 2, -6488, -10275328);

        super.drawSprite(g, slots[listButton.model.index][0]);
        // Rows run to segmentCount, which rebuildSlots set from members.length, so members and the
        // scroller must be changed together.
        for (int i = 0; i < slots[listButton.model.index][0].segmentCount; i++) {
          if (slots[listButton.model.index][0].isIndexVisible(i)) {
            // The hovered row gets a highlight band, one segment high, behind its text.
            if (i == slots[listButton.model.index][0].hoverIndex) {
              g.setColorArgb(ninja_Colors.getHighlightColor());
              g.fillRectScaled(0, i *
                             slots[listButton.model.index][0].segmentSize,
                             slots[listButton.model.index][0].width,
                             slots[listButton.model.index][0].segmentSize);
            }

            ninja_RankEntry m = members[i];

            // The first column shows the 1-based rank.
            ninja_Font.drawString(ninja_Font.defaultFont, g, "" + (i + 1), 20,
                         8 + i * slots[listButton.model.index][0].segmentSize, 2,
                         -3604601, -16777216);
            ninja_Font.drawString(ninja_Font.defaultFont, g, m.name, 70,
                         8 + i * slots[listButton.model.index][0].segmentSize, 2,
                         -3604601, -16777216);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(m.score), 130, 8 + i *
                         slots[listButton.model.index][0].segmentSize, 2, -3604601,
                         -16777216);
            // type is the row's class, an index into the class names with no bounds check.
            ninja_Font.drawString(ninja_Font.defaultFont, g, 
                      ninja_Text.classFilter[m.type],
                      195 , 8 + i * slots[listButton.model.index][0].segmentSize, 2,
                      -3604601, -16777216);                
            ninja_Font.drawString(ninja_Font.defaultFont, g, m.info, 260, 8 + i *
                         slots[listButton.model.index][0].segmentSize, 2, -3604601,
                         -16777216);
          }
        }
        
        // Pairs with drawSprite above; the scrollbar is drawn after it.
        super.paintBounded(g);
        slots[listButton.model.index][0].drawAt(g, -16, -11);

        break;
      case 1:
    	paintDetail(g);
        break;
    }
  }

  @Override
  public final void handleAction(ninja_Hitbox r, int cx, int cy) {
    switch (r.kind) {
      // 1001 is a tab click; the index is stored statically before switching.
      case 1001:
        if (r.owner.hoverIndex >= 0) {
          selectedIndex = r.owner.hoverIndex;
          onSelected(r.owner.hoverIndex);

          return;
        }

        break;

      case 1003:
        if (r.owner.hoverIndex >= 0) {
          int tcx = cx;
          int tcy = cy;
          // cx is reused to hold the clicked row, which becomes the option id that postEventFrom
          // reads back as selection.id. The command ids 2002 to 2004 choose the case there.
          cx = r.owner.hoverIndex;

          Vector cmds = new Vector();
          cmds.addElement(new MenuEntry(2002,
                                       ninja_Text.menuChat));
          cmds.addElement(new MenuEntry(2003,
                                       ninja_Text.menuProfile));
          cmds.addElement(new MenuEntry(2004,
                                       ninja_Text.menuFriend));

          if (cmds.size() > 0) {
            String[] t = new String[cmds.size()];
            short[] e = new short[cmds.size()];

            for (int i = 0; i < cmds.size(); i++) {
              MenuEntry c = (MenuEntry)cmds.elementAt(i);
              t[i] = c.label;
              e[i] = (short)c.id;
            }

            // The menu opens 25 pixels right of the click, using the saved coordinates because cx
            // now holds the row.
            super.capturedWidget = createWindow(this, tcx + 25, tcy, new ninja_CustomOption(cx, e, t));
          }

          return;
        }

        break;

      case 6000:
        // The clicked icon's item is kept so paintDetail can highlight it while its button is
        // open.
        selectedItem = (ninja_Item)r.data;
        super.capturedWidget = createItemButton(this, cx, cy, 28, selectedItem);

        break;
    }
  }
  
  /**
   * Before readDetail has run, detail is null, so only the background panel and title frame are
   * drawn before the exception is caught.
   */
  private void paintDetail(GameGraphics g){
	  try{

	      super.drawSlot(g, 4, getHeaderHeight() + 23, width - 8, getContentTop() - 30, 4, 55, 56);

	      super.drawFrame(g, 9, getHeaderHeight() + 29, width - 8 - 10, 26, -17, 84, 5,
	              1, 1);
	      ninja_Font.drawString(g, detail.texts[0], 19, getHeaderHeight() + 29 + 13, 0, -1);

	      super.drawSprite(g, slots[listButton.model.index][0]);

	      // lines is indexed up to segmentCount, which readDetail set to lines.size() when it
	      // built this scroller.
	      for (int i = 0; i < slots[listButton.model.index][0].segmentCount; i++) {
	          ninja_Font.drawString(ninja_Font.defaultFont, g,
	                        ((String)lines.get(i)), 2, 6 + i * slots[listButton.model.index][0].segmentSize, 0, -1, 0);
	      }

	      for (int i = 0; i < detail.groupItems.size(); i++) {
	          for (int j = 0; j < ((Vector)detail.groupItems.get(i)).size(); j++) {
	              ninja_Item t = (ninja_Item)((Vector)detail.groupItems.get(i)).get(j);
	              // Icons use the hitbox layout from getHitAreas but relative to the scroller
	              // origin, so both formulas must change together.
	              super.drawItemSlotBasic(g, 4 + j * 35, (headerLineCount + i * 3) * slots[listButton.model.index][0].segmentSize + 15, t,
	                           selectedItem != null &&
	                           selectedItem.equals(t));
	          }
	      }

	      super.paintBounded(g);
	      slots[listButton.model.index][0].drawAt(g, -14, -11);
	  }
	  catch (Exception e) {}
  }
}
