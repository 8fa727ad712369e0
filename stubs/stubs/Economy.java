package stubs;

import dallelor.ninja_Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.Records.Chr;
import stubs.Records.Item;

import static stubs.Quests.writeItem;

/**
 * Stand-in game server: bag, item actions, equip, stash, shop, stall, market, mail and trade. Every answer
 * is computed from the character's records and this area's own state (stash, stall, market
 * listings, mailboxes, trades), in the layout of the client's handler.
 */
final class Economy {
	/** Shop lists of request 122 (layout A); 72 is a player's stall. */
	private static final int[] SHOP_LISTS = {0, 3, 4, 5, 18, 19, 30, 37, 38};
	static final int STALL_LIST = 72;
	/** Market: listing fee by duration index (as the client's panel shows), hours of each, rows per page. */
	private static final int[] FEES = {10, 20, 30, 60, 100};
	private static final int[] HOURS = {8, 16, 24, 48, 72};
	private static final int PAGE = 10;
	private static final int MAIL_FEE = 10;

	private static final Map<Integer, Item[]> stashes = new HashMap<>();
	private static final List<Listing> market = new ArrayList<>();
	private static final Map<String, List<Mail>> mailboxes = new HashMap<>();
	private static final Map<String, Chr> known = new HashMap<>();
	/** The invitation type of a trade (as its request, 34); pending invitations by invited id: the inviter. */
	static final int TRADE = 34;
	private static final Map<Integer, Integer> tradeInvites = new HashMap<>();
	private static final Map<Integer, Trade> trades = new HashMap<>();
	private static GameServer server;
	private static long lastListingTime;
	private static int nextMailId = 1;

	/** A market listing; its time (unique) is its id. */
	private static final class Listing {
		long time;
		Chr seller;
		int price;
		long ends;
		Item item;
	}

	/** A mail in a mailbox; gold and item are claimed by -50. */
	private static final class Mail {
		int id;
		boolean read;
		String sender, subject, body;
		int gold;
		Item item;
	}

	/** One side of a trade: the partner, the locked offer (gold, bag indexes) and whether it accepted. */
	private static final class Trade {
		Chr partner;
		boolean locked, accepted;
		int gold;
		List<Integer> items = new ArrayList<>();
	}

	private Economy() {
	}

	/** Answers the request when it is one of this area's; false otherwise. */
	static boolean handle(GameServer g, Session s, ninja_Message m, int sub) throws IOException {
		Chr c = s.chr;
		if (c == null) {
			return false;
		}
		server = g;
		known.put(c.name.toLowerCase(), c);
		switch (m.type) {
		case 122:
			return list(s, c, m);
		case 121:
			buy(s, c, m.readShort(), m.readShort());
			return true;
		case 118:
			// The sell dialog adds the kind of sale to the bag index and quantity; the split dialog does not.
			if (m.reader.available() > 6) {
				sell(s, c, m.readShort(), m.readInt());
			} else {
				split(s, c, m.readShort(), m.readInt());
			}
			return true;
		case 119:
			use(s, c, m.readShort());
			return true;
		case 111:
			drop(s, c, m.readShort());
			return true;
		case 117:
			sort(s, c, m.readInt());
			return true;
		case -53:
			// The exchange's layout (n, n shorts); the filtered player list's -53 is another area's.
			m.reader.stream.mark(8);
			if (m.reader.available() != 1 + 2 * m.readByte()) {
				m.reader.stream.reset();
				return false;
			}
			m.reader.stream.reset();
			exchange(s, c, m);
			return true;
		case 36:
			wear(s, c, m.readShort());
			return true;
		case 113:
			takeOff(s, c, m.readByte());
			return true;
		case 114:
			toStash(s, c, m.readShort());
			return true;
		case 115:
			fromStash(s, c, m.readShort());
			return true;
		case -56:
			// A bag panel opened (with the count of its items): the mailbox it may be is refreshed.
			m.readShort();
			s.send(mailList(c));
			return true;
		case 101:
			m.readByte();
			m.readByte();
			s.send(marketPage(m.readShort()));
			return true;
		case 100:
			s.send(ownListings(c));
			return true;
		case 99:
			post(g, s, c, m.readShort(), m.readByte(), m.readInt());
			return true;
		case 98:
			buyListing(s, c, m.readLong());
			return true;
		case -19:
			withdraw(s, c, m.readLong());
			return true;
		case 87:
			mail(s, c, m.readString(), m.readString(), m.readString(), m.readInt(), m.readShort());
			return true;
		case 96: {
			int id = m.readShort();
			for (Mail mail : box(c)) {
				mail.read |= mail.id == id;
			}
			return true;
		}
		case 88:
			deleteMails(s, c, m);
			return true;
		case -50:
			claimMails(s, c);
			return true;
		case 34:
			askTrade(g, c, m.readString());
			return true;
		case -122:
			if (sub != TRADE) {
				return false;
			}
			startTrade(g, c, m.readInt());
			return true;
		case 82:
			lockOffer(s, c, m);
			return true;
		case 81:
			acceptTrade(c);
			return true;
		case 83:
			endTrade(c, false);
			return true;
		default:
			return false;
		}
	}

