/*
 * Plays one character, "Ranker", in a world that start() brings up once for the whole class; the
 * session is ended in tearDown. All tests share the same GameScr and character, so they close what
 * they open and set the level themselves. Server answers either come through the running
 * connection, with pumpUntil waiting for the window or text they produce, or are injected straight
 * into the dispatcher by serverSends. Covered areas: rankings, the premium and service menus, an
 * unpaid store purchase and top-up, settings that must survive a restart, key binding, side-menu
 * pages and exit, and notices.
 */
package dallelor;

import static dallelor.StandInSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallelor.lib.DataWriter;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rankings, premium, store and top-up (unpaid), settings, display, pages, notices, panels. */
public class ServiceJobsTest {
	/**
	 * Set once in enterTheWorld and used by every test.
	 */
	private static GameScr game;

	@BeforeClass
	public static void enterTheWorld() throws Exception {
		// The order matters: the world must be running before enter creates the account and
		// character and returns the game screen.
		start();
		game = enter("ranker", "Ranker");
		desktop();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		close();
	}

	/** A message as the server sends it, handled by the dispatcher. */
	private static void serverSends(int type, DataWriter body) throws Exception {
		// Handles the message on this thread at once, without going through the socket.
		ninja_Connection.dispatch(new ninja_Message((byte) type, body.toByteArray()));
	}

	/** Whether the system channel shows a line containing text. */
	private static boolean systemLine(String text) {
		// Channel 0 is searched by substring, so a longer line that contains the text also counts.
		for (Object o : ninja_ChatChannel.getEntries(0))
			if (((ninja_ChatMessage) o).text.contains(text))
				return true;
		return false;
	}

	@Test
	public void theRankingTableListsThePlayersOnlineWhenItsRefreshIsPressed() throws Exception {
		// The bytes are in the order the dispatcher reads them; this body opens the ranking table
		// with no rows.
		DataWriter empty = new DataWriter();
		empty.writeByte(4);
		empty.writeBoolean(false);
		empty.writeByte(0);
		serverSends(-108, empty);
		ninja_RankingDialog table = (ninja_RankingDialog) game.current;
		Vector rows = (Vector) field(table, "rows");
		assertEquals(0, rows.size());
		// 102 asks the server again; with one player online, exactly one row comes back.
		press(table, 102);
		pumpUntil(() -> rows.size() == 1);
		ninja_RankEntry first = (ninja_RankEntry) rows.get(0);
		assertEquals("Ranker", first.name);
		assertEquals(1, first.score); // a new character's level
		table.close();
	}

	/** Picks row of the second-level menu (kind -2) the server sends next. */
	private static void pickNext(int row) throws Exception {
		// Waits for the menu of kind -2 that a first pick produces before pressing its row.
		pumpUntil(() -> game.current instanceof ninja_MenuDialog && ((ninja_MenuDialog) game.current).actionType == -2);
		pick((ninja_MenuDialog) game.current, row);
	}

	/** The service menu (level 5), its premium row, then row of the premium menu. */
	private static void premium(int row) throws Exception {
		// Below level 5 the service menu is refused, as the premium test shows; row 8 of that menu
		// is premium.
		ninja_Char.getMyChar().level = 5;
		game.postEventFrom(1037, null, null);
		pick((ninja_MenuDialog) game.current, 8);
		pickNext(row);
	}

	@Test
	public void theMerchantsRankingEntryOffersTheTableTheTopListAndTheWeeksAndMonthsTops() throws Exception {
		ninja_Npc merchant = game.findSpotById(stubs.StandInWorld.SHOP_NPC_TEMPLATE);
		// The character stands 10 px left of the merchant, and tick() updates the world before the
		// tap.
		ninja_Char.getMyChar().x = (short) (merchant.x - 10);
		ninja_Char.getMyChar().y = merchant.y;
		game.tick();
		Class<?>[] opens = {ninja_RankingDialog.class, ninja_RankScreen.class, TopListPanel.class, DetailScreen.class};
		for (int i = 0; i < opens.length; i++) {
			Class<?> kind = opens[i];
			// Each round taps the merchant again, because clearOverlays removed the menu the
			// previous round used.
			game.moveToPoint(merchant.x, merchant.y - 5, true);
			pumpUntil(() -> game.current instanceof ninja_MenuDialog);
			pick((ninja_MenuDialog) game.current, 4);
			// Entry i of the ranking submenu should open the window opens[i].
			pickNext(i);
			pumpUntil(() -> kind.isInstance(game.current));
			Overlay shown = game.current;
			// Ranker is the only player, so every list starts with it at place 1.
			if (shown instanceof RowListPanel)
				assertTrue(((RowListPanel) shown).rows.get(0).toString().startsWith("1. Ranker"));
			if (shown instanceof DetailScreen)
				assertEquals("Ranker", ((DetailScreen) shown).defaultMembers[0].name);
			game.clearOverlays(); // the menu stays under what it opened
		}
	}

