package dallelor;

/**
 * Animation frame descriptor: sprite index, kind, offsets, start tick and flip.
 */
public final class ninja_Frame {
    /**
     * Holds the sprite index plus placement, timing and flip for one frame.
     */
    public short sprite;
    public byte kind;
    public short offsetX;
    public short offsetY;
    public short startTick;
    public boolean flipped;

    public ninja_Frame(short sprite) {
        this.sprite = sprite;
    }

}
