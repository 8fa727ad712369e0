package dallelor;

/**
 * A clan building of the game data: id, name, description, icon, the clan level it needs, its
 * cost in clan funds and the effects it grants.
 */
public final class ClanBuilding {
    public int id;
    public String name;
    public String description;
    public int iconId;
    public int requiredLevel;
    public int cost;
    public ninja_ItemStat[] effects = new ninja_ItemStat[0];

    public final ninja_ItemStat[] getEffects() {
        return this.effects;
    }
}
