/*
 * A tabbed settings popup that writes each change straight into ninja_Config, the sound player or
 * the window. With a saved choice, the constructor builds the general, mode, resolution (desktop
 * only) and choice tabs from stored values. With none, it shows only three choice buttons. Widgets
 * report through postEventFrom by action code. A mode change takes two steps: postEventFrom asks
 * for confirmation, and handleAction receives the answer as 2002 or 2003. Picking a choice, or
 * closing while one is pending, goes through applyChoice, which saves it and moves to the login
 * screen.
 */
package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.dallelor.lib.DataWriter;

import java.util.Vector;

public final class ninja_SettingsPopup extends ninja_Popup {
    private ninja_ComboBox detailCombo;
    private ninja_ComboBox controlCombo;
    private ninja_CheckBox fullscreenBox;
    private ninja_CheckBox vsyncBox;
    private ninja_CheckBox hintBox;
    private ninja_CheckBox tipBox;
    private ninja_Grid resolutionGroup;
    private ninja_Grid choiceGroup;
    private ItemMenu tabs;
    /**
     * The resolution row last applied. Action 1005 only resizes when the group's row differs from
     * it, so tapping the already-selected button does nothing. The constructor overwrites the
     * initial 2 with the group's row.
     */
    private int currentResolution = 2;
    /**
     * The stored choice, with -1 meaning nothing was saved yet. applyChoice compares against it so
     * that picking the same value again does not save or reload.
     */
    private int savedChoice;
    private boolean choiceApplied;
    private ninja_RadioButton[] modeButtons;
    private ninja_Grid modeGroup;
    /**
     * The mode asked for most recently. While a confirmation prompt is open it holds the new mode,
     * while modeGroup.rows is set back to the old one.
     */
    private int selectedMode;
    private boolean choicePending;

    public ninja_SettingsPopup(BaseScreen screen) {
        try {
            this.screen = screen;
            if (ninja_Game.getInstance().playerLevel == 3) {
                // Level 3 has four mode buttons reaching down to y 148, so its popup is taller.
                this.setSize(240, 214);
            } else {
                this.setSize(220, 160);
            }

            this.savedChoice = ninja_Util.loadChoice();
            // nothing saved yet: only the first-choice tab is offered
            this.choicePending = this.savedChoice == -1;
            if (!this.choicePending) {
                String[] tabNames;
                if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                    // Off desktop the resolution tab name (index 2) is dropped, since resolution
                    // only exists on desktop.
                    tabNames = new String[ninja_Text.settingsTabs.length - 1];

                    int index;
                    for (index = 0; index < tabNames.length; ++index) {
                        tabNames[index] = ninja_Text.settingsTabs[index < 2 ? index : index + 1];
                    }
                } else {
                    tabNames = ninja_Text.settingsTabs;
                }

                // The tab bar reports as action 2000, which handleAction uses to switch tabs.
                this.tabs = new ItemMenu(new ninja_CustomOption(2000, tabNames), this);
                // Each box's action code (1001, 1002, 1004) is the case in postEventFrom that
                // writes back the same config flag it is loaded from here.
                this.fullscreenBox = this.addCheckBox(15, 63, ninja_Text.fullscreenLabel, 1001);
                this.fullscreenBox.checked = ninja_Config.getInstance().isFlagSet(1);
                this.vsyncBox = this.addCheckBox(15, 83, ninja_Text.vsyncLabel, 1002);
                this.vsyncBox.checked = ninja_Config.getInstance().isFlagSet(0);
                this.hintBox = this.addCheckBox(130, 63, ninja_Text.hintLabel, 1004);
                this.hintBox.checked = ninja_Config.getInstance().isFlagSet(11);
                ninja_CustomOption detailList = new ninja_CustomOption(600, ninja_Text.detailOptions);
                // On small screens the combo is given 4 instead of 6.
                this.detailCombo = this.addComboBox(130, 108, 100, ninja_Platform.isSmallScreen() ? 4 : 6, detailList, this, 0);

                this.detailCombo.setSelectedIndex(ninja_Config.getInstance().getValue(25));
                this.resolutionGroup = new ninja_Grid(1005, 1);
                short[] screenSize;
                // The stored window size picks the radio row: 400x240 gives 0, 800x480 gives 1,
                // 960x640 gives 2, 1024x600 gives 3, and 1200x720 gives 4. Any other size leaves
                // the row the group was built with.
                if ((screenSize = ninja_Platform.loadScreenSize())[0] == 400 && screenSize[1] == 240) {
                    this.resolutionGroup.rows = 0;
                } else if (screenSize[0] == 800 && screenSize[1] == 480) {
                    this.resolutionGroup.rows = 1;
                } else if (screenSize[0] == 960 && screenSize[1] == 640) {
                    this.resolutionGroup.rows = 2;
                } else if (screenSize[0] == 1024 && screenSize[1] == 600) {
                    this.resolutionGroup.rows = 3;
                } else if (screenSize[0] == 1200 && screenSize[1] == 720) {
                    this.resolutionGroup.rows = 4;
                }

                String[] controlOptions;
                ninja_CustomOption controlList;

                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    controlOptions = new String[]{ninja_Text.controlOptionFirst, ninja_Text.controlOptionSecond, ninja_Text.controlOptionDesktop};
                } else {
                    controlOptions = new String[]{ninja_Text.controlOptionFirst, ninja_Text.controlOptionSecond};
                }

                controlList = new ninja_CustomOption(1000, controlOptions);
                // Passing the option count lets the list size itself to two or three entries.
                this.controlCombo = this.addComboBox(15, 108, 105, controlList.texts.length, controlList, this, 0);
                this.controlCombo.setSelectedIndex(ninja_Config.getInstance().getValue(9));
                this.tabs.addToTab(this.controlCombo, 0);
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    // The buttons are added in the same order as rows 0 to 4, which is the order
                    // the 1005 case maps back to window sizes.
                    ninja_RadioButton button400x240 = this.addRadioButton(15, 82, ninja_Text.resolutionTexts[0], this, this.resolutionGroup);
                    ninja_RadioButton button800x480 = this.addRadioButton(15, 107, ninja_Text.resolutionTexts[1], this, this.resolutionGroup);
                    ninja_RadioButton button960x640 = this.addRadioButton(15, 132, ninja_Text.resolutionTexts[2], this, this.resolutionGroup);
                    ninja_RadioButton button1024x600 = this.addRadioButton(15, 157, ninja_Text.resolutionTexts[3], this, this.resolutionGroup);
                    ninja_RadioButton button1200x720 = this.addRadioButton(15, 182, ninja_Text.resolutionTexts[4], this, this.resolutionGroup);
                    this.tabs.addToTab(button400x240, 2);
                    this.tabs.addToTab(button800x480, 2);
                    this.tabs.addToTab(button960x640, 2);
                    this.tabs.addToTab(button1024x600, 2);
                    this.tabs.addToTab(button1200x720, 2);
                }

