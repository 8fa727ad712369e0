package dallelor;

/**
 * The tutorial guide: show(step) keeps the step and shows its guide topic (ninja_Text.guideTopics)
 * as an info toast; the first commit holds no other text per step.
 */
public final class ninja_Guide {
    private static ninja_Guide instance;
    /** The step shown last, -1 before any. */
    public int step = -1;

    public static ninja_Guide getInstance() {
        if (instance == null) {
            instance = new ninja_Guide();
        }
        return instance;
    }

    public final void show(int step) {
        this.step = step;
        GameScr.getInstance().showInfoToast(ninja_Text.guideTopics[step], -2560);
    }
}
