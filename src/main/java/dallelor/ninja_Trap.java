/*
 * Runs a recipe-driven animation emitter at a position: each call advances frameTick, spawns a
 * ninja_Animation for each recipe event whose tick matches, and grows cycleLength to cover the
 * longest event. Three drivers share this state: update() for standalone traps, advanceCycle() for
 * cycles counted by lives, and attachTo(), which also follows an owner and hands spawned
 * animations to GameScr. lives counts cycles, and 0 stops drawing; reset() returns frameTick to -1
 * so the next call starts at tick 0.
 */
package dallelor;

import java.util.Vector;

/**
 * Trap that spawns recipe animations at its position.
 */
public final class ninja_Trap extends Entity {
    /**
     * Besides indexing recipes, the id selects a random cooldown in update and special placement
     * or facing in attachTo.
     */
    public short trapId;  // index into recipes
    public byte lives = -1;        // -1 = unlimited, 0 = used up, >0 = remaining cycles
    public byte frameTick = -1; // current frame of the cycle
    public Vector spawned = new Vector();	// animations spawned by this trap
    private Vector removed = new Vector();
    /**
     * Starts at 0 and is raised during each spawn pass, so the wrap check before the first pass
     * never fires.
     */
    public int cycleLength = 0;
    /** When positive, given as rotation to persistent animations */
    public int speedOverride = 0;
    /** Horizontal offset from the owner */
    public int offset;
    /** Attach to the owner's center */
    public boolean attached;
    /** Mirror spawned animations */
    public boolean facingLeft;
    /** Keep and advance spawned animations in update() */
    public boolean persistent;
    /** Random pause before the next cycle */
    private int cooldown;

    /**
     * Looks up the recipe for trapId.
     */
    public final ninja_Recipe getRecipe() {
        return ninja_Game.getInstance().recipes[trapId];
    }

    public ninja_Trap(int trapId, int x, int y) {
        // Without a lives argument the trap runs a single cycle.
        init(trapId, x, y, 1);
    }

    public ninja_Trap(int trapId, int x, int y, int lives) {
        init(trapId, x, y, lives);
    }

    private void init(int trapId, int x, int y, int lives) {
        this.lives = (byte) lives;
        this.trapId = (short) trapId;
        setPosition(x, y);
    }

    @Override
    public final int getLeft() {
        // The box is centered on x and y, e.g. width 20 at x 50 spans 40 to 60.
        return x - width / 2;
    }


    @Override
    public final int getRight() {
        return x + width / 2;
    }

    @Override
    public final int getTop() {
        return y - height / 2;
    }

    @Override
    public final int getBottom() {
        return y + height / 2;
    }

    public final void update() {
        // traps 273-275 wait a random time before a new cycle
        boolean isThunderousFlower = trapId >= 273 && trapId <= 275;

        // Checked only on every 20th game frame while no pause is running, and then only when the
        // random flag comes up true.
        if (isThunderousFlower && ninja_Game.getInstance().frameCounter % 20 == 0 && cooldown == 0 && ninja_Util.randomBool()) {
            cooldown = ninja_Util.randomRange(10, 100); // random pause
        }
        if (cooldown > 0) {
            cooldown--;
            // Returning early freezes frameTick and spawned animations, and draw hides the trap
            // until the pause ends.
            return; // Waiting for next cycle
        }

        // increase time
        frameTick++;

        // Wrapping happens before spawning, so the tick after the last becomes tick 0; positive
        // lives drop by one per wrap while -1 is kept.
        if (cycleLength > 0 && frameTick >= cycleLength) {
            frameTick = 0;
            if (lives > 0)
                lives--;
        }

        // Process start of recipes
        boolean mirror = facingLeft;
        // getRecipe() is looked up on each access, so trapId must be a valid index into recipes.
        for (int i = 0; i < getRecipe().events.length; i++) {
            // the flag toggles mirroring for this and all following events
            if (getRecipe().events[i].flag)
                mirror = !mirror;
            ninja_Animation recipe;
            if (mirror)
                recipe = new ninja_Animation(getRecipe().events[i].tileId,
                        x - getRecipe().events[i].offsetX, y + getRecipe().events[i].offsetY);
            else {
                recipe = new ninja_Animation(getRecipe().events[i].tileId,
                        x + getRecipe().events[i].offsetX, y + getRecipe().events[i].offsetY);
            }
            recipe.mirrored = mirror;
            // An animation is built for every event each call but kept only when its tick matches.
            if (frameTick == getRecipe().events[i].tick)
                spawned.addElement(recipe);
            // Example: event 0 with 5 parts and event 1 with 3 parts give cycleLength max(0 + 5, 1
            // + 3) = 5.
            if (i + recipe.getTemplate().parts.length > cycleLength)
                cycleLength = i + recipe.getTemplate().parts.length;
        }

        // update all animations
        if (persistent) {
            // Iterates backwards so removing a finished animation doesn't skip the next one.
            for (int i = spawned.size() - 1; i >= 0; i--) {
                ninja_Animation rr = ((ninja_Animation) spawned.elementAt(i));
                rr.advanceFrame();
                if (speedOverride > 0)
                    rr.rotation = speedOverride;
                if (rr.isFinished())
                    spawned.removeElement(rr);
            }
        } else {
            // Non-persistent traps hand this call's animations to the beams list once and then
            // drop them; with lives 0 they are dropped without being shown.
            if (lives != 0)
                GameScr.getInstance().beams.addAll(spawned);
            spawned.clear();
        }
    }

