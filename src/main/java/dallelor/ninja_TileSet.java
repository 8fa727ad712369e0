package dallelor;

/**
 * Holds the tiles of one set; the indexing comes from the callers.
 */
public final class ninja_TileSet {
   public ninja_Tile[] tiles;
}
