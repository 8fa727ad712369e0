package dallelor;

/**
 * The ranking that answers -22 (openRankScreen): one row per entry with its place, name, level
 * and score.
 */
public final class ninja_RankScreen extends RowListPanel {

    public ninja_RankEntry[] allItems = new ninja_RankEntry[0];

    public ninja_RankScreen(BaseScreen handler) {
        super(handler, ninja_Text.ranking);
    }

    /** Rebuilds the rows from allItems. */
    public final void refreshFilter() {
        this.rows.clear();
        for (int i = 0; i < this.allItems.length; ++i) {
            ninja_RankEntry entry = this.allItems[i];
            this.rows.addElement(entry.rank + ". " + entry.name + ", " + ninja_Text.levelLabel + entry.level + ", " + ninja_Util.formatNumber(entry.score));
        }
        setRows();
    }
}
