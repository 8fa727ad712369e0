package dallelor;

import static dallelor.StandInSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.boot.GameM;

import core.listener.DellAccCallback;
import core.listener.LoginCallback;
import core.listener.LogoutCallback;
import core.listener.SDKEventListener;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.Portal;

/** The jobs before the world, from the login screen's controls to the stand-in and back. */
public class AccountJobsTest {
	/**
	 * The game singleton, shared by all tests, so state one test leaves behind is seen by the
	 * next.
	 */
	private static ninja_Game game;
	/** The callback the game handed to the account SDK (the desktop SDK reports a logout at once). */
	private static volatile LoginCallback sdkLogin;
	/** The callback the account panel handed to the account SDK for a deletion. */
	private static volatile DellAccCallback sdkDelete;
	private ninja_LoginScreen login;

	@BeforeClass
	public static void setUp() throws Exception {
		Headless.start();
		game = ninja_Game.getInstance();
		// The listener must be installed before load() so that it receives the callbacks the game
		// registers.
		GameM.setSdkEventListener(new SDKEventListener() {
			public void setLoginCallback(LoginCallback callback) {
				sdkLogin = callback;
			}

			public void setLogoutCallback(LogoutCallback callback) {
				callback.onLogout();
			}

			public void setDellAccCallback(DellAccCallback callback) {
				sdkDelete = callback;
			}
		});
		// All data and version checks go to the local portal, not to a remote host.
		game.dataUrl = "http://127.0.0.1:" + Portal.PORT + "/new/";
		game.pcCheckUrl = game.androidCheckUrl = game.iosCheckUrl = game.dataUrl + "checkpc.txt";
		load();
		// A port that fits the short of the SDK's server config.
		for (int p = 20000 + (int) (ProcessHandle.current().pid() % 10000); ; p++) {
			// serve throws IOException when the port is taken, and the loop then tries the next
			// one. A pid ending in 3456 starts the search at 23456.
			try {
				serve(p);
				break;
			} catch (java.io.IOException taken) {
			}
		}
	}

	@AfterClass
	public static void tearDown() throws Exception {
		close();
	}

	@Before
	public void openLoginScreen() {
		// Resets the address here because some tests change game.serverHost or game.serverPort.
		game.serverHost = "127.0.0.1";
		game.serverPort = server.port();
		game.pendingUser = null;
		// Clearing the toasts means lastToast sees only toasts raised by the current test.
		ninja_InfoPopup.getInstance().messages.clear();
		login = new ninja_LoginScreen();
		game.setCurrentScreen(login);
	}

	/** The control with this id on the overlay. */
	private static Component control(Overlay overlay, int id) {
		// Searches from the last child backwards, so the control added last wins when two share an
		// id.
		for (int i = overlay.children.size() - 1; i >= 0; i--)
			if (((Component) overlay.children.get(i)).index == id)
				return (Component) overlay.children.get(i);
		throw new AssertionError("no control " + id);
	}

	/** Clicks the middle of a control of the screen's top overlay. */
	private static void click(BaseScreen screen, Component c) {
		screen.dispatchTouch(c.getX() + c.width / 2, c.getY() + c.height / 2);
	}

	private static void press(BaseScreen screen, int id) {
		click(screen, control(screen.getCurrent(), id));
	}

	/** Clicks row `row` of the list area of this kind on the top overlay, then lets a menu's press delay pass. */
	private static void tapRow(BaseScreen screen, int kind, int row) {
		Overlay top = screen.getCurrent();
		for (Object o : top.getHitAreas()) {
			ninja_Hitbox area = (ninja_Hitbox) o;
			if (area.kind == kind) {
				// With orientation 0 the rows run sideways: left 10 and step 40 put row 1 at x
				// 10+40+20 = 70, just below the top edge. Otherwise rows are stacked and x is the
				// horizontal middle.
				int step = area.owner.segmentSize;
				boolean across = area.owner.orientation == 0;
				int x = across ? area.left + row * step + step / 2 : (area.left + area.right) / 2;
				int y = across ? area.top + 2 : area.top + row * step + step / 2;
				// Hit areas use coordinates relative to the overlay, so the overlay's position is
				// added to get screen coordinates.
				screen.dispatchTouch(top.getX() + x, top.getY() + y);
				for (int i = 0; i < 3; i++)
					top.startWorkers();
				return;
			}
		}
		throw new AssertionError("no area " + kind);
	}

