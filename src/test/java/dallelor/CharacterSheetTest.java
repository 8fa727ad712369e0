/*
 * Exercises, on a headless game, the character sheet's stat points, the quest lines built from a
 * server message, the event schedule's active slot and the lucky wheel's stop. All tests share the
 * GameScr singleton and the own character, prepared once in setUp. Server messages go out through
 * a Loopback opened per test in try-with-resources, and deliver hands them to the connection's
 * dispatch before the test reads the resulting state.
 */
package dallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The character sheet, quests, the event schedule and the lucky wheel. */
public class CharacterSheetTest {

	@BeforeClass
	public static void setUp() {
		Headless.start();
		WorkshopTest.fillMissingTexts();
		ninja_Game.getInstance().currentScreen = GameScr.getInstance();
	}

	/**
	 * Waits 100 ms so the sent message has time to arrive, then dispatchAll runs its handler
	 * before the caller inspects anything.
	 */
	private static void deliver(Loopback server, ninja_Message message) throws Exception {
		server.send(message);
		Thread.sleep(100);
		ninja_Connection.getInstance().dispatchAll();
	}

	private static ninja_Hitbox click(int kind) {
		return new ninja_Hitbox(kind, 0, 0, 1, 1, null, null);
	}

	@Test
	public void aStatPointIsSpentOnlyWhileOneIsLeft() throws Exception {
		try (Loopback server = new Loopback()) {
			GameScr.getInstance().initialFreePoints = 1;
			ninja_CharacterScreen sheet = new ninja_CharacterScreen(GameScr.getInstance(), ninja_Char.getMyChar(), GameScr.getInstance().mapItems);
			// With one free point, the first click raises the field from 10 to 11 and leaves
			// freePoints at 0, so the second click must change nothing.
			sheet.statFields[0].setValue(10);
			sheet.handleAction(click(2002), 0, 0);
			sheet.handleAction(click(2002), 0, 0); // none left: refused
			assertEquals(11, sheet.statFields[0].getValue());
			assertEquals(0, sheet.freePoints);
		}
	}

	private static ninja_Message quest(int count, int total) throws Exception {
		ninja_Message m = new ninja_Message((byte) 109);
		m.writeByte(0); // the main quest slot
		m.writeByte(0); // its NPC index
		// The first two shorts are the step's count and total, which the quest line prints as
		// count/total.
		short[] fields = { (short) count, (short) total, 1, 0, 0, 0, 0, 0 };
		for (short f : fields)
			m.writeShort(f);
		m.writeString("Gather herbs");
		m.writeString("");
		m.writeString("");
		return m;
	}

	@Test
	public void aQuestStepShowsDoneOnceItsCountIsReached() throws Exception {
		ninja_Game game = ninja_Game.getInstance();
		game.spriteSets = new ninja_NpcTemplate[99];
		game.spriteSets[98] = new ninja_NpcTemplate(98);
		game.spriteSets[98].name = "Elder";
		game.npcTemplates = new ninja_NpcTemplate[] { new ninja_NpcTemplate(0) };
		game.npcTemplates[0].name = "Herbalist";
		// NPC names are set in both tables before the quest arrives.
		ninja_Char.getMyChar().progress = 3;
		try (Loopback server = new Loopback()) {
			deliver(server, quest(2, 3));
			Vector lines = new Vector();
			QuestEntries.addQuestEntries(lines, new Vector(), "Quest");
			assertTrue(lines.toString(), lines.elementAt(1).toString().endsWith("Gather herbs 2/3"));

			deliver(server, quest(3, 3));
			lines.clear();
			QuestEntries.addQuestEntries(lines, new Vector(), "Quest");
			// Once count equals total, the same line ends with the done text instead of 3/3.
			assertTrue(lines.toString(), lines.elementAt(1).toString().endsWith(ninja_Text.cnpNavTextD));
		}
	}

	/** The active event at a given wall-clock time of today (the time zone is shifted to reach it). */
	private static ninja_TimeSlot activeAt(int hour, int minute) {
		TimeZone saved = TimeZone.getDefault();
		try {
			Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			// Seconds since midnight in UTC, then the zone offset that turns them into the wanted
			// local time: at 10:00:00 UTC (36000 s) and a wanted 18:20 (66000 s) the offset is
			// 30000 s, or 30,000,000 ms; it is negative when the wanted time is earlier than UTC.
			int now = utc.get(Calendar.HOUR_OF_DAY) * 3600 + utc.get(Calendar.MINUTE) * 60 + utc.get(Calendar.SECOND);
			TimeZone.setDefault(new SimpleTimeZone((hour * 3600 + minute * 60 - now) * 1000, "test"));
			return ninja_EventSchedule.findActiveItem();
		} finally {
			// Restoring the saved default keeps the shifted zone from leaking into later tests.
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void theScheduleMarksTheEventWhoseWindowHoldsTheTime() {
		ninja_TimeSlot slot = activeAt(18, 20); // the 18:00-18:45 event
		assertEquals(ninja_Text.eventNames[0], slot.label);
		assertEquals(18 * 3600, slot.startSeconds);
		// 18:50 lies after the 18:45 end, so no slot is active.
		assertNull(activeAt(18, 50));
	}

	@Test
	public void theWheelStopsOnTheSegmentTheServerChose() throws Exception {
		try (Loopback server = new Loopback()) {
			GameScr game = GameScr.getInstance();
			ninja_LuckyWheel wheel = new ninja_LuckyWheel(game);
			game.push(wheel);
			// Pushing the wheel sends a -10 request, and the spin click sends -11.
			assertEquals(-10, server.receive().type);
			wheel.handleAction(click(1001), 0, 0); // spin
			assertEquals(-11, server.receive().type);
			// These frames set the wheel turning before the result arrives.
			for (int i = 0; i < 20; i++)
				wheel.startWorkers();
			ninja_Message result = new ninja_Message((byte) -10);
			result.writeByte(2); // turns left
			result.writeByte(1); // result kind: received
			result.writeByte(3); // reward level
			result.writeShort(0);
			result.writeByte(3); // the segment: 217-288 degrees
			deliver(server, result);
			int angle = -1;
			// Runs frames until the angle stays the same between two frames, capped at 2000 so a
			// wheel that never stops fails rather than hangs.
			for (int i = 0; i < 2000 && angle != wheel.angle; i++) {
				angle = wheel.angle;
				wheel.startWorkers();
			}
			assertTrue("stopped at " + wheel.angle, wheel.angle >= 217 && wheel.angle <= 288);
			assertEquals(1, wheel.resultType);
			wheel.close();
		}
	}
}
