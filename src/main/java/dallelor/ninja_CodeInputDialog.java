/*
 * Shows a 210 by 120 dialog with a single text field of at most 30 characters. Pressing its OK
 * button sends the field's text in a message with command byte -110. The dialog is not closed on
 * either path, whether the send succeeds or throws.
 */
package dallelor;

public final class ninja_CodeInputDialog extends BaseDialog {
   private ninja_TextField codeField;
   private int labelX;
   private int labelY;

   public ninja_CodeInputDialog(BaseScreen screen) {
      this.handler = screen;
      this.setSize(210, 120);
      // The field's x of 88 leaves room to its left for the prompt, which paint2 draws at x 15.
      this.codeField = this.addTextField(88, 44, 100, "", this, 0);
      this.codeField.maxLength = 30;
      this.codeField.setText("");
      // The x is the dialog centre minus 35 and the y is 28 above the bottom edge. Id 1001 is the
      // only case handleAction reacts to.
      this.createButton(this.width / 2 - 35, this.height - 28, ninja_Text.ok, this, 1001, 15);
   }

   @Override
   public final void postEvent(int id, Object value) {
   }

   @Override
   public final void postEventFrom(int id, Object value, UiElement source) {
   }

   @Override
   public final void handleAction(ninja_Hitbox area, int pointerX, int pointerY) {
      switch(area.kind) {
      case 1001:
         try {
            ninja_Message message;
            (message = new ninja_Message((byte)-110)).writeString(this.codeField.getText());
            message.sendOrRecycle();
         } catch (Exception e) {
            // A failure while building or sending is only logged, so the typed code stays in the
            // field.
            ninja_Util.logError(e);
         }
         return;
      default:
      }
   }

   @Override
   public final void paint2(GameGraphics g) {
      this.drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.codeTitle, (byte)2, false);
      // Both fields are reset on every paint, but only labelY is read, which puts the prompt at y
      // 55.
      this.labelX = 68;
      this.labelY = 35;
      ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.codePrompt, 15, this.labelY + 20, 0, -1);
   }

   @Override
   public final void startWorkers() {
   }
}
