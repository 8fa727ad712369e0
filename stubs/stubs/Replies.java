package stubs;

import dallelor.ninja_Message;

import java.io.IOException;
import java.util.List;

import stubs.Records.Account;
import stubs.Records.Chr;
import stubs.Records.Item;

/**
 * Stand-in game server's replies: each builds one S→C message in the layout of the client's
 * handler that ninja_Connection.dispatch routes its type (and sub-byte) to.
 */
final class Replies {
	private Replies() {
	}

	/** -1 → CharacterSelectScreen.readTeams: count, {id, record}. */
	static ninja_Message charList(Account account) throws IOException {
		ninja_Message m = new ninja_Message((byte) -1);
		m.writeByte(account.chars.size());
		for (Chr c : account.chars) {
			m.writeInt(c.id);
			writeRecord(m, c);
		}
		return m;
	}

	/** 15 → onSelfUpdate (ninja_Char.readSelfUpdate): id, record, exp, mp, maxMp, gender, money, coins, gold, skills. */
	static ninja_Message self(Chr c) throws IOException {
		ninja_Message m = new ninja_Message((byte) 15);
		m.writeInt(c.id);
		writeRecord(m, c);
		m.writeLong(c.exp);
		m.writeInt(c.mp);
		m.writeInt(c.maxMp);
		m.writeByte(1 - c.classIndex / 5);
		m.writeInt(c.money);
		m.writeInt(c.coins);
		m.writeInt(c.gold);
		Characters.writeSkills(m, c);
		return m;
	}

	/** 16 → loadInventory: money, the bag's items, bag type 0, extra 0, the bag's size. */
	static ninja_Message inventory(Chr c) throws IOException {
		ninja_Message m = new ninja_Message((byte) 16);
		m.writeInt(c.money);
		m.writeShort(count(c.bag));
		writeItems(m, c.bag);
		m.writeByte(0);
		m.writeByte(0);
		m.writeInt(c.bag.length);
		return m;
	}

	/** 17 → readEquipLists: equipment, then aux equipment (ninja_Char.readItems each). */
	static ninja_Message equipment(Chr c) throws IOException {
		ninja_Message m = new ninja_Message((byte) 17);
		m.writeByte(count(c.equipment));
		writeItems(m, c.equipment);
		m.writeByte(count(c.auxEquipment));
		writeItems(m, c.auxEquipment);
		return m;
	}

	/** 18 → readLevelData: the map's geometry bytes, read by the next loadScene. */
	static ninja_Message levelData(int mapId) throws IOException {
		ninja_Message m = new ninja_Message((byte) 18);
		m.writeBytes(StandInWorld.levelData(mapId));
		return m;
	}

	/**
	 * 127 → loadScene: zone, map, the character's position, no ground items, the other players,
	 * the monsters (ninja_Monster.loadFromStream; hp from the server's state), the NPC spots, then
	 * mode, event time, page, difficulty and tutorial, all 0.
	 */
	static ninja_Message scene(Chr c, List<Chr> here, int[] monsterHp) throws IOException {
		ninja_Message m = new ninja_Message((byte) 127);
		m.writeShort(c.zone);
		m.writeShort(c.mapId);
		m.writeShort(c.x);
		m.writeShort(c.y);
		m.writeShort(0);
		int players = Math.min(here.size(), 255);
		m.writeByte(players);
		for (int i = 0; i < players; i++) {
			m.writeInt(here.get(i).id);
			writeRecord(m, here.get(i));
		}
		short[][] monsters = StandInWorld.monsters(c.mapId);
		m.writeShort(monsters.length);
		for (int i = 0; i < monsters.length; i++) {
			short[] row = monsters[i];
			m.writeShort(i);
			m.writeBoolean(false);
			m.writeString("");
			m.writeShort(row[0]);
			m.writeShort(row[1]);
			m.writeShort(row[2]);
			m.writeShort(row[3]);
			// the element, 1..5 (the info popup names it)
			m.writeByte(1);
			m.writeByte(monsterHp[i] > 0 ? 0 : 4);
			m.writeInt(monsterHp[i]);
			m.writeInt(row[4]);
			m.writeInt(row[3] * 10);
			m.writeByte(0);
			m.writeByte(0);
		}
		short[][] npcs = StandInWorld.npcs(c.mapId);
		m.writeShort(npcs.length);
		for (short[] npc : npcs) {
			m.writeByte(npc[0]);
			m.writeShort(npc[1]);
			m.writeShort(npc[2]);
			m.writeShort(npc[3]);
		}
		m.writeByte(0);
		m.writeLong(0);
		m.writeInt(0);
		m.writeByte(0);
		m.writeBoolean(false);
		return m;
	}

