/*
 * Runs an item conversion screen: the player places one item in the input slot, the screen
 * previews the result and its cost, and the action button sends the request after a confirmation.
 * On tab 0, startWorkers rebuilds the preview every tick from equipped[0] into equipped[1] and
 * bag[0], unless busy is set. paint2 and getHitAreas draw and expose the input, result and bag
 * grids. handleAction routes clicks, switches to sibling screens from the tab bar and turns the
 * confirmation into a packet, while closePopup also returns the input item.
 */
package dallelor;

import java.util.Vector;

public final class EquipScreen extends ninja_ItemContainer {

  /**
   * equipped[0] is the input item and equipped[1] the preview built from it; bag[0] holds the cost
   * item, and bag fills the grid.
   */
  public ninja_Item[] equipped = new ninja_Item[2];
  public ninja_Item[] bag = new ninja_Item[16];

  private ninja_gridScroller[] buttons;
  private ninja_Button backButton;
  public int tab2;
  /**
   * While busy, the preview is not rebuilt and useItem refuses to send; selectTab clears it
   * together with bag[1].
   */
  public boolean busy;
  public ninja_Animation tooltip;
  /**
   * Holds a y coordinate: the header height, then 25 pixels lower for the row below the tab bar.
   */
  private int selectedIndex;
  private ninja_TabBar scroller;

  public EquipScreen(BaseScreen scr) {
	super(scr, new String[] { ninja_Text.equipTabTitle, ninja_Text.slotInputLabel });

    selectedIndex = super.getHeaderHeight();

    ninja_CustomOption menu = new ninja_CustomOption(1004, ninja_Text.equipMenuLabel);
    // Index 4 marks this screen's own entry among the five sibling screens handled in case 1004.
    menu.index = 4;

    scroller = new ninja_TabBar(menu, 5, selectedIndex, super.width - 8 - 2, 23, 85, this);

    selectedIndex += 25;

    // Three grids: the single input slot, the single result slot, and the bag grid drawn as
    // segmentCount rows by lockLimit columns.
    buttons = new ninja_gridScroller[3];
    buttons[0] = new ninja_gridScroller((byte) 1, 124, selectedIndex + 20, 30, 30,
                              30, 1, 1);
    buttons[1] = 
      new ninja_gridScroller((byte) 1, 204, selectedIndex + 20, 30, 30, 30, 1, 1);
    buttons[2] = 
      new ninja_gridScroller((byte) 1, 14, selectedIndex + 20, 64, 96, 32, 3, 2);

    // The action button reports kind 0, which handleAction turns into a confirmed useItem.
    backButton = createButton(super.width - 70, super.height - 26, ninja_Text.actionLabel, this, 0, -8);
    addItem(backButton, 0);
  }

  @Override
  public final void applySlots(ninja_Item[] items) {
    // Only non-null wearable items are offered.
    for (int i = 0; i < items.length; i++) {
      if (items[i] != null && items[i].isWearable()) {
        slotList.add(items[i]);
      }
    }
  }

  @Override
  public final void selectTab(int index) {
    super.selectTab(index);

    if (busy) {
      busy = false;
      bag[1] = null;
    }
  }

