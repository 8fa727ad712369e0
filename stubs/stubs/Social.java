package stubs;

import dallelor.ninja_Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.Records.Chr;
import stubs.Records.Item;

/**
 * Stand-in game server: chat, friends, party, clan, player info and houses. Everything lives in
 * this area's maps keyed by character; every answer is built from them in the layout of the
 * client's handler, and what others must see is pushed to their sessions.
 */
final class Social {
	/** Invitation kinds of onChannelMessage (its type byte): party and clan. */
	static final int PARTY = 3, CLAN = 4;
	/** Clan roles as ClanWindow reads them: 5 leader, 0 member. */
	static final int LEADER = 5, MEMBER = 0;
	static final int PARTY_SIZE = 6;

	/** Each character's friends by name: 2 while it is that player's request not yet accepted, else 0. */
	private static final Map<Chr, Map<String, Integer>> friends = new HashMap<>();
	private static final Map<Chr, Set<String>> enemies = new HashMap<>();
	/** The sessions that got the enemy entries once (the client appends each entry). */
	private static final Set<Session> listed = new HashSet<>();
	/** The friends each session got as an entry (78, 90), which the client appends. */
	private static final Map<Session, Set<String>> friendsSent = new HashMap<>();
	private static final Map<Chr, Party> parties = new HashMap<>();
	private static final Map<Chr, Clan> clans = new HashMap<>();
	/** Open invitations: invited character → {inviter's name → kind}. */
	private static final Map<Chr, Map<String, Integer>> invites = new HashMap<>();
	/** Houses: type, size, theme, unlocked (1); a character without one has none here. */
	private static final Map<Chr, int[]> houses = new HashMap<>();

	/** A party: its members, the leader first, and its lock. */
	private static final class Party {
		final List<Chr> members = new ArrayList<>();
		boolean locked;
	}

	/** A clan: members with role, points and mark, log lines, the built buildings. */
	private static final class Clan {
		String name;
		String notice = "";
		int level = 1, exp, fund;
		long founded = System.currentTimeMillis();
		final Map<Chr, int[]> members = new LinkedHashMap<>(); // role, points, marked
		final List<String> log = new ArrayList<>();
		final List<Integer> built = new ArrayList<>();
	}

	private Social() {
	}

	/** Answers the request when it is one of this area's; false otherwise. */
	static boolean handle(GameServer g, Session s, ninja_Message m, int sub) throws IOException {
		Chr c = s.chr;
		if (c == null) {
			return false;
		}
		switch (m.type) {
		case 21:
			toAll(g, c, true, message(67, c.name, m.readString()));
			return true;
		case 22: {
			boolean hot = m.readBoolean();
			ninja_Message r = new ninja_Message((byte) 68);
			r.writeByte(hot ? 1 : 0);
			r.writeString(c.name);
			r.writeString(m.readString());
			toAll(g, c, false, r);
			return true;
		}
		case 24:
		case 25:
		case 26:
		case 27:
		case -59:
			groupChat(g, s, c, m.type, m.readString());
			return true;
		case 28:
			whisper(g, s, c, m.readString());
			return true;
		case -30: {
			// a voice clip: to the others in the speaker's place (ninja_AudioDecodeTask plays it)
			ninja_Message r = new ninja_Message((byte) -30);
			r.writeString(m.readString());
			g.broadcast(c, r);
			return true;
		}
		case 43:
			lists(g, s, c);
			return true;
		case 79:
			befriend(g, s, c, m.readString());
			return true;
		case 76:
			unfriend(g, c, m.readString());
			return true;
		case -42:
		case -18:
			enemy(g, s, c, m.readString(), m.type == -42);
			return true;
		case 41:
			if (m.reader.available() == 0) {
				party(g, c);
			} else {
				invite(g, s, c, m.readString(), PARTY);
			}
			return true;
		case -44:
			invite(g, s, c, m.readString(), CLAN);
			return true;
		case -64:
			join(g, s, c, m.readString());
			return true;
		case 42:
		case 44:
		case 45:
		case 46:
		case 47:
			return partyRequest(g, s, c, m);
		case -123:
			if (sub == -54) {
				befriend(g, s, c, m.readString());
			} else if (sub == -100 || sub == -102) {
				answer(g, s, c, m.readString(), sub == -100);
			} else if (sub == -94 && clans.containsKey(c)) {
				clan(c, "Fund share set to " + m.readInt() + "%.");
			} else {
				return false;
			}
			return true;
		case -35:
			info(g, s, m.readString());
			return true;
		case 122:
			return window(g, s, c, m);
		case -93:
		case -95:
		case -96:
		case -97:
		case -98:
		case -99:
		case -91:
		case -68:
			return clanRequest(g, s, c, m);
		default:
			return false;
		}
	}

