/*
 * Client-side monster that reads its state from a network message, moves and animates itself once
 * per game frame, and draws its sprite plus an overlay of name, HP bar and buff bars. Nearly every
 * rule depends on the template that getTemplate picks from monsterId (or from zOrder when mode3 is
 * 8): its layer decides how the monster moves, count sets the wander radius, and its frames and
 * parts drive animation and drawing. update is the per-frame driver: it clears the status flags,
 * sets them again from statuses, then branches on mode to updateMovement, updateSway or
 * updateFall, and finally advances the animation. Home, target and previous coordinates are shared
 * by all the movement code, and clampToBounds runs before and after each update so they stay in
 * the box around home.
 */
package dallelor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import java.io.IOException;
import java.util.Vector;

/**
 * x is the horizontal centre and y the bottom edge of the monster, as getLeft, getRight and getTop
 * show; the wander and clamp boxes are measured from homeX and homeY.
 */
public final class ninja_Monster extends Entity
{
    /**
     * Index into ninja_Game extraSpriteSets, used by getTemplate except when mode3 is 8, and also
     * compared against fixed ids for bosses, hue shaders and title text.
     */
    public short monsterId;
    /**
     * When true, moveWithinBounds skips the wander box, clampToBounds skips the vertical clamp and
     * updateMovement keeps targetY at the current y; getTemplate sets it at most once for mode3 8
     * monsters.
     */
    public boolean lockedPosition;
    /**
     * Index into the template parts that draw renders; updateAnimation copies it from the current
     * frames row.
     */
    public byte animFrame;
    /**
     * When set, draw ignores the template parts and instead cycles through the frame ranges held
     * in the dxMove and frameStart fields below.
     */
    boolean isFake;
    /**
     * Variant code read from the stream: 8 replaces the template in getTemplate, 1, 2, 3 and 10
     * pick hue shaders in draw, and it chooses the overlay layout in drawShadow.
     */
    public byte mode3;
    /**
     * Read from the stream; getNextElement and getPrevElement cycle it through 1 to 5, and
     * startAttack adds it to the default projectile type and effect value.
     */
    public byte kind7;
    /**
     * Pixels moved per axis by each stepTowardTarget call, taken from the template priority in
     * loadFromStream.
     */
    public byte moveStep;
    /**
     * Frames row picked for the current attack animation; -1 means none is picked, and
     * updateAnimation resets it to -1 once that row has played through.
     */
    public byte animSet;
    public short homeX; // position home X mob
    public short homeY; // position home Y mob
    /**
     * Besides the wander target, updateFall uses targetX and targetY as the landing point of the
     * fall.
     */
    public short targetX; // posititon next move X mob
    public short targetY; // posititon next move Y mob
    /**
     * x at the moment startAttack ran; updateSway returns the monster to it and updateFall
     * measures horizontal travel from it.
     */
    public short startX;
    /**
     * Per-frame speeds used only by updateSway and updateFall; startAttack resets both to 0.
     */
    public short velY;
    public short velX;
    /**
     * Horizontal distance in updateFall: the monster rises for the first half of it and sinks
     * afterwards, so the default 100 means a 50 px climb.
     */
    public short range;
    public short prevX; // postion mob x
    public short prevY; // postion mob y
    /**
     * Sub-stage counter: updateSway walks it 0 to 3, updateFall uses 0 and 1, and for bosses in
     * mode 5 it counts down to death and sets the fade alpha in draw.
     */
    public short phase;
    public boolean facingLeft;
    /**
     * 2 makes draw return at once, 1 draws the sprite with alpha 40.
     */
    public int renderMode;
    /**
     * Picks the second name colour for layer 10 monsters in drawShadow when the monster is not the
     * current target.
     */
    public boolean flagged;
    public int hp; // HP mob
    public int maxHp; // HP max mob
    public int exp;
    public int level; // level mob
    /**
     * ItemMap objects held by the monster; when it enters mode 4 or 5 each is given a path from
     * its own target point to the monster's centre and moved into GameScr bullets.
     */
    public Vector effects;
    public ninja_Char currentTile;
    /**
     * Built by startAttack and added to GameScr beams by updateSway once the attack animation is
     * halfway through.
     */
    public ninja_Projectile BULLET; // bullet hoặc viên đạn bắn ra từ con monster
    /**
     * Counted down in update; the update that brings it to 1 sets mode to 0.
     */
    public int stunTimer;

    /**
     * ninja_SkillEffect entries read from the stream; update turns their skill ids into the flag
     * fields each frame and drawShadow shows bars for those that report isBuff.
     */
    public Vector statuses;

    /**
     * Frame gate for movement and animation: they run only when frameCounter is divisible by it, 0
     * meaning every frame. update sets it to 1 each frame and to 3 while skill 10 is on, so frozen
     * monsters act on one frame in three.
     */
    public int attackInterval;
    /**
     * Counted down each update; while above 0 draw shows nothing. updateSway sets it to 30 for ids
     * 219 and 220.
     */
    public int invincibleTimer;

    /**
     * True until the first mode 0 update, which then picks the idle mode without waiting for the 1
     * in 80 roll.
     */
    public boolean idle;
    /**
     * The flags up to flashStun are cleared at the top of each update and set again from statuses,
     * so they hold only while a matching status exists.
     */
    public boolean flashWhite;
    public boolean flashBlue;
    public boolean frozen;
    public boolean hiddenDraw;
    public boolean flashTint;
    public boolean flashStun;

    /**
     * Extra text drawn above the head by drawShadow, with a suffix chosen by monsterId.
     */
    public String title;
    /**
     * Placed above the head each update; it is dropped as soon as placeAndCheckTimeout returns
     * true.
     */
    public ninja_Tooltip chatBubble;

    /**
     * Counted down each update; while above 0 updateMovement does nothing and draw shows only a
     * blinking marker at home.
     */
    public int stealthTimer;
    /** Frames left for a fading monster of GameScr.fadingEffects; it is dropped below 0. */
    public int deathTimer;
    /** The followers drawn with the monster (GameScr's world update). */
    public Vector followers = new Vector();
    public int counter;
    
    /**
     * Per-frame offset added to x in mode 1, and to y as well for layer 3 templates.
     */
    public int moveDx;
    public int moveDy;
    /**
     * Counted down once per drawn frame; on even values draw applies a contrast shader, giving a
     * blink.
     */
    public int blinkTimer;
    
    /**
     * Makes the next update call startWorkers once and then clear itself.
     */
    public boolean needsReset;
    /**
     * Hides the whole overlay drawn by drawShadow.
     */
    public boolean hideName;
    /**
     * When false, clampToBounds leaves position and target alone.
     */
    public boolean clampToRange;
    /**
     * Earliest time at which startAttack may build a new BULLET, in ninja_Util.now units; each new
     * bullet pushes it 1000 ahead.
     */
    private long nextBulletTime;
 
    /**
     * Offsets and frame ranges for the isFake drawing path; draw shows frame 10000 + start +
     * frameCounter % (end - start) from the move range in mode 2 and the stand range otherwise.
     */
    public int dxMove = -1;
    public int dyMove = -1;
    public int dxStand = -1;
    public int dyStand = -1;
    public int frameStartMove = -1;
    public int frameEndMove = -1;
    public int frameStartStand = -1;
    public int frameEndStand = -1;
    /**
     * In the isFake path, draws an extra four-frame loop at the feet, changing image every two
     * frames.
     */
    boolean isBong;
    
