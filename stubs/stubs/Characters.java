package stubs;

import dallelor.ninja_Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stubs.Records.Chr;
import stubs.Records.Item;

/** Stand-in game server: the character sheet, stat points, skills and skill books, quick slots, effects and pets. */
final class Characters {
	private Characters() {
	}

	/** Free stat points a character gains per level. */
	static final int POINTS_PER_LEVEL = 5;

	/** A character's sheet state: skills, the current skill, stats and sheet switches. */
	private static final class Sheet {
		/** Learnt skills as skillUpgrades ids (skill * SKILL_LEVELS + level - 1). */
		final List<Short> skills = new ArrayList<>();
		/** The current skill's template id, -1 for none. */
		short current = -1;
		/** Strength, agility, vitality and energy. */
		final int[] stats = {5, 5, 5, 5};
		int freePoints;
		boolean skillsHidden;
		int petMode;
		/** The effect row marked active on the sheet's effect tab, -1 for none. */
		int activeEffect = -1;
	}

	/** The effects every character has (the data file's one status effect), with the seconds left: -1, no limit. */
	private static final String[] EFFECTS = {"Regeneration"};

	private static final Map<Chr, Sheet> SHEETS = new WeakHashMap<>();

	/** The character's sheet; a new character knows its class's first skill, which is also its current one. */
	private static Sheet sheet(Chr c) {
		return SHEETS.computeIfAbsent(c, k -> {
			Sheet sheet = new Sheet();
			for (short id : StandInWorld.skillUpgradeIds(k.classIndex % 5 + 1)) {
				sheet.skills.add(id);
			}
			if (!sheet.skills.isEmpty()) {
				sheet.current = (short) (sheet.skills.get(0) / StandInWorld.SKILL_LEVELS);
			}
			sheet.freePoints = POINTS_PER_LEVEL * k.level;
			return sheet;
		});
	}

	/** Answers the request when it is one of this area's; false otherwise. */
	static boolean handle(GameServer g, Session s, ninja_Message m, int sub) throws IOException {
		if (m.type == -126) {
			// the reset (back from the character list, or home from the world): the session ends
			s.close();
			return true;
		}
		Chr c = s.chr;
		if (c == null) {
			return false;
		}
		switch (m.type) {
		case -95:
			// empty: the character sheet opens (with an int it is another area's amount)
			if (m.reader.available() > 0) {
				return false;
			}
			s.send(Replies.self(c));
			return true;
		case -5:
			// the sheet's skill tab opens
			s.send(Replies.self(c));
			return true;
		case 14:
			upgradeSkill(s, c, m.readShort());
			return true;
		case 0:
			learnFromBook(s, c, m.readByte());
			return true;
		case -74:
			// a tap on an effect row sends its index - 1: that row becomes the active one
			sheet(c).activeEffect = m.readByte() + 1;
			s.send(effects(c));
			return true;
		case 126:
			chooseSkill(s, c, m.readShort());
			return true;
		case 62:
			spendPoints(s, c, new int[] {m.readShort(), m.readShort(), m.readShort(), m.readShort()});
			return true;
		case 63:
			sendPet(g, s, m.readString());
			return true;
		case -73:
			sendDetails(g, s, m.readString());
			return true;
		case -109:
			sheet(c).skillsHidden = m.readBoolean();
			return true;
		case -58:
			sheet(c).petMode = m.readByte();
			return true;
		case 122:
			return petList(s, m);
		default:
			return false;
		}
	}

	/** The learnt upgrade id of that skill template, or -1. */
	private static int learnt(Sheet sheet, int templateId) {
		for (int i = 0; i < sheet.skills.size(); i++) {
			if (sheet.skills.get(i) / StandInWorld.SKILL_LEVELS == templateId) {
				return i;
			}
		}
		return -1;
	}

	/** 14: the skill goes up a level when it has one more and the character's level allows it. */
	private static void upgradeSkill(Session s, Chr c, int templateId) throws IOException {
		Sheet sheet = sheet(c);
		int i = learnt(sheet, templateId);
		int level = i < 0 ? 0 : sheet.skills.get(i) % StandInWorld.SKILL_LEVELS + 1;
		String error = i < 0 ? "You have not learnt that skill."
				: level >= StandInWorld.SKILL_LEVELS ? "That skill is at its top level."
				: c.level < StandInWorld.skillRequiredLevel(level + 1) ? "That needs level " + StandInWorld.skillRequiredLevel(level + 1) + "." : null;
		if (error != null) {
			s.send(Replies.notice(error));
			return;
		}
		sheet.skills.set(i, (short) (sheet.skills.get(i) + 1));
		s.send(Replies.self(c));
	}

