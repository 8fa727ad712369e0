package dallelor;

import java.util.Vector;

/**
 * Sends two strings, the second limited to 3 characters and masked while typed, when confirm (id
 * 100) is pressed.
 */
public final class ninja_TwoFieldDialog extends ninja_Dialog {
   private ninja_TextField firstField;
   private ninja_TextField secondField;

   public ninja_TwoFieldDialog(BaseScreen screen) {
      this.frameStyle = 2;
      this.screen = screen;
      this.closable = false;
      this.setSize(200, 120);
      this.firstField = this.addInputField(60, 40, 100, "", this, 0, 0);
      this.firstField.maxLength = 12;
      this.secondField = this.addInputField(60, 65, 100, "", this, 0, 0);
      this.secondField.maxLength = 3;
      this.secondField.setMasked(true);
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
      this.paintFrame(g, this.x, this.y, this.width, this.height, ninja_Text.twoFieldTitle, (byte)2, true);
      ninja_Font.drawShadowString(ninja_Font.regular, g, ninja_Text.twoFieldPrompt, 10, this.headerHeight() + 20, 0, -1, -16777216);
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
      try {
         switch(area.kind) {
         case 100: {
            ninja_Message message;
            (message = ninja_Message.create((byte)-106)).writeUTF(this.firstField.getText());
            message.writeUTF(this.secondField.getText());
            // On success the dialog is not closed here, and any failure is swallowed silently.
            message.send();
            break;
         }
         default:
         }
      } catch (Exception e) {
      }
   }
}
