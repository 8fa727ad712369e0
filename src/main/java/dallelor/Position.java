/*
 * Holds a 2D point as two shorts, built with of or parsed from an "x_y" string, plus the shared
 * comparators ROW_ORDER for Positions and ITEM_ORDER for Entity objects.
 */
package dallelor;

import java.util.Comparator;

public class Position {
    public static final Comparator ROW_ORDER;
    public static final Comparator ITEM_ORDER;
    public short x;
    public short y;
    
    public static Position of(final int x, final int y) {
        final Position position;
        (position = new Position()).setPosition(x, y);
        return position;
    }
    
    public static Position parse(final String str) {
        // Both parts must parse as ints: "12_7" gives (12, 7), and a string with no underscore
        // throws.
        final String[] parts = str.split("_");
        final Position position;
        (position = new Position()).setPosition(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        return position;
    }
    
    public void setPosition(final int x, final int y) {
        // Values outside the short range wrap: 70000 is stored as 4464.
        this.x = (short)x;
        this.y = (short)y;
    }

    public Position copy() {
        return of(x, y);
    }

    public Object clone() {
        return copy();
    }
    
    static {
        ROW_ORDER = new RowComparator();
        ITEM_ORDER = new LevelComparator();
    }
}
