/*
 * Builds a playable level from the byte array in levelData. loadLevel reads boundary polygons into
 * a TileMap, then path lines: active ones become two-point segments in buffList, and inactive ones
 * become node connections in pathNodes and segments in effects3. It then derives ordered neighbour
 * lists per node, adds step markers and the top ledge of each barrier to buffList, reads the
 * entity groups into drops, and builds the particle arrays chosen by the current level's
 * effectType. Every field is read in a fixed order from one DataReader, so the byte layout must
 * match that order exactly. stopCameraTask advances the Camera held in chatTarget.
 */
package dallelor;

import com.dallelor.lib.DataReader;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public final class GameScr extends Screen {

   public Vector items = new Vector();
   public Vector effects2 = new Vector();
   /**
    * Template ids of the entity groups in the order they were read; cleared and refilled by each
    * loadLevel.
    */
   public Vector messages = new Vector();
   /**
    * MapEntity objects of the loaded level, except those with template 303, which are only counted
    * for bonus particles.
    */
   public Vector drops = new Vector();
   public boolean isPaused;
   public long serverTimeOffset;
   public TileMap tileMap;
   /**
    * Two-point segments, left endpoint first, built from the inactive path lines that passed the
    * barrier check.
    */
   public Vector effects3 = new Vector();
   /**
    * Two-point segments: active path lines, small step markers above downward links, and barrier
    * ledges, sorted by Polygon.pathOrder at the end of loadLevel.
    */
   public Vector buffList = new Vector();
   public Vector monsterList = new Vector();
   public long endTime;
   public short mapWidth;
   public short mapHeight;
   public Vector bulletList = new Vector();
   public Vector effects = new Vector();
   public boolean isConnected;
   public Camera chatTarget;
   /**
    * Holds the graphics cache that was current before the last loadLevel, which swapped in an
    * empty one.
    */
   public static Hashtable cachedGraphics;
   public Vector animationList;
   public long currentZoneStartTime;
   public long zoneStartTime;
   /**
    * Keys are strings that Point.parse turns back into points; each PathNode keeps its target keys
    * plus the ordered lists derived from them.
    */
   public Hashtable pathNodes = new Hashtable();
   /**
    * Raw level bytes consumed by loadLevel; they must be set before it is called.
    */
   public byte[] levelData = null;
   public int levelCounter = 0;
   public Vector blockedSegments = new Vector();

   /**
    * Rebuilt on every load; gets one Particle per entity with template 303.
    */
   private Particle[] bonusObjects;
   /**
    * Rebuilt on every load from the level's effectType; left null for types other than 5 to 8.
    */
   private Particle[] enemies;

   // Reads levelData: walls, path lines and path nodes, then the map entities,
   // and resets the screen state for the new level.
   public final void loadLevel() {
      // Walks backwards so that removeElementAt never shifts an element that has not been visited
      // yet; each animation's music is stopped before it is dropped.
      if(this.animationList.size() > 0) {
         for(int i = this.animationList.size() - 1; i >= 0; --i) {
            ((Animation)this.animationList.get(i)).stopMusic();
            this.animationList.removeElementAt(i);
         }
      }

      // The three zone and offset timestamps share one System.currentTimeMillis reading, so they
      // start out equal; endTime comes from Utils.currentTime instead.
      this.currentZoneStartTime = this.serverTimeOffset = System.currentTimeMillis();
      this.zoneStartTime = this.serverTimeOffset;
      this.endTime = Utils.currentTime();
      DataReader reader = null;

      try {
         isLoading = true;
         this.isConnected = false;
         LoadingState.getInstance().reset();
         reader = new DataReader(this.levelData);
         Vector textures = new Vector();
         this.levelCounter = 0;
         // loadCollisionData reads first from the same reader, so its bytes come before the map
         // size in levelData.
         this.loadCollisionData(reader);
         this.messages.clear();
         new Vector();
         this.mapWidth = reader.readShort();
         this.mapHeight = reader.readShort();
         Polygon[] walls;
         (walls = new Polygon[reader.readUnsignedByte() + 3])[walls.length - 1] = makeRect(-50, -50, 15, this.mapHeight + 50);
         walls[walls.length - 2] = makeRect(-50, this.mapHeight - 15, this.mapWidth + 50, this.mapHeight + 50);
         walls[walls.length - 3] = makeRect(this.mapWidth - 15, -50, this.mapWidth + 50, this.mapHeight + 50);

         int p;
         int i;
         for(i = 0; i < walls.length - 3; ++i) {
            walls[i] = new Polygon();
            walls[i].points = new Point[reader.readUnsignedByte()];
            for(p = 0; p < walls[i].points.length; ++p) {
               walls[i].points[p] = new Point();
               walls[i].points[p].setPosition(reader.readShort(), reader.readShort());
               // The first point sets the polygon's bounding box, and each later point widens it.
               if(p == 0) {
                  walls[i].minX = walls[i].maxX = walls[i].points[p].x;
                  walls[i].minY = walls[i].maxY = walls[i].points[p].y;
               } else {
                  if(walls[i].points[p].x < walls[i].minX) {
                     walls[i].minX = walls[i].points[p].x;
                  }

                  if(walls[i].points[p].x > walls[i].maxX) {
                     walls[i].maxX = walls[i].points[p].x;
                  }

                  if(walls[i].points[p].y < walls[i].minY) {
                     walls[i].minY = walls[i].points[p].y;
                  }

                  if(walls[i].points[p].y > walls[i].maxY) {
                     walls[i].maxY = walls[i].points[p].y;
                  }
               }
            }
         }

         this.tileMap = new TileMap(walls);
         PathLine[] lines = new PathLine[reader.readShort()];
         Vector inactiveLines = new Vector();
         Vector activeLines = new Vector();
         this.pathNodes.clear();

         for(i = 0; i < lines.length; ++i) {
            lines[i] = new PathLine();
            lines[i].active = reader.readBoolean();
            if(lines[i].active) {
               activeLines.add(lines[i]);
            } else {
               inactiveLines.add(lines[i]);
            }

            lines[i].points = new Point[reader.readShort()];

            for(p = 0; p < lines[i].points.length; ++p) {
               lines[i].points[p] = new Point();
               lines[i].points[p].setPosition(reader.readShort(), reader.readShort());
               // Keeps every path point inside the 15-pixel boundary strips. With mapWidth 800, an
               // x of 900 becomes 785 and an x of 3 becomes 15.
               if(lines[i].points[p].x < 15) {
                  lines[i].points[p].x = (short)15;
               }

               if(lines[i].points[p].x > this.mapWidth - 15) {
                  lines[i].points[p].x = (short)(this.mapWidth - 15);
               }
            }

            // Only the first two points take part: they are ordered so points[0] has the smaller
            // y. A line with fewer than two points throws here and ends the load through the catch
            // block.
            if(lines[i].points[0].y > lines[i].points[1].y) {
               Point swap = lines[i].points[1];
               lines[i].points[1] = lines[i].points[0];
               lines[i].points[0] = swap;
            }
         }

         this.buffList.clear();

         Polygon segment;
         // Each active line becomes a segment ordered left to right, whatever the order of its
         // points.
         for(i = 0; i < activeLines.size(); ++i) {
            PathLine line;
            (segment = new Polygon()).points = new Point[2];
            if((line = (PathLine)activeLines.get(i)).points[0].x > line.points[1].x) {
               segment.points[0] = line.points[1];
               segment.points[1] = line.points[0];
            } else {
               segment.points[0] = line.points[0];
               segment.points[1] = line.points[1];
            }

            this.buffList.add(segment);
         }

         // Tracks the x range covered by inactive lines; barrier ledges are clamped to it further
         // down.
         short minX = 32767;
         short maxX = -32768;
         this.blockedSegments.clear();

         for(i = 0; i < lines.length; ++i) {
            if(!lines[i].active) {
               if(lines[i].points[0].x < minX) {
                  minX = lines[i].points[0].x;
               }

               if(lines[i].points[1].x < minX) {
                  minX = lines[i].points[1].x;
               }

               if(lines[i].points[0].x > maxX) {
                  maxX = lines[i].points[0].x;
               }

               if(lines[i].points[1].x > maxX) {
                  maxX = lines[i].points[1].x;
               }

               Point from = lines[i].points[0].copy();
               Point to = lines[i].points[1].copy();
               // Blocked endpoints are moved to a free tile only for the barrier test below; the
               // connections are still made from the line's own points.
               if(getInstance().tileMap.isBlocked(from.x, from.y)) {
                  from = getInstance().tileMap.findFreeTile(from.x, from.y);
               }

               if(getInstance().tileMap.isBlocked(to.x, to.y)) {
                  to = getInstance().tileMap.findFreeTile(to.x, to.y);
               }

               // A line is rejected if its adjusted endpoints cross a barrier, or if it is
               // vertical with x below 17 or above mapWidth - 17. A rejected line is also taken
               // out of inactiveLines, so it yields no effects3 segment.
               if(!this.tileMap.crossesBarrier(from, to) && (from.x != to.x || from.x >= 17 && from.x <= this.mapWidth - 17)) {
                  // A line that spans more than 80 pixels vertically links only from its smaller-y
                  // point to its larger-y point; a flatter line links both ways. For y values 100
                  // and 250 the span is 150, so only the link from the point at y 100 is added.
                  if(Utils.abs(lines[i].points[0].y - lines[i].points[1].y) > 80) {
                     if(lines[i].points[0].y > lines[i].points[1].y) {
                        this.addConnection(lines[i].points[1], lines[i].points[0], true);
                     } else {
                        this.addConnection(lines[i].points[0], lines[i].points[1], true);
                     }
                  } else {
                     this.addConnection(lines[i].points[0], lines[i].points[1], true);
                     this.addConnection(lines[i].points[1], lines[i].points[0], true);
                  }
               } else {
                  inactiveLines.remove(lines[i]);
               }
            }
         }

         Iterator it = this.pathNodes.keySet().iterator();

         String key;
         // The loop has two phases. While keys remain, each pass prunes one node. When the
         // iterator runs out, the branch below does all the remaining work and ends the loop with
         // break.
         while(true) {
            if(!it.hasNext()) {
               it = this.pathNodes.keySet().iterator();

               while(it.hasNext()) {
                  // For each node it derives colors (keys sorted ascending), sizes (sorted
                  // descending), values (keys reversed), icons (keys rotated left by one) and
                  // flags (values rotated left by one). The keys are Strings, so sorting is
                  // lexicographic. For keys [A, B, C]: values [C, B, A], icons [B, C, A], flags
                  // [B, A, C].
                  key = (String)it.next();
                  ((PathNode)this.pathNodes.get(key)).values = new Vector();
                  ((PathNode)this.pathNodes.get(key)).icons = new Vector();
                  ((PathNode)this.pathNodes.get(key)).flags = new Vector();
                  ((PathNode)this.pathNodes.get(key)).colors = new Vector();
                  ((PathNode)this.pathNodes.get(key)).sizes = new Vector();
                  ((PathNode)this.pathNodes.get(key)).colors.addAll(((PathNode)this.pathNodes.get(key)).keys);
                  ((PathNode)this.pathNodes.get(key)).sizes.addAll(((PathNode)this.pathNodes.get(key)).keys);
                  Collections.sort(((PathNode)this.pathNodes.get(key)).colors);
                  Collections.sort(((PathNode)this.pathNodes.get(key)).sizes, Collections.reverseOrder());
                  p = ((PathNode)this.pathNodes.get(key)).keys.size() - 1;

                  while(p >= 0) {
                     ((PathNode)this.pathNodes.get(key)).values.add((String)((PathNode)this.pathNodes.get(key)).keys.get(p));
                     --p;
                  }

                  ((PathNode)this.pathNodes.get(key)).icons.addAll(((PathNode)this.pathNodes.get(key)).keys);
                  String first;
                  if(((PathNode)this.pathNodes.get(key)).icons.size() > 0) {
                     first = (String)((PathNode)this.pathNodes.get(key)).icons.get(0);
                     ((PathNode)this.pathNodes.get(key)).icons.removeElementAt(0);
                     ((PathNode)this.pathNodes.get(key)).icons.add(first);
                  }

                  ((PathNode)this.pathNodes.get(key)).flags.addAll(((PathNode)this.pathNodes.get(key)).values);
                  if(((PathNode)this.pathNodes.get(key)).flags.size() > 0) {
                     first = (String)((PathNode)this.pathNodes.get(key)).flags.get(0);
                     ((PathNode)this.pathNodes.get(key)).flags.removeElementAt(0);
                     ((PathNode)this.pathNodes.get(key)).flags.add(first);
                  }
               }

               // Only inactive lines that survived the barrier check are turned into left-first
               // segments here.
               this.effects3.clear();

               for(i = 0; i < inactiveLines.size(); ++i) {
                  PathLine line;
                  (segment = new Polygon()).points = new Point[2];
                  if((line = (PathLine)inactiveLines.get(i)).points[0].x > line.points[1].x) {
                     segment.points[0] = line.points[1];
                     segment.points[1] = line.points[0];
                  } else {
                     segment.points[0] = line.points[0];
                     segment.points[1] = line.points[1];
                  }

                  this.effects3.add(segment);
               }

               it = this.pathNodes.keySet().iterator();

               // For a node that no barrier blocks and that links to a point straight below it, a
               // 2-pixel horizontal marker is added at the node. The break stops the scan at the
               // first such link, so each node adds at most one marker. A node at (300, 120) adds
               // the segment from (299, 120) to (301, 120).
               while(it.hasNext()) {
                  Point node = Point.parse(key = (String)it.next());
                  if(!this.tileMap.isBlockedByAny(node.x, node.y)) {
                     Iterator nodeKeys = ((PathNode)this.pathNodes.get(key)).keys.iterator();

                     while(nodeKeys.hasNext()) {
                        Point other = Point.parse((String)nodeKeys.next());
                        if(node.x == other.x && other.y > node.y) {
                           Polygon step;
                           (step = new Polygon()).points = new Point[2];
                           step.points[0] = Point.of(node.x - 1, node.y);
                           step.points[1] = Point.of(node.x + 1, node.y);
                           getInstance().buffList.add(step);
                           break;
                        }
                     }
                  }
               }

               // For each barrier, consecutive points with equal y form horizontal edges. Only the
               // edge with the smallest y stays in buffList: a higher edge removes the one added
               // before it. Equal heights keep the first edge found. Both ends are clamped to the
               // minX..maxX range of the inactive lines. With edges at y 400 and then y 250, the
               // first is added and then replaced by the second.
               if(this.tileMap.barriers != null) {
                  for(i = 0; i < this.tileMap.barriers.length; ++i) {
                     Polygon ledge = null;
                     int ledgeY = Integer.MAX_VALUE;

                     for(p = 0; p < this.tileMap.barriers[i].points.length - 1; ++p) {
                        Point start = this.tileMap.barriers[i].points[p];
                        Point end = this.tileMap.barriers[i].points[p + 1];
                        if(start.y == end.y) {
                           if(ledge == null) {
                              ledgeY = end.y;
                              (ledge = new Polygon()).points = new Point[2];
                              ledge.points[0] = Point.of(start.x, start.y);
                              ledge.points[1] = Point.of(end.x, end.y);
                              if(ledge.points[0].x < minX) {
                                 ledge.points[0].x = minX;
                              }

                              if(ledge.points[0].x > maxX) {
                                 ledge.points[0].x = maxX;
                              }

                              if(ledge.points[1].x < minX) {
                                 ledge.points[1].x = minX;
                              }

                              if(ledge.points[1].x > maxX) {
                                 ledge.points[1].x = maxX;
                              }

                              this.buffList.add(ledge);
                           } else if(start.y < ledgeY) {
                              this.buffList.remove(ledge);
                              ledgeY = end.y;
                              (ledge = new Polygon()).points = new Point[2];
                              ledge.points[0] = Point.of(start.x, start.y);
                              ledge.points[1] = Point.of(end.x, end.y);
                              if(ledge.points[0].x < minX) {
                                 ledge.points[0].x = minX;
                              }

                              if(ledge.points[0].x > maxX) {
                                 ledge.points[0].x = maxX;
                              }

                              if(ledge.points[1].x < minX) {
                                 ledge.points[1].x = minX;
                              }

                              if(ledge.points[1].x > maxX) {
                                 ledge.points[1].x = maxX;
                              }

                              this.buffList.add(ledge);
                           }
                        }
                     }
                  }
               }

               Collections.sort(this.buffList, Polygon.pathOrder);
               // This block of shorts is read only to move the reader past it; the values are not
               // kept.
               int count = reader.readShort();

               for(i = 0; i < count; ++i) {
                  reader.readShort();
               }

               this.drops.removeAllElements();
               count = reader.readShort();
               Object entry = null;
               int remaining = 0;
               Vector specialEntities = new Vector();

               // Entities come in groups: a template id and a group size, then the entities of that group.
               for(i = 0; i < count; ++i) {
                  // A new header is read only when remaining is zero. A group size of 0 still
                  // yields one entity, after which the next entity reads a new header. For groups
                  // (10, size 2) and (12, size 3), messages gets 10 and 12, and five entities are
                  // created.
                  if(remaining == 0) {
                     entry = new Short(reader.readShort());
                     this.messages.addElement(entry);
                     remaining = reader.readShort();
                  }

                  MapEntity entity;
                  (entity = new MapEntity(((Short)entry).shortValue())).x = entity.startX = reader.readShort();
                  entity.y = entity.startY = reader.readShort();
                  entity.status = reader.readByte();
                  // Template 303 entities are counted in specialEntities only, never added to
                  // drops.
                  if(entity.templateId == 303) {
                     specialEntities.add(Short.valueOf(entity.templateId));
                  } else {
                     this.drops.addElement(entity);
                  }

                  if(remaining > 0) {
                     --remaining;
                  }
               }

               // The previous graphics cache stays reachable through cachedGraphics, and an empty
               // Hashtable takes its place for this level.
               this.isConnected = true;
               cachedGraphics = GraphicsStore.graphicsCache;
               GraphicsStore.graphicsCache = new Hashtable();

               for(i = textures.size() - 1; i >= 0; --i) {
                  byte[] data = ((ImageData)entry).data;
                  short id = ((ImageData)(entry = (ImageData)textures.remove(i))).id;
                  Texture texture = TextureDecoder.decodeTexture(data);
                  GraphicsStore.graphicsCache.put(id, texture);
                  ((ImageData)entry).data = null;
               }

               // Every existing bullet and effect is reset for the new level; the lists themselves
               // are kept.
               for(i = 0; i < this.bulletList.size(); ++i) {
                  ((Bullet)this.bulletList.get(i)).reset();
               }

               for(i = 0; i < this.effects.size(); ++i) {
                  ((Effect)this.effects.get(i)).reset();
               }

               this.bonusObjects = null;
               this.enemies = null;
               // In case 5, 90 particles default to type 190. Indexes divisible by 30 (0, 30, 60)
               // get 191, because that test comes first. The remaining multiples of 15 (15, 45,
               // 75) get 192. Cases 6 and 7 give every eighth index the other type, which is 13 of
               // 100 and 10 of 80 particles. Case 8 picks at random between 18 and 19 for every
               // eighth index and between 16 and 17 for the rest.
               switch(this.getCurrentLevel().effectType) {
               case 5:
                  this.enemies = new Particle[90];

                  for(i = 0; i < this.enemies.length; ++i) {
                     short type = 190;
                     if(i % 30 == 0) {
                        type = 191;
                     } else if(i % 15 == 0) {
                        type = 192;
                     }

                     this.enemies[i] = new Particle(type, 4, 1, 5, i, this.enemies.length, this.mapWidth, this.mapHeight);
                  }
                  break;
               case 6:
                  this.enemies = new Particle[100];

                  for(i = 0; i < 100; ++i) {
                     if(i % 8 == 0) {
                        this.enemies[i] = new Particle(19, 0, 3, 9, i, 100, this.mapWidth, this.mapHeight);
                     } else {
                        this.enemies[i] = new Particle(18, 0, 3, 9, i, 100, this.mapWidth, this.mapHeight);
                     }
                  }
                  break;
               case 7:
                  this.enemies = new Particle[80];

                  for(i = 0; i < 80; ++i) {
                     if(i % 8 == 0) {
                        this.enemies[i] = new Particle(17, 0, 3, 9, i, 80, this.mapWidth, this.mapHeight);
                     } else {
                        this.enemies[i] = new Particle(16, 0, 3, 9, i, 80, this.mapWidth, this.mapHeight);
                     }
                  }
                  break;
               case 8:
                  this.enemies = new Particle[150];

                  for(i = 0; i < 150; ++i) {
                     if(i % 8 == 0) {
                        int type = Utils.coinFlip()?18:19;
                        this.enemies[i] = new Particle(type, 0, 3, 9, i, 150, this.mapWidth, this.mapHeight);
                     } else {
                        int type = Utils.coinFlip()?16:17;
                        this.enemies[i] = new Particle(type, 0, 3, 9, i, 150, this.mapWidth, this.mapHeight);
                     }
                  }
                  break;
               default:
                  break;
               }

               // Adds one particle per template 303 entity to bonusObjects, which was set to null
               // above.
               if(specialEntities.size() > 0) {
                  Particle[] merged;
                  if(this.bonusObjects == null) {
                     merged = new Particle[specialEntities.size()];

                     for(i = 0; i < specialEntities.size(); ++i) {
                        merged[i] = new Particle(1, 3, 0, 0, i, 0, this.mapWidth, this.mapHeight);
                     }
                  } else {
                     merged = new Particle[specialEntities.size() + this.bonusObjects.length];

                     for(i = 0; i < this.bonusObjects.length; ++i) {
                        merged[i] = this.bonusObjects[i];
                     }

                     for(i = 0; i < specialEntities.size(); ++i) {
                        merged[i + this.bonusObjects.length] = new Particle(3, 3, 0, 0, i, this.bonusObjects.length, this.mapWidth, this.mapHeight);
                     }
                  }

                  this.bonusObjects = merged;
               }

               // The Camera is created on the first load and then reused; setting fast applies on
               // every load.
               this.rebuildMenus();
               this.isPaused = false;
               if(this.chatTarget == null) {
                  this.chatTarget = new Camera(this);
               }

               this.chatTarget.fast = true;
               // Loading ends only here, so a failed load leaves isLoading true and LoadingState
               // busy.
               isLoading = false;
               LoadingState.getInstance().busy = false;
               // Map type 19 keeps its items from the previous level; every other type starts with
               // none.
               if(getInstance().getCurrentLevel().mapType != 19) {
                  this.items.clear();
               }

               break;
            }

            key = (String)it.next();
            Point origin = Point.parse(key);
            // Pruning phase: for a node that is not near a barrier, links to points directly below
            // it (same x, larger y) are removed. Going backwards keeps the indexes of unvisited
            // entries stable. A node at (100, 200) loses a link to (100, 300) but keeps one to
            // (150, 200).
            if(!this.tileMap.isNearBarrier(origin.x, origin.y)) {
               p = ((PathNode)this.pathNodes.get(key)).keys.size() - 1;

               while(p >= 0) {
                  String target = (String)((PathNode)this.pathNodes.get(key)).keys.get(p);
                  Point other = Point.parse(target);
                  if(origin.x == other.x && other.y > origin.y) {
                     ((PathNode)this.pathNodes.get(key)).keys.removeElementAt(p);
                  }

                  --p;
               }
            }
         }
      } catch (Exception e) {
         try {
            // Any failure while loading sends packet 111 with argument 4; an exception from that
            // send is dropped.
            Message.createPacket111((byte)4).sendOrRecycle();
         } catch (Exception ignored) {
         }
      } finally {
         try {
            // The reader is closed whether the load succeeded or not; a failing close is ignored.
            if(reader != null) {
               reader.close();
            }
         } catch (Exception ignored) {
         }
      }

   }

   /**
    * Does nothing until a Camera exists in chatTarget.
    */
   public final void stopCameraTask() {
      if(this.chatTarget != null) {
         this.chatTarget.increment();
      }

   }

}
