package stubs;

import dallelor.ninja_Message;

import java.io.IOException;

/** Stand-in game server: movement sync, targets, attacks, skills, auto-play, pick-up, death, duels. */
final class Combat {
	private Combat() {
	}

	/** Answers the request when it is one of this area's; false otherwise. */
	static boolean handle(GameServer g, Session s, ninja_Message m, int sub) throws IOException {
		switch (m.type) {
		default:
			return false;
		}
	}
}
