package dallelor;

import com.badlogic.gdx.Input;

/**
 * Opens the platform text input for a field; the entered text goes back to the field.
 */
public final class ninja_TextInput {

    /** Asks through the launcher's native text dialog; inputType and masked are not passed on there. */
    public static void show(final ninja_TextField field, String text, String hint, int maxLength, int inputType, boolean masked) {
        ninja_Platform.listener.showTextDialog(new Input.TextInputListener() {
            public void input(String entered) {
                field.enterText(entered);
            }

            public void canceled() {
            }
        }, hint == null ? "" : hint, "", text);
    }
}
