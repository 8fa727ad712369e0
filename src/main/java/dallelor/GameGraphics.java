/*
 * Draws solid rectangles, textures and text through a libGDX SpriteBatch, taking positions in
 * logical units: the translation offset is added, then the sum is multiplied by the game's
 * displayScale. Fonts live in static fields, which are filled by the static setters and emptied by
 * disposeFonts. Each font getter writes a scale for the current displayScale into the shared font
 * before returning it, so a font keeps that scale only until another getter touches it. Text is
 * whitelisted by filterChars and laid out by buildLayout, which reuses GlyphLayout objects from
 * per-id pools. Drawing stops early when config value 18 is above 1 or when isHidden reports true,
 * and the shader helpers end and restart the batch around each shader switch.
 */
package dallelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import java.util.Hashtable;
import java.util.Vector;

public final class GameGraphics {
    /**
     * Logical translation added to every draw position before scaling. translate adds to it and
     * resetOffset clears it.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * Output rectangle that ScissorStack.calculateScissors fills in beginClip and that is then
     * pushed as the active scissor.
     */
    public Rectangle scissorRect = new Rectangle();
    /**
     * Clip rectangle in device units, which setClip builds and beginClip reads. It is null until
     * the first setClip.
     */
    Rectangle clipArea;
    public SpriteBatch batch;
    public ShapeRenderer shapeRenderer;
    /**
     * Supplies the viewport used to turn clipArea into screen scissors.
     */
    public GameView host;
    private int baseX;
    private int baseY;
    /**
     * Set by setClip to the clip origin and by translate to the negated latest delta. getDrawX and
     * getDrawY read these values.
     */
    private int shiftX;
    private int shiftY;
    /**
     * Clip size in logical units, set by setClip. Both start at 0, so isHidden is true and nothing
     * draws until setClip gives a non-zero size.
     */
    public int width;
    public int height;
    /**
     * Set after the first setClip, so that later calls pop the previous scissor before pushing a
     * new one.
     */
    public boolean clipSet;
    /**
     * When true, drawTextureRotated rotates about the quad's centre and skips the per-angle
     * position corrections.
     */
    public boolean flipped;
    /**
     * When true, toDeviceUnits returns sizes unchanged instead of dividing them by zoomFactor.
     */
    public boolean unscaled;
    /**
     * The solid-fill paths clear this around their draws so the 1x1 textures are not switched to
     * Linear filtering. drawTextureRotated sets Linear only while it is true.
     */
    private boolean linearFilter = true;
    /**
     * ARGB colour that selects the cached 1x1 texture used by fillRect, fillRectScaled and
     * drawBorder.
     */
    public int tintColor;
    /**
     * Color.CLEAR means no tint. Any other value replaces all four batch colour channels, so it
     * also overrides the alpha field.
     */
    private Color tint = Color.CLEAR;
    /**
     * Opacity from 0 to 1, written into the batch colour's alpha before each draw unless a tint is
     * set.
     */
    public float alpha = 1.0f;
    /**
     * Maps an int colour (boxed as Integer) to its 1x1 GameImage. Its values also decide which 1x1
     * images drawTextureRotated will draw.
     */
    private static Hashtable solidCache = new Hashtable();
    private static boolean initialized = false;
    public static int unset = -1;
    /**
     * Shared empty layout, returned for empty or unrenderable text. Any change made to it would
     * show in every later such return.
     */
    private static GlyphLayout emptyLayout = new GlyphLayout();
    /**
     * A Vector of pools indexed by font id, each pool a Vector of reusable GlyphLayouts. getLayout
     * uses these pools for measuring.
     */
    private static Vector layoutCache = new Vector();
    /**
     * Has the same shape as layoutCache but serves drawText, so drawing does not recycle layouts
     * that a measuring caller still holds.
     */
    private static Vector drawLayoutCache = new Vector();
    /**
     * Maps raw text to its filtered form. It is cleared wholesale once it holds more than 5000
     * entries.
     */
    public static Hashtable filteredTextCache = new Hashtable();
    private static BitmapFont symbolFont;
    private static BitmapFont mainFont;
    private static BitmapFont titleFont;
    private static BitmapFont headerFont;
    private static BitmapFont numberFont;
    private static BitmapFont smallFont;
    /**
     * Indexed 0 to 6, reached through font ids 9 to 15.
     */
    private static BitmapFont[] levelFonts;
    /**
     * Whitelist for filterChars: any character whose indexOf here is negative is dropped from text
     * that fails layout.
     */
    public static String supportedChars = " 0123456789+-*='\"\\/_?.,~:;|<>[]{}!@#$%^&()a\u00e1\u00e0\u1ea3\u00e3\u1ea1\u00e2\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u0103\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7bcd\u0111e\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ea\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7fghi\u00ed\u00ec\u1ec9\u0129\u1ecbjklmno\u00f3\u00f2\u1ecf\u00f5\u1ecd\u00f4\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u01a1\u1edb\u1edd\u1edf\u1ee1\u1ee3pqrstu\u00fa\u00f9\u1ee7\u0169\u1ee5\u01b0\u1ee9\u1eeb\u1eed\u1eef\u1ef1vxy\u00fd\u1ef3\u1ef7\u1ef9\u1ef5zwA\u00c1\u00c0\u1ea2\u00c3\u1ea0\u00c2\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u0102\u1eae\u1eb0\u1eb2\u1eb4\u1eb6BCD\u0110E\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00ca\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6FGHI\u00cd\u00cc\u1ec8\u0128\u1ecaJKLMNO\u00d3\u00d2\u1ece\u00d5\u1ecc\u00d4\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u01a0\u1eda\u1edc\u1ede\u1ee0\u1ee2PQRSTU\u00da\u00d9\u1ee6\u0168\u1ee4\u01af\u1ee8\u1eea\u1eec\u1eee\u1ef0VXY\u00dd\u1ef2\u1ef6\u1ef8\u1ef4ZW\u0e01\u0e02\u0e03\u0e04\u0e05\u0e06\u0e07\u0e08\u0e09\u0e0a\u0e0b\u0e0c\u0e0d\u0e0e\u0e0f\u0e10\u0e11\u0e12\u0e13\u0e14\u0e15\u0e16\u0e17\u0e18\u0e19\u0e1a\u0e1b\u0e1c\u0e1d\u0e1e\u0e1f\u0e20\u0e21\u0e22\u0e23\u0e25\u0e27\u0e28\u0e29\u0e2a\u0e2b\u0e2c\u0e2d\u0e2e\u0e2d\u0e30\u0e2d\u0e23\u0e2d\u0e34\u0e2d\u0e35\u0e2d\u0e36\u0e2d\u0e37\u0e2d\u0e2d\u0e2d\u0e39\u0e40\u0e2d\u0e30\u0e40\u0e2d\u0e41\u0e2d\u0e30\u0e41\u0e2d\u0e40\u0e2d\u0e35\u0e22\u0e30\u0e40\u0e2d\u0e35\u0e22\u0e40\u0e2d\u0e37\u0e2d\u0e30\u0e40\u0e2d\u0e37\u0e2d\u0e2d\u0e31\u0e27\u0e30\u0e2d\u0e31\u0e27\u0e42\u0e2d\u0e30\u0e42\u0e2d\u0e40\u0e2d\u0e32\u0e30\u0e2d\u0e2d\u0e40\u0e2d\u0e2d\u0e30\u0e40\u0e2d\u0e2d\u0e2d\u0e33\u0e43\u0e2d\u0e44\u0e2d\u0e40\u0e2d\u0e32\u0e24\u0e24\u0e32\u0e26\u0e26\u0e32\u0e51\u0e52\u0e53\u0e54\u0e55\u0e56\u0e57\u0e58\u0e59\u0e50";
    /**
     * When set, getBatch creates no batch and isDisabled reports true.
     */
    public static boolean disabled;
    /**
     * Selects the filterChars branch that treats code point 192 specially.
     */
    public static boolean decomposed = false;

