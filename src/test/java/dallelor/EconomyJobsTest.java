package dallelor;

import static dallelor.StandInSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.GameServer;

/** The item and economy jobs, from the user's click to the stand-in's answer and back. */
public class EconomyJobsTest {
	private static final int POTION = 7, SHIRT = 5, HAT = 6;

	@BeforeClass
	public static void enterTheWorld() throws Exception {
		start();
		enter("trader", "Trader");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		close();
	}

	@Before
	public void closeWindows() {
		GameScr.getInstance().clearOverlays();
	}

	/** The stand-in's record of the character named name. */
	private static Object chr(String name) throws Exception {
		return ((java.util.Map<?, ?>) field(server, "names")).get(name.toLowerCase());
	}

	/** Fills the stand-in's record of this character ({slot, template, quantity} items) and sends the bag (16) and the character (15) again. */
	private static void stock(int money, int coins, int[]... items) throws Exception {
		Object chr = chr(ninja_Char.getMyChar().name);
		set(chr, "money", money);
		set(chr, "coins", coins);
		Object[] bag = (Object[]) field(chr, "bag");
		java.util.Arrays.fill(bag, null);
		for (int[] it : items) {
			Object item = call(server, GameServer.class, "newItem", new Class<?>[] { int.class, short.class }, it[0], (short) it[1]);
			set(item, "quantity", it[2]);
			bag[it[0]] = item;
		}
		Object session = field(chr, "session");
		Class<?> replies = Class.forName("stubs.Replies");
		for (String reply : new String[] { "inventory", "self" })
			call(session, session.getClass(), "send", new Class<?>[] { ninja_Message.class },
					call(null, replies, reply, new Class<?>[] { chr.getClass() }, chr));
		ninja_Char.getMyChar().coins = -1;
		pumpUntil(() -> ninja_Char.getMyChar().coins == coins);
	}

	/** A tap on the overlay's area of this kind (at that cell), or a dialog's answer of that kind. */
	private static void tap(Overlay screen, int kind, int hover) {
		ninja_Hitbox hit = new ninja_Hitbox(kind, 0, 0, 1, 1, null, null);
		for (Object o : screen.getHitAreas())
			if (((ninja_Hitbox) o).kind == kind)
				hit = (ninja_Hitbox) o;
		if (hit.owner != null)
			hit.owner.hoverIndex = hover;
		screen.handleAction(hit, 0, 0);
	}

	/** A touch on the screen at the corner of the area of this kind that the component (the screen or its child) gives. */
	private static void touch(Overlay screen, Component on, int kind) {
		touch(screen, on, kind, 0);
	}

	/** A touch `inset` pixels inside the corner of the area of that kind. */
	private static void touch(Overlay screen, Component on, int kind, int inset) {
		for (Object o : on.getHitAreas()) {
			ninja_Hitbox area = (ninja_Hitbox) o;
			if (area.kind == kind) {
				screen.onTouch(on.getX() + area.left + inset, on.getY() + area.top + inset);
				return;
			}
		}
		throw new AssertionError("no area " + kind);
	}

	private static Overlay top() {
		return GameScr.getInstance().current;
	}

	/** The NPC shop's menu row "shop" (code 105 asks for list 5) until the shop panel shows. */
	private static ninja_ShopPanel openShop() throws Exception {
		GameScr world = GameScr.getInstance();
		ninja_MenuDialog menu = new ninja_MenuDialog(world, "", ninja_Text.thirdTierOptions, new int[] { 104, 105 });
		world.push(menu);
		pick(menu, 1);
		pumpUntil(() -> top() instanceof ninja_ShopPanel);
		return (ninja_ShopPanel) top();
	}

