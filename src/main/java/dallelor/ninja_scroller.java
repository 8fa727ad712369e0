/*
 * Turns touch input into a cell index and eases a pixel scroll offset toward it. configure or
 * setLayout fixes the pixel range minPos..maxPos from the cell size, the cell count and the box
 * size. onPress, onDrag and onRelease move index by whole cells and put a tapped cell into
 * hoverIndex. Each call of startWorkers then moves position a quarter of the way to index times
 * segmentSize. paint shifts the graphics by -position so content is drawn in content coordinates,
 * and drawThumb draws the scrollbar from the same numbers.
 */
package dallelor;

public class ninja_scroller extends UiElement
{
    /**
     * Set by onDrag and cleared by onRelease.
     */
    public boolean dragging;

    /**
     * First cell in view; startWorkers eases position toward index * segmentSize.
     */
    public int index;

    /**
     * Pixel upper bound for position; configure rounds it up to whole cells and adds stepSize
     * cells of overscroll.
     */
    public int maxPos;

    /**
     * Pixel lower bound for position: minus stepSize cells when the content is larger than the
     * box, else 0.
     */
    public int minPos;

    /**
     * Overscroll allowance in cells at each end, read by configure and setLayout.
     */
    public int stepSize;

    /**
     * Current scroll offset in pixels, moved by startWorkers.
     */
    public int position;

    /**
     * 3 after the compact constructor, else 10.
     */
    public int getDelay()
    {
        return fastMode ? 3 : 10;
    }

    /**
     * Keeps the step and cell size, and recomputes the range for a new cell count.
     */
    public void reconfigure(int count)
    {
        configure(stepSize, segmentSize, count);
    }

    /**
     * Sixteenths of a pixel left over from the last easing step, kept in 0..15.
     */
    public int velocity;

    public int deltaStep;

    public int targetPos;

    /**
     * 1 scrolls along y and height, 0 along x and width; other values skip both layouts and both
     * paint shifts.
     */
    public byte orientation;

    public boolean selected;

    public int segmentSize;

    public int segmentCount;

    /**
     * Cell picked by the last tap, or -1 for none.
     */
    public int hoverIndex;

    /**
     * Cell under the press, in content coordinates, waiting for a release on the same cell.
     */
    public int hoverIndexPending;

    /**
     * index at the press; drags count from it, and hasMoved resets it to -1.
     */
    public int pressIndex;

    public int thumbColor;

    public int trackColor;

    /**
     * Scrollbar track length in pixels.
     */
    public int travelLength;

    /**
     * Extra offset for the scrollbar, set by drawAt.
     */
    public int offsetX4, offsetY3;

    public int extraX, extraY;

    /** Screen x and y of the thumb as last drawn by an owner that draws the thumb itself. */
    public int tickCount, tickSpacing;

    private boolean fastMode;

    /**
     * Starts with no tap or press (-1) and one overscroll cell; the track is the box height less
     * 20.
     */
    public ninja_scroller(byte type, int x, int y, int w, int h, int cellSize, int cellCount)
    {
        hoverIndex = -1;
        hoverIndexPending = -1;
        pressIndex = -1;
        trackColor = 0xff434343;
        thumbColor = 0xfffcedc1;
        orientation = type;
        setPosition(x, y);
        setSize(w, h);
        configure(1, cellSize, cellCount);
        travelLength = h - 20;
    }

    /**
     * Ignores every argument but w: the box sits at (0, 2), 66 high, with 11-pixel cells, no cells
     * yet, a 60-pixel track and the short delay.
     */
    public ninja_scroller(byte type, int x, int y, int w, int h, int cellSize, int cellCount, boolean compact)
    {
        hoverIndex = -1;
        hoverIndexPending = -1;
        pressIndex = -1;
        trackColor = 0xff434343;
        thumbColor = 0xfffcedc1;
        orientation = 1;
        setPosition(0, 2);
        setSize(w, 66);
        configure(1, 11, 0);
        fastMode = true;
        travelLength = 60;
    }

    /**
     * With orientation 1, height 100, size 30, count 10 and step 1, the content is 300. minPos is
     * -30, and maxPos starts at 200, is rounded up to 210 and is raised to 240. Content that fits
     * gives minPos 0 and, after the clamp, maxPos 0.
     */
    public void configure(int step, int size, int count)
    {
        stepSize = step;
        if (orientation == 1)
        {
            segmentSize = size;
            segmentCount = count;
            if (height < count * size)
            {
                minPos = -(size * stepSize);
                maxPos = count * size - height;
                if (maxPos % size != 0)
                    maxPos = size * (maxPos / size) + size;
                maxPos += size * stepSize;
            } else
            {
                minPos = 0;
                maxPos = count * size - height;
            }
            if (maxPos < 0)
                maxPos = 0;
        } else
        if (orientation == 0)
            setLayout(size, count);
    }