    /**
     * monsterId must be set before setSize, because getTemplate reads it to find the width and
     * height.
     */
    public ninja_Monster(int id)
    {
        idle = true;
        clampToRange = true;
        lockedPosition = false;
        dxMove = -1;
        dyMove = -1;
        dxStand = -1;
        dyStand = -1;
        frameStartMove = -1;
        frameEndMove = -1;
        frameStartStand = -1;
        frameEndStand = -1;
        animSet = -1;
        velY = 0;
        velX = 0;
        range = 100;
        phase = 0;
        statuses = new Vector<>();
        effects = new Vector<>();
        monsterId = (short) id;
        super.setSize(getTemplate().width, getTemplate().height);
    }

    /**
     * Leaves monsterId 0 and the size unset; loadFromStream fills both in.
     */
    public ninja_Monster()
    {
        idle = true;
        clampToRange = true;
        lockedPosition = false;
        dxMove = -1;
        dyMove = -1;
        dxStand = -1;
        dyStand = -1;
        frameStartMove = -1;
        frameEndMove = -1;
        frameStartStand = -1;
        frameEndStand = -1;
        animSet = -1;
        velY = 0;
        velX = 0;
        range = 100;
        phase = 0;
        statuses = new Vector<>();
        effects = new Vector<>();
    }

    /**
     * The reads must follow the message field order exactly; any shift corrupts every later field.
     */
    public final void loadFromStream(ninja_Message message) throws IOException
    {
        if (ninja_Util.randomBool())
        {
            chooseIdleState();
        }
        // zOrder also selects one of four templates when mode3 is 8.
        zOrder = message.reader.readShort();
        flagged = message.reader.readBoolean();
        title = message.reader.readUTF();
        monsterId = message.reader.readShort();
        // Sets position and also home, target and previous points, so the monster starts at rest
        // and at home.
        setPosition2(message.reader.readShort(), message.reader.readShort());
        level = message.reader.readShort();
        kind7 = message.reader.readByte();
        mode = message.reader.readByte();
        hp = message.reader.readInt();
        maxHp = message.reader.readInt();
        exp = message.reader.readInt();
        mode3 = message.reader.readByte();
        // The size comes from the template for the new monsterId and mode3.
        super.setSize(getTemplate().width, getTemplate().height);
        // A signed byte: zero or a negative count adds no statuses.
        byte count = message.reader.readByte();
        for (int i = 0; i < count; i++)
        {
            ninja_SkillEffect status = new ninja_SkillEffect(message.reader.readShort(), message.reader.readInt(), message.reader.readLong(), message.reader.readInt(), this);
            statuses.add(status);
        }
        // state picks the direction of updateFall's sideways arc: 3 moves right, 2 moves left;
        // stepTowardTarget overwrites it whenever the monster walks.
        if (ninja_Util.randomBool())
        {
            state = 3;
        }
        else
        {
            state = 2;
        }
        moveStep = (byte) getTemplate().priority;
        // Mode 4 is kept as sent; any other mode becomes walking, and the first movement step is
        // taken at once.
        if (mode != 4)
        {
            mode = 2;
            updateMovement();
        }
    }

    /**
     * For templates that are not layer 3, a spawn tile under (x, homeY) puts the monster one pixel
     * above it; setPosition2 then makes that point the new home.
     */
    public final void startWorkers()
    {
        Position obstacle;
        if (getTemplate().layer != 3 && (obstacle = ninja_BarrierGroup.findSpawnTile(x, homeY)) != null)
        {
            y = (short) (obstacle.y - 1);
        }
        setPosition2(x, y);
    }

    /**
     * Assigning the same value to current, target, previous and home means updateMovement sees the
     * target reached and picks a fresh one next time.
     */
    public final void setPosition2(int posX, int posY)
    {
        x = (short) posX;
        targetX = x;
        prevX = x;
        homeX = x;
        y = (short) posY;
        targetY = y;
        prevY = y;
        homeY = y;
    }

    /**
     * Templates where isRanged or isStationary holds stand still in mode 0; all others walk in
     * mode 2.
     */
    private void chooseIdleState()
    {
        if (!isRanged() && !isStationary())
        {
            mode = 2;
        }
        else
        {
            mode = 0;
        }
    }

    /**
     * True when the config special mode is on and mode3 is 3, or when the GameScr moveState flag
     * for normal (mode3 0) or other (mode3 above 0) monsters is set.
     */
    public final boolean isDummy()
    {
        return (ninja_Config.getInstance().isSpecialMode() && mode3 == 3) || (GameScr.getInstance().moveState.affectsNormal && mode3 == 0) || (GameScr.getInstance().moveState.affectsSpecial && mode3 > 0);
    }

    /**
     * Same tests as isDummy, plus templates of layer 9, 10 or 11, which always qualify.
     */
    public final boolean isAttackable()
    {
        return (getTemplate().layer == 9 || getTemplate().layer == 10 || getTemplate().layer == 11) || (ninja_Config.getInstance().isSpecialMode() && mode3 == 3) || (GameScr.getInstance().moveState.affectsNormal && mode3 == 0) || (GameScr.getInstance().moveState.affectsSpecial && mode3 > 0);
    }

    /**
     * Layers 2, 8 and 10: such monsters never walk, update keeps them at home outside modes 1, 3
     * and 5, and updateMovement keeps them in mode 0.
     */
    private boolean isRanged()
    {
        return getTemplate().layer == 2 || getTemplate().layer == 10 || getTemplate().layer == 8;
    }

    /**
     * Layers 9 and 11: they never pick a wander target, and clampToBounds leaves them alone.
     */
    private boolean isStationary()
    {
        return getTemplate().layer == 11 || getTemplate().layer == 9;
    }

    /**
     * For mode3 8 the template is chosen by zOrder % 4 from four fixed ids; a negative zOrder
     * gives a negative remainder, no case matches and index 0 is used.
     */
    public final ninja_MonsterTemplate getTemplate()
    {
        short id = 0;
        if (mode3 == 8)
        {
            switch (zOrder % 4)
            {
                case 0:
                    id = 283;
                    break;
                 case 1:
                    id = 284;
                    break;
                 case 2:
                    id = 291;
                    break;
                 case 3:
                    id = 292;
                    break;
                default:
                    break;
            }
            ninja_MonsterTemplate t = ninja_Game.getInstance().extraSpriteSets[id];
            // Writes layer 3 into the shared template object, so every monster using that template
            // is treated as layer 3 from then on.
            t.layer = 3;
            // Runs on every call, but lockedPosition is set the first time, so the snap to the
            // spawn tile near home happens at most once per monster.
            if (ninja_Game.getInstance().extraSpriteSets[monsterId].layer == 3)
            {
                if ((!lockedPosition && t.count == 0))
                {
                    lockedPosition = true;
                    Position obstacle;
                    if ((obstacle = ninja_BarrierGroup.findSpawnTile(homeX, homeY)) != null)
                    {
                        mode = 2;
                        targetX = obstacle.x;
                        x = targetX;
                        targetY = obstacle.y;
                        y = targetY;
                    }
                }
                return t;
            }
            else
            {
                return t;
            }
        }
        return ninja_Game.getInstance().extraSpriteSets[monsterId];
    }

