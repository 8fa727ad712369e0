package dallelor;

/**
 * Joystick knob that follows the finger and stays inside the screen and near its stick base.
 */
public final class ninja_joystickKnob extends ninja_scroller
{

    public ninja_joystickKnob(byte type, int x, int y, int w, int h, int cellSize, int cellCount, ninja_Joystick pad)
    {
        super((byte)0, x, y, w, h, 1, 1);
        originX = posX;
        originY = posY;
        owner = pad;
    }

    public final void restoreOrigin()
    {
        posX = originX;
        posY = originY;
    }

    @Override
    public final void onPress(int x, int y)
    {
        // Setting 12 equal to 2 makes the pad appear where the screen is first touched.
        if (ninja_Config.getInstance().getValue(12) == 2 && !owner.active)
        {
            owner.active = true;
            int centerX = owner.posX + owner.centerX / 2;
            int centerY = owner.posY + owner.centerY / 2;
            owner.resetPosition();
            owner.setPosition(centerX + x - owner.width / 2, centerY + y - owner.height / 2);
            ninja_hitArea hitArea = owner.hitAreas;
            int halfWidth = owner.width / 2;
            int halfHeight = owner.height / 2;
            hitArea.pivotX = halfWidth;
            hitArea.pivotY = halfHeight;
            // Recomputes the knob and facing after the pad moved, before the camera call.
            onDrag(0, 0);
            GameScr.closePopup().moveToPoint(owner.posX + owner.width / 2 + ninja_Game.getInstance().counterI, owner.posY + owner.height / 2 + ninja_Game.getInstance().counterJ, false);
        } else
        {
            onDrag(x - owner.width / 2, y - owner.height / 2);
        }
    }

    @Override
    public final void onDrag(int dx, int dy)
    {
        posX = (short)(originX + dx);
        posY = (short)(originY + dy);
        // Keeps the knob at least 10 pixels inside each screen edge, in pad-relative coordinates.
        if (posX < 10 - owner.posX)
            posX = (short)(10 - owner.posX);
        if (posX > ninja_Game.getInstance().screenWidth - owner.posX - 10)
            posX = (short)(ninja_Game.getInstance().screenWidth - owner.posX - 10);
        if (posY < 10 - owner.posY)
            posY = (short)(10 - owner.posY);
        if (posY > ninja_Game.getInstance().screenHeight - owner.posY - 10)
            posY = (short)(ninja_Game.getInstance().screenHeight - owner.posY - 10);
        int reach = ninja_Joystick.padSize / 2;
        if (posX > originX + reach)
            posX = (short)(originX + reach);
        if (posY < originY - reach)
            posY = (short)(originY - reach);
        Position anchor = Position.at(owner.stickX + owner.width / 2, owner.stickY + owner.height / 2);
        int offsetX = posX - anchor.posX;
        int offsetY = anchor.posY - posY;
        // keep the knob within 33 pixels of the stick, dragging either the stick or the knob
        if (ninja_Util.distance(posX, posY, anchor.posX, anchor.posY) > 33)
        {
            int angle = ninja_Projectile.angleTo(offsetX, offsetY);
            if (angle > 270)
            {
                angle -= 270;
                int stepX = (ninja_Projectile.sinTable[90 - angle] * 33) / 1000;
                int stepY = (ninja_Projectile.sinTable[angle] * 33) / 1000;
                if (ninja_Config.getInstance().getValue(12) == 1)
                {
                    owner.stickX = (short)((posX - stepX) - owner.width / 2);
                    owner.stickY = (short)((posY - stepY) - owner.height / 2);
                } else
                {
                    posX = (short)((owner.stickX + stepX) + owner.width / 2);
                    posY = (short)((owner.stickY + stepY) + owner.height / 2);
                }
            } else
            if (angle > 180)
            {
                angle -= 180;
                int stepX = (ninja_Projectile.sinTable[angle] * 33) / 1000;
                int stepY = (ninja_Projectile.sinTable[90 - angle] * 33) / 1000;
                if (ninja_Config.getInstance().getValue(12) == 1)
                {
                    owner.stickX = (short)((posX + stepX) - owner.width / 2);
                    owner.stickY = (short)((posY - stepY) - owner.height / 2);
                } else
                {
                    posX = (short)((owner.stickX - stepX) + owner.width / 2);
                    posY = (short)((owner.stickY + stepY) + owner.height / 2);
                }
            } else
            if (angle > 90)
            {
                angle -= 90;
                int stepX = (ninja_Projectile.sinTable[90 - angle] * 33) / 1000;
                int stepY = (ninja_Projectile.sinTable[angle] * 33) / 1000;
                if (ninja_Config.getInstance().getValue(12) == 1)
                {
                    owner.stickX = (short)((posX + stepX) - owner.width / 2);
                    owner.stickY = (short)((posY + stepY) - owner.height / 2);
                } else
                {
                    posX = (short)((owner.stickX - stepX) + owner.width / 2);
                    posY = (short)((owner.stickY - stepY) + owner.height / 2);
                }
            } else
            {
                int stepX = (ninja_Projectile.sinTable[angle] * 33) / 1000;
                int stepY = (ninja_Projectile.sinTable[90 - angle] * 33) / 1000;
                if (ninja_Config.getInstance().getValue(12) == 1)
                {
                    owner.stickX = (short)((posX - stepX) - owner.width / 2);
                    owner.stickY = (short)((posY + stepY) - owner.height / 2);
                } else
                {
                    posX = (short)((owner.stickX + stepX) + owner.width / 2);
                    posY = (short)((owner.stickY - stepY) + owner.height / 2);
                }
            }
            owner.base.setPosition(owner.stickX, owner.stickY);
        }
        // Facing is recomputed from the final positions, so it reflects any clamping above.
        anchor = Position.at(owner.stickX + owner.width / 2, owner.stickY + owner.height / 2);
        offsetX = posX - anchor.posX;
        offsetY = anchor.posY - posY;
        facing = ninja_Projectile.angleTo(offsetX, offsetY);
    }

    @Override
    public final void onRelease(int x, int y)
    {
        // The base release already runs; the checks below repeat it with a bounds test, and the
        // click sound can play twice.
        super.onRelease(x, y);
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
    public int facing;
    private short originX;
    private short originY;
}
