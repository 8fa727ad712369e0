/*
 * Draws this component's bounds as a framed border, with a different look when active.
 */
package dallelor;

/**
 * Panel drawn with a framed border.
 */
public class ninja_Panel extends Component {
    int marginLeft = 16;
    int marginTop = 16;
    int marginRight = 16;
    int marginBottom = 16;


    public final void drawPanel(GameGraphics g, boolean active) {
        // The active frame is drawn under a tint and reset right after, so later drawing is
        // untinted.
        if (active) {
            g.setTint(-895587014);
            drawFrame(g, this.x, this.y, this.width, this.height, -24, 84, 5, 1, 1);
            g.resetTint();
        } else
            drawFrame(g, this.x, this.y, this.width, this.height, -24, 22, 23, 0, 0);
    }
}
