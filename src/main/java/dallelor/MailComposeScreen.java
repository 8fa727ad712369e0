/*
 * Builds a mail compose window whose compose tab holds subject, body, recipient and gold fields, a
 * Send and a Cancel button, an add-receiver button and one attachment slot. The constructor lays
 * out the tabs and fields, then loads the remembered receiver names from per-character storage;
 * saveReceivers writes them back in the same layout. While the compose tab is selected, paint2
 * draws the labels and fee lines, and getHitAreas adds the attachment-slot area. handleAction
 * routes clicks by area kind. Send checks the gold against money plus the fee and then sends one
 * message of type 87. closePopup returns any held attachment to the bag.
 */
package dallelor;

import com.dallelor.lib.DataReader;
import com.dallelor.lib.DataWriter;

import java.util.Vector;

public class MailComposeScreen
  extends ItemPanel {

  public ninja_TextField recipientField;
  public ninja_TextField subjectField;
  public ninja_TextField bodyField;
  public ninja_TextField sendButton;
  final public ninja_Button addButton;

  /**
   * Item held in the attachment slot. closePopup puts it back into the character's bag at its own
   * index and clears it, and Send passes that index, or -1 when the slot is empty.
   */
  public ninja_Item attachment;

  /**
   * True only between a click on the attachment slot (kind 2000) and the next action, because
   * handleAction clears it before dispatching; paint2 passes it to the slot drawing.
   */
  private boolean attachPending;

  private ninja_scroller listScroll;
  /**
   * Remembered recipient names, filled by the constructor and written by saveReceivers. The add
   * button stays disabled while the list is empty, and the choice popup lists these names.
   */
  public Vector receivers;

  public MailComposeScreen(BaseScreen parent, String[] slots) {
    super(parent, slots);
    hasHeader = false;
    setSizeAndCenter(299, 212);
	
    // Three tab labels: the first comes from slots[0], the other two are fixed texts; the loop
    // below runs once.
    ninja_CustomOption w = new ninja_CustomOption( -1000);
    w.texts = new String[3];
    for (int i = 0; i <= 0; i++) {
      w.texts[0] = slots[0];

    }
    w.texts[1] = ninja_Text.secondTabLabel;
    w.texts[2] = ninja_Text.thirdTabLabel;
    setTabs(w, 210, 88, 3);

    // Items added with getLastTabIndex() - 1 belong to the compose tab and those added with
    // getLastTabIndex() to the last tab; the field rows sit 25 px apart below the header.
    subjectField = addTextField(65, getHeaderHeight() + 4 + 5, 175, "", this, 0);
    subjectField.maxLength = (byte)26;
    subjectField.setHint(ninja_Text.subjectHint);
    subjectField.setSize(175, 21);
    addItem(subjectField, getLastTabIndex() - 1);

    bodyField = addTextField(65, getHeaderHeight() + 4 + 30, 175, "", this, 0);
    bodyField.maxLength = (byte)26;
    bodyField.setText("");
    bodyField.setHint(ninja_Text.bodyHint);
    bodyField.setSize(175, 21);
    addItem(bodyField, getLastTabIndex() - 1);

    // Sits 5 px to the right of the body field and 3 px lower; its kind, 1003, opens the receiver
    // list in handleAction.
    addButton = createButton(bodyField.x + bodyField.width + 5, bodyField.y + 3, "", this,
                  1003, 12);
    addItem(addButton, getLastTabIndex() - 1);

    recipientField = addTextField(65, getHeaderHeight() + 4 + 55, 174, ninja_Text.recipientHint, this, 3);
    addItem(recipientField, getLastTabIndex() - 1);

    addItem(closeButton, getLastTabIndex());

    addItem(useButton, getLastTabIndex());

    // Holds the gold amount: handleAction reads it with getValue() for the money check and the
    // message, and paint2 shows the 1% line only while the amount is positive.
    sendButton = new ninja_TextField(65, height - 77, 92, "", this, 0, 2, 0);
    sendButton.setText("");
    addItem(sendButton, getLastTabIndex() - 1);

    // Cancel
    ninja_Button button = createButton(width - 70, height - 33, ninja_Text.cancelLabel, this, 0, -8);
    addItem(button, getLastTabIndex() - 1);

    // Send
    button = createButton(width - 136, height - 33, ninja_Text.sendLabel, this, 1, -8);
    addItem(button, getLastTabIndex() - 1);

    // Scroller for the single attachment slot; getHitAreas gives its region kind 2000.
    listScroll = new ninja_scroller( (byte)1, 210, height - 77, 28, 28, 28, 1);
    
    receivers = new Vector();
        {
            // load the receivers remembered for this player
            DataReader r = null;
            try {
                // The storage key depends on the character's name. The layout is a short count
                // followed by that many encoded UTF strings, the same layout saveReceivers writes.
                // On a read error the names read so far stay in the list and the error is only
                // logged.
                if ((r = ninja_Storage.openReader("arr_mail_receiver" + ninja_Char.getMyChar().name)) != null) {
                    short count = r.readShort();
                    for (int i = 0; i < count; i++) {
                        receivers.add(ninja_Util.decode(r.readUTF()));
                    }
                }
            } catch (Exception ex) {
                ninja_Util.logError(ex);
            } finally {
                if (r != null) {
                    r.close();
                }
            }
        }
    // Runs after loading, so an empty or unreadable store leaves the add button disabled.
    addButton.setDisabled(receivers.isEmpty());
  }
  
    /**
     * Writes every receiver in list order under the current character's key; errors are logged,
     * and the writer is closed in either case.
     */
    public void saveReceivers() {
        DataWriter w = null;
        try {
            w = new DataWriter();
            w.writeShort(receivers.size());
            for (int i = 0; i < receivers.size(); i++) {
                w.writeUTF(ninja_Util.encode((String) receivers.elementAt(i)));
            }
            w.save("arr_mail_receiver" + ninja_Char.getMyChar().name);
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        } finally {
            if (w != null) {
                w.close();
            }
        }
    }

  @Override
  public void postEvent(int eventType, Object data) {
    //Nothing here
  }

  @Override
  public void startWorkers() {
    super.startWorkers();

    // Only the compose tab advances the attachment scroller.
    if (getSelectedTab() == getLastTabIndex() - 1) {
      listScroll.startWorkers();
    }
  }

  @Override
  public void paint2(GameGraphics g) {
    // When no tab follows the first, a plain dialog titled with the third tab label is drawn in
    // place of the tabbed frame.
    if (getLastTabIndex() <= 0) {
      drawDialog(g, x, y, width, height, ninja_Text.thirdTabLabel, (byte)2, hasHeader);
    } else {
      super.paint2(g);
    }

    if (getSelectedTab() == getLastTabIndex() - 1) {
      // The tab strip's paintBounded leaves the origin moved by this window's place once more.
      translateTo(g, x, y);
      ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.subjectLabel, 60, getHeaderHeight() + 4 + 14, 1, -6488, -10275328);
      ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.bodyLabel, 60, getHeaderHeight() + 4 + 39, 1, -6488, -10275328);
      ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.recipientLabel, 60, getHeaderHeight() + 4 + 63, 1, -6488, -10275328);

      ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.goldLabel, 60, height - 68, 1, -6488, -10275328);
      ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.attachmentLabel, 204, height - 68, 1, -6488, -10275328);
      ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.feeLabel, 60, height - 28, 1, -6488, -10275328);
      // This fee of 10 matches the amount added to the gold in the Send check.
      ninja_Font.drawString(ninja_Font.defaultFont, g, "10", 65, height - 28, 0, -3089954, -16777216);
      drawTextLabel(g, 65, height - 30, "10", (byte)0);

      if (sendButton.getValue() > 0) {
        ninja_Font.drawString(ninja_Font.defaultFont, g, "1%", 65, height - 11, 0, -3089954, -16777216);
        drawTextLabel(g, 65, height - 13, "1%", (byte)0);
      }

      drawItemSlotBasic(g, listScroll.x, listScroll.y, attachment, attachPending);
    }
  }

  @Override
  public Vector getHitAreas() {
    // With only the first tab, the first area from the base list is dropped, in line with the
    // plain dialog painted in that case.
    Vector f = super.getHitAreas();
    if (getLastTabIndex() <= 0) {
      f.removeElementAt(0);
    }

    if (getSelectedTab() == getLastTabIndex() - 1) {
      f.add(listScroll.createRegion(2000, this));
      // Area 2001 starts at (-x, -y) relative to the window, which is the screen's top-left
      // corner, and is larger than the screen.
      f.add(new ninja_Hitbox(2001, -x, -y, ninja_Game.getInstance().screenWidth * 2, ninja_Game.getInstance().screenHeight + y * 2, (ninja_scroller) null, this));
    }
    return f;
  }

  @Override
  public void handleAction(ninja_Hitbox eventArea, int x, int y) {
    attachPending = false;
    // On the last tab, an area of kind 0 also closes the popup, which returns any attachment,
    // before the base handler runs.
    if (getSelectedTab() == getLastTabIndex()
        && eventArea.kind == 0) {
      closePopup();
    }

    super.handleAction(eventArea, x, y);

    if (getSelectedTab() == getLastTabIndex() - 1) {
      ninja_Util.log( (new StringBuilder()).append(eventArea.kind).toString());
      switch (eventArea.kind) {
        case 0:
          close();
          break;

        case 1:
            try {
                int gold = sendButton.getValue();
                // the player must keep the sending fee besides the gold sent
                if (ninja_Char.getMyChar().money < gold + 10) {
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Util.format(ninja_Text.notEnoughMoneyFormat, ninja_Util.formatNumber(ninja_Char.getMyChar().money - 10)), -65536);
                    break;
                }
                String subject = subjectField.getText().trim();
                // An empty subject falls back to the default subject, so the empty-subject check
                // below fires only if that default is itself empty.
                if (subject == null || subject.equals("")) {
                    subject = ninja_Text.defaultSubject;
                }
                String message = bodyField.getText().trim();
                String recipients = recipientField.getText().trim();
                if (subject.length() <= 0) {
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.emptySubjectError, -65536);
                    break;
                }
                if (message.length() <= 0) {
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.emptyMessageError, -65536);
                    break;
                }

                // Fields go in this order: body text, subject, recipient text, gold as an int,
                // then the attachment's bag index as a short, or -1 for none.
                ninja_Message m = new ninja_Message((byte) 87);
                m.writeString(message);
                m.writeString(subject);
                m.writeString(recipients);
                m.writeInt(gold);
                if (attachment == null) {
                    m.writeShort(-1);
                } else {
                    m.writeShort(attachment.index);
                }
                m.sendOrRecycle();
            } catch (Exception ex) {
                ninja_Util.logError(ex);
            }
          break;

        case 1003:
          // The popup opens 22 px below the add button, offset by the click point, and becomes the
          // captured widget so it takes the following input.
          ChoiceListDialog popup = new ChoiceListDialog(x + addButton.x, y + addButton.y + 22, 120, this, receivers);
          addChild(popup);
          capturedWidget = popup;
          break;

        case 2000:
          attachPending = true;
          // An empty slot opens the attachment chooser menu; a filled slot opens a button for the
          // held item 32 px to the right of the slot.
          if (attachment == null) {
            capturedWidget = createMenu(ninja_Text.chooseAttachmentHint, this, listScroll.x + 30, listScroll.y, 30);
          } else {
            x = eventArea.owner.x + 32;
            y = eventArea.owner.y;
            capturedWidget = createItemButton(this, x, y, 28, attachment);
          }
          break;
      }
    }
  }

  @Override
  public void closePopup() {
    super.closePopup();

    // give the unsent attachment back to the inventory
    if (attachment != null) {
      ninja_Char.getMyChar().bag[attachment.index] = attachment;
      attachment = null;
    }
  }
}
