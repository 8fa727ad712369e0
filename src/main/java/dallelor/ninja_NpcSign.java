/*
 * An entity that draws an NPC's name over a signboard image. setup stores ids, widens the given
 * bounds by 5 on each side, anchors the sign at the horizontal middle of the bottom edge and
 * builds the name lines. setBounds keeps the bounds as given and centers the sign, but does not
 * build lines. Because draw reads lines.length, it needs setup or startWorkers to have run first.
 * On each draw, the sign snaps its y to the ground found by findSpawnTile and flickers a contrast
 * shader while shake counts down. It also swaps sides for the image variant and the text when the
 * sign is near the left of the map.
 */
package dallelor;

public final class ninja_NpcSign extends Entity {
   public short sourceId;
   public short speakerId;
   public short left;
   public short top;
   public short right;
   public short bottom;
   private String[] lines;
   public int duration;
   public int style;
   public int shake;

   public ninja_NpcSign(int x, int y) {
      this.lines = null;
      this.duration = 0;
      this.style = 0;
      this.setPosition(0, 0);
   }

   public final void setup(short sourceId, short speakerId, short left, short top, short right, short bottom, short duration, short style) {
      this.sourceId = sourceId;
      this.speakerId = speakerId;
      // The stored bounds are widened, but the anchor uses the raw arguments. For example, left
      // 100 and right 160 are stored as 95 to 165, with x at 100 + 30 = 130.
      this.left = (short)(left - 5);
      this.top = (short)(top - 5);
      this.right = (short)(right + 5);
      this.bottom = (short)(bottom + 5);
      this.setPosition(left + (right - left) / 2, bottom);
      // startWorkers only needs speakerId, which is already set, so it is safe to call it before
      // duration and style are stored.
      this.startWorkers();
      this.duration = duration;
      this.style = style;
   }

   public final void setBounds(short sourceId, short speakerId, short left, short top, short right, short bottom) {
      this.sourceId = sourceId;
      this.speakerId = speakerId;
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
      this.setPosition(left + (right - left) / 2, top + (bottom - top) / 2);
   }

   public final void startWorkers() {
      String name;
      // long names are split over two lines
      if ((name = ninja_Game.getInstance().npcTemplates[this.speakerId].name).length() <= 13) {
         this.lines = new String[]{name};
      } else {
         // Cuts at the last space at or before the middle plus one. "Grand Old Village Elder" has
         // 23 characters, so it searches from index 12 and finds the space at 9, giving "Grand
         // Old" and "Village Elder".
         int cut = name.lastIndexOf(' ', name.length() / 2 + 1);
         // With no space, or only a leading one, it falls back to halving the name.
         if (cut <= 0) {
            cut = name.length() / 2;
         }
         this.lines = new String[]{name.substring(0, cut).trim(), name.substring(cut).trim()};
      }
   }

   @Override
   public final void draw(GameGraphics g) {
      int textX = this.x - 5;
      Position ground;
      // y is overwritten on every draw whenever ground is found below, so a sign placed in the air
      // settles onto the barrier beneath it.
      if ((ground = ninja_BarrierGroup.findSpawnTile(this.x, this.y)) != null) {
         this.y = ground.y;
      }

      if (this.shake > 0) {
         // The shader is applied only on even shake values, so it flickers every other frame until
         // shake reaches 0. endShader runs on every draw either way.
         if (this.shake % 2 == 0) {
            g.applyContrastShader(1.2F, 0.5F);
         }

         --this.shake;
      }

      // Left of x 300, the image gets a different second argument and the text sits 5 right of x
      // instead of 5 left.
      if (this.x < 300) {
         textX = this.x + 5;
         ninja_ImageDrawer.drawImage(g, 29, -360, this.x, this.y, 33);
      } else {
         ninja_ImageDrawer.drawImage(g, 29, 0, this.x, this.y, 33);
      }

      // Two lines are drawn at y - 55 and y - 46; a single line is drawn between them at y - 51.
      if (this.lines.length > 1) {
         ninja_Font.drawString(ninja_Font.smallFont, g, this.lines[0], textX, this.y - 55, 2, -2560, -11184811);
         ninja_Font.drawString(ninja_Font.smallFont, g, this.lines[1], textX, this.y - 46, 2, -2560, -11184811);
      } else {
         ninja_Font.drawString(ninja_Font.smallFont, g, this.lines[0], textX, this.y - 51, 2, -2560, -11184811);
      }

      g.endShader();
   }

   @Override
   public final void drawShadow(GameGraphics g) {
   }

   @Override
   public final String getName() {
      return null;
   }

   @Override
   public final String getLabel() {
      return null;
   }

   @Override
   public final String getInfo() {
      return null;
   }

   @Override
   public final int getLevel() {
      return 4;
   }

   @Override
   public final int getLeft() {
      // The hit box is 56 wide and runs from y - 61 to y - 40, around the text rows instead of the
      // image's base.
      return this.x - 28;
   }

   @Override
   public final int getRight() {
      return this.x + 28;
   }

   @Override
   public final int getTop() {
      return this.y - 61;
   }

   @Override
   public final int getBottom() {
      return this.y - 40;
   }
}
