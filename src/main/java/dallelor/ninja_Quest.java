/*
 * Holds a quest's id, name, reward and state; a state of 2 means completed.
 */
package dallelor;

public final class ninja_Quest {
   public short id;
   public String name;
   public short reward;
   public byte state;

   public ninja_Quest(int id) {
      this.id = (short)id;
   }

   public final boolean isCompleted() {
      return this.state == 2;
   }
}
