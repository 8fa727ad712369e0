/*
 * Game screen that owns the world's entity lists and turns UI action ids into panels, dialogs,
 * targeting, skill use and chat sends. performAction is the central dispatcher. It clears the
 * hover merchant and ignores input while the screen is hidden or the map is changing. It closes
 * the ok panel for every action except 7000, then tests id ranges before falling into a switch.
 * The network readers addObject, updateObject and readMove each read an int id from a message,
 * then add, refresh or move the matching character in players. Chat text goes from handleChat,
 * which picks the channel and syncs the chat window tabs, into sendCommand, which maps the channel
 * to a message type and sends it.
 */
package dallelor;

import java.io.IOException;
import java.util.Vector;

public final class GameScr extends ninja_Screen {
   /**
    * Holds ninja_Character entries; addObject drops the last entry whose name equals a newly added
    * character's name.
    */
   public Vector items = new Vector<>();
   public Vector monsters = new Vector<>();
   public Vector cells = new Vector<>();
   public Vector effects2 = new Vector<>();
   public Vector drops = new Vector<>();
   public Vector drops2 = new Vector<>();
   public ninja_TileMap tileMap;
   public Vector effects3 = new Vector<>();
   public Vector monsterList = new Vector<>();
   public Vector portals2 = new Vector<>();
   public Vector buddies;
   public ninja_Npc[] mapLayers;
   public long endTime;
   public int frameCounter;
   public int levelValue;
   /**
    * Remote characters only: addObject never adds the local character, and selectEntity accepts
    * only entities found here or in bulletList.
    */
   public Vector players = new Vector<>();
   public Vector bulletList = new Vector<>();
   public ninja_Panel okButton;
   public ninja_Panel mainMenu;
   public ninja_Panel bottomButton;
   public ninja_Panel battleController;
   public ninja_Conversation chatTarget;
   /**
    * One of 0, 1 or 2; action 1050 cycles it and saves it under settings key 4.
    */
   public int layoutState;
   public int layoutStep;
   public ninja_Button[] buttons = new ninja_Button[3];
   private ninja_Button mainButton;
   public ninja_Button btnCancel;
   public ninja_TextField chatInput;
   public ninja_ChannelSelector camera2;
   public ninja_PlayerList arrowTarget;
   public ninja_Hud hud;
   public boolean autoMove;
   public ninja_Entity currentTarget;
   public Vector skills = new Vector<>();
   /**
    * Shared across instances: the name part before ": " of the last channel 6 message with every
    * "/" removed, or empty if extracting it failed.
    */
   public static String lastCommand = "";
   public ninja_ChatWindow chatChannel;
   public int cityLevel;
   /**
    * Action 1081 uses a skill only while this is zero or below, and sets it to 50 right before
    * each such use.
    */
   public int bonusLevel;
   /**
    * Starts at Integer.MIN_VALUE; action 1084 looks up the local character's skill with this id.
    */
   public int lastItemId = Integer.MIN_VALUE;
   public boolean isChangingMap;
   /**
    * Set by handleChat for input channels 0, 1 and 2 to the same value, for 8 to 7 and for 9 to 9;
    * other channels leave it unchanged.
    */
   public byte chatChannel2;
   private ninja_Button giftButton;
   public ninja_Entity pendingTarget;
   /**
    * Prepended to the chat field text before the empty check in handleChat, so a non-empty prefix
    * alone is still sent.
    */
   public String chatPrefix = "";
   /**
    * Last side passed to switchSide, also saved under settings key 13.
    */
   public int phase;
   private ninja_Button cancelButton2;
   private ninja_SidePanel altButton;
   private boolean showBanner;
   private Vector fadingEffects;
   /**
    * Reset to null at the start of every performAction call, even when the action is then ignored.
    */
   public ninja_Trader hoverMerchant = null;

