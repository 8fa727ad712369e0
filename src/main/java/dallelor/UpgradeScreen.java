/*
 * Runs a reward screen with two tabs. Tab 0 draws a ring of 22 cells around a 7 by 6 grid, with
 * hit boxes that open cost popups. It also runs a spin: toActualIndex starts it and each call to
 * startWorkers advances it until the highlight reaches the target cell. Outside a spin,
 * startWorkers reads GameScr's inventory row, page and dirty flag to choose the shown slot, the
 * button labels and the selected flags. Tab 1 shows level, experience, gold and an item count
 * chosen by the tier combo box. Button presses become ninja_Message packets sent through
 * sendOrRecycle.
 */
package dallelor;

import java.util.Vector;

public final class UpgradeScreen extends TabbedPanel {

   public UpgradeScreen(BaseScreen manager) {
      super(manager, ninja_Text.screenTitle);
      // The ring is 7 columns by 6 rows of 32-pixel cells, so it spans 224 by 192 pixels from
      // originX, originY.
      this.ringCols = 7;
      this.ringRows = 6;
      this.cellSize = 32;
      this.stage = 0;
      this.selectedIndex = 0;
      this.remaining = 4;
      // Cells of the ring, walked clockwise from the top-left corner.
      this.nodes = new TierNode[]{new TierNode(this, 0, 0), new TierNode(this, 1, 0), new TierNode(this, 2, 0), new TierNode(this, 3, 0), new TierNode(this, 4, 0), new TierNode(this, 5, 0), new TierNode(this, 6, 0), new TierNode(this, 6, 1), new TierNode(this, 6, 2), new TierNode(this, 6, 3), new TierNode(this, 6, 4), new TierNode(this, 6, 5), new TierNode(this, 5, 5), new TierNode(this, 4, 5), new TierNode(this, 3, 5), new TierNode(this, 2, 5), new TierNode(this, 1, 5), new TierNode(this, 0, 5), new TierNode(this, 0, 4), new TierNode(this, 0, 3), new TierNode(this, 0, 2), new TierNode(this, 0, 1)};
      // Holds one entry per ring cell, parallel to nodes. paint2 draws each value as an image id
      // and handleAction wraps it in a ninja_Item for the popup, so both arrays must keep 22
      // entries.
      this.nodeCosts = new int[]{295, 294, 292, 278, 296, 292, 291, 289, 298, 295, 293, 289, 300, 298, 277, 290, 298, 297, 295, 292, 289, 299};
      this.frameTick = 0;
      this.stepCounter = 0;
      this.targetIndex = 10;
      // Stays -1 until the first spin. toActualIndex restarts the ring from cell 0 only while this
      // value is negative.
      this.savedSlot = -1;
      this.running = false;
      this.tierButtons = new ninja_RadioButton[3];
      this.selectedSlot = -1;
      this.selectedTier = -1;
      this.setSize(350, 230);
      this.visible = false;
      this.originX = 6;
      this.originY = this.getHeaderHeight() + 2;
      this.emptyItem = new ninja_Item(-1);
      // With a width of 350, the two action buttons sit at x 236 and 291 and the main button at
      // 261, right-aligned inside a 4-pixel margin.
      this.actionButtonA = this.createButton(4 + (this.width - 8) - 110, this.getHeaderHeight() + this.getContentTop() - 28, ninja_Text.buttonLabels[4], this, 1002, 15);
      this.actionButtonA.setSize(50, 20);
      this.addItem(this.actionButtonA, 0);
      this.hoveredNode = -1;
      this.actionButtonB = this.createButton(4 + (this.width - 8) - 55, this.getHeaderHeight() + this.getContentTop() - 28, ninja_Text.buttonLabels[5], this, 1003, 15);
      this.actionButtonB.setSize(50, 20);
      this.addItem(this.actionButtonB, 0);
      this.mainButton = this.createButton(4 + (this.width - 8) - 85, this.getHeaderHeight() + this.getContentTop() - 60, ninja_Text.buttonLabels[2], this, 1001, -8);
      this.addItem(this.mainButton, 0);
      this.tierGroup = new ninja_Grid(0);
      // The three tier radio buttons share tierGroup and are stacked 20 pixels apart just right of
      // the ring, at x 246. The group's rows value later picks which button gets selected3, and it
      // is also the byte sent with packet 72.
      this.tierButtons[0] = this.addRadioButton(this.originX + 7 * this.cellSize + 16, this.getHeaderHeight() + 70, "2 " + ninja_Text.buttonLabels[3], this, this.tierGroup);
      this.tierButtons[1] = this.addRadioButton(this.originX + 7 * this.cellSize + 16, this.getHeaderHeight() + 90, "10 " + ninja_Text.buttonLabels[3], this, this.tierGroup);
      this.tierButtons[2] = this.addRadioButton(this.originX + 7 * this.cellSize + 16, this.getHeaderHeight() + 110, "50 " + ninja_Text.buttonLabels[3], this, this.tierGroup);
      this.addItem(this.tierButtons[0], 0);
      this.addItem(this.tierButtons[1], 0);
      this.addItem(this.tierButtons[2], 0);
      this.tierButtons[0].setSelected(false);
      this.tierButtons[1].setSelected(false);
      this.tierButtons[2].setSelected(false);
      this.mainButton.setSelected(false);
      this.actionButtonA.setSelected(true);
      this.actionButtonB.setSelected(true);
      // If the inventory already has a row or is dirty when the screen opens, finished is set and
      // the highlight goes to the cell held in inventory.column, so the marker shows without a new
      // spin.
      if(GameScr.getInstance().inventory.row >= 0 || GameScr.getInstance().inventory.dirty) {
         this.finished = true;
         this.selectedIndex = GameScr.getInstance().inventory.column;
      }

      String[] items = new String[0];
      // The tier list starts with no entries. refreshRewards, at the end of the constructor, fills
      // it with tierNames.
      this.tierList = this.addComboBox(100, 85, 150, 0, new ninja_CustomOption(100000, items), this, 0);
      this.tierList.setSelectedIndex(-7);
      this.addItem(this.tierList, 1);
      items = ninja_Text.tabNames;
      this.rewardList = this.addComboBox(100, 110, 150, items.length, new ninja_CustomOption(100000, items), this, 0);
      this.rewardList.setSelectedIndex(-7);
      this.addItem(this.rewardList, 1);
      ninja_Button backButton = this.createButton(139, this.height - 41, ninja_Text.backLabel, this, 200, -8);
      this.addItem(backButton, 1);
      this.inventory = ninja_Char.getMyChar();
      this.selectTab(0);
      this.refreshRewards();
   }

