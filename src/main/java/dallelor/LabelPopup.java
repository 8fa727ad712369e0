/*
 * Measures the wrapped text once in the constructor and sizes the popup to fit it, and paint2 then
 * draws that fixed layout. Changing title or lines later does not resize the popup.
 */
package dallelor;

/**
 * Popup with a title line over a text wrapped at 150.
 */
public final class LabelPopup extends ninja_Popup {

    public String title;
    public String[] lines;

    public LabelPopup(int x, int y, Overlay parent, String title, String text) {
        this.parent = parent;
        this.title = title;
        setPosition(x, y);
        this.lines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, text, 150).toArray(new String[0]);
        int w = ninja_Font.stringWidth(ninja_Font.boldFont, title);
        for (int i = 0; i < this.lines.length; ++i) {
            w = Math.max(w, ninja_Font.stringWidth(ninja_Font.defaultFont, this.lines[i]));
        }
        // Width is the widest of the bold title and the wrapped lines, plus a 10 margin on each
        // side. Height gives one 13 row each to the title and the lines, plus 10. For example, 3
        // lines give (3+1)*13+10 = 62.
        setSize(w + 20, (this.lines.length + 1) * 13 + 10);
    }

    public void paint2(GameGraphics g) {
        drawSlot(g, 0, 0, this.width, this.height, -11, 55, 56);
        ninja_Font.drawString(ninja_Font.boldFont, g, this.title, 10, 11, 0, -2560, -16777216);
        for (int i = 0; i < this.lines.length; ++i) {
            // Lines start at 24, one 13 row below the title at 11, which is the extra row counted
            // in the height.
            ninja_Font.drawString(ninja_Font.defaultFont, g, this.lines[i], 10, 24 + i * 13, 0, -1, -16777216);
        }
    }
}