	@Test
	public void theShopSellsTheChosenCountForCoinsAndTheBagShowsIt() throws Exception {
		stock(0, 100, new int[] { 0, POTION, 2 });
		ninja_ShopPanel shop = openShop();
		ninja_Item[] goods = ((ninja_Item[][]) field(shop, "slots"))[0];
		assertEquals(POTION, goods[0].templateId);
		assertEquals(5, goods[0].price);
		// The potion's picture opens its item menu, which offers no Post for a good; its close button shuts it.
		touch(shop, shop, 3000);
		ItemPopup popup = (ItemPopup) shop.capturedWidget;
		for (Object o : popup.getHitAreas())
			assertTrue(((ninja_Hitbox) o).kind != 101);
		// Its close button takes its sprite's size when drawn; the next frame its touch area follows.
		((ninja_Button[]) field(popup.panel, "buttons"))[0].setSize(24, 24);
		ninja_Game.getInstance().tick();
		touch(shop, popup, 100, 12);
		assertFalse(shop.children.contains(popup));
		// The potion's price button, touched in its middle once its sprite has given it its size,
		// then + twice in the buy dialog: 3 for 15 coins.
		((ninja_Button[][]) field(shop, "icons"))[0][0].setSize(24, 24);
		touch(shop, shop, 2000, 12);
		ninja_BuyItemDialog buy = (ninja_BuyItemDialog) top();
		press(buy, 1002);
		press(buy, 1002);
		buy.startWorkers();
		press(buy, 1003);
		pumpUntil(() -> ninja_Char.getMyChar().coins == 85);
		assertEquals(5, ninja_Char.getMyChar().bag[0].quantity);
	}

	@Test
	public void theBagTabSortsTheBagWithTheServer() throws Exception {
		stock(0, 0, new int[] { 2, POTION, 1 }, new int[] { 5, SHIRT, 1 }, new int[] { 7, POTION, 2 }, new int[] { 9, HAT, 1 });
		ninja_ShopPanel shop = openShop();
		shop.selectTab(shop.getLastTabIndex());
		tap(shop, 0, -1);
		pumpUntil(() -> ninja_Char.getMyChar().bag[9] == null);
		ninja_Item[] bag = ninja_Char.getMyChar().bag;
		assertEquals(POTION, bag[0].templateId);
		assertEquals(SHIRT, bag[1].templateId);
		assertEquals(HAT, bag[2].templateId);
		// The potions joined in one stack, in the stand-in's record too.
		Object[] kept = (Object[]) field(chr("Trader"), "bag");
		pumpUntil(() -> kept[3] == null);
		assertEquals(3, bag[0].quantity);
		assertEquals(3, field(kept[0], "quantity"));
	}

	@Test
	public void aMailWithGoldIsSentReadClaimedAndDeleted() throws Exception {
		stock(100, 0);
		GameScr world = GameScr.getInstance();
		// Side menu 9 opens the mailbox; the compose tab sends to the user himself 30 gold.
		MailboxScreen box = new MailboxScreen(world);
		world.push(box);
		box.selectTab(box.getLastTabIndex() - 1);
		box.recipientField.enterText("Trader");
		box.bodyField.enterText("hello");
		box.sendButton.enterText("30");
		tap(box, 1, -1);
		pumpUntil(() -> world.mails.size() == 1 && ninja_Char.getMyChar().money == 60);
		ninja_ShopItem mail = (ninja_ShopItem) world.mails.get(0);
		assertEquals("Trader", mail.name);
		assertEquals("hello", mail.iconPath);
		assertEquals(30, mail.goldPrice);
		// Reading marks it; the request button claims the gold, after which it can be deleted.
		box.selectTab(0);
		// The list of mails lies inside the frame, below its header.
		for (Object o : box.getHitAreas())
			if (((ninja_Hitbox) o).kind == 1005)
				assertTrue(((ninja_Hitbox) o).top > box.getHeaderHeight() && ((ninja_Hitbox) o).bottom <= box.height);
		tap(box, 1005, 0);
		assertTrue(mail.isNew);
		tap(box, 2003, -1);
		pumpUntil(() -> ninja_Char.getMyChar().money == 90);
		pumpUntil(() -> !((ninja_ShopItem) world.mails.get(0)).isAvailable());
		tap(box, 1001, -1); // nothing ticked yet: nothing to delete
		assertEquals(ninja_Text.noMailsWarning, lastToast());
		tap(box, 8000, -1); // ticks the mail
		tap(box, 1001, -1);
		tap(box, 2001, -1);
		pumpUntil(() -> world.mails.isEmpty());
	}

