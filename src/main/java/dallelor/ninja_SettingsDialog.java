/*
 * Builds a tabbed settings dialog whose tabs and controls depend on the platform (desktop or not),
 * the player's level and a saved mode. The constructor reads current values from ninja_Config and
 * wires each control to an event id. postEventFrom maps those ids back to config writes, sound
 * switches, window resizes or mode changes. handleAction serves tab clicks and the replies to the
 * layout confirmation prompt. When the saved mode is -1, only a mode tab is built, and closing the
 * dialog stores mode 0. Any mode change ends on the login screen.
 */
package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.dallelor.lib.DataWriter;

import java.util.Vector;

public final class ninja_SettingsDialog extends BaseDialog {

   private ninja_ComboBox soundSlider;
   private ninja_ComboBox musicSlider;
   private ninja_CheckBox sfxToggle;
   private ninja_CheckBox musicToggle;
   private ninja_CheckBox notifyToggle;
   private ninja_CheckBox autoFireToggle;
   private ninja_Grid resolutionHolder;
   private ninja_Grid modeHolder;
   private ItemMenu menuList;
   /**
    * Resolution index last applied. Event 1005 compares it with resolutionHolder.rows, so picking
    * the size already in use does nothing.
    */
   private int lastResolution = 2;
   /**
    * Mode read from ninja_Config when the dialog opens; -1 switches the constructor to its
    * mode-only branch.
    */
   private int savedMode;
   private boolean dirty;
   private ninja_RadioButton[] layoutButtons;
   private ninja_Grid layoutHolder;
   /**
    * Layout choice carried from a radio change (event 100) to the confirmation reply: 2002 stores
    * it in config value 2, and 2003 resets it to the old index.
    */
   private int layoutIndex;
   /**
    * True when the dialog opened with mode -1. closePopup then forces mode 0, and paint2 draws the
    * mode prompt instead of tab text.
    */
   private boolean pendingReset;

