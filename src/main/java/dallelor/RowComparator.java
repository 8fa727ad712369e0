/*
 * Orders Positions by y ascending, and within a row by x descending; short coordinates keep the
 * int subtraction from overflowing.
 */
package dallelor;

import java.util.Comparator;

final class RowComparator implements Comparator {
    
    public final int compare(final Object o, final Object o2) {
        final Position second;
        final Position first = (Position)o;
        second = (Position)o2;
        return (first.y == second.y) ? (second.x - first.x) : (first.y - second.y);
    }
}
