package dallelor;

import static dallelor.StandInSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.GameServer;
import stubs.StandInWorld;

/** The workshop jobs, from the smith's window to the stand-in's answer, as the user clicks them. */
public class WorkshopJobsTest {
	private static final int SHIRT = 5, STONE1 = 10, STONE2 = 11, STONE3 = 12;

	@BeforeClass
	public static void enterTheWorld() throws Exception {
		start();
		enter("smithy", "Smithy");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		close();
	}

	/** The stand-in's record of this character: its bag gets the items, then the client gets the bag (16) again. */
	private static void stock(int money, int[]... items) throws Exception {
		Object chr = call(server, GameServer.class, "find", new Class<?>[] { int.class }, ninja_Char.getMyChar().id);
		set(chr, "money", money);
		Object[] bag = (Object[]) field(chr, "bag");
		java.util.Arrays.fill(bag, null);
		for (int[] it : items) {
			Object item = call(server, GameServer.class, "newItem", new Class<?>[] { int.class, short.class }, it[0], (short) it[1]);
			set(item, "quantity", it[2]);
			set(item, "upgrade", (byte) it[3]);
			if (it.length > 4)
				set(item, "options", it[4] == 2 ? "199,10,-1,1;1,5" : "4,1;1,5"); // a level-1 gem linked in or a Stone Lv3 set in (a part), and a plain option
			bag[it[0]] = item;
		}
		Object reply = call(null, Class.forName("stubs.Replies"), "inventory", new Class<?>[] { chr.getClass() }, chr);
		Object session = field(chr, "session");
		ninja_Char.getMyChar().money = -1;
		call(session, session.getClass(), "send", new Class<?>[] { ninja_Message.class }, reply);
		pumpUntil(() -> ninja_Char.getMyChar().money == money);
	}

	/** The user taps the smith and picks the workshop's row of his menu; the stand-in opens it. */
	private static Overlay openWorkshop(int kind) throws Exception {
		GameScr world = GameScr.getInstance();
		world.clearOverlays();
		world.interact(world.findSpotById(StandInWorld.SMITH_NPC_TEMPLATE));
		pumpUntil(() -> world.current instanceof ninja_MenuDialog);
		pick((ninja_MenuDialog) world.current, kind);
		pumpUntil(() -> world.current instanceof ninja_ItemContainer);
		return world.current;
	}

	/** The screen's area of this kind (a tap on it, at that cell); a dialog's answer when the screen has none. */
	private static ninja_Hitbox area(Overlay screen, int kind, int hover) {
		for (Object o : screen.getHitAreas()) {
			ninja_Hitbox area = (ninja_Hitbox) o;
			if (area.kind == kind) {
				if (area.owner != null)
					area.owner.hoverIndex = hover;
				return area;
			}
		}
		return new ninja_Hitbox(kind, 0, 0, 1, 1, null, null);
	}

	/** The user taps the bag cell (on the bag tab) and then the item menu's button of this kind. */
	private static void putIn(ItemPanel screen, int cell, int button) {
		screen.selectTab(screen.getLastTabIndex());
		screen.startWorkers(); // a frame of the bag tab: its list is the bag as it is now
		screen.handleAction(area(screen, 5001, cell), 0, 0);
		ninja_Popup menu = ((ItemPopup) screen.capturedWidget).panel;
		menu.handleAction(area(menu, button, -1), 0, 0);
		screen.selectTab(0);
		screen.startWorkers();
	}

	@Test
	public void upgradingAShirtTakesTheFeeAndStonesAndTheScreenShowsTheResult() throws Exception {
		stock(100, new int[] { 0, SHIRT, 1, 0 }, new int[] { 1, STONE2, 2, 0 });
		ninja_UpgradeScreen screen = (ninja_UpgradeScreen) openWorkshop(0);
		putIn(screen, 0, 110);
		assertEquals(SHIRT, screen.slots10[0].templateId);
		assertEquals(1, screen.slots10[1].upgrade); // the preview
		screen.handleAction(area(screen, 2002, -1), 0, 0); // auto-fill puts the stones in
		assertEquals(STONE2, screen.stash[0].templateId);
		screen.handleAction(area(screen, 0, -1), 0, 0); // upgrade
		pumpUntil(() -> ninja_Char.getMyChar().money == 80);
		int level = screen.slots10[0].upgrade;
		assertTrue(level == 0 || level == 1);
		assertNull(screen.stash[0]);
		assertNull(ninja_Char.getMyChar().bag[1]);
		screen.close();
		assertEquals(level, ninja_Char.getMyChar().bag[0].upgrade); // closing gives back the result
	}

