package dallelor;

/** Runs on the GL thread after a release: builds the fonts again and refills the layout pools. */
final class ReloadRunnable implements Runnable {
    @Override
    public final void run() {
        new ninja_FontLoader().run();
        GameGraphics.resetLayoutCache(GameGraphics.getLayoutCache());
        GameGraphics.resetLayoutCache(GameGraphics.getDrawLayoutCache());
    }
}
