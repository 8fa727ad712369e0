package stubs;

import dallelor.ninja_Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import stubs.Records.Chr;
import stubs.Records.Item;

/**
 * Stand-in game server: NPC talk and menus, quests, events, lucky wheel and draws, mini-game
 * windows, gift codes, rewards, pushed pages and the quick menu's requests. Each character's
 * progress lives here, keyed by its id.
 */
final class Quests {
	private Quests() {
	}

	/** The merchant's menu rows (54 → openNpcDialog, kind -4; the pick comes back as 53 (-4, row)). */
	static final String[] MERCHANT_MENU = {"Quest", "Hand in herbs", "Give one item", "Shop", "Table of ranking", "Event calendar",
			"Events", "Mini-games", "Competitions", "Lucky draw", "Lucky draw x5", "Recharge rewards", "Giftcode", "Home page"};
	/** The page the merchant's last row has the server push (-107/1): the portal's home page. */
	static final String HOME_PAGE = "http://" + StandInWorld.HOST + ":" + Portal.PORT + "/";
	/** The second-level menus (61 → openSelectDialog, kind -2; the pick comes back as 5 (row)) and the windows (122 sub) they open. */
	static final String GAMES_MENU = "Luck;Octopus;Lucky number;Lucky star;Fishing;Magic book;Energy source;Energy sources;Cart";
	static final int[] GAMES = {75, 76, 79, 96, 94, 53, 87, 88, 99};
	static final String CONTESTS_MENU = "Sign up;Competitors;Tournament;Meeting room;Match list;Challenge";
	static final int[] CONTESTS = {66, 67, 82, 83};
	/** The windows of handlePacket this area opens (122 sub); 87 and 88 carry data. */
	static final int[] WINDOWS = {53, 66, 67, 75, 76, 79, 82, 83, 87, 88, 94, 96, 99};
	/** The lucky draw's prizes: {templateId, amount}. */
	static final short[][] PRIZES = {{StandInWorld.RED_POTION, 1}, {8, 2}, {StandInWorld.HERB, 1}, {6, 1}};
	/** The one gift code and what it gives: five red potions and 100 money. */
	static final String GIFT_CODE = "WELCOME";
	static final int GIFT_MONEY = 100;
	/** Lucky wheel turns a character has, and the event wheel's spins. */
	static final int WHEEL_TURNS = 3;
	/** The daily hunt (itemTypes[0]): slimes to defeat, and its money reward. */
	static final int HUNT = 5;
	static final int HUNT_MONEY = 100;
	/** Event entries: {id, category (EventScreen sub-tab), reward template, amount}; their rules are in eventState. */
	static final short[][] EVENTS = {{1, 0, StandInWorld.RED_POTION, 2}, {2, 1, 8, 1}, {3, 2, 6, 1}, {4, 5, StandInWorld.SHIRT, 1}};
	static final String[] EVENT_TEXTS = {"Daily login gift", "Reach level 2", "Help the merchant", "Recharge 100 gold"};

	/** One character's progress in this area. */
	static final class Progress {
		/** Quest index (the client's cityLevel), step (-1 not taken; the step count = done), herbs handed in. */
		int quest, slot = -1, counter;
		int hunt;
		boolean huntClaimed;
		int wheelTurns = WHEEL_TURNS, wheelKind, wheelText;
		/** Map and position where the wheel was opened, or null. */
		int[] wheelAt;
		int eventSpins = 1;
		final Set<Integer> claimed = new HashSet<>();
		final Set<String> codes = new HashSet<>();
		/** The ring's result (readSettings): prize row (-1 none), cell, tier, claimed. */
		int ringRow = -1, ringCell = -1, ringTier = -1;
		boolean ringClaimed;
		/** The menu of this area the character looks at: "npc", "games", "contests" or null. */
		String menu;
		/** The page last pushed to the character (-107/1), or null. */
		String pushedPage;
	}

	private static final Map<Integer, Progress> progress = new HashMap<>();
	private static final Random random = new Random();

