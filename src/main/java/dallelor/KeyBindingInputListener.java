package dallelor;

import com.badlogic.gdx.Input;

/**
 * Sets a single letter key binding, where item.kind is the binding's slot index.
 */
final class KeyBindingInputListener
  implements TextFieldListener
{
  final HitArea item;
  final KeyBindingDialog owner;
  
  KeyBindingInputListener(KeyBindingDialog owner, HitArea item)
  {
    this.owner = owner;
    this.item = item;
  }
  
  @Override
  public final void onItemSelected(TextField field) {}
  
  @Override
  public final void onItemChanged(TextField field)
  {
    // Empty or whitespace input is ignored with no message, and the input stays open.
    if (field.getText().trim().length() != 0)
    {
      char ch;
      // Only the first character is checked, so "A1" passes this check even though valueOf
      // receives the whole string.
      if (((ch = field.getText().toUpperCase().charAt(0)) < 'A') || (ch > 'Z'))
      {
        Notifier.getInstance().show(Texts.invalidKeyMessage, GameFont.bodyFont, -2560);
        return;
      }
      // The uppercase text is mapped to a libGDX key code; the code array, the labels, the saved
      // config and closing the input are updated in that order.
      KeyBindingDialog.getKeyCodes(owner)[this.item.kind] = (short)Input.Keys.valueOf(field.getText().toUpperCase());
      KeyLabel label = KeyBindingDialog.getKeyLabels(owner)[this.item.kind];
      String text = field.getText().toUpperCase();
      label.text = text;
      KeyBindingDialog.refreshLabels(owner);
      KeyConfig.saveKeys(KeyBindingDialog.getKeyCodes(owner));
      KeyBindingDialog.closeInput(this.owner);
    }
  }
}