	private static ninja_Message message(int type, String name) throws IOException {
		ninja_Message r = new ninja_Message((byte) type);
		r.writeString(name);
		return r;
	}

	/** The items as ninja_Char.readItems reads them: a count byte, then ninja_Item.read's fields. */
	private static void items(ninja_Message r, Item[] items) throws IOException {
		int n = 0;
		for (Item i : items) {
			n += i == null ? 0 : 1;
		}
		r.writeByte(n);
		for (Item i : items) {
			if (i != null) {
				r.writeShort(i.index);
				r.writeShort(i.templateId);
				r.writeLong(i.uid);
				r.writeInt(i.quantity);
				r.writeBoolean(i.locked);
				r.writeByte(i.upgrade);
				r.writeLong(i.expire);
				r.writeString(i.options);
			}
		}
	}

	private static ninja_Message message(int type, String a, String b) throws IOException {
		ninja_Message r = new ninja_Message((byte) type);
		r.writeString(a);
		r.writeString(b);
		return r;
	}

	/** To everyone online (near: only in c's map and zone), c included. */
	private static void toAll(GameServer g, Chr c, boolean near, ninja_Message r) {
		byte[] frame = r.toPacketBytes();
		for (Session o : g.sessions) {
			if (o.chr != null && (!near || GameServer.samePlace(o.chr, c))) {
				o.sendFrame(frame);
			}
		}
	}

	private static void toEach(List<Chr> to, ninja_Message r) {
		byte[] frame = r.toPacketBytes();
		for (Chr o : to) {
			if (o.session != null) {
				o.session.sendFrame(frame);
			}
		}
	}

	private static Chr online(GameServer g, String name) {
		for (Session o : g.sessions) {
			if (o.chr != null && o.chr.name.equalsIgnoreCase(name.trim())) {
				return o.chr;
			}
		}
		return null;
	}

	/** 24 class (69), 25 clan (70), 26 party (71), 27 cross-server (-6), -59 (77): to that group, the speaker included. */
	private static void groupChat(GameServer g, Session s, Chr c, int type, String text) throws IOException {
		List<Chr> to = new ArrayList<>();
		if (type == 25 || type == 26) {
			Clan clan = clans.get(c);
			Party party = parties.get(c);
			if (type == 25 ? clan == null : party == null) {
				s.send(Replies.notice(type == 25 ? "You are not in a clan." : "You are not in a party."));
				return;
			}
			to.addAll(type == 25 ? clan.members.keySet() : party.members);
		} else {
			for (Session o : g.sessions) {
				if (o.chr != null && (type != 24 || o.chr.classIndex % 5 == c.classIndex % 5)) {
					to.add(o.chr);
				}
			}
		}
		int reply = type == 24 ? 69 : type == 25 ? 70 : type == 26 ? 71 : type == 27 ? -6 : 77;
		toEach(to, message(reply, c.name, text));
	}

	/** 28 "/name: text": 73 (speaker, text, target) to the target and the speaker only. */
	private static void whisper(GameServer g, Session s, Chr c, String text) throws IOException {
		int colon = text.indexOf(": ");
		Chr target = colon < 0 ? null : online(g, text.substring(0, colon).replace("/", ""));
		if (target == null) {
			s.send(Replies.notice(colon < 0 ? "Write /name: text." : text.substring(0, colon).replace("/", "") + " is not online."));
			return;
		}
		ninja_Message r = message(73, c.name, text.substring(colon + 2));
		r.writeString(target.name);
		List<Chr> to = new ArrayList<>();
		to.add(target);
		if (target != c) {
			to.add(c);
		}
		toEach(to, r);
	}