	/** The last toast shown; the toasts are then cleared, as a toast already shown is not queued again. */
	private static String lastToast() {
		Vector messages = ninja_InfoPopup.getInstance().messages;
		String text = ((ninja_InfoPopupEntry) messages.lastElement()).text;
		messages.clear();
		return text;
	}

	/** The n-th text field of the overlay. */
	private static ninja_TextField field(Overlay overlay, int n) {
		for (Object o : overlay.children)
			if (o instanceof ninja_TextField && n-- == 0)
				return (ninja_TextField) o;
		throw new AssertionError("no field");
	}

	@Test
	public void theServerPopupMarksTheStandInOnlineAndAClosedPortOfflineAndAPickDropsTheLink() throws Exception {
		ninja_ServerInfo standIn = game.serverList[0].entries[0];
		standIn.port = server.port();
		// The socket is closed when the try block ends, so nothing is listening on the copy's
		// port.
		ninja_ServerInfo closed = standIn.copy();
		try (ServerSocket s = new ServerSocket(0)) {
			closed.port = s.getLocalPort();
		}
		game.serverList[0].entries = new ninja_ServerInfo[] { standIn, closed };
		game.connect();
		pumpUntil(() -> ninja_Connection.getInstance().isConnected());

		press(login, 1004);
		tapRow(login, 1001, 1); // the tab of the data's group pings its servers
		// The rows then read "<name> - <status>".
		pumpUntil(() -> ninja_Text.serverOnline.equals(standIn.status) && ninja_Text.serverOffline.equals(closed.status));
		Overlay popup = login.getCurrent();
		tapRow(login, 1002, 0); // rows are listed last first
		for (int i = 0; i < 4; i++)
			popup.startWorkers();
		// Row 0 is the closed server because rows are listed last first, so the pick both switches
		// the port and drops the open link.
		assertEquals(closed.port, game.serverPort);
		assertFalse(ninja_Connection.getInstance().isConnected());
		// Restores the single-entry list for later tests, which share this game.
		game.serverList[0].entries = new ninja_ServerInfo[] { standIn };
	}

	@Test
	public void anSdkUserLogsInWithTheLoginButtonOnTheServerItsConfigNames() throws Exception {
		pumpUntil(() -> sdkLogin != null);
		// Sets a wrong port first, so the next assert shows that the config string changed it.
		game.serverPort = 1;
		sdkLogin.onLoginSuccess("servers\r\nStand-in=1:127.0.0.1:" + server.port(), "", "sdk-user");
		assertEquals(server.port(), game.serverPort);
		assertEquals("Stand-in", game.selectedServer.name);
		press(login, 1001);
		pumpUntil(() -> game.currentScreen instanceof CharacterSelectScreen);
	}

	@Test
	public void theFormLogsInWithUserAndPasswordAndRefusesAnEmptyPasswordAndShowsTheServersRefusalOfAWrongOne() throws Exception {
		press(login, 1001); // no SDK user: the account form
		ninja_LoginForm form = (ninja_LoginForm) game.currentScreen;
		form.usernameField.setText("formuser");
		form.passwordField.setText("");
		// An empty password is refused on the device with a toast, and the form stays open.
		press(form, 1001);
		assertEquals(ninja_Text.inputIncorrect, lastToast());
		assertTrue(game.currentScreen == form);
		form.passwordField.setText("pw");
		press(form, 1001);
		pumpUntil(() -> game.currentScreen instanceof CharacterSelectScreen);
		assertEquals("formuser", game.accountName);
		// Back at the form, the same account with a wrong password: the form shows the server's answer.
		ninja_Connection.getInstance().close();
		ninja_LoginForm again = new ninja_LoginForm();
		game.setCurrentScreen(again);
		again.passwordField.setText("wrong");
		press(again, 1001);
		pumpUntil(() -> again.getCurrent() instanceof ninja_MessageDialog);
		assertEquals("Wrong password.", ((ninja_MessageDialog) again.getCurrent()).title3);
	}