	/** The merchant's shop: the price button of the good, + (count - 1) times, buy. */
	private static void buy(int good, int count) throws Exception {
		GameScr world = GameScr.getInstance();
		world.clearOverlays();
		world.interact(world.findSpotById(StandInWorld.SHOP_NPC_TEMPLATE));
		pumpUntil(() -> world.current instanceof ninja_MenuDialog);
		pick((ninja_MenuDialog) world.current, 3);
		pumpUntil(() -> world.current instanceof ninja_ShopPanel);
		world.current.handleAction(new ninja_Hitbox(2000 + good, 0, 0, 1, 1, null, null), 0, 0);
		for (int i = 1; i < count; i++)
			press(world.current, 1002);
		world.current.startWorkers();
		press(world.current, 1003);
	}

	@Test
	public void stonesBoughtFromTheMerchantTakeAShirtToPlusOneWhichThenDismantles() throws Exception {
		stock(1000, new int[] { 0, SHIRT, 1, 0 });
		ninja_Item[] bag = ninja_Char.getMyChar().bag;
		// Two Stone Lv2 a try (the rate caps at 80%); the same shirt tries again after a failure.
		for (int tries = 0; bag[0].upgrade == 0; tries++) {
			assertTrue(tries < 8);
			buy(5, 2);
			pumpUntil(() -> bag[1] != null && bag[1].templateId == STONE2);
			ninja_UpgradeScreen screen = (ninja_UpgradeScreen) openWorkshop(0);
			putIn(screen, 0, 110);
			screen.handleAction(area(screen, 2002, -1), 0, 0);
			int money = ninja_Char.getMyChar().money;
			screen.handleAction(area(screen, 0, -1), 0, 0);
			pumpUntil(() -> ninja_Char.getMyChar().money == money - 20);
			screen.close();
		}
		ninja_UpgradeScreen upgrade = (ninja_UpgradeScreen) openWorkshop(0);
		upgrade.handleAction(area(upgrade, 1000, 1), 0, 0);
		ninja_DismantleScreen screen = (ninja_DismantleScreen) GameScr.getInstance().current;
		putIn(screen, 0, 176);
		screen.handleAction(area(screen, 2001, -1), 0, 0);
		pumpUntil(() -> bag[1] != null && bag[1].templateId == STONE1); // a third of 10 points: 3 Stone Lv1
		assertEquals(3, bag[1].quantity);
		screen.close();
		assertEquals(0, bag[0].upgrade);
	}

	@Test
	public void theTierTabShowsTheForgesTierFromTheStandInAndARaiseCostsItsFee() throws Exception {
		stock(600, new int[] { 0, SHIRT, 1, 0 });
		Object chr = call(server, GameServer.class, "find", new Class<?>[] { int.class }, ninja_Char.getMyChar().id);
		set(chr, "level", 40);
		ninja_Char.getMyChar().level = 40;
		ninja_UpgradeScreen upgrade = (ninja_UpgradeScreen) openWorkshop(0);
		upgrade.handleAction(area(upgrade, 1000, 2), 0, 0);
		GameScr world = GameScr.getInstance();
		ninja_UpgradePanel tiers = (ninja_UpgradePanel) world.current;
		tiers.tier = -1;
		pumpUntil(() -> tiers.tier == 0); // the stand-in's answer to the tab's 122/87
		assertTrue(world.current == tiers);
		tiers.handleAction(area(tiers, 1004, -1), 0, 0); // raise: 500 for tier 1, asked first
		world.current.handleAction(area(world.current, 2001, -1), 0, 0);
		pumpUntil(() -> tiers.tier == 1 && ninja_Char.getMyChar().money == 100);
		tiers.close();
		set(chr, "level", 1);
		ninja_Char.getMyChar().level = 1;
	}

