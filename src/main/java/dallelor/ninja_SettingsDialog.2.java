/*
 * Builds a settings dialog in one of two modes, decided by ninja_Util.loadSlot. When it returns
 * -1, only a single tab with three difficulty radios is built. Otherwise a tabbed panel is built:
 * tab 0 holds the music, sound and vibrate toggles and two dropdowns, tab 1 holds level radios
 * that depend on the player level, and on desktop tab 2 holds window-size radios. Difficulty
 * radios go last, on tab 3 on desktop and tab 2 elsewhere. Controls report through postEventFrom
 * by their ids, which write to ninja_Config, ninja_Sound or storage. A level change first opens a
 * confirmation whose answers, 2002 and 2003, come back through handleAction. A difficulty pick
 * goes through applySelection, which saves the slot and replaces the current screen with a new
 * menu screen.
 */
package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.dallelor.lib.DataWriter;

import java.util.Vector;

public final class ninja_SettingsDialog extends ninja_Dialog
{

	public ninja_SettingsDialog(BaseScreen appState)
	{
		try
		{
			// This default of 2 remains only on the first-run path. The full settings path
			// overwrites it with the stored window-size row.
			this.resolutionIndex = 2;
			this.appState = appState;
			this.setSize(240, 190);
			
			this.selectedLevel = ninja_Util.loadSlot();
			
			// A slot of -1 means no difficulty has been saved yet. needTutorial then selects the
			// first-run layout here, in paint2 and in closePopup.
			if ((this.needTutorial = this.selectedLevel == -1))
			{
				// In first-run mode the panel has one tab, labelled menuLabels[3]. All three
				// difficulty radios share difficultySlider, id 1007, which is the event case that
				// calls applySelection(true).
				ninja_CustomOption tabModel = new ninja_CustomOption(2000, new String[]{ninja_Text.menuLabels[3]});
				this.menuTabs = new TabbedPanel(tabModel, this);
				this.difficultySlider = new ninja_Grid(1007, 0);
				this.menuTabs.addItem(this.addRadio(15, 93, ninja_Text.difficultyEasy, this, this.difficultySlider), 0);
				this.menuTabs.addItem(this.addRadio(15, 115, ninja_Text.difficultyNormal, this, this.difficultySlider), 0);
				this.menuTabs.addItem(this.addRadio(15, 137, ninja_Text.difficultyHard, this, this.difficultySlider), 0);
			}
			else
			{
				String[] tabLabels = ninja_Text.menuLabels;
				// Dropping the window-size label also shifts the tab numbers, which is why the difficulty
				// radios go to tab 2 instead of 3 off desktop.
				if (Gdx.app.getType() != Application.ApplicationType.Desktop)
				{
					// the window-size tab is only offered on desktop
					tabLabels = new String[ninja_Text.menuLabels.length - 1];

					for (int index = 0; index < tabLabels.length; ++index)
					{
						// Skips menuLabels[2]. For example, with four labels the copy holds labels
						// 0, 1 and 3.
						tabLabels[index] = ninja_Text.menuLabels[index < 2 ? index : index + 1];
					}
				}

				this.menuTabs = new TabbedPanel(new ninja_CustomOption(2000, tabLabels), this);
				this.musicToggle = this.addToggle(15, 63, ninja_Text.musicLabel, 1001);
				// The toggles take their start state from config flags 1, 0 and 11. The same
				// toggles are applied again in cases 1001, 1002 and 1004 of postEventFrom.
				this.musicToggle.checked = ninja_Config.getInstance().isFlagSet(1);
				this.soundToggle = this.addToggle(15, 83, ninja_Text.soundLabel, 1002);
				this.soundToggle.checked = ninja_Config.getInstance().isFlagSet(0);
				this.vibrateToggle = this.addToggle(130, 63, ninja_Text.vibrateLabel, 1004);
				this.vibrateToggle.checked = ninja_Config.getInstance().isFlagSet(11);
				ninja_CustomOption optionsModel = new ninja_CustomOption(600, ninja_Text.resolutionNames);
				this.actionButton = this.addDropdown(130, 108, 100, ninja_Platform.isSmallScreen() ? 4 : 6, optionsModel, this, 0);
				// The dropdown starts at config value 25, which case 600 writes back when the
				// choice changes.
				this.actionButton.setSelectedIndex(ninja_Config.getInstance().getValue(25));
				this.resolutionSlider = new ninja_Grid(1005, 1);
				short[] screenSize;
				// The stored window size becomes a radio row from 0 to 4. For example, 960x640
				// gives row 2. Any other size leaves rows as the Grid constructor set it.
				if ((screenSize = ninja_Storage.loadScreenSize())[0] == 400 && screenSize[1] == 240)
				{
					this.resolutionSlider.rows = 0;
				}
				else if (screenSize[0] == 800 && screenSize[1] == 480)
				{
					this.resolutionSlider.rows = 1;
				}
				else if (screenSize[0] == 960 && screenSize[1] == 640)
				{
					this.resolutionSlider.rows = 2;
				}
				else if (screenSize[0] == 1024 && screenSize[1] == 600)
				{
					this.resolutionSlider.rows = 3;
				}
				else if (screenSize[0] == 1200 && screenSize[1] == 720)
				{
					this.resolutionSlider.rows = 4;
				}

				ninja_CustomOption modeModel = new ninja_CustomOption(1000, new String[]{ninja_Text.modeSmall, ninja_Text.modeLarge});
				// Desktop gets a third mode option, so the dropdown built next has three rows
				// there and two elsewhere.
				if (Gdx.app.getType() == Application.ApplicationType.Desktop)
				{
					modeModel = new ninja_CustomOption(1000, new String[]{ninja_Text.modeSmall, ninja_Text.modeLarge, ninja_Text.modeDesktop});
				}

				this.menuButton3 = this.addDropdown(15, 108, 105, modeModel.texts.length, modeModel, this, 0);
				// Starts at config value 9, which case 1000 updates.
				this.menuButton3.setSelectedIndex(ninja_Config.getInstance().getValue(9));
				this.menuTabs.addItem(this.menuButton3, 0);
				
				if (Gdx.app.getType() == Application.ApplicationType.Desktop)
				{
					// The window-size radios share resolutionSlider, id 1005, and exist only on
					// desktop, so tab 2 holds them only there.
					ninja_RadioButton radio400 = this.addRadio(15, 62, ninja_Text.toolLabels[0], this, this.resolutionSlider);
					ninja_RadioButton radio800 = this.addRadio(15, 87, ninja_Text.toolLabels[1], this, this.resolutionSlider);
					ninja_RadioButton radio960 = this.addRadio(15, 112, ninja_Text.toolLabels[2], this, this.resolutionSlider);
					ninja_RadioButton radio1024 = this.addRadio(15, 137, ninja_Text.toolLabels[3], this, this.resolutionSlider);
					ninja_RadioButton radio1200 = this.addRadio(15, 162, ninja_Text.toolLabels[4], this, this.resolutionSlider);
					this.menuTabs.addItem(radio400, 2);
					this.menuTabs.addItem(radio800, 2);
					this.menuTabs.addItem(radio960, 2);
					this.menuTabs.addItem(radio1024, 2);
					this.menuTabs.addItem(radio1200, 2);
				}
				// The starting row is kept so that case 1005 acts only when the selection really
				// changes.
				this.resolutionIndex = this.resolutionSlider.rows;
				if (this.menuTabs != null)
				{
					this.menuTabs.addItem(this.musicToggle, 0);
					this.menuTabs.addItem(this.soundToggle, 0);
					this.menuTabs.addItem(this.vibrateToggle, 0);
					this.menuTabs.addItem(this.actionButton, 0);

					this.levelSelector = new ninja_Grid(100);
					// savedLevel starts as the stored choice, config value 2. During a change it
					// holds the pending choice until the player confirms.
					this.savedLevel = ninja_Config.getInstance().getValue(2);
					this.levelSelector.rows = this.savedLevel;
					// The number and labels of level radios depend on playerLevel. In cases 2 and
					// 3 the last button sits at y 93, above the others, so array order and
					// on-screen order differ.
					switch (ninja_Game.getInstance().playerLevel)
					{
						case 1:
							this.levelButtons = new ninja_RadioButton[1];
							this.levelButtons[0] = this.addRadio(15, 93, ninja_Text.levelTypeA, this, this.levelSelector);
							break;
						case 2:
							this.levelButtons = new ninja_RadioButton[3];
							this.levelButtons[0] = this.addRadio(15, 118, ninja_Text.levelTypeB, this, this.levelSelector);
							this.levelButtons[1] = this.addRadio(15, 143, ninja_Text.levelTypeA, this, this.levelSelector);
							this.levelButtons[2] = this.addRadio(15, 93, ninja_Text.levelTypeC, this, this.levelSelector);
							break;
						case 3:
							this.levelButtons = new ninja_RadioButton[4];
							this.levelButtons[0] = this.addRadio(15, 118, ninja_Text.levelTypeC, this, this.levelSelector);
							this.levelButtons[1] = this.addRadio(15, 143, ninja_Text.levelTypeB, this, this.levelSelector);
							this.levelButtons[2] = this.addRadio(15, 168, ninja_Text.levelTypeA, this, this.levelSelector);
							this.levelButtons[3] = this.addRadio(15, 93, ninja_Text.levelTypeD, this, this.levelSelector);
							break;
						case 4:
						case 5:
						case 6:
							this.levelButtons = new ninja_RadioButton[3];
							this.levelButtons[0] = this.addRadio(15, 93, ninja_Text.levelTypeC, this, this.levelSelector);
							this.levelButtons[1] = this.addRadio(15, 118, ninja_Text.levelTypeB, this, this.levelSelector);
							this.levelButtons[2] = this.addRadio(15, 143, ninja_Text.levelTypeA, this, this.levelSelector);
					}

					for (int index = 0; index < this.levelButtons.length; ++index)
					{
						this.menuTabs.addItem(this.levelButtons[index], 1);
					}

					// reset the stored choice to the first entry
					if (this.levelSelector.rows <= 0 || this.levelSelector.rows >= this.levelButtons.length)
					{
						this.levelSelector.rows = 0;
						this.savedLevel = 0;
						ninja_Config.getInstance().setValue(2, this.savedLevel);

						for (int index = 0; index < this.levelButtons.length; ++index)
						{
							this.levelButtons[index].selected3 = false;
						}

						this.levelButtons[this.levelSelector.rows].selected3 = true;
					}

					// The grid starts at the saved difficulty, so picking that same difficulty
					// again makes applySelection(true) return without doing anything.
					this.difficultySlider = new ninja_Grid(1007, this.selectedLevel);

					if (Gdx.app.getType() == Application.ApplicationType.Desktop)
					{
						this.menuTabs.addItem(this.addRadio(15, 78, ninja_Text.difficultyEasy, this, this.difficultySlider), 3);
						this.menuTabs.addItem(this.addRadio(15, 100, ninja_Text.difficultyNormal, this, this.difficultySlider), 3);
						this.menuTabs.addItem(this.addRadio(15, 122, ninja_Text.difficultyHard, this, this.difficultySlider), 3);
					}
					else
					{
						this.difficultySlider = new ninja_Grid(1007, this.selectedLevel);
						this.menuTabs.addItem(this.addRadio(15, 78, ninja_Text.difficultyEasy, this, this.difficultySlider), 2);
						this.menuTabs.addItem(this.addRadio(15, 100, ninja_Text.difficultyNormal, this, this.difficultySlider), 2);
						this.menuTabs.addItem(this.addRadio(15, 122, ninja_Text.difficultyHard, this, this.difficultySlider), 2);
					}
					// The dialog opens on tab 2, which holds window size on desktop and difficulty
					// elsewhere.
					this.menuTabs.select(2);
				}
			}

		}
		catch (Exception e)
		{
			// An exception during building is only printed, and the dialog keeps whatever controls
			// were added before it.
			e.printStackTrace();
		}
	}