    /**
     * Any exception is logged and not thrown, so construction always completes, and batch stays
     * null when disabled is set.
     */
    public GameGraphics(GameView view) {
        try {
            this.host = view;
            this.getBatch();
            this.shapeRenderer = new ShapeRenderer();
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Maps a font id to a font and applies that id's scale. Ids 0 and any unlisted id give the
     * large-scaled main font, 8 gives the large-scaled symbol font, and 9 to 15 give levelFonts[n
     * - 9], so id 12 returns levelFonts[3]. Every call changes the scale of a shared font.
     */
    public static BitmapFont getFontById(final int n) {
        final BitmapFont mainFont = GameGraphics.mainFont;
        switch (n) {
            default: {
                return scaleFontLarge(mainFont);
            }
            case 0: {
                return scaleFontLarge(mainFont);
            }
            case 1: {
                return scaleFontWide(mainFont);
            }
            case 2: {
                return getTitleFontSized();
            }
            case 3: {
                return getNumberFontSized();
            }
            case 4: {
                return getHeaderFontSized();
            }
            case 5: {
                return scaleFontSmall(mainFont);
            }
            case 6: {
                return scaleFontMedium(mainFont);
            }
            case 7: {
                return getSmallFontSized();
            }
            case 8: {
                return scaleFontLarge(GameGraphics.symbolFont);
            }
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15: {
                return getLevelFontSized(n - 9);
            }
        }
    }

    /**
     * At displayScale 1 the requested scale is ignored and 1.0 is used on both axes. The title,
     * header, number, level and small getters set scales directly and so get 0.25 there instead.
     */
    private static void setFontScale(final BitmapFont bitmapFont, final float scaleX, final float scaleY) {
        if (ninja_Game.getInstance().displayScale == 1) {
            bitmapFont.getData().setScale(1.0f, 1.0f);
        }
        else {
            bitmapFont.getData().setScale(scaleX, scaleY);
        }
    }

    /**
     * n is a percentage: n = 80 gives scale 0.8. At displayScale 2, n = 75 with config value 25
     * equal to 0 gives a narrower 0.70 by 0.75. Any displayScale outside 1 to 4 leaves the font's
     * previous scale in place.
     */
    public static BitmapFont getMainFontSized(final int n) {
        final BitmapFont mainFont = GameGraphics.mainFont;
        switch (ninja_Game.getInstance().displayScale) {
            case 1: {
                setFontScale(mainFont, n / 100.0f, n / 100.0f);
                break;
            }
            case 4: {
                setFontScale(GameGraphics.mainFont, n / 100.0f, n / 100.0f);
                break;
            }
            case 3: {
                setFontScale(mainFont, n / 100.0f, n / 100.0f);
                break;
            }
            case 2: {
                if (n == 75 && ninja_Config.getInstance().getValue(25) == 0) {
                    setFontScale(mainFont, (n - 5) / 100.0f, n / 100.0f);
                    break;
                }
                setFontScale(mainFont, n / 100.0f, n / 100.0f);
                break;
            }
        }
        return GameGraphics.mainFont;
    }

    /**
     * Sets 0.84 at displayScale 4 and 0.88 at 2 or 3. Display scale 1 ends at 1.0 through
     * setFontScale, and other values keep the previous scale.
     */
    private static BitmapFont scaleFontSmall(final BitmapFont bitmapFont) {
        switch (ninja_Game.getInstance().displayScale) {
            case 1: {
                setFontScale(bitmapFont, 0.88f, 0.88f);
                break;
            }
            case 4: {
                setFontScale(bitmapFont, 0.84f, 0.84f);
                break;
            }
            case 3: {
                setFontScale(bitmapFont, 0.88f, 0.88f);
                break;
            }
            case 2: {
                setFontScale(bitmapFont, 0.88f, 0.88f);
                break;
            }
        }
        return bitmapFont;
    }

    /**
     * Differs from scaleFontSmall only at displayScale 4, where it uses 0.94.
     */
    private static BitmapFont scaleFontMedium(final BitmapFont bitmapFont) {
        switch (ninja_Game.getInstance().displayScale) {
            case 1: {
                setFontScale(bitmapFont, 0.88f, 0.88f);
                break;
            }
            case 4: {
                setFontScale(bitmapFont, 0.94f, 0.94f);
                break;
            }
            case 3: {
                setFontScale(bitmapFont, 0.88f, 0.88f);
                break;
            }
            case 2: {
                setFontScale(bitmapFont, 0.88f, 0.88f);
                break;
            }
        }
        return bitmapFont;
    }

    /**
     * Config value 25 narrows the x scale. At displayScale 2, value 1 gives 0.925 by 1.0, value 2
     * gives 1.0, value 4 gives 0.96 on both axes, and any other value gives 0.972 by 1.0. At
     * displayScale 3, value 1 gives 0.96 by 1.02 and any other value gives 1.0 by 1.02.
     */
    private static BitmapFont scaleFontLarge(final BitmapFont bitmapFont) {
        final byte value = ninja_Config.getInstance().getValue(25);
        switch (ninja_Game.getInstance().displayScale) {
            case 1: {
                setFontScale(bitmapFont, 1.0f, 1.0f);
                break;
            }
            case 4: {
                setFontScale(bitmapFont, 0.96f, 0.96f);
                break;
            }
            case 3: {
                if (value == 1) {
                    setFontScale(bitmapFont, 0.96f, 1.02f);
                    break;
                }
                setFontScale(bitmapFont, 1.0f, 1.02f);
                break;
            }
            case 2: {
                if (value == 1) {
                    setFontScale(bitmapFont, 0.925f, 1.0f);
                    break;
                }
                if (value == 2) {
                    setFontScale(bitmapFont, 1.0f, 1.0f);
                    break;
                }
                if (value != 4) {
                    setFontScale(bitmapFont, 0.972f, 1.0f);
                    break;
                }
                setFontScale(bitmapFont, 0.96f, 0.96f);
                break;
            }
        }
        return bitmapFont;
    }

    /**
     * Scales slightly taller than wide, 1.16 by 1.2. The exceptions are displayScale 4, which uses
     * 1.06, and displayScale 2 with config value 25 equal to 4, which uses 1.0. At displayScale 1,
     * setFontScale replaces the value with 1.0.
     */
    private static BitmapFont scaleFontWide(final BitmapFont bitmapFont) {
        final byte value = ninja_Config.getInstance().getValue(25);
        switch (ninja_Game.getInstance().displayScale) {
            case 1: {
                setFontScale(bitmapFont, 1.16f, 1.2f);
                break;
            }
            case 3: {
                setFontScale(bitmapFont, 1.16f, 1.2f);
                break;
            }
            case 4: {
                setFontScale(bitmapFont, 1.06f, 1.06f);
                break;
            }
            case 2: {
                if (value == 4) {
                    setFontScale(bitmapFont, 1.0f, 1.0f);
                    break;
                }
                setFontScale(bitmapFont, 1.16f, 1.2f);
                break;
            }
        }
        return bitmapFont;
    }

    /**
     * The scale equals displayScale / 4, so displayScale 3 gives 0.75. The value is written
     * straight to the font data, bypassing setFontScale.
     */
    private static BitmapFont getTitleFontSized() {
        switch (ninja_Game.getInstance().displayScale) {
            case 1: {
                GameGraphics.titleFont.getData().setScale(0.25f, 0.25f);
                break;
            }
            case 4: {
                GameGraphics.titleFont.getData().setScale(1.0f, 1.0f);
                break;
            }
            case 3: {
                GameGraphics.titleFont.getData().setScale(0.75f, 0.75f);
                break;
            }
            case 2: {
                GameGraphics.titleFont.getData().setScale(0.5f, 0.5f);
                break;
            }
        }
        return GameGraphics.titleFont;
    }

    /**
     * The scale is the percentage n times displayScale: n = 50 at displayScale 3 gives 1.5 on both
     * axes.
     */
    public static BitmapFont getScaledTitleFont(final float n) {
        GameGraphics.titleFont.getData().setScale(n * ninja_Game.getInstance().displayScale / 100.0f, n * ninja_Game.getInstance().displayScale / 100.0f);
        return GameGraphics.titleFont;
    }

    /**
     * Uses the same displayScale / 4 table as the title font.
     */
    public static BitmapFont getHeaderFontSized() {
        switch (ninja_Game.getInstance().displayScale) {
            case 1: {
                GameGraphics.headerFont.getData().setScale(0.25f, 0.25f);
                break;
            }
            case 4: {
                GameGraphics.headerFont.getData().setScale(1.0f, 1.0f);
                break;
            }
            case 3: {
                GameGraphics.headerFont.getData().setScale(0.75f, 0.75f);
                break;
            }
            case 2: {
                GameGraphics.headerFont.getData().setScale(0.5f, 0.5f);
                break;
            }
        }
        return GameGraphics.headerFont;
    }

    /**
     * Uses the same percentage-times-displayScale formula as getScaledTitleFont.
     */
    public static BitmapFont getScaledHeaderFont(final float n) {
        GameGraphics.headerFont.getData().setScale(n * ninja_Game.getInstance().displayScale / 100.0f, n * ninja_Game.getInstance().displayScale / 100.0f);
        return GameGraphics.headerFont;
    }

    /**
     * Follows the displayScale / 4 table, except that displayScale 4 squeezes the height to 0.92.
     */
    private static BitmapFont getNumberFontSized() {
        switch (ninja_Game.getInstance().displayScale) {
            case 1: {
                GameGraphics.numberFont.getData().setScale(0.25f, 0.25f);
                break;
            }
            case 4: {
                GameGraphics.numberFont.getData().setScale(1.0f, 0.92f);
                break;
            }
            case 3: {
                GameGraphics.numberFont.getData().setScale(0.75f, 0.75f);
                break;
            }
            case 2: {
                GameGraphics.numberFont.getData().setScale(0.5f, 0.5f);
                break;
            }
        }
        return GameGraphics.numberFont;
    }

    /**
     * n = 25 at displayScale 2 gives a scale of 0.5.
     */
    public static BitmapFont getScaledNumberFont(final float n) {
        GameGraphics.numberFont.getData().setScale(n * ninja_Game.getInstance().displayScale / 100.0f, n * ninja_Game.getInstance().displayScale / 100.0f);
        return GameGraphics.numberFont;
    }

    /**
     * n indexes levelFonts directly, so it must be 0 to 6. The id-based callers pass n - 9 for ids
     * 9 to 15.
     */
    private static BitmapFont getLevelFontSized(final int n) {
        switch (ninja_Game.getInstance().displayScale) {
            case 1: {
                GameGraphics.levelFonts[n].getData().setScale(0.25f, 0.25f);
                break;
            }
            case 4: {
                GameGraphics.levelFonts[n].getData().setScale(1.0f, 1.0f);
                break;
            }
            case 3: {
                GameGraphics.levelFonts[n].getData().setScale(0.75f, 0.75f);
                break;
            }
            case 2: {
                GameGraphics.levelFonts[n].getData().setScale(0.5f, 0.5f);
                break;
            }
        }
        return GameGraphics.levelFonts[n];
    }

    /**
     * Shares the number font's table, including the 0.92 height at displayScale 4.
     */
    private static BitmapFont getSmallFontSized() {
        switch (ninja_Game.getInstance().displayScale) {
            case 1: {
                GameGraphics.smallFont.getData().setScale(0.25f, 0.25f);
                break;
            }
            case 4: {
                GameGraphics.smallFont.getData().setScale(1.0f, 0.92f);
                break;
            }
            case 3: {
                GameGraphics.smallFont.getData().setScale(0.75f, 0.75f);
                break;
            }
            case 2: {
                GameGraphics.smallFont.getData().setScale(0.5f, 0.5f);
                break;
            }
        }
        return GameGraphics.smallFont;
    }

    /**
     * Chooses a font by id and measures text with the layoutCache pool for the same id. Ids 0, 1,
     * 5, 6 and unlisted ids scale symbolFont here, while getFontById uses mainFont for those ids.
     * Any exception, such as an id without a pool row or a null font, returns 0. The width is
     * truncated toward zero.
     */
    public static int measureTextWidth(final int n, final String s) {
        try {
            final BitmapFont bitmapFont = GameGraphics.symbolFont;
            BitmapFont bitmapFont2;
            switch (n) {
                default: {
                    bitmapFont2 = scaleFontLarge(bitmapFont);
                    break;
                }
                case 5: {
                    bitmapFont2 = scaleFontSmall(bitmapFont);
                    break;
                }
                case 1: {
                    bitmapFont2 = scaleFontWide(bitmapFont);
                    break;
                }
                case 0: {
                    bitmapFont2 = scaleFontLarge(bitmapFont);
                    break;
                }
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15: {
                    bitmapFont2 = getLevelFontSized(n - 9);
                    break;
                }
                case 7: {
                    bitmapFont2 = getSmallFontSized();
                    break;
                }
                case 2: {
                    bitmapFont2 = getTitleFontSized();
                    break;
                }
                case 3: {
                    bitmapFont2 = getNumberFontSized();
                    break;
                }
                case 4: {
                    bitmapFont2 = getHeaderFontSized();
                    break;
                }
                case 6: {
                    bitmapFont2 = scaleFontMedium(bitmapFont);
                    break;
                }
            }
            return (int)getLayout(n, bitmapFont2, s).width;
        }
        catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Measures with the fonts that getFontById picks, and returns 0 when anything throws.
     */
    public static int measureTextHeight(final int n, final String s) {
        try {
            return (int)getLayout(n, getFontById(n), s).height;
        }
        catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Copies only whitelisted characters into a new string and caches the result under the scanned
     * text. For example, "A\tB" becomes "AB" because a tab is not in supportedChars. Concatenating
     * in a loop costs quadratic time on long text.
     */
    private static String filterChars(String s) {
        String s2 = "";
        // Code point 192 itself is never copied. The appended character is reached later in this
        // same loop, because the bound is read from s on every pass.
        if (GameGraphics.decomposed) {
            for (int i = 0; i < s.length(); ++i) {
                if ((int)s.charAt(i) == 192) {
                    // an upper-case À appends a lower-case à to the text being scanned
                    s = s + "\u00e0";
                }
                else if (GameGraphics.supportedChars.indexOf(s.charAt(i)) >= 0) {
                    s2 += s.charAt(i);
                }
            }
        }
        else {
            for (int j = 0; j < s.length(); ++j) {
                if (GameGraphics.supportedChars.indexOf(s.charAt(j)) >= 0) {
                    s2 += s.charAt(j);
                }
            }
        }
        // Clearing before the insert keeps the cache at no more than 5001 entries.
        if (GameGraphics.filteredTextCache.size() > 5000) {
            GameGraphics.filteredTextCache.clear();
        }
        GameGraphics.filteredTextCache.put(s, s2);
        return s2;
    }

    /**
     * The returned layout goes back to the end of the id's pool and is reset once the pool cycles
     * back to it, after about four more calls with the same id. Read width and height before then.
     */
    public static GlyphLayout getLayout(final int n, final BitmapFont bitmapFont, final String s) {
        return buildLayout(n, bitmapFont, s, (Vector)GameGraphics.layoutCache.get(n));
    }

    /**
     * Uses a cached filtered form when one exists. If the first run does not start with the whole
     * text, or layout throws, the text is filtered once and tried again. The filtered result is
     * cached, and s is fixed for the whole call, so a second failure filters to an equal string
     * and returns emptyLayout. The loop therefore runs at most twice.
     */
    private static GlyphLayout buildLayout(final int n, final BitmapFont bitmapFont, String filterChars, final Vector vector) {
        final String s = (String)GameGraphics.filteredTextCache.get(filterChars);
        if (s != null) {
            filterChars = s;
        }
        if (filterChars.length() == 0) {
            return GameGraphics.emptyLayout;
        }
        while (true) {
            GlyphLayout layout = null;
            try {
                // An empty pool gets a fresh layout instead of throwing on remove.
                if (vector.size() == 0) {
                    layout = new GlyphLayout();
                }
                else {
                    layout = (GlyphLayout)vector.remove(0);
                    layout.reset();
                }
                layout.setText(bitmapFont, filterChars);
                // Throws when the layout has no runs, which leads to the same fallback as a
                // mismatch.
                final GlyphLayout.GlyphRun glyphRun = layout.runs.get(0);
                final String string = glyphRun.toString();
                // the first run starts with the whole text only when every glyph was found
                if (string.startsWith(filterChars)) {
                    // The successful layout is appended to the pool, where it stays available
                    // until the pool cycles back to it.
                    vector.add(layout);
                    // Restores the pool to at least five entries after earlier failed attempts
                    // dropped layouts.
                    for (int i = vector.size(); i < 5; ++i) {
                        vector.add(new GlyphLayout());
                    }
                    return layout;
                }
                // Filtering is attempted only for text that had no cached filtered form. A
                // cached form that still fails to match yields the empty layout.
                if (s == null) {
                    final String s2 = filterChars(filterChars);
                    if (s2.length() == 0 || s2.equals(filterChars)) {
                        return GameGraphics.emptyLayout;
                    }
                    filterChars = s2;
                }
                else {
                    return GameGraphics.emptyLayout;
                }
            }
            catch (Exception ex) {
                if (s == null) {
                    final String s2 = filterChars(filterChars);
                    if (s2.length() == 0 || s2.equals(filterChars)) {
                        return GameGraphics.emptyLayout;
                    }
                    filterChars = s2;
                }
                else {
                    return GameGraphics.emptyLayout;
                }
            }
            // A layout from a failed attempt is reset and not returned to the pool.
            if (layout != null) {
                layout.reset();
            }
        }
    }

    /**
     * Creates the batch lazily on first use. It returns null while disabled is set and no batch
     * exists yet, and a creation error is logged, also leaving null.
     */
    public final SpriteBatch getBatch() {
        try {
            if (this.batch == null && !GameGraphics.disabled) {
                this.batch = new SpriteBatch();
            }
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
        return this.batch;
    }

    /**
     * Disposes every static font and nulls the fields, so the getters return null until the
     * setters run again. Each level font is disposed inside its own try, so one failure does not
     * stop the others.
     */
    private static void disposeFonts() {
        disposeFont(GameGraphics.symbolFont);
        disposeFont(GameGraphics.mainFont);
        disposeFont(GameGraphics.titleFont);
        disposeFont(GameGraphics.numberFont);
        disposeFont(GameGraphics.smallFont);
        disposeFont(GameGraphics.headerFont);
        GameGraphics.headerFont = null;
        GameGraphics.smallFont = null;
        GameGraphics.numberFont = null;
        GameGraphics.titleFont = null;
        GameGraphics.symbolFont = null;
        GameGraphics.mainFont = null;
        if (GameGraphics.levelFonts == null) {
            return;
        }
        for (int i = 0; i < GameGraphics.levelFonts.length; ++i) {
            try {
                if (GameGraphics.levelFonts[i] != null) {
                    GameGraphics.levelFonts[i].dispose();
                }
                GameGraphics.levelFonts[i] = null;
            }
            catch (Exception ex) {}
        }
        GameGraphics.levelFonts = null;
    }

    /**
     * Accepts null and swallows any dispose error.
     */
    private static void disposeFont(final BitmapFont bitmapFont) {
        try {
            if (bitmapFont != null) {
                bitmapFont.dispose();
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Clears cached resources, then queues a reload, which disposes the fonts and builds them again
     * on the render thread, so no frame is painted without fonts. Errors are swallowed.
     */
    public static void release() {
        try {
            ResourceCache.clearAll();
            postReload(false);
        }
        catch (Exception ex) {}
    }

    /**
     * The ReloadRunnable is queued for the render thread, not run here, while
     * ReloadManager.reload(b) runs at once within this call. Any failure is printed and rethrown
     * unchecked.
     */
    public static void postReload(final boolean b) {
        try {
            Gdx.app.postRunnable(new ReloadRunnable());
            ReloadManager.reload(b);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Color.valueOf parses a hex colour string. The tint replaces the batch colour, alpha
     * included, on later draws.
     */
    public final void setTintHex(final String s) {
        this.tint = Color.valueOf(s);
    }

    /**
     * Converts the int to a Color through ninja_Util.toColor, after widening it to long.
     */
    public final void setTint(final int n) {
        this.tint = ninja_Util.toColor((long) n);
    }

    /**
     * Resetting the batch to white is needed because each draw copies the batch's current r, g and
     * b, so the previous tint's colour would otherwise persist after tint is cleared.
     */
    public final void resetTint() {
        try {
            this.tint = Color.CLEAR;
            this.getBatch().setColor(Color.WHITE);
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * n is a percentage: 50 gives 0.5. Anything above 100 becomes 1.0, and values below 0 are
     * divided by 100 unchanged.
     */
    public final void setAlpha(final float n) {
        if (n > 100.0f) {
            this.alpha = 1.0f;
            return;
        }
        this.alpha = n / 100.0f;
    }

    public final void resetAlpha() {
        this.alpha = 1.0f;
    }

    /**
     * When not disabled, applies a fixed tint that stays until resetMode or resetTint. Otherwise
     * it casts the batch and calls beginWithOffset(n). Every exception, including a failed cast,
     * is swallowed.
     */
    public final void setMode(final int n) {
        try {
            if (!GameGraphics.disabled) {
                this.setTint(-6645094);
            }
            else {
                ((ShaderBatch)this.getBatch()).beginWithOffset(n);
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Reverses setMode, using the branch chosen by the same disabled flag.
     */
    public final void resetMode() {
        try {
            if (!GameGraphics.disabled) {
                this.resetTint();
            }
            else {
                ((ShaderBatch)this.getBatch()).beginBase();
            }
        }
        catch (Exception ex) {}
    }

    public final void setFlipped(final boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * Also true while isDisabled reports true, which includes the voice-recording state.
     */
    public boolean isHidden() {
        return isDisabled() || this.width == 0 || this.height == 0;
    }

    /**
     * When config value 18 is above 1, scissoring is skipped. A null batch then triggers
     * disposeBatch, which also disposes the shape renderer. Otherwise clipArea, which setClip must
     * set first, becomes the screen scissor and is pushed.
     */
    private void beginClip() {
        try {
            if (ninja_Config.getInstance().getValue(18) > 1) {
                if (this.batch == null) {
                    this.disposeBatch();
                }
                return;
            }
            ScissorStack.calculateScissors(this.host.viewport, this.getBatch().getTransformMatrix(), this.clipArea, this.scissorRect);
            ScissorStack.pushScissors(this.scissorRect);
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Flushes the batch before popping, so sprites queued under the old scissor are drawn clipped
     * by it. Nothing is popped when the surface is hidden or the stack is empty.
     */
    private void endClip() {
        try {
            if (ninja_Config.getInstance().getValue(18) > 1) {
                if (this.batch == null) {
                    this.disposeBatch();
                }
                return;
            }
            if (!this.isHidden() && ScissorStack.peekScissors() != null) {
                this.getBatch().flush();
                ScissorStack.popScissors();
            }
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Draws a line one logical pixel thick. When n equals n3 it is vertical, of height n4 - n2.
     * Otherwise it is horizontal, of width n3 - n, and n4 is not used. For example, (10, 5, 10,
     * 25) at displayScale 2 gives a 2 by 40 device-pixel bar at logical (10, 5) plus the offset.
     */
    public final void fillRect(final int n, final int n2, final int n3, final int n4) {
        try {
            if (ninja_Config.getInstance().getValue(18) > 1) {
                if (this.batch == null) {
                    this.disposeBatch();
                }
                return;
            }
            if (this.isHidden()) {
                return;
            }
            this.linearFilter = false;
            final GameImage solidTexture = getSolidTexture(this.tintColor);
            if (n == n3) {
                this.drawTextureRotated(solidTexture, 0, 0, 1, 1, 0, n, n2, ninja_Game.getInstance().displayScale, (n4 - n2) * ninja_Game.getInstance().displayScale, 0);
            }
            else {
                this.drawTextureRotated(solidTexture, 0, 0, 1, 1, 0, n, n2, (n3 - n) * ninja_Game.getInstance().displayScale, ninja_Game.getInstance().displayScale, 0);
            }
            this.linearFilter = true;
        }
        catch (Exception ex) {}
    }

    /**
     * Creates a cached 1x1 texture on a cache miss by filling a one-pixel pixmap and converting
     * it. It returns null if creation throws, and drawTextureRotated ignores a null image.
     */
    private static GameImage getSolidTexture(final int n) {
        GameImage gameTexture = null;
        try {
            gameTexture = (GameImage)GameGraphics.solidCache.get(n);
            if (gameTexture == null) {
                (gameTexture = GameImage.create(1, 1)).pixmap.setColor(ninja_Util.toColor((long) n));
                gameTexture.pixmap.fill();
                gameTexture.convertToTexture();
                GameGraphics.solidCache.put(n, gameTexture);
            }
        }
        catch (Exception ex) {}
        return gameTexture;
    }

    /**
     * Translates a colour code into an ARGB int, taking several codes from ninja_Colors. Unlisted
     * codes return -1, and code -12 also yields -1.
     */
    public static int mapColorCode(final int n) {
        int n2 = -1;
        switch (n) {
            case -111: {
                n2 = -7812062;
                break;
            }
            case -30: {
                n2 = -6122898;
                break;
            }
            case -29: {
                n2 = -1583708;
                break;
            }
            case -28: {
                n2 = -137821;
                break;
            }
            case -27: {
                n2 = -830780119;
                break;
            }
            case -26: {
                n2 = ninja_Colors.getHighlightColor();
                break;
            }
            case -25:
            case -18:
            case -17:
            case 80: {
                n2 = ninja_Colors.getPrimaryColor();
                break;
            }
            case -24: {
                n2 = -4280702;
                break;
            }
            case -23: {
                n2 = -1427649639;
                break;
            }
            case -22: {
                n2 = -1278446549;
                break;
            }
            case -21: {
                n2 = -851931;
                break;
            }
            case -20: {
                n2 = -11456235;
                break;
            }
            case -19: {
                n2 = -6200792;
                break;
            }
            case -16: {
                n2 = -10076645;
                break;
            }
            case -15: {
                n2 = -7978471;
                break;
            }
            case -14:
            case -11: {
                n2 = ninja_Colors.getPrimaryColor();
                break;
            }
            case -13: {
                n2 = -974664807;
                break;
            }
            case -12: {
                n2 = -1;
                break;
            }
            case -10: {
                n2 = -518501300;
                break;
            }
            case -9: {
                n2 = -16762824;
                break;
            }
            case -8: {
                n2 = -15323092;
                break;
            }
            case -7:
            case -5: {
                n2 = 1677721600;
                break;
            }
            case -6: {
                n2 = -1290201339;
                break;
            }
            case -4: {
                n2 = -868916617;
                break;
            }
            case -3: {
                n2 = -934343646;
                break;
            }
            case -2: {
                n2 = -1290123955;
                break;
            }
            case -1: {
                n2 = 0;
                break;
            }
            case 3: {
                n2 = -1586279;
                break;
            }
            case 4: {
                n2 = -7978471;
                break;
            }
            case 24: {
                n2 = -868019200;
                break;
            }
            default: {
                break;
            }
        }
        return n2;
    }

    /**
     * Codes below -1000 are treated as raw ARGB and filled on the other GameGraphics. The sizes
     * are divided by displayScale because fillRectScaled multiplies them back, so remainders are
     * lost: width 7 at scale 2 becomes 3, which draws as 6. Other codes go through mapColorCode
     * and are drawn on this instance at the given device size.
     */
    public final void drawNested(final GameGraphics gameGraphics, final int colorCode, final int n, final int x, final int y, final int rectWidth, final int rectHeight) {
        if (ninja_Config.getInstance().getValue(18) > 1) {
            if (this.batch == null) {
                this.disposeBatch();
            }
            return;
        }
        this.linearFilter = false;
        if (colorCode < -1000) {
            gameGraphics.setColorArgb(colorCode);
            gameGraphics.fillRectScaled(x, y, rectWidth / ninja_Game.getInstance().displayScale, rectHeight / ninja_Game.getInstance().displayScale);
            gameGraphics.resetTint();
        }
        else {
            final GameImage solidTexture = getSolidTexture(mapColorCode(colorCode));
            this.drawTextureRotated(solidTexture, 0, 0, 1, 1, 0, x, y, rectWidth, rectHeight, 0);
        }
        this.linearFilter = true;
    }

    /**
     * Draws four strips, each one displayScale thick. The bottom and right strips get one extra
     * displayScale of length to cover the far corner. With n3 = 4, n4 = 3 at scale 2: top 8x2,
     * left 2x6, bottom 10x2 at n2 + 3, right 2x8 at n + 4.
     */
    public final void drawBorder(final int n, final int n2, final int n3, final int n4) {
        if (ninja_Config.getInstance().getValue(18) > 1) {
            if (this.batch == null) {
                this.disposeBatch();
            }
            return;
        }
        if (this.isHidden() || n3 == 0 || n4 == 0) {
            return;
        }
        this.linearFilter = false;
        final int n5 = n3;
        final int n6 = n4;
        final int n7 = n3 * ninja_Game.getInstance().displayScale;
        final GameImage solidTexture = getSolidTexture(this.tintColor);
        this.drawTextureRotated(solidTexture, 0, 0, 1, 1, 0, n, n2, n7, ninja_Game.getInstance().displayScale, 0);
        this.drawTextureRotated(solidTexture, 0, 0, 1, 1, 0, n, n2, ninja_Game.getInstance().displayScale, n4 * ninja_Game.getInstance().displayScale, 0);
        this.drawTextureRotated(solidTexture, 0, 0, 1, 1, 0, n, n2 + n6, n7 + ninja_Game.getInstance().displayScale, ninja_Game.getInstance().displayScale, 0);
        this.drawTextureRotated(solidTexture, 0, 0, 1, 1, 0, n + n5, n2, ninja_Game.getInstance().displayScale, n4 * ninja_Game.getInstance().displayScale + ninja_Game.getInstance().displayScale, 0);
        this.linearFilter = true;
    }

    /** A straight line from (x1, y1) to (x2, y2) in tintColor, one-pixel dots a pixel apart. */
    public final void drawLine(final int x1, final int y1, final int x2, final int y2) {
        final int steps = Math.max(Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)), 1);
        for (int i = 0; i <= steps; ++i) {
            this.fillRectScaled(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, 1, 1);
        }
    }

    /**
     * Width and height are logical and are multiplied by displayScale here. The position is scaled
     * later in drawTextureRotated. A zero size draws nothing.
     */
    public final void fillRectScaled(final int n, final int n2, int n3, int n4) {
        if (ninja_Config.getInstance().getValue(18) > 1) {
            if (this.batch == null) {
                this.disposeBatch();
            }
            return;
        }
        if (this.isHidden() || n3 == 0 || n4 == 0) {
            return;
        }
        try {
            this.linearFilter = false;
            n3 *= ninja_Game.getInstance().displayScale;
            n4 *= ninja_Game.getInstance().displayScale;
            this.drawTextureRotated(getSolidTexture(this.tintColor), 0, 0, 1, 1, 0, n, n2, n3, n4, 0);
            this.linearFilter = true;
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * The image's own width and height are passed as both source and destination size, so the
     * destination is not multiplied by displayScale.
     */
    public final void drawTexture(final GameImage gameTexture, final int n, final int n2) {
        if (gameTexture == null) {
            return;
        }
        this.drawTextureAt(gameTexture, 0, 0, gameTexture.width, gameTexture.height, 0, n, n2, 0);
    }

    /**
     * The destination size equals the source size, with no stretching.
     */
    public final void drawTextureAt(final GameImage gameTexture, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        this.drawTextureRotated(gameTexture, n, n2, n3, n4, n5, n6, n7, n3, n4, n8);
    }

    /**
     * Position is logical; destination size n4 by n5 is in device units, and 0 means the source
     * size. n is the angle, rounded toward zero to a multiple of 5, and n6 holds anchor flags.
     * When not flipped, the quad rotates about its corner and the position is corrected for each
     * quarter turn. When flipped, it rotates about its centre.
     */
    public final void drawTextureRotated(final GameImage gameTexture, int srcX, int srcY, final int sourceWidth, final int sourceHeight, final int n, int n2, int n3, final int n4, final int n5, final int n6) {
        if (ninja_Config.getInstance().getValue(18) > 1) {
            if (this.batch == null) {
                this.disposeBatch();
            }
            return;
        }
        try {
            if (gameTexture == null) {
                return;
            }
            // Hashtable.contains checks values, so among 1x1 images only the cached solid textures
            // are drawn.
            if (gameTexture.width == 1 && gameTexture.height == 1 && !GameGraphics.solidCache.contains(gameTexture)) {
                return;
            }
            if (this.isHidden()) {
                return;
            }
            // Integer division truncates toward zero: 93 becomes 90 and -47 becomes -45.
            final int n7 = n / 5 * 5;
            n2 += this.offsetX;
            n3 += this.offsetY;
            int n8 = n2 * ninja_Game.getInstance().displayScale;
            int n9 = n3 * ninja_Game.getInstance().displayScale;
            int n10 = n4;
            int n11 = n5;
            // Only sources larger than 1x1 get a scaled origin, so a solid texture always samples
            // from (0, 0).
            if (sourceWidth > 1 && sourceHeight > 1) {
                srcX *= ninja_Game.getInstance().displayScale;
                srcY *= ninja_Game.getInstance().displayScale;
            }
            // Flag 0x2 centres vertically and 0x20 subtracts the full height, with 0x2 winning
            // when both are set. For a quarter turn that is not flipped, width takes the place of
            // height. For example, n6 = 0x3 with n4 = 40, n5 = 20 at angle 0 shifts y by 10 and x
            // by 20.
            if ((n6 & 0x2) != 0x0) {
                if (!this.flipped && (n7 == 90 || n7 == 270 || n7 == -270 || n7 == -90)) {
                    n9 -= n4 / 2;
                }
                else {
                    n9 -= n5 / 2;
                }
            }
            else if ((n6 & 0x20) != 0x0) {
                if (!this.flipped && (n7 == 90 || n7 == 270 || n7 == -270 || n7 == -90)) {
                    n9 -= n4;
                }
                else {
                    n9 -= n5;
                }
            }
            // Flag 0x8 subtracts the full width and takes precedence over 0x1, which centres.
            if ((n6 & 0x8) != 0x0) {
                if (!this.flipped && (n7 == 90 || n7 == 270 || n7 == -270 || n7 == -90)) {
                    n8 -= n5;
                }
                else {
                    n8 -= n4;
                }
            }
            else if ((n6 & 0x1) != 0x0) {
                if (!this.flipped && (n7 == 90 || n7 == 270 || n7 == -270 || n7 == -90)) {
                    n8 -= n5 / 2;
                }
                else {
                    n8 -= n4 / 2;
                }
            }
            n10 = (n4 == 0) ? sourceWidth : n10;
            n11 = (n5 == 0) ? sourceHeight : n11;
            final Texture texture = gameTexture.getTexture();
            if (texture == null) {
                return;
            }
            // With the rotation origin at the corner, these shifts move the rotated quad back over
            // the anchored position. For ±90 and -270, width and height are swapped unless the
            // texture already matches the destination size in device units.
            if (!this.flipped) {
                if (n7 == 180 || n7 == -180) {
                    n8 += n10;
                    n9 += n11;
                }
                else if (n7 == 270) {
                    n9 += n10;
                }
                else if (n7 == -90) {
                    if (gameTexture.width == this.toDeviceUnits(n10) && gameTexture.height == this.toDeviceUnits(n11)) {
                        n9 += n10;
                    }
                    else {
                        final int n12 = n10;
                        n10 = n11;
                        n11 = n12;
                        n9 += n10;
                    }
                }
                else if (n7 == 90) {
                    if (gameTexture.width == this.toDeviceUnits(n10) && gameTexture.height == this.toDeviceUnits(n11)) {
                        n8 += n11;
                    }
                    else {
                        final int n13 = n10;
                        n10 = n11;
                        n11 = n13;
                        n8 += n13;
                    }
                }
                else if (n7 == -270) {
                    if (gameTexture.width == this.toDeviceUnits(n10) && gameTexture.height == this.toDeviceUnits(n11)) {
                        n8 += n11;
                    }
                    else {
                        final int n14 = n10;
                        n10 = n11;
                        n11 = n14;
                        n8 += n14;
                    }
                }
                // Keeps the batch's current r, g and b and applies only alpha. A set tint then
                // overrides all four channels.
                final Color color = this.getBatch().getColor();
                this.getBatch().setColor(color.r, color.g, color.b, this.alpha);
                if (!this.tint.equals(Color.CLEAR)) {
                    this.getBatch().setColor(this.tint.r, this.tint.g, this.tint.b, this.tint.a);
                }
                if (texture != null) {
                    if (this.linearFilter) {
                        final Texture.TextureFilter linear = Texture.TextureFilter.Linear;
                        texture.setFilter(linear, linear);
                    }
                    // The source is always flipped vertically, and also horizontally when the
                    // angle is negative.
                    this.getBatch().draw(texture, (float) n8, (float) n9, 0.0f, 0.0f, (float)n10, (float)n11, 1.0f, 1.0f, (float)n7, srcX, srcY, sourceWidth, sourceHeight, n7 < 0, true);
                }
                return;
            }
            // Rotates about the centre, using integer halves of the size, with no per-angle
            // correction.
            if (texture != null) {
                final Color color2 = this.getBatch().getColor();
                this.getBatch().setColor(color2.r, color2.g, color2.b, this.alpha);
                if (!this.tint.equals(Color.CLEAR)) {
                    this.getBatch().setColor(this.tint.r, this.tint.g, this.tint.b, this.tint.a);
                }
                if (this.linearFilter) {
                    final Texture.TextureFilter linear2 = Texture.TextureFilter.Linear;
                    texture.setFilter(linear2, linear2);
                }
                this.getBatch().draw(texture, (float) n8, (float) n9, n10 / 2, n11 / 2, (float)n10, (float)n11, 1.0f, 1.0f, (float)n7, srcX, srcY, sourceWidth, sourceHeight, n7 < 0, true);
            }
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Uses the same anchoring arithmetic as drawTextureRotated. It differs in these ways: it has
     * no 1x1 check, it always applies Linear filtering, it adds 180 to the angle about the centre,
     * and it does not flip the source.
     */
    public final void drawTextureMirrored(final GameImage gameTexture, int srcX, int srcY, final int sourceWidth, final int sourceHeight, final int n, int n2, int n3, final int n4, final int n5, final int n6) {
        if (ninja_Config.getInstance().getValue(18) > 1) {
            if (this.batch == null) {
                this.disposeBatch();
            }
            return;
        }
        try {
            if (gameTexture == null) {
                return;
            }
            if (this.isHidden()) {
                return;
            }
            final int n7 = n / 5 * 5;
            n2 += this.offsetX;
            n3 += this.offsetY;
            int n8 = n2 * ninja_Game.getInstance().displayScale;
            int n9 = n3 * ninja_Game.getInstance().displayScale;
            int n10 = n4;
            int n11 = n5;
            if (sourceWidth > 1 && sourceHeight > 1) {
                srcX = 0 * ninja_Game.getInstance().displayScale;
                srcY *= ninja_Game.getInstance().displayScale;
            }
            if ((n6 & 0x2) != 0x0) {
                if (!this.flipped && (n7 == 90 || n7 == 270 || n7 == -270 || n7 == -90)) {
                    n9 -= n4 / 2;
                }
                else {
                    n9 -= n5 / 2;
                }
            }
            else if ((n6 & 0x20) != 0x0) {
                if (!this.flipped && (n7 == 90 || n7 == 270 || n7 == -270 || n7 == -90)) {
                    n9 -= n4;
                }
                else {
                    n9 -= n5;
                }
            }
            if ((n6 & 0x8) != 0x0) {
                if (!this.flipped && (n7 == 90 || n7 == 270 || n7 == -270 || n7 == -90)) {
                    n8 -= n5;
                }
                else {
                    n8 -= n4;
                }
            }
            else if ((n6 & 0x1) != 0x0) {
                if (!this.flipped && (n7 == 90 || n7 == 270 || n7 == -270 || n7 == -90)) {
                    n8 -= n5 / 2;
                }
                else {
                    n8 -= n4 / 2;
                }
            }
            n10 = (n4 == 0) ? sourceWidth : n10;
            n11 = (n5 == 0) ? sourceHeight : n11;
            final Texture texture = gameTexture.getTexture();
            if (texture == null) {
                return;
            }
            final Color color = this.getBatch().getColor();
            this.getBatch().setColor(color.r, color.g, color.b, this.alpha);
            if (!this.tint.equals(Color.CLEAR)) {
                this.getBatch().setColor(this.tint.r, this.tint.g, this.tint.b, this.tint.a);
            }
            final Texture.TextureFilter linear = Texture.TextureFilter.Linear;
            texture.setFilter(linear, linear);
            this.getBatch().draw(texture, (float) n8, (float) n9, n10 / 2, n11 / 2, (float)n10, (float)n11, 1.0f, 1.0f, (float)(180 + n7), srcX, srcY, sourceWidth, sourceHeight, false, false);
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Divides by zoomFactor and truncates: 100 at zoomFactor 2 gives 50.
     */
    private int toDeviceUnits(final int n) {
        return this.unscaled ? n : ((int)(n * (1.0f / ninja_Game.getInstance().zoomFactor)));
    }

    /**
     * n6 and n7 are already device coordinates, and only the offset is scaled and added. The image
     * is centred vertically on n7 by subtracting n4 / 2. The source rectangle (0, 0, n3, n4) is
     * drawn at the same size.
     */
    public final void drawTextureVertCentered(final GameImage gameTexture, final int n, final int n2, final int n3, final int n4, final int n5, int n6, final int n7, final int n8) {
        try {
            if (ninja_Config.getInstance().getValue(18) > 1) {
                if (this.batch == null) {
                    this.disposeBatch();
                }
                return;
            }
            if (gameTexture == null) {
                return;
            }
            if (this.isHidden()) {
                return;
            }
            n6 += this.offsetX * ninja_Game.getInstance().displayScale;
            final int n9 = n7 + this.offsetY * ninja_Game.getInstance().displayScale - n4 / 2;
            final Color color = this.getBatch().getColor();
            this.getBatch().setColor(color.r, color.g, color.b, this.alpha);
            if (!this.tint.equals(Color.CLEAR)) {
                this.getBatch().setColor(this.tint.r, this.tint.g, this.tint.b, this.tint.a);
            }
            final Texture texture = gameTexture.getTexture();
            if (texture != null) {
                final Texture.TextureFilter linear = Texture.TextureFilter.Linear;
                texture.setFilter(linear, linear);
                this.getBatch().draw(texture, (float) n6, (float) n9, 0.0f, 0.0f, (float) n3, (float) n4, 1.0f, 1.0f, 0.0f, 0, 0, n3, n4, false, true);
            }
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Filters the text, removes newlines and trims it. A colour equal to Color.BLACK.toIntBits()
     * switches to the outline shader, and endShader restores the default afterwards. n4 = 1 puts
     * the right edge at x, and 2 centres the text, which is always centred vertically. For
     * example, width 60, x 10, scale 2, n4 = 2 gives a device x of -10.
     */
    public final void drawText(final int n, final BitmapFont bitmapFont, String replaceAll, int n2, int n3, final int n4, final int n5, final float x) {
        replaceAll = (replaceAll == null) ? null : filterChars(replaceAll);
        try {
            if (ninja_Config.getInstance().getValue(18) > 1) {
                if (this.batch == null) {
                    this.disposeBatch();
                }
                return;
            }
            if (this.isHidden()) {
                return;
            }
            if (replaceAll == null) {
                replaceAll = "";
            }
            replaceAll = replaceAll.replaceAll("\n", "").trim();
            if (n5 == Color.BLACK.toIntBits()) {
                try {
                    final ShaderProgram outlineShader = ShaderLibrary.outlineShader();
                    if (outlineShader != null) {
                        this.getBatch().end();
                        this.getBatch().setShader(outlineShader);
                        this.getBatch().begin();
                    }
                }
                catch (Exception ex) {}
            }
            else {
                bitmapFont.setColor(ninja_Util.toColor((long) n5));
            }
            // Uses the draw pool, so layouts handed out by getLayout are not reset by drawing.
            final GlyphLayout buildLayout = buildLayout(n, bitmapFont, replaceAll, (Vector)GameGraphics.drawLayoutCache.get(n));
            final int n6 = (int)buildLayout.width;
            final int n7 = (int)buildLayout.height;
            n2 = (n2 + this.offsetX) * ninja_Game.getInstance().displayScale;
            n3 = (n3 + this.offsetY) * ninja_Game.getInstance().displayScale;
            if (n4 == 1) {
                n2 -= n6;
            }
            else if (n4 == 2) {
                n2 -= n6 / 2;
            }
            n3 -= n7 / 2;
            if (n5 != Color.BLACK.toIntBits()) {
                bitmapFont.setColor(ninja_Util.toColor((long) n5));
                final Color color = this.getBatch().getColor();
                this.getBatch().setColor(color.r, color.g, color.b, this.alpha);
                if (!this.tint.equals(Color.CLEAR)) {
                    this.getBatch().setColor(this.tint.r, this.tint.g, this.tint.b, this.tint.a);
                }
            }
            // The font texture is switched to Linear filtering on every text draw.
            final Texture texture = bitmapFont.getRegion().getTexture();
            final Texture.TextureFilter linear = Texture.TextureFilter.Linear;
            texture.setFilter(linear, linear);
            bitmapFont.draw(this.getBatch(), buildLayout, n2 + x, (float)n3);
            if (n5 == Color.BLACK.toIntBits()) {
                this.endShader();
            }
        }
        catch (Exception ex2) {}
    }

    /**
     * Skipped when config flag 28 is set or the shader is missing. The uniform is set while the
     * batch is ended, then the shader is installed. The batch must already be drawing, or end()
     * throws and the exception is swallowed. Call endShader to restore the default shader.
     */
    public final void applyHueShader(final float n) {
        try {
            if (ninja_Config.getInstance().isFlagSet(28)) {
                return;
            }
            final ShaderProgram hueShader = ShaderLibrary.hueShader();
            if (hueShader == null) {
                return;
            }
            this.getBatch().end();
            hueShader.begin();
            hueShader.setUniformf("hue", n);
            hueShader.end();
            this.getBatch().setShader(hueShader);
            this.getBatch().begin();
        }
        catch (Exception ex) {}
    }

    /**
     * Works like applyHueShader, using the alternate hue shader.
     */
    public final void applyHueShaderAlt(final float n) {
        try {
            if (ninja_Config.getInstance().isFlagSet(28)) {
                return;
            }
            final ShaderProgram hueShaderAlt = ShaderLibrary.hueShaderAlt();
            if (hueShaderAlt == null) {
                return;
            }
            this.getBatch().end();
            hueShaderAlt.begin();
            hueShaderAlt.setUniformf("hue", n);
            hueShaderAlt.end();
            this.getBatch().setShader(hueShaderAlt);
            this.getBatch().begin();
        }
        catch (Exception ex) {}
    }

    /**
     * Needs no uniforms. An exception is printed rather than silently swallowed.
     */
    public final void applyGrayShader() {
        try {
            if (ninja_Config.getInstance().isFlagSet(28)) {
                return;
            }
            final ShaderProgram grayShader = ShaderLibrary.grayShader();
            if (grayShader == null) {
                return;
            }
            this.getBatch().end();
            this.getBatch().setShader(grayShader);
            this.getBatch().begin();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The guard is isCompiled rather than a null check, so a null shader throws and the exception
     * is swallowed.
     */
    public final void applyContrastShader(final float n, final float n2) {
        try {
            if (ninja_Config.getInstance().isFlagSet(28)) {
                return;
            }
            final ShaderProgram contrastShader = ShaderLibrary.contrastShader();
            if (!contrastShader.isCompiled()) {
                return;
            }
            this.getBatch().end();
            contrastShader.begin();
            contrastShader.setUniformf("contrast", n);
            contrastShader.setUniformf("brightness", n2);
            contrastShader.end();
            this.getBatch().setShader(contrastShader);
            this.getBatch().begin();
        }
        catch (Exception ex) {}
    }

    /**
     * Not wrapped in try, so calling it while the batch is not drawing propagates libGDX's
     * exception.
     */
    public final void endShader() {
        this.getBatch().end();
        this.getBatch().setShader(null);
        this.getBatch().begin();
    }

    /**
     * Adds baseX to the shift recorded by setClip or translate.
     */
    public final int getDrawX() {
        return this.shiftX + this.baseX;
    }

    public final int getDrawY() {
        return this.shiftY + this.baseY;
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    /**
     * Origin and size are logical. The device-unit clip is ((x + offset) * scale, size * scale),
     * so (5, 10, 100, 50) with offset (2, 0) at scale 3 gives (21, 30, 300, 150). An earlier clip
     * is popped first, so successive calls replace the scissor rather than nest.
     */
    public final void setClip(int shiftX, int shiftY, final int width, final int height) {
        try {
            this.shiftX = shiftX;
            this.shiftY = shiftY;
            shiftX += this.offsetX;
            shiftY += this.offsetY;
            this.width = width;
            this.height = height;
            shiftX *= ninja_Game.getInstance().displayScale;
            shiftY *= ninja_Game.getInstance().displayScale;
            final int n = width * ninja_Game.getInstance().displayScale;
            final int n2 = height * ninja_Game.getInstance().displayScale;
            this.clipArea = new Rectangle((float)shiftX, (float)shiftY, (float)n, (float)n2);
            if (this.clipSet) {
                this.endClip();
            }
            this.beginClip();
            this.clipSet = true;
        }
        catch (Exception ex) {}
    }

    /**
     * Forces an opaque alpha byte: 0x00336699 becomes 0xFF336699.
     */
    public final void setColorArgb(final int n) {
        this.tintColor = (0xFF000000 | n);
    }

    /**
     * The offset accumulates, but shiftX and shiftY keep only the latest negated delta. Calling
     * translate(5, 0) twice gives offsetX 10 and shiftX -5.
     */
    public final void translate(final int n, final int n2) {
        this.offsetX += n;
        this.offsetY += n2;
        this.shiftX = -n;
        this.shiftY = -n2;
    }

    /**
     * shiftX and shiftY are not changed.
     */
    public final void resetOffset() {
        this.offsetX = 0;
        this.offsetY = 0;
    }

    /**
     * getBatch recreates the batch on its next use.
     */
    public final void disposeBatch() {
        try {
            if (this.batch != null) {
                this.batch.dispose();
                this.batch = null;
            }
            if (this.shapeRenderer != null) {
                this.shapeRenderer.dispose();
                this.shapeRenderer = null;
            }
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Static check that any instance's isHidden also uses.
     */
    public static boolean isDisabled() {
        return GameGraphics.disabled || ninja_Game.getInstance().appEventListener.isVoiceRecording();
    }

    /**
     * Package-level entry point to disposeFonts.
     */
    static void releaseFonts() {
        disposeFonts();
    }

    /**
     * Returns the shared font with whatever scale the last sizing call left on it.
     */
    static BitmapFont getMainFont() {
        return mainFont;
    }

    static BitmapFont getTitleFont() {
        return titleFont;
    }

    static BitmapFont getNumberFont() {
        return numberFont;
    }

    static BitmapFont getSmallFont() {
        return smallFont;
    }

    static BitmapFont getHeaderFont() {
        return headerFont;
    }

    /** The font built into libGDX, flipped like the generated fonts, to draw with until those are ready. */
    static BitmapFont getFallbackFont() {
        return new BitmapFont(true);
    }

    /** Seven level font slots all holding one fallback font. */
    static BitmapFont[] getFallbackLevelFonts() {
        final BitmapFont[] fonts = new BitmapFont[7];
        java.util.Arrays.fill(fonts, getFallbackFont());
        return fonts;
    }

    static Vector getLayoutCache() {
        return layoutCache;
    }

    /**
     * Resets every pooled layout, then builds one row of five fresh layouts per
     * ResourceCache.slots entry. Valid pool ids afterwards run from 0 to slots.length - 1, and the
     * method works on either layout cache.
     */
    static void resetLayoutCache(Vector cache) {
        for (int i = 0; i < cache.size(); i++) {
            for (int j = 0; j < ((Vector) cache.get(i)).size(); j++) {
                ((GlyphLayout) ((Vector) cache.get(i)).get(j)).reset();
            }
        }

        cache.clear();

        for (int i = 0; i < ResourceCache.slots.length; ++i) {
            Vector row = new Vector();
            for (int j = 0; j < 5; ++j) {
                row.add(new GlyphLayout());
            }
            cache.add(row);
        }
    }

    static Vector getDrawLayoutCache() {
        return drawLayoutCache;
    }

    /**
     * Returns the value just stored, so a caller can assign and use it in one expression.
     */
    static BitmapFont setMainFont(BitmapFont mainFont) {
        return dallelor.GameGraphics.mainFont = mainFont;
    }

    static BitmapFont getSymbolFont() {
        return symbolFont;
    }

    static BitmapFont setSymbolFont(BitmapFont symbolFont) {
        return dallelor.GameGraphics.symbolFont = symbolFont;
    }

    static BitmapFont setTitleFont(BitmapFont titleFont) {
        return dallelor.GameGraphics.titleFont = titleFont;
    }

    static BitmapFont setHeaderFont(BitmapFont headerFont) {
        return dallelor.GameGraphics.headerFont = headerFont;
    }

    static BitmapFont setNumberFont(BitmapFont numberFont) {
        return dallelor.GameGraphics.numberFont = numberFont;
    }

    static BitmapFont setSmallFont(BitmapFont smallFont) {
        return dallelor.GameGraphics.smallFont = smallFont;
    }

    /**
     * getLevelFontSized reads indexes 0 to 6, so the array needs at least seven entries.
     */
    static BitmapFont[] setLevelFonts(BitmapFont[] levelFonts) {
        return dallelor.GameGraphics.levelFonts = levelFonts;
    }

    static BitmapFont[] getLevelFonts() {
        return levelFonts;
    }
}
