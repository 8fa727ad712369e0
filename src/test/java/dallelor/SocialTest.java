/*
 * Tests how the client handles chat and the friend and enemy lists, with messages passed through a
 * Loopback server and the results read back from the chat tabs and the friend screen's lists.
 * setUp makes GameScr the current screen and gives it the channel pad that handleChat reads the
 * picked channel from. Incoming messages go through deliver, so each assertion sees the client's
 * state after it has handled them.
 */
package dallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Chat, friends and enemies. */
public class SocialTest {

	@BeforeClass
	public static void setUp() {
		Headless.start();
		WorkshopTest.fillMissingTexts();
		ninja_Game.getInstance().currentScreen = GameScr.getInstance();
		// the channel pad, as GameScr.setupUi builds it (the rest of that HUD needs the game data)
		GameScr.getInstance().camera2 = new NinjaPad(2, 260, 4, GameScr.getInstance(), 1047);
	}

	private static void deliver(Loopback server, ninja_Message message) throws Exception {
		server.send(message);
		// The 100 ms pause gives the loopback time to deliver the message before dispatchAll
		// handles what has arrived.
		Thread.sleep(100);
		ninja_Connection.getInstance().dispatchAll();
	}

	/**
	 * Each field is written by its Java type: a String as a string, a Boolean as a boolean,
	 * anything else cast to Integer and written as a byte; so message(78, "amy", 0, false) writes
	 * a string, the byte 0 and false.
	 */
	private static ninja_Message message(int type, Object... fields) throws Exception {
		ninja_Message m = new ninja_Message((byte) type);
		for (Object f : fields) {
			if (f instanceof String)
				m.writeString((String) f);
			else if (f instanceof Boolean)
				m.writeBoolean((Boolean) f);
			else
				m.writeByte((Integer) f);
		}
		return m;
	}

	private static String last(int tab) {
		// On an empty tab lastElement throws NoSuchElementException, so this is only called after
		// a line has landed.
		Vector entries = ninja_ChatChannel.getEntries(tab);
		ninja_ChatMessage line = (ninja_ChatMessage) entries.lastElement();
		return line.sender + ": " + line.text;
	}

	@Test
	public void aChatLineGoesOutOnThePickedChannelAWhisperToItsPlayerAndAnEmptyLineNowhere() throws Exception {
		try (Loopback server = new Loopback()) {
			GameScr screen = GameScr.getInstance();
			ninja_TextField field = new ninja_TextField(0, 0, 100, "", screen, 1, 0);
			screen.handleChat(field); // empty: nothing goes out

			screen.camera2.setIndexes((byte) 4); // the clan channel
			field.setText("hello clan");
			screen.handleChat(field);
			// The empty line sent nothing, so the first message received here is the clan line.
			ninja_Message sent = server.receive();
			assertEquals(25, sent.type);
			assertEquals("hello clan", sent.readString());
			assertEquals("", field.getText());

			// A line of the form "/name: text" goes out as type 28, records the name as
			// lastCommand and moves the pad to input channel 6.
			field.setText("/bob: see you");
			screen.handleChat(field);
			sent = server.receive();
			assertEquals(28, sent.type);
			assertEquals("/bob: see you", sent.readString());
			assertEquals("bob", GameScr.lastCommand);
			assertEquals(6, screen.camera2.getChannelInput());
		}
	}

	@Test
	public void incomingLinesLandInTheTabOfTheirChannel() throws Exception {
		try (Loopback server = new Loopback()) {
			// Types 73, 71, 70 and 67 land in tabs 1, 3, 2 and 0.
			deliver(server, message(73, "bob", "psst", "me"));
			assertEquals("bob: psst", last(1)); // private
			deliver(server, message(71, "ann", "regroup"));
			assertEquals("ann: regroup", last(3)); // group
			deliver(server, message(70, "cid", "clan news"));
			assertEquals("cid: clan news", last(2)); // clan
			deliver(server, message(67, "dan", "hi all"));
			assertEquals("dan: hi all", last(0)); // vicinity
		}
	}

	@Test
	public void friendsAndEnemiesAreAddedSortedAndRemovedByName() throws Exception {
		try (Loopback server = new Loopback()) {
			GameScr game = GameScr.getInstance();
			FriendScreen screen = new FriendScreen(game);
			game.push(screen);
			// Type 78 carries a name, a byte and an online flag; type -113 with byte 8 adds an
			// enemy, with 9 removes one, and type 89 removes a friend.
			deliver(server, message(78, "amy", 0, false));
			deliver(server, message(78, "zed", 0, false));
			deliver(server, message(78, "bob", 1, true));
			deliver(server, message(-113, 8, "eve", true));
			deliver(server, message(-113, 8, "max", false));
			// online first, then by name from Z to A (ninja_SortOption.sorter, ninja_ListEntry.ORDER)
			assertEquals("[bob, zed, amy]", names(screen.friendList));
			assertEquals("[eve, max]", names(screen.enemyList));

			deliver(server, message(89, "zed"));
			deliver(server, message(-113, 9, "eve"));
			assertEquals("[bob, amy]", names(screen.friendList));
			assertEquals("[max]", names(screen.enemyList));
			screen.close();
		}
	}

	private static String names(Vector list) {
		Vector names = new Vector();
		// A list can hold both ninja_SortOption and ninja_ListEntry rows, so each row's name is
		// read from whichever field it has.
		for (Object o : list)
			names.add(o instanceof ninja_SortOption ? ((ninja_SortOption) o).sortKey : ((ninja_ListEntry) o).name);
		return names.toString();
	}
}
