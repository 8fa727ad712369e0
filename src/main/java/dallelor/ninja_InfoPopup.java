/*
 * Shows queued short messages one at a time in a framed box near the bottom of the screen, through
 * one lazily created instance. addMessage merges a new message into a matching queued entry or
 * appends it. update lays out the head of the queue and counts how long it has been shown, and
 * paint draws its wrapped lines. The entry at index 0 of messages is the one held in current while
 * on screen, so edits to current also change the queue; once its duration runs out update removes
 * it and the next call lays out the following entry.
 */
package dallelor;

import java.util.Vector;

public final class ninja_InfoPopup extends UiElement
{
    /**
     * Queue of ninja_InfoPopupEntry objects; index 0 is the entry on screen, later ones wait their
     * turn.
     */
    public Vector messages = new Vector();
    public ninja_InfoPopupEntry current;
    
    private String[] lines;
    
    /**
     * Number of update calls since current was laid out; reaching current.duration ends its
     * display.
     */
    private int timer;
    
    private static ninja_InfoPopup instance;
    
    /**
     * Checked at the start of the next update, which then empties the queue and skips that call's
     * timing.
     */
    public boolean clearRequested = false;
    
    public static ninja_InfoPopup getInstance() {
        if (ninja_InfoPopup.instance == null) {
            ninja_InfoPopup.instance = new ninja_InfoPopup();
        }
        return ninja_InfoPopup.instance;
    }
    
    public final void clear() {
        this.current = null;
        this.messages.clear();
    }
    
    public final void paint(final GameGraphics g) {
        try {
            final int savedX = g.offsetX;
            final int savedY = g.offsetY;
            if (GameScr.getInstance().current instanceof BaseDialog) {
                // Over a dialog the text area is pinned with its bottom 12 pixels above the
                // screen's bottom edge, keeping its own x.
                translateTo(g, super.x, ninja_Game.getInstance().screenHeight - super.height - 12);
            }
            else {
                final int bottomOffset = GameScr.getInstance().getBottomOffset();
                if (bottomOffset > super.width) {
                    // When the bottom offset is wider than the box, the box is centred in a strip
                    // that wide starting 5 pixels past the camera view's right edge, and moved 30
                    // pixels below its y.
                    translateTo(g, GameScr.getInstance().camera.x + GameScr.getInstance().camera.width + 5 + (bottomOffset - super.width) / 2, super.y + 30);
                }
                else {
                    translateTo(g, super.x, super.y);
                }
            }
            if (this.current != null) {
                final int tintColor = -617335756;
                g.tintColor = tintColor;
                // The backing rectangle reaches 10 pixels past the text on each side and 8 above
                // and below.
                g.fillRectScaled(-10, -8, super.width + 20, super.height + 16);
                g.setColorArgb(14015192);
                g.drawBorder(-8, -6, super.width + 20 - 5, super.height + 16 - 5);
                for (int i = 0; i < this.lines.length; ++i) {
                    ninja_Font.drawString(this.current.font, g, this.lines[i], super.width / 2, -1 + super.height / 2 + ninja_Font.getHeight(this.current.font) / 2 + i * ninja_Font.getHeight(this.current.font) - this.lines.length * ninja_Font.getHeight(this.current.font) / 2, 2, this.current.type);
                }
            }
            translateTo(g, savedX, savedY);
        }
        catch (Exception x) {
            ninja_Util.logError(x);
        }
    }
    
