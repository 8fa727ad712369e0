/*
 * A timed popup that describes a skill effect. buildLines gathers a title, two time labels unless
 * the skill is 37 or 67, the effect's display name and one line per child effect. It wraps them to
 * the width minus 20, turns them into typed ninja_Label rows and sizes the popup and its scroller.
 * paint2 draws each row and, for rows of type 2 and 3, appends a formatted duration or remaining
 * time computed at draw time. startWorkers removes the popup from its parent once 5000 has passed
 * since createdAt, and any action on its hit area resets that clock. setNames replaces the info's
 * name and description and rebuilds every row.
 */
package dallelor;

import java.util.Vector;

public final class ninja_EffectTooltip extends ninja_Popup {
   private ninja_scroller panel;
   private ninja_SkillEffect item;
   private ninja_Label[] lines;
   private long createdAt;

   public ninja_EffectTooltip(int x, int y, Overlay parent, ninja_SkillEffect item) {
      this.parent = parent;
      this.item = item;
      this.setPosition(x, y);
      // The reference point for auto-closing; handleAction moves it forward to keep the popup
      // open.
      this.createdAt = ninja_Util.now();
      this.buildLines();
   }

   private void buildLines() {
      Vector texts = new Vector();
      // Skill 103 formats its title with a value chosen by skill level, so skillLevel must index
      // questList.
      if (this.item.skillId == 103) {
         texts.addElement(ninja_Colors.colorYellowKey() + ninja_Util.format(this.item.getInfo().name, dallelor.ninja_Game.getInstance().questList[this.item.skillLevel].value + ""));
      } else {
         texts.addElement(ninja_Colors.colorYellowKey() + this.item.getInfo().name);
      }

      // Skills 37 and 67 get no time rows, so they have no rows of type 2 or 3.
      if (this.item.skillId != 37 && this.item.skillId != 67) {
         texts.addElement(ninja_Colors.colorWhiteKey() + dallelor.ninja_Text.timeLabels[0]);
         texts.addElement(ninja_Colors.colorWhiteKey() + dallelor.ninja_Text.timeLabels[1]);
      }

      texts.addElement(ninja_Colors.colorWhiteKey() + this.item.getDisplayName());

      for(int i = 0; i < this.item.children.size(); ++i) {
         texts.addElement(ninja_Colors.colorWhiteKey() + ((ninja_SkillEffect)this.item.children.get(i)).getDisplayName());
      }

      // The height starts at 62 and drops to 49 when there are fewer than 4 rows. For example,
      // skill 37 with a one-line title and display name gives 2 rows.
      this.setSize(150, 62);
      Vector entries = new Vector();

      int index;
      for(index = 0; index < texts.size(); ++index) {
         String text = String.valueOf(texts.elementAt(index));
         // Types are chosen by the index into texts, not into entries, so a title that wraps to
         // several rows does not shift which texts become types 2 and 3. Each wrapped piece of a
         // time label keeps its type and gets its own time appended.
         if (index == 0) {
            Vector wrapped = dallelor.ninja_Font.splitLines(dallelor.ninja_Font.titleFont, text, this.width - 20);

            for(int j = 0; j < wrapped.size(); ++j) {
               entries.add(new ninja_Label(0, (String)wrapped.elementAt(j)));
            }
         } else {
            // types 2 and 3 get the duration and the remaining time appended when drawn
            byte type = 1;
            if (this.item.skillId != 37 && this.item.skillId != 67) {
               if (index == 1) {
                  type = 2;
               } else if (index == 2) {
                  type = 3;
               }
            }

            Vector wrapped = dallelor.ninja_Font.splitLines(dallelor.ninja_Font.defaultFont, text, this.width - 20);

            for(int j = 0; j < wrapped.size(); ++j) {
               entries.add(new ninja_Label(type, (String)wrapped.elementAt(j)));
            }
         }
      }

      this.lines = new ninja_Label[entries.size()];

      for(index = 0; index < entries.size(); ++index) {
         this.lines[index] = (ninja_Label)entries.elementAt(index);
      }

      // Checked after wrapping, so the row count includes wrapped continuation lines.
      if (this.lines.length < 4) {
         this.setSize(150, 49);
      }

      this.panel = new ninja_scroller((byte)1, 0, 5, this.width, this.height - 10, 13, this.lines.length);
      // An empty name makes the popup send a message carrying the skill id. Send failures are
      // ignored, and rebuilding through setNames with a non-empty title does not send again.
      if (this.item.getInfo().name.length() == 0) {
         try {
            ninja_Message message;
            (message = new ninja_Message((byte)-61)).writeShort(this.item.skillId);
            message.sendOrRecycle();
         } catch (Exception e) {
         }
      }
   }

   @Override
   public final void paint2(GameGraphics g) {
      this.drawPanelBackground(g, 0, 0, this.width, this.height, -617335756, ninja_Colors.getSecondaryColor());
      this.drawSprite(g, this.panel);

      for(int i = 0; i < this.lines.length; ++i) {
         if (this.lines[i].type == 0) {
            // Row i is drawn at y = 5 + i * panel.segmentSize; with a segment size of 13, row 2
            // lands at 31.
            dallelor.ninja_Font.drawString(dallelor.ninja_Font.titleFont, g, this.lines[i].text, 6, 5 + i * this.panel.segmentSize, 0, -1, -16777216);
         } else if (this.lines[i].type == 2) {
            dallelor.ninja_Font.drawString(
               dallelor.ninja_Font.defaultFont,
               g,
               this.lines[i].text + " " + dallelor.ninja_Util.formatDuration(this.item.duration / 1000),
               6,
               5 + i * this.panel.segmentSize,
               0,
               -1,
               -16777216
            );
         } else if (this.lines[i].type == 3) {
            dallelor.ninja_Font.drawString(
               dallelor.ninja_Font.defaultFont,
               g,
               this.lines[i].text + " " + dallelor.ninja_Util.formatDuration(this.item.getRemainingTime() / 1000),
               6,
               5 + i * this.panel.segmentSize,
               0,
               -1,
               -16777216
            );
         } else {
            dallelor.ninja_Font.drawString(dallelor.ninja_Font.defaultFont, g, this.lines[i].text, 6, 5 + i * this.panel.segmentSize, 0, -1, -16777216);
         }
      }

      this.paintBounded(g);
   }

   public final void setNames(String title, String description) {
      this.item.getInfo().name = title;
      this.item.getInfo().description = description;
      this.buildLines();
   }

   @Override
   public final void startWorkers() {
      this.panel.startWorkers();
      // Elapsed time is measured on ninja_Util.now's clock; the panel keeps updating until the
      // popup is removed.
      if (dallelor.ninja_Util.now() - this.createdAt >= 5000L) {
         this.parent.removeChild(this);
      }
   }

   @Override
   public final Vector getHitAreas() {
      Vector areas;
      (areas = new Vector()).addElement(new ninja_Hitbox(1001, this.panel.x, this.panel.y, this.panel.x + this.panel.width, this.panel.y + this.panel.height, this.panel, this));
      return areas;
   }

   @Override
   public final void handleAction(ninja_Hitbox area, int x, int y) {
      this.createdAt = dallelor.ninja_Util.now();
   }
}
