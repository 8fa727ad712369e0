package dallelor;

import java.util.Comparator;

// Orders integers by the rank that ninja_RankedList gives them.
final class ninja_RankComparator implements Comparator
{
    final ninja_RankedList owner;

    ninja_RankComparator(final ninja_RankedList owner) {
        this.owner = owner;
    }
    
    @Override
    public final int compare(final Object o, final Object o2) {
        // Sorts by ascending rank; the difference can overflow only if ranks span more than half
        // the int range.
        return ninja_RankedList.rankOf((int)o) - ninja_RankedList.rankOf((int)o2);
    }
}