	/** 0 slot (the item menu's learn): the book worn in that slot teaches its skill at level 1; the book stays worn. */
	private static void learnFromBook(Session s, Chr c, int slot) throws IOException {
		Sheet sheet = sheet(c);
		Item book = slot >= 0 && slot < c.equipment.length ? c.equipment[slot] : null;
		int skill = book != null && book.templateId == StandInWorld.BOOK ? StandInWorld.BOOK_SKILL : -1;
		String error = skill < 0 ? "Nothing worn there teaches a skill." : learnt(sheet, skill) >= 0 ? "You already know that skill." : null;
		if (error != null) {
			s.send(Replies.notice(error));
			return;
		}
		sheet.skills.add((short) (skill * StandInWorld.SKILL_LEVELS));
		s.send(Replies.self(c));
	}

	/** -74 → the sheet's effect list: the active row, the rows, each its name and seconds left. */
	private static ninja_Message effects(Chr c) throws IOException {
		ninja_Message m = new ninja_Message((byte) -74);
		m.writeByte(sheet(c).activeEffect);
		m.writeByte(EFFECTS.length);
		for (String name : EFFECTS) {
			m.writeString(name);
			m.writeInt(-1);
		}
		return m;
	}

	/** 126: a learnt skill becomes the current one (the one the attack button casts). */
	private static void chooseSkill(Session s, Chr c, int templateId) throws IOException {
		Sheet sheet = sheet(c);
		if (learnt(sheet, templateId) < 0) {
			s.send(Replies.notice("You have not learnt that skill."));
			return;
		}
		sheet.current = (short) templateId;
		s.send(Replies.self(c));
	}

