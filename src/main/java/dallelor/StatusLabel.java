/*
 * Text field that paints a tinted slot behind itself and, unless its parent is an Avatar, a
 * formatted number line below the text. The number line's suffix and colour depend on a status
 * byte taken from the constructor's last argument.
 */
package dallelor;

public final class StatusLabel extends ninja_TextField {

    private byte status;
    private String statusText = "";

    public StatusLabel(int x, int y, int width, String text, Overlay parent, int r, int g, int b) {
        super(x, y, width, text, parent, r, 2);
        this.fontId = 8;
        // Status values 0 to 3 select statusTexts entries in paint2, and any other value prints
        // only the number.
        this.status = (byte) b;
        this.scroller = new ninja_scroller((byte) 0, 5, 2, this.width - 10 - 22, this.height - 4, this.width, 0);
    }

    @Override
    public final void updateText() {
        super.updateText();
        // statusText is refreshed on every text update, but paint2 formats the value again on its
        // own.
        this.statusText = ninja_Util.formatNumber(this.getValue());
    }

    @Override
    public final void paint2(GameGraphics g) {
        g.setTint(-201535);
        // The slot is twice the field height minus 6 tall, so it reaches below the field to hold
        // the number line drawn at y 29.
        this.drawSlot(g, 1, 4, this.width - 2, this.height * 2 - 6, -12, 380, -12);
        g.resetTint();
        super.paint2(g);
        if (!(this.parent instanceof Avatar)) {
            this.translateTo(g, this.parent.x + this.x, this.parent.y + this.y);
            // Statuses 2 and 3 use statusTexts[0] and [1] in one colour. Statuses 0 and 1 use [2]
            // and [3] in another.
            if (this.status == 2) {
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(this.getValue()) + " " + ninja_Text.statusTexts[0], 5, 29, 0, -2560, -16777216);
            } else if (this.status == 3) {
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(this.getValue()) + " " + ninja_Text.statusTexts[1], 5, 29, 0, -2560, -16777216);
            } else if (this.status == 0) {
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(this.getValue()) + " " + ninja_Text.statusTexts[2], 5, 29, 0, -3089954, -16777216);
            } else if (this.status == 1) {
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(this.getValue()) + " " + ninja_Text.statusTexts[3], 5, 29, 0, -3089954, -16777216);
            } else {
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(this.getValue()), 5, 29, 0, -1, -16777216);
            }
        }
    }
}
