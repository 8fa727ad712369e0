package dallelor;

import static dallelor.StandInSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.StandInWorld;

/** The character jobs (select, create, sheet, stat points, skills, skill books, quick slots, effects, pets) against the stand-in. */
public class CharacterJobsTest {
	@BeforeClass
	public static void setUp() throws Exception {
		start();
		// A new account opens creation: Ann the mage (class row 2), then Bo from the list's confirm.
		create(login(0), 2, "Ann");
		create(login(1), 0, "Bo");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		close();
	}

	/** Logs in as the test account and waits for its list of `count` characters. */
	private static CharacterSelectScreen login(int count) throws Exception {
		ninja_Game game = ninja_Game.getInstance();
		game.currentScreen = GameScr.getInstance();
		GameScr.getInstance().mapItems = null; // set again by the own-character message, the last of the choice
		ninja_Service.getInstance().login("sheets", "pw");
		pumpUntil(() -> game.currentScreen instanceof CharacterSelectScreen);
		CharacterSelectScreen select = (CharacterSelectScreen) game.currentScreen;
		Vector members = members(select);
		pumpUntil(() -> members.size() == count);
		return select;
	}

	private static ninja_TextField nameField(CharacterSelectScreen select) {
		for (Object child : select.children)
			if (child instanceof ninja_TextField)
				return (ninja_TextField) child;
		return null;
	}

	/** Creation mode (confirm without a character when a slot is free), a class row, a name, confirm. */
	private static void create(CharacterSelectScreen select, int classRow, String name) throws Exception {
		if (nameField(select) == null)
			select.postEventFrom(2007, null, null);
		select.handleAction(new ninja_Hitbox(1000 + classRow, 0, 0, 1, 1, null, select), 0, 0);
		nameField(select).setText(name);
		Vector members = members(select);
		int before = members.size();
		select.postEventFrom(2007, null, null);
		pumpUntil(() -> members.size() > before || select.getCurrent() instanceof ninja_MessageDialog);
	}

	/** Logs in, steps the arrow `index` times, taps the shown character, waits in the world and closes the server's news. */
	private static GameScr enter(int index) throws Exception {
		CharacterSelectScreen select = login(2);
		for (int i = 0; i < index; i++)
			select.postEventFrom(2006, null, null);
		for (Object o : select.getHitAreas())
			if (((ninja_Hitbox) o).kind == 3001)
				select.handleAction((ninja_Hitbox) o, 0, 0);
		String name = index == 0 ? "Ann" : "Bo";
		pumpUntil(() -> ninja_Game.getInstance().currentScreen instanceof GameScr && name.equals(ninja_Char.getMyChar().name)
				&& GameScr.getInstance().mapItems != null);
		GameScr.getInstance().chatTarget = null; // the map's fade-in, which painting ends after 3 s
		closeNews();
		return GameScr.getInstance();
	}

	/** Opens the character sheet from the HUD avatar, as a tap there does. */
	private static ninja_CharacterScreen openSheet(GameScr game) {
		game.handleAction(new ninja_Hitbox(1001, 0, 0, 88, 32, null, game), 0, 0);
		return (ninja_CharacterScreen) game.current;
	}

	@Test
	public void theArrowAndATapOnTheShownCharacterEnterTheWorldAsIt() throws Exception {
		enter(1);
		assertEquals("Bo", ninja_Char.getMyChar().name);
		assertEquals(StandInWorld.START_MAP, GameScr.getInstance().mapId);
	}

	@Test
	public void aCreatedCharacterHasTheChosenClassAndATakenNameIsRefused() throws Exception {
		CharacterSelectScreen select = login(2);
		assertEquals(3, ((CharacterSlot) members(select).get(0)).character.classId); // row 2 is class 3
		create(select, 2, "ann");
		assertEquals("That name is taken.", ((ninja_MessageDialog) select.getCurrent()).title3);
		((ninja_MessageDialog) select.getCurrent()).close();
		create(select, 2, "   "); // blank: trimmed to nothing
		assertEquals("A name has 1 to 12 characters.", ((ninja_MessageDialog) select.getCurrent()).title3);
		((ninja_MessageDialog) select.getCurrent()).close();
		assertEquals(2, members(select).size());
	}

