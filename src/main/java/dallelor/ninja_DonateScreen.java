package dallelor;

/**
 * Donation: items given away, in free slots.
 * No window is this one: nothing opens a donation screen.
 */
public class ninja_DonateScreen extends ninja_ItemContainer {

    public ninja_Item[] slots = new ninja_Item[6];
    public ninja_DonateScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