	@Test
	public void theMarketListsAnotherPlayersItemWhichTheUserBuysThenPostsAndWithdraws() throws Exception {
		stock(100, 0);
		Peer seller = new Peer("Seller");
		try {
			set(chr("Seller"), "money", 10);
			ninja_Message post = new ninja_Message((byte) 99);
			post.writeShort(0);
			post.writeByte(0);
			post.writeInt(40);
			seller.send(post);
			seller.await(57);
			GameScr world = GameScr.getInstance();
			ninja_MarketPanel market = new ninja_MarketPanel(world);
			world.push(market);
			pumpUntil(() -> world.itemSlots.length == 1);
			assertEquals("Seller", world.itemSlots[0].title);
			assertEquals(40, world.itemSlots[0].x);
			// The row asks to confirm; the answer buys it.
			tap(market, 7000, -1);
			tap(market, 2000, -1);
			pumpUntil(() -> ninja_Char.getMyChar().money == 60 && world.itemSlots.length == 0);
			assertEquals(POTION, ninja_Char.getMyChar().bag[0].templateId);
			assertEquals(40, field(chr("Seller"), "money"));
			// Posted again at 55 for 8 hours (fee 10): it leaves the bag for the own listings.
			set(market, "heldItem", ninja_Char.getMyChar().bag[0]);
			((ninja_TextField) field(market, "amountField")).enterText("55");
			tap(market, 1010, -1);
			pumpUntil(() -> world.skillSlots.length == 1);
			assertNull(ninja_Char.getMyChar().bag[0]);
			assertEquals(50, ninja_Char.getMyChar().money);
			// The listing's item menu cancels it: the item comes back.
			new ninja_ItemMenu(0, 0, 1044, market, world.skillSlots[0]).handleAction(new ninja_Hitbox(2003, 0, 0, 1, 1, null, null), 0, 0);
			pumpUntil(() -> world.skillSlots.length == 0 && ninja_Char.getMyChar().bag[0] != null);
		} finally {
			seller.socket.close();
		}
	}

	@Test
	public void theStallShowsWhatTheUserHasUpForSale() throws Exception {
		stock(100, 0, new int[] { 0, POTION, 1 });
		GameScr world = GameScr.getInstance();
		ninja_MarketPanel market = new ninja_MarketPanel(world);
		world.push(market);
		set(market, "heldItem", ninja_Char.getMyChar().bag[0]);
		((ninja_TextField) field(market, "amountField")).enterText("25");
		tap(market, 1010, -1);
		pumpUntil(() -> world.skillSlots.length == 1);
		// Side menu 7 asks for window 72.
		GameScr.sendSelectSlot(72);
		pumpUntil(() -> top() instanceof StallPanel);
		StallPanel stall = (StallPanel) top();
		assertEquals("Trader", stall.title);
		assertEquals("Red Potion: 25", stall.rows.get(0));
		new ninja_ItemMenu(0, 0, 1044, market, world.skillSlots[0]).handleAction(new ninja_Hitbox(2003, 0, 0, 1, 1, null, null), 0, 0);
		pumpUntil(() -> world.skillSlots.length == 0);
	}

	/** The item menu a tap on the item opens in the container; the button must be offered, then it is tapped. */
	private static ninja_ItemMenu tapItem(Overlay container, ninja_Item item, int button) throws Exception {
		ninja_ItemMenu menu = new ninja_ItemMenu(0, 0, 1044, container, item);
		container.addChild(menu);
		boolean offered = false;
		for (ninja_Button b : (ninja_Button[]) field(menu, "buttons"))
			offered |= b.index == button;
		assertTrue("button " + button, offered);
		menu.handleAction(new ninja_Hitbox(button, 0, 0, 1, 1, null, menu), 0, 0);
		return menu;
	}

