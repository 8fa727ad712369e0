/*
 * Plans a walking route for the player's character and hands it out as waypoints. requestPath
 * records the start and target and moves either point onto a tile returned by findSpawnTile. When
 * both points lie on one platform it queues a two-point route; otherwise it adds temporary links
 * from the start and into the target in the shared path graph, stores their keys and wakes the
 * worker thread. The worker calls runSearch, which runs repeated depth-first searches in different
 * neighbor orders, keeps the cheapest route, adds shortcuts, appends waypoints to pending and then
 * removes the temporary links. processNext turns the first pending waypoint into a walk or jump
 * whenever the character has no move step.
 */
package dallelor;

import java.util.Hashtable;
import java.util.Vector;

// Finds a walking route between platforms on a background thread and queues the waypoints in pending.
public final class ninja_PathFinder {
   private static int mapId;
   private static int targetX;
   private static int targetY;
   private static int mapCounter = 0;
   private static int heroX;
   private static int heroY;
   /**
    * Monitor the worker thread waits on; notifyWorker wakes it.
    */
   private static Object lock = new Object();
   /**
    * Set just before the worker is woken and cleared by cancel, a new request or the end of
    * runSearch; both search loops stop as soon as it turns false.
    */
   private static boolean searching;
   /**
    * FIFO of Position waypoints, filled by requestPath, runSearch and queueTile and consumed one
    * at a time by processNext.
    */
   public static Vector pending = new Vector();
   /**
    * Graph keys are "x_y" strings built from a point's coordinates.
    */
   private static String startKey;
   private static String endKey;
   /**
    * The neighbor, other and side key pairs name the temporary graph entries so runSearch can
    * remove them after the search.
    */
   private static String startNeighborKey;
   private static String endNeighborKey;
   private static String startOtherKey;
   private static String endOtherKey;
   private static String startSideKey;
   private static String endSideKey;
   /**
    * True while the worker is inside a search; requestPath polls it before reusing the shared
    * fields.
    */
   private static boolean busy = false;
   /**
    * The target exactly as passed to the last requestPath, before it is moved onto a returned
    * tile.
    */
   public static int xOld;
   public static int yOld;

   /**
    * Each call starts another worker thread waiting on the same lock.
    */
   public static void startWorker() {
      try {
         (new Thread(new ninja_PathWorker())).start();
      } catch (Exception e) {
         ninja_Util.logError(e);
      }

   }

   /**
    * Clearing searching makes a running search exit at its next loop check; an idle worker that is
    * woken finds searching false and only runs runSearch's cleanup.
    */
   public static void cancel() {
      searching = false;
      pending.clear();
      notifyWorker();
   }

   private static void notifyWorker() {
      synchronized(lock) {
         lock.notify();
      }
   }

