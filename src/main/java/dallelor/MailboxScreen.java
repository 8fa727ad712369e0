/*
 * Extends the compose window with a mail list on tab 0 and keeps the compose tab from the parent
 * class. The list shows the game's mails, one row per mail, each with a checkbox and a linked row
 * scroller. buildList sizes these to the mail count. paint2, startWorkers and getHitAreas then
 * index the arrays and the mail list by the same row number. Clicks on rows toggle checkboxes or
 * open a detail dialog. The batch buttons gather mails, ask for confirmation with ids 2001 or
 * 2002, and send the chosen ids through sortByDepth when those ids come back to handleAction.
 * reply and composeWith switch to the compose tab and prefill its fields.
 */
package dallelor;

import java.util.Vector;

final public class MailboxScreen
  extends MailComposeScreen {

  private ninja_scroller messageList;
  /**
   * One linked scroller per mail row. getHitAreas moves each onto its checkbox, so a click on a
   * row arrives as kind 8000 plus the row index.
   */
  private ninja_scroller[] itemBoxes;
  private ninja_CheckBox[] checkboxes;
  private ninja_CheckBox selectAllBox;

  /**
   * When false, paint2 draws a plain titled dialog in place of the tabbed frame, and getHitAreas
   * drops the first area.
   */
  private boolean listMode = true;

  public MailboxScreen(BaseScreen parent) {
    super(parent, new String[] {
          ninja_Text.mailboxTitle});
    handler = parent;
    setSizeAndCenter(320, 222);

    hasHeader = false;

    // Items added with index 0 belong to the list tab; the three action buttons share one row and
    // sit 60 px apart.
    selectAllBox = addCheckBox(5, getHeaderHeight() + 4 + 5, ninja_Text.selectAllLabel,
                     1000);//checkbox
    addItem(selectAllBox, 0);

    ninja_Button button = createButton(68, getHeaderHeight() + 4 + 2, ninja_Text.selectedActionLabel, this, 1001, 7);
    button.setSize(55, 20);
    addItem(button, 0);

    button = createButton(128, getHeaderHeight() + 4 + 2, ninja_Text.readActionLabel, this, 1002, 7);
    button.setSize(55, 20);
    addItem(button, 0);

    button = createButton(188, getHeaderHeight() + 4 + 2, ninja_Text.requestActionLabel, this, 1004, 7);
    button.setSize(55, 20);
    addItem(button, 0);

    buildList();

    selectTab(0);
  }

  @Override
  public final void applySlots(ninja_Item[] messages) {
    // Takes only non-null, unlocked items, in array order, appending them to slotList without
    // clearing it first.
    for (int i = 0; i < messages.length; i++) {
      if (messages[i] != null && !messages[i].locked) {
        slotList.add(messages[i]);
      }
    }
  }

  /**
   * The arrays are sized to the mail count at call time, so they must be rebuilt whenever that
   * count changes. Checkbox i sits at y = 7 + i times the row size; with 30 px rows, row 2 sits at
   * y 67.
   */
  public final void buildList() {
    messageList = new ninja_scroller( (byte)1,
                       4,
                       getHeaderHeight() + 4 + 25,
                       width - 8 - 5,
                       150,
                       30, GameScr.getInstance().mails.size());
    checkboxes = new ninja_CheckBox[GameScr.getInstance().mails.size()];
    itemBoxes = new ninja_scroller[GameScr.getInstance().mails.size()];

    for (int i = 0; i < GameScr.getInstance().mails.size(); i++) {
      checkboxes[i] = new ninja_CheckBox(1, 7 + i * messageList.segmentSize, "", this, 0);

      // Each row scroller is linked to the message list and takes its checkbox's size.
      itemBoxes[i] = new ninja_linkedScroller( (byte)1,
                                0, 0, checkboxes[i].width, checkboxes[i].height,
                                checkboxes[i].height, 1, messageList);

    }
  }

  @Override
  public final void postEventFrom(int eventType, Object data, UiElement from) {
    if (getSelectedTab() != 0) {
      return;
    }

    switch (eventType) {
      case 1000: // All selection
        int count = 0;
        for (int i = 0; i < checkboxes.length; i++) {
          if (checkboxes[i].checked) {
            count++;
          }
        }

        // If every box is checked, all are cleared; otherwise all are checked. For example, with 3
        // of 5 checked, all 5 turn on.
        boolean selected = count == checkboxes.length ? false : true;
        for (int i = 0; i < checkboxes.length; i++) {
          checkboxes[i].checked = selected;
        }
        break;
    }
  }

  @Override
  public final void postEvent(int eventType, Object data) {
    //Nothing here
  }

  @Override
  public final void paint2(GameGraphics g) {
    try {

      // Saved so the origin can be restored after the plain dialog title is drawn.
      int offsetX = g.offsetX, offsetY = g.offsetY;

      if (listMode) {
        super.paint2(g);
      } else {
        drawDialog(g, x, y, width, height, "", (byte)2, hasHeader);
        translateTo(g, x, y);

        ninja_Font.drawString(ninja_Font.titleFont, g, ninja_Text.mailboxTitle, width / 2, 15, 2, -2560, 0);

        translateTo(g, offsetX, offsetY);
      }

      if (getSelectedTab() != 0) {
        return;
      }

      drawSprite(g, messageList);

      for (int i = 0; i < checkboxes.length; i++) {
        try {
          ninja_ShopItem mail = (ninja_ShopItem) GameScr.getInstance().mails.elementAt(i);

          // Rows scrolled out of view are skipped, and an exception in one row is swallowed so the
          // other rows still draw.
          if (!messageList.isIndexVisible(i)) {continue;}

          drawFrame(g,
                           20,
                           i * messageList.segmentSize,
                           messageList.width - 20,
                           messageList.segmentSize - 1, -13,
                           84, 5, 1, 1);

          if (i == messageList.hoverIndex) {
            drawFrameWithFlag(g,
                             20,
                             i * messageList.segmentSize,
                             messageList.width - 20,
                             messageList.segmentSize - 1, -13,
                             84, 5, 1, 1, true);
            ninja_Font.drawString(ninja_Font.defaultFont, g, mail.description, 60,
                         7 + i * messageList.segmentSize, 0, -1,
                         -10275328);
          } else if (i == messageList.hoverIndexPending) {
            ninja_Font.drawString(ninja_Font.defaultFont, g, mail.description, 61,
                         8 + i * messageList.segmentSize, 0, -1,
                         -10275328);
          } else {
            ninja_Font.drawString(ninja_Font.defaultFont, g, mail.description, 60,
                         7 + i * messageList.segmentSize, 0, -1,
                         -10275328);
          }

          if (mail.isNew) {
            ninja_ImageDrawer.drawImage(g, 418, 0,
                           40, i * messageList.segmentSize + messageList.segmentSize / 2 - 1, 3);
          } else {
            ninja_ImageDrawer.drawImage(g, 83, 0,
                           40, i * messageList.segmentSize + messageList.segmentSize / 2 - 1, 3);
          }

          ninja_Font.drawString(ninja_Font.defaultFont, g, mail.name, 60,
                       20 + i * messageList.segmentSize, 0, -22360,
                       -10275328);
          // sortOrder is compared with the current time in seconds. For example, sortOrder =
          // now/1000 + 3600 formats 3600 seconds remaining.
          ninja_Font.drawString(ninja_Font.smallFont, g,
                       ninja_Text.expiryPrefix +
                       ninja_Util.
                       formatDuration( (int) (mail.sortOrder - ninja_Util.now() / 1000L)),
                       messageList.width - 6,
                       20 + i * messageList.segmentSize, 1, -6488,
                       -10275328);
          if (mail.isAvailable()) {
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.availableMark,
                             messageList.width - 8,
                             8 + i * messageList.segmentSize, 1,
                             -2560, -10275328);
          }

          // Each checkbox is painted at its own offset from the current origin, and the origin is
          // then restored.
          offsetX = g.offsetX;
          offsetY = g.offsetY;
          translateTo(g,
                           offsetX + checkboxes[i].x,
                           offsetY + checkboxes[i].y);
          checkboxes[i].paint2(g);
          translateTo(g, offsetX, offsetY);
        } catch (Exception ex) {

        }

      }

      // paintBounded moves the origin by the window's position again, so translateTo puts it back
      // at the window corner before the footer is drawn.
      paintBounded(g);
      translateTo(g, x, y);

      ninja_Font.drawString(ninja_Font.defaultFont, g,
                   ninja_Text.mailCountPrefix + GameScr.getInstance().mails.size() + " " +
                   ninja_Text.mailCountSuffix, 12, height - 11, 0, -1);

      messageList.drawAt(g, -8, -10);
    } catch (Exception ex) {
      ninja_Util.logError(ex);
    }

  }

  @Override
  public final void startWorkers() {
    try {
      super.startWorkers();

      // Outside the list tab, only the slots are rebuilt.
      if (getSelectedTab() != 0) {
        rebuildSlots();
        return;
      }

      messageList.startWorkers();

      for (int i = 0; i < checkboxes.length; i++) {
        checkboxes[i].startWorkers();
        itemBoxes[i].startWorkers();
        // A row's checkbox stays highlighted while its linked scroller has a pending hover index.
        if (itemBoxes[i].hoverIndexPending != -1) {
          checkboxes[i].highlighted = true;
        } else {
          checkboxes[i].highlighted = false;
        }
      }

    } catch (Exception ex) {
      ninja_Util.logError(ex);
    }
  }

  @Override
  public final Vector getHitAreas() {
    Vector f = super.getHitAreas();
    try {
      if (!listMode) {
        f.removeElementAt(0);
      }

      if (getSelectedTab() != 0) {
        return f;
      }

      // only rows lying fully inside the visible list get a hit area
      for (int i = 0; i < itemBoxes.length; i++) {
        // Row position in screen terms: list origin plus checkbox offset, minus the scroll
        // position. For example, list y 40, checkbox y 67 and position 50 give iy 57.
        int ix = messageList.x + checkboxes[i].x;
        int iy = messageList.y + checkboxes[i].y - messageList.position;
        if (!ninja_Util.containsPoint(messageList.x, messageList.y, messageList.x + messageList.width, messageList.y + messageList.height,
                           ix, iy) ||
            !ninja_Util.containsPoint(messageList.x, messageList.y, messageList.x + messageList.width, messageList.y + messageList.height,
                           ix + checkboxes[i].width, iy + checkboxes[i].height)) {
          continue;
        }

        // Moving the row scroller here keeps its area in step with scrolling; rows only partly
        // visible keep their old place and get no area.
        itemBoxes[i].x = (short) ix;
        itemBoxes[i].y = (short) iy;
        f.addElement(itemBoxes[i].createRegion(8000 + i, this));
      }

      // The whole list gets area 1005 after the rows; handleAction reads the clicked row from its
      // hoverIndex.
      f.addElement(messageList.createRegion(1005, this));

    } catch (Exception ex) {
      ninja_Util.logError(ex);
    }
    return f;
  }

  @Override
  public final void handleAction(ninja_Hitbox eventArea, int x, int y) {
    super.handleAction(eventArea, x, y);

    if (getSelectedTab() != 0) {
      return;
    }

    if (eventArea.kind >= 8000 && eventArea.kind < 9000) {
      int index = eventArea.kind - 8000;
      // Example: area 8003 toggles row 3. The select-all box is then checked only if every row is
      // checked.
      checkboxes[index].checked = !checkboxes[index].checked;

      int count = 0;
      for (int i = 0; i < checkboxes.length; i++) {
        if (checkboxes[i].checked) {
          count++;
        }
      }

      if (count == checkboxes.length) {
        selectAllBox.checked = true;
      } else {
        selectAllBox.checked = false;
      }

    }

    switch (eventArea.kind) {
      case 1001:
        // Asks for confirmation before the action applies to the checked mails.
        confirmSend(true);
        break;

      case 1002:
        confirmSendUnread(true);
        break;

      case 1003:
        reply(null);
        break;

      case 1004:
        // 2003 is the id passed with the confirmation text; case 2003 below sends the request
        // message.
        handler.showMessage(ninja_Text.requestConfirmText, 2003, this);
        break;

      case 1005: //Message list item
        if (eventArea.owner.hoverIndex >= 0) {
          try {
            int index = eventArea.owner.hoverIndex;
            ninja_ShopItem mail = (ninja_ShopItem) GameScr.getInstance().mails.elementAt(index);
            MailboxScreen mailboxScr = this;
            // Opened 30 px right of the mailbox origin. read.x is relative to the mailbox, so the
            // checks below keep its screen x (mailbox.x + read.x) within 0 to screenWidth -
            // read.width. Example: screen 800, dialog width 300, mailbox x 600: read.x 630 becomes
            // -100, which puts the dialog at screen x 500. Only the bottom edge is clamped for y.
            ItemDetailDialog read = new ItemDetailDialog(mailboxScr.x + 30,
                                        mailboxScr.y,
                                        0, this, mail);

            // keep the read panel inside the screen
            if (read.x > ninja_Game.getInstance().screenWidth - read.width - mailboxScr.x) {
              read.x = (short) (ninja_Game.getInstance().screenWidth - read.width - mailboxScr.x);
            }
            if (read.x < -mailboxScr.x) {
              read.x = (short) ( -mailboxScr.x);
            }

            if (read.y > ninja_Game.getInstance().screenHeight - read.height - mailboxScr.y) {
              read.y = (short) (ninja_Game.getInstance().screenHeight - read.height - mailboxScr.y);
            }
            // Earlier detail dialogs are removed, walking backwards so each removal does not shift
            // indexes still to be visited; afterwards only the new one is open.
            for (int i = mailboxScr.children.size() - 1; i >= 0; i--) {
              Component w = (Component) mailboxScr.children.get(i);
              if (w instanceof ItemDetailDialog) {
                    mailboxScr.removeChild(w);
              }
            }
            mailboxScr.addChild(read);

            mailboxScr.capturedWidget = read;

            // A mail whose isNew flag is false gets the flag set and a message 96 carrying its id.
            // Because the flag is now set, later opens send nothing.
            if (!mail.isNew) {
              mail.isNew = true;
              ninja_Message m = new ninja_Message((byte) 96);
              m.writeShort(mail.id);
              m.sendOrRecycle();
            }

          } catch (Exception ex) {
            ninja_Util.logError(ex);
          }

        }
        break;

      case 2001:
        // 2001 is the id confirmSend(true) passes to showMessage; calling it with false sends the
        // batch without asking.
        confirmSend(false);
        break;

      case 2002:
        confirmSendUnread(false);
        break;

      case 2003:
        try {
          ninja_Message m = new ninja_Message((byte)-50);
          m.sendOrRecycle();
        } catch (Exception ex) {
        }
        break;
    }
  }

  /**
   * Switches to the compose tab. Given a mail, it copies the mail's name into the body and puts
   * the description in the subject, with "Re: " in front unless the description already contains
   * it. For example, "Hello" becomes "Re: Hello".
   */
  public final void reply(ninja_ShopItem mail) {
    listMode = true;
    selectTab(getLastTabIndex() - 1);
    if (mail != null) {
      bodyField.setText(mail.name);

      if (!mail.description.contains("Re: ")) {
        subjectField.setText("Re: " + mail.description);
      } else {
        subjectField.setText(mail.description);
      }
    }
  }

  /**
   * Gathers the checked mails. If any checked mail isAvailable, a warning toast stops the batch,
   * and an empty selection gives the no-mails toast. Otherwise it either asks for confirmation
   * with id 2001 or, when confirm is false, sends the ids.
   */
  private void confirmSend(boolean confirm) {
    Vector sendList = new Vector();

    int availableCount = 0;
    for (int i = 0; i < GameScr.getInstance().mails.size(); i++) {
      ninja_ShopItem mail = (ninja_ShopItem) GameScr.getInstance().mails.elementAt(i);
      if (checkboxes[i].checked) {
        if (mail.isAvailable()) {
          availableCount++;
          continue;
        }

        sendList.add(mail);
      }
    }

    if (availableCount > 0) {
      ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.availableSelectedWarning, -65536);
      return;
    }

    if (sendList.size() <= 0) {
      ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.noMailsWarning, -65536);
      return;
    }

    if (confirm) {
      ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.batchConfirmText, 2001, this);
    } else {
      sortByDepth(sendList);
    }
  }

  /**
   * Ignores the checkboxes: it takes every mail flagged isNew that is not available, then prompts
   * with id 2002 or sends, the same way confirmSend does.
   */
  private void confirmSendUnread(boolean confirm) {
    Vector sendList = new Vector();

    for (int i = 0; i < GameScr.getInstance().mails.size(); i++) {
      ninja_ShopItem mail = (ninja_ShopItem) GameScr.getInstance().mails.elementAt(i);
      if (mail.isNew && !mail.isAvailable()) {
        sendList.add(mail);
      }
    }

    if (sendList.size() <= 0) {
      ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.noMailsWarning, -65536);
      return;
    }

    if (confirm) {
      ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.batchConfirmText, 2002, this);
    } else {
      sortByDepth(sendList);
    }
  }

  @Override
  public final void closePopup() {
    super.closePopup();
  }

  /**
   * Sends message 88 with the count as a short, then each mail id as a short, in list order;
   * failures are logged.
   */
  public static void sortByDepth(Vector mails) {
    try {
      ninja_Message m = new ninja_Message((byte)88);
      m.writeShort(mails.size());
      for (int i = 0; i < mails.size(); i++) {
        ninja_ShopItem mail = (ninja_ShopItem) mails.elementAt(i);
        m.writeShort(mail.id);
      }
      m.sendOrRecycle();
    } catch (Exception ex) {
      ninja_Util.logError(ex);
    }
  }

  /**
   * Opens the compose tab with empty fields, then puts viewerId into the body field.
   */
  public final void composeWith(String viewerId) {
    reply(null);
    bodyField.setText(viewerId);
  }

}
