package core.listener;

import com.badlogic.gdx.Input;

/**
 * Native text dialogs offered by the launcher.
 */
public interface DialogTextListener {

	/** Asks the user for a text and hands it to the listener. */
	void showTextDialog(Input.TextInputListener listener, String title, String placeHolder, String defaultText);

	/** Shows a message box and returns the option the user chose. */
	int compareText(String title, String message);
}
