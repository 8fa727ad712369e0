package stubs;

import dallelor.ninja_Message;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import stubs.Records.Account;

/**
 * Stand-in game server: accounts before the world. The login with a platform (SDK) user, -123/-76,
 * is answered like the password login: the user's account (a new one on its first login) and its
 * character list. The other login-screen jobs send nothing to the server.
 */
final class Accounts {
	/** The accounts of platform users, by user token. */
	private static final Map<String, Account> sdkUsers = new HashMap<>();

	private Accounts() {
	}

	/** Answers the request when it is one of this area's; false otherwise. */
	static boolean handle(GameServer g, Session s, ninja_Message m, int sub) throws IOException {
		if (m.type == -123 && sub == -76) {
			String user = m.readString();
			if (user == null || user.trim().isEmpty()) {
				s.send(Replies.notice("Empty user name."));
				s.close();
				return true;
			}
			synchronized (sdkUsers) {
				s.account = sdkUsers.computeIfAbsent(user.trim(), u -> new Account(u, ""));
			}
			s.send(Replies.charList(s.account));
			return true;
		}
		return false;
	}
}