	@Test
	public void theSheetOpensFromTheAvatarWithTheWornItemsAndTheInfoButtonShowsTheFigures() throws Exception {
		GameScr game = enter(0);
		ninja_CharacterScreen sheet = openSheet(game);
		assertTrue(sheet.player.isMe());
		assertEquals(2, sheet.player.equipment[1].templateId); // the mage's staff
		assertEquals(StandInWorld.SHIRT, sheet.player.equipment[2].templateId);
		sheet.close();
		game.postEventFrom(1086, null, null);
		Vector rows = ((ninja_StatsPanel) game.current).rows;
		assertEquals("Ann", rows.elementAt(0));
		assertEquals("HP: " + StandInWorld.maxHp(1) + "/" + StandInWorld.maxHp(1), rows.elementAt(2));
	}

	@Test
	public void theStatTabShowsTheStandInsStatsAndTheConfirmedPointsAreSpent() throws Exception {
		GameScr game = enter(0);
		ninja_CharacterScreen sheet = openSheet(game);
		pumpUntil(() -> sheet.changed); // the sheet asks (63) until its stats (120) came
		sheet.selectTab(1);
		assertEquals(5, sheet.freePoints); // level 1
		assertEquals(5, sheet.statFields[1].getValue());
		assertEquals(20, sheet.statValues[0]); // attack 10 + 2 per strength
		sheet.handleAction(new ninja_Hitbox(2014, 0, 0, 1, 1, null, sheet), 0, 0); // all free points on agility
		assertEquals(10, sheet.statFields[1].getValue());
		assertEquals(0, sheet.freePoints);
		sheet.handleAction(new ninja_Hitbox(2004, 0, 0, 1, 1, null, sheet), 0, 0); // no point left to add
		assertEquals(10, sheet.statFields[1].getValue());
		sheet.changed = false;
		sheet.handleAction(new ninja_Hitbox(2010, 0, 0, 1, 1, null, sheet), 0, 0);
		pumpUntil(() -> sheet.changed && sheet.baseStat1 == 10);
		assertEquals(0, sheet.freePoints);
		assertEquals(2, sheet.statValues[3]); // crit % = agility / 5
	}

	@Test
	public void theDetailsTabListsTheCharactersFigures() throws Exception {
		GameScr game = enter(0);
		ninja_CharacterScreen sheet = openSheet(game);
		ninja_scroller tabStrip = new ninja_scroller((byte) 0, 0, 0, 10, 10, 10, 6);
		tabStrip.hoverIndex = 4;
		sheet.handleAction(new ninja_Hitbox(1001, 0, 0, 1, 1, tabStrip, sheet), 0, 0);
		pumpUntil(() -> sheet.statDescriptions != null);
		assertTrue(sheet.statDescriptions[0].endsWith(" Ann"));
		assertEquals(sheet.statDescriptions.length, sheet.actionAreas[4][0].segmentCount);
	}

	@Test
	public void backFromTheCharacterListEndsTheSessionAndOpensTheLoginScreen() throws Exception {
		CharacterSelectScreen select = login(2);
		select.postEventFrom(2008, null, null);
		assertEquals(50, ninja_Game.getInstance().pendingFrames);
		ninja_Game.getInstance().pendingFrames = 1;
		ninja_Game.getInstance().loginStarted = true; // no account SDK to start headless
		select.paint2(null); // the 50th frame sends the reset (-126) and draws nothing
		pumpUntil(() -> ninja_Game.getInstance().currentScreen instanceof ninja_LoginScreen);
		assertFalse(ninja_Game.getInstance().resetRequested);
	}

