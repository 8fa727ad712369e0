package dallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

import stubs.DataFile;
import stubs.GameServer;
import stubs.StandInWorld;

/** The client's own senders and dispatcher against the stand-in game server: login, create, choose, enter the map. */
public class StandInLoginTest {
	private GameServer server;

	@After
	public void tearDown() throws Exception {
		ninja_Connection.getInstance().close();
		if (server != null)
			server.close();
	}

	/** Handles the arriving messages, as the game thread does each frame, until done holds. */
	private static void pumpUntil(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ninja_Connection.getInstance().dispatchAll();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void aNewUserCreatesACharacterAndStandsOnTheFirstMapAtItsSpawnPoint() throws Exception {
		Headless.start();
		ninja_Game game = ninja_Game.getInstance();
		ninja_Storage.save("arr_data_game", DataFile.build());
		new ninja_LoadTask(game, false).run();
		assertTrue(ninja_Game.isReady());
		server = new GameServer(0);
		server.start();
		game.serverHost = "127.0.0.1";
		game.serverPort = server.port();

		ninja_Service.getInstance().login("tester", "secret");
		pumpUntil(() -> game.currentScreen instanceof CharacterSelectScreen);
		CharacterSelectScreen select = (CharacterSelectScreen) game.currentScreen;
		// A new account has no characters, so the screen is in creation mode with a name field.
		ninja_TextField name = null;
		for (Object child : select.children)
			if (child instanceof ninja_TextField)
				name = (ninja_TextField) child;
		name.setText("Tester");
		select.postEventFrom(2007, null, null);
		Field field = CharacterSelectScreen.class.getDeclaredField("members");
		field.setAccessible(true);
		Vector members = (Vector) field.get(select);
		pumpUntil(() -> members.size() == 1);

		select.postEventFrom(2007, members.get(0), null);
		pumpUntil(() -> game.currentScreen instanceof GameScr);
		assertEquals(StandInWorld.START_MAP, GameScr.closePopup().mapId);
		assertEquals(StandInWorld.mapWidth(StandInWorld.START_MAP), GameScr.closePopup().mapWidth);
		assertEquals("Tester", ninja_Char.getMyChar().name);
		assertEquals(StandInWorld.spawnX(StandInWorld.START_MAP), ninja_Char.getMyChar().x);
		assertEquals(StandInWorld.spawnY(StandInWorld.START_MAP), ninja_Char.getMyChar().y);
		assertFalse(GameScr.busy);
		// The world runs its frames with the HUD built.
		for (int i = 0; i < 200; i++)
			game.tick();
		assertTrue(GameScr.closePopup().battleController.children.size() > 0);
		// Each HUD control is placed relative to the screen, which painting needs.
		for (Object child : GameScr.closePopup().children)
			assertTrue(((Component) child).parent != null);
	}
}
