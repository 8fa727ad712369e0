package dallelor;

/**
 * The player's stall: tab 0 lists the bag to post from, the others the posted items. mode is the currency kind (32 coins, 33 gems, 34 gold, 35 points).
 */
public class ninja_StallView extends ninja_ItemContainer {

    public byte mode;

    public ninja_StallView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
