package dallelor;

import java.util.Vector;

/**
 * Push button. With a label it draws a frame and the centred label; with an empty label it draws
 * the sprite given by its style (or imageId). A click posts its id to the parent.
 */
public class ninja_Button extends PopupControl {

    public String label;
    public int style;
    public int imageId = -1;
    /** Rotation of the sprite, in degrees. */
    public int angle;
    public boolean locked;
    /** Drawn with the pushed look. */
    public boolean active;
    /** Data the caller keeps with the button; a click posts it with the id. */
    public Object tag;
    /** Hint text kept with the button. */
    public String hint;
    /** Sized from a sprite that had not arrived yet: takes the sprite's size once it is drawn. */
    private boolean awaitingSprite;

    public ninja_Button() {
    }

    /**
     * A zero width or height is taken from the sprite for an empty label, otherwise from the label:
     * style 7 buttons are 74 wide, others at least 60, and 24 high.
     */
    public ninja_Button(int x, int y, int w, int h, String label, Overlay parent, int id, int style) {
        this.label = label;
        this.parent = parent;
        this.index = id;
        this.style = style;
        setPosition(x, y);
        if (w == 0 || h == 0) {
            if (label == null || label.length() == 0) {
                w = ImageCache.get(style).width / ninja_Game.getInstance().displayScale;
                h = ImageCache.get(style).height / ninja_Game.getInstance().displayScale;
                awaitingSprite = ImageCache.get(style) == ImageCache.defaultImage;
            } else {
                w = Math.max(style == 7 ? 74 : 60, ninja_Font.stringWidth(ninja_Font.defaultFont, label) + 20);
                h = 24;
            }
        }
        setSize(w, h);
    }

    public final boolean isPressed() {
        return this.pressed;
    }

    public final void setText(String label) {
        this.label = label;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public void paint2(GameGraphics g) {
        if (hidden) {
            return;
        }
        final boolean down = pressed || active;
        final int shift = down ? 1 : 0;
        if (selected) {
            g.applyGrayShader();
        } else if (highlighted || isHovered(0)) {
            g.setMode(30);
        }
        if (label == null || label.length() == 0) {
            if (awaitingSprite && ImageCache.get(style) != ImageCache.defaultImage) {
                awaitingSprite = false;
                setSize(ImageCache.get(style).width / ninja_Game.getInstance().displayScale, ImageCache.get(style).height / ninja_Game.getInstance().displayScale);
            }
            ninja_ImageDrawer.drawImage(g, imageId >= 0 ? imageId : style, angle, width / 2 + shift, height / 2 + shift, 3);
        } else {
            drawFrameWithFlag(g, 0, 0, width, height, -29, 84, 5, 1, 1, down);
            ninja_Font.drawString(ninja_Font.defaultFont, g, label, width / 2 + shift, height / 2 + shift, 2, selected ? -4868683 : -1, -16777216);
        }
        if (selected) {
            g.endShader();
        } else {
            g.resetMode();
        }
        if (locked) {
            ninja_ImageDrawer.drawTile(g, 44, 0, 3, 3, 6, 7);
        }
    }

    public Vector getHitAreas() {
        Vector areas = new Vector();
        if (!hidden && !selected && !locked) {
            areas.addElement(new ninja_Hitbox(index, 0, 0, width, height, (ninja_scroller) null, this));
        }
        return areas;
    }

    public void handleAction(ninja_Hitbox area, int x, int y) {
        if (hidden || selected || locked) {
            return;
        }
        parent.sendEventFrom(area.kind, tag, this);
        ninja_Sound.getInstance().play(0);
    }
}
