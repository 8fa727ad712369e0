package stubs;

import dallelor.ninja_Message;

import java.io.IOException;

/**
 * Stand-in game server: hands each request the core (GameServer) does not answer to the areas in
 * turn until one takes it. For the families -122, -123, -125, -112 and -111 the core has read the
 * first byte and passes it as sub; for other types sub is 0 and nothing has been read.
 */
final class Areas {
	private Areas() {
	}

	static boolean handle(GameServer g, Session s, ninja_Message m, int sub) throws IOException {
		return Accounts.handle(g, s, m, sub) || Characters.handle(g, s, m, sub) || Combat.handle(g, s, m, sub)
				|| Workshop.handle(g, s, m, sub) || Quests.handle(g, s, m, sub) || Economy.handle(g, s, m, sub)
				|| Social.handle(g, s, m, sub) || Services.handle(g, s, m, sub);
	}
}
