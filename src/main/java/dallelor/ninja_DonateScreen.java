package dallelor;

/**
 * Donation: items given away, in free slots.
 */
public class ninja_DonateScreen extends ninja_ItemContainer {

    public ninja_Item[] slots = new ninja_Item[6];
    public ninja_DonateScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
