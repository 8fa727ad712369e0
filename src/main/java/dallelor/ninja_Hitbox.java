/*
 * Holds an axis-aligned area with a kind, an optional owner and source, an optional data object
 * and a timestamp, plus helpers for its center and size.
 */
package dallelor;

/**
 * Hitbox area: kind, bounds, owner, source and timestamp.
 */
public final class ninja_Hitbox {
    public ninja_scroller owner;
    public UiElement source;	// source of the hitbox
    public int kind;
    public int left, top, right, bottom;
    /** Offset from owner position at creation time */
    public int offsetX, offsetY;
    public long timestamp;
    public Object data;

    public ninja_Hitbox(int kind, int left, int top, int right, int bottom, ninja_scroller creature, UiElement src) {
        this.kind = kind;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.owner = creature;
        this.source = src;
        if (creature != null) {
            // Records where the top-left corner sat relative to the owner, e.g. left 110 with
            // creature.x 100 gives offsetX 10.
            this.offsetX = left - creature.x;
            this.offsetY = top - creature.y;
        }
    }

    public ninja_Hitbox(int kind, int left, int top, int right, int bottom, ninja_scroller creature, UiElement src, Object data) {
        this.kind = kind;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.owner = creature;
        this.source = src;
        this.data = data;
        if (creature != null) {
            this.offsetX = left - creature.x;
            this.offsetY = top - creature.y;
        }
    }

    public final int getCenterX() {
        // Uses integer division, so left 3 and right 8 give 3 + 5 / 2 = 5.
        return left + (right - left) / 2;
    }

    public final int getCenterY() {
        return top + (bottom - top) / 2;
    }

    public final int getWidth() {
        return right - left;
    }

    public final int getHeight() {
        return bottom - top;
    }
}
