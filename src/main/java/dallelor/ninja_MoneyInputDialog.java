/*
 * A headerless 220 by 125 dialog that shows the character's current money and a numeric field of
 * up to 12 characters. The centred confirm button, id 100, sends the field's value as an int with
 * command byte -95. If reading the value or sending throws, the invalidAmount toast is shown
 * instead. The dialog never closes itself here.
 */
package dallelor;

import java.util.Vector;

public final class ninja_MoneyInputDialog extends BaseDialog {
   private ninja_TextField amountField;

   public ninja_MoneyInputDialog(BaseScreen screen) {
      this.zOrder = 2;
      this.handler = screen;
      this.hasHeader = false;
      this.setSize(220, 125);
      // The field sits at x 85, to the right of the hint text drawn at x 10. It is attached with
      // addChild because it is built directly rather than through addTextField.
      this.amountField = new ninja_TextField(85, 40, 100, "", this, 0, 2, 0);
      this.amountField.maxLength = 12;
      this.addChild(this.amountField);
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
      this.drawSlot(g, 0, 0, this.width, this.height, 80, 55, 56);
      // Money is read from the character on every paint, so the shown balance follows changes
      // while the dialog is open.
      ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.moneyPrefix + ninja_Util.formatNumber(ninja_Char.getMyChar().money) + ninja_Text.moneySuffix, 10, 28, 0, -1, -16777216);
      ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.moneyHint, 10, 50, 0, -1, -16777216);
   }

   @Override
   public final void startWorkers() {
   }

   @Override
   public final Vector getHitAreas() {
      super.getHitAreas();
      // The returned list holds only a whole-dialog hitbox of kind 0, which matches no case in
      // handleAction.
      Vector areas;
      (areas = new Vector()).addElement(new ninja_Hitbox(0, 0, 0, this.width, this.height, super.viewport, this));
      return areas;
   }

   @Override
   public final void handleAction(ninja_Hitbox area, int pointerX, int pointerY) {
      try {
         switch(area.kind) {
         case 100:
            try {
               ninja_Message message;
               (message = new ninja_Message((byte)-95)).writeInt(this.amountField.getValue());
               message.sendOrRecycle();
            } catch (Exception e) {
               // Any exception from getValue or the send is reported to the player as an invalid
               // amount; nothing is logged.
               ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.invalidAmount, -1);
            }
            return;
         default:
         }
      } catch (Exception e) {
      }
   }
}
