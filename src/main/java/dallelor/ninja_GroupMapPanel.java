package dallelor;

/**
 * The map window of the group (types 10 and 16) maps.
 */
public final class ninja_GroupMapPanel extends ninja_MapPanel {

    public ninja_GroupMapPanel(GameScr screen) {
        super(screen);
    }
}