	/** 122 writeInt(list): a shop list (layout A) or a stall (72: owner, items with prices). */
	private static boolean list(Session s, Chr c, ninja_Message m) throws IOException {
		m.reader.stream.mark(8);
		int list = m.readInt();
		boolean shop = false;
		for (int l : SHOP_LISTS) {
			shop |= l == list;
		}
		if (!shop && list != STALL_LIST) {
			m.reader.stream.reset();
			return false;
		}
		ninja_Message reply = new ninja_Message((byte) 122);
		reply.writeByte(list);
		if (shop) {
			short[][] rows = StandInWorld.shopItems();
			reply.writeShort(rows.length);
			for (int i = 0; i < rows.length; i++) {
				reply.writeShort(i);
				reply.writeShort(rows[i][0]);
				reply.writeBoolean(false);
				reply.writeLong(0);
				reply.writeString((String) StandInWorld.ITEMS[rows[i][0]][0]);
				reply.writeInt(rows[i][1]);
				reply.writeInt(0);
				reply.writeInt(rows[i][1]);
				reply.writeInt(-1);
				reply.writeInt(0);
			}
		} else {
			// The stall shows what the character has listed on the market, at the listed price.
			List<Listing> own = listingsOf(c);
			reply.writeString(c.name);
			reply.writeShort(own.size());
			for (Listing l : own) {
				writeItem(reply, l.item);
				reply.writeInt(l.price);
			}
		}
		s.send(reply);
		return true;
	}

	/** 121 id, count: the shop row's price in coins times the count; the items go into the bag (52). */
	private static void buy(Session s, Chr c, int id, int count) throws IOException {
		short[][] rows = StandInWorld.shopItems();
		if (id < 0 || id >= rows.length || count < 1) {
			s.send(Replies.notice("No such goods."));
			return;
		}
		long cost = (long) rows[id][1] * count;
		if (c.coins < cost) {
			s.send(Replies.notice("Not enough coins."));
			return;
		}
		List<Item> changed = new ArrayList<>();
		if (!add(s, c, rows[id][0], count, changed)) {
			s.send(Replies.notice("The bag is full."));
			return;
		}
		c.coins -= cost;
		s.send(state(c, changed));
	}

	/** 118 bag index, quantity, kind of sale (the sell dialog): the template's price, half, for each unit sold. */
	private static void sell(Session s, Chr c, int index, int quantity) throws IOException {
		Item item = bagItem(c, index);
		if (item == null || quantity < 1 || quantity > item.quantity) {
			s.send(Replies.notice("Nothing to sell."));
			return;
		}
		c.coins += quantity * (Integer) StandInWorld.ITEMS[item.templateId][4] / 2;
		item.quantity -= quantity;
		List<Item> changed = new ArrayList<>();
		changed.add(item.quantity > 0 ? item : cleared(c, item.index));
		s.send(state(c, changed));
	}

