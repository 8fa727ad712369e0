/*
 * Vertical one-cell scroller that forwards each press and drag to a chained scroller, so both move
 * together. On release, both get onPress at the release point, so each takes its current index as
 * pressIndex. hoverIndexPending is then cleared, so no pending cell remains after a drag or
 * release.
 */
package dallelor;

public final class ninja_linkedScroller extends ninja_scroller
{

    public ninja_linkedScroller(byte type, int x, int y, int w, int h, int cellSize, int cellCount, ninja_scroller linked)
    {
        super((byte)1, x, y, w, h, cellSize, 1);
        chained = linked;
    }

    @Override
    public final void startWorkers()
    {
        super.startWorkers();
    }

    @Override
    public final void onPress(int x, int y)
    {
        super.onPress(x, y);
        chained.onPress(x, y);
    }

    @Override
    public final void onDrag(int dx, int dy)
    {
        super.onDrag(dx, dy);
        chained.onDrag(dx, dy);
        hoverIndexPending = -1;
    }

    @Override
    public final void onRelease(int x, int y)
    {
        super.onPress(x, y);
        chained.onPress(x, y);
        hoverIndexPending = -1;
    }

    private ninja_scroller chained;
}
