/*
 * Moves the knob of an on-screen joystick and turns the knob's offset from the stick into a facing
 * angle. A press marks the owning pad as pressed. With setting 12 equal to 2, the first press
 * recenters the whole pad on the touch; otherwise the press drags the knob. onDrag clamps the
 * knob, then keeps it within 33 pixels of the stick center by moving either the stick or the knob,
 * and stores the resulting angle in facing. onRelease clears the pad's pressed state; the knob
 * returns to its start only through restoreOrigin.
 */
package dallelor;

public final class ninja_joystickKnob extends ninja_scroller
{

    /**
     * The type, cellSize and cellCount arguments are dropped: the base is built horizontal with
     * one cell of size 1. The origin is read from the position the base constructor set.
     */
    public ninja_joystickKnob(byte type, int x, int y, int w, int h, int cellSize, int cellCount, ninja_Joystick pad)
    {
        super((byte)0, x, y, w, h, 1, 1);
        originX = this.x;
        originY = this.y;
        owner = pad;
    }

    /**
     * Puts the knob back where it was built; onRelease does not call this.
     */
    public final void restoreOrigin()
    {
        x = originX;
        y = originY;
    }

    @Override
    public final void onPress(int x, int y)
    {
        // The pad stays pressed, and walks the character, until the release.
        owner.setPressed(true);
        // Setting 12 equal to 2, with the pad not yet active, makes the first press move the whole
        // pad. Every later press, and every press under other settings, only drags the knob.
        if (ninja_Config.getInstance().getValue(12) == 2 && !owner.active)
        {
            owner.active = true;
            int centerX = owner.x + owner.width / 2;
            int centerY = owner.y + owner.height / 2;
            // The pad center is read before resetLayout, so the move is measured from where the
            // pad stood. The new top-left puts the center at that old center shifted by the press
            // coordinates.
            owner.resetLayout();
            owner.setPosition(centerX + x - owner.width / 2, centerY + y - owner.height / 2);
            ninja_Hitbox hitArea = owner.hitAreas;
            int halfWidth = owner.width / 2;
            int halfHeight = owner.height / 2;
            hitArea.offsetX = halfWidth;
            hitArea.offsetY = halfHeight;
            // onDrag(0, 0) places the knob at its origin, clamped like any drag, and computes
            // facing for it.
            onDrag(0, 0);
            // Adds the view's left and top offsets to the pad center before passing it to
            // moveToPoint.
            GameScr.getInstance().moveToPoint(owner.x + owner.width / 2 + ninja_Game.getInstance().viewLeft, owner.y + owner.height / 2 + ninja_Game.getInstance().viewTop, false);
        } else
        {
            // Turns the press coordinates into an offset from the pad center; with a pad 100 wide,
            // a press at x 70 gives dx 20.
            onDrag(x - owner.width / 2, y - owner.height / 2);
        }
    }

