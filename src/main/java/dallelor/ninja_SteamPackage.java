/*
 * One purchasable shop entry: sort key, price, product id and amount, filled in by the shop
 * dialog's constructor. The second constructor ignores its comparator argument and delegates.
 */
package dallelor;

final class ninja_SteamPackage {
   short sortOrder;
   float price;
   String productId;
   int amount;
   final ninja_SteamShopDialog dialog;

   private ninja_SteamPackage(ninja_SteamShopDialog dialog) {
      this.dialog = dialog;
   }

   ninja_SteamPackage(ninja_SteamShopDialog dialog, ninja_PackageComparator unused) {
      this(dialog);
   }
}
