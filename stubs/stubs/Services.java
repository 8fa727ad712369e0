package stubs;

import dallelor.ninja_Message;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;

import stubs.Records.Chr;

/**
 * Stand-in game server: rankings, premium, the store and payment (always unpaid) and notices.
 * Nothing here credits money: a purchase or a payment is answered as not paid.
 */
final class Services {
	/** The window lists this area answers (request 122 writeInt(list)): notice, premium, alerts. */
	static final int NOTICE_WINDOW = 59, PREMIUM_WINDOW = 64, ALERT_WINDOW = 98;
	/** The SMS top-up recheck choice (window 78) answers with 122 writeInt(78), writeInt(option). */
	static final int SMS_RECHECK = 78;
	/** Rows of a ranking. */
	static final int RANK_ROWS = 10;
	/** The menus (61 → openSelectDialog; the pick comes back as 5 (row)) of the ranking NPC entry and the premium row. */
	static final String RANKING_MENU = "Table of ranking;Top list;Top of week;Top of month";
	static final String PREMIUM_MENU = "Premium;Premium details;VIP info;VIP event;Store;Top-up;SMS recheck";
	/** The premium menu's windows (122 sub); row 4 is the store list (-114). */
	static final int[] PREMIUM_WINDOWS = {64, 65, 52, 97, -1, 77, 78};
	/** The server's news, shown in the notice panel on entering the world. */
	static final String NEWS = "This server keeps accounts, characters, clans and houses in memory: they are gone when it stops.";
	/** The store's packages: {product id, price in cents, amount of gold}. */
	static final String[][] PACKAGES = {{"gold_100", "99", "100"}, {"gold_550", "499", "550"}, {"gold_1200", "999", "1200"}};
	/** The menu each character looks at ("ranking" or "premium"), keyed by character id. */
	private static final Map<Integer, String> MENUS = new HashMap<>();
	/** Per character id: {week start day, exp then, month start day, exp then}. */
	private static final Map<Integer, long[]> PERIODS = new HashMap<>();

	private Services() {
	}

