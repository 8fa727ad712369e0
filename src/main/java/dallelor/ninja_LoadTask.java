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

	@Override
	public final void run() {
		ninja_Config.getInstance();
		this.game.configLoaded = true;
		this.game.loadGameData(this.reload);
	}
}
