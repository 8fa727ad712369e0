package dallelor;

/**
 * One frame of a sprite: the images (tiles) drawn together.
 */
public final class ninja_TileSet {
   public ninja_Tile[] tiles;
}
