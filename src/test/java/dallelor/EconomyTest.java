/*
 * Tests the quantity, split, buy and mail screens by pushing each onto one shared game screen,
 * pressing its buttons by id and reading the message it sends to a local Loopback server. The host
 * screen is fetched once before any test and made the game's current screen. Items are built with
 * only an id and a quantity, plus prices where a purchase needs them. The bag test uses no
 * network: it sets templates and a bag on the game and checks which item id is picked.
 */
package dallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

public class EconomyTest {

	/**
	 * The screen every dialog here is pushed onto, set once before the first test.
	 */
	private static BaseScreen host;

	@BeforeClass
	public static void setUp() {
		Headless.start();
		host = GameScr.getInstance();
		ninja_Game.getInstance().setCurrentScreen(host);
	}

	/** What a button of the dialog does when tapped: it posts its id to the dialog. */
	private static void press(Overlay dialog, int id) {
		// The id is matched against each button's index and is also the event id posted, so one
		// number names both the widget and its action.
		for (Object child : dialog.children) {
			if (child instanceof ninja_Button && ((ninja_Button) child).index == id) {
				dialog.sendEventFrom(id, null, (ninja_Button) child);
				return;
			}
		}
		// An id with no matching button fails the test instead of silently pressing nothing.
		throw new AssertionError("no button " + id);
	}

	/**
	 * Returns null when the dialog has no text field; the tests read the count from the first one
	 * found.
	 */
	private static ninja_TextField field(Overlay dialog) {
		for (Object child : dialog.children)
			if (child instanceof ninja_TextField)
				return (ninja_TextField) child;
		return null;
	}

	private static ninja_Item item(int id, int quantity) {
		// The constructor's argument is overwritten by the given id just below.
		ninja_Item item = new ninja_Item(0);
		item.id = id;
		item.quantity = quantity;
		return item;
	}

	@Test
	public void theQuantityDialogKeepsToOneAndTheStackAndRefusesAnEmptyOrZeroEntry() throws Exception {
		try (Loopback server = new Loopback()) {
			// A stack of 5 of item 42, offered with sale kind 6.
			ninja_QuantityDialog dialog = new ninja_QuantityDialog(host, item(42, 5), (byte) 6);
			host.push(dialog);
			ninja_TextField count = field(dialog);
			// Button 1001 leaves the count at 1; 1004 and then 1002 end at 5, the stack size, so
			// the count never passes the stack.
			press(dialog, 1001);
			assertEquals("1", count.getText());
			press(dialog, 1004);
			press(dialog, 1002);
			assertEquals("5", count.getText());
			// Typing 0 is put back to 1, the lowest count.
			count.enterText("0");
			assertEquals("1", count.getText());
			count.enterText("");
			press(dialog, 1003);
			// With an empty field, OK (1003) leaves the dialog on top, so nothing is sent.
			assertSame("an empty entry is refused", dialog, host.getCurrent());
			// Typing 9 into a stack of 5 is cut down to 5.
			count.enterText("9");
			assertEquals("5", count.getText());
			press(dialog, 1003);
			// Message 118 carries a short item id, an int count and a byte sale kind: 42, 5, 6.
			ninja_Message m = server.receive();
			assertEquals(118, m.type);
			assertEquals(42, m.readShort());
			assertEquals(5, m.readInt());
			assertEquals(6, m.readByte()); // the kind of sale, which the split dialog does not send
		}
	}

	@Test
	public void theSplitDialogStopsAtOneLessThanTheStack() throws Exception {
		try (Loopback server = new Loopback()) {
			ninja_SplitDialog dialog = new ninja_SplitDialog(host, item(8, 4));
			host.push(dialog);
			// Five presses would reach past 4, yet the count stops at 3, one less than the stack.
			for (int i = 0; i < 5; i++)
				press(dialog, 1002);
			assertEquals("3", field(dialog).getText());
			press(dialog, 1003);
			ninja_Message m = server.receive();
			assertEquals(118, m.type);
			assertEquals(8, m.readShort());
			assertEquals(3, m.readInt());
		}
	}

	@Test
	public void buyingSendsTheItemAndTheCountTheDialogShows() throws Exception {
		try (Loopback server = new Loopback()) {
			// 100 coins against a price of 5 leaves enough for the three bought.
			ninja_Char.getMyChar().coins = 100;
			ninja_Item goods = item(7, 1);
			goods.price = 5;
			goods.coinPrice = 5;
			ninja_BuyItemDialog dialog = new ninja_BuyItemDialog(host, goods, (byte) 6);
			host.push(dialog);
			// After 1001 and two presses of 1002 the count the dialog shows, and sends, is 3.
			press(dialog, 1001);
			press(dialog, 1002);
			press(dialog, 1002);
			dialog.startWorkers();
			press(dialog, 1003);
			ninja_Message m = server.receive();
			// Message 121 holds two shorts: the item id 7 and the count 3.
			assertEquals(121, m.type);
			assertEquals(7, m.readShort());
			assertEquals(3, m.readShort());
		}
	}

	@Test
	public void theBagIsSortedHighestLevelFirst() {
		int[] levels = { 10, 40, 25, 50 };
		ninja_ItemTemplate[] templates = new ninja_ItemTemplate[levels.length];
		for (int i = 0; i < levels.length; i++) {
			templates[i] = new ninja_ItemTemplate(100 + i);
			// Templates 100 to 103 get levels 10, 40, 25, 50; only the last is type 5, the rest
			// type 22.
			templates[i].type = (byte) (i == 3 ? 5 : 22);
			templates[i].level = (byte) levels[i];
		}
		ninja_Game.getInstance().classTemplates = templates;
		ninja_Char me = ninja_Char.getMyChar();
		// At level 30 the level-40 template is out and the level-50 one is the wrong type, leaving
		// 25 (id 102) and 10; the null bag slot is skipped.
		me.level = 30;
		me.bag = new ninja_Item[] { new ninja_Item(0), null, new ninja_Item(1), new ninja_Item(3), new ninja_Item(2) };
		// Among the items the level allows, the highest sorted one is picked: 25, not 10.
		assertEquals(102, GameScr.getBestType22ItemId());
	}

	@Test
	public void mailIsNotSentWithoutAMessageAndGoesWithTheRecipientItNames() throws Exception {
		try (Loopback server = new Loopback()) {
			ninja_Char.getMyChar().money = 100;
			MailComposeScreen mail = new MailComposeScreen(host, new String[] { "Mail" });
			host.push(mail);
			mail.selectTab(mail.getLastTabIndex() - 1);
			// The recipient is typed with spaces around it; the message below carries it as "Bo".
			mail.recipientField.enterText(" Bo ");
			// Pressed with no body yet, nothing of type 87 is sent, so the next message read is
			// the one sent once the body is filled.
			press(mail, 1);
			mail.bodyField.enterText("hello");
			press(mail, 1);
			ninja_Message m = server.receive();
			assertEquals("the bag count the panel sends on opening", -56, m.type);
			m = server.receive();
			// Type 87 is read back as body, default subject, recipient, then an int 0 and a short
			// -1.
			assertEquals(87, m.type);
			assertEquals("hello", m.readString());
			assertEquals(ninja_Text.defaultSubject, m.readString());
			assertEquals("Bo", m.readString());
			assertEquals(0, m.readInt());
			assertEquals(-1, m.readShort());
		}
	}
}
