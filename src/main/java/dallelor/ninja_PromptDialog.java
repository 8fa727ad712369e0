/*
 * Asks for one line of text: a focused text field under the prompt, which is wrapped to fit the
 * dialog. The button of kind 100 builds a message of the type given to the constructor, writes the
 * field's text into it, sends it and closes the dialog.
 */
package dallelor;

import java.util.Vector;

/**
 * Asks for a text under a prompt; the confirm button sends it as writeString in a message of the
 * type given to the constructor and closes the dialog.
 */
public final class ninja_PromptDialog extends BaseDialog {
   private ninja_TextField inputField;
   private String[] lines;
   private byte messageType;

   public ninja_PromptDialog(BaseScreen screen, String prompt, byte messageType) {
      this.zOrder = 2;
      this.handler = screen;
      this.hasHeader = false;
      this.messageType = messageType;
      this.setSize(180, 120);
      this.inputField = this.addTextField(20, 52, 120, "", this, 0, 0);
      this.inputField.setFocused(true);
      // The prompt is wrapped to the dialog's width minus 20 once, here, and paint2 draws the
      // stored lines.
      this.lines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, prompt, this.width - 20).toArray(new String[0]);
      this.addCenterButton(ninja_Text.confirm, 100);
   }

   @Override
   public final void paint2(GameGraphics g) {
      this.drawSlot(g, 0, 0, this.width, this.height, 80, 55, 56);
      for (int i = 0; i < this.lines.length; ++i) {
         // Each line is 12 pixels tall, and the block is centred on half the content top by
         // starting lines*6 above it; with 3 lines the offsets are -18, -6 and +6.
         ninja_Font.drawString(ninja_Font.defaultFont, g, this.lines[i], (this.width - 8) / 2, this.getContentTop() / 2 + i * 12 - this.lines.length * 6, 2, -1, -16777216);
      }
   }

   @Override
   public final Vector getHitAreas() {
      Vector areas;
      (areas = super.getHitAreas()).addElement(new ninja_Hitbox(0, 0, 0, this.width, this.height, super.viewport, this));
      return areas;
   }

   @Override
   public final void handleAction(ninja_Hitbox area, int pointerX, int pointerY) {
      if (area.kind == 100) {
         try {
            ninja_Message message = new ninja_Message(this.messageType);
            message.writeString(this.inputField.getText());
            message.sendOrRecycle();
            this.close();
         } catch (Exception e) {
            ninja_Util.logError(e);
         }
      }
   }
}
