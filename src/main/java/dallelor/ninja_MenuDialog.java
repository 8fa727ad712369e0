/*
 * Builds and runs a list menu dialog. setup turns each option string into a display label, a
 * sub-option list and an optional subtitle, then sizes and anchors the dialog and creates the
 * scrolling list that paint2 draws. A tap on the list, reported through getHitAreas and
 * handleAction, only starts a three-call countdown. startWorkers draws a guide pointer toward
 * quest targets and runs the chosen row when that countdown reaches zero: a non-negative
 * actionType sends the row index to the server, while otherwise the row's actionCodes entry picks
 * a branch of a large switch that pushes further menus or panels or sends messages. closePopup
 * hides the pointer that startWorkers moved.
 */
package dallelor;

import java.util.Vector;

/**
 * labels and actionCodes share one index, and startWorkers reads that index from list.hoverIndex.
 */
public final class ninja_MenuDialog extends BaseDialog {
   /**
    * Title split into lines that fit width - 18; each line takes 14 pixels, which pushes the list
    * and the pointer down.
    */
   private Vector wrappedTitle;
   /**
    * Set only by the constructor that takes an Entity; cases 50 to 62 cast it to ninja_Char and
    * use its name or id.
    */
   public Entity owner;
   /**
    * -1 runs actionCodes; a non-negative value sends the row with message 53, or -25 for 30000; -2
    * sends message 5; -3 and -4 send message 53 without closing the dialog.
    */
   public int actionType = -1;
   /**
    * True once raw options plus title lines reach 11; it moves the title and list up and changes
    * the pointer offset.
    */
   private boolean scrollable;
   /**
    * One entry per raw option, including empty ones; holds the middle part of an "a#b#c" option
    * and becomes the title of the sub-menu opened from that row.
    */
   private String[] subtitles;
   /**
    * Calls left before the tapped row is acted on; 0 means idle, and handleAction sets it to 3.
    */
   private int actionDelay;
   /**
    * When true, setup adds no close button; only the constructor taking a boolean sets it, and it
    * does so before setup runs.
    */
   private boolean noFade;
   /**
    * Kept only for non-empty options; the part before the first comma is shown and the remaining
    * comma parts are sub-options.
    */
   private String[] labels;
   /**
    * Scrolling row list created by setup; its hoverIndex is both the highlighted row in paint2 and
    * the row acted on.
    */
   private ninja_scroller list;
   /**
    * Parent row index for a sub-menu, -1 for a top-level menu; it is sent along with the chosen
    * row and changes the pointer offset.
    */
   public int targetId = -1;
   /**
    * Action per label, all 0 after setup until a constructor copies caller codes in.
    */
   private int[] actionCodes;
   /**
    * True when a non-null title was passed; with targetId -1 it moves the pointer 10 pixels lower.
    */
   private boolean hasTitle;
   /** Set when an action reset closes the menu. */
   public boolean closing;

