/*
 * Runs the single reused login menu. It holds a server picker, a login button, side buttons, a
 * rank list that slides out of an anchor button, and a top-right menu. Each tick, startWorkers
 * animates the rank list through menuState, copies the selected server's name, and retries
 * automatic login every 30 seconds while autoLoginCounter is positive. Button events reach
 * postEventFrom, which first cancels automatic login and closes the rank list unless the event
 * toggles it. handleAction takes kinds 2000 to 2005, which include the codes passed to
 * showMessage. proccess pushes a popup and starts ninja_AutoLoginTask.
 */
package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.util.Vector;

public final class ninja_LoginScreen extends BaseScreen {

	private static ninja_LoginScreen instanc;
	private int initial;
	private ninja_Button combo;
	private ninja_Button input;
	private ninja_Button txt;
	private int centerX;
	private int centerY;
	private int leftX;
	private Vector rankList;

	// 1: rank list opening, 2: open, -1: closing, -2: closed
	private int menuState = 0;

	/**
	 * Makes the first startWorkers call run refreshFlags once.
	 */
	private boolean init;

	@Override
	public final void init() {

	}

	@Override
	public final void tick() {
		startWorkers();
	}

	/** The login menu screen is made once and reused, e.g. after logout or a settings change. */
	public static ninja_LoginScreen getInstance() {
		// The constructor also assigns instanc, so constructing directly replaces the shared
		// screen.
		if (instanc == null) {
			instanc = new ninja_LoginScreen();
		}
		return instanc;
	}

	private int selectedMode;
	private ninja_scroller advList;
	/**
	 * Time of the last automatic attempt. It starts at 0, so the first check with a positive
	 * counter fires at once.
	 */
	private long timeTemp;
	public ninja_LoginScreen() {
		ninja_Game.getInstance().startLogin();
		instanc = this;
		centerX = width / 2;
		centerY = height / 2;

		leftX = centerX - 25;
		initial = centerY;

		createButton(ninja_Game.getInstance().screenWidth - (35 + ninja_Util
				.scale(ninja_Game.getInstance().marginLeft / 2)), height - ((ninja_Util
						.scale(30))), ninja_Text.menuLabel, this, 1007, 26);

		// The combo's label is replaced each frame with the server name. Both combo and input send
		// 1004, which opens the server popup.
		combo = createButton(centerX - 60, initial + 10, "", this,
				1004, -10);
		combo.setSize(112, combo.height);
		combo.setPosition(centerX - combo.width / 2 - 6, combo.y);
		input = createButton(combo.x + combo.width + 5, combo.y + 2, "",
				this, 1004, 12);
		combo.setSelected(true);

		txt = createButton(centerX - 50, initial + 50, 
				ninja_Text.loginLabel, this, 1001,
				7);
		txt.setSize(90, 26);
		txt.setPosition(centerX - txt.width / 2, txt.y);
		rankList = new Vector();
		// The controls of the events postEventFrom handles: help, settings, erase data, administrator.
		int[] ids = { 1002, 1008, 1011, 1012 };
		String[] labels = { ninja_Text.information, ninja_Text.settings, ninja_Text.helpMenuItems[1], ninja_Text.changeServerAddress };
		for (int i = 0; i < ids.length; i++)
			createButton(10, 10 + i * 30, labels[i], this, ids[i], -8);
		// The rank items wait under the anchor; a tap on one closes the list like any other tap.
		for (int i = 0; i < ninja_Text.rankLabels.length; i++)
			rankList.add(createButton(leftX - 150, height - 34, "", this, 2000, 26));
		anchorButton = createButton(leftX - 150, height - 34, ninja_Text.ranking, this, 1010, -8);


	}

	private ninja_Button anchorButton;

	@Override
	public final void startWorkers() {
		super.startWorkers();
		// While opening, button i steps up 4 * (i + 1) pixels per frame toward anchor.y - (i + 1)
		// * 22 and is clamped there. Example: i = 2 aims 66 above, overshoots to 72 on the sixth
		// call and is clamped on the seventh. The state becomes 2 when the last button clamps.
		if (this.menuState == 1) {
			for (int i = 0; i < rankList.size(); i++) {

				ninja_Button mif = (ninja_Button) rankList.elementAt(i);
				// Buttons stay inactive while opening; closing re-enables them.
				if (mif.active)
					mif.setActive(false);

				if (mif.y > anchorButton.y - (i + 1) * 22) {
					mif.y -= 4 * (i + 1);
				} else {
					mif.y = (short) (anchorButton.y - (i + 1) * 22);
					if (i == rankList.size() - 1)
						this.menuState = 2;
				}
			}
		} else if (this.menuState == -1) {
			for (int i = 0; i < rankList.size(); i++) {

				ninja_Button mif = (ninja_Button) rankList.elementAt(i);
				// Closing steps down by the same amounts and snaps to the anchor once the next
				// step would reach it. The state becomes -2 when the last button snaps.
				if (mif.y + 4 * (i + 1) < anchorButton.y) {
					mif.y += 4 * (i + 1);
				} else {
					mif.y = anchorButton.y;
					mif.setActive(true);

					if (i == rankList.size() - 1)
						this.menuState = -2;
				}
			}
		}

		combo.label = ninja_Game.getInstance().selectedServer.name;

		if (!init) {
			init = true;

			ninja_Game.refreshFlags();
		}

		// Restricted mode recentres the combo without the 6-pixel shift used at construction.
		if (ninja_Game.restrictedMode) {
			input.setActive(true);
			combo.setSelected(true);
			combo.setPosition(centerX - combo.width / 2,
					combo.y);
		}

		// retry the automatic login every 30 seconds, showing a countdown meanwhile
		long l2 = System.currentTimeMillis();
		if (ninja_Game.autoLoginCounter > 0) {
			if (l2 - timeTemp > 30000) {
				timeTemp = l2;
				ninja_LoginScreen.proccess();
			} else {
				// The countdown shows while (elapsed seconds + 2) % 5 == 0, that is at 3, 8, 13
				// seconds. The number shown is 31 - elapsed, for example 28 at 3 seconds.
				if (((l2 - timeTemp) / 1000 + 2) % 5 == 0) {
					showStatus(ninja_Text.reconnectCountdown,
							(int) (31 - ((l2 - timeTemp) / 1000)));
				}
			}
		}
	}

