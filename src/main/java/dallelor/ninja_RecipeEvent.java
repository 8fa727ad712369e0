package dallelor;

/**
 * Single event in a recipe: which tile, when, optional offset.
 */
public final class ninja_RecipeEvent {
    public short tileId;       // id of tile
    /**
     * Tick on which the event spawns its animation.
     */
    public byte tick;
    public byte offsetX;
    public byte offsetY;
    /**
     * When set, flips mirroring for this event and all later events in update().
     */
    public boolean flag;
}