	@Test
	public void dismantlingAPlusTwoShirtPaysAThirdOfItsFeesAndGivesBackAThirdOfItsStones() throws Exception {
		stock(100, new int[] { 3, SHIRT, 1, 2 });
		ninja_UpgradeScreen upgrade = (ninja_UpgradeScreen) openWorkshop(0);
		upgrade.handleAction(area(upgrade, 1000, 1), 0, 0); // the dismantle tab
		ninja_DismantleScreen screen = (ninja_DismantleScreen) GameScr.getInstance().current;
		putIn(screen, 0, 176);
		assertEquals(2, screen.slots7[0].upgrade);
		assertEquals(0, screen.slots7[1].upgrade); // the preview: +0 and (10 + 40) / 3 = 16 points
		assertEquals(STONE2, screen.options[0].templateId);
		screen.handleAction(area(screen, 2001, -1), 0, 0); // the confirmed dismantle
		pumpUntil(() -> ninja_Char.getMyChar().money == 80); // fees (20 + 40) / 3
		assertEquals(0, screen.slots7[1].upgrade);
		assertEquals(0, ninja_Char.getMyChar().bag[3].upgrade);
		assertEquals(1, ninja_Char.getMyChar().bag[0].quantity); // 16 = 1 + 3 * 5
		assertEquals(3, ninja_Char.getMyChar().bag[1].quantity);
		screen.close();
	}

	@Test
	public void detachingAShirtTakesItsPartOffIntoTheBag() throws Exception {
		stock(100, new int[] { 2, SHIRT, 1, 0, 1 });
		ninja_DetachPanel screen = (ninja_DetachPanel) openWorkshop(2);
		putIn(screen, 0, 176);
		assertEquals(SHIRT, screen.inputItems[0].templateId);
		assertEquals(STONE3, screen.outputItems[1].templateId); // the preview shows the part
		screen.handleAction(area(screen, 2001, -1), 0, 0); // the confirmed detach
		pumpUntil(() -> ninja_Char.getMyChar().bag[0] != null);
		assertEquals(STONE3, ninja_Char.getMyChar().bag[0].templateId);
		assertEquals("1,5", screen.inputItems[0].options);
		screen.close();
		assertEquals("1,5", ninja_Char.getMyChar().bag[2].options);
	}

	@Test
	public void removingGemsTakesTheLinkedOptionOffIntoTheBagForItsFee() throws Exception {
		stock(100, new int[] { 3, SHIRT, 1, 0, 2 });
		ninja_UpgradeScreen upgrade = (ninja_UpgradeScreen) openWorkshop(0);
		upgrade.handleAction(area(upgrade, 1000, 3), 0, 0);
		ninja_GemRemovalScreen screen = (ninja_GemRemovalScreen) GameScr.getInstance().current;
		putIn(screen, 0, 176);
		assertEquals(406, screen.options[0].templateId); // the preview: option 199 comes back as gem 406
		screen.startWorkers();
		assertEquals(30, field(screen, "totalCost")); // the fee line shows the fee the removal takes
		screen.handleAction(area(screen, 2001, -1), 0, 0); // the confirmed removal of all
		pumpUntil(() -> ninja_Char.getMyChar().money == 70); // the fees of levels 0..1
		assertEquals("1,5", screen.slots6[1].options);
		assertEquals(406, ninja_Char.getMyChar().bag[0].templateId);
		screen.close();
		assertEquals("1,5", ninja_Char.getMyChar().bag[3].options);
	}

	/** The user opens the equip tabs at the smith, then the combine tab, picks level 1 and the unlocked items, and refills. */
	private static ninja_combinescreen openCombine(boolean refill) throws Exception {
		EquipScreen equip = (EquipScreen) openWorkshop(1);
		equip.handleAction(area(equip, 1004, 1), 0, 0);
		ninja_combinescreen screen = (ninja_combinescreen) GameScr.getInstance().current;
		pickFrom(screen.levelList, 1);
		for (Object child : screen.children)
			if (child instanceof ninja_RadioButton) { // the unlocked items' button
				((ninja_RadioButton) child).handleAction(new ninja_Hitbox(0, 0, 0, 1, 1, null, null), 0, 0);
				break;
			}
		if (refill)
			screen.handleAction(area(screen, 2002, -1), 0, 0);
		screen.startWorkers();
		return screen;
	}

	@Test
	public void combiningTwoStonesPutInByTheirMenusTakesThemAndTheFeeAndTheScreenShowsTheNextStone() throws Exception {
		stock(100, new int[] { 0, STONE1, 1, 0 }, new int[] { 1, STONE1, 1, 0 });
		ninja_combinescreen screen = openCombine(false);
		putIn(screen, 0, 116);
		putIn(screen, 0, 116); // the bag tab lists the other stone first now
		assertEquals(STONE1, screen.slots[1].templateId);
		screen.handleAction(area(screen, 0, -1), 0, 0); // combine
		pumpUntil(() -> ninja_Char.getMyChar().money == 90); // the fee of tier 1
		assertEquals(STONE2, screen.selected.templateId);
		assertNull(screen.slots[0]);
		screen.close();
		assertEquals(STONE2, ninja_Char.getMyChar().bag[0].templateId);
		assertNull(ninja_Char.getMyChar().bag[1]);
	}

