package stubs;

import com.dallelor.lib.DataWriter;

import java.io.IOException;

/**
 * Stand-in game data: writes the record arr_data_game from StandInWorld, section by section in the
 * order ninja_Game.loadGameData reads it (counts first). Image ids: map tiles 100+, items 200+,
 * skills 300+, the NPC 400, the monster 401, decorations 500+.
 */
public final class DataFile {
	private DataFile() {
	}

	public static byte[] build() {
		try {
			DataWriter w = new DataWriter();
			// mapTiles (heads and avatars)
			w.writeByte(10);
			for (int i = 0; i < 10; i++)
				w.writeShort(100 + i);
			// textTable
			String[] texts = {"Gold", "Red Potion", "Forest Herb"};
			w.writeByte(texts.length);
			for (String t : texts)
				w.writeUTF(t);
			// ranks: label, rank, cost
			w.writeByte(2);
			w.writeUTF("Novice");
			w.writeByte(1);
			w.writeShort(0);
			w.writeUTF("Adept");
			w.writeByte(2);
			w.writeShort(100);
			// itemTypes: type, name, five ints, description
			w.writeByte(1);
			w.writeByte(0);
			w.writeUTF("Daily hunt");
			w.writeInt(5);
			w.writeInt(100);
			w.writeInt(1);
			w.writeInt(1);
			w.writeInt(0);
			w.writeUTF("Defeat slimes.");
			writeQuests(w);
			// shopEntries: type, name, iconId
			w.writeByte(1);
			w.writeByte(0);
			w.writeUTF(StandInWorld.SHOP_NPC_NAME);
			w.writeShort(205);
			// npcTemplates: the map table (map id = index): name, reward, state (in use)
			w.writeShort(StandInWorld.MAP_NAMES.length);
			for (String name : StandInWorld.MAP_NAMES) {
				w.writeUTF(name);
				w.writeByte(0);
				w.writeByte(1);
			}
			// monsterTemplates (names and item options): 0 the monster, then the options skills name
			String[] options = {StandInWorld.MONSTER_NAME, "Attack +#", "Defense +#", "HP +#", Workshop.PART_NAME};
			// (blank rows up to the linked options 199..206, kind 8, that gem removal takes off)
			w.writeShort(Workshop.LINKED_OPTION + 8);
			for (int i = 0; i < Workshop.LINKED_OPTION + 8; i++) {
				w.writeUTF(i < options.length ? options[i] : i < Workshop.LINKED_OPTION ? "" : "Gem power +#");
				w.writeByte(0);
				w.writeByte(i == Workshop.PART_OPTION ? Workshop.PART_KIND : i >= Workshop.LINKED_OPTION ? Workshop.LINKED_KIND : i < options.length ? i : 0);
				w.writeUTF("");
			}
			// eventTemplates (status effects): name, description, price, power, requiredLevel
			w.writeByte(1);
			w.writeUTF("Regeneration");
			w.writeUTF("Restores HP over time.");
			w.writeByte(0);
			w.writeShort(5);
			w.writeShort(1);
			writeItems(w);
			// extraSpriteSets (monster sprites): the monster uses sprite record 1; the first short is
			// not 0, since a template with 0 there is neither drawn nor named
			w.writeShort(1);
			w.writeShort(1);
			w.writeUTF(StandInWorld.MONSTER_NAME);
			w.writeUTF("A green slime.");
			w.writeByte(1);
			w.writeByte(0);
			w.writeByte(0);
			w.writeByte(0);
			w.writeShort(1);
			w.writeShort(0);
			w.writeUTF("");
			w.writeUTF("");
			// spriteSets (NPC spots): all use sprite record 0
			w.writeShort(StandInWorld.NPC_TEMPLATE_COUNT);
			for (int i = 0; i < StandInWorld.NPC_TEMPLATE_COUNT; i++) {
				w.writeUTF(i == StandInWorld.SHOP_NPC_TEMPLATE ? StandInWorld.SHOP_NPC_NAME : i == StandInWorld.SMITH_NPC_TEMPLATE ? StandInWorld.SMITH_NPC_NAME : i == 48 ? "Gate" : "Villager");
				w.writeUTF("");
				w.writeShort(0);
				w.writeInt(100);
				w.writeInt(100);
				w.writeShort(20);
			}
			writeSkills(w);
			// questList (effect values): name, description, type, reward, iconId, value
			w.writeByte(1);
			w.writeUTF("Bonus exp #%");
			w.writeUTF("");
			w.writeByte(0);
			w.writeUTF("");
			w.writeShort(200);
			w.writeInt(10);
			// statusTemplates
			w.writeByte(1);
			w.writeByte(0);
			writeImageTables(w);
			// zones: x, y, range, kind
			w.writeByte(1);
			w.writeShort(100);
			w.writeShort(100);
			w.writeShort(50);
			w.writeByte(0);
			// byte tables
			w.writeByte(1);
			w.writeByte(1);
			w.writeByte(0);
			// skill animation templates: one frame each, the sprite 0 frame reads nothing more
			w.writeByte(1);
			w.writeShort(1);
			w.writeByte(0);
			w.writeShort(0);
			w.writeShort(1);
			w.writeByte(1);
			w.writeShort(0);
			w.writeShort(1);
			w.writeUTF("0");
			w.writeUTF("0");
			w.writeUTF("0");
			// items (projectile kinds): one, no tiles
			w.writeShort(1);
			for (int i = 0; i < 4; i++)
				w.writeByte(0);
			w.writeShort(0);
			w.writeBoolean(false);
			w.writeBoolean(false);
			w.writeShort(0);
			w.writeShort(0);
			w.writeShort(0);
			w.writeShort(25);
			w.writeByte(0);
			w.writeByte(0);
			// missions (animations): one part
			w.writeShort(1);
			w.writeByte(1);
			w.writeByte(1);
			w.writeShort(401);
			w.writeByte(0);
			// recipes (traps): one event
			w.writeShort(1);
			w.writeByte(0);
			w.writeByte(1);
			w.writeShort(0);
			w.writeByte(1);
			w.writeByte(0);
			// shop table: one look with one frame of one layer (mode 10: first image only)
			w.writeShort(1);
			w.writeShort(0);
			w.writeShort(205);
			w.writeByte(0);
			w.writeByte(1);
			w.writeByte(1);
			w.writeByte(0);
			w.writeByte(10);
			w.writeShort(205);
			w.writeByte(0);
			w.writeByte(0);
			// stat table: the portal rows, in the order readStatTable reads the columns
			short[][] rows = StandInWorld.portals();
			w.writeShort(rows.length);
			int[] order = {0, 1, 2, 3, 4, 10, 11, 5, 6, 7, 8, 9, 12, 13};
			for (short[] row : rows)
				for (int c : order)
					w.writeShort(row[c]);
			writeSprites(w);
			// server list
			w.writeByte(1);
			w.writeUTF("Stand-in");
			w.writeByte(1);
			w.writeShort(StandInWorld.SERVER_ID);
			w.writeUTF(StandInWorld.SERVER_NAME);
			w.writeUTF(StandInWorld.HOST);
			w.writeShort(StandInWorld.GAME_PORT);
			w.writeShort(0);
			// shortValues, 4 int tables, 4 long tables, intTableExtra, 2 string tables, longTableExtra
			w.writeInt(0);
			Workshop.writeTables(w);
			Workshop.writeTierTable(w, false);
			w.writeInt(0);
			w.writeInt(0);
			Workshop.writeTierTable(w, true);
			// matrixInt: five rows (UpgradeScreen reads row 4), one value per tier
			w.writeByte(5);
			for (int i = 0; i < 5; i++) {
				w.writeInt(1);
				w.writeInt(10 * (i + 1));
			}
			// questEntries: id, name, description, type, reward, iconId
			w.writeByte(1);
			w.writeByte(0);
			w.writeUTF(StandInWorld.QUEST_NAME);
			w.writeUTF("");
			w.writeByte(0);
			w.writeUTF("");
			w.writeShort(207);
			// tierCount
			w.writeByte(1);
			// clan buildings
			w.writeByte(StandInWorld.CLAN_BUILDINGS.length);
			for (Object[] b : StandInWorld.CLAN_BUILDINGS) {
				w.writeByte((Integer) b[0]);
				w.writeUTF((String) b[1]);
				w.writeUTF((String) b[2]);
				w.writeShort((Integer) b[3]);
				w.writeShort((Integer) b[4]);
				w.writeInt((Integer) b[5]);
				w.writeUTF((String) b[6]);
			}
			// expLevels: the experience from each level to the next
			w.writeInt(StandInWorld.MAX_LEVEL);
			for (int level = 0; level < StandInWorld.MAX_LEVEL; level++)
				w.writeLong(StandInWorld.levelExp(level));
			return w.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void writeQuests(DataWriter w) throws IOException {
		w.writeShort(1);
		w.writeUTF(StandInWorld.QUEST_NAME);
		w.writeShort(StandInWorld.SHOP_NPC_TEMPLATE);
		w.writeShort(StandInWorld.START_MAP);
		w.writeShort(1);
		w.writeShort(207);
		w.writeShort(0);
		w.writeUTF("The merchant needs " + StandInWorld.QUEST_HERBS + " forest herbs.");
		w.writeUTF("Slimes in the forest carry herbs.");
		w.writeUTF(StandInWorld.QUEST_EXP + " exp, " + StandInWorld.QUEST_GOLD + " gold, the merchant's hat");
		w.writeInt(StandInWorld.QUEST_EXP);
		w.writeInt(StandInWorld.QUEST_GOLD);
		w.writeInt(0);
		w.writeInt(0);
		w.writeUTF("");
		// one step: collect the herbs from the forest's slimes
		w.writeByte(1);
		w.writeShort(0);
		w.writeByte(1);
		w.writeUTF("Collect herbs");
		w.writeShort(StandInWorld.SHOP_NPC_TEMPLATE);
		w.writeShort(1);
		w.writeShort(0);
		w.writeShort(0);
		w.writeShort(StandInWorld.HERB);
		w.writeShort(StandInWorld.QUEST_HERBS);
		w.writeShort(StandInWorld.MONSTER_TEMPLATE);
		w.writeUTF("Collect " + StandInWorld.QUEST_HERBS + " herbs.");
		w.writeUTF("Bring them to the merchant.");
	}

	/** Item templates (classTemplates): name, description, stackable, gender, type, level, iconId, count, price, power, defense. */
	private static void writeItems(DataWriter w) throws IOException {
		w.writeShort(StandInWorld.ITEMS.length);
		for (int i = 0; i < StandInWorld.ITEMS.length; i++) {
			Object[] it = StandInWorld.ITEMS[i];
			w.writeUTF((String) it[0]);
			w.writeUTF("");
			w.writeBoolean((Integer) it[2] != 0);
			w.writeByte(2);
			w.writeByte((Integer) it[1]);
			w.writeByte((Integer) it[3]);
			w.writeShort(i == StandInWorld.BOOK ? 300 + StandInWorld.BOOK_SKILL : 200 + i % 100);
			w.writeByte((Integer) it[2] != 0 ? 99 : 1);
			w.writeShort((Integer) it[4]);
			w.writeShort((Integer) it[5]);
			w.writeShort((Integer) it[6]);
		}
	}

	/** skillList, then skillUpgrades (id = skill * SKILL_LEVELS + level - 1; effects "option,value"). */
	private static void writeSkills(DataWriter w) throws IOException {
		w.writeShort(StandInWorld.SKILLS.length);
		for (int i = 0; i < StandInWorld.SKILLS.length; i++) {
			w.writeUTF(StandInWorld.SKILLS[i][0]);
			w.writeUTF(StandInWorld.SKILLS[i][1]);
			w.writeShort(300 + i);
			w.writeByte(0);
			w.writeByte(StandInWorld.SKILL_LEVELS);
			w.writeByte(1);
			w.writeShort(i == 0 ? 40 : 150);
		}
		w.writeShort(StandInWorld.SKILLS.length * StandInWorld.SKILL_LEVELS);
		for (int i = 0; i < StandInWorld.SKILLS.length; i++) {
			for (int level = 1; level <= StandInWorld.SKILL_LEVELS; level++) {
				w.writeShort(i * StandInWorld.SKILL_LEVELS + level - 1);
				w.writeShort(i);
				w.writeByte(level);
				w.writeByte(StandInWorld.skillRequiredLevel(level));
				w.writeShort(5 * level);
				w.writeInt(1000);
				w.writeShort(i == 0 ? 40 : 150);
				w.writeShort(30);
				w.writeByte(0);
				w.writeUTF("1," + 10 * level);
				w.writeLong(0);
			}
		}
	}

	/** The world screen's button sprites (its setupUi styles): group 0, which the loader fetches at the start. */
	static final int[] HUD_IMAGES = {17, 18, 33, 38, 73, 82, 373, 374, 460, 554, 660, 662, 663, 664, 665, 666, 667, 668, 669, 670, 671, 672, 676, 682, 683, 712, 715, 716, 722, 728, 734, 1023};

	/**
	 * attackTable, simpleTable, secondAttackTable, secondSimpleTable: the HUD sprites in group 0 (so
	 * the world screen lays its buttons out at their size), every other image loose, with its size.
	 */
	private static void writeImageTables(DataWriter w) throws IOException {
		int[][] ranges = {{100, 10, 24}, {200, Math.min(StandInWorld.ITEMS.length, 100), 24}, {300, StandInWorld.SKILLS.length, 24}, {400, 2, 32}, {500, StandInWorld.MAP_IDS.length, 64}};
		for (int table = 0; table < 2; table++) {
			w.writeShort(1);
			w.writeShort(HUD_IMAGES.length);
			for (int id : HUD_IMAGES) {
				w.writeShort(id);
				w.writeByte(0);
				w.writeByte(0);
				w.writeShort(24);
				w.writeShort(24);
			}
			int count = 0;
			for (int[] r : ranges)
				count += r[1];
			w.writeShort(count);
			for (int[] r : ranges)
				for (int i = 0; i < r[1]; i++) {
					w.writeShort(r[0] + i);
					w.writeShort(r[2]);
					w.writeShort(r[2]);
				}
		}
	}

	/** Sprite data: record 0 the NPC look (32x48), record 1 the monster look (32x32); eight modes of one frame. */
	private static void writeSprites(DataWriter w) throws IOException {
		w.writeShort(2);
		for (int rec = 0; rec < 2; rec++) {
			w.writeShort(32);
			w.writeShort(rec == 0 ? 48 : 32);
			w.writeByte(8);
			for (int mode = 0; mode < 8; mode++) {
				w.writeByte(3);
				for (int k = 0; k < 3; k++)
					w.writeByte(0);
			}
			w.writeByte(1);
			w.writeByte(1);
			w.writeShort(400 + rec);
			w.writeByte(0);
		}
	}
}