	@Override
	public final void postEvent(int eventId, Object data)
	{
	}

	@Override
	public final void closePopup()
	{
		super.closePopup();
		// Closing during first run still commits a choice: applySelection(false) saves slot 0 and
		// opens the menu.
		if (this.needTutorial)
		{
			this.applySelection(false);
		}

	}
	
	/**
	 * With false, slot 0 is saved. With true, the slot from difficultySlider's row is saved and
	 * graphics are released, unless that row equals the current slot, in which case nothing
	 * happens. Both branches then close the dialog and install a fresh menu screen.
	 */
	private void applySelection(boolean isHardcore)
	{
		if (!isHardcore)
		{
			this.selectedLevel = 0;
			ninja_Util.saveSlot(this.selectedLevel);
		}
		else
		{
			if (this.selectedLevel == this.difficultySlider.rows) {
				return;
			}

			this.selectedLevel = this.difficultySlider.rows;
			ninja_Util.saveSlot(this.selectedLevel);
			GameGraphics.release();
		}
		
		// This is cleared before close(), so any later closePopup on this dialog does not run
		// applySelection again.
		this.needTutorial = false;
		this.dirty = true;
		this.close();
		ninja_Game.getInstance().setCurrentScreen(BaseScreen.createMenuScreen());
	}

