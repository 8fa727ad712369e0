/*
 * Static holder that shares one text listener and one dialog across callers.
 */
package dallelor;

import core.listener.DialogTextListener;

import javax.swing.JDialog;

public final class ninja_DialogHolder {
   public static DialogTextListener listener;

   static JDialog dialog;
}
