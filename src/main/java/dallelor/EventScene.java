package dallelor;

import java.util.Vector;

/**
 * The event board that readChatOptions fills: the mode, the time limit (seconds) counted from
 * startTime, and either ranked entries (mode 2 or below, or maps of type 21) or rows of news.
 */
public final class EventScene extends BaseDialog {

    public byte mode;
    public long startTime;
    public int timeLimit;
    public ninja_RankEntry[] entries = new ninja_RankEntry[0];
    /** RankRow news lines, shown when the entries are not. */
    public Vector rows = new Vector();
    public ninja_scroller listCursor;

    public EventScene(BaseScreen screen) {
        this.handler = screen;
        this.setSizeAndCenter(300, 220);
        this.listCursor = new ninja_scroller((byte) 1, 4, getHeaderHeight() + 30, this.width - 8, 126, 18, 0);
    }

    /** Entries come with mode 2 or below (and on maps of type 21, where no rows come). */
    private boolean showsEntries() {
        return this.mode <= 2 || this.rows.isEmpty();
    }

    @Override
    public final void paint2(GameGraphics g) {
        drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.event, (byte) 2, this.hasHeader);
        long left = this.timeLimit - (ninja_Util.now() - this.startTime) / 1000L;
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatDuration(left < 0L ? 0L : left), this.width / 2, getHeaderHeight() + 13, 2, -1, -16777216);
        drawSprite(g, this.listCursor);
        if (showsEntries()) {
            for (int i = 0; i < this.entries.length; ++i) {
                ninja_Font.drawString(ninja_Font.defaultFont, g, (i + 1) + ". " + this.entries[i].name + "  " + this.entries[i].value + "  " + this.entries[i].info, 6, 7 + i * 18, 0, -1, -16777216);
            }
        } else {
            for (int i = 0; i < this.rows.size(); ++i) {
                RankRow row = (RankRow) this.rows.elementAt(i);
                ninja_Font.drawString(ninja_Font.defaultFont, g, row.sender + ": " + row.text, 6, 7 + i * 18, 0, -1, -16777216);
            }
        }
        paintBounded(g);
    }

    @Override
    public final void startWorkers() {
        super.startWorkers();
        this.listCursor.startWorkers();
    }

    @Override
    public final Vector getHitAreas() {
        Vector areas = super.getHitAreas();
        areas.addElement(this.listCursor.createRegion(1000, this));
        return areas;
    }
}
