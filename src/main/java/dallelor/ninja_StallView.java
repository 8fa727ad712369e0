package dallelor;

/**
 * The player's stall: tab 0 lists the bag to post from, the others the posted items. mode is the currency kind (32 coins, 33 gems, 34 gold, 35 points).
 * No window is this one: the stall the program opens (StallPanel, list 72) is a list of rows and posts nothing from the bag.
 */
public class ninja_StallView extends ninja_ItemContainer {

    public byte mode;

    public ninja_StallView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
