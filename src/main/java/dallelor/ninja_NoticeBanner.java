/*
 * Shows queued notices one at a time in a one-line banner that slides open and then scrolls
 * through the wrapped text line by line. addMessage merges a notice into a matching queued entry
 * or appends it. update lays out the head of the queue, widens or narrows the visible background
 * by 40 pixels per call, advances the scroll and removes the head when its time is up. paint draws
 * the background clipped to the slide width and draws text only once the banner is fully open.
 */
package dallelor;

import java.util.Vector;

public final class ninja_NoticeBanner extends UiElement
{
    public Vector messages = new Vector();
    
    public ninja_NoticeBannerEntry current;
    
    private String[] wrappedLines;
    
    private boolean[] lineHasIcon;
    
    /**
     * Updates counted while current is shown, starting only after the banner has finished opening.
     */
    private int tick3;
    
    /**
     * Pixels the text has scrolled up; each line takes a step of font height plus 2.
     */
    private int scrollOffset;
    
    /**
     * Visible width of the background: 0 when closed, equal to width when open.
     */
    private int slideWidth;
    
    private static ninja_NoticeBanner instance;
    
    public static ninja_NoticeBanner getInstance() {
        if (ninja_NoticeBanner.instance == null) {
            ninja_NoticeBanner.instance = new ninja_NoticeBanner();
        }
        return ninja_NoticeBanner.instance;
    }
    
    public final void paint(final GameGraphics g) {
        final int savedX = g.offsetX;
        final int savedY = g.offsetY;
        if (GameScr.getInstance().current instanceof GameScr) {
            if (GameScr.getInstance().battleController != null && GameScr.getInstance().battleController.isBusy()) {
                // While the game screen's battle controller is busy the banner is drawn 12 pixels
                // higher; on other screens it sits 5 pixels from the top.
                translateTo(g, super.x, super.y - 12);
            }
            else {
                translateTo(g, super.x, super.y);
            }
        }
        else {
            translateTo(g, super.x, 5);
        }
        if (this.slideWidth != 0) {
            // The background is clipped to slideWidth, so it appears to grow from the left as
            // update widens it.
            g.setClip(-2, -2, this.slideWidth, super.height + 6);
            ninja_ImageDrawer.drawImage(g, 45, 0, -2, -2, super.width, super.height + 6);
            g.setClip(0, 0, ninja_Game.getInstance().screenWidth, ninja_Game.getInstance().screenHeight);
        }
        if (this.current != null && this.slideWidth == super.width) {
            g.setClip(0, 0, super.width, super.height);
            for (int i = 0; i < this.wrappedLines.length; ++i) {
                final int lineY = i * (ninja_Font.getHeight(this.current.font) + 2) + ninja_Font.getHeight(this.current.font) / 2 - this.scrollOffset + 2;
                // Lines more than 20 pixels outside the banner are skipped; the clip hides partly
                // visible ones.
                if (-20 <= lineY && lineY <= 20 + super.height) {
                    ninja_Font.drawString(this.current.font, g, this.wrappedLines[i], super.width / 2, lineY, 2, this.current.type, -16777216);
                }
            }
            translateTo(g, 0, 0);
            g.setClip(0, 0, ninja_Game.getInstance().screenWidth, ninja_Game.getInstance().screenHeight);
        }
        translateTo(g, savedX, savedY);
    }
    
    private void layoutCurrent() {
        this.scrollOffset = 0;
        this.tick3 = 0;
        this.current = (ninja_NoticeBannerEntry)this.messages.firstElement();
        // Width is the screen width minus 230, never below 250; text wraps 40 pixels narrower to
        // leave a margin.
        super.width = (short)(ninja_Game.getInstance().screenWidth - 230);
        if (super.width < 250) {
            super.width = 250;
        }
        final Vector wrapped = ninja_Font.splitLines(this.current.font, this.current.text, super.width - 40);
        this.wrappedLines = new String[wrapped.size()];
        this.lineHasIcon = new boolean[wrapped.size()];
        for (int i = 0; i < wrapped.size(); ++i) {
            this.wrappedLines[i] = (String)wrapped.elementAt(i);
            if (ninja_Font.findFirstTag(this.wrappedLines[i]) != null) {
                this.lineHasIcon[i] = true;
            }
        }
        // Each line gets 150 updates, with a floor of 80, and height covers one line plus 3
        // pixels, so only one line shows at a time.
        this.current.duration = this.wrappedLines.length * 150;
        if (this.current.duration < 80) {
            this.current.duration = 80;
        }
        super.height = (short)ninja_Font.getHeight(this.current.font);
        super.height += 3;
        // Centred horizontally, with its top at the scaled value of 50.
        this.setPosition((ninja_Game.getInstance().screenWidth - super.width) / 2, ninja_Util.scale(50));
    }
    
