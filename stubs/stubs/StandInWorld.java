package stubs;

import com.dallelor.lib.DataWriter;

import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in world: the small world the stand-in portal (its game data file) and the stand-in game
 * server share: two maps joined by a portal, three character classes, item templates, a shop NPC
 * with a quest, a monster, skills and the one server entry. Every id here indexes a table of DataFile.
 */
public final class StandInWorld {
	private StandInWorld() {
	}

	/** The game server's address, the one entry of the server list. */
	public static final String HOST = "127.0.0.1";
	public static final int GAME_PORT = 6868;
	public static final String SERVER_NAME = "Local";
	public static final short SERVER_ID = 1;

	/** Maps: the id is the index in the map-name table (the game data's npcTemplates section). */
	public static final short[] MAP_IDS = {0, 1};
	public static final String[] MAP_NAMES = {"Village", "Forest"};
	public static final short START_MAP = 0;
	/** What a new character owns: money, coins and gold. */
	public static final int START_MONEY = 500, START_COINS = 200, START_GOLD = 100;
	private static final int WIDTH = 960;
	private static final int HEIGHT = 480;
	/** The y of the ground line a character stands on. */
	private static final int FLOOR = HEIGHT - 40;
	/** The forest's ledge above the ground (from LEDGE_X to the right end), with a monster on it. */
	public static final int LEDGE_X = WIDTH - 160, LEDGE_Y = FLOOR - 100;

	/** Classes by class id 1..5 (0 = none, as ninja_Text.classFilter counts them); the create request's index i is class i % 5 + 1. */
	public static final String[] CLASS_NAMES = {"None", "Swordsman", "Archer", "Mage", "Monk", "Ninja"};

	/** Item templates: {name, type (equip slot < 18; 20 potion, 24 food, 25 quest item, 28 bag), stackable 0/1, level, price, power (a bag's: the cells it adds; a food's: the hp it regenerates), defense}. */
	public static final Object[][] ITEMS = withToken(withGuideRewards(withGems(withPreviewWeapon(new Object[][] {
			{"Wooden Sword", 1, 0, 1, 20, 5, 0},
			{"Short Bow", 1, 0, 1, 20, 4, 0},
			{"Oak Staff", 1, 0, 1, 20, 6, 0},
			{"Iron Knuckles", 1, 0, 1, 20, 5, 0},
			{"Throwing Star", 1, 0, 1, 20, 5, 0},
			{"Cloth Shirt", 2, 0, 1, 15, 0, 3},
			{"Straw Hat", 0, 0, 1, 10, 0, 1},
			{"Red Potion", 20, 1, 1, 5, 50, 0},
			{"Rice Ball", 24, 1, 0, 5, 30, 0},
			{"Forest Herb", 25, 1, 1, 0, 0, 0},
			{"Stone Lv1", 26, 1, 1, 2, 0, 0},
			{"Stone Lv2", 26, 1, 1, 10, 0, 0},
			{"Stone Lv3", 26, 1, 1, 40, 0, 0},
			{"Star Throw Book", 9, 0, 1, 30, 0, 0},
			{"Small Bag", 28, 0, 1, 50, 9, 0}}))));
	public static final short SHIRT = 5, HAT = 6;
	/** The skill book (worn in slot 9, with its skill's icon) and the skill (SKILLS index) it teaches. */
	public static final short BOOK = 13, BOOK_SKILL = 4;
	public static final short RED_POTION = 7;
	/** The food the shop sells (level 0, as auto-play buys for levels 1 to 4); eaten, it regenerates hp for REGEN_SECONDS. */
	public static final short RICE_BALL = 8;
	public static final int REGEN_SECONDS = 30;
	public static final short HERB = 9;
	/** Clan buildings (ClanBuilding): {id, name, description, icon (an item's), clan level, cost in clan funds, effects as item options}. */
	public static final Object[][] CLAN_BUILDINGS = {{1, "Training Hall", "Members train harder.", 210, 1, 100, "1,5"},
			{2, "Armory", "Sturdier armour for all.", 205, 1, 300, "2,5"}, {3, "Infirmary", "Members heal faster.", 207, 2, 1000, "3,50"}};
	/** The bag a new character owns: used, it adds a row of 9 cells to the bag. */
	public static final short BAG = 14;

	/** Skills (skillList rows): {name, description}; skill i belongs to class i + 1. */
	public static final String[][] SKILLS = {{"Slash", "A quick cut."}, {"Arrow Shot", "A shot from afar."}, {"Fire Bolt", "A bolt of fire."},
			{"Palm Strike", "A strike of the open hand."}, {"Star Throw", "A spinning star."}};
	/** Levels per skill in skillUpgrades: upgrade id = skill * SKILL_LEVELS + level - 1. */
	public static final int SKILL_LEVELS = 2;

