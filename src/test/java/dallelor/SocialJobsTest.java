package dallelor;

import static dallelor.StandInSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallelor.ninjaprivate.desktop.DesktopLauncher;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Chat, chat settings, voice, friends, party, clan, the player menu and the house against the stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocialJobsTest {
	private static Peer bob, cat;

	@BeforeClass
	public static void enterWorld() throws Exception {
		Headless.start();
		WorkshopTest.fillMissingTexts();
		ninja_Game game = ninja_Game.getInstance();
		game.screenManager = new ninja_ScreenManager();
		game.screenWidth = 1024;
		game.screenHeight = 600;
		start();
		enter("me", "Me");
		pumpUntil(() -> !GameScr.busy);
		for (int i = 0; i < 20; i++)
			game.tick();
		bob = new Peer("Bob");
		cat = new Peer("Cat");
		pumpUntil(() -> player("Cat") != null);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		close();
	}

	private static GameScr game() {
		return GameScr.getInstance();
	}

	private static ninja_Char player(String name) {
		for (Object o : game().players)
			if (((ninja_Char) o).name.equals(name))
				return (ninja_Char) o;
		return null;
	}

	private static String last(int tab) {
		Vector entries = ninja_ChatChannel.getEntries(tab);
		if (entries.isEmpty())
			return "";
		ninja_ChatMessage line = (ninja_ChatMessage) entries.lastElement();
		return line.sender + ": " + line.text;
	}

	/** Presses the hit area of that kind: the component's own (a menu row: hoverIndex row) or a child button's. */
	private static void press(Component c, int kind, int row) {
		Vector all = new Vector();
		all.add(c);
		if (c instanceof Overlay)
			all.addAll(((Overlay) c).children);
		for (Object each : all)
			for (Object o : ((Component) each).getHitAreas()) {
				ninja_Hitbox area = (ninja_Hitbox) o;
				if (area.kind == kind) {
					if (area.owner != null)
						area.owner.hoverIndex = row;
					((Component) each).handleAction(area, 0, 0);
					return;
				}
			}
		throw new AssertionError("no area " + kind);
	}

	/** Picks the row of the menu whose code is `code`, as a tap does (then the press delay of three frames). */
	private static void pick(ninja_MenuDialog menu, int code, int[] codes) {
		int row = 0;
		while (codes[row] != code)
			row++;
		StandInSession.pick(menu, row);
	}

	private static ninja_TextField field(Overlay o) {
		for (Object c : o.children)
			if (c instanceof ninja_TextField)
				return (ninja_TextField) c;
		return null;
	}

	private static Object top() {
		return game().stack.lastElement();
	}

	@Test
	public void a69_chatReachesThePlaceAndAWhisperOnlyItsPlayer() throws Exception {
		GameScr game = game();
		game.camera2.setIndexes((byte) 0);
		game.chatInput.setText("hello all");
		game.postEventFrom(1042, null, null);
		ninja_Message heard = bob.await(67);
		assertEquals("Me", heard.readString());
		assertEquals("hello all", heard.readString());
		pumpUntil(() -> last(0).equals("Me: hello all"));

		game.chatInput.setText("/Bob: psst");
		game.postEventFrom(1042, null, null);
		ninja_Message whisper = bob.await(73);
		assertEquals("Me", whisper.readString());
		assertEquals("psst", whisper.readString());
		pumpUntil(() -> last(1).equals("Me: psst"));
		assertFalse(cat.has(73));

		ninja_Message world = new ninja_Message((byte) 22);
		world.writeBoolean(false);
		world.writeString("hi from Bob");
		bob.send(world);
		pumpUntil(() -> last(0).equals("Bob: hi from Bob"));
	}

	@Test
	public void a69_aLineConfirmedInTheChatFieldsInputIsSent() throws Exception {
		GameScr game = game();
		game.camera2.setIndexes((byte) 0);
		// What the text input does when its line is confirmed (Enter or OK).
		game.chatInput.enterText("typed in the field");
		ninja_Message heard = bob.await(67);
		assertEquals("Me", heard.readString());
		assertEquals("typed in the field", heard.readString());
		assertEquals("", game.chatInput.getText());
	}

	@Test
	public void z69_theChatWindowSendsOnTheChannelPickedInItsList() throws Exception {
		GameScr game = game();
		ClanWindow clan = openClan(game);
		clan.selectTab(clan.getLastTabIndex());
		pickFrom(((ninja_ChatDialog) clan).tabBar, 1); // World news
		clan.inputButton.setText("hi world");
		while (bob.has(68))
			bob.await(68); // the world lines heard before
		StandInSession.press(clan, 5002);
		ninja_Message heard = bob.await(68);
		assertEquals(0, heard.readByte()); // the world, not the hot channel
		assertEquals("Me", heard.readString());
		assertEquals("hi world", heard.readString());
		clan.close();
	}

	@Test
	public void a70_aChannelSwitchIsSavedAndReadBackWhenTheSettingsOpenAgain() throws Exception {
		if (ninja_Text.toggleLabels.length < 14) // the table is being filled
			ninja_Text.toggleLabels = new String[14];
		SoundSettings settings = new SoundSettings(5001, game()); // as the chat window's 5004 opens it
		ninja_CheckBox classChannel = null;
		for (Object c : settings.children)
			if (c instanceof ninja_CheckBox && ((ninja_CheckBox) c).getHitAreas().size() > 0
					&& ((ninja_Hitbox) ((ninja_CheckBox) c).getHitAreas().get(0)).kind == 3)
				classChannel = (ninja_CheckBox) c;
		assertFalse(classChannel.checked);
		press(classChannel, 3, 0);
		assertEquals(3, ninja_Storage.load("chanels")[3]);

		Channels.states = new byte[8];
		new SoundSettings(5001, game());
		assertEquals(3, Channels.states[3]);
		assertTrue(classChannel.checked || Channels.states[3] >= 0);
	}

	@Test
	public void a71_aVoiceClipGoesToThePlayersNearbyAndThisMachineHasNoMicrophone() throws Exception {
		DesktopLauncher launcher = new DesktopLauncher();
		ninja_Game.getInstance().appEventListener = launcher;
		launcher.sendAudioData(new byte[] { 1, 2, 3, (byte) 200 });
		assertEquals(new String(new byte[] { 1, 2, 3, (byte) 200 }, "ISO-8859-1"), bob.await(-30).readString());
		assertFalse(cat.has(-31));

		ninja_Recorder.getInstance().finishRecording(); // the chat's microphone button
		assertEquals(launcher.hasVoiceRecordPermission() ? ninja_Text.pressMicToRecord : ninja_Text.micUnavailable, lastToast());
	}

	@Test
	public void a72_aComingRequestIsListedOnceWhenTheSocialWindowOpensAndIsAcceptedAndRemovedThere() throws Exception {
		GameScr game = game();
		cat.send(79, "Me"); // before this session's first social window
		pumpUntil(() -> game.buddies.size() == 1);
		FriendScreen screen = new FriendScreen(game);
		game.push(screen);
		screen.selectTab(1);
		screen.postEventFrom(2000, new ninja_CustomOption(0), null);
		pumpUntil(() -> ((ninja_SortOption) game.buddies.get(0)).sortMode == 1);
		assertEquals(1, game.buddies.size());
		screen.postEventFrom(2001, new ninja_CustomOption(0), null);
		pumpUntil(() -> game.buddies.isEmpty());
		screen.close();
	}

	@Test
	public void a72_aFriendRequestIsAcceptedShownAndRemovedAndAnIgnoredPlayerIsAnEnemy() throws Exception {
		GameScr game = game();
		FriendScreen screen = new FriendScreen(game);
		game.push(screen);
		NameInputDialog add = new NameInputDialog(game, game); // the friend tab's add button, 1002
		game.push(add);
		press(add, 1001, 0); // an empty name: nothing goes out
		Thread.sleep(100);
		assertFalse(bob.has(78));
		field(add).setText("Bob");
		press(add, 1001, 0);
		ninja_Message request = bob.await(78);
		assertEquals("Me", request.readString());
		assertEquals(2, request.readByte());
		bob.send(79, "Me"); // Bob accepts
		add.close();
		pumpUntil(() -> screen.friendList.size() == 1);
		assertEquals("Bob", ((ninja_SortOption) screen.friendList.get(0)).sortKey);

		screen.selectTab(1);
		screen.postEventFrom(2001, new ninja_CustomOption(0), null);
		pumpUntil(() -> screen.friendList.isEmpty());
		assertEquals("Me", bob.await(89).readString());

		game.ignorePlayer("Cat");
		pumpUntil(() -> screen.enemyList.size() == 1);
		screen.selectTab(2);
		screen.postEventFrom(2001, new ninja_CustomOption(0), null);
		pumpUntil(() -> screen.enemyList.isEmpty());
		screen.close();
	}

	@Test
	public void a73_aPartyIsFormedByInvitationListedAndLeft() throws Exception {
		GameScr game = game();
		int[] codes = { 50, 54, 53 };
		ninja_MenuDialog menu = new ninja_MenuDialog(game, "Bob", new String[] { "invite", "info", "chat" }, codes, player("Bob"));
		game.push(menu);
		pick(menu, 50, codes);
		ninja_Message invite = bob.await(92);
		assertEquals("Me", invite.readString());
		ninja_Message yes = ninja_Message.createPacket123((byte) -100);
		yes.writeString("Me");
		bob.send(yes);
		pumpUntil(() -> game.actionQueue.entries.size() == 2);
		assertTrue(game.actionQueue.isActive());
		assertTrue(game.actionQueue.contains("Bob"));

		for (int i = 0; i < 60 && game.mainMenu.isBusy(); i++)
			ninja_Game.getInstance().tick();
		ninja_Button tab = button(game, 3010); // the tab beside the stall's shows the team widget
		game.dispatchTouch(tab.getX() + tab.width / 2, tab.getY() + tab.height / 2);
		ninja_Game.getInstance().tick();
		assertTrue(!button(game, 1102).active && tab.active); // side 2's tab
		for (Object c : game.children)
			if (c instanceof ActionQueueWidget)
				press((ActionQueueWidget) c, 4000, 0);
		FriendScreen screen = (FriendScreen) top();
		screen.handleAction(new ninja_Hitbox(103, 0, 0, 0, 0, null, screen), 0, 0); // refresh the listing
		pumpUntil(() -> screen.teamList.size() == 1);
		screen.handleAction(new ninja_Hitbox(102, 0, 0, 0, 0, null, screen), 0, 0); // leave
		pumpUntil(() -> game.actionQueue.isEmpty());
		screen.close();
	}

	@Test
	public void a74_theClanWindowShowsMembersNoticeAndLogAsTheyChange() throws Exception {
		GameScr game = game();
		ClanWindow clan = openClan(game);
		assertEquals(1, clan.vmbtemp.size());
		// The founder's record now names the clan and the leader's role: the window shows the role button.
		pumpUntil(() -> ninja_Char.getMyChar().clan != null);
		assertEquals(5, ninja_Char.getMyChar().clan.role);
		press(clan, 1001, 0); // the info tab
		clan.startWorkers();
		assertFalse(((ninja_Button) StandInSession.field(clan, "roleButton")).hidden);

		ninja_MoneyInputDialog donate = new ninja_MoneyInputDialog(game); // donate with an empty amount
		game.push(donate);
		press(donate, 100, 0);
		pumpUntil(() -> last(0).endsWith("Enter an amount."));
		donate.close();

		ninja_InputDialog notice = new ninja_InputDialog(game, ninja_Text.menuNotice, 0, 100);
		game.push(notice);
		field(notice).setText("Meet at noon");
		press(notice, 100, 0);
		pumpUntil(() -> game.chatMessage.equals("Me Clan: Meet at noon")); // a server notice (-89)
		game.inviteToClan("Bob");
		assertEquals(4, skip(bob.await(92)));
		ninja_Message yes = ninja_Message.createPacket123((byte) -100);
		yes.writeString("Me");
		bob.send(yes);
		pumpUntil(() -> clan.vmbtemp.size() == 2);
		assertTrue(StandInSession.field(clan, "logLines").toString().contains("Bob joined."));
		pumpUntil(() -> player("Bob").clan != null && player("Bob").clan.name.equals("Me Clan"));
		press(clan, 1001, 1); // the member tab: Bob's row menu makes him an elder, then closes
		int row = ((ClanMember) clan.vmb.get(0)).name.equals("Bob") ? 0 : 1;
		press(clan, 1010, row);
		Component menu = clan.capturedWidget;
		press(menu, row, 2);
		Vector log = (Vector) StandInSession.field(clan, "logLines");
		pumpUntil(() -> log.toString().contains("Bob has role 3."));
		for (int i = 0; i < 4; i++)
			ninja_Game.getInstance().tick();
		assertFalse(clan.children.contains(menu));

		bob.send(new ninja_Message((byte) -96)); // Bob leaves
		pumpUntil(() -> clan.vmbtemp.size() == 1 && player("Bob").clan == null);
		clan.close();
		// Once the world is idle (its HUD frame drawn) the notice dialog opens; OK closes it for good.
		ninja_Game.getInstance().pendingRequest = true;
		game.tick();
		assertTrue(top() instanceof ninja_noticedialog);
		press((ninja_noticedialog) top(), 100, 0);
		assertEquals("", game.chatMessage);
	}

	@Test
	public void a74_aMemberSeesItsRoleMenuAndLeavesTheClan() throws Exception {
		GameScr game = game();
		ninja_Message open = new ninja_Message((byte) 122); // Bob founds a clan and takes me in
		open.writeInt(54);
		bob.send(open);
		bob.await(122);
		bob.send(-44, "Me");
		pumpUntil(() -> top() instanceof ninja_MessageDialog);
		press((ninja_MessageDialog) top(), 2985, 0);
		pumpUntil(() -> ninja_Char.getMyChar().clan != null && ninja_Char.getMyChar().clan.name.equals("Bob Clan"));
		game.postEventFrom(1063, null, null); // the toolbar's member list names both with their levels
		pumpUntil(() -> top() instanceof ClanMemberPanel);
		assertEquals("[Bob, " + ninja_Text.levelLabel + "1, Me, " + ninja_Text.levelLabel + "1]", ((ClanMemberPanel) top()).rows.toString());
		((ClanMemberPanel) top()).close();
		ClanWindow clan = openClan(game);
		clan.startWorkers(); // shows the role button, as my record names a clan
		press(clan, 1004, 0); // its menu: a member may donate or leave
		assertTrue(clan.capturedWidget != null);
		clan.postEventFrom(63, null, null); // leave, confirmed
		press((ninja_MessageDialog) top(), 2002, 0);
		pumpUntil(() -> ninja_Char.getMyChar().clan == null);
		clan.close();
		bob.send(new ninja_Message((byte) -96));
	}

	@Test
	public void a74_theBuildingTabBuildsFromTheFund() throws Exception {
		GameScr game = game();
		ClanWindow clan = openClan(game);
		ninja_MoneyInputDialog donate = new ninja_MoneyInputDialog(game);
		game.push(donate);
		field(donate).setText("300");
		press(donate, 100, 0);
		donate.close();
		// The game data's buildings fill the tab; the leader builds the second from the fund.
		assertEquals("Armory", ninja_Game.getInstance().clanBuildings[1].name);
		pumpUntil(() -> ((ClanMember) clan.vmbtemp.get(0)).points == 300);
		press(clan, 1001, 3); // the building tab
		press(clan, 1201, 0); // its second slot
		clan.startWorkers();
		press(clan, 1005, 0);
		press((ninja_MessageDialog) top(), 2003, 0);
		pumpUntil(() -> clan.vInfo.contains(2));
		assertEquals(0, StandInSession.field(clan, "nClanFund"));
		clan.close();
	}

	/** The kind byte of an invitation (after inviter and name). */
	private static int skip(ninja_Message m) throws Exception {
		m.readString();
		m.readString();
		return m.readByte();
	}

	@Test
	public void a75_thePlayerMenuShowsInfoAndAnInvitationIsAnsweredByTheNameCommand() throws Exception {
		GameScr game = game();
		int[] codes = { 50, 54, 59 };
		ninja_MenuDialog menu = new ninja_MenuDialog(game, "Cat", new String[] { "invite", "info", "equipment" }, codes, player("Cat"));
		game.push(menu);
		pick(menu, 59, codes);
		pumpUntil(() -> top() instanceof ninja_CharacterScreen);
		ninja_CharacterScreen sheet = (ninja_CharacterScreen) top();
		assertEquals("Cat", sheet.player.name);
		int worn = 0;
		for (ninja_Item item : sheet.player.equipment)
			worn += item == null ? 0 : 1;
		assertEquals(3, worn); // the equipment tab shows Cat's weapon, shirt and skill book
		assertEquals(0, sheet.getCurrentTab());
		assertTrue(sheet.tabs2.hidden[3] && sheet.petList.hidden); // none of my own effects or pet mode
		sheet.close();

		cat.send(41, "Me"); // Cat invites me into a party
		pumpUntil(() -> top() instanceof ninja_MessageDialog);
		press((ninja_MessageDialog) top(), 2985, 0); // accept
		pumpUntil(() -> game.actionQueue.contains("Cat"));
		assertFalse(game.actionQueue.isActive());
	}

	@Test
	public void a76_theHouseIsOfferedTakenAndShown() throws Exception {
		GameScr game = game();
		game.postEventFrom(1067, null, null);
		pumpUntil(() -> top() instanceof ChoicePanel);
		ChoicePanel offer = (ChoicePanel) top();
		press(offer, 1000, 0); // the first row: take it
		pumpUntil(() -> top() instanceof HousePanel);
		assertTrue(game.houseInfo.unlocked);
		assertEquals(1, ((HousePanel) top()).houseType);
	}

	private static ninja_SortOption buddy(String name, int status, boolean online) {
		ninja_SortOption b = new ninja_SortOption();
		b.sortKey = name;
		b.sortMode = (byte) status;
		b.descending = online;
		return b;
	}

	@Test
	public void b_rules_theOnlineOnlyBoxIsKeptAndThePlayerMenuFitsPartyAndFriends() throws Exception {
		GameScr game = game();
		game.buddies.add(buddy("Bob", 1, true));
		game.buddies.add(buddy("Zed", 0, false));
		FriendScreen screen = new FriendScreen(game);
		game.push(screen);
		screen.selectTab(1);
		press(screen, 100, 0); // online only
		assertEquals(1, screen.friendList.size());
		screen.close();
		FriendScreen again = new FriendScreen(game);
		assertEquals(1, again.friendList.size()); // the box is kept for this character

		// In Cat's party (not its leader), Bob a friend: neither invite (50) nor add friend (51) on Bob's menu.
		call(game, GameScr.class, "showPlayerMenu", new Class<?>[] { ninja_Char.class }, player("Bob"));
		String shown = java.util.Arrays.toString((int[]) StandInSession.field(top(), "actionCodes"));
		assertFalse(shown.contains("50") || shown.contains("51"));
		assertTrue(shown.contains("54"));
		game.buddies.clear();
	}

	private static ClanMember member(ClanWindow clan, String name) {
		for (Object o : clan.vmbtemp)
			if (((ClanMember) o).name.equals(name))
				return (ClanMember) o;
		return null;
	}

	@Test
	public void c_rules_theLeaderMarksPromotesAndRemovesAMemberAndADeclinedInvitationTellsTheInviter() throws Exception {
		GameScr game = game();
		ClanWindow clan = openClan(game);
		game.inviteToClan("Bob");
		bob.await(92);
		ninja_Message yes = ninja_Message.createPacket123((byte) -100);
		yes.writeString("Me");
		bob.send(yes);
		pumpUntil(() -> member(clan, "Bob") != null);
		clan.postEventFrom(64, new ninja_CustomOption(clan.vmbtemp.indexOf(member(clan, "Bob"))), null); // mark
		pumpUntil(() -> member(clan, "Bob").marked);
		clan.postEventFrom(56, new ninja_CustomOption(clan.vmbtemp.indexOf(member(clan, "Bob"))), null); // role 4
		pumpUntil(() -> member(clan, "Bob").role == 4);
		clan.postEventFrom(58, new ninja_CustomOption(clan.vmbtemp.indexOf(member(clan, "Bob"))), null); // remove, confirmed
		press((ninja_MessageDialog) top(), 2001, 0);
		pumpUntil(() -> member(clan, "Bob") == null && member(clan, "Me") != null);
		clan.close();

		cat.send(new ninja_Message((byte) 44)); // Cat leaves our party, then invites me again; I decline
		pumpUntil(() -> game.actionQueue.isEmpty());
		cat.send(41, "Me");
		pumpUntil(() -> top() instanceof ninja_MessageDialog);
		press((ninja_MessageDialog) top(), 2986, 0);
		String told = "";
		while (!told.equals("Me declined.")) {
			ninja_Message notice = cat.await(75);
			notice.readString();
			told = notice.readString();
		}
	}

	/** The clan window, as action 1069 opens it (its last tab is the chat). */
	private static ClanWindow openClan(GameScr game) throws Exception {
		game.postEventFrom(1069, null, null);
		pumpUntil(() -> top() instanceof ClanWindow);
		return (ClanWindow) top();
	}
}