   public static void requestPath(int targetMap, int x, int y) {
      // Stops a running search, then waits at most about 10 × 5 ms for busy to clear before the
      // shared key fields are overwritten.
      if(searching) {
         searching = false;
         notifyWorker();

         // give a running search a moment to finish
         for(int i = 0; i < 10 && busy; ++i) {
            ninja_Util.sleep(5L);
         }
      }

      pending.clear();
      mapCounter = GameScr.getInstance().mapId;
      mapId = targetMap;
      heroX = ninja_Char.getMyChar().x;
      heroY = ninja_Char.getMyChar().y;
      xOld = x;
      yOld = y;
      targetX = x;
      targetY = y;
      Position obstacle;
      // When the character can move directly, one move step goes straight to the target and no
      // route is searched.
      if(ninja_Char.getMyChar().canMoveDirectly()) {
         ninja_Char.getMyChar().moveStep = new ninja_MoveStep(targetX, targetY, ninja_Char.getMyChar().speed);
      } else {
         // If findSpawnTile returns a tile for the start point, the search starts there and the
         // character first gets a jump step (state 3) to that tile.
         if((obstacle = ninja_BarrierGroup.findSpawnTile(heroX, heroY)) != null) {
            heroX = obstacle.x;
            heroY = obstacle.y;
            ninja_MoveStep climb = new ninja_MoveStep(heroX, heroY, ninja_Char.getMyChar().speed);
            climb.setJump(climb.y, ninja_Char.jumpHeight);
            climb.state = 3;
            climb.active = true;
            ninja_Char.getMyChar().moveStep = climb;
         }

         // Likewise the route ends at the tile returned for the target.
         if((obstacle = ninja_BarrierGroup.findSpawnTile(targetX, targetY)) != null) {
            targetX = obstacle.x;
            targetY = obstacle.y;
         }

         GameScr.getInstance();
         Position[] heroPoints = ninja_BarrierGroup.findPathAtColumn(heroX, heroY);
         GameScr.getInstance();
         Position[] targetPoints = ninja_BarrierGroup.findPathAtColumn(targetX, targetY);
         // Equal first elements from findPathAtColumn are treated as the same platform, so a
         // straight two-point route is queued and the worker is not woken.
         if(heroPoints[0].equals(targetPoints[0])) {
            pending.add(Position.of(heroX, heroY));
            pending.add(Position.of(targetX, targetY));
         } else {
            // Resets the cleanup keys so links from an earlier request are not removed when no
            // segment is found here.
            endSideKey = "";
            startSideKey = "";
            endOtherKey = "";
            startOtherKey = "";
            endNeighborKey = "";
            startNeighborKey = "";
            // temporarily link the start point to the edges of its platform
            GameScr.getInstance();
            // Looks for a segment crossing a 4-pixel vertical span at the start point; its two
            // ends serve as the left and right edges.
            heroPoints = ninja_BarrierGroup.findCrossingSegment(heroX, heroY - 2, heroX, heroY + 2);
            if(heroPoints != null) {
               // Moving the point one pixel inward keeps its key different from an edge's key when
               // it sits exactly on an end.
               if(heroX == heroPoints[0].x) {
                  ++heroX;
               }

               if(heroX == heroPoints[1].x) {
                  --heroX;
               }

               Position left = heroPoints[0].copy();
               Position right = heroPoints[1].copy();
               // Both neighbor keys hold the start key, so cleanup removes the whole temporary
               // start node.
               startNeighborKey = heroX + "_" + heroY;
               startSideKey = left.x + "_" + left.y;
               GameScr.getInstance().addConnection(Position.of(heroX, heroY), left, false);
               endNeighborKey = heroX + "_" + heroY;
               endSideKey = right.x + "_" + right.y;
               GameScr.getInstance().addConnection(Position.of(heroX, heroY), right, false);
            }

            // temporarily link the edges of the target platform to the target point
            GameScr.getInstance();
            heroPoints = ninja_BarrierGroup.findCrossingSegment(targetX, targetY - 2, targetX, targetY + 2);
            if(heroPoints != null) {
               if(targetX == heroPoints[0].x) {
                  ++targetX;
               }

               if(targetX == heroPoints[1].x) {
                  --targetX;
               }

               Position left = heroPoints[0].copy();
               Position right = heroPoints[1].copy();
               // These replace the side keys set above with the target key, so cleanup removes
               // only the two edges from the target platform's ends into the target point.
               startOtherKey = left.x + "_" + left.y;
               startSideKey = targetX + "_" + targetY;
               GameScr.getInstance().addConnection(left, Position.of(targetX, targetY), false);
               endOtherKey = right.x + "_" + right.y;
               endSideKey = targetX + "_" + targetY;
               GameScr.getInstance().addConnection(right, Position.of(targetX, targetY), false);
            }

            startKey = heroX + "_" + heroY;
            endKey = targetX + "_" + targetY;
            // searching must be true before the notify, or the woken worker would skip the search
            // and only clean up.
            searching = true;
            notifyWorker();
         }
      }
   }

