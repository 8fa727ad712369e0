/*
 * Holds one ring cell's grid column and row and its owning screen.
 */
package dallelor;

final class TierNode {
   public TierNode(UpgradeScreen owner, int col, int row) {
      this.owner = owner;
      this.col = col;
      this.row = row;
   }

   public int col;
   public int row;
   final UpgradeScreen owner;
}
