package dallelor;

import java.util.Vector;

/**
 * Where an automatic walk goes: a point on a map, or an NPC / monster to reach, with the portals
 * (ninja_Waypoint) to pass on the way.
 */
public final class ninja_MoveTarget {
    public int id = -1;
    public short mapId;
    public short destMapId;
    public short destX;
    public short destY;
    public int x;
    public int y;
    public int npcId = -1;
    public int targetNpc = -1;
    public int monsterId = -1;
    public int monsterTypeId = -1;
    public int spotId = -1;
    public int chaseId = -1;
    public int optionIndex = -1;
    public boolean keepAlive;
    /** On arrival the target NPC is acted on (set for quest steps of type 12 and 2). */
    public boolean autoInteract;
    /** The way there (ninja_Waypoint per map); null until GameScr plans it on the first frame. */
    public Vector path;

    public ninja_MoveTarget(int mapId, int x, int y) {
        this.mapId = this.destMapId = (short) mapId;
        this.x = this.destX = (short) x;
        this.y = this.destY = (short) y;
    }

    /** A quest target: the NPC (the template of its spot on the map), its sub id and monster type, the map and the point. */
    public ninja_MoveTarget(int npcId, int subId, int monsterType, int mapId, int x, int y) {
        this(mapId, x, y);
        this.id = this.npcId = this.targetNpc = this.spotId = npcId;
        this.monsterId = subId;
        this.monsterTypeId = monsterType;
    }

    /** A copy with the same fields; a path vector is copied, not shared. */
    public final ninja_MoveTarget copy() {
        ninja_MoveTarget t = new ninja_MoveTarget(this.mapId, this.x, this.y);
        t.id = this.id;
        t.destMapId = this.destMapId;
        t.destX = this.destX;
        t.destY = this.destY;
        t.npcId = this.npcId;
        t.targetNpc = this.targetNpc;
        t.monsterId = this.monsterId;
        t.monsterTypeId = this.monsterTypeId;
        t.spotId = this.spotId;
        t.chaseId = this.chaseId;
        t.optionIndex = this.optionIndex;
        t.keepAlive = this.keepAlive;
        t.autoInteract = this.autoInteract;
        t.path = this.path == null ? null : new Vector(this.path);
        return t;
    }
}