	@Test
	public void theSkillTabShowsTheOwnSkillAndAnUpgradeRaisesItOnceToItsTopLevel() throws Exception {
		GameScr game = enter(0);
		assertEquals(2, ninja_Char.getMyChar().mySkill.itemId); // the mage's Fire Bolt is the attack
		ninja_CharacterScreen sheet = openSheet(game);
		sheet.selectTab(2);
		ninja_scroller strip = new ninja_scroller((byte) 0, 0, 0, 10, 10, 10, 1);
		strip.hoverIndex = 0;
		sheet.handleAction(new ninja_Hitbox(1030, 0, 0, 1, 1, strip, sheet), 0, 0);
		assertEquals(1, sheet.skills[0].level);
		sheet.startWorkers();
		ninja_Button upgrade = button(sheet, 3001);
		assertFalse(upgrade.selected);
		sheet.handleAction(new ninja_Hitbox(3001, 0, 0, 1, 1, null, sheet), 0, 0);
		pumpUntil(() -> sheet.skills[0].level == 2);
		sheet.startWorkers();
		assertTrue("the top level disables the button", upgrade.selected);
		sheet.handleAction(new ninja_Hitbox(3001, 0, 0, 1, 1, null, sheet), 0, 0);
		pumpUntil(() -> lastNotice().equals("That skill is at its top level."));
		assertEquals(2, ninja_Char.getMyChar().mySkill.level);
	}

	/** The sheet's first page with the sub-tab at that index of its strip (0 equipment, 3 effects). */
	private static void showSection(ninja_CharacterScreen sheet, int index) {
		sheet.selectTab(0);
		ninja_scroller tabStrip = new ninja_scroller((byte) 0, 0, 0, 10, 10, 10, 6);
		tabStrip.hoverIndex = index;
		sheet.handleAction(new ninja_Hitbox(1001, 0, 0, 1, 1, tabStrip, sheet), 0, 0);
	}

	/** A tap on the sheet's area of that kind, at the row or cell index. */
	private static void tapArea(ninja_CharacterScreen sheet, int kind, int index) {
		for (Object o : sheet.getHitAreas())
			if (((ninja_Hitbox) o).kind == kind) {
				((ninja_Hitbox) o).owner.hoverIndex = index;
				sheet.handleAction((ninja_Hitbox) o, 0, 0);
				return;
			}
		throw new AssertionError("no area " + kind);
	}

	@Test
	public void theSecondEquipmentTabsExtraSlotShowsItsItem() throws Exception {
		GameScr game = enter(0);
		ninja_CharacterScreen sheet = openSheet(game);
		showSection(sheet, 1);
		sheet.player.auxEquipment[16] = sheet.player.equipment[1]; // the slot the tab draws below its columns
		try {
			tapArea(sheet, 1023, 0);
			assertEquals(2, ((ninja_ItemMenu) ((ItemPopup) sheet.capturedWidget).panel).item.templateId);
		} finally {
			sheet.player.auxEquipment[16] = null;
			sheet.close();
		}
	}

	@Test
	public void theWornSkillBooksLearnButtonAddsItsSkillToTheSkillTabOnce() throws Exception {
		GameScr game = enter(0);
		ninja_CharacterScreen sheet = openSheet(game);
		showSection(sheet, 0);
		tapArea(sheet, 1011, 4); // the right column's last cell: slot 9, the book
		ninja_ItemMenu menu = (ninja_ItemMenu) ((ItemPopup) sheet.capturedWidget).panel;
		assertEquals(StandInWorld.BOOK, menu.item.templateId);
		assertEquals(175, menu.buttons[menu.buttons.length - 1].index); // learn, after take off
		for (int i = 0; i < 2; i++) {
			menu.handleAction(new ninja_Hitbox(175, 0, 0, 1, 1, null, menu), 0, 0);
			game.current.handleAction(new ninja_Hitbox(2010, 0, 0, 1, 1, null, game.current), 0, 0); // the confirm's accept
			if (i == 0) {
				pumpUntil(() -> sheet.skills.length == 2);
				sheet.selectTab(2);
				assertEquals(StandInWorld.SKILLS[StandInWorld.BOOK_SKILL][0], sheet.skills[1].getItemDef().name);
			}
		}
		pumpUntil(() -> lastNotice().equals("You already know that skill."));
		assertEquals(2, sheet.skills.length);
	}

