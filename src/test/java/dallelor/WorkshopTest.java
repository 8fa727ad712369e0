/*
 * Tests the workshop screens of the headless game. setUp runs once and shares its state with every
 * test: it starts the game, fills unset texts, and sets up ten item templates plus the upgrade
 * fee, stone and point tables. Each test puts items into a screen's slots, runs startWorkers, and
 * then sends actions through handleAction. Private results are read by reflection. Outgoing
 * messages are caught by a Loopback, which can also feed an answer back to the client.
 */
package dallelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/** The workshop screens (dismantle, upgrade, the reward ring). */
public class WorkshopTest {

	/**
	 * Runs once before all tests, so the templates and tables below are shared by every test.
	 */
	@BeforeClass
	public static void setUp() {
		Headless.start();
		fillMissingTexts();
		ninja_Game game = ninja_Game.getInstance();
		game.currentScreen = GameScr.getInstance();
		// Ids 0 to 9 each get a template, so any template lookup used here finds one.
		game.classTemplates = new ninja_ItemTemplate[10];
		for (int i = 0; i < 10; i++) {
			game.classTemplates[i] = new ninja_ItemTemplate(i);
			game.classTemplates[i].name = "stone" + i;
			game.classTemplates[i].type = 20;
		}
		game.classTemplates[9].type = 0; // an armour piece
		// Indexed by stone template id: template 3 is worth 50, template 1 is worth 5.
		game.stoneValues = new int[] { 1, 5, 20, 50 };
		game.armorUpgradeFees = new int[] { 0, 10, 20, 30, 40 };
		game.armorUpgradeStones = new int[] { 0, 30, 60, 90, 120 };
		game.armorUpgradePoints = new int[] { 0, 100, 200, 300, 400 };
	}

	/** The text table leaves many entries unfilled: each gets its own name (an array, eight of them). */
	static void fillMissingTexts() {
		try {
			for (Field f : ninja_Text.class.getFields()) {
				// Fields that already hold a text are skipped, so only null entries get names.
				if (f.get(null) != null)
					continue;
				// The generated names are the field name followed by 0 to 7.
				String[] names = new String[8];
				for (int i = 0; i < names.length; i++)
					names[i] = f.getName() + i;
				// Fields of any other type are left as they are.
				if (f.getType() == String.class)
					f.set(null, f.getName());
				else if (f.getType() == String[].class)
					f.set(null, names);
				else if (f.getType() == String[][].class)
					f.set(null, new String[][] { names, names, names, names, names, names, names, names });
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * getDeclaredField looks only at the owner's own class, not its superclasses.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static ninja_Item armour(int upgrade) {
		ninja_Item item = new ninja_Item();
		item.templateId = 9;
		item.upgrade = upgrade;
		item.quantity = 1;
		return item;
	}

	/**
	 * The kind is the action id that handleAction dispatches on; the position and size do not
	 * matter.
	 */
	private static ninja_Hitbox click(int kind) {
		return new ninja_Hitbox(kind, 0, 0, 1, 1, null, null);
	}

	@Test
	public void dismantlingAPlusThreeArmourRefundsAThirdOfItsFeesAndStonesAsTheLargestStones() throws Exception {
		ninja_DismantleScreen screen = new ninja_DismantleScreen(GameScr.getInstance());
		screen.slots7[0] = armour(3);
		screen.startWorkers();
		assertEquals(0, screen.slots7[1].upgrade);
		// fees 10+20+30 = 60 -> 20; stones 30+60+90 = 180 -> 60 = 50 + 5 + 5
		assertEquals(20, field(screen, "totalPower"));
		int[] stones = new int[4];
		for (int i = 0; i < 4; i++)
			stones[i] = screen.options[i] == null ? -1 : screen.options[i].templateId;
		// Refund stones are filled largest first: 50 fits once (template 3), then 5 fits twice
		// (template 1). The fourth option stays null, shown as -1.
		assertArrayEquals(new int[] { 3, 1, 1, -1 }, stones);
	}

	@Test
	public void anUpgradeIsRefusedWithoutMoneyOrMaterialAndSentWithBoth() throws Exception {
		try (Loopback server = new Loopback()) {
			ninja_Char me = ninja_Char.getMyChar();
			// With the bag empty, the only material the auto-fill can find is the stone placed
			// below.
			java.util.Arrays.fill(me.bag, null);
			ninja_UpgradeScreen screen = new ninja_UpgradeScreen(GameScr.getInstance());
			ninja_Item shirt = armour(0);
			shirt.index = 4;
			screen.slots10[0] = shirt;

			me.money = 5; // the +1 fee is 10
			screen.startWorkers();
			screen.handleAction(click(0), 0, 0);
			// The +1 fee (armorUpgradeFees[1] = 10) is more than the 5 on hand, so the refusal
			// shows as a blink.
			assertEquals(50, screen.blinkTimer);

			me.money = 100; // no material: rate 0 %
			ninja_InfoPopup.getInstance().messages.clear();
			screen.startWorkers();
			screen.handleAction(click(0), 0, 0);
			assertEquals(ninja_Text.rateTooLowText, ((ninja_InfoPopupEntry) ninja_InfoPopup.getInstance().messages.lastElement()).text);

			ninja_Item stone = new ninja_Item();
			// Two stones give 100 points, the value armorUpgradePoints holds for +1.
			stone.templateId = 3; // 50 points each
			stone.quantity = 2;
			stone.index = 7;
			me.bag[7] = stone;
			screen.handleAction(click(2002), 0, 0); // auto-fill takes the stones
			screen.handleAction(click(0), 0, 0);
			assertEquals(-56, server.receive().type); // the bag count sent on opening; the refusals sent nothing
			ninja_Message sent = server.receive();
			assertEquals(107, sent.type);
			// Next come the shirt's index (4), a -1 short, one material entry, and that stone's
			// bag index (7).
			assertEquals(shirt.location, sent.readByte());
			assertEquals(4, sent.readShort());
			assertEquals(-1, sent.readShort());
			assertEquals(1, sent.readByte());
			assertEquals(7, sent.readShort());
		}
	}

	@Test
	public void theRingStopsOnTheCellTheServerChose() throws Exception {
		try (Loopback server = new Loopback()) {
			UpgradeScreen ring = new UpgradeScreen(GameScr.getInstance());
			GameScr.getInstance().push(ring);
			ninja_Message result = new ninja_Message((byte) -118);
			result.writeByte(5);
			result.writeByte(2); // row
			result.writeByte(13); // column: the cell
			result.writeByte(1); // page
			result.writeBoolean(false);
			result.writeShort(0);
			server.send(result);
			// Waits up to 300 rounds of 10 ms, dispatching received messages each round, until the
			// answer starts the ring.
			for (int i = 0; i < 300 && !(Boolean) field(ring, "running"); i++) {
				Thread.sleep(10);
				ninja_Connection.getInstance().dispatchAll();
			}
			// Steps the ring until it stops, at most 2000 times.
			for (int i = 0; i < 2000 && (Boolean) field(ring, "running"); i++)
				ring.startWorkers();
			assertEquals(false, field(ring, "running"));
			// The stopping cell is the column byte written above (13).
			assertEquals(13, field(ring, "selectedIndex"));
			ring.close();
		}
	}
}
