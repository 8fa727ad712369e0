/*
 * Draws a fixed-height panel that lists up to six entries from the game screen's action queue,
 * each row showing an icon and "name (width)". A tap anywhere on the panel pushes a FriendScreen.
 * Painting and hit-testing both check whether the main menu is busy. While it is, the panel draws
 * only its background and border and offers no hit areas.
 */
package dallelor;

import java.util.Vector;

public final class ActionQueueWidget extends Component {

    private boolean dismissed;

    public ActionQueueWidget(int x, int y, int width, int height, Overlay parent) {
        this.setPosition(x, y);
        final int scaled;
        // The width is 100 when the display scale is 1 and the caller's width otherwise, and the
        // height is always 70.
        if (ninja_Game.getInstance().displayScale == 1) {
            scaled = 100;
        } else {
            scaled = width;
        }
        this.setSize(scaled, 70);
        this.parent = parent;
        this.dismissed = false;
    }

    @Override
    public final void paint2(GameGraphics graphics) {
        try {
            graphics.tintColor = -1288424396;
            graphics.fillRectScaled(0, 0, this.width, this.height);
            graphics.setColorArgb(16775334);
            graphics.drawBorder(1, 1, this.width - 3, this.height - 3);
            // The background and border are already drawn at this point, so a busy menu still
            // leaves the empty frame on screen.
            if (GameScr.peekInstance().mainMenu.isBusy()) {
                return;
            }
            try {
                // A null or empty queue shows the team label with a count of (0) and no rows.
                if (GameScr.peekInstance().actionQueue == null || GameScr.peekInstance().actionQueue.entries.size() == 0) {
                    ninja_Font.drawString(ninja_Font.titleFont, graphics, ninja_Text.teamLabel + " (0)", 4, 7, 0, -7812062, 0);
                    return;
                }
                // Rows are 11 pixels apart, with icons starting at y 2 and text at y 8, so row 3
                // puts its icon at y 35 and its text at y 41. Only the first six entries are
                // drawn.
                for (int row = 0; row < GameScr.peekInstance().actionQueue.entries.size() && row < 6; ++row) {
                    ninja_ItemInfo entry = (ninja_ItemInfo) GameScr.peekInstance().actionQueue.entries.get(row);
                    // The icon id comes from mapTiles at the entry's drawIndex.
                    ninja_ImageDrawer.drawImage(graphics, ninja_Game.getInstance().mapTiles[entry.drawIndex].iconId, 0, 4, 2 + row * 11, 40);
                    // Only the first row gets the yellow colour key in front of its text.
                    if (row == 0) {
                        ninja_Font.drawString(ninja_Font.defaultFont, graphics, ninja_Colors.colorYellowKey() + entry.name + " (" + entry.width + ")", 22, 8 + row * 11, 0, -1, -10275328);
                    } else {
                        ninja_Font.drawString(ninja_Font.defaultFont, graphics, entry.name + " (" + entry.width + ")", 22, 8 + row * 11, 0, -1, -10275328);
                    }
                }
            } catch (Exception e) {
            }
        } catch (Exception e2) {
        }
    }

    @Override
    public final void startWorkers() {
    }

    @Override
    public final Vector getHitAreas() {
        Vector areas = new Vector();
        if (GameScr.peekInstance().mainMenu.isBusy()) {
            return areas;
        }
        // One hitbox of kind 4000 covers the whole panel, and handleAction matches that kind.
        areas.addElement(new ninja_Hitbox(4000, 0, 0, this.width, this.height, (ninja_scroller) null, this));
        return areas;
    }

    @Override
    public final void handleAction(ninja_Hitbox event, int x, int y) {
        switch (event.kind) {
            case 4000: {
                GameScr.peekInstance().push(new FriendScreen(GameScr.peekInstance()));
                break;
            }
        }
    }

    @Override
    public final void onTouchEnd() {
        super.onTouchEnd();
    }
}