	private static Map<String, Integer> friendsOf(Chr c) {
		return friends.computeIfAbsent(c, k -> new LinkedHashMap<>());
	}

	private static Set<String> sent(Session s) {
		return friendsSent.computeIfAbsent(s, k -> new HashSet<>());
	}

	private static Set<String> enemiesOf(Chr c) {
		return enemies.computeIfAbsent(c, k -> new LinkedHashSet<>());
	}

	/**
	 * 43 (the social window opens): each friend (78, status 1 online / 0 offline / 2 a request) not
	 * yet sent to this session, else its state (80), and the enemies (-113/8) the first time in this
	 * session, else their online state (-113/10); then the party (91).
	 */
	private static void lists(GameServer g, Session s, Chr c) throws IOException {
		boolean first = listed.add(s);
		for (Map.Entry<String, Integer> f : friendsOf(c).entrySet()) {
			boolean on = online(g, f.getKey()) != null;
			ninja_Message r = new ninja_Message((byte) (sent(s).add(f.getKey()) ? 78 : 80));
			r.writeString(f.getKey());
			r.writeByte(f.getValue() == 2 ? 2 : on ? 1 : 0);
			r.writeBoolean(on);
			s.send(r);
		}
		for (String e : enemiesOf(c)) {
			s.send(enemyEntry(first ? 8 : 10, e, online(g, e) != null));
		}
		Party p = parties.get(c);
		if (p != null) {
			s.send(partyList(p));
		}
	}

	private static ninja_Message enemyEntry(int sub, String name, boolean on) throws IOException {
		ninja_Message r = new ninja_Message((byte) -113);
		r.writeByte(sub);
		r.writeString(name);
		if (sub != 9) {
			r.writeBoolean(on);
		}
		return r;
	}

	/**
	 * 79 / -123/-54 name: accepts that player's request (both are friends: 80 to c, 90 to the
	 * other), else sends c's request (78 status 2 to the other).
	 */
	private static void befriend(GameServer g, Session s, Chr c, String name) throws IOException {
		Chr o = online(g, name);
		Map<String, Integer> mine = friendsOf(c);
		if (o == null || o == c) {
			s.send(Replies.notice(name.trim() + " is not online."));
		} else if (Integer.valueOf(2).equals(mine.get(o.name))) {
			mine.put(o.name, 0);
			friendsOf(o).put(c.name, 0);
			ninja_Message r = new ninja_Message((byte) 80);
			r.writeString(o.name);
			r.writeByte(1);
			r.writeBoolean(true);
			s.send(r);
			r = new ninja_Message((byte) 90);
			r.writeString(c.name);
			r.writeByte(1);
			o.session.send(r);
			sent(o.session).add(c.name);
		} else if (friendsOf(o).containsKey(c.name) || mine.containsKey(o.name)) {
			s.send(Replies.notice(o.name + " is already on the list."));
		} else {
			friendsOf(o).put(c.name, 2);
			ninja_Message r = new ninja_Message((byte) 78);
			r.writeString(c.name);
			r.writeByte(2);
			r.writeBoolean(true);
			o.session.send(r);
			sent(o.session).add(c.name);
			s.send(Replies.notice("Friend request sent to " + o.name + "."));
		}
	}

	/** 76 name: removes (or declines) the friend on both sides (89 to each online one). */
	private static void unfriend(GameServer g, Chr c, String name) throws IOException {
		if (friendsOf(c).remove(name) != null && c.session != null) {
			c.session.send(message(89, name));
			sent(c.session).remove(name);
		}
		Chr o = online(g, name);
		if (o != null && friendsOf(o).remove(c.name) != null) {
			o.session.send(message(89, c.name));
			sent(o.session).remove(c.name);
		}
	}