    /**
     * Needs a non-empty queue, since firstElement throws on an empty Vector; makes the head
     * current, restarts its timer and sizes the box to the wrapped text.
     */
    private void layoutCurrent() {
        this.timer = 0;
        this.current = (ninja_InfoPopupEntry)this.messages.firstElement();
        super.width = (short)ninja_Font.stringWidth(this.current.font, this.current.text);
        // Width is the text's single-line width, capped at the screen width minus 200 so that long
        // text wraps.
        if (super.width > ninja_Game.getInstance().screenWidth - 200) {
            super.width = (short)(ninja_Game.getInstance().screenWidth - 200);
        }
        this.lines = (String[]) ninja_Font.splitLines(this.current.font, this.current.text, super.width).toArray(new String[0]);
        this.current.duration = this.lines.length * 50;
        if (this.current.duration < 80) {
            this.current.duration = 80;
        }
        super.height = (short)(this.lines.length * ninja_Font.getHeight(this.current.font));
        // Centres the box horizontally with its bottom 37 pixels above the screen's bottom.
        this.setPosition(ninja_Game.getInstance().screenWidth / 2 - super.width / 2, ninja_Game.getInstance().screenHeight - super.height - 37);
    }
    
    public final void update() {
        try {
            if (this.clearRequested) {
                this.clearRequested = false;
                this.clear();
                this.current = null;
                return;
            }
            if (this.current == null && this.messages.size() > 0) {
                this.layoutCurrent();
            }
            if (this.current == null) {
                this.clear();
            }
            else {
                ++this.timer;
                // Equality suffices because timer starts at 0 and rises by one per call; a
                // relayout from addMessage resets it and so restarts the display.
                if (this.timer == this.current.duration) {
                    this.current = null;
                    this.messages.removeElementAt(0);
                }
            }
        }
        catch (Exception x) {}
    }
    