   @Override
   public final void selectTab(int tab) {
      super.selectTab(tab);
      // Clears the cost-popup hover so the ring's highlight does not remain after switching tabs.
      this.hoveredNode = -1;
   }

   public final void refreshRewards() {
      String[] names = ninja_Text.tierNames;
      this.tierList.setItems(new ninja_CustomOption(100000, names), 6);
   }

   @Override
   public final void startWorkers() {
      super.startWorkers();
      UpgradeScreen screen = this;
      GameScr.getInstance();
      // A bonus count of 1 sets unlocked[0], 2 sets unlocked[1], and 3 sets both, after the loop
      // below clears the first two flags.
      int bonuses = GameScr.countItemBonuses();

      for(int i = 0; i < this.unlocked.length - 1; ++i) {
         this.unlocked[i] = false;
      }

      if(bonuses == 1 || bonuses == 3) {
         this.unlocked[0] = true;
      }

      if(bonuses == 2 || bonuses == 3) {
         this.unlocked[1] = true;
      }

      ninja_RadioButton[] buttons = this.tierButtons;

      for(int i = 0; i < buttons.length; ++i) {
         buttons[i].selected3 = false;
      }

      if(this.tierList != null) {
         // Presses the reward list when the tier list index is 5 or more. In tab 1, paint2 then
         // draws the tier title at y 115 instead of 140.
         this.rewardList.setPressed(this.tierList.model.index >= 5);
      }

      // Marks the radio button whose index matches the group's current rows value, so rows must
      // stay within 0 to 2 for the three buttons.
      buttons[screen.tierGroup.rows].selected3 = true;
      // This is the spin branch. Resetting waitTicks makes the idle branch wait three calls after
      // the spin ends before reading the slot. A leftover -2 idle marker is cleared so the idle
      // text does not show during a spin.
      if(this.running) {
         this.waitTicks = 0;
         if(this.selectedSlot == -2) {
            this.selectedTier = -1;
            this.selectedSlot = -1;
         }

         // Precondition: targetIndex must be a node index from 0 to 21, or this test never matches
         // and the ring keeps moving.
         if(this.finalStage && this.selectedIndex == this.targetIndex) {
            this.finished = true;
            this.running = false;
         }

         // Move the highlight along the ring; higher stages need fewer steps before slowing further.
         ++this.frameTick;
         // Each step waits stage + 1 calls. Stage 0 moves on every call, stage 3 on every fourth
         // call, and the final stage 5 on every sixth.
         if(this.frameTick > this.stage) {
            this.frameTick = 0;
            ++this.stepCounter;
            int stepsPerStage;
            if(this.stage < 2) {
               stepsPerStage = ninja_Util.randomRange(10, 25);
            } else if(this.stage < 4) {
               stepsPerStage = 5;
            } else if(this.stage < 5) {
               stepsPerStage = 3;
            } else {
               stepsPerStage = 2;
            }

            // Example: in stage 2, five steps move the spin to stage 3. Five more make stage 4,
            // which is raised straight to 5 and marks the final stage.
            if(this.stepCounter >= stepsPerStage) {
               this.stepCounter = 0;
               ++this.stage;
               if(this.stage >= 4) {
                  this.stage = 5;
                  this.finalStage = true;
               }
            }

            // Wraps from cell 21 back to 0, following the clockwise order of nodes.
            ++this.selectedIndex;
            if(this.selectedIndex >= this.nodes.length) {
               this.selectedIndex = 0;
            }

            // Counts down from 4 by one per step and holds at 0.
            --this.remaining;
            if(this.remaining < 0) {
               this.remaining = 0;
            }
         }
      } else {
         // This is the idle branch. The first three calls after a spin only count waitTicks. After
         // that, a non-negative inventory row becomes selectedSlot with page as selectedTier. If a
         // slot was shown and there is no longer a row, both values become -2.
         if(this.waitTicks < 3) {
            ++this.waitTicks;
         } else if(GameScr.getInstance().inventory != null && GameScr.getInstance().inventory.row >= 0) {
            this.selectedSlot = GameScr.getInstance().inventory.row;
            this.selectedTier = GameScr.getInstance().inventory.page;
         } else if(this.selectedSlot >= 0) {
            this.selectedTier = -2;
            this.selectedSlot = -2;
         }

         // Button states follow the inventory in this order: dirty comes first with the claimed
         // label, then a row of 6 or more is ready, a negative row is empty, and rows 0 to 5 show
         // waiting. Each case sets the selected flags of all six buttons.
         if(GameScr.getInstance().inventory.dirty) {
            this.mainButton.label = ninja_Text.claimedText;
            this.mainButton.setSelected(false);
            this.actionButtonA.setSelected(true);
            this.actionButtonB.setSelected(true);
            this.tierButtons[0].setSelected(true);
            this.tierButtons[1].setSelected(true);
            this.tierButtons[2].setSelected(true);
         } else if(GameScr.getInstance().inventory.row >= 6) {
            this.mainButton.label = ninja_Text.readyText;
            this.mainButton.setSelected(true);
            this.actionButtonA.setSelected(false);
            this.actionButtonB.setSelected(false);
            this.tierButtons[0].setSelected(true);
            this.tierButtons[1].setSelected(true);
            this.tierButtons[2].setSelected(true);
         } else if(GameScr.getInstance().inventory.row < 0) {
            this.mainButton.label = ninja_Text.emptyText;
            this.mainButton.setSelected(false);
            this.actionButtonA.setSelected(true);
            this.actionButtonB.setSelected(true);
            this.tierButtons[0].setSelected(false);
            this.tierButtons[1].setSelected(false);
            this.tierButtons[2].setSelected(false);
         } else {
            this.mainButton.label = ninja_Text.waitingText;
            this.mainButton.setSelected(false);
            this.actionButtonA.setSelected(false);
            this.actionButtonB.setSelected(false);
            this.tierButtons[0].setSelected(true);
            this.tierButtons[1].setSelected(true);
            this.tierButtons[2].setSelected(true);
         }
      }

   }

