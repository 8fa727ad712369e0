/*
 * Holds a grid position, as a column and a row, together with the board it belongs to.
 */
package dallelor;

final class ninja_Cell {

	final ninja_Board owner;
	public int column; 
	public int row; 
	public ninja_Cell(final ninja_Board _owner, final int _column, final int _row) {
		owner = _owner;
		column = _column;
		row = _row;
	}

}
