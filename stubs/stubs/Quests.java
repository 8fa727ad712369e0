package stubs;

import dallelor.ninja_Message;

import java.io.IOException;

/** Stand-in game server: NPC talk and menus, quests, events, lucky wheel and draws, mini-game windows, gift codes, rewards. */
final class Quests {
	private Quests() {
	}

	/** Answers the request when it is one of this area's; false otherwise. */
	static boolean handle(GameServer g, Session s, ninja_Message m, int sub) throws IOException {
		switch (m.type) {
		default:
			return false;
		}
	}
}
