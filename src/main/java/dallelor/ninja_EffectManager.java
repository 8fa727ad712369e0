package dallelor;

/**
 * Starts the world effects that belong to a character's moves.
 */
public final class ninja_EffectManager {
    /** Animation template of the dust cloud left where a jump starts. */
    private static final int JUMP_ANIMATION = 60;
    private static ninja_EffectManager instance;

    public static ninja_EffectManager getInstance() {
        if (instance == null) {
            instance = new ninja_EffectManager();
        }
        return instance;
    }

    /** A one-shot dust animation at the character's feet. */
    public final void addJumpEffect(ninja_Char ch) {
        GameScr.getInstance().animations.addElement(new ninja_Animation(JUMP_ANIMATION, ch.x, ch.y, 1));
    }
}