   // Depth-first search over the path graph; keeps the cheapest route found in best.
   private static int expandSearch(ninja_SearchNode best, String fromKey, String toKey, int order, int limit) {
      Vector open = new Vector();
      // Seeds the stack with the start key, cost 0 and an empty path.
      open.add(new ninja_SearchNode(0, fromKey, new Vector()));
      // Removing entries from this shallow copy marks nodes as expanded for this run without
      // changing the shared table.
      Hashtable nodes = (Hashtable)GameScr.getInstance().pathNodes.clone();
      int steps = 0;

      // Taking nodes from the end of open makes it a stack, so the search goes depth-first.
      while(searching && open.size() > 0) {
         if(++steps > Integer.MAX_VALUE) {
            return steps;
         }

         ninja_SearchNode current;
         Vector path = (current = (ninja_SearchNode)open.remove(open.size() - 1)).entries;
         path.add(current.label);
         // A path longer than 100 nodes ends the whole search, not just this branch.
         if(path.size() > 100) {
            break;
         }

         Position last;
         if(path.size() > 1) {
            last = Position.parse((String)path.get(path.size() - 1));
            Position previous = Position.parse((String)path.get(path.size() - 2));
            // Adds the length of the newest edge and prunes the branch once its cost exceeds the
            // best route so far.
            current.id += ninja_Util.distance(last.x, last.y, previous.x, previous.y);
            if(current.id > best.id) {
               continue;
            }
         }

         PathNode node;
         // Because the node is removed, each node is expanded at most once per run, and the first
         // branch to reach it claims it; runSearch tries several neighbor orders so that other
         // branches get a chance.
         if((node = (PathNode)nodes.remove(current.label)) != null) {
            Vector links;
            // The order picks which neighbor list of the node to follow; 6 shuffles the keys, and
            // any list that is null falls back to the keys.
            switch(order) {
            case 1:
               links = node.values;
               break;
            case 2:
               links = node.icons;
               break;
            case 3:
               links = node.flags;
               break;
            case 4:
               links = node.colors;
               break;
            case 5:
               links = node.sizes;
               break;
            case 6:
               // random order
               Vector shuffled = new Vector();

               // Moves a randomly chosen remaining neighbor into shuffled until none are left.
               for(Vector remaining = new Vector(node.keys); remaining.size() > 0; shuffled.add(remaining.remove(ninja_Util.random(remaining.size())))) {
                  ;
               }

               links = shuffled;
               break;
            default:
               links = node.keys;
            }

            if(links == null) {
               links = node.keys;
            }

            // Neighbors are pushed from last to first, so the first listed neighbor is popped
            // first.
            for(int i = links.size() - 1; i >= 0; --i) {
               String link;
               // Reaching the target adds its final edge and keeps the route if it is cheaper;
               // best.entries then shares this path vector, which already ends with toKey.
               if((link = (String)links.get(i)).equals(toKey)) {
                  path.add(toKey);
                  last = Position.parse((String)path.get(path.size() - 1));
                  Position previous = Position.parse((String)path.get(path.size() - 2));
                  current.id += ninja_Util.distance(last.x, last.y, previous.x, previous.y);
                  if(current.id < best.id) {
                     best.id = current.id;
                     best.entries = current.entries;
                  }
               } else if(!path.contains(link)) {
                  open.add(new ninja_SearchNode(current.id, link, new Vector(path)));
               }
            }
         }
      }

      return steps;
   }

   /**
    * Runs the same search as expandSearch but always follows the keys list and reads nodes with
    * get, so a node can be expanded again along different paths; only cost pruning and the
    * 100-node cap bound it.
    */
   private static int expandSearchSimple(ninja_SearchNode best, String fromKey, String toKey, int order, int limit) {
      Vector open = new Vector();
      open.add(new ninja_SearchNode(0, fromKey, new Vector()));
      Hashtable nodes = (Hashtable)GameScr.getInstance().pathNodes.clone();
      int steps = 0;

      while(searching && open.size() > 0) {
         if(++steps > Integer.MAX_VALUE) {
            return steps;
         }

         ninja_SearchNode current;
         Vector path = (current = (ninja_SearchNode)open.remove(open.size() - 1)).entries;
         path.add(current.label);
         if(path.size() > 100) {
            break;
         }

         Position last;
         if(path.size() > 1) {
            last = Position.parse((String)path.get(path.size() - 1));
            Position previous = Position.parse((String)path.get(path.size() - 2));
            current.id += ninja_Util.distance(last.x, last.y, previous.x, previous.y);
            if(current.id > best.id) {
               continue;
            }
         }

         PathNode node;
         if((node = (PathNode)nodes.get(current.label)) != null) {
            Vector links;
            if((links = node.keys) == null) {
               links = node.keys;
            }

            for(int i = links.size() - 1; i >= 0; --i) {
               String link;
               if((link = (String)links.get(i)).equals(toKey)) {
                  path.add(toKey);
                  last = Position.parse((String)path.get(path.size() - 1));
                  Position previous = Position.parse((String)path.get(path.size() - 2));
                  current.id += ninja_Util.distance(last.x, last.y, previous.x, previous.y);
                  if(current.id < best.id) {
                     best.id = current.id;
                     best.entries = current.entries;
                  }
               } else if(!path.contains(link)) {
                  open.add(new ninja_SearchNode(current.id, link, new Vector(path)));
               }
            }
         }
      }

      return steps;
   }

