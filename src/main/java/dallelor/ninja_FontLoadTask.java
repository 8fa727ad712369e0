package dallelor;

final class ninja_FontLoadTask implements Runnable {
	@Override
	public final void run() {
		// Loads image "d" with no owning screen.
		GameScr.largeFont = ninja_ImageDrawer.loadImage("d",
				(BaseScreen) null);
	}

	ninja_FontLoadTask(GameScr gameScreen) {
		screen = gameScreen;
	}

	final GameScr screen;
}