	@Test
	public void theItemMenuUsesDropsWearsAndStoresThroughTheStandIn() throws Exception {
		stock(0, 0, new int[] { 0, POTION, 3 }, new int[] { 1, HAT, 1 }, new int[] { 2, SHIRT, 1 }, new int[] { 3, HAT, 3 });
		GameScr world = GameScr.getInstance();
		ninja_Item[] bag = ninja_Char.getMyChar().bag;
		ninja_BagView view = new ninja_BagView(world, null);
		world.push(view);
		// Use: a stack asks how many; 2 of the 3 potions.
		tapItem(view, bag[0], 104);
		ninja_UseDialog use = (ninja_UseDialog) top();
		use.handleAction(new ninja_Hitbox(1002, 0, 0, 1, 1, null, use), 0, 0);
		use.handleAction(new ninja_Hitbox(1003, 0, 0, 1, 1, null, use), 0, 0);
		pumpUntil(() -> bag[0].quantity == 1);
		// Split: 2 of 3 hats go to the first free cell.
		tapItem(view, bag[3], 102);
		Overlay split = top();
		split.handleAction(new ninja_Hitbox(1002, 0, 0, 1, 1, null, split), 0, 0);
		split.handleAction(new ninja_Hitbox(1003, 0, 0, 1, 1, null, split), 0, 0);
		pumpUntil(() -> bag[4] != null);
		assertEquals(2, bag[4].quantity);
		assertEquals(1, bag[3].quantity);
		// Drop: the shirt asks first, then the drop warning.
		ninja_ItemMenu drop = tapItem(view, bag[2], 109);
		drop.handleAction(new ninja_Hitbox(2005, 0, 0, 1, 1, null, null), 0, 0);
		drop.handleAction(new ninja_Hitbox(2006, 0, 0, 1, 1, null, null), 0, 0);
		pumpUntil(() -> bag[2] == null);
		// Wear from the storage view's bag tab (the bag view does not wear): the bind confirm, then the hat is worn.
		ninja_StorageView store = new ninja_StorageView(world, new String[] { "Storage" });
		world.push(store);
		store.selectTab(1);
		tapItem(store, bag[1], 127).handleAction(new ninja_Hitbox(2002, 0, 0, 1, 1, null, null), 0, 0);
		pumpUntil(() -> bag[1] == null);
		assertEquals(HAT, ninja_Char.getMyChar().equipment[0].templateId);
		// Put the potion in the stash and take it back.
		store.selectTab(0);
		tapItem(store, bag[0], 107);
		pumpUntil(() -> bag[0] == null);
		ninja_Item stored = ninja_Char.getMyChar().stash[0];
		assertEquals(POTION, stored.templateId);
		store.selectTab(1);
		tapItem(store, stored, 106);
		pumpUntil(() -> bag[0] != null && ninja_Char.getMyChar().stash[0] == null);
	}

	/** The item popups and box labels among the overlay's children. */
	private static int popups(Overlay screen) {
		int n = 0;
		for (Object c : screen.children)
			n += c instanceof ItemPopup || c instanceof MenuPopup ? 1 : 0;
		return n;
	}

	@Test
	public void anItemTappedAfterAnotherLeavesOnlyItsOwnPopupAndAnEmptyCellNone() throws Exception {
		stock(0, 0, new int[] { 0, POTION, 1 }, new int[] { 1, HAT, 1 });
		ninja_ShopPanel shop = openShop();
		shop.selectTab(shop.getLastTabIndex());
		tap(shop, 5001, 0);
		tap(shop, 5001, 1);
		assertEquals(1, popups(shop));
		assertEquals(HAT, ((ninja_ItemMenu) ((ItemPopup) shop.capturedWidget).panel).item.templateId);
		tap(shop, 5001, 5);
		assertEquals(0, popups(shop));
		// A money box's label takes the item popup's place, and a tap on an empty cell leaves neither.
		tap(shop, 5001, 1);
		tap(shop, 5003, 0);
		assertEquals(1, popups(shop));
		tap(shop, 5001, 5);
		assertEquals(0, popups(shop));
		// The same for a good's picture tapped twice on the goods tab.
		shop.selectTab(0);
		tap(shop, 3000, 0);
		tap(shop, 3000, 0);
		assertEquals(1, popups(shop));
	}

