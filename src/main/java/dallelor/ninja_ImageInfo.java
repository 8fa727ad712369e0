package dallelor;

/**
 * Where an image of the game data stands (ninja_Game.attackTable/simpleTable, keyed by image id):
 * its group (-1 for a loose image), its cell in the group, and its size.
 */
public final class ninja_ImageInfo {
   public short groupId;
   public short column;
   public short row;
   public short width;
   public short height;

   public ninja_ImageInfo(short groupId, short column, short row, short width, short height) {
      this.groupId = groupId;
      this.column = column;
      this.row = row;
      this.width = width;
      this.height = height;
   }
}
