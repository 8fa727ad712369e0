/*
 * Drags a dialog across the screen: a press records where the dialog stands, and each drag places
 * it at that spot plus the drag offset. The result is clamped so at least 50 pixels of the dialog
 * stay on screen on every side. A dialog without a header may not rise above y -10. target must be
 * set before the first press.
 */
package dallelor;

public final class ninja_windowDragger extends ninja_scroller
{
    public ninja_windowDragger(byte type, int x, int y, int w, int h, int cellSize, int cellCount)
    {
        // Only w and h are used; the dragger sits at (0, 0) with one cell.
        super((byte)0, 0, 0, w, h, 1, 1);
    }

    /** Keeps where the window stood at the press, since each drag step counts from the press. */
    @Override
    public final void onPress(int x, int y)
    {
        super.onPress(x, y);
        pressX = target.x;
        pressY = target.y;
    }

    @Override
    public final void onDrag(int dx, int dy)
    {
        dx += pressX;
        dy += pressY;
        // A dialog 200 wide can go left to x -150, leaving its right 50 pixels visible.
        if (dx < 50 - target.width)
            dx = 50 - target.width;
        if (dx > ninja_Game.getInstance().screenWidth - 50)
            dx = ninja_Game.getInstance().screenWidth - 50;
        if (dy < 50 - target.height)
            dy = 50 - target.height;
        if (dy > ninja_Game.getInstance().screenHeight - 50)
            dy = ninja_Game.getInstance().screenHeight - 50;
        target.setPosition(dx, dy);
        // This limit is applied after setPosition, by writing y directly.
        if (!target.hasHeader && target.y < -10)
            target.y = -10;
    }

    public BaseDialog target;
    private int pressX, pressY;
}
