/*
 * Keeps a thread cycling in five-second sleeps until ninja_LevelInfo.hasBonus() returns true, then
 * clears UiElement.workersRunning, like the two workers started with it. An exception in a pass is
 * logged and the loop goes on.
 */
package dallelor;

final class KeepAliveWorker implements Runnable {
    
    @Override
    public final void run() {
        long currentTimeMillis;
        while (!ninja_LevelInfo.hasBonus()) {
            try {
                currentTimeMillis = System.currentTimeMillis();
                ninja_Util.sleep(5000L);
                // the measured sleep time is not acted on
                if ((currentTimeMillis = System.currentTimeMillis() - currentTimeMillis) < 4000L) {}
                if (currentTimeMillis < 5000L) {
                }
            }
            catch (Exception ex) {
                ninja_Util.logError(ex);
            }
        }
        UiElement.workersRunning = false;
    }
}