	static Progress of(Chr c) {
		return progress.computeIfAbsent(c.id, k -> new Progress());
	}

	/** A character entered the world: its quest state (106). */
	static void entered(GameServer g, Session s) throws IOException {
		s.send(stage(of(s.chr)));
	}

	/**
	 * -11 is both the portal request and the lucky wheel's spin: it is a spin when the wheel was
	 * opened (-10) where the character still stands. The core asks before it takes the portal.
	 */
	static boolean wheelSpin(GameServer g, Session s) throws IOException {
		Progress p = of(s.chr);
		if (p.wheelAt == null || p.wheelAt[0] != s.chr.mapId || p.wheelAt[1] != s.chr.x || p.wheelAt[2] != s.chr.y) {
			return false;
		}
		spinWheel(s, s.chr, p);
		return true;
	}

	/** A monster fell to the character: the daily hunt counts it. */
	static void killed(Chr c) {
		of(c).hunt++;
	}

	/** Answers the request when it is one of this area's; false otherwise. */
	static boolean handle(GameServer g, Session s, ninja_Message m, int sub) throws IOException {
		Chr c = s.chr;
		if (c == null) {
			return false;
		}
		Progress p = of(c);
		switch (m.type) {
		case 54:
			return talk(s, c, p, m);
		case 53: {
			m.reader.stream.mark(8);
			if (!"npc".equals(p.menu) || m.readShort() != -4) {
				m.reader.stream.reset();
				return false;
			}
			// The menu stays on screen after a pick (only a new menu replaces it), so its rows stay live.
			merchantRow(g, s, c, p, m.readByte());
			return true;
		}
		case 5: {
			String menu = p.menu;
			if (!"games".equals(menu) && !"contests".equals(menu)) {
				return false;
			}
			int row = m.readByte();
			if ("games".equals(menu)) {
				if (row >= 0 && row < GAMES.length) {
					s.send(window(c, GAMES[row]));
				}
			} else if (row >= 0 && row < CONTESTS.length) {
				s.send(window(c, CONTESTS[row]));
			} else if (row == CONTESTS.length) {
				s.send(matchList(g, c));
			} else if (row == CONTESTS.length + 1) {
				s.send(opponents(g, c));
			}
			return true;
		}
		case 122:
			return windowRequest(s, c, p, m);
		case 9:
		case 11:
			// 9 the quest dialog's accept, 11 the end of the quest's description talk.
			if (p.slot < 0 && p.quest < 1) {
				p.slot = 0;
				p.counter = 0;
				s.send(stage(p));
				s.send(Replies.notice("Quest accepted: " + StandInWorld.QUEST_NAME + "."));
			}
			return true;
		case 10:
			if (m.reader.available() > 0) {
				// The quest item dialog: count, then bag indexes.
				int n = m.readByte();
				List<Integer> slots = new ArrayList<>();
				for (int i = 0; i < n; i++) {
					slots.add((int) m.readShort());
				}
				handIn(s, c, p, slots);
			} else {
				turnIn(s, c, p);
			}
			return true;
		case 12:
			return true;
		case -13:
			claimHunt(s, c, p);
			return true;
		case -123:
			if (sub == -48) {
				m.readByte();
				List<Integer> one = new ArrayList<>();
				one.add((int) m.readShort());
				handIn(s, c, p, one);
				return true;
			}
			if (sub == -85) {
				draw(s, c, m.reader.available() > 0 ? m.readByte() : 1);
				return true;
			}
			if (sub == -2) {
				// The pushed page was opened (or could not be, on a machine without a browser).
				s.send(Replies.notice(p.pushedPage == null ? "No page was sent to you." : "You were sent to " + p.pushedPage + "."));
				p.pushedPage = null;
				return true;
			}
			return false;
		case -10:
			p.wheelAt = new int[] {c.mapId, c.x, c.y};
			s.send(wheel(p, -1));
			return true;
		case -60:
			spinEventWheel(s, c, p);
			return true;
		case -70:
			claimEvent(s, c, p, m.readShort());
			return true;
		case -40:
			challenge(g, s, c, m.readShort());
			return true;
		case -110:
			giftCode(s, c, p, m.readString());
			return true;
		case -15:
			request(s, c, p, m.readByte());
			return true;
		case 72:
			spinRing(s, p, m.readByte());
			return true;
		case 74:
			settleRing(s, c, p, m.reader.available() > 0 ? m.readByte() : -1);
			return true;
		case -24:
			// The ring's claim carries two bytes (the character sheet's -24 one).
			if (m.reader.available() < 2) {
				return false;
			}
			m.readByte();
			m.readByte();
			s.send(Replies.notice("The ring has no tier reward for you yet."));
			return true;
		default:
			return false;
		}
	}

