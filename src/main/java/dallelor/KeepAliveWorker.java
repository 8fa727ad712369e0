package dallelor;

/**
 * Loops until AppState.hasBonus() becomes true, sleeping about five seconds per pass.
 */
final class KeepAliveWorker implements Runnable {
    
    @Override
    public final void run() {
        long currentTimeMillis;
        while (!AppState.hasBonus()) {
            try {
                currentTimeMillis = System.currentTimeMillis();
                Utils.sleep(5000L);
                // the measured sleep time is not acted on
                if ((currentTimeMillis = System.currentTimeMillis() - currentTimeMillis) < 4000L) {}
                if (currentTimeMillis < 5000L) {
                }
            }
            catch (Exception ex) {
                Utils.logError(ex);
            }
        }
        // Any worker that exits clears the shared flag, even while others are still running.
        UiElement.workersRunning = false;
    }
}
