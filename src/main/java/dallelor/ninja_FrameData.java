package dallelor;

/**
 * Frame data with 3 rows.
 */
public final class ninja_FrameData {
    public short[][] frames = new short[3][];    // frames

    /**
     * Gets frame value form skill effect
     * @param index skill effect index
     * @param frame position in the first row
     * @return frame value
     */
    public static short getFrameValue(int index, byte frame) {
        // Reads the first row only; an index or frame out of range throws.
        return ninja_Game.getInstance().skillEffects[index].frames[0][frame];
    }
}
