package dallelor;

import java.util.Vector;

/**
 * Component positioned relative to a parent overlay.
 *
 * <p>
 * {@link #drawSprite} saves the graphics translation and clip before painting;
 * {@link #paintBounded} restores them and translates to this component.</p>
 */
public abstract class Component extends UiElement {

    /** Parent overlay — used to compute absolute position. */
    public Overlay parent;

    public boolean enabled;
    public boolean selected;
    public boolean pressed;

	/** The widget group that took this component last; while it holds it, the group draws it. */
	public ninja_WidgetGroup animation;

    /** Saved graphics state — set by {@link #drawSprite} and restored by {@link #paintBounded}. */
    protected int clipX;
    protected int clipY;
    protected int clipWidth;
    protected int clipHeight;
    protected int maxWidth;
    protected int maxHeight;

    public boolean dirty;
    public int index;

    // ── Coordinate helpers ───────────────────────────────────────────────

    public final int getX() {
        // Position is relative to the parent, so parent must be set before any coordinate or paint
        // call.
        return parent.x + x;
    }

    public final int getY() {
        return parent.y + y;
    }

    /**
     * Restores the clip saved by {@link #drawSprite}, then moves the graphics origin to
     * ({@link #getX()}, {@link #getY()}) on the screen: what is drawn next stands relative to this
     * component, whatever origin the paint began at.
     *
     * @param g the graphics context
     */
    public final void paintBounded(GameGraphics g) {
        // This relies on drawSprite having run first on the same context; otherwise the saved
        // values are stale or zero.
        translateTo(g, clipX, clipY);
        g.setClip(clipWidth, clipHeight, maxWidth, maxHeight);
        translateTo(g, getX(), getY());
    }

    /**
     * Saves the current translation and clip of {@code g}, then paints
     * {@code anim} at ({@link #getX()}, {@link #getY()}), limited to
     * {@link #maxWidth} x {@link #maxHeight}.
     *
     * @param g the graphics context
     */
    public final void drawSprite(GameGraphics g, ninja_scroller anim) {
        try {
            // The graphics state is stored here so that paintBounded can restore it later.
            clipX = g.offsetX;
            clipY = g.offsetY;
            clipWidth = g.getDrawX();
            clipHeight = g.getDrawY();
            maxWidth = g.width;
            maxHeight = g.height;
            int w = anim.width;
            int h = anim.height;
            // The paint size is capped to the context size; the position is not clamped.
            if (w > maxWidth) {
                w = maxWidth;
            }
            if (h > maxHeight) {
                h = maxHeight;
            }
            anim.paint(g, getX(), getY(), w, h);
        } catch (Exception e) {
        }
    }

    /** True while the widget group that took this component holds it. */
    public final boolean inGroup() {
        return animation != null && animation.children.contains(this);
    }

    public void refresh() {}
    public void setSelected(boolean selected) { this.selected = selected; }
    public void setPressed(boolean pressed) { this.pressed = pressed; }
    /** A widget group pins its children with this while one of them moves (controls show it). */
    public void setDisabled(boolean disabled) { this.enabled = !disabled; }

    /** Last pointer position in screen coordinates, kept by {@link Overlay#onTouch}. */
    public static int pointerX = -1;
    public static int pointerY = -1;

    /** Draws this component at the current translation. */
    public void paint2(GameGraphics g) {}

    /** Called once per frame. */
    public void startWorkers() {}

    /** Touch areas in coordinates relative to this component. */
    public Vector getHitAreas() {
        return new Vector();
    }

    public void handleAction(ninja_Hitbox area, int x, int y) {}

    /** Called after a touch on one of this component's areas has been handled. */
    public void onTouchEnd() {}

    /** True when the pointer lies inside this component's n-th touch area. */
    public boolean isHovered(int n) {
        try {
            ninja_Hitbox area = (ninja_Hitbox) getHitAreas().elementAt(n);
            int px = pointerX - getX();
            int py = pointerY - getY();
            return px >= area.left && px < area.right && py >= area.top && py < area.bottom;
        } catch (Exception e) {
            return false;
        }
    }
}
