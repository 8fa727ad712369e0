package dallelor;

/**
 * The gallery window of the side menu's entry 11; it carries no data.
 */
public final class ninja_GalleryPanel extends RowListPanel {

    public ninja_GalleryPanel(BaseScreen handler) {
        super(handler, ninja_Text.galleryTitle);
    }
}
