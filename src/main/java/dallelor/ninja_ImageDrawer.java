package dallelor;

import com.dallelor.lib.DataReader;

/**
 * Static drawing of images by id. Transforms are degrees, negative ones mirrored; anchors are the
 * GameGraphics flags (1 centre x, 2 centre y, 8 right, 32 bottom). In the box helpers a negative id
 * is a GameGraphics colour code instead of an image.
 */
public final class ninja_ImageDrawer {
    /** Draws image id at x, y by the anchor and returns its logical width and height. */
    public static short[] drawImage(GameGraphics g, int id, int transform, int x, int y, int anchor) {
        GameImage image = ImageCache.get(id);
        g.drawTextureRotated(image, 0, 0, image.width, image.height, transform, x, y, image.width, image.height, anchor);
        int scale = ninja_Game.getInstance().displayScale;
        return new short[] { (short) (image.width / scale), (short) (image.height / scale) };
    }

    /** Stretches image id over the logical w x h box whose top left is x, y. */
    public static void drawImage(GameGraphics g, int id, int transform, int x, int y, int w, int h) {
        int scale = ninja_Game.getInstance().displayScale;
        if (id < 0) {
            g.drawNested(g, id, 0, x, y, w * scale, h * scale);
            return;
        }
        GameImage image = ImageCache.get(id);
        g.drawTextureRotated(image, 0, 0, image.width, image.height, transform, x, y, w * scale, h * scale, 20);
    }

    /** Fills the logical w x h box whose top left is x, y with copies of image id; the last row and column are cut. */
    public static void drawTile(GameGraphics g, int id, int transform, int x, int y, int w, int h) {
        int scale = ninja_Game.getInstance().displayScale;
        if (id < 0) {
            g.drawNested(g, id, 0, x, y, w * scale, h * scale);
            return;
        }
        GameImage image = ImageCache.get(id);
        // A quarter turn lays the image on its side, so its height runs along x.
        boolean quarter = Math.abs(transform) == 90 || Math.abs(transform) == 270;
        int tileW = (quarter ? image.height : image.width) / scale;
        int tileH = (quarter ? image.width : image.height) / scale;
        if (tileW <= 0 || tileH <= 0) {
            return;
        }
        for (int ty = 0; ty < h; ty += tileH) {
            for (int tx = 0; tx < w; tx += tileW) {
                int cw = Math.min(tileW, w - tx) * scale;
                int ch = Math.min(tileH, h - ty) * scale;
                g.drawTextureRotated(image, 0, 0, quarter ? ch : cw, quarter ? cw : ch, transform, x + tx, y + ty, cw, ch, 20);
            }
        }
    }

    /** Draws image id at x, y by the anchor, scaled by the factor. */
    public static void drawScaled(GameGraphics g, int id, int transform, int x, int y, int anchor, float factor) {
        GameImage image = ImageCache.get(id);
        g.drawTextureRotated(image, 0, 0, image.width, image.height, transform, x, y, (int) (image.width * factor), (int) (image.height * factor), anchor);
    }

    /**
     * Draws the logical source region srcX, srcY, srcW x srcH of image id into a destDW x destDH box
     * given in device pixels (0 keeps the source size), placed at x, y by the anchor.
     */
    public static void drawImageRegion(GameGraphics g, int id, int transform, int x, int y, int destDW, int destDH, int srcX, int srcY, int srcW, int srcH, int anchor) {
        int scale = ninja_Game.getInstance().displayScale;
        g.drawTextureRotated(ImageCache.get(id), srcX, srcY, srcW * scale, srcH * scale, transform, x, y, destDW, destDH, anchor);
    }

    /** Draws an empty slot box: the slot fill with a border, highlighted when selected. */
    public static void drawEmptySlot(GameGraphics g, int x, int y, int w, int h, boolean selected) {
        drawImage(g, -13, 0, x, y, w, h);
        g.setColorArgb(GameGraphics.mapColorCode(selected ? -26 : -30));
        g.drawBorder(x, y, w - 1, h - 1);
        g.resetTint();
    }

    /** Loads a bundled image resource now; the owner is not used. Returns null when it cannot be read. */
    public static GameImage loadImage(String name, Overlay owner) {
        try {
            byte[] data = openResource(name).read();
            return GameImage.fromBytes(data, 0, data.length);
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
            return null;
        }
    }

    /** Opens a bundled resource; a leading slash is dropped. */
    public static DataReader openResource(String path) {
        return new DataReader(ninja_Util.getFileHandle(path.startsWith("/") ? path.substring(1) : path).read());
    }

    /** Returns a copy of the image stretched to w x h pixels. */
    public static GameImage scaleImage(GameImage image, int w, int h) {
        GameImage result = GameImage.create(w, h);
        ImageUtil.drawPixmapRegion(result.pixmap, image.pixmap, 0, 0, image.width, image.height, 0, 0, w, h, com.badlogic.gdx.graphics.Pixmap.Blending.None);
        return result;
    }
}