	@Override
	public final void paint2(GameGraphics g) {
		// Counts down on each paint. Reaching zero calls resetData and skips drawing this frame.
		if (ninja_Game.getInstance().framesToRechargeCheck > 0) {
			ninja_Game.getInstance().framesToRechargeCheck--;
			if (ninja_Game.getInstance().framesToRechargeCheck == 0) {
				ninja_Game.getInstance().resetData();
				return;
			}
		}

		super.paint2(g);

		paintDecoration(g, txt.x + txt.width / 2 + 16 - 0, centerY - 10);

		if (ninja_Game.restrictedMode) {
			ninja_Font.drawString(ninja_Font.titleFont, g, ninja_Text.serverLabelAlt,
					centerX, combo.y - 12, 2, 0xFF00FFFF, 0xFF0088FF);
		} else {
			ninja_Font.drawString(ninja_Font.titleFont, g, ninja_Text.serverLabel, centerX,
					combo.y - 12, 2, 0xFF00FFFF, 0xFF0088FF);
		}

		// Labels are drawn only once the list is fully open; a pressed button's label shifts one
		// pixel.
		if (this.menuState == 2) {
			for (int i = 0; i < rankList.size(); i++) {
				ninja_Button mif = (ninja_Button) rankList.elementAt(i);
				if (mif.isPressed()) {
					ninja_Font.drawString(ninja_Font.smallFont, g, ninja_Text.rankLabels[i], mif.x -4, mif.y + 9, 1, 0xFFFFFFFF, 0xFF000000);
				} else {
					ninja_Font.drawString(ninja_Font.smallFont, g, ninja_Text.rankLabels[i], mif.x-5, mif.y + 8, 1, 0xFFFFFFFF, 0xFF000000);
				}
			}
		}

		ninja_Sound.getInstance().tick(-1);
	}

	/** Draws the marker image 713 the menu screens put beside a label or tab, at (x, y). */
	private void paintDecoration(GameGraphics g, int x, int y) {
		ninja_ImageDrawer.drawImage(g, 713, 0, x, y, 0);
	}

	@Override
	public final Vector getHitAreas() {
		// BaseScreen, this screen's base, has no areas of its own (null).
		Vector hitAreas = new Vector();

		// One full-screen hitbox of kind 2000, which handleAction treats as "close the rank list".
		hitAreas.add(new ninja_Hitbox(
				2000, 0, 0, width, height, (ninja_scroller) null,
				this));

		return hitAreas;
	}

