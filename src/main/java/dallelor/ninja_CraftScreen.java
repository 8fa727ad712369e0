package dallelor;

/**
 * Crafting: mode 0 is the player's own crafting; status 1 while a result waits to be taken.
 * No window is this one: nothing opens a crafting screen.
 */
public class ninja_CraftScreen extends ninja_ItemContainer {

    public int mode;
    public int status;
    public ninja_Item[] slots = new ninja_Item[6];

    public ninja_CraftScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