   /**
    * Every constructor calls this first, before anything reads labels, list or wrappedTitle. title
    * is read with length(), and the shown callers pass an empty string for no title.
    */
   private void setup(BaseScreen screen, String title, String[] options) {
      this.handler = screen;
      this.hasHeader = false;
      this.hasTitle = title != null;
      this.subtitles = new String[options.length];

      int i;
      // The default subtitle is empty, so a sub-menu opened from a row without a "#" section gets
      // no title lines.
      for(i = 0; i < options.length; i++) {
         this.subtitles[i] = "";
      }

      Vector processedOptions = new Vector();

      String actionCode;
      for(i = 0; i < options.length; i++) {
         String rawText;
         // Empty options are dropped here, so labels can be shorter than options.
         if ((rawText = options[i]).length() > 0) {
            String[] split = ninja_Util.split(rawText, "#");
            actionCode = split[0];
            // The three-part form moves the middle part out: "Buy#Shop#,Axe,Bow" becomes label
            // "Buy,Axe,Bow" and subtitle "Shop". With exactly two parts only the first is kept.
            if (split.length > 2) {
               actionCode = split[0] + split[2];
               this.subtitles[i] = split[1];
            }

            // options without a registered tag get the ":-chat" prefix
            if (ninja_Font.findFirstTag(actionCode) == null) {
               processedOptions.addElement(":-chat" + actionCode);
            } else {
               processedOptions.addElement(actionCode);
            }
         }
      }

      this.labels = new String[processedOptions.size()];

      for(i = 0; i < processedOptions.size(); i++) {
         this.labels[i] = (String)processedOptions.elementAt(i);
      }

      this.actionCodes = new int[this.labels.length];

      for(i = 0; i < this.actionCodes.length; i++) {
         this.actionCodes[i] += 0;
      }

      // Starting size is 160 by 200; only the width survives, since the height is recomputed
      // below.
      this.setSize(160, 200);

      // Widens to the widest first comma part plus 50, skipping options whose first part contains
      // "#"; a 130-pixel label gives width 180. The width never drops below 160.
      for(i = 0; i < options.length; i++) {
         if (!(actionCode = ninja_Util.split(options[i], ",")[0]).contains("#")) {
            int requiredWidth;
            if ((requiredWidth = ninja_Font.stringWidth(ninja_Font.defaultFont, actionCode) + 50) > this.width) {
               this.setSize(requiredWidth, this.height);
            }
         }
      }

      // Wrapping uses the final width, so it must follow the widening loop.
      if (title.length() > 0) {
         this.wrappedTitle = ninja_Font.splitLines(ninja_Font.defaultFont, title, this.width - 18);
      } else {
         this.wrappedTitle = new Vector();
      }

      // Rows counted from raw options plus title lines, capped at 11; 12 options and 2 title lines
      // give 11.
      i = options.length + this.wrappedTitle.size();
      if (i > 11) {
         i = 11;
      }

      int visibleRows = i;
      // At 11 rows the dialog shows 10 and becomes scrollable.
      if (i > 10) {
         visibleRows = 10;
         this.scrollable = true;
      }

      int dialogHeight;
      // 17 pixels per row plus 68, at least 172: 4 rows give 136, which is raised to 172; 10 rows
      // give 238.
      if ((dialogHeight = visibleRows * 17 + 68) < 172) {
         dialogHeight = 172;
      }

      // List rows are what remains after the title lines: in the 12 plus 2 case, 11 - 2 = 9 rows,
      // so the list is 153 pixels tall.
      i -= this.wrappedTitle.size();
      this.setSize(this.width, dialogHeight);
      // Anchored 4 pixels right of the left margin and 8 above the screen bottom; the main-menu
      // constructor repositions afterwards.
      this.setPosition(4 + ninja_Game.getInstance().marginLeft, ninja_Game.getInstance().screenHeight - this.height - 8);
      if (this.scrollable) {
         // A scrollable list starts 16 pixels higher than a non-scrollable one.
         this.list = new ninja_scroller((byte)1, 15, this.getHeaderHeight() + this.wrappedTitle.size() * 14 - 8, this.width - 20, 17 * i, 17, options.length);
      } else {
         this.list = new ninja_scroller((byte)1, 15, this.getHeaderHeight() + this.wrappedTitle.size() * 14 + 8, this.width - 20, 17 * i, 17, options.length);
      }

      if (!this.noFade) {
         // The bottom-right close button uses id 1000, the value handleAction treats as close.
         this.createButton(this.width - 67, this.height - 30, ninja_Text.closeLabel, this, 1000, -8);
      }

   }

   /**
    * noFade is set true before setup, so no close button is made. Only as many codes as both
    * arrays hold are copied; any later rows keep 0 and so run case 0.
    */
   public ninja_MenuDialog(BaseScreen screen, String title, String[] options, int[] codes, boolean noFade) {
      this.noFade = true;
      this.setup(screen, title, options);
      this.actionCodes = new int[this.labels.length];

      for(int i = 0; i < codes.length && i < this.actionCodes.length; i++) {
         this.actionCodes[i] += codes[i];
      }

   }

   /**
    * codes must hold at least one entry per non-empty option, or the copy throws
    * ArrayIndexOutOfBoundsException.
    */
   public ninja_MenuDialog(BaseScreen screen, String title, String[] options, int[] codes) {
      this.setup(screen, title, options);
      this.actionCodes = new int[this.labels.length];

      for(int i = 0; i < this.actionCodes.length; i++) {
         this.actionCodes[i] += codes[i];
      }

   }

