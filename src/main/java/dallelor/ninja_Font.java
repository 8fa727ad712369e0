/*
 * Measures, wraps and draws text that can contain inline tags from ninja_TextTag.tags, which
 * either switch the colour or insert a fixed-width icon. The static helpers pick a BitmapFont
 * through GameGraphics and pass it to drawStyled. With a BitmapFont, a shared ninja_TextLayouter
 * splits the text into runs that are drawn one by one. Without one, the text is rasterised glyph
 * by glyph into a GameImage that is uploaded and cached under its text and colours. Widths are in
 * scaled pixels and are divided by the game's displayScale to give logical units, and measureText
 * memoises them in widthCache. The rendered-text cache and its key list change together, through
 * cacheGlyph.
 */
package dallelor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.Hashtable;
import java.util.Vector;

public final class ninja_Font
{
    /**
     * Twice the measured height of a sample character, in scaled pixels; set by updateLineHeight
     * and used as the bitmap height of rasterised text.
     */
    byte lineHeight;
    /**
     * Passed to GameGraphics to select the BitmapFont and its metrics, so two instances with the
     * same id draw alike.
     */
    byte fontId;
    /**
     * Gap in scaled pixels added after every glyph and icon; measureText takes one of them back
     * for text longer than one character.
     */
    byte spacing;
    /**
     * Advance used for any character that findCharIndex cannot find in alphabet.
     */
    private byte missingWidth;
    /**
     * A character's index here selects its width in glyphWidths and its image in glyphs.
     */
    private String alphabet;
    /**
     * One width per alphabet character, stored as signed bytes and read back as unsigned through
     * glyphWidthAt.
     */
    private byte[] glyphWidths;
    /**
     * textCache keys in insertion order, oldest first, so cacheGlyph can evict from the front.
     */
    public Vector cacheKeys;
    /**
     * Glyph images keyed by Integer alphabet index; outlined variants sit under the index plus
     * 1000.
     */
    public Hashtable glyphs;
    /**
     * Rendered text images keyed by the text plus hex colour and, when non-zero, hex outline
     * colour.
     */
    Hashtable textCache;
    /**
     * measureText results keyed by the raw tagged text; emptied all at once when it outgrows
     * CACHE_LIMIT.
     */
    public Hashtable widthCache;
    public Hashtable extraCache;

    /**
     * Not final, so it can be changed at runtime; it only affects the next measureText insert.
     */
    static int CACHE_LIMIT = 1000;

    /**
     * Shared instances built with font ids 0, 1, 2, 4 and 7; the id alone selects the BitmapFont
     * they draw with.
     */
    public static ninja_Font defaultFont = new ninja_Font(0);
    public static ninja_Font boldFont = new ninja_Font(1);
    public static ninja_Font titleFont = new ninja_Font(2);
    public static ninja_Font headerFont = new ninja_Font(4);
    public static ninja_Font smallFont = new ninja_Font(7);
    /** Every font; ninja_FontLoader refreshes them after the BitmapFonts are built. */
    public static ninja_Font[] allFonts = { defaultFont, boldFont, titleFont, headerFont, smallFont };
    /**
     * One layouter shared by every static draw call.
     */
    private static ninja_TextLayouter layouter = new ninja_TextLayouter();

    /**
     * Draws one line of tagged text in the font's BitmapFont. A non-zero outline colour is drawn
     * first under each text run: black as an outline, any other colour as a shadow one pixel down
     * and right. align: 0 left, 1 right, 2 centre.
     */
    public static void drawString(final ninja_Font font, final GameGraphics g, final String s, final int x, final int y, final int align, final int color, final int outline) {
        // Between GameGraphics.release and the reload on the GL thread there are no fonts.
        drawLine(font, (GameGraphics.getMainFont() == null) ? null : GameGraphics.getFontById(font.fontId), g, s, x, y, align, color, outline);
    }

    /**
     * Draws with an explicit BitmapFont; defaultFont only supplies the font id that goes to
     * GameGraphics along with it.
     */
    public static void drawString(final BitmapFont bitmapFont, final GameGraphics g, final String s, final int x, final int y, final int align, final int color, final int outline) {
        drawLine(defaultFont, bitmapFont, g, s, x, y, align, color, outline);
    }

