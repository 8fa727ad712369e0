/*
 * Describes a target on a map, which is either a point or a rectangle, placed as an Entity at its
 * start point. Constructors set the start and far corner to the same point, so a waypoint stays a
 * single point until endX or endY is changed. The get-bound methods sort the two corners, so
 * either corner may be the larger one. copy duplicates every field. The waypoint paints nothing
 * and reports no name, label, info or level.
 */
package dallelor;

/**
 * A place to go: an NPC (npcId) or monster type on a map, the point (posX, posY) and, for an
 * area, its far corner (endX, endY).
 */
public final class ninja_Waypoint extends Entity {
    public int npcId;
    public int subId;
    public int monsterType;
    public short mapId;
    public int posX;
    public int posY;
    public int endX;
    public int endY;
    public int style;
    public int duration;
    public int shake;
    public boolean autoInteract;

    public ninja_Waypoint(int mapId, int x, int y) {
        // Uses -1 for the NPC, sub id and monster type of a plain map position.
        this(-1, -1, -1, mapId, x, y);
    }

    public ninja_Waypoint(int npcId, int subId, int monsterType, int mapId, int x, int y) {
        this.npcId = npcId;
        this.subId = subId;
        this.monsterType = monsterType;
        this.mapId = (short) mapId;
        // Setting the far corner to the start point gives a zero-size area, so getLeft equals
        // getRight until endX is set.
        this.posX = this.endX = x;
        this.posY = this.endY = y;
        this.setPosition(x, y);
    }

    public ninja_Waypoint(int npcId, int subId, int monsterType, int mapId, int x, int y, int style) {
        this(npcId, subId, monsterType, mapId, x, y);
        this.style = style;
    }

    public final ninja_Waypoint copy() {
        // This constructor resets endX and endY to posX and posY, so the corner values must be
        // copied back after it runs.
        ninja_Waypoint w = new ninja_Waypoint(this.npcId, this.subId, this.monsterType, this.mapId, this.posX, this.posY, this.style);
        w.endX = this.endX;
        w.endY = this.endY;
        // These fields are not constructor parameters, so they are copied one by one.
        w.duration = this.duration;
        w.shake = this.shake;
        w.autoInteract = this.autoInteract;
        return w;
    }

    @Override
    public final void draw(GameGraphics g) {
    }

    @Override
    public final void drawShadow(GameGraphics g) {
    }

    @Override
    public final int getLevel() {
        return 0;
    }

    @Override
    public final String getName() {
        return "";
    }

    @Override
    public final String getLabel() {
        return "";
    }

    @Override
    public final String getInfo() {
        return "";
    }

    @Override
    public final int getLeft() {
        // Taking the minimum lets endX lie on either side of posX: posX 50 and endX 20 give a left
        // of 20 and a right of 50.
        return Math.min(this.posX, this.endX);
    }

    @Override
    public final int getRight() {
        return Math.max(this.posX, this.endX);
    }

    @Override
    public final int getTop() {
        return Math.min(this.posY, this.endY);
    }

    @Override
    public final int getBottom() {
        return Math.max(this.posY, this.endY);
    }
}