	@Test
	public void aSecondRefillLeavesTheStonesThatFindNoSlotInTheBag() throws Exception {
		int[][] stones = new int[17][];
		for (int i = 0; i < stones.length; i++)
			stones[i] = new int[] { i, STONE1, 1, 0 };
		stock(100, stones);
		ninja_combinescreen screen = openCombine(true); // the 16 slots take the first 16 stones
		screen.handleAction(area(screen, 2002, -1), 0, 0);
		assertEquals(STONE1, ninja_Char.getMyChar().bag[16].templateId);
		screen.close();
	}

	@Test
	public void theWorkshopRefusesWhatItCannotDo() throws Exception {
		// Gem removal lists only items with options: not the plain shirt, but the one with a part,
		// which has no linked option (199..206) to take off.
		stock(100, new int[] { 0, SHIRT, 1, 3 });
		ninja_UpgradeScreen upgrade = (ninja_UpgradeScreen) openWorkshop(0);
		upgrade.handleAction(area(upgrade, 1000, 3), 0, 0);
		ninja_GemRemovalScreen gems = (ninja_GemRemovalScreen) GameScr.getInstance().current;
		gems.selectTab(gems.getLastTabIndex());
		gems.startWorkers();
		assertNull(gems.slots[0]);
		gems.close();
		stock(100, new int[] { 0, SHIRT, 1, 3, 1 });
		upgrade = (ninja_UpgradeScreen) openWorkshop(0);
		upgrade.handleAction(area(upgrade, 1000, 3), 0, 0);
		gems = (ninja_GemRemovalScreen) GameScr.getInstance().current;
		putIn(gems, 0, 176);
		gems.handleAction(area(gems, 2001, -1), 0, 0);
		pumpUntil(() -> "That item has no linked options.".equals(lastNotice()));
		gems.close();

		// Dismantling with the item slot empty: a hint, and nothing is sent.
		upgrade = (ninja_UpgradeScreen) openWorkshop(0);
		upgrade.handleAction(area(upgrade, 1000, 1), 0, 0);
		ninja_DismantleScreen screen = (ninja_DismantleScreen) GameScr.getInstance().current;
		ninja_InfoPopup.getInstance().messages.clear();
		screen.handleAction(area(screen, 2001, -1), 0, 0);
		assertEquals(ninja_Text.noItemMessage, lastToast());

		// A +3 shirt in a full bag: the stones would need new cells, so the stand-in refuses and
		// takes nothing.
		int[][] full = new int[36][];
		full[0] = new int[] { 0, SHIRT, 1, 3 };
		for (int i = 1; i < 36; i++)
			full[i] = new int[] { i, 7, 1, 0 };
		stock(100, full);
		putIn(screen, 0, 176);
		screen.handleAction(area(screen, 2001, -1), 0, 0);
		pumpUntil(() -> "The bag is full.".equals(lastNotice()));
		assertEquals(100, ninja_Char.getMyChar().money);
		screen.close();
		assertEquals(3, ninja_Char.getMyChar().bag[0].upgrade);

		// Detaching a shirt without parts: the stand-in says so.
		stock(100, new int[] { 2, SHIRT, 1, 0 });
		ninja_DetachPanel detach = (ninja_DetachPanel) openWorkshop(2);
		putIn(detach, 0, 176);
		detach.handleAction(area(detach, 2001, -1), 0, 0);
		pumpUntil(() -> "That item has no parts to detach.".equals(lastNotice()));
		detach.close();

		// Combining a single stone: a hint, and nothing is sent.
		stock(100, new int[] { 0, STONE1, 1, 0 });
		ninja_combinescreen combine = openCombine(true);
		ninja_InfoPopup.getInstance().messages.clear();
		combine.handleAction(area(combine, 0, -1), 0, 0);
		assertEquals(ninja_Text.notEnoughItemsText, lastToast());
		combine.close();
		assertEquals(STONE1, ninja_Char.getMyChar().bag[0].templateId);
	}
}
