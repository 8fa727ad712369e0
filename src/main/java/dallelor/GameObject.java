package dallelor;

/**
 * Base of every world object: its position (x, y) and its size (width, height).
 */
public abstract class GameObject {

    public short x;

    public short y;

    public int width;

    public int height;

    public void setPosition(int x, int y) {
        this.x = (short) x;
        this.y = (short) y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
