/*
 * Shows a small info panel about one monster: its name, level and element, then every nonzero
 * entry of the stats array as a labelled row. buildRows turns the monster and stats into text
 * rows, wraps them into one label per screen line, and sizes a scroller to that line count; paint2
 * draws those labels at the scroller's row spacing. The constructor builds the rows before stats
 * has been filled, then sends a type 13 message carrying the monster's zOrder. Each call to
 * startWorkers checks whether five seconds have passed since the last hit on the popup's areas,
 * and if so the popup asks its parent to remove it.
 */
package dallelor;

import java.util.Vector;

public final class ninja_MobInfoPopup extends Overlay {
   /**
    * Scroller sized to the wrapped line count; paint2 takes its row spacing from the scroller's
    * segmentSize.
    */
   private ninja_scroller observer;
   /**
    * Time of the last interaction; it is set on construction and on every handleAction, and
    * startWorkers compares it with 5000 ms.
    */
   private long lastTime;
   /**
    * One label per wrapped screen line. Type 0 lines use the title font and type 1 lines use the
    * default font, matching the branch in paint2.
    */
   private ninja_Label[] cells;
   /**
    * Stat values read by buildRows, where zero means the row is left out. Indexes do not map
    * one-to-one onto label indexes: stats[1..14] use statNames[2..15], stats[15..20] use
    * extraStatNames[0..5], stats[21..23] use extraStatNames[7..9], and stats[24..25] use
    * extraStatNames[10..11] plus an element name. The array starts all zero, so the buildRows call
    * in the constructor yields only the name, level and element rows.
    */
   public int[] stats = new int[26];

   /**
    * The constructor marks the start of the five-second timeout before sending the message. A
    * failure while sending is only logged, so the popup is still built and shown.
    */
   public ninja_MobInfoPopup(int x, int y, BaseScreen root, ninja_Monster target) {
      this.parent = root;
      this.zOrder = 2;
      this.setPosition(x, y);
      this.lastTime = ninja_Util.now();
      this.buildRows(target);

      try {
         ninja_Message msg;
         (msg = new ninja_Message((byte)13)).writeShort(target.zOrder);
         msg.sendOrRecycle();
      } catch (Exception e) {
         ninja_Util.logError(e);
      }

   }

