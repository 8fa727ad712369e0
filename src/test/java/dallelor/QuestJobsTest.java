package dallelor;

import static dallelor.StandInSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.GameServer;
import stubs.StandInWorld;

/** Talking to the merchant, quests, events, the wheels and draws, mini-game windows, gift codes, rewards, tutorial. */
public class QuestJobsTest {
	private static int players;
	private GameScr world;

	@BeforeClass
	public static void setUp() throws Exception {
		start();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		close();
	}

	/** Each test plays a new user: a new account, a new character, standing on the first map. */
	@Before
	public void newPlayer() throws Exception {
		String name = "Quester" + ++players;
		CharacterSelectScreen select = create("quests" + players, name);
		GameScr.getInstance().currentSlot = 0;
		world = choose(select, name);
		pumpUntil(() -> world.currentSlot == -1);
		world.clearOverlays();
	}

	private static void act(Overlay o, int kind) {
		o.handleAction(new ninja_Hitbox(kind, 0, 0, 1, 1, null, o), 0, 0);
	}

	/** Taps the merchant from beside him: the tap sends 54 and his menu (kind -4) comes back. */
	private ninja_MenuDialog talk() throws Exception {
		ninja_Npc merchant = world.findSpotById(StandInWorld.SHOP_NPC_TEMPLATE);
		ninja_Char.getMyChar().x = (short) (merchant.x - 10);
		ninja_Char.getMyChar().y = merchant.y;
		world.tick();
		world.moveToPoint(merchant.x, merchant.y - 5, true);
		pumpUntil(() -> world.current instanceof ninja_MenuDialog);
		return (ninja_MenuDialog) world.current;
	}

	/** Presses a row of the menu on top; the pick fires three frames later. */
	private void pick(int row) {
		StandInSession.pick((ninja_MenuDialog) world.current, row);
	}

	private Overlay open(int row, Class<?> kind) throws Exception {
		talk();
		pick(row);
		pumpUntil(() -> kind.isInstance(world.current));
		return world.current;
	}

	/** Picks a row of the merchant's menu that opens a second menu (kind -2). */
	private void openSelect(int row) throws Exception {
		talk();
		pick(row);
		pumpUntil(() -> world.current instanceof ninja_MenuDialog && ((ninja_MenuDialog) world.current).actionType == -2);
	}

	private static boolean shows(ninja_TaskPanel hud, String text) {
		for (ninja_Label row : hud.items)
			if (row.text.contains(text))
				return true;
		return false;
	}

	private static int bagCount(int templateId) {
		int n = 0;
		for (ninja_Item item : ninja_Char.getMyChar().bag)
			if (item != null && item.templateId == templateId)
				n += item.quantity;
		return n;
	}

	@Test
	public void job37_theMerchantsMenuAndItsSecondLevelOpenAWindow() throws Exception {
		ninja_MenuDialog menu = talk();
		assertEquals(-4, menu.actionType);
		// The quest row keeps its mark (":-!", an icon tag) and the guide pointer finds it.
		ninja_Game.getInstance().screenManager.visible = false;
		menu.startWorkers();
		assertTrue(ninja_Game.getInstance().screenManager.visible);
		assertEquals(menu.y + menu.getHeaderHeight() + 5, ninja_Game.getInstance().screenManager.y);
		pick(8);
		pumpUntil(() -> world.current instanceof ninja_MenuDialog && ((ninja_MenuDialog) world.current).actionType == -2);
		assertFalse(world.stack.contains(menu));
		pick(2);
		pumpUntil(() -> world.current instanceof TournamentPanel);
	}

