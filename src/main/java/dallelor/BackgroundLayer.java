package dallelor;

/**
 * One band of a drifting backdrop: band index of count rows sits inside the area (x, y, width,
 * height), repeats its image across the width and scrolls left, nearer bands faster.
 */
public final class BackgroundLayer {
    private final int imageId;
    private final int speed;
    private final int x;
    private final int y;
    private final int index;
    private final int count;
    private final int width;
    private final int height;
    private int offset;

    public BackgroundLayer(int imageId, int speed, int x, int y, int index, int count, int width, int height) {
        this.imageId = imageId;
        this.speed = speed;
        this.x = x;
        this.y = y;
        this.index = index;
        this.count = count;
        this.width = width;
        this.height = height;
    }

    /** Moves the band by speed * (index + 1) / count per tick, wrapping after one width. */
    public final void update() {
        this.offset += this.speed * (this.index + 1) / this.count;
        if (this.offset >= this.width) {
            this.offset -= this.width;
        }
    }

    public final void paint(GameGraphics g) {
        GameImage image = ImageCache.get(this.imageId);
        if (image == null) {
            return;
        }
        int tileWidth = image.width / ninja_Game.getInstance().displayScale;
        if (tileWidth <= 0) {
            return;
        }
        int bandY = this.y + this.height * this.index / this.count;
        for (int tileX = this.x - this.offset % tileWidth; tileX < this.x + this.width; tileX += tileWidth) {
            ninja_ImageDrawer.drawImage(g, this.imageId, 0, tileX, bandY, 0);
        }
    }
}
