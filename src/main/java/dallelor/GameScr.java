/*
 * Holds the state of the game screen as one shared instance, reached through closePopup, which
 * creates it on first use, or through peekInstance, which does not. loadCollisionData reads object
 * templates and their collision polygons first, then map regions whose objects look up those
 * templates and get the template polygons shifted to each object's position. setCurrentScreen and
 * clearCurrentState keep the current and pending targets. clearTransition drives a stored goal: it
 * plans a path when the goal is on another map, and walks and then acts once it is on the same
 * map. addConnection builds a directed graph of points in pathNodes under "x_y" string keys.
 */
package dallelor;
import com.dallelor.lib.DataReader;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class GameScr extends ninja_Screen {
   public Vector items = new Vector();
   public Vector monsters = new Vector();
   public Vector cells = new Vector();
   public Vector effects2 = new Vector();
   public Vector messages = new Vector();
   public Vector drops = new Vector();
   public Vector drops2 = new Vector();
   public ninja_ObjectTemplate[] npcs;
   public ninja_MapRegion[] mapObjects;
   public ninja_PolygonSet tileMap;
   public Vector effects3 = new Vector();
   public Vector buffList = new Vector();
   public Vector monsterList = new Vector();
   public Vector portals2 = new Vector();
   public Vector dialogs;
   public Vector buddies;
   public Vector auctionItems;
   public ninja_Layer[] mapLayers;
   public long startTime;
   public long lastTime;
   public long endTime;
   public int goldAmount;
   public int frameCounter;
   public int levelValue;
   public int battleTurn;
   public int hpValue;
   public int mpValue;
   public short mapId;
   public short mapWidth;
   public short mapHeight;
   public short currentZone;
   public short zoneLimit = 4;
   public Vector buffs = new Vector();
   public Vector players = new Vector();
   public Vector bulletList = new Vector();
   public Vector effects = new Vector();
   public Vector bullets = new Vector();
   public Vector attackTargets;
   public Vector beams;
   public Vector chests;
   public Vector portals;
   public long lastTickTime;
   public Vector gameEvents;
   public Vector extraObjects;
   private Vector pendingEvents;
   public Vector nearbyObjects;
   public Vector activeSpriteList;
   /**
    * Filled once in the constructor from a fixed table of ids and not changed by any code here.
    */
   private Vector blockedIds;
   public ninja_Menu bottomMenu;
   public ninja_Menu rightButton;
   public ninja_Menu okButton;
   public ninja_Menu cancelButton;
   public ninja_Menu mainMenu;
   public ninja_Menu bottomButton;
   public ninja_Menu battleController;
   public ninja_ChatTarget chatTarget;
   public int layoutState;
   public int layoutStep;
   public ninja_Camera camera;
   private ninja_Button[] sideButtons = new ninja_Button[4];
   public ninja_Button[] buttons = new ninja_Button[3];
   private ninja_Button mainButton;
   private ninja_Button backButton;
   private ninja_Button closeButton;
   public ninja_Button attackButton;
   public ninja_Button btnDecline;
   public ninja_Button btnPrev;
   public ninja_Button btnNext;
   public ninja_Button btnClose;
   public ninja_Button btnAttack;
   public ninja_Button btnDefend;
   public ninja_Button btnInfo;
   public ninja_Button btnCancel;
   public ninja_TextField chatInput;
   public ninja_View camera2;
   public ninja_Arrow arrowTarget;
   public ninja_Hud hud;
   public boolean hasActiveAlarm;
   public static boolean busy;
   public boolean autoMove;
   public boolean dialogOpen;
   public boolean attacking;
   public boolean busy2;
   public boolean autoMode;
   public boolean dirty;
   /**
    * The single shared screen, null until closePopup first runs.
    */
   private static GameScr instance = null;
   private int camVelX;
   private int camAccumX;
   private int camVelY;
   private int camAccumY;
   public int frameDelay = 33;
   public int frameBudget = 40;
   public int attackRange;
   public int heightScale;
   private int anchorX;
   private int anchorY;
   public long idleSince;
   public ninja_Actor currentTarget;
   public ninja_Slot[] skillSlots;
   public ninja_Slot[] itemSlots;
   public ninja_Slot[] chatMessages;
   public ninja_Inventory inventory = new ninja_Inventory();
   public Vector skills = new Vector();
   public ninja_Highlight highlightColor = new ninja_Highlight(208, 0, 0, -1);
   public ninja_Highlight cursorMarker = new ninja_Highlight(0, 0, 0, -1);
   public ninja_Layer pendingSkill;
   public ninja_Notice notice = new ninja_Notice();
   public static String noticeText = "";
   public static String infoText = "";
   public static String alertText = "";
   public ninja_Channel chatChannel;
   public int cityLevel;
   public int currentSlot;
   public int currentCounter;
   public int selectedIndex = -1;
   public ninja_MoveGoal interaction;
   public ninja_AimMark autoAim;
   public ninja_AimMark buttonB;
   public ninja_AimMark buttonC;
   public ninja_AimMark buttonD;
   public ninja_AimMark buttonE;
   public ninja_Equip equippedItem;
   public boolean isPaused2;
   public boolean hasBonus;
   public boolean isConnected;
   public static int viewOffsetX;
   public static int viewOffsetY;
   public Vector chatLog;
   public int attackCooldown;
   public int bonusLevel;
   public int bonusCount;
   public int coinCount;
   public static boolean isLoading;
   public static Hashtable cachedGraphics;
   public int cooldown = 1000;
   public int lastAutoSaveSecs;
   public int idleTimer;
   public int pendingSkill2 = 0;
   public long eventTimeStart;
   public long createdAt;
   public long serverTimeOffset;
   public long lastSyncTime;
   public int difficulty;
   public int pageIndex;
   public int scrollOffset;
   public int cursorX;
   public int cursorY;
   public int hoverIndex;
   public int dragStartX;
   public int dragStartY;
   public int maxPages;
   public int lastItemId = Integer.MIN_VALUE;
   private int idleFrames = 0;
   public boolean hasTutorial;
   public boolean isScrolling;
   public boolean isPaused;
   public boolean hasSpecialMob;
   public long lastActionTime;
   public short lastX;
   public short lastY;
   public int activeSlot;
   public int rowCount;
   public int tradeId;
   public int tradeCount;
   public String chatMessage = "";
   public boolean isChangingMap;
   public boolean isVisible = true;
   public boolean isPausedForUi;
   public byte edgeDirection;
   public static ninja_Font smallFont;
   public static ninja_Font largeFont;
   private ninja_Icon[] leftIcons;
   private ninja_Icon[] rightIcons;
   protected long lastTapTime = 0L;
   public byte menuIndex;
   public byte subMenuIndex;
   public byte chatChannel2;
   public byte tabIndex;
   public int panelX;
   public int panelY;
   public int lastTargetType = -1;
   private ninja_Button craftButton;
   private ninja_Button giftButton;
   private ninja_Button closeButton2;
   private ninja_Button chatButton;
   private ninja_Button boosterButton;
   public ninja_Button musicButton;
   private final int touchMargin = 30;
   public boolean moveCompleted;
   private int pendingState = 1;
   private long stateTime;
   public Vector openDialogs = new Vector();
   public boolean isMoveQueued;
   public int pendingTicks = 0;
   private static ninja_Font cachedFrame;
   private static long autoBattleStartTime;
   public ninja_Actor queuedTarget;
   public ninja_Actor pendingTarget;
   private int hoveredKind;
   public int waitTicks;
   public String serverMessage = "";
   public int serverMessageCode;
   public int selectedItemId = -1;
   public String chatPrefix = "";
   public long messageTime;
   public ninja_MoveState moveState = new ninja_MoveState();
   public int moveStep = 50;
   public Vector waypoints = new Vector();
   public int focusX = -1;
   public int focusY = -1;
   public int tapCount;
   public boolean tapDown;
   public boolean tapMoved;
   public byte swipeX;
   public byte swipeY;
   public byte swipeThreshold = 17;
   public int phase;
   private ninja_Button zoomButton;
   private ninja_Panel sidePanel;
   private ninja_Button hideButton;
   private boolean sidePanelOpen;
   private boolean showBanner;
   private Vector fadingEffects;
   public Vector animationList;
   /**
    * Maps a "from" point key such as "12_-3" to the ninja_PathNode holding the keys of the points
    * it links to. Filled only by addConnection.
    */
   public Hashtable pathNodes = new Hashtable();
   private int flashTimer;
   public byte facing = -1;
   private ninja_Button ballButton;
   public ninja_Spot hoverMerchant = null;
   public long nextHintTime;
   public int hintCount;
   private long nextRetryTime;
   private long lastHintTime;
   public byte[] cachedData = null;
   public int cachedLength = 0;
   /**
    * Holds points in consecutive pairs, one pair for each horizontal link that addConnection was
    * asked to mark.
    */
   public Vector blockedSegments = new Vector();
   public static long lastSendTime;
   private long lastPingTime;
   private int pingCount;
   private long lastSearchTime;
   public boolean moveHeld;
   public boolean isAttacking;
   private int retryCount = 0;
   public ninja_Point[] mapCells;

   public GameScr() {
      // Every collection is created here, so code using this screen can iterate them without null
      // checks. The zero-length slot arrays likewise make loops over them run zero times.
      this.bullets = new Vector();
      this.attackTargets = new Vector();
      this.beams = new Vector();
      this.chests = new Vector();
      this.portals = new Vector();
      this.gameEvents = new Vector();
      this.extraObjects = new Vector();
      this.pendingEvents = new Vector();
      this.dialogs = new Vector();
      this.buddies = new Vector();
      this.auctionItems = new Vector();
      this.nearbyObjects = new Vector();
      this.chatLog = new Vector();
      this.activeSpriteList = new Vector();
      this.fadingEffects = new Vector();
      this.animationList = new Vector();
      this.skillSlots = new ninja_Slot[0];
      this.itemSlots = new ninja_Slot[0];
      this.chatMessages = new ninja_Slot[0];
      int[] ids = new int[]{223, 177, 189, 276, 156, 157, 158, 166, 168, 185, 186, 162, 169, 170, 301, 159, 281, 182, 183, 184, 300, 161, 277, 285, 265, 274, 267, 266, 307};
      this.blockedIds = new Vector();

      // The bound 29 must match the length of ids. Adding an id to the table without raising it
      // leaves the new id out, and lowering the table below 29 entries throws
      // ArrayIndexOutOfBoundsException.
      for(int i = 0; i < 29; ++i) {
         // Vector.add autoboxes each int to an Integer, so later lookups must compare Integer
         // values, not raw ints.
         this.blockedIds.add(ids[i]);
      }

      // One clock reading is shared by all three fields, so they start out exactly equal.
      this.createdAt = this.serverTimeOffset = this.lastSyncTime = System.currentTimeMillis();
   }

   /**
    * Returns the shared screen and creates it on the first call, so the first caller pays for the
    * constructor.
    */
   public static GameScr closePopup() {
      if (instance == null) {
         instance = new GameScr();
      }

      return instance;
   }

   /**
    * Never creates the screen. It returns null until closePopup has run once, so callers must
    * check for null.
    */
   public static GameScr peekInstance() {
      return instance;
   }

   // Reads the object templates and the map regions together with their collision polygons.
   private void loadCollisionData(DataReader reader) throws IOException {
      // The count is unsigned 16-bit, from 0 to 65535. A count of 0 gives an empty array, and the
      // loop below is skipped.
      this.npcs = new ninja_ObjectTemplate[reader.readUnsignedShort()];
      // One scratch list is reused for every template and every region. It is emptied at the start
      // of each loop pass.
      Vector polygonList = new Vector();

      short index;
      int group;
      int polygonCount;
      for(index = 0; index < this.npcs.length; ++index) {
         // Without this clear, the polygons of the previous template would also end up in this
         // template's collision set.
         polygonList.removeAllElements();
         this.npcs[index] = new ninja_ObjectTemplate();
         this.npcs[index].id = reader.readShort();
         this.npcs[index].imageId = reader.readShort();
         this.npcs[index].type = reader.readByte();
         this.npcs[index].depth = reader.readShort();
         // Groups only nest polygons in the stream. All polygons of all groups go into one flat
         // list for the template.
         short groupCount = reader.readUnsignedByte();

         int polygonIndex;
         for(group = 0; group < groupCount; ++group) {
            polygonCount = reader.readUnsignedByte();

            for(polygonIndex = 0; polygonIndex < polygonCount; ++polygonIndex) {
               ninja_Polygon polygon;
               (polygon = new ninja_Polygon()).points = new ninja_Point[reader.readByte() / 2];

               // The byte gives the number of coordinates, so it is halved to get points. For
               // example, 8 gives 4 points and an odd 7 gives 3. Since readByte is signed, -1
               // gives 0 points, and -2 or lower makes the array size negative and throws
               // NegativeArraySizeException.
               for(int point = 0; point < polygon.points.length; ++point) {
                  polygon.points[point] = new ninja_Point();
                  // Java evaluates arguments left to right, so the first short read is always x
                  // and the second is y.
                  polygon.points[point].setPosition((int)reader.readShort(), (int)reader.readShort());
                  // The first point sets the bounding box and each later point widens it. Example:
                  // the points (5,2) then (1,7) give minX 1, maxX 5, minY 2 and maxY 7.
                  if (point == 0) {
                     polygon.minX = polygon.maxX = polygon.points[point].x;
                     polygon.minY = polygon.maxY = polygon.points[point].y;
                  } else {
                     if (polygon.points[point].x < polygon.minX) {
                        polygon.minX = polygon.points[point].x;
                     }

                     if (polygon.points[point].x > polygon.maxX) {
                        polygon.maxX = polygon.points[point].x;
                     }

                     if (polygon.points[point].y < polygon.minY) {
                        polygon.minY = polygon.points[point].y;
                     }

                     if (polygon.points[point].y > polygon.maxY) {
                        polygon.maxY = polygon.points[point].y;
                     }
                  }
               }

               polygonList.addElement(polygon);
            }
         }

         // A template with no polygons keeps collision null. The region code below checks for that
         // null before placing polygons.
         if (polygonList.size() > 0) {
            ninja_Polygon[] polygons = new ninja_Polygon[polygonList.size()];

            for(polygonIndex = 0; polygonIndex < polygonList.size(); ++polygonIndex) {
               polygons[polygonIndex] = (ninja_Polygon)polygonList.elementAt(polygonIndex);
            }

            this.npcs[index].collision = new ninja_PolygonSet(polygons);
         }
      }

      // Regions are read only after all templates, because each region object reads its template's
      // collision while it is loaded.
      this.mapObjects = new ninja_MapRegion[reader.readUnsignedShort()];

      int point;
      int listIndex;
      for(int region = 0; region < this.mapObjects.length; ++region) {
         // Emptied so that one region's barrier never holds polygons from the previous template or
         // region.
         polygonList.removeAllElements();
         this.mapObjects[region] = new ninja_MapRegion();
         this.mapObjects[region].left = reader.readShort();
         this.mapObjects[region].right = reader.readShort();
         // The object count is an unsigned byte, so a region holds 0 to 255 objects.
         this.mapObjects[region].segments = new ninja_MapObject[reader.readUnsignedByte()];

         int vertex;
         for(group = 0; group < this.mapObjects[region].segments.length; ++group) {
            // Field order in the stream is: a short passed to the constructor, then x, then y,
            // then one transform byte.
            this.mapObjects[region].segments[group] = new ninja_MapObject(reader.readShort());
            ninja_MapObject segment = this.mapObjects[region].segments[group];
            // The chained assignment sets both x and baseX to the same short, because segment and
            // segments[group] are the same object. The same holds for y and baseY below.
            this.mapObjects[region].segments[group].x = segment.baseX = (int)reader.readShort();
            segment = this.mapObjects[region].segments[group];
            this.mapObjects[region].segments[group].y = segment.baseY = (int)reader.readShort();
            this.mapObjects[region].segments[group].transform = reader.readByte();
            if (this.mapObjects[region].segments[group].getObjectTemplate().collision != null) {
               for(point = 0; point < this.mapObjects[region].segments[group].getObjectTemplate().collision.polygons.length; ++point) {
                  // Each template polygon goes through copy() before its vertices are shifted in
                  // place below.
                  ninja_Polygon placed = this.mapObjects[region].segments[group].getObjectTemplate().collision.polygons[point].copy();
                  // When transform equals 7, the points go through ninja_Util.mirrorPoints before
                  // the shift, so the mirroring is done around the template's own origin.
                  if (this.mapObjects[region].segments[group].transform == 7) {
                     placed.points = ninja_Util.mirrorPoints(placed.points);
                  }

                  // Move the template polygon to the object's position and recompute its bounds.
                  for(vertex = 0; vertex < placed.points.length; ++vertex) {
                     ninja_Point moved = placed.points[vertex];
                     // Example: a template vertex (3,-4) on an object at (100,50) ends at
                     // (103,46). The bounds are rebuilt from the shifted points, not copied from
                     // the template.
                     moved.x += this.mapObjects[region].segments[group].x;
                     moved = placed.points[vertex];
                     moved.y += this.mapObjects[region].segments[group].y;
                     if (vertex == 0) {
                        placed.minX = placed.maxX = placed.points[vertex].x;
                        placed.minY = placed.maxY = placed.points[vertex].y;
                     } else {
                        if (placed.points[vertex].x < placed.minX) {
                           placed.minX = placed.points[vertex].x;
                        }

                        if (placed.points[vertex].x > placed.maxX) {
                           placed.maxX = placed.points[vertex].x;
                        }

                        if (placed.points[vertex].y < placed.minY) {
                           placed.minY = placed.points[vertex].y;
                        }

                        if (placed.points[vertex].y > placed.maxY) {
                           placed.maxY = placed.points[vertex].y;
                        }
                     }
                  }

                  // Placed object polygons come first in the list, and the region's own polygons
                  // are appended after them.
                  polygonList.addElement(placed);
               }
            }
         }

         // The region's own polygon groups follow all of its objects and use the same point format
         // as template polygons.
         short regionGroupCount = reader.readUnsignedByte();

         for(group = 0; group < regionGroupCount; ++group) {
            polygonCount = reader.readUnsignedByte();

            for(listIndex = 0; listIndex < polygonCount; ++listIndex) {
               ninja_Polygon polygon;
               (polygon = new ninja_Polygon()).points = new ninja_Point[reader.readByte() / 2];

               for(point = 0; point < polygon.points.length; ++point) {
                  polygon.points[point] = new ninja_Point();
                  polygon.points[point].setPosition((int)reader.readShort(), (int)reader.readShort());
                  if (point == 0) {
                     polygon.minX = polygon.maxX = polygon.points[point].x;
                     polygon.minY = polygon.maxY = polygon.points[point].y;
                  } else {
                     if (polygon.points[point].x < polygon.minX) {
                        polygon.minX = polygon.points[point].x;
                     }

                     if (polygon.points[point].x > polygon.maxX) {
                        polygon.maxX = polygon.points[point].x;
                     }

                     if (polygon.points[point].y < polygon.minY) {
                        polygon.minY = polygon.points[point].y;
                     }

                     if (polygon.points[point].y > polygon.maxY) {
                        polygon.maxY = polygon.points[point].y;
                     }
                  }
               }

               polygonList.addElement(polygon);
            }
         }

         // A region with neither placed nor own polygons keeps barrier null.
         if (polygonList.size() > 0) {
            ninja_Polygon[] polygons = new ninja_Polygon[polygonList.size()];

            for(listIndex = 0; listIndex < polygonList.size(); ++listIndex) {
               polygons[listIndex] = (ninja_Polygon)polygonList.elementAt(listIndex);
            }

            this.mapObjects[region].barrier = new ninja_PolygonSet(polygons);
         }
      }

   }

   /**
    * Drops both the current and the pending target and resets facing to -1, the value the field
    * starts with.
    */
   public final void clearCurrentState() {
      this.currentTarget = null;
      this.pendingTarget = null;
      byte none = -1;
      this.facing = none;
   }

   /**
    * If feature flag 26 is off, the target is always taken and ninja_Char is told through
    * onTargetSet. If it is on, a ninja_Char or ninja_Npc target becomes both current and pending,
    * unless a living pending target already exists, in which case the call is ignored. Any other
    * target is refused while a living pending target exists, except a ninja_Spot or ninja_Mob. A
    * null target counts as "other" and so clears the current target only when no living pending
    * target exists.
    */
   public final void setCurrentScreen(ninja_Actor target) {
      if (!ninja_Features.getInstance().isFlagSet(26)) {
         this.currentTarget = target;
         this.pendingTarget = null;
         ninja_Char.getMyChar().onTargetSet();
      } else {
         if (!(target instanceof ninja_Char) && !(target instanceof ninja_Npc)) {
            if (this.pendingTarget != null && !this.pendingTarget.isDead() && !(target instanceof ninja_Spot) && !(target instanceof ninja_Mob)) {
               return;
            }
         } else if (this.pendingTarget == null || !this.pendingTarget.isDead()) {
            if (this.pendingTarget != null) {
               return;
            }

            this.currentTarget = target;
            this.pendingTarget = target;
            return;
         }

         this.pendingTarget = null;
         this.currentTarget = target;
      }
   }

   // Walks towards the pending goal, changing maps along a path first when needed,
   // and acts on the NPC or entity once it is reached.
   private void clearTransition() {
      // With no stored goal the call does nothing. Otherwise the goal is resolved, walked to and
      // acted on, or it is dropped.
      if (this.interaction != null) {
         if (this.mapId == this.interaction.destMapId) {
            ninja_SlotItem slotItem = this.getCurrentSlotItem();
            // A spotId of 0 or more means the goal follows a spot. When the spot is found, its
            // position replaces the stored destination, and when it is not found, the old
            // destination stays.
            if (this.interaction.spotId >= 0) {
               ninja_Spot spot;
               if ((spot = this.findSpotById(this.interaction.spotId)) != null) {
                  this.interaction.destX = spot.x;
                  this.interaction.destY = spot.y;
               }
            }

            // Checked again before the many dereferences below, so a goal cleared in the meantime
            // stops the method here.
            if (this.interaction == null) {
               return;
            }

            // With no known destination (both coordinates 0 or less), the position is taken from
            // matching NPCs in bulletList. Each match overwrites it, the first flagged match ends
            // the scan, and without one the last match wins. Every element must be a ninja_Npc, or
            // the cast throws ClassCastException.
            if (this.interaction.destX <= 0 && this.interaction.destY <= 0 && !closePopup().isSpecialState()) {
               for(int i = 0; i < this.bulletList.size(); ++i) {
                  ninja_Npc npc;
                  if ((npc = (ninja_Npc)this.bulletList.get(i)).monsterId == this.interaction.targetNpc) {
                     this.interaction.destX = npc.x;
                     this.interaction.destY = npc.y;
                     if (npc.flagged) {
                        break;
                     }
                  }
               }
            }

            // Walking goes on while a destination other than (0,0) is set and the character is not
            // on it, unless autoAim or buttonB marks this same NPC near the character. "Near"
            // means within 3 on either axis. Example: with the character at (100,200) and a mark
            // at (102,500), x differs by 2, so the character stops and acts.
            if ((this.interaction.destX != 0 || this.interaction.destY != 0) && (this.interaction.destX != ninja_Char.getMyChar().x || this.interaction.destY != ninja_Char.getMyChar().y) && (this.autoAim == null || ninja_Util.absDiff(ninja_Char.getMyChar().x, this.autoAim.markX) > 3 && ninja_Util.absDiff(ninja_Char.getMyChar().y, this.autoAim.markY) > 3 || this.autoAim.npcRef != this.interaction.targetNpc) && (this.buttonB == null || ninja_Util.absDiff(ninja_Char.getMyChar().x, this.buttonB.markX) > 3 && ninja_Util.absDiff(ninja_Char.getMyChar().y, this.buttonB.markY) > 3 || this.buttonB.npcRef != this.interaction.targetNpc)) {
               // moveTo is issued only when the character is idle, with no move target, an empty
               // move path and an empty action queue. Otherwise this call only waits.
               if (!ninja_Char.getMyChar().isBusy() && ninja_Char.getMyChar().moveTarget == null && ninja_Char.getMyChar().movePath.size() == 0 && ninja_ActionQueue.pending.size() == 0) {
                  ninja_Char.getMyChar().moveTo(this.interaction.destX, this.interaction.destY);
               }

               // Returning here keeps the goal, so walking resumes on a later call instead of
               // acting too early.
               return;
            }

            if (this.interaction.targetNpc >= 0) {
               ninja_Npc target;
               if ((target = findMonsterByType(this.interaction.targetNpc)) != null) {
                  // Clearing first resets facing and pending, so setCurrentScreen then applies its
                  // rules from an empty state.
                  this.clearCurrentState();
                  this.setCurrentScreen((ninja_Actor)target);
                  // Template types 9 to 11 get special handling. Only type 10 acts, and only when
                  // the slot item or autoAim refers to this NPC. Types 9 and 11 do nothing here.
                  if (target.getTemplate().typeId >= 9 && target.getTemplate().typeId <= 11) {
                     if (target.getTemplate().typeId == 10 && (slotItem != null && slotItem.npcId == target.monsterId || closePopup().autoAim != null && closePopup().autoAim.npcRef == target.monsterId)) {
                        // More than 30 units away, it sends requestOpen(false) and teleports.
                        // Within range, a cityLevel of 8 sends requestOpen(true), and otherwise
                        // the talk dialog opens.
                        if (ninja_Util.distance(ninja_Char.getMyChar().x, ninja_Char.getMyChar().y, this.currentTarget.x, this.currentTarget.y) > 30) {
                           ninja_Service.get().requestOpen(false);
                           this.teleportToTarget();
                        } else if (this.cityLevel == 8) {
                           ninja_Service.get().requestOpen(true);
                        } else if (!(this.current instanceof ninja_NpcDialog) && ninja_Util.now() > this.nextHintTime) {
                           // The dialog opens at most once every 750 ms and never while a
                           // ninja_NpcDialog is already current. Without this, repeated calls
                           // would stack dialogs.
                           this.nextHintTime = ninja_Util.now() + 750L;
                           this.sendStartSprite(target);
                           this.push(new ninja_NpcDialog(this, target.getTemplate().headId, ninja_Texts.talkPrefix + target.getTemplate().name.toLowerCase(), 0));
                        }
                     }
                  } else {
                     // A selection request is sent only when the goal names an option of 0 or
                     // more, and it always comes before the open request.
                     if (this.interaction.optionIndex >= 0) {
                        ninja_Service.get().requestSelect(true);
                     }

                     ninja_Service.get().requestOpen(true);
                  }

                  // Stores the monsterId of the NPC just acted on.
                  this.lastTargetType = target.monsterId;
               }
            } else {
               ninja_Entity entity;
               // Without an NPC, the goal is an entity. A request is sent only when the slot item
               // has one of the listed kinds, sits exactly at the destination, no NPC dialog is
               // open and the character can find the entity.
               if (slotItem != null && (slotItem.kind == 3 || slotItem.kind == 12 || slotItem.kind == 30 || slotItem.kind == 10) && slotItem.posX == this.interaction.destX && slotItem.posY == this.interaction.destY && !(this.current instanceof ninja_NpcDialog) && (entity = ninja_Char.getMyChar().findEntity(slotItem.entityId)) != null) {
                  this.sendEntityRequest(entity);
               }
            }

            // A keepAlive goal survives, and it is acted on again on every later call made while
            // standing at the destination.
            if (this.interaction.keepAlive) {
               return;
            }

            // Any other goal is dropped after one attempt, even when no NPC or entity was found.
            this.interaction = null;
         } else {
            // On another map, a special state cancels the goal instead of planning a path.
            if (this.isSpecialState()) {
               this.interaction = null;
               return;
            }

            // The path is computed only once per goal, from the collision rows and the current and
            // destination map ids. An empty result means no route, so the goal is dropped.
            if (this.interaction.path == null) {
               this.interaction.path = this.findPath(ninja_MapData.getCollisionRows(), this.mapId, this.interaction.destMapId, true);
               if (this.interaction.path.size() == 0) {
                  this.interaction.path = null;
                  this.interaction = null;
               }
            }
         }
      }

   }

   // Links two points under the "x_y" key of the first one; a horizontal link is also
   // kept in blockedSegments when asked for.
   public final void addConnection(ninja_Point from, ninja_Point to, boolean markSegment) {
      // Keys are "x_y" strings. For example, the points (12,-3) and (40,-3) give "12_-3" and
      // "40_-3".
      StringBuilder builder = new StringBuilder();
      String key = String.valueOf(from.x);
      String fromKey = builder.append(key).append("_").append(from.y).toString();
      builder = new StringBuilder();
      key = String.valueOf(to.x);
      key = builder.append(key).append("_").append(to.y).toString();
      ninja_PathNode node;
      // Reuses the node already stored for the from key, or starts a new one.
      if ((node = (ninja_PathNode)this.pathNodes.get(fromKey)) == null) {
         node = new ninja_PathNode();
      }

      // A repeated link adds no key and no segment. Links are one-way, so a two-way link needs a
      // second call with the points swapped, and if marked, that call adds a second pair of
      // points.
      if (!node.keys.contains(key)) {
         node.keys.add(key);
         // Only links with equal y are marked, and both endpoints go in as one consecutive pair,
         // first from then to.
         if (from.y == to.y && markSegment) {
            this.blockedSegments.add(from);
            this.blockedSegments.add(to);
         }
      }

      // The put is always done, so a newly created node is stored. For a node already present it
      // just puts the same object back.
      this.pathNodes.put(fromKey, node);
   }
}
