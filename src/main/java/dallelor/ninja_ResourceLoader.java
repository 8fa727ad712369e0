package dallelor;

final class ninja_ResourceLoader implements Runnable {
	@Override
	public final void run() {
		try {
			// Polls every 500 ms until the canvas is ready, then loads resources and sets the
			// flag.
			while (!ninja_GameCanvas.gameReady) {
				ninja_Utils.sleep(500L);
			}
			ninja_GameApp.loadResources();
			ninja_GameApp.resourcesLoaded = true;
		} catch (Exception e) {
			ninja_Utils.logError(e);
		}
	}
}
