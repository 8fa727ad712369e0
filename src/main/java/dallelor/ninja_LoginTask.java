package dallelor;

/**
 * Hands the login callback to the account SDK once, when the login screen first opens; the SDK then reports a login to it.
 */
final class ninja_LoginTask implements Runnable {
	final ninja_Game game;

	ninja_LoginTask(ninja_Game game) {
		this.game = game;
	}

	@Override
	public final void run() {
		this.game.sdkEventListener.setLoginCallback(new ninja_LoginListener(this.game));
	}
}
