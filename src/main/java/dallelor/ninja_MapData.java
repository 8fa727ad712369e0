/*
 * Plain holder of a map's size, tile and collision grids, and flags.
 */
package dallelor;

public final class ninja_MapData {
	public byte team;
	public int width;
	public int height;
	public short[][] tiles;
	public short[][] collision;
	public boolean solid;
	public boolean visible;
	public byte kind;
	public byte level;
	public byte flag;
	public int x;
	public int y;
	public short count;
}
