/*
 * Tests world code against one shared singleton state: a one-map game built once in setUp, path
 * finding on a hand-built graph of floors and a wall, movement sync over a loopback server, and
 * animation frame stepping. The tests share GameScr, ninja_Game and the own character, so each
 * test resets the fields it depends on before use.
 */
package dallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

public class WorldTest {

	/**
	 * Runs once before every test; the single map in the maps array is the one that mapId 0
	 * selects.
	 */
	@BeforeClass
	public static void setUp() {
		GameScr.getInstance(); // the screen starts the path worker
		Headless.start();
		NinjaMapInfo map = new NinjaMapInfo();
		ninja_Game.getInstance().maps = new NinjaMapInfo[] { map };
		GameScr.getInstance().mapId = 0;
	}

	/**
	 * Registers the edge in both directions so the search can walk it either way.
	 */
	private static void link(GameScr scr, int x1, int y1, int x2, int y2) {
		scr.addConnection(Position.of(x1, y1), Position.of(x2, y2), true);
		scr.addConnection(Position.of(x2, y2), Position.of(x1, y1), true);
	}

	/**
	 * A flat floor from (x1, y) to (x2, y).
	 */
	private static ninja_Barrier ground(int x1, int y, int x2) {
		ninja_Barrier b = new ninja_Barrier();
		b.points = new Position[] { Position.of(x1, y), Position.of(x2, y) };
		return b;
	}

	/** Asks for a path from (100, 200) and waits until the search has dropped its link to the start. */
	private static void walk(int x, int y) throws Exception {
		ninja_Char.getMyChar().x = 100;
		ninja_Char.getMyChar().y = 200;
		ninja_PathFinder.requestPath(0, x, y);
		// Polls up to 500 × 10 ms, about 5 s; the node key is the start as "x_y".
		for (int i = 0; i < 500 && GameScr.getInstance().pathNodes.containsKey("100_200"); i++)
			Thread.sleep(10);
		assertFalse("the search never ran", GameScr.getInstance().pathNodes.containsKey("100_200"));
	}

	@Test
	public void pathFinderClimbsOverTheWallAndFindsNoneIntoABox() throws Exception {
		// Two floors at y 200 split by a wall from x 180 to 220 whose top is at y 140; a closed box
		// floor at y 60 on the right links to nothing.
		GameScr scr = GameScr.getInstance();
		scr.mapWidth = 400;
		scr.mapHeight = 300;
		scr.tileMap = new ninja_BarrierGroup(new ninja_Barrier[0]);
		// Clears nodes and blocked segments left by earlier requests.
		scr.pathNodes.clear();
		scr.blockedSegments.clear();
		link(scr, 20, 200, 180, 200);
		link(scr, 180, 200, 180, 140);
		link(scr, 180, 140, 220, 140);
		link(scr, 220, 140, 220, 200);
		link(scr, 220, 200, 380, 200);
		link(scr, 300, 60, 380, 60);
		scr.buffList.clear();
		Collections.addAll(scr.buffList, ground(20, 200, 180), ground(180, 140, 220), ground(220, 200, 380), ground(300, 60, 380));
		Collections.sort(scr.buffList, ninja_Barrier.pathOrder);

		// The target lies past the wall, so the pending steps must reach the wall top at y 140 and
		// end exactly on (300, 200).
		walk(300, 200);
		assertTrue(ninja_PathFinder.hasPending());
		boolean overTheWall = false;
		for (Object o : ninja_PathFinder.pending) {
			Position p = (Position) o;
			overTheWall |= p.y == 140;
		}
		assertTrue(overTheWall);
		Position last = (Position) ninja_PathFinder.pending.lastElement();
		assertEquals(300, last.x);
		assertEquals(200, last.y);

		// The box floor at y 60 is linked only to itself, so no step list is left pending.
		walk(340, 60);
		assertFalse(ninja_PathFinder.hasPending());
	}

	@Test
	public void moveSyncSendsAPositionForADiagonalOrLongStepAndADeltaOtherwise() throws Exception {
		ninja_Char me = ninja_Char.getMyChar();
		GameScr.busy = false;
		GameScr.getInstance().isChangingMap = false;
		// The last sent position starts equal to the character, so each step below is measured
		// from (100, 200).
		me.x = ninja_MoveSync.lastX = 100;
		me.y = ninja_MoveSync.lastY = 200;
		try (Loopback server = new Loopback()) {
			// Both axes change, from (100, 200) to (110, 190), so a full position of type -2 is
			// expected.
			me.x = 110;
			me.y = 190;
			ninja_MoveSync.updateCamera(false);
			ninja_Message m = server.receive();
			assertEquals(-2, m.type);
			assertEquals(110, m.readShort());
			assertEquals(190, m.readShort());

			// A 200-pixel jump on one axis is still sent as a full position.
			me.x = 310;
			ninja_MoveSync.updateCamera(false);
			m = server.receive();
			assertEquals(-2, m.type);
			assertEquals(310, m.readShort());
			assertEquals(190, m.readShort());

			// A 10-pixel move back on x alone gives delta message -9 carrying 300 - 310 = -10.
			me.x = 300;
			ninja_MoveSync.updateCamera(false);
			m = server.receive();
			assertEquals(-9, m.type);
			assertEquals(-10, m.readByte());
		}
	}

	@Test
	public void animationStepsThroughItsFramesAndEndsAfterItsRepeats() {
		ninja_AnimationTemplate template = new ninja_AnimationTemplate();
		template.parts = new ninja_AnimationPart[3];
		ninja_Game.getInstance().missions = new ninja_AnimationTemplate[] { template };
		// Three parts make the frames cycle 0, 1, 2; six advances give two full rounds.
		ninja_Animation animation = new ninja_Animation(0, 50, 50, 2);
		StringBuilder frames = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			animation.advanceFrame();
			frames.append(animation.frameIndex);
		}
		assertEquals("012012", frames.toString());
		assertFalse(animation.isFinished());
		// The seventh advance, past the second round, finishes the animation.
		animation.advanceFrame();
		assertTrue(animation.isFinished());
	}
}
