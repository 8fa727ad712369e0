package dallelor;

/**
 * Auto play: whether it is on, whether its pass runs now, whether it attacks and chases the
 * target. The panel the screen opens for it (action 1088) shows these as rows; a tap toggles one.
 */
public final class ninja_AutoPlay extends RowListPanel {

    private static ninja_AutoPlay instance;
    /** The panel row picked last; -1 after reset. While one is picked a reconnect queues the walk again. */
    public static int selectedIndex = -1;
    /** Set to skip the next switching off of auto play (the attack button consumes it). */
    public static boolean stopRequested;
    /** Set while auto-play waits for a shop list to buy food (type 24) from, or for a list to use its bag items (GameScr.updateAutoMove sets them). */
    public static boolean pendingBuy;
    public static boolean pendingUse;

    public boolean enabled;
    /** The pass runs: set on tapping a monster, cleared when the player walks or talks himself. */
    public boolean isRunning;
    public boolean autoAttack;
    public boolean autoChase;
    /** First row shown; the list scrolls to it when the panel is sized. */
    public int scrollOffset;

    private ninja_AutoPlay() {
        super(GameScr.getInstance(), ninja_Text.autoLabel);
    }

    public static ninja_AutoPlay getInstance() {
        if (instance == null) {
            instance = new ninja_AutoPlay();
        }
        return instance;
    }

    /** Forgets the picked row. */
    public static void reset() {
        selectedIndex = -1;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /** Switches auto play; the auto pass (AutoConfig) runs while it is on, around where it was switched on. */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        AutoConfig.getInstance().setPaused(!enabled);
        if (enabled) {
            GameScr.getInstance().saveLastPosition();
        }
    }

    public final void setActive(boolean running) {
        this.isRunning = running;
    }

    public final void setAutoAttack(boolean autoAttack) {
        this.autoAttack = autoAttack;
    }

    public final void setAutoChase(boolean autoChase) {
        this.autoChase = autoChase;
    }

    /** Rebuilds the rows from the current state. */
    public final void refresh() {
        this.rows.clear();
        this.rows.addElement(ninja_Text.autoLabel + ": " + (this.enabled ? "+" : "-"));
        this.rows.addElement(ninja_Text.actionLabel + ": " + (this.autoAttack ? "+" : "-"));
        this.rows.addElement(ninja_Text.autoFollow + ": " + (this.autoChase ? "+" : "-"));
        setRows();
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        if (this.list != null) {
            this.list.setIndex(this.scrollOffset);
        }
    }

    @Override
    protected void onRow(int index) {
        selectedIndex = index;
        if (index == 0) {
            setEnabled(!this.enabled);
        } else if (index == 1) {
            this.autoAttack = !this.autoAttack;
        } else {
            this.autoChase = !this.autoChase;
        }
        refresh();
    }
}
