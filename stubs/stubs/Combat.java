package stubs;

import dallelor.ninja_Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.Records.Chr;
import stubs.Records.Item;

/**
 * Stand-in game server: targets, attacks, monsters' damage, drops, pick-up, death and revive,
 * duels. Monster hp is the core's per place; drops and duel invitations are kept here.
 */
final class Combat {
	private Combat() {
	}

	/** Ms before a killed monster stands again at full hp. */
	static final int RESPAWN_MS = 5000;
	/** The ground items of each place (map * ZONES + zone). */
	private static final Map<Integer, List<Item>> drops = new HashMap<>();
	/** Where each drop lies and whose it is (the killer): uid to {x, y, owner id}. */
	private static final Map<Long, int[]> dropAt = new HashMap<>();
	/** Open duel invitations: invited id to {inviter id, type}. */
	private static final Map<Integer, int[]> invites = new HashMap<>();
	/** The saved auto-play profile of each character id. */
	private static final Map<Integer, String> profiles = new HashMap<>();
	/** Accepted duels, both ways. */
	static final Map<Integer, Integer> duels = new HashMap<>();
	private static int nextDrop = 1;

	/** Answers the request when it is one of this area's; false otherwise. */
	static boolean handle(GameServer g, Session s, ninja_Message m, int sub) throws IOException {
		Chr c = s.chr;
		if (c == null) {
			return false;
		}
		switch (m.type) {
		case -120: {
			// the attack: 11 on a monster (skill id, monster id), 12 on a character (skill id, char id)
			int kind = m.readByte();
			short skill = m.readShort();
			if (kind == 11) {
				attackMonster(g, c, skill, m.readShort());
			} else {
				attackChar(g, c, skill, m.readInt());
			}
			return true;
		}
		case 13:
			mobInfo(s, m.readShort());
			return true;
		case 59:
			pickUp(g, c, m.readShort());
			return true;
		case 3:
			revive(g, c);
			return true;
		case 32:
		case 19:
			invite(g, c, m.readByte(), m.type);
			return true;
		case -47: {
			// the auto-play profile (byte action, text); the smith's -47 (byte, short, short) is not
			int action = m.readByte();
			String text;
			try {
				text = m.readString();
			} catch (IOException | RuntimeException e) {
				text = null;
			}
			if (text == null || m.reader.stream.available() > 0) {
				m.reader.stream.reset();
				return false;
			}
			profile(s, c, action, text);
			return true;
		}
		case -122:
			if (sub == 32 || sub == 19) {
				accept(g, c, m.readInt());
				return true;
			}
			return false;
		case 122:
			return pkList(g, s, m);
		default:
			return false;
		}
	}

	/** 122 writeInt(89), the HUD's PK button: the characters in the asker's place, it first, with their PK state (PkInfoPanel). */
	private static boolean pkList(GameServer g, Session s, ninja_Message m) throws IOException {
		m.reader.stream.mark(8);
		if (m.readInt() != 89) {
			m.reader.stream.reset();
			return false;
		}
		List<Chr> here = new ArrayList<>();
		here.add(s.chr);
		for (Session o : g.sessions) {
			if (o.chr != null && o.chr != s.chr && GameServer.samePlace(o.chr, s.chr)) {
				here.add(o.chr);
			}
		}
		ninja_Message r = new ninja_Message((byte) 122);
		r.writeByte(89);
		r.writeByte(here.size());
		for (Chr c : here) {
			r.writeString(c.name);
			r.writeByte(StandInWorld.pkType(c.mapId));
		}
		s.send(r);
		return true;
	}

	private static int place(Chr c) {
		return c.mapId * GameServer.ZONES + c.zone;
	}

	/** Hits the monster (15 + 5 per level), tells the place; at 0 hp it gives its exp, drops a herb and stands again later, else it hits back (5 per level). */
	private static void attackMonster(GameServer g, Chr c, short skill, int mobId) throws IOException {
		short[][] monsters = StandInWorld.monsters(c.mapId);
		int[] hp = g.monsterHp(c.mapId, c.zone, monsters);
		if (mobId < 0 || mobId >= hp.length || hp[mobId] <= 0 || c.hp <= 0) {
			return;
		}
		int cost = 5 * (skill % StandInWorld.SKILL_LEVELS + 1);
		if (c.mp < cost) {
			c.session.send(Replies.notice("Not enough mana."));
			return;
		}
		c.mp -= cost;
		ninja_Message cast = new ninja_Message((byte) -120);
		cast.writeByte(11);
		cast.writeInt(c.id);
		cast.writeInt(c.mp);
		cast.writeShort(skill);
		cast.writeShort(mobId);
		toPlace(g, c, cast);
		hp[mobId] = Math.max(0, hp[mobId] - (15 + 5 * c.level));
		if (hp[mobId] == 0) {
			Quests.killed(c);
			Item herb = g.newItem(0, StandInWorld.HERB);
			herb.index = (short) nextDrop++;
			drops.computeIfAbsent(place(c), k -> new ArrayList<>()).add(herb);
			dropAt.put(herb.uid, new int[] {monsters[mobId][1], monsters[mobId][2], c.id});
			ninja_Message drop = new ninja_Message((byte) -120);
			drop.writeByte(13);
			drop.writeShort(mobId);
			writeDrop(drop, herb);
			toPlace(g, c, drop);
			respawnLater(g, c.mapId, c.zone, mobId);
		}
		ninja_Message hit = new ninja_Message((byte) -120);
		hit.writeByte(5);
		hit.writeShort(mobId);
		hit.writeInt(hp[mobId]);
		hit.writeBoolean(false);
		toPlace(g, c, hit);
		if (hp[mobId] > 0) {
			hurt(g, c, 5 * monsters[mobId][3], StandInWorld.MONSTER_NAME);
		} else {
			// the monster's exp, as the scene lists it (10 per level)
			Characters.gain(c, monsters[mobId][3] * 10);
		}
	}