	/** 118 bag index, quantity (the split dialog): that many leave the stack for the first free slot (118 back). */
	private static void split(Session s, Chr c, int index, int quantity) throws IOException {
		Item item = bagItem(c, index);
		int free = free(c.bag);
		if (item == null || quantity < 1 || quantity >= item.quantity || free < 0) {
			s.send(Replies.notice("That stack cannot be split."));
			return;
		}
		Item part = server.newItem(free, item.templateId);
		part.quantity = quantity;
		item.quantity -= quantity;
		c.bag[free] = part;
		ninja_Message reply = new ninja_Message((byte) 118);
		reply.writeShort(item.index);
		reply.writeInt(item.quantity);
		reply.writeShort(free);
		reply.writeInt(quantity);
		s.send(reply);
	}

	/**
	 * 119 slot: a potion gives back its power in hp (capped), a food (type 24) starts its effect
	 * (regenerate), and one leaves the stack (52); a bag is put to use.
	 */
	private static void use(Session s, Chr c, int index) throws IOException {
		Item item = bagItem(c, index);
		if (item != null && (Integer) StandInWorld.ITEMS[item.templateId][1] == 28) {
			useBag(s, c, item);
			return;
		}
		int type = item == null ? -1 : (Integer) StandInWorld.ITEMS[item.templateId][1];
		if (type != 20 && type != 24) {
			s.send(Replies.notice("That cannot be used."));
			return;
		}
		if (type == 24) {
			regenerate(c, (Integer) StandInWorld.ITEMS[item.templateId][5] / StandInWorld.REGEN_SECONDS);
		} else {
			c.hp = Math.min(c.maxHp, c.hp + (Integer) StandInWorld.ITEMS[item.templateId][5]);
		}
		item.quantity--;
		List<Item> changed = new ArrayList<>();
		changed.add(item.quantity > 0 ? item : cleared(c, item.index));
		s.send(state(c, changed));
		s.send(Replies.self(c));
	}

