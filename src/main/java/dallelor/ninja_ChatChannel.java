package dallelor;

import java.util.Vector;

/**
 * One tab of the chat window (0 common, 1 private, 2 clan, 3 group, 4 class, 5 system, as
 * ninja_Text.chatTabs): a scrolling list of the tab's messages, kept in a log per tab that outlives
 * the window. Tapping a line picks its message and opens the sender menu (ids 6004 to 6008).
 */
public final class ninja_ChatChannel extends ninja_Control {

    /** The message picked last in any tab; the sender menu acts on its sender. */
    public static ninja_ChatMessage selectedEntry;
    /** The player chosen as chat target (set before a private chat opens). */
    public static String selectedName = "";

    private static final ninja_ChatLog[] logs = new ninja_ChatLog[6];
    private static final short[] unread = new short[6];
    /** Lines posted per tab so far; a channel lays its lines out again when this moves on. */
    private static final int[] posted = new int[6];

    static {
        for (int i = 0; i < logs.length; ++i) {
            logs[i] = new ninja_ChatLog();
        }
    }

    /** The messages of this tab (the tab's log, oldest first). */
    public Vector entries;
    private final byte channel;
    private final int id;
    private final ninja_scroller list;
    /** The wrapped lines shown, and for each the index of its message in entries. */
    private final Vector lines = new Vector();
    private final Vector lineEntries = new Vector();
    private int laidOut = -1;

    public ninja_ChatChannel(int x, int y, int w, int h, ninja_ChatDialog dialog, byte channel, int id, int rowHeight) {
        this.parent = dialog;
        this.channel = channel;
        this.id = id;
        setPosition(x, y);
        setSize(w, h);
        this.entries = logs[channel].entries;
        this.list = new ninja_scroller((byte) 1, 0, 0, w, h, rowHeight, 0);
    }

    /**
     * Routes a line posted on notifier channel n (the ninja_Text.newsChannels order: 0 vicinity,
     * 1 world, 2 hot, 3 class, 4 clan, 5 group, 6 private, 7 cross-server; others system) to its tab.
     */
    public static void post(int n, String sender, String text) {
        int tab;
        switch (n) {
            case 0: case 1: case 2: case 7:
                tab = 0;
                break;
            case 3:
                tab = 4;
                break;
            case 4:
                tab = 2;
                break;
            case 5:
                tab = 3;
                break;
            case 6:
                tab = 1;
                break;
            default:
                tab = 5;
                break;
        }
        // The system tab's lines are system messages (type 0); the others are players' lines.
        logs[tab].add(new ninja_ChatMessage(tab == 5 ? 0 : 1, sender, "", text));
        ++unread[tab];
        ++posted[tab];
    }

    /** As post(n, sender, text); the extra (the world line's record, a private line's recipient) is not shown. */
    public static void post(int n, String sender, String text, Object extra) {
        post(n, sender, text);
    }

    /** The messages of a tab (the log the tab's window and the HUD chat bar show). */
    public static Vector getEntries(int tab) {
        return logs[tab].entries;
    }

    public final short getUnreadCount() {
        return unread[this.channel];
    }

    public final void markRead() {
        unread[this.channel] = 0;
    }

    public final void scrollToBottom() {
        layout();
        this.list.setIndex(this.lines.size());
    }

    /** Picks the newest message of the named sender, if the tab holds one, and makes it the target. */
    public final void selectEntry(String name) {
        for (int i = this.entries.size() - 1; i >= 0; --i) {
            ninja_ChatMessage message = (ninja_ChatMessage) this.entries.elementAt(i);
            if (message.sender.equals(name)) {
                selectedEntry = message;
                selectedName = name;
                return;
            }
        }
    }

    /** Wraps the messages into lines again when the log has changed since the last layout. */
    private void layout() {
        if (this.laidOut == posted[this.channel]) {
            return;
        }
        this.laidOut = posted[this.channel];
        this.lines.clear();
        this.lineEntries.clear();
        for (int i = 0; i < this.entries.size(); ++i) {
            ninja_ChatMessage message = (ninja_ChatMessage) this.entries.elementAt(i);
            String line = message.sender.length() > 0 ? ninja_Colors.colorYellowKey() + message.sender + ": " + ninja_Colors.colorWhiteKey() + message.text : message.text;
            Vector wrapped = ninja_Font.splitLines(ninja_Font.defaultFont, line, this.width - 8);
            for (int j = 0; j < wrapped.size(); ++j) {
                this.lines.addElement(wrapped.elementAt(j));
                this.lineEntries.addElement(Integer.valueOf(i));
            }
        }
        this.list.reconfigure(this.lines.size());
    }

    public final void update() {
        layout();
        this.list.startWorkers();
    }

    @Override
    public final void startWorkers() {
    }

    @Override
    public final void paint2(GameGraphics g) {
        if (this.hidden) {
            return;
        }
        drawSprite(g, this.list);
        for (int i = 0; i < this.lines.size(); ++i) {
            if (!this.list.isIndexVisible(i)) {
                continue;
            }
            if (i == this.list.hoverIndex) {
                g.setColorArgb(ninja_Colors.getHighlightColor());
                g.fillRect(0, i * this.list.segmentSize, this.list.width, this.list.segmentSize);
                g.resetTint();
            }
            ninja_Font.drawString(ninja_Font.defaultFont, g, (String) this.lines.elementAt(i), 4, i * this.list.segmentSize + this.list.segmentSize / 2, 0, -1, 0);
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

    /** A tap on a line picks its message; a message of another player opens the sender menu. */
    @Override
    public final void handleAction(ninja_Hitbox area, int x, int y) {
        if (area.kind != this.id || area.owner.hoverIndex < 0 || area.owner.hoverIndex >= this.lineEntries.size()) {
            return;
        }
        ninja_ChatMessage message = (ninja_ChatMessage) this.entries.elementAt(((Integer) this.lineEntries.elementAt(area.owner.hoverIndex)).intValue());
        selectedEntry = message;
        if (message.isSystem || message.sender.length() == 0) {
            return;
        }
        selectedName = message.sender;
        this.parent.capturedWidget = createWindow(this.parent, this.x + x + 25, this.y + y, new ninja_CustomOption(this.id,
                new short[] { 6004, 6005, 6006, 6007, 6008 },
                new String[] { ninja_Text.addFriend, ninja_Text.viewInfo, ninja_Text.sendMessage, ninja_Text.inviteToParty, ninja_Text.inviteToClan }));
    }
}
