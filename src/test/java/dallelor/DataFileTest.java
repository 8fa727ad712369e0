package dallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import stubs.DataFile;
import stubs.StandInWorld;

/** loadGameData reads the stand-in's data record through to its end, and the tables hold its world. */
public class DataFileTest {
	@Test
	public void loadGameDataReadsTheStandInWorld() {
		Headless.start();
		ninja_Storage.save("arr_data_game", DataFile.build());
		ninja_Game game = ninja_Game.getInstance();
		game.loadGameData(false);

		assertEquals(1, game.tierCount);
		assertEquals(StandInWorld.HOST, game.serverList[0].entries[0].host);
		assertEquals(StandInWorld.GAME_PORT, game.serverList[0].entries[0].port);
		assertEquals(StandInWorld.ITEMS.length, game.classTemplates.length);
		assertEquals(StandInWorld.ITEMS[StandInWorld.RED_POTION][0], game.classTemplates[StandInWorld.RED_POTION].name);
		assertEquals(StandInWorld.MAP_NAMES[1], game.maps[1].name);
		assertEquals(1, game.statTable[0][5]);
		assertEquals(StandInWorld.portals()[0][13], game.statTable[0][13]);
		assertNotNull(game.spriteSets[48].frameData);
		assertNotNull(game.extraSpriteSets[StandInWorld.MONSTER_TEMPLATE].frames);
		// One upgrade entry for each skill at each of its levels.
		assertEquals(StandInWorld.SKILLS.length * StandInWorld.SKILL_LEVELS, game.skillUpgrades.length);
		assertEquals(StandInWorld.QUEST_NAME, game.questTemplates[StandInWorld.QUEST_ID].name);
	}
}
