package dallelor;

/**
 * Rewards on offer.
 */
public class ninja_RewardView extends ninja_ItemContainer {

    public ninja_RewardView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