	/** Answers the request when it is one of this area's; false otherwise. */
	static boolean handle(GameServer g, Session s, ninja_Message m, int sub) throws IOException {
		if (s.chr == null) {
			return false;
		}
		switch (m.type) {
		case -22:
			// A ranked list asks for a category (its tab) and a filter: the rows fill it.
			s.send(rankList(g, m.readByte(), -108));
			return true;
		case -123:
			if (sub == -87) {
				// The ranking table's refresh.
				s.send(rankingTable(g, (byte) -123));
				return true;
			}
			if (sub == -55) {
				// The month's top list asks for its detail: title, text, the month's span, no rewards.
				LocalDate start = LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1);
				ninja_Message r = ninja_Message.createPacket123((byte) -55);
				r.writeString("Top of month");
				r.writeString("Experience gained since the month began.");
				r.writeLong(start.toEpochDay() * 86400000L);
				r.writeLong(start.plusMonths(1).toEpochDay() * 86400000L);
				r.writeByte(0);
				s.send(r);
				return true;
			}
			return false;
		case 122:
			return window(g, s, m);
		case -114:
			return purchase(s, m);
		case 1:
			// The store's pending purchase (item, transaction): the stand-in knows no paid
			// transaction, so it does not report it done and the client keeps it pending.
			int item = m.readInt();
			long transaction = m.readLong();
			s.send(Replies.notice("Transaction " + transaction + " for item " + item + " is not paid; nothing was credited."));
			return true;
		case -89:
			// The notice dialog was closed; nothing to answer.
			return true;
		case 5:
			return pick(g, s, m.readByte());
		default:
			return false;
		}
	}

	/**
	 * A character entered the world: it gets the server's announcement in the system channel (75),
	 * the news in the notice panel (122/59) and its premium time, and the others online are told in
	 * the broadcast channel (69).
	 */
	static void entered(GameServer g, Session s) throws IOException {
		gained(s.chr, true); // the week and month count from here
		s.send(Replies.notice(announcement(g)));
		ninja_Message news = new ninja_Message((byte) 122);
		news.writeByte(NOTICE_WINDOW);
		news.writeString(NEWS);
		s.send(news);
		// -107/5: the premium time left in seconds; only a paid purchase gives it, and none is paid here
		ninja_Message premium = new ninja_Message((byte) -107);
		premium.writeByte(5);
		premium.writeInt(0);
		s.send(premium);
		ninja_Message m = new ninja_Message((byte) 69);
		m.writeString("");
		m.writeString(s.chr.name + " has entered the world.");
		byte[] frame = m.toPacketBytes();
		for (Session o : g.sessions) {
			if (o != s && o.chr != null) {
				o.sendFrame(frame);
			}
		}
	}

	/** The NPC's "Table of ranking" entry: offers the rankings. */
	static void openRanking(GameServer g, Session s) throws IOException {
		s.send(menu(s, "ranking", "Which ranking?", RANKING_MENU));
	}

	private static ninja_Message menu(Session s, String name, String question, String rows) throws IOException {
		MENUS.put(s.chr.id, name);
		ninja_Message r = new ninja_Message((byte) 61);
		r.writeString(question);
		r.writeString(rows);
		return r;
	}

	/**
	 * 5 writeByte(row): a row of this area's menu. Rankings: the table (-108/4), the top list
	 * (-22 → ninja_RankScreen), the week's top list (122/58 → TopListPanel) and the month's
	 * (-108/1 → DetailScreen). Premium: its windows, or the store list (-114).
	 */
	private static boolean pick(GameServer g, Session s, int row) throws IOException {
		String menu = MENUS.get(s.chr.id); // the menu stays open under what it opens
		if ("ranking".equals(menu)) {
			s.send(row == 0 ? rankingTable(g, (byte) -108) : row == 1 ? rankList(g, 0, -22) : row == 2 ? topOfWeek(g)
					: rankList(g, ranked(g, byGained(true)), -108, 1, c -> gained(c, true)));
		} else if ("premium".equals(menu) && row >= 0 && row < PREMIUM_WINDOWS.length) {
			ninja_Message r = new ninja_Message((byte) (row == 4 ? -114 : 122));
			if (row != 4) {
				r.writeByte(PREMIUM_WINDOWS[row]);
			}
			// -114: count, {sort key, product id, price, amount}; 77 (PaymentPanel): count, {product id, label}.
			if (row == 4 || PREMIUM_WINDOWS[row] == 77) {
				r.writeByte(PACKAGES.length);
				for (int i = 0; i < PACKAGES.length; i++) {
					String[] p = PACKAGES[i];
					if (row == 4) {
						r.writeShort(i);
						r.writeString(p[0]);
						r.writer.writeFloat(Integer.parseInt(p[1]) / 100f);
						r.writeInt(Integer.parseInt(p[2]));
					} else {
						r.writeString(p[0]);
						r.writeString(p[2] + " gold for $" + Integer.parseInt(p[1]) / 100f);
					}
				}
			}
			s.send(r);
		}
		return menu != null;
	}

	/** Experience the character gained since the week (or the month) began, counted from when the stand-in first saw it then. */
	private static long gained(Chr c, boolean month) {
		LocalDate today = LocalDate.now(ZoneOffset.UTC);
		long week = today.with(DayOfWeek.MONDAY).toEpochDay(), start = today.withDayOfMonth(1).toEpochDay();
		long[] p = PERIODS.computeIfAbsent(c.id, k -> new long[] {week, c.exp, start, c.exp});
		if (p[0] != week) {
			p[0] = week;
			p[1] = c.exp;
		}
		if (p[2] != start) {
			p[2] = start;
			p[3] = c.exp;
		}
		return c.exp - p[month ? 3 : 1];
	}

	private static Comparator<Chr> byGained(boolean month) {
		return Comparator.comparingLong((Chr c) -> -gained(c, month));
	}

	/** 122/58 → TopListPanel: title, count, {name, experience gained this week}. */
	private static ninja_Message topOfWeek(GameServer g) throws IOException {
		List<Chr> list = ranked(g, byGained(false));
		ninja_Message m = new ninja_Message((byte) 122);
		m.writeByte(58);
		m.writeString("Top of week: experience gained");
		m.writeByte(list.size());
		for (Chr c : list) {
			m.writeString(c.name);
			m.writeInt((int) gained(c, false));
		}
		return m;
	}

	/**
	 * 122 writeInt(list): the windows of this area. The list number is read ahead and given back
	 * to the next area when it is not one of these.
	 */
	private static boolean window(GameServer g, Session s, ninja_Message m) throws IOException {
		m.reader.stream.mark(8);
		int list = m.readInt();
		ninja_Message reply = new ninja_Message((byte) 122);
		reply.writeByte(list);
		if (list == NOTICE_WINDOW) {
			// 59 → NoticePanel: the server's announcement.
			reply.writeString(announcement(g));
		} else if (list == ALERT_WINDOW) {
			// 98 → AlertPanel: title, then the character's alerts.
			reply.writeString("Alerts of " + s.chr.name);
			reply.writeString(alerts(s.chr));
		} else if (list == PREMIUM_WINDOW || list == 58) {
			// The service menu's premium row offers the premium windows; the store's back button (58) shows the week's top list.
			s.send(list == 58 ? topOfWeek(g) : menu(s, "premium", "Premium", PREMIUM_MENU));
			return true;
		} else if (list == SMS_RECHECK && m.reader.available() >= 4) {
			// 122 writeInt(78), writeInt(option): the SMS top-up recheck finds no payment.
			s.send(Replies.notice("SMS payment recheck (option " + (m.readInt() + 1) + "): no payment was received; nothing was credited."));
			return true;
		} else {
			// Not this area's.
			m.reader.stream.reset();
			return false;
		}
		s.send(reply);
		return true;
	}

	/**
	 * -114 writeUTF(store user), writeUTF(product): a store or top-up purchase. The store has no
	 * client here and never pays, so the answer says so and nothing is credited.
	 */
	private static boolean purchase(Session s, ninja_Message m) throws IOException {
		m.reader.stream.mark(1024);
		try {
			m.readString();
			String product = m.readString();
			if (m.reader.available() > 0) {
				throw new IOException("not a purchase");
			}
			s.send(Replies.notice(product.isEmpty() ? "No package chosen." : "The purchase of " + product + " is not paid; nothing was credited."));
			return true;
		} catch (IOException e) {
			m.reader.stream.reset();
			return false;
		}
	}

	/** The characters online, best first by level, then experience. */
	private static List<Chr> ranked(GameServer g, Comparator<Chr> order) {
		List<Chr> list = new ArrayList<>();
		for (Session o : g.sessions) {
			if (o.chr != null && !list.contains(o.chr)) {
				list.add(o.chr);
			}
		}
		list.sort(order);
		return list.subList(0, Math.min(RANK_ROWS, list.size()));
	}

	private static final Comparator<Chr> BY_LEVEL = Comparator.comparingInt((Chr c) -> -c.level).thenComparingLong(c -> -c.exp);

	/**
	 * -108/0 → updateRankList, or -22 → openRankScreen: online, count, {rank, name, level, score,
	 * class, info}. Category 0 (best player) ranks by level and experience, 1 (property) by money,
	 * 2 (wealthy) by coins and gold; the others by level.
	 */
	private static ninja_Message rankList(GameServer g, int category, int type) throws IOException {
		Comparator<Chr> order = category == 1 ? Comparator.comparingInt((Chr c) -> -c.money)
				: category == 2 ? Comparator.comparingLong((Chr c) -> -((long) c.coins + c.gold)) : BY_LEVEL;
		return rankList(g, ranked(g, order), type, 0,
				c -> category == 1 ? c.money : category == 2 ? (long) c.coins + c.gold : c.exp);
	}

	/** The rank rows of -22 and -108/0, -108/1 (after the sub byte when type is -108). */
	private static ninja_Message rankList(GameServer g, List<Chr> list, int type, int sub, ToLongFunction<Chr> score) throws IOException {
		ninja_Message m = new ninja_Message((byte) type);
		if (type == -108) {
			m.writeByte(sub);
		}
		m.writeBoolean(true);
		m.writeByte(list.size());
		for (int i = 0; i < list.size(); i++) {
			Chr c = list.get(i);
			m.writeByte(i + 1);
			m.writeString(c.name);
			m.writeShort(c.level);
			m.writeLong(score.applyAsLong(c));
			m.writeByte(c.classIndex % 5 + 1);
			m.writeString("");
		}
		return m;
	}

	/**
	 * The ranking table (ninja_RankingDialog): -108/4 opens it, -123/-87 refreshes it. The first
	 * tab off (its window carries no data), so the refresh tab is on; count, {name, level, money,
	 * coins}.
	 */
	private static ninja_Message rankingTable(GameServer g, byte type) throws IOException {
		List<Chr> list = ranked(g, BY_LEVEL);
		ninja_Message m = new ninja_Message(type);
		m.writeByte(type == -108 ? 4 : -87);
		m.writeBoolean(false);
		m.writeByte(list.size());
		for (Chr c : list) {
			m.writeString(c.name);
			m.writeInt(c.level);
			m.writeInt(c.money);
			m.writeInt(c.coins);
		}
		return m;
	}

	/** The server's announcement: who is online. */
	private static String announcement(GameServer g) {
		int online = 0;
		for (Session o : g.sessions) {
			if (o.chr != null) {
				online++;
			}
		}
		return "Welcome to the stand-in server. Players online: " + online + ".";
	}

	/** The character's alerts: its bag and its health. */
	private static String alerts(Chr c) {
		int used = 0;
		for (Records.Item item : c.bag) {
			if (item != null) {
				used++;
			}
		}
		return "Bag: " + used + " of " + c.bag.length + " slots used." + (c.hp < c.maxHp / 4 ? " Health is low." : "");
	}
}
