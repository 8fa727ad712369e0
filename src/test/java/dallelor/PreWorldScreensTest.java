/*
 * Covers the screens shown before the world: the character-select screen that the server's team
 * list opens, naming a new character, wrapping between characters, the login form's saved
 * accounts, and the server chooser. The native text dialog is replaced once, in setUp, by a
 * listener that counts its calls and feeds it the next queued answer, so each test can script what
 * the user "types". Server traffic goes either through a Loopback or through a plain ServerSocket
 * that accepts the login connection. tapRow turns a hit area's geometry into a screen touch, so
 * taps follow the layout instead of fixed pixels.
 */
package dallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import core.listener.DialogTextListener;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class PreWorldScreensTest {

	/** What the native text dialog "types": each dialog takes the next answer. */
	private static final LinkedList<String> answers = new LinkedList<String>();
	/**
	 * Never reset; tests compare it with its value before an action.
	 */
	private static int dialogsShown;

	@BeforeClass
	public static void setUp() {
		Headless.start();
		// Installed once for the whole class. When no answer is queued, listener.input is never
		// called, so the field keeps its current text.
		ninja_Platform.listener = new DialogTextListener() {
			public void showTextDialog(Input.TextInputListener listener, String title, String placeHolder, String defaultText) {
				dialogsShown++;
				if (!answers.isEmpty())
					listener.input(answers.removeFirst());
			}

			public int compareText(String title, String message) {
				return 0;
			}
		};
	}

	/** The server's team list (message -1): a count, then per member an id and the record ninja_Char.read reads. */
	private static CharacterSelectScreen receiveTeams(Loopback server, String... names) throws Exception {
		// Ids run from 100 upward, and each member's fields are written in the order
		// ninja_Char.read reads them; with no names the list is empty.
		ninja_Message m = new ninja_Message((byte) -1);
		m.writeByte(names.length);
		for (int i = 0; i < names.length; i++) {
			m.writeInt(100 + i);
			m.writeString(names[i]);
			m.writeByte(i);
			m.writeShort(10);
			m.writeShort(0);
			m.writeShort(0);
			m.writeByte(1);
			m.writeInt(50);
			m.writeInt(50);
			m.writeByte(0);
			m.writeByte(0);
			m.writeByte(0);
			m.writeString("");
			m.writeByte(0);
		}
		// The screen in place before the send; a change of screen shows that the list was handled.
		BaseScreen before = ninja_Game.getInstance().currentScreen;
		server.send(m);
		// Pumps dispatch for up to 300 rounds of 10 ms until the screen changes.
		for (int i = 0; i < 300 && ninja_Game.getInstance().currentScreen == before; i++) {
			ninja_Connection.getInstance().dispatchAll();
			Thread.sleep(10);
		}
		return (CharacterSelectScreen) ninja_Game.getInstance().currentScreen;
	}

	/** The name of the member the screen shows (the one its select area carries). */
	private static String shownMember(CharacterSelectScreen screen) {
		// Returns the first area of kind 3001, or null when there is none.
		for (Object o : screen.getHitAreas()) {
			ninja_Hitbox area = (ninja_Hitbox) o;
			if (area.kind == 3001)
				return ((CharacterSlot) area.data).character.name;
		}
		return null;
	}

	/** Taps row `row` of the area of this kind on the overlay on top of the screen. */
	private static void tapRow(BaseScreen screen, int kind, int row) {
		Overlay top = screen.getCurrent();
		for (Object o : top.getHitAreas()) {
			ninja_Hitbox area = (ninja_Hitbox) o;
			if (area.kind != kind)
				continue;
			// Orientation 0 lays segments left to right. For example, with left 10, a segment size
			// of 40 and row 2, the touch falls at x = 10 + 80 + 20 = 110 and y = top + 2;
			// otherwise x is the middle of the area and rows step down from its top.
			int step = area.owner.segmentSize;
			boolean across = area.owner.orientation == 0;
			int x = across ? area.left + row * step + step / 2 : (area.left + area.right) / 2;
			int y = across ? area.top + 2 : area.top + row * step + step / 2;
			// Hit areas are relative to the overlay, so its origin is added to get screen
			// coordinates. Only the first area of the kind is tapped.
			screen.dispatchTouch(top.getX() + x, top.getY() + y);
			return;
		}
		throw new AssertionError("no area " + kind);
	}

	@Test
	public void creatingACharacterTrimsCollapsesAndLimitsTheNameAndRefusesAnEmptyOne() throws Exception {
		try (Loopback server = new Loopback()) {
			CharacterSelectScreen screen = receiveTeams(server);
			tapRow(screen, 3002, 2);
			ninja_TextField nameField = null;
			// If several text fields are children, the last one found is used.
			for (Object child : screen.children)
				if (child instanceof ninja_TextField)
					nameField = (ninja_TextField) child;

			int shown = dialogsShown;
			answers.add("  Al    Bo ");
			// With an empty field, 2007 opens the text dialog instead of sending; the queued
			// answer then goes into the field as typed.
			screen.postEventFrom(2007, null, null);
			assertEquals("an empty name asks for one instead of creating", shown + 1, dialogsShown);
			assertEquals("  Al    Bo ", nameField.getText());
			// The second 2007 sends the name trimmed and with inner runs of spaces cut to one, and
			// writes that form back into the field.
			screen.postEventFrom(2007, null, null);
			ninja_Message m = server.receive();
			assertEquals(-124, m.type);
			assertEquals(-128, m.readByte());
			assertEquals(2, m.readByte());
			assertEquals("Al Bo", m.readString());
			assertEquals("Al Bo", nameField.getText());

			nameField.setText("");
			// Sixteen letters; only the first twelve reach the server.
			answers.add("ABCDEFGHIJKLMNOP");
			screen.postEventFrom(2007, null, null);
			screen.postEventFrom(2007, null, null);
			m = server.receive();
			// Skips the two bytes that precede the name.
			m.readByte();
			m.readByte();
			assertEquals("ABCDEFGHIJKL", m.readString());
		}
	}

	@Test
	public void theArrowsWrapFromTheLastCharacterToTheFirst() throws Exception {
		try (Loopback server = new Loopback()) {
			CharacterSelectScreen screen = receiveTeams(server, "Ann", "Bo", "Cy");
			String seen = shownMember(screen);
			for (int i = 0; i < 6; i++) {
				screen.postEventFrom(2006, null, null);
				seen += " " + shownMember(screen);
			}
			// 2006 steps forward from Ann and, after Cy, returns to Ann; from Ann, 2005 steps back
			// to Cy.
			assertEquals("Ann Bo Cy Ann Bo Cy Ann", seen);
			screen.postEventFrom(2005, null, null);
			assertEquals("Cy", shownMember(screen));
		}
	}

	/** Logs in on the form and reads, as the server, the login it sends. */
	private static void logIn(ServerSocket game, ninja_LoginForm form, String user, String password) throws Exception {
		form.usernameField.enterText(user);
		form.passwordField.enterText(password);
		// 1001 connects to ninja_Game's serverHost and serverPort, so the test's socket must
		// already be listening.
		form.postEventFrom(1001, null, null);
		try (Socket peer = game.accept()) {
			peer.setSoTimeout(3000);
			ninja_Message m = ninja_Connection.readMessage(new DataInputStream(peer.getInputStream()));
			assertEquals(-1, m.type);
			// The user name arrives trimmed; the password arrives as entered.
			assertEquals(user.trim(), m.readString());
			assertEquals(password, m.readString());
		}
		// Closed so that the next logIn opens a fresh connection for accept() to take.
		ninja_Connection.getInstance().close();
	}

	private static void tick(Overlay overlay, int frames) {
		for (int i = 0; i < frames; i++)
			overlay.startWorkers();
	}

	@Test
	public void savedAccountsAreAddedPickedAndRemoved() throws Exception {
		// Host and port are set before the form is built. "ann" logs in twice, so the saved list
		// below shows one entry for it, holding the later password.
		try (ServerSocket game = new ServerSocket(0)) {
			ninja_Game.getInstance().serverHost = "127.0.0.1";
			ninja_Game.getInstance().serverPort = game.getLocalPort();
			ninja_LoginForm form = new ninja_LoginForm();
			logIn(game, form, " ann ", "pw1");
			logIn(game, form, "bo", "pw2");
			logIn(game, form, "ann", "pw3");
		}

		// A new form reads the saved accounts back from storage and fills its fields from them.
		ninja_LoginForm form = new ninja_LoginForm();
		assertEquals("ann", form.usernameField.getText());
		assertEquals("pw3", form.passwordField.getText());
		form.postEventFrom(1002, null, null);
		Overlay list = form.getCurrent();
		assertTrue(list instanceof ninja_AccountListPopup);
		tapRow(form, 1002, 0);
		// Four frames let the popup's pick take effect before the fields are checked.
		tick(list, 4);
		assertEquals("bo", form.usernameField.getText());
		assertEquals("pw2", form.passwordField.getText());

		form.postEventFrom(1002, null, null);
		list = form.getCurrent();
		// 3000 on row 0 removes that saved account; a new form proves the removal was stored.
		tapRow(form, 3000, 0);
		form = new ninja_LoginForm();
		Vector saved = form.savedAccounts;
		assertEquals(1, saved.size());
		assertEquals("ann", ((String[]) saved.get(0))[0]);

		form.postEventFrom(1002, null, null);
		list = form.getCurrent();
		tapRow(form, 3000, 0);
		tick(list, 4);
		// Removing the last account also clears the username field, and the stored list is empty.
		assertEquals("", form.usernameField.getText());
		assertEquals(0, new ninja_LoginForm().savedAccounts.size());
	}

	/**
	 * Each entry points at the local host; these tests only store and compare the ports and never
	 * connect to them.
	 */
	private static ninja_ServerInfo server(String name, int port) {
		ninja_ServerInfo s = new ninja_ServerInfo();
		s.name = name;
		s.host = "127.0.0.1";
		s.port = port;
		return s;
	}

	@Test
	public void theChosenServerIsStoredAndReadBackAsTheRecentOne() throws Exception {
		ninja_Game game = ninja_Game.getInstance();
		ninja_itemGroup group = new ninja_itemGroup();
		group.name = "G";
		group.entries = new ninja_ServerInfo[] { server("A", 1), server("B", 2), server("C", 3) };
		game.serverList = new ninja_itemGroup[] { group };
		game.selectedServer = group.entries[0];
		ninja_LoginScreen login = new ninja_LoginScreen();
		game.currentScreen = login;

		// 1004 opens the server popup; its tab column is the area of kind 1001, and row 1 of that
		// column is tapped.
		login.postEventFrom(1004, null, null);
		tapRow(login, 1001, 1);
		Overlay popup = login.getCurrent();
		// The rows stand in the popup under its title; its tab column takes taps where the popup draws it.
		ninja_TabBar tabs = (ninja_TabBar) StandInSession.field(popup, "tabs");
		for (Object o : popup.getHitAreas()) {
			ninja_Hitbox area = (ninja_Hitbox) o;
			if (area.kind == 1002)
				assertTrue(area.top >= 29 && area.bottom <= popup.height);
			if (area.kind == 1001)
				assertEquals(tabs.x + tabs.scroller.x, area.left);
		}
		tapRow(login, 1002, 1);
		tick(popup, 4);
		// The choice is stored as "host:port" and also copied into serverHost and serverPort.
		assertEquals("127.0.0.1:2", ninja_Storage.getString("arr_server"));
		assertEquals("127.0.0.1", game.serverHost);
		assertEquals(2, game.serverPort);

		// A fresh start: nothing chosen yet, so the recent tab holds only the stored server.
		game.selectedServer = null;
		login.postEventFrom(1004, null, null);
		popup = login.getCurrent();
		// Changed so that the asserts below can only pass if the pick sets the host again from the
		// stored server.
		game.serverHost = "elsewhere";
		tapRow(login, 1002, 0);
		tick(popup, 4);
		assertEquals("B", game.selectedServer.name);
		assertEquals("127.0.0.1", game.serverHost);
		assertEquals(2, game.serverPort);
	}
}
