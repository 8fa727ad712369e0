package dallelor;

/**
 * Toggle for setting option 9. The first radio button stands for true.
 */
public final class ninja_OptionsDialog extends ninja_Dialog {
   private ninja_RadioButton firstOption;
   private ninja_RadioButton secondOption;
   private ninja_Grid optionGroup;

   public ninja_OptionsDialog(BaseScreen screen) {
      this.screen = screen;
      this.setSize(180, 100);
      // The group starts with the index the stored option gives, and its id 1000 is the one
      // checked in onValueChanged.
      this.optionGroup = new ninja_Grid(1000, ninja_Config.getInstance().getOption(9));
      this.firstOption = this.addRadioButton(15, 40, ninja_Text.optionOn, this, this.optionGroup);
      this.secondOption = this.addRadioButton(15, 65, ninja_Text.optionOff, this, this.optionGroup);
   }

   @Override
   public final void onCommand(int id, Object value) {
   }

   @Override
   public final void onValueChanged(int id, Object value, UiElement source) {
      if (id == 1000) {
         // The setting is saved as soon as the selection changes. There is no confirm step.
         ninja_Config.getInstance().setOption(9, this.optionGroup.selectedIndex == 0);
      }

   }

   @Override
   public final void handleAction(ninja_Hitbox area, int pointerX, int pointerY) {
   }

   @Override
   public final void paint(GameGraphics g) {
      this.paintFrame(g, this.x, this.y, this.width, this.height, ninja_Text.optionTitles[1], (byte)2, false);
   }

   @Override
   public final void update() {
   }
}