                // Taking the detected row as the applied one stops the first click on it from
                // resizing the window.
                this.currentResolution = this.resolutionGroup.rows;
                if (this.tabs != null) {
                    this.tabs.addToTab(this.fullscreenBox, 0);
                    this.tabs.addToTab(this.vsyncBox, 0);
                    this.tabs.addToTab(this.hintBox, 0);
                    this.tabs.addToTab(this.detailCombo, 0);
                    this.modeGroup = new ninja_Grid(100);
                    // The stored mode (config value 2) sets both the group's row and selectedMode.
                    this.selectedMode = this.modeGroup.rows = ninja_Config.getInstance().getValue(2);
                    // The array index is the mode number and does not follow the screen order. For
                    // level 2, index 2 (High) is drawn at y 73, above index 0 at y 98. paint2
                    // attaches descriptions by the same indexes.
                    switch (ninja_Game.getInstance().playerLevel) {
                        case 1:
                            this.modeButtons = new ninja_RadioButton[1];
                            this.modeButtons[0] = this.addRadioButton(15, 73, ninja_Text.modeLabelBasic, this, this.modeGroup);
                            break;
                        case 2:
                            this.modeButtons = new ninja_RadioButton[3];
                            this.modeButtons[0] = this.addRadioButton(15, 98, ninja_Text.modeLabelMedium, this, this.modeGroup);
                            this.modeButtons[1] = this.addRadioButton(15, 123, ninja_Text.modeLabelBasic, this, this.modeGroup);
                            this.modeButtons[2] = this.addRadioButton(15, 73, ninja_Text.modeLabelHigh, this, this.modeGroup);
                            break;
                        case 3:
                            this.modeButtons = new ninja_RadioButton[4];
                            this.modeButtons[0] = this.addRadioButton(15, 98, ninja_Text.modeLabelHigh, this, this.modeGroup);
                            this.modeButtons[1] = this.addRadioButton(15, 123, ninja_Text.modeLabelMedium, this, this.modeGroup);
                            this.modeButtons[2] = this.addRadioButton(15, 148, ninja_Text.modeLabelBasic, this, this.modeGroup);
                            this.modeButtons[3] = this.addRadioButton(15, 73, ninja_Text.modeLabelHighest, this, this.modeGroup);
                            break;
                        case 4:
                        case 5:
                        case 6:
                            this.modeButtons = new ninja_RadioButton[3];
                            this.modeButtons[0] = this.addRadioButton(15, 73, ninja_Text.modeLabelHigh, this, this.modeGroup);
                            this.modeButtons[1] = this.addRadioButton(15, 98, ninja_Text.modeLabelMedium, this, this.modeGroup);
                            this.modeButtons[2] = this.addRadioButton(15, 123, ninja_Text.modeLabelBasic, this, this.modeGroup);
                    }

                    for (int index = 0; index < this.modeButtons.length; ++index) {
                        this.tabs.addToTab(this.modeButtons[index], 1);
                    }

                    // Out-of-range modes, and also 0, are reset to 0, written back, and shown on
                    // button 0. For example, level 4 with a stored mode of 3 resets, since there
                    // are only three buttons.
                    if (this.modeGroup.rows <= 0 || this.modeGroup.rows >= this.modeButtons.length) {
                        this.modeGroup.rows = 0;
                        this.selectedMode = 0;
                        ninja_Config.getInstance().setValue(2, this.selectedMode);

                        for (int index = 0; index < this.modeButtons.length; ++index) {
                            this.modeButtons[index].selected3 = false;
                        }

                        this.modeButtons[this.modeGroup.rows].selected3 = true;
                    }

                    // The group starts on the saved choice so the current pick shows as selected.
                    // The choice tab is tab 3 on desktop, or tab 2 where the resolution tab is
                    // absent.
                    this.choiceGroup = new ninja_Grid(1007, this.savedChoice);
                    if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                        this.tabs.addToTab(this.addRadioButton(15, 78, ninja_Text.choiceLabelFirst, this, this.choiceGroup), 3);
                        this.tabs.addToTab(this.addRadioButton(15, 100, ninja_Text.choiceLabelSecond, this, this.choiceGroup), 3);
                    } else {
                        this.choiceGroup = new ninja_Grid(1007, this.savedChoice);
                        this.tabs.addToTab(this.addRadioButton(15, 78, ninja_Text.choiceLabelFirst, this, this.choiceGroup), 2);
                        this.tabs.addToTab(this.addRadioButton(15, 100, ninja_Text.choiceLabelSecond, this, this.choiceGroup), 2);
                    }