	/** -42 ignore: the name joins c's enemies (-113/8); -18 removes it (-113/9). */
	private static void enemy(GameServer g, Session s, Chr c, String name, boolean add) throws IOException {
		if (add ? enemiesOf(c).add(name) : enemiesOf(c).remove(name)) {
			s.send(enemyEntry(add ? 8 : 9, name, online(g, name) != null));
		}
	}

	/** 91 → onPlayerInfoList: lock, n, {class, icon, level, name}, the leader first. */
	private static ninja_Message partyList(Party p) throws IOException {
		ninja_Message r = new ninja_Message((byte) 91);
		r.writeBoolean(p.locked);
		r.writeByte(p.members.size());
		for (Chr m : p.members) {
			r.writeByte(m.classIndex % 5 + 1);
			r.writeByte(0);
			r.writeShort(m.level);
			r.writeString(m.name);
		}
		return r;
	}

	/** 41 (empty): c founds a party of its own. */
	private static Party party(GameServer g, Chr c) throws IOException {
		Party p = parties.get(c);
		if (p == null) {
			p = new Party();
			p.members.add(c);
			parties.put(c, p);
			toEach(p.members, partyList(p));
		}
		return p;
	}

	/** 41 name / -44 name: 92 (inviter, party or clan name, kind) to the invited player, who answers -123/-100 or -102. */
	private static void invite(GameServer g, Session s, Chr c, String name, int kind) throws IOException {
		Chr o = online(g, name);
		String error = o == null || o == c ? name.trim() + " is not online."
				: kind == CLAN && !clans.containsKey(c) ? "You are not in a clan."
				: kind == CLAN && clans.containsKey(o) ? o.name + " is in a clan."
				: kind == PARTY && parties.containsKey(o) ? o.name + " is in a party." : null;
		if (error != null) {
			s.send(Replies.notice(error));
			return;
		}
		invites.computeIfAbsent(o, k -> new HashMap<>()).put(c.name, kind);
		ninja_Message r = new ninja_Message((byte) 92);
		r.writeString(c.name);
		r.writeString(kind == CLAN ? clans.get(c).name : parties.containsKey(c) ? parties.get(c).members.get(0).name : c.name);
		r.writeByte(kind);
		o.session.send(r);
	}

	/** -123/-100 or -102 inviter: joins the inviter's party or clan, or tells the inviter no. */
	private static void answer(GameServer g, Session s, Chr c, String inviter, boolean yes) throws IOException {
		Map<String, Integer> mine = invites.get(c);
		Integer kind = mine == null ? null : mine.remove(inviter);
		Chr o = online(g, inviter);
		if (kind == null || o == null) {
			s.send(Replies.notice("The invitation has ended."));
		} else if (!yes) {
			o.session.send(Replies.notice(c.name + " declined."));
		} else if (kind == PARTY) {
			Party p = party(g, o);
			if (parties.containsKey(c) || p.members.size() >= PARTY_SIZE) {
				s.send(Replies.notice(parties.containsKey(c) ? "You are in a party." : "The party is full."));
				return;
			}
			p.members.add(c);
			parties.put(c, p);
			toEach(p.members, partyList(p));
		} else if (clans.containsKey(o) && !clans.containsKey(c)) {
			clans.get(o).members.put(c, new int[] {MEMBER, 0, 0});
			clans.put(c, clans.get(o));
			recordChanged(g, c);
			clan(o, c.name + " joined.");
		}
	}

	/** -64 leader: joins that player's party when it is open and not full. */
	private static void join(GameServer g, Session s, Chr c, String leader) throws IOException {
		Chr o = online(g, leader);
		Party p = o == null ? null : parties.get(o);
		if (p == null || p.locked || p.members.size() >= PARTY_SIZE || parties.containsKey(c)) {
			s.send(Replies.notice(p == null ? leader.trim() + " has no party." : parties.containsKey(c) ? "You are in a party." : "The party is closed."));
			return;
		}
		p.members.add(c);
		parties.put(c, p);
		toEach(p.members, partyList(p));
	}