	/**
	 * The regeneration effect (eventTemplates 0) of a food, eaten again or not: the place is told it
	 * started (-119/6: id, effect, its level = hp a second, start, duration in ms); for
	 * REGEN_SECONDS the character gets the hp each second (-119/4 to it), then the place is told it
	 * ended (-119/7), unless a later food renewed it.
	 */
	private static void regenerate(Chr c, int perSecond) throws IOException {
		long start = System.currentTimeMillis();
		long ends = c.regenEnds = start + StandInWorld.REGEN_SECONDS * 1000L;
		ninja_Message begun = new ninja_Message((byte) -119);
		begun.writeByte(6);
		begun.writeInt(c.id);
		begun.writeShort(0);
		begun.writeInt(perSecond);
		begun.writeLong(start);
		begun.writeInt(StandInWorld.REGEN_SECONDS * 1000);
		c.session.send(begun);
		server.broadcast(c, begun);
		GameServer g = server;
		Thread t = new Thread(() -> {
			try {
				for (int i = 0; i < StandInWorld.REGEN_SECONDS && c.regenEnds == ends; i++) {
					Thread.sleep(1000);
					synchronized (g) {
						if (c.regenEnds == ends && c.hp > 0) {
							c.hp = Math.min(c.maxHp, c.hp + perSecond);
							c.session.send(Replies.ownHp(c));
						}
					}
				}
				if (c.regenEnds == ends) {
					c.regenEnds = 0;
					ninja_Message ended = new ninja_Message((byte) -119);
					ended.writeByte(7);
					ended.writeInt(c.id);
					ended.writeShort(0);
					c.session.send(ended);
					g.broadcast(c, ended);
				}
			} catch (InterruptedException | IOException | RuntimeException e) {
				// the server stopped or the character left
			}
		}, "regenerate");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * A bag (type 28): it leaves the bag for the first free bag cell (bagSlots, bound) and the bag
	 * grows by its power (36 bag index, bound, the new bag length: GameScr.unequipItem).
	 */
	private static void useBag(Session s, Chr c, Item item) throws IOException {
		int cell = free(c.bagSlots);
		if (cell < 0) {
			s.send(Replies.notice("No room for another bag."));
			return;
		}
		int index = item.index;
		c.bag[index] = null;
		c.bag = Arrays.copyOf(c.bag, c.bag.length + (Integer) StandInWorld.ITEMS[item.templateId][5]);
		item.index = (short) cell;
		item.locked = true;
		c.bagSlots[cell] = item;
		ninja_Message reply = new ninja_Message((byte) 36);
		reply.writeShort(index);
		reply.writeBoolean(true);
		reply.writeShort(c.bag.length);
		s.send(reply);
	}

	/** 111 bag index: the item leaves the bag (57). */
	private static void drop(Session s, Chr c, int index) throws IOException {
		if (bagItem(c, index) == null) {
			return;
		}
		c.bag[index] = null;
		ninja_Message reply = new ninja_Message((byte) 57);
		reply.writeInt(c.coins);
		reply.writeInt(c.money);
		reply.writeShort(index);
		s.send(reply);
	}

	/** -53 writeByte(n), {writeShort(bagIndex)}×n: the placed items are handed in (each leaves the bag as a drop does); none placed is refused. */
	private static void exchange(Session s, Chr c, ninja_Message m) throws IOException {
		int n = m.readByte();
		if (n <= 0) {
			s.send(Replies.notice("Put the items to exchange in first."));
			return;
		}
		for (int i = 0; i < n; i++) {
			drop(s, c, m.readShort());
		}
		s.send(Replies.notice("Exchanged " + n + " items."));
	}

	/** 117 0 bag / 1 stash: the items close up in their order and stacks of a kind join the first (as the client's resetSlots does), 117 back. */
	private static void sort(Session s, Chr c, int which) throws IOException {
		if (which != 0 && which != 1) {
			return;
		}
		Item[] items = which == 0 ? c.bag : stash(c);
		int to = 0;
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				Item item = items[i];
				items[i] = null;
				Item first = null;
				for (int j = 0; j < to && (Integer) StandInWorld.ITEMS[item.templateId][2] == 1; j++) {
					if (first == null && items[j].templateId == item.templateId && items[j].locked == item.locked && items[j].expire == item.expire) {
						first = items[j];
					}
				}
				if (first != null) {
					first.quantity += item.quantity;
				} else {
					item.index = (short) to;
					items[to++] = item;
				}
			}
		}
		ninja_Message reply = new ninja_Message((byte) 117);
		reply.writeByte(which);
		s.send(reply);
	}

	/** 36 bag index: a wearable takes its slot, what was worn there takes the bag slot (36, bound). */
	private static void wear(Session s, Chr c, int index) throws IOException {
		Item item = bagItem(c, index);
		int slot = item == null ? -1 : StandInWorld.itemSlot(item.templateId);
		if (slot < 0 || slot >= c.equipment.length || (Integer) StandInWorld.ITEMS[item.templateId][3] > c.level) {
			s.send(Replies.notice("That cannot be worn."));
			return;
		}
		Item old = c.equipment[slot];
		c.bag[index] = old;
		if (old != null) {
			old.index = (short) index;
		}
		item.index = (short) slot;
		item.locked = true;
		c.equipment[slot] = item;
		ninja_Message reply = new ninja_Message((byte) 36);
		reply.writeShort(index);
		reply.writeBoolean(true);
		s.send(reply);
	}

	/** 113 slot: the worn item goes to the first free bag slot (113 slot, bag index). */
	private static void takeOff(Session s, Chr c, int slot) throws IOException {
		int free = free(c.bag);
		if (slot < 0 || slot >= c.equipment.length || c.equipment[slot] == null || free < 0) {
			s.send(Replies.notice(free < 0 ? "The bag is full." : "Nothing is worn there."));
			return;
		}
		Item item = c.equipment[slot];
		c.equipment[slot] = null;
		item.index = (short) free;
		c.bag[free] = item;
		ninja_Message reply = new ninja_Message((byte) 113);
		reply.writeByte(slot);
		reply.writeShort(free);
		s.send(reply);
	}

	/** 114 bag index: into the stash (onto a stack of the same kind, else a free slot); 114 from, to. */
	private static void toStash(Session s, Chr c, int index) throws IOException {
		move(s, c, 114, c.bag, index, stash(c));
	}

	/** 115 stash index: back into the bag; 115 from, to. */
	private static void fromStash(Session s, Chr c, int index) throws IOException {
		move(s, c, 115, stash(c), index, c.bag);
	}

	private static void move(Session s, Chr c, int type, Item[] from, int index, Item[] to) throws IOException {
		Item item = index >= 0 && index < from.length ? from[index] : null;
		int target = item == null ? -1 : stackOf(to, item.templateId);
		if (target < 0) {
			target = free(to);
		}
		if (item == null || target < 0) {
			s.send(Replies.notice(item == null ? "Nothing there." : "No room there."));
			return;
		}
		from[index] = null;
		if (to[target] != null) {
			to[target].quantity += item.quantity;
		} else {
			item.index = (short) target;
			to[target] = item;
		}
		ninja_Message reply = new ninja_Message((byte) type);
		reply.writeShort(index);
		reply.writeShort(target);
		s.send(reply);
	}

	/** 34 name: the named player in the same place is invited (-113/5, type 34) to trade. */
	private static void askTrade(GameServer g, Chr c, String name) throws IOException {
		Chr target = find(name);
		if (target == null || target == c || target.session == null || !GameServer.samePlace(c, target)) {
			c.session.send(Replies.notice("That player is not here."));
			return;
		}
		tradeInvites.put(target.id, c.id);
		ninja_Message m = new ninja_Message((byte) -113);
		m.writeByte(5);
		m.writeInt(c.id);
		m.writeString(c.name + " wants to trade with you.");
		m.writeByte(TRADE);
		m.writeInt(target.id);
		m.writeShort(0);
		target.session.send(m);
	}

	/** -122/34 inviter id: the invitation is accepted; both get the trade window (97 partner's name). */
	private static void startTrade(GameServer g, Chr c, int inviterId) throws IOException {
		Integer invited = tradeInvites.remove(c.id);
		Chr inviter = g.find(inviterId);
		if (invited == null || invited != inviterId || inviter == null || trades.containsKey(c.id) || trades.containsKey(inviterId)) {
			return;
		}
		Trade mine = new Trade();
		mine.partner = inviter;
		Trade theirs = new Trade();
		theirs.partner = c;
		trades.put(c.id, mine);
		trades.put(inviterId, theirs);
		for (Chr side : new Chr[] {c, inviter}) {
			ninja_Message m = new ninja_Message((byte) 97);
			m.writeString(trades.get(side.id).partner.name);
			side.session.send(m);
		}
	}

	/** 82 gold, n, bag indexes: the offer is locked; the partner sees it (103 gold, n, items). */
	private static void lockOffer(Session s, Chr c, ninja_Message m) throws IOException {
		Trade t = trades.get(c.id);
		int gold = m.readInt();
		int n = m.readByte();
		List<Integer> items = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			int index = m.readShort();
			if (bagItem(c, index) != null && !items.contains(index)) {
				items.add(index);
			}
		}
		if (t == null || t.locked) {
			return;
		}
		if (gold < 0 || gold > c.money) {
			s.send(Replies.notice("Not enough money for that offer."));
			endTrade(c, false);
			return;
		}
		t.locked = true;
		t.gold = gold;
		t.items = items;
		ninja_Message reply = new ninja_Message((byte) 103);
		reply.writeInt(gold);
		reply.writeByte(items.size());
		for (int index : items) {
			writeItem(reply, c.bag[index]);
		}
		t.partner.session.send(reply);
	}

	/** 81: accepted; once both sides have, the windows close and gold and items change hands (52 to each). */
	private static void acceptTrade(Chr c) throws IOException {
		Trade t = trades.get(c.id);
		Trade other = t == null ? null : trades.get(t.partner.id);
		if (t == null || other == null || !t.locked || !other.locked) {
			return;
		}
		t.accepted = true;
		if (!other.accepted) {
			return;
		}
		Chr p = t.partner;
		int freeC = 0, freeP = 0;
		for (int i = 0; i < c.bag.length; i++) {
			freeC += c.bag[i] == null || t.items.contains(i) ? 1 : 0;
			freeP += p.bag[i] == null || other.items.contains(i) ? 1 : 0;
		}
		if (freeC < other.items.size() || freeP < t.items.size()) {
			c.session.send(Replies.notice("A bag is too full for this trade."));
			p.session.send(Replies.notice("A bag is too full for this trade."));
			endTrade(c, false);
			return;
		}
		List<Item> changedC = new ArrayList<>();
		List<Item> changedP = new ArrayList<>();
		List<Item> toP = take(c, t.items, changedC);
		List<Item> toC = take(p, other.items, changedP);
		put(c, toC, changedC);
		put(p, toP, changedP);
		c.money += other.gold - t.gold;
		p.money += t.gold - other.gold;
		// The windows close first: a closing window gives its offer back to the bag, which the
		// states then set right.
		endTrade(c, true);
		c.session.send(state(c, changedC));
		p.session.send(state(p, changedP));
	}

	/** 83 or the trade's end: both windows close (83); a cancel gives each side its real money back (52). */
	private static void endTrade(Chr c, boolean done) throws IOException {
		Trade t = trades.remove(c.id);
		if (t == null) {
			return;
		}
		trades.remove(t.partner.id);
		for (Chr side : new Chr[] {c, t.partner}) {
			if (side.session != null) {
				if (!done) {
					side.session.send(state(side, new ArrayList<>()));
				}
				side.session.send(new ninja_Message((byte) 83));
			}
		}
	}

	private static List<Item> take(Chr c, List<Integer> indexes, List<Item> changed) {
		List<Item> taken = new ArrayList<>();
		for (int index : indexes) {
			taken.add(c.bag[index]);
			changed.add(cleared(c, index));
		}
		return taken;
	}

	private static void put(Chr c, List<Item> items, List<Item> changed) {
		for (Item item : items) {
			int free = free(c.bag);
			item.index = (short) free;
			c.bag[free] = item;
			changed.removeIf(x -> x.index == free);
			changed.add(item);
		}
	}

	/** 101 → updateDetailList: page, n, {time, seller, price, seconds left, item} of the listings still running. */
	private static ninja_Message marketPage(int page) throws IOException {
		List<Listing> open = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (Listing l : market) {
			if (l.ends > now) {
				open.add(l);
			}
		}
		int pages = Math.max(1, (open.size() + PAGE - 1) / PAGE);
		page = Math.max(0, Math.min(page, pages - 1));
		List<Listing> rows = open.subList(page * PAGE, Math.min(open.size(), page * PAGE + PAGE));
		ninja_Message m = new ninja_Message((byte) 101);
		m.writeShort(page);
		m.writeShort(rows.size());
		for (Listing l : rows) {
			m.writeLong(l.time);
			m.writeString(l.seller.name);
			m.writeInt(l.price);
			m.writeInt((int) ((l.ends - now) / 1000));
			writeItem(m, l.item);
		}
		return m;
	}

	/** -116/8 → updateSummaryList: the character's own listings. */
	private static ninja_Message ownListings(Chr c) throws IOException {
		List<Listing> own = listingsOf(c);
		ninja_Message m = new ninja_Message((byte) -116);
		m.writeByte(8);
		m.writeShort(own.size());
		long now = System.currentTimeMillis();
		for (Listing l : own) {
			m.writeLong(l.time);
			m.writeInt(l.price);
			m.writeInt((int) Math.max(0, (l.ends - now) / 1000));
			writeItem(m, l.item);
		}
		return m;
	}

	/** 99 bag index, duration, price: the fee is paid, the item leaves the bag (57) and is listed. */
	private static void post(GameServer g, Session s, Chr c, int index, int duration, int price) throws IOException {
		Item item = bagItem(c, index);
		String error = item == null ? "Nothing to post." : item.locked ? "A bound item cannot be sold."
				: price <= 0 ? "The price must be above zero." : duration < 0 || duration >= FEES.length ? "No such duration."
				: c.money < FEES[duration] ? "Not enough money for the fee." : null;
		if (error != null) {
			s.send(Replies.notice(error));
			return;
		}
		c.money -= FEES[duration];
		c.bag[index] = null;
		Listing l = new Listing();
		l.time = Math.max(System.currentTimeMillis(), lastListingTime + 1);
		lastListingTime = l.time;
		l.seller = c;
		l.price = price;
		l.ends = l.time + HOURS[duration] * 3600_000L;
		l.item = item;
		market.add(l);
		ninja_Message removed = new ninja_Message((byte) 57);
		removed.writeInt(c.coins);
		removed.writeInt(c.money);
		removed.writeShort(index);
		s.send(removed);
		s.send(ownListings(c));
		s.send(marketPage(0));
	}

	/**
	 * 98 listing time: the buyer pays the price to the seller and gets the item (52 to both); on
	 * the seller's own listing (the item menu's cancel) it is withdrawn.
	 */
	private static void buyListing(Session s, Chr c, long time) throws IOException {
		Listing l = listing(time);
		if (l != null && l.seller == c) {
			withdraw(s, c, time);
			return;
		}
		int free = free(c.bag);
		String error = l == null ? "That listing is gone." : c.money < l.price ? "Not enough money." : free < 0 ? "The bag is full." : null;
		if (error != null) {
			s.send(Replies.notice(error));
			return;
		}
		market.remove(l);
		c.money -= l.price;
		l.seller.money += l.price;
		l.item.index = (short) free;
		c.bag[free] = l.item;
		List<Item> changed = new ArrayList<>();
		changed.add(l.item);
		s.send(state(c, changed));
		s.send(marketPage(0));
		if (l.seller.session != null) {
			l.seller.session.send(state(l.seller, new ArrayList<>()));
			l.seller.session.send(ownListings(l.seller));
			l.seller.session.send(Replies.notice(c.name + " bought your " + StandInWorld.ITEMS[l.item.templateId][0] + "."));
		}
	}

	/** -19 listing time: the seller's own listing ends and the item comes back to the bag (52). */
	private static void withdraw(Session s, Chr c, long time) throws IOException {
		Listing l = listing(time);
		int free = free(c.bag);
		if (l == null || l.seller != c || free < 0) {
			s.send(Replies.notice(l == null || l.seller != c ? "That is not your listing." : "The bag is full."));
			return;
		}
		market.remove(l);
		l.item.index = (short) free;
		c.bag[free] = l.item;
		List<Item> changed = new ArrayList<>();
		changed.add(l.item);
		s.send(state(c, changed));
		s.send(ownListings(c));
		s.send(marketPage(0));
	}

	/**
	 * 87 body, subject, recipient, gold, attachment bag index (-1 none): the gold and the fee of 10
	 * leave the sender's money (as the compose screen checks it) and the item the bag (87 back:
	 * coins, gold, the bag index; then 52 with the money); the mail reaches the recipient's mailbox
	 * (94 when online).
	 */
	private static void mail(Session s, Chr c, String body, String subject, String to, int gold, int index) throws IOException {
		Chr target = find(to);
		Item item = index < 0 ? null : bagItem(c, index);
		String error = target == null ? "No character is called " + to + "." : gold < 0 || c.money < gold + MAIL_FEE ? "Not enough money."
				: index >= 0 && (item == null || item.locked) ? "That item cannot be sent." : null;
		if (error != null) {
			s.send(Replies.notice(error));
			return;
		}
		c.money -= gold + MAIL_FEE;
		if (item != null) {
			c.bag[index] = null;
		}
		Mail mail = new Mail();
		mail.id = nextMailId++;
		mail.sender = c.name;
		mail.subject = subject;
		mail.body = body;
		mail.gold = gold;
		mail.item = item;
		box(target).add(mail);
		ninja_Message reply = new ninja_Message((byte) 87);
		reply.writeInt(c.coins);
		reply.writeInt(c.gold);
		reply.writeShort(item == null ? -1 : index);
		s.send(reply);
		s.send(state(c, new ArrayList<>()));
		if (target.session != null) {
			target.session.send(mailList(target));
		}
	}

	/** 88 n, ids: read mails with nothing left to claim are deleted; the list comes back (94). */
	private static void deleteMails(Session s, Chr c, ninja_Message m) throws IOException {
		int n = m.readShort();
		List<Mail> box = box(c);
		for (int i = 0; i < n; i++) {
			int id = m.readShort();
			box.removeIf(mail -> mail.id == id && mail.read && mail.gold == 0 && mail.item == null);
		}
		s.send(mailList(c));
	}

	/** -50: the gold (as money) and items of all mails go to the character (52), then the list (94). */
	private static void claimMails(Session s, Chr c) throws IOException {
		List<Item> changed = new ArrayList<>();
		for (Mail mail : box(c)) {
			int free = free(c.bag);
			if (mail.item != null && free >= 0) {
				mail.item.index = (short) free;
				c.bag[free] = mail.item;
				changed.add(mail.item);
				mail.item = null;
			}
			c.money += mail.gold;
			mail.gold = 0;
		}
		s.send(state(c, changed));
		s.send(mailList(c));
	}

	/**
	 * 94 → the mailbox: n, then each mail as ninja_ShopItem.readFrom reads it: id, read, sender,
	 * subject, body, gold and three unused prices, expiry, order, the attached item (template -1 for none).
	 */
	static ninja_Message mailList(Chr c) throws IOException {
		List<Mail> box = box(c);
		ninja_Message m = new ninja_Message((byte) 94);
		m.writeShort(box.size());
		for (int i = 0; i < box.size(); i++) {
			Mail mail = box.get(i);
			m.writeShort(mail.id);
			m.writeBoolean(mail.read);
			m.writeString(mail.sender);
			m.writeString(mail.subject);
			m.writeString(mail.body);
			m.writeInt(mail.gold);
			m.writeInt(0);
			m.writeInt(0);
			m.writeInt(0);
			m.writeLong(-1);
			m.writeInt(i);
			if (mail.item != null) {
				writeItem(m, mail.item);
			} else {
				Item none = new Item();
				none.templateId = -1;
				writeItem(m, none);
			}
		}
		return m;
	}

	/** 52 → syncState: money, coins, two more balances, then the changed bag slots (uid 0 empties one). */
	static ninja_Message state(Chr c, List<Item> changed) throws IOException {
		ninja_Message m = new ninja_Message((byte) 52);
		m.writeInt(c.money);
		m.writeInt(c.coins);
		m.writeInt(0);
		m.writeInt(0);
		m.writeShort(changed.size());
		for (Item item : changed) {
			writeItem(m, item);
		}
		return m;
	}

	/** Puts count of the template in the bag: onto its stack when it stacks, else one slot each. */
	private static boolean add(Session s, Chr c, short templateId, int count, List<Item> changed) {
		boolean stacks = (Integer) StandInWorld.ITEMS[templateId][2] == 1;
		int stack = stacks ? stackOf(c.bag, templateId) : -1;
		if (stack >= 0) {
			c.bag[stack].quantity += count;
			changed.add(c.bag[stack]);
			return true;
		}
		int needed = stacks ? 1 : count;
		int frees = 0;
		for (Item item : c.bag) {
			frees += item == null ? 1 : 0;
		}
		if (frees < needed) {
			return false;
		}
		for (int i = 0; i < needed; i++) {
			int free = free(c.bag);
			Item item = server.newItem(free, templateId);
			item.quantity = stacks ? count : 1;
			c.bag[free] = item;
			changed.add(item);
		}
		return true;
	}

	/** A character by name: one online (or on an online account) or one seen here before. */
	private static Chr find(String name) {
		String key = name.trim().toLowerCase();
		for (Session o : server.sessions) {
			if (o.account != null) {
				for (Chr other : o.account.chars) {
					known.put(other.name.toLowerCase(), other);
				}
			}
		}
		return known.get(key);
	}

	private static Item cleared(Chr c, int index) {
		c.bag[index] = null;
		Item none = new Item();
		none.index = (short) index;
		none.uid = 0;
		return none;
	}

	private static Item bagItem(Chr c, int index) {
		return index >= 0 && index < c.bag.length ? c.bag[index] : null;
	}

	private static int free(Item[] items) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null) {
				return i;
			}
		}
		return -1;
	}

	private static int stackOf(Item[] items, short templateId) {
		if ((Integer) StandInWorld.ITEMS[templateId][2] != 1) {
			return -1;
		}
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null && items[i].templateId == templateId) {
				return i;
			}
		}
		return -1;
	}

	private static Item[] stash(Chr c) {
		return stashes.computeIfAbsent(c.id, k -> new Item[GameServer.BAG_SIZE]);
	}

	private static List<Mail> box(Chr c) {
		return mailboxes.computeIfAbsent(c.name.toLowerCase(), k -> new ArrayList<>());
	}

	private static List<Listing> listingsOf(Chr c) {
		List<Listing> own = new ArrayList<>();
		for (Listing l : market) {
			if (l.seller == c) {
				own.add(l);
			}
		}
		return own;
	}

	private static Listing listing(long time) {
		for (Listing l : market) {
			if (l.time == time) {
				return l;
			}
		}
		return null;
	}

}