    /**
     * Outline 0 means no outline or shadow pass.
     */
    public static void drawString(final ninja_Font font, final GameGraphics g, final String s, final int x, final int y, final int align, final int color) {
        drawString(font, g, s, x, y, align, color, 0);
    }

    /**
     * Uses defaultFont with no outline.
     */
    public static void drawString(final GameGraphics g, final String s, final int x, final int y, final int align, final int color) {
        drawString(defaultFont, g, s, x, y, align, color, 0);
    }

    /**
     * A null BitmapFont returns before drawStyled, so these helpers never reach its
     * glyph-rasterising branch.
     */
    private static void drawLine(final ninja_Font font, final BitmapFont bitmapFont, final GameGraphics g, final String s, final int x, final int y, final int align, final int color, final int outline) {
        if (isEmpty(s) || bitmapFont == null) {
            return;
        }
        font.drawStyled(layouter, bitmapFont, color, outline, g, s, x, y, align);
    }

    /** Width of the text in logical units. */
    public static int stringWidth(final ninja_Font font, final String s) {
        // Integer division truncates, e.g. a 45-pixel width at displayScale 2 gives 22.
        return font.measureText(s) / ninja_Game.getInstance().displayScale;
    }

    /** Line height in logical units. */
    public static int getHeight(final ninja_Font font) {
        // lineHeight is a signed byte; the division truncates like stringWidth.
        return font.lineHeight / ninja_Game.getInstance().displayScale;
    }

    /** Wraps the text into lines no wider than width logical units. */
    public static Vector splitLines(final ninja_Font font, final String s, final int width) {
        // width is in logical units; wrapText multiplies it by displayScale itself.
        return font.wrapText(s, width);
    }
    private GameImage getCachedGlyph(final String key) {
        // Returns null on a miss.
        return (GameImage)this.textCache.get(key);
    }

    /**
     * Keys are trimmed from the front of the key list, so the oldest entries are the ones
     * released. Releasing happens here, and evicted images must not be used after this call.
     */
    private void cacheGlyph(String key, final GameImage image) {
        // Both callers look the key up first and come here only on a miss, so keys arriving here
        // are new.
        this.textCache.put(key, image);
        this.cacheKeys.addElement(key);
        // Trim the cache back to 200 entries once it grows past 300
        if (this.textCache.size() > 300) {
            // A single pass trims from 301 to 200, e.g. the 301st insert releases the 101 oldest
            // images at once.
            while (this.cacheKeys.size() > 200) {
                key = (String)this.cacheKeys.remove(0);
                ((GameImage)this.textCache.remove(key)).release();
            }
        }
    }

    public ninja_Font(final int id) {
        // With an empty alphabet, findCharIndex returns -1 for every character and all text is
        // measured with missingWidth.
        this.alphabet = "";
        this.glyphWidths = new byte[0];
        this.cacheKeys = new Vector();
        this.glyphs = new Hashtable();
        this.textCache = new Hashtable();
        this.widthCache = new Hashtable();
        this.extraCache = new Hashtable();
        this.fontId = (byte)id;
        this.alphabet = "";
    }

    /**
     * Disposes glyph and rendered-text images, empties cacheKeys to stay in step with textCache,
     * and measures lineHeight again; widthCache is kept, and an exception stops the remaining
     * steps and returns false.
     */
    public final boolean clearCaches() {
        try {
            this.alphabet = "";
            ImageUtil.disposeAll(this.glyphs);
            ImageUtil.disposeAll(this.textCache);
            this.cacheKeys.clear();
            this.updateLineHeight();
            return true;
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
            return false;
        }
    }

    public final void updateLineHeight() {
        // The doubled height is cast to a byte, so it only holds values up to 127.
        this.lineHeight = (byte)(GameGraphics.measureTextHeight(this.fontId, "\u1ea4") * 2);
    }

    /**
     * Tries an exact match, then the lower-cased and upper-cased alphabet, e.g. alphabet "AB"
     * finds 'a' at 0 through the lower-cased copy; -1 if none match.
     */
    private int findCharIndex(final char c) {
        int indexOf;
        if ((indexOf = this.alphabet.indexOf(c)) == -1) {
            indexOf = this.alphabet.toLowerCase().indexOf(c);
        }
        if (indexOf == -1) {
            indexOf = this.alphabet.toUpperCase().indexOf(c);
        }
        return indexOf;
    }

