/*
 * A headerless 180 by 120 prompt that wraps the caller's message into lines, draws them centred
 * above a focused text field, and gives its single centred confirm button the caller's buttonId.
 * handleAction turns that id into one message. Id 100 sends the text with command -93, 101 sends
 * the field's numeric value with -92, 102 sends the text with -92, and 300 sends the text followed
 * by extraArgument as a short with -33. The first three close the dialog after a successful send.
 * Id 300 never closes it, and every send exception is swallowed.
 */
package dallelor;

import java.util.Vector;

public final class ninja_InputDialog extends BaseDialog {
   private ninja_TextField inputField;
   private String[] lines;
   /**
    * Set by the caller and written as a short after the text only for buttonId 300, so only its
    * low 16 bits are sent.
    */
   public int extraArgument;

   public ninja_InputDialog(BaseScreen screen, String message, int inputType, int buttonId) {
      this.zOrder = 2;
      this.handler = screen;
      this.hasHeader = false;
      this.setSize(180, 120);
      this.inputField = this.addTextField(20, 52, 120, "", this, 0, inputType);
      this.inputField.setFocused(true);
      // The wrap width is the dialog width minus 20, so a 180-wide dialog gets 160 pixels per
      // line.
      this.lines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, message, this.width - 20).toArray(new String[0]);
      this.addCenterButton(ninja_Text.confirm, buttonId);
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

      for(int i = 0; i < this.lines.length; ++i) {
         // The block is centred around half the content top. With 3 lines and getContentTop() 40,
         // the y values are 20 - 18 = 2, then 14 and 26; x is (180 - 8) / 2 = 86.
         ninja_Font.drawString(ninja_Font.defaultFont, g, this.lines[i], (this.width - 8) / 2, this.getContentTop() / 2 + i * 12 - this.lines.length * 6, 2, -1, -16777216);
      }

   }

   @Override
   public final void startWorkers() {
   }

   @Override
   public final Vector getHitAreas() {
      // A kind-0 hitbox covers the whole dialog. Kind 0 matches no case in handleAction, so
      // touches outside the controls do nothing here.
      Vector areas;
      (areas = super.getHitAreas()).addElement(new ninja_Hitbox(0, 0, 0, this.width, this.height, super.viewport, this));
      return areas;
   }

   @Override
   public final void handleAction(ninja_Hitbox area, int pointerX, int pointerY) {
      switch(area.kind) {
      case 100:
         try {
            ninja_Message message;
            (message = new ninja_Message((byte)-93)).writeString(this.inputField.getText());
            message.sendOrRecycle();
            // close is reached only if the send did not throw; after an exception the dialog stays
            // open with the input intact.
            this.close();
         } catch (Exception e) {
         }
         return;
      case 101:
         try {
            ninja_Message message;
            (message = new ninja_Message((byte)-92)).writeInt(this.inputField.getValue());
            message.sendOrRecycle();
            this.close();
         } catch (Exception e) {
         }
         return;
      case 102:
         try {
            ninja_Message message;
            (message = new ninja_Message((byte)-92)).writeString(this.inputField.getText());
            message.sendOrRecycle();
            this.close();
         } catch (Exception e) {
         }
         return;
      case 300:
         try {
            ninja_Message message;
            (message = new ninja_Message((byte)-33)).writeString(this.inputField.getText());
            message.writeShort(this.extraArgument);
            message.sendOrRecycle();
         } catch (Exception e) {
         }
         return;
      default:
      }
   }
}
