package dallelor;

/** The font id slots (GameGraphics.getFontById 0..15): one pooled GlyphLayout row per slot, and the text caches tied to the fonts. */
final class ResourceCache {
    static int[] slots = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };

    /** Drops every cached text image, width and filtered string, since they belong to the old fonts. */
    static void clearAll() {
        for (int i = 0; i < ninja_Font.allFonts.length; ++i) {
            ninja_Font.allFonts[i].clearCaches();
            ninja_Font.allFonts[i].widthCache.clear();
        }
        GameGraphics.filteredTextCache.clear();
    }
}