    public final void update() {
        try {
            if (this.current == null && this.messages.size() > 0) {
                this.layoutCurrent();
            }
            if (this.current != null && this.messages.size() != 0) {
                // While opening, update returns early, so display time does not start until the
                // banner is fully open; an open banner stays open when the next entry is laid out.
                this.slideWidth += 40;
                if (this.slideWidth >= super.width) {
                    this.slideWidth = super.width;
                }
                else {
                    return;
                }
            }
            else {
                // With nothing to show, the background closes by 40 pixels per call down to 0.
                this.slideWidth -= 40;
                if (this.slideWidth <= 0) {
                    this.slideWidth = 0;
                }
            }
            if (this.current != null) {
                ++this.tick3;
                // duration / lines is 150 for each entry, so every 150 updates one pixel of scroll
                // starts a new step, and the next branch keeps adding a pixel until the offset is
                // a multiple of the step again: with a font height of 12 that takes 14 updates per
                // line.
                if (this.tick3 % (this.current.duration / this.wrappedLines.length) == 0) {
                    ++this.scrollOffset;
                }
                else if (this.scrollOffset % (ninja_Font.getHeight(this.current.font) + 2) != 0) {
                    ++this.scrollOffset;
                }
                // The offset is clamped to the last line's position, so the text rests there until
                // the entry expires.
                if (this.scrollOffset >= (this.wrappedLines.length - 1) * (ninja_Font.getHeight(this.current.font) + 2)) {
                    this.scrollOffset = (this.wrappedLines.length - 1) * (ninja_Font.getHeight(this.current.font) + 2);
                }
                if (this.tick3 == this.current.duration) {
                    this.current = null;
                    this.messages.removeElementAt(0);
                }
            }
        }
        catch (Exception x) {}
    }
    
    public final void addMessage(final String text, ninja_Font font, final int type) {
        if (this.messages.size() == 0) {
            // An empty queue means the banner is closed or closing, so its background restarts
            // opening from 10 pixels.
            this.slideWidth = 10;
        }
        if (font == null) {
            font = ninja_Font.defaultFont;
        }
        for (int i = 0; i < this.messages.size(); ++i) {
            final ninja_NoticeBannerEntry entry;
            if ((entry = (ninja_NoticeBannerEntry)this.messages.elementAt(i)).font.equals(font) && entry.type == type && entry.text != null && entry.text.length() < 80 && entry.text.startsWith(ninja_Text.countPrefix) && text.startsWith(ninja_Text.countPrefix)) {
                // Both messages carry a count after the prefix: add the counts when the rest matches, else append
                final int start = ninja_Text.countPrefix.length() + 1;
                int oldCount = 0;
                int newCount = 0;
                final String oldText = entry.text + " ";
                final String newText = text + " ";
                // Reads the number between the prefix separator and the next space with dots
                // removed; one that fails to parse or is not positive becomes 1.
                int index = start;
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
                    entry.text = ninja_Text.countPrefix + " " + ninja_Util.formatNumber(oldCount + newCount) + " " + newRest;
                }
                else {
                    entry.text = entry.text + ", " + ninja_Util.formatNumber(newCount) + " " + newRest;
                }
                // A merge into the head lays it out again, resetting scroll and time so the new
                // text shows from its first line.
                if (i == 0) {
                    this.layoutCurrent();
                }
                return;
            }
            if (entry.font.equals(font) && entry.type == type && entry.text != null && entry.text.length() < 80) {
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
                        // Compares from index 7 and appends the new text from its first differing
                        // character after a comma.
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
        if (this.messages.size() > 15) {
            // With more than 15 queued, the head is dropped even if on screen, and current is
            // cleared so the next update lays out the new head.
            this.messages.removeElementAt(0);
            this.current = null;
        }
        this.messages.addElement(new ninja_NoticeBannerEntry(this, text, font, type));
    }
    
    /**
     * Literal, non-regex replacement of every occurrence of str; str must be non-empty for the
     * loop to advance.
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
