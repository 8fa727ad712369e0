/*
 * A 200 by 120 dialog with a header and two fields: a plain one of up to 12 characters and a
 * masked one of up to 3. The centred confirm button, id 100, sends both texts with command byte
 * -106. Every other hit kind, including the whole-dialog kind-0 area, is ignored.
 */
package dallelor;

import java.util.Vector;

public final class ninja_TwoFieldDialog extends BaseDialog {
   private ninja_TextField firstField;
   private ninja_TextField secondField;

   public ninja_TwoFieldDialog(BaseScreen screen) {
      this.zOrder = 2;
      this.handler = screen;
      this.hasHeader = false;
      this.setSize(200, 120);
      this.firstField = this.addTextField(60, 40, 100, "", this, 0, 0);
      this.firstField.maxLength = 12;
      this.secondField = this.addTextField(60, 65, 100, "", this, 0, 0);
      this.secondField.maxLength = 3;
      this.secondField.setMasked(true);
      this.addCenterButton(ninja_Text.confirm, 100);
   }

   @Override
   public final void postEventFrom(int id, Object value, UiElement source) {
   }

   @Override
   public final void postEvent(int id, Object value) {
   }

   @Override
   public final void paint2(GameGraphics g) {
      this.drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.twoFieldTitle, (byte)2, true);
      ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.twoFieldPrompt, 10, this.getHeaderHeight() + 20, 0, -1, -16777216);
   }

   @Override
   public final void startWorkers() {
   }

   @Override
   public final Vector getHitAreas() {
      super.getHitAreas();
      // The list holds only a kind-0 hitbox covering the dialog, which falls to the default case.
      Vector areas;
      (areas = new Vector()).addElement(new ninja_Hitbox(0, 0, 0, this.width, this.height, super.viewport, this));
      return areas;
   }

   @Override
   public final void handleAction(ninja_Hitbox area, int pointerX, int pointerY) {
      try {
         switch(area.kind) {
         case 100: {
            ninja_Message message;
            (message = new ninja_Message((byte)-106)).writeString(this.firstField.getText());
            // Both strings are written in field order, the first field's text and then the
            // second's.
            message.writeString(this.secondField.getText());
            // On success the dialog is not closed here, and any failure is logged.
            message.sendOrRecycle();
            break;
         }
         default:
         }
      } catch (Exception e) {
         ninja_Util.logError(e);
      }
   }
}
