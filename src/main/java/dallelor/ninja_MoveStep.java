package dallelor;

import java.util.Vector;

/**
 * One step of the own character's walk: a target point, the speed, an optional jump (state 3) and
 * the steps that follow it.
 */
public final class ninja_MoveStep {
    public short x;
    public short y;
    public int speedX;
    public int speedY;
    /** Ground y the jump starts from, and how high it rises. */
    public int jumpBaseY;
    public int jumpHeight;
    public int state;
    public boolean active;
    public Vector children = new Vector();

    public ninja_MoveStep(int x, int y, int speed) {
        this(x, y, speed, speed);
    }

    public ninja_MoveStep(int x, int y, int speedX, int speedY) {
        this.x = (short) x;
        this.y = (short) y;
        this.speedX = speedX;
        this.speedY = speedY;
    }

    public final void setJump(int baseY, int height) {
        this.jumpBaseY = baseY;
        this.jumpHeight = height;
        this.active = true;
    }
}
