package dallelor;

/**
 * An item screen: its own tabs first, the player's bag as the last tab (see ItemPanel). The item
 * menu asks it which tab is shown and whether items may be put in now.
 */
public abstract class ninja_ItemContainer extends ItemPanel {

    /** The player's actions are offered on every tab, not only on the bag tab. */
    public boolean editable;
    /** Set when the server's result arrived (GameScr's result handlers). */
    public boolean finished;
    /** The result effect the screen plays; GameScr puts effect 114 here. */
    public ninja_Trap effect;
    /** Frames the result stays shown, set with the result. */
    public int timer;

    public ninja_ItemContainer(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }

    /** The tab that shows the player's bag: the last one. */
    public int getPlayerTab() {
        return getLastTabIndex();
    }

    /** The player's container that holds the item (by the item's location). */
    public ninja_Item[] findSource(ninja_Item item) {
        return ninja_Char.getMyChar().getItemArray(item.location);
    }
}