    /** Returns true for trap ids that keep their own facing */
    private boolean isPersistentType() {
        // attachTo uses this to keep facingLeft instead of copying the owner's facing.
        return trapId == 72 || trapId == 112
            || trapId == 113 || trapId == 182
            || trapId == 133 || trapId == 134;
    }

    public final void advanceCycle() {
        frameTick++;
        // Only traps with lives -1 wrap to 0 here; limited ones run on to the end-of-cycle check
        // below.
        if (cycleLength > 0 && lives == -1 && frameTick >= cycleLength) {
            frameTick = 0;
        }
        // process start of recipes
        for (int i = 0; i < getRecipe().events.length; i++) {
            ninja_Animation recipe;
            if (facingLeft)
                recipe = new ninja_Animation(getRecipe().events[i].tileId,
                        x - getRecipe().events[i].offsetX, y + getRecipe().events[i].offsetY);
            else
                recipe = new ninja_Animation(getRecipe().events[i].tileId,
                        x + getRecipe().events[i].offsetX, y + getRecipe().events[i].offsetY);
            recipe.mirrored = facingLeft;
            if (frameTick == getRecipe().events[i].tick)
                spawned.addElement(recipe);
            if (i + recipe.getTemplate().parts.length > cycleLength)
                cycleLength = i + recipe.getTemplate().parts.length;
        }
        for (int i = spawned.size() - 1; i >= 0; i--) {
            ninja_Animation rr = ((ninja_Animation) spawned.elementAt(i));
            rr.advanceFrame();
            if (rr.isFinished())
                spawned.removeElement(rr);
        }
        // Setting -1 lets the next call's increment land on tick 0, and each finished cycle uses
        // up one positive life.
        if (frameTick >= cycleLength) {
            frameTick = -1;
            if (lives > 0)
                lives--;
        }
    }

    public final void reset() {
        frameTick = -1;
        spawned.clear();
        removed.clear();
    }

    public final boolean isDisabled() {
        return lives == 0;
    }

