/*
 * Cache-lookup thread: until ninja_LevelInfo.hasBonus() returns true, it waits on
 * UiElement.loadLock, which processQueues notifies, and runs loadImage on every queued request. It
 * then wakes the download worker, and on exit it clears UiElement.workersRunning.
 */
package dallelor;

final class ImageLoadWorker implements Runnable {
    
    @Override
    public final void run() {
        while (!ninja_LevelInfo.hasBonus()) {
            try {
                synchronized (UiElement.loadLock) {
                    try {
                        UiElement.loadLock.wait(3600000L);
                    }
                    catch (Exception ex) {
                        ninja_Util.logError(ex);
                    }
                }
                while (UiElement.loadQueue.size() > 0) {
                    UiElement.loadImage((ImageRequest) UiElement.loadQueue.remove(0));
                }
                // Cache misses from this pass now sit in the retry queue, ready for the download
                // worker.
                synchronized (UiElement.retryLock) {
                    UiElement.retryLock.notify();
                }
            }
            catch (Exception ex2) {
                ninja_Util.logError(ex2);
            }
        }
        UiElement.workersRunning = false;
    }
}
