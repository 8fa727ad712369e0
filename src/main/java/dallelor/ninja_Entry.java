/*
 * Holds a byte code, a label and a count, with the constructor narrowing the int count argument to
 * a short.
 */
package dallelor;

public final class ninja_Entry
{
    public byte code;
    public String label;
    public short count;

    public ninja_Entry(final byte code, final String label, final int count) {
        this.code = code;
        this.label = label;
        this.count = (short)count;
    }
}
