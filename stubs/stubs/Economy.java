package stubs;

import dallelor.ninja_Message;

import java.io.IOException;

/** Stand-in game server: bag, item actions, equip, stash, shop, stall, market, trade, currency dialogs, exchange and mail. */
final class Economy {
	private Economy() {
	}

	/** Answers the request when it is one of this area's; false otherwise. */
	static boolean handle(GameServer g, Session s, ninja_Message m, int sub) throws IOException {
		switch (m.type) {
		default:
			return false;
		}
	}
}
