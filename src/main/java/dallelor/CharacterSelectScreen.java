/*
 * Runs the character screen in two modes: browsing the account's existing characters read by
 * readTeams, and a creation mode where a class is picked from one of two groups of five and named.
 * editingMode holds the mode; setSetupMode sets it and then calls layoutPanels, which rebuilds the
 * panels and, in creation mode, a random preview through selectIndex. Events from buttons and hit
 * areas reach postEventFrom and handleAction, which move the indices or send a select request
 * (selectMember) or a create request (closePopup). paint2 draws the current mode each frame and
 * counts down pendingFrames, while tick refreshes layers, buttons and slots through startWorkers.
 */
package dallelor;

import java.io.IOException;
import java.util.Vector;

public final class CharacterSelectScreen extends BaseScreen {
   /**
    * Index 0 holds the character being shown, 1 the class description and 2 the class icons;
    * layoutPanels replaces the whole array and fills 1 and 2 only through creation mode, so they
    * are null after a browse layout.
    */
   private ninja_scroller[] panels;
   private ninja_TextField nameField = null;
   private int sideIndex;
   /**
    * Position in members of the character shown while browsing; events 2005 and 2006 wrap it
    * around the list.
    */
   private int currentIndex;
   /**
    * Class chosen in creation mode, 0 to 4 in the first group and 5 to 9 in the second; closePopup
    * sends it as a byte.
    */
   private int selectedIndex;
   /**
    * Slot whose roleIndex applyActiveRole copies into slotCount; readTeams and browse mode reset
    * it to 0.
    */
   private int activeSlot;
   private int arrowOffset;
   private ninja_Button prevButton;
   private ninja_Button nextButton;
   private ninja_Button extraButton;
   private ninja_Button rightArrow;
   private ninja_Button leftArrow;
   private final ninja_RadioButton[] modeButtons = new ninja_RadioButton[2];
   private boolean editingMode;
   private int scrollPos;
   private int arrowOffsetWide;
   private int panelX;
   private String[] descriptionLines = null;
   /**
    * One row of icon ids per selectionMode group, indexed by the group and then by the icon
    * position in panels[2].
    */
   private final int[][] iconIds = new int[][]{{
      361, 362, 363, 364, 365
   }, {
      361, 362, 363, 364, 365
   }};
   private final int baseIndex = 0;
   private int spacing;
   private int hoverDelay;
   private final int overlayAlpha = 80;
   private final ninja_CustomOption teamInfo;
   private short gapHeight = 22;
   private int slotCount;
   private final BackgroundLayer[] backgroundLayers;
   /**
    * Static, so shared by every instance; readTeams sizes it to at least 3 and leaves unused
    * entries null, which the full-slot check in event 2007 counts.
    */
   private static CharacterSlot[] memberSlots = new CharacterSlot[3];
   private final float uiScale = 1.0F;
   /**
    * Only the slots actually read, in order; browsing indexes into this, not into memberSlots.
    */
   private final Vector members = new Vector();
   private long lastCheckTime;
   /**
    * Character shown in creation mode; selectIndex replaces it on every class change.
    */
   private CharacterSlot previewSlot = null;
   /**
    * Radio group of modeButtons whose indexOfSelected gives the class group, 0 or 1; it is built
    * with event id 2009, which postEventFrom handles as a group change.
    */
   private ninja_Grid selectionMode;

