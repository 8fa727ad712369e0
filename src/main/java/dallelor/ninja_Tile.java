package dallelor;

/**
 * One image of a sprite frame: image id, transform and offset (dx, dy) from the sprite's anchor.
 */
public final class ninja_Tile {
   public short imageId;
   public short dx;
   public short dy;
   public byte transform;
}
