package dallelor;

public final class ninja_LevelInfo {
    public static int current;

    public int level;
    public boolean isUnlocked;
    public boolean isSoundOn;
    public boolean isVibrate;
    public boolean isTutorialDone;
    /** When set, normal (mode3 0) and special (mode3 > 0) monsters count as dummies. */
    public boolean affectsNormal;
    public boolean affectsSpecial;

    public static boolean hasBonus() {
        // True only when settings value 18 is greater than 1.
        return (ninja_Config.getInstance().getValue(18) > 1);
    }
}
