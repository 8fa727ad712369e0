package dallelor;

/**
 * An item template of the game data (ninja_Game.classTemplates, keyed by typeId). Layout: name UTF,
 * description UTF, stackable boolean, gender byte (2 = both), type byte (also the item's equipment slot), level byte, iconId short, count unsigned byte, price unsigned short, power short,
 * defense short.
 */
public final class ninja_ItemTemplate {
   public short typeId;
   public String name;
   public String description;
   public boolean stackable;
   public byte gender;
   public byte type;
   public byte level;
   public short iconId;
   public short count;
   public int price;
   public short power;
   public short defense;
   /** Rank and class the item asks for; not in the game data, so 0 (none) unless set. */
   public int rank;
   public int classId;

   public ninja_ItemTemplate(int typeId) {
      this.typeId = (short)typeId;
   }
}
