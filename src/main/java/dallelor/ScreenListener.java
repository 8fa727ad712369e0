/*
 * Four callbacks: open, close and refresh take no arguments, and the fourth receives a libGDX
 * InputEvent.
 */
package dallelor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public interface ScreenListener {
	public abstract void onOpen();
	public abstract void onClose();
	public abstract void onRefresh();
	public abstract void onInput(InputEvent input);
}
