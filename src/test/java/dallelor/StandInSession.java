package dallelor;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import stubs.DataFile;
import stubs.GameServer;

/** What the tests of the client against the stand-in game server share: the loaded client, the stand-in, a new user in the world, other players on sockets, small lookups. */
final class StandInSession {
	/** The stand-in the client is pointed at. */
	static GameServer server;
	/** The pages the program asked the platform to open. */
	static final Vector<String> opened = new Vector<String>();
	/** Whether the program asked the platform to end it. */
	static boolean exited;

	private StandInSession() {
	}

	/** Loads the client with the stand-in's data and points it at a new stand-in on a free port. */
	static void start() throws Exception {
		load();
		serve(0);
	}

	/** Starts headless, saves the stand-in's data file as the client's own and runs the client's load task. */
	static void load() {
		Headless.start();
		ninja_Storage.save("arr_data_game", DataFile.build());
		new ninja_LoadTask(ninja_Game.getInstance(), false).run();
	}

	/** Starts a stand-in on the port (0: a free one) and points the game at it. */
	static GameServer serve(int port) throws Exception {
		server = new GameServer(port);
		server.start();
		ninja_Game.getInstance().serverHost = "127.0.0.1";
		ninja_Game.getInstance().serverPort = server.port();
		return server;
	}

	static void close() throws Exception {
		ninja_Connection.getInstance().close();
		if (server != null)
			server.close();
	}

