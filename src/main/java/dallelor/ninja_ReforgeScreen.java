package dallelor;

/**
 * Reforging: one item in main slot 0; the server's result comes back through showResult.
 * No window is this one: nothing opens a reforging screen.
 */
public class ninja_ReforgeScreen extends ninja_ItemContainer {

    /** Step of the screen's work: 0 empty, 1 an item placed, 2 a result shown. */
    public int stage;
    public ninja_Item[] mainSlots = new ninja_Item[1];
    /** The reforged item and the server's text about it. */
    public ninja_Item resultItem;
    public String resultText;

    public ninja_ReforgeScreen(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }

    /** Shows the server's result for the item (the bag item before the swap) and ends the step. */
    public void showResult(ninja_Item item, String text) {
        this.resultItem = item;
        this.resultText = text;
        this.stage = 2;
    }
}
