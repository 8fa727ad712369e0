/*
 * Row, column and page position, each -1 until set, plus a dirty flag.
 */
package dallelor;

public final class ninja_Cursor {
    public int row = -1;
    public int column = -1;
    public int page = -1;
    public boolean dirty;
}