   /**
    * Each call rebuilds cells and the scroller from the current stats, so calling it again after
    * stats change refreshes the popup. Templates of type 9 or 10 get only the first three rows,
    * whatever stats holds.
    */
   public final void buildRows(ninja_Monster mob) {
      Vector items;
      (items = new Vector()).addElement(ninja_Colors.colorYellowKey() + mob.getTemplate().name);
      items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.levelLabel + " : " + mob.level);
      // kind7 is read as 1-based, so it must be at least 1 for the element name lookup to work.
      items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.elementLabel + " : " + ninja_Util.elementColor(mob.kind7) + ninja_Text.elementNames[mob.kind7 - 1]);
      if (mob.getTemplate().type != 10 && mob.getTemplate().type != 9) {
         if (this.stats[0] != 0) {
            // The first stat is shown as a range from 90% of the value to the full value, using
            // integer division; for example 155 gives 155*90/100 = 139, so the row reads "139 -
            // 155".
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.statNames[0] + ": " + this.stats[0] * 90 / 100 + " - " + this.stats[0]);
         }

         if (this.stats[1] != 0) {
            // statNames[1] is never used, so from here on each stats index n takes its label from
            // statNames[n+1].
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.statNames[2] + ": " + this.stats[1]);
         }

         if (this.stats[2] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.statNames[3] + ": " + this.stats[2] + "%");
         }

         if (this.stats[3] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.statNames[4] + ": " + this.stats[3]);
         }

         if (this.stats[4] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.statNames[5] + ": " + this.stats[4] + "%");
         }

         if (this.stats[5] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.statNames[6] + ": " + this.stats[5]);
         }

         if (this.stats[6] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.statNames[7] + ": " + this.stats[6]);
         }

         if (this.stats[7] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.statNames[8] + ": " + this.stats[7]);
         }

         if (this.stats[8] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.statNames[9] + ": " + this.stats[8]);
         }

         if (this.stats[9] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.statNames[10] + ": " + this.stats[9]);
         }

         if (this.stats[10] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.statNames[11] + ": " + this.stats[10]);
         }

         if (this.stats[11] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.statNames[12] + ": " + this.stats[11]);
         }

         if (this.stats[12] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.statNames[13] + ": " + this.stats[12]);
         }

         if (this.stats[13] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.statNames[14] + ": " + this.stats[13]);
         }

         if (this.stats[14] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.statNames[15] + ": " + this.stats[14]);
         }

         if (this.stats[15] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.extraStatNames[0] + ": " + this.stats[15]);
         }

         if (this.stats[16] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.extraStatNames[1] + ": " + this.stats[16]);
         }

         if (this.stats[17] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.extraStatNames[2] + ": " + this.stats[17]);
         }

         if (this.stats[18] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.extraStatNames[3] + ": " + this.stats[18]);
         }

         if (this.stats[19] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.extraStatNames[4] + ": " + this.stats[19]);
         }

         if (this.stats[20] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.extraStatNames[5] + ": " + this.stats[20]);
         }

         if (this.stats[21] != 0) {
            // extraStatNames[6] is skipped, so stats[21] takes its label from index 7.
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.extraStatNames[7] + ": " + this.stats[21]);
         }

         if (this.stats[22] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.extraStatNames[8] + ": " + this.stats[22] + "%");
         }

         if (this.stats[23] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.extraStatNames[9] + ": " + this.stats[23] + "%");
         }

         if (this.stats[24] != 0) {
            // The label is followed by the lowercased name of the monster's next element, which is
            // 1-based like kind7. The row at 136 does the same with the previous element.
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.extraStatNames[10] + ninja_Text.elementNames[mob.getNextElement() - 1].toLowerCase() + ": " + this.stats[24]);
         }

         if (this.stats[25] != 0) {
            items.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.extraStatNames[11] + ninja_Text.elementNames[mob.getPrevElement() - 1].toLowerCase() + ": " + this.stats[25]);
         }
      }

      // The size is fixed before wrapping, so every row wraps to width - 10 = 150 pixels, and the
      // scroller gets a visible height of 75 - 10 = 65.
      this.setSize(160, 75);
      Vector lines = new Vector();

      int i;
      String row;
      int j;
      for(i = 0; i < items.size(); ++i) {
         row = String.valueOf(items.elementAt(i));
         Vector wrapped;
         // the first row is the title and uses the title font
         if (i == 0) {
            // A title that is too long becomes several title-font lines, and each line becomes its
            // own cell.
            wrapped = ninja_Font.splitLines(ninja_Font.titleFont, row, this.width - 10);

            for(j = 0; j < wrapped.size(); ++j) {
               lines.add(new ninja_Label(0, (String)wrapped.elementAt(j)));
            }
         } else {
            wrapped = ninja_Font.splitLines(ninja_Font.defaultFont, row, this.width - 10);

            for(j = 0; j < wrapped.size(); ++j) {
               lines.add(new ninja_Label(1, (String)wrapped.elementAt(j)));
            }
         }
      }

      this.cells = new ninja_Label[lines.size()];

      for(i = 0; i < lines.size(); ++i) {
         this.cells[i] = (ninja_Label)lines.elementAt(i);
      }

      // The scroller receives the total line count, so it can scroll when the lines need more than
      // the visible height.
      this.observer = new ninja_scroller((byte)1, 0, 5, this.width, this.height - 10, 13, this.cells.length);
   }

   @Override
   public final void paint2(GameGraphics g) {
      drawPanelBackground(g, 0, 0, this.width, this.height, -617335756, ninja_Colors.getSecondaryColor());
      drawSprite(g, this.observer);

      for(int i = 0; i < this.cells.length; ++i) {
         if (this.cells[i].type == 0) {
            ninja_Font.drawString(ninja_Font.titleFont, g, this.cells[i].text, 6, 5 + i * this.observer.segmentSize, 0, -1, -16777216);
         } else {
            ninja_Font.drawString(ninja_Font.defaultFont, g, this.cells[i].text, 6, 5 + i * this.observer.segmentSize, 0, -1, -16777216);
         }
      }

      this.paintBounded(g);
   }

   @Override
   public final void startWorkers() {
      // The scroller updates before the timeout check, so it still gets this tick even when the
      // popup removes itself.
      this.observer.startWorkers();
      // closes itself after 5 seconds without interaction
      if (ninja_Util.now() - this.lastTime >= 5000L) {
         ((BaseScreen) this.parent).removeByType(this.zOrder);
      }

   }

   @Override
   public final Vector getHitAreas() {
      Vector areas;
      (areas = new Vector()).addElement(new ninja_Hitbox(1001, this.observer.x, this.observer.y, this.observer.x + this.observer.width, this.observer.y + this.observer.height, this.observer, this));
      areas.addElement(new ninja_Hitbox(1002, this.observer.x, this.observer.y - 5, this.observer.x + this.observer.width, this.observer.y + this.observer.height + 5, this.observer, this));
      return areas;
   }

   @Override
   public final void handleAction(ninja_Hitbox hit, int px, int py) {
      this.lastTime = ninja_Util.now();
   }
}