    @Override
    public final int getLeft()
    {
        return x - width / 2;
    }

    @Override
    public final int getRight()
    {
        return x + width / 2;
    }

    @Override
    public final int getTop()
    {
        return y - height;
    }

    @Override
    public final int getBottom()
    {
        return y;
    }

    /**
     * Returns y plus height, a point height pixels below the feet.
     */
    public final int getBottomY()
    {
        return y + height;
    }

    /**
     * Called once per frame. The order matters: timers count down first, status flags are rebuilt
     * before any movement reads them, and the final clampToBounds runs even when the body throws.
     */
    public final void update()
    {
        if (needsReset)
        {
            needsReset = false;
            startWorkers();
        }
        if (invincibleTimer > 0)
        {
            invincibleTimer--;
        }
        if (stealthTimer > 0)
        {
            stealthTimer--;
        }
        try
        {
            clampToBounds();
            attackInterval = 1;
            flashStun = false;
            flashTint = false;
            hiddenDraw = false;
            frozen = false;
            flashBlue = false;
            flashWhite = false;
            // The bubble sits two pixels below the top of the sprite.
            if (chatBubble != null && chatBubble.placeAndCheckTimeout(getCenterX(), y - height + 2))
            {
                chatBubble = null;
            }
            // Set by statuses that stop movement (skills 12, 35, 36, 38, 71, 75 and 78); it blocks
            // updateMovement and turns walking into standing in updateAnimation.
            boolean b = false;
            for (int i = 0; i < statuses.size(); i++)
            {
                ninja_SkillEffect status = (ninja_SkillEffect)statuses.elementAt(i);
                switch (status.skillId)
                {
                    case 8:
                        flashWhite = true;
                        break;
                    case 9:
                        flashBlue = true;
                        break;
                    case 10:
                        frozen = true;
                        attackInterval = 3;
                        break;
                    case 11:
                        flashTint = true;
                        break;
                    case 12:
                        flashStun = true;
                        b = true;
                        break;
                    case 38:
                        b = true;
                        hiddenDraw = true;
                        break;
                    case 35:
                    case 36:
                    case 71:
                    case 75:
                    case 78:
                        b = true;
                        break;
                    default:
                        break;
                }
                // Runs for every status, including ids not in the switch.
                status.spawnEffect(this);
            }
            // Modes 4 and 5 are excluded so a running fall finishes first; unlinkFromTile clears
            // the player's target if it was this monster.
            if (hp <= 0 && mode != 4 && mode != 5)
            {
                mode = 4;
                unlinkFromTile(ninja_Char.getMyChar());
            }
            if (stunTimer > 0)
            {
                stunTimer--;
                // With stunTimer 3, the first update leaves 2 and the second leaves 1 and sets
                // mode 0.
                if (stunTimer == 1)
                {
                    mode = 0;
                }
            }
            // With this config option on, a live monster in GameScr bulletList other than id 30 is
            // held at home and skips its mode logic and animation for the frame.
            if (ninja_Config.getInstance().isDongBangQuai() && !isDead() && GameScr.getInstance().bulletList.contains(this) && monsterId != 30)
            {
                x = homeX;
                y = homeY;
            }
            else
            {
                switch (mode)
                {
                    case 0:
                        // Stays in mode 0 unless ninja_Util.random(80) returns 0 or this is the
                        // first idle update.
                        if (ninja_Util.random(80) != 0 && !idle)
                        {
                            break;
                        }
                        idle = false;
                        chooseIdleState();
                        break;
                    case 1:
                        short x2 = x;
                        short y2 = y;
                        // Moves only while timer is short of the last frame of row 1; after that
                        // stationary templates go back to mode 2 and others pick their idle mode.
                        if (getTemplate().frames != null && timer < getTemplate().frames[1].length - 1)
                        {
                            x += moveDx;
                            if (getTemplate().layer == 3)
                            {
                                y += moveDy;
                            }
                        }
                        else if (isStationary())
                        {
                            mode = 2;
                        }
                        else
                        {
                            chooseIdleState();
                        }
                        // Run with the pre-move position so a step onto a spawn tile can be
                        // undone.
                        moveWithinBounds(x2, y2);
                        break;
                    case 2:
                        if ((!b && (attackInterval == 0 || ninja_Game.getInstance().frameCounter % attackInterval == 0)))
                        {
                            updateMovement();
                        }
                        prevX = x;
                        prevY = y;
                        // Stationary layers switch to mode 7 while standing on a spawn tile; mode
                        // 7 moves the same way and returns to mode 2 once off it.
                        if ((getTemplate().layer == 9 || getTemplate().layer == 11) && ninja_BarrierGroup.findSpawnTile(x, y) != null)
                        {
                            mode = 7;
                        }
                        break;
                    case 3:
                        updateSway();
                        break;
                    case 5:
                        updateFall();
                        break;
                    case 7:
                        if ((!b && (attackInterval == 0 || ninja_Game.getInstance().frameCounter % attackInterval == 0)))
                        {
                            updateMovement();
                        }
                        prevX = x;
                        prevY = y;
                        if (ninja_BarrierGroup.findSpawnTile(x, y) == null)
                        {
                            mode = 2;
                        }
                        break;
                    default: break;
                }
                // Ground templates are held on homeY each frame, so their wandering is horizontal
                // only; flying or stationary layers, mode3 8 and dying monsters are left free.
                if (getTemplate().layer != 3 && getTemplate().layer != 4
                        && getTemplate().layer != 11 && getTemplate().layer != 9
                        && mode3 != 8 && mode != 5 && mode != 4)
                {
                    y = homeY;
                    prevY = y;
                }
                if (mode == 5 || mode == 4)
                {
                    // Iterates from the end because each element is removed inside the loop.
                    for (int i2 = effects.size() - 1; i2 >= 0; i2--)
                    {
                        ItemMap effect;
                        (effect = (ItemMap)effects.elementAt(i2)).setPath(effect.targetX, effect.targetY, getCenterX(), getCenterY());
                        effects.remove(effect);
                        GameScr.getInstance().bullets.addElement(effect);
                    }
                }
                if (mode != 5 && mode != 1 && mode != 3 && isRanged())
                {
                    x = homeX;
                    y = homeY;
                }
                // Status 38 (hiddenDraw) freezes the animation; the same frame gate as movement
                // applies.
                if (!hiddenDraw && (attackInterval == 0 || ninja_Game.getInstance().frameCounter % attackInterval == 0))
                {
                    updateAnimation(b);
                }
            }
        }
        catch (Exception ex)
        {
            ninja_Util.logError(ex);
        }
        clampToBounds();
    }

    /**
     * Only acts while the player is active, and clears the selection only when this monster is the
     * current target.
     */
    public void unlinkFromTile(ninja_Char player)
    {
        if (player.isActive())
        {
            if (GameScr.getInstance().currentTarget != null
                    && GameScr.getInstance().currentTarget == this)
            {
                GameScr.getInstance().setTarget((Entity) null);
            }
        }
    }