	@Test
	public void quickMenuOneOpensTheItemListOnItsTabAndAnotherTabGetsItsOwnList() throws Exception {
		GameScr world = GameScr.getInstance();
		world.postEventFrom(7001, null, null);
		pumpUntil(() -> top() instanceof ninja_ShopPanel);
		ninja_ShopPanel list = (ninja_ShopPanel) top();
		ninja_Item[][] goods = (ninja_Item[][]) field(list, "slots");
		assertEquals(POTION, goods[2][0].templateId);
		// The first tab asks for list 5; its answer fills that tab once, and nothing more is asked.
		tap(list, 1001, 0);
		pumpUntil(() -> goods[0] != null);
		assertEquals(5, list.mode);
		assertFalse(((boolean[]) field(list, "tabEmpty"))[0]);
	}

	/** In the shop's bag tab: the item's cell opens the item menu; a touch on its button of this kind reaches the menu, which leaves with its popup. */
	private static Overlay shopBagButton(ninja_ShopPanel shop, int cell, int kind) {
		tap(shop, 5001, cell);
		ItemPopup popup = (ItemPopup) shop.capturedWidget;
		for (Object o : popup.getHitAreas())
			if (((ninja_Hitbox) o).kind == kind)
				shop.onTouch(popup.getX() + ((ninja_Hitbox) o).left + 1, popup.getY() + ((ninja_Hitbox) o).top + 1);
		assertFalse(shop.children.contains(popup));
		return top();
	}

	@Test
	public void theShopsBagSplitsAStackAndSellsPartOfOneThroughTheQuantityDialog() throws Exception {
		stock(0, 0, new int[] { 3, POTION, 3 });
		ninja_ShopPanel shop = openShop();
		shop.selectTab(shop.getLastTabIndex());
		// Split with the shop open: one potion goes to the first free cell, nothing is sold.
		Overlay split = shopBagButton(shop, 3, 102);
		split.handleAction(new ninja_Hitbox(1003, 0, 0, 1, 1, null, split), 0, 0);
		pumpUntil(() -> ninja_Char.getMyChar().bag[0] != null);
		assertEquals(1, ninja_Char.getMyChar().bag[0].quantity);
		assertEquals(2, ninja_Char.getMyChar().bag[3].quantity);
		assertEquals(0, ninja_Char.getMyChar().coins);
		ninja_QuantityDialog sell = (ninja_QuantityDialog) shopBagButton(shop, 3, 101);
		sell.handleAction(new ninja_Hitbox(1002, 0, 0, 1, 1, null, sell), 0, 0);
		sell.handleAction(new ninja_Hitbox(1003, 0, 0, 1, 1, null, sell), 0, 0);
		// 2 potions at half their price of 5.
		pumpUntil(() -> ninja_Char.getMyChar().coins == 5);
		assertNull(ninja_Char.getMyChar().bag[3]);
	}

	@Test
	public void aStackSplitOffIsSoldFromItsOwnCell() throws Exception {
		stock(0, 0, new int[] { 0, HAT, 1 }, new int[] { 3, POTION, 3 });
		ninja_ShopPanel shop = openShop();
		shop.selectTab(shop.getLastTabIndex());
		Overlay split = shopBagButton(shop, 3, 102);
		split.handleAction(new ninja_Hitbox(1003, 0, 0, 1, 1, null, split), 0, 0);
		pumpUntil(() -> ninja_Char.getMyChar().bag[1] != null); // the first free cell
		ninja_QuantityDialog sell = (ninja_QuantityDialog) shopBagButton(shop, 1, 101);
		sell.handleAction(new ninja_Hitbox(1003, 0, 0, 1, 1, null, sell), 0, 0);
		pumpUntil(() -> ninja_Char.getMyChar().bag[1] == null);
		assertEquals(2, ninja_Char.getMyChar().bag[3].quantity);
		assertEquals(HAT, ninja_Char.getMyChar().bag[0].templateId);
	}

