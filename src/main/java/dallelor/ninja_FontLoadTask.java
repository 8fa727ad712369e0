package dallelor;

final class ninja_FontLoadTask implements Runnable {
	@Override
	public final void run() {
		// Loads font "d" with no owning screen.
		GameScr.largeFont = ninja_FontLoader.load("d",
				(BaseScreen) null);
	}

	ninja_FontLoadTask(GameScr gameScreen) {
		screen = gameScreen;
	}

	final GameScr screen;
}