	@Override
	public final void handleAction(ninja_Hitbox area, int x, int y)
	{
		switch (area.kind)
		{
			case 2000:
				// A negative offset on the tab header's owner is ignored. Otherwise it names the
				// tab to show.
				if (area.owner.offset >= 0)
				{
					this.menuTabs.select(area.owner.offset);
				}
				break;
			// Confirmation of a level change: the pending savedLevel is stored as config value 2,
			// only its button is marked and the config is saved. For example, going from level 1
			// to 2 marks button 2.
			case 2002:
				// change confirmed
				for (int index = 0; index < this.levelButtons.length; ++index)
				{
					this.levelButtons[index].selected3 = false;
				}

				ninja_Config.getInstance().setValue(2, this.savedLevel);
				this.levelButtons[ninja_Config.getInstance().getValue(2)].selected3 = true;
				ninja_Storage.saveConfig();
				break;
			case 2003:
				// Cancel: savedLevel is set back to the selector row, which case 100 has already
				// restored to the old choice.
				this.savedLevel = this.levelSelector.rows;
		}
	}

	@Override
	public final void postEventFrom(int eventId, Object data, Component source)
	{
		switch (eventId)
		{
			case 100:
				// Case 100 fires only when the clicked row differs from savedLevel. eventId is
				// reused here to hold the old level while the new row moves into savedLevel.
				if (this.levelSelector.rows != this.savedLevel)
				{
					eventId = this.savedLevel;
					this.savedLevel = this.levelSelector.rows;

					for (int index = 0; index < this.levelButtons.length; ++index)
					{
						this.levelButtons[index].selected3 = false;
					}

					// Until confirmation, the stored level keeps its mark and the selector is put
					// back. showOptions then asks the player, and the answer returns as 2002 or
					// 2003.
					this.levelButtons[ninja_Config.getInstance().getValue(2)].selected3 = true;
					this.levelSelector.rows = eventId;
					ninja_Game.getInstance().currentScreen.showOptions(ninja_Text.optionsTitle, 2002, 2003, this);
				}
				break;
			case 101:
				return;
			case 102:
			default:
				return;
			case 600:
				// The dropdown's data.flags value is stored as config 25, and graphics are
				// released after the change.
				ninja_Config.getInstance().setValue(25, this.actionButton.data.flags);
				GameGraphics.release();
				break;
			case 1000:
				ninja_Config.getInstance().setValue(9, this.menuButton3.data.flags);
				return;
			case 1001:
				ninja_Sound.getInstance().setMusicEnabled(this.musicToggle.checked);
				return;
			case 1002:
				ninja_Sound.getInstance().setSoundEnabled(this.soundToggle.checked);
				return;
			case 1004:
				ninja_Config.getInstance().setFlag(11, this.vibrateToggle.checked);
				return;
			case 1005:
				if (this.resolutionIndex != this.resolutionSlider.rows)
				{
					this.resolutionIndex = this.resolutionSlider.rows;
					short[] windowSize = new short[]{1024, 600};
					DataWriter writer = null;
					// If indexOfSelected returns a value outside 0 to 4, no windowed mode is set,
					// but the default 1024x600 is still stored and applied below.
					switch (this.resolutionSlider.indexOfSelected())
					{
						case 0:
							Gdx.graphics.setWindowedMode(400, 240);
							windowSize = new short[]{400, 240};
							break;
						case 1:
							Gdx.graphics.setWindowedMode(800, 480);
							windowSize = new short[]{800, 480};
							break;
						case 2:
							Gdx.graphics.setWindowedMode(960, 640);
							windowSize = new short[]{960, 640};
							break;
						case 3:
							Gdx.graphics.setWindowedMode(1024, 600);
							windowSize = new short[]{1024, 600};
							break;
						case 4:
							Gdx.graphics.setWindowedMode(1200, 720);
							windowSize = new short[]{1200, 720};
					}

					// store the chosen window size
					try
					{
						(writer = new DataWriter()).writeShort(windowSize[0]);
						writer.writeShort(windowSize[1]);
						// The size is stored as two shorts under "arr_sc". A failure here is
						// ignored, and the writer is closed in finally whenever it was created.
						ninja_Storage.saveBytes("arr_sc", writer.toByteArray());
					}
					catch (Exception ignored)
					{
						;
					}
					finally
					{
						if (writer != null)
						{
							writer.close();
						}

					}

					// The game's window size is updated and the screen restarted. arrowTarget on
					// GameScr is cleared only when an instance already exists.
					ninja_Game.getInstance().setWindowSize(windowSize[0], windowSize[1]);
					ninja_Game.getInstance().restartScreen();
					if (GameScr.peekInstance() != null)
					{
						GameScr.getInstance().arrowTarget = null;
					}
				}
				break;
			case 1006:
				ninja_Config.getInstance().setFlag(28, this.hintToggle.checked);
				return;
			case 1007:
				// Each difficulty radio goes through applySelection(true), which saves the choice
				// and leaves for the menu.
				this.applySelection(true);
		}

	}