    @Override
    public final void onDrag(int dx, int dy)
    {
        // dx and dy count from the origin, not from the last position, so each drag event places
        // the knob afresh.
        x = (short)(originX + dx);
        y = (short)(originY + dy);
        // Knob coordinates are relative to the pad. These four checks keep the knob's screen
        // position, owner.x + x, at least 10 pixels inside each screen edge.
        if (x < 10 - owner.x)
            x = (short)(10 - owner.x);
        if (x > ninja_Game.getInstance().screenWidth - owner.x - 10)
            x = (short)(ninja_Game.getInstance().screenWidth - owner.x - 10);
        if (y < 10 - owner.y)
            y = (short)(10 - owner.y);
        if (y > ninja_Game.getInstance().screenHeight - owner.y - 10)
            y = (short)(ninja_Game.getInstance().screenHeight - owner.y - 10);
        // A second clamp holds the knob within half of MAX_DELTA of its origin on each axis, a
        // square, before the circular 33-pixel limit below.
        int reach = ninja_Joystick.MAX_DELTA / 2;
        if (x > originX + reach)
            x = (short)(originX + reach);
        if (x < originX - reach)
            x = (short)(originX - reach);
        if (y < originY - reach)
            y = (short)(originY - reach);
        if (y > originY + reach)
            y = (short)(originY + reach);
        Position anchor = Position.of(owner.bgFramePressed.x + owner.width / 2, owner.bgFramePressed.y + owner.height / 2);
        int offsetX = x - anchor.x;
        // The y difference is flipped so that angleTo gets an upward positive y, while screen y
        // grows downward.
        int offsetY = anchor.y - y;
        // keep the knob within 33 pixels of the stick, dragging either the stick or the knob
        if (ninja_Util.distance(x, y, anchor.x, anchor.y) > 33)
        {
            int angle = ninja_Projectile.angleTo(offsetX, offsetY);
            // The angle is split into quarters and reduced to 0..90, so two table lookups, at
            // angle and at 90 - angle, give the two axis steps. Each entry is scaled by 33 and
            // divided by 1000, so an entry of 500 yields 16 pixels. The quarter decides only the
            // signs of the steps.
            if (angle > 270)
            {
                angle -= 270;
                int stepX = (ninja_Projectile.sinTable[90 - angle] * 33) / 1000;
                int stepY = (ninja_Projectile.sinTable[angle] * 33) / 1000;
                // With setting 12 equal to 1, the stick follows the knob and stays the two steps
                // behind it. Otherwise the knob is pulled back to the stick center plus the steps.
                if (ninja_Config.getInstance().getValue(12) == 1)
                {
                    owner.bgFramePressed.x = (short)((x - stepX) - owner.width / 2);
                    owner.bgFramePressed.y = (short)((y - stepY) - owner.height / 2);
                } else
                {
                    x = (short)((owner.bgFramePressed.x + stepX) + owner.width / 2);
                    y = (short)((owner.bgFramePressed.y + stepY) + owner.height / 2);
                }
            } else
            if (angle > 180)
            {
                angle -= 180;
                int stepX = (ninja_Projectile.sinTable[angle] * 33) / 1000;
                int stepY = (ninja_Projectile.sinTable[90 - angle] * 33) / 1000;
                if (ninja_Config.getInstance().getValue(12) == 1)
                {
                    owner.bgFramePressed.x = (short)((x + stepX) - owner.width / 2);
                    owner.bgFramePressed.y = (short)((y - stepY) - owner.height / 2);
                } else
                {
                    x = (short)((owner.bgFramePressed.x - stepX) + owner.width / 2);
                    y = (short)((owner.bgFramePressed.y + stepY) + owner.height / 2);
                }
            } else
            if (angle > 90)
            {
                angle -= 90;
                int stepX = (ninja_Projectile.sinTable[90 - angle] * 33) / 1000;
                int stepY = (ninja_Projectile.sinTable[angle] * 33) / 1000;
                if (ninja_Config.getInstance().getValue(12) == 1)
                {
                    owner.bgFramePressed.x = (short)((x + stepX) - owner.width / 2);
                    owner.bgFramePressed.y = (short)((y + stepY) - owner.height / 2);
                } else
                {
                    x = (short)((owner.bgFramePressed.x - stepX) + owner.width / 2);
                    y = (short)((owner.bgFramePressed.y - stepY) + owner.height / 2);
                }
            } else
            {
                int stepX = (ninja_Projectile.sinTable[angle] * 33) / 1000;
                int stepY = (ninja_Projectile.sinTable[90 - angle] * 33) / 1000;
                if (ninja_Config.getInstance().getValue(12) == 1)
                {
                    owner.bgFramePressed.x = (short)((x - stepX) - owner.width / 2);
                    owner.bgFramePressed.y = (short)((y + stepY) - owner.height / 2);
                } else
                {
                    x = (short)((owner.bgFramePressed.x + stepX) + owner.width / 2);
                    y = (short)((owner.bgFramePressed.y - stepY) + owner.height / 2);
                }
            }
            // The stick's new coordinates are also passed through its setPosition, not only
            // written to its fields.
            owner.bgFramePressed.setPosition(owner.bgFramePressed.x, owner.bgFramePressed.y);
        }
        // Anchor and offsets are read again because the stick may have just moved, so facing is
        // measured from its current center.
        anchor = Position.of(owner.bgFramePressed.x + owner.width / 2, owner.bgFramePressed.y + owner.height / 2);
        offsetX = x - anchor.x;
        offsetY = anchor.y - y;
        facing = ninja_Projectile.angleTo(offsetX, offsetY);
    }

    @Override
    public final void onRelease(int x, int y)
    {
        // super.onRelease already clears dragging, clamps and may set hoverIndex. The checks below
        // run the selection again, with the extra rule that a release outside the bounds clears
        // it.
        super.onRelease(x, y);
        // Ends the pressed state begun in onPress; the knob stays where the last drag left it.
        owner.setPressed(false);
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
            hoverIndex = hoverIndexPending;
        if (hoverIndex >= 0)
            ninja_Sound.getInstance().play(0);
    }

    private ninja_Joystick owner;
    /**
     * Angle from the stick center to the knob, as given by ninja_Projectile.angleTo, updated on
     * every drag.
     */
    public int facing;
    /**
     * Knob position at construction, the point every drag offset counts from.
     */
    private short originX;
    private short originY;
}
