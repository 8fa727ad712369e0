/*
 * Dialog with one text field and two buttons: confirm sends the typed name through GameScr, and
 * cancel closes the dialog.
 */
package dallelor;

import java.util.Vector;

public final class NameInputDialog extends BaseDialog {
   private ninja_TextField nameField;
   public BaseScreen owner;

   public NameInputDialog(BaseScreen host, BaseScreen owner) {
      this.zOrder = 2;
      this.handler = host;
      this.hasHeader = false;
      this.owner = owner;
      this.setSize(180, 112);

      this.nameField = this.addTextField(10, 40, 100, "", this, 0);
      this.createButton(26, this.height - 35, ninja_Text.confirmLabel, this, 1001, -8);
      this.createButton(this.width - 86, this.height - 35, ninja_Text.cancelLabel, this, 1002, -8);
   }

	@Override
	public final void postEventFrom(int n, Object o, UiElement sender) {
		
	}
	
	@Override
	public final void postEvent(int n, Object o) {
		
	}

	@Override
	public final void paint2(GameGraphics g) {
      this.drawSlot(g, 0, 0, this.width, this.height, 80, 55, 56);
      ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.namePrompt, 10, 25, 0, -1, -16777216);
      
   }

	@Override
	public final void startWorkers() {
		
	}

	@Override
	public final Vector getHitAreas() {
		super.getHitAreas();
		Vector areas;
		(areas = new Vector()).addElement(new ninja_Hitbox(0, 0, 0, this.width, this.height, this.viewport, this));
		return areas;
	}

	@Override
	public final void handleAction(ninja_Hitbox area, int touchX, int touchY) {
      switch(area.kind) {
      case 1001:
         NameInputDialog dialog = this;

         try {
            // Blank or all-space input sends nothing; otherwise the untrimmed text is sent and the
            // dialog stays open.
            if(dialog.nameField.getText().trim().length() != 0) {
               GameScr.sendNameRequest(dialog.nameField.getText());
            }
         } catch (Exception e) {
            ninja_Util.logError(e);
         }
         break;
      case 1002:
         // Only cancel closes the dialog; confirm leaves it on screen.
         this.close();
         break;
      default:
      }
   }
}
