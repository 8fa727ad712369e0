package dallelor;

import java.util.Vector;

/**
 * Tooltip bubble with wrapped text lines.
 */
public final class ninja_Tooltip extends Component {
    private String[] lines;
    private Vector extras = new Vector();
    private int lineHeight = 8;
    private long createdAt;

    public ninja_Tooltip(String text) {
        // Remove filtered words once more than four of them are found
        setSize(80, 20);
        // Each word found past the fourth is removed from the text and the scan restarts until no
        // more removals happen; an exception stops it with the text so far.
        boolean trimmed = true;
        while (trimmed) {
            try {
                String low = text.toLowerCase();
                trimmed = false;
                int hits = 0;
                for (int i = 0; i < ninja_WordFilter.entries.length; i++) {
                    int idx = low.indexOf(ninja_WordFilter.entries[i].word);
                    if (idx >= 0) {
                        if (++hits > 4) {
                            idx = text.toLowerCase().indexOf(ninja_WordFilter.entries[i].word);
                            text = text.substring(0, idx)
                                    + text.substring(idx + ninja_WordFilter.entries[i].word.length(), text.length());
                            trimmed = true;
                            break;
                        }
                        low = low.substring(0, idx)
                                + low.substring(idx + ninja_WordFilter.entries[i].word.length(), low.length());
                        // Setting i to -1 rescans every word, so repeats of one word are counted
                        // separately.
                        i = -1;
                    }
                }
            } catch (Exception ex) {
                break;
            }
        }
        // calculate minimum width
        int minWidth = extras.size() * 20;
        // mark creation time
        this.createdAt = ninja_Util.now();
        // split text into lines
        lines = (String[]) ninja_Font.splitLines(ninja_Font.smallFont, text, width - 10).toArray(new String[0]);
        // check width
        int realWidth = 0;
        for (int i = 0; i < lines.length; i++)
            realWidth = Math.max(realWidth, ninja_Font.stringWidth(ninja_Font.smallFont, lines[i]));
        // Shrinks to the text width plus 10 padding, never growing past the initial 80.
        if (realWidth + 10 < width)
            width = (short) (realWidth + 10);
        // minimum width (if extras are longer then text)
        if (width < minWidth)
            width = (short) minWidth;
        // calculate height
        height = (short) (lineHeight + lines.length * lineHeight);
        // Height is line height times (lines + 1); e.g. 3 lines give 32.
        if (lineHeight + lines.length * lineHeight > 20)
            height = (short) (lineHeight + lines.length * lineHeight);
        if (extras.size() > 0)
            height += 16;
        // minimum size (hard limit)
        if (width < 40)
            width = 40;
        // Hard floor of 40x20 applied after all adjustments.
        if (height < 20)
            height = 20;
    }

    /**
     * Places the tooltip centered above the given point.
     *
     * @param centerX horizontal center
     * @param aboveY  vertical position of the tip
     * @return true once the tooltip is older than 10 seconds
     */
    public final boolean placeAndCheckTimeout(int centerX, int aboveY) {
        // The tooltip sits 7 pixels above the point, leaving room for the pointer image.
        x = (short) (centerX - width / 2);
        y = (short) (aboveY - height - 7);
        // check if still active or not
        return ninja_Util.now() - createdAt > 10000;
    }

    public final void draw(GameGraphics g) {
        g.setTint(ninja_Colors.getPrimaryColor());
        drawSlot(g, x, y, width, height, -12, 380, -12);
        ninja_ImageDrawer.drawImage(g, 381, 0, x + width / 2 + 3, y + height + 7, 33);
        g.resetTint();
        for (int i = 0; i < lines.length; i++)
            ninja_Font.drawString(ninja_Font.smallFont, g, lines[i], x + width / 2, y + lineHeight + i * lineHeight, 2, -0000001, 0);
    }
}
