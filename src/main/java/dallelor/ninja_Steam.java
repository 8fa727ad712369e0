package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

/// <summary>
/// Steam helpers: the purchase message and the 'arr_cache_steam' cache of pending entries.
/// </summary>
public final class ninja_Steam {
	public static void checkPlatform() {
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
		}
	}

	private static long lastTime;
	private static boolean ready;

	public static long getLastTime() {
		return lastTime;
	}

	public static boolean isReady() {
		return ready;
	}

	/// <summary>
	/// Writes the item id and transaction id into a message and sends it.
	/// </summary>
	public static void recordPurchase(int itemId, long transactionId) {
		ninja_Message packet = null;

		try {
			// closeStreams in the finally block runs even when building or sending the message
			// throws.
			packet = new ninja_Message((byte)1);
			packet.writeInt(itemId);
			packet.writeLong(transactionId);
			packet.sendOrRecycle();
		} catch (Exception e) {
		} finally {
			if (packet != null) {
				packet.closeStreams();
			}
		}
	}

	/// <summary>
	/// Drops every cached line whose second ';' field equals the id read from the message.
	/// </summary>
	public static void removeEntry(ninja_Message message) {
		try {
			long transactionId;
			// Ids of zero or below are ignored and the cache is left untouched.
			if ((transactionId = message.reader.readLong()) <= 0L) {
				return;
			}

			long targetId = transactionId;

			try {
				String cache;
				// An empty cache ends the scan with nothing saved.
				if ((cache = new String(ninja_Storage.load("arr_cache_steam"))).isEmpty()) {
					return;
				}

				String[] lines = cache.split("\n");
				StringBuilder kept = new StringBuilder();

				for(int i = 0; i < lines.length; ++i) {
					// Each line must hold at least two ';' fields with a numeric second field; one
					// bad line throws, and the catch skips the save, leaving the cache as it was.
					if (Long.parseLong(lines[i].split(";")[1]) != targetId) {
						// Kept lines each get a trailing newline, so the saved cache ends in "\n"
						// unless every line was dropped.
						kept.append(lines[i]).append("\n");
					}
				}

				cache = kept.toString();
				ninja_Storage.save("arr_cache_steam", cache.getBytes());
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
	}

	static void appendEntry(String entry) {
		try {
			String cache;
			// The first entry is stored bare; later ones are joined with "\n", so the cache holds
			// no trailing newline after appends.
			if ((cache = new String(ninja_Storage.load("arr_cache_steam"))).isEmpty()) {
				cache = entry;
			} else {
				cache += "\n" + entry;
			}

			ninja_Storage.save("arr_cache_steam", cache.getBytes());
		} catch (Exception e) {
		}
	}

	/// <summary>
	/// The Steam account of the player; empty, since no Steam client runs with this program.
	/// </summary>
	public static String getUserId() {
		return "";
	}

	private static String apiUrl = "https://partner.steam-api.com/ISteamMicroTxn/";
}
