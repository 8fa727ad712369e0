package dallelor;

import java.util.Vector;

/**
 * The second side panel (side 2, beside the task panel): the own party, one row per member of
 * GameScr.actionQueue (name and level, the leader first), as the party list packet fills it.
 */
public final class NinjaAltPanel extends Component {

    private final ninja_scroller list;

    public NinjaAltPanel(int x, int y, int w, int h, BaseScreen owner) {
        setPosition(x, y);
        setSize(w, h);
        this.parent = owner;
        this.list = new ninja_scroller((byte) 1, 0, 2, w, h - 4, 11, 0, true);
    }

    @Override
    public final void startWorkers() {
        this.list.reconfigure(GameScr.getInstance().actionQueue.entries.size());
        this.list.startWorkers();
    }

    @Override
    public final void paint2(GameGraphics g) {
        g.tintColor = -1288424396;
        g.fillRectScaled(0, 0, this.width, this.height);
        g.setColorArgb(16775334);
        g.drawBorder(1, 1, this.width - 3, this.height - 3);
        drawSprite(g, this.list);
        Vector members = GameScr.getInstance().actionQueue.entries;
        for (int i = 0; i < members.size(); ++i) {
            if (this.list.isIndexVisible(i)) {
                ninja_ItemInfo member = (ninja_ItemInfo) members.elementAt(i);
                ninja_Font.drawString(ninja_Font.defaultFont, g, member.name + " (" + member.width + ")", 6, i * this.list.segmentSize + this.list.segmentSize / 2, 0, -1, -10275328);
            }
        }
        paintBounded(g);
    }
}