    private int glyphWidthAt(final int index) {
        // Reads the byte as unsigned: a stored -56 yields 200, so widths run 0 to 255.
        int i = this.glyphWidths[index];
        if (this.glyphWidths[index] < 0) {
            i = this.glyphWidths[index] + 256;
        }
        return i;
    }

    /**
     * Same as measureText, including its cache.
     */
    public final int getTextWidth(final String s) {
        return this.measureText(s);
    }

    /**
     * Removes the five colour key strings and sums glyph widths without any spacing; only reached
     * for single characters, from getOrRenderText.
     */
    private int measureStripped(String text) {
        int width = 0;
        text = text.replace(ninja_Colors.kimKey(), "").replace(ninja_Colors.mocKey(), "").replace(ninja_Colors.thuyKey(), "").replace(ninja_Colors.hoaKey(), "").replace(ninja_Colors.thoKey(), "");
        for (int i = 0; i < text.length(); ++i) {
            final int charIndex;
            if ((charIndex = this.findCharIndex(text.charAt(i))) < 0) {
                width += this.missingWidth;
            }
            else {
                width += this.glyphWidthAt(charIndex);
            }
        }
        return width;
    }

    /**
     * Adds each tag's width times displayScale plus one spacing, cuts every tag out, and adds the
     * GameGraphics width of what remains. A colour tag with width 0 therefore adds only one
     * spacing.
     */
    public final int measureText(String text) {
        if (text == null) {
            return 0;
        }
        if (this.widthCache.get(text) != null) {
            return (int)this.widthCache.get(text);
        }
        int width = 0;
        String remaining = text;
        int i = 0;
        // Tags are measured separately and removed before measuring the plain text
        while (i < remaining.length()) {
            final int[] found;
            // findTagIndex searches the whole suffix, so a tag is only ever found while i is 0 and
            // found[1] indexes remaining directly.
            if ((found = findTagIndex(remaining.substring(i))) != null) {
                final ninja_TextTag tag = ninja_TextTag.tags[found[0]];
                width += tag.width * ninja_Game.getInstance().displayScale + this.spacing;
                remaining = remaining.substring(0, found[1]) + remaining.substring(found[1] + tag.code.length());
                // After the ++ below, the scan starts again at 0 on the shortened string.
                i = -1;
            }
            ++i;
        }
        final int textWidth = GameGraphics.measureTextWidth(this.fontId, remaining);
        width += textWidth;
        // The length test uses the original text, tags included, so a one-character tag plus one
        // letter still loses a spacing.
        if (text.length() > 1) {
            width -= this.spacing;
        }
        // Cleared before the insert once it holds more than CACHE_LIMIT entries, 1000 by default.
        if (this.widthCache.size() > ninja_Font.CACHE_LIMIT) {
            this.widthCache.clear();
        }
        // A zero font width is not cached, so such strings are measured again on every call.
        if (textWidth > 0) {
            this.widthCache.put(text, width);
        }
        return width;
    }

    /**
     * Draws the character at index in white (tint -1), placed where that character starts. The
     * incoming offset and textWidth arguments are overwritten and serve only as locals.
     */
    public final void drawCaret(final int color, int offset, int textWidth, final int index, final GameGraphics graphics, final String s, final int x, final int y, final int align) {
        if (isEmpty(s) || index < 0 || index >= s.length()) {
            return;
        }
        // A single character with colour -1 and no outline, taken from or added to the text cache.
        final GameImage caretImage = this.getOrRenderText(-1, 0, "" + s.charAt(index));
        offset = 0;
        textWidth = this.getTextWidth(s);
        if (align == 1) {
            offset = -textWidth;
        }
        else if (align == 2) {
            offset = -textWidth / 2;
        }
        // Sums glyph width plus spacing for each character before index, e.g. index 2 in "abc"
        // sits at w(a)+w(b)+2*spacing past the aligned start.
        for (int i = 0; i < s.length(); ++i) {
            textWidth = this.findCharIndex(s.charAt(i));
            if (i == index) {
                break;
            }
            if (textWidth < 0) {
                offset += this.missingWidth + this.spacing;
            }
            else {
                offset += this.glyphWidthAt(textWidth) + this.spacing;
            }
        }
        final int offsetX = graphics.offsetX;
        final int offsetY = graphics.offsetY;
        graphics.translate(x, y);
        graphics.setTint(-1);
        graphics.drawTextureVertCentered(caretImage, 0, 0, caretImage.width, caretImage.height, 0, offset, 0, 6);
        graphics.resetTint();
        // Undoes the whole translation, then reapplies the one saved before drawing, so the
        // graphics offset ends where it began.
        graphics.translate(-graphics.offsetX, -graphics.offsetY);
        graphics.translate(offsetX, offsetY);
    }

