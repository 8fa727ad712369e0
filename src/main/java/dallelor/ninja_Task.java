package dallelor;

/**
 * A tracked task slot (quest, mission, daily, raid, bounty, hunt) as GameScr.onSkillUpdate reads
 * it; which fields are filled depends on the slot's type.
 */
public final class ninja_Task {
    /** The slot's message type (0-5), or the daily task's id for type 2. */
    public int type;
    public byte index;
    /** Progress: steps done, or kills / items for the raid, bounty and hunt slots. */
    public short count;
    /** Steps the quest has. */
    public short total;
    /** The NPC or monster the task points at. */
    public short targetId;
    /** Amount collected towards maxAmount. */
    public short amount;
    public short iconId;
    public short maxAmount;
    public short bonus;
    public short kind;
    public String title = "";
    public String description = "";
    public String hint = "";
    /** Whether the reward was taken. */
    public boolean claimed;
    /** Whether the task holds the character (auto-play switches side). */
    public boolean enabled;
    /** Where the navigation panel sends the player: map, place and NPC index. */
    public int targetX;
    public int targetY;
    public int width;
    public int height;
    /** Where the task's NPC stands, and its id, so walking stops beside it. */
    public int markX;
    public int markY;
    public int npcRef;

    public ninja_Task(int type) {
        this.type = type;
    }

    /** Done once the steps reach total, or the amount reaches maxAmount. */
    public final boolean isDone() {
        return this.total > 0 ? this.count >= this.total : this.maxAmount > 0 && this.amount >= this.maxAmount;
    }
}