	/** 62: the new stat values; none may drop and the rise may not pass the free points. */
	private static void spendPoints(Session s, Chr c, int[] values) throws IOException {
		Sheet sheet = sheet(c);
		int spent = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i] < sheet.stats[i]) {
				spent = Integer.MAX_VALUE;
				break;
			}
			spent += values[i] - sheet.stats[i];
		}
		if (spent > sheet.freePoints) {
			s.send(Replies.notice("Not enough free points."));
			return;
		}
		System.arraycopy(values, 0, sheet.stats, 0, values.length);
		sheet.freePoints -= spent;
		s.send(stats(c));
	}

	/**
	 * Experience gained (a kill, a quest): the level follows the total by the stand-in's rule
	 * (StandInWorld.level); each level reached raises hp and mp, fills them and gives free points.
	 * The character is told (15), and each new level in the system channel and in an alert (122/98).
	 */
	static void gain(Chr c, long exp) throws IOException {
		c.exp += exp;
		int level = StandInWorld.level(c.exp);
		if (level > c.level) {
			sheet(c).freePoints += POINTS_PER_LEVEL * (level - c.level);
			c.level = level;
			c.hp = c.maxHp = StandInWorld.maxHp(level);
			c.mp = c.maxMp = StandInWorld.maxMp(level);
			c.session.send(Replies.notice("You reached level " + level + "."));
			ninja_Message alert = new ninja_Message((byte) 122);
			alert.writeByte(Services.ALERT_WINDOW);
			alert.writeString("Level " + level);
			alert.writeString("You reached level " + level + ": hp " + c.maxHp + ", mp " + c.maxMp + ", " + sheet(c).freePoints + " free points.");
			c.session.send(alert);
		}
		c.session.send(Replies.self(c));
	}

	/** The online character of that name, or null. */
	private static Chr online(GameServer g, String name) {
		for (Session o : g.sessions) {
			if (o.chr != null && o.chr.name.equalsIgnoreCase(name)) {
				return o.chr;
			}
		}
		return null;
	}

	/**
	 * 120 → readCharStats, the sheet's stat tab: exp into the level, exp of the level, its percent, the points of
	 * all levels, the free points, the skills-hidden switch, the pet mode, the four stats, 17 stat
	 * rows (attack 10 + 2 per strength, max hp, defence = agility, crit % = agility / 5, max mp + 5 per
	 * energy, the rest 0) and 17 bonus rows (row 6 the walking speed 4 × 100, the rest 0).
	 */
	static ninja_Message stats(Chr c) throws IOException {
		Sheet sheet = sheet(c);
		long levelExp = StandInWorld.levelExp(c.level), exp = c.exp - StandInWorld.levelStart(c.level);
		ninja_Message m = new ninja_Message((byte) 120);
		m.writeInt((int) exp);
		m.writeInt((int) levelExp);
		m.writeByte((int) (exp * 100 / levelExp));
		m.writeShort(POINTS_PER_LEVEL * c.level);
		m.writeShort(sheet.freePoints);
		m.writeBoolean(sheet.skillsHidden);
		m.writeByte(sheet.petMode);
		for (int stat : sheet.stats) {
			m.writeShort(stat);
		}
		m.writeInt(10 + 2 * sheet.stats[0]);
		m.writeInt(c.maxHp);
		int[] rows = new int[15];
		rows[0] = sheet.stats[1];
		rows[1] = sheet.stats[1] / 5;
		rows[2] = c.maxMp + 5 * sheet.stats[3];
		for (int row : rows) {
			m.writeShort(row);
		}
		for (int i = 0; i < 17; i++) {
			m.writeShort(i == 6 ? 400 : 0);
		}
		return m;
	}

	/**
	 * -73 → -119/0 readCharInfo, the sheet's details tab for the named online character: hp, max
	 * and current mp, the level's exp percent, then the eleven figures (the first four are listed:
	 * bonus exp % 0, money, level, free points; the rest 0).
	 */
	private static void sendDetails(GameServer g, Session s, String name) throws IOException {
		Chr c = online(g, name);
		if (c == null) {
			return;
		}
		ninja_Message m = new ninja_Message((byte) -119);
		m.writeByte(0);
		m.writeInt(c.maxHp);
		m.writeInt(c.hp);
		m.writeInt(c.maxMp);
		m.writeInt(c.mp);
		m.writeByte((int) ((c.exp - StandInWorld.levelStart(c.level)) * 100 / StandInWorld.levelExp(c.level)));
		m.writeShort(0);
		m.writeInt(c.money);
		m.writeShort(c.level);
		m.writeShort(sheet(c).freePoints);
		m.writeLong(0);
		m.writeInt(0);
		m.writeInt(0);
		m.writeInt(0);
		m.writeLong(0);
		m.writeInt(0);
		m.writeByte(0);
		s.send(m);
	}

	/**
	 * 63 (the sheet asks until its stats came) → 120 the character's stats (see stats), the asker's effect list (-74), then readPet: the named online character's pet: exp, exp of the level (0: the client shows 100), frames first, last and
	 * speed, its items, its skills, offset and size. The stand-in's pet: exp 0 of 100, no gear, one
	 * skill (its owner's current one).
	 */
	private static void sendPet(GameServer g, Session s, String name) throws IOException {
		for (Session o : g.sessions) {
			if (o.chr != null && o.chr.name.equalsIgnoreCase(name)) {
				s.send(stats(o.chr));
				s.send(effects(s.chr));
				ninja_Message m = new ninja_Message((byte) 63);
				m.writeInt(0);
				m.writeInt(100);
				m.writeInt(0);
				m.writeInt(0);
				m.writeInt(1);
				m.writeByte(0);
				m.writeByte(1);
				m.writeShort(sheet(o.chr).current);
				m.writeInt(0);
				m.writeInt(0);
				m.writer.writeFloat(0);
				s.send(m);
				return;
			}
		}
	}

	/**
	 * 122 with a pet list (1, 2, 6, 7, 39, 40) → handlePacket's list layout A: the character's pets,
	 * none in the stand-in world; list 40 ends with its period, none either. Other lists are left
	 * to the other areas.
	 */
	private static boolean petList(Session s, ninja_Message m) throws IOException {
		m.reader.stream.mark(8);
		int list = m.readInt();
		if (list != 1 && list != 2 && list != 6 && list != 7 && list != 39 && list != 40) {
			m.reader.stream.reset();
			return false;
		}
		ninja_Message r = new ninja_Message((byte) 122);
		r.writeByte(list);
		r.writeShort(0);
		if (list == 40) {
			r.writeLong(-1);
			r.writeLong(-1);
		}
		s.send(r);
		return true;
	}

	/** The own-character message's skill part: the learnt upgrade ids, then the current skill's template id. */
	static void writeSkills(ninja_Message m, Chr c) throws IOException {
		Sheet sheet = sheet(c);
		m.writeByte(sheet.skills.size());
		for (short id : sheet.skills) {
			m.writeShort(id);
		}
		m.writeShort(sheet.current);
	}
}
