package stubs;

import dallelor.ninja_Message;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.Records.Account;
import stubs.Records.Chr;
import stubs.Records.Item;

/**
 * Stand-in game server: TCP, one reader thread per connection (frames parsed with
 * ninja_Connection.readMessage) and one writer thread per session; accounts, characters, positions,
 * bags and money live in memory. Login to the world and moving between maps are answered; every
 * reply is built from that state and the static world (StandInWorld).
 */
public final class GameServer {
	/** Zones (channels) of every map. */
	static final int ZONES = 10;
	/** A whole number of the bag grid's rows of 9: the client's bag tab paints every cell of its rows. */
	static final int BAG_SIZE = 36;
	static final int MAX_CHARS = 3;
	/** How near an edge a character stands when it starts walking off the map (request 127). */
	static final int EDGE = 200;

	private final ServerSocket server;
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Chr> names = new HashMap<>();
	final List<Session> sessions = new CopyOnWriteArrayList<>();
	private final Map<Integer, int[]> monsterHp = new HashMap<>();
	private int nextCharId = 1;
	private long nextItemUid = 1;

	public GameServer(int port) throws IOException {
		this.server = new ServerSocket(port, 50, InetAddress.getByName(StandInWorld.HOST));
	}

	public int port() {
		return this.server.getLocalPort();
	}

