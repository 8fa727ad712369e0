package dallelor;

import static dallelor.StandInSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import stubs.StandInWorld;

/** The client's own senders and dispatcher against the stand-in game server: login, create, choose, enter the map. */
public class StandInLoginTest {
	@After
	public void tearDown() throws Exception {
		close();
	}

	@Test
	public void aNewUserCreatesACharacterAndStandsOnTheFirstMapAtItsSpawnPoint() throws Exception {
		start();
		assertTrue(ninja_Game.isReady());
		CharacterSelectScreen select = create("tester", "Tester");
		select.postEventFrom(2007, members(select).get(0), null);
		assertTrue(closeNews().startsWith("[This server keeps")); // the server's news in the notice panel
		assertEquals(StandInWorld.START_MAP, GameScr.getInstance().mapId);
		assertEquals(StandInWorld.mapWidth(StandInWorld.START_MAP), GameScr.getInstance().mapWidth);
		assertEquals("Tester", ninja_Char.getMyChar().name);
		assertEquals(StandInWorld.spawnX(StandInWorld.START_MAP), ninja_Char.getMyChar().x);
		assertEquals(StandInWorld.spawnY(StandInWorld.START_MAP), ninja_Char.getMyChar().y);
		assertFalse(GameScr.busy);
		// The world runs its frames with the HUD built.
		for (int i = 0; i < 200; i++)
			ninja_Game.getInstance().tick();
		assertTrue(GameScr.getInstance().battleController.children.size() > 0);
		// Each HUD control is placed relative to the screen, which painting needs.
		for (Object child : GameScr.getInstance().children)
			assertTrue(((Component) child).parent != null);
	}
}
