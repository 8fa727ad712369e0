/*
 * Document listener that shows the placeholder label while the text field is empty and hides it
 * once the field has any text. It is rechecked after every insert, removal or attribute change.
 */
package dallelor;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class ninja_PlaceholderListener implements DocumentListener {
   final JTextField field;
   final JLabel placeholder;
   final ninja_InputDialog owner;

   ninja_PlaceholderListener(ninja_InputDialog dialog, JTextField textField, JLabel label) {
      this.owner = dialog;
      this.field = textField;
      this.placeholder = label;
   }

   @Override
   public final void removeUpdate(DocumentEvent event) {
      this.updatePlaceholder();
   }

   @Override
   public final void insertUpdate(DocumentEvent event) {
      this.updatePlaceholder();
   }

   @Override
   public final void changedUpdate(DocumentEvent event) {
      this.updatePlaceholder();
   }

   /**
    * Visibility is computed from the field's full current text rather than from the event, so each
    * of the three callbacks gives the same result.
    */
   private void updatePlaceholder() {
      if (this.field.getText().length() == 0) {
         this.placeholder.setVisible(true);
      } else {
         this.placeholder.setVisible(false);
      }

   }
}