   @Override
   public final void performAction(int action, Object data, ninja_Control source) {
      this.hoverMerchant = null;
      if (this.isShowing() && !this.isChangingMap) {
         // Action 7000 toggles the ok panel itself, so it must see its current state; every other
         // action closes the panel and re-enables the three buttons first.
         if (action != 7000) {
            this.set(false);
         }

         // action ids 1021..1028 pick an entry of the skills list
         if (action >= 1021 && action < 1029) {
            // The restricted check runs before the index is used, so a restricted player gets only
            // the notice.
            if (this.isRestricted()) {
               closePopup().push(new ninja_NoticeDialog(closePopup()));
            } else {
               this.push((ninja_Popup)null);
               // Turns the id into a list index, for example 1023 becomes index 2.
               action -= 1021;
               // While grouped, the index one past the last skills entry sends the toggle packet
               // instead of selecting, for example action 1024 with three entries.
               if (ninja_Character.getLocal().isGrouped() && action == this.skills.size()) {
                  sendToggle(false);
               } else {
                  this.selectMonster(action);
               }
            }
         } else if (this.isRestricted()
               && (action == 1080 || action == 1081 || action == 1084 || action == 1085 || action == 1037 || action == 1020)) {
            closePopup().push(new ninja_NoticeDialog(closePopup()));
            this.resetInput();
         } else if (action >= 4000 && action < 5000) {
            // action ids 4000..4999 select a player by the label of the chosen menu entry
            action -= 4000;
            // data must be ninja_MenuData; for example action 4002 takes labels[2] and selects the
            // player with that name.
            String name = ((ninja_MenuData)data).labels[action];
            ninja_Character character = this.findPlayerByName(name);
            this.selectEntity(character, false);
         } else {
            switch(action) {
            case 1012: {
               short[] options;
               // Low mode leaves option 11 out, giving six entries; each label is read from
               // settingOptions at the option's own index.
               if (ninja_Game.lowMode) {
                  options = new short[]{7, 9, 10, 12, 13, 6};
               } else {
                  options = new short[]{7, 9, 10, 11, 12, 13, 6};
               }

               String[] labels = new String[options.length];
               for(int i = 0; i < labels.length; ++i) {
                  labels[i] = ninja_Text.settingOptions[options[i]];
               }

               this.push(new ninja_OptionDialog(this, new ninja_MenuData(0, options, labels), 1));
               break;
            }
            case 1020:
               if (this.isRestricted()) {
                  closePopup().push(new ninja_NoticeDialog(closePopup()));
                  break;
               }

               // A pending stop request is consumed here rather than disabling auto-play; both
               // paths then target the local character's current target.
               if (ninja_AutoPlay.stopRequested) {
                  ninja_AutoPlay.stopRequested = false;
               } else {
                  ninja_AutoPlay.getInstance().setEnabled(false);
               }

               this.selectEntity(ninja_Character.getLocal().target, false);
               break;
            case 1030:
               // Saves the battle controller's selected tab under settings key 5.
               ninja_Settings.getInstance().setValue(5, this.battleController.selectedTab);
               break;
            case 1032:
               this.push(new ninja_InfoPanel(this));
               break;
            case 1033:
               openWindow(88);
               break;
            case 1034:
               openWindow(6);
               break;
            case 1035:
               this.push(new ninja_ListPanel(this));
               break;
            case 1036:
               // Picks the map panel by map type: 10 and 16 share the group panel, 19 to 21 share
               // the war panel, and unlisted types get the plain panel.
               switch(closePopup().getMapInfo().type) {
               case 6:
                  this.push(new ninja_EventMapPanel(this));
                  break;
               case 10:
               case 16:
                  this.push(new ninja_GroupMapPanel(this));
                  break;
               case 18:
                  this.push(new ninja_BossMapPanel(this));
                  break;
               case 19:
               case 20:
               case 21:
                  this.push(new ninja_WarMapPanel(this));
                  break;
               default:
                  this.push(new ninja_MapPanel(this));
                  break;
               }
               break;
            case 1037: {
               if (ninja_Character.getLocal().level < 5) {
                  ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.levelRequiredMessage, -1);
                  break;
               }

               String duration;
               // A value of -1 shows the unlimited text; otherwise seconds become milliseconds,
               // for example 90 becomes 90000 for formatDuration.
               if (closePopup().remainingSeconds == -1) {
                  duration = ninja_Text.unlimitedText.toLowerCase();
               } else {
                  duration = ninja_Util.formatDuration(closePopup().remainingSeconds * 1000L);
               }

               String title = ninja_Util.format(ninja_Text.durationFormat, duration);
               String[] menuItems = ninja_Text.serviceMenuItems;
               // The nine action ids pair with the service menu entries by position.
               this.push(new ninja_MenuDialog(this, title, menuItems, new int[]{105, 128, 130, 201, 123, 202, 204, 124, 209}));
               break;
            }
            case 1040:
               // An open panel is closed: flag 3 is cleared, the panel slides to width minus 16,
               // and its first child's arrow turns to 90 degrees.
               if (this.bottomButton.isOpen()) {
                  ninja_Settings.getInstance().setFlag(3, false);
                  this.bottomButton.slideTo(this.width - 16, 0, false);
                  this.bottomButton.layout();
                  ((ninja_Button)this.bottomButton.getFirstChild()).angle = 90;
                  break;
               }

               this.openBottomPanel();
               break;
            case 1042:
               this.handleChat(this.chatInput);
               break;
            case 1043:
               // Opens the input popup 44 units left of and 88 above the source control; its
               // result returns as action 1044 with the text in data.
               this.popup = new ninja_InputPopup(source.x - 44, source.y - 88, 1044, this);
               this.push(this.popup);
               break;
            case 1044:
               // The text from data is inserted at the chat field and focus returns to the field.
               this.chatInput.insertText(data.toString());
               this.focusInput(this.chatInput);
               break;
            case 1045:
               this.push(new ninja_ConfirmPopup(1046, this));
               break;
            case 1046:
               ninja_Util.debug("1046");
               break;
            case 1047:
               this.focusInput(this.chatInput);
               break;
            case 1048:
               ninja_Util.debug("1048");
               break;
            case 1050:
               // cycles the layout 0 -> 1 -> 2 -> 0
               if (this.layoutState == 0) {
                  this.setLayout(1);
               } else if (this.layoutState == 1) {
                  this.setLayout(2);
               } else if (this.layoutState == 2) {
                  this.setLayout(0);
                  // Going back to layout 0 also rebuilds the hud items.
                  this.hud.rebuildItems();
               }

               // Marks the bottom panel changed and saves the new layout under key 4, whichever
               // state was reached.
               this.bottomButton.changed = true;
               ninja_Settings.getInstance().setValue(4, this.layoutState);
               break;
            case 1061:
               this.openShop();
               break;
            case 1063:
               openWindow(56);
               break;
            case 1064:
               // Unlike 1036, only map type 6 gets a special panel here.
               if (this.getMapInfo().type == 6) {
                  this.push(new ninja_EventMapPanel(this));
                  break;
               }

               this.push(new ninja_MapPanel(this));
               break;
            case 1067: {
               closePopup();
               openWindow(86);
               break;
            }
            case 1068: {
               String[] menuItems = ninja_Text.systemMenuItems;
               if (ninja_Game.lowMode) {
                  // the third entry is left out in low mode
                  menuItems = new String[ninja_Text.systemMenuItems.length - 1];
                  int count = 0;
                  for(int i = 0; i < ninja_Text.systemMenuItems.length; ++i) {
                     if (i != 2) {
                        menuItems[count] = ninja_Text.systemMenuItems[i];
                        ++count;
                     }
                  }

                  // Dropping 904, the third id, keeps each remaining id paired with the label that
                  // survives the low mode filter.
                  this.push(new ninja_MenuDialog(this, "", menuItems, new int[]{903, 800, 901, 905, 902}));
                  break;
               }

               this.push(new ninja_MenuDialog(this, "", menuItems, new int[]{903, 800, 904, 901, 905, 902}));
               break;
            }
            case 1069:
               openWindow(54);
               break;
            case 1070:
               // Byte.valueOf parses the text of data; text that is not a byte number throws
               // NumberFormatException, which nothing here catches.
               ninja_Character.getLocal().flagMode = Byte.valueOf(data.toString());
               break;
            case 1071:
               refreshInfo();
               break;
            case 1080:
               this.selectNextTarget(true);
               break;
            case 1081: {
               // While casting, this action only cancels the cast.
               if (ninja_Character.getLocal().isCasting()) {
                  ninja_Character.getLocal().cancelCast();
                  break;
               }

               ninja_Skill skill;
               // The skill is picked only after the cooldown, casting and effect 7 checks pass,
               // because the assignment sits last in the condition.
               if (this.bonusLevel <= 0 && !ninja_Character.getLocal().isCasting() && !ninja_Character.getLocal().hasEffect(7) && (skill = this.pickSkill(true)) != null) {
                  this.bonusLevel = 50;
                  this.useSkill(skill);
                  // The guide step 2 appears only when the local character is below full hp after
                  // the skill is used.
                  if (ninja_Character.getLocal().hp < ninja_Character.getLocal().maxHp) {
                     ninja_Guide.getInstance().show(2);
                  }
               }
               break;
            }
            case 1082:
               this.showQuickMenu();
               break;
            case 1083:
               this.updateChatPanel();
               break;
            case 1084: {
               // A pending invite takes precedence over reusing the skill stored in lastItemId.
               if (ninja_Character.getLocal().canInvite() && closePopup().hasInvite) {
                  inviteParty(closePopup().lastInviter);
                  break;
               }

               ninja_Skill skill;
               if ((skill = ninja_Character.getLocal().getSkill(this.lastItemId)) != null) {
                  this.useSkill(skill);
               }
               break;
            }
            case 1085:
               toggleSound();
               break;
            case 1086:
               this.push(new ninja_StatsPanel(this));
               break;
            case 1087: {
               closePopup();
               openWindow(54);
               break;
            }
            case 1088: {
               // Resets the shared auto-play panel, scrolls it to the top and selects its first
               // row before pushing it, then clears the marked targets.
               ninja_AutoPlay panel = ninja_AutoPlay.getInstance();
               panel.reset();
               panel.refresh();
               panel.scrollOffset = 0;
               panel.selectedIndex = 0;
               panel.setSize(panel.width, panel.height);
               closePopup().push(panel);
               closePopup().markedTargets.clear();
               break;
            }
            case 1089:
               closePopup().push(new ninja_ExchangePanel(closePopup()));
               break;
            case 1090:
               this.updateArrow();
               break;
            case 1100:
               // Toggles the battle panel and drops its focused control.
               this.setBattlePanelOpen(!this.battleController.isOpen());
               this.battleController.focused = null;
               break;
            case 1101:
               this.cancelButton2.setFocused(false);
               this.setMainMenuOpen(!this.mainMenu.isOpen());
               ninja_Game.getInstance().pendingRequest = false;
               break;
            case 1102:
               // cancelButton2 is visible only on sides 0 and 1, so window 72 opens only from
               // those sides; the screen always switches to side 0 afterwards.
               if (this.cancelButton2.visible) {
                  closePopup();
                  openWindow(72);
               }

               this.switchSide(0);
               // Below city level 8 a confirm is shown whose answer comes back as action 2201.
               if (this.cityLevel < 8) {
                  this.showConfirm(ninja_Text.lowLevelNotice, 2201, this);
               }
               break;
            case 1103:
               this.openBattleMenu();
               break;
            case 1104:
               this.showConfirm(ninja_Text.confirmPrompt, 2200, this);
               break;
            case 3000:
               this.switchSide(0);
               break;
            case 3001:
               // Actions 3001 to 3003 pick hud tab 0, 1 or 2, then show side 1.
               ninja_Hud.tab = 0;
               this.switchSide(1);
               break;
            case 3002:
               ninja_Hud.tab = 1;
               this.switchSide(1);
               break;
            case 3003:
               ninja_Hud.tab = 2;
               this.switchSide(1);
               break;
            case 3006: {
               closePopup();
               openWindow(72);
               break;
            }
            case 3007:
               ninja_Overlay.getInstance().toggle();
               break;
            case 3010:
               this.switchSide(2);
               break;
            case 6004:
               // Actions 6004 to 6008 read the name of ninja_PlayerList.selected, which must be
               // set when they arrive.
               addFriend(ninja_PlayerList.selected.name);
               break;
            case 6005:
               inviteParty(ninja_PlayerList.selected.name);
               break;
            case 6006:
               // The name is stored before the context menu opens.
               ninja_PlayerList.lastSelectedName = ninja_PlayerList.selected.name;
               this.openContextMenu(ninja_PlayerList.selected.name, new ninja_ContextMenu(closePopup(), 6));
               break;
            case 6007:
               requestTrade(ninja_PlayerList.selected.name);
               break;
            case 6008:
               this.showProfile(ninja_PlayerList.selected.name);
               break;
            case 6009:
               openWindow(89);
               break;
            case 7000:
               // Flips the ok panel; the step at the top was skipped for this id, so the current
               // state is read unchanged.
               this.set(!this.okButton.isOpen());
               break;
            case 7001:
               requestList(0);
               break;
            case 7002:
               ninja_Game.getInstance().currentScreen.showConfirm(ninja_Text.firstRequestPrompt, 2010, this);
               break;
            case 7003:
               ninja_Game.getInstance().currentScreen.showConfirm(ninja_Text.secondRequestPrompt, 2011, this);
               break;
            case 7004:
               this.openTutorial();
               break;
            default:
               break;
            }

            // Runs after every switch case, including unknown ids, but not after the id range
            // branches or the restricted branch.
            this.commandBar.close();
         }
      }
   }

   /**
    * Opening the ok panel disables all three buttons and closing it enables them; every slot must
    * hold a button.
    */
   private void set(boolean open) {
      this.okButton.setOpen(open);

      for(int i = 0; i < this.buttons.length; ++i) {
         this.buttons[i].setEnabled(!open);
      }

   }

   /**
    * Sends packet 123 with subtype 3 and one boolean; an IOException is ignored, so a failed write
    * sends nothing and reports nothing.
    */
   private static void sendToggle(boolean flag) {
      try {
         ninja_Message message;
         (message = ninja_Message.createPacket123((byte)3)).writeBoolean(flag);
         message.sendOrRecycle();
      } catch (IOException e) {
      }

   }

   public final void openBattleMenu() {
      // The two message choices come back to this screen as actions 2101 and 2102.
      ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.battleTitle, ninja_Text.battleMessage, 2101, 2102, this);
   }

   private void openShop() {
      this.push(new ninja_ShopPanel(this, ninja_Character.getLocal(), closePopup().mapLayers));
   }

   /**
    * Does nothing without an arrow target; otherwise toggles it and relayouts. The gift button
    * arrow becomes 180 degrees when expanded and 0 when collapsed, and showBanner follows the
    * expanded state.
    */
   private void updateArrow() {
      if (this.arrowTarget != null) {
         this.arrowTarget.toggle();
         ninja_Game.getInstance().pendingRequest = false;
         this.relayout();
         ninja_Game.getInstance();
         int angle = this.arrowTarget.expanded ? 180 : 0;
         this.giftButton.angle = angle;
         ninja_Game.getInstance().pendingRequest = false;
         this.showBanner = this.arrowTarget.expanded;
      }

   }

   /**
    * A valid entity must be in players or bulletList and not in state 6. For one, auto-play is
    * disabled, autoMove is set and the entity becomes current; with flag set it is also kept as
    * pendingTarget. An unavailable character gives a toast, while other unavailable entities are
    * ignored silently.
    */
   public final void selectEntity(ninja_Entity entity, boolean flag) {
      if (entity == null) {
         // A null entity with flag false only clears the pending target.
         if (!flag) {
            this.pendingTarget = null;
         } else if (this.currentTarget != null) {
            ninja_AutoPlay.getInstance().setEnabled(false);
            this.autoMove = true;
            this.setCurrentScreen(entity);
            if (flag) {
               this.pendingTarget = entity;
            } else {
               this.pendingTarget = null;
            }
         }
      } else if (!this.players.contains(entity) && !this.bulletList.contains(entity) || entity == null || entity.state == 6) {
         if (entity instanceof ninja_Character) {
            closePopup().showAlertToast(ninja_Util.format(ninja_Text.targetUnavailableFormat, entity.getName()), -1);
         }
      } else {
         // The pending target is cleared before the switch and set again only when flag is true.
         this.pendingTarget = null;
         ninja_AutoPlay.getInstance().setEnabled(false);
         this.autoMove = true;
         this.setCurrentScreen(entity);
         if (flag) {
            this.pendingTarget = entity;
         } else {
            this.pendingTarget = null;
         }
      }

   }

   /**
    * Adds 25 template 290 monsters at level 1 to fadingEffects, each placed at random within 100
    * units of the local character on both axes.
    */
   public final void spawnEffects() {
      for(int i = 0; i < 25; ++i) {
         ninja_Monster monster;
         (monster = new ninja_Monster()).templateId = 290;
         monster.level = 1;
         monster.active = true;
         monster.hpPercent = 100;
         // Direction is drawn from ninja_Util.random(4).
         monster.direction = (byte)ninja_Util.random(4);
         monster.state = 2;
         monster.setPosition(ninja_Util.randomRange(ninja_Character.getLocal().x - 100, ninja_Character.getLocal().x + 100), ninja_Util.randomRange(ninja_Character.getLocal().y - 100, ninja_Character.getLocal().y + 100));
         // Home equals position plus range minus random(2 times range); with range 20, a draw of
         // 40 puts home 20 units before x.
         monster.homeX = (short)(monster.x + monster.getTemplate().range - ninja_Util.random(monster.getTemplate().range * 2));
         monster.homeY = (short)(monster.y + monster.getTemplate().range - ninja_Util.random(monster.getTemplate().range * 2));
         // Starts each monster at its template's full hp.
         monster.hp = monster.getTemplate().maxHp;
         this.fadingEffects.add(monster);
      }

   }

   /**
    * Returns early when the hud or side panel is missing, and swallows any exception so a failed
    * switch leaves the screen as it was.
    */
   public final void switchSide(int side) {
      try {
         if (this.hud == null || this.altButton == null) {
            return;
         }

         this.phase = side;
         ninja_Settings.getInstance().setValue(13, side);
         // both panels go back into the bottom panel before the chosen one is shown
         this.bottomButton.addChild(this.hud);
         this.removeWidget(this.hud);
         this.bottomButton.addChild(this.altButton);
         this.removeWidget(this.altButton);
         // Both side buttons are hidden first; only the chosen side's button is shown again.
         ninja_Button cancel = this.cancelButton2;
         this.mainButton.visible = false;
         cancel.visible = false;
         switch(side) {
         // Sides 0 and 1 show the hud with cancelButton2, side 2 shows the side panel with
         // mainButton, and any other value leaves both panels in the bottom panel with both
         // buttons hidden.
         case 0:
         case 1:
            this.addWidget(this.hud);
            this.bottomButton.removeChild(this.hud);
            this.cancelButton2.visible = true;
            break;
         case 2:
            this.addWidget(this.altButton);
            this.bottomButton.removeChild(this.altButton);
            this.mainButton.visible = true;
         }

         // The hud items are rebuilt whatever side was chosen.
         this.hud.rebuildItems();
         ninja_Game.getInstance().pendingRequest = false;
      } catch (Exception e) {
      }

   }

   /**
    * Flips the auto-play enabled flag.
    */
   private static void toggleSound() {
      ninja_AutoPlay.getInstance().setEnabled(!ninja_AutoPlay.getInstance().enabled);
   }

   private void openTutorial() {
      this.push(new ninja_HelpPanel(this));
   }

   /**
    * Setting 9 equal to 0 clears and unfocuses the field and centers it 122 scaled units above the
    * bottom, so an 800 wide screen and a 200 wide field give x 300. Setting 2 does the same at 85
    * units and also adds the field to the screen. The keyboard always opens with the field's
    * current text.
    */
   private void updateChatPanel() {
      if (ninja_Settings.getInstance().getValue(9) == 0) {
         this.chatInput.setText("");
         this.chatInput.setFocused(false);
         this.chatInput.setPosition(ninja_Game.getInstance().screenWidth / 2 - this.chatInput.width / 2, ninja_Game.getInstance().screenHeight - ninja_Util.scale(122));
      } else if (ninja_Settings.getInstance().getValue(9) == 2) {
         this.chatInput.setText("");
         this.chatInput.setFocused(false);
         this.chatInput.setPosition(ninja_Game.getInstance().screenWidth / 2 - this.chatInput.width / 2, ninja_Game.getInstance().screenHeight - ninja_Util.scale(85));
         boolean visible = true;
         this.chatInput.visible = visible;
         this.addWidget(this.chatInput);
      }

      ninja_Keyboard.open(this.chatInput, this.chatInput.getText(), ninja_Text.chatTitle, this.chatInput.maxLength, this.chatInput.inputType, false);
   }

   /**
    * Reads entry index of the skills list on the object returned by closePopup() as an ninja_Npc;
    * an index outside the list throws from Vector.elementAt.
    */
   private void selectMonster(int index) {
      ninja_Npc npc;
      // The npc is selected when it is enabled, when there is no current target, or when the
      // current target is a monster; otherwise only when canUse accepts the current character.
      if ((npc = (ninja_Npc)closePopup().skills.elementAt(index)).isEnabled() || this.currentTarget == null || this.currentTarget instanceof ninja_Monster) {
         npc.selected = true;
         this.selectEntity(npc, false);
      } else if (this.currentTarget instanceof ninja_Character && this.canUse((ninja_Character)this.currentTarget)) {
         npc.selected = true;
         this.selectEntity(npc, false);
      }

   }

   /**
    * Moves the character with this id; an unknown id is ignored and any exception is swallowed.
    */
   public final void moveObject(int id, short x, short y, boolean flag) {
      try {
         ninja_Character character;
         if ((character = this.findPlayerById(id)) != null) {
            character.moveTo(x, y, flag);
         }
      } catch (Exception e) {
      }

   }

   public final void readMove(ninja_Message message) throws IOException {
      ninja_Character character;
      // The x and y shorts are read only when a character with the id is found, so otherwise they
      // stay unread in the message.
      if ((character = this.findPlayerById(message.reader.readInt())) != null) {
         character.moveTo(message.reader.readShort(), message.reader.readShort(), false);
      }

   }

   public final void addObject(ninja_Message message) throws IOException {
      // The id comes first, then a fresh character reads the rest of its fields from the same
      // message.
      int id = message.reader.readInt();
      ninja_Character character = new ninja_Character(id);
      character.readFrom(message);

      int i;
      // An existing player with the same id is removed, so the new character replaces it instead
      // of duplicating it.
      for(i = 0; i < this.players.size(); ++i) {
         if (((ninja_Character)this.players.elementAt(i)).id == character.id) {
            this.players.removeElementAt(i);
            break;
         }
      }

      // Searches from the end, so only the last item with a matching name is removed.
      for(i = this.items.size() - 1; i >= 0; --i) {
         if (((ninja_Character)this.items.get(i)).name.equals(character.name)) {
            this.items.remove(i);
            break;
         }
      }

      // The local character never joins players, although any stale copy with its id was already
      // removed above.
      if (character.id != ninja_Character.getLocal().id) {
         this.players.addElement(character);
      }

   }

   public final void updateObject(ninja_Message message) throws IOException {
      ninja_Character character;
      // Refreshes the character with this id in place; a change clears the game's pending request
      // flag.
      if ((character = this.getPlayerById(message.reader.readInt())) != null) {
         character.readFrom(message);
         if (character.isChanged()) {
            ninja_Game.getInstance().pendingRequest = false;
         }
      }

   }

   public final void handleChat(ninja_TextField chatField) {
      try {
         String text = chatField.getText();
         if (this.chatPrefix.length() > 0) {
            text = this.chatPrefix + text;
         }

         // Empty text sends nothing and leaves the field as it is.
         if (text.length() > 0) {
            // "/name: text" switches to channel 6
            if (text.startsWith("/") && text.contains(": ")) {
               this.camera2.setIndexes((byte)6);
               if (this.chatChannel != null) {
                  this.chatChannel.channelSelector.setIndexes((byte)6);
               }
            }

            // The field is cleared before sending, so its text is gone even if the send fails.
            chatField.setText("");
            // The channel comes from the chat window's selector when that window exists, otherwise
            // from camera2.
            byte channelInput = this.camera2.getChannelInput();
            if (this.chatChannel != null) {
               channelInput = this.chatChannel.channelSelector.getChannelInput();
               // Channels 0, 1, 2, 7, 8 and 9 select tab 0; 3 selects tab 4, 4 selects 2, 5
               // selects 3 and 6 selects 1.
               switch(channelInput) {
               case 0:
                  this.chatChannel2 = 0;
                  this.chatChannel.tabs.select(0);
                  break;
               case 1:
                  this.chatChannel2 = 1;
                  this.chatChannel.tabs.select(0);
                  break;
               case 2:
                  this.chatChannel2 = 2;
                  this.chatChannel.tabs.select(0);
                  break;
               case 3:
                  this.chatChannel.tabs.select(4);
                  break;
               case 4:
                  this.chatChannel.tabs.select(2);
                  break;
               case 5:
                  this.chatChannel.tabs.select(3);
                  break;
               case 6:
                  this.chatChannel.tabs.select(1);
                  break;
               case 7:
                  this.chatChannel.tabs.select(0);
                  break;
               case 8:
                  this.chatChannel2 = 7;
                  this.chatChannel.tabs.select(0);
                  break;
               case 9:
                  this.chatChannel2 = 9;
                  this.chatChannel.tabs.select(0);
               }
            }

            // For example "/abc: hi" switches to channel 6 and goes out as message type 28 with
            // lastCommand set to abc.
            this.sendCommand(text, channelInput);
         }
      } catch (Exception e) {
         ninja_Util.logError(e);
      }

   }

   /**
    * Maps the channel to a message type: 0 to 21, 1 to 22 with false, 2 and 9 to 22 with true, 3
    * to 24, 4 to 25, 5 to 26, 6 to 28, 7 to 27 and 8 to -59. The text is then written and sent,
    * and an IOException is logged.
    */
   public final void sendCommand(String s, int channel) {
      try {
         ninja_Message message = null;
         switch(channel) {
         case 0:
            message = new ninja_Message((byte)21);
            break;
         case 1:
            (message = new ninja_Message((byte)22)).writeBoolean(false);
            break;
         case 2:
            (message = new ninja_Message((byte)22)).writeBoolean(true);
            break;
         case 3:
            message = new ninja_Message((byte)24);
            break;
         case 4:
            message = new ninja_Message((byte)25);
            break;
         case 5:
            message = new ninja_Message((byte)26);
            break;
         case 6:
            message = new ninja_Message((byte)28);

            try {
               // Takes the text before the first ": " and strips slashes, so "/abc: hi there"
               // gives abc; text without ": " keeps the whole string minus slashes.
               lastCommand = s.split(": ")[0];
               lastCommand = lastCommand.replaceAll("/", "");
            } catch (Exception e) {
               lastCommand = "";
            }
            break;
         case 7:
            message = new ninja_Message((byte)27);
            break;
         case 8:
            // Channel 8 also stores its channel on the current camera2 entry before building the
            // message.
            this.camera2.current.channel = channel;
            message = new ninja_Message((byte)-59);
            break;
         case 9:
            (message = new ninja_Message((byte)22)).writeBoolean(true);
         }

         // The text follows the boolean written for channels 1, 2 and 9.
         message.writeString(s);
         message.sendOrRecycle();
      } catch (IOException e) {
         ninja_Util.logError(e);
      }

   }
}