  @Override
  public final void startWorkers() {
    super.startWorkers();

    // Tab 0 is this screen's own page; other tabs belong to the container, which rebuilds its
    // slots instead.
    if (super.tabs.flags == 0) {
      scroller.update();

      // Unless a request is in flight, the whole bag is cleared and the preview rebuilt on each
      // tick.
      if (!busy) {
        for (int i = 0; i < bag.length; i++) {
          bag[i] = null;
        }

        if (equipped[0] != null) {
          equipped[1] = equipped[0].copy();

          short c = 0;

          // Cost by template level: 60 or more gives 600, 50 to 59 gives 450, 40 to 49 gives 350,
          // and lower stays 0. A level-55 item therefore costs 450.
          if (equipped[1].getTemplate().level >= 60) {
            c = 600;
          }
          else if (equipped[1].getTemplate().level >= 50) {
            c = 450;
          }
          else if (equipped[1].getTemplate().level >= 40) {
            c = 350;
          }

          // The cost item's template depends on the category; an item in none of the four leaves
          // bag[0] empty, so no cost line is drawn.
          if (equipped[1].isWeapon()) {
            bag[0] = new ninja_Item(353, true, c);
          }
          else if (equipped[1].isArmor()) {
            bag[0] = new ninja_Item(565, true, c);
          }
          else if (equipped[1].isJewelry()) {
            bag[0] = new ninja_Item(567, true, c);
          }
          else if (equipped[1].isAccessory()) {
            bag[0] = new ninja_Item(563, true, c);
          }

          ninja_ItemStat[] e = equipped[1].getOptions();
          Vector l = new Vector();

          // Only options outside these type and id ranges are carried over
          for (int i = 0; i < e.length; i++) {
            // Kind 7 is kept only from level 50, so a level-45 item loses it while a level-50 item
            // keeps it.
            if (
              (e[i].getItemDef().kind < 9 || e[i].getItemDef().kind > 11) &&
              (e[i].getItemDef().kind != 7 ||
               equipped[1].getTemplate().level >= 50) &&
              ((e[i].v[0] < 161 || e[i].v[0] > 162)) &&
              ((e[i].v[0] < 166) || (e[i].v[0] > 174)) &&
              ((e[i].v[0] < 254) || (e[i].v[0] > 258))
              ) {
              l.add(e[i]);
            }
          }

          if (equipped[1].hasTrailingOption()) {
            l.add(new ninja_ItemStat("148,0,-1"));
          }

          // The options of equipped[1] are replaced with the encoded filtered list.
          equipped[1].options = ninja_Item.encodeOptions(l);
        }
        else {
          equipped[1] = null;
        }
      }

      for (int i = 0; i < buttons.length; i++) {
        buttons[i].startWorkers();
      }
    }
    else {
      rebuildSlots();
    }

    if (tooltip != null) {
      tooltip.advanceFrame();

      // Once the animation finishes it is dropped, and paint2 stops drawing it.
      if (tooltip.isFinished()) {
        tooltip = null;
      }
    }
  }