	/** Accepts connections on a background thread; returns at once. */
	public void start() {
		Thread accept = new Thread(() -> {
			while (!this.server.isClosed()) {
				try {
					Socket socket = this.server.accept();
					Session session = new Session(this, socket);
					this.sessions.add(session);
					session.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "game-accept");
		accept.setDaemon(true);
		accept.start();
	}

	public void close() throws IOException {
		this.server.close();
		for (Session s : this.sessions) {
			s.close();
		}
	}

	/** Handles one request from the session; every request runs under the server's lock. */
	synchronized void handle(Session s, ninja_Message m) throws IOException {
		switch (m.type) {
		case -1:
			login(s, m.readString(), m.readString(), false);
			break;
		case -31:
			login(s, m.readString(), m.readString(), true);
			break;
		case -124:
			m.readByte();
			create(s, m.readByte(), m.readString());
			break;
		case -122:
		case -123:
		case -125:
		case -112:
		case -111: {
			// A family: the first byte picks the request.
			byte sub = m.readByte();
			if (m.type == -122 && sub == -127) {
				choose(s, m.readByte());
			} else if (m.type == -123 && sub == -17) {
				if (s.chr != null) {
					Chr other = find(m.readInt());
					if (other != null && samePlace(other, s.chr)) {
						s.send(Replies.addObject(other));
					}
				}
			} else if (!Areas.handle(this, s, m, sub)) {
				System.out.println("game server: no answer to type " + m.type + "/" + sub);
			}
			break;
		}
		case -2:
		case -4:
		case 102:
			if (s.chr != null) {
				moveTo(s.chr, m.readShort(), m.readShort(), m.type == 102);
			}
			break;
		case -9:
		case -14:
			if (s.chr != null) {
				moveTo(s.chr, s.chr.x + m.readByte(), s.chr.y, false);
			}
			break;
		case -16:
		case -26:
			if (s.chr != null) {
				moveTo(s.chr, s.chr.x, s.chr.y + m.readByte(), false);
			}
			break;
		case 127:
			if (s.chr != null) {
				walkOffEdge(s.chr);
			}
			break;
		case -11:
			if (s.chr != null && !Quests.wheelSpin(this, s)) {
				takePortal(s.chr);
			}
			break;
		case -7:
			if (s.chr != null) {
				int zone = m.readByte();
				enterMap(s.chr, s.chr.mapId, zone >= 0 && zone < ZONES ? zone : s.chr.zone, s.chr.x, s.chr.y);
			}
			break;
		case -29:
			if (s.chr != null) {
				sendZoneList(s);
			}
			break;
		default:
			if (!Areas.handle(this, s, m, 0)) {
				System.out.println("game server: no answer to type " + m.type);
			}
		}
	}

	/** -1 login (an unknown user gets a new account) or -31 register; answers with the list, or with a message box (66) the login screen shows. */
	private void login(Session s, String user, String password, boolean register) throws IOException {
		String key = user.trim().toLowerCase();
		Account account = this.accounts.get(key);
		if (key.isEmpty() || account != null && (register || !account.password.equals(password))) {
			s.send(Replies.alert(key.isEmpty() ? "Empty user name." : register ? "That account exists." : "Wrong password."));
			return;
		}
		if (account == null) {
			account = new Account(user.trim(), password);
			this.accounts.put(key, account);
		}
		s.account = account;
		s.send(Replies.charList(s.account));
	}

	/** -124 create: class index 0..9, name 1..12 characters and unused; answers with the list, or with a message box (66) the creation screen shows. */
	private void create(Session s, int classIndex, String name) throws IOException {
		if (s.account == null) {
			return;
		}
		name = name.trim().replaceAll(" +", " ");
		String error = name.isEmpty() || name.length() > 12 ? "A name has 1 to 12 characters."
				: this.names.containsKey(name.toLowerCase()) ? "That name is taken."
				: classIndex < 0 || classIndex > 9 ? "No such class."
				: s.account.chars.size() >= MAX_CHARS ? "All character slots are used." : null;
		if (error != null) {
			s.send(Replies.alert(error));
		} else {
			Chr c = new Chr();
			c.id = this.nextCharId++;
			c.name = name;
			c.classIndex = classIndex;
			c.hp = c.maxHp = StandInWorld.maxHp(c.level);
			c.mp = c.maxMp = StandInWorld.maxMp(c.level);
			c.money = StandInWorld.START_MONEY;
			c.coins = StandInWorld.START_COINS;
			c.gold = StandInWorld.START_GOLD;
			c.mapId = StandInWorld.START_MAP;
			c.x = StandInWorld.spawnX(c.mapId);
			c.y = StandInWorld.spawnY(c.mapId);
			short[] items = StandInWorld.starterItems(classIndex);
			for (int i = 0; i < items.length && i < BAG_SIZE; i++) {
				c.bag[i] = newItem(i, items[i]);
			}
			for (short t : StandInWorld.starterWear(classIndex)) {
				int slot = StandInWorld.itemSlot(t);
				c.equipment[slot] = newItem(slot, t);
			}
			s.account.chars.add(c);
			this.names.put(name.toLowerCase(), c);
			s.send(Replies.charList(s.account));
		}
	}

	/** -122/-127 choose: binds the session and puts the character on its map. */
	private void choose(Session s, int index) throws IOException {
		if (s.account == null || index < 0 || index >= s.account.chars.size()) {
			return;
		}
		Chr c = s.account.chars.get(index);
		if (s.chr != null && s.chr != c) {
			leave(s.chr);
			s.chr.session = null;
		}
		if (c.session != null && c.session != s) {
			leave(c);
			c.session.chr = null;
			c.session.close();
		}
		s.chr = c;
		c.session = s;
		s.send(Replies.inventory(c));
		s.send(Replies.equipment(c));
		enterMap(c, c.mapId, c.zone, c.x, c.y, true);
		// After the map, whose load builds the HUD that the own character's update refreshes.
		s.send(Replies.self(c));
		Services.entered(this, s);
		Quests.entered(this, s);
	}

	/** A new position: stored and relayed (33 walk, 49 jump) to the others in the same place. */
	private void moveTo(Chr c, int x, int y, boolean jump) throws IOException {
		c.direction = x > c.x ? 2 : x < c.x ? 3 : c.direction;
		c.x = x;
		c.y = y;
		broadcast(c, Replies.move(c, jump));
	}

	/**
	 * 127: the character walked off the edge it stood within EDGE of (the client stops reporting
	 * the walk itself); the neighbour map there, else the same map again (the client waits for it).
	 */
	private void walkOffEdge(Chr c) throws IOException {
		int width = StandInWorld.mapWidth(c.mapId);
		boolean right = c.x >= width / 2;
		int next = right ? StandInWorld.rightMap(c.mapId) : StandInWorld.leftMap(c.mapId);
		if (next < 0 || (right ? width - c.x : c.x) > EDGE) {
			enterMap(c, c.mapId, c.zone, c.x, c.y);
			return;
		}
		int x = right ? 60 : StandInWorld.mapWidth(next) - 60;
		enterMap(c, next, c.zone, x, StandInWorld.floorY(next, x));
	}

	/** -11: the portal row of this map nearest the character; it arrives at the row's other end. */
	private void takePortal(Chr c) throws IOException {
		short[] best = null;
		int bestDistance = Integer.MAX_VALUE;
		boolean fromFirst = false;
		for (short[] row : StandInWorld.portals()) {
			for (int end = 0; end < 2; end++) {
				int base = end * 5;
				if (row[base] == c.mapId) {
					int d = Math.abs((row[base + 1] + row[base + 3]) / 2 - c.x);
					if (d < bestDistance) {
						bestDistance = d;
						best = row;
						fromFirst = end == 0;
					}
				}
			}
		}
		if (best == null) {
			enterMap(c, c.mapId, c.zone, c.x, c.y);
			return;
		}
		int base = fromFirst ? 5 : 0;
		enterMap(c, best[base], c.zone, (best[base + 1] + best[base + 3]) / 2, best[base + 4]);
	}

	void enterMap(Chr c, int mapId, int zone, int x, int y) throws IOException {
		enterMap(c, mapId, zone, x, y, false);
	}

	/**
	 * Moves the character to (map, zone, x, y): 48 to those it leaves, 18 (the map's bytes) and 127
	 * (loadScene) to the character, -123/-17 (addObject) to those it joins.
	 */
	private void enterMap(Chr c, int mapId, int zone, int x, int y, boolean first) throws IOException {
		if (!first) {
			leave(c);
		}
		c.mapId = mapId;
		c.zone = zone;
		c.x = x;
		c.y = y;
		List<Chr> here = new ArrayList<>();
		for (Session s : this.sessions) {
			if (s.chr != null && s.chr != c && samePlace(s.chr, c)) {
				here.add(s.chr);
			}
		}
		c.session.send(Replies.levelData(mapId));
		c.session.send(Replies.scene(c, here, monsterHp(mapId, zone, StandInWorld.monsters(mapId))));
		if (!first) {
			// the own record of the new map (its PK state); the first entry's comes with the own character (15)
			c.session.send(Replies.update(c));
		}
		broadcast(c, Replies.addObject(c));
	}

	/** Tells the others in the character's place that it left (48). */
	private void leave(Chr c) throws IOException {
		broadcast(c, Replies.leave(c));
	}

	/** -29: zone count, the current zone (also selected), and the players in each zone of the map. */
	private void sendZoneList(Session s) throws IOException {
		int[] load = new int[ZONES];
		for (Session o : this.sessions) {
			if (o.chr != null && o.chr.mapId == s.chr.mapId) {
				load[o.chr.zone]++;
			}
		}
		s.send(Replies.zoneList(s.chr.zone, load));
	}

	/** Dropped connection: the character leaves its map. */
	synchronized void disconnected(Session s) {
		this.sessions.remove(s);
		if (s.chr != null && s.chr.session == s) {
			try {
				leave(s.chr);
			} catch (IOException e) {
				// the others' links are handled by their own sessions
			}
			s.chr.session = null;
		}
	}

	Item newItem(int index, short templateId) {
		Item item = new Item();
		item.index = (short) index;
		item.templateId = templateId;
		item.uid = this.nextItemUid++;
		return item;
	}

	/** The hp of each monster of (map, zone); full when the place is first entered. */
	int[] monsterHp(int mapId, int zone, short[][] monsters) {
		return this.monsterHp.computeIfAbsent(mapId * ZONES + zone, k -> {
			int[] hp = new int[monsters.length];
			for (int i = 0; i < hp.length; i++) {
				hp[i] = monsters[i][4];
			}
			return hp;
		});
	}

	Chr find(int id) {
		for (Session s : this.sessions) {
			if (s.chr != null && s.chr.id == id) {
				return s.chr;
			}
		}
		return null;
	}

	static boolean samePlace(Chr a, Chr b) {
		return a.mapId == b.mapId && a.zone == b.zone;
	}

	/** Sends the frame to every other online character in c's map and zone. */
	void broadcast(Chr c, ninja_Message m) {
		byte[] frame = m.toPacketBytes();
		for (Session s : this.sessions) {
			if (s.chr != null && s.chr != c && samePlace(s.chr, c)) {
				s.sendFrame(frame);
			}
		}
	}
}