	@Test
	public void aUsedBagAddsARowToTheBagAndShowsInTheBagColumnWhichHoldsThree() throws Exception {
		int[][] bags = new int[4][];
		for (int i = 0; i < bags.length; i++)
			bags[i] = new int[] { i, stubs.StandInWorld.BAG, 1 };
		stock(0, 0, bags);
		ninja_ShopPanel shop = openShop();
		shop.selectTab(shop.getLastTabIndex());
		ninja_Char me = ninja_Char.getMyChar();
		ninja_Item bag = me.bag[0];
		// Use (a new character owns one bag, this one four): it goes to the bag column, the bag gains a row of 9.
		tapItem(shop, bag, 104);
		pumpUntil(() -> me.bag.length == 45);
		assertNull(me.bag[0]);
		assertEquals(bag, me.bagSlots[0]);
		// The bag tab's grid takes the new row; the column's cell opens the bags' view, whose cell shows the bag.
		shop.startWorkers();
		assertEquals(5, ((ItemPanel) shop).grids[0].segmentCount);
		tap(shop, 5002, 0);
		ItemGridPanel column = (ItemGridPanel) top();
		tap(column, 1001, 0);
		tap(column, 1001, 0);
		assertEquals(1, popups(column));
		assertEquals(bag, ((ninja_ItemMenu) ((ItemPopup) column.capturedWidget).panel).item);
		// The column holds three bags: the fourth is refused and stays in the bag.
		for (int i = 1; i < 4; i++)
			tapItem(shop, me.bag[i], 104);
		pumpUntil(() -> lastNotice().equals("No room for another bag."));
		assertEquals(63, me.bag.length);
		assertNotNull(me.bag[3]);
		// Back to the bag of 36 for the other tests.
		Object chr = chr(me.name);
		set(chr, "bag", java.util.Arrays.copyOf((Object[]) field(chr, "bag"), 36));
		java.util.Arrays.fill((Object[]) field(chr, "bagSlots"), null);
		me.bag = new ninja_Item[36];
		me.bagSlots = new ninja_Item[3];
	}

	@Test
	public void theExchangeListsOnlyExchangeableItemsAndTheTokensPopupPutsItIntoASlot() throws Exception {
		stock(0, 0, new int[] { 0, POTION, 1 }, new int[] { 1, stubs.StandInWorld.TOKEN, 1 });
		GameScr world = GameScr.getInstance();
		world.postEventFrom(1089, null, null);
		ninja_ItemExchangeDialog exchange = (ninja_ItemExchangeDialog) top();
		// Confirming with nothing placed is refused.
		exchange.handleAction(new ninja_Hitbox(5002, 0, 0, 1, 1, null, exchange), 0, 0);
		pumpUntil(() -> lastNotice().equals("Put the items to exchange in first."));
		exchange.selectTab(1);
		exchange.startWorkers();
		assertEquals(stubs.StandInWorld.TOKEN, exchange.slots[0].templateId);
		assertNull(exchange.slots[1]); // not the potion
		tap(exchange, 5001, 0);
		touch(exchange, ((ItemPopup) exchange.capturedWidget), 123, 1);
		assertEquals(stubs.StandInWorld.TOKEN, exchange.slots3[0].templateId);
		assertNull(ninja_Char.getMyChar().bag[1]);
		exchange.selectTab(0);
		exchange.handleAction(new ninja_Hitbox(5002, 0, 0, 1, 1, null, exchange), 0, 0);
		pumpUntil(() -> lastNotice().equals("Exchanged 1 items."));
	}

