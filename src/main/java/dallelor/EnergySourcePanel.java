package dallelor;

/**
 * One energy source, list answer 87: the message's single byte, the source's level, is shown.
 */
public final class EnergySourcePanel extends RowListPanel {

    public EnergySourcePanel(BaseScreen handler, byte level) {
        super(handler, ninja_Text.information);
        this.rows.addElement(ninja_Text.levelLabel + level);
        setRows();
    }
}
