package dallelor;

import com.badlogic.gdx.Input;

/**
 * Sets a single letter key binding, where item.kind is the binding's slot index.
 */
final class KeyBindingInputListener
  implements ItemListener
{
  final ninja_Hitbox item;
  final KeyBindingDialog owner;
  
  KeyBindingInputListener(KeyBindingDialog owner, ninja_Hitbox item)
  {
    this.owner = owner;
    this.item = item;
  }
  
  @Override
  public final void onItemSelected(ninja_TextField field) {}
  
  @Override
  public final void onItemChanged(ninja_TextField field)
  {
    // Empty or whitespace input is ignored with no message, and the input stays open.
    if (field.getText().trim().length() != 0)
    {
      char ch;
      // Only the first character is checked, and only that character is bound, so "A1" binds A.
      if (((ch = field.getText().toUpperCase().charAt(0)) < 'A') || (ch > 'Z'))
      {
        ninja_InfoPopup.getInstance().addMessage(ninja_Text.invalidKeyMessage, ninja_Font.defaultFont, -2560);
        return;
      }
      // The uppercase first letter is mapped to a libGDX key code; the code array, the labels, the saved
      // config and closing the input are updated in that order.
      KeyBindingDialog.getKeyCodes(owner)[this.item.kind] = (short)Input.Keys.valueOf(String.valueOf(ch));
      ninja_Label label = KeyBindingDialog.getKeyLabels(owner)[this.item.kind];
      String text = String.valueOf(ch);
      label.text = text;
      KeyBindingDialog.refreshLabels(owner);
      KeyConfig.saveKeys(KeyBindingDialog.getKeyCodes(owner));
      KeyBindingDialog.closeInput(this.owner);
    }
  }
}
