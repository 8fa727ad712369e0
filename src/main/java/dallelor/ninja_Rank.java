/*
 * Plain record of a label, a kind, a rank and a cost; only kind is set on construction.
 */
package dallelor;

public final class ninja_Rank
{

    public ninja_Rank(int value)
    {
        kind = (byte)value;
    }

    public String label;
    public byte kind;
    public byte rank;
    public short cost;
}
