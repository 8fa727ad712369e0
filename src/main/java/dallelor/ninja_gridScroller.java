/*
 * Extends the base scroller with a grid cell, lockIndex, taken at press time from a row and a
 * column. onPress records that cell. onRelease works out the same formula at the release point and
 * keeps the selection only when the two results agree, playing a sound when it does. clampPosition
 * keeps index inside the scroll range and pins a vertical grid to the top while lockLimit is zero
 * or less. reconfigure changes only the cell count, so the scroll range set by configure stays as
 * it was.
 */
package dallelor;

public final class ninja_gridScroller extends ninja_scroller
{

    public ninja_gridScroller(byte type, int x, int y, int w, int h, int cellSize, int cellCount, int limit)
    {
        super(type, x, y, w, h, cellSize, cellCount);
        lockIndex = -1;
        lockStep = cellSize;
        lockLimit = limit;
    }

    @Override
    public final void reconfigure(int count)
    {
        segmentCount = count;
    }

    @Override
    public final void onPress(int x, int y)
    {
        hoverIndex = -1;
        clampPosition();
        pressIndex = index;
        if (orientation == 1 && segmentSize != 0)
        {
            hoverIndexPending = (position + y) / segmentSize;
            // Cells are numbered row by row, with width / segmentSize columns. With segmentSize
            // 40, width 200, position 30 and a press at (90, 50), the cell is 90/40 + (80/40)*5 =
            // 2 + 10 = 12.
            lockIndex = x / segmentSize + (position + y) / segmentSize * (width / segmentSize);
        } else
        if (orientation == 0 && segmentSize != 0)
        {
            hoverIndexPending = (position + x) / segmentSize;
            // A horizontal grid numbers a cell as its row of y times segmentCount, plus the column
            // under the scrolled x.
            lockIndex = y / segmentSize * segmentCount + hoverIndexPending;
        }
    }

    @Override
    public final void onRelease(int x, int y)
    {
        clampPosition();
        if (!ninja_Util.containsPoint(0, 0, width, height, x, y))
        {
            hoverIndex = -1;
            hoverIndexPending = -1;
        } else
        if (pressIndex != index)
        {
            hoverIndex = -1;
        } else
        if ((orientation == 1 && segmentSize != 0 && hoverIndexPending < segmentCount && hoverIndexPending == (position + y) / segmentSize) || (orientation == 0 && segmentSize != 0 && hoverIndexPending < segmentCount && hoverIndexPending == (position + x) / segmentSize))
        {
            hoverIndex = hoverIndexPending;
        }
        // Whatever the branches above chose, hoverIndex ends as lockIndex here. It is cleared
        // below when the release cell differs, so only the grid cell decides the selection.
        hoverIndex = lockIndex;
        int releaseIndex = -1;
        if (orientation == 1 && segmentSize != 0)
            releaseIndex = x / segmentSize + (position + y) / segmentSize * (width / segmentSize);
        else
        if (orientation == 0 && segmentSize != 0)
            releaseIndex = y / segmentSize * segmentCount + hoverIndexPending;
        if (lockIndex != releaseIndex)
        {
            lockIndex = -1;
            hoverIndex = -1;
        }
        if (hoverIndex >= 0)
            ninja_Sound.getInstance().play(0);
    }

    @Override
    public final void clampPosition()
    {
        try
        {
            if (index < 0)
                index = 0;
            if (index > maxPos / segmentSize - 1)
                index = maxPos / segmentSize - 1;
            if (orientation == 1 && segmentSize != 0 && lockLimit <= 0)
                index = 0;
        }
        catch(Exception exception)
        {
            ninja_Util.logError(exception);
        }
    }

    public int lockIndex;
    public int lockStep;
    public int lockLimit;
}
