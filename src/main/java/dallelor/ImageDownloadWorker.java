/*
 * Download thread: until ninja_LevelInfo.hasBonus() returns true, it waits on UiElement.retryLock
 * and then downloads every request in the retry queue. On exit it clears UiElement.workersRunning,
 * so processQueues can start a new set of workers.
 */
package dallelor;

final class ImageDownloadWorker implements Runnable {
    
    @Override
    public final void run() {
        while (!ninja_LevelInfo.hasBonus()) {
            try {
                synchronized (UiElement.retryLock) {
                    try {
                        // Wakes after one hour at most, or sooner when the load worker notifies.
                        UiElement.retryLock.wait(3600000L);
                    }
                    catch (Exception ex) {
                        ninja_Util.logError(ex);
                    }
                }
                while (UiElement.retryQueue.size() > 0) {
                    UiElement.downloadImage((ImageRequest) UiElement.retryQueue.remove(0));
                }
            }
            catch (Exception ex2) {
                ninja_Util.logError(ex2);
            }
        }
        UiElement.workersRunning = false;
    }
}
