package dallelor;

/**
 * Socketing: the item in slot 0.
 * No window is this one: nothing opens a socketing screen.
 */
public class ninja_SocketScreen extends ninja_ItemContainer {

    public ninja_Item[] slots = new ninja_Item[1];
    public ninja_SocketScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