	@Override
	public final void paint2(GameGraphics g)
	{
		// The panel title is menuLabels[2] in both modes.
		drawPanel(g, this.posX, this.posY, this.width, this.height, ninja_Text.menuLabels[2], (byte) 2, false);
		int textY;
		if (this.needTutorial)
		{
			// First-run text: a header above the difficulty radios and two hint lines below them.
			ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.labelHeader, 14, 75, 0, -1, -16777216);
			ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.labelHintA, 14, 170, 0, -1, -2560);
			ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.labelHintB, 14, 185, 0, -1, -2560);
		}
		else
		{
			// The tab panel model's flags value is used here as the number of the current tab.
			switch (this.menuTabs.model.flags)
			{
				case 1:
					// On the level tab, two header lines start 37 pixels below the panel top, 14
					// pixels apart, aligned with the first level button.
					textY = this.menuTabs.posY + 7 + 30;
					ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.labelLevel, this.levelButtons[0].posX, textY, 0, -2560, -16777216);
					textY += 14;
					ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.labelCount, this.levelButtons[0].posX, textY, 0, -2560, -16777216);

					// Each level button gets an icon string at offset (+18, +21). After this inner
					// switch, control falls into case 0 and breaks.
					switch (ninja_Game.getInstance().playerLevel)
					{
						case 1:
							ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.levelIcons[0], this.levelButtons[0].posX + 18, this.levelButtons[0].posY + 21, 0, -6488, -10275328);
							break;
						case 2:
							ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.levelIcons[2], this.levelButtons[0].posX + 18, this.levelButtons[0].posY + 21, 0, -6488, -10275328);
							ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.levelIcons[3], this.levelButtons[1].posX + 18, this.levelButtons[1].posY + 21, 0, -6488, -10275328);
							ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.levelIcons[1], this.levelButtons[2].posX + 18, this.levelButtons[2].posY + 21, 0, -6488, -10275328);
							break;
						case 3:
							ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.levelIcons[3], this.levelButtons[0].posX + 18, this.levelButtons[0].posY + 21, 0, -6488, -10275328);
							ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.levelIcons[4], this.levelButtons[1].posX + 18, this.levelButtons[1].posY + 21, 0, -6488, -10275328);
							ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.levelIcons[5], this.levelButtons[2].posX + 18, this.levelButtons[2].posY + 21, 0, -6488, -10275328);
							ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.levelIcons[1], this.levelButtons[3].posX + 18, this.levelButtons[3].posY + 21, 0, -6488, -10275328);
							break;
						case 4:
						case 5:
						case 6:
							ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.levelIcons[5], this.levelButtons[0].posX + 18, this.levelButtons[0].posY + 21, 0, -6488, -10275328);
							ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.levelIcons[6], this.levelButtons[1].posX + 18, this.levelButtons[1].posY + 21, 0, -6488, -10275328);
							ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.levelIcons[7], this.levelButtons[2].posX + 18, this.levelButtons[2].posY + 21, 0, -6488, -10275328);
							break;
					}

				case 0:
				default:
					break;
				case 2:
					if (Gdx.app.getType() == Application.ApplicationType.Desktop)
					{
						ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.toolLabels[5], 15, this.menuTabs.posY + 7 + 10, 0, -1, -16777216);
						break;
					}
					// Off desktop tab 2 holds the difficulty, so it falls through to that header.
				case 3:
					// The difficulty header is drawn at a fixed position for tab 3, and for tab 2
					// off desktop.
					ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.labelHeader, 14, 65, 0, -1, -16777216);
			}
		}

	}

	@Override
	public final void startWorkers()
	{
	}

	@Override
	public final Vector getHitAreas()
	{
		// This dialog adds no hit areas of its own beyond the parent's.
		return super.getHitAreas();
	}
	
	/**
	 * This array is null in first-run mode. Elsewhere its length is 1, 3 or 4, depending on the
	 * player level.
	 */
	private ninja_RadioButton[] levelButtons;

	private ninja_Grid levelSelector;

	private ninja_Toggle musicToggle;

	private ninja_Toggle soundToggle;

	private ninja_Toggle hintToggle;

	private ninja_Toggle vibrateToggle;

	private ninja_ComboBox actionButton;

	private ninja_ComboBox menuButton3;

	private ninja_Grid resolutionSlider;

	private TabbedPanel menuTabs;

	private int resolutionIndex;

	/**
	 * This is the level choice waiting for confirmation. It is committed to config value 2 only in
	 * case 2002.
	 */
	private int savedLevel;

	private boolean needTutorial;

	/**
	 * The difficulty slot loaded at construction, -1 when none is saved. applySelection updates
	 * it.
	 */
	private int selectedLevel;

	private ninja_Grid difficultySlider;

	/**
	 * This is set only by applySelection, and nothing shown here reads it.
	 */
	private boolean dirty;
}
