package dallelor;

/**
 * The first screen: its ProgressScreen shows the loading text until the game data starts loading,
 * then the bar, which it lets run out once the data and config are ready.
 */
public final class TitleScreen extends BaseScreen {
    /** Set while loading runs, so the ProgressScreen draws its bar instead of the loading text. */
    public static boolean hideLoadingText;
    private final ProgressScreen progress;
    private boolean loadingStarted;

    public TitleScreen() {
        this.progress = new ProgressScreen(this);
        push(this.progress);
    }

    @Override
    public final void init() {
    }

    @Override
    public final void tick() {
        if (!this.loadingStarted) {
            this.loadingStarted = true;
            ninja_Game.getInstance().startLoading(false);
            hideLoadingText = true;
        } else if (ninja_Game.isReady()) {
            this.progress.skip(true);
        }
    }
}