  @Override
  public final void paint2(GameGraphics g) {
    // With no tab past the first, the plain titled frame is drawn instead of the container's
    // tabbed one.
    if (getLastTabIndex() <= 0) {
      super.drawDialog(g, super.x, super.y, super.width, super.height, ninja_Text.equipTitle,
                  (byte) 2, super.hasHeader);
    }
    else {
      super.paint2(g);
    }

    if (super.tabs.flags == 0) {
      scroller.paint(g);

      ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.selectItemPrompt, 14, selectedIndex + 9, 0, -12748339,
                   -16777216);
      super.drawItemSlotNamed(g, buttons[0].x, buttons[0].y, equipped[0], buttons[0].hoverIndex >= 0,
                            ninja_Text.slotInputLabel);
      super.drawItemSlotNamed(g, buttons[1].x, buttons[1].y, equipped[1], buttons[1].hoverIndex >= 0,
                            ninja_Text.slotResultLabel);
      // The arrow steps through three frames, each shown for three ticks of frameCounter.
      ninja_ImageDrawer.drawImage(
          g, 95, 0, 170 - ninja_Game.getInstance().frameCounter / 3 % 3, selectedIndex + 25, 20);

      if (bag[0] != null) {
        ninja_Font.drawString(ninja_Font.defaultFont, g,
                     ninja_Text.costPrefix + bag[0].getName() + " " +
                     bag[0].getAmountText(), 124, selectedIndex + 70, 0, -12748339,
                     -16777216);
      }

      super.drawSprite(g, buttons[2]);

      for (int i = 0; i < buttons[2].segmentCount; i++) {
        // bag is filled row-major, so with 2 columns, row 1 column 0 shows bag[2].
        for (int j = 0; j < buttons[2].lockLimit; j++) {
          super.drawItemSlotNamedNoCount(g, j * buttons[2].segmentSize,
                                i * buttons[2].segmentSize,
                                bag[i * buttons[2].lockLimit + j],
                                (i * buttons[2].lockLimit + j) == buttons[2].hoverIndex, "");
        }
      }

      super.paintBounded(g);

      if (tooltip != null) {
        tooltip.drawAt(g, buttons[1].x + buttons[1].segmentSize / 2, buttons[1].y + buttons[1].segmentSize / 2);
      }
    }
  }

  @Override
  public final Vector getHitAreas() {
    Vector c = super.getHitAreas();

    if (super.tabs.flags == 0) {
      c.addElement(scroller.getHitArea());

      for (int i = 0; i < buttons.length; i++) {
        // Region kinds 1001, 1002 and 1003 map to the input slot, the result slot and the bag
        // grid.
        c.addElement(buttons[i].createRegion(1001 + i, this));
      }
    }

    return c;
  }

  @Override
  public final void handleAction(ninja_Hitbox r, int cx, int cy) {
    // On the last tab, kind 0 first closes the popup, returning the input item, before the
    // container handles it.
    if ((super.tabs.flags == getLastTabIndex()) &&
        (r.kind == 0)) {
      closePopup();
    }

    super.handleAction(r, cx, cy);

    if (super.tabs.flags == 0) {
      switch (r.kind) {
        case 0:
          useItem(true);

          break;

        case 1001:
          tab2 = 1;
          setCursor(r.owner, r.owner.hoverIndex);
          super.capturedWidget = createGridItem(r, this, equipped[0]);

          break;

        case 1002:
          tab2 = 0;
          setCursor(r.owner, r.owner.hoverIndex);
          super.capturedWidget = createGridItem(r, this, equipped[1]);

          break;

        case 1003:
          tab2 = 0;
          setCursor(r.owner, r.owner.hoverIndex);
          super.capturedWidget = createGridItem(r, this, bag[r.owner.hoverIndex]);

          break;

        case 1004:

          // When a different entry is chosen, this screen closes and the matching screen is pushed
          // on the handler; choosing the current entry does nothing.
          if ((r.owner.hoverIndex >= 0) &&
              ((r.owner.hoverIndex != scroller.model.index))) {

            close();

            switch (r.owner.hoverIndex) {
              case 0:
                super.handler.push(new UpgradeScreen(super.handler));

                break;

              case 1:
                super.handler.push(new ninja_combinescreen(super.handler));

                break;

              case 2:
                super.handler.push(new ninja_DismantleScreen(super.handler));

                break;

              case 3:
                super.handler.push(new ninja_GemRemovalScreen(super.handler));

                break;

              case 4:
                super.handler.push(new EquipScreen(super.handler));

                break;

              default:
            }
          }

          break;

        // 2001 is the action id that useItem passes to showMessage, so it arrives after the player
        // confirms, and it sends the request.
        case 2001:
          useItem(false);
      }
    }
  }

  /**
   * Clears hover on all three grids so only the clicked slot shows as selected.
   */
  private void setCursor(ninja_scroller c, int index) {
    for (int i = 0; i < buttons.length; i++) {
      buttons[i].hoverIndex = -1;
    }

    c.hoverIndex = index;
  }

  @Override
  public final void closePopup() {
    super.closePopup();
    InventoryTab.returnFirstItem(equipped);
  }

  /**
   * Checks run in order: busy, then missing input, then the confirmation step. Only confirm false
   * sends packet -18 with the input's index and template id.
   */
  private void useItem(boolean confirm) {
    try {
      if (busy) {
        ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.busyMessage, -1);
      }
      else if (equipped[0] == null) {
        ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.selectItemPrompt, 0xFFFF0000);
      }
      else if (confirm) {
        ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.confirmMessage, 2001, this);
      }
      else {
        ninja_Message p = ninja_Message.createPacket123((byte) -18);

        p.writeByte(equipped[0].index);
        p.writeShort(equipped[0].templateId);
        p.sendOrRecycle();
      }
    }
    catch (Exception e) {
      ninja_Util.logError(e);
    }
  }
}
