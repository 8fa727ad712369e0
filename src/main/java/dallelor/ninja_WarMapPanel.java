package dallelor;

/**
 * The map window of the war (types 19 to 21) maps.
 */
public final class ninja_WarMapPanel extends ninja_MapPanel {

    public ninja_WarMapPanel(GameScr screen) {
        super(screen);
    }
}
