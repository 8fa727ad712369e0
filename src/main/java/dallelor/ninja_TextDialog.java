/*
 * Modal dialog, 200 by 140, that paints its own background and border and draws each string of a
 * fixed array as one centred line, with an OK button and a menu button. handleAction closes and
 * forwards kinds 2000 to 3000 to listener, and maps kinds 10000 to 10008 to closing, packet sends,
 * confirming the screen or dropping the connection. sendText sends the text of the first
 * text-field child as packet 125 with a command byte, then clears that field. There is no per-tick
 * work.
 */
package dallelor;

import java.util.Vector;

public final class ninja_TextDialog extends BaseDialog {
   private String[] lines;
   /**
    * Despite its name this holds the OK button, and setInputText replaces that button's label.
    */
   private final ninja_Button inputField;
   private byte kind5;
   public UiElement listener;
   public byte result;
   public String okLabel = ninja_Text.dialogTitle;

   public ninja_TextDialog(String[] msg, BaseScreen root, int requestId, int errorId) {
      root.pop(root.capturedWidget);
      if(root.current != null) {
         root.current.pop(root.current.capturedWidget);
      }

      this.zOrder = 4;
      this.handler = root;
      this.lines = msg;
      this.kind5 = 0;
      this.setSizeAndCenter(200, 140);
      // The OK button sits 37 pixels left of centre and 27 pixels above the bottom, and it is
      // created with this dialog and id 2112.
      this.inputField = this.createButton(this.width / 2 - 37, this.height - 27, ninja_Text.ok, this, 2112, -24);
      this.addMenuButton();
   }

   public final void setInputText(String defaultText) {
      this.inputField.label = defaultText;
   }

   @Override
   public final void paint2(GameGraphics g) {
      g.setColorArgb(ninja_Colors.getPrimaryColor());
      // Background and border are drawn before translateTo shifts drawing into the content area.
      g.fillRectScaled(2, 19, this.width - 3, this.height - 29);
      g.setColorArgb(-6196140);
      g.drawBorder(6, 23, this.width - 12, this.height - 38);
      this.translateTo(g, this.x + 4, this.y + this.getHeaderHeight());

      // Lines are 12 pixels apart, centred on x = width / 2, and the block is centred vertically:
      // 2 lines sit at offsets -12 and 0.
      for(int i = 0; i < this.lines.length; ++i) {
         ninja_Font.drawString(g, this.lines[i], this.width / 2, this.getContentTop() / 2 + i * 12 - this.lines.length * 6, 2, -1);
      }

   }

   @Override
   public final void handleAction(ninja_Hitbox zone, int x, int y) {
      // Kinds 2000 to 3000 close the dialog and go on to listener, which must be a non-null
      // Component.
      if(zone.kind >= 2000 && zone.kind <= 3000) {
         this.close();
         ((Component) this.listener).handleAction(zone, x, y);
      } else {
         ninja_TextDialog dialog;
         ninja_Message createPacket122;
         switch(zone.kind) {
         case 10000:
            this.close();
            break;
         case 10001:
            this.close();
            break;
         case 10002:
            dialog = this;

            try {
               // Sends the result byte; failures are logged and the dialog closes either way.
               createPacket122 = ninja_Message.createPacket122(dialog.result);
               createPacket122.sendOrRecycle();
            } catch (Exception ex) {
               ninja_Util.logError(ex);
            }

            this.close();
            break;
         case 10003:
            this.close();
            if(this.handler.current instanceof ninja_MenuDialog) {
               ((ninja_MenuDialog)this.handler.current).handleAction(zone, x, y);
            }
            break;
         case 10004:
            this.sendText((byte)-128);
            break;
         case 10005:
            this.sendText((byte)-127);
            break;
         case 10006:
            try {
               createPacket122 = ninja_Message.createPacket122((byte)-122);
               createPacket122.sendOrRecycle();

               if(ninja_Game.getInstance().currentScreen instanceof ninja_ConfirmScreen) {
                  ((ninja_ConfirmScreen)ninja_Game.getInstance().currentScreen).confirm();
               }
            } catch (Exception ex) {
               ninja_Util.logError(ex);
            }

            this.close();
            break;
         case 10007:
            if(this.handler instanceof ninja_ConfirmScreen) {
               ((ninja_ConfirmScreen)this.handler).confirm();
            } else if(this.handler instanceof ninja_ResultScreen) {
               ninja_ResultScreen.submitResult();
            }

            this.close();
            break;
         case 10008:
            this.close();
            // resetRequested is raised only if a connection is open, right before it is closed.
            if(ninja_Connection.getInstance().isConnected()) {
               ninja_Game.getInstance().resetRequested = true;
               ninja_Connection.getInstance().close();
            }
            break;
         // Every kind not listed above goes to BaseDialog's handling.
         default:
            super.handleAction(zone, x, y);
         }
      }

   }

   @Override
   public final Vector getHitAreas() {
      return super.getHitAreas();
   }

   /**
    * Both post methods are empty, so events posted to this dialog are discarded.
    */
   @Override
   public final void postEventFrom(int id, Object data, UiElement sprite) {
   }

   @Override
   public final void postEvent(int id, Object data) {
   }

   private ninja_TextField findTextField() {
      ninja_TextField field = null;

      for(int i = 0; i < this.children.size(); ++i) {
         if(this.children.get(i) instanceof ninja_TextField) {
            field = (ninja_TextField)this.children.get(i);
            break;
         }
      }

      return field;
   }

   private void sendText(byte command) {
      try {
         // Without a text field the packet still goes out, carrying an empty string.
         String menuResult = "";
         ninja_TextField field = this.findTextField();
         if(field != null) {
            menuResult = field.getText();
            field.setText("");
         }

         ninja_Message message = ninja_Message.createPacket125(command);
         message.writeString(menuResult);
         message.sendOrRecycle();
      } catch (Exception ex) {
         ninja_Util.logError(ex);
      }

   }

   @Override
   public final void startWorkers() {
   }
}