	/** NPC spot templates (spriteSets): 0 the shopkeeper; 48 the marker loadScene puts beside each portal. */
	public static final short SHOP_NPC_TEMPLATE = 0;
	public static final String SHOP_NPC_NAME = "Old Merchant";
	/** The smith (a spot beside the merchant): his menu opens the workshops (Workshop). */
	public static final short SMITH_NPC_TEMPLATE = 1;
	public static final String SMITH_NPC_NAME = "Smith";
	public static final int NPC_TEMPLATE_COUNT = 49;
	/** A template the item exchange takes (ninja_ItemExchangeDialog lists only a few), sold in the shop. */
	public static final short TOKEN = 171;
	/** The shop's list: {itemTemplateId, price}: potions, shirt, hat, the upgrade stones Lv1 and Lv2 and the token. */
	private static final short[][] SHOP = {{7, 5}, {8, 5}, {5, 15}, {6, 10}, {10, 2}, {11, 10}, {TOKEN, 5}};

	/** The one quest (questTemplates index): bring the merchant herbs from the forest. */
	public static final short QUEST_ID = 0;
	public static final String QUEST_NAME = "Herbs for the Merchant";
	public static final short QUEST_HERBS = 3;
	public static final int QUEST_EXP = 100;
	public static final int QUEST_GOLD = 50;
	/** The quest's prize: a hat with a Stone Lv3 set in (a part, for detach) and a linked Gem Lv1 (for gem removal). */
	public static final String QUEST_HAT_OPTIONS = Workshop.PART_OPTION + ",1;" + Workshop.LINKED_OPTION + ",10,-1,1";

	/** The monster (monsterTemplates and extraSpriteSets index 0). */
	public static final short MONSTER_TEMPLATE = 0;
	public static final String MONSTER_NAME = "Slime";

	/** Portal row of the stat table (columns as loadScene reads them): map 0's right edge to map 1's left edge. */
	private static final short[][] PORTALS = {{
			0, (short) (WIDTH - 60), (short) (FLOOR - 60), (short) (WIDTH - 20), (short) FLOOR,
			1, 20, (short) (FLOOR - 60), 60, (short) FLOOR,
			0, 0, 0, 0}};