	/** Between duelling characters, or by the PK rule: the same hit as on a monster, no hit back. */
	private static void attackChar(GameServer g, Chr c, short skill, int targetId) throws IOException {
		Chr target = g.find(targetId);
		boolean duel = Integer.valueOf(targetId).equals(duels.get(c.id));
		if (target == null || !duel && !pk(c, target) || target.hp <= 0) {
			return;
		}
		ninja_Message cast = new ninja_Message((byte) -120);
		cast.writeByte(12);
		cast.writeInt(c.id);
		cast.writeInt(c.mp);
		cast.writeShort(skill);
		cast.writeInt(targetId);
		toPlace(g, c, cast);
		hurt(g, target, 15 + 5 * c.level, c.name);
		if (target.hp <= 0 && duel) {
			endDuel(c, target);
		}
	}

	/** The PK rule of the client's canAttack: both here in a PK area, not of one clan, both of level 15 or more and under 10 apart (every stand-in character has a faction). */
	private static boolean pk(Chr a, Chr b) {
		return GameServer.samePlace(a, b) && StandInWorld.pkType(a.mapId) == 2 && !Social.sameClan(a, b) && a.level >= 15 && b.level >= 15
				&& Math.abs(a.level - b.level) < 10;
	}

	/** Takes hp from the character: -119/4 to it, -119/3 to the others; at 0 it lies dead where it stands. */
	private static void hurt(GameServer g, Chr c, int damage, String by) throws IOException {
		c.hp = Math.max(0, c.hp - damage);
		ninja_Message self = Replies.ownHp(c);
		ninja_Message others = new ninja_Message((byte) -119);
		others.writeByte(3);
		others.writeInt(c.id);
		others.writeInt(c.hp);
		if (c.hp == 0) {
			for (ninja_Message m : new ninja_Message[] {self, others}) {
				m.writeShort(c.x);
				m.writeShort(c.y);
				m.writeString(by);
			}
		}
		c.session.send(self);
		g.broadcast(c, others);
	}

	/** 3: a dead character stands again with full hp and mp at the start map's spawn point. */
	private static void revive(GameServer g, Chr c) throws IOException {
		if (c.hp > 0) {
			return;
		}
		c.hp = c.maxHp;
		c.mp = c.maxMp;
		g.enterMap(c, StandInWorld.START_MAP, c.zone, StandInWorld.spawnX(StandInWorld.START_MAP), StandInWorld.spawnY(StandInWorld.START_MAP));
		c.session.send(Replies.self(c));
	}

	/** 59: the drop goes into the first free bag slot (16), and the place gets the ground list without it (50). */
	private static void pickUp(GameServer g, Chr c, short dropId) throws IOException {
		List<Item> here = drops.getOrDefault(place(c), new ArrayList<>());
		Item found = null;
		for (Item item : here) {
			if (item.index == dropId) {
				found = item;
			}
		}
		int slot = 0;
		while (slot < c.bag.length && c.bag[slot] != null && (found == null || c.bag[slot].templateId != found.templateId)) {
			slot++;
		}
		if (found == null) {
			return;
		}
		if (slot == c.bag.length) {
			c.session.send(Replies.notice("Your bag is full."));
			return;
		}
		here.remove(found);
		dropAt.remove(found.uid);
		if (c.bag[slot] != null) {
			c.bag[slot].quantity += found.quantity;
		} else {
			found.index = (short) slot;
			c.bag[slot] = found;
		}
		c.session.send(Replies.inventory(c));
		ninja_Message ground = new ninja_Message((byte) 50);
		ground.writeShort(here.size());
		for (Item item : here) {
			writeDrop(ground, item);
		}
		toPlace(g, c, ground);
	}

	/** 13: the monster's id and its figures (damage it deals, hp, level) for the info popup. */
	private static void mobInfo(Session s, short mobId) throws IOException {
		short[][] monsters = StandInWorld.monsters(s.chr.mapId);
		if (mobId < 0 || mobId >= monsters.length) {
			return;
		}
		ninja_Message m = new ninja_Message((byte) 13);
		m.writeShort(mobId);
		m.writeShort(5 * monsters[mobId][3]);
		m.writeShort(monsters[mobId][4]);
		m.writeShort(monsters[mobId][3]);
		s.send(m);
	}

