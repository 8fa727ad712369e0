/*
 * Drives GameScr with a hand-built level and scene data. setUp fills the game's four maps and 49
 * sprite sets, the first four also serving as NPC templates. level() writes a 400 x 300 map with
 * one wall, which tests feed either through loadLevel or through a type 127 message sent over a
 * Loopback connection and dispatched until the map changes. One test checks where the player,
 * spots and portals land, one that the path finder routes over the wall, and one that a chat-menu
 * event sends a party invite. Every test shares the GameScr singleton, so each first sets the
 * fields it depends on, such as mapId and levelData.
 */
package dallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameScrTest {

	@BeforeClass
	public static void setUp() {
		GameScr.getInstance(); // the screen starts the path worker
		Headless.start();
		ninja_Game game = ninja_Game.getInstance();
		game.maps = new NinjaMapInfo[4];
		for (int i = 0; i < game.maps.length; i++) {
			game.maps[i] = new NinjaMapInfo();
			game.maps[i].id = i;
		}
		game.npcTemplates = new ninja_NpcTemplate[4];
		game.spriteSets = new ninja_NpcTemplate[49];
		// 49 sets so that index 48 exists; the load test finds type 48 among the scene's effects.
		for (int i = 0; i < game.spriteSets.length; i++) {
			game.spriteSets[i] = new ninja_NpcTemplate(i);
			game.spriteSets[i].name = "map " + i;
			if (i < 4)
				game.npcTemplates[i] = game.spriteSets[i];
		}
	}

	/**
	 * A 400 x 300 map: a wall from x 180 to 220 and y 140 to 260; floors (active lines) at y 200
	 * on both sides; walk lines along each floor, one straight through the wall, and three over its
	 * top.
	 */
	private static byte[] level() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Header: two zero shorts, then width 400 and height 300.
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(400);
		out.writeShort(300);
		out.writeByte(1);
		int[] wall = { 180, 140, 220, 140, 220, 260, 180, 260, 180, 140 };
		// One wall, written as its point count then x, y pairs; the fifth point repeats the first
		// to close the ring.
		out.writeByte(wall.length / 2);
		for (int v : wall)
			out.writeShort(v);
		// Each row is an active flag then a segment from x1, y1 to x2, y2: the first two are the
		// floors, the fifth runs straight through the wall, and the last three climb over it at y
		// 135.
		int[][] lines = { { 1, 20, 200, 180, 200 }, { 1, 220, 200, 380, 200 }, { 0, 20, 200, 160, 200 },
				{ 0, 240, 200, 380, 200 }, { 0, 160, 200, 240, 200 }, { 0, 160, 200, 175, 135 },
				{ 0, 175, 135, 225, 135 }, { 0, 225, 135, 240, 200 } };
		out.writeShort(lines.length);
		for (int[] l : lines) {
			out.writeBoolean(l[0] == 1);
			// Every line has 2 points.
			out.writeShort(2);
			for (int i = 1; i < 5; i++)
				out.writeShort(l[i]);
		}
		// Two empty trailing tables.
		out.writeShort(0);
		out.writeShort(0);
		return bytes.toByteArray();
	}

	@Test
	public void loadSceneSpawnsThePlayerAndBuildsSpotsAndPortals() throws Exception {
		// The portal positions checked below match the rectangles here: (30 + 60) / 2 = 45 and
		// (340 + 370) / 2 = 355, with y 200 their bottom edge.
		ninja_Game.getInstance().statTable = new short[][] {
				{ 2, 30, 150, 60, 200, 3, 0, 0, 0, 0, 5, 6, 0, 0 },
				{ 1, 0, 0, 0, 0, 2, 340, 150, 370, 200, 0, 0, 7, 8 },
				{ 1, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0 } };
		GameScr scr = GameScr.getInstance();
		scr.mapId = 0;
		scr.levelData = level();
		ninja_Message m = new ninja_Message((byte) 127);
		m.writeShort(1); // zone
		m.writeShort(2); // map
		// The player spawns at 120, 200.
		m.writeShort(120);
		m.writeShort(200);
		m.writeShort(0); // ground items
		m.writeByte(0); // players
		m.writeShort(0); // monsters
		// Two spots follow, each a byte, a short type, then x and y: type 5 at 100 and type 7 at
		// 300.
		m.writeShort(2); // spots
		m.writeByte(0);
		m.writeShort(5);
		m.writeShort(100);
		m.writeShort(200);
		m.writeByte(0);
		m.writeShort(7);
		m.writeShort(300);
		m.writeShort(200);
		m.writeByte(0); // mode
		m.writeLong(0);
		m.writeInt(0);
		m.writeByte(0);
		m.writeBoolean(false);
		try (Loopback server = new Loopback()) {
			server.send(m);
			// Polls up to 300 times 10 ms apart, dispatching queued messages until mapId turns to
			// 2.
			for (int i = 0; i < 300 && scr.mapId != 2; i++) {
				ninja_Connection.getInstance().dispatchAll();
				Thread.sleep(10);
			}
		}

		assertEquals(2, scr.mapId);
		assertEquals(120, ninja_Char.getMyChar().x);
		assertEquals(200, ninja_Char.getMyChar().y);
		assertEquals(4, scr.effects.size());
		ninja_Npc spot = (ninja_Npc) scr.effects.get(1);
		assertEquals(7, spot.typeId);
		assertEquals(300, spot.x);
		assertEquals(2, scr.portals.size());
		ninja_NpcSign west = (ninja_NpcSign) scr.portals.get(0);
		ninja_NpcSign east = (ninja_NpcSign) scr.portals.get(1);
		assertEquals(45, west.x);
		assertEquals(200, west.y);
		assertEquals(3, west.speakerId);
		assertEquals(355, east.x);
		assertEquals(1, east.speakerId);
		assertEquals(48, ((ninja_Npc) scr.effects.get(2)).typeId);
		assertEquals(105, ((ninja_Npc) scr.effects.get(2)).x);
		assertEquals(295, ((ninja_Npc) scr.effects.get(3)).x);
		assertTrue(ninja_Game.getInstance().currentScreen == scr);
		assertFalse(GameScr.isLoading);
		assertFalse(GameScr.busy);
	}

	@Test
	public void loadLevelBuildsAWallThatThePathFinderClimbsOver() throws Exception {
		GameScr scr = GameScr.getInstance();
		scr.mapId = 2;
		scr.levelData = level();
		scr.loadLevel();

		// 200, 200 lies inside the wall's 180 to 220 by 140 to 260 box.
		assertTrue(scr.tileMap.isBlocked(200, 200));
		// Node keys are "x_y". From 160, 200 the floor link to 20, 200 stays, but the straight
		// line to 240, 200 is dropped because it crosses the wall.
		assertTrue(((PathNode) scr.pathNodes.get("160_200")).keys.contains("20_200"));
		assertFalse(((PathNode) scr.pathNodes.get("160_200")).keys.contains("240_200"));

		ninja_Char.getMyChar().x = 100;
		ninja_Char.getMyChar().y = 200;
		ninja_PathFinder.requestPath(2, 300, 200);
		// Waits, up to 500 times 10 ms, while a node keyed 100_200 remains in pathNodes.
		for (int i = 0; i < 500 && scr.pathNodes.containsKey("100_200"); i++)
			Thread.sleep(10);
		assertTrue(ninja_PathFinder.hasPending());
		boolean overTheTop = false;
		for (Object o : ninja_PathFinder.pending) {
			Position p = (Position) o;
			assertFalse(scr.tileMap.isBlocked(p.x, p.y));
			// At least one step must be above y 140, the wall's top, and none inside it.
			overTheTop |= p.y < 140;
		}
		assertTrue(overTheTop);
		Position last = (Position) ninja_PathFinder.pending.lastElement();
		assertEquals(300, last.x);
		assertEquals(200, last.y);
	}

	@Test
	public void inviteFromTheChatMenuSendsThePartyInvite() throws Exception {
		GameScr scr = GameScr.getInstance();
		ninja_Game.getInstance().setCurrentScreen(scr);
		// Clears the map-change flag and gives the screen fresh widgets, which the event handler
		// reads.
		scr.isChangingMap = false;
		scr.okButton = new ninja_WidgetGroup(scr, (byte) 2);
		for (int i = 0; i < scr.buttons.length; i++)
			scr.buttons[i] = new ninja_Button();
		ninja_ChatChannel.selectedEntry = new ninja_ChatMessage(0, "hana", "12:00");
		try (Loopback server = new Loopback()) {
			// Event 6005 sends message 41 with the selected entry's name.
			scr.postEventFrom(6005, null, null);
			ninja_Message m = server.receive();
			assertEquals(41, m.type);
			assertEquals("hana", m.readString());
		}
	}
}
