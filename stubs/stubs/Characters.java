package stubs;

import dallelor.ninja_Message;

import java.io.IOException;

/** Stand-in game server: the character sheet, stat points, skills, quick slots, effects and pets. */
final class Characters {
	private Characters() {
	}

	/** Answers the request when it is one of this area's; false otherwise. */
	static boolean handle(GameServer g, Session s, ninja_Message m, int sub) throws IOException {
		switch (m.type) {
		default:
			return false;
		}
	}
}
