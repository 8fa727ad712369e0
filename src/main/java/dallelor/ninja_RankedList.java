package dallelor;

import java.util.Vector;

/**
 * Ids in rank order, best first; ninja_RankComparator sorts ids by their place here.
 */
public final class ninja_RankedList {
    public static final Vector ranking = new Vector();

    /** The id's place in the ranking (0 = best), -1 when it is not ranked. */
    public static int rankOf(int id) {
        return ranking.indexOf(Integer.valueOf(id));
    }
}
