/*
 * Item record of display and trade fields; draw delegates to the game's mapTiles entry at
 * drawIndex, so that index must lie within the array.
 */
package dallelor;

public final class ninja_ItemInfo {
    public String name;
    public byte type;
    public byte drawIndex;     // index into mapTiles[] for sprite-based drawing
    public short sprite;
    public short width;
    public short height;
    public short cost;
    public short value;
    public byte rarity;
    public int count;
    public int price;
    public boolean unlocked;
    public boolean equipped;

    public final void draw(GameGraphics graphics, int x, int y) {
        ninja_Game.getInstance().mapTiles[this.drawIndex].draw(graphics, x, y);
    }
}