   public static void processNext() {
      // Starts the next waypoint only while the character has no move step, so waypoints play out
      // one after another.
      if(pending.size() > 0 && ninja_Char.getMyChar().moveStep == null) {
         Position next = (Position)pending.firstElement();
         pending.remove(next);
         // A blocked waypoint is replaced by the free tile findFreeTile returns near it.
         if(GameScr.getInstance().tileMap.isBlocked(next.x, next.y)) {
            next = GameScr.getInstance().tileMap.findFreeTile(next.x, next.y);
         }

         ninja_MoveStep step = new ninja_MoveStep(next.x, next.y, ninja_Char.getMyChar().speed, ninja_Char.getMyChar().speed);
         // Within 2 pixels on both axes the character is snapped to the point with no move step;
         // for example dx 2 and dy 1 snaps.
         if(ninja_Util.abs(step.x - ninja_Char.getMyChar().x) < 3 && ninja_Util.abs(step.y - ninja_Char.getMyChar().y) < 3) {
            ninja_Char.getMyChar().x = step.x;
            ninja_Char.getMyChar().y = step.y;
         } else {
            ninja_Char.getMyChar().prepareMove(step);
            // Sets up a probe 3 pixels toward the waypoint, left unless the waypoint lies to the
            // right.
            byte direction = -3;
            if(next.x > ninja_Char.getMyChar().x) {
               direction = 3;
            }

            boolean wallAhead = false;
            if(ninja_BarrierGroup.findSpawnTile(ninja_Char.getMyChar().x + direction, ninja_Char.getMyChar().y) != null) {
               wallAhead = true;
            }

            // A jump is planned when a tile is found ahead or the height difference is more than
            // 5.
            if(wallAhead || ninja_Util.abs(next.y - ninja_Char.getMyChar().y) > 5) {
               // For a higher waypoint the character jumps in place, rising jumpHeight only when
               // the horizontal gap exceeds jumpHeight, and then moves to the waypoint as a child
               // step.
               if(next.y < ninja_Char.getMyChar().y) {
                  var_placeholder_never_used_guard:
                  {
                  }
                  step.x = ninja_Char.getMyChar().x;
                  if(ninja_Util.abs(next.x - ninja_Char.getMyChar().x) > ninja_Char.jumpHeight) {
                     step.y = (short)(ninja_Char.getMyChar().y - ninja_Char.jumpHeight);
                  }

                  step.setJump(ninja_Char.getMyChar().y, ninja_Char.jumpHeight);
                  ninja_EffectManager.getInstance().addJumpEffect(ninja_Char.getMyChar());
                  step.children.add(new ninja_MoveStep(next.x, next.y, ninja_Char.getMyChar().speed, ninja_Char.getMyChar().speed));
               } else {
                  step.active = true;
                  // A tile ahead plus a wide gap (over 70, or more than twice the height
                  // difference) gives a full jump; for example dx 80 and dy 10 qualifies.
                  // Otherwise a small hop of 5 is used, with the landing moved 10 pixels left when
                  // it is blocked.
                  if(wallAhead && (ninja_Util.abs(next.x - ninja_Char.getMyChar().x) > 70 || ninja_Util.abs(next.x - ninja_Char.getMyChar().x) > ninja_Util.abs(next.y - ninja_Char.getMyChar().y) * 2)) {
                     step.x = ninja_Char.getMyChar().x;
                     step.y = (short)(ninja_Char.getMyChar().y - ninja_Char.jumpHeight);
                     step.setJump(ninja_Char.getMyChar().y, 20);
                     step.children.add(new ninja_MoveStep(next.x, next.y, ninja_Char.getMyChar().speed, ninja_Char.getMyChar().speed));
                  } else {
                     step.x = ninja_Char.getMyChar().x;
                     step.y = ninja_Char.getMyChar().y;
                     step.setJump(ninja_Char.getMyChar().y, 5);
                     ninja_MoveStep landing;
                     if(GameScr.getInstance().tileMap.isBlocked((landing = new ninja_MoveStep(next.x, next.y, ninja_Char.getMyChar().speed, ninja_Char.getMyChar().speed)).x, landing.y)) {
                        landing.x -= 10;
                     }

                     step.children.add(landing);
                  }
               }
            }

            // Assigning moveStep last keeps processNext idle until this move is cleared.
            ninja_Char.getMyChar().moveStep = step;
         }
      }
   }