	/**
	 * -47 the auto-play profile (byte action, text): 0 overwrite and 1 save keep the text, 2 loads
	 * it, 3 deletes it; the answer reopens the dialog (-47: saved, just stored, play seconds).
	 */
	private static void profile(Session s, Chr c, int action, String text) throws IOException {
		boolean stored = action == 0 || action == 1;
		if (stored) {
			profiles.put(c.id, text);
		} else if (action == 3) {
			profiles.remove(c.id);
		} else if (action == 2 && profiles.containsKey(c.id)) {
			s.send(Replies.notice("Auto-play profile " + profiles.get(c.id) + " loaded."));
		}
		ninja_Message m = new ninja_Message((byte) -47);
		m.writeBoolean(profiles.containsKey(c.id));
		m.writeBoolean(stored);
		m.writeInt(0);
		s.send(m);
	}

	/** 32 duel / 19 challenge (byte target id): the target in the same place gets the invitation (-113/5). */
	private static void invite(GameServer g, Chr c, int targetId, byte type) throws IOException {
		Chr target = g.find(targetId);
		if (target == null || target == c || !GameServer.samePlace(c, target)) {
			c.session.send(Replies.notice("That player is not here."));
			return;
		}
		invites.put(targetId, new int[] {c.id, type});
		ninja_Message m = new ninja_Message((byte) -113);
		m.writeByte(5);
		m.writeInt(c.id);
		m.writeString(c.name + (type == 32 ? " asks you for a duel." : " challenges you."));
		m.writeByte(type);
		m.writeInt(targetId);
		m.writeShort(0);
		target.session.send(m);
	}

	/**
	 * -122/32 or 19 (int inviter id): the duel starts; both are told (-113/0 onSwapObjects: inviter
	 * id and facing, invitee id and facing), which makes each the other's duel target.
	 */
	private static void accept(GameServer g, Chr c, int inviterId) throws IOException {
		int[] invite = invites.remove(c.id);
		Chr inviter = g.find(inviterId);
		if (invite == null || invite[0] != inviterId || inviter == null) {
			return;
		}
		duels.put(inviterId, c.id);
		duels.put(c.id, inviterId);
		ninja_Message m = new ninja_Message((byte) -113);
		m.writeByte(0);
		m.writeInt(inviterId);
		m.writeByte(inviter.direction);
		m.writeInt(c.id);
		m.writeByte(c.direction);
		c.session.send(m);
		inviter.session.send(m);
	}

	/** The duel is over: each side is told (-113/2 onObjectLeave: its own id, notify), which clears its duel target. */
	private static void endDuel(Chr a, Chr b) throws IOException {
		duels.remove(a.id);
		duels.remove(b.id);
		for (Chr c : new Chr[] {a, b}) {
			ninja_Message m = new ninja_Message((byte) -113);
			m.writeByte(2);
			m.writeInt(c.id);
			m.writeBoolean(true);
			c.session.send(m);
		}
	}

	/** A ground item as setupLoadingRegions and addEffect read it: owner id (the "delay"), id, x, y, item. */
	private static void writeDrop(ninja_Message m, Item item) throws IOException {
		int[] at = dropAt.get(item.uid);
		m.writeInt(at[2]);
		m.writeShort(item.index);
		m.writeShort(at[0]);
		m.writeShort(at[1]);
		m.writeShort(item.index);
		m.writeShort(item.templateId);
		m.writeLong(item.uid);
		m.writeInt(item.quantity);
		m.writeBoolean(item.locked);
		m.writeByte(item.upgrade);
		m.writeLong(item.expire);
		m.writeString(item.options);
	}

	/** To the character and every other one in its place. */
	private static void toPlace(GameServer g, Chr c, ninja_Message m) {
		c.session.send(m);
		g.broadcast(c, m);
	}

	/** After RESPAWN_MS the monster has full hp again; the place is told (-120/7 resetUnit). */
	private static void respawnLater(GameServer g, int mapId, int zone, int mobId) {
		Thread t = new Thread(() -> {
			try {
				Thread.sleep(RESPAWN_MS);
				synchronized (g) {
					short[] row = StandInWorld.monsters(mapId)[mobId];
					g.monsterHp(mapId, zone, StandInWorld.monsters(mapId))[mobId] = row[4];
					ninja_Message m = new ninja_Message((byte) -120);
					m.writeByte(7);
					m.writeShort(mobId);
					m.writeShort(row[3]);
					m.writeByte(1);
					m.writeInt(row[4]);
					m.writeInt(row[4]);
					m.writeInt(row[3] * 10);
					m.writeByte(0);
					m.writeByte(0);
					for (Session s : g.sessions) {
						if (s.chr != null && s.chr.mapId == mapId && s.chr.zone == zone) {
							s.send(m);
						}
					}
				}
			} catch (InterruptedException | IOException e) {
				// the server stopped
			}
		}, "respawn");
		t.setDaemon(true);
		t.start();
	}
}