	@Test
	public void registeringNeedsTheTermsAndMatchingPasswordsThenShowsTheNewAccountsCharacters() throws Exception {
		press(login, 1007);
		tapRow(login, 1001, 3); // 805: register
		ninja_RegisterScreen register = (ninja_RegisterScreen) game.currentScreen;
		field(register, 0).setText("newcomer");
		field(register, 1).setText("pw");
		field(register, 2).setText("pv");
		// The first press fails on the unchecked terms box. After the box is checked, it fails on
		// the mismatched passwords.
		press(register, 1001);
		assertEquals(ninja_Text.mustAgreeTerms, lastToast());
		for (Object o : register.children)
			if (o instanceof ninja_CheckBox)
				register.dispatchTouch(((Component) o).getX() + 8, ((Component) o).getY() + 8); // the terms box
		press(register, 1001);
		assertEquals(ninja_Text.inputIncorrect, lastToast());
		field(register, 2).setText("pw");
		press(register, 1001);
		pumpUntil(() -> game.currentScreen instanceof CharacterSelectScreen);
		assertEquals("newcomer", game.accountName);
	}

	@Test
	public void theAccountMenuShowsTheAccountAndProfileAndItsLogOutReturnsToTheLoginForm() throws Exception {
		game.accountName = "ann";
		press(login, 1007);
		tapRow(login, 1001, 2); // 802: profile
		assertTrue(login.getCurrent() instanceof ninja_ProfilePanel);
		press(login, -7);
		press(login, 1007);
		tapRow(login, 1001, 0); // 800: account
		assertTrue(login.getCurrent() instanceof ninja_AccountPanel);
		press(login, 1000);
		assertEquals(ninja_Text.confirmLogoutChangeAccount, ((ninja_MessageDialog) login.getCurrent()).title3);
		// Confirming the dialog opens a new login form.
		press(login, 2002);
		assertTrue(game.currentScreen instanceof ninja_LoginForm);
	}

	@Test
	public void theAccountPanelsDeleteAccountAsksThenHandsTheSdkTheCallbackOfThePanel() throws Exception {
		press(login, 1007);
		tapRow(login, 1001, 0); // 800: account
		ninja_AccountPanel panel = (ninja_AccountPanel) login.getCurrent();
		press(login, 1001);
		assertEquals(ninja_Text.deleteAccount + "?", ((ninja_MessageDialog) login.getCurrent()).title3);
		press(login, 2003);
		// The deletion callback given to the SDK must belong to this panel.
		assertEquals(panel, ((ninja_DeleteAccountCallback) sdkDelete).host);
	}

	@Test
	public void anSdkUserLogsOutFromTheMenuAfterConfirming() throws Exception {
		game.pendingUser = "sdk-user";
		press(login, 1007);
		tapRow(login, 1001, 4); // 804: log out
		press(login, 2002);
		assertNull(game.pendingUser);
		assertTrue(game.currentScreen instanceof ninja_LoginForm);
	}

	@Test
	public void erasingTheLocalDataAsksFirstAndTheNextStartFetchesTheDataFromThePortal() throws Exception {
		ninja_Storage.saveString("arr_server", "127.0.0.1:1");
		press(login, 1011);
		assertEquals(ninja_Text.confirmClearData, ((ninja_MessageDialog) login.getCurrent()).title3);
		// Control 10003 cancels, so the stored server string must survive.
		press(login, 10003); // cancel keeps everything
		assertEquals("127.0.0.1:1", ninja_Storage.getString("arr_server"));
		press(login, 1011);
		press(login, 2001);
		assertNull(ninja_Storage.getString("arr_server"));
		assertEquals(0, ninja_Storage.load("arr_data_game").length);
		// The portal may already be running, in which case its IOException is ignored.
		try {
			Portal.start();
		} catch (java.io.IOException portalAlreadyUp) {
		}
		try {
			game.dataUrl = "http://127.0.0.1:" + Portal.PORT + "/new/";
			// Runs the load task on this thread, so the stored data can be checked straight after
			// it.
			new ninja_LoadTask(game, false).run();
			assertTrue(ninja_Storage.load("arr_data_game").length > 0);
		} finally {
			Portal.stop();
		}
	}

