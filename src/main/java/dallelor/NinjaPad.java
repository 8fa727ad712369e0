package dallelor;

import java.util.Vector;

/**
 * The chat channel selector beside the chat input: the channels of ninja_Text.newsChannels in a
 * list of rows visible rows; a tap picks a channel and posts id to the listener (which focuses the
 * chat input). The chat line goes out on the picked channel when no chat window is open.
 */
public final class NinjaPad extends ninja_Control {

    /** One channel of the pad. */
    public static final class Entry {
        public int channel;
        public String label;
    }

    private static final int ROW_HEIGHT = 14;

    private final Overlay listener;
    private final int id;
    private final Entry[] entries;
    private final ninja_scroller list;
    /** The picked channel. */
    public Entry current;

    public NinjaPad(int x, int y, int rows, Overlay listener, int id) {
        this.listener = listener;
        this.id = id;
        this.entries = new Entry[ninja_Text.newsChannels.length];
        for (int i = 0; i < this.entries.length; ++i) {
            this.entries[i] = new Entry();
            this.entries[i].channel = i;
            this.entries[i].label = ninja_Text.newsChannels[i];
        }
        this.current = this.entries[0];
        setPosition(x, y);
        setSize(70, rows * ROW_HEIGHT);
        this.list = new ninja_scroller((byte) 1, 0, 0, this.width, this.height, ROW_HEIGHT, this.entries.length);
    }

    /** Picks the entry of the channel, when the pad holds it. */
    public final void setIndexes(byte channel) {
        for (int i = 0; i < this.entries.length; ++i) {
            if (this.entries[i].channel == channel) {
                this.current = this.entries[i];
                return;
            }
        }
    }

    public final byte getChannelInput() {
        return (byte) this.current.channel;
    }

    @Override
    public final void startWorkers() {
        this.list.startWorkers();
    }

    @Override
    public final void paint2(GameGraphics g) {
        if (this.hidden) {
            return;
        }
        drawSlot(g, 0, 0, this.width, this.height, -11, 55, 56);
        drawSprite(g, this.list);
        for (int i = 0; i < this.entries.length; ++i) {
            if (this.entries[i] == this.current) {
                g.setColorArgb(ninja_Colors.getHighlightColor());
                g.fillRect(0, i * ROW_HEIGHT, this.width, ROW_HEIGHT);
                g.resetTint();
            }
            ninja_Font.drawString(ninja_Font.defaultFont, g, this.entries[i].label, 4, i * ROW_HEIGHT + ROW_HEIGHT / 2, 0, -1, 0);
        }
        paintBounded(g);
    }

    @Override
    public final Vector getHitAreas() {
        Vector areas = new Vector();
        if (!this.hidden) {
            areas.addElement(this.list.createRegion(this.id, this));
        }
        return areas;
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int x, int y) {
        super.handleAction(area, x, y);
        if (area.kind == this.id && area.owner.hoverIndex >= 0 && area.owner.hoverIndex < this.entries.length) {
            this.current = this.entries[area.owner.hoverIndex];
            this.listener.sendEventFrom(this.id, null, this);
        }
    }
}