	@Override
	public final void postEventFrom(int eventId, Object parameter, UiElement sender) {
		// Any button event cancels pending automatic login.
		ninja_Game.getInstance().resetDone = true;
		ninja_Game.autoLoginCounter = 0;
		// Every event except the rank toggle starts closing the rank list.
		if (eventId != 1010) {
			menuState = -1;

		}
		switch (eventId) {

			case 1001:
				ninja_Util.clickFeedback();
				// With a stored user, login is automatic; otherwise the login screen opens.
				if (ninja_Game.getInstance().pendingUser != null) {
					ninja_LoginScreen.proccess();
					return;
				}
				ninja_Game.getInstance().showLoginScreen();

				break;
			case 1002:
				short menuId[];

				// The ids index helpMenuItems. iOS omits item 0, and restricted mode omits items 3
				// and 4.
				if (Gdx.app.getType() == Application.ApplicationType.iOS) {
					if (ninja_Game.restrictedMode) {
						menuId = new short[] { 1, 2, 5, 6, };
					} else {
						menuId = new short[] { 1, 2, 3, 4, 5, 6, };
					}
				} else {
					if (ninja_Game.restrictedMode) {
						menuId = new short[] { 0, 1, 2, 5, 6,
						};
					} else {
						menuId = new short[] { 0, 1, 2, 3, 4, 5, 6, };
					}
				}

				String m[] = new String[menuId.length];
				for (int i = 0; i < m.length; i++) {
					m[i] = ninja_Text.helpMenuItems[menuId[i]];
				}

				push(new ninja_SideMenu(this,
						new ninja_CustomOption(
								0, menuId, m),
						0));

				break;
			case 1004:

				// The server popup answers with 1005 and the chosen ninja_ServerInfo.
				push(new ninja_ServerSelectPopup(
						ninja_Game.getInstance().selectedServer,
						this, 1005));
				break;

			case 1005:
				// An open connection is closed, with a reset requested, before the server changes.
				if (ninja_Connection.getInstance().isConnected()) {
					ninja_Game.getInstance().resetRequested = true;
					ninja_Connection.getInstance().close();
				}
				ninja_Game.getInstance()
						.selectServer((ninja_ServerInfo) parameter);

				break;

			case 1007:
				String[] menuItems = { ninja_Text.accountMenuItems[0], ninja_Text.helpMenuItems[1],
						ninja_Text.loginText, ninja_Text.logoutText };
				int[] menuAction = { 800, 801,
						802, 805 };

				// The four defaults apply only without a stored user. With one, Android replaces
				// logout (805) with 804; other platforms add 804, and restricted mode drops 801.
				if (ninja_Game.getInstance().pendingUser != null) {
					if (Gdx.app.getType() == Application.ApplicationType.Android) {
						menuItems = new String[] { ninja_Text.accountMenuItems[0], ninja_Text.helpMenuItems[1], ninja_Text.loginText,
								ninja_Text.helpMenuItems[5] };
						menuAction = new int[] { 800, 801,
								802, 804, };
					} else {
						if (ninja_Game.restrictedMode) {
							menuItems = new String[] { ninja_Text.accountMenuItems[0], ninja_Text.loginText, ninja_Text.logoutText,
									ninja_Text.helpMenuItems[5] };
							menuAction = new int[] { 800, 802, 805,
									804, };
						} else {
							menuItems = new String[] { ninja_Text.accountMenuItems[0], ninja_Text.helpMenuItems[1], ninja_Text.loginText, ninja_Text.logoutText,
									ninja_Text.helpMenuItems[5] };
							menuAction = new int[] { 800, 801,
									802, 805,
									804, };
						}
					}
				}
				ninja_MenuDialog menu;
				menu = new ninja_MenuDialog(this, "",
						menuItems, menuAction, true);
				menu.setPosition(ninja_Game.getInstance().screenWidth - menu.width - 12 -(ninja_Game.getInstance().marginLeft), menu.y);
				push(menu);
				break;
			case 1008:
				push(new ninja_SettingsPopup(this));
				break;

			case 1012:
				push(new ninja_AdminPopup(this));
				break;
			case 1013:
				// 2002 and 2001 are the codes handleAction acts on.
				ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.logoutMessage, 2002, this);
				break;
			case 1011:
				ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.confirmClearData, 2001, this);
				break;
			case 1014:
				ninja_Game.getInstance().showRegisterScreen();
				break;
			case 1010:
				// Any positive state reverses to closing; 0, -1 or -2 starts opening.
				if (menuState > 0) {
					menuState = -1;
				} else {
					menuState = 1;
				}

				break;
		}
	}

	@Override
	public final void postEvent(int eventId, Object parameter) {
	}

	@Override
	public final void handleAction(ninja_Hitbox command, int x,
			int y) {
			ninja_Game.getInstance().resetDone = true;
			ninja_Game.autoLoginCounter = 0;

		if (command.kind == 2000) {
			menuState = -1;
		}else if(command.kind == 2001) {
			// 2001 erases all storage.
			ninja_Storage.clearAll();
		}else if(command.kind == 2002) {
			ninja_Game.getInstance().showLogoutScreen();
		}else if(command.kind == 2004) {
			if (advList.hoverIndex >= 0) {
				this.selectedMode = advList.hoverIndex;
				String name = "Võ Đài Tối Thượng";
				// Rows 0 to 2 pick a mode name for the confirmation, which comes back as 2005.
				if (this.selectedMode == 1) {
					name = "Mộc Diệp Truyền Thuyết";
				}else if (this.selectedMode == 2) {
					name = "Thập Diện Mai Phục";
				}
				ninja_Game.getInstance().currentScreen.showMessage(ninja_Util
						.format(ninja_Text.changeModeMessage, name), 2005, this);
			}
		}
		else if(command.kind == 2005) {
			ninja_Storage.clearAll();
			// Row 0 is stored as 0, row 1 as 2, row 2 as 3. Example: row 1 saves "2" under
			// "arr_s_game" after storage is cleared.
			if (this.selectedMode == 2) {
				this.selectedMode = 3;
			}else if (this.selectedMode == 1) {
				this.selectedMode = 2;
			}else {
				this.selectedMode = 0;
			}
			ninja_Storage.saveString("arr_s_game", String.valueOf(selectedMode));
		}
	}

	/**
	 * Used by the login button and by the 30-second retry in startWorkers.
	 */
	public static void proccess() {
		ninja_Game.getInstance().currentScreen
				.pushPopup();
		new Thread(new ninja_AutoLoginTask()).start();
	}
}
