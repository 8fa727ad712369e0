/*
 * Scrolls on two axes: the inherited fields handle x, and index2, position2 and stepSize2 repeat
 * the same logic for y. configure gives an active axis a cell of one pixel, so its indexes count
 * pixels, and turns an axis off with a zero cell size. Orientation 0 scrolls x only, 1 scrolls y
 * only, and 2 scrolls both. The press, drag and release handlers track both axes, and a tap counts
 * only while neither axis has moved.
 */
package dallelor;

public final class ninja_scroller2d extends ninja_scroller
{

    /**
     * The base constructor already calls this class's configure with step 1. Calling it again with
     * step 0 drops the overscroll cells on both axes. The second-axis -1 defaults are set only
     * after that.
     */
    public ninja_scroller2d(byte type, int x, int y, int w, int h, int columns, int rows)
    {
        super(type, x, y, w, h, columns, rows);
        hoverIndex2 = -1;
        hoverIndexAlt = -1;
        pressIndex2 = -1;
        configure(0, columns, rows);
    }

    @Override
    public final void configure(int step, int columns, int rows)
    {
        stepSize = step;
        if (orientation == 1)
        {
            // A zero cell size turns the x axis off. The base handlers then skip it through their
            // segmentSize != 0 checks, while its clamp and easing throw and log.
            setLayout(0, 0);
            setStepLayout(1, rows);
        } else
        if (orientation == 0)
        {
            setLayout(1, columns);
            setStepLayout(0, 0);
        } else
        if (orientation == 2)
        {
            setLayout(1, columns);
            setStepLayout(1, rows);
        }
    }

    /**
     * The x step runs in super first, which catches its own errors. The y step then eases
     * position2 a quarter of the way toward index2 times stepSize2. With stepSize2 0, the division
     * throws and is swallowed without logging.
     */
    @Override
    public final void startWorkers()
    {
        try
        {
            super.startWorkers();
            if (index2 < minPos2 / stepSize2)
                index2 = minPos2 / stepSize2;
            if (index2 > maxPos2 / stepSize2)
                index2 = maxPos2 / stepSize2;
            targetPos2 = index2 * stepSize2;
            if (targetPos2 < minPos2)
                targetPos2 = minPos2;
            if (targetPos2 > maxPos2)
                targetPos2 = maxPos2;
            if (position2 != targetPos2)
            {
                velocity2 = targetPos2 - position2 << 2;
                velocityFrac += velocity2;
                position2 += velocityFrac >> 4;
                velocityFrac &= 0xf;
            }
        }
        catch(Exception exception) { }
    }

    @Override
    public final void onPress(int x, int y)
    {
        // Pending cells are read per axis: with cells of 1 and both positions 0, a press at (12,
        // 40) gives 12 and 40.
        hoverIndex2 = -1;
        hoverIndex = -1;
        clampPosition();
        pressIndex = index;
        pressIndex2 = index2;
        if (segmentSize != 0)
            hoverIndexPending = (position + x) / segmentSize;
        if (stepSize2 != 0)
            hoverIndexAlt = (position2 + y) / stepSize2;
    }

    /**
     * Unlike the base, drags are not amplified for large cells, and dragging is never set.
     */
    @Override
    public final void onDrag(int dx, int dy)
    {
        if (segmentSize != 0)
            index = pressIndex - dx / segmentSize;
        if (stepSize2 != 0)
            index2 = pressIndex2 - dy / stepSize2;
    }

    @Override
    public final void onRelease(int x, int y)
    {
        clampPosition();
        if (!ninja_Util.containsPoint(0, 0, width, height, x, y))
        {
            hoverIndexPending = -1;
            hoverIndex = -1;
            hoverIndexAlt = -1;
            hoverIndex2 = -1;
        } else
        if (pressIndex != index || pressIndex2 != index2)
        {
            hoverIndex2 = -1;
            hoverIndex = -1;
        } else
        if ((segmentSize != 0 && hoverIndexPending < segmentCount && hoverIndexPending == (position + x) / segmentSize) || (stepSize2 != 0 && hoverIndexAlt < segmentCount2 && hoverIndexAlt == (position2 + y) / stepSize2))
        {
            hoverIndex = hoverIndexPending;
            hoverIndex2 = hoverIndexAlt;
        }
        if (hoverIndex >= 0 && hoverIndex2 >= 0)
            ninja_Sound.getInstance().play(0);
    }

    @Override
    public final boolean hasMoved()
    {
        if (pressIndex != index || pressIndex2 != index2)
        {
            hoverIndexPending = -1;
            pressIndex = -1;
            hoverIndexAlt = -1;
            pressIndex2 = -1;
            return true;
        } else
        {
            hoverIndexPending = -1;
            pressIndex = -1;
            hoverIndexAlt = -1;
            pressIndex2 = -1;
            return false;
        }
    }

    /**
     * The second axis may reach maxPos2 / stepSize2, one more than the base allows on the first
     * axis. A zero stepSize2 throws and is ignored after the first axis is clamped.
     */
    @Override
    public final void clampPosition()
    {
        try
        {
            super.clampPosition();
            if (index2 < 0)
                index2 = 0;
            if (index2 > maxPos2 / stepSize2)
                index2 = maxPos2 / stepSize2;
        }
        catch(Exception exception) { }
    }

    /**
     * Same range math as setLayout, on height and the second-axis fields: height 100, 250 rows of
     * 1 and step 0 give a range of 0..150.
     */
    private void setStepLayout(int size, int count)
    {
        stepSize2 = size;
        segmentCount2 = count;
        if (height < count * size)
        {
            minPos2 = -(size * stepSize);
            maxPos2 = count * size - height;
            if (maxPos2 % size != 0)
                maxPos2 = size * (maxPos2 / size) + size;
            maxPos2 += size * stepSize;
        } else
        {
            minPos2 = 0;
            maxPos2 = count * size - height;
        }
        if (maxPos2 < 0)
            maxPos2 = 0;
    }

    /**
     * The base shifts only for orientation 1 or 0, so orientation 2 gets both shifts here.
     */
    @Override
    public final void paint(GameGraphics g, int x, int y, int clipWidth, int clipHeight)
    {
        super.paint(g, x, y, clipWidth, clipHeight);
        if (orientation == 2)
            g.translate(-position, -position2);
    }

    /**
     * Four times the remaining gap on the second axis; velocityFrac keeps the leftover sixteenths.
     */
    private int velocity2;

    private int velocityFrac;

    private int targetPos2;

    private int minPos2;

    private int maxPos2;

    public int position2;

    public int stepSize2;

    public int segmentCount2;

    public int index2;

    public int hoverIndex2;

    public int hoverIndexAlt;

    public int pressIndex2;
}