	/** 42 lock, 44 leave, 45 the parties' leaders (45), 46 name kick, 47 name promote. */
	private static boolean partyRequest(GameServer g, Session s, Chr c, ninja_Message m) throws IOException {
		Party p = parties.get(c);
		if (m.type == 45) {
			List<Party> all = new ArrayList<>(new LinkedHashSet<>(parties.values()));
			ninja_Message r = new ninja_Message((byte) 45);
			r.writeByte(all.size());
			for (Party q : all) {
				Chr leader = q.members.get(0);
				r.writeBoolean(q.locked);
				r.writeByte(q.members.size());
				r.writeByte(leader.classIndex % 5 + 1);
				r.writeByte(0);
				r.writeShort(leader.level);
				r.writeString(leader.name);
			}
			s.send(r);
			return true;
		}
		if (p == null) {
			s.send(Replies.notice("You are not in a party."));
			return true;
		}
		Chr target = m.type == 46 || m.type == 47 ? online(g, m.readString()) : c;
		boolean leads = p.members.get(0) == c;
		if (m.type != 44 && (!leads || target == null || !p.members.contains(target))) {
			s.send(Replies.notice(leads ? "No such member." : "Only the leader can do that."));
			return true;
		}
		List<Chr> before = new ArrayList<>(p.members);
		if (m.type == 42) {
			p.locked = !p.locked;
		} else if (m.type == 47) {
			p.members.remove(target);
			p.members.add(0, target);
		} else {
			p.members.remove(target);
			parties.remove(target);
			ninja_Message empty = new ninja_Message((byte) 91);
			empty.writeBoolean(false);
			empty.writeByte(0);
			target.session.send(empty);
			if (p.members.size() == 1) {
				parties.remove(p.members.get(0));
				p.members.get(0).session.send(empty);
				return true;
			}
		}
		before.retainAll(p.members);
		toEach(before, partyList(p));
		return true;
	}

	/** -35 name → -121/9 onObjectAdded: the player's record for the character screen. */
	private static void info(GameServer g, Session s, String name) throws IOException {
		Chr o = online(g, name);
		if (o == null) {
			s.send(Replies.notice(name.trim() + " is not online."));
			return;
		}
		ninja_Message r = new ninja_Message((byte) -121);
		r.writeByte(9);
		r.writeString(o.name);
		r.writeLong(o.exp);
		r.writeByte(o.classIndex % 5 + 1);
		r.writeByte(1 - o.classIndex / 5);
		r.writeByte(0);
		r.writeByte(0);
		r.writeByte(0);
		items(r, o.equipment);
		items(r, o.bag);
		short[] skills = StandInWorld.skillUpgradeIds(o.classIndex % 5 + 1);
		r.writeShort(skills.length);
		for (short skill : skills) {
			r.writeShort(skill);
		}
		r.writeString("");
		r.writeShort(o.level);
		r.writeInt(o.hp);
		r.writeInt(o.maxHp);
		r.writeByte(0);
		r.writeByte(0);
		items(r, o.auxEquipment);
		s.send(r);
	}

	/**
	 * 122 list: 54 the clan window (founding one for a character without), 56 the clan's members
	 * (none for a character without), 86 the house, 68 the estate offer's answer.
	 */
	private static boolean window(GameServer g, Session s, Chr c, ninja_Message m) throws IOException {
		m.reader.stream.mark(8);
		int list = m.readInt();
		if (list == 54) {
			if (!clans.containsKey(c)) {
				Clan clan = new Clan();
				clan.name = c.name + " Clan";
				clan.members.put(c, new int[] {LEADER, 0, 0});
				clans.put(c, clan);
				clan.log.add(c.name + " founded the clan.");
				recordChanged(g, c);
			}
			s.send(clanWindow(clans.get(c)));
		} else if (list == 56) {
			Map<Chr, int[]> members = clans.containsKey(c) ? clans.get(c).members : new LinkedHashMap<>();
			ninja_Message r = list(56);
			r.writeShort(members.size());
			for (Chr o : members.keySet()) {
				r.writeString(o.name);
				r.writeInt(o.level);
			}
			s.send(r);
		} else if (list == 86) {
			s.send(houses.containsKey(c) ? house(c) : list(68));
		} else if (list == 68 && m.reader.available() >= 4) {
			if (m.readInt() == 0 && !houses.containsKey(c)) {
				houses.put(c, new int[] {1, 1, 0, 1});
				s.send(house(c));
			}
		} else {
			m.reader.stream.reset();
			return false;
		}
		return true;
	}

