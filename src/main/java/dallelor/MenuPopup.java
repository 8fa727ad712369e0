/*
 * Wraps the hint once in the constructor, sizes the popup to the widest wrapped line, and paint2
 * draws each line from the popup's horizontal middle.
 */
package dallelor;

/**
 * Small popup beside a cell showing a hint or action label, wrapped at 150.
 */
public final class MenuPopup extends ninja_Popup {

    public String[] lines;

    public MenuPopup(int x, int y, Overlay parent, String title) {
        this.parent = parent;
        setPosition(x, y);
        this.lines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, title, 150).toArray(new String[0]);
        int w = 0;
        for (int i = 0; i < this.lines.length; ++i) {
            w = Math.max(w, ninja_Font.stringWidth(ninja_Font.defaultFont, this.lines[i]));
        }
        // There is no title row here, so 2 lines give 2*13+10 = 36 high, and the width is the
        // widest line plus 20.
        setSize(w + 20, this.lines.length * 13 + 10);
    }

    public void paint2(GameGraphics g) {
        drawSlot(g, 0, 0, this.width, this.height, -11, 55, 56);
        for (int i = 0; i < this.lines.length; ++i) {
            ninja_Font.drawString(ninja_Font.defaultFont, g, this.lines[i], this.width / 2, 11 + i * 13, 2, -1, -16777216);
        }
    }
}
