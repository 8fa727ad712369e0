package dallelor;

import java.util.Vector;

/**
 * Radio group: items holds its ninja_RadioButtons in order and rows the index of the chosen one.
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
            if (((ninja_RadioButton) items.elementAt(i)).selected3)
                return i;
        return -1;
    }
}