    /**
     * Each call does one easing step: it clamps index to the range in cells, then moves position
     * part way toward the target.
     */
    public void startWorkers()
    {
        try
        {
            // These bounds allow minPos/segmentSize up to maxPos/segmentSize, wider than
            // clampPosition's range, so overscroll cells can be targeted here.
            if (index < minPos / segmentSize)
                index = minPos / segmentSize;
            if (index > maxPos / segmentSize)
                index = maxPos / segmentSize;
            targetPos = index * segmentSize;
            if (targetPos < minPos)
                targetPos = minPos;
            if (targetPos > maxPos)
                targetPos = maxPos;
            if (position != targetPos)
            {
                // ease the position toward the target, keeping the fractional part in velocity
                deltaStep = targetPos - position << 2;
                velocity += deltaStep;
                position += velocity >> 4;
                velocity &= 0xf;
                lastMoveTime = System.currentTimeMillis();
            }
        }
        catch(Exception exception)
        {
            // A zero segmentSize throws on the first division and lands here, with nothing
            // changed.
            ninja_Util.logError(exception);
        }
    }

    public void onPress(int x, int y)
    {
        hoverIndex = -1;
        // Clamping first makes pressIndex a valid index for the drag that follows.
        clampPosition();
        pressIndex = index;
        if (orientation == 1 && segmentSize != 0)
        {
            // Example: position 60, y 25 and segmentSize 30 give cell 2.
            hoverIndexPending = (position + y) / segmentSize;
        } else
        if (orientation == 0 && segmentSize != 0)
        {
            hoverIndexPending = (position + x) / segmentSize;
        }
    }

    /**
     * dx and dy are offsets since the press, so index is set from pressIndex each time rather than
     * stepped.
     */
    public void onDrag(int dx, int dy)
    {
        dragging = true;
        // Cells over 30 pixels get a drag gain of size/per, with size capped at 55. Size 40 gives
        // per 25, so a 50-pixel drag counts as 80, which is two cells. At size 55, per is 18.
        if (segmentSize > 30)
        {
            int cell_size = segmentSize;
            if (cell_size > 55)
                cell_size = 55;
            int per = 30 - (cell_size - 30) / 2;
            if (per <= 0)
                per = 1;
            dx = (dx * cell_size) / per;
            dy = (dy * cell_size) / per;
        }
        if (orientation == 1 && segmentSize != 0)
        {
            // Dragging up, a negative dy, raises index.
            index = pressIndex - dy / segmentSize;
        } else
        if (orientation == 0 && segmentSize != 0)
        {
            index = pressIndex - dx / segmentSize;
        }
    }

    public void onRelease(int x, int y)
    {
        dragging = false;
        clampPosition();
        // A tap selects only when index is unchanged since the press and the release falls in the
        // pressed cell, below segmentCount. onPress already cleared hoverIndex, so any other case
        // leaves it at -1.
        if (pressIndex != index)
        {
            hoverIndex = -1;
        } else
        if ((orientation == 1 && segmentSize != 0 && hoverIndexPending < segmentCount && hoverIndexPending == (position + y) / segmentSize) || (orientation == 0 && segmentSize != 0 && hoverIndexPending < segmentCount && hoverIndexPending == (position + x) / segmentSize))
        {
            hoverIndex = hoverIndexPending;
        }
        if (hoverIndex >= 0)
            ninja_Sound.getInstance().play(0);
    }

    /**
     * Reports whether the gesture changed index and, either way, clears the press state. A second
     * call compares against -1, so it reports true whenever index is not -1.
     */
    public boolean hasMoved()
    {
        if (pressIndex != index)
        {
            hoverIndexPending = -1;
            pressIndex = -1;
            return true;
        } else
        {
            hoverIndexPending = -1;
            pressIndex = -1;
            return false;
        }
    }

    public final void clearTouch()
    {
        clampPosition();
        hoverIndex = -1;
        hoverIndexPending = -1;
    }

    /**
     * position follows over later startWorkers calls.
     */
    public final void setIndex(int newIndex)
    {
        try
        {
            index = newIndex;
            clampPosition();
        }
        catch(Exception exception)
        {
            ninja_Util.logError(exception);
        }
    }

