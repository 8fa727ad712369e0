/*
 * Reads a package list from a message, sorts it by sortOrder and shows it as a scrolling list of
 * 28-pixel rows. Tapping a row sends the platform user id and that package's product id with
 * command byte -114. The constructor also replays purchase records cached in storage into
 * ninja_Steam. Other ids show an info label (1001), select slot 58 (1004) or do nothing.
 */
package dallelor;

import java.util.Collections;
import java.util.Vector;

public final class ninja_SteamShopDialog extends BaseDialog {
   private ninja_scroller packageList;
   private Vector packages;

   public ninja_SteamShopDialog(BaseScreen screen, ninja_Message message) {
      this.handler = screen;
      this.hasHeader = false;
      this.setSize(210, 230);

      try {
         // Layout: a count byte, then for each package a short sortOrder, a UTF product id, a
         // float price and an int amount, in that order. Because the byte is signed, a count above
         // 127 reads as negative and the loop runs zero times.
         byte count = message.reader.readByte();
         this.packages = new Vector();

         for(int i = 0; i < count; ++i) {
            ninja_SteamPackage entry;
            (entry = new ninja_SteamPackage(this, (ninja_PackageComparator)null)).sortOrder = message.reader.readShort();
            entry.productId = message.reader.readUTF();
            entry.price = message.reader.readFloat();
            entry.amount = message.reader.readInt();
            this.packages.add(entry);
         }

         // Sorting happens before the scroller is built, so list index i is the same entry that is
         // drawn and tapped at row i.
         Collections.sort(this.packages, new ninja_PackageComparator(this));
         this.packageList = new ninja_scroller((byte)1, 8, this.getHeaderHeight() + 28, this.width - 18, 140, 28, this.packages.size());
      } catch (Exception e) {
         // If reading fails partway, the packages already read are kept and the list is sized to
         // them. If it fails before the Vector exists, an empty one is used.
         if (this.packages == null) {
            this.packages = new Vector();
         }
         this.packageList = new ninja_scroller((byte)1, 8, this.getHeaderHeight() + 28, this.width - 18, 140, 28, this.packages.size());
      }

      loadSteamCache();
   }

   // Each cached line is "id;value".
   private static void loadSteamCache() {
      try {
         String cache;
         // Each line's first field is parsed as an int and the second as a long. A malformed line
         // throws, the remaining lines are skipped, and the exception is ignored.
         if ((cache = new String(ninja_Storage.load("arr_cache_steam"))) != "") {
            String[] lines = cache.split("\n");

            for(int i = 0; i < lines.length; ++i) {
               ninja_Steam.recordPurchase(Integer.parseInt(lines[i].split(";")[0]), Long.parseLong(lines[i].split(";")[1]));
            }
         }
      } catch (Exception e) {
      }

   }

   @Override
   public final void postEventFrom(int id, Object value, UiElement source) {
   }

   @Override
   public final void postEvent(int id, Object value) {
   }

   @Override
   public final void paint2(GameGraphics g) {
      this.drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.shopTitle, (byte)2, this.hasHeader);
      ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.shopHeader, 15, 45, 0, -1);
      this.translateTo(g, this.x + 4, this.y + this.getHeaderHeight() + 22);
      this.drawSprite(g, this.packageList);

      for(int i = 0; i < this.packageList.segmentCount; ++i) {
         ninja_SteamPackage entry = (ninja_SteamPackage)this.packages.get(i);
         // Each frame is inset 1 pixel from its row's top and is 2 pixels shorter than the row. It
         // is drawn flagged for the row equal to hoverIndexPending, whose text also shifts 1 pixel
         // right and down.
         this.drawFrameWithFlag(g, 0, i * this.packageList.segmentSize + 1, this.packageList.width, this.packageList.segmentSize - 2, -25, 84, 5, 1, 1, this.packageList.hoverIndexPending == i);
         ninja_ImageDrawer.drawImage(g, 25, 0, 10, i * this.packageList.segmentSize + 6, 0);
         // The hovered row uses one text colour, and every other row uses -1, which is opaque
         // white as an ARGB int.
         int color = i == this.packageList.hoverIndex ? -2560 : -1;
         int textX = 40;
         int textY = i * this.packageList.segmentSize + 10;
         if (i == this.packageList.hoverIndexPending) {
            ++textX;
            ++textY;
         }

         // The price uses Java's float-to-string formatting, so 4.99f prints as 4.99 and 5f as
         // 5.0.
         ninja_Font.drawString(ninja_Font.defaultFont, g, entry.price + " USD - " + entry.amount + " " + ninja_Text.currencyNames[0], textX, textY + 4, 0, color);
      }

      this.paintBounded(g);
      this.translateTo(g, this.x + 4, this.y + this.getHeaderHeight());
   }

   @Override
   public final void startWorkers() {
      this.packageList.startWorkers();
   }

   @Override
   public final Vector getHitAreas() {
      // Kind 3000 spans the scroller's rectangle and has the scroller as owner, so handleAction
      // can read the row from its hoverIndex.
      Vector areas;
      (areas = super.getHitAreas()).addElement(new ninja_Hitbox(3000, this.packageList.x, this.packageList.y, this.packageList.x + this.packageList.width, this.packageList.y + this.packageList.height, this.packageList, this));
      return areas;
   }

   @Override
   public final void handleAction(ninja_Hitbox area, int pointerX, int pointerY) {
      switch(area.kind) {
      case 1001:
         this.capturedWidget = createLabel(ninja_Text.shopInfoTitle, ninja_Text.shopInfoText, this, this.width / 2 - 100, this.height / 2 - 75);
         return;
      case 1002:
         return;
      case 1003:
         return;
      case 1004:
         GameScr.getInstance();
         GameScr.sendSelectSlot(58);
         return;
      case 3000:
         // A negative hoverIndex means no row is under the pointer, so nothing is sent.
         if (area.owner.hoverIndex >= 0) {
            ninja_SteamPackage entry = (ninja_SteamPackage)this.packages.get(area.owner.hoverIndex);
            ninja_Message message = null;

            try {
               (message = new ninja_Message((byte)-114)).writeString(ninja_Steam.getUserId());
               message.writeString(entry.productId);
               message.sendOrRecycle();
            } catch (Exception e) {
            } finally {
               // The message's streams are closed whether the send completed or threw.
               if (message != null) {
                  message.closeStreams();
               }
            }
         }
         return;
      default:
      }
   }
}
