/*
 * Plain holder of left, top, right and bottom edges plus one extra value, all shorts, set field by
 * field by the second constructor.
 */
package dallelor;

public final class ninja_Bounds {
    public short left;
    public short top;
    public short right;
    public short bottom;
    public short extra;

    public ninja_Bounds() {
    }

    public ninja_Bounds(short left, short top, short right, short bottom, short extra) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.extra = extra;
    }
}
