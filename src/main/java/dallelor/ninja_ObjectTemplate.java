package dallelor;

/**
 * Template of a placed map object: its image, kind, draw depth and collision polygons.
 */
public final class ninja_ObjectTemplate {
    public short id;
    public short imageId;
    public byte type;
    /** Read after type and read by nothing but the world screen's kind switch (5 hover, 325 trap). */
    public short depth;
    /** Null when the template has no polygons. */
    public ninja_BarrierGroup collision;
}
