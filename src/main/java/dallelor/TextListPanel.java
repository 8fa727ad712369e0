/*
 * Popup that shows text wrapped to the panel width minus 20, with a close button and a scrolling
 * row list. Taps of kind 2001 on the button remove the panel from its parent. Taps of kind 2000 on
 * the list are ignored here.
 */
package dallelor;

import java.util.Vector;

public final class TextListPanel extends ninja_Popup {

    private ninja_Button[] buttons = new ninja_Button[1];
    private ninja_scroller[] actionSlots;
    private ninja_scroller rowList;
    public String[] lines;

    public TextListPanel(int x, int y, int width, Overlay parent, String text) {
        this.parent = parent;
        this.setPosition(x, y);
        this.lines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, text, width - 20).toArray(new String[0]);
        // The height covers at most 10 rows of 13 pixels plus 10 and is never below 100. Four
        // lines give 62, which is raised to 100. Twenty-five lines are capped at 10 rows, giving
        // 140.
        int visible = this.lines.length > 10 ? 10 : this.lines.length;
        int height = visible * 13 + 10;
        if (height < 100) {
            height = 100;
        }
        this.setSize(width, height);
        this.buttons[0] = new ninja_Button(width - 17, 3, 0, 0, "", this.parent, 2001, 52);
        // actionSlots is derived from buttons. startWorkers refreshes it through updateSlots, and
        // getHitAreas reads slot 0.
        this.actionSlots = this.createSlots(this.buttons);
        // The list spans the visible rows at 13 pixels per segment, with one segment per line.
        this.rowList = new ninja_scroller((byte) 1, 0, 5, width, visible * 13, 13, this.lines.length);
    }

    @Override
    public final void paint2(GameGraphics g) {
        this.drawSlot(g, 0, 0, this.width, this.height, -11, 55, 56);
        // The offsets are saved before the list is drawn, so the buttons and the final translate
        // can return to them.
        int prevOffX = g.offsetX;
        int prevOffY = g.offsetY;
        this.drawSprite(g, this.rowList);
        for (int i = 0; i < this.lines.length; ++i) {
            // Each line is drawn at i times the segment size plus 5.
            ninja_Font.drawString(ninja_Font.defaultFont, g, this.lines[i], 8, i * this.rowList.segmentSize + 5, 0, -1, -16777216);
        }
        this.paintBounded(g);
        this.drawItems(g, this.buttons, prevOffX, prevOffY);
        this.translateTo(g, prevOffX, prevOffY);
        this.rowList.drawAt(g, -21, -5);
    }

    @Override
    public final void startWorkers() {
        this.rowList.startWorkers();
        this.updateSlots(this.buttons, this.actionSlots);
    }

    @Override
    public final Vector getHitAreas() {
        Vector areas = new Vector();
        areas.addElement(this.actionSlots[0].createRegion(this.buttons[0].index, this));
        areas.add(this.rowList.createRegion(2000, this));
        return areas;
    }

    @Override
    public final void handleAction(ninja_Hitbox event, int x, int y) {
        switch (event.kind) {
            case 2000: {
                break;
            }
            case 2001: {
                this.parent.removeChild(this);
                break;
            }
        }
    }
}
