package stubs;

import dallelor.ninja_Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.Records.Chr;

/**
 * Stand-in game server: rankings, premium, the store and payment (always unpaid), pages and
 * notices. Nothing here credits money: a purchase or a payment is answered as not paid.
 */
final class Services {
	/** The window lists this area answers (request 122 writeInt(list)): notice, premium, alerts. */
	static final int NOTICE_WINDOW = 59, PREMIUM_WINDOW = 64, ALERT_WINDOW = 98;
	/** The SMS top-up recheck choice (window 78) answers with 122 writeInt(78), writeInt(option). */
	static final int SMS_RECHECK = 78;
	/** Rows of a ranking. */
	static final int RANK_ROWS = 10;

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
			s.send(rankList(g, m.readByte()));
			return true;
		case -123:
			if (sub == -87) {
				// The ranking table's refresh.
				s.send(rankingTable(g, (byte) -123));
				return true;
			}
			// -2: the page the server sent was opened; nothing to answer.
			return sub == -2;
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
		default:
			return false;
		}
	}

	/**
	 * A character entered the world: it gets the server's announcement in the system channel (75)
	 * and the others online are told in the broadcast channel (69).
	 */
	static void entered(GameServer g, Session s) throws IOException {
		s.send(Replies.notice(announcement(g)));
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

	/** The NPC's "Table of ranking" entry: opens the ranking table (-108/4) for the character. */
	static void openRanking(GameServer g, Session s) throws IOException {
		s.send(rankingTable(g, (byte) -108));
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
		} else if (list == SMS_RECHECK && m.reader.available() >= 4) {
			// 122 writeInt(78), writeInt(option): the SMS top-up recheck finds no payment.
			s.send(Replies.notice("SMS payment recheck (option " + (m.readInt() + 1) + "): no payment was received; nothing was credited."));
			return true;
		} else if (list != PREMIUM_WINDOW) {
			// Not this area's; 64 (→ PremiumPanel) carries no data after the list number.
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
	 * -108/0 → updateRankList: online, count, {rank, name, level, score, class, info}. Category 0
	 * (best player) ranks by level and experience, 1 (property) by money, 2 (wealthy) by coins and
	 * gold; the others by level.
	 */
	private static ninja_Message rankList(GameServer g, int category) throws IOException {
		Comparator<Chr> order = category == 1 ? Comparator.comparingInt((Chr c) -> -c.money)
				: category == 2 ? Comparator.comparingLong((Chr c) -> -((long) c.coins + c.gold)) : BY_LEVEL;
		List<Chr> list = ranked(g, order);
		ninja_Message m = new ninja_Message((byte) -108);
		m.writeByte(0);
		m.writeBoolean(true);
		m.writeByte(list.size());
		for (int i = 0; i < list.size(); i++) {
			Chr c = list.get(i);
			m.writeByte(i + 1);
			m.writeString(c.name);
			m.writeShort(c.level);
			m.writeLong(category == 1 ? c.money : category == 2 ? (long) c.coins + c.gold : c.exp);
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
