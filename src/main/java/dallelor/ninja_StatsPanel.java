package dallelor;

/**
 * The own character's figures, opened from the info button of the right-hand bar.
 */
public final class ninja_StatsPanel extends RowListPanel {

    public ninja_StatsPanel(BaseScreen handler) {
        super(handler, ninja_Text.statistical);
        ninja_Char me = ninja_Char.getMyChar();
        this.rows.addElement(me.name);
        this.rows.addElement(ninja_Text.levelLabel + me.level);
        this.rows.addElement("HP: " + me.hp + "/" + me.maxHp);
        this.rows.addElement("MP: " + me.mp + "/" + me.maxMp);
        this.rows.addElement("EXP: " + me.exp);
        setRows();
    }
}