	/** The player menu's "trade" row (code 55) asks the partner, who accepts (-122/34, the asker's id); the trade window opens. */
	private static ninja_TradePanel openTrade(Peer partner, String name) throws Exception {
		GameScr world = GameScr.getInstance();
		pumpUntil(() -> world.findPlayerByName(name) != null);
		call(world, GameScr.class, "showPlayerMenu", new Class<?>[] { ninja_Char.class }, world.findPlayerByName(name));
		ninja_MenuDialog menu = (ninja_MenuDialog) top();
		int[] codes = (int[]) field(menu, "actionCodes");
		int row = 0;
		while (codes[row] != 55)
			row++;
		pick(menu, row);
		partner.await(-113);
		ninja_Message accept = new ninja_Message((byte) -122);
		accept.writeByte(34);
		accept.writeInt(ninja_Char.getMyChar().id);
		partner.send(accept);
		pumpUntil(() -> top() instanceof ninja_TradePanel);
		return (ninja_TradePanel) top();
	}

	@Test
	public void twoPlayersTradeMoneyForAnItemOnceBothLockedAndTheWaitRanOut() throws Exception {
		stock(100, 0, new int[] { 0, HAT, 1 });
		Peer partner = new Peer("Partner");
		try {
			set(chr("Partner"), "money", 50);
			ninja_TradePanel trade = openTrade(partner, "Partner");
			assertEquals("Partner", trade.title);
			// The bag tab's button puts 30 of the user's money into the offer; then the offer is locked.
			trade.selectTab(trade.getLastTabIndex());
			tap(trade, 1002, -1);
			Overlay money = top();
			((ninja_TextField) field(money, "amountField")).enterText("30");
			money.handleAction(new ninja_Hitbox(1001, 0, 0, 1, 1, null, money), 0, 0);
			assertEquals(30, trade.pendingGold);
			// The hat's popup on the bag tab puts it into the offer, which the trade area then shows.
			tap(trade, 5001, 0);
			ItemPopup popup = (ItemPopup) trade.capturedWidget;
			touch(trade, popup, 120, 1);
			assertEquals(0, trade.getSelectedTab());
			assertEquals(HAT, trade.leftItems[0].templateId);
			assertNull(ninja_Char.getMyChar().bag[0]);
			tap(trade, 1001, -1);
			ninja_Message lock = new ninja_Message((byte) 82);
			lock.writeInt(0);
			lock.writeByte(1);
			lock.writeShort(0);
			partner.send(lock);
			pumpUntil(() -> trade.readyCount == 1);
			assertEquals(POTION, trade.rightItems[0].templateId);
			// Accepting is refused until the wait has run out.
			tap(trade, 1001, -1);
			assertEquals(1, trade.phase);
			trade.deadline = ninja_Util.now();
			tap(trade, 1001, -1);
			assertEquals(2, trade.phase);
			partner.send(new ninja_Message((byte) 81));
			// The hat went to the partner and stays out of the user's bag, where the potion came.
			pumpUntil(() -> top() != trade && ninja_Char.getMyChar().bag[0] != null);
			pumpUntil(() -> ninja_Char.getMyChar().bag[0].templateId == POTION);
			assertEquals((short) HAT, field(((Object[]) field(chr("Partner"), "bag"))[0], "templateId"));
			assertEquals(70, ninja_Char.getMyChar().money);
			assertEquals(80, field(chr("Partner"), "money"));
		} finally {
			partner.socket.close();
		}
	}

	@Test
	public void closingATradeBeforeLockingGivesBackTheGoldOffered() throws Exception {
		stock(100, 0);
		Peer partner = new Peer("Closer");
		try {
			ninja_TradePanel trade = openTrade(partner, "Closer");
			trade.selectTab(trade.getLastTabIndex());
			tap(trade, 1002, -1);
			Overlay money = top();
			((ninja_TextField) field(money, "amountField")).enterText("30");
			money.handleAction(new ninja_Hitbox(1001, 0, 0, 1, 1, null, money), 0, 0);
			assertEquals(70, ninja_Char.getMyChar().money);
			trade.close();
			assertEquals(100, ninja_Char.getMyChar().money);
		} finally {
			partner.socket.close();
		}
	}

