package dallelor;

/**
 * Item data keyed by type id, which is stored as a short.
 */
public final class ninja_ItemTemplate {
   public short typeId;
   public String title;
   public String description;
   public boolean equipped;
   public byte rarity;
   public byte slot;
   public byte level;
   public short value;
   public short count;
   public int price;
   public short power;
   public short defense;

   public ninja_ItemTemplate(int typeId) {
      this.typeId = (short)typeId;
   }
}
