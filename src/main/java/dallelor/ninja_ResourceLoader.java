/*
 * Polls every 500 ms until the game is ready, preloads images, then sets resourcesLoaded. A
 * failure is only logged and leaves the flag unset.
 */
package dallelor;

final class ninja_ResourceLoader implements Runnable {
	@Override
	public final void run() {
		try {
			while (!ninja_Game.isReady()) {
				ninja_Util.sleep(500L);
			}
			ninja_Game.preloadImages();
			ninja_Game.resourcesLoaded = true;
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}
}
