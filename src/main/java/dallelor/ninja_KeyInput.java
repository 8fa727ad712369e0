package dallelor;

/**
 * Keys typed since the focused text field last read them: characters in order, the last key
 * code, and held arrow keys (keys[2] up, keys[4] left, keys[6] right, keys[8] down).
 */
public final class ninja_KeyInput {

    private static final ninja_KeyInput instance = new ninja_KeyInput();

    private final StringBuilder chars = new StringBuilder();
    public int lastKey = Integer.MIN_VALUE;
    public boolean[] keys = new boolean[10];

    public static ninja_KeyInput getInstance() {
        return instance;
    }

    public synchronized void typeChar(char c) {
        chars.append(c);
    }

    /** The next typed character, or Integer.MIN_VALUE when none waits. */
    public synchronized int pollChar() {
        if (chars.length() == 0) {
            return Integer.MIN_VALUE;
        }
        char c = chars.charAt(0);
        chars.deleteCharAt(0);
        return c;
    }

    public synchronized void clear() {
        chars.setLength(0);
        lastKey = Integer.MIN_VALUE;
        for (int i = 0; i < keys.length; ++i) {
            keys[i] = false;
        }
    }
}