	/** 54 writeShort(spot): the merchant answers with his text and menu; other spots are left to the next area. */
	private static boolean talk(Session s, Chr c, Progress p, ninja_Message m) throws IOException {
		m.reader.stream.mark(8);
		short[][] npcs = StandInWorld.npcs(c.mapId);
		int spot = m.readShort();
		if (spot < 0 || spot >= npcs.length || npcs[spot][1] != StandInWorld.SHOP_NPC_TEMPLATE) {
			p.menu = null;
			m.reader.stream.reset();
			return false;
		}
		p.menu = "npc";
		s.send(stage(p));
		ninja_Message r = new ninja_Message((byte) 54);
		r.writeString(StandInWorld.npcText(StandInWorld.SHOP_NPC_TEMPLATE));
		String[] rows = MERCHANT_MENU.clone();
		// The quest row's mark, which the client's guide pointer looks for: ":-!" while the quest
		// waits to be taken, ":-?" while it runs.
		if (p.quest < 1) {
			rows[0] = (p.slot < 0 ? ":-!" : ":-?") + rows[0];
		}
		r.writeString(String.join(";", rows));
		s.send(r);
		return true;
	}

	/** The pick in the merchant's menu. */
	private static void merchantRow(GameServer g, Session s, Chr c, Progress p, int row) throws IOException {
		switch (row) {
		case 0:
			// The quest: its description before it is taken, the quest dialog while it runs, the
			// completion talk (after which the client sends 10) once the herbs are in.
			if (p.quest >= 1) {
				s.send(Replies.notice("I have no more tasks for you."));
			} else if (p.slot < 0 || p.slot >= 1) {
				ninja_Message r = family(-113, 11);
				r.writeByte(p.slot < 0 ? -1 : -2);
				s.send(r);
			} else {
				ninja_Message r = family(-113, 13);
				r.writeShort(p.huntClaimed ? HUNT + 1 : Math.min(p.hunt, HUNT));
				s.send(r);
			}
			break;
		case 1:
			s.send(family(-113, 14));
			break;
		case 2:
			s.send(family(-113, 15));
			break;
		case 3:
			// The shop: the merchant's list, as Economy answers the client's own list request.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeInt(5);
			Economy.handle(g, s, new ninja_Message((byte) 122, bytes.toByteArray()), 0);
			break;
		case 4:
			Services.openRanking(g, s);
			break;
		case 5:
			s.send(guide(c, p));
			break;
		case 6:
			s.send(eventScreen(c, p));
			break;
		case 7:
		case 8: {
			p.menu = row == 7 ? "games" : "contests";
			ninja_Message r = new ninja_Message((byte) 61);
			r.writeString(row == 7 ? "Which game?" : "Which competition?");
			r.writeString(row == 7 ? GAMES_MENU : CONTESTS_MENU);
			s.send(r);
			break;
		}
		case 9:
		case 10: {
			// The five-spin dialog paints exactly 15 cells: the prizes repeat to fill them.
			int cells = row == 9 ? PRIZES.length : 15;
			ninja_Message r = family(-108, row == 9 ? 10 : 11);
			r.writeShort(cells);
			for (int i = 0; i < cells; i++) {
				short[] prize = PRIZES[i % PRIZES.length];
				writeItem(r, prize(i, prize[0], prize[1]));
			}
			if (row == 10) {
				r.writeInt(0);
			}
			s.send(r);
			break;
		}
		case 11: {
			// Recharge rewards: three tiers of three items; reaching them needs top-ups, which the stand-in never credits.
			ninja_Message r = family(-108, 15);
			for (int i = 0; i < 9; i++) {
				writeItem(r, prize(i, (short) (i % 3 == 0 ? StandInWorld.RED_POTION : i % 3 == 1 ? 8 : StandInWorld.SHIRT), i / 3 + 1));
			}
			s.send(r);
			break;
		}
		case 12:
			s.send(family(-113, 16));
			break;
		case 13: {
			// The server pushes a page (-107/1 → openUrlFromServer), which answers -123/-2 once opened.
			p.pushedPage = HOME_PAGE;
			ninja_Message r = family(-107, 1);
			r.writeString(HOME_PAGE);
			s.send(r);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * -108/14 → ninja_EventSchedule: the week's text, then the guide's rows {title, text}, at least
	 * the 15 whose reward icons the guide sets (rows 3..14): the character's quest, wheel and hunt,
	 * its event entries and the mini-games.
	 */
	private static ninja_Message guide(Chr c, Progress p) throws IOException {
		List<String> rows = new ArrayList<>();
		rows.add("Herb hunt");
		rows.add(p.quest >= 1 ? "Done: the merchant has his herbs." : "Bring the merchant " + StandInWorld.QUEST_HERBS + " forest herbs for "
				+ StandInWorld.QUEST_GOLD + " money (" + p.counter + "/" + StandInWorld.QUEST_HERBS + " handed in).");
		rows.add("Lucky wheel");
		rows.add(p.wheelTurns + " of " + WHEEL_TURNS + " turns left.");
		rows.add("Daily hunt");
		rows.add("Defeat " + HUNT + " slimes for " + HUNT_MONEY + " money (" + Math.min(p.hunt, HUNT) + "/" + HUNT + (p.huntClaimed ? ", claimed)." : ")."));
		String[] states = {"not yet reached", "ready to claim in Events", "claimed"};
		for (int i = 0; i < EVENTS.length; i++) {
			rows.add(EVENT_TEXTS[i]);
			rows.add("Reward: " + EVENTS[i][3] + " " + StandInWorld.ITEMS[EVENTS[i][2]][0] + ", " + states[eventState(c, p, i)] + ".");
		}
		for (String game : GAMES_MENU.split(";")) {
			rows.add(game);
			rows.add("Ask the merchant for Mini-games, then " + game + ".");
		}
		ninja_Message r = family(-108, 14);
		r.writeString("Events of the week.\\nThe lucky draw and the wheel are open every day.\\nThe arena opens on weekends.");
		r.writeByte(rows.size() / 2);
		for (String row : rows) {
			r.writeString(row);
		}
		return r;
	}

	/**
	 * -15 writeByte(2 or 3): the quick menu's confirmed requests. 2 asks for the next step of the
	 * character's quest, 3 for its way to the next level; both are answered in the system channel.
	 */
	private static void request(Session s, Chr c, Progress p, int kind) throws IOException {
		String text;
		if (kind == 3) {
			long exp = c.exp - StandInWorld.levelStart(c.level);
			text = "Level " + c.level + ": " + exp + " of " + StandInWorld.levelExp(c.level) + " exp to level " + (c.level + 1)
					+ ". Slimes in the " + StandInWorld.MAP_NAMES[1] + " give 10 exp per level.";
		} else if (p.quest >= 1) {
			text = "No tasks left: hunt in the " + StandInWorld.MAP_NAMES[1] + ".";
		} else if (p.slot < 0) {
			text = "Talk to the " + StandInWorld.SHOP_NPC_NAME + " in the " + StandInWorld.MAP_NAMES[0] + " for a task.";
		} else if (p.slot == 0) {
			text = "Bring the " + StandInWorld.SHOP_NPC_NAME + " " + (StandInWorld.QUEST_HERBS - p.counter) + " more herbs; slimes in the "
					+ StandInWorld.MAP_NAMES[1] + " drop them.";
		} else {
			text = "Go back to the " + StandInWorld.SHOP_NPC_NAME + " for your reward.";
		}
		s.send(Replies.notice(text));
	}

	/** 122 writeInt(list): the mini-game and competition windows, and 904 the main menu's event schedule. */
	private static boolean windowRequest(Session s, Chr c, Progress p, ninja_Message m) throws IOException {
		m.reader.stream.mark(8);
		int list = m.readInt();
		if (list == 904) {
			s.send(guide(c, p));
			return true;
		}
		for (int w : WINDOWS) {
			if (w == list) {
				s.send(window(c, list));
				return true;
			}
		}
		m.reader.stream.reset();
		return false;
	}

	/** 122 → handlePacket sub: 87 the energy source's level (the character's), 88 the sources (hp, mp); the others carry nothing. */
	private static ninja_Message window(Chr c, int list) throws IOException {
		ninja_Message r = new ninja_Message((byte) 122);
		r.writeByte(list);
		if (list == 87) {
			r.writeByte(c.level);
		} else if (list == 88) {
			r.writeByte(2);
			r.writeString("Life");
			r.writeInt(c.hp);
			r.writeString("Spirit");
			r.writeInt(c.mp);
		}
		return r;
	}

	/** -108/12 → ninja_MatchListDialog: time limit, title, {name, text, colour} of the others online. */
	private static ninja_Message matchList(GameServer g, Chr c) throws IOException {
		List<Chr> others = others(g, c);
		ninja_Message r = family(-108, 12);
		r.writeInt(60);
		r.writeString("Players online");
		r.writeByte(others.size());
		for (Chr o : others) {
			r.writeString(o.name);
			r.writeString("Level " + o.level + ", " + StandInWorld.mapName(o.mapId) + " zone " + o.zone);
			r.writeByte(0);
		}
		return r;
	}

	/** -108/13 → ninja_matchlist: {id, name, map, level} of the others online, to challenge. */
	private static ninja_Message opponents(GameServer g, Chr c) throws IOException {
		List<Chr> others = others(g, c);
		ninja_Message r = family(-108, 13);
		r.writeShort(others.size());
		for (Chr o : others) {
			r.writeShort(o.id);
			r.writeString(o.name);
			r.writeString(StandInWorld.mapName(o.mapId));
			r.writeInt(o.level);
		}
		return r;
	}

	private static List<Chr> others(GameServer g, Chr c) {
		List<Chr> others = new ArrayList<>();
		for (Session o : g.sessions) {
			if (o.chr != null && o.chr != c && others.size() < 100) {
				others.add(o.chr);
			}
		}
		return others;
	}

	/** -40 writeShort(id): a challenge; both sides are told (75). */
	private static void challenge(GameServer g, Session s, Chr c, int id) throws IOException {
		Chr o = g.find(id);
		if (o == null || o == c) {
			s.send(Replies.notice("That player is not online."));
			return;
		}
		s.send(Replies.notice("You challenged " + o.name + "."));
		o.session.send(Replies.notice(c.name + " challenges you."));
	}

	/** 10 with bag indexes / -123/-48: herbs count for the quest's step; the rest stays in the bag. */
	private static void handIn(Session s, Chr c, Progress p, List<Integer> slots) throws IOException {
		if (p.slot != 0) {
			s.send(Replies.notice("The merchant needs nothing from you now."));
			return;
		}
		int taken = 0;
		for (int index : slots) {
			Item item = index >= 0 && index < c.bag.length ? c.bag[index] : null;
			if (item == null || item.templateId != StandInWorld.HERB || p.counter >= StandInWorld.QUEST_HERBS) {
				continue;
			}
			int n = Math.min(item.quantity, StandInWorld.QUEST_HERBS - p.counter);
			p.counter += n;
			taken += n;
			item.quantity -= n;
			if (item.quantity == 0) {
				c.bag[index] = null;
				item.uid = 0;
			}
			s.send(bagSlot(item));
		}
		if (taken == 0) {
			s.send(Replies.notice("The merchant wants forest herbs."));
			return;
		}
		if (p.counter >= StandInWorld.QUEST_HERBS) {
			p.slot = 1;
		}
		s.send(stage(p));
		s.send(Replies.notice("You handed in " + taken + " herbs (" + p.counter + "/" + StandInWorld.QUEST_HERBS + ")."));
	}

	/** 10 (empty): the completion talk ended; with all herbs in (and room for the hat), the quest pays and the next (none) begins. */
	private static void turnIn(Session s, Chr c, Progress p) throws IOException {
		if (p.quest >= 1 || p.slot < 1 || !give(s, c, StandInWorld.HAT, 1, StandInWorld.QUEST_HAT_OPTIONS)) {
			return;
		}
		p.quest++;
		p.slot = -1;
		p.counter = 0;
		c.money += StandInWorld.QUEST_GOLD;
		s.send(stage(p));
		Characters.gain(c, StandInWorld.QUEST_EXP);
		s.send(Replies.notice("Quest done: +" + StandInWorld.QUEST_EXP + " exp, +" + StandInWorld.QUEST_GOLD + " money and the merchant's hat."));
	}

	/** -13 writeByte(type): the daily hunt's reward, once, when its count is reached. */
	private static void claimHunt(Session s, Chr c, Progress p) throws IOException {
		if (p.huntClaimed) {
			s.send(Replies.notice("You already received this reward."));
		} else if (p.hunt < HUNT) {
			s.send(Replies.notice("The hunt is not done yet (" + p.hunt + "/" + HUNT + ")."));
		} else {
			p.huntClaimed = true;
			c.money += HUNT_MONEY;
			s.send(Replies.self(c));
			s.send(Replies.notice("Hunt reward: +" + HUNT_MONEY + " money."));
		}
	}

	/** 125 → EventScreen: the state and the event entries (state 0 locked, 1 to claim, 2 claimed). */
	private static ninja_Message eventScreen(Chr c, Progress p) throws IOException {
		ninja_Message r = new ninja_Message((byte) 125);
		r.writeInt(0);
		r.writeByte(0);
		r.writeInt(0);
		r.writeInt(0);
		r.writeBoolean(false);
		r.writeBoolean(false);
		for (int i = 0; i < 4; i++) {
			r.writeLong(0);
		}
		r.writeInt((int) Math.min(c.exp, Integer.MAX_VALUE));
		r.writeByte(p.eventSpins);
		r.writeShort(EVENTS.length);
		for (int i = 0; i < EVENTS.length; i++) {
			short[] e = EVENTS[i];
			r.writeShort(e[0]);
			r.writeString(EVENT_TEXTS[i]);
			r.writeShort(e[1]);
			writeItem(r, prize(0, e[2], e[3]));
			r.writeByte(eventState(c, p, i));
		}
		return r;
	}

	/** Entry i: 1 the login gift, 2 level 2, 3 the quest done; 4 a top-up, which never happens here. */
	private static int eventState(Chr c, Progress p, int i) {
		if (p.claimed.contains((int) EVENTS[i][0])) {
			return 2;
		}
		boolean met = i == 0 || i == 1 && c.level >= 2 || i == 2 && p.quest >= 1;
		return met ? 1 : 0;
	}

	/** -70 writeShort(id): an event entry's reward into the bag; the entry is marked (-108/7). */
	private static void claimEvent(Session s, Chr c, Progress p, int id) throws IOException {
		for (int i = 0; i < EVENTS.length; i++) {
			if (EVENTS[i][0] == id) {
				if (eventState(c, p, i) != 1) {
					s.send(Replies.notice("This reward cannot be claimed."));
				} else if (give(s, c, EVENTS[i][2], EVENTS[i][3])) {
					p.claimed.add(id);
					ninja_Message r = family(-108, 7);
					r.writeShort(id);
					s.send(r);
				}
				return;
			}
		}
	}

	/** -60: the event screen's wheel; a spin pays 10 money per sector (-108/6: spins left, sector, reward). */
	private static void spinEventWheel(Session s, Chr c, Progress p) throws IOException {
		if (p.eventSpins <= 0) {
			s.send(Replies.notice("No spins left."));
			return;
		}
		p.eventSpins--;
		int sector = random.nextInt(8);
		int reward = 10 * (sector + 1);
		c.money += reward;
		ninja_Message r = family(-108, 6);
		r.writeByte(p.eventSpins);
		r.writeByte(sector);
		r.writeInt(reward);
		s.send(r);
		s.send(Replies.self(c));
	}

	/** -10 → applyWheelState: turns left, kind (0 spin, 2 finished), reward level, the last reward's text, the segment (-1 none). */
	private static ninja_Message wheel(Progress p, int segment) throws IOException {
		ninja_Message r = new ninja_Message((byte) -10);
		r.writeByte(p.wheelTurns);
		r.writeByte(p.wheelKind);
		r.writeByte(0);
		r.writeShort(p.wheelText);
		r.writeByte(segment);
		return r;
	}

	/** -11: a turn; segments 0-4 pay 10-50 money (text 0), the last turn finishes the wheel. */
	private static void spinWheel(Session s, Chr c, Progress p) throws IOException {
		if (p.wheelTurns <= 0) {
			s.send(wheel(p, -1));
			return;
		}
		p.wheelTurns--;
		int segment = random.nextInt(5);
		c.money += 10 * (segment + 1);
		p.wheelKind = p.wheelTurns > 0 ? 0 : 2;
		p.wheelText = 0;
		s.send(wheel(p, segment));
		s.send(Replies.self(c));
	}

	/** -123/-85 [writeByte(5)]: one or five draws; the prizes go into the bag and the result comes back (-123/-85). */
	private static void draw(Session s, Chr c, int times) throws IOException {
		times = times == 5 ? 5 : 1;
		List<Integer> won = new ArrayList<>();
		for (int i = 0; i < times; i++) {
			int k = random.nextInt(PRIZES.length);
			if (!give(s, c, PRIZES[k][0], PRIZES[k][1])) {
				break;
			}
			won.add(k);
		}
		if (won.isEmpty()) {
			return;
		}
		ninja_Message r = family(-123, -85);
		r.writeByte(won.size());
		StringBuilder text = new StringBuilder("You won:");
		for (int k : won) {
			r.writeShort(PRIZES[k][0]);
			r.writeInt(PRIZES[k][1]);
			r.writeByte(0);
			text.append(' ').append(PRIZES[k][1]).append(' ').append(StandInWorld.ITEMS[PRIZES[k][0]][0]).append(';');
		}
		s.send(r);
		s.send(Replies.notice(text.substring(0, text.length() - 1) + "."));
	}

	/** -110 writeUTF(code): a known code gives its gift once; an unknown one is refused. */
	private static void giftCode(Session s, Chr c, Progress p, String code) throws IOException {
		code = code.trim().toUpperCase();
		if (!GIFT_CODE.equals(code)) {
			s.send(Replies.notice("Unknown gift code."));
		} else if (p.codes.contains(code)) {
			s.send(Replies.notice("You already used this code."));
		} else if (give(s, c, StandInWorld.RED_POTION, 5)) {
			p.codes.add(code);
			c.money += GIFT_MONEY;
			s.send(Replies.self(c));
			s.send(Replies.notice("Gift code accepted: 5 Red Potion, " + GIFT_MONEY + " money."));
		}
	}

	/** 72 writeByte(tier): the ring stops on a cell with prize row 0 of the tier (-118/5 → readSettings). */
	private static void spinRing(Session s, Progress p, int tier) throws IOException {
		if (p.ringRow >= 0) {
			s.send(Replies.notice("Take or leave the last prize first."));
			return;
		}
		p.ringRow = 0;
		p.ringCell = random.nextInt(22);
		p.ringTier = Math.max(0, Math.min(2, tier));
		p.ringClaimed = false;
		s.send(ring(p));
	}

	/** 74 writeByte(0) takes the prize (10 money per tier step), 74 writeByte(1) leaves it, 74 alone clears a taken one. */
	private static void settleRing(Session s, Chr c, Progress p, int choice) throws IOException {
		if (p.ringRow < 0) {
			return;
		}
		if (choice == 0 && !p.ringClaimed) {
			p.ringClaimed = true;
			c.money += 10 * (p.ringTier + 1);
			s.send(Replies.self(c));
		} else {
			p.ringRow = -1;
			p.ringClaimed = false;
		}
		s.send(ring(p));
	}

	/** -118/5 → readSettings: prize row, cell, tier, claimed, no bag changes. */
	private static ninja_Message ring(Progress p) throws IOException {
		ninja_Message r = family(-118, 5);
		r.writeByte(p.ringRow);
		r.writeByte(p.ringCell);
		r.writeByte(p.ringTier);
		r.writeBoolean(p.ringClaimed);
		r.writeShort(0);
		return r;
	}

	/** 106 → onStageChange: quest, step, counter. */
	static ninja_Message stage(Progress p) throws IOException {
		ninja_Message r = new ninja_Message((byte) 106);
		r.writeShort(p.quest);
		r.writeByte(p.slot);
		r.writeShort(p.counter);
		return r;
	}

	static boolean give(Session s, Chr c, int templateId, int amount) throws IOException {
		return give(s, c, templateId, amount, "");
	}

	/** Puts amount of the template (a new one with these options) in the bag (stacked when it stacks) and tells the client (55 → addItem); false when the bag is full. */
	static boolean give(Session s, Chr c, int templateId, int amount, String options) throws IOException {
		boolean stacks = (Integer) StandInWorld.ITEMS[templateId][2] != 0;
		int free = -1;
		for (int i = 0; i < c.bag.length; i++) {
			if (stacks && c.bag[i] != null && c.bag[i].templateId == templateId) {
				c.bag[i].quantity += amount;
				s.send(bagSlot(c.bag[i]));
				return true;
			}
			if (free < 0 && c.bag[i] == null) {
				free = i;
			}
		}
		if (free < 0) {
			s.send(Replies.notice("Your bag is full."));
			return false;
		}
		Item item = newItem(free, templateId);
		item.quantity = amount;
		item.options = options;
		c.bag[free] = item;
		s.send(bagSlot(item));
		return true;
	}

	private static long nextUid = 1L << 40;

	private static Item newItem(int index, int templateId) {
		Item item = new Item();
		item.index = (short) index;
		item.templateId = (short) templateId;
		item.uid = nextUid++;
		return item;
	}

	/** A listed prize: its list position as index, no uid. */
	private static Item prize(int index, int templateId, int amount) {
		Item item = new Item();
		item.index = (short) index;
		item.templateId = (short) templateId;
		item.quantity = amount;
		return item;
	}

	/** 55 → addItem: the bag slot's item (uid 0 empties the slot). */
	private static ninja_Message bagSlot(Item item) throws IOException {
		ninja_Message r = new ninja_Message((byte) 55);
		writeItem(r, item);
		return r;
	}

	/** One record in the layout of ninja_Item.read. */
	static void writeItem(ninja_Message m, Item item) throws IOException {
		m.writeShort(item.index);
		m.writeShort(item.templateId);
		m.writeLong(item.uid);
		m.writeInt(item.quantity);
		m.writeBoolean(item.locked);
		m.writeByte(item.upgrade);
		m.writeLong(item.expire);
		m.writeString(item.options);
	}

	private static ninja_Message family(int type, int sub) throws IOException {
		ninja_Message r = new ninja_Message((byte) type);
		r.writeByte(sub);
		return r;
	}
}
