package dallelor;

import static dallelor.StandInSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import core.listener.DialogTextListener;
import stubs.StandInWorld;

/** World, movement and combat jobs through the client's own classes against the stand-in game server. */
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class WorldJobsTest {
	@BeforeClass
	public static void enterWorld() throws Exception {
		Headless.start();
		ninja_Game game = ninja_Game.getInstance();
		game.screenManager = new ninja_ScreenManager(); // as ninja_Game.init makes it
		game.screenWidth = 1024; // the desktop window
		game.screenHeight = 600;
		start();
		enter("walker", "Walker");
		pumpUntil(() -> !GameScr.busy);
		frames(20);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		close();
	}

	/** Runs n frames of the game, as the window does. */
	static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			ninja_Game.getInstance().tick();
			Thread.sleep(2);
		}
	}

	private static ninja_Char me() {
		return ninja_Char.getMyChar();
	}

	/** Taps the screen where the world point (x, y) is shown. */
	static void tapWorld(int x, int y) {
		ninja_Game.getInstance().currentScreen.dispatchTouch(x - ninja_Game.getInstance().viewLeft, y - ninja_Game.getInstance().viewTop);
	}

	/** Taps row i of the dialog's list. */
	static void tapRow(Overlay dialog, int row) throws Exception {
		ninja_scroller list = (ninja_scroller) field(dialog, "list");
		ninja_Game.getInstance().currentScreen.dispatchTouch(dialog.getX() + list.x + 5, dialog.getY() + list.y + row * list.segmentSize + list.segmentSize / 2);
		frames(5);
	}

	static GameScr world() {
		return GameScr.getInstance();
	}

	/** Taps the middle of the world screen's button with this id. */
	static void tapButton(int id) {
		ninja_Button b = button(world(), id);
		ninja_Game.getInstance().currentScreen.dispatchTouch(b.getX() + b.width / 2, b.getY() + b.height / 2);
	}

	@Test
	public void h29_theToolbarTakesATapFromTheStartAndItsToggleClosesAndOpensIt() throws Exception {
		tapButton(1036);
		assertTrue(world().current instanceof ninja_MapPanel);
		((ninja_MapPanel) world().current).close();
		ninja_WidgetGroup toolbar = world().battleController;
		boolean open = toolbar.isOpen();
		tapButton(1100);
		waitFor(() -> open != toolbar.isOpen() && !toolbar.isBusy());
		tapButton(1036); // closed, the toolbar keeps its corner: the map's button takes no tap, the ground does
		assertFalse(world().current instanceof ninja_MapPanel);
		me().stopMoving();
		tapButton(1100);
		Component.pointerX = -1; // the mouse leaves the toggle
		waitFor(() -> open == toolbar.isOpen() && !toolbar.isBusy());
		tapButton(1088);
		assertTrue(world().current instanceof ninja_AutoPlay);
		world().clearOverlays();
	}

	@Test
	public void h57_theOpenMainMenuOffersTheStall() throws Exception {
		world().switchSide(0); // as a new character starts
		ninja_WidgetGroup menu = world().mainMenu;
		waitFor(() -> menu.isOpen() && !menu.isBusy());
		tapButton(1102);
		pumpUntil(() -> world().current instanceof StallPanel);
		world().clearOverlays();
		tapButton(3010); // the team tab
		assertEquals(2, world().phase);
		tapButton(1102); // from the team tab back to side 0, with no stall
		Thread.sleep(200);
		ninja_Connection.getInstance().dispatchAll();
		assertEquals(0, world().phase);
		assertFalse(world().current instanceof StallPanel);
		world().clearOverlays();
	}

	@Test
	public void j22_walkByKeysAndJoystickIsSeenByAnotherPlayer() throws Exception {
		Peer other = new Peer("Watcher");
		frames(5);
		int x0 = me().x;
		world().dataHelper.keyHold[6] = true;
		frames(10);
		world().dataHelper.keyHold[6] = false;
		frames(3);
		assertTrue(me().x > x0);
		ninja_Message move = other.await(33);
		assertEquals(me().id, move.readInt());
		// The joystick: its knob is pressed and dragged to the left, then let go.
		int x1 = me().x;
		ninja_joystickKnob knob = world().camera.centerX;
		knob.onPress(0, 0);
		knob.onDrag(-40, 0);
		frames(10);
		knob.onRelease(0, 0);
		int x2 = me().x;
		frames(3);
		assertEquals(x2, me().x);
		assertTrue(me().x < x1);
		other.socket.close();
	}

	/** Letters bound in the order of ninja_Text.keyBindings, the saved "keys" record over them (letters only); Escape. */
	@Test
	public void j22_boundLettersAndTheSavedRecordOverThem() throws Exception {
		ninja_Input input = new ninja_Input(); // no record: the defaults, A on
		input.keyDown(Keys.F); // move up
		frames(1);
		assertTrue(world().dataHelper.keyHold[2]);
		assertFalse(world().dataHelper.keyPressed[2]); // a press is read for one frame
		input.keyUp(Keys.F);
		assertFalse(world().dataHelper.keyHold[2]);
		short[] keys = KeyConfig.loadKeys(14);
		keys[8] = Keys.Q; // move right
		keys[7] = Keys.NUM_1; // move left: no letter, the default stays
		KeyConfig.saveKeys(keys);
		input = new ninja_Input(); // the next start
		input.keyDown(Keys.I);
		assertFalse(world().dataHelper.keyHold[6]);
		input.keyDown(Keys.Q);
		assertTrue(world().dataHelper.keyHold[6]);
		input.keyDown(Keys.NUM_1);
		assertFalse(world().dataHelper.keyHold[4]);
		input.keyDown(Keys.H);
		assertTrue(world().dataHelper.keyHold[4]);
		input.keyUp(Keys.Q);
		input.keyUp(Keys.H);
		new File(ninja_Storage.dataPath + "keys.bin").delete();
		// Escape closes the top window.
		world().postEventFrom(1061, null, null);
		assertTrue(world().current instanceof ninja_CharacterScreen);
		input.keyDown(Keys.ESCAPE);
		assertTrue(world().current == world());
		// A dialog closes as its own close does: the notice is answered and does not come back.
		world().chatMessage = "Notice";
		world().push(new ninja_noticedialog("Notice", world()));
		input.keyDown(Keys.ESCAPE);
		assertEquals("", world().chatMessage);
		// Chat (N) opens the chat field's input, as the HUD's chat button (1083) does.
		DialogTextListener platform = ninja_Platform.listener;
		String[] asked = new String[1];
		ninja_Platform.listener = new DialogTextListener() {
			public void showTextDialog(Input.TextInputListener listener, String title, String placeHolder, String text) {
				asked[0] = title;
			}

			public int compareText(String title, String message) {
				return 0;
			}
		};
		input.keyDown(Keys.N);
		ninja_Platform.listener = platform;
		assertEquals(ninja_Text.chatTitle, asked[0]);
	}

	@Test
	public void j23_tapOnTheGroundWalksThere() throws Exception {
		int x = me().x + 60, y = me().y;
		tapWorld(x, y);
		frames(40);
		assertEquals(x, me().x);
		assertEquals(y, me().y);
	}

	/** Runs frames for up to 4 s of time until done holds. */
	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			frames(1);
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Runs frames until done holds (at most n). */
	static void framesUntil(int n, BooleanSupplier done) throws Exception {
		for (int i = 0; i < n && !done.getAsBoolean(); i++)
			frames(1);
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void j25_portalSpotAndMapEdgeChangeTheMap() throws Exception {
		toVillage();
		// A tap on the spot beside the village's portal walks there and takes the portal.
		ninja_Npc spot = world().findNpcByType(48);
		tapWorld(spot.x, spot.y - 5);
		framesUntil(600, () -> world().mapId == 1 && world().isIdle());
		// Back over the left edge: a tap on the portal sign there walks off the map.
		ninja_NpcSign sign = (ninja_NpcSign) world().portals.firstElement();
		tapWorld((sign.getLeft() + sign.getRight()) / 2, (sign.getTop() + sign.getBottom()) / 2);
		framesUntil(300, () -> world().mapId == 0);
		assertEquals(StandInWorld.mapWidth(0) - 60, me().x);
	}

	@Test
	public void j25_theArrowKeysStillWalkAfterATapOnTheAutoPlaySwitchOverThePortalSign() throws Exception {
		// In the window the auto-play switch lies over the village's portal sign, so a tap meant for
		// the sign can switch auto-play on; its walk back to where it was switched on waits while
		// the player steers.
		framesUntil(300, () -> world().isIdle());
		tapButton(1085);
		assertTrue(ninja_AutoPlay.getInstance().enabled);
		int x = me().x;
		world().dataHelper.keyHold[4] = true;
		frames(20);
		world().dataHelper.keyHold[4] = false;
		assertTrue(me().x <= x - 60);
		tapButton(1085);
	}

	/** From the forest, through the portal spot there, back to the village. */
	static void toVillage() throws Exception {
		if (world().mapId != 0) {
			ninja_Npc spot = world().findNpcByType(48);
			tapWorld(spot.x, spot.y - 5);
			framesUntil(600, () -> world().mapId == 0 && world().isIdle());
		}
	}

	/** Takes the portal spot of map 0 into the forest and walks to x. */
	static void toForest(int x) throws Exception {
		if (world().mapId != 1) {
			ninja_Npc spot = world().findNpcByType(48);
			tapWorld(spot.x, spot.y - 5);
			framesUntil(600, () -> world().mapId == 1 && world().isIdle());
		}
		if (me().x != x)
			tapWorld(x, 410);
		framesUntil(300, () -> me().x == x);
	}

	@Test
	public void j26_tapOnAMonsterOnTheLedgeTeleportsThere() throws Exception {
		frames(30); // the view settles after the last map change
		toForest(600);
		Peer other = new Peer("Seer");
		other.send(new ninja_Message((byte) -11));
		other.await(127);
		other.await(127);
		// The monster stands on a ledge no path leads up to: a tap on it puts the character there.
		ninja_Monster m = monster(2);
		tapWorld(m.x, m.y - 10);
		assertEquals(m.x, me().x);
		assertEquals(StandInWorld.LEDGE_Y, me().y);
		ninja_Message jump = other.await(49);
		assertEquals(me().id, jump.readInt());
		assertEquals(m.x, jump.readShort());
		assertEquals(StandInWorld.LEDGE_Y, jump.readShort());
		other.socket.close();
		// A tap on the ground below walks down again.
		tapWorld(600, 410);
		framesUntil(300, () -> me().x == 600 && me().y == StandInWorld.spawnY(1));
		toVillage();
	}

	static ninja_Monster monster(int id) {
		for (Object o : world().bulletList)
			if (((ninja_Monster) o).zOrder == id)
				return (ninja_Monster) o;
		return null;
	}

	@Test
	public void j30_nextTargetAndItsInfo() throws Exception {
		toForest(300);
		// The next-target key cycles through what is near: the portal spot, then the monster.
		for (int i = 0; i < 3 && !(world().currentTarget instanceof ninja_Monster); i++)
			world().postEventFrom(1080, null, null);
		assertTrue(world().currentTarget instanceof ninja_Monster);
		ninja_Game.getInstance().currentScreen.dispatchTouch(150, 25);
		frames(2);
		assertTrue(world().current instanceof ninja_MobInfoPopup);
		// It closes itself after five seconds.
		for (int i = 0; i < 300 && world().current instanceof ninja_MobInfoPopup; i++) {
			frames(1);
			Thread.sleep(25);
		}
		assertTrue(world().current == world());
	}

	@Test
	public void j31_attackKillsTheMonsterWhichDropsAHerb() throws Exception {
		toForest(300);
		nextTargetUntil(monster(0));
		int mp = me().mp;
		for (int i = 0; i < 20 && monster(0).hp > 0; i++) {
			world().postEventFrom(1081, null, null);
			// frame by frame: once it falls, the character goes for the drop by itself (see j34)
			for (int f = 0; f < 60 && monster(0).hp > 0; f++)
				frames(1);
		}
		assertEquals(0, monster(0).hp);
		assertTrue(me().mp < mp);
		pumpUntil(() -> me().exp == 20); // its exp: 10 per level
		// The herb it dropped falls to the ground.
		framesUntil(300, () -> !world().bullets.isEmpty());
		assertEquals(StandInWorld.HERB, ((ItemMap) world().bullets.firstElement()).item.templateId);
	}

	/** Presses the next-target key until the target is t. */
	static void nextTargetUntil(Entity t) {
		for (int i = 0; i < 5 && world().currentTarget != t; i++)
			world().postEventFrom(1080, null, null);
		assertTrue(world().currentTarget == t);
	}

	/** Taps the dialog's button that posts id. */
	static void tapButton(Overlay dialog, int id) throws Exception {
		ninja_Button b = button(dialog, id);
		if (b == null)
			throw new AssertionError("no button " + id);
		ninja_Game.getInstance().currentScreen.dispatchTouch(b.getX() + b.width / 2, b.getY() + b.height / 2);
		frames(3);
	}

	@Test
	public void j34_tapTheDropToPickItUp() throws Exception {
		ItemMap herb = (ItemMap) world().bullets.firstElement();
		framesUntil(100, () -> herb.x == herb.targetX && herb.y == herb.targetY);
		tapWorld(herb.x, herb.y - 12);
		framesUntil(300, () -> world().bullets.isEmpty());
		assertNotNull(me().findItem(StandInWorld.HERB));
	}

	@Test
	public void j35_deathThenTheRevivePrompt() throws Exception {
		// Worn down (a hit takes 5 per monster level): the next hits are the last.
		set(((java.util.Map<?, ?>) field(server, "names")).get("walker"), "hp", 10);
		world().postEventFrom(1085, null, null); // fighting with auto-play on (K)
		nextTargetUntil(monster(1));
		for (int i = 0; i < 20 && !me().isDead(); i++) {
			world().postEventFrom(1081, null, null);
			frames(60);
		}
		assertTrue(me().isDead());
		tapWorld(me().x - 150, me().y - 30);
		assertTrue(world().current instanceof ninja_DeadDialog);
		tapButton(world().current, 2202);
		framesUntil(300, () -> world().mapId == StandInWorld.START_MAP && !me().isDead() && world().isIdle());
		assertEquals(me().maxHp, me().hp);
		// Auto-play, still on, leaves the walk to a tap (it takes over after five idle seconds),
		// and the numbers of the fight have risen and gone.
		int x = me().x - 100;
		tapWorld(x, 410);
		framesUntil(300, () -> me().x == x);
		java.lang.reflect.Field popups = ninja_FloatingText.class.getDeclaredField("popups");
		popups.setAccessible(true);
		assertTrue(((java.util.Vector<?>) popups.get(null)).isEmpty());
		world().postEventFrom(1085, null, null);
	}

	/** The row of the menu that runs code. */
	static int rowOf(ninja_MenuDialog menu, int code) throws Exception {
		int[] codes = (int[]) field(menu, "actionCodes");
		for (int i = 0; i < codes.length; i++)
			if (codes[i] == code)
				return i;
		throw new AssertionError("no code " + code);
	}

	@Test
	public void j36_duelAndChallengeThenTheFight() throws Exception {
		Peer rival = new Peer("Rival");
		framesUntil(100, () -> world().findPlayerByName("Rival") != null);
		ninja_Char other = world().findPlayerByName("Rival");
		tapWorld(other.x + 150, 410);
		framesUntil(200, () -> me().moveStep == null);
		// Tap the rival: the player menu opens; its duel row asks the server.
		tapWorld(other.x, other.y - 20);
		framesUntil(300, () -> world().current instanceof ninja_MenuDialog);
		ninja_MenuDialog menu = (ninja_MenuDialog) world().current;
		tapRow(menu, rowOf(menu, 52));
		ninja_Message invite = rival.await(-113);
		assertEquals(5, invite.readByte());
		assertEquals(me().id, invite.readInt());
		// So does the challenge row (19).
		tapWorld(other.x, other.y - 20);
		framesUntil(300, () -> world().current instanceof ninja_MenuDialog);
		menu = (ninja_MenuDialog) world().current;
		tapRow(menu, rowOf(menu, 58));
		invite = rival.await(-113);
		assertEquals(5, invite.readByte());
		invite.readInt();
		invite.readString();
		assertEquals(19, invite.readByte());
		// No duel yet: the rival can't be attacked.
		assertTrue(!world().canAttack(other));
		// The rival challenges back; the invitation opens here and is accepted: the duel starts on both sides.
		ninja_Message m = new ninja_Message((byte) 19);
		m.writeByte(me().id);
		rival.send(m);
		framesUntil(100, () -> world().current instanceof ninja_InviteDialog);
		tapButton(world().current, 1);
		ninja_Message started = rival.await(-113);
		assertEquals(0, started.readByte());
		frames(5);
		assertTrue(world().currentTarget == other && world().canAttack(other));
		// The attack button hits the rival until it falls; then the duel is over.
		for (int i = 0; i < 30 && other.hp > 0; i++) {
			world().postEventFrom(1081, null, null);
			frames(60);
		}
		assertEquals(0, other.hp);
		framesUntil(100, () -> me().duelTargetId == -1);
		rival.socket.close();
	}

	@Test
	public void j36_theForestsPkStateShowsAndOpensTheAttackBetweenPkPlayers() throws Exception {
		toForest(600);
		assertEquals(2, me().pkType); // the stand-in's forest is a PK area
		Peer rival = new Peer("Outlaw");
		rival.send(new ninja_Message((byte) -11));
		framesUntil(100, () -> world().findPlayerByName("Outlaw") != null);
		ninja_Char other = world().findPlayerByName("Outlaw");
		// The PK button lists those here with their PK state.
		world().handleAction(new ninja_Hitbox(9003, 0, 0, 1, 1, null, world()), 0, 0);
		framesUntil(100, () -> world().current instanceof PkInfoPanel);
		assertEquals("Outlaw" + ninja_Text.pkLevel + "2", ((PkInfoPanel) world().current).rows.get(1));
		((PkInfoPanel) world().current).close();
		// Both in PK with a faction (the record's; the stand-in's are the classes), no duel: the attack waits for level 15.
		assertTrue(me().faction != 0 && other.faction != 0 && !world().canAttack(other));
		java.util.Map<?, ?> names = (java.util.Map<?, ?>) field(server, "names");
		for (ninja_Char c : new ninja_Char[] { me(), other }) {
			c.level = 15;
			set(names.get(c.name.toLowerCase()), "level", 15);
		}
		assertTrue(world().canAttack(other));
		// The stand-in takes the attack by the same rule.
		toForest(other.x + 30);
		world().setTarget(other);
		int hp = other.hp;
		world().postEventFrom(1081, null, null);
		framesUntil(100, () -> other.hp < hp);
		me().level = 1;
		set(names.get(me().name.toLowerCase()), "level", 1);
		rival.socket.close();
	}

	@Test
	public void j27_zoneListThenAnotherZone() throws Exception {
		// The zone list comes from the server (here asked for with the client's own request).
		ninja_Service.getInstance().requestZoneList(1);
		framesUntil(100, () -> world().current instanceof ninja_ZoneDialog);
		ninja_ZoneDialog zones = (ninja_ZoneDialog) world().current;
		frames(20);
		assertTrue("one dialog that keeps its list", world().current == zones);
		// The cell of zone 4 (second row, second column).
		ninja_Game.getInstance().currentScreen.dispatchTouch(zones.getX() + 42 + 48, zones.getY() + 33 + 48);
		framesUntil(200, () -> world().currentZone == 4 && !GameScr.busy);
		assertEquals(StandInWorld.START_MAP, world().mapId);
		// Back to zone 0 (first cell); a tap on the zone in use asks nothing.
		ninja_Game.getInstance().currentScreen.dispatchTouch(zones.getX() + 42 + 16, zones.getY() + 33 + 16);
		framesUntil(200, () -> world().currentZone == 0 && !GameScr.busy && world().isIdle());
		ninja_Game.getInstance().currentScreen.dispatchTouch(zones.getX() + 42 + 16, zones.getY() + 33 + 16);
		assertTrue(!GameScr.busy);
		zones.close();
		frames(2);
	}

	@Test
	public void j28_mapWindowNamesTheMapAndZone() throws Exception {
		world().postEventFrom(1036, null, null);
		assertTrue(world().current instanceof ninja_MapPanel);
		ninja_MapPanel map = (ninja_MapPanel) world().current;
		assertEquals(StandInWorld.mapName(world().mapId), map.rows.elementAt(0));
		assertEquals(ninja_Text.zoneLabel + world().currentZone, map.rows.elementAt(1));
		map.close();
		world().postEventFrom(1064, null, null);
		assertTrue(world().current instanceof ninja_MapPanel);
		((ninja_MapPanel) world().current).close();
		frames(2);
	}

	/** The map types with their own window (as a map of that type would be). */
	@Test
	public void j28_mapWindowOfEachMapType() throws Exception {
		NinjaMapInfo level = world().getCurrentLevel();
		int type = level.type;
		Object[][] panels = {{6, ninja_EventMapPanel.class}, {10, ninja_GroupMapPanel.class}, {18, ninja_BossMapPanel.class}, {19, ninja_WarMapPanel.class}};
		try {
			for (Object[] p : panels) {
				level.type = (Integer) p[0];
				world().postEventFrom(1036, null, null);
				assertEquals(p[1], world().current.getClass());
				((BaseDialog) world().current).close();
			}
			// The other map key knows only the event maps' own window.
			world().postEventFrom(1064, null, null);
			assertEquals(ninja_MapPanel.class, world().current.getClass());
			((BaseDialog) world().current).close();
			level.type = 6;
			world().postEventFrom(1064, null, null);
			assertEquals(ninja_EventMapPanel.class, world().current.getClass());
			((BaseDialog) world().current).close();
		} finally {
			level.type = type;
		}
		frames(2);
	}

	@Test
	public void j29_hudLayoutSidesAndPanels() throws Exception {
		// The layout key rebuilds the bottom menu (the one layout there is, 2) and saves it.
		world().postEventFrom(1050, null, null);
		assertEquals(2, world().layoutState);
		assertEquals(2, ninja_Config.getInstance().getValue(4));
		world().postEventFrom(3002, null, null);
		assertEquals(1, world().phase);
		assertTrue(world().children.contains(world().hud));
		world().postEventFrom(3000, null, null);
		assertEquals(0, world().phase);
		// The bottom panel closes and opens again (it slides, in time).
		boolean open = world().bottomButton.isOpen();
		world().postEventFrom(1040, null, null);
		waitFor(() -> open != world().bottomButton.isOpen() && !world().bottomButton.isBusy());
		world().postEventFrom(1040, null, null);
		waitFor(() -> open == world().bottomButton.isOpen() && !world().bottomButton.isBusy());
	}

	@Test
	public void z32_autoPlayWithoutFoodBuysSomeFromTheNextShopList() throws Exception {
		ninja_AutoPlay.getInstance().setEnabled(true);
		waitFor(() -> ninja_AutoPlay.pendingBuy);
		ninja_AutoPlay.getInstance().setEnabled(false);
		GameScr.sendSelectSlot(5); // as the merchant's shop row asks
		waitFor(() -> me().findItem(StandInWorld.RICE_BALL) != null && me().findItem(StandInWorld.RICE_BALL).quantity == 3);
		assertTrue(!ninja_AutoPlay.pendingBuy && world().current instanceof ninja_ShopPanel);
		((BaseDialog) world().current).close();
		frames(2);
	}

	@Test
	public void z32_autoPlayFightsAndPicksUp() throws Exception {
		toForest(300);
		ninja_Item herb = me().findItem(StandInWorld.HERB);
		int herbs = herb == null ? 0 : herb.quantity;
		world().postEventFrom(1088, null, null);
		ninja_AutoPlay panel = ninja_AutoPlay.getInstance();
		assertTrue(world().current == panel);
		tapRow(panel, 0);
		assertTrue(panel.enabled && AutoConfig.getInstance().autoEnabled);
		panel.close();
		for (int i = 0; i < 400; i++) {
			frames(1);
			Thread.sleep(20);
			if (world().current instanceof AlertPanel) // the kill's new level: the player closes its alert
				((AlertPanel) world().current).close();
			ninja_Item h = me().findItem(StandInWorld.HERB);
			if (h != null && h.quantity > herbs) break;
		}
		assertTrue(me().findItem(StandInWorld.HERB).quantity > herbs);
		world().postEventFrom(1088, null, null);
		tapRow(panel, 0);
		assertTrue(!AutoConfig.getInstance().autoEnabled);
		panel.close();
	}

	@Test
	public void z33_saveTheAutoPlayProfile() throws Exception {
		String key = "aupro" + me().id;
		// A profile kept on this machine is sent to the server, whose answer opens the dialog.
		ninja_Storage.saveString(key, ninja_Util.encode("Forest"));
		ninja_SaveDialog.restoreSaved();
		framesUntil(100, () -> world().current instanceof ninja_SaveDialog);
		ninja_SaveDialog dialog = (ninja_SaveDialog) world().current;
		for (Object o : dialog.children)
			if (o instanceof ninja_TextField)
				((ninja_TextField) o).setText("Slimes");
		tapButton(dialog, 1003);
		assertTrue(world().current instanceof ninja_MessageDialog);
		tapButton(world().current, 2013);
		framesUntil(100, () -> world().current instanceof ninja_SaveDialog && world().current != dialog);
		assertEquals("Slimes", ninja_Util.decode(ninja_Storage.getString(key)));
		((BaseDialog) world().current).close();
		frames(2);
	}

	@Test
	public void j24_autoWalkToAGoalOnAnotherMap() throws Exception {
		toVillage();
		// As a quest line or the event guide sets it: a goal in the forest.
		world().setPendingTarget(new ninja_MoveTarget(1, 600, 440));
		framesUntil(600, () -> world().mapId == 1 && me().x == 600);
		framesUntil(10, () -> world().interaction == null);
	}

	@Test
	public void j24_theQuestLineWalksFromTheForestToTheMerchantAndOpensHisMenu() throws Exception {
		toForest(600);
		// The task panel's line of the quest not taken yet: its giver.
		ninja_TaskPanel hud = world().hud;
		hud.scrollBar.hoverIndex = 1;
		hud.handleAction(new ninja_Hitbox(4000, 0, 0, 1, 1, hud.scrollBar, hud), 0, 0);
		framesUntil(900, () -> world().current instanceof ninja_MenuDialog);
		assertEquals(0, world().mapId);
		ninja_Npc merchant = world().findSpotById(StandInWorld.SHOP_NPC_TEMPLATE);
		assertTrue(Math.abs(merchant.x - me().x) <= 33);
		assertEquals(-4, ((ninja_MenuDialog) world().current).actionType);
		((ninja_MenuDialog) world().current).close();
		frames(2);
	}
}
