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

    public boolean touchDown(int x, int y, int pointer, int button) {
        update();
        final int scale = ninja_Game.getInstance().displayScale;
        ninja_Game.getInstance().currentScreen.dispatchTouch(x / scale, y / scale);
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
