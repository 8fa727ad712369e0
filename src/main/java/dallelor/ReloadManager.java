package dallelor;

/** The part of a graphics reload that needs no GL thread. */
final class ReloadManager {
    /** With images set, every cached image is dropped too, so each is loaded again at the new scale. */
    static void reload(boolean images) {
        ResourceCache.clearAll();
        if (images) {
            ImageCache.clearAll();
        }
    }
}
