package dallelor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

import java.util.Enumeration;
import java.util.Hashtable;

/** Pixmap helpers for GameImage: pixel writes, region copies and recoloured glyph copies. */
public final class ImageUtil {
    /** Writes one RGBA8888 pixel as is, without blending. */
    public static void setPixel(GameImage image, int x, int y, int rgba) {
        image.pixmap.setBlending(Pixmap.Blending.None);
        image.pixmap.drawPixel(x, y, rgba);
    }

    /** Copies the w x h region at (srcX, srcY) of src to (x, y) of dst with the given blending. */
    public static void copyPixmap(Pixmap dst, Pixmap src, int x, int y, int srcX, int srcY, int w, int h, Pixmap.Blending blending) {
        dst.setBlending(blending);
        dst.drawPixmap(src, x, y, srcX, srcY, w, h);
        dst.setBlending(Pixmap.Blending.SourceOver);
    }

    /** Draws the whole of src at (x, y) of dst. */
    public static void drawPixmap(Pixmap dst, Pixmap src, int x, int y, Pixmap.Blending blending) {
        copyPixmap(dst, src, x, y, 0, 0, src.getWidth(), src.getHeight(), blending);
    }

    /** Stretches the source region of src onto the destination rectangle of dst. */
    public static void drawPixmapRegion(Pixmap dst, Pixmap src, int srcX, int srcY, int srcW, int srcH, int x, int y, int w, int h, Pixmap.Blending blending) {
        dst.setBlending(blending);
        dst.drawPixmap(src, srcX, srcY, srcW, srcH, x, y, w, h);
        dst.setBlending(Pixmap.Blending.SourceOver);
    }

    /** Creates, on the GL thread, the texture of each image in the table that has none yet. */
    public static void processQueue(Hashtable table) {
        for (Enumeration e = table.elements(); e.hasMoreElements();) {
            ((GameImage) e.nextElement()).getTexture();
        }
    }

    /** Releases every image held in the table and empties it. */
    public static void disposeAll(Hashtable table) {
        for (Enumeration e = table.elements(); e.hasMoreElements();) {
            ((GameImage) e.nextElement()).release();
        }
        table.clear();
    }

    /**
     * Returns a copy of the glyph in the ARGB colour, keeping the glyph's alpha. A non-zero outline
     * colour fills the empty pixels next to the glyph, so the copy is one pixel larger on each side.
     */
    public static GameImage createColored(GameImage glyph, int color, int outline) {
        int pad = outline != 0 ? 1 : 0;
        GameImage image = GameImage.create(glyph.width + pad * 2, glyph.height + pad * 2);
        Color fill = new Color();
        Color.argb8888ToColor(fill, color);
        Color edge = new Color();
        Color.argb8888ToColor(edge, outline);
        for (int y = 0; y < glyph.height; y++) {
            for (int x = 0; x < glyph.width; x++) {
                int alpha = glyph.pixmap.getPixel(x, y) & 0xFF;
                if (alpha == 0) {
                    continue;
                }
                if (pad > 0) {
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            if ((image.pixmap.getPixel(x + pad + dx, y + pad + dy) & 0xFF) == 0) {
                                setPixel(image, x + pad + dx, y + pad + dy, Color.rgba8888(edge.r, edge.g, edge.b, edge.a * alpha / 255f));
                            }
                        }
                    }
                }
                setPixel(image, x + pad, y + pad, Color.rgba8888(fill.r, fill.g, fill.b, fill.a * alpha / 255f));
            }
        }
        return image;
    }
}
