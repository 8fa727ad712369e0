package dallelor;

/**
 * A quest or event entry of the game data: name, description, kind, reward text, icon and value.
 */
public final class ninja_QuestInfo {
    public int id;
    public String name;
    public String description;
    public int type;
    public String reward;
    public int iconId;
    public int value;
}
