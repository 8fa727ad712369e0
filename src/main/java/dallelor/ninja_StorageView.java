package dallelor;

/**
 * The storage: tab 0 holds the stored items, the others the bag.
 * No window is this one: nothing opens the storage (PotionPanel, the stash window, is created by no line).
 */
public class ninja_StorageView extends ninja_ItemContainer {

    public ninja_StorageView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