	private static ninja_Message list(int sub) throws IOException {
		ninja_Message r = new ninja_Message((byte) 122);
		r.writeByte(sub);
		return r;
	}

	/** 122/86 → the house panel: details (tab 0, type, size, theme, unlocked), the house coins. */
	private static ninja_Message house(Chr c) throws IOException {
		int[] h = houses.get(c);
		ninja_Message r = list(86);
		r.writeBoolean(true);
		r.writeByte(0);
		r.writeByte(h[0]);
		r.writeByte(h[1]);
		r.writeByte(h[2]);
		r.writeBoolean(h[3] == 1);
		r.writeInt(c.coins);
		return r;
	}

	/** 122/54 → ClanWindow.loadData: the clan, its members, log, no tasks, the built buildings. */
	private static ninja_Message clanWindow(Clan clan) throws IOException {
		ninja_Message r = list(54);
		Chr leader = null;
		for (Map.Entry<Chr, int[]> e : clan.members.entrySet()) {
			if (e.getValue()[0] == LEADER) {
				leader = e.getKey();
			}
		}
		r.writeString(clan.name);
		r.writeString(leader == null ? "" : leader.name);
		r.writeLong(clan.founded);
		r.writeShort(clan.level);
		r.writeInt(clan.exp);
		r.writeInt(clan.level * 1000);
		r.writeInt(0);
		r.writeInt(clan.fund);
		r.writeString(clan.notice);
		r.writeByte(1);
		r.writeShort(clan.members.size());
		for (Map.Entry<Chr, int[]> e : clan.members.entrySet()) {
			Chr m = e.getKey();
			r.writeByte(e.getValue()[0]);
			r.writeByte(m.classIndex % 5 + 1);
			r.writeByte(0);
			r.writeShort(m.level);
			r.writeString(m.name);
			r.writeInt(e.getValue()[1]);
			r.writeInt(e.getValue()[1]);
			r.writeBoolean(m.session != null);
			r.writeBoolean(e.getValue()[2] == 1);
		}
		r.writeShort(clan.log.size());
		for (String line : clan.log) {
			r.writeString(line);
		}
		r.writeShort(0);
		r.writeByte(clan.built.size());
		for (int b : clan.built) {
			r.writeByte(b);
		}
		r.writeLong(0);
		r.writeShort(0);
		return r;
	}

	static boolean sameClan(Chr a, Chr b) {
		return clans.get(a) != null && clans.get(a) == clans.get(b);
	}

	/** The clan part of the character's record (Replies): its clan's name ("" for none) and its role. */
	static void writeClan(ninja_Message m, Chr c) throws IOException {
		Clan clan = clans.get(c);
		m.writeString(clan == null ? "" : clan.name);
		m.writeByte(clan == null ? MEMBER : clan.members.get(c)[0]);
	}

	/** The character's clan or role changed: its record (29) to it and to the others in its place. */
	private static void recordChanged(GameServer g, Chr c) throws IOException {
		if (c.session != null) {
			ninja_Message r = Replies.update(c);
			c.session.send(r);
			g.broadcast(c, r);
		}
	}

	/** Logs the line and sends the clan window again to every online member. */
	private static void clan(Chr c, String line) throws IOException {
		Clan clan = clans.get(c);
		clan.log.add(line);
		toEach(new ArrayList<>(clan.members.keySet()), clanWindow(clan));
	}

