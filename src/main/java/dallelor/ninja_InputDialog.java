package dallelor;

import java.util.Vector;

/**
 * Generic prompt dialog. The button id passed to the constructor picks which message handleAction
 * sends.
 */
public final class ninja_InputDialog extends ninja_Dialog {
   private ninja_TextField inputField;
   private String[] lines;
   public int extraArgument;

   public ninja_InputDialog(BaseScreen screen, String message, int inputType, int buttonId) {
      this.frameStyle = 2;
      this.screen = screen;
      this.closable = false;
      this.setSize(180, 120);
      this.inputField = this.addInputField(20, 52, 120, "", this, 0, inputType);
      this.addField(this.inputField);
      this.lines = ninja_Font.splitLines(ninja_Font.regular, message, this.width - 20);
      this.addBottomButton(ninja_Text.confirm, buttonId);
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

      for(int i = 0; i < this.lines.length; ++i) {
         // Text lines are centered vertically at 12 px each. For example, 3 lines start 18 px
         // above the middle.
         ninja_Font.drawShadowString(ninja_Font.regular, g, this.lines[i], (this.width - 8) / 2, this.contentHeight() / 2 + i * 12 - this.lines.length * 6, 2, -1, -16777216);
      }

   }

   @Override
   public final void update() {
   }

   @Override
   public final Vector getActionAreas() {
      Vector areas;
      (areas = super.getActionAreas()).addElement(new ninja_Hitbox(0, 0, 0, this.width, this.height, super.rootComponent, this));
      return areas;
   }

   @Override
   public final void handleAction(ninja_Hitbox area, int pointerX, int pointerY) {
      switch(area.kind) {
      case 100:
         try {
            ninja_Message message;
            (message = new ninja_Message((byte)-93)).writeUTF(this.inputField.getText());
            message.send();
            this.close();
         } catch (Exception e) {
         }
         return;
      case 101:
         try {
            ninja_Message message;
            (message = new ninja_Message((byte)-92)).writeInt(this.inputField.getIntValue());
            message.send();
            this.close();
         } catch (Exception e) {
         }
         return;
      case 102:
         try {
            ninja_Message message;
            (message = ninja_Message.create((byte)-92)).writeUTF(this.inputField.getText());
            message.send();
            this.close();
         } catch (Exception e) {
         }
         return;
      case 300:
         try {
            ninja_Message message;
            (message = new ninja_Message((byte)-33)).writeUTF(this.inputField.getText());
            // Sent as a short, so extraArgument must fit in 16 bits. Unlike the other cases, this
            // one does not close the dialog.
            message.writeShort(this.extraArgument);
            message.send();
         } catch (Exception e) {
         }
         return;
      default:
      }
   }
}
