package stubs;

import java.util.ArrayList;
import java.util.List;

/** Stand-in game server's in-memory records: accounts, characters and their items. */
final class Records {
	private Records() {
	}

	/** An account: its password and its characters, in list order. */
	static final class Account {
		final String user;
		final String password;
		final List<Chr> chars = new ArrayList<>();

		Account(String user, String password) {
			this.user = user;
			this.password = password;
		}
	}

	/** One item record, in the fields of ninja_Item.read. */
	static final class Item {
		short index;
		short templateId;
		long uid;
		int quantity = 1;
		boolean locked;
		byte upgrade;
		long expire = -1;
		String options = "";
	}

	/** A character and where it stands. */
	static final class Chr {
		int id;
		String name;
		/** The creation index 0..9: class idx % 5 + 1; group idx / 5, whose radio label is ninja_Text.genders[1 - group]. */
		int classIndex;
		int level = 1;
		long exp;
		int hp, maxHp, mp, maxMp;
		int money, coins, gold;
		int mapId, zone, x, y;
		int direction = 2;
		/** Grows by the bags used (Economy); bagSlots holds those bags, as the client's ninja_Char.bagSlots. */
		Item[] bag = new Item[GameServer.BAG_SIZE];
		final Item[] bagSlots = new Item[3];
		final Item[] equipment = new Item[18];
		final Item[] auxEquipment = new Item[16];
		/** When a food's regeneration ends (Economy), 0 when none runs. */
		volatile long regenEnds;
		Session session;
	}
}
