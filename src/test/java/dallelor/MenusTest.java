/*
 * Headless tests of menus, the talk popup, the chat emoji picker and the notice banner, all driven
 * on shared singletons (GameScr, ninja_Game, ninja_Char, ninja_NoticeBanner). Tests that expect
 * network traffic open a Loopback, so the client's ninja_Connection points at a local socket: what
 * the client sends is read back in order, and what the test sends reaches the game only after
 * dispatchAll(). Animation is advanced by calling startWorkers() once per frame, often with short
 * sleeps, because nothing paints headless. setUp must run first, since every test relies on the
 * screen it installs.
 */
package dallelor;

import static dallelor.StandInSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

/** Menus, the talk popup and the notice banner. */
public class MenusTest {

	@BeforeClass
	public static void setUp() {
		// Must precede anything that touches Gdx; fillMissingTexts then supplies the texts the
		// menus and toasts format.
		Headless.start();
		WorkshopTest.fillMissingTexts();
		// Menus and popups built against GameScr only show when it is the current screen.
		ninja_Game.getInstance().currentScreen = GameScr.getInstance();
		ninja_Char.getMyChar().name = "me";
	}

	/**
	 * Reads the private page index by reflection: below zero until the first page has slid in,
	 * then 0, 1, 2 and so on.
	 */
	private static int currentIndex(ninja_TalkPopup popup) throws Exception {
		return (Integer) field(popup, "currentIndex");
	}

	@Test
	public void aMenuCodeAsksForItsWindowAndGatedCodesRefuseBelowTheirThreshold() throws Exception {
		// try-with-resources closes the connection and both sockets, so the next test's Loopback
		// can connect again.
		try (Loopback server = new Loopback()) {
			GameScr game = GameScr.getInstance();
			String[] rows = { "Workshop", "Refine" };
			pick(new ninja_MenuDialog(game, "", rows, new int[] { 122, 201 }), 0);
			ninja_Message sent = server.receive();
			assertEquals(122, sent.type);
			assertEquals(81, sent.readInt());

			ninja_Char.getMyChar().currency = 3;
			pick(new ninja_MenuDialog(game, "", rows, new int[] { 122, 201 }), 1); // needs 4
			assertEquals(ninja_Util.format(ninja_Text.requirementMessage, "4"), lastToast());
			ninja_Char.getMyChar().currency = 4;
			pick(new ninja_MenuDialog(game, "", rows, new int[] { 122, 201 }), 1);
			// Messages come back in the order they were sent, so if the refused pick had sent
			// anything, this read would return that message and the asserts below would fail.
			sent = server.receive(); // the refused pick sent nothing before this
			assertEquals(122, sent.type);
			assertEquals(50, sent.readInt());

		}
	}

	@Test
	public void aMenuRowWithoutATagIsLaidOutAsTheTalkIconAndItsText() throws Exception {
		// A GL that does nothing, so a bitmap font can be made headless.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class },
				(proxy, method, args) -> method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null);
		// A proxy answers every GL call: int methods return 1, boolean methods false, and the rest
		// null.
		try {
			ninja_MenuDialog menu = new ninja_MenuDialog(GameScr.getInstance(), "", new String[] { "Shop" }, new int[] { 0 });
			ninja_TextBlock row = new ninja_TextLayouter().layout(((String[]) field(menu, "labels"))[0], -1, new BitmapFont());
			assertEquals(2, row.lines.size());
			assertTrue(((ninja_TextTag) row.lines.get(0)).iconId > 0);
			assertEquals("Shop", ((ninja_TextTag) row.lines.get(1)).text);
		} finally {
			// Cleared in finally so no later test draws through the proxy.
			Gdx.gl = Gdx.gl20 = null;
		}
	}

	@Test
	public void theChatWindowsEmojiPickerPutsTheTappedIconIntoTheLineAndCloses() {
		ninja_ChatDialog chat = new ninja_ChatDialog(GameScr.getInstance(), 0, null);
		GameScr.getInstance().push(chat);
		ninja_Button emoji = button(chat, 5003);
		chat.onTouch(chat.getX() + emoji.x, chat.getY() + emoji.y);
		Component picker = chat.capturedWidget;
		// The second icon of its first row, then the frames of its close delay.
		chat.onTouch(picker.getX() + 30, picker.getY() + 10);
		// The assertions below are only valid after these frames have run.
		for (int i = 0; i < 4; i++)
			chat.startWorkers();
		assertEquals(":-loa", chat.inputButton.getText());
		assertTrue(!chat.children.contains(picker));
		chat.close();
	}

	@Test
	public void theTalkPopupShowsOnePageATapAndClosesAfterTheLast() throws Exception {
		try (Loopback server = new Loopback()) {
			GameScr game = GameScr.getInstance();
			ninja_Message talk = new ninja_Message((byte) 64);
			// The "\\n" in the source is a backslash followed by n, not a newline character.
			talk.writeString("Welcome to the village.\\nThe elder waits by the well.");
			server.send(talk);
			// Gives the connection's reader time to take the packet; dispatchAll then handles it
			// on this thread.
			Thread.sleep(100);
			ninja_Connection.getInstance().dispatchAll();
			ninja_TalkPopup popup = (ninja_TalkPopup) game.current;
			ninja_Hitbox tap = (ninja_Hitbox) popup.getHitAreas().lastElement();

			// Runs at least 100 frames of 10 ms and at most 300, stopping after frame 100 once a
			// page is showing.
			for (int i = 0; i < 300 && (currentIndex(popup) < 0 || i < 100); i++) {
				Thread.sleep(10); // the panels slide in over about a second
				popup.startWorkers();
			}
			assertEquals(0, currentIndex(popup));
			popup.handleAction(tap, 0, 0);
			assertEquals(1, currentIndex(popup));
			// One frame starts revealing page 1, so the next tap lands in the middle of that page.
			popup.startWorkers();
			popup.handleAction(tap, 0, 0); // mid-page: the page is shown whole, not turned
			assertEquals(1, currentIndex(popup));
			popup.handleAction(tap, 0, 0);
			assertEquals(2, currentIndex(popup));
			for (int i = 0; i < 500 && game.stack.contains(popup); i++) {
				Thread.sleep(10);
				popup.startWorkers();
			}
			assertTrue(!game.stack.contains(popup));
		}
	}

	@Test
	public void theNoticeBannerShowsItsEntriesInTurnAndDropsEachWhenItsTimeIsUp() {
		ninja_NoticeBanner banner = ninja_NoticeBanner.getInstance();
		// The banner is a singleton, so entries queued by earlier tests are cleared first.
		banner.messages.clear();
		banner.addMessage("Server restarts soon", null, -1);
		banner.addMessage("Double experience tonight", null, -1);
		banner.addMessage("Server restarts soon", null, -1); // already queued
		assertEquals(2, banner.messages.size());
		banner.update();
		assertEquals("Server restarts soon", banner.current.text);
		int ticks = 0;
		// Counts updates until the first entry drops out of the queue, capped at 1000 so the test
		// cannot hang.
		while (banner.messages.size() == 2 && ticks < 1000) {
			banner.update();
			ticks++;
		}
		assertTrue("shown for " + ticks + " ticks", ticks >= 80);
		banner.update();
		assertEquals("Double experience tonight", banner.current.text);
		for (int i = 0; i < 1000 && banner.messages.size() > 0; i++)
			banner.update();
		assertEquals(0, banner.messages.size());
		assertNull(banner.current);
	}
}