	@Test
	public void job38_aQuestIsFoundOnTheTaskPanelTakenAndShownWithItsProgress() throws Exception {
		ninja_TaskPanel hud = world.hud;
		assertTrue(shows(hud, StandInWorld.SHOP_NPC_NAME));
		// The row's link walks the character to the quest giver.
		hud.scrollBar.hoverIndex = 1;
		hud.handleAction(new ninja_Hitbox(4000, 0, 0, 1, 1, hud.scrollBar, hud), 0, 0);
		assertEquals(StandInWorld.SHOP_NPC_TEMPLATE, world.interaction.npcId);
		ninja_TalkPopup talk = (ninja_TalkPopup) open(0, ninja_TalkPopup.class);
		act(talk, 201);
		pumpUntil(() -> world.currentSlot == 0);
		assertTrue(shows(hud, "0/" + StandInWorld.QUEST_HERBS));
		// The merchant's menu is still on screen and its rows still answer.
		pick(0);
		pumpUntil(() -> world.current instanceof ninja_QuestDialog);
		ninja_QuestDialog dialog = (ninja_QuestDialog) world.current;
		assertEquals(0, dialog.levels[0]);
		// The daily hunt's reward is refused before the hunt is done: its third tab stands beside
		// the 280-wide frame, and the hunt's claim button inside it under its name and reward line.
		world.dispatchTouch(dialog.getX() + 320, dialog.getY() + 112);
		world.dispatchTouch(dialog.getX() + 39, dialog.getY() + 93);
		pumpUntil(() -> lastNotice().startsWith("The hunt is not done yet"));
	}

	@Test
	public void job39_herbsHandedInFinishTheStepAndTheQuestPays() throws Exception {
		ninja_TalkPopup talk = (ninja_TalkPopup) open(0, ninja_TalkPopup.class);
		act(talk, 201);
		pumpUntil(() -> world.currentSlot == 0);
		// Herbs picked up from the forest's slimes (the server keeps the same bag).
		Object chr = field(field(((java.util.List) field(server, "sessions")).get(0), "chr"), "bag");
		ninja_Item herbs = new ninja_Item(StandInWorld.HERB, false, 3);
		herbs.index = 5;
		herbs.uniqueId = 99;
		ninja_Char.getMyChar().bag[5] = herbs;
		Object item = call(server, GameServer.class, "newItem", new Class<?>[] { int.class, short.class }, 5, StandInWorld.HERB);
		set(item, "quantity", 3);
		java.lang.reflect.Array.set(chr, 5, item);
		ninja_QuestItemDialog hand = (ninja_QuestItemDialog) open(1, ninja_QuestItemDialog.class);
		act(hand, 2002);
		act(hand, 5002);
		pumpUntil(() -> world.currentSlot == 1);
		assertEquals(0, bagCount(StandInWorld.HERB));
		int money = ninja_Char.getMyChar().money;
		// The character is the quest's exp short of level 5 (its levels follow its exp).
		set(field(((java.util.List) field(server, "sessions")).get(0), "chr"), "exp", StandInWorld.levelStart(5) - StandInWorld.QUEST_EXP);
		world.chatTarget = null; // the loading bar ends when painted, which headless does not do
		talk();
		pick(0);
		pumpUntil(() -> world.cityLevel == 1 && ninja_Char.getMyChar().money == money + StandInWorld.QUEST_GOLD);
		assertEquals(-1, world.currentSlot);
		// It pays a hat with a part and a linked gem, for the workshop's detach and gem removal.
		assertEquals(StandInWorld.QUEST_HAT_OPTIONS, ninja_Char.getMyChar().findItem(StandInWorld.HAT).options);
		pumpUntil(() -> ninja_Char.getMyChar().level == 5);
		assertEquals(StandInWorld.maxHp(5), ninja_Char.getMyChar().maxHp);
		assertEquals("Level 5", ((AlertPanel) world.current).title); // the new level's alert
		((AlertPanel) world.current).close();
		world.postEventFrom(1037, null, null);
		assertTrue(world.current instanceof ninja_MenuDialog); // the service menu
	}

	@Test
	public void job40_theEventCalendarShowsTheServersWeekFromTheMerchantAndTheMainMenu() throws Exception {
		ninja_EventSchedule schedule = (ninja_EventSchedule) open(5, ninja_EventSchedule.class);
		assertEquals("Events of the week.", ((Vector) field(schedule, "descLines")).get(0));
		// The guide has the rows whose reward icons it sets (3..14), and the data names their items.
		assertEquals(16, ((String[][]) field(schedule, "optionData"))[0].length);
		for (ninja_Item[] row : (ninja_Item[][]) field(schedule, "slotItems"))
			for (int i = 0; row != null && i < row.length; i++)
				row[i].getTemplate();
		// The main menu's Event (its last row, 904) asks for the same window.
		world.clearOverlays();
		world.showMenu();
		pick(15);
		pumpUntil(() -> world.current instanceof ninja_EventSchedule);
	}

