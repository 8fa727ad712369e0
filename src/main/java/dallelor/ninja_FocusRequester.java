/*
 * Window focus listener that moves keyboard focus into the given text field each time its window
 * gains focus.
 */
package dallelor;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JTextField;

final class ninja_FocusRequester implements WindowFocusListener {
   final JTextField field;
   final ninja_InputDialog owner;

   ninja_FocusRequester(ninja_InputDialog dialog, JTextField textField) {
      this.owner = dialog;
      this.field = textField;
   }

   /**
    * Losing focus needs no action, so this stays empty.
    */
   @Override
   public final void windowLostFocus(WindowEvent event) {
   }

   @Override
   public final void windowGainedFocus(WindowEvent event) {
      this.field.requestFocusInWindow();
   }
}