   @Override
   public final void postEventFrom(int event, Object data, UiElement source) {
   }

   @Override
   public final void postEvent(int event, Object data) {
   }

   /**
    * Sets the selected flag of the main button, both action buttons and all three tier buttons to
    * true, which toActualIndex does when a spin starts.
    */
   private void enableControls(boolean enabled) {
      this.mainButton.setSelected(true);
      this.actionButtonA.setSelected(true);
      this.actionButtonB.setSelected(true);
      this.tierButtons[0].setSelected(true);
      this.tierButtons[1].setSelected(true);
      this.tierButtons[2].setSelected(true);
   }

   /**
    * Starts a spin toward target. It resets the timing, the stage and the flags so that
    * startWorkers takes the spin branch, and it records the inventory row in savedSlot. On later
    * calls the current cell is kept, so the ring continues from where it last stopped.
    */
   public final void toActualIndex(int target) {
      if(this.savedSlot < 0) {
         this.selectedIndex = 0;
      }

      this.savedSlot = GameScr.getInstance().inventory.row;
      this.running = true;
      this.finalStage = false;
      this.finished = false;
      this.targetIndex = target;
      this.frameTick = 0;
      this.stepCounter = 0;
      this.stage = 0;
      this.remaining = 4;
      this.enableControls(true);
   }

