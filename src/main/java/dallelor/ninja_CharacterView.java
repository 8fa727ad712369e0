package dallelor;

/**
 * A character's sheet: tabBar picks the page, tabs2 the section of its equipment (0 worn items,
 * 5 the mount).
 */
public class ninja_CharacterView extends Overlay {

    /** The character shown. */
    public ninja_Char player;
    public ninja_TabBar tabBar;
    public ninja_TabBar tabs2;

    public ninja_CharacterView(ninja_Char player) {
        this.player = player;
    }

    public int getPage() {
        return this.tabBar.model.index;
    }

    public int getSection() {
        return this.tabs2.model.index;
    }
}