	/** -123/-17 → addObject: the character's id and record. */
	static ninja_Message addObject(Chr c) throws IOException {
		ninja_Message m = new ninja_Message((byte) -123);
		m.writeByte(-17);
		m.writeInt(c.id);
		writeRecord(m, c);
		return m;
	}

	/** 29 → updateObject: the character's id and record (a change of clan or PK state). */
	static ninja_Message update(Chr c) throws IOException {
		ninja_Message m = new ninja_Message((byte) 29);
		m.writeInt(c.id);
		writeRecord(m, c);
		return m;
	}

	/** 48 → handlePlayerLeave: the id. */
	static ninja_Message leave(Chr c) throws IOException {
		ninja_Message m = new ninja_Message((byte) 48);
		m.writeInt(c.id);
		return m;
	}

	/** 33 → readMove (a walk) or 49 → onSetPosition (a jump): id, x, y. */
	static ninja_Message move(Chr c, boolean jump) throws IOException {
		ninja_Message m = new ninja_Message((byte) (jump ? 49 : 33));
		m.writeInt(c.id);
		m.writeShort(c.x);
		m.writeShort(c.y);
		return m;
	}

	/** -29 → onLoadConfig: zone count, current zone (also the selected one), {zone, players} for each zone. */
	static ninja_Message zoneList(int zone, int[] load) throws IOException {
		ninja_Message m = new ninja_Message((byte) -29);
		m.writeByte(load.length);
		m.writeByte(zone);
		m.writeByte(zone);
		m.writeByte(load.length);
		for (int i = 0; i < load.length; i++) {
			m.writeByte(i);
			m.writeByte(Math.min(load[i], 255));
		}
		return m;
	}

	/** -119/4 → the character's own hp: id, max hp, hp, not a shield (a death adds where and by whom). */
	static ninja_Message ownHp(Chr c) throws IOException {
		ninja_Message m = new ninja_Message((byte) -119);
		m.writeByte(4);
		m.writeInt(c.id);
		m.writeInt(c.maxHp);
		m.writeInt(c.hp);
		m.writeBoolean(false);
		return m;
	}

	/** 75 → onSystemNotice: sender (none) and text, shown in the system channel. */
	static ninja_Message notice(String text) throws IOException {
		ninja_Message m = new ninja_Message((byte) 75);
		m.writeString("");
		m.writeString(text);
		return m;
	}

	/** 66 → the server's message box (type 0, text) on the screen the client shows, the login screen too. */
	static ninja_Message alert(String text) throws IOException {
		ninja_Message m = new ninja_Message((byte) 66);
		m.writeByte(0);
		m.writeString(text);
		return m;
	}

	/** The record of ninja_Char.read: name, class (1..5), level, position, direction, hp, worn templates, PK state, faction (the stand-in's factions are the classes, so each character has one), clan and role. */
	private static void writeRecord(ninja_Message m, Chr c) throws IOException {
		m.writeString(c.name);
		m.writeByte(c.classIndex % 5 + 1);
		m.writeShort(c.level);
		m.writeShort(c.x);
		m.writeShort(c.y);
		m.writeByte(c.direction);
		m.writeInt(c.hp);
		m.writeInt(c.maxHp);
		m.writeByte(count(c.equipment));
		for (Item item : c.equipment) {
			if (item != null) {
				m.writeShort(item.templateId);
			}
		}
		m.writeByte(StandInWorld.pkType(c.mapId));
		m.writeByte(c.classIndex % 5 + 1);
		Social.writeClan(m, c);
	}

	/** Each item in the layout of ninja_Item.read. */
	private static void writeItems(ninja_Message m, Item[] items) throws IOException {
		for (Item item : items) {
			if (item != null) {
				m.writeShort(item.index);
				m.writeShort(item.templateId);
				m.writeLong(item.uid);
				m.writeInt(item.quantity);
				m.writeBoolean(item.locked);
				m.writeByte(item.upgrade);
				m.writeLong(item.expire);
				m.writeString(item.options);
			}
		}
	}

	private static int count(Item[] items) {
		int n = 0;
		for (Item item : items) {
			if (item != null) {
				n++;
			}
		}
		return n;
	}
}
