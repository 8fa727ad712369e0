/*
 * Moves and draws one skill projectile and applies its hit effect. The constructor reads the skill
 * type at typeId from the game's items table and turns its kind into a motion mode. It then queues
 * precomputed path points and, unless the projectile is a child, spawns child projectiles into the
 * shared childList that the parent and all its children append to. Each frame the caller runs
 * tick, which calls move, then startWorkers, which runs updateTarget to test the hit and add one
 * ninja_Trap effect. draw renders the trail and head, or a held weapon placed by holdOffset, and
 * all angles are integer degrees taken from the lookup tables.
 */
package dallelor;

import java.util.Vector;

/**
 *  Class ninja_Projectile -- in-game skill projectile
 */
public final class ninja_Projectile extends Entity {

    /**
     * Index into ninja_Game.getInstance().items; currentType resets it to 0 whenever it is out of
     * range, and every projectile with the same index shares that one type object.
     */
    public short typeId;
    /**
     * Current frame column in the type's tiles. It starts at -1, so no head is drawn before the
     * first tick. tick then cycles it through 0..frameCount-1, except in mode 13, whose shards
     * keep the random frame picked at spawn.
     */
    private byte baseType = -1;
    /**
     * Frame counter for the kind 24 weapon animation, raised on each drawn frame of a type with
     * trail images, up to Byte.MAX_VALUE; draw shows a frame only while this is below the
     * animation length, so the animation plays once.
     */
    private byte baseFrame = -1;
    /**
     * Spin angle in degrees, advanced by the type's spinSpeed each tick and reset to 0 on reaching
     * 360; draw uses it instead of the travel angle when spinTrail or spinHead is set.
     */
    private int animFrame = 0;
    /**
     * Entity the projectile finally flies to and hits. Several modes replace it with a marker or a
     * dummy character, so origin keeps the entity passed in.
     */
    private Entity target;
    /**
     * Waypoint that takes priority over target for both movement and hit tests; updateTarget
     * clears it when it is reached, so the projectile goes on to target.
     */
    private Entity destination;
    /**
     * The target passed to the constructor, kept after target is replaced; the kind 17 burst sends
     * its shards at it.
     */
    private Entity origin;
    /**
     * Heading in degrees for modes -1 and -2, turned at most 15 degrees per tick by turnTowards
     * and fed to the sine and cosine tables.
     */
    private int heading;
    /**
     * Position before the latest move, saved in tick. move tests the segment from here to the new
     * position against the goal box, and draw takes the head's angle from it.
     */
    private int lastX;
    private int lastY;
    /**
     * Strength handed to ninja_Trap; only values above 0 create a hit effect, and decorative
     * shards are built with -1.
     */
    private int damage;
    /**
     * When 1, the effect is placed at the hit entity's centre and marked attached; otherwise it
     * goes at the entity's x and y.
     */
    private int hitType;
    /**
     * Motion mode. It equals the type's kind, except that kind 8 becomes 6 or 7 and kind 1 becomes
     * -1 or -2 at random.
     */
    public int mode2;
    /**
     * Held-weapon angle in degrees, recomputed by move and holdOffset; the 40-tick simulation in
     * init stores its final value in savedAimAngle before zeroing it.
     */
    public int aimAngle;
    public int savedAimAngle;
    /**
     * Latch set when the goal is reached or left more than 1000 pixels behind. updateTarget
     * returns it at once while it is set, except that reaching a waypoint resets it.
     */
    private boolean finished;
    /**
     * Set for projectiles built by another projectile. Children spawn no further children and,
     * except for kind 11, never create the damage effect themselves.
     */
    private boolean isChild;
    /**
     * Points drawn as the trail, newest last. It is seeded with the spawn point and the whole
     * queued path, then gains one point per homing tick.
     */
    private Vector trail;
    /**
     * Queue of positions that move takes one per tick before any homing starts; init fills it for
     * arcs, waits and fixed-point modes.
     */
    private Vector pendingPoints;
    /**
     * Hold points that replace pendingPoints when a kind 11 projectile reaches its ring point,
     * keeping it there before it heads for target.
     */
    private Vector spareTrail;
    /**
     * Queued point taken in the current tick, or null while homing. isBlocked hides the projectile
     * when this point's visible2 is false, and kind 11 uses it to face target while it holds.
     */
    private ninja_Marker currentPoint;
    /**
     * Extra step per tick. Modes 2 and 3 add 1 per tick and held weapons add the type's width per
     * tick, both capped at 50.
     */
    private int speedBonus;
    /**
     * Horizontal offset added to the goal's x in movement, hit tests and effect placement; it is
     * set for mode 3 drops so each one lands beside the target.
     */
    private int offsetX3;
    /**
     * List shared by a parent and all its children; spawned projectiles are appended here for the
     * caller to run.
     */
    private Vector childList;
    /**
     * Shared list that receives hit effects for entities that are not a ninja_Char; in
     * startWorkers this applies only to a ninja_Monster.
     */
    private Vector effects;
    /**
     * Base step in pixels per tick, taken from the type's level. move adds speedBonus and lifetime
     * acceleration, and modes 6 and 7 also use it as the angle step between queued points.
     */
    public int speed;
    /**
     * Tick counter reset after the held-weapon simulation. Modes 6 and 7 stay hidden until it
     * reaches 2, and held weapons snap to the hand on the first tick after a reset.
     */
    public int tick2;
    /**
     * Ticks left before a delayed hit; updateTarget counts it down and treats reaching 0 as a hit.
     */
    public int delay;
    /**
     * Set to 1 when one of a few held-weapon type ids lands its hit on target.
     */
    public int flag;
    /**
     * Spawn point. Held weapons are drawn and aimed from here rather than from x and y.
     */
    public Position pos;
    /**
     * Where kind 21 draws its owner's figure solid once its ring point is reached; it starts as
     * the spawn point.
     */
    public Position startPos;
    /**
     * Character whose body parts kind 24 reads for the hand offset and whose figure kind 21 draws.
     */
    public ninja_Char owner;
    /**
     * Character that a held weapon turns to face and that mode 25 follows; it is also used in the
     * held-weapon proximity hit.
     */
    public ninja_Char ally;
    /**
     * Keeps the damage effect to one per projectile across startWorkers and both hit paths of
     * updateTarget.
     */
    private boolean effectSpawned;
    /**
     * Ticks since construction, never reset. After 15 ticks move adds lifeTicks - 15 to each step,
     * so the projectile keeps speeding up.
     */
    private int lifeTicks;
    public static byte[] bounceSteps = new byte[]{0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1};
    public static int[] angleBreaks = new int[]{0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
    public static int[] frameDelays = new int[]{0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};
    // sine, cosine and tangent of 0..90 degrees, scaled by 1000
    public static int[] sinTable = new int[]{0, 17, 34, 52, 69, 87, 104, 121, 139, 156, 173, 190, 207, 224, 241, 258, 275, 292, 309, 325, 342, 358, 374, 390, 406, 422, 438, 453, 469, 484, 499, 515, 529, 544, 559, 573, 587, 601, 615, 629, 642, 656, 669, 681, 694, 707, 719, 731, 743, 754, 766, 777, 788, 798, 809, 819, 829, 838, 848, 857, 866, 874, 882, 891, 898, 906, 913, 920, 927, 933, 939, 945, 951, 956, 961, 965, 970, 974, 978, 981, 984, 987, 990, 992, 994, 996, 997, 998, 999, 999, 1000};
    public static int[] cosTable = new int[]{1000, 999, 999, 998, 997, 996, 994, 992, 990, 987, 984, 981, 978, 974, 970, 965, 961, 956, 951, 945, 939, 933, 927, 920, 913, 906, 898, 891, 882, 874, 866, 857, 848, 838, 829, 819, 809, 798, 788, 777, 766, 754, 743, 731, 719, 707, 694, 681, 669, 656, 642, 629, 615, 601, 587, 573, 559, 544, 529, 515, 500, 484, 469, 453, 438, 422, 406, 390, 374, 358, 342, 325, 309, 292, 275, 258, 241, 224, 207, 190, 173, 156, 139, 121, 104, 87, 69, 52, 34, 17, 0};
    public static int[] tanTable = new int[]{0, 17, 34, 52, 69, 87, 105, 122, 140, 158, 176, 194, 212, 230, 249, 267, 286, 305, 324, 344, 363, 383, 404, 424, 445, 466, 487, 509, 531, 554, 577, 600, 624, 649, 674, 700, 726, 753, 781, 809, 839, 869, 900, 932, 965, 999, 1035, 1072, 1110, 1150, 1191, 1234, 1279, 1327, 1376, 1428, 1482, 1539, 1600, 1664, 1732, 1804, 1880, 1962, 2050, 2144, 2246, 2355, 2475, 2605, 2747, 2904, 3077, 3270, 3487, 3732, 4010, 4331, 4704, 5144, 5671, 6313, 7115, 8144, 9514, 11430, 14300, 19081, 28636, 57289, Integer.MAX_VALUE};

    /**
     * Returns the shared type object for typeId, first clamping an out-of-range id to 0 and
     * storing that. init and updateTarget write default width and y into this object, so those
     * defaults persist for later projectiles of the same type.
     */
    private ninja_SkillType currentType() {
        if (typeId < 0 || typeId >= ninja_Game.getInstance().items.length) {
            typeId = 0;
        }
        return ninja_Game.getInstance().items[typeId];
    }

    // constructors
    public ninja_Projectile(int magicId, int x0, int y0, Entity target0, int dmg, int hitType0, boolean isChild0, Vector childList0, Vector effects0) {
        // The vectors must exist before init. init queues points into them and may run tick, which
        // appends to trail, and the spawn loops add to the shards' pendingPoints and spareTrail
        // after their constructors return.
        trail = new Vector();
        pendingPoints = new Vector();
        spareTrail = new Vector();
        // The trailing 0 seeds dx, which init reuses as scratch for the random pick and for the
        // x-distance to the target.
        init(magicId, x0, y0, target0, dmg, hitType0, isChild0, childList0, effects0, 0);
    }

    private void init(int magicId, int x0, int y0, Entity target0, int dmg, int hitType0, boolean isChild0, Vector childList0, Vector effects0, int dx) {
        // pos and startPos both begin at the spawn point; held weapons keep drawing from pos while
        // x and y move.
        pos = Position.of(x0, y0);
        startPos = Position.of(x0, y0);
        childList = childList0;
        effects = effects0;
        isChild = isChild0;
        typeId = (short) magicId;
        target = target0;
        origin = target0;
        damage = dmg;
        hitType = hitType0;
        // Both last-position fields end at the spawn point, so the first move segment starts
        // there.
        lastY = lastX = x0;
        lastY = y0;
        speed = currentType().level;
        if (currentType().kind == 8) {
            // pickRandom is re-drawn until it returns something other than 0, so kind 8 always
            // ends in mode 6 or 7 and kind 1 in mode -1 or -2.
            while ((dx = ninja_Util.pickRandom(new int[]{0, 6, 7})) == 0) {
                ;
            }
            mode2 = dx;
        } else if (currentType().kind == 1) {
            while ((dx = ninja_Util.pickRandom(new int[]{0, -1, -2})) == 0) {
                ;
            }
            mode2 = dx;
        } else {
            mode2 = currentType().kind;
        }
        setPosition(x0, y0);
        dx = target0.x - x0;
        int dy = target0.y - y0;
        // Direction from spawn to target in 0..359, with 90 pointing down because y grows
        // downward; modes -1 and -2 use it to tell whether the target lies to the left.
        int angle = angleTo(dx, dy);
        // Mode 25 queues 20 spawn points. move ignores their coordinates and holds the projectile
        // 80 pixels above ally for those 20 ticks.
        if (mode2 == 25) {
            for (dx = 0; dx < 20; ++dx) {
                pendingPoints.add(new ninja_Marker(x0, y0, true));
            }
        } else if (mode2 == 3 && !isChild0) {
            // A parent mode 3 drop starts the type's width to the near side of the target and 200
            // plus random(200) pixels above it, then falls. Its children get a similar placement
            // from the spawn loop below.
            if (target0.x > x0) {
                lastX = target0.x - currentType().width;
            } else {
                lastX = target0.x + currentType().width;
            }
            lastY = target0.y - 200 - ninja_Util.random(200);
            setPosition(lastX, lastY);
        } else if (mode2 == 10) {
            // Mode 10 flies out to the real target as a waypoint, then returns to a dummy
            // character left at the spawn point. updateTarget gives damage only on the outbound
            // leg, while destination is still set.
            destination = target0;
            target = new ninja_Char();
            target.setPosition(x0, y0);
        } else if (mode2 == -1 || mode2 == -2) {
            // The initial heading mirrors the spawn-to-target direction about the horizontal or
            // vertical axis, so the flight bends outward. A waypoint 100 pixels above (mode -1) or
            // below (mode -2) at the target's x shapes the curve, swapped when the target lies
            // left (angle 90..269), before turnTowards steers in.
            if (dx > dy) {
                heading = angleTo(dx, -dy);
            } else {
                heading = angleTo(-dx, dy);
            }
            destination = new ninja_Char();
            if (mode2 == -1) {
                destination.setPosition(target0.x, y0 - 100);
                if (angle >= 90 && angle < 270) {
                    if (dx > dy) {
                        heading = angleTo(-dx, dy);
                    } else {
                        heading = angleTo(dx, -dy);
                    }
                    destination.setPosition(target0.x, y0 + 100);
                }
            } else if (mode2 == -2) {
                destination.setPosition(target0.x, y0 + 100);
                if (angle >= 90 && angle < 270) {
                    if (dx > dy) {
                        heading = angleTo(-dx, dy);
                    } else {
                        heading = angleTo(dx, -dy);
                    }
                    destination.setPosition(target0.x, y0 - 100);
                }
            }
        } else if (mode2 == 7) {
            // Mode 7 queues points on a circle of radius type.y around the spawn, one every speed
            // degrees. With the target to the right it runs from 305 down to just above 45, so
            // speed 10 gives 26 points. A lead-in half-turn of the spawn point, about a centre
            // offset by half the distance to the first circle point, is built in arc.
            int radius = currentType().y;
            Vector arc = new Vector();
            if (target0.x > x0) {
                for (angle = 305; angle > 45; angle -= speed) {
                    ninja_Marker point = ninja_Util.rotate(new ninja_Marker(x0, y0), new ninja_Marker(x0 + radius, y0), angle);
                    pendingPoints.addElement(point);
                }
                ninja_Marker first = (ninja_Marker) pendingPoints.firstElement();
                ninja_Marker center = new ninja_Marker(x0 + ninja_Util.abs(first.x - x0) / 2, y0 + ninja_Util.abs(first.y - y0) / 2);
                for (int step = 360; step > 180; step -= speed) {
                    arc.add(ninja_Util.rotate(center, new ninja_Marker(x0, y0), step));
                }
            } else {
                for (angle = 225; angle < 485; angle += speed) {
                    ninja_Marker point = ninja_Util.rotate(new ninja_Marker(x0, y0), new ninja_Marker(x0 + radius, y0), angle);
                    pendingPoints.addElement(point);
                }
                ninja_Marker first = (ninja_Marker) pendingPoints.firstElement();
                ninja_Marker center = new ninja_Marker(x0 - ninja_Util.abs(first.x - x0) / 2, y0 + ninja_Util.abs(first.y - y0) / 2);
                for (int step = 0; step < 180; step += speed) {
                    arc.add(ninja_Util.rotate(center, new ninja_Marker(x0, y0), step));
                }
            }
            // The lead-in points go first and the circle points follow; pendingPoints now refers
            // to the combined vector.
            arc.addAll(pendingPoints);
            pendingPoints = arc;
        } else if (mode2 == 6) {
            // Mode 6 mirrors mode 7, sweeping the circle the other way (45 up to 305 with the
            // target to the right). Its lead-in rotates the first circle point about the offset
            // centre instead of the spawn point.
            int radius = currentType().y;
            Vector arc = new Vector();
            if (target0.x > x0) {
                for (angle = 45; angle < 305; angle += speed) {
                    ninja_Marker point = ninja_Util.rotate(new ninja_Marker(x0, y0), new ninja_Marker(x0 + radius, y0), angle);
                    pendingPoints.addElement(point);
                }
                ninja_Marker first = (ninja_Marker) pendingPoints.firstElement();
                ninja_Marker center = new ninja_Marker(x0 + ninja_Util.abs(first.x - x0) / 2, y0 - ninja_Util.abs(first.y - y0) / 2);
                for (int step = 180; step < 360; step += speed) {
                    arc.add(ninja_Util.rotate(center, first, step));
                }
            } else {
                for (angle = 135; angle > -135; angle -= speed) {
                    ninja_Marker point = ninja_Util.rotate(new ninja_Marker(x0, y0), new ninja_Marker(x0 + radius, y0), angle);
                    pendingPoints.addElement(point);
                }
                ninja_Marker first = (ninja_Marker) pendingPoints.firstElement();
                ninja_Marker center = new ninja_Marker(x0 - ninja_Util.abs(first.x - x0) / 2, y0 - ninja_Util.abs(first.y - y0) / 2);
                for (int step = 180; step > 0; step -= speed) {
                    arc.add(ninja_Util.rotate(center, first, step));
                }
            }
            arc.addAll(pendingPoints);
            pendingPoints = arc;
        } else if (mode2 == 2) {
            // Mode 2 first rises to a waypoint type.y above the spawn. When it is reached,
            // updateTarget moves x to the target's x, so the drop falls straight onto it.
            destination = new ninja_Marker(x0, y0 - currentType().y);
        }
        // Collects shards built here so later loops can give them wait points. Only a projectile
        // that is not a child spawns anything.
        Vector spawned = new Vector();
        if (!isChild0) {
            // Mode 13 puts type.y decorative shards (damage -1) on the target, each with a random
            // frame. Even shards rise 30 to 70 pixels up and to the right, then fall 50 to 150
            // pixels while moving further right; odd shards mirror this. The parent is blocked, so
            // it is neither drawn nor gives an effect.
            if (mode2 == 13) {
                for (int i = 0; i < currentType().y; ++i) {
                    ninja_Marker spot = new ninja_Marker(target0.x, target0.y);
                    ninja_Projectile shard = new ninja_Projectile(magicId, spot.x, spot.y, target0, -1, 0, true, childList0, effects0);
                    shard.baseType = (byte) ninja_Util.random(currentType().tiles[0].length);
                    if (i % 2 == 0) {
                        shard.destination = new ninja_Marker(spot.x + ninja_Util.randomRange(30, 70), spot.y - ninja_Util.randomRange(30, 70));
                        shard.target = new ninja_Marker(shard.destination.x + ninja_Util.randomRange(40, 80), shard.destination.y + ninja_Util.randomRange(50, 150));
                    } else {
                        shard.destination = new ninja_Marker(spot.x - ninja_Util.randomRange(30, 70), spot.y - ninja_Util.randomRange(30, 70));
                        shard.target = new ninja_Marker(shard.destination.x - ninja_Util.randomRange(40, 80), shard.destination.y + ninja_Util.randomRange(50, 150));
                    }
                    spawned.add(shard);
                }
                childList0.addAll(spawned);
            } else if (mode2 == 3) {
                // Type.y drops are made, or a random 5 to 8 when y is 0. Each child starts above a
                // point random(100) - 50 pixels beside the target and keeps that offset in
                // offsetX3, so it aims and lands there. Only the parent, as a non-child, gives
                // damage.
                int count = currentType().y;
                if (currentType().y == 0) {
                    count = ninja_Util.randomRange(5, 8);
                }
                for (int i = 0; i < count; ++i) {
                    int offset = ninja_Util.random(100) - 50;
                    ninja_Marker spot = new ninja_Marker(target0.x + offset, target0.y - 200 - ninja_Util.random(200));
                    ninja_Projectile drop = new ninja_Projectile(magicId, spot.x + (target0.x > x0 ? -currentType().width : currentType().width), spot.y, target0, dmg, hitType0, true, childList0, effects0);
                    drop.offsetX3 = offset;
                    childList0.add(drop);
                }
            } else if (mode2 == 16) {
                // A width of 0 is replaced by 30 in the shared type. That gives 12 shards at 0,
                // 30, ..., 330 degrees heading to points type.y out from the spawn, each with
                // random extra speed.
                if (currentType().width == 0) {
                    currentType().width = 30;
                }
                for (int step = 0; step < 360; step += currentType().width) {
                    ninja_Marker center = new ninja_Marker(x0, y0);
                    ninja_Marker end = ninja_Util.rotate(center, new ninja_Marker(center.x + currentType().y, center.y), step);
                    ninja_Projectile shard = new ninja_Projectile(magicId, center.x, center.y, end, dmg, hitType0, true, childList0, effects0);
                    shard.isChild = true;
                    shard.speed += ninja_Util.random(5);
                    childList0.add(shard);
                    spawned.add(shard);
                }
                // Stationary points hold the parent for 10 to 50 ticks and each shard for its own
                // 10 to 40 ticks before moving, so the burst leaves unevenly.
                int waitTicks = ninja_Util.randomRange(10, 50);
                speed += ninja_Util.random(5);
                for (int i = 0; i < waitTicks; ++i) {
                    pendingPoints.add(new ninja_Marker(x0, y0, false));
                }
                for (int i = 0; i < spawned.size(); ++i) {
                    waitTicks = ninja_Util.randomRange(10, 40);
                    for (int wait = 0; wait < waitTicks; ++wait) {
                        ninja_Projectile shard = (ninja_Projectile) spawned.get(i);
                        shard.pendingPoints.add(new ninja_Marker(shard.x, shard.y, false));
                    }
                }
            } else if (currentType().kind == 11) {
                // Kind 11 places ring points every width degrees around the target, at type.y plus
                // random(100). The fourth slot is skipped, leaving a gap. Slot 0 is this
                // projectile and the rest are new children starting from the spawn, all moving 3
                // pixels per tick faster.
                int index = 0;
                for (int step = 0; step < 360; step += currentType().width) {
                    if (++index == 4) {
                        continue;
                    }
                    ninja_Marker center = new ninja_Marker(target0.x, target0.y);
                    ninja_Marker end = ninja_Util.rotate(center, new ninja_Marker(center.x + currentType().y + ninja_Util.random(100), center.y), step);
                    if (step == 0) {
                        destination = new ninja_Marker(end.x, end.y);
                        speed += 3;
                        spawned.add(this);
                        continue;
                    }
                    ninja_Projectile shard = new ninja_Projectile(magicId, x0, y0, target0, dmg, hitType0, true, childList0, effects0);
                    shard.destination = new ninja_Marker(end.x, end.y);
                    shard.speed += 3;
                    spawned.add(shard);
                    childList0.add(shard);
                }
                // Entry k of spawned is visited once for each i up to k, so it gets 5 * (k + 1)
                // wait points. This projectile waits 5 ticks, the next 10, and so on, which
                // staggers their departures.
                for (int i = 0; i < spawned.size(); ++i) {
                    for (int k = i; k < spawned.size(); ++k) {
                        ninja_Projectile shard = (ninja_Projectile) spawned.get(k);
                        shard.ally = ally;
                        shard.pendingPoints.add(new ninja_Marker(shard.x, shard.y, false));
                        shard.pendingPoints.add(new ninja_Marker(shard.x, shard.y, false));
                        shard.pendingPoints.add(new ninja_Marker(shard.x, shard.y, false));
                        shard.pendingPoints.add(new ninja_Marker(shard.x, shard.y, false));
                        shard.pendingPoints.add(new ninja_Marker(shard.x, shard.y, false));
                    }
                }
                // The outer loop repeats the inner one, so each projectile gets 8 times
                // spawned.size() copies of its ring point. For example, 4 projectiles give 32 hold
                // ticks each once spareTrail is swapped in.
                for (int i = 0; i < spawned.size(); ++i) {
                    for (int k = 0; k < spawned.size(); ++k) {
                        ninja_Projectile shard = (ninja_Projectile) spawned.get(k);
                        for (int n = 0; n < 8; ++n) {
                            shard.spareTrail.add(new ninja_Marker(shard.destination.x, shard.destination.y));
                        }
                    }
                }
            } else if (currentType().kind == 12) {
                // Kind 12 surrounds the target with a ring every width degrees at radius type.y;
                // when width is 0 the step is 30 or 45 at random and is not written back. Each
                // member starts on the ring, flies in to the target as its waypoint, then back out
                // to its own ring point as target. Slot 0 moves this projectile onto the ring.
                ninja_Marker center = new ninja_Marker(target0.x, target0.y);
                int stepAngle = currentType().width;
                if (currentType().width == 0) {
                    if (ninja_Util.randomBool()) {
                        stepAngle = 30;
                    } else {
                        stepAngle = 45;
                    }
                }
                for (int step = 0; step < 360; step += stepAngle) {
                    ninja_Marker end = ninja_Util.rotate(center, new ninja_Marker(center.x + currentType().y, center.y), step);
                    if (step == 0) {
                        lastX = end.x;
                        lastY = end.y;
                        setPosition(end.x, end.y);
                        destination = target0;
                        target = end;
                        continue;
                    }
                    ninja_Projectile shard = new ninja_Projectile(magicId, end.x, end.y, target0, dmg, hitType0, true, childList0, effects0);
                    shard.destination = target0;
                    shard.target = end;
                    spawned.add(shard);
                }
                childList0.addAll(spawned);
            } else if (currentType().kind == 5) {
                // Kind 5 starts one child on each ring point around the target, each flying inward
                // to it, while this projectile flies normally.
                for (int step = 0; step < 360; step += currentType().width) {
                    ninja_Marker center = new ninja_Marker(target0.x, target0.y);
                    ninja_Marker end = ninja_Util.rotate(center, new ninja_Marker(center.x + currentType().y, center.y), step);
                    childList0.add(new ninja_Projectile(magicId, end.x, end.y, target0, dmg, hitType0, true, childList0, effects0));
                }
            } else if (currentType().kind == 15) {
                // Kind 15 rings the spawn point with children that converge on it; this
                // projectile's target becomes that centre, which is its own spawn point.
                ninja_Marker center = new ninja_Marker(x0, y0);
                for (int step = 0; step < 360; step += currentType().width) {
                    ninja_Marker end = ninja_Util.rotate(center, new ninja_Marker(center.x + currentType().y, center.y), step);
                    childList0.add(new ninja_Projectile(magicId, end.x, end.y, center, dmg, hitType0, true, childList0, effects0));
                }
                target = center;
            } else if (currentType().kind == 26) {
                // Works like kind 15, but the ring is centred on the target's centre.
                ninja_Marker center = new ninja_Marker(target0.getCenterX(), target0.getCenterY());
                for (int step = 0; step < 360; step += currentType().width) {
                    ninja_Marker end = ninja_Util.rotate(center, new ninja_Marker(center.x + currentType().y, center.y), step);
                    childList0.add(new ninja_Projectile(magicId, end.x, end.y, center, dmg, hitType0, true, childList0, effects0));
                }
                target = center;
            } else if (currentType().kind == 23) {
                // Kind 23 aims at a point type.y above the spawn and counts width ticks as delay,
                // after which updateTarget reports a hit wherever the projectile is.
                ninja_Marker above = new ninja_Marker(x0, y0 - currentType().y);
                target = above;
                delay = currentType().width;
            } else if (currentType().kind == 20) {
                // Kind 20 holds at the spawn for 40 ticks; draw never shows its head image.
                for (int i = 0; i < 40; ++i) {
                    pendingPoints.add(new ninja_Marker(x0, y0));
                }
            } else if (currentType().kind == 22) {
                // Defaults of radius 50 and a 72-degree step are written into the shared type.
                // That gives five shards starting on a ring left of the spawn, at 0, 72, 144, 216
                // and 288 degrees, each aimed at the target.
                if (currentType().y == 0) {
                    currentType().y = 50;
                }
                if (currentType().width == 0) {
                    currentType().width = 72;
                }
                ninja_Marker center = new ninja_Marker(x0, y0);
                for (int step = 0; step < 360; step += currentType().width) {
                    ninja_Marker end = ninja_Util.rotate(center, new ninja_Marker(center.x - currentType().y, center.y), step);
                    ninja_Projectile shard = new ninja_Projectile(magicId, end.x, end.y, target0, dmg, hitType0, true, childList0, effects0);
                    childList0.add(shard);
                }
            } else if (currentType().kind == 21) {
                // Kind 21 uses the same defaults. This projectile and each child fly from the
                // spawn to their ring point, where startPos is set, and then updateTarget counts
                // down the 50-tick delay before reporting the hit.
                if (currentType().y == 0) {
                    currentType().y = 50;
                }
                if (currentType().width == 0) {
                    currentType().width = 72;
                }
                delay = 50;
                for (int step = 0; step < 360; step += currentType().width) {
                    ninja_Marker center = new ninja_Marker(x0, y0);
                    ninja_Marker end = ninja_Util.rotate(center, new ninja_Marker(center.x - currentType().y, center.y), step);
                    if (step == 0) {
                        destination = end;
                        startPos = Position.of(end.x, end.y);
                        continue;
                    }
                    ninja_Projectile shard = new ninja_Projectile(magicId, x0, y0, target0, dmg, hitType0, true, childList0, effects0);
                    shard.destination = end;
                    // owner is normally still null at this point unless set elsewhere; paint then
                    // draws no figure for the shard.
                    shard.owner = owner;
                    shard.delay = delay;
                    shard.startPos = Position.of(end.x, end.y);
                    childList0.add(shard);
                }
            } else if (currentType().kind == 9) {
                // Kind 9 fans out. For each of type.y rounds, a pair of children leaves at plus
                // and minus width * (i + 1) degrees about the spawn; width 15 and y 2 give shards
                // at 15, -15, 30 and -30 degrees. Each shard reaches its rotated waypoint and then
                // the target.
                ninja_Marker start = new ninja_Marker(x0, y0);
                ninja_Marker end = ninja_Util.rotate(start, target0, 0);
                destination = end;
                target = target0;
                for (int i = 0; i < currentType().y; ++i) {
                    end = ninja_Util.rotate(start, destination, currentType().width * (i + 1));
                    ninja_Projectile shard = new ninja_Projectile(magicId, x0, y0, end, dmg, hitType0, true, childList0, effects0);
                    shard.destination = end;
                    shard.target = target;
                    childList0.add(shard);
                    end = ninja_Util.rotate(start, destination, -currentType().width * (i + 1));
                    shard = new ninja_Projectile(magicId, x0, y0, end, dmg, hitType0, true, childList0, effects0);
                    shard.destination = end;
                    shard.target = target;
                    childList0.add(shard);
                }
            } else if (currentType().kind == 17) {
                // Kind 17 first flies to a point type.y above the spawn, using 200 written into
                // the shared type when y is 0; updateTarget bursts the sub-skill from there.
                if (currentType().y == 0) {
                    currentType().y = 200;
                }
                ninja_Marker above = new ninja_Marker(x0, y0 - currentType().y);
                target = above;
            }
        }
        // A queued path is copied into the trail up front, starting at the spawn, so draw can show
        // the whole path from the first frame.
        if (pendingPoints.size() > 0) {
            trail.add(new ninja_Marker(x0, y0));
            trail.addAll(pendingPoints);
        }
        // Held weapons simulate 40 ticks to build the trail, then rewind position and counters.
        if (isTrackingType()) {
            for (int i = 0; i < 40; ++i) {
                tick();
            }
            // The last simulated trail point becomes the aim waypoint. Counters and position go
            // back to the spawn, but lifeTicks stays at 40, so later steps keep the lifetime
            // acceleration.
            destination = (Entity) trail.get(trail.size() - 1);
            savedAimAngle = aimAngle;
            speedBonus = 0;
            aimAngle = 0;
            tick2 = 0;
            lastX = this.x = (short) x0;
            lastY = this.y = (short) y0;
            if (magicId == 81) {
                tick2 = 8;
            }
        }
    }

    @Override
    public final int getLeft() {
        // Bounds are centred on x and y; width and height come from setSize with the size of the
        // last drawn head image.
        return x - width / 2;
    }

    @Override
    public final int getRight() {
        return x + width / 2;
    }

    @Override
    public final int getTop() {
        return y - height / 2;
    }

    @Override
    public final int getBottom() {
        return y + height / 2;
    }

    // advances the hit test; returns true once the target is reached and spawns the damage effect on the first hit
    public final boolean startWorkers() {
        boolean reached;
        // updateTarget runs on every call and changes state, so this should be called once per
        // frame after tick.
        if ((reached = updateTarget()) && !effectSpawned && damage > 0 && !isBlocked() && !isChild) {
            if (!effectSpawned) {
                effectSpawned = true;
                ninja_Trap eff = new ninja_Trap(damage, target.x + offsetX3, target.y);
                if (hitType == 1) {
                    eff = new ninja_Trap(damage, target.getCenterX() + offsetX3, target.getCenterY());
                    eff.attached = true;
                }
                eff.offset = offsetX3;
                // Kind 21 never gets an effect here. Only a ninja_Char target (its own list) or a
                // ninja_Monster target (the shared list) receives one, so marker targets get none.
                if (currentType().kind != 21) {
                    if (target instanceof ninja_Char) {
                        ((ninja_Char) target).effects.add(eff);
                    } else if (target instanceof ninja_Monster) {
                        effects.add(eff);
                    }
                }
            }
        }
        return reached;
    }

    /**
     * Decides whether the goal (destination if set, else target) has been reached, spawns hit
     * effects and follow-up bursts, and clears a reached waypoint. It returns true for a final
     * hit, and for held weapons on any hit or when over 1000 pixels away. It returns false after a
     * waypoint hit, because the waypoint is dropped and finished is reset.
     */
    private boolean updateTarget() {
        if (finished) {
            return finished;
        }
        Entity goal = target;
        if (destination != null) {
            goal = destination;
        }
        // With neither destination nor target there is nothing to reach, so the flight ends.
        if (goal == null) {
            finished = true;
            return finished;
        }
        boolean hit = false;
        // Kind 21 reaches its ring point only when its coordinates match exactly, and then resumes
        // the type's base speed.
        if (currentType().kind == 21 && destination != null) {
            hit = x == destination.x && y == destination.y;
            if (hit) {
                speed = currentType().level;
            }
        } else if (delay > 0) {
            delay--;
            if (delay == 0) {
                hit = true;
            }
        } else if (currentType().kind != 2 && currentType().kind != 3) {
            // The projectile's box, of half-size hitRadius around x and y, is tested against a
            // 10-pixel box around the goal's centre shifted by offsetX3. A held weapon also counts
            // as hitting when ally is within 70 pixels of target and type.y is under 120.
            if (!(hit = ninja_Util.intersects(x - currentType().hitRadius, y - currentType().hitRadius, x + currentType().hitRadius, y + currentType().hitRadius,
                    goal.getCenterX() + offsetX3 - 5, goal.getCenterY() - 5, goal.getCenterX() + offsetX3 + 5, goal.getCenterY() + 5))
                    && isTrackingType() && ally != null && target != null
                    && ninja_Util.distance(ally.getCenterX(), ally.getCenterY(), target.getCenterX(), target.getCenterY()) < 70 && currentType().y < 120) {
                hit = true;
            }
        } else {
            // Kinds 2 and 3 fall onto the goal, so the goal box is centred on the goal's y instead
            // of its centre.
            hit = ninja_Util.intersects(x - currentType().hitRadius, y - currentType().hitRadius, x + currentType().hitRadius, y + currentType().hitRadius,
                    goal.getCenterX() + offsetX3 - 5, goal.y - 5, goal.getCenterX() + offsetX3 + 5, goal.y + 5);
        }
        if (hit) {
            // A kind 11 projectile at its ring point swaps in its hold points and base speed
            // instead of hitting; the reset of destination below then lets it go on to target.
            if (currentType().kind == 11 && destination != null) {
                speed = currentType().level;
                pendingPoints = spareTrail;
            } else if (damage > 0 && !isBlocked() && (!isChild || currentType().kind == 11)
                    && ((currentType().kind == 10 || currentType().kind == 12) && destination != null
                    || currentType().kind != 10 && currentType().kind != 12 && currentType().kind != 17 && currentType().kind != 15 && currentType().kind != 21 && destination == null)
                    && !effectSpawned) {
                // Reached only with positive damage, when not blocked, not a child unless kind 11,
                // and not yet spawned. The kind must be 10 or 12 on the outbound leg (destination
                // still set), or any kind other than 10, 12, 15, 17 and 21 on the final leg.
                ninja_Trap eff = new ninja_Trap(damage, goal.x + offsetX3, goal.y);
                if (hitType == 1) {
                    eff = new ninja_Trap(damage, goal.getCenterX() + offsetX3, goal.getCenterY());
                    eff.attached = true;
                }
                eff.offset = offsetX3;
                // An effect on a ninja_Char goes into that character's own list; any other goal
                // uses the shared list.
                if (goal instanceof ninja_Char) {
                    ((ninja_Char) goal).effects.add(eff);
                } else {
                    effects.add(eff);
                }
                effectSpawned = true;
            }
            finished = true;
            // A kind 4 parent bursts decorative shards (damage -1) from the goal toward points
            // type.y away, one every width degrees.
            if (currentType().kind == 4 && !isChild) {
                for (int step = 0; step < 360; step += currentType().width) {
                    ninja_Marker end = new ninja_Marker(goal.x + offsetX3, goal.y);
                    end = ninja_Util.rotate(end, new ninja_Marker(end.x + currentType().y, end.y), step);
                    ninja_Projectile shard = new ninja_Projectile(typeId, goal.x, goal.y, end, -1, 0, true, childList, effects);
                    childList.add(shard);
                }
            }
            // A kind 17 parent bursts its sub-skill from the goal: one projectile every width
            // degrees (30 when 0) toward points 180 pixels out, then on to origin. The step-0
            // shard is a child with damage -1. The others are full non-child projectiles, so their
            // own init spawning runs.
            if (currentType().kind == 17 && !isChild) {
                if (currentType().y == 0) {
                    currentType().y = 200;
                }
                if (currentType().width == 0) {
                    currentType().width = 30;
                }
                for (int step = 0; step < 360; step += currentType().width) {
                    ninja_Marker end = new ninja_Marker(goal.x + offsetX3, goal.y);
                    end = ninja_Util.rotate(end, new ninja_Marker(end.x + 180, end.y), step);
                    int shardDamage = step == 0 ? -1 : damage;
                    ninja_Projectile shard = new ninja_Projectile(currentType().subSkillId, goal.x, goal.y, origin, shardDamage, 0, step == 0, childList, effects);
                    shard.destination = new ninja_Marker(end.x, end.y);
                    childList.add(shard);
                }
            }
            // Held weapons report every hit as reached, even a waypoint hit.
            if (isTrackingType()) {
                return true;
            }
        } else if (ninja_Util.distance(x, y, goal.getCenterX(), goal.getCenterY()) > 1000) {
            if (isTrackingType()) {
                return true;
            }
            finished = true;
        }
        // Separately from the goal test, a held weapon that touches target itself gives the damage
        // effect once.
        if (isTrackingType() && ninja_Util.intersects(x - currentType().hitRadius, y - currentType().hitRadius, x + currentType().hitRadius, y + currentType().hitRadius,
                target.getCenterX() + offsetX3 - 5, target.getCenterY() - 5, target.getCenterX() + offsetX3 + 5, target.getCenterY() + 5)
                && damage > 0 && !isBlocked() && !isChild && !effectSpawned) {
            effectSpawned = true;
            ninja_Trap eff = new ninja_Trap(damage, target.x + offsetX3, target.y);
            if (hitType == 1) {
                eff = new ninja_Trap(damage, target.getCenterX() + offsetX3, target.getCenterY());
                eff.attached = true;
            }
            eff.offset = offsetX3;
            if (target instanceof ninja_Char) {
                ((ninja_Char) target).effects.add(eff);
            } else {
                effects.add(eff);
            }
            if (typeId == 79 || typeId == 81 || typeId == 82) {
                flag = 1;
            }
        }
        // Reaching a waypoint is not the end. destination is dropped and finished reset, so the
        // next tick moves toward target and this call returns false; mode 2 jumps to the target's
        // x here.
        if (finished && destination != null) {
            destination = null;
            finished = false;
            if (mode2 == 2) {
                x = target.x;
            }
        }
        return finished;
    }

    /**
     * Advances one frame in this order: counters, last position, movement, spin, speedBonus growth
     * and frame cycling. lastX and lastY must be saved before move so that the segment test and
     * draw see this tick's movement.
     */
    public final void tick() {
        tick2++;
        lifeTicks++;
        lastX = x;
        lastY = y;
        move();
        animFrame += currentType().spinSpeed;
        // For example, animFrame 350 with spinSpeed 15 becomes 365 and wraps to 0, not 5.
        if (animFrame >= 360) {
            animFrame = 0;
        }
        if (mode2 == 2 || mode2 == 3) {
            speedBonus++;
            if (speedBonus > 50) {
                speedBonus = 50;
            }
        }
        if (isTrackingType()) {
            speedBonus += currentType().width;
            if (speedBonus > 50) {
                speedBonus = 50;
            }
        }
        // Frames cycle only when the type has a non-null first tile row; a frame index past that
        // row's length goes back to 0.
        if (currentType().tiles != null && currentType().tiles.length > 0 && currentType().tiles[0] != null) {
            int frameCount = currentType().tiles[0].length;
            if (mode2 != 13) {
                baseType++;
            }
            if (baseType >= frameCount) {
                baseType = 0;
            }
        }
    }

    private boolean isBlocked() {
        // Blocked means not drawn and no damage effect. That applies to the parent of kind 13, and
        // to any projectile whose current queued point has visible2 false.
        return currentType().kind == 13 && !isChild || currentPoint != null && !currentPoint.visible2;
    }

    // offset of a held weapon from the owner for the aim angle towards the given point
    private int[] holdOffset(int fromX, int fromY, int lastAngle) {
        // Sets aimAngle from the vector running from the given point to pos, then picks a hand
        // offset. Kinds 14 and 18 take it from tables in 10-degree bands, kind 24 from the owner's
        // body part, and other kinds get 0, 0. lastAngle only breaks the tie at exactly 90 and
        // 270.
        int dx = pos.x - fromX;
        int dy = pos.y - fromY;
        // When pos is within 5 pixels of the target centre's height and 30 pixels of its x, dy is
        // treated as 0, which also zeroes offsetY at the end.
        if (ninja_Util.difference(pos.y, target.getCenterY()) < 5 && ninja_Util.difference(pos.x, target.x) < 30) {
            dy = 0;
        }
        int angle = angleTo(dx, dy);
        aimAngle = angle;
        int offsetX = 0;
        int offsetY = 0;
        if (currentType().kind == 14) {
            byte handX = 0;
            byte handY = 0;
            // Angles from 355 through 4 fall to the else branch and use a single fixed offset.
            if (angle < 355 && angle >= 5) {
                if (angle >= 175 && angle < 185) {
                    handX = 58;
                    handY = 0;
                } else if (angle >= 185 && angle < 195) {
                    handX = 59;
                    handY = 10;
                } else if (angle >= 195 && angle < 205) {
                    handX = 57;
                    handY = 22;
                } else if (angle >= 205 && angle < 215) {
                    handX = 53;
                    handY = 32;
                } else if (angle >= 215 && angle < 225) {
                    handX = 50;
                    handY = 38;
                } else if (angle >= 225 && angle < 235) {
                    handX = 46;
                    handY = 43;
                } else if (angle >= 235 && angle < 245) {
                    handX = 41;
                    handY = 46;
                } else if (angle >= 245 && angle < 255) {
                    handX = 37;
                    handY = 49;
                } else if (angle >= 255 && angle < 265) {
                    handX = 30;
                    handY = 52;
                } else if (angle >= 265 && angle < 270) {
                    handX = 25;
                    handY = 52;
                } else if (angle >= 345 && angle < 355) {
                    handX = -59;
                    handY = 10;
                } else if (angle >= 335 && angle < 345) {
                    handX = -57;
                    handY = 22;
                } else if (angle >= 325 && angle < 335) {
                    handX = -53;
                    handY = 32;
                } else if (angle >= 315 && angle < 325) {
                    handX = -50;
                    handY = 38;
                } else if (angle >= 305 && angle < 315) {
                    handX = -46;
                    handY = 43;
                } else if (angle >= 295 && angle < 305) {
                    handX = -41;
                    handY = 46;
                } else if (angle >= 285 && angle < 295) {
                    handX = -37;
                    handY = 49;
                } else if (angle >= 275 && angle < 285) {
                    handX = -30;
                    handY = 52;
                } else if (angle > 270 && angle < 275) {
                    handX = -25;
                    handY = 52;
                } else if (angle >= 5 && angle < 15) {
                    handX = -57;
                    handY = -7;
                } else if (angle >= 15 && angle < 25) {
                    handX = -54;
                    handY = -16;
                } else if (angle >= 25 && angle < 35) {
                    handX = -50;
                    handY = -25;
                } else if (angle >= 35 && angle < 45) {
                    handX = -48;
                    handY = -28;
                } else if (angle >= 45 && angle < 55) {
                    handX = -46;
                    handY = -34;
                } else if (angle >= 55 && angle < 65) {
                    handX = -41;
                    handY = -38;
                } else if (angle >= 65 && angle < 75) {
                    handX = -38;
                    handY = -40;
                } else if (angle >= 75 && angle < 85) {
                    handX = -36;
                    handY = -42;
                } else if (angle >= 85 && angle < 90) {
                    handX = -30;
                    handY = -44;
                } else if (angle >= 165 && angle < 175) {
                    handX = 57;
                    handY = -7;
                } else if (angle >= 155 && angle < 165) {
                    handX = 54;
                    handY = -16;
                } else if (angle >= 145 && angle < 155) {
                    handX = 50;
                    handY = -25;
                } else if (angle >= 135 && angle < 145) {
                    handX = 48;
                    handY = -28;
                } else if (angle >= 125 && angle < 135) {
                    handX = 46;
                    handY = -34;
                } else if (angle >= 115 && angle < 125) {
                    handX = 41;
                    handY = -38;
                } else if (angle >= 105 && angle < 115) {
                    handX = 38;
                    handY = -40;
                } else if (angle >= 95 && angle < 105) {
                    handX = 36;
                    handY = -42;
                } else if (angle > 90 && angle < 95) {
                    handX = 30;
                    handY = -44;
                } else if (angle == 90) {
                    if (lastAngle < 90) {
                        handX = -30;
                        handY = -44;
                        angle--;
                    } else {
                        handX = 30;
                        handY = -44;
                        angle++;
                    }
                } else if (angle == 270) {
                    if (lastAngle < 270) {
                        handX = -25;
                        handY = 52;
                        angle--;
                    } else {
                        handX = 25;
                        handY = 52;
                        angle++;
                    }
                }
            } else {
                handX = -58;
                handY = 5;
            }
            offsetX = handX;
            offsetY = handY;
            // aimAngle keeps the possibly nudged angle for the drawn rotation.
            aimAngle = angle;
        } else if (currentType().kind == 18) {
            // Kind 18 uses the same band layout as kind 14 with its own offsets.
            byte handX = 0;
            byte handY = 0;
            if (angle < 355 && angle >= 5) {
                if (angle >= 175 && angle < 185) {
                    handX = 58;
                    handY = -3;
                } else if (angle >= 185 && angle < 195) {
                    handX = 59;
                    handY = 9;
                } else if (angle >= 195 && angle < 205) {
                    handX = 57;
                    handY = 22;
                } else if (angle >= 205 && angle < 215) {
                    handX = 55;
                    handY = 30;
                } else if (angle >= 215 && angle < 225) {
                    handX = 51;
                    handY = 35;
                } else if (angle >= 225 && angle < 235) {
                    handX = 48;
                    handY = 39;
                } else if (angle >= 235 && angle < 245) {
                    handX = 43;
                    handY = 43;
                } else if (angle >= 245 && angle < 255) {
                    handX = 39;
                    handY = 46;
                } else if (angle >= 255 && angle < 265) {
                    handX = 31;
                    handY = 49;
                } else if (angle >= 265 && angle < 270) {
                    handX = 25;
                    handY = 51;
                } else if (angle >= 345 && angle < 355) {
                    handX = -59;
                    handY = 9;
                } else if (angle >= 335 && angle < 345) {
                    handX = -57;
                    handY = 22;
                } else if (angle >= 325 && angle < 335) {
                    handX = -55;
                    handY = 30;
                } else if (angle >= 315 && angle < 325) {
                    handX = -51;
                    handY = 35;
                } else if (angle >= 305 && angle < 315) {
                    handX = -48;
                    handY = 39;
                } else if (angle >= 295 && angle < 305) {
                    handX = -43;
                    handY = 43;
                } else if (angle >= 285 && angle < 295) {
                    handX = -39;
                    handY = 46;
                } else if (angle >= 275 && angle < 285) {
                    handX = -31;
                    handY = 49;
                } else if (angle > 270 && angle < 275) {
                    handX = -25;
                    handY = 51;
                } else if (angle >= 5 && angle < 15) {
                    handX = -54;
                    handY = -16;
                } else if (angle >= 15 && angle < 25) {
                    handX = -54;
                    handY = -18;
                } else if (angle >= 25 && angle < 35) {
                    handX = -48;
                    handY = -30;
                } else if (angle >= 35 && angle < 45) {
                    handX = -44;
                    handY = -34;
                } else if (angle >= 45 && angle < 55) {
                    handX = -40;
                    handY = -40;
                } else if (angle >= 55 && angle < 65) {
                    handX = -36;
                    handY = -43;
                } else if (angle >= 65 && angle < 75) {
                    handX = -31;
                    handY = -46;
                } else if (angle >= 75 && angle < 85) {
                    handX = -24;
                    handY = -49;
                } else if (angle >= 85 && angle < 90) {
                    handX = -20;
                    handY = -50;
                } else if (angle >= 165 && angle < 175) {
                    handX = 54;
                    handY = -13;
                } else if (angle >= 155 && angle < 165) {
                    handX = 54;
                    handY = -18;
                } else if (angle >= 145 && angle < 155) {
                    handX = 48;
                    handY = -30;
                } else if (angle >= 135 && angle < 145) {
                    handX = 44;
                    handY = -34;
                } else if (angle >= 125 && angle < 135) {
                    handX = 40;
                    handY = -40;
                } else if (angle >= 115 && angle < 125) {
                    handX = 36;
                    handY = -43;
                } else if (angle >= 105 && angle < 115) {
                    handX = 31;
                    handY = -46;
                } else if (angle >= 95 && angle < 105) {
                    handX = 24;
                    handY = -49;
                } else if (angle > 90 && angle < 95) {
                    handX = 20;
                    handY = -50;
                } else if (angle == 90) {
                    if (lastAngle < 90) {
                        handX = -20;
                        handY = -50;
                        angle--;
                    } else {
                        handX = 20;
                        handY = -50;
                        angle++;
                    }
                } else if (angle == 270) {
                    if (lastAngle < 270) {
                        handX = -25;
                        handY = 52;
                        angle--;
                    } else {
                        handX = 25;
                        handY = 52;
                        angle++;
                    }
                }
            } else {
                handX = -60;
                handY = -2;
            }
            offsetX = handX;
            offsetY = handY;
            aimAngle = angle;
        } else if (currentType().kind == 24) {
            offsetX = 0;
            offsetY = 0;
            aimAngle = angle;
            if (owner != null) {
                // The frame starts at 66 and stays there for aimAngle 25..154. Otherwise it rises
                // by 1 to 6 according to the band; aimAngle 10 gives 67, 180 gives 69 and 300
                // gives 72.
                int frame = 66;
                if (aimAngle < 25 || aimAngle >= 155) {
                    if (aimAngle >= 205 && aimAngle < 335) {
                        frame += 6;
                    } else if (aimAngle >= 165 && aimAngle < 175 || aimAngle >= 15 && aimAngle < 25) {
                        frame += 2;
                    } else if (aimAngle >= 155 && aimAngle < 165 || aimAngle >= 5 && aimAngle < 15) {
                        frame++;
                    } else if (aimAngle >= 345 && aimAngle < 355 || aimAngle >= 185 && aimAngle < 195) {
                        frame += 4;
                    } else if (aimAngle >= 335 && aimAngle < 345 || aimAngle >= 195 && aimAngle < 205) {
                        frame += 5;
                    } else {
                        frame += 3;
                    }
                }
                Vector parts = owner.getDrawParts();
                for (int i = 0; i < parts.size(); i++) {
                    ninja_BodyPart part = (ninja_BodyPart) parts.get(i);
                    // The offset comes from the owner's part of type 3 at that frame, plus 17 in
                    // y, and is mirrored in x when the angle faces right (below 90 or from 270
                    // up).
                    if (part.type == 3) {
                        offsetX = part.frames[frame].offsetX;
                        offsetY = part.frames[frame].offsetY + 17;
                        if (angle < 90 || angle >= 270) {
                            offsetX = -offsetX;
                        }
                    }
                }
            }
        }
        // A flat aim never gets a vertical offset.
        if (dy == 0) {
            offsetY = 0;
        }
        return new int[]{offsetX, offsetY};
    }

    @Override
    public final void draw(GameGraphics g) {
        // Nothing is drawn while drawing is disabled, while config flag 11 is set, while blocked,
        // or for modes 6 and 7 before the second tick.
        if (!ninja_Util.isDrawingDisabled() && !ninja_Config.getInstance().isFlagSet(11) && !isBlocked() && (tick2 >= 2 || mode2 != 6 && mode2 != 7)) {
            int handX = 0;
            int handY = 0;
            boolean handFree = true;
            // These type ids draw with a hue shift, which is ended at the bottom of draw.
            if (typeId == 63 || typeId == 65 || typeId == 66) {
                g.applyHueShader(179.0F);
            }
            if (currentType().trailImages != null && currentType().trailImages.length > 0) {
                if (baseFrame < Byte.MAX_VALUE) {
                    baseFrame++;
                }
                int drawn = 0;
                // The trail is walked from newest to oldest point. gap starts at trailStep +
                // trailOffset and drops by speed for each skipped point; once it is 0 or less an
                // image is drawn and gap resets to trailStep. With step 20, offset 10 and speed
                // 10, three points are skipped, the fourth is drawn, then every third.
                int gap = currentType().trailStep + currentType().trailOffset;
                short prevX = x;
                short prevY = y;
                for (int i = trail.size() - 1; i >= 0; i--) {
                    if (gap > 0) {
                        gap -= speed;
                    } else {
                        if (drawn >= currentType().trailImages.length) {
                            break;
                        }
                        ninja_Marker point = (ninja_Marker) trail.get(i);
                        // Each image is rotated along the segment from the previously drawn point,
                        // starting at the head's x and y, unless spinTrail substitutes animFrame.
                        int segDx = prevX - point.x;
                        int segDy = prevY - point.y;
                        prevX = point.x;
                        prevY = point.y;
                        int segAngle = angleTo(segDx, segDy);
                        if (currentType().spinTrail) {
                            segAngle = animFrame;
                        }
                        g.flipped = true;
                        short image = currentType().trailImages[drawn][0];
                        try {
                            image = currentType().trailImages[drawn][baseType];
                        } catch (Exception e) {
                            // keeps the first frame when the frame index is out of range
                        }
                        // Held weapons draw through the hold branch and skip the normal trail
                        // images. They aim at destination while it is set, otherwise at target.
                        if (isTrackingType() || currentType().kind == 17) {
                            handFree = false;
                            Entity aim = destination != null ? destination : target;
                            int[] hold = holdOffset(aim.x, aim.y, savedAimAngle);
                            handX = hold[0];
                            // holdOffset rewrites aimAngle; a non-zero vertical offset puts
                            // savedAimAngle back for the drawn rotation.
                            if ((handY = hold[1]) != 0) {
                                aimAngle = savedAimAngle;
                            }
                            // Kind 24 draws its trail image at the hand, indexed by baseFrame,
                            // until baseFrame passes the row length. Held weapons leave the loop
                            // after this first drawn point either way.
                            if (currentType().kind == 24) {
                                if (baseFrame < currentType().trailImages[drawn].length) {
                                    ninja_ImageDrawer.drawImage(g, currentType().trailImages[drawn][baseFrame], 0, pos.x + handX, pos.y + handY, 3);
                                }
                                break;
                            }
                            ninja_Util.distance(pos.x + handX, pos.y + handY, ((ninja_Marker) trail.get(tick2)).x, ((ninja_Marker) trail.get(tick2)).y);
                            break;
                        }
                        // toDrawAngle converts the segment angle before the image is drawn at the
                        // trail point.
                        ninja_ImageDrawer.drawImage(g, image, toDrawAngle(segAngle), point.x, point.y, 3);
                        g.flipped = false;
                        drawn++;
                        if (gap <= 0) {
                            gap = currentType().trailStep;
                        }
                    }
                }
            }
            // Kind 21 draws the owner's figure: at half alpha while it is travelling to its ring
            // point, then solid at startPos. Without an owner it draws nothing.
            if (currentType().kind == 21) {
                if (owner != null) {
                    Vector parts = owner.getDrawParts();
                    byte pose = owner.pose;
                    if (destination != null) {
                        g.setAlpha(50.0F);
                        ninja_Char.drawCharacter(g, x, y, parts, pose, 0, owner.direction == 3);
                        g.alpha = 1.0F;
                    } else {
                        ninja_Char.drawCharacter(g, startPos.x, startPos.y, parts, pose, 0, owner.direction == 3);
                    }
                }
            } else if (currentType().kind != 19 && currentType().kind != 20 && currentType().tiles != null && currentType().tiles.length > 0 && currentType().tiles[0] != null
                    && currentType().tiles[0].length > 0 && baseType >= 0 && baseType < currentType().tiles[0].length) {
                // The head image is drawn for every kind except 19, 20 and 21, and only with a
                // valid frame index.
                short image = currentType().tiles[0][baseType];
                int moveDx = x - lastX;
                int moveDy = y - lastY;
                g.flipped = true;
                // The head faces its last movement plus spinSpeed.
                int angle = angleTo(moveDx, moveDy) + currentType().spinSpeed;
                // A kind 11 projectile held on a queued point does not move, so it faces target
                // instead.
                if (currentType().kind == 11 && currentPoint != null) {
                    moveDx = target.x - x;
                    moveDy = target.y - y;
                    angle = angleTo(moveDx, moveDy) + currentType().spinSpeed;
                }
                if (currentType().spinHead) {
                    angle = animFrame;
                }
                short[] size = null;
                // Held weapons skip the head at x and y and draw tiles[1] at the hand instead,
                // only after the trail loop has set the hand offset.
                if (!isTrackingType() && currentType().kind != 17) {
                    size = ninja_ImageDrawer.drawImage(g, image, toDrawAngle(angle), x, y, 3);
                } else if (!handFree) {
                    if (ally != null) {
                        // ally turns toward the hand position, using direction 2 when it stands
                        // left of the hand and 3 otherwise, and its state copies the direction.
                        if (ally.x < pos.x + handX) {
                            ally.direction = 2;
                        } else {
                            ally.direction = 3;
                        }
                        ally.state = (byte) ally.direction;
                    }
                    if (currentType().kind != 24) {
                        image = currentType().tiles[1][baseType];
                        size = ninja_ImageDrawer.drawImage(g, image, aimAngle, pos.x + handX, pos.y + handY, 3);
                    }
                }
                g.flipped = false;
                // The drawn size becomes the bounds used by getLeft and the other edge methods.
                if (size != null) {
                    setSize(size[0], size[1]);
                }
            }
            if (typeId == 63 || typeId == 65 || typeId == 66) {
                g.endShader();
            }
        }
    }

    private void move() {
        // The step per tick is speed plus speedBonus, plus lifeTicks - 15 once past 15 ticks;
        // speed 8, bonus 5 and lifeTicks 20 give 18.
        int step = speed + speedBonus;
        if (lifeTicks > 15) {
            step += lifeTicks - 15;
        }
        currentPoint = null;
        // A queued point is taken whole before any homing, and such a tick adds nothing to the
        // trail.
        if (pendingPoints.size() > 0) {
            currentPoint = (ninja_Marker) pendingPoints.remove(0);
            if (mode2 == 25) {
                x = ally.x;
                y = (short) (ally.y - 80);
            } else {
                x = currentPoint.x;
                y = currentPoint.y;
            }
        } else {
            Entity goal = target;
            if (destination != null) {
                goal = destination;
            }
            if (goal != null) {
                if (mode2 != -1 && mode2 != -2) {
                    // The axis with the larger distance moves the full step and the other moves in
                    // proportion. distX 100, distY 40 and step 10 give stepX 10 and stepY 40 /
                    // (100 / 10) = 4. When the longer distance is under one step, the other axis
                    // moves by that longer distance, and each axis moves at least 1 while not
                    // aligned.
                    int distX = ninja_Util.abs(goal.getCenterX() + offsetX3 - x);
                    int distY = ninja_Util.abs(goal.getCenterY() - y);
                    int stepX = step;
                    int stepY = step;
                    if (distY > distX) {
                        if (distY / step == 0) {
                            stepX = distY;
                        } else {
                            stepX = distX / (distY / step);
                        }
                    } else if (distX / step == 0) {
                        stepY = distX;
                    } else {
                        stepY = distY / (distX / step);
                    }
                    if (stepX <= 0) {
                        stepX = 1;
                    }
                    if (stepY <= 0) {
                        stepY = 1;
                    }
                    if (x > goal.getCenterX() + offsetX3) {
                        x -= stepX;
                    } else if (x < goal.getCenterX() + offsetX3) {
                        x += stepX;
                    }
                    if (y > goal.getCenterY()) {
                        y -= stepY;
                    } else if (y < goal.getCenterY()) {
                        y += stepY;
                    }
                } else {
                    // Modes -1 and -2 steer: heading turns toward the goal, and the step is split
                    // by the 1000-scaled cosine and sine tables and then shifted right by 10. A
                    // step of 10 at heading 0 moves x by 10000 >> 10 = 9.
                    int distX = goal.getCenterX() + offsetX3 - x;
                    int distY = goal.getCenterY() - y;
                    heading = turnTowards(distX, distY, heading);
                    int stepX = step * tableLookup(cosTable, heading, -1) >> 10;
                    int stepY = step * tableLookup(sinTable, heading, 1) >> 10;
                    x += stepX;
                    y += stepY;
                }
            }
            Position from = Position.of(lastX, lastY);
            Position to = Position.of(x, y);
            Position boxMin = Position.of(goal.getCenterX() + offsetX3 - 5, goal.getCenterY() - 5);
            Position boxMax = Position.of(goal.getCenterX() + offsetX3 + 5, goal.getCenterY() + 5);
            // snap onto the goal when this step passed through it
            if (ninja_Util.intersect(from, to, boxMin, boxMax) != null) {
                // Snaps to the goal's x plus offsetX3 and its y; a mode 2 drop on its final leg
                // stops hitRadius above that y.
                x = (short) (goal.x + offsetX3);
                y = goal.y;
                if (mode2 == 2 && destination == null) {
                    y = (short) (goal.y - currentType().hitRadius);
                }
            }
            // A held weapon aims from pos at the goal's centre, and on the first tick after tick2
            // is reset its head is placed at the hand offset from pos.
            if (isTrackingType()) {
                int aimDx = pos.x - goal.getCenterX();
                int aimDy = pos.y - goal.getCenterY();
                aimAngle = angleTo(aimDx, aimDy);
                if (tick2 <= 1) {
                    int angle = angleTo(aimDx, aimDy);
                    int[] hold = holdOffset(x, y, angle);
                    x = (short) (pos.x + hold[0]);
                    y = (short) (pos.y + hold[1]);
                }
            }
            // Each homing tick records its position in the trail for draw.
            trail.add(new ninja_Marker(x, y, true));
        }
    }

    // direction of the vector (dx, dy) in degrees, 0..359
    public static int angleTo(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return 0;
        }
        int angle;
        if (dx != 0) {
            // The ratio is |dy| * 1024 / |dx|, looked up in the 1000-scaled tangent table and then
            // mapped to its quadrant. dx 10 and dy 10 give 1024, first reached at entry 46 (1035),
            // so 46. dx -10 with dy 10 gives 134, both negative give 226, and dx 10 with dy -10
            // gives 314.
            angle = arctanDegrees(Math.abs((dy << 10) / dx));
            if (dy >= 0 && dx < 0) {
                angle = 180 - angle;
            }
            if (dy < 0 && dx < 0) {
                angle += 180;
            }
            if (dy < 0 && dx >= 0) {
                angle = 360 - angle;
            }
        } else {
            angle = dy > 0 ? 90 : 270;
        }
        return angle;
    }

