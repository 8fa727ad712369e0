package dallelor;

/**
 * A row of a ranking, member or player list, as read from the server.
 */
public final class ninja_RankEntry {
    public String name;
    public int type;
    public int rank;
    public int level;
    public long score;
    public int value;
    public int amount;
    public int extraValue;
    public int primaryValue;
    public int secondaryValue;
    public String percentText;
    public String info;
    public String detail;
    public String note;
    public String label;
    public int count;
    public int bonus;
    public int catalogIndex;
    public int roleIndex;
}
