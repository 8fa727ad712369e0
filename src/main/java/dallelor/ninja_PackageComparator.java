/*
 * Orders shop packages by ascending sortOrder by subtracting the two values. Because both are
 * shorts, the difference always fits in an int. compare never reads the stored dialog.
 */
package dallelor;

import java.util.Comparator;

public final class ninja_PackageComparator implements Comparator {
   final ninja_SteamShopDialog dialog;

   ninja_PackageComparator(ninja_SteamShopDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final int compare(Object first, Object second) {
      return ((ninja_SteamPackage)first).sortOrder - ((ninja_SteamPackage)second).sortOrder;
   }
}