    /**
     * Returns the smallest degree whose tangent entry is at least the ratio; entry 90 is
     * Integer.MAX_VALUE, so any non-negative ratio ends the scan by 90.
     */
    private static int arctanDegrees(int ratio) {
        for (int degrees = 0; degrees <= 90; degrees++) {
            if (tanTable[degrees] >= ratio) {
                return degrees;
            }
        }
        return 0;
    }

    /**
     * Wraps only once, so only inputs from -360 to 719 come back in 0..359; 375 gives 15 and -15
     * gives 345.
     */
    private static int normalizeAngle(int angle) {
        if (angle >= 360) {
            angle -= 360;
        }
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    // reads a quarter-wave table for any angle; sign flips the second and fourth quadrants
    private int tableLookup(int[] table, int angle, int sign) {
        // 90..179 read table[180 - angle] times sign, 180..269 read minus table[angle - 180], and
        // 270..359 read minus table[360 - angle] times sign. With cosTable and -1, 120 gives -500
        // and 300 gives 500; with sinTable and 1, 120 gives 866 and 200 gives -342.
        if ((angle = normalizeAngle(angle)) >= 0 && angle < 90) {
            return table[angle];
        }
        if (angle >= 90 && angle < 180) {
            return sign * table[180 - angle];
        }
        return angle >= 180 && angle < 270 ? -table[angle - 180] : sign * -table[360 - angle];
    }

    // turns the current heading by at most 15 degrees towards (dx, dy)
    private int turnTowards(int dx, int dy, int current) {
        int wanted;
        if (dx != 0) {
            // The wanted direction is computed exactly as angleTo computes it.
            wanted = arctanDegrees(Math.abs((dy << 10) / dx));
            if (dy >= 0 && dx < 0) {
                wanted = 180 - wanted;
            }
            if (dy < 0 && dx < 0) {
                wanted += 180;
            }
            if (dy < 0 && dx >= 0) {
                wanted = 360 - wanted;
            }
        } else {
            wanted = dy > 0 ? 90 : 270;
        }
        // Within 64 pixels (64 * 64 = 4096), a turn of 90 degrees or more is taken at once, and a
        // difference under 15 also snaps. Otherwise the heading turns 15 degrees the shorter way
        // round. When farther than 64 pixels, current 350 and wanted 10 differ by -340, below
        // -180, so the heading turns up to 365 and normalizes to 5.
        if (Math.abs(wanted - current) >= 90 && dx * dx + dy * dy <= 4096) {
            return wanted;
        }
        if (Math.abs(wanted - current) < 15) {
            return wanted;
        }
        return wanted - current >= 0 && wanted - current < 180 || wanted - current < -180 ? normalizeAngle(current + 15) : normalizeAngle(current - 15);
    }

    @Override
    public final String getName() {
        return null;
    }

    @Override
    public final String getLabel() {
        return null;
    }

    @Override
    public final String getInfo() {
        return null;
    }

    @Override
    public final void drawShadow(GameGraphics g) {}

    @Override
    public final int getLevel() {
        return typeId == 78 ? 7 : 1;
    }

    private static int toDrawAngle(int angle) {
        // Angles 91..179 become angle - 180 and 180..269 become angle - 540, while others pass
        // unchanged; 120 gives -60 and 200 gives -340.
        if (angle >= 91 && angle < 180) {
            angle = -(180 - angle);
        } else if (angle >= 180 && angle < 270) {
            angle = -(540 - angle);
        }
        return angle;
    }

    private boolean isTrackingType() {
        // Kinds 14, 18 and 24 are the held weapons: they are simulated in init, drawn at a hand
        // offset from pos, and given the extra hit rules in updateTarget.
        return currentType().kind == 14 || currentType().kind == 18 || currentType().kind == 24;
    }
}
