/*
 * Runs forever on the thread started by startWorker: it waits on the shared lock until notified or
 * timed out, marks busy, and hands the current keys to runSearch. An exception that escapes the
 * inner loop is swallowed and waiting resumes.
 */
package dallelor;

final class ninja_PathWorker implements Runnable {
   @Override
   public final void run() {
      while(true) {
         try {
            while(true) {
               // sleep until a search is requested
               synchronized(ninja_PathFinder.getLock()) {
                  try {
                     // A timeout or spurious wakeup also reaches runSearch, which only cleans up
                     // when searching is false.
                     ninja_PathFinder.getLock().wait(1000000000L);
                  } catch (Exception e) {
                     ninja_Util.logError(e);
                  }
               }

               ninja_PathFinder.setBusy(true);
               // The keys are read after waking, so they come from the latest requestPath.
               ninja_PathFinder.runSearch(ninja_PathFinder.getStartKey(), ninja_PathFinder.getEndKey(), ninja_PathFinder.getStartNeighborKey(), ninja_PathFinder.getEndNeighborKey(), ninja_PathFinder.getStartOtherKey(), ninja_PathFinder.getEndOtherKey(), ninja_PathFinder.getStartSideKey(), ninja_PathFinder.getEndSideKey());
            }
         } catch (Exception ignored) {
         }
      }
   }
}