    /**
     * Tints each known glyph into a temporary image, blends it onto the pixmap and releases it;
     * unknown characters only move the cursor.
     */
    private void drawGlyphsToPixmap(final int color, final int outline, final Pixmap pixmap, final String s, final int x, final int y, final int anchor, final boolean flag) {
        if (isEmpty(s)) {
            return;
        }
        int cursor = 0;
        this.measureText(s);
        for (int length = s.length(), i = 0; i < length; ++i) {
            final char ch = s.charAt(i);
            final int charIndex;
            if ((charIndex = this.findCharIndex(ch)) < 0) {
                cursor += this.missingWidth + this.spacing;
            }
            else {
                final GameImage glyph = ImageUtil.createColored((GameImage)this.glyphs.get(Integer.valueOf(charIndex)), color, outline);
                // y is the vertical centre: the glyph's top sits half its height above it.
                ImageUtil.drawPixmap(pixmap, glyph.pixmap, cursor + x, 0 - glyph.height / 2 + y, Pixmap.Blending.SourceOver);
                cursor += this.glyphWidthAt(charIndex) + this.spacing;
                glyph.release();
            }
        }
    }

    /**
     * Draws cached plain-text images tinted with colour; align 1 shifts left by the full measured
     * width and 2 by half, e.g. width 40 centred starts at -20.
     */
    public final void drawAligned(final int color, final int outline, final GameGraphics graphics, final String s, final int x, final int y, final int align) {
        if (isEmpty(s)) {
            return;
        }
        try {
            final int textWidth = this.measureText(s);
            final GameImage textImage;
            if ((textImage = this.getOrRenderText(color, outline, s)) == null) {
                return;
            }
            int offset = 0;
            if (align == 1) {
                offset = -textWidth;
            }
            else if (align == 2) {
                offset = -textWidth / 2;
            }
            final int offsetX = graphics.offsetX;
            final int offsetY = graphics.offsetY;
            graphics.translate(x, y);
            graphics.setTint(color);
            // Same save, translate and restore pattern as drawCaret.
            graphics.drawTextureVertCentered(textImage, 0, 0, textImage.width, textImage.height, 0, offset, 0, 6);
            graphics.resetTint();
            graphics.translate(-graphics.offsetX, -graphics.offsetY);
            graphics.translate(offsetX, offsetY);
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * The BitmapFont branch passes 0 as the offset and does not use outline; only the cached-image
     * branch does.
     */
    public final void drawWithFont(final BitmapFont bitmapFont, final int color, final int outline, final GameGraphics graphics, final String s, final int x, final int y, final int align) {
        if (bitmapFont != null) {
            graphics.drawText(this.fontId, bitmapFont, s, x, y, align, color, 0.0f);
        }
        else {
            this.drawAligned(color, outline, graphics, s, x, y, align);
        }
    }

    /**
     * Returns the colour in effect after the text: the last run's colour in the BitmapFont branch,
     * or endColor's result in the rasterised branch. It returns -1 for empty text or a layout with
     * no runs.
     */
    public final int drawStyled(final ninja_TextLayouter layouter, final BitmapFont bitmapFont, final int color, final int outline, final GameGraphics graphics, final String s, final int x, final int y, final int align) {
        if (isEmpty(s)) {
            return -1;
        }
        if (bitmapFont == null) {
            final int textWidth = this.measureText(s);
            // e.g. "Hi" in white (-1) with no outline gives the key "Hiffffffff".
            String key = s + Integer.toHexString(color);
            if (outline != 0) {
                key += Integer.toHexString(outline);
            }
            GameImage cachedGlyph;
            if ((cachedGlyph = this.getCachedGlyph(key)) == null) {
                // Rendered, uploaded, then cached; the insert may release older cached images.
                cachedGlyph = this.renderStyledText(textWidth, color, outline, s);
                GameImage.upload(cachedGlyph);
                this.cacheGlyph(key, cachedGlyph);
            }
            int offset = 0;
            if (align == 1) {
                offset = -textWidth;
            }
            else if (align == 2) {
                offset = -textWidth / 2;
            }
            final int offsetX = graphics.offsetX;
            final int offsetY = graphics.offsetY;
            graphics.translate(x, y);
            graphics.drawTextureVertCentered(cachedGlyph, 0, 0, cachedGlyph.width, cachedGlyph.height, 0, offset, 0, 6);
            graphics.translate(-graphics.offsetX, -graphics.offsetY);
            graphics.translate(offsetX, offsetY);
            return this.endColor(textWidth, color, outline, s);
        }
        // layout.scale is taken as the total width of the laid-out text for alignment.
        final ninja_TextBlock layout = layouter.layout(s, color, bitmapFont);
        float offset = 0.0f;
        int runColor = -1;
        float alignOffset = 0.0f;
        final float layoutWidth = layout.scale;
        if (align == 2) {
            alignOffset = -layoutWidth / 2.0f;
        }
        else if (align == 1) {
            alignOffset = -layoutWidth;
        }
        // offset sums run widths in scaled pixels; icons are placed in logical units by dividing
        // by displayScale, while text passes the float offset to drawText.
        for (int i = 0; i < layout.lines.size(); ++i) {
            final ninja_TextTag run = (ninja_TextTag)layout.lines.get(i);
            if (run.iconId > 0) {
                // frameCounter % 24 / 6 holds each of ids 752 to 755 for six ticks, e.g. counter
                // 13 shows 754.
                if (run.iconId == 752) {
                    // Animated icon: cycles through four frames
                    ninja_ImageDrawer.drawImage(graphics, 752 + ninja_Game.getInstance().frameCounter % 24 / 6, 0, x + (int)((offset + alignOffset) / ninja_Game.getInstance().displayScale) + ninja_Game.getInstance().displayScale / 2, y, 6);
                }
                else {
                    ninja_ImageDrawer.drawImage(graphics, run.iconId, 0, x + (int)((offset + alignOffset) / ninja_Game.getInstance().displayScale) + ninja_Game.getInstance().displayScale / 2, y, 6);
                }
            }
            else {
                if (outline != 0) {
                    // Under each text run, past the icons: black as an outline, any other colour
                    // as a shadow one pixel down and right.
                    final int shift = (outline == Color.BLACK.toIntBits()) ? 0 : 1;
                    graphics.drawText(this.fontId, bitmapFont, run.text, x + shift, y + shift, 0, outline, offset + alignOffset);
                }
                graphics.drawText(this.fontId, bitmapFont, run.text, x, y, 0, run.color, offset + alignOffset);
                // Runs in these four colours get a one-pixel line at y+4, from one pixel left of
                // the run across its width in logical units.
                if (run.color == -16320832 || run.color == -1771516 || run.color == -7812045 || run.color == -14465) {
                    graphics.setColorArgb(run.color);
                    final int lineX = x + (int)((offset + alignOffset) / ninja_Game.getInstance().displayScale) - 1;
                    graphics.fillRect(lineX, y + 4, lineX + (int)run.width / ninja_Game.getInstance().displayScale, y + 5);
                }
            }
            // Icon runs advance the offset by their width too.
            offset += run.width;
            runColor = run.color;
        }
        return runColor;
    }

    /**
     * Walks the text and returns the colour of the last tag with no width, or the given colour
     * when there is none.
     */
    private int endColor(final int width, int color, final int outline, final String s) {
        for (int length = s.length(), i = 0; i < length; ++i) {
            final ninja_TextTag tag = findTagAt(s.substring(i));
            if (tag == null) {
                this.findCharIndex(s.charAt(i));
            }
            else {
                if (tag.code.equals(ninja_Colors.taskKey()) || tag.code.equals(ninja_Colors.itemKey()) || tag.code.equals(ninja_Colors.selectKey())) {
                }
                if (tag.width > 0) {
                }
                else {
                    color = tag.color;
                }
                i += tag.code.length() - 1;
            }
        }
        return color;
    }

    /**
     * Rasterises tagged text. Glyphs advance the cursor by width plus spacing, icon tags are
     * copied in and advance by their width, and colour tags change the colour for the characters
     * after them.
     */
    private GameImage renderStyledText(int width, int color, final int outline, final String s) {
        int height = this.lineHeight;
        final int length = s.length();
        int underlineStart = -1;
        int cursor = 0;
        // Outlined text gets a bitmap 2 pixels wider and taller than the measured size.
        if (outline != 0) {
            width += 2;
            height += 2;
        }
        // First pass raises the bitmap height to the tallest icon any tag references.
        for (int j = 0; j < length; ++j) {
            final ninja_TextTag tag;
            final GameImage icon;
            if ((tag = findTagAt(s.substring(j))) != null && tag.iconId > 0 && (icon = ImageCache.get(tag.iconId)).height > height) {
                height = icon.height;
            }
        }
        final Color tmpColor = new Color();
        final GameImage image = GameImage.create(width, height);
        for (int k = 0; k < length; ++k) {
            final ninja_TextTag tag;
            if ((tag = findTagAt(s.substring(k))) == null) {
                final int charIndex = this.findCharIndex(s.charAt(k));
                // Each glyph is drawn centred on the bitmap's vertical middle.
                this.drawGlyphsToPixmap(color, outline, image.pixmap, "" + s.charAt(k), cursor, 0 + image.height / 2, 20, false);
                if (charIndex < 0) {
                    cursor += this.missingWidth + this.spacing;
                }
                else {
                    cursor += this.glyphWidthAt(charIndex) + this.spacing;
                }
            }
            else {
                // Task, item and select tags start an underline; any other tag ends it
                if (!tag.code.equals(ninja_Colors.taskKey()) && !tag.code.equals(ninja_Colors.itemKey()) && !tag.code.equals(ninja_Colors.selectKey())) {
                    if (underlineStart >= 0) {
                        Color.argb8888ToColor(tmpColor, color);
                        image.pixmap.setColor(tmpColor);
                        // Runs along the bottom rows, displayScale pixels high, from the start
                        // back in scaled pixels to the current cursor.
                        image.pixmap.fillRectangle(underlineStart * ninja_Game.getInstance().displayScale, image.height - 1 * ninja_Game.getInstance().displayScale, cursor - underlineStart * ninja_Game.getInstance().displayScale, 1 * ninja_Game.getInstance().displayScale);
                    }
                    underlineStart = -1;
                }
                else {
                    // Stored in logical units, e.g. cursor 25 at scale 2 gives 12, so the line
                    // later starts at pixel 24.
                    underlineStart = cursor / ninja_Game.getInstance().displayScale;
                }
                if (tag.width > 0) {
                    final GameImage iconImage = ImageCache.get(tag.iconId);
                    // Icons go two pixels down; a cursor not on a scale boundary pushes the icon
                    // one pixel right.
                    ImageUtil.copyPixmap(image.pixmap, iconImage.pixmap, cursor + ((cursor % ninja_Game.getInstance().displayScale != 0) ? 1 : 0), 2, 0, 0, iconImage.width, iconImage.height, Pixmap.Blending.SourceOver);
                    cursor += tag.width * ninja_Game.getInstance().displayScale + this.spacing;
                }
                else {
                    color = tag.color;
                }
                // Skips the rest of the tag code so its characters are never drawn as glyphs.
                k += tag.code.length() - 1;
            }
        }
        // Closes an underline still open at the end of the text.
        if (underlineStart >= 0) {
            Color.argb8888ToColor(tmpColor, color);
            image.pixmap.setColor(tmpColor);
            image.pixmap.fillRectangle(underlineStart * ninja_Game.getInstance().displayScale, image.height - 1 * ninja_Game.getInstance().displayScale, cursor - underlineStart * ninja_Game.getInstance().displayScale, 1 * ninja_Game.getInstance().displayScale);
        }
        return image;
    }

    /**
     * Fetches or builds an image of plain text by copying stored glyph images side by side,
     * without interpreting tags. On any exception it releases the partial image and returns
     * ImageCache.defaultImage.
     */
    private GameImage getOrRenderText(final int color, final int outline, final String s) {
        int cursor = 0;
        String key = s + Integer.toHexString(color);
        if (outline != 0) {
            key += Integer.toHexString(outline);
        }
        GameImage image = this.getCachedGlyph(key);
        try {
            int width;
            // A single character is measured from glyph widths with colour keys removed; longer
            // text goes through measureText.
            if (s.length() == 1) {
                width = this.measureStripped(s);
            }
            else {
                width = this.getTextWidth(s);
            }
            int height = this.lineHeight;
            if (image == null) {
                if (outline != 0) {
                    width += 2;
                    height += 2;
                }
                image = GameImage.create(width, height);
                final Pixmap pixmap = image.pixmap;
                for (int i = 0; i < s.length(); ++i) {
                    final int charIndex;
                    if ((charIndex = this.findCharIndex(s.charAt(i))) < 0) {
                        cursor += this.missingWidth + this.spacing;
                    }
                    else {
                        // Outlined glyphs are stored under index + 1000
                        GameImage glyph;
                        if (outline != 0) {
                            glyph = (GameImage)this.glyphs.get(charIndex + 1000);
                        }
                        else {
                            glyph = (GameImage)this.glyphs.get(charIndex);
                        }
                        // Blending None overwrites pixels, so an overlapping glyph edge replaces
                        // what is beneath it instead of mixing.
                        ImageUtil.drawPixmap(pixmap, glyph.pixmap, cursor, 0, Pixmap.Blending.None);
                        cursor += this.glyphWidthAt(charIndex) + this.spacing;
                    }
                }
                this.cacheGlyph(key, image);
            }
            return image;
        }
        catch (Exception ex) {
            if (image != null) {
                image.release();
            }
            return ImageCache.defaultImage;
        }
    }

    /**
     * Case-insensitive prefix match against the lower-cased text, so codes must be lower case to
     * match; the first tag in table order wins.
     */
    public static ninja_TextTag findTagAt(final String s) {
        final String lowerCase = s.toLowerCase();
        for (int i = 0; i < ninja_TextTag.tags.length; ++i) {
            final ninja_TextTag tag = ninja_TextTag.tags[i];
            if (lowerCase.startsWith(tag.code)) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Returns {table index, position} for the first table entry found anywhere in s, which need
     * not be the leftmost tag.
     */
    private static int[] findTagIndex(final String s) {
        final String lowerCase = s.toLowerCase();
        for (int i = 0; i < ninja_TextTag.tags.length; ++i) {
            final ninja_TextTag tag = ninja_TextTag.tags[i];
            final int index;
            if ((index = lowerCase.indexOf(tag.code)) >= 0) {
                return new int[] { i, index };
            }
        }
        return null;
    }

    /**
     * Unlike findTagIndex, it picks the tag at the lowest position; on a tie the earlier table
     * entry is kept.
     */
    public static ninja_TextTag findFirstTag(final String s) {
        final String lowerCase = s.toLowerCase();
        ninja_TextTag found = null;
        for (int i = 0; i < ninja_TextTag.tags.length; ++i) {
            final int index;
            if ((index = lowerCase.indexOf(ninja_TextTag.tags[i].code)) >= 0 && (found == null || index < lowerCase.indexOf(found.code))) {
                found = ninja_TextTag.tags[i];
            }
        }
        return found;
    }

    /**
     * Blanks the first start characters with spaces so positions stay relative to the whole
     * string. It returns {position, code length} for the first table tag found, and a tag
     * beginning before start is missed.
     */
    public static int[] findTagFrom(final String s, final int start) {
        final String lowerCase = s.toLowerCase();
        String padded = "";
        for (int i = 0; i < start; ++i) {
            padded += " ";
        }
        final String searched = padded + lowerCase.substring(start, lowerCase.length());
        for (int j = 0; j < ninja_TextTag.tags.length; ++j) {
            if (searched.indexOf(ninja_TextTag.tags[j].code) != -1) {
                return new int[] { searched.indexOf(ninja_TextTag.tags[j].code), ninja_TextTag.tags[j].code.length() };
            }
        }
        return null;
    }

    /**
     * Returns lines at most maxWidth logical units wide. It breaks at real and escaped newlines,
     * splits over-long words into pieces, then packs words greedily and repeats an open colour tag
     * at the start of the next line.
     */
    public final Vector wrapText(String s, int maxWidth) {
        // Pads each newline with spaces so it becomes a word of its own when split.
        s = s.replaceAll("\\n", " \n ");
        String s2 = "";
        // Escaped "\n" sequences also break lines
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) == '\\' && i + 1 < s.length() && s.charAt(i + 1) == 'n') {
                s2 += " \n ";
                ++i;
            }
            else {
                s2 += s.charAt(i);
            }
        }
        // From here widths are scaled pixels, e.g. 100 logical units at scale 2 become 200.
        maxWidth *= ninja_Game.getInstance().displayScale;
        final Vector perLine = new Vector();
        String[] words = ninja_Util.split(s2, " ");
        final Vector vector = new Vector();
        // Words wider than a line are split into pieces
        for (int j = 0; j < words.length; ++j) {
            final String word = words[j];
            if (this.measureText(word) < maxWidth) {
                vector.add(word);
            }
            else {
                String piece = "";
                for (int k = 0; k < word.length(); ++k) {
                    piece += word.charAt(k);
                    // Once a piece reaches maxWidth, its last character starts the next piece; a
                    // single character that alone reaches it becomes its own piece.
                    if (this.measureText(piece) >= maxWidth) {
                        if (piece.length() > 1) {
                            vector.add(piece.substring(0, piece.length() - 1));
                            piece = "" + word.charAt(k);
                        }
                        else {
                            vector.add(piece);
                            piece = "";
                        }
                    }
                }
                if (piece.length() > 0) {
                    vector.add(piece);
                }
            }
        }
        words = new String[vector.size()];
        s = "";
        // Rebuilds s from the pieces joined by single spaces, so pos can walk s in step with
        // words.
        for (int l = 0; l < vector.size(); ++l) {
            words[l] = (String)vector.get(l);
            s += (String)vector.get(l);
            if (l < vector.size() - 1) {
                s += " ";
            }
        }
        ninja_TextTag pendingTag = null;
        int pos = 0;
        int lineStart = 0;
        int lineWidth = 0;
        boolean newLine = false;
        for (int w = 0; w < words.length; ++w) {
            // A newline word, or a word that would overflow, closes the current line before it is
            // placed.
            if (words[w].equals("\n") || lineWidth + this.measureText(words[w]) > maxWidth) {
                if (newLine) {
                    // The line following a newline break is trimmed instead of going through
                    // formatLine.
                    perLine.addElement(s.substring(lineStart, pos).trim());
                    newLine = false;
                }
                else {
                    perLine.addElement(ninja_Util.formatLine(s.substring(lineStart, pos)));
                }
                lineStart = pos;
                lineWidth = 0;
                // Repeat an open style tag at the start of the next line
                if (pendingTag != null) {
                    if (words[w].equals("\n")) {
                        // On a newline break the tag goes after the newline character; otherwise
                        // it goes before the word.
                        s = s.substring(0, pos) + s.substring(pos, pos + 1) + pendingTag.code + s.substring(pos + 2, s.length());
                    }
                    else {
                        s = s.substring(0, pos) + pendingTag.code + s.substring(pos, s.length());
                    }
                    // Splitting again keeps words in step with s after the insertion.
                    words = ninja_Util.split(s, " ");
                    pendingTag = null;
                }
                if (words[w].startsWith("\n")) {
                    newLine = true;
                }
            }
            int k = 0;
            while (k < words[w].length()) {
                final ninja_TextTag tag;
                // A tag at pos is consumed whole: an icon adds its width, and a width-0 tag
                // becomes pendingTag.
                if ((tag = findTagAt(s.substring(pos))) != null) {
                    lineWidth += tag.width * ninja_Game.getInstance().displayScale + this.spacing;
                    k += tag.code.length() - 1;
                    pos += tag.code.length() - 1;
                    if (tag.width <= 0) {
                        pendingTag = tag;
                    }
                    ++pos;
                    ++k;
                    continue;
                }
                final int[] found;
                // A tag further on, before any newline, also becomes pendingTag.
                if ((found = findTagIndex(s.substring(pos).split("\n")[0])) != null) {
                    pendingTag = ninja_TextTag.tags[found[0]];
                }
                final int end = pos + words[w].length() - k;
                // The rest of the word is measured with a trailing space, then pos jumps to the
                // word's end.
                lineWidth += this.measureText(s.substring(pos, end) + " ");
                pos = end;
                break;
            }
            // Adds a missing-glyph advance for the separating space and steps pos over it.
            lineWidth += this.missingWidth + this.spacing;
            ++pos;
            // The last word flushes everything from lineStart to the end as the final line.
            if (w == words.length - 1) {
                perLine.addElement(ninja_Util.formatLine(s.substring(lineStart, s.length())));
            }
        }
        return perLine;
    }

    private static boolean isEmpty(final String s) {
        return s == null || s.length() == 0;
    }
}
