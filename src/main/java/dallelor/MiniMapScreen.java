package dallelor;

/**
 * Overlay that shows the small image of a map; the image is downloaded and stored under imageTag.
 */
public abstract class MiniMapScreen extends Overlay {

    /** Local cache tag of the small map image ("mapsmall_..."). */
    public String imageTag;
    public GameImage image;

    /** Takes the small map image from the cache once its download has stored it. */
    public void refresh() {
        this.image = ImageCache.getCached(this.imageTag);
    }

    public void paint2(GameGraphics g) {
        g.drawTexture(this.image, 0, 0);
    }
}
