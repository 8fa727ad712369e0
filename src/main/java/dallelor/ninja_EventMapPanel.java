package dallelor;

/**
 * The map window of the event (type 6) maps.
 */
public final class ninja_EventMapPanel extends ninja_MapPanel {

    public ninja_EventMapPanel(GameScr screen) {
        super(screen);
    }
}
