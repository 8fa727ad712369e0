package dallelor;

/**
 * A monster's figures as handleFormationUpdate sends them (one short per value, count fixed when
 * the window is made): the monster's name as title and one row per value.
 */
public final class SlotScreenStats extends RowListPanel {

    public short[] values;

    public SlotScreenStats(BaseScreen handler, int count) {
        super(handler, "");
        this.values = new short[count];
    }

    /** Shows the values read for the monster. */
    public final void setMonster(ninja_Monster monster) {
        this.title = monster.getTemplate().name;
        this.rows.clear();
        for (int i = 0; i < this.values.length; ++i) {
            this.rows.addElement((i + 1) + ": " + this.values[i]);
        }
        setRows();
    }
}