	/**
	 * -93 notice, -95 int donate (money to the fund), -96 leave, -97 name kick, -98 name, amount
	 * (fund to a member), -99 name, role, -91 name mark, -68 building: the leader's (role 5) rights
	 * except donate and leave; then the window again to every member.
	 */
	private static boolean clanRequest(GameServer g, Session s, Chr c, ninja_Message m) throws IOException {
		Clan clan = clans.get(c);
		if (m.reader.available() == 0 && m.type != -96 || m.type == -95 && m.reader.available() != 4) {
			return false; // the empty -97 and -95 are other requests
		}
		if (clan == null) {
			s.send(Replies.notice("You are not in a clan."));
			return true;
		}
		boolean leads = clan.members.get(c)[0] == LEADER;
		if (m.type == -95) {
			int amount = m.readInt();
			if (amount <= 0 || amount > c.money) {
				s.send(Replies.notice(amount <= 0 ? "Enter an amount." : "Not enough money."));
				return true;
			}
			c.money -= amount;
			clan.fund += amount;
			clan.members.get(c)[1] += amount;
			s.send(Replies.inventory(c));
			clan(c, c.name + " donated " + amount + ".");
			return true;
		}
		if (m.type == -96) {
			if (leads && clan.members.size() > 1) {
				s.send(Replies.notice("Hand the lead to another member first."));
				return true;
			}
			clan.members.remove(c);
			clans.remove(c);
			recordChanged(g, c);
			s.send(Replies.notice("You left " + clan.name + "."));
			if (!clan.members.isEmpty()) {
				clan(clan.members.keySet().iterator().next(), c.name + " left.");
			}
			return true;
		}
		if (!leads) {
			s.send(Replies.notice("Only the leader can do that."));
			return true;
		}
		if (m.type == -93) {
			clan.notice = m.readString();
			clan(c, c.name + " wrote a notice.");
			// -89: each online member gets the notice as a server notice (its dialog's close answers -89)
			ninja_Message notice = new ninja_Message((byte) -89);
			notice.writeString(clan.name + ": " + clan.notice);
			toEach(new ArrayList<>(clan.members.keySet()), notice);
			return true;
		}
		if (m.type == -68) {
			int id = m.readByte();
			Object[] building = null;
			for (Object[] b : StandInWorld.CLAN_BUILDINGS) {
				if ((Integer) b[0] == id) {
					building = b;
				}
			}
			String error = building == null ? "No such building." : clan.built.contains(id) ? "That is built."
					: clan.level < (Integer) building[4] ? "The clan's level is too low." : clan.fund < (Integer) building[5] ? "Not enough in the fund." : null;
			if (error != null) {
				s.send(Replies.notice(error));
				return true;
			}
			clan.fund -= (Integer) building[5];
			clan.built.add(id);
			clan(c, c.name + " built the " + building[1] + ".");
			return true;
		}
		String name = m.readString();
		Chr member = null;
		for (Chr k : clan.members.keySet()) {
			if (k.name.equalsIgnoreCase(name)) {
				member = k;
			}
		}
		if (member == null) {
			s.send(Replies.notice("No such member."));
			return true;
		}
		if (m.type == -97 && member != c) {
			clan.members.remove(member);
			clans.remove(member);
			recordChanged(g, member);
			if (member.session != null) {
				member.session.send(Replies.notice("You were removed from " + clan.name + "."));
			}
			clan(c, c.name + " removed " + member.name + ".");
		} else if (m.type == -98) {
			int amount = m.readInt();
			if (amount <= 0 || amount > clan.fund) {
				s.send(Replies.notice("Not enough in the fund."));
				return true;
			}
			clan.fund -= amount;
			member.money += amount;
			if (member.session != null) {
				member.session.send(Replies.inventory(member));
			}
			clan(c, member.name + " got " + amount + " from the fund.");
		} else if (m.type == -99 && member != c) {
			int role = m.readByte();
			clan.members.get(member)[0] = role;
			if (role == LEADER) {
				clan.members.get(c)[0] = MEMBER;
				recordChanged(g, c);
			}
			recordChanged(g, member);
			clan(c, member.name + " has role " + role + ".");
		} else if (m.type == -91) {
			int[] row = clan.members.get(member);
			row[2] = 1 - row[2];
			clan(c, member.name + (row[2] == 1 ? " marked." : " unmarked."));
		}
		return true;
	}
}
