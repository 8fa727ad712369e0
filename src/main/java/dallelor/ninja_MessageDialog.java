/*
 * Modal message dialog, 200 by 140 and centred, with a centre OK button, that shows text wrapped
 * into lines6. Types 3 and 4 treat the title as a format string filled with the seconds left,
 * which startWorkers recomputes each tick from startTime and id2; type 3 closes itself when the
 * count reaches zero. handleAction routes on the touched zone's kind: kinds 2000 to 3000 close the
 * dialog and are forwarded to listener, while the other kinds close it, send packets, confirm the
 * current screen, drop the connection, clear a home-screen dialog or end the process.
 * sendFieldText sends the text of the first text-field child in a packet along with a command
 * byte.
 */
package dallelor;

import java.util.Vector;

public class ninja_MessageDialog extends BaseDialog {
   public String title3;
   public byte type;
   public String lines6[];
   public byte result;
   public int startTime;
   public int id2;
   public GameImage image;
   /** The image message's text, its action byte and its image button (set by BaseScreen.showImageMessage). */
   public String text;
   public byte action;
   public ninja_Button button;
   public UiElement listener;
   public String okLabel = ninja_Text.dialogTitle;
   private ninja_Button okMenuWidget;


   public ninja_MessageDialog(String str, BaseScreen root, int type) {
      // Releases any widget that the root screen and its current dialog had captured, before this
      // dialog takes input.
      root.pop(root.capturedWidget);
      if(root.current != null) {
         root.current.pop(root.current.capturedWidget);
      }

      this.zOrder = 4;
      this.handler = root;
      this.type = (byte)type;
      this.title3 = str;
      this.setSizeAndCenter(200, 140);
      if(type != 3 && type != 4) {
         // Wrap width is the dialog width less 30 pixels, which is 170 here.
         this.lines6 = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, str, this.width - 30).toArray(new String[0]);
      } else {
         // types 3 and 4 show a countdown in seconds
         this.startTime = (int)(ninja_Util.now() / 1000L);
         // The constructor never sets id2, so the first text uses id2's current value;
         // startWorkers rewrites it every tick.
         this.lines6 = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, ninja_Util.format(str, this.id2 + ""), this.width - 30).toArray(new String[0]);
      }

      this.okMenuWidget = this.addCenterButton(ninja_Text.ok, -7);
   }

   @Override
   public final void startWorkers() {
      if(this.type == 3 || this.type == 4) {
         // Seconds left are id2 minus the whole seconds since startTime: with id2 30, startTime
         // 1000 and now 1012 seconds, 18 remain; negative values are clamped to 0.
         int time2 = (int)(this.id2 - (ninja_Util.now() / 1000L - (long)this.startTime));
         if(time2 < 0) {
            time2 = 0;
            if(this.type == 3) {
               this.close();
            }
         }

         // In type 4, setHighlighted(true) is called on the OK button once fewer than 5 seconds remain.
         if(this.type == 4 && time2 < 5) {
            this.okMenuWidget.setHighlighted(true);
         }

         // Each tick rebuilds the lines from title3, wrapping at width - 20.
         this.lines6 = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, ninja_Util.format(this.title3, time2 + ""), this.width - 20).toArray(new String[0]);
      }
   }

   @Override
   public void paint2(GameGraphics g) {
      this.drawDialog(g, this.x, this.y, this.width, this.height, this.okLabel, (byte)2, this.hasHeader);
      this.translateTo(g, this.x + 4, this.y + this.getHeaderHeight());

      // Every branch centres a block of 12-pixel lines around a middle point; for 3 lines the
      // offsets are -18, -6 and 6.
      if(this.image != null) {
         // With an image, the image is drawn at the top centre, and the text is left-aligned at x
         // 10, starting 29 pixels lower than in the other layouts.
         g.drawTextureAt(this.image, 0, 0, this.image.width, this.image.height, 0, this.width / 2, 23, 3);
         for(int i = 0; i < this.lines6.length; ++i) {
            ninja_Font.drawString(ninja_Font.defaultFont, g, this.lines6[i], 10, this.getContentTop() / 2 + 25 + i * 12 - this.lines6.length * 6, 0, -1, -16777216);
         }
      } else if(this.type == 1) {
         for(int i = 0; i < this.lines6.length; ++i) {
            ninja_Font.drawString(ninja_Font.defaultFont, g, this.lines6[i], (this.width - 8) / 2, this.getContentTop() / 2 - 4 + i * 12 - this.lines6.length * 6, 2, -7812062);
         }
      } else if(this.type == 2) {
         for(int i = 0; i < this.lines6.length; ++i) {
            ninja_Font.drawString(ninja_Font.defaultFont, g, this.lines6[i], 15, this.getContentTop() / 2 - 4 + i * 12 - this.lines6.length * 6, 0, -1, -16777216);
         }
      } else {
         for(int i = 0; i < this.lines6.length; ++i) {
            ninja_Font.drawString(ninja_Font.defaultFont, g, this.lines6[i], (this.width - 8) / 2, this.getContentTop() / 2 - 4 + i * 12 - this.lines6.length * 6, 2, -1, -16777216);
         }
      }

   }

   @Override
   public void handleAction(ninja_Hitbox zone, int x, int y) {
      // listener is cast only after close, and it must be a non-null Component or the cast fails.
      if(zone.kind >= 2000 && zone.kind <= 3000) {
         this.close();
         ((Component) this.listener).handleAction(zone, x, y);
      } else {
         ninja_MessageDialog dialog;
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
               // Sends this dialog's result byte; a send failure is logged and the dialog still
               // closes.
               createPacket122 = ninja_Message.createPacket122(dialog.result);
               createPacket122.sendOrRecycle();
            } catch (Exception ex) {
               ninja_Util.logError(ex);
            }

            this.close();
            break;
         case 10003:
            this.close();
            // The zone is passed on to the root's current dialog when that dialog is a
            // ninja_MenuDialog.
            if(this.handler.current instanceof ninja_MenuDialog) {
               ((ninja_MenuDialog)this.handler.current).handleAction(zone, x, y);
            }
            break;
         case 10004:
            this.sendFieldText((byte)-128);
            break;
         case 10005:
            this.sendFieldText((byte)-127);
            break;
         case 10006:
            try {
               createPacket122 = ninja_Message.createPacket122((byte)-122);
               createPacket122.sendOrRecycle();

               // Confirmation follows only a successful packet send; an exception skips it but not
               // the close.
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
            // resetRequested is set only when a connection is open, just before that connection is
            // closed.
            if(ninja_Connection.getInstance().isConnected()) {
               ninja_Game.getInstance().resetRequested = true;
               ninja_Connection.getInstance().close();
            }
            break;
         case 10010:
            this.close();
            ninja_Game.resetCounter = 0;
            break;
         case 20000:
            ninja_Game.resetCounter = 0;
            // Clears the children of the dialog created for the home-screen text, then flags a
            // refresh and sets 50 pending frames.
            this.handler.createDialog(ninja_Text.homeScreen).children.clear();
            ninja_LayerState.pendingRefresh = true;
            ninja_Game.getInstance().pendingFrames = 50;
            break;
         case 30000:
            // Ends the JVM at once, with status 0.
            System.exit(0);
            break;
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
    * Both post methods are empty, so events posted to this dialog are dropped.
    */
   @Override
   public final void postEventFrom(int id, Object data, UiElement sprite) {
   }

   @Override
   public final void postEvent(int id, Object data) {
   }

   public final ninja_TextField findInputField() {
      ninja_TextField field = null;

      // Returns the first ninja_TextField child, or null when there is none.
      for(int i = 0; i < this.children.size(); ++i) {
         if(this.children.get(i) instanceof ninja_TextField) {
            field = (ninja_TextField)this.children.get(i);
            break;
         }
      }

      return field;
   }

   public final void sendFieldText(byte command) {
      try {
         // With no text field, an empty string is still sent; the field is cleared once its text
         // is read, so a repeated send carries nothing.
         String menuResult = "";
         ninja_TextField field = this.findInputField();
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
}