    /**
     * Keeps the monster in a box of count around home, one pixel narrower horizontally. Only one
     * side is fixed per call because of the else-if chain. Example: homeX 200, homeY 100, count 40
     * allows x 161 to 239 and y 60 to 140.
     */
    private void moveWithinBounds(short oldX, short oldY)
    {
        clampToBounds();
        if (!lockedPosition)
        {
            if (x < homeX - getTemplate().count + 1)
            {
                x = (short)(homeX - getTemplate().count + 1);
            }
            else if (y < homeY - getTemplate().count)
            {
                y = (short)(homeY - getTemplate().count);
            }
            else if (x > homeX + getTemplate().count - 1)
            {
                x = (short)(homeX + getTemplate().count - 1);
            }
            else if (y > homeY + getTemplate().count)
            {
                y = (short)(homeY + getTemplate().count);
            }
            // For templates that are not layer 3, landing on a spawn tile undoes the whole move,
            // back to the position before the mode 1 step.
            if (getTemplate().layer != 3
                    && ninja_BarrierGroup.findSpawnTile(x, y) != null)
            {
                x = oldX;
                y = oldY;
            }
        }
        prevX = x;
        prevY = y;
    }

    /**
     * Cycles flags through 0 to 19 while frozen; update clears frozen each frame, so this only
     * runs while a skill 10 status is present.
     */
    private void updateFrameCounter()
    {
        if (frozen)
        {
            flags++;
            if (flags >= 20)
            {
                flags = 0;
            }
        }
    }

