package dallelor;

/**
 * Material exchange: kind3 names the exchange (60-63, 68-71 materials of one grade, 78 bonus points); 68-71 take one item in slot 0.
 * No window is this one: nothing opens a material exchange screen.
 */
public class ninja_MaterialScreen extends ninja_ItemContainer {

    public int kind3;
    public ninja_Item[] slots = new ninja_Item[6];

    public ninja_MaterialScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