   public ninja_SettingsDialog(BaseDialog parent) {
      try {
         this.parent = parent;
         // Level 3 gets four layout buttons, the lowest at y 168, and a slightly taller dialog.
         if(ninja_Game.getInstance().playerLevel == 3) {
            this.setSize(240, 214);
         } else {
            this.setSize(240, 210);
         }

         this.savedMode = ninja_Config.getMode();
         this.pendingReset = this.savedMode == -1;
         if(!this.pendingReset) {
            String[] tabs = ninja_Text.settingsTabs;
            // the resolution tab (index 2) is only shown on desktop
            if(Gdx.app.getType() != Application.ApplicationType.Desktop) {
               // Copies every tab but the resolution tab, so non-desktop builds get one tab fewer
               // than settingsTabs holds.
               tabs = new String[ninja_Text.settingsTabs.length - 1];

               for(int index = 0; index < tabs.length; ++index) {
                  // With four entries, tabs receives settingsTabs[0], [1] and [3].
                  tabs[index] = ninja_Text.settingsTabs[index < 2 ? index : index + 1];
               }
            }

            // Tab headers report action kind 2000, which handleAction turns into a tab selection.
            this.menuList = new ItemMenu(new ninja_CustomOption(2000, tabs), this);
            // Checkbox ids 1001, 1002, 1004 and 1006 are the cases postEventFrom switches on when
            // a box is toggled.
            this.sfxToggle = this.addCheckBox(15, 63, ninja_Text.sfxLabel, 1001);
            ninja_CheckBox toggle = this.sfxToggle;
            // Initial states come from config flags 1 (sound effects), 0 (music), 11 (notify) and
            // 28 (auto fire). Only flags 11 and 28 are written back directly; the other two are
            // handed to ninja_Sound.
            boolean enabled = ninja_Config.getInstance().isFlagSet(1);
            toggle.checked = enabled;
            this.musicToggle = this.addCheckBox(15, 83, ninja_Text.musicLabel, 1002);
            toggle = this.musicToggle;
            enabled = ninja_Config.getInstance().isFlagSet(0);
            toggle.checked = enabled;
            this.notifyToggle = this.addCheckBox(130, 63, ninja_Text.notifyLabel, 1004);
            toggle = this.notifyToggle;
            enabled = ninja_Config.getInstance().isFlagSet(11);
            toggle.checked = enabled;
            this.autoFireToggle = this.addCheckBox(130, 83, ninja_Text.autoFireLabel, 1006);
            toggle = this.autoFireToggle;
            enabled = ninja_Config.getInstance().isFlagSet(28);
            toggle.checked = enabled;
            ninja_CustomOption soundChoices = new ninja_CustomOption(600, ninja_Text.soundOptions);
            // Sound choices use event id 600 and show 4 rows on small screens, 6 otherwise. The
            // selection starts from config value 25.
            this.soundSlider = this.addComboBox(130, 108, 100, ninja_Platform.isSmallScreen() ? 4 : 6, soundChoices, this, 0);
            this.soundSlider.setSelectedIndex(ninja_Config.getInstance().getValue(25));
            this.resolutionHolder = new ninja_Grid(1005, 1);
            short[] screenSize;
            // Maps the stored screen size to a radio index 0 to 4, so 960x640 gives 2. A size
            // outside the five known pairs leaves the value passed to the grid's constructor.
            if((screenSize = ninja_Platform.loadScreenSize())[0] == 400 && screenSize[1] == 240) {
               byte resolution = 0;
               this.resolutionHolder.rows = resolution;
            } else if(screenSize[0] == 800 && screenSize[1] == 480) {
               byte resolution = 1;
               this.resolutionHolder.rows = resolution;
            } else if(screenSize[0] == 960 && screenSize[1] == 640) {
               byte resolution = 2;
               this.resolutionHolder.rows = resolution;
            } else if(screenSize[0] == 1024 && screenSize[1] == 600) {
               byte resolution = 3;
               this.resolutionHolder.rows = resolution;
            } else if(screenSize[0] == 1200 && screenSize[1] == 720) {
               byte resolution = 4;
               this.resolutionHolder.rows = resolution;
            }

            // Music choices use event id 1000; desktop adds a third entry. The selection starts
            // from config value 9.
            ninja_CustomOption musicChoices = new ninja_CustomOption(1000, new String[]{ninja_Text.musicOptionFirst, ninja_Text.musicOptionSecond});
            if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
               musicChoices = new ninja_CustomOption(1000, new String[]{ninja_Text.musicOptionFirst, ninja_Text.musicOptionSecond, ninja_Text.musicOptionDesktop});
            }

            // The visible row count equals the number of options, so the list never scrolls.
            this.musicSlider = this.addComboBox(15, 108, 105, musicChoices.texts.length, musicChoices, this, 0);
            this.musicSlider.setSelectedIndex(ninja_Config.getInstance().getValue(9));
            this.menuList.addToTab(this.musicSlider, 0);
            if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
               // All five buttons share resolutionHolder, so a click changes its rows and fires
               // event 1005. They live on tab 2, which exists only on desktop.
               ninja_RadioButton res400 = this.addRadioButton(15, 82, ninja_Text.resolutionLabels[0], this, this.resolutionHolder);
               ninja_RadioButton res800 = this.addRadioButton(15, 107, ninja_Text.resolutionLabels[1], this, this.resolutionHolder);
               ninja_RadioButton res960 = this.addRadioButton(15, 132, ninja_Text.resolutionLabels[2], this, this.resolutionHolder);
               ninja_RadioButton res1024 = this.addRadioButton(15, 157, ninja_Text.resolutionLabels[3], this, this.resolutionHolder);
               ninja_RadioButton res1200 = this.addRadioButton(15, 182, ninja_Text.resolutionLabels[4], this, this.resolutionHolder);
               this.menuList.addToTab(res400, 2);
               this.menuList.addToTab(res800, 2);
               this.menuList.addToTab(res960, 2);
               this.menuList.addToTab(res1024, 2);
               this.menuList.addToTab(res1200, 2);
            }

            // Taken after detection, so the first event 1005 acts only if the user picks a
            // different size.
            this.lastResolution = this.resolutionHolder.rows;
            if(this.menuList != null) {
               this.menuList.addToTab(this.sfxToggle, 0);
               this.menuList.addToTab(this.musicToggle, 0);
               this.menuList.addToTab(this.notifyToggle, 0);
               this.menuList.addToTab(this.autoFireToggle, 0);
               this.menuList.addToTab(this.soundSlider, 0);
               // Layout radios report event 100. Their starting choice is config value 2.
               this.layoutHolder = new ninja_Grid(100);
               this.layoutIndex = ninja_Config.getInstance().getValue(2);
               int layout = this.layoutIndex;
               this.layoutHolder.rows = layout;
               // Button count and order depend on player level: one for level 1, three for 2, four
               // for 3 and three for levels 4 to 6. At levels 2 and 3 the last array entry is
               // drawn at the top (y 93), so index order differs from screen order.
               switch(ninja_Game.getInstance().playerLevel) {
               case 1:
                  this.layoutButtons = new ninja_RadioButton[1];
                  this.layoutButtons[0] = this.addRadioButton(15, 93, ninja_Text.baseLayoutLabel, this, this.layoutHolder);
                  break;
               case 2:
                  this.layoutButtons = new ninja_RadioButton[3];
                  this.layoutButtons[0] = this.addRadioButton(15, 118, ninja_Text.secondLayoutLabel, this, this.layoutHolder);
                  this.layoutButtons[1] = this.addRadioButton(15, 143, ninja_Text.baseLayoutLabel, this, this.layoutHolder);
                  this.layoutButtons[2] = this.addRadioButton(15, 93, ninja_Text.thirdLayoutLabel, this, this.layoutHolder);
                  break;
               case 3:
                  this.layoutButtons = new ninja_RadioButton[4];
                  this.layoutButtons[0] = this.addRadioButton(15, 118, ninja_Text.thirdLayoutLabel, this, this.layoutHolder);
                  this.layoutButtons[1] = this.addRadioButton(15, 143, ninja_Text.secondLayoutLabel, this, this.layoutHolder);
                  this.layoutButtons[2] = this.addRadioButton(15, 168, ninja_Text.baseLayoutLabel, this, this.layoutHolder);
                  this.layoutButtons[3] = this.addRadioButton(15, 93, ninja_Text.fourthLayoutLabel, this, this.layoutHolder);
                  break;
               case 4:
               case 5:
               case 6:
                  this.layoutButtons = new ninja_RadioButton[3];
                  this.layoutButtons[0] = this.addRadioButton(15, 93, ninja_Text.thirdLayoutLabel, this, this.layoutHolder);
                  this.layoutButtons[1] = this.addRadioButton(15, 118, ninja_Text.secondLayoutLabel, this, this.layoutHolder);
                  this.layoutButtons[2] = this.addRadioButton(15, 143, ninja_Text.baseLayoutLabel, this, this.layoutHolder);
               }

               int index;
               for(index = 0; index < this.layoutButtons.length; ++index) {
                  this.menuList.addToTab(this.layoutButtons[index], 1);
               }

               // Resets to the first button when the stored index is not strictly between 0 and
               // the button count. At level 1, every stored value becomes 0. At level 3 a stored 2
               // is kept, while a stored 4 or 0 is rewritten as 0 and saved.
               if(this.layoutHolder.rows <= 0 || this.layoutHolder.rows >= this.layoutButtons.length) {
                  byte firstLayout = 0;
                  this.layoutHolder.rows = firstLayout;
                  this.layoutIndex = 0;
                  ninja_Config.getInstance().setValue(2, this.layoutIndex);

                  for(index = 0; index < this.layoutButtons.length; ++index) {
                     ninja_RadioButton button = this.layoutButtons[index];
                     boolean selected = false;
                     button.selected3 = selected;
                  }

                  // rows was just set to 0, so the first button is marked selected.
                  ninja_RadioButton button = this.layoutButtons[this.layoutHolder.rows];
                  boolean selected = true;
                  button.selected3 = selected;
               }

               // Mode radios report event 1007, which calls applyMode(true). They start at the
               // saved mode.
               this.modeHolder = new ninja_Grid(1007, this.savedMode);
               if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
                  // The mode tab is index 3 on desktop and 2 elsewhere, because non-desktop builds
                  // drop the resolution tab.
                  this.menuList.addToTab(this.addRadioButton(15, 78, ninja_Text.modeLabelFirst, this, this.modeHolder), 3);
                  this.menuList.addToTab(this.addRadioButton(15, 100, ninja_Text.modeLabelSecond, this, this.modeHolder), 3);
                  this.menuList.addToTab(this.addRadioButton(15, 122, ninja_Text.modeLabelThird, this, this.modeHolder), 3);
               } else {
                  this.modeHolder = new ninja_Grid(1007, this.savedMode);
                  this.menuList.addToTab(this.addRadioButton(15, 78, ninja_Text.modeLabelFirst, this, this.modeHolder), 2);
                  this.menuList.addToTab(this.addRadioButton(15, 100, ninja_Text.modeLabelSecond, this, this.modeHolder), 2);
                  this.menuList.addToTab(this.addRadioButton(15, 122, ninja_Text.modeLabelThird, this, this.modeHolder), 2);
               }

               // Keeps the tab holding the mode buttons shown: tab 2 off desktop, tab 3 on
               // desktop.
               if(Gdx.app.getType() != Application.ApplicationType.Desktop) {
                  this.menuList.hidden[2] = false;
               } else {
                  this.menuList.hidden[3] = false;
               }

               // Opens the menu on the first tab, which holds the sound and music controls.
               this.menuList.openSubMenu();
               this.menuList.select(0);
            }
         } else {
            // Mode-only dialog: a single tab titled settingsTabs[3] with three mode radios
            // starting at 0. Closing it leads to applyMode(false).
            ninja_CustomOption modeTabs = new ninja_CustomOption(2000, new String[]{ninja_Text.settingsTabs[3]});
            this.menuList = new ItemMenu(modeTabs, this);
            this.modeHolder = new ninja_Grid(1007, 0);
            this.menuList.addToTab(this.addRadioButton(15, 93, ninja_Text.modeLabelFirst, this, this.modeHolder), 0);
            this.menuList.addToTab(this.addRadioButton(15, 115, ninja_Text.modeLabelSecond, this, this.modeHolder), 0);
            this.menuList.addToTab(this.addRadioButton(15, 137, ninja_Text.modeLabelThird, this, this.modeHolder), 0);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public final void postEvent(int eventId, Object data) {
   }

   @Override
   public final void closePopup() {
      // The base popup closes first. A pending reset then stores mode 0 and moves to the login
      // screen.
      super.closePopup();
      if(this.pendingReset) {
         this.applyMode(false);
      }

   }

   /**
    * With apply false, mode 0 is stored unconditionally. With apply true, the selected radio is
    * stored only if it differs from savedMode (saved 1, picked 1 returns at once), and graphics
    * are released. Both paths then clear pendingReset, mark the dialog dirty, close it and switch
    * to the login screen.
    */
   private void applyMode(boolean apply) {
      if(!apply) {
         this.savedMode = 0;
         ninja_Config.setMode(this.savedMode);
      } else {
         if(this.savedMode == this.modeHolder.rows) {
            return;
         }

         this.savedMode = this.modeHolder.rows;
         ninja_Config.setMode(this.savedMode);
         GameGraphics.release();
      }

      this.pendingReset = false;
      this.dirty = true;
      this.close();
      ninja_Game.getInstance().setCurrentScreen(ninja_LoginScreen.getInstance());
   }

   @Override
   public final void handleAction(ninja_Hitbox action, int x, int y) {
      switch(action.kind) {
      case 2000:
         // A negative hoverIndex means no tab is under the pointer, so the click is ignored.
         if(action.owner.hoverIndex >= 0) {
            this.menuList.select(action.owner.hoverIndex);
            return;
         }
         break;
      // First reply id passed to showOptions in event 100. It clears every layout button, saves
      // layoutIndex as config value 2, reselects the button at that saved index and reapplies the
      // display mode.
      case 2002:
         for(int index = 0; index < this.layoutButtons.length; ++index) {
            ninja_RadioButton button = this.layoutButtons[index];
            boolean selected = false;
            button.selected3 = selected;
         }

         ninja_Config.getInstance().setValue(2, this.layoutIndex);
         ninja_RadioButton button = this.layoutButtons[ninja_Config.getInstance().getValue(2)];
         boolean selected = true;
         button.selected3 = selected;
         ninja_Platform.applyDisplayMode();
         return;
      // Event 100 left the old index in layoutHolder.rows, so copying it back discards the pending
      // choice.
      case 2003:
         this.layoutIndex = this.layoutHolder.rows;
      }

   }

   @Override
   public final void postEventFrom(int id, Object data, UiElement source) {
      // Ids match those given to the controls in the constructor.
      switch(id) {
      case 100:
         // Trace: layoutIndex 0 and the user picks 2. The parameter id holds 0, layoutIndex
         // becomes 2, the buttons show the saved choice again, rows returns to 0 and a prompt asks
         // for confirmation. If rows already equals layoutIndex, control falls through to case 101
         // and returns.
         if(this.layoutHolder.rows != this.layoutIndex) {
            // show the previous choice until the change is confirmed
            id = this.layoutIndex;
            this.layoutIndex = this.layoutHolder.rows;

            int index;
            for(index = 0; index < this.layoutButtons.length; ++index) {
               ninja_RadioButton button = this.layoutButtons[index];
               boolean selected = false;
               button.selected3 = selected;
            }

            ninja_RadioButton button = this.layoutButtons[ninja_Config.getInstance().getValue(2)];
            boolean selected = true;
            button.selected3 = selected;
            this.layoutHolder.rows = id;
            // The reply comes back through handleAction as 2002 or 2003.
            ninja_Game.getInstance().currentScreen.showOptions(ninja_Text.layoutConfirmText, 2002, 2003, this);
            return;
         }
      case 101:
         return;
      case 102:
         return;
      case 600:
         // Stores the chosen sound option as config value 25 and releases graphics.
         ninja_Config.getInstance().setValue(25, this.soundSlider.model.index);
         GameGraphics.release();
         break;
      case 1000:
         ninja_Config.getInstance().setValue(9, this.musicSlider.model.index);
         return;
      case 1001:
         ninja_Sound.getInstance().setSfxEnabled(this.sfxToggle.checked);
         return;
      case 1002:
         ninja_Sound.getInstance().setMusicEnabled(this.musicToggle.checked);
         return;
      case 1004:
         ninja_Config.getInstance().setFlag(11, this.notifyToggle.checked);
         return;
      case 1005:
         // Applies only a real change. If indexOfSelected returns something outside 0 to 4, no
         // window call is made, but the default 1024x600 is still saved and applied.
         if(this.lastResolution != this.resolutionHolder.rows) {
            this.lastResolution = this.resolutionHolder.rows;
            short[] size = new short[]{(short)1024, (short)600};
            switch(this.resolutionHolder.indexOfSelected()) {
            case 0:
               Gdx.graphics.setWindowedMode(400, 240);
               size = new short[]{(short)400, (short)240};
               break;
            case 1:
               Gdx.graphics.setWindowedMode(800, 480);
               size = new short[]{(short)800, (short)480};
               break;
            case 2:
               Gdx.graphics.setWindowedMode(960, 640);
               size = new short[]{(short)960, (short)640};
               break;
            case 3:
               Gdx.graphics.setWindowedMode(1024, 600);
               size = new short[]{(short)1024, (short)600};
               break;
            case 4:
               Gdx.graphics.setWindowedMode(1200, 720);
               size = new short[]{(short)1200, (short)720};
            }

            // Saves width then height as two shorts under the record name arr_sc.
            DataWriter writer = null;
            try {
               (writer = new DataWriter()).writeShort(size[0]);
               writer.writeShort(size[1]);
               ninja_Platform.saveRecord("arr_sc", writer.toByteArray());
            } catch (Exception e) {
               // the window size is still applied below
            } finally {
               // The writer is closed whether or not saving succeeded.
               if(writer != null) {
                  writer.close();
               }
            }

            // The game is given the new size and its screen restarted. An existing GameScr, found
            // through peekInstance, has its arrowTarget cleared.
            ninja_Game.getInstance().setWindowSize(size[0], size[1]);
            ninja_Game.getInstance().restartScreen();
            if(GameScr.peekInstance() != null) {
               GameScr.getInstance().arrowTarget = null;
            }
         }

         return;
      case 1006:
         ninja_Config.getInstance().setFlag(28, this.autoFireToggle.checked);
         return;
      case 1007:
         this.applyMode(true);
         return;
      default:
         return;
      }

   }

   @Override
   public final void paint2(GameGraphics g) {
      // Dialog frame titled dialogTitles[3]. The tab menu is painted over it.
      this.drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.dialogTitles[3], (byte)2, false);
      this.menuList.paint(g, 61);
      // A pending reset shows only the mode prompt and two notes, whatever tab is selected.
      if(this.pendingReset) {
         ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.modePrompt, 14, 75, 0, -1, -16777216);
         ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.modeNoteTop, 14, 170, 0, -1, -2560);
         ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.modeNoteBottom, 14, 185, 0, -1, -2560);
      } else {
         // Draws extra text for the selected tab. Tab 0 needs none.
         switch(this.menuList.model.index) {
         case 1:
            // Two hint lines sit 37 and 51 pixels below the menu top, aligned to the first layout
            // button.
            int hintY = this.menuList.y + 7 + 30;
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.layoutHintTop, this.layoutButtons[0].x, hintY, 0, -2560, -16777216);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.layoutHintBottom, this.layoutButtons[0].x, hintY + 14, 0, -2560, -16777216);
            // Each layout button gets a caption 18 pixels right of and 21 below its top-left
            // corner. Caption indexes follow the button labels, so at level 2 button 0 (second
            // layout) shows caption 2.
            switch(ninja_Game.getInstance().playerLevel) {
            case 1:
               ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.layoutCaptions[0], this.layoutButtons[0].x + 18, this.layoutButtons[0].y + 21, 0, -6488, -10275328);
               return;
            case 2:
               ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.layoutCaptions[2], this.layoutButtons[0].x + 18, this.layoutButtons[0].y + 21, 0, -6488, -10275328);
               ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.layoutCaptions[3], this.layoutButtons[1].x + 18, this.layoutButtons[1].y + 21, 0, -6488, -10275328);
               ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.layoutCaptions[1], this.layoutButtons[2].x + 18, this.layoutButtons[2].y + 21, 0, -6488, -10275328);
               return;
            case 3:
               ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.layoutCaptions[3], this.layoutButtons[0].x + 18, this.layoutButtons[0].y + 21, 0, -6488, -10275328);
               ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.layoutCaptions[4], this.layoutButtons[1].x + 18, this.layoutButtons[1].y + 21, 0, -6488, -10275328);
               ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.layoutCaptions[5], this.layoutButtons[2].x + 18, this.layoutButtons[2].y + 21, 0, -6488, -10275328);
               ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.layoutCaptions[1], this.layoutButtons[3].x + 18, this.layoutButtons[3].y + 21, 0, -6488, -10275328);
               return;
            case 4:
            case 5:
            case 6:
               // Levels 4 to 6 fall through to the default return after their three captions.
               ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.layoutCaptions[5], this.layoutButtons[0].x + 18, this.layoutButtons[0].y + 21, 0, -6488, -10275328);
               ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.layoutCaptions[6], this.layoutButtons[1].x + 18, this.layoutButtons[1].y + 21, 0, -6488, -10275328);
               ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.layoutCaptions[7], this.layoutButtons[2].x + 18, this.layoutButtons[2].y + 21, 0, -6488, -10275328);
            default:
               return;
            }
         case 2:
            if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
               // On desktop, tab 2 holds the resolution radios, headed by resolutionLabels[5].
               ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.resolutionLabels[5], 15, this.menuList.y + 7 + 30, 0, -1, -16777216);
               return;
            }
            // Off desktop tab 2 is the mode tab, so it falls through to the mode header.
         case 3:
            // Mode header for the mode tab, drawn at y 65; the pending-reset view draws it at y
            // 75.
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.modePrompt, 14, 65, 0, -1, -16777216);
            return;
         default:
         }
      }
   }

   @Override
   public final void startWorkers() {
      // Lets the tab menu start its own workers once it has been built.
      if(this.menuList != null) {
         this.menuList.startWorkers();
      }

   }

   @Override
   public final Vector getHitAreas() {
      // Adds the tab menu's hit area to those of the base dialog.
      Vector areas;
      (areas = super.getHitAreas()).addElement(this.menuList.getHitArea());
      return areas;
   }
}