	@Test
	public void job41_anEventRewardIsClaimedOnceIntoTheBag() throws Exception {
		EventScreen events = (EventScreen) open(6, EventScreen.class);
		ninja_OptionRoll gift = events.items[0][0][0];
		assertTrue(gift.isEnabled());
		int potions = bagCount(StandInWorld.RED_POTION);
		// The first reward cell stands at the left of the frame, under the sub-tabs: a tap on its button claims it.
		world.dispatchTouch(events.getX() + 26, events.getY() + 112);
		pumpUntil(() -> gift.state == 2);
		assertEquals(potions + 2, bagCount(StandInWorld.RED_POTION));
		// Tapping the claimed entry again sends nothing: the bag stays as it is.
		events.handleAction(new ninja_Hitbox(2000, 0, 0, 1, 1, null, events, gift), 0, 0);
		Thread.sleep(200);
		ninja_Connection.getInstance().dispatchAll();
		assertEquals(potions + 2, bagCount(StandInWorld.RED_POTION));
		// The top-up entry stays locked: the stand-in never credits a payment.
		assertFalse(events.items[1][0][0].isEnabled());
	}

	@Test
	public void job42and45_theLuckWindowIsTheLuckyWheelAndASpinPaysAndUsesATurn() throws Exception {
		openSelect(7);
		pick(0);
		pumpUntil(() -> world.current instanceof ninja_LuckyWheel && ((ninja_LuckyWheel) world.current).resultState == 3);
		ninja_LuckyWheel wheel = (ninja_LuckyWheel) world.current;
		int money = ninja_Char.getMyChar().money;
		act(wheel, 1001);
		pumpUntil(() -> wheel.targetSlot >= 0 && ninja_Char.getMyChar().money > money);
		assertEquals(2, wheel.resultState);
		assertEquals(StandInWorld.START_MAP, world.mapId);
	}

	@Test
	public void job43_fiveDrawsShowFivePrizesThatLandInTheBag() throws Exception {
		ninja_LuckyDrawDialog2 draw = (ninja_LuckyDrawDialog2) open(10, ninja_LuckyDrawDialog2.class);
		assertEquals(15, draw.items.length);
		ninja_Button five = button(draw, 101); // the spin buttons take a tap as the dialog opens
		draw.onTouch(draw.getX() + five.x + 2, draw.getY() + five.y + 2);
		pumpUntil(() -> draw.win);
		assertEquals(5, draw.data_won.length);
		act(draw, 100);
		pumpUntil(() -> draw.win && draw.data_won.length == 1);
	}

	@Test
	public void job43_aTapOnAnEmptyCellOfTheOneSpinGridOpensNothing() throws Exception {
		ninja_LuckyDrawDialog draw = (ninja_LuckyDrawDialog) open(9, ninja_LuckyDrawDialog.class);
		// The sixth cell of the grid's first row; the stand-in sends four prizes.
		draw.onTouch(draw.getX() + 9 + 5 * 32 + 10, draw.getY() + draw.getHeaderHeight() + 15);
		assertTrue(world.current == draw && draw.capturedWidget == null);
	}

	@Test
	public void job44_theRingSpinsToTheServersCellAndItsPrizeIsTaken() throws Exception {
		EquipScreen equip = new EquipScreen(world);
		world.push(equip);
		ninja_scroller tabs = new ninja_scroller((byte) 1, 0, 0, 10, 10, 1, 5);
		tabs.hoverIndex = 0;
		equip.handleAction(new ninja_Hitbox(1004, 0, 0, 1, 1, tabs, equip), 0, 0);
		UpgradeScreen ring = (UpgradeScreen) world.current;
		act(ring, 1001);
		pumpUntil(() -> world.inventory.row == 0);
		assertTrue((Boolean) field(ring, "running"));
		// The highlight runs round the ring and stops on the server's cell.
		for (int i = 0; i < 3000 && (Boolean) field(ring, "running"); i++)
			ring.startWorkers();
		assertEquals(world.inventory.column, field(ring, "selectedIndex"));
		int money = ninja_Char.getMyChar().money;
		act(ring, 1002);
		pumpUntil(() -> world.inventory.dirty);
		assertEquals(money + 10, ninja_Char.getMyChar().money);
	}

