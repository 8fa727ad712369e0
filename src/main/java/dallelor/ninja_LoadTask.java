package dallelor;

/**
 * Loads the settings and then the game data off the drawing thread; ninja_Game.isReady() turns true when both are done.
 */
final class ninja_LoadTask implements Runnable {
	final ninja_Game game;
	final boolean reload;

	ninja_LoadTask(ninja_Game game, boolean reload) {
		this.game = game;
		this.reload = reload;
	}

	/**
	 * With no stored copy, the game data comes from the portal first. Then the server to log in to
	 * is the one used last (record arr_server), else the first one listed.
	 */
	@Override
	public final void run() {
		ninja_Config.getInstance();
		this.game.configLoaded = true;
		if (ninja_Storage.load("arr_data_game").length == 0) {
			final byte[] data = ninja_Storage.download(this.game.dataUrl + "arr_data_game.bin");
			if (data != null) {
				ninja_Storage.save("arr_data_game", data);
			}
		}
		this.game.loadGameData(this.reload);
		if (this.game.selectedServer != null || this.game.serverList == null) {
			return;
		}
		final String last = ninja_Storage.getString("arr_server");
		ninja_ServerInfo chosen = null;
		for (int i = 0; i < this.game.serverList.length; ++i) {
			for (int j = 0; j < this.game.serverList[i].entries.length; ++j) {
				final ninja_ServerInfo server = this.game.serverList[i].entries[j];
				if (chosen == null || (server.host + ":" + server.port).equals(last)) {
					chosen = server;
				}
			}
		}
		if (chosen != null) {
			this.game.selectedServer = chosen;
			this.game.serverHost = chosen.host;
			this.game.serverPort = chosen.port;
		}
	}
}