    /**
     * Keeps index in 0..maxPos/segmentSize - 1, with the lower bound applied last so a small
     * maxPos gives 0. With maxPos 240 and cells of 30, the top is 7. A zero segmentSize throws and
     * is logged, leaving index as it was.
     */
    public void clampPosition()
    {
        try
        {
            if (index > maxPos / segmentSize - 1)
                index = maxPos / segmentSize - 1;
            if (index < 0)
                index = 0;
        }
        catch(Exception exception)
        {
            ninja_Util.logError(exception);
        }
    }

    /**
     * Same range math as the vertical branch of configure, on width; it reads stepSize, so
     * stepSize must be set first.
     */
    public final void setLayout(int size, int count)
    {
        segmentSize = size;
        segmentCount = count;
        if (width < count * size)
        {
            minPos = -(size * stepSize);
            maxPos = count * size - width;
            if (maxPos % size != 0)
                maxPos = size * (maxPos / size) + size;
            maxPos += size * stepSize;
        } else
        {
            minPos = 0;
            maxPos = count * size - width;
        }
        if (maxPos < 0)
            maxPos = 0;
    }

    /**
     * After this the caller draws content in content coordinates; the clip is set in element
     * coordinates before the scroll shift.
     */
    public void paint(GameGraphics g, int x, int y, int clipWidth, int clipHeight)
    {
        translateTo(g, x + this.x, y + this.y);
        g.setClip(0, 0, clipWidth, clipHeight);
        if ((orientation == 1))
            g.translate(0, -position);
        else
        if ((orientation == 0))
            g.translate(-position, 0);
    }

    /**
     * Same translation as paint, without the clip or the scroll shift.
     */
    public final void paintOffset(GameGraphics g, int x, int y, int clipWidth, int clipHeight)
    {
        translateTo(g, x + this.x, y + this.y);
    }

    public final ninja_Hitbox createRegion(int id, UiElement listener)
    {
        return new ninja_Hitbox(id, x, y, x + width, y + height, this, listener);
    }

    public final ninja_Hitbox createRegionWithData(int id, UiElement listener, Object data)
    {
        return new ninja_Hitbox(id, x, y, x + width, y + height, this, listener, data);
    }

    public final ninja_Hitbox createRegionAt(int id, int dx, int dy, UiElement listener)
    {
        return new ninja_Hitbox(id, x + dx, y + dy, x + dx + width, y + dy + height, this, listener);
    }

    /**
     * Counts whole cells in the box and allows one extra cell before index and one after the last
     * visible cell. Index 3, height 100 and cells of 30 accept targets 2 through 7.
     */
    public final boolean isIndexVisible(int target)
    {
        int visible;
        if (orientation == 1)
            visible = height / segmentSize;
        else
            visible = width / segmentSize;
        return -1 + index <= target && target <= 1 + index + visible;
    }

    public final boolean isXVisible(int x)
    {
        return position - segmentSize <= x && x <= position + segmentSize + height;
    }

    /**
     * Drawn only for vertical scrollers whose content is taller than the box. t is position over
     * maxPos - segmentSize, capped so the thumb, segmentSize long, ends inside the track. Position
     * 120, maxPos 240, cells of 30 and a track of 80 give t 0.57, under the cap 0.625, so the
     * thumb starts 45 pixels down the track.
     */
    public final void drawThumb(GameGraphics g)
    {
        if (orientation == 1 && segmentCount * segmentSize > height)
        {
            float t = (float)position / (maxPos - segmentSize);
            if (t < 0.0F)
                t = 0.0F;
            if (t > 1.0F - (float)segmentSize / travelLength)
                t = 1.0F - (float)segmentSize / travelLength;
            // A negative element y is raised to 0 before the track and thumb are placed.
            short _by = y < 0 ? (short)0 : y;
            int _ty = (int)(_by + t * travelLength);
            if (_ty < 0)
                _ty = 0;
            g.setColorArgb(trackColor);
            g.fillRectScaled(x + width + 10 + offsetX4, _by + 20 + offsetY3, 2, travelLength);
            g.setColorArgb(thumbColor);
            g.fillRectScaled(x + width + 10 + offsetX4, _ty + 20 + offsetY3, 2, segmentSize);
        }
    }

    public final void drawAt(GameGraphics g, int offsetX, int offsetY)
    {
        offsetX4 = offsetX;
        offsetY3 = offsetY;
        drawThumb(g);
    }

    private long lastMoveTime;
}
