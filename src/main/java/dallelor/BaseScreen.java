package dallelor;

import java.util.Vector;

/**
 * Base class for full screens.
 *
 * <p>It maintains a <em>stack</em> of {@link Overlay}s; the current overlay is
 * always the top of the stack — overlays are opened with {@link #push(Overlay)}
 * and closed with {@link #pop(Overlay)} or {@link #removeByType(int)}.</p>
 */
public abstract class BaseScreen extends Overlay {


    public static Vector instances = new Vector();

    /** Overlay stack; the last element is the current top-most overlay. */
    public Vector stack = new Vector();

    /** The current top-most overlay (last element of {@link #stack}). */
    public Overlay current;

    /** Constructs the screen, sizes it to the full screen dimensions, and pushes itself as the base overlay. */
    public BaseScreen() {    	
        this.zOrder = 0;
        this.setPosition(0, 0);
        this.setSize(ninja_Game.getInstance().screenWidth, ninja_Game.getInstance().screenHeight);
        // The screen is pushed as the bottom of its own stack, so stack is never empty and
        // lastElement in refreshCurrent succeeds.
        push(this);
    }
    
	public abstract void init();

    
	public abstract void tick();

    /** The back key was pressed: a screen leaves or asks to (the world screen asks to exit). */
    public void update2() {
    }

    /**
     * Returns the current top-most overlay (last element of {@link #stack}).
     *
     * @return the current visible overlay
     */
    public final Overlay getCurrent() {
        return this.current;
    }

    /**
	 * Pushes a new overlay. Clears dirty flags and selections on existing
	 * controls, closes a previous popup, removes overlays of the same type,
	 * then makes the new overlay the current one.
	 */
    public final void push(Overlay screen) {
        // Control state on this screen is reset on every push, even when the screen is already on
        // the stack.
        for (int i = 0; i < children.size(); ++i) {
            if (children.get(i) instanceof ninja_Control) {
                ((ninja_Control) children.get(i)).dirty = false;
                if (((ninja_Control) children.get(i)).hitAreas != null) {
                    ((ninja_Control) children.get(i)).hitAreas = null;
                }
				if (children.get(i) instanceof PopupControl) {
					((PopupControl) children.get(i)).onShow();
				}
            }
        }
        // Pushing an overlay that is already on the stack does nothing.
        if (!stack.contains(screen)) {
            // An open popup of type 5 is closed before anything else is shown.
            if (current != null && current.zOrder == 5) {
                ((ninja_Popup) current).closePopup();
                removeByType(5);
            }
            // Pushing null (GameScr's quick slots do) only closes that popup.
            if (screen == null) {
                return;
            }
            // Only one overlay of each non-zero type is kept; the older one is replaced.
            if (screen.zOrder != 0) {
                removeByType(screen.zOrder);
            }
            stack.addElement(screen);
            refreshCurrent();
        }
    }

    private void pop(Overlay screen) {
        stack.removeElement(screen);
        refreshCurrent();
    }

    public final void showImage(GameImage image) {
        ninja_MessageDialog dialog = new ninja_MessageDialog(ninja_Text.dialogTitle, this, 0);
        dialog.image = image;
        // The last default child of the dialog is removed before its own buttons are added.
        dialog.children.removeElementAt(dialog.children.size() - 1);
        dialog.addLeftButton(ninja_Text.confirmLabel, 10004);
        dialog.addRightButton(ninja_Text.secondLabel, 10005);
        dialog.createButton(74, 75, "", dialog, 0, 4).style = 4;
        this.push(dialog);
    }

	/** Shows an image followed by a text/action panel. */
	public final void showImageMessage(String text, GameImage image, byte action) {
		ninja_MessageDialog dialog = new ninja_MessageDialog(ninja_Text.dialogTitle, this, 0);
		dialog.image = image;
		dialog.text = text;
		dialog.action = action;
		dialog.children.clear();
		dialog.addCenterButton(ninja_Text.confirmLabel, 190);
		dialog.button = dialog.createButton(dialog.width / 2 - 25, 75, "", dialog, 0, 4);
		dialog.button.style = 4;
		push(dialog);
	}

	/** Shows a text dialog whose accept button sends firstId. */
	public final void showMessage(String text, int firstId, UiElement listener) {
		ninja_MessageDialog dialog = new ninja_MessageDialog(text, this, 0);
		dialog.listener = listener;
		dialog.children.removeElementAt(dialog.children.size() - 1);
		dialog.addLeftButton(ninja_Text.acceptLabel, firstId);
		dialog.addRightButton(ninja_Text.cancelLabel, 10003);
		push(dialog);
	}

    public final void showOptions(String text, int firstId, int secondId, UiElement listener) {
        ninja_MessageDialog dialog = new ninja_MessageDialog(text, this, 0);
        dialog.listener = listener;
        dialog.children.clear();
        dialog.addLeftButton(ninja_Text.acceptLabel, firstId);
        dialog.addRightButton(ninja_Text.cancelLabel, secondId);
        this.push(dialog);
    }