   public static boolean hasPending() {
      return pending.size() > 0;
   }

   /**
    * Appends a waypoint without searching; processNext consumes it in order.
    */
   public static void queueTile(int x, int y) {
      pending.add(Position.of(x, y));
   }

   /**
    * The worker waits on this same object that notifyWorker signals.
    */
   static Object getLock() {
      return lock;
   }

   static boolean setBusy(boolean value) {
      busy = true;
      return true;
   }

   static String getStartKey() {
      return startKey;
   }

   static String getEndKey() {
      return endKey;
   }

   static String getStartNeighborKey() {
      return startNeighborKey;
   }

   static String getEndNeighborKey() {
      return endNeighborKey;
   }

   static String getStartOtherKey() {
      return startOtherKey;
   }

   static String getEndOtherKey() {
      return endOtherKey;
   }

   static String getStartSideKey() {
      return startSideKey;
   }

   static String getEndSideKey() {
      return endSideKey;
   }

   static void runSearch(String startKey, String endKey, String startNeighborKey, String endNeighborKey, String startOtherKey, String endOtherKey, String startSideKey, String endSideKey) {
      try {
         if(searching) {
            // The starting cost ceiling is three times the map width plus height, for example
            // (1000 + 500) × 3 = 4500; if no route costs less, entries stays empty.
            ninja_SearchNode best = new ninja_SearchNode((GameScr.getInstance().mapWidth + GameScr.getInstance().mapHeight) * 3, "", new Vector());

            // Runs up to 100 random-order searches and stops early once i passes 50 and some route
            // has been found.
            for(int i = 0; i < 100; ++i) {
               expandSearch(best, startKey, endKey, 6, Integer.MAX_VALUE);
               if(i > 50 && best.entries.size() > 0) {
                  break;
               }
            }

            // Then one pass with each fixed order from 0 to 5, each of which can only lower
            // best.id.
            expandSearch(best, startKey, endKey, 0, Integer.MAX_VALUE);
            expandSearch(best, startKey, endKey, 1, Integer.MAX_VALUE);
            expandSearch(best, startKey, endKey, 2, Integer.MAX_VALUE);
            expandSearch(best, startKey, endKey, 3, Integer.MAX_VALUE);
            expandSearch(best, startKey, endKey, 4, Integer.MAX_VALUE);
            expandSearch(best, startKey, endKey, 5, Integer.MAX_VALUE);
            if(best.entries.size() > 0) {
               // recompute the cost of the route with shortcuts between reachable points
               Vector shortened = new Vector();
               // The cost is rebuilt from zero as the shortened route is assembled.
               best.id = 0;

               for(int index = 0; index < best.entries.size(); ++index) {
                  try {
                     Position point = Position.parse((String)best.entries.get(index));
                     shortened.add(best.entries.get(index));
                     if(shortened.size() > 1) {
                        Position previous = Position.parse((String)shortened.get(shortened.size() - 2));
                        // The distance keeps point.x for both ends, so only the vertical change to
                        // the previous point counts.
                        best.id += ninja_Util.distance(point.x, point.y, point.x, previous.y);
                     }

                     // Scans from the route's end backward for the farthest later point that can
                     // be reached by a vertical move from this point.
                     for(int ahead = best.entries.size() - 1; ahead > index + 1; --ahead) {
                        Position later;
                        // A later point that is lower, or at least 80 higher, goes to the drop
                        // checks; one that is less than 80 higher is accepted when it lies on the
                        // same platform as this point.
                        if((later = Position.parse((String)best.entries.get(ahead))).y > point.y || point.y - later.y >= 80) {
                           if(later.y > point.y) {
                              GameScr.getInstance();
                              Position[] sidePlatform = ninja_BarrierGroup.findPathAtColumn(point.x - 1, point.y);
                              GameScr.getInstance();
                              Position[] laterPlatform;
                              // For a lower point the platform beside the left edge is checked
                              // first, then the right; a match or an equal x gives the shortcut.
                              if(!(laterPlatform = ninja_BarrierGroup.findPathAtColumn(later.x, later.y))[0].equals(sidePlatform[0]) && point.x != later.x) {
                                 GameScr.getInstance();
                                 sidePlatform = ninja_BarrierGroup.findPathAtColumn(point.x + 1, point.y);
                                 if(laterPlatform[0].equals(sidePlatform[0])) {
                                    shortened.add(point.x + "_" + later.y);
                                    // With index set to ahead - 1, the loop's increment resumes at
                                    // the later point.
                                    index = ahead - 1;
                                    best.id += ninja_Util.distance(point.x, point.y, point.x, later.y);
                                    break;
                                 }
                              } else {
                                 shortened.add(point.x + "_" + later.y);
                                 index = ahead - 1;
                                 best.id += ninja_Util.distance(point.x, point.y, point.x, later.y);
                                 break;
                              }
                           }
                        } else {
                           GameScr.getInstance();
                           Position[] pointPlatform = ninja_BarrierGroup.findPathAtColumn(point.x, point.y);
                           GameScr.getInstance();
                           if(ninja_BarrierGroup.findPathAtColumn(later.x, later.y)[0].equals(pointPlatform[0])) {
                              shortened.add(point.x + "_" + later.y);
                              index = ahead - 1;
                              best.id += ninja_Util.distance(point.x, point.y, point.x, later.y);
                              break;
                           }
                        }
                     }
                  } catch (Exception ignored) {
                  }
               }
            }

            // One more search in plain key order against the rebuilt cost can still replace
            // best.entries with a cheaper route.
            expandSearchSimple(best, startKey, endKey, 0, Integer.MAX_VALUE);

            // queue the waypoints, skipping ahead where a later point is reachable directly
            for(int index = 0; index < best.entries.size(); ++index) {
               Position point = Position.parse((String)best.entries.get(index));
               pending.add(point);

               for(int ahead = best.entries.size() - 1; ahead > index + 1; --ahead) {
                  Position later;
                  // Applies the same shortcut rules to the final route; for example a point at
                  // (100, 300) with a later point at (160, 260) on the same platform queues (100,
                  // 260) and continues from the later point.
                  if((later = Position.parse((String)best.entries.get(ahead))).y <= point.y && point.y - later.y < 80) {
                     GameScr.getInstance();
                     Position[] pointPlatform = ninja_BarrierGroup.findPathAtColumn(point.x, point.y);
                     GameScr.getInstance();
                     if(ninja_BarrierGroup.findPathAtColumn(later.x, later.y)[0].equals(pointPlatform[0])) {
                        pending.add(Position.of(point.x, later.y));
                        index = ahead - 1;
                        break;
                     }
                  } else if(later.y > point.y) {
                     GameScr.getInstance();
                     Position[] sidePlatform = ninja_BarrierGroup.findPathAtColumn(point.x - 1, point.y);
                     GameScr.getInstance();
                     Position[] laterPlatform;
                     if(!(laterPlatform = ninja_BarrierGroup.findPathAtColumn(later.x, later.y))[0].equals(sidePlatform[0]) && point.x != later.x) {
                        GameScr.getInstance();
                        sidePlatform = ninja_BarrierGroup.findPathAtColumn(point.x + 1, point.y);
                        if(laterPlatform[0].equals(sidePlatform[0])) {
                           pending.add(Position.of(point.x, later.y));
                           index = ahead - 1;
                           break;
                        }
                     } else {
                        pending.add(Position.of(point.x, later.y));
                        index = ahead - 1;
                        break;
                     }
                  }
               }
            }
         }
      } catch (Exception ignored) {
      } finally {
         // remove the temporary links added by requestPath
         if(startNeighborKey != null) {
            try {
               GameScr.getInstance().pathNodes.remove(startNeighborKey);
               GameScr.getInstance().pathNodes.remove(endNeighborKey);
               ((PathNode)GameScr.getInstance().pathNodes.get(startOtherKey)).removeByKey(startSideKey);
               ((PathNode)GameScr.getInstance().pathNodes.get(endOtherKey)).removeByKey(endSideKey);
            } catch (Exception ignored) {
            }
         }

         // Clearing both flags ends requestPath's wait loop and marks that no search is running.
         searching = false;
         busy = false;
      }
   }
}
