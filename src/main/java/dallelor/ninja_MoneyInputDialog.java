package dallelor;

import java.util.Vector;

/**
 * Non-closable dialog that sends a money amount when the bottom confirm button (id 100) is
 * pressed.
 */
public final class ninja_MoneyInputDialog extends ninja_Dialog {
   private ninja_TextField amountField;

   public ninja_MoneyInputDialog(BaseScreen screen) {
      this.frameStyle = 2;
      this.screen = screen;
      this.closable = false;
      this.setSize(220, 125);
      this.amountField = new ninja_TextField(85, 40, 100, "", this, 0, 2, 0);
      // Twelve digits can exceed the int range, so getIntValue may fail and the invalid-amount
      // notice is shown instead.
      this.amountField.maxLength = 12;
      this.addNumberField(this.amountField);
      this.addBottomButton(ninja_Text.confirm, 100);
   }

   @Override
   public final void onValueChanged(int id, Object value, UiElement source) {
   }

   @Override
   public final void onCommand(int id, Object value) {
   }

   @Override
   public final void paint(GameGraphics g) {
      this.paintBox(g, 0, 0, this.width, this.height, 80, 55, 56);
      ninja_Font.drawBorderedString(ninja_Font.regular, g, ninja_Text.moneyPrefix + ninja_Util.formatNumber(ninja_Char.getInstance().money) + ninja_Text.moneySuffix, 10, 28, 0, -1, -16777216);
      ninja_Font.drawBorderedString(ninja_Font.regular, g, ninja_Text.moneyHint, 10, 50, 0, -1, -16777216);
   }

   @Override
   public final void update() {
   }

   @Override
   public final Vector getActionAreas() {
      // The result of the base call is discarded, so only the single full-size area built below is
      // returned.
      super.getActionAreas();
      Vector areas;
      (areas = new Vector()).addElement(new ninja_Hitbox(0, 0, 0, this.width, this.height, super.rootComponent, this));
      return areas;
   }

   @Override
   public final void handleAction(ninja_Hitbox area, int pointerX, int pointerY) {
      try {
         switch(area.kind) {
         case 100:
            try {
               ninja_Message message;
               (message = ninja_Message.create((byte)-95)).writeInt(this.amountField.getIntValue());
               message.send();
            } catch (Exception e) {
               // Any failure here, including a value that cannot be read as an int, reports an
               // invalid amount and sends nothing.
               ninja_Game.getInstance().notifications.show(ninja_Text.invalidAmount, -1);
            }
            return;
         default:
         }
      } catch (Exception e) {
      }
   }
}
