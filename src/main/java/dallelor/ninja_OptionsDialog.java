package dallelor;

/**
 * Toggle for setting option 9. The first radio button stands for true.
 */
public final class ninja_OptionsDialog extends ninja_Dialog {
   private ninja_RadioButton firstOption;
   private ninja_RadioButton secondOption;
   private ninja_RadioGroup optionGroup;

   public ninja_OptionsDialog(ninja_Screen screen) {
      this.screen = screen;
      this.setSize(180, 100);
      // The group starts with the index the stored option gives, and its id 1000 is the one
      // checked in onValueChanged.
      this.optionGroup = new ninja_RadioGroup(1000, ninja_Settings.getInstance().getOption(9));
      this.firstOption = this.addRadioButton(15, 40, ninja_Texts.optionOn, this, this.optionGroup);
      this.secondOption = this.addRadioButton(15, 65, ninja_Texts.optionOff, this, this.optionGroup);
   }

   @Override
   public final void onCommand(int id, Object value) {
   }

   @Override
   public final void onValueChanged(int id, Object value, ninja_Component source) {
      if (id == 1000) {
         // The setting is saved as soon as the selection changes. There is no confirm step.
         ninja_Settings.getInstance().setOption(9, this.optionGroup.selectedIndex == 0);
      }

   }

   @Override
   public final void handleAction(ninja_ActionArea area, int pointerX, int pointerY) {
   }

   @Override
   public final void paint(ninja_Graphics g) {
      this.paintFrame(g, this.x, this.y, this.width, this.height, ninja_Texts.optionTitles[1], (byte)2, false);
   }

   @Override
   public final void update() {
   }
}