	@Test
	public void theServiceMenuOpensFromLevelFiveAndItsPremiumRowOffersThePremiumAndVipWindows() throws Exception {
		ninja_Char.getMyChar().level = 4;
		game.postEventFrom(1037, null, null);
		assertEquals(ninja_Text.levelRequiredMessage, lastToast());
		assertFalse(game.current instanceof ninja_MenuDialog);
		// The server's premium time (-107/5, seconds) titles the menu.
		DataWriter premium = new DataWriter();
		premium.writeByte(5);
		premium.writeInt(90);
		serverSends(-107, premium);
		ninja_Char.getMyChar().level = 5;
		game.postEventFrom(1037, null, null);
		assertEquals("Premium time left: 1 minute 30 second", ((Vector) field(game.current, "wrappedTitle")).get(0));
		game.clearOverlays();

		Class<?>[] opens = {PremiumPanel.class, PremiumDetailsPanel.class, NpcMenuPanel.class, VipEventPanel.class};
		for (int i = 0; i < opens.length; i++) {
			Class<?> kind = opens[i];
			premium(i);
			pumpUntil(() -> kind.isInstance(game.current));
			game.clearOverlays();
		}
	}

	@Test
	public void aStorePurchaseIsAnsweredUnpaidAndThePendingPurchaseStaysCached() throws Exception {
		// A purchase cached before the store opens is sent again on opening, and it must still be
		// cached afterwards.
		ninja_Storage.save("arr_cache_steam", "7;99".getBytes());
		int coins = ninja_Char.getMyChar().coins;
		premium(4);
		pumpUntil(() -> game.current instanceof ninja_SteamShopDialog);
		ninja_SteamShopDialog store = (ninja_SteamShopDialog) game.current;
		// Opening re-sends the cached purchase; the server reports no paid transaction.
		pumpUntil(() -> systemLine("Transaction 99 for item 7 is not paid"));
		// The last hit area is the product list; hover index 0 buys the first product.
		ninja_Hitbox row = (ninja_Hitbox) store.getHitAreas().lastElement();
		row.owner.hoverIndex = 0;
		store.handleAction(row, 0, 0);
		pumpUntil(() -> systemLine("The purchase of gold_100 is not paid"));
		// An unpaid answer leaves the coins unchanged.
		assertEquals(coins, ninja_Char.getMyChar().coins);
		assertEquals("7;99", new String(ninja_Storage.load("arr_cache_steam")));
		// 1004 with no scroller goes back, which brings up list 58.
		store.handleAction(new ninja_Hitbox(1004, 0, 0, 0, 0, (ninja_scroller) null, store), 0, 0);
		pumpUntil(() -> game.current instanceof TopListPanel); // back: the list 58
		((TopListPanel) game.current).close();
		store.close();
	}

	@Test
	public void theTopUpWindowOnDesktopSaysPaymentIsUnavailableAndAnSmsRecheckStaysUnpaid() throws Exception {
		// On desktop, premium row 5 shows a toast instead of opening the payment window.
		premium(5);
		pumpUntil(() -> ninja_Text.paymentUnavailable.equals(lastToast()));
		assertFalse(game.current instanceof PaymentPanel);

		premium(6);
		pumpUntil(() -> game.current instanceof ChoicePanel);
		ChoicePanel choice = (ChoicePanel) game.current;
		// The first option of the choice window asks the server to check the SMS payment again.
		ninja_Hitbox options = (ninja_Hitbox) choice.getHitAreas().lastElement();
		options.owner.hoverIndex = 0;
		choice.handleAction(options, 0, 0);
		pumpUntil(() -> systemLine("SMS payment"));
	}

	@Test
	public void theSoundAndMusicBoxesOfTheSettingsStaySwitchedAtTheNextStart() throws Exception {
		ninja_Util.saveChoice(0);
		ninja_SettingsPopup popup = new ninja_SettingsPopup(game);
		game.push(popup);
		boolean sound = ninja_Config.getInstance().isFlagSet(1), music = ninja_Config.getInstance().isFlagSet(0);
		// Toggles every check box whose index is at most 1002: the sound and music boxes.
		for (Object child : popup.children)
			if (child instanceof ninja_CheckBox && ((ninja_CheckBox) child).index <= 1002)
				((ninja_CheckBox) child).handleAction(new ninja_Hitbox(((ninja_CheckBox) child).index, 0, 0, 0, 0, (ninja_scroller) null, (ninja_CheckBox) child), 0, 0);
		// Reloads the config from its saved record, as a restart would.
		reloadConfig(); // the next start reads the saved record
		assertEquals(!sound, ninja_Config.getInstance().isFlagSet(1));
		assertEquals(!music, ninja_Config.getInstance().isFlagSet(0));
		popup.closePopup();
	}

