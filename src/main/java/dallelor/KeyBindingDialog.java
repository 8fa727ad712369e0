package dallelor;

import com.badlogic.gdx.Input;

/**
 * Dialog of the key bindings: one label per binding shows its key, and a tapped binding takes a
 * letter typed into the input field (see {@link KeyBindingInputListener}).
 */
public abstract class KeyBindingDialog extends BaseDialog {

    public short[] keyCodes;
    public ninja_Label[] keyLabels;
    /** The open key input, or null. */
    public ninja_TextField input;

    static short[] getKeyCodes(KeyBindingDialog dialog) {
        return dialog.keyCodes;
    }

    static ninja_Label[] getKeyLabels(KeyBindingDialog dialog) {
        return dialog.keyLabels;
    }

    /** Sets every label to the name of its binding's key. */
    static void refreshLabels(KeyBindingDialog dialog) {
        for (int i = 0; i < dialog.keyLabels.length; ++i) {
            dialog.keyLabels[i].text = Input.Keys.toString(dialog.keyCodes[i]);
        }
    }

    /** Removes the key input. */
    static void closeInput(KeyBindingDialog dialog) {
        dialog.removeChild(dialog.input);
        dialog.input = null;
    }
}