    /**
     * Shows a dialog with a custom OK label and a cancel button.
     *
     * @param text the body text
     * @param okText the OK button label
     * @param firstId the id of the accept button
     * @param cancelId the id of the cancel button
     * @param listener the {@link Node} set as the dialog's listener
     */
    public final void showNamedOptions(String text, String okText, int firstId, int cancelId, UiElement listener) {
        ninja_MessageDialog dialog = new ninja_MessageDialog(text, this, 0);
        dialog.okLabel = okText;
        dialog.listener = listener;
        dialog.children.removeElementAt(dialog.children.size() - 1);
        dialog.addLeftButton(ninja_Text.acceptLabel, firstId);
        dialog.addRightButton(ninja_Text.cancelLabel, cancelId);
        this.push(dialog);
    }

	public final ninja_MessageDialog createDialog(String text) {
		ninja_MessageDialog dialog = new ninja_MessageDialog(text, this, 0);
		this.push(dialog);
		return dialog;
	}

    public final void showStatus(String text, int durationSec) {
        ninja_MessageDialog dialog = new ninja_MessageDialog(text, this, 3);
        dialog.id2 = durationSec;
        dialog.children.clear();
        dialog.addCenterButton(ninja_Text.statusLabel, 10010);
        push(dialog);
    }

    private void pushEvent(GameEvent event) {
        this.push(new EventDialog(event, this, (byte) 0, true));
    }

    public final void clearOverlays() {
        removeByType(5);
        removeByType(4);
        removeByType(3);
        removeByType(2);
        removeByType(1);
    }

    public final void removeByType(int type) {
        try {
            // The loop runs backwards so that removals do not shift indices that are still to be
            // visited. Type 0, the base screen, is never passed here by clearOverlays.
            for (int i = stack.size() - 1; i >= 0; --i) {
                if (((Overlay) stack.elementAt(i)).zOrder == type) {
                    stack.removeElementAt(i);
                }
            }
            // If the stack became empty, lastElement throws; that exception is swallowed and
            // current keeps its old value.
            refreshCurrent();
        } catch (Exception e) {
        }
    }

    public final void refreshCurrent() {
        setOverlays(stack);
        current = (Overlay) stack.lastElement();
    }

    /** Touches are ignored until this time (ms). */
    private long delayUntil;

    /** Ignores touches for the next ms milliseconds. */
    public final void setDelay(int ms) {
        this.delayUntil = ninja_Util.now() + ms;
    }

    public final void dispatchTouch(int wx, int wy) {
        if (ninja_Util.now() < this.delayUntil) {
            return;
        }
        this.current.onTouch(wx, wy);
    }

    @Override
    public final void sendEventFrom(int id, Object data, UiElement listener) {
        try {
			// Negative ids are stack commands handled here; all other ids are forwarded to
			// postEventFrom.
			switch (id) {
			case -1:
				clearOverlays();
				return;
			case -2:
				removeByType(5);
				return;
			case -3:
				removeByType(4);
				return;
			case -4:
				removeByType(3);
				return;
			case -5:
				removeByType(2);
				return;
			case -6:
				removeByType(1);
				return;
			case -7:
				pop((Overlay) data);
				return;
			case -8:
				pushEvent((GameEvent) data);
				return;
			case -11:
				cycleFocus();
				return;
			default:
				break;
			}
            this.postEventFrom(id, data, listener);
        } catch (Exception e) {
        }
    }
    
    @Override
    public final void sendEvent(int cmd, Object arg) {
        postEvent(cmd, arg);
    }

    @Override
    public Vector getHitAreas() {
        return null;
    }

	public final void showInfoToast(String msg, int color) {
		dismissPopup();
		// The color argument is ignored; a fixed colour is passed instead.
		ninja_InfoPopup.getInstance().addMessage(msg, ninja_Font.boldFont, -2560);
	}

	public final void showAlertToast(String msg, int color) {
		dismissPopup();
		ninja_InfoPopup.getInstance().addMessage(msg, ninja_Font.defaultFont, color);
	}

	/**
	 * Shows a toast without dismissing the current popup; usable without a screen instance.
	 */
	public static void showGlobalToast(String msg, int duration) {
		// The duration is ignored here as well.
		ninja_InfoPopup.getInstance().addMessage(msg, ninja_Font.defaultFont, -7812062);
	}

	public final void showWarningToast(String msg, int duration) {
		dismissPopup();
		ninja_InfoPopup.getInstance().addMessage(msg, ninja_Font.defaultFont, -2560);
	}

    public final void dismissPopup() {
        Overlay current = this.current;
        // Only a wait overlay on top is removed; any other top overlay is left alone.
        if (current instanceof ninja_LoadingSpinner) {
			pop(current);
        }
    }

    /** The wait overlay waited too long: it goes, and requests may be sent again. */
    public void handleTimeout() {
        dismissPopup();
        ninja_Game.getInstance().pendingRequest = false;
    }

    public final void pushPopup() {
        this.push(new ninja_LoadingSpinner(this));
    }
}