                    this.tabs.openSubMenu();
                    // The popup opens on tab 1, the mode tab.
                    this.tabs.select(1);
                }
            } else {
                // With no saved choice there is a single tab named from settingsTabs[3], and the
                // group starts on row 0.
                String[] choiceTabs = new String[]{ninja_Text.settingsTabs[3]};
                this.tabs = new ItemMenu(new ninja_CustomOption(2000, choiceTabs), this);
                this.choiceGroup = new ninja_Grid(1007, 0);
                this.tabs.addToTab(this.addRadioButton(15, 93, ninja_Text.choiceLabelFirst, this, this.choiceGroup), 0);
                this.tabs.addToTab(this.addRadioButton(15, 115, ninja_Text.choiceLabelSecond, this, this.choiceGroup), 0);
                this.tabs.addToTab(this.addRadioButton(15, 137, ninja_Text.choiceLabelThird, this, this.choiceGroup), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void postEvent(int action, Object data) {
    }

    @Override
    public final void closePopup() {
        super.closePopup();
        // Closing before a pick is made stores the default choice 0 and still moves on to the
        // login screen.
        if (this.choicePending) {
            this.applyChoice(false);
        }
    }

    /**
     * With fromSelection false, 0 is stored. Otherwise the group's row is stored, unless it equals
     * savedChoice, in which case the method returns and the popup stays open. A new selection also
     * releases GameGraphics.
     */
    private void applyChoice(boolean fromSelection) {
        if (!fromSelection) {
            this.savedChoice = 0;
            ninja_Util.saveChoice(this.savedChoice);
        } else {
            if (this.savedChoice == this.choiceGroup.rows) {
                return;
            }

            this.savedChoice = this.choiceGroup.rows;
            ninja_Util.saveChoice(this.savedChoice);
            GameGraphics.release();
        }

        // choicePending is cleared before closePopup. closePopup calls back here while the flag is
        // set, so clearing it first stops a second save.
        this.choicePending = false;
        this.choiceApplied = true;
        this.closePopup();
        ninja_Game.getInstance().setCurrentScreen(ninja_LoginScreen.getInstance());
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int x, int y) {

        switch (area.kind) {
            // Kind -7 comes from the full-screen area in getHitAreas.
            case -7:
                this.closePopup();
                break;
            case 2000:
                // A negative hoverIndex means no tab header is under the tap, so the tab stays as
                // it is.
                if (area.owner.hoverIndex >= 0) {
                    this.tabs.select(area.owner.hoverIndex);
                }
                break;
            case 2002:
                // Confirming the mode change writes selectedMode to config value 2, marks only
                // that button, and applies the display mode.
                for (int index = 0; index < this.modeButtons.length; ++index) {
                    this.modeButtons[index].selected3 = false;
                }

                ninja_Config.getInstance().setValue(2, this.selectedMode);
                this.modeButtons[ninja_Config.getInstance().getValue(2)].selected3 = true;
                ninja_Platform.applyDisplayMode();
                break;
            case 2003:
                // Declining the change restores selectedMode from modeGroup.rows, which
                // postEventFrom set back to the old mode. The case then falls into default.
                this.selectedMode = this.modeGroup.rows;
            default:
                break;
        }
    }

    @Override
    public final void postEventFrom(int action, Object data, UiElement source) {
        switch (action) {
            case 100:
                // For example, with mode 0 stored, tapping button 1 sets selectedMode to 1 and
                // shows button 0 as selected again. The prompt's 2002 answer stores 1, and its
                // 2003 answer restores 0.
                if (this.modeGroup.rows != this.selectedMode) {
                    // keep the old selection shown until the change is confirmed
                    int previousMode = this.selectedMode;
                    this.selectedMode = this.modeGroup.rows;

                    for (int index = 0; index < this.modeButtons.length; ++index) {
                        this.modeButtons[index].selected3 = false;
                    }

                    this.modeButtons[ninja_Config.getInstance().getValue(2)].selected3 = true;
                    this.modeGroup.rows = previousMode;

                    ninja_Game.getInstance().currentScreen.showOptions(ninja_Text.modeConfirmPrompt, 2002, 2003, this);
                }
            case 101:
            case 102:
            default:
                break;
            case 600:
                // Stores the detail index as config value 25, then releases GameGraphics.
                ninja_Config.getInstance().setValue(25, this.detailCombo.model.index);
                GameGraphics.release();
                break;
            case 1000:
                ninja_Config.getInstance().setValue(9, this.controlCombo.model.index);
                break;
            case 1001:
                // The fullscreenBox state goes to flag 1 and also turns sound effects on or off.
                // vsyncBox does the same with flag 0 and music.
                ninja_Config.getInstance().setFlag(1, this.fullscreenBox.checked);
                ninja_Sound.getInstance().setSfxEnabled(this.fullscreenBox.checked);
                break;
            case 1002:
                ninja_Config.getInstance().setFlag(0, this.vsyncBox.checked);
                ninja_Sound.getInstance().setMusicEnabled(this.vsyncBox.checked);
                break;
            case 1004:
                ninja_Config.getInstance().setFlag(11, this.hintBox.checked);
                break;
            case 1005:
                if (this.currentResolution != this.resolutionGroup.rows) {
                    this.currentResolution = this.resolutionGroup.rows;
                    GameScr gameScreen;
                    // If indexOfSelected returns something outside 0 to 4, the window keeps its
                    // size while 1024x600 is still recorded.
                    short[] size = new short[]{1024, 600};
                    switch (this.resolutionGroup.indexOfSelected()) {
                        case 0:
                            Gdx.graphics.setWindowedMode(400, 240);
                            size = new short[]{400, 240};
                            break;
                        case 1:
                            Gdx.graphics.setWindowedMode(800, 480);
                            size = new short[]{800, 480};
                            break;
                        case 2:
                            Gdx.graphics.setWindowedMode(960, 640);
                            size = new short[]{960, 640};
                            break;
                        case 3:
                            Gdx.graphics.setWindowedMode(1024, 600);
                            size = new short[]{1024, 600};
                            break;
                        case 4:
                            Gdx.graphics.setWindowedMode(1200, 720);
                            size = new short[]{1200, 720};
                    }

                    // Saves width then height as two shorts under record "arr_sc". A failed save
                    // is ignored, the writer is closed either way, and the steps below still run.
                    DataWriter writer = null;

                    try {
                        writer = new DataWriter();
                        writer.writeShort(size[0]);
                        writer.writeShort(size[1]);
                        ninja_Platform.saveRecord("arr_sc", writer.toByteArray());
                    } catch (Exception e) {
                    } finally {
                        if (writer != null) {
                            writer.close();
                        }

                    }

                    // The game is given the new size and its screen is restarted.
                    ninja_Game.getInstance().setWindowSize(size[0], size[1]);
                    ninja_Game.getInstance().restartScreen();
                    // The arrow target is only cleared when peekInstance reports an existing game
                    // screen.
                    if (GameScr.peekInstance() != null) {
                        gameScreen = GameScr.getInstance();
                        gameScreen.arrowTarget = null;
                    }
                }
                break;
            case 1006:
                ninja_Config.getInstance().setFlag(28, this.tipBox.checked);
                break;
            case 1007:
                this.applyChoice(true);
        }

    }

    @Override
    public final void paint2(GameGraphics g) {
        drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.settingsTabs[1], (byte) 2, false);
        // The tab bar is drawn first, then the text for the active tab or for the pending choice.
        this.tabs.paint(g, 61);
        if (this.choicePending) {
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.choiceHeader, 14, 75, 0, -1, -16777216);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.choiceNoteTop, 14, 170, 0, -1, -2560);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.choiceNoteBottom, 14, 185, 0, -1, -2560);
        } else {
            switch (this.tabs.model.index) {
                case 1:
                    // The two mode headers sit at tabs.y + 17 and tabs.y + 31, above the first
                    // mode button.
                    int top = this.tabs.y + 7 + 30;
                    ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.modeHeaderTop, this.modeButtons[0].x, top - 20, 0, -2560, -16777216);
                    ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.modeHeaderBottom, this.modeButtons[0].x, top + 14 - 20, 0, -2560, -16777216);
                    // Descriptions follow array indexes, not screen order. For example, at level
                    // 3, modeButtons[3] (Highest, drawn at the top) gets description 1.
                    switch (ninja_Game.getInstance().playerLevel) {
                        case 1:
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.modeDescriptions[0], this.modeButtons[0].x + 18, this.modeButtons[0].y + 1, 0, -6488, -10275328);
                            break;
                        case 2:
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.modeDescriptions[2], this.modeButtons[0].x + 18, this.modeButtons[0].y + 1, 0, -6488, -10275328);
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.modeDescriptions[3], this.modeButtons[1].x + 18, this.modeButtons[1].y + 1, 0, -6488, -10275328);
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.modeDescriptions[1], this.modeButtons[2].x + 18, this.modeButtons[2].y + 1, 0, -6488, -10275328);
                            break;
                        case 3:
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.modeDescriptions[3], this.modeButtons[0].x + 18, this.modeButtons[0].y + 1, 0, -6488, -10275328);
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.modeDescriptions[4], this.modeButtons[1].x + 18, this.modeButtons[1].y + 1, 0, -6488, -10275328);
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.modeDescriptions[5], this.modeButtons[2].x + 18, this.modeButtons[2].y + 1, 0, -6488, -10275328);
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.modeDescriptions[1], this.modeButtons[3].x + 18, this.modeButtons[3].y + 1, 0, -6488, -10275328);
                            break;
                        case 4:
                        case 5:
                        case 6:
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.modeDescriptions[5], this.modeButtons[0].x + 18, this.modeButtons[0].y + 1, 0, -6488, -10275328);
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.modeDescriptions[6], this.modeButtons[1].x + 18, this.modeButtons[1].y + 1, 0, -6488, -10275328);
                            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.modeDescriptions[7], this.modeButtons[2].x + 18, this.modeButtons[2].y + 1, 0, -6488, -10275328);
                    }
                    break;
                case 2:
                    if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                        // On desktop, tab 2 is the resolution tab, and its header is
                        // resolutionTexts[5].
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.resolutionTexts[5], 15, this.tabs.y + 7 - 20, 0, -1, -16777216);
                        break;
                    }
                    // Off desktop tab 2 is the choice tab, so it falls through to the choice header.
                case 3:
                    ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.choiceHeader, 14, 65, 0, -1, -16777216);
            }
        }

    }

    @Override
    public final void startWorkers() {
    }

    @Override
    public final Vector getHitAreas() {
        Vector areas = super.getHitAreas();
        // The tab bar's area is added right after the inherited ones.
        areas.addElement(this.tabs.getHitArea());
        // The popup has no close control: its body keeps its own taps, and a tap anywhere else
        // closes it as the back event (-7) does (without a pick, see closePopup).
        areas.addElement(new ninja_Hitbox(0, 0, 0, this.width, this.height, (ninja_scroller) null, this));
        // The screen bounds are offset by the popup's position because hit areas are given
        // relative to the popup.
        areas.addElement(new ninja_Hitbox(-7, -getX(), -getY(), ninja_Game.getInstance().screenWidth - getX(), ninja_Game.getInstance().screenHeight - getY(), (ninja_scroller) null, this));
        return areas;
    }
}
