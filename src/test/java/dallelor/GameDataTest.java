package dallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallelor.lib.DataWriter;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameDataTest {

	@BeforeClass
	public static void start() {
		Headless.start();
	}

	/** Two item templates and one server group of two, every other table empty, in loadGameData's order. */
	private static byte[] gameData() throws Exception {
		DataWriter w = new DataWriter();
		w.writeByte(0); // map tiles
		w.writeByte(0); // texts
		w.writeByte(0); // ranks
		w.writeByte(0); // item types
		w.writeShort(0); // quest templates
		w.writeByte(0); // shop entries
		w.writeShort(0); // npcs
		w.writeShort(0); // monsters
		w.writeByte(0); // skill effect templates
		w.writeShort(2); // item templates
		String[] names = { "wooden stick", "iron sword" };
		for (int i = 0; i < 2; i++) {
			w.writeUTF(names[i]);
			w.writeUTF("a weapon");
			w.writeBoolean(false);
			w.writeByte(2);
			w.writeByte(1);
			w.writeByte(10 * i);
			w.writeShort(100 + i);
			w.writeByte(1);
			w.writeShort(50000 + i);
			w.writeShort(12);
			w.writeShort(3);
		}
		w.writeShort(0); // extra sprite sets
		w.writeShort(0); // sprite sets
		w.writeShort(0); // skills
		w.writeShort(0); // skill upgrades
		w.writeByte(0); // quests
		w.writeByte(0); // status templates
		for (int i = 0; i < 4; i++)
			w.writeShort(0); // attack, simple, second attack, second simple image tables
		w.writeByte(0); // zones
		w.writeByte(0); // byte tables
		w.writeByte(0); // skill template frames
		w.writeShort(0); // skill templates
		w.writeShort(0); // skill levels
		w.writeShort(0); // skill effects
		w.writeShort(0); // items
		w.writeShort(0); // missions
		w.writeShort(0); // recipes
		w.writeShort(0); // shop table
		w.writeShort(0); // stat table
		w.writeShort(0); // sprite data
		w.writeByte(1); // server groups
		w.writeUTF("Asia");
		w.writeByte(2);
		w.writeShort(1);
		w.writeUTF("Leaf");
		w.writeUTF("leaf.example");
		w.writeShort(14441);
		w.writeShort(0);
		w.writeShort(2);
		w.writeUTF("Sand");
		w.writeUTF("sand.example");
		w.writeShort(14442);
		w.writeShort(1);
		for (int i = 0; i < 13; i++)
			w.writeInt(0); // short, int, long, string arrays
		w.writeByte(0); // int matrix
		w.writeByte(0); // quest entries
		w.writeByte(5); // tiers
		w.writeInt(0); // exp levels
		return w.toByteArray();
	}

	@Test
	public void theStoredGameDataFillsTheTablesAndPicksTheLastServer() throws Exception {
		ninja_Storage.save("arr_data_game", gameData());
		ninja_Storage.saveString("arr_server", "sand.example:14442");
		ninja_Game game = ninja_Game.getInstance();
		// As at a fresh start: no server chosen, no templates from the server yet.
		game.selectedServer = null;
		game.classTemplates = null;
		new ninja_LoadTask(game, false).run();
		assertEquals("Iron Sword", new ninja_Item(1).getTemplate().name);
		assertEquals(50001, new ninja_Item(1).getTemplate().price);
		assertEquals(1, game.serverList.length);
		assertEquals("Asia", game.serverList[0].name);
		assertEquals("Leaf", game.serverList[0].entries[0].name);
		assertEquals("sand.example", game.selectedServer.host);
		assertEquals(14442, game.serverPort);
		assertEquals(5, game.tierCount);
	}

	@Test
	public void settingsComeBackFromTheRecord() {
		ninja_Config.getInstance().setValue(2, 3);
		ninja_Config.getInstance().setFlag(15, true);
		ninja_Config.getInstance().setFlag(26, false);
		ninja_Config fresh = new ninja_Config();
		assertEquals(3, fresh.getValue(2));
		assertTrue(fresh.isSoundOn());
		assertFalse(fresh.isFlagSet(26));
	}

	@Test
	public void aSavedAccountFillsTheNextLoginForm() throws Exception {
		ninja_LoginForm form = new ninja_LoginForm();
		ninja_Game.getInstance().currentScreen = form;
		form.usernameField.setText("Nguyễn Văn");
		form.passwordField.setText("mật khẩu");
		ninja_Button play = null;
		for (Object child : form.children)
			if (child instanceof ninja_Button && ((ninja_Button) child).index == 1001)
				play = (ninja_Button) child;
		// The login goes to the chosen server: here one on this machine.
		try (ServerSocket server = new ServerSocket(0)) {
			ninja_Game.getInstance().serverHost = "localhost";
			ninja_Game.getInstance().serverPort = server.getLocalPort();
			form.dispatchTouch(play.getX() + 2, play.getY() + 2);
			Socket peer = server.accept();
			ninja_Message login = ninja_Connection.readMessage(new DataInputStream(peer.getInputStream()));
			assertEquals(-1, login.type);
			assertEquals("Nguyễn Văn", login.readString());
			ninja_Connection.getInstance().close();
			peer.close();
		}
		assertFalse(new String(ninja_Storage.load("arr_acc"), "UTF-8").contains("mật khẩu"));
		ninja_LoginForm next = new ninja_LoginForm();
		assertEquals("Nguyễn Văn", next.usernameField.getText());
		assertEquals("mật khẩu", next.passwordField.getText());
	}

	@Test
	public void aGuessedKeyIsRefused() {
		assertFalse(ninja_Game.checkKey("admin@localhost"));
		assertFalse(ninja_Game.checkKey("112246a1a984f3f6a0d2239be249d085@localhost"));
	}
}