    private void updateSway() //cập nhật hiệu ứng lắc qua lắc lại
    {
        try
        {
            // Layer 2 templates skip the lunge but still release the bullet below; phase 3 means
            // the lunge has finished.
            if (getTemplate().layer != 2 && phase != 3) //layer 2 : chỉ đưng yên không đi chuyển
            {
                if (facingLeft)
                {
                    // Trace facing left from velX 0: phase 0 moves x by +2 then +4, phase 1 swings
                    // back with velX 2, 0, -2, -4, and phase 2 eases in until x reaches startX.
                    if (phase == 0)
                    {
                        velX += 2;
                        x += velX;
                        if (velX >= 4)
                        {
                            phase = 1;
                        }
                    }
                    else if (phase == 1)
                    {
                        velX -= 2;
                        x += velX;
                        if (velX < -3)
                        {
                            phase = 2;
                        }
                    }
                    else if (phase== 2)
                    {
                        velX++;
                        if (x + velX < startX)
                        {
                            x += velX;
                        }
                        else
                        {
                            x = startX;
                            phase = 3;
                        }
                    }
                }
                else if (phase == 0)
                {
                    velX -= 2;
                    x += velX;
                    if (velX <= -4)
                    {
                        phase = 1;
                    }
                }
                else if (phase == 1)
                {
                    velX += 2;
                    x += velX;
                    // Facing right, the switch to phase 2 also zeroes velX, which the facing-left
                    // branch does not do.
                    if (velX > 4)
                    {
                        phase = 2;
                        velX = 0;
                    }
                }
                else if (phase == 2)
                {
                    velX++;
                    if (x - velX > startX)
                    {
                        x -= velX;
                    }
                    else
                    {
                        x = startX;
                        phase = 3;
                    }
                }
            }
            // The bullet is released when timer reaches half of the current frames row; the
            // contains check stops it being added twice.
            if (timer == getTemplate().frames[mode].length / 2)
            {
                if (BULLET != null && !GameScr.getInstance().beams.contains(BULLET))
                {
                    GameScr.getInstance().beams.add(BULLET);
                    if (monsterId == 219 || monsterId == 220 )
                    {
                        invincibleTimer = 30;
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    private void updateFall() //cập nhật hiệu ứng rớt xuống
    {
        // Bosses do not move while falling; phase counts down each frame and the monster dies when
        // it reaches 0.
        if (isBoss())
        {
            phase--;
            if (phase == 0)
            {
                mode = 4;
                unlinkFromTile(ninja_Char.getMyChar());
            }
        }
        else if (state == 3)
        {
            // Moves right 5 px a frame until within 3 px of targetX. While horizontal travel is
            // under range / 2 it rises (velY down to -5); after that it sinks (velY up to 9)
            // without going below targetY. With range 100 the climb lasts 10 frames.
            if (x + 3 < targetX)
            {
                if (x - startX < range / 2)
                {
                    velY--;
                    if (velY < -5)
                    {
                        velY = -5;
                    }
                    y += velY;
                }
                else
                {
                    velY += 3;
                    if (velY > 9)
                    {
                        velY = 9;
                    }
                    y += velY;
                    if (y > targetY)
                    {
                        y = targetY;
                    }
                }
                x += 5;
                prevY = targetY;
                prevX = x;
            }
            else
            {
                x = targetX;
                prevX = targetX;
                y = targetY;
                prevY = targetY;
                mode = 4;
                unlinkFromTile(ninja_Char.getMyChar());
            }
        }
        else if (state == 2)
        {
            // Mirror of the state 3 arc moving left, except the rise speeds up by 2 per frame
            // instead of 1.
            if (x - 3 > targetX)
            {
                if (startX - x < range / 2)
                {
                    velY -= 2;
                    if (velY < -5)
                    {
                        velY = -5;
                    }
                    y += velY;
                }
                else
                {
                    velY += 3;
                    if (velY > 9)
                    {
                        velY = 9;
                    }
                    y += velY;
                    if (y > targetY)
                    {
                        y = targetY;
                    }
                }
                x -= 5;
                prevY = targetY;
                prevX = x;
            }
            else
            {
                x = targetX;
                prevX = targetX;
                y = targetY;
                prevY = targetY;
                mode = 4;
                unlinkFromTile(ninja_Char.getMyChar());
            }
        }
        else if (state == 1)
        {
            // Phase 0 bounces y by a velY that drops by 1 each frame; when it reaches -12 phase 1
            // starts with velY 18, sinking toward targetY at no less than 2 px per frame while
            // drifting up to 2 px sideways in the facing direction.
            if (phase == 0)
            {
                y += velY;
                prevY += 2;
                velY -= 1;
                if (velY <= -12)
                {
                    phase = 1;
                    velY = 18;
                    return;
                }
            }
            else if (phase == 1)
            {
                if (y + velY < targetY)
                {
                    y += velY;
                    prevY += velY / 2;
                    velY--;
                    if (velY < 2)
                    {
                        velY = 2;
                    }
                    if (facingLeft)
                    {
                        velX--;
                        if (velX < -2)
                        {
                            velX = -2;
                        }
                    }
                    else
                    {
                        velX++;
                        if (velX > 2)
                        {
                            velX = 2;
                        }
                    }
                    x += velX;
                    prevX += velX;
                    return;
                }
                x = targetX;
                prevX = targetX;
                y = targetY;
                prevY = targetY;
                mode = 4;
                return;
            }
        }
        else if (phase == 0)
        {
            y += velY;
            prevY -= 4;
            velY -= 1;
            if (velY <= -8)
            {
                phase = 1;
                velY = -12;
                return;
            }
        }
        else if (phase == 1)
        {
            if (y + velY > targetY)
            {
                y += velY;
                if (velY < -8)
                {
                    prevY += velY / 2;
                }
                else
                {
                    prevY += velY * 2;
                }
                if (prevY < targetY)
                {
                    prevY = targetY;
                }
                velY++;
                if (velY > -2)
                {
                    velY = -2;
                }
                if (facingLeft)
                {
                    velX--;
                    if (velX < -2)
                    {
                        velX = -2;
                    }
                }
                else
                {
                    velX++;
                    if (velX > 2)
                    {
                        velX = 2;
                    }
                }
                x += velX;
                prevX += velX;
                return;
            }
            else
            {
                x = targetX;
                prevX = targetX;
                y = targetY;
                prevY = targetY;
                mode = 4;
            }
        }
    }

    /** Hidden while stealthed: draw shows only a marker at home. */
    public final boolean isHidden()
    {
        return stealthTimer > 0;
    }

    /**
     * Ids 240 and 241 get the countdown fall in updateFall and the fading draw in mode 5.
     */
    public boolean isBoss()
    {
        return monsterId == 240
                || monsterId == 241;
    }

    /**
     * Switches to mode 3 and records startX for updateSway, then chooses an effect value and a
     * projectile type. A template list that is empty or holds a single 0 means the kind7-based
     * defaults are used; otherwise a random entry is picked.
     */
    public final void startAttack(Entity followtarget) //khoi đông đòn tấn công
    {
        mode = 3;
        timer = 0;
        phase = 0;
        velY = 0;
        velX = 0;
        startX = x;
        setFacing(followtarget);
        int n = 0;
        if (getTemplate().yValues.length == 0 || (getTemplate().yValues.length == 1
                && getTemplate().yValues[0] == 0))
        {
            n = kind7 + 117;
        }
        else if (getTemplate().yValues.length > 0)
        {
            n = getTemplate().yValues[ninja_Util.random(getTemplate().yValues.length)];
        }
        int bulletType = 0;
        if (getTemplate().xValues.length == 0 || (getTemplate().xValues.length == 1
                && getTemplate().xValues[0] == 0))
        {
            bulletType = kind7 + 1;
            // For templates with a positive mode, a random c decides the shot: 2 adds two extra
            // projectiles right away with types raised by 5 and 10, and above 2 raises the type by
            // c * 5. Example: kind7 2 and c 3 give 3 + 15 = 18.
            if (getTemplate().mode > 0)
            {
                int c;
                if (getTemplate().mode >= 5 && getTemplate().mode != 10 && getTemplate().mode != 11)
                {
                    if (ninja_Util.random(4) == 0)
                    {
                        c = ninja_Util.randomRange(1, 6);
                    }
                    else
                    {
                        c = ninja_Util.randomRange(1, 4);
                    }
                }
                else
                {
                    c = ninja_Util.randomRange(1, 3);
                }
                if (c == 2)
                {
                    GameScr.getInstance().beams.add(new ninja_Projectile(bulletType + 5, getCenterX(), getCenterY(), followtarget, n, 1, false, GameScr.getInstance().beams, GameScr.getInstance().chests));
                    GameScr.getInstance().beams.add(new ninja_Projectile(bulletType + 10, getCenterX(), getCenterY(), followtarget, n, 1, false, GameScr.getInstance().beams, GameScr.getInstance().chests));
                }
                else if (c > 2)
                {
                    bulletType += c * 5;
                }
            }
        }
        else if (getTemplate().xValues.length > 0)
        {
            bulletType = getTemplate().xValues[ninja_Util.random(getTemplate().xValues.length)];
        }
        long curentTime = ninja_Util.now();
        // A new BULLET is built only once nextBulletTime has passed; earlier attacks reuse the
        // previous one, and updateSway will not add it again while it is still in beams.
        if (nextBulletTime < curentTime)
        {
            BULLET = new ninja_Projectile(bulletType, getCenterX(), getCenterY(), followtarget, n, 1, false, GameScr.getInstance().beams, GameScr.getInstance().chests);
            nextBulletTime = curentTime + 1000L;
        }
        // Overrides any facing that setFacing chose, using only which side of the target the
        // monster is on.
        facingLeft = x > followtarget.x;
    }

    /**
     * Advances timer and copies the matching frame into animFrame. Modes 4 and 6 are skipped, and
     * modes 1 and 5 loop row 1. In mode 3 with more than four rows, a row from mode to the last is
     * chosen once per attack and kept until it ends, which returns the monster to its idle mode.
     */
    private void updateAnimation(boolean b) //cập nhật đinh hảng hoặc frame
    {
        try
        {
            if (mode == 4 || mode == 6)
            {
                return;
            }
            timer++;
            if (mode == 1 || mode == 5)
            {
                if (timer >= getTemplate().frames[1].length)
                {
                    timer = 0;
                }
                animFrame = getTemplate().frames[1][timer];
                return;
            }
            // A blocking status turns walking into standing from the first frame of row 0.
            if (b && mode == 2)
            {
                timer = 0;
                mode = 0;
            }
            // Tests animSet above 0, so a row index of 0 counts as no chosen row.
            if (animSet > 0)
            {
                if (timer >= getTemplate().frames[animSet].length)
                {
                    timer = 0;
                    animSet = -1;
                    if (mode == 3)
                    {
                        chooseIdleState();
                    }
                }
            }
            else if (timer >= getTemplate().frames[mode].length)
            {
                timer = 0;
                if (mode == 3)
                {
                    chooseIdleState();
                }
            }
            if (mode != 3 || getTemplate().frames.length <= 4)
            {
                animFrame = getTemplate().frames[mode][timer];
                return;
            }
            if (animSet == -1)
            {
                // The random offset is below frames.length - mode as passed to ninja_Util.random;
                // with six rows that argument is 3.
                animSet = (byte) (mode + ninja_Util.random(getTemplate().frames.length - mode));
            }
            animFrame = getTemplate().frames[animSet][timer];
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Picks a new wander target when the current one is reached, or otherwise steps toward it.
     * Nothing happens while stealthed, and ranged templates just stand in mode 0.
     */
    private void updateMovement()
    {
        if (stealthTimer <= 0)
        {
            if (isRanged())
            {
                mode = 0;
            }
            else
            {
                if (x == targetX && y == targetY)
                {
                    // Values 0 to 8 pick a cell of a 3 by 3 grid around home spaced n2 apart; 9
                    // sets mode 0, and stationary templates always get 9.
                    int i = ninja_Util.random(10);
                    if (isStationary())
                    {
                        i = 9;
                    }
                    int n = targetY;
                    int n2 = getTemplate().count;
                    if (mode3 == 8)
                    {
                        n2 = 30;
                    }
                    switch (i)
                    {
                        case 0:
                            targetX = (short)(homeX - n2);
                            targetY = (short)(homeY - n2);
                            break;
                        case 1:
                            targetX = (short)homeX;
                            targetY = (short)(homeY - n2);
                            break;
                        case 2:
                            targetX = (short)(homeX + n2);
                            targetY = (short)(homeY - n2);
                            break;
                        case 3:
                            targetX = (short)(homeX - n2);
                            targetY = (short)homeY;
                            break;
                        case 4:
                            targetX = (short)homeX;
                            targetY = (short)homeY;
                            break;
                        case 5:
                            targetX = (short)(homeX + n2);
                            targetY = (short)homeY;
                            break;
                        case 6:
                            targetX = (short)(homeX - n2);
                            targetY = (short)(homeY + n2);
                            break;
                        case 7:
                            targetX = (short)homeX;
                            targetY = (short)(homeY + n2);
                            break;
                        case 8:
                            targetX = (short)(homeX + n2);
                            targetY = (short)(homeY + n2);
                            break;
                        default:
                            mode = 0;
                            break;
                    }
                    if (lockedPosition)
                    {
                        targetY = y;
                    }
                    // Non-flying or locked monsters keep the previous targetY and only change x;
                    // the target x is then found by walking from the current x.
                    if (getTemplate().layer != 3 || lockedPosition)
                    {
                        targetY = (short)n;
                        short x = this.x;
                        // step 5 px at a time toward the target, stopping before the first blocked spot
                        if (targetX < this.x)
                        {
                            do
                            {
                                if (ninja_BarrierGroup.findSpawnTile(x -= 5, targetY) != null || !canMoveTo(x, targetY))
                                {
                                    x += 5;
                                    break;
                                }
                            } while (x > targetX);
                        }
                        else
                        {
                            do
                            {
                                if (ninja_BarrierGroup.findSpawnTile(x += 5, targetY) != null || !canMoveTo(x, targetY))
                                {
                                    x -= 5;
                                    break;
                                }
                            } while (x < targetX);
                        }
                        targetX = x;
                    }
                }
                else if ((getTemplate().layer == 1 && ninja_Game.getInstance().frameCounter % 2 == 0)
                        || getTemplate().layer != 1)
                {
                    stepTowardTarget();
                }
                updateFrameCounter();
            }
        }
    }

    /**
     * Moves each axis by moveStep without passing the target, for example x 100 toward 103 with
     * step 5 lands on 103. state becomes 3 when moving left and 2 when moving right.
     */
    private void stepTowardTarget()
    {
        int num = x;
        int num2 = y;
        if (num > targetX)
        {
            num -= moveStep;
            if (num < targetX)
            {
                num = targetX;
            }
            state = 3;
        }
        else if (num < targetX)
        {
            num += moveStep;
            if (num > targetX)
            {
                num = targetX;
            }
            state = 2;
        }
        if (num2 > targetY)
        {
            num2 -= moveStep;
            if (num2 < targetY)
            {
                num2 = targetY;
            }
        }
        else if ((num2 < targetY) && ((num2 += moveStep) > targetY))
        {
            num2 = targetY;
        }
        // On a blocked tile (ignored for layer 3) the monster stays put, stops in mode 0, and the
        // blocked spot becomes its target.
        if (GameScr.getInstance().tileMap.isBlocked(num, num2) && getTemplate().layer != 3)
        {
            mode = 0;
            targetX = (short)num;
            targetY = (short)num2;
        }
        else
        {
            x = (short)num;
            y = (short)num2;
        }
    }

    @Override
    public final void draw(GameGraphics g) //vẽ npc mob
    {
        // A template offsetX of 0 hides the sprite and, in drawShadow, the overlay as well.
        if (ninja_Util.isDrawingDisabled() || renderMode == 2 
                || invincibleTimer > 0
                || getTemplate().offsetX == 0)
        {
            return;
        }
        int frame;
        if (isFake)
        {
            // The offsets are zeroed before use, so the fake sprite is always drawn at x and y,
            // scaled by 2.3.
            dxMove = 0;
            dyMove = 0;
            if (mode == 2)
            {
                frame = 10000 +
                (frameStartMove + (ninja_Game.getInstance().frameCounter) % (frameEndMove - frameStartMove));
                ninja_ImageDrawer.drawScaled(g, frame, isFacingLeft() ? -360 : 0,
                        x - (isFacingLeft() ? -(int) (dxMove * 1.3f) : (int) (dxMove * 1.3f)), y + (int) (dyMove * 1.3f), 33, 2.3f);
            }
            else
            {
                frame = 10000 +
                (frameStartStand + (ninja_Game.getInstance().frameCounter) % (frameEndStand - frameStartStand));
                ninja_ImageDrawer.drawScaled(g, frame, isFacingLeft() ? -360 : 0,
                        x - (isFacingLeft() ? -(int) (dxStand * 1.3f) : (int) (dxStand * 1.3f)), y + (int) (dyStand * 1.3f), 33, 2.3f);
            }
            if (isBong)
            {
                frame = 8536 + (ninja_Game.getInstance().frameCounter / 2) % 4;
                ninja_ImageDrawer.drawImage(g, frame, 0, x, y, 33);
            }
            return;
        }
        if (mode != 4 && mode != 6 && getTemplate().parts != null)
        {
            // Alpha, tint and shaders set from here on are undone after the tile loop.
            if (renderMode == 1)
            {
                g.setAlpha(40.0f);
            }
            ninja_TileSet part = getTemplate().parts[animFrame];
            if (blinkTimer > 0)
            {
                if (blinkTimer % 2 == 0)
                {
                    g.applyContrastShader(1.2f, 0.5f);
                }
                blinkTimer--;
            }
            // Only the first matching status colours the sprite, in this order of priority.
            if (flashWhite)
            {
                g.setTint(-262634);
            }
            else if (flashBlue)
            {
                g.setTint(-13375711);
            }
            else if (frozen || hiddenDraw)
            {
                g.setTint(-12338434);
            }
            else if (flashTint)
            {
                g.setTint(-436410);
            }
            else if (flashStun)
            {
                g.applyGrayShader();
            }
            // Variant shaders are checked in order, so mode3 wins over the id-based shaders.
            if (mode3 == 2)
            {
                g.applyHueShader(150.0f);
            }
            else if (mode3 == 1)
            {
                g.applyHueShader(120.0f);
            }
            else if (mode3 == 3)
            {
                g.applyHueShader(180.0f);
            }
            else if (mode3 == 10)
            {
                g.applyHueShader(90.0f);
            }
            else if (monsterId == 122)
            {
                g.applyHueShader(100.0f);
            }
            else if (monsterId == 123)
            {
                g.applyHueShader(40.0f);
            }
            else if (monsterId == 124)
            {
                g.applyHueShader(180.0f);
            }
            else if (monsterId == 126)
            {
                g.applyGrayShader();
            }
            for (int i = 0; i < part.tiles.length; i++)
            {
                frame = part.tiles[i].imageId;
                // While stealthed every tile draws the marker at home instead of the sprite,
                // switching image when frameCounter % 12 is 7 to 11.
                if (stealthTimer > 0) //giấu hoặc ẩn mình
                {
                    short n = 3920;
                    if (ninja_Game.getInstance().frameCounter % 12 > 6)
                    {
                        n = 5088;
                    }
                    ninja_ImageDrawer.drawImage(g, n, 0, homeX, homeY, 33);
                }
                else if (isBoss() && mode == 5)
                {
                    // Integer division: phase 10 gives 2 * 15 = 30, and the alpha is capped at 48
                    // as phase rises.
                    int fade = phase / 4 * 15;
                    if (fade > 48)
                    {
                        fade = 48;
                    }
                    g.setAlpha(fade);
                    // Facing left mirrors each tile's transform and its horizontal offset; every
                    // tile is scaled by 1.3.
                    if (isFacingLeft())
                    {
                        ninja_ImageDrawer.drawScaled(g, frame, ninja_Util.flipTransform(part.tiles[i].transform),
                                x - (int) (part.tiles[i].dx * 1.3f), y + (int) (part.tiles[i].dy * 1.3f), 33, 1.3f);
                    }
                    else
                    {
                        ninja_ImageDrawer.drawScaled(g, frame, ninja_Util.transform(part.tiles[i].transform),
                                x + (int) (part.tiles[i].dx * 1.3f), y + (int) (part.tiles[i].dy * 1.3f), 33, 1.3f);
                    }
                    g.resetAlpha();
                }
                else if (isFacingLeft())
                {
                    ninja_ImageDrawer.drawScaled(g, frame, ninja_Util.flipTransform(part.tiles[i].transform), x - (int) (part.tiles[i].dx * 1.3f), y + (int) (part.tiles[i].dy * 1.3f), 33, 1.3f);
                }
                else
                {
                    ninja_ImageDrawer.drawScaled(g, frame, ninja_Util.transform(part.tiles[i].transform), x + (int) (part.tiles[i].dx * 1.3f), y + (int) (part.tiles[i].dy * 1.3f), 33, 1.3f);
                }
            }
            // The same conditions as the shader choice above, so each variant shader gets its own
            // endShader before the general reset.
            if (mode3 == 2 || mode3 == 1 || mode3 == 3 || mode3 == 10
                    || (monsterId >= 122 && monsterId <= 124)
                    || monsterId == 126)
            {
                g.endShader();
            }
            g.alpha = 1.0f;
            g.resetTint();
            g.endShader();
        }
    }

    /**
     * Pulls x and targetX into homeX ± the wander radius, and y and targetY into homeY ± count
     * unless locked. One of a pair being out of range snaps current, target and previous to the
     * bound: homeX 200, count 40 and targetX 250 set all three to 240. Dying and stationary
     * monsters are not clamped.
     */
    private void clampToBounds()
    {
        try
        {
            if (clampToRange && mode != 4 && mode != 5 && getTemplate().layer != 9
            && getTemplate().layer != 11)
            {
                if (x < getMinX()
                        || targetX < getMinX())
                {
                    prevX = getMinX();
                    targetX = prevX;
                    x = prevX;
                }
                if (x > getMaxX()
                        || targetX > getMaxX())
                {
                    prevX = getMaxX();
                    targetX = prevX;
                    x = prevX;
                }
                if (!lockedPosition)
                {
                    if (y < getMinY()
                            || targetY < getMinY())
                    {
                        prevY = getMinY();
                        targetY = prevY;
                        y = prevY;
                    }
                    if (y > getMaxY()
                            || targetY > getMaxY())
                    {
                        prevY = getMaxY();
                        targetY = prevY;
                        y = prevY;
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * The horizontal radius is the template count, or a fixed 30 for mode3 8 monsters, matching
     * updateMovement's grid spacing.
     */
    private short getMinX()
    {
        short n = (short) getTemplate().count;
        if (mode3 == 8)
        {
            n = 30;
        }
        return (short)(homeX - n);
    }

    private short getMaxX()
    {
        short n = (short) getTemplate().count;
        if (mode3 == 8)
        {
            n = 30;
        }
        return (short)(homeX + n);
    }

    private short getMinY()
    {
        return (short)(homeY - getTemplate().count);
    }

    private short getMaxY()
    {
        return (short)(homeY + getTemplate().count);
    }

    @Override
    public final String getName()
    {
        return (getTemplate() != null) ? getTemplate().name : "";
    }

    /**
     * Shows hp over maxHp; a maxHp above 1,000,000 is shortened to thousands, so 2,500,000 shows
     * as 2500k.
     */
    @Override
    public final String getLabel()
    {
        if (maxHp > 0)
        {
            String str = "" + maxHp;
            if (maxHp > 1000000)
            {
                str = "" + (maxHp / 1000) + "k";
            }
            return hp + "/" + str + "";
        }
        return "";
    }

    @Override
    public final String getInfo()
    {
        // Same shortening as getLabel: exp 3,200,000 reads as 3200k.
        if (exp > 0)
        {
            String str = "" + exp;
            if (exp > 1000000)
            {
                str = "" + (exp / 1000) + "k";
            }
            return "Lv: " + level + " + " + str + " Exp";
        }
        return "Lv: " + level + "";
    }

    /**
     * Scales n by hp / maxHp using long math to avoid overflow, and keeps the result between 0 and
     * n. Example: hp 750, maxHp 1000, n 32 gives 24; maxHp 0 returns n unchanged.
     */
    public final int scaleByHpRatio(int n)
    {
        if (maxHp == 0)
        {
            return n;
        }
        long n2 = 0L;
        try
        {
            n2 = ((long) hp * n / maxHp);
            if (n2 > n)
            {
                n2 = n;
            }
        }
        catch (Exception ex)
        {
        }
        if (n2 < 0L)
        {
            n2 = 0L;
        }
        return (int) n2;
    }

    /**
     * Cycles 1 to 5 forward, with 5 wrapping to 1; any other kind7 gives 0.
     */
    public final int getNextElement()
    {
        switch (kind7)
        {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * The reverse cycle of getNextElement, with 1 wrapping to 5; any other kind7 gives 0.
     */
    public final int getPrevElement()
    {
        switch (kind7)
        {
            case 1:
                return 5;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * False for exactly the layers 9, 10 and 11 that isAttackable accepts on their own.
     */
    public final boolean isTargetable()
    {
        return getTemplate().layer != 9 && getTemplate().layer != 10 && getTemplate().layer != 11;
    }

    private boolean isTypeAlpha()
    {
        return monsterId == 94
            || monsterId == 95
            || monsterId == 98
            || monsterId == 100
            || monsterId == 240;
    }

    private boolean isTypeBeta()
    {
        return monsterId == 99
                || monsterId == 101
                || monsterId == 102
                || monsterId == 103
                || monsterId == 241;
    }

    /**
     * Only in levels of type 6 do the slot checks apply: slot 1 excludes the isTypeAlpha ids and
     * slot 2 the isTypeBeta ids.
     */
    public final boolean isInteractable()
    {
        return 
                !isDead()
                &&
                !(GameScr.getInstance().getCurrentLevel().type == 6
                && (GameScr.getInstance().activeSlot == 1) && isTypeAlpha())
                && 
                !(GameScr.getInstance().getCurrentLevel().type == 6 &&
                (GameScr.getInstance().activeSlot == 2) && isTypeBeta());
    }

    //vẽ ten nhan vat dau
    @Override
    public final void drawShadow(GameGraphics g)
    {
        // Draws the overlay from the head upward; d is the head height and n tracks how far up the
        // stack reaches, so the buff bars and the target marker sit above whatever text was drawn.
        if (hideName || getTemplate().offsetX == 0)
        {
            return;
        }
        int n = 25;
        int d = getTemplate().height - 3;
        if (mode == 4 || mode == 6)
        {
            return;
        }
        // Layer 9 always shows the name, with the description 10 px above it when there is one.
        if (getTemplate().layer == 9)
        {
            int targetY = y - d - 10;
            ninja_Font.drawString(ninja_Font.defaultFont, g, getTemplate().name, x, targetY, 2, -1, -16777216);
            if (getTemplate().description.length() > 0)
            {
                n = 35;
                targetY = y - d - 20;
                ninja_Font.drawString(ninja_Font.defaultFont, g, getTemplate().description, x, targetY, 2, -12780030, -16777216);
            }
        }
        else if (getTemplate().layer == 10)
        {
            n = 15;
            if (isTargetedByPlayer())
            {
                int targetY = y - d - 8;
                ninja_Font.drawString(ninja_Font.defaultFont, g, getTemplate().name, x, targetY, 2, -16646423, -16777216);
                n = 23;
            }
            else if (flagged)
            {
                int targetY = y - d - 8;
                ninja_Font.drawString(ninja_Font.defaultFont, g, getTemplate().name, x, targetY, 2, -2560, -16777216);
                n = 23;
            }
        }
        else if (mode3 == 1)
        {
            n = 34;
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.monsterLabelKind1, x, y - d - 20, 2, -16742145, -16777216);
             drawSmallBar(g, x - 23, y - d - 14, 48, 9);
        }
        else if (mode3 == 2)
        {
            n = 34;
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.monsterLabelKind2, x, y - d - 20, 2, -3407617, -16777216);
            drawSmallBar(g, x - 23, y - d - 14, 48, 9);
        }
        else if (mode3 > 0)
        {
            if (getTemplate().description.length() > 0)
            {
                n = 34;
                int targetY = y - d - 20;
                ninja_Font.drawString(ninja_Font.defaultFont, g, getTemplate().description, x, targetY, 2, -12780030, -16777216);
            }
            else
            {
                n = 25;
            }
            drawSmallBar(g, x - 23, y - d - 14, 48, 9);
        }
        else if (isTargetedByPlayer())
        {
            int barX = x - 15;
            int barY = y - d - 12;
            int clipY = g.getDrawY();
            int clipX = g.getDrawX();
            int clipW = g.width;
            int clipH = g.height;
            if (hp != maxHp)
            {
                ninja_ImageDrawer.drawImage(g, 206, 0, barX, barY, 32, 6);
            }
            if (hp != 0)
            {
                g.setClip(barX, barY, scaleByHpRatio(32), 6);
                ninja_ImageDrawer.drawImage(g, 203, 0, barX, barY, 32, 6);
                g.setClip(clipX, clipY, clipW, clipH);
            }
        }
        // Setting a title also sets the GameScr busy2 flag whenever it is drawn.
        if (title != null && title.length() > 0)
        {
            n = 35;
            GameScr.getInstance().busy2 = true;
            if (monsterId == 293 || monsterId == 294)
            {
                ninja_Font.drawString(ninja_Font.defaultFont, g, getTemplate().name + " " + title,
                        x, y - d - 18, 2, -2560, -16777216);
            }
            else if (monsterId == 221)
            {
                ninja_Font.drawString(ninja_Font.defaultFont, g, title + ninja_Text.titleSuffixAlt,
                        x, y - d - 18, 2, -2560, -16777216);
            }
            else
            {
                ninja_Font.drawString(ninja_Font.defaultFont, g, title + ninja_Text.titleSuffix,
                        x, y - d - 18, 2, -2560, -16777216);
            }
        }
        Vector vector = new Vector();
        int i;
        for (i = 0; i < statuses.size(); i++)
        {
            ninja_SkillEffect status;
            if ((status = (ninja_SkillEffect)statuses.elementAt(i)).isBuff())
            {
                vector.add(status);
            }
        }
        if (vector.size() > 0)
        {
            // Buff bars are centred 17 px apart: with three buffs n2 is -17, so bars start at x -
            // 24, x - 7 and x + 10.
            int n2 = -(vector.size() - 1) * 17 / 2;
            for (i = 0; i < vector.size(); i++)
            {
                ninja_SkillEffect status;
                if ((status = (ninja_SkillEffect)vector.elementAt(i)).isBuff())
                {
                    status.drawDurationBar(g, x + n2 - 7 + i * 17, y - d - n - 5);
                }
            }
            n += 16;
        }
        // The target marker is drawn last, above the buff bars.
        if (isTargetedByPlayer())
        {
            GameScr.getInstance().highlightColor.setPosition(x, y - d - n + 6);
            GameScr.getInstance().highlightColor.draw(g);
        }
        if (chatBubble != null)
        {
            chatBubble.draw(g);
        }
    }
    
    //vẽ thanh hp
    public final void drawHpBar(GameGraphics g, int x, int y, int w, int h)
    {
        int n, n2, n3, n4;
        n = g.getDrawX();
        n2 = g.getDrawY();
        n3 = g.width;
        n4 = g.height;
        if (hp != maxHp)
        {
            ninja_ImageDrawer.drawImage(g, 205, 0, x, y, 30, 6);
        }
        if (hp != 0)
        {
            Batch batch = g.getBatch();
            batch.flush();

            // Converts the logical rectangle plus the graphics offset into screen pixels by the
            // display scale before calculateScissors maps it through the viewport.
            int clipX = (x + g.offsetX) * ninja_Game.getInstance().displayScale;
            int clipY = (y + g.offsetY) * ninja_Game.getInstance().displayScale;
            int clipW = scaleByHpRatio(30) * ninja_Game.getInstance().displayScale;
            int clipH = 6 * ninja_Game.getInstance().displayScale;

            Rectangle rectangle2 = new Rectangle(clipX, clipY, clipW, clipH);
            Rectangle rectangle3 = new Rectangle();
            ScissorStack.calculateScissors(g.host.viewport, batch.getTransformMatrix(), rectangle2, rectangle3);
            if (ScissorStack.pushScissors(rectangle3))
            {
                ninja_ImageDrawer.drawImage(g, 204, 0, x, y, 30, 6);
                if (ScissorStack.peekScissors() != null)
                {
                    batch.flush();
                    ScissorStack.popScissors();
                }
            }
            g.setClip(n, n2, n3, n4);
        }
    }

    /**
     * A 48 by 9 bar: the background shows only when hp is below max, and the fill is clipped to
     * the hp fraction; if the level check fails the fill is drawn with a hue shift of 16.
     */
    private void drawSmallBar(GameGraphics g, int x, int y, int w, int h)
    {
        int n, n2, n3, n4;
        n = g.getDrawY();
        n2 = g.getDrawX();
        n3 = g.width;
        n4 = g.height;
        if (hp != maxHp)
        {
            ninja_ImageDrawer.drawImage(g, 205, 0, x, y, 48, 9);
        }
        if (hp != 0)
        {
            g.setClip(x, y, scaleByHpRatio(48), 9);
            if (!isLevelInRange())
            {
                g.applyHueShader(16.0f);
                ninja_ImageDrawer.drawImage(g, 204, 0, x, y, 48, 9);
                g.endShader();
            }
            else
            {
                ninja_ImageDrawer.drawImage(g, 204, 0, x, y, 48, 9);
            }
            g.setClip(n2, n, n3, n4);
        }
    }

    private boolean isTargetedByPlayer()
    {
        return GameScr.getInstance().currentTarget != null && GameScr.getInstance().currentTarget.equals(this);
    }

    @Override
    public final int getLevel()
    {
        // Returns a fixed 3, not the level field.
        return 3;
    }

    /**
     * For mode3 5 or 9 the levels must share a tens digit: 47 against 42 passes, against 50 fails;
     * all other variants pass.
     */
    private boolean isLevelInRange()
    {
        if (mode3 == 5 || mode3 == 9)
        {
            return level / 10 == ninja_Char.getMyChar().getLevel() / 10;
        }
        return true;
    }
}
