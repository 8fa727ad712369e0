package dallelor;

import java.util.Vector;

/**
 * A quest: its giver (npcId on mapId at x, y), texts, rewards, reward items and steps
 * (ninja_QuestTask).
 */
public final class ninja_Stage {
    public int id;
    public String name;
    public short npcId;
    public short mapId;
    public short x;
    public short y;
    /** Level needed to take the quest. */
    public short level;
    public short iconId;
    public short type;
    public int typeId;
    public int spotId;
    public String description;
    public String hint;
    public String rewardText;
    public String completeText = "";
    public String note;
    public int exp;
    public int gold;
    public int silver;
    public int bonus;
    public int moneyReward;
    public int goopReward;
    public int starReward;
    public int skillPointReward;
    public Vector steps = new Vector();
    /** Reward items (ninja_Item). */
    public Vector items = new Vector();

    /** The first reward item, or null. */
    public final ninja_Item getRewardItem() {
        return this.items.size() > 0 ? (ninja_Item) this.items.elementAt(0) : null;
    }
}
