package stubs;

import com.dallelor.lib.DataWriter;
import dallelor.ninja_Message;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import stubs.Records.Chr;
import stubs.Records.Item;

import static stubs.Quests.writeItem;

/**
 * Stand-in game server: upgrade, combine, dismantle, detach, gem removal, the forge tier and
 * conversion. The workshop's tables go out in the game data (writeTables); the server rolls and
 * charges by them.
 */
final class Workshop {
	private Workshop() {
	}

	/** Stones are the item templates 0..n-1 worth STONE_VALUES each (the client's rule); 10, 11, 12 here. */
	static final int[] STONE_VALUES = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 20};
	static final int FIRST_STONE = 10;
	/** Points of stones a level needs, for level 0..18 (armour, jewelry and weapons alike). */
	static final int[] POINTS = new int[19];
	/** Money a level costs, for level 0..18. */
	static final int[] FEES = new int[19];
	/** The smith's menu rows: each opens the workshop of that kind (open). */
	static final String SMITH_MENU = "Upgrade;Combine;Detach";
	/** The combine screen's score of an item grade / tier, and the fee of a tier (the client's rule). */
	static final int[] TIER_SCORES = {10, 20, 40, 80, 160};
	static final int[] TIER_FEES = {0, 10, 20, 40, 80};
	/** Option 4 is a detachable part (kind 14): a Stone Lv3 set into the item. */
	static final int PART_OPTION = 4, PART_KIND = 14, PART_TEMPLATE = 12;
	static final String PART_NAME = "Stone Lv3";
	/** Options 199..206 are linked gems (kind 8); gem removal gives them back as templates 406..413. */
	static final int LINKED_OPTION = 199, LINKED_KIND = 8, FIRST_GEM = 406;
	/** Money an option level costs to take off (optionLevelFees): a level-n option costs levels 0..n. */
	static final int[] OPTION_FEES = {10, 20, 40, 80, 160};
	/** The characters whose last NPC menu is the smith's. */
	private static final Set<Chr> atSmith = new HashSet<>();
	/** The characters the smith opened the upgrade tabs for (until they tap an NPC again): their 122/87 asks for the tier tab's tier. */
	private static final Set<Chr> forging = new HashSet<>();
	/** Each character's forge tier (0..2, the tier tab's extra option slots), by id; the level and fee each raise needs. */
	private static final Map<Integer, Integer> tiers = new HashMap<>();
	static final int[] TIER_LEVELS = {40, 50}, TIER_RAISE_FEES = {500, 1000};
	private static final Random random = new Random();

	static {
		for (int i = 1; i < POINTS.length; i++) {
			POINTS[i] = 10 * i * i;
			FEES[i] = 20 * i;
		}
	}

	/** The game data's 4 int and 4 long tables: stone values, points (armour, jewelry, weapon), then option fees and fees. */
	static void writeTables(DataWriter w) throws IOException {
		int[][] ints = {STONE_VALUES, POINTS, POINTS, POINTS};
		for (int[] table : ints) {
			w.writeInt(table.length);
			for (int v : table) {
				w.writeInt(v);
			}
		}
		for (int t = 0; t < 4; t++) {
			int[] table = t == 0 ? OPTION_FEES : FEES;
			w.writeInt(table.length);
			for (int v : table) {
				w.writeLong(v);
			}
		}
	}

	/** The game data's intTableExtra (tier scores) or, with fees, its longTableExtra (tier fees). */
	static void writeTierTable(DataWriter w, boolean fees) throws IOException {
		int[] table = fees ? TIER_FEES : TIER_SCORES;
		w.writeInt(table.length);
		for (int v : table) {
			if (fees) {
				w.writeLong(v);
			} else {
				w.writeInt(v);
			}
		}
	}

	/** Answers the request when it is one of this area's; false otherwise. */
	static boolean handle(GameServer g, Session s, ninja_Message m, int sub) throws IOException {
		if (s.chr == null) {
			return false;
		}
		switch (m.type) {
		case 54: {
			// A tap on an NPC spot: the smith answers with his menu (54, openNpcDialog).
			short[][] npcs = StandInWorld.npcs(s.chr.mapId);
			m.reader.stream.mark(8);
			int spot = m.readShort();
			atSmith.remove(s.chr);
			forging.remove(s.chr);
			if (spot < 0 || spot >= npcs.length || npcs[spot][1] != StandInWorld.SMITH_NPC_TEMPLATE) {
				m.reader.stream.reset();
				return false;
			}
			atSmith.add(s.chr);
			ninja_Message r = new ninja_Message((byte) 54);
			r.writeString("What shall I work on?");
			r.writeString(SMITH_MENU);
			s.send(r);
			return true;
		}
		case 53:
			// The pick in the smith's menu (actionType -4, row).
			m.reader.stream.mark(8);
			if (!atSmith.contains(s.chr) || m.readShort() != -4) {
				m.reader.stream.reset();
				return false;
			}
			atSmith.remove(s.chr);
			open(s, m.readByte());
			return true;
		case 107:
			upgrade(g, s, m);
			return true;
		case 105:
			dismantle(g, s, m);
			return true;
		case 108:
			combine(g, s, m);
			return true;
		case -51:
		case -52:
			detach(g, s, m);
			return true;
		case -47:
			removeGems(g, s, m);
			return true;
		case 122:
			// 122/87 is the energy source's window, but the upgrade tabs' tier tab asks with it too.
			m.reader.stream.mark(8);
			if (!forging.contains(s.chr) || m.readInt() != 87) {
				m.reader.stream.reset();
				return false;
			}
			s.send(tier(s.chr));
			return true;
		case -69:
			raiseTier(s);
			return true;
		default:
			return false;
		}
	}

	/** -117/14: opens a workshop on the client (0 the upgrade tabs, 1 the equip tabs, 2 detach). */
	static void open(Session s, int kind) throws IOException {
		if (kind == 0) {
			forging.add(s.chr);
		}
		ninja_Message m = new ninja_Message((byte) -117);
		m.writeByte(14);
		m.writeByte(kind);
		s.send(m);
	}

	/**
	 * 107 {location, index, support index, n, {stone index}×n}: the stones' points over the next
	 * level's points give the chance (at most 80 + level, as the screen shows); the fee and the
	 * stones are taken either way; success raises the level. Answer -117/0 (applyItemUpdate).
	 */
	private static void upgrade(GameServer g, Session s, ninja_Message m) throws IOException {
		Chr c = s.chr;
		m.readByte();
		Item item = at(c, m.readShort());
		m.readShort();
		int n = m.readByte();
		short[] stones = new short[n];
		long points = 0;
		for (int i = 0; i < n; i++) {
			stones[i] = m.readShort();
			Item stone = at(c, stones[i]);
			points += stone == null ? 0 : value(stone);
		}
		String error = item == null || slot(item) < 0 || item.upgrade >= 18 ? "That item cannot be upgraded."
				: c.money < FEES[item.upgrade + 1] ? "Not enough money." : null;
		if (error != null) {
			s.send(Replies.notice(error));
			return;
		}
		int chance = (int) Math.min(points * 100 / POINTS[item.upgrade + 1], 80 + item.upgrade);
		c.money -= FEES[item.upgrade + 1];
		for (short i : stones) {
			if (at(c, i) != null && value(at(c, i)) > 0) {
				c.bag[i] = null;
			}
		}
		if (random.nextInt(100) < chance) {
			item.upgrade++;
		}
		sendUsed(s, c, stones, item);
	}

	/**
	 * 105 {location, index}: the item goes back to +0 for a third of the fees it cost, and a third
	 * of its stones' points come back as the largest stones. Answers -117/8 (applyForgeResult, the
	 * screen shows the item), then 52 (syncState: money, the item and the stones in the bag).
	 */
	private static void dismantle(GameServer g, Session s, ninja_Message m) throws IOException {
		Chr c = s.chr;
		m.readByte();
		Item item = at(c, m.readShort());
		int fee = 0;
		int points = 0;
		for (int level = item == null ? 0 : item.upgrade; level > 0; level--) {
			fee += FEES[level];
			points += POINTS[level];
		}
		fee /= 3;
		points /= 3;
		int[] counts = new int[STONE_VALUES.length];
		for (int i = STONE_VALUES.length - 1; i >= FIRST_STONE; i--) {
			counts[i] = points / STONE_VALUES[i];
			points %= STONE_VALUES[i];
		}
		Item[] changed = new Item[STONE_VALUES.length];
		int free = 0;
		for (int i = FIRST_STONE; i < counts.length; i++) {
			if (counts[i] > 0 && stack(c, i) == null) {
				free++;
			}
		}
		String error = item == null || slot(item) < 0 || item.locked ? "That item cannot be dismantled."
				: item.upgrade == 0 ? "The item is not upgraded." : c.money < fee ? "Not enough money."
				: free > freeSlots(c) ? "The bag is full." : null;
		if (error != null) {
			s.send(Replies.notice(error));
			return;
		}
		c.money -= fee;
		item.upgrade = 0;
		for (int i = FIRST_STONE; i < counts.length; i++) {
			if (counts[i] > 0) {
				Item stone = stack(c, i);
				if (stone == null) {
					stone = g.newItem(firstFree(c), (short) i);
					stone.quantity = 0;
					c.bag[stone.index] = stone;
				}
				stone.quantity += counts[i];
				changed[i] = stone;
			}
		}
		ninja_Message r = new ninja_Message((byte) -117);
		r.writeByte(8);
		writeItem(r, item);
		r.writeByte(0);
		r.writeShort(item.index);
		s.send(r);
		Vector<Item> synced = new Vector<>();
		synced.add(item);
		for (Item stone : changed) {
			if (stone != null) {
				synced.add(stone);
			}
		}
		s.send(Economy.state(c, synced));
	}

	/**
	 * 108 {locked, n, {index}×n}: as the screen counts it, n items of grade 0 score n × the first
	 * tier score and reach the highest tier the score passes; the chance is the score over the next
	 * tier's. The fee and the items are taken; success gives a stone of that next tier (Lv2, at
	 * most Lv3), failure only the first item back. Answer -117/0 (applyItemUpdate).
	 */
	private static void combine(GameServer g, Session s, ninja_Message m) throws IOException {
		Chr c = s.chr;
		boolean locked = m.readBoolean();
		int n = m.readByte();
		short[] inputs = new short[n];
		for (int i = 0; i < n; i++) {
			inputs[i] = m.readShort();
		}
		int score = n * TIER_SCORES[0];
		int tier = TIER_SCORES.length - 1;
		while (tier >= 0 && score <= TIER_SCORES[tier]) {
			tier--;
		}
		String error = n < 2 || tier + 1 >= TIER_SCORES.length ? "Those items cannot be combined."
				: c.money < TIER_FEES[tier + 1] ? "Not enough money." : null;
		for (short i : inputs) {
			error = error == null && at(c, i) == null ? "No such item." : error;
		}
		if (error != null) {
			s.send(Replies.notice(error));
			return;
		}
		c.money -= TIER_FEES[tier + 1];
		Item result = c.bag[inputs[0]];
		for (short i : inputs) {
			c.bag[i] = null;
		}
		if (new Random(result.uid + n).nextInt(100) < score * 100 / TIER_SCORES[tier + 1]) {
			result = g.newItem(inputs[0], (short) (FIRST_STONE + Math.min(tier + 1, STONE_VALUES.length - 1 - FIRST_STONE)));
			result.locked = locked;
		}
		c.bag[inputs[0]] = result;
		sendUsed(s, c, inputs, result);
	}

	/** -108/8 → setTargetRank: the character's forge tier, which the open tier tab shows. */
	private static ninja_Message tier(Chr c) throws IOException {
		ninja_Message r = new ninja_Message((byte) -108);
		r.writeByte(8);
		r.writeByte(tiers.getOrDefault(c.id, 0));
		return r;
	}

	/** -69: the tier rises by one (at most 2) for its level and fee, as the tab asks them; answers the tier (-108/8) and the money (52). */
	private static void raiseTier(Session s) throws IOException {
		Chr c = s.chr;
		int tier = tiers.getOrDefault(c.id, 0);
		String error = tier >= TIER_LEVELS.length ? "The forge is at its top tier." : c.level < TIER_LEVELS[tier] ? "That needs level " + TIER_LEVELS[tier] + "."
				: c.money < TIER_RAISE_FEES[tier] ? "Not enough money." : null;
		if (error != null) {
			s.send(Replies.notice(error));
			return;
		}
		c.money -= TIER_RAISE_FEES[tier];
		tiers.put(c.id, tier + 1);
		s.send(tier(c));
		s.send(Economy.state(c, new Vector<>()));
	}

	/** -117/0 (applyItemUpdate): money, coins, the bag cells used up and the resulting item. */
	private static void sendUsed(Session s, Chr c, short[] used, Item item) throws IOException {
		ninja_Message r = new ninja_Message((byte) -117);
		r.writeByte(0);
		r.writeInt(c.money);
		r.writeInt(c.coins);
		r.writeByte(used.length);
		for (short i : used) {
			r.writeShort(i);
		}
		writeItem(r, item);
		s.send(r);
	}

	/**
	 * -51/-52 {location, index}: the item's parts (options PART_OPTION) come off as Stone Lv3 in the
	 * bag and the item keeps its other options. Answers -117/11 (applyItemBatch: the item is the
	 * screen's input again), then 52 (syncState: the parts' stack).
	 */
	private static void detach(GameServer g, Session s, ninja_Message m) throws IOException {
		Chr c = s.chr;
		m.readByte();
		Item item = at(c, m.readShort());
		StringBuilder kept = new StringBuilder();
		int parts = 0;
		for (String option : item == null ? new String[0] : item.options.split(";")) {
			if (option.startsWith(PART_OPTION + ",")) {
				parts++;
			} else if (!option.isEmpty()) {
				kept.append(kept.length() == 0 ? "" : ";").append(option);
			}
		}
		Item stack = stack(c, PART_TEMPLATE);
		String error = item == null ? "No such item." : parts == 0 ? "That item has no parts to detach."
				: stack == null && freeSlots(c) == 0 ? "The bag is full." : null;
		if (error != null) {
			s.send(Replies.notice(error));
			return;
		}
		item.options = kept.toString();
		if (stack == null) {
			stack = g.newItem(firstFree(c), (short) PART_TEMPLATE);
			stack.quantity = 0;
			c.bag[stack.index] = stack;
		}
		stack.quantity += parts;
		ninja_Message r = new ninja_Message((byte) -117);
		r.writeByte(11);
		r.writeByte(1);
		r.writeByte(0);
		writeItem(r, item);
		s.send(r);
		s.send(Economy.state(c, java.util.List.of(stack)));
	}

	/**
	 * -47 {location, index, gem template or -1 for all}: the linked options come off as their gems
	 * in the bag, for the fees of their levels 0..n (30% more for one chosen gem, at most 600, as
	 * the screen counts them). Answers -117/8 (applyForgeResult), then 52 (syncState: money, the
	 * item and the gems).
	 */
	private static void removeGems(GameServer g, Session s, ninja_Message m) throws IOException {
		Chr c = s.chr;
		m.readByte();
		Item item = at(c, m.readShort());
		int chosen = m.readShort();
		StringBuilder kept = new StringBuilder();
		Vector<Integer> gems = new Vector<>();
		int fee = 0;
		for (String option : item == null ? new String[0] : item.options.split(";")) {
			String[] v = option.split(",");
			int gem = option.isEmpty() ? -1 : Integer.parseInt(v[0]) - LINKED_OPTION + FIRST_GEM;
			if (gem >= FIRST_GEM && gem < FIRST_GEM + 8 && (chosen == -1 || chosen == gem)) {
				gems.add(gem);
				for (int j = 0; j <= Integer.parseInt(v[3]); j++) {
					fee += OPTION_FEES[j];
				}
			} else if (!option.isEmpty()) {
				kept.append(kept.length() == 0 ? "" : ";").append(option);
			}
		}
		fee = Math.min(chosen == -1 ? fee : (int) (fee * 1.3D), 600);
		String error = item == null ? "No such item." : gems.isEmpty() ? "That item has no linked options."
				: c.money < fee ? "Not enough money." : freeSlots(c) < gems.size() ? "The bag is full." : null;
		if (error != null) {
			s.send(Replies.notice(error));
			return;
		}
		c.money -= fee;
		item.options = kept.toString();
		ninja_Message r = new ninja_Message((byte) -117);
		r.writeByte(8);
		writeItem(r, item);
		r.writeByte(0);
		r.writeShort(item.index);
		s.send(r);
		Vector<Item> synced = new Vector<>();
		synced.add(item);
		for (int gem : gems) {
			Item refund = g.newItem(firstFree(c), (short) gem);
			c.bag[refund.index] = refund;
			synced.add(refund);
		}
		s.send(Economy.state(c, synced));
	}

	private static Item at(Chr c, int index) {
		return index >= 0 && index < c.bag.length ? c.bag[index] : null;
	}

	/** The slot of a weapon, armour or jewelry (types 0..9, what the client lets be upgraded), else -1. */
	private static int slot(Item item) {
		int type = StandInWorld.itemSlot(item.templateId);
		return type < 10 ? type : -1;
	}

	private static long value(Item item) {
		return item.templateId < STONE_VALUES.length ? (long) STONE_VALUES[item.templateId] * item.quantity : 0;
	}

	private static Item stack(Chr c, int templateId) {
		for (Item item : c.bag) {
			if (item != null && item.templateId == templateId) {
				return item;
			}
		}
		return null;
	}

	private static int firstFree(Chr c) {
		for (int i = 0; i < c.bag.length; i++) {
			if (c.bag[i] == null) {
				return i;
			}
		}
		return -1;
	}

	private static int freeSlots(Chr c) {
		int n = 0;
		for (Item item : c.bag) {
			n += item == null ? 1 : 0;
		}
		return n;
	}

}
