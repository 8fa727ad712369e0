/*
 * A headerless 180 by 137 dialog for adding money to a trade, with an amount field of up to 9
 * characters, OK (1001) and Cancel (1002). OK rejects amounts of zero or less, and amounts above
 * the character's money, with a toast. Otherwise it moves the amount from the character's money
 * into the trade panel's pendingGold. A valid OK and Cancel both close the dialog, while a
 * rejected OK leaves it open.
 */
package dallelor;

import java.util.Vector;

public final class ninja_TradeMoneyDialog extends BaseDialog {
   private ninja_TextField amountField;
   private ninja_TradePanel trade;

   public ninja_TradeMoneyDialog(BaseScreen screen, ninja_TradePanel trade) {
      this.zOrder = 2;
      this.handler = screen;
      this.trade = trade;
      this.hasHeader = false;
      this.setSize(180, 137);
      this.amountField = new ninja_TextField(10, 45, 100, "", this, 0, 2, 0);
      // Nine characters allow at most 999,999,999, which fits within int's range.
      this.amountField.maxLength = 9;
      this.addChild(this.amountField);
      this.createButton(26, this.height - 35, ninja_Text.ok, this, 1001, -8);
      this.createButton(this.width - 86, this.height - 35, ninja_Text.cancel, this, 1002, -8);
   }

   @Override
   public final void postEventFrom(int id, Object value, UiElement source) {
   }

   @Override
   public final void postEvent(int id, Object value) {
   }

   @Override
   public final void paint2(GameGraphics g) {
      this.drawSlot(g, 0, 0, this.width, this.height, -18, 55, 56);
      ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.tradeMoneyPrompt, 10, 30, 0, -1, -16777216);
   }

   @Override
   public final void startWorkers() {
   }

   @Override
   public final Vector getHitAreas() {
      super.getHitAreas();
      Vector areas;
      (areas = new Vector()).addElement(new ninja_Hitbox(0, 0, 0, this.width, this.height, super.viewport, this));
      return areas;
   }

   @Override
   public final void handleAction(ninja_Hitbox area, int pointerX, int pointerY) {
      switch(area.kind) {
      case 1001: {
         boolean accepted;
         // The checks run in order: non-positive first, then more than the character holds.
         if (this.amountField.getValue() <= 0) {
            ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.amountTooSmall, -65536);
            accepted = false;
         } else if (this.amountField.getValue() > ninja_Char.getMyChar().money) {
            ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.notEnoughMoney, -65536);
            accepted = false;
         } else {
            ninja_Char player = ninja_Char.getMyChar();
            // The money is deducted locally at once. With money 500 and an input of 200, the
            // character keeps 300 and pendingGold rises by 200.
            player.money -= this.amountField.getValue();
            this.trade.pendingGold += this.amountField.getValue();
            accepted = true;
         }

         if (!accepted) {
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