	/** Handles the arriving messages, as the game thread does each frame, until done holds. */
	static void pumpUntil(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ninja_Connection.getInstance().dispatchAll();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Logs in as a new user, creates the character name and waits until the select screen lists it. */
	static CharacterSelectScreen create(String user, String name) throws Exception {
		ninja_Game game = ninja_Game.getInstance();
		ninja_Service.getInstance().login(user, "pw");
		pumpUntil(() -> game.currentScreen instanceof CharacterSelectScreen);
		CharacterSelectScreen select = (CharacterSelectScreen) game.currentScreen;
		// A new account has no characters, so the screen is in creation mode with a name field.
		for (Object child : select.children)
			if (child instanceof ninja_TextField)
				((ninja_TextField) child).setText(name);
		select.postEventFrom(2007, null, null);
		Vector members = members(select);
		pumpUntil(() -> members.size() == 1);
		return select;
	}

	/** Picks the first character of the select screen, waits until it, named name, is in the world and closes the server's news. */
	static GameScr choose(CharacterSelectScreen select, String name) throws Exception {
		select.postEventFrom(2007, members(select).get(0), null);
		pumpUntil(() -> ninja_Game.getInstance().currentScreen instanceof GameScr && name.equals(ninja_Char.getMyChar().name));
		closeNews();
		return GameScr.getInstance();
	}

	/** Waits for the notice panel with the server's news, which entering the world opens, and closes it as its close does; its rows. */
	static String closeNews() throws Exception {
		pumpUntil(() -> GameScr.getInstance().current instanceof NoticePanel);
		NoticePanel news = (NoticePanel) GameScr.getInstance().current;
		news.close();
		return news.rows.toString();
	}

	/** A new user's new character, standing on the first map. */
	static GameScr enter(String user, String name) throws Exception {
		return choose(create(user, name), name);
	}

	static Vector members(CharacterSelectScreen select) throws Exception {
		return (Vector) field(select, "members");
	}

	/** The desktop launcher's platform, which offers the window sizes; the pages it opens and its end are only noted. */
	static void desktop() {
		Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration()) {
			@Override
			public boolean openURI(String uri) {
				return opened.add(uri);
			}
		};
		Application headless = Gdx.app;
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] { Application.class },
				(proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop
						: method.getName().equals("exit") ? (Object) (exited = true) : method.invoke(headless, args));
	}

	/** Drops the settings, so that they are read from the saved record again, as at the next start. */
	static void reloadConfig() throws Exception {
		Field instance = ninja_Config.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** The named field of the owner's class or of a superclass. */
	static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// the superclass may have it
			}
		}
		throw new NoSuchFieldException(name);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}

	static Object call(Object owner, Class<?> type, String name, Class<?>[] types, Object... args) throws Exception {
		Method m = type.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(owner, args);
	}

	/** The last line of the system chat tab, where the stand-in's notices go. */
	static String lastNotice() {
		Vector lines = ninja_ChatChannel.getEntries(0);
		return lines.isEmpty() ? "" : ((ninja_ChatMessage) lines.lastElement()).text;
	}

	/** The last toast shown. */
	static String lastToast() {
		Vector messages = ninja_InfoPopup.getInstance().messages;
		return messages.isEmpty() ? "" : ((ninja_InfoPopupEntry) messages.lastElement()).text;
	}

	/** The child button with the id; null when there is none. */
	static ninja_Button button(Overlay overlay, int id) {
		for (Object child : overlay.children)
			if (child instanceof ninja_Button && ((ninja_Button) child).index == id)
				return (ninja_Button) child;
		return null;
	}

	/** Presses the child button with the id, as a tap does. */
	static void press(Overlay dialog, int id) {
		ninja_Button button = button(dialog, id);
		if (button == null)
			throw new AssertionError("no button " + id);
		dialog.sendEventFrom(id, null, button);
	}

	/** Presses row of a menu and lets the three ticks of its press delay pass. */
	static void pick(ninja_MenuDialog menu, int row) {
		for (Object o : menu.getHitAreas()) {
			ninja_Hitbox area = (ninja_Hitbox) o;
			if (area.kind == 1001) {
				area.owner.hoverIndex = row;
				menu.handleAction(area, 0, 0);
			}
		}
		for (int i = 0; i < 3; i++)
			menu.startWorkers();
	}

	/** Opens the drop-down by a tap, taps its row and runs the frames that apply the pick. */
	static void pickFrom(ninja_ComboBox box, int row) {
		BaseScreen screen = ninja_Game.getInstance().currentScreen;
		screen.dispatchTouch(box.getX() + 5, box.getY() + 5);
		screen.dispatchTouch(box.getX() + 5, box.getY() + box.list.y + row * box.list.segmentSize + box.list.segmentSize / 2);
		for (int i = 0; i < 4; i++)
			ninja_Game.getInstance().tick();
	}

	/** Another player on a plain socket: logs in, creates, enters the first map and keeps what it is sent. */
	static final class Peer {
		final Socket socket;
		final OutputStream out;
		final Vector got = new Vector();

		Peer(String name) throws Exception {
			socket = new Socket("127.0.0.1", server.port());
			out = socket.getOutputStream();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			Thread t = new Thread(() -> {
				try {
					while (true) {
						ninja_Message m = ninja_Connection.readMessage(in);
						synchronized (got) {
							got.add(m);
						}
					}
				} catch (Exception e) {
					// closed
				}
			});
			t.setDaemon(true);
			t.start();
			send(-1, name, "pw");
			ninja_Message m = ninja_Message.createPacket124((byte) 0);
			m.writeByte(1);
			m.writeString(name);
			send(m);
			await(-1);
			await(-1);
			m = ninja_Message.createPacket122((byte) -127);
			m.writeByte(0);
			send(m);
			await(15);
		}

		void send(ninja_Message m) throws Exception {
			out.write(m.toPacketBytes());
			out.flush();
		}

		/** Sends a plain message of the type with string fields. */
		void send(int type, String... fields) throws Exception {
			ninja_Message m = new ninja_Message((byte) type);
			for (String f : fields)
				m.writeString(f);
			send(m);
		}

		/** Takes the oldest message of the type, waiting up to 5 s. */
		ninja_Message await(int type) throws Exception {
			for (int i = 0; i < 500; i++) {
				synchronized (got) {
					for (Object o : got)
						if (((ninja_Message) o).type == type) {
							got.remove(o);
							return (ninja_Message) o;
						}
				}
				Thread.sleep(10);
			}
			throw new AssertionError("no message " + type);
		}

		boolean has(int type) {
			synchronized (got) {
				for (Object o : got)
					if (((ninja_Message) o).type == type)
						return true;
			}
			return false;
		}
	}
}