	@Test
	public void theSettingsTabsSwitchAndAChosenWindowSizeIsSavedForTheLauncherAndAnUnchangedOneIsNot() throws Exception {
		ninja_Util.saveChoice(0);
		ninja_SettingsPopup popup = new ninja_SettingsPopup(game);
		game.push(popup);
		ninja_Hitbox tabs = null;
		// The tab strip is the area of kind 2000; hover index 2 picks its third tab, which holds
		// the window sizes.
		for (Object o : popup.getHitAreas())
			if (((ninja_Hitbox) o).kind == 2000)
				tabs = (ninja_Hitbox) o;
		tabs.owner.hoverIndex = 2;
		popup.handleAction(tabs, 0, 0);
		Vector sizes = new Vector();
		for (Object child : popup.children)
			if (child instanceof ninja_RadioButton)
				sizes.add(child);
		assertEquals(5, sizes.size());
		// Of the five size buttons, the second one saves 800x480.
		ninja_RadioButton size800 = (ninja_RadioButton) sizes.get(1);
		int width = ninja_Game.getInstance().screenWidth, height = ninja_Game.getInstance().screenHeight;
		size800.handleAction(new ninja_Hitbox(1005, 0, 0, 0, 0, (ninja_scroller) null, size800), 0, 0);
		ninja_Game.getInstance().screenWidth = width; // headless has no window to resize
		ninja_Game.getInstance().screenHeight = height;
		assertEquals(800, ninja_Platform.loadScreenSize()[0]);
		assertEquals(480, ninja_Platform.loadScreenSize()[1]);
		// The launcher reads the same record at the next start.
		String home = new File(ninja_Storage.dataPath).getParent();
		String saved = System.getProperty("user.home");
		File record = new File(home, "ninjaorigin" + File.separator + "arr_sc.bin");
		record.getParentFile().mkdirs();
		java.nio.file.Files.write(record.toPath(), ninja_Storage.load("arr_sc"));
		System.setProperty("user.home", home);
		// readWindowSize is private and static, so it is called by reflection with a null target.
		Method read = Class.forName("com.dallelor.ninjaprivate.desktop.DesktopLauncher").getDeclaredMethod("readWindowSize");
		read.setAccessible(true);
		short[] launch = (short[]) read.invoke(null);
		// user.home is restored and the copied record deleted, so that no other test is affected.
		System.setProperty("user.home", saved);
		record.delete();
		assertEquals(800, launch[0]);
		assertEquals(480, launch[1]);
		// Picking the size already chosen saves nothing.
		ninja_Storage.save("arr_sc", new byte[0]);
		size800.handleAction(new ninja_Hitbox(1005, 0, 0, 0, 0, (ninja_scroller) null, size800), 0, 0);
		assertEquals(0, ninja_Storage.load("arr_sc").length);
		popup.closePopup();
	}

	@Test
	public void aLetterIsBoundAndSavedButAnythingElseIsRefused() throws Exception {
		// An anonymous subclass with its arrays and input field filled in by hand, so the listener
		// has something to write into.
		KeyBindingDialog dialog = new KeyBindingDialog() {
		};
		dialog.keyCodes = new short[ninja_Text.keyBindings.length];
		dialog.keyLabels = new ninja_Label[dialog.keyCodes.length];
		for (int i = 0; i < dialog.keyLabels.length; i++)
			dialog.keyLabels[i] = new ninja_Label("");
		dialog.input = new ninja_TextField(0, 0, 40, "", dialog, 0, 0);
		// The hit area's kind, 3, is the index of the binding that is edited.
		KeyBindingInputListener listener = new KeyBindingInputListener(dialog, new ninja_Hitbox(3, 0, 0, 0, 0, (ninja_scroller) null, dialog));
		// A digit is refused with a toast, and nothing is stored under "keys".
		dialog.input.setText("7");
		listener.onItemChanged(dialog.input);
		assertEquals(ninja_Text.invalidKeyMessage, lastToast());
		assertEquals(0, ninja_Storage.load("keys").length);
		dialog.input.setText("q");
		listener.onItemChanged(dialog.input);
		assertEquals("Q", dialog.keyLabels[3].text);
		byte[] keys = ninja_Storage.load("keys");
		// The record is two leading bytes, then one big-endian short per binding, so binding 3
		// sits in bytes 8 and 9.
		assertEquals(2 + 2 * dialog.keyCodes.length, keys.length);
		assertEquals(com.badlogic.gdx.Input.Keys.Q, ((keys[2 + 2 * 3] & 255) << 8) | (keys[3 + 2 * 3] & 255));
	}

