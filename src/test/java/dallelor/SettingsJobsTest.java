package dallelor;

import static dallelor.StandInSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.dallelor.lib.DataWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Display detail and image mode, the web login page, the server's notice dialog. */
public class SettingsJobsTest {
	private static GameScr game;

	@BeforeClass
	public static void enterTheWorld() throws Exception {
		start();
		game = enter("setter", "Setter");
		desktop();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		close();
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
		game.dispatchTouch(popup.getX() + 10, popup.getY() + 40); // the general tab
		pickFrom((ninja_ComboBox) field(popup, "detailCombo"), 2); // the detail list's third row
		int quality = ninja_Game.getQualityLevel("tree");
		// A mode change the user declines keeps the old mode; a confirmed one is kept.
		pickMode(popup, 2, 2003);
		assertEquals(0, ninja_Config.getInstance().getValue(2));
		pickMode(popup, 1, 2002);
		popup.closePopup();
		reloadConfig(); // the next start reads the saved record
		assertEquals(2, ninja_Util.getFontMode());
		assertEquals(1, ninja_Config.getInstance().getValue(2));
		assertFalse(quality == ninja_Game.getQualityLevel("tree")); // the images load at the new quality
	}

	@Test
	public void theSettingsPopupKeepsTapsOnItsBodyAndClosesByATapOutsideIt() {
		ninja_Util.saveChoice(0);
		ninja_SettingsPopup popup = new ninja_SettingsPopup(game);
		game.push(popup);
		game.dispatchTouch(popup.getX() + popup.width - 3, popup.getY() + popup.height - 3);
		assertSame(popup, game.current);
		game.dispatchTouch(popup.getX() + popup.width + 20, popup.getY() + 20);
		assertSame(game, game.current);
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
