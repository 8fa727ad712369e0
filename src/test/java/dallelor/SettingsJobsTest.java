package dallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.dallelor.lib.DataWriter;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.DataFile;
import stubs.GameServer;

/** Issue 26: display detail and image mode, the web login page, the server's notice dialog. */
public class SettingsJobsTest {
	private static GameServer server;
	private static GameScr game;
	/** The pages the program asked the platform to open. */
	private static final Vector<String> opened = new Vector<String>();

	@BeforeClass
	public static void enterTheWorld() throws Exception {
		Headless.start();
		ninja_Game app = ninja_Game.getInstance();
		ninja_Storage.save("arr_data_game", DataFile.build());
		new ninja_LoadTask(app, false).run();
		server = new GameServer(0);
		server.start();
		app.serverHost = "127.0.0.1";
		app.serverPort = server.port();
		Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration()) {
			@Override
			public boolean openURI(String uri) {
				return opened.add(uri);
			}
		};
		ninja_Service.getInstance().login("setter", "pw");
		pumpUntil(() -> app.currentScreen instanceof CharacterSelectScreen);
		CharacterSelectScreen select = (CharacterSelectScreen) app.currentScreen;
		for (Object child : select.children)
			if (child instanceof ninja_TextField)
				((ninja_TextField) child).setText("Setter");
		select.postEventFrom(2007, null, null);
		Vector members = (Vector) field(select, "members");
		pumpUntil(() -> members.size() == 1);
		select.postEventFrom(2007, members.get(0), null);
		pumpUntil(() -> app.currentScreen instanceof GameScr);
		game = GameScr.closePopup();
		// The desktop launcher's platform.
		Application headless = Gdx.app;
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] { Application.class },
				(proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : method.invoke(headless, args));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		ninja_Connection.getInstance().close();
		server.close();
	}

	private static void pumpUntil(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ninja_Connection.getInstance().dispatchAll();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Taps the mode button, then answers the confirmation with the button id. */
	private static void pickMode(ninja_SettingsPopup popup, int mode, int answer) throws Exception {
		ninja_RadioButton button = ((ninja_RadioButton[]) field(popup, "modeButtons"))[mode];
		button.handleAction(new ninja_Hitbox(100, 0, 0, 0, 0, (ninja_scroller) null, button), 0, 0);
		ninja_MessageDialog confirm = (ninja_MessageDialog) game.current;
		confirm.handleAction(new ninja_Hitbox(answer, 0, 0, 0, 0, (ninja_scroller) null, confirm), 0, 0);
	}

	@Test
	public void aPickedDetailAndAConfirmedModeAreSavedAndUsedAtTheNextStart() throws Exception {
		ninja_Util.saveChoice(0);
		ninja_Game.getInstance().playerLevel = 3; // as the desktop's init sets it
		ninja_Config.getInstance().setValue(2, 0);
		ninja_SettingsPopup popup = new ninja_SettingsPopup(game);
		game.push(popup);
		// The detail list: open it, tap its third row; the pick lands a few frames later.
		ninja_ComboBox detail = (ninja_ComboBox) field(popup, "detailCombo");
		detail.handleAction(new ninja_Hitbox(-1000, 0, 0, 0, 0, (ninja_scroller) null, detail), 0, 0);
		detail.list.hoverIndex = 2;
		detail.handleAction(new ninja_Hitbox(-1002, 0, 0, 0, 0, detail.list, detail), 0, 0);
		for (int i = 0; i < 4; i++)
			detail.startWorkers();
		int quality = ninja_Game.getQualityLevel("tree");
		// A mode change the user declines keeps the old mode; a confirmed one is kept.
		pickMode(popup, 2, 2003);
		assertEquals(0, ninja_Config.getInstance().getValue(2));
		pickMode(popup, 1, 2002);
		popup.closePopup();
		Field instance = ninja_Config.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null); // the next start reads the saved record
		assertEquals(2, ninja_Util.getFontMode());
		assertEquals(1, ninja_Config.getInstance().getValue(2));
		assertFalse(quality == ninja_Game.getQualityLevel("tree")); // the images load at the new quality
	}

	@Test
	public void theRechargeTiersButtonOpensTheWebLoginPage() throws Exception {
		DataWriter tiers = new DataWriter();
		tiers.writeByte(15);
		for (int i = 0; i < 9; i++) {
			tiers.writeShort(i);
			tiers.writeShort(0);
			tiers.writeLong(i);
			tiers.writeInt(1);
			tiers.writeBoolean(false);
			tiers.writeByte(0);
			tiers.writeLong(-1);
			tiers.writeUTF("");
		}
		ninja_Connection.dispatch(new ninja_Message((byte) -108, tiers.toByteArray()));
		ninja_RewardTierPopup popup = (ninja_RewardTierPopup) game.current;
		popup.handleAction(new ninja_Hitbox(1000, 0, 0, 0, 0, (ninja_scroller) null, popup), 0, 0);
		assertEquals("https://game.example/login", opened.lastElement());
		assertFalse(game.current instanceof ninja_RewardTierPopup);
	}

	@Test
	public void aNoticeLeftForThePlayerIsShownUntilClosedAndNotAgain() throws Exception {
		game.chatMessage = "The server restarts at noon.";
		game.chatTarget = null; // the loading bar ends, and the flag below is set, when frames are painted
		game.tick();
		ninja_Game.getInstance().pendingRequest = true;
		game.tick();
		ninja_noticedialog notice = (ninja_noticedialog) game.current;
		assertEquals("The server restarts at noon.", String.join(" ", (String[]) field(notice, "lines")));
		game.tick();
		assertEquals(2, game.stack.size()); // shown once, not stacked each frame
		notice.handleAction(new ninja_Hitbox(100, 0, 0, 0, 0, (ninja_scroller) null, notice), 0, 0);
		assertEquals("", game.chatMessage);
		ninja_Game.getInstance().pendingRequest = true;
		game.tick();
		assertFalse(game.current instanceof ninja_noticedialog);
	}
}
