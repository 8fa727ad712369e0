/*
 * A 180 by 100 dialog with two radio buttons in one group, optionOn first and optionOff second,
 * bound to config entry 9. Choosing a button writes flag 9 as true for the first and false for the
 * second. The title drawn is entry 1 of optionTitles.
 */
package dallelor;

public final class ninja_OptionsDialog extends BaseDialog {
   private ninja_RadioButton firstOption;
   private ninja_RadioButton secondOption;
   private ninja_Grid optionGroup;

   public ninja_OptionsDialog(BaseScreen screen) {
      this.handler = screen;
      this.setSize(180, 100);
      // The group starts with the index the stored option gives, and its id 1000 is the one
      // checked in postEventFrom.
      this.optionGroup = new ninja_Grid(1000, ninja_Config.getInstance().getValue(9));
      this.firstOption = this.addRadioButton(15, 40, ninja_Text.optionOn, this, this.optionGroup);
      this.secondOption = this.addRadioButton(15, 65, ninja_Text.optionOff, this, this.optionGroup);
   }

   @Override
   public final void postEvent(int id, Object value) {
   }

   @Override
   public final void postEventFrom(int id, Object value, UiElement source) {
      if (id == 1000) {
         // Selected index 0 stores true, and any other index stores false.
         ninja_Config.getInstance().setFlag(9, this.optionGroup.indexOfSelected() == 0);
      }

   }

   @Override
   public final void handleAction(ninja_Hitbox area, int pointerX, int pointerY) {
   }

   @Override
   public final void paint2(GameGraphics g) {
      this.drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.optionTitles[1], (byte)2, false);
   }

   @Override
   public final void startWorkers() {
   }
}
