package dallelor;

/**
 * The map window of the boss (type 18) maps.
 */
public final class ninja_BossMapPanel extends ninja_MapPanel {

    public ninja_BossMapPanel(GameScr screen) {
        super(screen);
    }
}