	@Test
	public void aTapOnTheRowUnderEitherTradeGridDoesNothingAndTheHatStillChangesHands() throws Exception {
		stock(100, 0, new int[] { 0, HAT, 1 });
		Peer partner = new Peer("Gridder");
		try {
			ninja_TradePanel trade = openTrade(partner, "Gridder");
			trade.selectTab(trade.getLastTabIndex());
			tap(trade, 5001, 0);
			touch(trade, (ItemPopup) trade.capturedWidget, 120, 1);
			// Three rows hold the 12 slots: a tap on the fourth row's second cell (13) finds no slot.
			for (Object o : trade.getHitAreas()) {
				ninja_Hitbox grid = (ninja_Hitbox) o;
				if (grid.kind == 5001 || grid.kind == 5002)
					trade.onTouch(trade.getX() + grid.left + 40, trade.getY() + grid.top + 104);
			}
			assertTrue(top() == trade);
			tap(trade, 1001, -1);
			ninja_Message lock = new ninja_Message((byte) 82);
			lock.writeInt(0);
			lock.writeByte(0);
			partner.send(lock);
			pumpUntil(() -> trade.readyCount == 1);
			trade.deadline = ninja_Util.now();
			tap(trade, 1001, -1);
			partner.send(new ninja_Message((byte) 81));
			pumpUntil(() -> top() != trade);
			boolean got = false;
			for (Object item : (Object[]) field(chr("Gridder"), "bag"))
				got |= item != null && field(item, "templateId").equals((short) HAT);
			assertTrue(got);
		} finally {
			if (top() instanceof ninja_TradePanel)
				((ninja_TradePanel) top()).close(); // a trade left open would keep the next one from starting
			partner.socket.close();
		}
	}

	@Test
	public void mistakesAreRefusedAndChangeNothing() throws Exception {
		int[][] full = new int[36][];
		for (int i = 0; i < full.length; i++)
			full[i] = new int[] { i, HAT, 1 };
		stock(50, 4, full);
		GameScr world = GameScr.getInstance();
		// The shop: 5 coins is more than the user has, so the buy dialog only blinks.
		ninja_ShopPanel shop = openShop();
		shop.handleAction(new ninja_Hitbox(2000, 0, 0, 1, 1, null, shop), 0, 0);
		ninja_BuyItemDialog buy = (ninja_BuyItemDialog) top();
		buy.startWorkers();
		press(buy, 1003);
		assertEquals(50, field(buy, "cooldown"));
		// With the coins but a full bag, the stand-in refuses the shirt and keeps the coins.
		stock(50, 40, full);
		shop.handleAction(new ninja_Hitbox(2002, 0, 0, 1, 1, null, shop), 0, 0);
		buy = (ninja_BuyItemDialog) top();
		buy.startWorkers();
		press(buy, 1003);
		pumpUntil(() -> lastNotice().equals("The bag is full."));
		assertEquals(40, ninja_Char.getMyChar().coins);
		// The market: a price of 0 is refused before anything is sent.
		ninja_MarketPanel market = new ninja_MarketPanel(world);
		world.push(market);
		set(market, "heldItem", ninja_Char.getMyChar().bag[0]);
		((ninja_TextField) field(market, "amountField")).enterText("0");
		tap(market, 1010, -1);
		// Mail to a name no one has: the stand-in refuses it and takes no money.
		MailboxScreen box = new MailboxScreen(world);
		world.push(box);
		box.selectTab(box.getLastTabIndex() - 1);
		box.recipientField.enterText("Nobody");
		box.bodyField.enterText("hi");
		tap(box, 1, -1);
		pumpUntil(() -> lastNotice().startsWith("No character is called Nobody"));
		assertEquals(50, ninja_Char.getMyChar().money);
		assertNotNull(ninja_Char.getMyChar().bag[0]);
	}
}
