package dallelor;

import java.util.Comparator;
import java.util.Vector;

/**
 * Abstract base class for in-game entities.
 */
public abstract class Entity extends GameObject {

    public int priority = 10;

    /** The id the server knows this entity by: a monster's id, a ground item's id, an NPC's index in the map. */
    public int zOrder;

    /** Facing state: 2 = left, 3 = right. */
    public byte state;

    /** Action mode; 4, 5 and 6 count as dead, 1 is idle. */
    public byte mode;

    public byte timer;

    public byte flags;

    public boolean visible;

    /** Drawn only in the world's second (overlay) pass, not with the bodies (GameScr paint2). */
    public boolean overlayOnly;

    public Vector entityList = new Vector<Object>();

    /** Orders entities for target selection, see {@link EntityComparator}. */
    public static final Comparator SORT_ORDER = new EntityComparator();

    // ── Lifecycle ────────────────────────────────────────────────────────

    public abstract void draw(GameGraphics g);

    public abstract void drawShadow(GameGraphics g);

    // ── Metadata ─────────────────────────────────────────────────────────

    public abstract int getLevel();

    public abstract String getName();

    public abstract String getLabel();

    public abstract String getInfo();

    // ── Facing helpers ───────────────────────────────────────────────────

    /**
     * Returns {@code true} when this entity is facing left.
     *
     * @return {@code true} when {@code state == 2}
     */
    public boolean isFacingLeft() {
        return this.state == 2;
    }

    public final boolean isDead() {
        return this.mode == 4 || this.mode == 5 || this.mode == 6;
    }

    /**
     * Sets {@link #state} based on the relative horizontal position of
     * {@code target}: left if this entity's {@code x} is less than the target's,
     * right otherwise.
     *
     * @param target the entity to face; if {@code null} nothing is changed
     */
    public void setFacing(Entity target) {
        if (target != null) {
            if (this.x < target.x) {
                this.state = 2;
            } else {
                this.state = 3;
            }
        }
    }

    /**
     * Resets {@link #mode} to idle and clears {@link #timer},
     * unless the entity is currently dead.
     */
    public void setIdle() {
        // The same mode set as isDead; a dead entity stays dead and keeps its timer.
        if (this.mode != 4 && this.mode != 5 && this.mode != 6) {
            this.timer = 0;
            this.mode = 1;
        }
    }
    
	public void onEnd() {}

    /**
     * Draws the frame of a monster template's parts at (x, y) with alpha (percent) and the anchor,
     * mirrored when the owner faces left, at the 1.3 scale monsters are drawn at.
     */
    public static void drawActor(GameGraphics g, int x, int y, int alpha, byte anchor, ninja_MonsterTemplate template, int frame, Entity owner) {
        ninja_TileSet part = template.parts[frame];
        g.setAlpha(alpha);
        for (int i = 0; i < part.tiles.length; i++) {
            if (owner.isFacingLeft()) {
                ninja_ImageDrawer.drawScaled(g, part.tiles[i].imageId, ninja_Util.flipTransform(part.tiles[i].transform), x - (int) (part.tiles[i].dx * 1.3f), y + (int) (part.tiles[i].dy * 1.3f), anchor, 1.3f);
            } else {
                ninja_ImageDrawer.drawScaled(g, part.tiles[i].imageId, ninja_Util.transform(part.tiles[i].transform), x + (int) (part.tiles[i].dx * 1.3f), y + (int) (part.tiles[i].dy * 1.3f), anchor, 1.3f);
            }
        }
        g.resetAlpha();
    }

    // ── Geometry helpers ─────────────────────────────────────────────────

    /**
     * Returns the horizontal centre between {@link #getLeft()} and {@link #getRight()}.
     */
    public final int getCenterX() {
        // Integer division rounds down. Left 3 and right 8 give 5.
        return this.getLeft() + (this.getRight() - this.getLeft()) / 2;
    }

    /**
     * Returns the vertical centre between {@link #getTop()} and {@link #getBottom()}.
     */
    public final int getCenterY() {
    	return this.getTop() + (this.getBottom() - this.getTop()) / 2;
    }
    
    // ── Walk validation ──────────────────────────────────────────────────

    /**
     * Tests whether this entity can move to world position ({@code wx}, {@code wy})
     * within the current scene.
     *
     * <p>The player may always move while it has a follow target, when walking is not
     * checked, or in auto play with a current target. Otherwise the position must lie
     * inside the map margins and not be blocked by the tile map.</p>
     *
     * @param wx candidate world X
     * @param wy candidate world Y
     * @return {@code true} if movement to ({@code wx}, {@code wy}) is allowed
     */
    public final boolean canMoveTo(int wx, int wy) {
        // The player skips the map checks when it has a follow target, when walk checking is off,
        // or in auto play with a current target.
        if (this instanceof ninja_Char && (((ninja_Char) this).followTarget != null || !((ninja_Char) this).isWalkChecked() || ninja_Game.getInstance().autoPlay && GameScr.getInstance().currentTarget != null)) {
            return true;
        }
        // There is no lower bound on wy; only the left, right and bottom margins of 10 are
        // checked.
        return wx >= 10 &&
                wx <= GameScr.getInstance().mapWidth - 10 &&
                wy <= GameScr.getInstance().mapHeight - 10 &&
                !GameScr.getInstance().tileMap.isBlocked(wx, wy);
    }
    
	public abstract int getLeft();

	public abstract int getRight();

	public abstract int getTop();

	public abstract int getBottom();

    
}
