package dallelor;

public final class ninja_LevelInfo {
    public static int current;

    public int level;
    public boolean isUnlocked;
    public boolean isSoundOn;
    public boolean isVibrate;
    public boolean isTutorialDone;

    public static boolean hasBonus() {
        // True only when settings value 18 is greater than 1.
        return (ninja_Config.getInstance().getValue(18) > 1);
    }
}
