/*
 * Holds one skill's data as public fields that are assigned after construction; only the id is
 * given when the object is made.
 */
package dallelor;

/**
 * A skill of the game data.
 */
public final class ninja_SkillInfo {
    public int id;
    public String name;
    public String description;
    public int iconId;
    public int type;
    public int maxLevel;
    public int targetType;
    public int range;
    public int level;
    public int tier;
    public int mapId;
    public int baseManaCost;

    /**
     * Every field except id keeps its default, 0 or null, until something assigns it.
     */
    public ninja_SkillInfo(int id) {
        this.id = id;
    }
}