	/** Picks the row of the side menu whose value is value (after its slide-in). */
	private static void pickSideMenu(ninja_SideMenu menu, int value) throws Exception {
		// Waits 500 ms for the menu to finish sliding in before its rows are picked.
		Thread.sleep(500);
		ninja_Hitbox rows = (ninja_Hitbox) menu.getHitAreas().firstElement();
		// Stays -1 when no row carries the value; if several do, the last match is used.
		rows.owner.hoverIndex = -1;
		short[] values = ((ninja_CustomOption) field(menu, "menuData")).values;
		for (int i = 0; i < values.length; i++)
			if (values[i] == value)
				rows.owner.hoverIndex = i;
		menu.handleAction(rows, 0, 0);
	}

	@Test
	public void theHomePageOpensAfterConfirmingAndExitEndsTheProgram() throws Exception {
		ninja_LoginScreen login = ninja_LoginScreen.getInstance();
		// 1002 opens the login screen's side menu; its row with value 1 only asks for
		// confirmation, and 2001 confirms and opens baseUrl.
		login.postEventFrom(1002, null, null);
		ninja_SideMenu help = (ninja_SideMenu) login.current;
		int pages = opened.size();
		pickSideMenu(help, 1);
		assertEquals(pages, opened.size()); // it asks first
		help.handleAction(new ninja_Hitbox(2001, 0, 0, 0, 0, (ninja_scroller) null, help), 0, 0);
		assertEquals(ninja_Game.getInstance().baseUrl, opened.lastElement());

		// 1012 opens the in-game side menu; its row with value 6 asks first, and 2002 confirms and
		// exits.
		game.postEventFrom(1012, null, null);
		ninja_SideMenu menu = (ninja_SideMenu) game.current;
		pickSideMenu(menu, 6);
		assertFalse(exited); // it asks first
		menu.handleAction(new ninja_Hitbox(2002, 0, 0, 0, 0, (ninja_scroller) null, menu), 0, 0);
		assertTrue(exited);
	}

	@Test
	public void theMerchantsHomePageRowHasTheServerPushAPageWhichIsOpenedAndConfirmed() throws Exception {
		ninja_Npc merchant = game.findSpotById(stubs.StandInWorld.SHOP_NPC_TEMPLATE);
		ninja_Char.getMyChar().x = (short) (merchant.x - 10);
		ninja_Char.getMyChar().y = merchant.y;
		game.tick();
		game.clearOverlays();
		game.moveToPoint(merchant.x, merchant.y - 5, true);
		pumpUntil(() -> game.current instanceof ninja_MenuDialog);
		int pages = opened.size();
		// Row 13 makes the server push a page at the local portal; the client opens it and then
		// answers.
		pick((ninja_MenuDialog) game.current, 13);
		String page = "http://127.0.0.1:" + stubs.Portal.PORT + "/";
		pumpUntil(() -> opened.size() > pages && page.equals(opened.lastElement()));
		// The client's answer (-123/-2) says it was opened.
		pumpUntil(() -> systemLine("You were sent to " + page));
		game.clearOverlays();
	}

	@Test
	public void theServerAnnouncesTheNewcomerAndItsNoticeAndAlertWindowsShowTheState() throws Exception {
		// The server's announcement of the newcomer reaches the system channel.
		pumpUntil(() -> systemLine("Players online: 1"));
		GameScr.sendSelectSlot(59);
		pumpUntil(() -> game.current instanceof NoticePanel);
		assertTrue(((NoticePanel) game.current).rows.toString().contains("Players online: 1"));
		((NoticePanel) game.current).close();
		game.chatTarget = null; // the loading bar ends when painted, which headless does not do
		// Window 98 is an alert listing how many slots are used.
		GameScr.sendSelectSlot(98);
		pumpUntil(() -> game.current instanceof AlertPanel);
		assertTrue(((AlertPanel) game.current).rows.toString().contains("slots used"));
		((AlertPanel) game.current).close();
	}

	@Test
	public void theSideMenuOpensTheGallery() throws Exception {
		game.postEventFrom(1012, null, null);
		// The row with value 11 opens the gallery at once, with no confirmation step.
		pickSideMenu((ninja_SideMenu) game.current, 11);
		assertTrue(game.current instanceof ninja_GalleryPanel);
		((ninja_GalleryPanel) game.current).close();
	}
}