   /**
    * Sets the class and rebuilds everything that depends on it: the description wrapped to 110
    * wide, the description panel sized to its line count plus one, and a new preview character.
    * The description uses selectedIndex % 5, so classes 2 and 7 share one text. Because
    * previewSlot is new, its effectStarted is false and paint2 plays the appear effect again.
    */
   private void selectIndex(int index) {
      this.selectedIndex = index;
      this.descriptionLines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, ninja_Text.classDescriptions[this.selectedIndex % 5], 110).toArray(new String[0]);
      this.panels[1] = new ninja_scroller((byte)1, this.width - 119, 9, 110, 84, 14, this.descriptionLines.length + 1);
      this.previewSlot = new CharacterSlot(this);
      this.previewSlot.character = new ninja_Char();
      this.previewSlot.character.classId = (byte)this.selectedIndex;
      this.previewSlot.character.equipment[1] = new ninja_Item(31);
      this.previewSlot.character.equipment[1].upgrade = 6;
      this.previewSlot.character.direction = 1;
      this.previewSlot.character.actionState = 0;
   }

   @Override
   public final void draw() {
      // Key 12 toggles between browsing and creation mode.
      if (GameScr.getInstance().dataHelper.keyPressed[12]) {
         this.setSetupMode(!this.editingMode);
      }

   }

   /**
    * Same closing sequence as event 2008 but leaves the buttons alone; paint2 calls resetData 50
    * frames later.
    */
   @Override
   public final void update2() {
      this.createDialog(ninja_Text.previousScreenKey).children.clear();
      ScreenState.closing = true;
      ninja_Game.getInstance().pendingFrames = 50;
   }

   /**
    * Has no effect when the active slot is empty.
    */
   private void applyActiveRole() {
      if (memberSlots[this.activeSlot] != null) {
         this.slotCount = memberSlots[this.activeSlot].character.roleIndex;
      }

   }

   @Override
   public final void postEventFrom(int eventId, Object data, UiElement source) {
      switch(eventId) {
      // Previous: in creation mode steps the class back, wrapping inside the selected group (below
      // 0 to 4, or below 5 to 9); while browsing steps currentIndex back, wrapping to the last
      // member.
      case 2005:
         if (this.editingMode) {
            --this.selectedIndex;
            if (this.selectionMode.indexOfSelected() == 0) {
               if (this.selectedIndex < 0) {
                  this.selectedIndex = 4;
               }
            } else if (this.selectedIndex < 5) {
               this.selectedIndex = 9;
            }

            this.selectIndex(this.selectedIndex);
         } else {
            --this.currentIndex;
            if (this.currentIndex < 0) {
               this.currentIndex = this.members.size() - 1;
            }
         }
         break;
      // Next: the mirror of 2005, wrapping 4 to 0 or 9 to 5 in creation mode, and past the last
      // member to 0 while browsing.
      case 2006:
         if (this.editingMode) {
            ++this.selectedIndex;
            if (this.selectionMode.indexOfSelected() == 0) {
               if (this.selectedIndex > 4) {
                  this.selectedIndex = 0;
               }
            } else if (this.selectedIndex > 9) {
               this.selectedIndex = 5;
            }

            this.selectIndex(this.selectedIndex);
         } else {
            ++this.currentIndex;
            if (this.currentIndex >= this.members.size()) {
               this.currentIndex = 0;
            }
         }
         break;
      // Confirm or create. Browsing with a slot as data selects that member; with no data it opens
      // creation mode unless every memberSlots entry is filled, in which case a toast is shown. In
      // creation mode an empty name opens text input instead of sending, and any other name is
      // sent by closePopup. Exceptions here are swallowed.
      case 2007:
         try {
            if (!this.editingMode) {
               if (data != null) {
                  ninja_Sound.getInstance().play(0);
                  CharacterSlot slot = (CharacterSlot)data;
                  this.selectMember(this.members.indexOf(slot));
                  return;
               }

               int filled = 0;

               for(int i = 0; i < memberSlots.length; ++i) {
                  if (memberSlots[i] != null) {
                     ++filled;
                  }
               }

               // With three entries and three characters, filled is 3 and creation is refused.
               if (filled == memberSlots.length) {
                  ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.slotsFullMessage, -65536);
               } else {
                  this.setSetupMode(true);
               }
            } else if (this.nameField.getText().length() == 0) {
               ninja_TextInput.show(this.nameField, "", "", this.nameField.maxLength, this.nameField.inputType, false);
            } else {
               this.closePopup();
            }
         } catch (Exception e) {
         }
         break;
      // Back: sets the dialog, the closing flag and the pendingFrames countdown, then calls
      // setPressed(true) on every button child.
      case 2008:
         this.createDialog(ninja_Text.previousScreenKey).children.clear();
         ScreenState.closing = true;
         ninja_Game.getInstance().pendingFrames = 50;

         for(int i = 0; i < this.children.size(); ++i) {
            Component child = (Component)this.children.get(i);
            if (child instanceof ninja_Button) {
               ((ninja_Button)child).setPressed(true);
            }
         }

         return;
      // Group change: nothing happens if selectedIndex already lies in the selected group;
      // otherwise a random class of the new group replaces it.
      case 2009:
         if (this.selectionMode.indexOfSelected() == (this.selectedIndex < 5 ? 0 : 1)) {
            return;
         }

         if (this.selectionMode.indexOfSelected() == 0) {
            this.selectIndex(ninja_Util.random(5));
         } else {
            this.selectIndex(ninja_Util.randomRange(5, 9));
         }
      }

   }

   /**
    * Dispatches on action.kind: 4000 leaves the screen, 1000 to 1999 pick a class by offset, and
    * 3001 and 3002 are the kinds getHitAreas registers for the shown member and the class icons.
    */
   @Override
   public final void handleAction(ninja_Hitbox action, int x, int y) {
      int index;
      if (action.kind == 4000) {
         this.createDialog(ninja_Text.exitScreenKey).children.clear();
         ScreenState.closing = true;
         ninja_Game.getInstance().pendingFrames = 50;
         ninja_Sound.getInstance().play(0);
      } else if (action.kind >= 1000 && action.kind < 2000) {
         // Kind 1003 gives class 3; only offsets 0 to 8 change the class, but the sound plays for
         // any offset in the range.
         index = action.kind - 1000;
         if (index < 9) {
            this.selectIndex(index);
            this.scrollPos = 0;
         }

         ninja_Sound.getInstance().play(0);
      } else {
         int target;
         Object slot;
         switch(action.kind) {
         case 3000:
            // Maps the hovered cell to a member relative to currentIndex: cell 0 gives
            // currentIndex + 2, cell 1 gives currentIndex and cell 2 gives currentIndex + 1. With
            // 5 members, currentIndex 4 and cell 2, target 5 wraps to 0.
            if (action.owner.hoverIndex >= 0) {
               if (action.owner.hoverIndex == 0) {
                  target = action.owner.hoverIndex + this.currentIndex + 2;
               } else {
                  target = action.owner.hoverIndex + this.currentIndex - 1;
               }

               if (this.members.size() > 3 && target >= this.members.size()) {
                  target -= this.members.size();
               }

               // An index past the end, reachable with 3 or fewer members since no wrap is applied
               // then, counts as an empty slot and opens creation mode; for example 3 members,
               // currentIndex 2 and cell 2 give 3.
               if (target < 0 || target >= this.members.size()) {
                  this.setSetupMode(true);
                  return;
               }

               ninja_Sound.getInstance().play(0);
               this.selectMember(target);
            }

            return;
         case 3001:
            ninja_Sound.getInstance().play(0);
            slot = (CharacterSlot)action.data;
            index = this.members.indexOf(slot);
            this.selectMember(index);
            break;
         case 3002:
            if (action.owner.hoverIndex >= 0) {
               // Group 1 and icon 2 give class 7.
               target = this.selectionMode.indexOfSelected() * 5 + action.owner.hoverIndex;
               this.selectIndex(target);
            }
         }
      }

   }

   @Override
   public final Vector getHitAreas() {
      // Browsing gives one area over panels[0] carrying the shown member, which is also stored in
      // nextButton.tag; creation mode gives one area over the class icons. An empty members list
      // gives no areas.
      Vector areas = new Vector();
      if (!this.editingMode) {
         if (this.members.isEmpty()) {
            return areas;
         }

         // Wraps once in case currentIndex is past the end.
         int index = 0 + this.currentIndex;
         if (index >= this.members.size()) {
            index -= this.members.size();
         }

         CharacterSlot slot = (CharacterSlot)this.members.get(index);
         if (slot != null) {
            areas.addElement(this.panels[0].createRegionWithData(3001, this, slot));
            this.nextButton.tag = slot;
         }
      } else {
         areas.addElement(this.panels[2].createRegion(3002, this));
      }

      return areas;
   }

   @Override
   public final void paint2(GameGraphics g) {
      // Countdown started by the closing paths: with pendingFrames 50, the 50th paint resets the
      // game data and returns without drawing that frame.
      if (ninja_Game.getInstance().pendingFrames > 0) {
         --ninja_Game.getInstance().pendingFrames;
         if (ninja_Game.getInstance().pendingFrames == 0) {
            ninja_Game.getInstance().resetData();
            return;
         }
      }

      // Stretches the whole texture over the screen size times displayScale.
      if (ninja_Game.dialogFontLarge != null) {
         g.drawTextureRotated(ninja_Game.dialogFontLarge, 0, 0, ninja_Game.dialogFontLarge.width, ninja_Game.dialogFontLarge.height, 0, 0, 0, ninja_Game.getInstance().screenWidth * ninja_Game.getInstance().displayScale, ninja_Game.getInstance().screenHeight * ninja_Game.getInstance().displayScale, 0);
      }

      for(int i = 0; i < this.backgroundLayers.length; ++i) {
         this.backgroundLayers[i].paint(g);
      }

      if (!this.editingMode) {
         int centerX = this.panels[0].width / 2;
         short panelHeight = this.panels[0].height;
         int baseY = panelHeight - 10;
         // Skips the character when currentIndex is out of range, such as when there are no
         // members.
         if (this.currentIndex < this.members.size()) {
            int index = this.currentIndex;
            CharacterSlot slot = (CharacterSlot)this.members.get(index);
            // Coordinates below are local to panels[0]: the character stands at its horizontal
            // centre, 10 above its bottom, with the name 56 and the level 66 above the character's
            // y.
            g.translate(this.panels[0].x, this.panels[0].y);
            slot.character.setPosition(centerX, baseY);
            // The appear effect starts once per slot and is drawn in place of the character until
            // it finishes; readTeams clears effectStarted so it plays again.
            if (!slot.effectStarted) {
               slot.effectStarted = true;
               slot.startEffect();
            }

            if (slot.effect.isFinished()) {
               slot.character.paint(g);
               ninja_Font.drawString(ninja_Font.defaultFont, g, slot.character.name, centerX, slot.character.y - 56, 2, -1, -16777216);
               ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.levelPrefix + slot.character.getLevelText(), centerX, slot.character.y - 66, 2, -2560, -16777216);
            } else {
               slot.effect.draw(g);
            }

            this.translateTo(g, 0, 0);
         }

         this.paintBounded(g);
         g.resetOffset();
      } else {
         // Dims the frame behind the preview, then restores full alpha before anything else is
         // drawn.
         g.setAlpha(80.0F);
         int frameX = this.panels[0].x - 30;
         int frameY = this.panels[0].y - 64;
         int frameWidth = this.panels[0].width + 60 + (ninja_Util.isBigScreen() ? 10 : 0);
         ninja_ImageDrawer.drawEmptySlot(g, frameX, frameY, frameWidth, 72, false);
         g.alpha = 1.0F;
         int centerX = this.panels[0].width / 2;
         short panelHeight = this.panels[0].height;
         int baseY = panelHeight - 10;
         // previewSlot is set by selectIndex, which layoutPanels calls whenever creation mode is
         // laid out, so it is not null here.
         CharacterSlot slot = this.previewSlot;
         this.drawSprite(g, this.panels[0]);
         slot.character.setPosition(centerX, baseY);
         if (!slot.effectStarted) {
            slot.effectStarted = true;
            slot.startEffect();
         }

         if (slot.effect.isFinished()) {
            slot.character.paint(g);
         } else {
            slot.effect.draw(g);
         }

         this.paintBounded(g);
         g.translate(this.panels[0].x, this.panels[0].y);

         int i;
         // Lines go in rows of panels[1].segmentSize starting 60 above panels[0]; the first line
         // is drawn bold, one pixel lower, in the colour getClassColor gives for selectedIndex % 5
         // + 1.
         for(i = 0; i < this.descriptionLines.length; ++i) {
            if (i == 0) {
               ninja_Font.drawString(ninja_Font.boldFont, g, this.descriptionLines[i], centerX, -60 + i * this.panels[1].segmentSize + this.panels[1].segmentSize / 2 + 1, 2, ninja_Util.getClassColor(this.selectedIndex % 5 + 1), 0);
            } else {
               ninja_Font.drawString(ninja_Font.defaultFont, g, this.descriptionLines[i], centerX, -60 + i * this.panels[1].segmentSize + this.panels[1].segmentSize / 2, 2, -1, 0);
            }
         }

         g.resetOffset();
         this.drawSprite(g, this.panels[2]);

         // One icon per segment of panels[2], centred in it; image 366 is drawn over the icon at
         // position selectedIndex minus five times the group, so class 3 in group 0 marks icon 3.
         for(i = 0; i < this.panels[2].segmentCount; ++i) {
            ninja_ImageDrawer.drawImage(g, this.iconIds[this.selectionMode.indexOfSelected()][i], 0, this.panels[2].segmentSize / 2 + i * this.panels[2].segmentSize, this.panels[2].segmentSize / 2, 3);
            if (this.selectedIndex - this.selectionMode.indexOfSelected() * 5 == i) {
               ninja_ImageDrawer.drawImage(g, 366, 0, this.panels[2].segmentSize / 2 + i * this.panels[2].segmentSize, this.panels[2].segmentSize / 2, 3);
            }
         }

         this.paintBounded(g);
      }

      ninja_Sound.getInstance().tick(-1);
   }

   @Override
   public final void startWorkers() {
      try {
         // A finished reset stops the reselect loop below by zeroing resetCounter.
         if (ninja_Game.getInstance().resetDone) {
            ninja_Game.getInstance().resetDone = false;
            ninja_Game.resetCounter = 0;
         } else {
            long now = ninja_Util.now();
            // while resetCounter is set, select the current player's character again every 5 seconds
            if (ninja_Game.resetCounter > 0 && now - this.lastCheckTime > 5000L) {
               this.lastCheckTime = now;
               // With an empty own name the first member is picked; otherwise the member whose
               // name matches it, ignoring case. Each pick sends a select request through
               // selectMember.
               if (ninja_Char.getMyChar().name.length() == 0 && this.members.size() > 0) {
                  ninja_Game.resetCounter = 2;
                  this.selectMember(0);
               } else {
                  for(int i = 0; i < this.members.size(); ++i) {
                     if (((CharacterSlot)this.members.get(i)).character.name.equalsIgnoreCase(ninja_Char.getMyChar().name)) {
                        ninja_Game.resetCounter = 2;
                        this.selectMember(i);
                        break;
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
      }

      int i;
      for(i = 0; i < this.backgroundLayers.length; ++i) {
         this.backgroundLayers[i].update();
      }

      for(i = 0; i < this.panels.length; ++i) {
         if (this.panels[i] != null) {
            this.panels[i].startWorkers();
         }
      }

      // The arrows are pressed in creation mode and while browsing with at most one member; the
      // confirm button is always unpressed and the create button always pressed.
      if (!this.editingMode) {
         this.rightArrow.setPressed(this.members.size() <= 1);
         this.leftArrow.setPressed(this.members.size() <= 1);
      } else {
         this.rightArrow.setPressed(true);
         this.leftArrow.setPressed(true);
      }

      this.extraButton.setPressed(true);
      this.nextButton.setPressed(false);
      if (this.editingMode) {
         if (this.nameField != null) {
            this.nameField.setPressed(false);
         }
      } else if (this.nameField != null) {
         this.nameField.setPressed(true);
      }

      // Every stored member is moved off screen to (-100, -100) and updated with its slot index;
      // paint2 places the shown one again before drawing.
      for(i = 0; i < memberSlots.length; ++i) {
         if (memberSlots[i] != null) {
            memberSlots[i].character.setPosition(-100, -100);
            memberSlots[i].update(i);
         }
      }

      if (this.previewSlot != null) {
         this.previewSlot.update(3);
         this.previewSlot.character.animState = 2;
      }


      // Mode buttons sit 15 above panels[0] and 40 apart, the first one 36 left of its centre;
      // they are pressed while browsing.
      for(i = 0; i < this.modeButtons.length; ++i) {
         this.modeButtons[i].setPressed(!this.editingMode);
         this.modeButtons[i].setPosition(this.panels[0].x + this.panels[0].width / 2 - 36 + i * 40, this.panels[0].y - 15);
      }

   }

   /**
    * Sends a select request for the member at position index and pushes a popup. It blocks the
    * calling thread, polling ninja_Game.isReady every 100 ms, and since it is called from event
    * handlers and startWorkers, those wait with it. Failures, including an interrupted sleep, are
    * logged, and the message streams are closed either way.
    */
   private void selectMember(int index) {
      ninja_Message message = null;

      try {
         // wait until the connection is ready before sending
         while(true) {
            if (ninja_Game.isReady()) {
               break;
            }

            Thread.sleep(100L);
         }

         message = ninja_Message.createPacket122((byte)-127);
         message.writeByte(index);
         message.sendOrRecycle();
         this.pushPopup();
      } catch (Exception e) {
         ninja_Util.logError(e);
      } finally {
         if (message != null) {
            message.closeStreams();
         }
      }
   }

   /**
    * Reads a count byte, then for each member an int passed to the ninja_Char constructor followed
    * by the character's own data. memberSlots is sized to the count but never below 3: a count of
    * 1 gives 3 entries with 2 null, a count of 5 gives 5, and a negative count gives 3 and reads
    * no member. If reading fails, the slot read so far but not yet added to members is cleared and
    * the error logged, so members and memberSlots keep the same characters.
    */
   public final void readTeams(ninja_Message message) throws IOException {
      byte count = message.reader.readByte();
      byte capacity = count;
      if (count < 3) {
         capacity = 3;
      }

      this.members.clear();
      memberSlots = new CharacterSlot[capacity];

      try {
         for(int i = 0; i < count; ++i) {
            memberSlots[i] = new CharacterSlot(this);
            memberSlots[i].character = new ninja_Char(message.reader.readInt());
            memberSlots[i].character.read(message);
            ninja_Char character = memberSlots[i].character;
            // Faces each member the same way and clears effectStarted so paint2 replays the appear
            // effect.
            character.direction = 1;
            memberSlots[i].character.actionState = 0;
            memberSlots[i].effectStarted = false;
            this.members.add(memberSlots[i]);
         }
      } catch (Exception e) {
         for(int i = 0; i < memberSlots.length; ++i) {
            if (memberSlots[i] != null && !this.members.contains(memberSlots[i])) {
               memberSlots[i] = null;
            }
         }

         ninja_Util.logError(e);
      }

      this.activeSlot = 0;
      this.layoutPanels();
      // With no members the screen goes straight to character creation; otherwise (also after a
      // creation) it shows the members.
      this.setSetupMode(this.members.isEmpty());

   }

   /**
    * Sends a create request with selectedIndex as a byte and the cleaned name, then pushes a
    * popup; event 2007 reaches it only once the name field is non-empty. Errors are logged and the
    * streams closed in every case.
    */
   public final void closePopup() {
      ninja_Message message = null;

      try {
         String name = this.nameField.getText().trim();

         // collapse repeated spaces
         while(name.contains("  ")) {
            name = name.replaceAll("  ", " ");
         }

         this.nameField.setText(name);
         message = ninja_Message.createPacket124((byte)-128);
         message.writeByte(this.selectedIndex);
         message.writeString(name);
         message.sendOrRecycle();
         this.pushPopup();
      } catch (Exception e) {
         ninja_Util.logError(e);
      } finally {
         if (message != null) {
            message.closeStreams();
         }
      }
   }

   @Override
   public final void init() {
   }

   @Override
   public final void tick() {
      startWorkers();
   }

   /**
    * Rebuilds all three panels from the screen size and reads editingMode, so callers must set the
    * mode first; both arrows must already exist. With width 480 and height 320, panels[0] starts
    * at (220, 153).
    */
   private void layoutPanels() {
      this.panels = new ninja_scroller[3];
      int left = this.width / 2 - 20;
      int top = this.height * 2 / 3 - 60;
      this.panels[0] = new ninja_scroller((byte)1, left, top, 40, 70, 70, 1);
      if (!this.editingMode) {
         this.applyActiveRole();
      } else {
         // Creation mode adds the icon strip 75 above the screen bottom and starts on a random
         // class of the selected group.
         this.panels[2] = new ninja_scroller((byte)0, this.width / 2 - 100, ninja_Game.getInstance().screenHeight - 75, 200, 40, 40, 5);
         this.selectIndex(this.selectionMode.indexOfSelected() == 0 ? ninja_Util.random(5) : ninja_Util.randomRange(5, 9));
      }

      // rightArrow sits left of panels[0] and leftArrow right of it, both at its vertical centre;
      // arrowOffset, 10 on touch devices, moves both inward.
      this.rightArrow.setPosition(this.panels[0].x - 35 - this.panels[0].width / 2 + this.arrowOffset, this.panels[0].y + this.panels[0].height / 2);
      this.leftArrow.setPosition(this.panels[0].x + this.panels[0].width + this.panels[0].width / 2 + 14 - this.arrowOffset, this.panels[0].y + this.panels[0].height / 2);
   }

   @Override
   public final void postEvent(int eventId, Object data) {
   }

   /**
    * Order matters: teamInfo must exist before setSetupMode, which draws slotCount from its
    * length, and both arrows must exist before setSetupMode, whose layoutPanels positions them.
    * Any exception in the button setup is swallowed.
    */
   public CharacterSelectScreen() {
      GameScr gameScr = GameScr.getInstance();
      int viewWidth = ninja_Platform.getScreenWidth();
      gameScr.setSize(viewWidth, ninja_Platform.getScreenHeight());
      GameScr loadTarget = GameScr.getInstance();
      // Resources and fonts load on two background threads, and only when they are not loaded yet.
      if (!ninja_Game.resourcesLoaded) {
         (new Thread(new ninja_ResourceLoader())).start();
         (new Thread(new ninja_FontLoadTask(loadTarget))).start();
      }

      ScreenState.selectScreenOpen = true;
      this.teamInfo = new ninja_CustomOption(0);
      // Copies classFilter without its first entry, so it holds one entry fewer.
      this.teamInfo.texts = new String[ninja_Text.classFilter.length - 1];

      int i;
      for(i = 0; i < this.teamInfo.texts.length; ++i) {
         this.teamInfo.texts[i] = ninja_Text.classFilter[i + 1];
      }

      this.teamInfo.values = new short[this.teamInfo.texts.length];
      this.backgroundLayers = new BackgroundLayer[5];

      for(i = 0; i < this.backgroundLayers.length; ++i) {
         this.backgroundLayers[i] = new BackgroundLayer(1, 3, 0, 0, i, this.backgroundLayers.length, 2 * ninja_Game.getInstance().screenWidth, ninja_Game.getInstance().screenHeight / 2);
      }

      this.selectionMode = new ninja_Grid(2009);
      // Radio labels are taken in reverse order from genders.
      this.modeButtons[0] = this.addRadioButton(0, 0, ninja_Text.genders[1], this, this.selectionMode);
      this.modeButtons[1] = this.addRadioButton(0, 0, ninja_Text.genders[0], this, this.selectionMode);
      if (ninja_Platform.isTouchDevice()) {
         this.arrowOffsetWide = 30;
         this.arrowOffset = 10;
      }

      try {
         this.rightArrow = this.createButton(0, 0, "", this, 2005, 59);
         this.rightArrow.angle = -360;
         if (!this.editingMode) {
            this.leftArrow = this.createButton(0, 0, "", this, 2006, 59);
         }

         this.setSetupMode(false);
      } catch (Exception e) {
      }

   }

   /**
    * Sets the mode and rebuilds the layout. The back, confirm and create buttons are made only on
    * the first call; confirm and create share one position and event 2007. Browsing removes the
    * name field, while creation mode adds a new one limited to 12 characters. Both branches end in
    * layoutPanels, after editingMode is set.
    */
   private void setSetupMode(boolean enabled) {
      this.editingMode = enabled;
      this.scrollPos = 0;
      if (this.prevButton == null) {
         this.prevButton = this.createButton(ninja_Util.scale(4 + ninja_Game.getInstance().marginLeft / 2), this.height - 26, ninja_Text.backLabel, this, 2008, -8);
         this.prevButton.angle = -360;
         this.prevButton.setSize(60, 23);
      }

      if (this.nextButton == null) {
         this.nextButton = this.createButton(this.width - (ninja_Util.scale(4 + ninja_Game.getInstance().marginLeft / 2) + 60), this.height - 26, ninja_Text.confirmLabel, this, 2007, -8);
         this.nextButton.setSize(60, 23);
      }

      if (this.extraButton == null) {
         this.extraButton = this.createButton(this.width - (ninja_Util.scale(4 + ninja_Game.getInstance().marginLeft / 2) + 60), this.height - 26, ninja_Text.createLabel, this, 2007, -8);
         this.extraButton.setSize(60, 23);
      }

      if (!enabled) {
         this.activeSlot = 0;
         this.spacing = 20 + ninja_Game.getInstance().marginLeft;
         // Screens narrower than 350 use a spacing of 5 instead of 20 plus the margin.
         if (ninja_Game.getInstance().screenWidth < 350) {
            this.spacing = 5;
         }

         this.hoverDelay = 8;
         if (this.nameField != null) {
            this.removeChild(this.nameField);
            this.nameField = null;
         }

         this.layoutPanels();
      } else {
         this.gapHeight = 16;
         this.slotCount = ninja_Util.random(this.teamInfo.texts.length);
         // sideIndex is 0 only when slotCount is 2.
         this.sideIndex = this.slotCount == 2 ? 0 : 1;
         this.hoverDelay = 20;
         this.spacing = 15 + ninja_Game.getInstance().marginLeft;
         this.panelX = this.width - 110;
         this.nameField = this.addTextField(ninja_Game.getInstance().screenWidth / 2 - 50, this.height - 30, 110, ninja_Text.nameLabel, this, 0);
         this.nameField.maxLength = 12;
         this.layoutPanels();
      }

   }
}
