package dallelor;

/**
 * One step of a quest of the game data (ninja_Stage.steps), read by ninja_Game.loadGameData in
 * this order: id short, type byte, name UTF, npcId, mapId, x, y, itemId, count, monsterId (shorts),
 * text UTF, doneText UTF. count is the number the step needs; text is the step's dialog.
 */
public final class ninja_QuestTask {
   public short id;
   public byte type;
   public String name;
   public short npcId;
   public short mapId;
   public short x;
   public short y;
   public short itemId;
   public short count;
   public short monsterId;
   public String text;
   public String doneText;

   /** Whether the step asks for an item (it names one). */
   public final boolean isItemTask() {
      return this.itemId >= 0;
   }

   /** The step's line in the quest lists. */
   public final String getText() {
      return this.name;
   }

   /**
    * What follows the "done/needed" counter: the name of the item counted, or for a step with no
    * item the monster's (ninja_Monster.getTemplate's table).
    */
   public final String getUnitSuffix() {
      if (this.itemId >= 0 && this.itemId < ninja_Game.getInstance().classTemplates.length) {
         return " " + ninja_Game.getInstance().classTemplates[this.itemId].name;
      }
      if (this.itemId < 0 && this.monsterId >= 0 && this.monsterId < ninja_Game.getInstance().extraSpriteSets.length) {
         return " " + ninja_Game.getInstance().extraSpriteSets[this.monsterId].name;
      }
      return "";
   }
}
