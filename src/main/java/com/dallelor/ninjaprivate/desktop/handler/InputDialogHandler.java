package com.dallelor.ninjaprivate.desktop.handler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Asks for a line of text in a Swing dialog and hands the answer to the listener on the game thread.
 */
public class InputDialogHandler implements Runnable {
	private final JDialog previous;
	private final Input.TextInputListener listener;
	private final String title;
	private final String placeHolder;
	private final String text;

	public InputDialogHandler(JDialog previous, Input.TextInputListener listener, String title,
			String placeHolder, String text) {
		this.previous = previous;
		this.listener = listener;
		this.title = title;
		this.placeHolder = placeHolder;
		this.text = text;
	}

	@Override
	public void run() {
		final Object answer = JOptionPane.showInputDialog(previous, placeHolder, title,
				JOptionPane.PLAIN_MESSAGE, null, null, text);
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				if (answer == null)
					listener.canceled();
				else
					listener.input(answer.toString());
			}
		});
	}
}
