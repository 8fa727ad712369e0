package dallelor;

import java.util.Vector;

/**
 * Moves money from the player into the trade offer. The amount must be between 1 and the player's
 * current money.
 */
public final class ninja_TradeMoneyDialog extends ninja_Dialog {
   private ninja_TextField amountField;
   private ninja_TradePanel trade;

   public ninja_TradeMoneyDialog(BaseScreen screen, ninja_TradePanel trade) {
      this.frameStyle = 2;
      this.screen = screen;
      this.trade = trade;
      this.closable = false;
      this.setSize(180, 137);
      this.amountField = new ninja_TextField(10, 45, 100, "", this, 0, 2, 0);
      // Nine digits always fit in an int, so getIntValue stays in range.
      this.amountField.maxLength = 9;
      this.addNumberField(this.amountField);
      this.addButton(26, this.height - 35, ninja_Text.ok, this, 1001, -8);
      this.addButton(this.width - 86, this.height - 35, ninja_Text.cancel, this, 1002, -8);
   }

   @Override
   public final void onValueChanged(int id, Object value, UiElement source) {
   }

   @Override
   public final void onCommand(int id, Object value) {
   }

   @Override
   public final void paint(GameGraphics g) {
      this.paintBox(g, 0, 0, this.width, this.height, -18, 55, 56);
      ninja_Font.drawBorderedString(ninja_Font.regular, g, ninja_Text.tradeMoneyPrompt, 10, 30, 0, -1, -16777216);
   }

   @Override
   public final void update() {
   }

   @Override
   public final Vector getActionAreas() {
      super.getActionAreas();
      Vector areas;
      (areas = new Vector()).addElement(new ninja_Hitbox(0, 0, 0, this.width, this.height, super.rootComponent, this));
      return areas;
   }

   @Override
   public final void handleAction(ninja_Hitbox area, int pointerX, int pointerY) {
      switch(area.kind) {
      case 1001: {
         boolean accepted;
         // A zero or negative amount is rejected and the dialog stays open.
         if (this.amountField.getIntValue() <= 0) {
            ninja_Game.getInstance().notifications.show(ninja_Text.amountTooSmall, -65536);
            accepted = false;
         } else if (this.amountField.getIntValue() > ninja_Char.getInstance().money) {
            ninja_Game.getInstance().notifications.show(ninja_Text.notEnoughMoney, -65536);
            accepted = false;
         } else {
            ninja_Char player = ninja_Char.getInstance();
            // Money is taken from the player on the client at once, and the same amount is added
            // to the trade offer.
            player.money -= this.amountField.getIntValue();
            this.trade.offeredMoney += this.amountField.getIntValue();
            accepted = true;
         }

         if (!accepted) {
            // Break only on rejection, so the dialog stays open for correction; an accepted amount
            // falls through and closes it like cancel.
            break;
         }
      }
      // falls through to close the dialog after a valid amount
      case 1002:
         this.close();
         break;
      default:
      }
   }
}
