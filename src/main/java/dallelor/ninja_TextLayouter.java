package dallelor;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

/** Splits tagged text into the runs ninja_Font.drawStyled draws: text runs and icon runs, widths in device pixels. */
public final class ninja_TextLayouter {
    private final GlyphLayout glyphs = new GlyphLayout();

    /**
     * A colour tag sets the colour of the text after it; an icon tag (width above 0) becomes a run
     * of its own. The block's scale is the width of all runs together.
     */
    public ninja_TextBlock layout(final String s, int color, final BitmapFont font) {
        final ninja_TextBlock block = new ninja_TextBlock();
        String text = "";
        for (int i = 0; i < s.length(); ++i) {
            final ninja_TextTag tag = ninja_Font.findTagAt(s.substring(i));
            if (tag == null) {
                text += s.charAt(i);
                continue;
            }
            this.addText(block, text, color, font);
            text = "";
            if (tag.width > 0) {
                final ninja_TextTag icon = new ninja_TextTag();
                icon.iconId = tag.iconId;
                icon.width = tag.width * ninja_Game.getInstance().displayScale;
                block.lines.add(icon);
                block.scale += icon.width;
            }
            else {
                color = tag.color;
            }
            i += tag.code.length() - 1;
        }
        this.addText(block, text, color, font);
        return block;
    }

    private void addText(final ninja_TextBlock block, final String text, final int color, final BitmapFont font) {
        if (text.length() == 0) {
            return;
        }
        this.glyphs.setText(font, text);
        final ninja_TextTag run = new ninja_TextTag();
        run.text = text;
        run.color = color;
        run.width = (int) this.glyphs.width;
        block.lines.add(run);
        block.scale += run.width;
    }
}
