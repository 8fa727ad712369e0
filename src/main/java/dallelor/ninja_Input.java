package dallelor;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

/**
 * The player's input: a touch or click goes to the current screen, typed characters to the focused
 * text field, and the arrow keys to the key state the screens read.
 */
public final class ninja_Input extends InputAdapter
{
    /** When the player last gave input; the world screen marks the player away after 15 minutes. */
    public static long lastInputTime = System.currentTimeMillis();

    /** Marks input now. */
    public static void update() {
        lastInputTime = ninja_Util.now();
    }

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
        setKey(keycode, true);
        return true;
    }

    public boolean keyUp(int keycode) {
        setKey(keycode, false);
        return true;
    }

    /** Arrow keys stand at 2 up, 4 left, 6 right and 8 down, in the text fields and in the world. */
    private static void setKey(int keycode, boolean down) {
        final int index;
        switch (keycode) {
            case Input.Keys.UP: index = 2; break;
            case Input.Keys.LEFT: index = 4; break;
            case Input.Keys.RIGHT: index = 6; break;
            case Input.Keys.DOWN: index = 8; break;
            default: return;
        }
        ninja_KeyInput.getInstance().keys[index] = down;
        final GameScr world = GameScr.peekInstance();
        if (world != null) {
            world.dataHelper.keyHold[index] = down;
            world.dataHelper.keyPressed[index] = down;
        }
    }
}