	@Test
	public void switchingTheGameVariantFromTheServerPopupIsStoredAfterConfirming() {
		press(login, 1004);
		press(login, 1003);
		assertEquals(ninja_Text.confirmSwitchGame, ((ninja_MessageDialog) login.getCurrent()).title3);
		// Confirming stores the variant as "1".
		press(login, 2003);
		assertEquals("1", ninja_Storage.getString("arr_s_game"));
	}

	@Test
	public void theHelpMenuListsItsEntriesAndItsHomeEntryAsksFirst() throws Exception {
		press(login, 1002);
		ninja_SideMenu menu = (ninja_SideMenu) login.getCurrent();
		// The wait lets the slide's time pass. menu.x equal to 0 then means the menu has fully
		// slid in.
		Thread.sleep(500);
		menu.startWorkers(); // the frame's work moves the slide on
		assertEquals(0, menu.x);
		tapRow(login, 1100, 1);
		assertEquals(ninja_Text.confirmOpenHome, ((ninja_MessageDialog) login.getCurrent()).title3);
	}

	@Test
	public void theAdministratorPopupKeepsTheServerWithoutTheKey() {
		press(login, 1012);
		ninja_AdminPopup admin = (ninja_AdminPopup) login.getCurrent();
		assertEquals(String.valueOf(server.port()), field(admin, 1).getText());
		press(login, 1000); // empty Ip field
		assertEquals(ninja_Text.inputIncorrect, lastToast());
		field(admin, 0).setText("guess@localhost");
		press(login, 1000);
		assertEquals("127.0.0.1", game.serverHost);
		assertTrue(login.getCurrent() == admin);
	}

	@Test
	public void theRankTeaserSlidesOutOfItsAnchorAndATapElsewhereClosesIt() {
		Component anchor = control(login, 1010);
		Component top = control(login, 2000);
		click(login, anchor);
		// 100 ticks let the slide finish. The top control ends rankLabels.length × 22 px above the
		// anchor, so 5 labels give 110 px.
		for (int i = 0; i < 100; i++)
			login.tick();
		assertEquals(anchor.y - ninja_Text.rankLabels.length * 22, top.y);
		// A touch near the top-right corner falls outside the teaser, which closes it.
		login.dispatchTouch(login.width - 5, 5);
		for (int i = 0; i < 100; i++)
			login.tick();
		assertEquals(anchor.y, top.y);
	}

	@Test
	public void theFirstSettingsOfferOnlyTheChoiceThenTheFullTabsAndTheTermsAreAgreedOnce() {
		// Deleting the stored choice makes the settings popup show only the first-time choice.
		ninja_Storage.delete("arr_choice.bin");
		press(login, 1008);
		ninja_SettingsPopup settings = (ninja_SettingsPopup) login.getCurrent();
		click(login, (Component) settings.children.lastElement()); // the third choice
		assertEquals(2, ninja_Util.loadChoice());
		press(login, 1008);
		tapRow(login, 2000, 0); // the general tab
		boolean hints = ninja_Config.getInstance().isFlagSet(11);
		press(login, 1004);
		// Control 1004 of the general tab flips flag 11.
		assertEquals(!hints, ninja_Config.getInstance().isFlagSet(11));

		// Clearing flag 8 makes the startup dialog appear once loading ends.
		ninja_Config.getInstance().setFlag(8, false);
		ProgressScreen progress = new ProgressScreen(login);
		// A full bar lets the two worker passes finish loading and hand over to the login screen.
		progress.bar.value = progress.bar.maxValue;
		progress.startWorkers();
		progress.startWorkers();
		BaseScreen main = ninja_LoginScreen.getInstance();
		assertTrue(main.getCurrent() instanceof StartupDialog);
		press(main, 1000);
		// Agreeing with control 1000 sets flag 8, so the dialog is not offered again.
		assertTrue(ninja_Config.getInstance().isFlagSet(8));
	}
}