    public final void addMessage(String text, ninja_Font font, final int type) {
        // Any message containing this trigger sets both isTutorialDone and isVibrate on the move
        // state to true.
        if (text.contains(ninja_Text.moveFlagTrigger)) {
            final ninja_LevelInfo moveState = GameScr.getInstance().moveState;
            final boolean enabled = GameScr.getInstance().moveState.isTutorialDone = true;
            moveState.isVibrate = enabled;
        }
        if (font == null) {
            font = ninja_Font.defaultFont;
        }
        // If both the new text and the shown text contain the replaceable text, ignoring case, the
        // shown entry is rewritten in place and its display restarts instead of a second message
        // being queued.
        if (text.toLowerCase().contains(ninja_Text.replaceableText.toLowerCase()) && this.current != null && this.current.text.toLowerCase().contains(ninja_Text.replaceableText.toLowerCase())) {
            this.current.text = text;
            this.timer = 0;
            super.width = (short)ninja_Font.stringWidth(this.current.font, this.current.text);
            if (super.width > ninja_Game.getInstance().screenWidth - 200) {
                super.width = (short)(ninja_Game.getInstance().screenWidth - 200);
            }
            this.lines = (String[]) ninja_Font.splitLines(this.current.font, this.current.text, super.width).toArray(new String[0]);
            this.current.duration = this.lines.length * 50;
            if (this.current.duration < 80) {
                this.current.duration = 80;
            }
            super.height = (short)(this.lines.length * ninja_Font.getHeight(this.current.font));
            // This replacement is placed 68 pixels above the bottom, higher than the 37 that
            // layoutCurrent uses.
            this.setPosition(ninja_Game.getInstance().screenWidth / 2 - super.width / 2, ninja_Game.getInstance().screenHeight - super.height - 68);
        }
        else {
            for (int i = 0; i < this.messages.size(); ++i) {
                final ninja_InfoPopupEntry entry;
                // Only entries with the same font and type and text under 80 characters are merge
                // targets; this branch also needs both texts to start with the count prefix.
                if ((entry = (ninja_InfoPopupEntry)this.messages.elementAt(i)).font.equals(font) && entry.type == type && entry.text != null && entry.text.length() < 80 && entry.text.startsWith(ninja_Text.countPrefix) && text.startsWith(ninja_Text.countPrefix)) {
                    // Both messages carry a count after the prefix: add the counts when the rest matches, else append
                    final int start = ninja_Text.countPrefix.length() + 1;
                    int oldCount = 0;
                    int newCount = 0;
                    final String oldText = entry.text + " ";
                    final String newText = text + " ";
                    int index = start;
                    // Scans from one character past the prefix to the first space, keeping the
                    // last substring that parses once dots are removed: for "1.200 x" after the
                    // prefix the count becomes 1200 and the rest is "x".
                    while (index < oldText.length()) {
                        try {
                            oldCount = Integer.parseInt(replaceAll(oldText.substring(start, index), ".", "").trim());
                        }
                        catch (Exception ignored) {}
                        if (oldText.charAt(index) == ' ') {
                            break;
                        }
                        ++index;
                    }
                    // A missing or non-positive count is taken as 1, so merging two such messages
                    // with equal rests yields a count of 2.
                    if (oldCount <= 0) {
                        oldCount = 1;
                    }
                    final String oldRest = oldText.substring(index).trim();
                    index = start;
                    while (index < newText.length()) {
                        try {
                            newCount = Integer.parseInt(replaceAll(newText.substring(start, index), ".", "").trim());
                        }
                        catch (Exception ignored) {}
                        if (newText.charAt(index) == ' ') {
                            break;
                        }
                        ++index;
                    }
                    if (newCount <= 0) {
                        newCount = 1;
                    }
                    final String newRest = newText.substring(index).trim();
                    if (newRest.equals(oldRest)) {
                        // Example: counts 1200 and 3 with the same rest give the prefix, a space,
                        // formatNumber(1203), a space and the rest.
                        entry.text = ninja_Text.countPrefix + " " + ninja_Util.formatNumber(oldCount + newCount) + " " + newRest;
                    }
                    else {
                        entry.text = entry.text + ", " + ninja_Util.formatNumber(newCount) + " " + newRest;
                    }
                    // When the merged entry is the one on screen it is laid out again so its size
                    // and lines match the new text, which also restarts its timer.
                    if (i == 0) {
                        this.layoutCurrent();
                    }
                    return;
                }
                if (entry.font.equals(font) && entry.type == type && entry.text != null && entry.text.length() < 80) {
                    // A new text already contained in the entry adds nothing; only the on-screen
                    // entry is refreshed.
                    if (entry.text.equals(text) || entry.text.indexOf(text) >= 0) {
                        if (i == 0) {
                            this.layoutCurrent();
                        }
                        return;
                    }
                    if (entry.text.length() >= 8 && text.length() >= 8) {
                        final String newStart = text.substring(0, 8);
                        final String oldStart = entry.text.substring(0, 8);
                        if (newStart.equals(oldStart)) {
                            // Same leading text: append only the part that differs
                            int index = 7;
                            // Starting at index 7, advances to the first differing character: old
                            // "Received 2 arrows" and new "Received 5 arrows" differ at index 9,
                            // so ", 5 arrows" is appended.
                            while (index < text.length() && index < entry.text.length() && text.charAt(index) == entry.text.charAt(index)) {
                                ++index;
                            }
                            final String tail = text.substring(index, text.length());
                            entry.text = entry.text + ", " + tail;
                            if (i == 0) {
                                this.layoutCurrent();
                            }
                            return;
                        }
                    }
                }
            }
            // The queue is capped: once it holds more than 15 entries the oldest entry not on
            // screen is dropped before adding.
            if (this.messages.size() > 15) {
                // Because the check is size above 15, the queue holds at most 16 entries after the
                // add.
                this.messages.removeElementAt(this.current != null ? 1 : 0);
            }
            this.messages.addElement(new ninja_InfoPopupEntry(this, text, font, type));
        }
    }
    
    /**
     * Replaces every literal occurrence of str in s with s2, without regular expressions; str must
     * be non-empty, because indexOf of an empty string is always 0 and the loop would not advance.
     */
    private static String replaceAll(String s, final String str, final String s2) {
        final StringBuffer sb = new StringBuffer();
        int index;
        while ((index = s.indexOf(str)) != -1) {
            sb.append(s.substring(0, index) + s2);
            s = s.substring(index + str.length());
        }
        sb.append(s);
        return sb.toString();
    }
}
