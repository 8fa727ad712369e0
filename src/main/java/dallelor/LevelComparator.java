/*
 * Sorts Entity objects by level from highest to lowest, then y ascending, then x descending;
 * levels 3 and 5 give 5 - 3 = 2, so the level-5 entity comes first.
 */
package dallelor;

import java.util.Comparator;

final class LevelComparator implements Comparator {
    
    public final int compare(final Object o, final Object o2) {
        final Entity actor = (Entity)o;
        final Entity other = (Entity)o2;
        final Entity first = actor;
        final int level = first.getLevel();
        final int level2 = other.getLevel();
        if (level2 == level) {
            return (first.y == other.y) ? (other.x - first.x) : (first.y - other.y);
        }
        return level2 - level;
    }
}