   @Override
   public final Vector getHitAreas() {
      // Ring hit boxes exist only on tab 0. Kinds 3000 to 3021 map to node indices; for example,
      // node 7 at column 6, row 1 covers x from originX+192 to originX+224 and y from originY+32
      // to originY+64.
      Vector areas = super.getHitAreas();
      if(this.tabs.flags == 0) {
         for(int i = 0; i < this.nodes.length; ++i) {
            TierNode node = this.nodes[i];
            areas.add(new ninja_Hitbox(3000 + i, this.originX + node.col * this.cellSize, this.originY + node.row * this.cellSize, this.originX + node.col * this.cellSize + this.cellSize, this.originY + node.row * this.cellSize + this.cellSize, (ninja_scroller)null, this));
         }
      }

      return areas;
   }

   @Override
   public final void paint2(GameGraphics graphics) {
      super.paint2(graphics);
      switch(this.tabs.flags) {
      case 0: {
         GameGraphics g = graphics;
         UpgradeScreen screen = this;

         int i;
         // For each ring cell, draws an empty slot frame (highlighted when it is hoveredNode),
         // then the animated marker on the selected cell while spinning or finished, then the
         // cell's cost image.
         for(i = 0; i < screen.nodes.length; ++i) {
            TierNode node = screen.nodes[i];
            drawItemSlotNoCount(g, screen.originX + node.col * screen.cellSize, screen.originY + node.row * screen.cellSize, screen.emptyItem, screen.hoveredNode == i);
            if(screen.selectedIndex == i && (screen.running || screen.finished)) {
               // The marker cycles through 9 images, each held for two frameCounter ticks. A
               // frameCounter of 21 gives 10 % 9 = 1, which is image 3564.
               ninja_ImageDrawer.drawImage(g, 3563 + ninja_Game.getInstance().frameCounter / 2 % 9, 0, screen.originX + node.col * screen.cellSize, screen.originY + node.row * screen.cellSize, 20);
            }

            ninja_ImageDrawer.drawImage(g, screen.nodeCosts[i], 0, node.col * screen.cellSize + screen.cellSize / 2 + 5, screen.originY + node.row * screen.cellSize + 15, 3);
         }

         String text;
         // Text is chosen in this order: a blinking complete message when idle with a dirty
         // inventory, otherwise the selected slot's values, otherwise the idle text for the -2
         // marker.
         if(!screen.running && GameScr.getInstance().inventory != null && GameScr.getInstance().inventory.dirty) {
            // Blinks by frameCounter % 10: values 6 to 9 draw in colour -1, and values 0 to 5 draw
            // in -2560.
            if(ninja_Game.getInstance().frameCounter % 10 > 5) {
               ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.completeText, screen.originX + 110, screen.originY + 41, 2, -1, -16777216);
            } else {
               ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.completeText, screen.originX + 110, screen.originY + 41, 2, -2560, -16777216);
            }
         } else if(screen.selectedSlot >= 0) {
            text = "";
            // The prefix appears only for slots 0 and 1, and only for tiers other than 3.
            if(screen.selectedSlot < 2 && screen.selectedTier != 3) {
               text = ninja_Text.prefixText;
            }

            // Each tier shows matrixInt[tier][slot], a separator for that tier, and the slot's
            // value from row 4 of matrixInt. Tier 3 adds a second separator.
            if(screen.selectedTier == 0) {
               text = text + " " + ninja_Util.formatNumber(ninja_Game.getInstance().matrixInt[screen.selectedTier][screen.selectedSlot]) + ninja_Text.textSep1 + ninja_Util.formatNumber(ninja_Game.getInstance().matrixInt[4][screen.selectedSlot]) + ninja_Text.suffixText;
            } else if(screen.selectedTier == 1) {
               text = text + " " + ninja_Util.formatNumber(ninja_Game.getInstance().matrixInt[screen.selectedTier][screen.selectedSlot]) + ninja_Text.textSep2 + ninja_Util.formatNumber(ninja_Game.getInstance().matrixInt[4][screen.selectedSlot]) + ninja_Text.suffixText;
            } else if(screen.selectedTier == 2) {
               text = text + " " + ninja_Util.formatNumber(ninja_Game.getInstance().matrixInt[screen.selectedTier][screen.selectedSlot]) + ninja_Text.textSep3 + ninja_Util.formatNumber(ninja_Game.getInstance().matrixInt[4][screen.selectedSlot]) + ninja_Text.suffixText;
            } else if(screen.selectedTier == 3) {
               text = text + " " + ninja_Util.formatNumber(ninja_Game.getInstance().matrixInt[screen.selectedTier][screen.selectedSlot]) + ninja_Text.textSep5 + ninja_Text.textSep4 + ninja_Util.formatNumber(ninja_Game.getInstance().matrixInt[4][screen.selectedSlot]) + ninja_Text.suffixText;
            }

            ninja_Font.drawString(ninja_Font.defaultFont, g, text, screen.originX + 110, screen.originY + 41, 2, -1, -16777216);
            g.setColorArgb(-2560);
            // Outlines the selected slot's row of the list, at 16 pixels per slot, so slot 2
            // starts at originY + 78.
            g.drawBorder(screen.originX + 35, screen.originY + 46 + screen.selectedSlot * 16, 150, 14);
         } else if(screen.selectedSlot == -2) {
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.idleText, screen.originX + 110, screen.originY + 41, 2, -1, -16777216);
         }

