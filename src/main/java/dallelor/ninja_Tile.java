package dallelor;

/**
 * Size, offset and type of a single tile.
 */
public final class ninja_Tile {
   public short width;
   public short height;
   public short offset;
   public byte type;
}