	@Test
	public void theEffectTabListsTheCharactersEffectsAndATapMarksOneActive() throws Exception {
		GameScr game = enter(0);
		ninja_CharacterScreen sheet = openSheet(game);
		showSection(sheet, 3);
		ninja_Char me = ninja_Char.getMyChar();
		pumpUntil(() -> me.effectRows.length == 1 && me.activeEffect == -1); // sent as the sheet opens
		assertEquals("Regeneration", me.effectRows[0].name);
		assertEquals(-1, me.effectRows[0].timeLeft); // no limit
		assertEquals(2, sheet.actionAreas[3][0].segmentCount); // name and time lines
		tapArea(sheet, 1201, 0);
		pumpUntil(() -> me.activeEffect == 0);
	}

	@Test
	public void aQuickSlotUsesItsPotionAndTheItemMenuSetsTheShortcutItem() throws Exception {
		GameScr game = enter(0);
		ninja_Item potion = (ninja_Item) game.skills.elementAt(0);
		assertEquals(StandInWorld.RED_POTION, potion.templateId);
		assertEquals(potion.getTemplate().iconId, ((ninja_Button) game.rightButton.slots.elementAt(0)).imageId);
		int slots = game.skills.size();
		game.postEventFrom(1021, null, null);
		pumpUntil(() -> game.skills.size() == slots - 1);
		assertNull(ninja_Char.getMyChar().bag[potion.index]);
		ninja_Item next = (ninja_Item) game.skills.elementAt(0);
		new ninja_ItemMenu(0, 0, 1044, game, next).handleAction(new ninja_Hitbox(137, 0, 0, 1, 1, null, null), 0, 0);
		assertEquals(next.templateId, game.lastItemId);
		assertEquals(next.templateId, ninja_Config.getInt("shortcutItem"));
		assertFalse(game.btnPrev.hidden);
		game.postEventFrom(1084, null, null); // the shortcut button uses it
		pumpUntil(() -> game.skills.size() == slots - 2);
	}

	@Test
	public void eatingFoodShowsItsEffectIconWhoseTapShowsTheEffectAndItsTime() throws Exception {
		GameScr game = enter(0);
		ninja_Char me = ninja_Char.getMyChar();
		ninja_Message buy = new ninja_Message((byte) 121); // the shop's second row
		buy.writeShort(1);
		buy.writeShort(1);
		buy.sendOrRecycle();
		pumpUntil(() -> me.findItem(StandInWorld.RICE_BALL) != null);
		GameScr.useItem(me.findItem(StandInWorld.RICE_BALL), true);
		pumpUntil(() -> me.skillEffects.size() == 1);
		assertEquals("Regeneration", ((ninja_SkillEffect) me.skillEffects.elementAt(0)).getInfo().name);
		ninja_Hitbox icon = null;
		for (Object o : game.getHitAreas())
			if (((ninja_Hitbox) o).kind == 6000)
				icon = (ninja_Hitbox) o;
		game.handleAction(icon, 0, 0);
		assertTrue(game.current instanceof ninja_EffectTooltip);
	}

	@Test
	public void thePetTabAndThePetListShowTheCharactersPets() throws Exception {
		GameScr game = enter(0);
		ninja_CharacterScreen sheet = openSheet(game);
		sheet.expMax = -1;
		pumpUntil(() -> sheet.expMax == 100);
		assertNull(sheet.player.itemPet[0]);
		assertEquals(2, sheet.skillPet[0].itemId); // the pet uses its owner's Fire Bolt
		pickFrom(sheet.petList, 1); // the pet mode, which the server keeps
		sheet.close();
		ninja_CharacterScreen again = openSheet(game);
		again.expMax = -1;
		pumpUntil(() -> again.expMax == 100);
		assertEquals(1, again.petList.model.index);
		again.close();
		GameScr.sendSelectSlot(40); // the shop dialog's pet tab
		pumpUntil(() -> game.current instanceof PetListPanel);
		assertTrue(((PetListPanel) game.current).rows.isEmpty());
	}
}