   /**
    * Same as the previous constructor plus owner, which the player actions 50 to 62 read.
    */
   public ninja_MenuDialog(BaseScreen screen, String title, String[] options, int[] codes, Entity owner) {
      this.setup(screen, title, options);
      this.owner = owner;
      this.actionCodes = new int[this.labels.length];

      for(int i = 0; i < this.actionCodes.length; i++) {
         this.actionCodes[i] += codes[i];
      }

   }

   /** The main menu (the one GameScr.showMenu opens) placed at (x, y). */
   public ninja_MenuDialog(int x, int y, BaseScreen screen) {
      // These codes map by position onto the non-empty entries of mainMenuItems, so the two must
      // stay aligned.
      this(screen, ninja_Text.mainMenuTitle, ninja_Text.mainMenuItems, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 15, 904});
      // Replaces the bottom-left position chosen by setup.
      this.setPosition(x, y);
   }

   /**
    * A non-negative actionType makes a selection send the row index instead of running
    * actionCodes, which stay all 0.
    */
   public ninja_MenuDialog(BaseScreen screen, String title, String[] options, int actionType) {
      this.setup(screen, title, options);
      this.actionType = actionType;
   }

   /**
    * Used only for sub-menus pushed from startWorkers; targetId is the parent row index.
    */
   private ninja_MenuDialog(BaseScreen screen, String title, String[] options, int actionType, int targetId) {
      this.setup(screen, title, options);
      this.targetId = targetId;
      this.actionType = actionType;
   }

   @Override
   public final void paint2(GameGraphics canvas) {
      this.drawDialog(canvas, this.x, this.y, this.width, this.height, "", (byte)2, this.hasHeader);
      int i;
      // Title y is header - 16 when scrollable and header + 10 otherwise, plus 14 per line.
      if (this.scrollable) {
         for(i = 0; i < this.wrappedTitle.size(); ++i) {
            ninja_Font.drawString(ninja_Font.defaultFont, canvas, (String)this.wrappedTitle.elementAt(i), 10, this.getHeaderHeight() - 16 + i * 14, 0, -1, -16777216);
         }
      } else {
         for(i = 0; i < this.wrappedTitle.size(); ++i) {
            ninja_Font.drawString(ninja_Font.defaultFont, canvas, (String)this.wrappedTitle.elementAt(i), 10, this.getHeaderHeight() + 10 + i * 14, 0, -1, -16777216);
         }
      }

      this.drawSprite(canvas, this.list);

      for(i = 0; i < this.labels.length; ++i) {
         if (this.list.isIndexVisible(i)) {
            if (i == this.list.hoverIndex) {
               ninja_ImageDrawer.drawImage(canvas, -7, 0, 20, i * this.list.segmentSize, this.list.width - 25, this.list.segmentSize);
            }

            // Sub-options after the first comma are not shown in this menu.
            String label = ninja_Util.split(this.labels[i], ",")[0];
            if (i == this.list.hoverIndexPending) {
               ninja_Font.drawString(ninja_Font.defaultFont, canvas, label, 1, 8 + i * this.list.segmentSize, 0, -1, -16777216);
            } else {
               ninja_Font.drawString(ninja_Font.defaultFont, canvas, label, 0, 7 + i * this.list.segmentSize, 0, -1, -16777216);
            }
         }
      }

      this.paintBounded(canvas);
   }

   /**
    * Called repeatedly. Each call advances the list, refreshes the guide pointer, and counts down
    * actionDelay, running the selected row when it reaches 0. Any exception, including a failed
    * cast of owner, is logged by the outer catch.
    */
   @Override
   public final void startWorkers() {
      try {
         this.list.startWorkers();
         // The guide pointer and line are skipped once isCityLevelHigh is true.
         if (!ninja_Game.isCityLevelHigh()) {
            ninja_MenuDialog dialog = this;
            ninja_Stage currentStage = GameScr.getInstance().getCurrentStage();
            ninja_QuestTask slotItem = GameScr.getInstance().getCurrentSlotItem();
            int highlightIndex = -1;
            // The pointer search runs if there is no quest target, or the current target is not an
            // ninja_Npc, or the targeted NPC's typeId matches the stage type (checked only when
            // present and currentSlot is -1) and the slot item's npcId (checked only when
            // present).
            if ((currentStage == null || currentStage.typeId <= 0) && (slotItem == null || slotItem.npcId <= 0) || !(GameScr.getInstance().currentTarget instanceof ninja_Npc) || (currentStage == null || GameScr.getInstance().currentSlot != -1 || ((ninja_Npc)GameScr.getInstance().currentTarget).typeId == currentStage.typeId) && (slotItem == null || ((ninja_Npc)GameScr.getInstance().currentTarget).typeId == slotItem.npcId)) {
               // options marked with ":-!" or ":-?" get the pointer
               int markedIndex = -1;
               for(int i = 0; i < dialog.labels.length; ++i) {
                  String label;
                  if ((label = ninja_Util.split(dialog.labels[i], ",")[0]).startsWith(":-!") || label.startsWith(":-?")) {
                     markedIndex = i;
                     break;
                  }
               }

               // A marked label wins. Otherwise, at cityLevel 10, slot 2 points to row 0, and slot
               // 3 points to row 4 in a top-level menu or row 0 in a sub-menu.
               if (markedIndex >= 0) {
                  highlightIndex = markedIndex;
               } else if (GameScr.getInstance().cityLevel == 10) {
                  if (GameScr.getInstance().currentSlot == 2) {
                     highlightIndex = 0;
                  } else if (GameScr.getInstance().currentSlot == 3) {
                     if (dialog.targetId == -1) {
                        highlightIndex = 4;
                     } else {
                        highlightIndex = 0;
                     }
                  }
               }
            }

            // The target type comes from the slot item's npcId, or from the stage type when there
            // is no slot item or its npcId is -1.
            int targetTypeId = -1;
            if ((slotItem = GameScr.getInstance().getCurrentSlotItem()) != null) {
               targetTypeId = slotItem.npcId;
            }

            if (targetTypeId == -1 && (currentStage = GameScr.getInstance().getCurrentStage()) != null) {
               targetTypeId = currentStage.typeId;
            }

            ninja_Npc highlightTarget = GameScr.getInstance().findSpotById(targetTypeId);
            // A line from the player to the target is drawn only while this dialog is top of the
            // handler's stack and a row is highlighted.
            if (this.handler.stack.lastElement().equals(this) && highlightIndex >= 0 && highlightTarget != null) {
               ninja_Util.drawLine(ninja_Char.getMyChar().x, ninja_Char.getMyChar().y, highlightTarget.x, highlightTarget.y);
            }

            // Pointer y = dialog y + header + offset + 14 per row, with offset 5 when scrollable,
            // 30 when titled and top-level, and 20 otherwise; row 2 of a titled, non-scrollable
            // top-level menu gives y + header + 58.
            if (highlightIndex >= 0) {
               if (this.scrollable) {
                  ninja_Game.getInstance().screenManager.moveTo(this.x + 60, this.y + this.getHeaderHeight() + 5 + highlightIndex * 14);
               } else if (this.hasTitle && this.targetId == -1) {
                  ninja_Game.getInstance().screenManager.moveTo(this.x + 60, this.y + this.getHeaderHeight() + 30 + highlightIndex * 14);
               } else {
                  ninja_Game.getInstance().screenManager.moveTo(this.x + 60, this.y + this.getHeaderHeight() + 20 + highlightIndex * 14);
               }

               ninja_Game.getInstance().screenManager.visible = true;
            }
         }

         // Counting down from handleAction's 3, the selection fires on the third call after the
         // tap, and only if hoverIndex still indexes labels.
         if (this.actionDelay > 0) {
            --this.actionDelay;
            ninja_MenuDialog self;
            if (this.actionDelay == 0 && this.list.hoverIndex >= 0 && this.list.hoverIndex < this.labels.length) {
               ninja_Message message;
               // A server-driven menu closes first and then reports the row.
               if (this.actionType >= 0) {
                  this.close();
                  // In a sub-menu, the parent row (targetId) and the chosen row are both sent;
                  // actionType 30000 uses message -25 led by getCurrentLevel2 instead of 53 led by
                  // actionType.
                  if (this.targetId >= 0) {
                     if (this.actionType == 30000) {
                        message = new ninja_Message((byte) -25);
                        message.writeShort(GameScr.getInstance().getCurrentLevel2());
                        message.writeByte(this.targetId);
                        message.writeByte(this.list.hoverIndex);
                        message.sendOrRecycle();
                     } else {
                        message = new ninja_Message((byte) 53);
                        message.writeShort(this.actionType);
                        message.writeByte(this.targetId);
                        message.writeByte(this.list.hoverIndex);
                        message.sendOrRecycle();
                     }
                  } else {
                     String[] parts;
                     // A label without commas is sent directly. One with commas opens a sub-menu
                     // of the remaining parts, titled by the row's subtitle: "Buy,Axe,Bow" on row
                     // 1 offers Axe and Bow, and choosing Bow sends actionType, 1, 1.
                     if ((parts = ninja_Util.split(this.labels[this.list.hoverIndex], ",")).length < 2) {
                        if (this.actionType != 30000) {
                           message = new ninja_Message((byte) 53);
                           message.writeShort(this.actionType);
                           message.writeByte(this.list.hoverIndex);
                           message.sendOrRecycle();
                        } else {
                           message = new ninja_Message((byte) -25);
                           message.writeShort(GameScr.getInstance().getCurrentLevel2());
                           message.writeByte(this.list.hoverIndex);
                           message.sendOrRecycle();
                        }
                     } else {
                        String[] subOptions = new String[parts.length - 1];

                        for(int i = 0; i < subOptions.length; ++i) {
                           subOptions[i] = parts[i + 1];
                        }

                        GameScr.getInstance().push(new ninja_MenuDialog(this.handler, this.subtitles[this.list.hoverIndex], subOptions, this.actionType, this.list.hoverIndex));
                     }
                  }
               } else if (this.actionType == -2) {
                  message = new ninja_Message((byte) 5);
                  message.writeByte(this.list.hoverIndex);
                  message.sendOrRecycle();
               } else if (this.actionType == -3 || this.actionType == -4) {
                  message = new ninja_Message((byte) 53);
                  message.writeShort(this.actionType);
                  message.writeByte(this.list.hoverIndex);
                  message.sendOrRecycle();
               } else {
                  // A local menu closes and then runs the row's code; codes with no case, such as
                  // 12 or 102, do nothing.
                  this.close();
                  switch(this.actionCodes[this.list.hoverIndex]) {
                  // Needs currency of at least 2, otherwise shows the requirement toast; opens a
                  // menu with codes 128 to 133.
                  case 0:
                     self = this;

                     try {
                        if (ninja_Char.getMyChar().currency < 2) {
                           ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Util.format(ninja_Text.requirementMessage, "2"), -1);
                        } else {
                           self.handler.push(new ninja_MenuDialog(self.handler, "", ninja_Text.secondTierOptions, new int[]{128, 129, 130, 131, 132, 133}));
                        }
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                     }
                     break;
                  // Needs currency above 0; opens codes 102 and 103.
                  case 1:
                     self = this;

                     try {
                        if (ninja_Char.getMyChar().currency <= 0) {
                           ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Util.format(ninja_Text.requirementMessage, "1"), -1);
                           return;
                        }

                        self.handler.push(new ninja_MenuDialog(self.handler, "", ninja_Text.firstTierOptions, new int[]{102, 103}));
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  // Needs currency of at least 3; opens codes 104 and 105.
                  case 2:
                     self = this;

                     try {
                        if (ninja_Char.getMyChar().currency < 3) {
                           ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Util.format(ninja_Text.requirementMessage, "3"), -1);
                        } else {
                           self.handler.push(new ninja_MenuDialog(self.handler, "", ninja_Text.thirdTierOptions, new int[]{104, 105}));
                        }
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                     }
                     break;
                  // These sub-menus have no currency check: 3 opens 106, 107, 127; 4 opens 108 to
                  // 112; 5 opens 113 to 117; 6 opens 118 to 121.
                  case 3:
                     self = this;

                     try {
                        self.handler.push(new ninja_MenuDialog(self.handler, "", ninja_Text.basicOptions, new int[]{106, 107, 127}));
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  case 4:
                     self = this;

                     try {
                        self.handler.push(new ninja_MenuDialog(self.handler, ninja_Text.categoryTitle, ninja_Text.categoryOptions, new int[]{108, 109, 110, 111, 112}));
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  case 5:
                     self = this;

                     try {
                        self.handler.push(new ninja_MenuDialog(self.handler, ninja_Text.levelTitle, ninja_Text.levelOptions, new int[]{113, 114, 115, 116, 117}));
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  case 6:
                     self = this;

                     try {
                        self.handler.push(new ninja_MenuDialog(self.handler, ninja_Text.advancedLevelTitle, ninja_Text.advancedLevelOptions, new int[]{118, 119, 120, 121}));
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  case 7:
                     // Cases 7 and 9 both send slot 50 through selectSlot50. Case 201 sends the
                     // same slot but checks currency of at least 4 first.
                     selectSlot50();
                     break;
                  // Slot 8 with value 0; cases 108 to 112 send the same slot with values 1 to 5.
                  case 8:
                     GameScr.getInstance();
                     GameScr.sendSlotWithValue(8, 0);
                     return;
                  case 9:
                     selectSlot50();
                     break;
                  // Same as 206: opens the upgrade menu behind a currency check of 5.
                  case 10:
                     this.openUpgrade();
                     return;
                  case 11:
                     try {
                        GameScr.getInstance();
                        GameScr.sendSelectSlot(86);
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  case 13:
                     self = this;

                     try {
                        self.handler.push(new ninja_PromptDialog(self.handler, ninja_Text.promptText, (byte) 78));
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  case 14:
                     self = this;

                     try {
                        self.handler.push(new ninja_MarketPanel(self.handler));
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  case 15:
                     self = this;

                     try {
                        self.handler.push(new ninja_InfoPanel(self.handler));
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  // Interacts with the first effect whose typeId is 59; every element checked is
                  // cast to ninja_Npc.
                  case 16:
                     ninja_Npc mapObject;
                     for(int i = 0; i < GameScr.getInstance().effects.size(); ++i) {
                        if ((mapObject = (ninja_Npc)GameScr.getInstance().effects.get(i)).typeId == 59) {
                           GameScr.getInstance().interact(mapObject);
                           break;
                        }
                     }
                     break;
                  // Cases 50 to 62 act on owner, so the menu must have been built with a
                  // ninja_Char owner; 51 has no catch of its own and relies on the outer one.
                  case 50:
                     self = this;

                     try {
                        ninja_Char player = (ninja_Char)self.owner;
                        GameScr.getInstance();
                        GameScr.inviteToParty(player.name);
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  case 51: {
                     ninja_Char player = (ninja_Char)this.owner;
                     GameScr.getInstance();
                     GameScr.sendNameRequest(player.name);
                     return;
                  }
                  case 52:
                     self = this;

                     try {
                        ninja_Char player = (ninja_Char)self.owner;
                        ninja_Message packet = new ninja_Message((byte) 32);
                        packet.writeByte(player.id);
                        packet.sendOrRecycle();
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  case 53:
                     self = this;

                     try {
                        ninja_Char player;
                        ninja_Globals.selectedPlayerId = (player = (ninja_Char)self.owner).id;
                        ninja_PrivateChatDialog panel = new ninja_PrivateChatDialog(GameScr.getInstance(), 6);
                        GameScr.getInstance().startChat(player.name, panel);
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  // 54 and 59 make the same call.
                  case 54:
                     self = this;

                     try {
                        ninja_Char player = (ninja_Char)self.owner;
                        GameScr.getInstance().viewPlayerInfo(player.name);
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  case 55:
                     self = this;

                     try {
                        ninja_Char player = (ninja_Char)self.owner;
                        GameScr.getInstance();
                        GameScr.sendGroupText(player.name);
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  case 58:
                     self = this;

                     try {
                        ninja_Char player = (ninja_Char)self.owner;
                        ninja_Message packet = new ninja_Message((byte) 19);
                        packet.writeByte(player.id);
                        packet.sendOrRecycle();
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  case 59:
                     self = this;

                     try {
                        ninja_Char player = (ninja_Char)self.owner;
                        GameScr.getInstance().viewPlayerInfo(player.name);
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  case 60:
                     self = this;

                     try {
                        ninja_Char player = (ninja_Char)self.owner;
                        ninja_Message packet = ninja_Message.createPacket123((byte) -104);
                        packet.writeByte(player.id);
                        packet.sendOrRecycle();
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  case 61:
                     self = this;

                     try {
                        ninja_Char player = (ninja_Char)self.owner;
                        ninja_Message packet = ninja_Message.createPacket123((byte) -105);
                        packet.writeByte(player.id);
                        packet.sendOrRecycle();
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  case 62:
                     self = this;

                     try {
                        ninja_Char player = (ninja_Char)self.owner;
                        GameScr.getInstance();
                        GameScr.sendActionRequest(player.id);
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  // Cases 100 to 133 forward a slot number to GameScr, some with a value.
                  case 100:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(0);
                     return;
                  case 101:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(1);
                     return;
                  case 103:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(3);
                     return;
                  case 104:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(4);
                     return;
                  case 105:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(5);
                     return;
                  case 106:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(18);
                     return;
                  case 107:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(19);
                     return;
                  case 108:
                     GameScr.getInstance();
                     GameScr.sendSlotWithValue(8, 1);
                     return;
                  case 109:
                     GameScr.getInstance();
                     GameScr.sendSlotWithValue(8, 2);
                     return;
                  case 110:
                     GameScr.getInstance();
                     GameScr.sendSlotWithValue(8, 3);
                     return;
                  case 111:
                     GameScr.getInstance();
                     GameScr.sendSlotWithValue(8, 4);
                     return;
                  case 112:
                     GameScr.getInstance();
                     GameScr.sendSlotWithValue(8, 5);
                     return;
                  // 113 to 121 send slots 9 to 17 with the player's current level.
                  case 113:
                     GameScr.getInstance();
                     GameScr.sendSlotWithValue(9, ninja_Char.getMyChar().level);
                     return;
                  case 114:
                     GameScr.getInstance();
                     GameScr.sendSlotWithValue(10, ninja_Char.getMyChar().level);
                     return;
                  case 115:
                     GameScr.getInstance();
                     GameScr.sendSlotWithValue(11, ninja_Char.getMyChar().level);
                     return;
                  case 116:
                     GameScr.getInstance();
                     GameScr.sendSlotWithValue(12, ninja_Char.getMyChar().level);
                     return;
                  case 117:
                     GameScr.getInstance();
                     GameScr.sendSlotWithValue(13, ninja_Char.getMyChar().level);
                     return;
                  case 118:
                     GameScr.getInstance();
                     GameScr.sendSlotWithValue(14, ninja_Char.getMyChar().level);
                     return;
                  case 119:
                     GameScr.getInstance();
                     GameScr.sendSlotWithValue(15, ninja_Char.getMyChar().level);
                     return;
                  case 120:
                     GameScr.getInstance();
                     GameScr.sendSlotWithValue(16, ninja_Char.getMyChar().level);
                     return;
                  case 121:
                     GameScr.getInstance();
                     GameScr.sendSlotWithValue(17, ninja_Char.getMyChar().level);
                     return;
                  case 122:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(81);
                     return;
                  case 123:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(82);
                     return;
                  case 124:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(83);
                     return;
                  case 125:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(84);
                     return;
                  case 126:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(85);
                     return;
                  case 127:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(30);
                     return;
                  case 128:
                     GameScr.getInstance();
                     GameScr.sendSlotWithValue(36, 1);
                     return;
                  // 129, 130 and 131 send the same slots as 106, 127 and 107.
                  case 129:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(18);
                     return;
                  case 130:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(30);
                     return;
                  case 131:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(19);
                     return;
                  case 132:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(37);
                     return;
                  case 133:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(38);
                     return;
                  case 200:
                     GameScr.getInstance().push(new ninja_GamePanel(GameScr.getInstance()));
                     break;
                  case 201:
                     try {
                        if (ninja_Char.getMyChar().currency < 4) {
                           ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Util.format(ninja_Text.requirementMessage, "4"), -1);
                           return;
                        }

                        GameScr.getInstance();
                        GameScr.sendSelectSlot(50);
                        return;
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  case 202:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(87);
                     return;
                  case 203:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(90);
                     return;
                  case 204:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(94);
                     return;
                  case 205:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(95);
                     return;
                  case 206:
                     this.openUpgrade();
                     return;
                  // Requires currency above 0 before sending slot 49.
                  case 207:
                     try {
                        if (ninja_Char.getMyChar().currency <= 0) {
                           ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Util.format(ninja_Text.requirementMessage, "2"), -1);
                           return;
                        } else {
                           GameScr.getInstance();
                           GameScr.sendSelectSlot(49);
                           return;
                        }
                     } catch (Exception e) {
                        ninja_Util.logError(e);
                        return;
                     }
                  case 208:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(99);
                     return;
                  case 209:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(64);
                     return;
                  case 800:
                     this.handler.push(new ninja_AccountPanel(this.handler));
                     return;
                  // 801 and 804 ask for confirmation with this dialog as listener, using ids 2001
                  // and 2002, which handleAction handles.
                  case 801:
                     ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.refreshConfirmText, 2001, this);
                     return;
                  case 802:
                     this.handler.push(new ninja_ProfilePanel(this.handler));
                     return;
                  case 803:
                     this.handler.push(new ninja_SettingsPopup(this.handler));
                     return;
                  case 804:
                     ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.logoutConfirmText, 2002, this);
                     return;
                  case 805:
                     ninja_Game.getInstance().showRegisterScreen();
                     return;
                  case 806:
                     return;
                  // Clears the children of the dialog createDialog returns for layerName, marks
                  // the layer state for refresh and sets 50 pending frames.
                  case 901:
                     GameScr.getInstance().createDialog(ninja_Text.layerName).children.clear();
                     ninja_LayerState.pendingRefresh = true;
                     ninja_Game.getInstance().pendingFrames = 50;
                     return;
                  // Unlike 801 and 804, this confirmation goes to the current screen rather than
                  // this dialog.
                  case 902:
                     ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.confirmText, 2991, ninja_Game.getInstance().currentScreen);
                     return;
                  case 903:
                     GameScr.getInstance();
                     GameScr.sendSelectSlot(56);
                     return;
                  case 904:
                     // The event window is the server's schedule (ninja_EventSchedule), which its answer opens.
                     GameScr.sendSelectSlot(904);
                     return;
                  case 905:
                     this.handler.push(new ninja_RewardPanel(this.handler));
                     return;
                  default:
                     return;
                  }
               }
            }
         }
      } catch (Exception e) {
         ninja_Util.logError(e);
      }

   }

   /**
    * Selection arrives through handleAction, so both event hooks ignore their input.
    */
   @Override
   public final void postEventFrom(int eventId, Object data, UiElement sender) {
   }

   @Override
   public final void postEvent(int eventId, Object data) {
   }

   /**
    * Adds the list as a hit region of kind 1001, which handleAction turns into the action
    * countdown.
    */
   @Override
   public final Vector getHitAreas() {
      Vector regions = super.getHitAreas();
      regions.addElement(this.list.createRegion(1001, this));
      return regions;
   }

   /**
    * 1000 is the close button, 1001 a list tap, and 2001 and 2002 the confirmations from cases 801
    * and 804.
    */
   @Override
   public final void handleAction(ninja_Hitbox event, int eventType, int eventId) {
      switch(event.kind) {
      case 1000:
         this.close();
         return;
      case 1001:
         // A tap that hits no row leaves actionDelay unchanged.
         if (event.owner.hoverIndex >= 0) {
            this.actionDelay = 3;
         }
         break;
      case 2001:
         ImageCache.clearAll();
         return;
      case 2002:
         ninja_Game.getInstance().showLogoutScreen();
      }

   }

   /**
    * Errors are logged rather than propagated.
    */
   private static void selectSlot50() {
      try {
         GameScr.getInstance();
         GameScr.sendSelectSlot(50);
      } catch (Exception e) {
         ninja_Util.logError(e);
      }

   }

   /**
    * Shared by cases 10 and 206. Below currency 5 it shows the toast; otherwise it pushes a menu
    * with codes 122 to 126, 202 to 205 and 208.
    */
   private void openUpgrade() {
      try {
         if (ninja_Char.getMyChar().currency < 5) {
            ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Util.format(ninja_Text.requirementMessage, "5"), -1);
         } else {
            this.handler.push(new ninja_MenuDialog(this.handler, "", ninja_Text.fifthTierOptions, new int[]{122, 123, 124, 125, 126, 202, 203, 204, 205, 208}));
         }
      } catch (Exception e) {
         ninja_Util.logError(e);
      }

   }

   /**
    * Moves the pointer that startWorkers may have shown off-screen to (-100, -100); the null check
    * skips this when there is no screenManager.
    */
   @Override
   public final void closePopup() {
      super.closePopup();
      if (ninja_Game.getInstance().screenManager != null) {
         ninja_Game.getInstance().screenManager.moveTo(-100, -100);
      }

   }
}
