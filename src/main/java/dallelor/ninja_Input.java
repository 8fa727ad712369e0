package dallelor;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

/**
 * The player's input: a touch or click goes to the current screen, typed characters to the focused
 * text field, and the keys to the key states the screens read (see keyState).
 */
public final class ninja_Input extends InputAdapter
{
    /** When the player last gave input; the world screen marks the player away after 15 minutes. */
    public static long lastInputTime = System.currentTimeMillis();

    /** Marks input now. */
    public static void update() {
        lastInputTime = ninja_Util.now();
    }

    /**
     * What each key binding gives, in the order of ninja_Text.keyBindings: cells 1-5 the quick slot
     * keys 15-19, the moves 2, 8, 4 and 6, change target, auto attack and chat the HUD's actions
     * 1080, 1085 and 1083 (the chat button, which opens the chat field's input as Enter does); open
     * bag and inventory nothing, as no HUD control opens the bag or is plainly the inventory.
     */
    private static final int[] BOUND = {15, 16, 17, 18, 19, 2, 8, 4, 6, 1080, 1085, 0, 0, 1083};

    /** The bindings' letters, read at the start (KeyConfig). */
    private final short[] keyCodes = KeyConfig.loadKeys(BOUND.length);

    private int downX;
    private int downY;
    private boolean dragged;

    public boolean touchDown(int x, int y, int pointer, int button) {
        update();
        this.downX = x / ninja_Game.getInstance().displayScale;
        this.downY = y / ninja_Game.getInstance().displayScale;
        this.dragged = false;
        return true;
    }

    /** A move of more than a few pixels while pressed drags the list under the press point. */
    public boolean touchDragged(int x, int y, int pointer) {
        final int dx = x / ninja_Game.getInstance().displayScale - this.downX;
        final int dy = y / ninja_Game.getInstance().displayScale - this.downY;
        if (!this.dragged && Math.abs(dx) + Math.abs(dy) < 8) {
            return true;
        }
        this.dragged = true;
        ninja_Game.getInstance().currentScreen.current.onDrag(this.downX, this.downY, dx, dy);
        return true;
    }

    /** A release without a drag is a tap at the press point. */
    public boolean touchUp(int x, int y, int pointer, int button) {
        update();
        if (this.dragged) {
            ninja_Game.getInstance().currentScreen.current.endDrag();
        } else {
            ninja_Game.getInstance().currentScreen.dispatchTouch(this.downX, this.downY);
        }
        return true;
    }

    public boolean mouseMoved(int x, int y) {
        Component.pointerX = x / ninja_Game.getInstance().displayScale;
        Component.pointerY = y / ninja_Game.getInstance().displayScale;
        return false;
    }

    public boolean keyTyped(char character) {
        update();
        ninja_KeyInput.getInstance().typeChar(character);
        return true;
    }

    public boolean keyDown(int keycode) {
        update();
        ninja_KeyInput.getInstance().lastKey = keycode;
        final BaseScreen screen = ninja_Game.getInstance().currentScreen;
        // Escape is the back event: it closes the top window, a dialog as its own close does (so
        // what its closing sends and clears goes too: the notice's -89, the trade's cancel, the
        // chat window's channel).
        if (keycode == Input.Keys.ESCAPE && screen != null && screen.current != screen) {
            if (screen.current instanceof BaseDialog) {
                ((BaseDialog) screen.current).close();
            } else {
                screen.sendEventFrom(-7, screen.current, null);
            }
        }
        final int index = keyState(keycode);
        // An action is posted as the HUD's button posts it, while the world has no window over it.
        if (index >= 1000) {
            if (screen == GameScr.peekInstance() && screen.current == screen) {
                screen.sendEventFrom(index, null, null);
            }
        } else if (index > 0) {
            setKey(keycode, index, true);
        }
        return true;
    }

    public boolean keyUp(int keycode) {
        final int index = keyState(keycode);
        if (index > 0 && index < 1000) {
            setKey(keycode, index, false);
        }
        return true;
    }

    /**
     * The key state (or action) a key gives: a bound letter what its binding gives, the arrows 2 up,
     * 4 left, 6 right and 8 down, space 5 (attack), tab 20 (the main menu); 0 for any other key
     * (enter is the chat field's).
     */
    private int keyState(int keycode) {
        for (int i = 0; i < this.keyCodes.length; ++i) {
            if (this.keyCodes[i] == keycode) {
                return BOUND[i];
            }
        }
        switch (keycode) {
            case Input.Keys.UP: return 2;
            case Input.Keys.LEFT: return 4;
            case Input.Keys.RIGHT: return 6;
            case Input.Keys.DOWN: return 8;
            case Input.Keys.SPACE: return 5;
            case Input.Keys.TAB: return 20;
            default: return 0;
        }
    }

    /**
     * A key goes down or up: the world's key is held while down and pressed from its press to the
     * next frame (GameScr.tick). The arrows also reach the text fields.
     */
    private static void setKey(int keycode, int index, boolean down) {
        if (keycode >= Input.Keys.UP && keycode <= Input.Keys.RIGHT) {
            ninja_KeyInput.getInstance().keys[index] = down;
        }
        final GameScr world = GameScr.peekInstance();
        if (world != null) {
            world.dataHelper.keyHold[index] = down;
            if (down) {
                world.dataHelper.keyPressed[index] = true;
            }
        }
    }
}