	@Test
	public void job45_aWindowAskedForByNumberOpensWithTheServersData() throws Exception {
		GameScr.sendSelectSlot(88);
		pumpUntil(() -> world.current instanceof EnergySourceListPanel);
		assertEquals(2, ((EnergySourceListPanel) world.current).rows.size());
	}

	@Test
	public void job46_theCompetitionsListThePlayersOnline() throws Exception {
		openSelect(8);
		pick(4);
		pumpUntil(() -> world.current instanceof ninja_MatchListDialog);
		assertEquals("Players online", field(world.current, "title"));
		openSelect(8);
		pick(5);
		pumpUntil(() -> world.current instanceof ninja_matchlist);
	}

	@Test
	public void job47_anUnknownGiftCodeIsRefusedAndTheRightOneGivesItsGiftOnce() throws Exception {
		ninja_CodeInputDialog dialog = (ninja_CodeInputDialog) open(12, ninja_CodeInputDialog.class);
		ninja_TextField code = (ninja_TextField) field(dialog, "codeField");
		code.setText("NOPE");
		act(dialog, 1001);
		pumpUntil(() -> "Unknown gift code.".equals(lastNotice()));
		int potions = bagCount(StandInWorld.RED_POTION);
		code.setText("welcome");
		act(dialog, 1001);
		pumpUntil(() -> bagCount(StandInWorld.RED_POTION) == potions + 5);
		act(dialog, 1001);
		pumpUntil(() -> "You already used this code.".equals(lastNotice()));
	}

	@Test
	public void job48_theRewardsPanelAndTheRechargeTiers() throws Exception {
		world.push(new ninja_MenuDialog(world, "", new String[] {"Gifts"}, new int[] {905}));
		pick(0);
		assertTrue(world.current instanceof ninja_RewardPanel);
		ninja_RewardTierPopup tiers = (ninja_RewardTierPopup) open(11, ninja_RewardTierPopup.class);
		ninja_Item[] items = (ninja_Item[]) field(tiers, "items");
		assertEquals(StandInWorld.RED_POTION, items[0].templateId);
		assertEquals(3, items[8].quantity);
	}

	@Test
	public void job49_theTutorialButtonOpensTheGuideAndTheQuickMenusRequestsAreAnswered() throws Exception {
		world.postEventFrom(7004, null, null);
		assertTrue(world.current instanceof ninja_HelpPanel);
		assertEquals(ninja_Text.guideTopics.length, ((ninja_HelpPanel) world.current).rows.size());
		ninja_Guide.getInstance().show(0);
		assertEquals(0, ninja_Guide.getInstance().step);
		world.clearOverlays();
		world.chatTarget = null; // the loading bar ends when painted, which headless does not do
		// The quick menu's second and third rows ask first; their accept (2010, 2011) sends the request.
		world.postEventFrom(7002, null, null);
		act(world.current, 2010);
		pumpUntil(() -> lastNotice().startsWith("Talk to the " + StandInWorld.SHOP_NPC_NAME));
		world.postEventFrom(7003, null, null);
		act(world.current, 2011);
		pumpUntil(() -> lastNotice().startsWith("Level 1: 0 of 30 exp"));
	}

	@Test
	public void handingInBeforeTheQuestIsTakenIsRefused() throws Exception {
		ninja_ItemSubmitDialog give = (ninja_ItemSubmitDialog) open(2, ninja_ItemSubmitDialog.class);
		give.items[0] = ninja_Char.getMyChar().bag[0];
		act(give, 5002);
		pumpUntil(() -> "The merchant needs nothing from you now.".equals(lastNotice()));
		assertSame(give, world.current);
	}
}
