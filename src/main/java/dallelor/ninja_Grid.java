package dallelor;

import java.util.Vector;

/**
 * Grid of ninja_Cell items with columns and rows.
 */
public final class ninja_Grid {
    public int rows, columns;
    public Vector items = new Vector();

    public ninja_Grid(int columns) {
        this.columns = columns;
    }

    public ninja_Grid(int cols, int rows) {
        this.columns = cols;
        this.rows = rows;
    }

    /**
     * Returns the first selected cell, or -1 when none is selected or the grid is empty.
     */
    public final int indexOfSelected() {
        for (int i = 0; i < items.size(); i++)
            if (((ninja_Cell) items.elementAt(i)).selected3)
                return i;
        return -1;
    }
}
