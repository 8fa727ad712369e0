package dallelor;

/**
 * A reward tier of the game data: the count it needs and what it gives.
 * Layout in the game data (ninja_Game.loadGameData): type byte, name UTF, requiredCount int,
 * moneyReward int, starReward int, skillPointReward int, goopReward int, description UTF; the
 * reward item is not in the data, so rewardItemId stays -1 unless set.
 */
public final class ninja_ItemType {
    public int type;
    public String name;
    public int requiredCount;
    public int moneyReward;
    public int starReward;
    public int skillPointReward;
    public int goopReward;
    public String description;
    public int rewardItemId = -1;
    public int rewardItemCount;

    /** The reward item of this tier, or null when it gives none. */
    public final ninja_Item getRewardItem() {
        if (this.rewardItemId < 0) {
            return null;
        }
        ninja_Item item = new ninja_Item(this.rewardItemId);
        item.setQuantity(this.rewardItemCount);
        return item;
    }
}