    public final void attachTo(Entity owner) {
        // Starts from the owner's x plus offset at the owner's y; attached traps and trap 111 use
        // the owner's center instead.
        short ox = (short) (owner.x + offset), oy = owner.y;
        if (attached || trapId == 111) {
            ox = (short) (owner.getCenterX() + offset);
            oy = (short) (owner.getCenterY());
            if (trapId == 442) {
                // Trap 442 picks its facing from whether owner.state is 3, shifting 5 pixels the
                // other way.
                if (owner.state == 3) { ox -= 5; facingLeft = false; }
                else { ox += 5; facingLeft = true; }
            }
        }
        // A swimming ninja_Char owner raises the trap by 4, except for trap 111.
        if (trapId != 111 && owner instanceof ninja_Char && ((ninja_Char) owner).isSwimming())
            oy -= 4;
        // traps 112 and 113 float above the owner's head
        if (trapId == 112 || trapId == 113) {
            oy -= owner.height + 14;
            // raise further when the player has bubble text
            if (owner instanceof ninja_Char && ((ninja_Char) owner).bubble != null)
                oy -= 10;
        }
        // move up by the owner's height
        if (trapId == 109)
            oy -= owner.height;
        if (trapId == 170) {
            if (owner instanceof ninja_Char)
                oy -= 17;
            else
                oy -= owner.height / 2;
        }
        // shift by the owner's direction while it is in mode 2
        if (trapId == 98 && owner.mode == 2) {
            switch (owner.state) {
                case 0: oy += 4; break;
                case 1: oy -= 12; break;
                case 2: ox += 12; break;
                case 3: ox -= 12; break;
            }
        }
        // The change from the old position is added to already spawned animations below, so they
        // move with the owner.
        int dodx = ox - x;
        int dody = oy - y;

        // take the owner's direction unless this trap id keeps its own
        if (!isPersistentType() && !(trapId == 442 && attached))
            facingLeft = owner.isFacingLeft();
        x = ox;
        y = oy;
        frameTick++;
        if (cycleLength > 0 && lives == -1 && frameTick >= cycleLength)
            frameTick = 0;
        // move all spawned recipes
        for (int i = spawned.size() - 1; i >= 0; i--) {
            ninja_Animation rr = ((ninja_Animation) spawned.elementAt(i));
            rr.x += dodx;
            rr.y += dody;
            // then advance to next frame
            rr.advanceFrame();
            if (rr.isFinished())
                spawned.removeElement(rr);
        }
        // spawn new animations
        for (int i = 0; i < getRecipe().events.length; i++) {
            ninja_Animation recipe;
            if (facingLeft)
                recipe = new ninja_Animation(getRecipe().events[i].tileId,
                        this.x - getRecipe().events[i].offsetX, this.y + getRecipe().events[i].offsetY);
            else
                recipe = new ninja_Animation(getRecipe().events[i].tileId,
                        this.x + getRecipe().events[i].offsetX, this.y + getRecipe().events[i].offsetY);
            recipe.mirrored = facingLeft;
            // Recipe kinds above 2 become a rotation, e.g. kind 4 gives rotation 2.
            if (getRecipe().kind > 2)
                recipe.rotation = (byte) (getRecipe().kind - 2);
            if (frameTick == getRecipe().events[i].tick)
                spawned.addElement(recipe);
            if (i + recipe.getTemplate().parts.length > cycleLength)
                cycleLength = i + recipe.getTemplate().parts.length;
        }
        // Animations in removed are only re-rotated, re-mirrored and dropped when finished;
        // reset() empties the list.
        for (int i = removed.size() - 1; i >= 0; i--) {
            ninja_Animation rr = ((ninja_Animation) removed.elementAt(i));
            if (getRecipe().kind > 2)
                rr.rotation = (byte) (getRecipe().kind - 2);
            rr.mirrored = facingLeft;
            if (rr.isFinished()) {
                removed.remove(rr);
            }
        }
        for (int i = spawned.size() - 1; i >= 0; i--) {
            ninja_Animation rr = ((ninja_Animation) spawned.elementAt(i));
            if (getRecipe().kind > 2)
                rr.rotation = (byte) (getRecipe().kind - 2);
            // Each call passes every spawned animation that has not finished to GameScr.addEvent,
            // unless the owner is dead.
            if (!owner.isDead())
                GameScr.getInstance().addEvent((Entity) spawned.elementAt(i));
        }

        // end of cycle
        if (frameTick >= cycleLength) {
            frameTick = -1;
            // reduce number of runs
            if (lives > 0)
                lives--;
        }
    }

    @Override
    public final void draw(GameGraphics g) {
        // A trap with no lives left draws nothing.
        if (isDisabled())
            return;
        if (cooldown > 0) return; // Don't draw during cooldown
        for (int i = 0; i < spawned.size(); i++)
            ((ninja_Animation) spawned.elementAt(i)).draw(g);

    }

    /**
     * Draws at specified position
     *
     * @param g graphics
     */
    public final void drawAt(GameGraphics g, int x, int y) {
        if (isDisabled())
            return;
        // Unlike draw, this does not check the cooldown.
        for (int i = 0; i < spawned.size(); i++)
            ((ninja_Animation) spawned.elementAt(i)).drawAt(g, x, y);
    }

    @Override
    public final String getName() {

        // Traps report no name, label or info.
        return null;
    }

    @Override
    public final String getLabel() {
        return null;
    }

    @Override
    public final String getInfo() {
        return null;
    }

    @Override
    public final void drawShadow(GameGraphics g) {

    }

    @Override
    public final int getLevel() {

        // The level reported is the recipe's kind byte.
        return getRecipe().kind;
    }


}