	public static byte[] levelData(int mapId) {
		try {
			DataWriter w = new DataWriter();
			// one decoration template without collision, placed once in the one region
			w.writeShort(1);
			w.writeShort(1);
			w.writeShort(500 + mapId);
			w.writeByte(0);
			w.writeShort(0);
			w.writeByte(0);
			w.writeShort(1);
			w.writeShort(0);
			w.writeShort(WIDTH);
			w.writeByte(1);
			w.writeShort(1);
			w.writeShort(WIDTH / 2);
			w.writeShort(FLOOR);
			w.writeByte(0);
			w.writeByte(0);
			w.writeShort(WIDTH);
			w.writeShort(HEIGHT);
			// no walls besides the client's three borders
			w.writeByte(0);
			// the ground across the map (the client keeps line ends 15 inside the edges): an active
			// line to stand on and an inactive one for paths
			w.writeShort(mapId == 1 ? 3 : 2);
			for (int i = 0; i < 2; i++) {
				w.writeBoolean(i == 0);
				w.writeShort(2);
				w.writeShort(0);
				w.writeShort(FLOOR);
				w.writeShort(WIDTH);
				w.writeShort(FLOOR);
			}
			if (mapId == 1) {
				// the forest's ledge, an active line no path leads up to: reached by teleport (102)
				w.writeBoolean(true);
				w.writeShort(2);
				w.writeShort(LEDGE_X);
				w.writeShort(LEDGE_Y);
				w.writeShort(WIDTH);
				w.writeShort(LEDGE_Y);
			}
			w.writeShort(0);
			w.writeShort(0);
			return w.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static int mapWidth(int mapId) {
		return WIDTH;
	}

	/** The PK state (ninja_Char.pkType) of those on the map: the forest is a PK area (2), the village is not (0). */
	public static int pkType(int mapId) {
		return mapId == 1 ? 2 : 0;
	}

	public static int spawnX(int mapId) {
		return WIDTH / 4;
	}

	public static int spawnY(int mapId) {
		return FLOOR;
	}

	/** The y a character stands on at x: the ground is flat. */
	public static int floorY(int mapId, int x) {
		return FLOOR;
	}

	/** The map beyond the left edge, or -1. */
	public static int leftMap(int mapId) {
		return mapId == 1 ? 0 : -1;
	}

	/** The map beyond the right edge, or -1. */
	public static int rightMap(int mapId) {
		return mapId == 0 ? 1 : -1;
	}

	public static String mapName(int mapId) {
		return MAP_NAMES[mapId];
	}

	public static short[][] portals() {
		return PORTALS;
	}

	/** NPC spots of the map: {status, npcTemplateId, x, y}, in loadScene order. */
	public static short[][] npcs(int mapId) {
		return mapId == 0 ? new short[][] {{0, SHOP_NPC_TEMPLATE, (short) (WIDTH / 2), (short) FLOOR}, {0, SMITH_NPC_TEMPLATE, (short) (WIDTH * 2 / 3), (short) FLOOR}} : new short[0][];
	}

	/** Monsters of the map: {templateId, x, y, level, hp}. */
	public static short[][] monsters(int mapId) {
		return mapId == 1 ? new short[][] {{MONSTER_TEMPLATE, 400, (short) FLOOR, 2, 60}, {MONSTER_TEMPLATE, 700, (short) FLOOR, 3, 80}, {MONSTER_TEMPLATE, (short) (WIDTH - 80), (short) LEDGE_Y, 1, 40}} : new short[0][];
	}

	/** What the merchant says when talked to. */
	public static String npcText(int npcTemplateId) {
		return npcTemplateId == SHOP_NPC_TEMPLATE ? "Welcome, traveller. Bring me " + QUEST_HERBS + " herbs from the forest." : "";
	}

	public static short[][] shopItems() {
		return SHOP;
	}

	/** The bag of a new character, by the create request's index 0..9: three red potions and a bag. */
	public static short[] starterItems(int index) {
		return new short[] {RED_POTION, RED_POTION, RED_POTION, BAG};
	}

	/** What a new character wears, by the create request's index 0..9: its class's weapon, the shirt and the skill book. */
	public static short[] starterWear(int index) {
		return new short[] {(short) (index % 5), SHIRT, BOOK};
	}

	/** The equipment slot of an item template (its type; below 18 for what can be worn). */
	public static int itemSlot(short templateId) {
		return (Integer) ITEMS[templateId][1];
	}

	/**
	 * The character level a skill level needs (the requiredLevel of its skillUpgrades row): levels 1
	 * and 2 need level 1, so a new character can raise its skill once; each further level four more.
	 */
	public static int skillRequiredLevel(int level) {
		return Math.max(1, 1 + 4 * (level - 2));
	}

	/** The skillUpgrades ids a new character knows, by class id 1..5: its class's skill at level 1. */
	public static short[] skillUpgradeIds(int classId) {
		return classId >= 1 && classId <= SKILLS.length ? new short[] {(short) ((classId - 1) * SKILL_LEVELS)} : new short[0];
	}

	/** The client's creation screen shows template 31 as its preview weapon: the rows up to it repeat the first weapon. */
	private static Object[][] withPreviewWeapon(Object[][] items) {
		Object[][] all = Arrays.copyOf(items, 32);
		Arrays.fill(all, items.length, all.length, items[0]);
		return all;
	}

	private static Object[][] withToken(Object[][] items) {
		items[TOKEN] = new Object[] {"Jade Token", 25, 1, 1, 5, 0, 0};
		return items;
	}

	/** The gem removal screen refunds the linked options 199..206 as templates 406..413: the rows up to them repeat the first weapon. */
	private static Object[][] withGems(Object[][] items) {
		Object[][] all = Arrays.copyOf(items, Workshop.FIRST_GEM + 8);
		Arrays.fill(all, items.length, Workshop.FIRST_GEM, items[0]);
		for (int i = 0; i < 8; i++) {
			all[Workshop.FIRST_GEM + i] = new Object[] {"Gem Lv" + (i + 1), 26, 1, 1, 10, 0, 0};
		}
		return all;
	}

	/** The event guide's reward icons (ninja_EventSchedule) name templates up to 791: the rows up to them repeat the first weapon. */
	private static Object[][] withGuideRewards(Object[][] items) {
		Object[][] all = Arrays.copyOf(items, 792);
		Arrays.fill(all, items.length, all.length, items[0]);
		return all;
	}

	/** The levels the game data's expLevels table counts. */
	public static final int MAX_LEVEL = 20;

	/** Experience from level l to l + 1, for l = 0..MAX_LEVEL - 1 (expLevels[l]: entry 0 is 0, as a character starts at level 1). */
	public static long levelExp(int level) {
		return level <= 0 ? 0 : 30L * level;
	}

	/** The level total experience reaches: one for each levelExp passed, at least 1. */
	public static int level(long exp) {
		int level = 0;
		while (level < MAX_LEVEL && exp >= levelExp(level)) {
			exp -= levelExp(level++);
		}
		return Math.max(1, level);
	}

	/** The total experience at which the level begins. */
	public static long levelStart(int level) {
		long exp = 0;
		for (int l = 1; l < level; l++) {
			exp += levelExp(l);
		}
		return exp;
	}

	public static int maxHp(int level) {
		return 100 + 20 * (level - 1);
	}

	public static int maxMp(int level) {
		return 50 + 10 * (level - 1);
	}
}