         g.setTint(-12212554);

         // Draws a tinted triangle of 28 images, where row i holds i images 15 pixels apart around
         // originX + 119. For i = 3 the offsets are -22, -7 and 8, because 45 / 2 truncates to 22.
         for(i = 1; i <= 7; ++i) {
            for(int j = 0; j < i; ++j) {
               ninja_ImageDrawer.drawScaled(g, 422, 0, screen.originX + 119 + j * 15 - i * 15 / 2, screen.originY + 37 + i * 16, (byte)3, 85 / 100f);
            }
         }

         g.resetTint();
         ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.buttonLabels[8], screen.originX + screen.cellSize + 3, screen.originY + screen.cellSize + 5, 0, -1, -16777216);
         ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.buttonLabels[0], screen.originX + 7 * screen.cellSize + 13, screen.originY + 5, 0, -1, -16777216);
         screen.drawFrameWithFlag(g, screen.originX + 7 * screen.cellSize + 13 + 2, screen.originY + 35 - 21, 88, 21, -13, 84, 5, 1, 1, true);
         ninja_ImageDrawer.drawImage(g, 228, 0, screen.originX + 7 * screen.cellSize + 18, screen.originY + 17, 80);
         ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(ninja_Char.getMyChar().countItem(176)), screen.originX + 7 * screen.cellSize + 43, screen.originY + 24, 0, -1, -16777216);
         ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.buttonLabels[1], screen.originX + 7 * screen.cellSize + 13, screen.originY + 55, 0, -1, -16777216);
         ninja_Font.drawString(ninja_Font.boldFont, g, ninja_Util.format(ninja_Text.numberFormat, String.valueOf(GameScr.getInstance().rewardCount)), 115, screen.getHeaderHeight() + screen.getContentTop(), 2, -6488, -16777216);
         break;
      }
      case 1: {
         GameGraphics g = graphics;
         UpgradeScreen screen = this;

         try {
            screen.drawSlot(g, screen.width / 2 - 110, screen.getHeaderHeight() + 3, 220, screen.getContentTop() - 6, 80, 55, 56);
            // Level is points / 100 + 1 and experience is points % 100, so 250 points read as
            // level 3 at 50/100.
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.levelLabel + (screen.inventory.points / 100 + 1), 100, 55, 0, -6488, 0);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.expLabel + screen.inventory.points % 100 + "/100", 100, 70, 0, -6488, 0);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.rewardLabelA, 100, screen.height - 74, 0, -6488, 0);
            ninja_Font.drawString(ninja_Font.defaultFont, g, "- " + ninja_Util.formatNumber(screen.inventory.gold) + ninja_Text.goldSuffix, 100, screen.height - 62, 0, -6488, 0);
            int itemId = 0;
            // Indices 0 to 4 share item 475, and indices 5 to 8 each have their own item. Any
            // other index leaves the item id at 0.
            switch(screen.tierList.model.index) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
               itemId = 475;
               break;
            case 5:
               itemId = 354;
               break;
            case 6:
               itemId = 564;
               break;
            case 7:
               itemId = 562;
               break;
            case 8:
               itemId = 566;
            }

            ninja_Font.drawString(ninja_Font.defaultFont, g, "- " + ninja_Util.formatNumber(screen.inventory.countItem(itemId)) + " " + ninja_Game.getInstance().classTemplates[itemId].name, 100, screen.height - 50, 0, -6488, 0);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.tierTitles[screen.tierList.model.index], 100, 55 + (screen.rewardList.pressed?60:85), 0, -6488, 0);
         } catch (Exception e) {
            screen.close();
         }
      }
      default:
      }
   }

   @Override
   public final void handleAction(ninja_Hitbox area, int px, int py) {
      // No input is handled while a spin runs.
      if(!this.running) {
         super.handleAction(area, px, py);
         if(this.tabs.flags == 0 && area.kind >= 3000 && area.kind < 4000) {
            this.hoveredNode = area.kind - 3000;
            // The popup is anchored at the hit cell's right edge and top.
            px = area.right;
            py = area.top;
            int cost = this.nodeCosts[this.hoveredNode];
            ItemPopup popup;
            // A popup that would run past the screen's right edge (in panel coordinates) flips to
            // the left of the cell. One lying more than 16 pixels left of the anchor is placed
            // just left of it. After either case, the left side is clamped to the screen edge.
            if((popup = new ItemPopup(px, py, new ninja_ItemMenu(px, py, 1044, this, new ninja_Item(cost)))).x > ninja_Game.getInstance().screenWidth - popup.width - this.x) {
               popup.x = (short)(px - 32 - 3 - popup.width);
            } else if(popup.x < px - 16) {
               popup.x = (short)(px - (popup.width + 3));
            }

            if(popup.x < -this.x) {
               popup.x = (short)(-this.x);
            }

            // A popup that reaches within 32 pixels of the screen bottom is moved up so that its
            // bottom meets the screen bottom.
            if(popup.y > ninja_Game.getInstance().screenHeight - popup.height - this.y - 32) {
               popup.y = (short)(ninja_Game.getInstance().screenHeight - popup.height - this.y);
            }

            this.addChild(popup);
            this.capturedWidget = popup;
            return;
         }

         switch(this.tabs.flags) {
         case 0:
            switch(area.kind) {
            case 200:
               this.claimReward();
               return;
            case 1001:
               UpgradeScreen screen = this;

               ninja_Message packet;
               try {
                  // Main button: while the inventory is not dirty, it sends packet 72 with the
                  // selected tier index. Once the inventory is dirty, it sends an empty packet 74.
                  if(!GameScr.getInstance().inventory.dirty) {
                     (packet = new ninja_Message((byte)72)).writeByte(screen.tierGroup.rows);
                     packet.sendOrRecycle();
                     return;
                  }

                  (new ninja_Message((byte)74)).sendOrRecycle();
                  return;
               } catch (Exception e) {
                  ninja_Util.logError(e);
                  return;
               }
            // Both action buttons send packet 74, with byte 0 for button A and byte 1 for button
            // B.
            case 1002:
               try {
                  (packet = new ninja_Message((byte)74)).writeByte(0);
                  packet.sendOrRecycle();
                  return;
               } catch (Exception e) {
                  ninja_Util.logError(e);
                  return;
               }
            case 1003:
               try {
                  (packet = new ninja_Message((byte)74)).writeByte(1);
                  packet.sendOrRecycle();
                  return;
               } catch (Exception e) {
                  ninja_Util.logError(e);
                  return;
               }
            default:
               return;
            }
         case 1:
            switch(area.kind) {
            case 200:
               this.claimReward();
               return;
            default:
            }
         default:
         }
      }
   }

   /**
    * Sends packet -24 with the tier and reward combo indices. Failures are logged and the screen
    * stays open.
    */
   private void claimReward() {
      try {
         ninja_Message packet;
         (packet = new ninja_Message((byte)-24)).writeByte(this.tierList.model.index);
         packet.writeByte(this.rewardList.model.index);
         packet.sendOrRecycle();
      } catch (Exception e) {
         ninja_Util.logError(e);
      }
   }

   private int ringCols;
   private int ringRows;
   private int cellSize;
   private int stage;
   private int selectedIndex;
   private int remaining;
   private TierNode[] nodes;
   private int[] nodeCosts;
   private int originX;
   private int originY;
   private int frameTick;
   private int stepCounter;
   private int targetIndex;
   public int savedSlot;
   private boolean running;
   private boolean finished;
   private boolean finalStage;
   public ninja_RadioButton[] tierButtons;
   private ninja_Button mainButton;
   private ninja_Button actionButtonA;
   private ninja_Button actionButtonB;
   public ninja_Grid tierGroup;
   /**
    * Slot index shown in the text list, -1 for none, or -2 for the idle marker after a slot
    * disappears.
    */
   public int selectedSlot;
   public int selectedTier;
   /**
    * Idle calls counted since the last spin tick, up to 3.
    */
   public int waitTicks;
   /**
    * Ring cell with the open cost popup, or -1 for none.
    */
   public int hoveredNode;
   public ninja_Char inventory;
   private ninja_Item emptyItem;
   private ninja_ComboBox tierList;
   private ninja_ComboBox rewardList;
   private boolean visible;
   /** Per tier button, set while the matching item bonus is active. */
   public boolean[] unlocked = new boolean[3];
}
