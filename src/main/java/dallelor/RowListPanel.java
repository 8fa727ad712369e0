package dallelor;

import java.util.Vector;

/**
 * A titled window listing rows of text in a scrolling list; the menu button closes it. The panels
 * the world screen opens show what they have through it.
 */
public abstract class RowListPanel extends CompactDialog {

    public String title;
    /** The rows shown, one String each; call setRows after changing them. */
    public Vector rows = new Vector();
    protected ninja_scroller list;

    public RowListPanel(BaseScreen handler, String title) {
        this.handler = handler;
        this.title = title;
        this.setSizeAndCenter(260, 220);
        setRows();
    }

    /** Adds a text as rows wrapped to the list width. */
    public final void addText(String text) {
        this.rows.addAll(ninja_Font.splitLines(ninja_Font.defaultFont, text, this.width - 20));
    }

    /** Rebuilds the scrolling list for the current rows. */
    public final void setRows() {
        this.list = new ninja_scroller((byte) 1, 4, getHeaderHeight(), this.width - 8, this.height - getHeaderHeight() - 10, 14, this.rows.size());
    }

    @Override
    public void paint2(GameGraphics g) {
        drawDialog(g, this.x, this.y, this.width, this.height, this.title, (byte) 2, this.hasHeader);
        drawSprite(g, this.list);
        for (int i = 0; i < this.rows.size(); ++i) {
            if (i == markedRow()) {
                g.setColorArgb(ninja_Colors.getHighlightColor());
                g.fillRect(0, i * 14, this.list.width, 14);
                g.resetTint();
            }
            ninja_Font.drawString(ninja_Font.defaultFont, g, String.valueOf(this.rows.elementAt(i)), 6, i * 14 + 7, 0, -1, -16777216);
        }
        paintBounded(g);
    }

    @Override
    public void startWorkers() {
        super.startWorkers();
        this.list.startWorkers();
    }

    /** The row drawn highlighted; none by default. */
    protected int markedRow() {
        return -1;
    }

    /** A tap on row index of the list; nothing by default. */
    protected void onRow(int index) {
    }

    @Override
    public void handleAction(ninja_Hitbox area, int x, int y) {
        if (area.kind == 1000 && area.owner.hoverIndex >= 0 && area.owner.hoverIndex < this.rows.size()) {
            onRow(area.owner.hoverIndex);
        }
    }

    @Override
    public Vector getHitAreas() {
        Vector areas = super.getHitAreas();
        areas.addElement(this.list.createRegion(1000, this));
        return areas;
    }
}
