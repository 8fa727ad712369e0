package dallelor;

public interface ScreenListener {
	public abstract void onOpen();
	public abstract void onClose();
	public abstract void onRefresh();
	public abstract void onInput(InputEvent input);
}
