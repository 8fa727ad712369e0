package dallelor;

import java.util.Vector;

/**
 * The chat bar of the HUD: the newest messages of one chat tab (0 common), one row high, a row
 * more when expanded (the gift button toggles it); a tap posts id to the listener.
 */
public final class NinjaTickerBar extends ninja_Control {

    public boolean expanded;
    /** The tab's messages (ninja_ChatMessage, oldest first), shared with the chat window. */
    public Vector items;
    public ninja_scroller scroller;
    public int itemHeight;
    private final Overlay listener;
    private final int id;

    public NinjaTickerBar(int x, int y, int w, int h, Overlay listener, byte channel, int id, int rowHeight) {
        this.listener = listener;
        this.parent = listener;
        this.id = id;
        this.itemHeight = rowHeight;
        this.items = ninja_ChatChannel.getEntries(channel);
        setPosition(x, y);
        setSize(w, h);
        this.scroller = new ninja_scroller((byte) 1, 0, 0, w, h, rowHeight, this.items.size());
    }

    public final void toggle() {
        this.expanded = !this.expanded;
    }

    public final void clearMessages() {
        this.items.clear();
    }

    /** Sizes the scroller to the messages held. */
    public final void layoutMessages() {
        this.scroller.reconfigure(this.items.size());
    }

    /** Draws the newest rows upward from the bar's last row; the expanded bar reaches one row above. */
    @Override
    public final void paint2(GameGraphics g) {
        if (this.hidden) {
            return;
        }
        int rows = Math.max(1, this.height / this.itemHeight) + (this.expanded ? 1 : 0);
        int bottom = this.height - this.itemHeight / 2;
        for (int i = 0; i < rows && i < this.items.size(); ++i) {
            ninja_ChatMessage message = (ninja_ChatMessage) this.items.elementAt(this.items.size() - 1 - i);
            String line = message.sender.length() > 0 ? ninja_Colors.colorYellowKey() + message.sender + ": " + ninja_Colors.colorWhiteKey() + message.text : message.text;
            ninja_Font.drawString(ninja_Font.defaultFont, g, line, 2, bottom - i * this.itemHeight, 0, -1, 0);
        }
    }

    @Override
    public final Vector getHitAreas() {
        Vector areas = new Vector();
        if (!this.hidden) {
            areas.addElement(this.scroller.createRegion(this.id, this));
        }
        return areas;
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int x, int y) {
        super.handleAction(area, x, y);
        if (area.kind == this.id) {
            this.listener.sendEventFrom(this.id, null, this);
        }
    }
}
