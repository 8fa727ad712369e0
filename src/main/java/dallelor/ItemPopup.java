package dallelor;

import java.util.Vector;

/**
 * Holds an item popup (its panel) among the parent's children, with (x, y) at the corner of the
 * touched cell: the panel is drawn at its own place and gets the ticks and touches.
 */
public final class ItemPopup extends ninja_Popup {

    public ninja_Popup panel;

    public ItemPopup(int x, int y, ninja_Popup panel) {
        this.panel = panel;
        this.parent = panel.parent;
        setPosition(x, y);
        setSize(panel.width, panel.height);
    }

    public void paint2(GameGraphics g) {
        translateTo(g, this.panel.getX(), this.panel.getY());
        this.panel.paint2(g);
    }

    public void startWorkers() {
        this.panel.startWorkers();
    }

    /** Taps on the panel's areas go to the panel. */
    public void handleAction(ninja_Hitbox area, int x, int y) {
        this.panel.handleAction(area, x, y);
    }

    /** The panel's areas, moved from the panel's place to this popup's. */
    public Vector getHitAreas() {
        Vector areas = this.panel.getHitAreas();
        int dx = this.panel.x - this.x;
        int dy = this.panel.y - this.y;
        for (int i = 0; areas != null && i < areas.size(); ++i) {
            ninja_Hitbox area = (ninja_Hitbox) areas.elementAt(i);
            area.left += dx;
            area.right += dx;
            area.top += dy;
            area.bottom += dy;
        }
        return areas;
    }
}
