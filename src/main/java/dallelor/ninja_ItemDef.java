/*
 * Holds an item template whose semicolon-separated valuesText parses into an int array of limited
 * length.
 */
package dallelor;

/**
 * Item stat template: id, name, kind, tier and a semicolon-separated value list.
 */
public class ninja_ItemDef {
    public short id;			// template id
    public byte tier;
    public byte kind;
    public String name;
    public String valuesText;

    public ninja_ItemDef(int id) {
        this.id = (short) id;
    }

    public final int[] getIntValues() {

        if (valuesText.length() == 0)
            return new int[0];
        String[] s = valuesText.split(";");
        // At most 17 values are read, or 18 for ids 207 and 208; extra entries are ignored and a
        // non-numeric entry makes parseInt throw.
        int c = 17;
        if (id == 207 || id == 208)
            c = 18;
        int os = s.length > c ? c : s.length;
        int[] vals = new int[os];
        for (int i = 0; i < vals.length; i++) {
            vals[i] = Integer.parseInt(s[i]);
        }
        return vals;
    }
}
