package dallelor;

/**
 * The map window: the current map's name and zone, as the world screen's map toast shows them.
 * The map types with their own window (event, group, boss, war) extend it.
 */
public class ninja_MapPanel extends RowListPanel {

    public ninja_MapPanel(GameScr screen) {
        super(screen, ninja_Text.mapPrefix);
        this.rows.addElement(screen.getCurrentLevel().name);
        this.rows.addElement(ninja_Text.zoneLabel + screen.currentZone);
        setRows();
    }
}
