package dallelor;

/** Runs on the GL thread after a release: disposes the fonts, builds them again and refills the layout pools. */
final class ReloadRunnable implements Runnable {
    @Override
    public final void run() {
        GameGraphics.releaseFonts();
        new ninja_FontLoader().run();
        GameGraphics.resetLayoutCache(GameGraphics.getLayoutCache());
        GameGraphics.resetLayoutCache(GameGraphics.getDrawLayoutCache());
    }
}
