/*
 * Holds the state of the game screen as one shared instance, reached through getInstance, which
 * creates it on first use, or through peekInstance, which does not. loadCollisionData reads object
 * templates and their collision polygons first, then map regions whose objects look up those
 * templates and get the template polygons shifted to each object's position. setTarget and
 * clearCurrentState keep the current and pending targets. walkToGoal drives a stored goal: it
 * plans a path when the goal is on another map, and walks and then acts once it is on the same
 * map. addConnection builds a directed graph of points in pathNodes under "x_y" string keys.
 */
package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.dallelor.lib.DataReader;
import com.dallelor.lib.DataWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Screen-stack root for the map view. It holds the map, the entity lists and battle state, and
 * most of its methods are message callbacks that refresh the pushed sub-screens.
 */
// 游戏主屏幕类
public final class GameScr extends BaseScreen implements ItemListener {

    /**
     * The lists below that update reads are cast to fixed element types there, so anything added
     * to them must match those casts or update throws a ClassCastException.
     *
     * Holds ninja_Character entries; addObject drops the last entry whose name equals a newly added
     * character's name.
     *
     * The Vector fields below are raw types, so every read from them, such as in onSkillUse or
     * onObjectDescription, casts the element back to its concrete type.
     *
     * In maps of type 20, readVisibleObjects appends other players missing from the latest visible
     * list here; nothing in this file removes them.
     */
    public Vector items = new Vector();

    /**
     * Cleared and refilled by every readVisibleObjects call, and it holds Player objects whose
     * flag byte in that packet was 0.
     */
    public Vector monsters = new Vector();

    /**
     * Replaced by readItemList with the raw TextEntry rows in packet order, each keeping its own
     * width value.
     */
    public Vector cells = new Vector();

    /**
     * Replaced by readItemList with one TextEntry per distinct text, whose width counts how often
     * that text occurred.
     */
    public Vector effects2 = new Vector();

    /**
     * Template ids of the entity groups in the order they were read; cleared and refilled by each
     * loadLevel.
     */
    public Vector messages = new Vector();

    /**
     * MapEntity objects of the loaded level, except those with template 303, which are only counted
     * for bonus particles.
     *
     * Holds NinjaBackgroundLayer objects: updateCameraFollow casts every element to that type, so adding
     * anything else makes the parallax loop throw and end the frame's updateCameraFollow early.
     */
    public Vector drops = new Vector();
    public Vector drops2 = new Vector();
    public ninja_ObjectTemplate[] npcs;
    public ninja_MapRegion[] mapObjects;

    /**
     * findCollision reads its barriers array, so tileMap must be set before that method runs.
     */
    public ninja_BarrierGroup tileMap;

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
    public Vector portals2 = new Vector();
    public Vector dialogs;

    /**
     * Holds ninja_Friend entries; refreshAlert scans this list by index, and the buddy handlers
     * add to and remove from the list reached through getInstance().
     *
     * Entries are cast to ninja_SortOption in isPlayerNameKnown, where an entry with status 2 is not
     * counted as a known name.
     */
    public Vector buddies;

    /**
     * Declared but never assigned in this class.
     */
    public Vector auctionItems;
    public ninja_Npc[] mapLayers;
    public long startTime;
    public long lastTime;
    public long endTime;
    public int goldAmount;

    /**
     * alertButton is enabled only while this is at least 200; update reads it but never changes
     * it.
     */
    public int frameCounter;
    public int levelValue;

    /**
     * Overwritten by resetBattle with the value the server sends.
     */
    public int battleTurn;
    public int hpValue;
    public int mpValue;

    /**
     * Index into ninja_Game.maps; getCurrentLevel and the map-name label in buildBottomMenu both read
     * the entry at this index.
     *
     * Map 41 restricts which characters a click can target: those with status 4 or 6, or whose
     * name is in actionQueue, are deselected instead.
     */
    public short mapId;

    /**
     * Together with mapHeight, this is the far edge that updateCameraFollow clamps the camera against, so the
     * view never scrolls past the map's right or bottom side.
     *
     * Used as the vertical span when building full-map particle showers in onAddEffect.
     */
    public short mapWidth;
    public short mapHeight;
    public short currentZone;
    public short zoneLimit = 4;

    /**
     * Holds ninja_Char entries that must also be in players. update walks it backwards and drops
     * entries that left players, and also removes a character from both lists once it has no
     * activeSkill and no skillEffects.
     */
    public Vector buffs = new Vector();

    /**
     * Other characters as ninja_Char. Each is ticked every frame, but only the first 30 inside the
     * view stay shown.
     *
     * Holds Char entries; the auto pass scans it for attackable players inside the anchor square.
     *
     * Remote characters only: addObject never adds the local character, and selectEntity accepts
     * only entities found here or in bulletList.
     *
     * Scanned by name in onObjectDescription to find the player a speech bubble belongs to.
     *
     * Searched by readVisibleObjects and scanned for attackable players by getNearbyAllTargets.
     */
    public Vector players = new Vector();

    /**
     * Every element is cast to ninja_Monster. update ticks it, may make the player escort it,
     * draws it with a shadow and searches it for quest and interaction targets.
     *
     * Holds ninja_Mob objects: onSpawnSprite appends them and onRemoveSprite removes them by id.
     *
     * Read as Monster objects by findMonsterByType and getNearbyAllTargets, so anything else
     * stored here is skipped or throws there.
     */
    public Vector bulletList = new Vector();

    /**
     * Every element is cast to ninja_Npc. Each frame update animates it and draws it with a
     * shadow.
     *
     * Holds ninja_Npc objects, not effects; each spot carries its own effects list and nameLabel,
     * which refreshStageMarkers and onSetLayerName rewrite.
     */
    public Vector effects = new Vector();

    /**
     * Every element is cast to ninja_GroundItem. Each frame update updates it and draws the ones
     * inside the view.
     *
     * Holds ninja_Monster entries, cast as ninja_Monster wherever it is read; getVecMob and the idle mob search both
     * filter it by state, visibility and AutoConfig.targetMobId.
     *
     * Holds the ItemMap drops made by addEffect2. finishEffect and removeEffect search it
     * linearly for a matching id.
     *
     * Holds ninja_Unit objects that onSetSpriteCooldown searches by unit id.
     */
    public Vector bullets = new Vector();
    public Vector attackTargets;
    public Vector beams = new Vector<>();
    public Vector chests;
    public Vector portals;

    /**
     * Stamped with ninja_Util.now() when the local character receives effect 327.
     */
    public long lastTickTime;

    /**
     * Draw list rebuilt every frame: cleared at the start of the try block, filled with everything
     * visible and then sorted.
     *
     * Objects on the current map that moveToPoint hit-tests, walked from the last element back to
     * the first.
     *
     * Objects appended by addEvent, kept in arrival order.
     */
    public Vector gameEvents;
    public Vector extraObjects;
    public Vector pendingEvents;

    /**
     * Visible objects the player can interact with. Dead or vanishing states (status 4, 5, 6) and
     * template 224 ground items are left out.
     *
     * Candidate pool for getNearbyTargets in both modes and for the screen mode of
     * getNearbyAllTargets.
     */
    public Vector nearbyObjects;

    /**
     * Drops already passed to handleDrop; once an entry is here, handleDrop ignores it and the
     * idle item search skips it.
     *
     * Its last element is cast to Projectile by the send and receive checks that compare the
     * owner's typeId with 223.
     *
     * onSetSpriteCooldown removes a unit from this list once its owner and template type are
     * rewritten.
     */
    public Vector activeSpriteList;

    /**
     * Filled once in the constructor from a fixed table of ids and not changed by any code here.
     */
    private Vector blockedIds;
    public ninja_WidgetGroup bottomMenu;
    public ninja_WidgetGroup rightButton;
    public ninja_WidgetGroup okButton;
    public ninja_WidgetGroup cancelButton;
    public ninja_WidgetGroup mainMenu;
    public ninja_WidgetGroup bottomButton;
    public ninja_WidgetGroup battleController;

    /**
     * While non-null, update runs the loading step every frame. If isConnected is also false, the
     * frame ends right after that step.
     */
    public ProgressBar chatTarget;

    /**
     * Set to 2 twice by buildBottomMenu; no other value is assigned in the code shown here.
     *
     * One of 0, 1 or 2; action 1050 cycles it and saves it under settings key 4.
     */
    public int layoutState;
    public int layoutStep;
    public ninja_Joystick camera;

    /**
     * Slots 0 to 3 are created in setupUi and later moved by buildBottomMenu relative to
     * backButton; slot 0 carries the shortened map name as its label.
     */
    private ninja_Button[] sideButtons = new ninja_Button[4];

    /**
     * The three quick-menu buttons (ids 7001 to 7003); buildBottomMenu puts them into okButton
     * after closeButton.
     *
     * Three buttons that paint3 stacks above buttonClose whenever it rebuilds the HUD frame, at
     * 48, 32 and 16 scaled units plus 6 above it.
     */
    public ninja_Button[] buttons = new ninja_Button[3];

    /**
     * Tab of side 2 (phase), beside cancelButton2, the tab of sides 0 and 1; the side's tab is active.
     */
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

    // 按钮
    public ninja_Button btnInfo;
    public ninja_Button btnCancel;
    public ninja_TextField chatInput;
    public NinjaPad camera2;
    public NinjaTickerBar arrowTarget;
    public ninja_TaskPanel hud;
    public boolean hasActiveAlarm;

    /**
     * Static, so it is shared by every instance; while true, isIdle reports false whatever the
     * other state is.
     *
     * While true, sendKeepAlive sends nothing; within this class it is only set, just before a
     * keep-alive packet goes out, and never cleared.
     *
     * When set and isIdle() is false, paint3 returns before drawing the world, so nothing but the
     * chat popup step runs that frame.
     *
     * Static, so it is shared by every instance; resetState clears it once a scene has finished
     * loading.
     *
     * Static, so it is shared across instances; sendSelectedIndex sets it before requesting a zone
     * change.
     */
    public static boolean busy;

    /**
     * Set together with dialogOpen whenever a click picks a target, right before
     * moveOrInteract(true) or the hand-off to auto-play.
     *
     * Set to true whenever a swap or status packet selects a target for the local player.
     */
    public boolean autoMove;

    /**
     * Set true by handleSelection just before moveOrInteract when a skill, or no skill, is to be
     * applied to currentTarget; reset to false on every selection that is not cancelled.
     */
    public boolean dialogOpen;
    public boolean attacking;
    public boolean busy2;

    /**
     * Written only by setAutoMode from a boolean in a message.
     */
    public boolean autoMode;

    /**
     * Recomputed by refreshAlert after every buddy change; true only while at least one buddy has
     * sortMode 2.
     */
    public boolean dirty;

    /**
     * The single shared screen, null until getInstance first runs.
     */
    private static GameScr instance = null;

    /**
     * camVelX and camVelY are four times the gap between the camera and its target, summed into
     * camAccumX and camAccumY; the camera position itself moves by the separate 0.4 factor.
     */
    private int camVelX;
    private int camAccumX;
    private int camVelY;
    private int camAccumY;

    /**
     * Also the arrival radius for NPC goals. With 33, a player whose posX and posY are within 33
     * of the NPC counts as arrived, provided posY is also in the 5 px band above the NPC.
     *
     * Reach within which moveOrInteract acts on a monster, NPC or player target; frameBudget is
     * the wider reach used for pickups.
     */
    public int frameDelay = 33;
    public int frameBudget = 40;
    public int attackRange;
    public int heightScale;

    /**
     * Player position stored by saveLastPosition, with the y value snapped to a nearby tile when
     * one is found.
     *
     * With anchorY, the centre of the square the auto pass searches; its half-width is
     * AutoConfig's range, and the character walks back here after five idle seconds.
     *
     * Together with anchorY this is the centre of the attack-range square used when AutoConfig
     * enables useAttackRange.
     */
    private int anchorX;
    private int anchorY;

    /**
     * Compared against System.currentTimeMillis(), so it must be stored on the same clock for the
     * five-second idle return to fire.
     */
    public long idleSince;

    /**
     * Cleared each frame when it is a monster that is not interactable, a template 224 ground
     * item, or an entity no longer held in bullets, players, effects or bulletList.
     *
     * The auto pass keeps it between frames; it may be a Char, ninja_Monster or ItemMap, and each kind is
     * handled separately.
     */
    public Entity currentTarget;
    public ninja_Notice[] skillSlots;
    public ninja_Notice[] itemSlots;
    public ninja_Notice[] chatMessages;

    /**
     * Its row, column, page and dirty fields are overwritten by readSettings from the packet.
     */
    public ninja_Cursor inventory = new ninja_Cursor();

    /**
     * Searched by itemId in updateSkillTimer; only the first matching skill gets the new end time.
     *
     * Searched by id in onSkillUse; only the first match has its cooldown started.
     */
    public Vector skills = new Vector();
    public ninja_Animation highlightColor = new ninja_Animation(208, 0, 0, -1);

    /**
     * Added to the draw list until isFinished. After that its frame is held at 0.
     *
     * Click marker; moveToPoint repositions it on every click and sets status -50 when the clicked
     * point is blocked, 0 otherwise.
     */
    public ninja_Animation cursorMarker = new ninja_Animation(0, 0, 0, -1);

    /**
     * Remembers the skill that handleSelection chose for currentTarget; it is null when the
     * selection carried no skill.
     */
    public ninja_skill pendingSkill;
    public ninja_Notice notice = new ninja_Notice();
    public static String noticeText = "";
    public static String infoText = "";
    public static String alertText = "";
    public ninja_ChatDialog chatChannel;

    /**
     * Below 8 the cancel button reads cancelLabel and from 8 it reads closeLabel. Exactly 8 makes
     * the quest hunt switch auto attack on instead of prompting.
     *
     * Index into the world's stages array; written by onStageChange and read by getCurrentStage.
     */
    public int cityLevel;

    /**
     * Step index within the current stage: negative means the stage has not started, a value at or
     * past the step count means every step is done, and anything between selects a step.
     */
    public int currentSlot;

    /**
     * Compared before and after onStageChange to decide whether to play the progress sound.
     */
    public int currentCounter;
    public int selectedIndex = -1;

    /**
     * Current move goal. update refreshes it from a tracked NPC, steers toward it on this map or
     * along a cross-map path, and clears it on arrival.
     */
    public ninja_MoveTarget interaction;

    /**
     * The five ninja_Task fields and equippedItem are the task slots filled by onSkillUpdate
     * message types 0, 1, 3, 4, 5 and 2 respectively; null means the slot is empty.
     */
    public ninja_Task autoAim;
    public ninja_Task buttonB;
    public ninja_Task buttonC;
    public ninja_Task buttonD;
    public ninja_Task buttonE;
    public ninja_Task equippedItem;
    public boolean isPaused2;
    public boolean hasBonus;
    public boolean isConnected;

    /**
     * Written by searchPath with the index, in the list passed at the top level, of the first link
     * on the route it found; findPath removes that link next.
     */
    public static int viewOffsetX;
    public static int viewOffsetY;

    /**
     * Gets only chat entries whose optional trailing fields were read in full by
     * onChatHistoryEntry.
     */
    public Vector chatLog;

    /**
     * Like bonusLevel, bonusCount and coinCount below, this counts down once per frame and stops
     * at 0.
     *
     * Set to 50 when autoUseItem796 sends an item; that method sends again only once this is zero
     * or below, and handleItemAdd zeroes it when an item of template type 6 arrives.
     */
    public int attackCooldown;

    /**
     * Action 1081 uses a skill only while this is zero or below, and sets it to 50 right before
     * each such use.
     */
    public int bonusLevel;

    /**
     * Gate for autoUseType24Item, set to 50 on each send and zeroed by handleItemAdd when an item
     * of template type 0 arrives.
     */
    public int bonusCount;

    /**
     * Gate for autoUseType265Item, set to 50 on each send.
     */
    public int coinCount;

    /** Pending counts the avatar badge blinks for (ninja_WidgetGroup); nothing sets them yet. */
    public int bonusCountA;

    /** Width of one map cell in pixels (the particle shower of effect 322 spans three). */
    private static final int CELL_SIZE = 24;

    /** The unspent stat points and their cap the character sheet starts from; nothing fills them yet. */
    public int initialFreePoints;
    public int initialPointsLimit;

    /** How many items may be consigned at once; nothing fills it yet. */
    public int consignLimit;

    /** The ring screen's count line; nothing fills it yet. */
    public int rewardCount;

    /** Set to have the next frame empty the image caches once. */
    public static boolean clearImageCache;
    public int bonusCountB;

    /**
     * Set outside this class after a reload, consumed once by paint3, which releases and refreshes
     * images and then clears it.
     */
    public static boolean isLoading;

    /**
     * Holds the graphics cache that was current before the last loadLevel, which swapped in an
     * empty one.
     *
     * Shared queue that ImageUtil.processQueue runs after the instance's own imageUpdates, and
     * only when it is non-null and non-empty.
     */
    public static Hashtable cachedGraphics;

    /**
     * Stays at 1000 while idle. Once set lower, it counts down each frame and snaps back to 1000
     * after passing below 0. Set to 5, it reads 4, 3, 2, 1, 0, and on the sixth frame goes to -1
     * and is reset to 1000.
     *
     * Gates both handleDrop and the auto pass, which run only at 1000 or more; handleDrop drops it
     * to 999 when it sends a template-223 pickup, which stops further pickups and auto passes
     * until it is set back.
     *
     * Reset to 1000 every time moveToTarget starts a walk.
     *
     * Set back to 1000 when onSetSpriteCooldown receives type id 224.
     */
    public int cooldown = 1000;

    /**
     * Whole seconds of ninja_Util.now() at the last pair of periodic requests.
     */
    public int lastAutoSaveSecs;

    /**
     * Counts down once per frame. tickCurrentScreen runs only on the frame it reaches exactly 0,
     * so setting it to 10 triggers one call ten frames later.
     */
    public int idleTimer;

    /**
     * A value of 2 fills the screen with a solid colour before the world is drawn; the HUD frame
     * is built and drawn only while it is 0.
     */
    public int pendingSkill2 = 0;
    public long eventTimeStart;
    public long createdAt;
    public long serverTimeOffset;
    public long lastSyncTime;
    public int difficulty;
    public int pageIndex;

    /**
     * Like cursorX, cursorY, hoverIndex, dragStartX, dragStartY and maxPages, this is zeroed and
     * refilled with item counts on every countNearbyMobs pass.
     */
    public int scrollOffset;
    public int cursorX;
    public int cursorY;
    public int hoverIndex;
    public int dragStartX;
    public int dragStartY;
    public int maxPages;

    /**
     * Starts at Integer.MIN_VALUE and is replaced by the stored "shortcutItem" preference when
     * buildActionButtons runs.
     *
     * Item type whose counts countNearbyMobs sums into maxPages and whose inventory entry
     * getCurrentLevel2 reads the level from.
     *
     * Starts at Integer.MIN_VALUE; action 1084 looks up the local character's skill with this id.
     */
    public int lastItemId = Integer.MIN_VALUE;

    /**
     * Frames spent with getInstance().isChangingMap set. Reset to 0 as soon as the flag is clear.
     */
    private int idleFrames = 0;
    public boolean hasTutorial;
    public boolean isScrolling;
    public boolean isPaused;
    public boolean hasSpecialMob;
    public long lastActionTime;

    /**
     * Own character's position as read right after moveToTarget issued the last walk.
     */
    public short lastX;
    public short lastY;
    public int activeSlot;
    public int rowCount;
    public int tradeId;
    public int tradeCount;

    /**
     * While non-empty, a ninja_noticedialog with this text is pushed whenever only one popup is
     * open and the canvas has pendingRequest set; closing it clears the text.
     */
    public String chatMessage = "";

    /**
     * Raised by scrollScreen when an edge walk starts; while set, handleAction ignores input and
     * scrollScreen does nothing.
     */
    public boolean isChangingMap;
    public boolean isVisible = true;
    public boolean isPausedForUi;

    /**
     * 2 when walking off the right edge, 3 for the left edge.
     *
     * When nonzero, loadScene turns the character this way; when zero, it uses direction 2.
     */
    public byte edgeDirection;
    public static ninja_Font smallFont;
    public static GameImage largeFont;
    /** Backdrop of the story talk popup (image "c"), loaded on first use. */
    public static GameImage backgroundImage;
    private ninja_IconCell[] leftIcons;
    private ninja_IconCell[] rightIcons;

    /**
     * Time of the last single tap on key 5, used to spot a second tap within 200 ms.
     */
    protected long lastTapTime = 0L;
    public byte menuIndex;
    public byte subMenuIndex;

    /**
     * Set by handleChat for input channels 0, 1 and 2 to the same value, for 8 to 7 and for 9 to 9;
     * other channels leave it unchanged.
     */
    public byte chatChannel2;
    public byte tabIndex;
    /** Tab of the clan window's list bar, kept between openings. */
    public byte clanListIndex;
    public int panelX;
    public int panelY;
    public int lastTargetType = -1;
    private ninja_Button craftButton;
    private ninja_Button giftButton;

    /**
     * Gets hit area 9003 only while non-null and not hidden.
     */
    private ninja_Button closeButton2;
    private ninja_Button chatButton;
    private ninja_Button boosterButton;
    public ninja_Button musicButton;
    private final int touchMargin = 30;

    /**
     * Reset to false at the start of the monster pass and set to true while the player is
     * escorting one of them.
     *
     * Chooses the first of the three mutually exclusive status lines drawn above the bottom of the
     * HUD.
     */
    public boolean moveCompleted;

    /**
     * Starts at 1, and applyItemUpdate sets it back to 1.
     */
    private int pendingState = 1;
    private long stateTime;

    /**
     * Holds GameImage objects, not dialogs; paint2 drains it every frame and uploads each one to
     * its texture.
     */
    public Vector openDialogs = new Vector();
    public boolean isMoveQueued;

    /**
     * Countdown that updateAutoMove decrements on each low-HP pass; arrival at the waypoint is
     * checked only once it reaches zero.
     */
    public int pendingTicks = 0;

    /**
     * Static, so one HUD frame is shared by all instances; it is released before each rebuild so
     * only the newest frame stays allocated.
     */
    private static GameImage cachedFrame;

    /**
     * Start of the current desktop auto-play run in milliseconds. It is static, so it is shared by
     * all instances, and 0 means no run is being timed.
     */
    private static long autoBattleStartTime;

    /**
     * Passed to setTarget on each frame while pendingSkill2 counts down.
     */
    public Entity queuedTarget;

    /**
     * Cleared each time a click selects a new target.
     */
    public Entity pendingTarget;

    /**
     * Set to 5 when a visible map object of kind 5 is found this frame, otherwise -1. It is only
     * recomputed while renderLevel is below 2.
     */
    private int hoveredKind;

    /**
     * When 0 or more, it is the monster template the quest hunt looks for and is compared with
     * both task.monsterTypeId and templateId. Below 0, update calls checkTargetValid instead.
     */
    public int waitTicks = -1;
    public String serverMessage = "";
    public int serverMessageCode;
    public int selectedItemId = -1;

    /**
     * Prepended to the chat field text before the empty check in handleChat, so a non-empty prefix
     * alone is still sent.
     */
    public String chatPrefix = "";
    /** Colour (ARGB) of the chat prefix picked in the colour picker, -1 when none. */
    public int chatPrefixId = -1;
    public long messageTime;
    public ninja_LevelInfo moveState = new ninja_LevelInfo();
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

    /**
     * Chooses the side panel in setupUi: 0 and 1 show the HUD list, 2 shows the alternate panel,
     * and any other value shows neither. Each frame values below 2 mark cancelButton2 active and 2
     * marks mainButton; value 1 also forces switchSide(0) when the player is standing still and hurt.
     *
     * Last side passed to switchSide, also saved under settings key 13.
     */
    public int phase;
    private ninja_Button zoomButton;
    private ninja_Panel sidePanel;
    private ninja_Button hideButton;
    private boolean sidePanelOpen;
    private boolean showBanner;

    /**
     * Dying monsters as ninja_Monster. Each frame forces status 2, ticks them and lowers
     * deathTimer until they are removed.
     */
    private Vector fadingEffects;

    /**
     * ninja_ParticleGroup entries, removed once isDone. Their particles are culled against a
     * window centred on getMusicId.
     *
     * Holds ninja_ParticleGroup objects that onAddEffect creates for effects 322 and 323.
     */
    public Vector animationList;

    /**
     * Maps a "from" point key such as "12_-3" to the ninja_PathNode holding the keys of the points
     * it links to. Filled only by addConnection.
     *
     * Keys are strings that Point.parse turns back into points; each PathNode keeps its target keys
     * plus the ordered lists derived from them.
     */
    public Hashtable pathNodes = new Hashtable();

    /**
     * Screen-shake countdown: while above zero, updateCameraFollow lowers it by one per call and widens the
     * view edges by a jitter of half its value, so the shake fades out.
     *
     * Set to 120 when effect 323 starts its particle shower.
     */
    private int flashTimer;

    /**
     * At -1, path steering walks toward an on-screen waypoint whatever half of the map it lies in.
     * Any other value requires the waypoint to be on the same side of mapWidth / 2 as the
     * direction of travel.
     *
     * Set by setPendingAction and put back to -1 when setPendingTarget receives null.
     */
    public byte facing = -1;
    private ninja_Button ballButton;

    /**
     * NPC the player is walking to. Once within 30 it becomes currentTarget and this is cleared,
     * so the hand-off happens only once.
     *
     * Cleared at the start of every handleAction call, before any input check.
     *
     * Reset to null at the start of every performAction call, even when the action is then ignored.
     */
    public ninja_Npc hoverMerchant = null;

    /**
     * Earliest ninja_Util.now() at which the quest hunt may push another monster prompt. Each
     * prompt moves it 750 ms ahead.
     */
    public long nextHintTime;
    public int hintCount;

    /**
     * Earliest time the follow code may send the location request again; it moves 5000 ms ahead
     * after each send.
     */
    private long nextRetryTime;

    /**
     * Time of the last sendToggle(true) hint, which repeats at most every 20000 ms.
     */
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

    /**
     * Time of the last findNextTarget search, used for its one-second throttle.
     */
    private long lastSearchTime;

    /**
     * True while a movement key is held; updateKeys clears it on the first frame with no direction
     * held.
     */
    public boolean moveHeld;

    // When set, targets are collected without a distance check
    /**
     * While true, the active status line is suppressed even if GameConfig is active.
     *
     * Set when a clicked character passes canAttack, in which case the click does not walk;
     * cleared at the start of each moveToPoint.
     */
    public boolean isAttacking;
    private int retryCount = 0;

    /**
     * In auto mode, autoTargetNext only accepts targets whose column route starts at mapCells[0].
     */
    public Position[] mapCells;
    public long currentZoneStartTime;
    public long zoneStartTime;

    /**
     * Raw level bytes consumed by loadLevel; they must be set before it is called.
     */
    public byte[] levelData = null;
    public int levelCounter = 0;

    /**
     * Rebuilt on every load; gets one Particle per entity with template 303.
     *
     * Particle arrays stepped with startWorkers every frame. They are drawn when within 50 px of
     * the view, and null slots are skipped.
     */
    private ninja_EffectSprite[] bonusObjects;

    /**
     * Rebuilt on every load from the level's effectType; left null for types other than 5 to 8.
     */
    private ninja_EffectSprite[] particles;
    private ninja_Button cancelButton2;
    private ActionQueueWidget altButton;
    private ninja_Button titleButton;

    /**
     * Holds the mails (ninja_ShopItem entries); update sets hasActiveAlarm when any entry has isNew
     * false.
     */
    public Vector mails;
    public short moveSpeed = 4;

    /**
     * ninja_Projectile entries, updated even when renderLevel is 2 or more. Finished ones are
     * removed.
     */
    public Vector projectiles = new Vector<>();

    /**
     * ninja_Trap entries. Finished ones are removed, and persistent ones are drawn even off
     * screen.
     */
    public Vector effectList;

    /**
     * ninja_Animation entries; null slots are skipped. Finished ones are removed.
     */
    public Vector animations;

    /**
     * Cleared every frame together with gameEvents; update adds nothing to it.
     */
    public Vector backgroundObjects;
    public ninja_Dialog infoDialog;
    public ninja_Button skillButton;
    public ninja_Button mapButton;
    public ninja_Button menuButton;
    public ninja_Button pickButton;
    public boolean isAutoMoveEnabled;

    /**
     * At 2 or more, update skips map objects, monsters, fading monsters, NPCs and ground items.
     * Projectiles, animations, effects and particles still run.
     */
    public int renderLevel = 0;
    public boolean needsRefresh;
    private ninja_Button alertButton;

    /** The side by another name: the frame reads phase, which switchSide sets. */
    public int bottomBarPhase;

    /**
     * Ensures hud.checkState and the initial switchSide run once, on the first frame where
     * mainMenu and hud both exist.
     */
    private boolean introPlayed;

    /**
     * Time of the last automatic item use; countNearbyMobs allows another only after more than
     * 1000 ms.
     */
    private long lastAutoUse;
    public int pendingTypeId = -1;
    public int pendingIndex = -1;
    public BackgroundLayer[] layers;
    public Overlay[] panels;
    public Vector endCards;
    public ninja_skill[] mapItems;
    public short stepSize = 4;

    /**
     * Holds ItemMap drops; both pickup paths cast its elements to ItemMap.
     */
    public Vector groundItems = new Vector<>();
    public ninja_Button btnSkill;
    public ninja_Button btnMenu;
    public TabbedPanel panel;
    public AutoConfig autoPanel;
    public boolean isSearchingTarget;
    public boolean hideEffects;
    public boolean hideNames;

    /**
     * Follow queue; its current entry is the player updateAutoTarget follows, and hasItemOfType
     * and findNextTarget check names against its entries.
     *
     * Names checked against a clicked character's charName on map 41; a listed name makes the
     * click deselect that character.
     *
     * A list of character names that canAttack treats as excluded targets, both under buff 102 and
     * under the pk-type rules.
     */
    public ninja_ActionQueue actionQueue = new ninja_ActionQueue();

    public Vector characters = new Vector<>();
    public ninja_ZoneInfo[] zones;
    public NinjaMapInfo mapInfo;
    public Vector messageList = new Vector<>();
    public Vector memberList = new Vector<>();

    // Items of the list opened by the last item list packet
    public Vector itemList = new Vector();
    public Vector skillList;
    public Vector questList;
    public Vector eventList = new Vector<>();
    public Vector partyList;
    public Vector waypointList;
    public ninja_Joystick controlPad;
    private ninja_Button buttonClose;
    public ninja_Button buttonClose2;
    public ninja_Button iconButton;
    public Entity selectedObject;

    /**
     * Pet attack animations drawn each frame by paint3, which removes each one once its paint call
     * returns false.
     *
     * Filled by readAnimationPetAttack, one entry per accepted message.
     */
    public Vector<AnimationPetAttack> listAnimationPetAttack = new Vector<>();

    /**
     * Sole payload of the player-menu packets in handleAction, so it must hold the intended
     * player's name before one of those commands runs.
     *
     * Static, so the name from the latest buy request or channel message persists across screens
     * until another such packet overwrites it.
     */
    public static String lastUserName = "";

    /**
     * Shared across instances: the name part before ": " of the last channel 6 message with every
     * "/" removed, or empty if extracting it failed.
     */
    public static String lastCommand = "";
    public Vector activeSprites = new Vector();
    public Vector platforms = new Vector();
    public Vector sceneObjects;
    public ninja_Npc[] npcArr;
    public ninja_Monster[] mobs;
    public Vector friends;
    public Vector enemies;
    public boolean isAutoAttack;
    public boolean isAutoPick;
    public boolean isAutoHeal;
    public boolean isAutoMove;
    public int xBar;
    public int yBar;
    public long autoTime;
    public ninja_Button[] shortcuts;

    /**
     * Updated in place by sub-opcode 86 when house details are sent, or replaced by a fresh
     * HouseInfo when they are not; its type is copied into each new HousePanel.
     */
    public HouseInfo houseInfo = new HouseInfo();

    /**
     * Compared against mail senders in onMailNotice and reset to empty when a mail packet lacks
     * its third string.
     */
    public static String lastTargetName = "";

    /**
     * Set to 10 right after a pending automatic item use has sent its requests.
     */
    public int actionDelay;

    public Vector entities = new Vector();
    public ninja_Barrier[] obstacles;
    public long lastTick;
    public boolean loading;
    public boolean locked;
    public boolean hidden;
    public int coordX;
    public int coordY;
    public TextListPanel pendingPopup;
    public short[] hotkeys;
    public short[] altHotkeys;

    /**
     * Restored to 1000 by handleActionReset.
     */
    public int actionTimer = 1000;
    public Vector sprites = new Vector<>();
    public ninja_WidgetGroup commandPanel;
    public GameView cameraView;
    public NinjaTickerBar notifier;
    public ninja_TaskPanel panel3;
    public ChatEntry chatEntries[];
    public ninja_Animation borderEffect2 = new ninja_Animation(208, 0, 0, -1);
    public ninja_Animation borderEffect1 = new ninja_Animation(0, 0, 0, -1);
    public static String lastSenderName = "";
    public int selectedObjectState;
    public int selectedObjectId;
    public int selectionTimer;
    public ninja_Item tradeItem;
    public ninja_Button bagButton;
    public ProgressBar progressBar;
    public boolean isMapLoaded;
    public boolean waitingPacket;

    /**
     * Character lists kept separately from the monster lists below; getPlayerById resolves ids for
     * the status, popup and parts handlers.
     */
    public Vector players1 = new Vector<>();
    public Vector players2 = new Vector<>();
    public Vector skillPaints = new Vector<>();
    public Vector effectPuss = new Vector<>();
    public Vector skillPaint2 = new Vector<>();
    public Vector npcChats = new Vector<>();
    public static boolean loginScreen;
    public long lastChatTime;
    public long lastAttackTime;
    public long lastMoveTime;
    public int xMenuID;
    public int xmenuBackY;
    public int xmenuBackH;
    public int xboss;
    public int yboss;
    public int indexquetest;
    public int tX;
    public int tY;
    public int mapJump;
    public int npcFocus = Integer.MIN_VALUE;
    public boolean stop;
    public boolean autoPK;
    public boolean autoDau;
    public boolean takeMoney;
    public long lastBossOutTime;
    public int countTask;
    public int showBugHP;

    public byte viewMode;

    public byte subMode;

    public ninja_InputPopup popup;
    public int redrawMode;
    public long pendingSince;
    public boolean hasInvite;
    public Vector markedTargets = new Vector();
    public int remainingSeconds;
    public short mapTileW;
    public short mapTileH;
    public int weather;
    /** The widget that has the input focus. */
    public Component focusedWidget;
    public KeyState dataHelper = new KeyState();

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
        this.mails = new Vector();
        this.nearbyObjects = new Vector();
        this.chatLog = new Vector();
        this.activeSpriteList = new Vector();
        this.fadingEffects = new Vector();
        this.animationList = new Vector();
        this.effectList = new Vector();
        this.animations = new Vector();
        this.backgroundObjects = new Vector();
        // The HUD groups, drawn in this order: status bars, task panel row, action ring, effect
        // icons, back button, toolbar and quick menu.
        this.bottomMenu = new ninja_WidgetGroup(this, (byte)0, 4);
        this.mainMenu = new ninja_WidgetGroup(this, (byte)0, 1);
        this.rightButton = new ninja_WidgetGroup(this, (byte)3, 0);
        this.cancelButton = new ninja_WidgetGroup(this, (byte)0, 6);
        this.bottomButton = new ninja_WidgetGroup(this, (byte)1, 0);
        this.battleController = new ninja_WidgetGroup(this, (byte)1, 3);
        this.okButton = new ninja_WidgetGroup(this, (byte)0, 0);
        this.skillSlots = new ninja_Notice[0];
        this.itemSlots = new ninja_Notice[0];
        this.chatMessages = new ninja_Notice[0];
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
        ninja_PathFinder.startWorker();
    }

    @Override
    public final void init() {
        setupUi();
    }

    @Override
    public final void tick() {
        updateKeys();
        // A key press is read in the frame after it; a key held down stays in keyHold.
        for (int i = 0; i < dataHelper.keyPressed.length; ++i) {
            dataHelper.clearKey(i);
        }
        update();
    }

    public final void start() {
        // Nothing to start here: init() builds the HUD and tick() runs one frame.
    }

    /**
     * Returns the shared screen and creates it on the first call, so the first caller pays for the
     * constructor.
     */
    public static GameScr getInstance() {
        if (instance == null) {
            instance = new GameScr();
        }

        return instance;
    }

    /**
     * Never creates the screen. It returns null until getInstance has run once, so callers must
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
                    ninja_Barrier polygon;
                    (polygon = new ninja_Barrier()).points = new Position[reader.readByte() / 2];

                    // The byte gives the number of coordinates, so it is halved to get points. For
                    // example, 8 gives 4 points and an odd 7 gives 3. Since readByte is signed, -1
                    // gives 0 points, and -2 or lower makes the array size negative and throws
                    // NegativeArraySizeException.
                    for(int point = 0; point < polygon.points.length; ++point) {
                        polygon.points[point] = new Position();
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
                ninja_Barrier[] polygons = new ninja_Barrier[polygonList.size()];

                for(polygonIndex = 0; polygonIndex < polygonList.size(); ++polygonIndex) {
                    polygons[polygonIndex] = (ninja_Barrier)polygonList.elementAt(polygonIndex);
                }

                this.npcs[index].collision = new ninja_BarrierGroup(polygons);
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
                this.mapObjects[region].segments[group].x = (short) (segment.baseX = (int)reader.readShort());
                segment = this.mapObjects[region].segments[group];
                this.mapObjects[region].segments[group].y = (short) (segment.baseY = (int)reader.readShort());
                this.mapObjects[region].segments[group].transform = reader.readByte();
                if (this.mapObjects[region].segments[group].getObjectTemplate().collision != null) {
                    for(point = 0; point < this.mapObjects[region].segments[group].getObjectTemplate().collision.barriers.length; ++point) {
                        // Each template polygon goes through copy() before its vertices are shifted in
                        // place below.
                        ninja_Barrier placed = this.mapObjects[region].segments[group].getObjectTemplate().collision.barriers[point].copy();
                        // When transform equals 7, the points go through ninja_Util.mirrorPoints before
                        // the shift, so the mirroring is done around the template's own origin.
                        if (this.mapObjects[region].segments[group].transform == 7) {
                            placed.points = ninja_Util.mirrorPoints(placed.points);
                        }

                        // Move the template polygon to the object's position and recompute its bounds.
                        for(vertex = 0; vertex < placed.points.length; ++vertex) {
                            Position moved = placed.points[vertex];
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
                    ninja_Barrier polygon;
                    (polygon = new ninja_Barrier()).points = new Position[reader.readByte() / 2];

                    for(point = 0; point < polygon.points.length; ++point) {
                        polygon.points[point] = new Position();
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
                ninja_Barrier[] polygons = new ninja_Barrier[polygonList.size()];

                for(listIndex = 0; listIndex < polygonList.size(); ++listIndex) {
                    polygons[listIndex] = (ninja_Barrier)polygonList.elementAt(listIndex);
                }

                this.mapObjects[region].barrier = new ninja_BarrierGroup(polygons);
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
     * target is refused while a living pending target exists, except a ninja_Npc or ninja_Monster. A
     * null target counts as "other" and so clears the current target only when no living pending
     * target exists.
     */
    public final void setTarget(Entity target) {
        if (!ninja_Config.getInstance().isFlagSet(26)) {
            this.currentTarget = target;
            this.pendingTarget = null;
            ninja_Char.getMyChar().onTargetSet();
        } else {
            if (!(target instanceof ninja_Char) && !(target instanceof ninja_Npc)) {
                if (this.pendingTarget != null && !this.pendingTarget.isDead() && !(target instanceof ninja_Npc) && !(target instanceof ninja_Monster)) {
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
    private void walkToGoal() {
        // With no stored goal the call does nothing. Otherwise the goal is resolved, walked to and
        // acted on, or it is dropped.
        if (this.interaction != null) {
            if (this.mapId == this.interaction.destMapId) {
                ninja_QuestTask slotItem = this.getCurrentSlotItem();
                // A spotId of 0 or more means the goal follows a spot. When the spot is found, its
                // position replaces the stored destination, and when it is not found, the old
                // destination stays.
                if (this.interaction.spotId >= 0) {
                    ninja_Npc spot;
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
                // the scan, and without one the last match wins. Every element must be a ninja_Monster, or
                // the cast throws ClassCastException.
                if (this.interaction.destX <= 0 && this.interaction.destY <= 0 && !getInstance().isSpecialState()) {
                    for(int i = 0; i < this.bulletList.size(); ++i) {
                        ninja_Monster npc;
                        if ((npc = (ninja_Monster)this.bulletList.get(i)).monsterId == this.interaction.targetNpc) {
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
                if ((this.interaction.destX != 0 || this.interaction.destY != 0) && (this.interaction.destX != ninja_Char.getMyChar().x || this.interaction.destY != ninja_Char.getMyChar().y) && (this.autoAim == null || ninja_Util.difference(ninja_Char.getMyChar().x, this.autoAim.markX) > 3 && ninja_Util.difference(ninja_Char.getMyChar().y, this.autoAim.markY) > 3 || this.autoAim.npcRef != this.interaction.targetNpc) && (this.buttonB == null || ninja_Util.difference(ninja_Char.getMyChar().x, this.buttonB.markX) > 3 && ninja_Util.difference(ninja_Char.getMyChar().y, this.buttonB.markY) > 3 || this.buttonB.npcRef != this.interaction.targetNpc)) {
                    // moveTo is issued only when the character is idle, with no move target, an empty
                    // move path and an empty action queue. Otherwise this call only waits.
                    if (!ninja_Char.getMyChar().isBusy() && ninja_Char.getMyChar().moveTarget == null && ninja_Char.getMyChar().moveQueue.size() == 0 && ninja_ActionQueue.pending.size() == 0) {
                        ninja_Char.getMyChar().moveTo(this.interaction.destX, this.interaction.destY);
                    }

                    // Returning here keeps the goal, so walking resumes on a later call instead of
                    // acting too early.
                    return;
                }

                if (this.interaction.targetNpc >= 0) {
                    ninja_Monster target;
                    if ((target = findMonsterByType(this.interaction.targetNpc)) != null) {
                        // Clearing first resets facing and pending, so setTarget then applies its
                        // rules from an empty state.
                        this.clearCurrentState();
                        this.setTarget((Entity)target);
                        // Template types 9 to 11 get special handling. Only type 10 acts, and only when
                        // the slot item or autoAim refers to this NPC. Types 9 and 11 do nothing here.
                        if (target.getTemplate().type >= 9 && target.getTemplate().type <= 11) {
                            if (target.getTemplate().type == 10 && (slotItem != null && slotItem.npcId == target.monsterId || getInstance().autoAim != null && getInstance().autoAim.npcRef == target.monsterId)) {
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
                                    this.push(new ninja_NpcDialog(this, target.getTemplate().iconId, ninja_Text.talkPrefix + target.getTemplate().name.toLowerCase(), 0));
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
                    ninja_Item entity;
                    // Without an NPC, the goal is an entity. A request is sent only when the slot item
                    // has one of the listed kinds, sits exactly at the destination, no NPC dialog is
                    // open and the character can find the entity.
                    if (slotItem != null && (slotItem.type == 3 || slotItem.type == 12 || slotItem.type == 30 || slotItem.type == 10) && slotItem.x == this.interaction.destX && slotItem.y == this.interaction.destY && !(this.current instanceof ninja_NpcDialog) && (entity = ninja_Char.getMyChar().findItem(slotItem.itemId)) != null) {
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
                    this.interaction.path = this.findPath(ninja_Game.getStatRows(), this.mapId, this.interaction.destMapId, true);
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
    public final void addConnection(Position from, Position to, boolean markSegment) {
        // Keys are "x_y" strings. For example, the points (12,-3) and (40,-3) give "12_-3" and
        // "40_-3".
        StringBuilder builder = new StringBuilder();
        String key = String.valueOf(from.x);
        String fromKey = builder.append(key).append("_").append(from.y).toString();
        builder = new StringBuilder();
        key = String.valueOf(to.x);
        key = builder.append(key).append("_").append(to.y).toString();
        PathNode node;
        // Reuses the node already stored for the from key, or starts a new one.
        if ((node = (PathNode)this.pathNodes.get(fromKey)) == null) {
            node = new PathNode();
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

    /**
     * The geometry of the map the next loadScene enters (message 18, sent right before it):
     * readBytes, in the layout loadLevel parses.
     */
    public final void readLevelData(ninja_Message message) throws IOException {
        this.levelData = message.readBytes();
    }

    /*
     * Builds a playable level from the byte array in levelData. loadLevel reads boundary polygons into
     * a TileMap, then path lines: active ones become two-point segments in buffList, and inactive ones
     * become node connections in pathNodes and segments in effects3. It then derives ordered neighbour
     * lists per node, adds step markers and the top ledge of each barrier to buffList, reads the
     * entity groups into drops, and builds the particle arrays chosen by the current level's
     * effectType. Every field is read in a fixed order from one DataReader, so the byte layout must
     * match that order exactly. stopCameraTask advances the Camera held in chatTarget.
     */

    // Reads levelData: walls, path lines and path nodes, then the map entities,
    // and resets the screen state for the new level.
    public final void loadLevel() {
        // Walks backwards so that removeElementAt never shifts an element that has not been visited
        // yet; each animation's music is stopped before it is dropped.
        if(this.animationList.size() > 0) {
            for(int i = this.animationList.size() - 1; i >= 0; --i) {
                ((ninja_ScreenEffect)this.animationList.get(i)).stopMusic();
                this.animationList.removeElementAt(i);
            }
        }

        // The three zone and offset timestamps share one System.currentTimeMillis reading, so they
        // start out equal; endTime comes from Utils.currentTime instead.
        this.currentZoneStartTime = this.serverTimeOffset = System.currentTimeMillis();
        this.zoneStartTime = this.serverTimeOffset;
        this.endTime = ninja_Util.now();
        DataReader reader = null;

        try {
            isLoading = true;
            this.isConnected = false;
            busy = true;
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
            ninja_Barrier[] walls;
            (walls = new ninja_Barrier[reader.readUnsignedByte() + 3])[walls.length - 1] = makeRect(-50, -50, 15, this.mapHeight + 50);
            walls[walls.length - 2] = makeRect(-50, this.mapHeight - 15, this.mapWidth + 50, this.mapHeight + 50);
            walls[walls.length - 3] = makeRect(this.mapWidth - 15, -50, this.mapWidth + 50, this.mapHeight + 50);

            int p;
            int i;
            for(i = 0; i < walls.length - 3; ++i) {
                walls[i] = new ninja_Barrier();
                walls[i].points = new Position[reader.readUnsignedByte()];
                for(p = 0; p < walls[i].points.length; ++p) {
                    walls[i].points[p] = new Position();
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

            this.tileMap = new ninja_BarrierGroup(walls);
            ninja_SwitchBarrier[] lines = new ninja_SwitchBarrier[reader.readShort()];
            Vector inactiveLines = new Vector();
            Vector activeLines = new Vector();
            this.pathNodes.clear();

            for(i = 0; i < lines.length; ++i) {
                lines[i] = new ninja_SwitchBarrier();
                lines[i].active = reader.readBoolean();
                if(lines[i].active) {
                    activeLines.add(lines[i]);
                } else {
                    inactiveLines.add(lines[i]);
                }

                lines[i].points = new Position[reader.readShort()];

                for(p = 0; p < lines[i].points.length; ++p) {
                    lines[i].points[p] = new Position();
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
                    Position swap = lines[i].points[1];
                    lines[i].points[1] = lines[i].points[0];
                    lines[i].points[0] = swap;
                }
            }

            this.buffList.clear();

            ninja_Barrier segment;
            // Each active line becomes a segment ordered left to right, whatever the order of its
            // points.
            for(i = 0; i < activeLines.size(); ++i) {
                ninja_SwitchBarrier line;
                (segment = new ninja_Barrier()).points = new Position[2];
                if((line = (ninja_SwitchBarrier)activeLines.get(i)).points[0].x > line.points[1].x) {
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

                    Position from = lines[i].points[0].copy();
                    Position to = lines[i].points[1].copy();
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
                        if(ninja_Util.abs(lines[i].points[0].y - lines[i].points[1].y) > 80) {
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
                        ninja_SwitchBarrier line;
                        (segment = new ninja_Barrier()).points = new Position[2];
                        if((line = (ninja_SwitchBarrier)inactiveLines.get(i)).points[0].x > line.points[1].x) {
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
                        Position node = Position.parse(key = (String)it.next());
                        if(!this.tileMap.isBlockedByAny(node.x, node.y)) {
                            Iterator nodeKeys = ((PathNode)this.pathNodes.get(key)).keys.iterator();

                            while(nodeKeys.hasNext()) {
                                Position other = Position.parse((String)nodeKeys.next());
                                if(node.x == other.x && other.y > node.y) {
                                    ninja_Barrier step;
                                    (step = new ninja_Barrier()).points = new Position[2];
                                    step.points[0] = Position.of(node.x - 1, node.y);
                                    step.points[1] = Position.of(node.x + 1, node.y);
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
                            ninja_Barrier ledge = null;
                            int ledgeY = Integer.MAX_VALUE;

                            for(p = 0; p < this.tileMap.barriers[i].points.length - 1; ++p) {
                                Position start = this.tileMap.barriers[i].points[p];
                                Position end = this.tileMap.barriers[i].points[p + 1];
                                if(start.y == end.y) {
                                    if(ledge == null) {
                                        ledgeY = end.y;
                                        (ledge = new ninja_Barrier()).points = new Position[2];
                                        ledge.points[0] = Position.of(start.x, start.y);
                                        ledge.points[1] = Position.of(end.x, end.y);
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
                                        (ledge = new ninja_Barrier()).points = new Position[2];
                                        ledge.points[0] = Position.of(start.x, start.y);
                                        ledge.points[1] = Position.of(end.x, end.y);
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

                    Collections.sort(this.buffList, ninja_Barrier.pathOrder);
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
                        GameImage texture = ImageCache.createImage(data);
                        GraphicsStore.graphicsCache.put(id, texture);
                        ((ImageData)entry).data = null;
                    }

                    // Every existing bullet and effect is reset for the new level; the lists themselves
                    // are kept.
                    for(i = 0; i < this.bulletList.size(); ++i) {
                        ((ninja_Monster)this.bulletList.get(i)).needsReset = true;
                    }

                    for(i = 0; i < this.effects.size(); ++i) {
                        ((ninja_Npc)this.effects.get(i)).updateFrame();
                    }

                    this.bonusObjects = null;
                    this.particles = null;
                    // In case 5, 90 particles default to type 190. Indexes divisible by 30 (0, 30, 60)
                    // get 191, because that test comes first. The remaining multiples of 15 (15, 45,
                    // 75) get 192. Cases 6 and 7 give every eighth index the other type, which is 13 of
                    // 100 and 10 of 80 particles. Case 8 picks at random between 18 and 19 for every
                    // eighth index and between 16 and 17 for the rest.
                    switch(this.getCurrentLevel().effectType) {
                        case 5:
                            this.particles = new ninja_EffectSprite[90];

                            for(i = 0; i < this.particles.length; ++i) {
                                short type = 190;
                                if(i % 30 == 0) {
                                    type = 191;
                                } else if(i % 15 == 0) {
                                    type = 192;
                                }

                                this.particles[i] = new ninja_EffectSprite(type, 4, 1, 5, i, this.particles.length, this.mapWidth, this.mapHeight);
                            }
                            break;
                        case 6:
                            this.particles = new ninja_EffectSprite[100];

                            for(i = 0; i < 100; ++i) {
                                if(i % 8 == 0) {
                                    this.particles[i] = new ninja_EffectSprite(19, 0, 3, 9, i, 100, this.mapWidth, this.mapHeight);
                                } else {
                                    this.particles[i] = new ninja_EffectSprite(18, 0, 3, 9, i, 100, this.mapWidth, this.mapHeight);
                                }
                            }
                            break;
                        case 7:
                            this.particles = new ninja_EffectSprite[80];

                            for(i = 0; i < 80; ++i) {
                                if(i % 8 == 0) {
                                    this.particles[i] = new ninja_EffectSprite(17, 0, 3, 9, i, 80, this.mapWidth, this.mapHeight);
                                } else {
                                    this.particles[i] = new ninja_EffectSprite(16, 0, 3, 9, i, 80, this.mapWidth, this.mapHeight);
                                }
                            }
                            break;
                        case 8:
                            this.particles = new ninja_EffectSprite[150];

                            for(i = 0; i < 150; ++i) {
                                if(i % 8 == 0) {
                                    int type = ninja_Util.randomBool()?18:19;
                                    this.particles[i] = new ninja_EffectSprite(type, 0, 3, 9, i, 150, this.mapWidth, this.mapHeight);
                                } else {
                                    int type = ninja_Util.randomBool()?16:17;
                                    this.particles[i] = new ninja_EffectSprite(type, 0, 3, 9, i, 150, this.mapWidth, this.mapHeight);
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    // Adds one particle per template 303 entity to bonusObjects, which was set to null
                    // above.
                    if(specialEntities.size() > 0) {
                        ninja_EffectSprite[] merged;
                        if(this.bonusObjects == null) {
                            merged = new ninja_EffectSprite[specialEntities.size()];

                            for(i = 0; i < specialEntities.size(); ++i) {
                                merged[i] = new ninja_EffectSprite(1, 3, 0, 0, i, 0, this.mapWidth, this.mapHeight);
                            }
                        } else {
                            merged = new ninja_EffectSprite[specialEntities.size() + this.bonusObjects.length];

                            for(i = 0; i < this.bonusObjects.length; ++i) {
                                merged[i] = this.bonusObjects[i];
                            }

                            for(i = 0; i < specialEntities.size(); ++i) {
                                merged[i + this.bonusObjects.length] = new ninja_EffectSprite(3, 3, 0, 0, i, this.bonusObjects.length, this.mapWidth, this.mapHeight);
                            }
                        }

                        this.bonusObjects = merged;
                    }

                    // The Camera is created on the first load and then reused; setting fast applies on
                    // every load.
                    this.setupUi();
                    this.isPaused = false;
                    if(this.chatTarget == null) {
                        this.chatTarget = new ProgressBar(this);
                    }

                    this.chatTarget.fast = true;
                    // Loading ends only here, so a failed load leaves isLoading true and LoadingState
                    // busy.
                    isLoading = false;
                    busy = false;
                    // Map type 19 keeps its items from the previous level; every other type starts with
                    // none.
                    if(getInstance().getCurrentLevel().type != 19) {
                        this.items.clear();
                    }

                    break;
                }

                key = (String)it.next();
                Position origin = Position.parse(key);
                // Pruning phase: for a node that is not near a barrier, links to points directly below
                // it (same x, larger y) are removed. Going backwards keeps the indexes of unvisited
                // entries stable. A node at (100, 200) loses a link to (100, 300) but keeps one to
                // (150, 200).
                if(!this.tileMap.isNearBarrier(origin.x, origin.y)) {
                    p = ((PathNode)this.pathNodes.get(key)).keys.size() - 1;

                    while(p >= 0) {
                        String target = (String)((PathNode)this.pathNodes.get(key)).keys.get(p);
                        Position other = Position.parse(target);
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
                ninja_Message.createPacket111((byte)4).sendOrRecycle();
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

    /*
     * Builds and lays out the in-game screen's touch controls and follows the player with the camera
     * each frame. setupUi is the entry point: it empties the control groups and rebuilds the HUD
     * panel, the chat ticker, the action and skill buttons, the toolbar and the bottom menu, in an
     * order where later builders read components that earlier ones created. updateCameraFollow clamps and eases
     * the camera inside the map bounds and scrolls parallax layers. saveResetState writes the account
     * and connection data to a stored record, and onRequest filters incoming requests by option flags
     * before handing them to a worker thread.
     */

    /**
     * Rebuilds every game control. It can run again at any time because it first empties all
     * control groups and overlays. Any exception leaves the screen partly built and returns
     * silently.
     */
    public final void setupUi() {
        try {
            this.mainMenu.children.removeAllElements();
            this.bottomMenu.children.removeAllElements();
            this.rightButton.children.removeAllElements();
            this.bottomButton.children.removeAllElements();
            battleController.children.removeAllElements();
            children.clear();

            int n;
            children.removeAllElements();
            n = 0;
            if (this.hud != null) {
                removeChild(this.hud);
                // The old HUD's list selection is read before the panel is replaced, so the new
                // HUD opens on the same entry; on a first run nothing is removed and index 0 is
                // used.
                n = this.hud.scrollBar.index;
            }
            if (this.altButton != null) removeChild(this.altButton);

            byte offset = 30;
            // On screens 300 pixels tall or less, the panel is raised by 40 instead of 30 above
            // the vertical centre.
            if (ninja_Game.getInstance().screenHeight <= 300) offset = 40;

            this.hud = new ninja_TaskPanel(ninja_Game.getInstance().marginLeft, ninja_Game.getInstance().screenHeight / 2 - offset, 110, 70, this);
            this.hud.selectItem(n);
            this.altButton = new ActionQueueWidget(ninja_Game.getInstance().marginLeft, this.hud.y, 110, 70, this);
            this.mainMenu.insertChild(this.titleButton = createButton(this.hud.x, this.hud.y - ninja_Util.scale(14), "", this, 1101, 715));
            this.mainMenu.insertChild(this.cancelButton2 = createButton(this.hud.x + ninja_Util.scale(16), this.hud.y - ninja_Util.scale(14), ninja_Text.cancelLabel, this, 1102, 18));
            this.mainMenu.insertChild(this.mainButton = createButton(this.hud.x + ninja_Util.scale(54), this.hud.y - ninja_Util.scale(14), ninja_Text.mainLabel, this, 3010, 18));
            switch (this.phase) {
                default: {
                    break;
                }
                // Case 0 has no break, so it falls into case 1 and both phases add the HUD panel.
                case 0: {
                }
                case 1: {
                    addChild(this.hud);
                    this.mainMenu.insertChild(this.hud);
                    break;
                }
                case 2: {
                    addChild(this.altButton);
                    this.mainMenu.insertChild(this.altButton);
                }
            }
            // Focus goes to whatever mainMenu reports as selected once the title, cancel, main and
            // panel entries have been added.
            this.focusedWidget = this.mainMenu.getTopChild();
            applyAutoAttack(ninja_Config.getInstance().isFlagSet(14));
            rebuildTitleButton();
            // initChatBar must run before buildActionButtons, because the quick-slot row reads
            // arrowTarget.expanded to choose its height and the action builder adds arrowTarget to
            // rightButton.
            initChatBar();
            // The rebuilt buttons are placed when the HUD frame is built again, as in updateArrow.
            ninja_Game.getInstance().pendingRequest = false;
            buildActionButtons();
            initToolbar();


            if (this.showBanner)
                initBanner();

            // The back button, side buttons, quick-menu buttons and pad are created here with
            // placeholder positions; buildBottomMenu repositions them, so it must run after these
            // lines.
            this.backButton = createButton(0, height - 186, "", this, 1040, 712);
            this.closeButton = createButton(0, 0, "", this, 7000, -16);
            this.buttons[0] = createButton(0, 0, ninja_Text.quickMenuLabels[0], this, 7001, 734);
            this.buttons[1] = createButton(0, 0, ninja_Text.quickMenuLabels[1], this, 7002, 722);
            this.buttons[2] = createButton(0, 0, ninja_Text.quickMenuLabels[2], this, 7003, 728);
            this.backButton.angle = -270;
            this.sideButtons[0] = createButton(18, height - 186, "", this, 1049, 373);
            this.sideButtons[1] = createButton(70, height - 186, "", this, 1050, 374);
            this.sideButtons[2] = createButton(82, height - 186 + 84, "", this, 1043, 38);
            this.sideButtons[3] = createButton(101, height - 186 + 84, "", this, 1042, 33);
            this.camera2 = createPad(2, height - 184 + 80, 4, this, 1047);
            rebuildTitleButton();
            // A first pass with argument 0; applyMenuSettings then calls buildBottomMenu again
            // with the stored option value.
            buildBottomMenu(0);
            applyMenuSettings();
            this.bottomButton.bringToFront(this.bottomButton.getTopChild());
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Creates the ticker bar across the top, between the left and right inset areas. The text
     * field is created only once and then kept, so its contents survive UI rebuilds; each call
     * sets it visible, always active, limited to 80 characters, and drawn with no background or
     * border.
     */
    private void initChatBar() {
        // Width is the canvas width minus scale(287 + horizontalInset), and x starts at scale(148
        // + horizontalInset / 2), so wider insets narrow the bar from both sides.
        this.arrowTarget =  new NinjaTickerBar(ninja_Util.scale(148 + ((ninja_Game.getInstance().marginLeft + ninja_Game.getInstance().marginRight) / 2)), 0, ninja_Game.getInstance().screenWidth - ninja_Util.scale(287 + (ninja_Game.getInstance().marginLeft + ninja_Game.getInstance().marginRight)), ninja_Util.scale(18), this, (byte) 0, 1048, ninja_Util.scale(12));
        addChild(this.arrowTarget);
        if (this.chatInput == null) this.chatInput = addTextField(-220, -200, 140, "", this, 1083, 0);
        this.chatInput.setHidden(false);
        this.chatInput.alwaysActive = true;
        this.chatInput.maxLength = 80;
        this.chatInput.hideBackground = this.chatInput.hideBorder = true;

    }

    /**
     * Lays out two rows of toolbar buttons, stepping left from the right edge by scale(25) each
     * time. The top row starts three slots and one more step in from the edge, and the second row
     * sits one step lower and starts at the edge. Option 23 then decides the toolbar's final state
     * through applyToolbarOption.
     */
    private void initToolbar() {
        ninja_Util.scale(86);
        // Clearing the current element keeps battleController from pointing at a button from the
        // previous build.
        this.battleController.current = null;

        int n = ninja_Game.getInstance().screenWidth - 3 * ninja_Util.scale(25);
        int n2 = ninja_Game.getInstance().screenWidth;
        n = n - ninja_Util.scale(25);
        ninja_Button collapseButton = createButton(n + 2, 2, "", this, 1100, 683);
        this.battleController.insertChild(collapseButton);
        // The collapse button uses the same icon as other arrow buttons but is rotated 180
        // degrees.
        collapseButton.angle = 180;
        n = n - ninja_Util.scale(25);
        this.battleController.insertChild(this.musicButton = createButton(n, 0, "", this, 1071, 668));
        n = n - ninja_Util.scale(25);
        this.battleController.insertChild(createButton(n, 0, "", this, 1063, 667));
        this.battleController.insertChild(this.boosterButton = createButton(n - ninja_Util.scale(25), 0, "", this, 1067, 663));
        n2 = n2 - ninja_Util.scale(25);
        this.ballButton = createButton(n2, 0 + ninja_Util.scale(25), "", this, 1088, 669);
        this.battleController.insertChild(this.ballButton);
        n2 = n2 - ninja_Util.scale(25);
        this.battleController.insertChild(createButton(n2, 0 + ninja_Util.scale(25), "", this, 1087, 670));
        n2 = n2 - ninja_Util.scale(25);
        this.battleController.insertChild(createButton(n2, 0 + ninja_Util.scale(25), "", this, 1035, 665));
        n2 = n2 - ninja_Util.scale(25);
        this.battleController.insertChild(createButton(n2, 0 + ninja_Util.scale(25), "", this, 1036, 664));
        n2 = n2 - ninja_Util.scale(25);
        this.battleController.insertChild(createButton(n2, 0 + ninja_Util.scale(25), "", this, 1032, 672));
        n2 = n2 - ninja_Util.scale(25);
        this.battleController.insertChild(createButton(n2, 0 + ninja_Util.scale(25), "", this, 1033, 662));
        this.battleController.insertChild(createButton(n2 - ninja_Util.scale(25), 0 + ninja_Util.scale(25), "", this, 1034, 82));
        this.applyTutorialMode(ninja_Config.getInstance().isFlagSet(23));
    }

    /**
     * Turns option 3 on and selects the bottom-group element at (width - 16, 0), where
     * buildBottomMenu places backButton, then rotates that element 270 degrees; it assumes
     * something is selected there, or the cast result is null and the rotation throws.
     */
    private void prepareBottomMenu() {
        ninja_Config.getInstance().setFlag(3, true);
        this.bottomButton.startMove(width - 16, 0, true);
        ninja_Button selected = (ninja_Button) this.bottomButton.getTopChild();
        selected.angle = 270;
    }

    /**
     * hasBonus simply mirrors option 6 each time the menu settings are applied.
     */
    private void applyMenuSettings() {
        this.prepareBottomMenu();
        buildBottomMenu(ninja_Config.getInstance().getValue(4));
        ninja_Config.getInstance().isFlagSet(5);
        if (ninja_Config.getInstance().isFlagSet(6)) {
            this.hasBonus = true;
        } else {
            this.hasBonus = false;
        }
    }

    /**
     * Empties bottomButton and okButton, detaches the movable controls, then places them again
     * relative to backButton at (width - 16, 0). Only back and side buttons 0 and 1 are added back
     * to the bottom group and registered. It reads getCurrentLevel, so mapId must be valid before it is
     * called.
     */
    private void buildBottomMenu(int n) {
        this.layoutState = 2;
        this.bottomButton.children.clear();
        this.okButton.children.clear();
        removeChild(this.backButton);
        removeChild(this.chatInput);
        for (int i = 0; i < this.sideButtons.length; ++i) {
            removeChild(this.sideButtons[i]);
        }
        removeChild(this.camera2);
        this.okButton.insertChild(this.closeButton);
        this.okButton.insertChild(this.buttons[0]);
        this.okButton.insertChild(this.buttons[1]);
        this.okButton.insertChild(this.buttons[2]);
        this.set(false);
        this.backButton.setPosition(width - 16, 0);
        short s = this.backButton.x;
        short s2 = this.backButton.y;
        this.sideButtons[0].setPosition(s - 70, s2);
        this.sideButtons[1].setPosition(s - 18, s2);
        // Side button 2 ends at s - 24 (s + 82 - 106), to the left of the anchor, while button 3
        // sits at s + 101.
        this.sideButtons[2].setPosition(s + 82 - 106, s2 + 84);
        this.sideButtons[3].setPosition(s + 101, s2 + 84);
        this.chatInput.setPosition(s + 50, s2 + 82 - 1);
        this.camera2.setPosition(s + 2, s2 + 80);
        this.backButton.setHidden(false);
        this.sideButtons[1].setHidden(false);
        this.sideButtons[0].setHidden(false);
        this.layoutState = 2;
        this.bottomButton.insertChild(this.backButton);
        this.bottomButton.insertChild(this.sideButtons[0]);
        this.bottomButton.insertChild(this.sideButtons[1]);
        String string = GameScr.getInstance().getCurrentLevel().name;
        // The label stays empty when the map name is blank; otherwise the assignment inside the
        // condition stores the first wrapped line, and the suffix is added only when that line
        // differs from the full name.
        String string2 = "";
        // show only the first wrapped line of the map name, marked as shortened
        if (!(string.trim().equals("") || (string2 = (String)ninja_Font.splitLines(ninja_Font.defaultFont, string, 43).firstElement().toString()).equals(string))) {
            string2 = string2 + " ...";
        }

        this.sideButtons[0].label = string2;

        for (int n2 = 0; n2 < this.bottomButton.children.size(); ++n2) {
            addChild((Component) this.bottomButton.children.elementAt(n2));
        }
        this.focusedWidget = this.bottomButton.getTopChild();
    }

    /**
     * Rebuilds the right-hand action controls: the attack button anchored bottom-right, satellite
     * buttons placed radially around it, fixed utility buttons, the close button and a centred row
     * of quick item slots. Every earlier rightButton component is first removed from the screen.
     * Nothing inside the guard runs when rightButton is null, but arrowTarget is still added to it
     * at the end.
     */
    public final void buildActionButtons() {
        int i;
        if (this.rightButton != null) {
            for (i = 0; i < this.rightButton.children.size(); ++i) {
                removeChild((Component) this.rightButton.children.elementAt(i));
            }
            this.rightButton.children.clear();
            this.skills.clear();
            Vector<ninja_Button> vector = new Vector<ninja_Button>();
            // The Exit button is created only when isExitVisible is true; otherwise btnDefend
            // keeps whatever button it held before.
            if (this.isSpecialState()) {
                this.btnDefend = createButton(ninja_Game.getInstance().screenWidth - ninja_Util.scale(27), ninja_Util.scale(45), "Exit", this, 1104, -28);
                this.rightButton.insertChild(this.btnDefend);
            }
            this.attackButton = createButton(0, 0, "", this, 1020, 17);
            // Anchored so its bottom-right corner sits scale(8) from the right edge and scale(14)
            // from the bottom; the other action buttons are positioned from this point.
            this.attackButton.setPosition(width - this.attackButton.width - ninja_Util.scale(8), height - this.attackButton.height - ninja_Util.scale(14));
            this.rightButton.insertChild(this.attackButton);
            this.rightButton.insertChild(this.btnInfo = createButton(ninja_Game.getInstance().screenWidth - 3 * ninja_Util.scale(25), 0, "", this, 1086, 1023));
            this.btnNext = createButton(this.rightButton.width - 35, this.attackButton.y - 73, "", this, 1080, -13);
            vector.add(this.btnNext);
            this.rightButton.insertChild(this.btnNext);
            this.rightButton.insertChild(this.btnCancel = createButton(width - 30 - ninja_Game.getInstance().marginRight, this.attackButton.y - 62, "", this, 1085, 671));
            this.btnPrev = createButton(this.attackButton.x - 68, ninja_Game.getInstance().screenHeight - 35, "", this, 1084, 554);
            vector.add(this.btnPrev);
            this.rightButton.insertChild(this.btnPrev);
            this.chatButton = createButton(this.attackButton.x - 20, this.attackButton.y - 52, "", this, 1037, 660);
            vector.add(this.chatButton);
            this.rightButton.insertChild(this.chatButton);
            this.btnClose = createButton(this.attackButton.x - 34, ninja_Game.getInstance().screenHeight - 65, "", this, 1082, 676);
            vector.add(this.btnClose);
            this.rightButton.insertChild(this.btnClose);
            this.lastItemId = ninja_Config.getInt("shortcutItem");
            // place the skill buttons on an arc around the attack button
            if (ninja_Config.getInstance().isFlagSet(15)) {
                // Only btnNext, btnPrev, chatButton and btnClose are in the list, so only they
                // move onto the arc; option 15 enlarges the radius from 48 to 64.
                this.rightButton.layoutRing(vector, this.attackButton.x + this.attackButton.width / 2, this.attackButton.y + this.attackButton.height / 2, 64, 78, 38);
            } else {
                this.rightButton.layoutRing(vector, this.attackButton.x + this.attackButton.width / 2, this.attackButton.y + this.attackButton.height / 2, 48, 78, 38);
            }
            ninja_Game.refreshScale();
            ninja_Util.scale(18);
            this.rightButton.insertChild(this.craftButton = createButton(0, 0, "", this, 1083, 73));
            this.rightButton.insertChild(this.giftButton = createButton(0, 0, "", this, 1090, 682));
            this.rightButton.insertChild(this.btnDecline = createButton(0, 0, "", this, 1089, -15));
            this.rightButton.insertChild(this.btnAttack = createButton(0, 0, "", this, 7004, 666));
            lastItemId = ninja_Config.getInt("shortcutItem");

            if (ninja_Game.getInstance().screenWidth <= 400) {
                this.closeButton2 = createButton(ninja_Util.scale(ninja_Game.getInstance().marginLeft + 192), 20, "", this, 6009, 716);
            } else {
                this.closeButton2 = createButton(ninja_Util.scale(ninja_Game.getInstance().marginLeft + 222), 0, "", this, 6009, 716);
            }
            this.rightButton.insertChild(this.closeButton2);
            if (ninja_Game.getInstance().screenHeight <= 240) {
                // Setting a button to its own position leaves it unchanged, so short screens get
                // the same placement as the other branch chosen above.
                this.closeButton2.setPosition(this.closeButton2.x, this.closeButton2.y);
            }
            this.closeButton2.setHidden(false);
            Vector<ninja_Button> vector2 = new Vector<ninja_Button>();

            // collect usable items that are in stock for the quick slot row
            getInstance().skills.clear();
            for (i = 0; i < ninja_Char.getMyChar().bag.length; ++i) {
                if (ninja_Char.getMyChar().bag[i] == null || ninja_Char.getMyChar().bag[i].quantity <= 0 || !ninja_Char.getMyChar().bag[i].isUsable()) continue;
                getInstance().skills.addElement(ninja_Char.getMyChar().bag[i]);
            }
            // The trim removes from the front of the list before sorting, so with 7 usable items
            // the first two found in inventory order are dropped, whatever their sort position.
            while (this.skills.size() > 5) {
                getInstance().skills.remove(0);
            }
            Collections.sort(getInstance().skills, ninja_Item.BY_LEVEL);

            // The slot count gains one when the player has the extra item, so its button is
            // centred with the rest.
            int n2 = Math.min(getInstance().skills.size(), 5);
            if (ninja_Char.getMyChar().hasExtraItem()) {
                ++n2;
            }
            // Centres the row with the formula width / 2 - scale(count * 33) / 2. For example, 3
            // slots on an 800-wide canvas at scale 1 start at 400 - 49 = 351, while each button
            // then steps scale(36), wider than the 33 used for centring.
            int n = ninja_Game.getInstance().screenWidth / 2 - ninja_Util.scale(n2 * 33) / 2;
            // The row sits scale(73) above the bottom when the ticker is expanded and scale(53)
            // above it otherwise.
            n2 = ninja_Game.getInstance().screenHeight - (this.arrowTarget.expanded ? ninja_Util.scale(73) : ninja_Util.scale(53));

            for (i = 0; i < getInstance().skills.size(); ++i) {
                // Slot ids run 1021, 1022 and so on, so the id tells the click handler which
                // sorted skills entry was pressed.
                ninja_Button slotButton = createButton(n + i * ninja_Util.scale(36), n2, "", this, 1021 + i, 460);
                slotButton.setSize(ninja_Util.scale(30), ninja_Util.scale(30));
                if (i < getInstance().skills.size()) {
                    ninja_Item item = (ninja_Item) getInstance().skills.elementAt(i);
                    short s = item.getTemplate().iconId;
                    slotButton.imageId = s;
                }

                this.rightButton.insertChild(slotButton);
                vector2.addElement(slotButton);
            }
            if (ninja_Char.getMyChar().hasExtraItem()) {
                // Uses the loop's final i, so the extra button takes the next position and id
                // after the last item slot.
                ninja_Button extraButton = createButton(n + i * ninja_Util.scale(36), n2, "", this, 1021 + i, 460);
                extraButton.setSize(ninja_Util.scale(30), ninja_Util.scale(30));
                short s = 851;
                extraButton.imageId = s;
                this.rightButton.insertChild(extraButton);
                vector2.addElement(extraButton);
            }
            this.rightButton.slots = vector2;
        }
        ninja_Game.getInstance().layoutPending = false;
        this.rightButton.insertChild(this.arrowTarget);
        addChild(this.arrowTarget);
    }

    /**
     * Throws if mapId is outside the canvas map array; callers such as isIdle and buildBottomMenu
     * assume it is valid.
     */
    public final NinjaMapInfo getCurrentLevel() {
        return ninja_Game.getInstance().maps[this.mapId];
    }

    /**
     * Returns false while busy is set or a chat target is open. Otherwise it returns true, and on
     * the first idle call after isPaused2 was set it shows the map name and zone once, clearing
     * the flag so later calls stay quiet.
     */
    public final boolean isIdle() {
        if (busy || this.chatTarget != null) {
            return false;
        } else {

            if (this.isPaused2) {
                this.isPaused2 = false;
                showInfoToast(getCurrentLevel().name + "\n" + ninja_Text.zoneLabel + currentZone, -2560);
            }

            return true;
        }
    }

    private void updateCameraFollow() {
        try {
            // The target view is centred on the player, raised by half the player's height, giving
            // a rectangle of exactly one canvas size.
            int left = ninja_Char.getMyChar().x - ninja_Game.getInstance().screenWidth / 2;
            int top = ninja_Char.getMyChar().y - ninja_Game.getInstance().screenHeight / 2 - ninja_Char.getMyChar().height / 2;
            int right = ninja_Char.getMyChar().x + ninja_Game.getInstance().screenWidth / 2;
            int bottom = ninja_Char.getMyChar().y + ninja_Game.getInstance().screenHeight / 2 - ninja_Char.getMyChar().height / 2;
            if (this.flashTimer > 0) {
                --this.flashTimer;
                left -= ninja_Util.jitter(this.flashTimer / 2);
                top -= ninja_Util.jitter(this.flashTimer / 2);
                right += ninja_Util.jitter(this.flashTimer / 2);
                bottom += ninja_Util.jitter(this.flashTimer / 2);
            }
            // keep the camera inside the map
            if (left < 0) {
                left = 0;
                right = ninja_Game.getInstance().screenWidth;
            }
            if (top < 0) {
                top = 0;
                bottom = ninja_Game.getInstance().screenHeight;
            }
            // Past the right or bottom edge, only the left or top is pulled back to mapWidth or
            // mapHeight minus the canvas size.
            if (right > this.mapWidth) {
                left = (short) (this.mapWidth - ninja_Game.getInstance().screenWidth);
            }
            if (bottom > this.mapHeight) {
                top = (short) (this.mapHeight - ninja_Game.getInstance().screenHeight);

            }
            // ease the camera toward the target position
            if (ninja_Game.getInstance().viewLeft != left) {
                this.camVelX = left - ninja_Game.getInstance().viewLeft << 2;
                this.camAccumX += this.camVelX;
                ninja_Game canvas = ninja_Game.getInstance();
                // Moves 40 percent of the remaining gap per call, so the camera slows as it nears
                // the target: from 100 toward 150 it goes to 120, then 132, then 139.
                canvas.viewLeft = (int) (canvas.viewLeft + (left - ninja_Game.getInstance().viewLeft) * 0.4F);
                this.camAccumX &= 15;
            }
            if (ninja_Game.getInstance().viewTop != top) {
                this.camVelY = top - ninja_Game.getInstance().viewTop << 2;
                this.camAccumY += this.camVelY;
                ninja_Game canvas = ninja_Game.getInstance();
                canvas.viewTop = (int) (canvas.viewTop + (top - ninja_Game.getInstance().viewTop) * 0.4F);
            }
            // The right and bottom camera edges are derived here from the eased position, so
            // anything reading them afterwards sees this frame's view.
            ninja_Game.getInstance().viewRight = ninja_Game.getInstance().viewLeft + ninja_Game.getInstance().screenWidth;
            ninja_Game.getInstance().viewBottom = ninja_Game.getInstance().viewTop + ninja_Game.getInstance().screenHeight;

            // parallax scrolling of the background layers
            for (int k = 0; k < this.drops.size(); k++) {
                ninja_MapObject layer = (ninja_MapObject) this.drops.get(k);
                if (layer.getObjectTemplate().type == 7) {
                    // Each background type scrolls at its own fraction of the camera speed: with
                    // cameraX 230, a type 7 layer sits at baseX + 200 (230 * 20 / 23); types other
                    // than 7 to 10 keep their position.
                    layer.x = (short) (layer.baseX + ninja_Game.getInstance().viewLeft * 20 / 23);
                } else if (layer.getObjectTemplate().type == 8) {
                    layer.x = (short) (layer.baseX + ninja_Game.getInstance().viewLeft * 10 / 13);
                } else if (layer.getObjectTemplate().type == 9) {
                    layer.x = (short) (layer.baseX + ninja_Game.getInstance().viewLeft * 20 / 22);
                } else if (layer.getObjectTemplate().type == 10) {
                    layer.x = (short) (layer.baseX + ninja_Game.getInstance().viewLeft * 10 / 12);
                }


            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Sends message -23 to the server, then writes one record and saves it under "arr_reset". In
     * order, the record holds the username, password and player name, each passed through
     * NinjaUtil.encode, then the host, the port as a short, three version ints and a trailing
     * short 0. It then sleeps 1.5 seconds. Errors are logged and the writer is always closed in
     * finally.
     */
    public static void saveResetState() {
        DataWriter dataWriter = null;
        try {
            new ninja_Message((byte) -23).sendOrRecycle();
            dataWriter = new DataWriter();
            ninja_LoginForm auth = ninja_LoginForm.instance;
            // The most recently saved account is preferred; only when none are saved does it read
            // the trimmed login field values.
            String[] credentials = (auth.savedAccounts.size() > 0) ? (String[]) auth.savedAccounts.lastElement() : new String[]{auth.usernameField.getText().trim(), auth.passwordField.getText().trim()};

            dataWriter.writeUTF(ninja_Util.encode(credentials[0]));
            dataWriter.writeUTF(ninja_Util.encode(credentials[1]));
            dataWriter.writeUTF(ninja_Util.encode(ninja_Char.getMyChar().name));
            dataWriter.writeUTF(ninja_Game.getInstance().serverHost);
            dataWriter.writeShort(ninja_Game.getInstance().serverPort);
            dataWriter.writeInt(ninja_Game.versionMajor);
            dataWriter.writeInt(ninja_Game.versionMinor);
            dataWriter.writeInt(ninja_Game.versionBuild);
            dataWriter.writeShort(0);
            dataWriter.save("arr_reset");
            ninja_Util.sleep(1500L);
        } catch (Exception e) {
            ninja_Util.logError(e);

        } finally {
            if (dataWriter != null) {
                dataWriter.close();
            }
        }
    }

    /**
     * Does nothing while the session is locked. Otherwise it reads the sender id and a flag, then
     * handles the message on a new thread so this caller is not blocked. Read errors are swallowed
     * and the request is dropped.
     */
    public final void onRequest(ninja_Message message) {
        try {
            if (ninja_Game.globalLocked) {
                return;
            }

            int senderId = message.reader.readInt();

            boolean flag = message.reader.readBoolean();

            // options 20 to 22 suppress the request
            if (!(flag && ninja_Config.getInstance().isFlagSet(22) || (!flag && ninja_Config.getInstance().isFlagSet(21) || (senderId == ninja_Char.getMyChar().id && ninja_Config.getInstance().isFlagSet(20))))) {
                new Thread(new NinjaRequestTask(this, message)).start();
            }
        } catch (Exception exception) {
            return;
        }
    }

    /*
     * Runs one frame of the in-game screen. It updates the away state and periodic timers, then
     * advances the local player, other characters, monsters, NPCs, ground items, projectiles,
     * animations, effects and particles. Everything inside the view rectangle (viewLeft, viewTop to
     * viewRight, viewBottom of ninja_Canvas) is collected into gameEvents, which is then sorted by
     * Position.ITEM_ORDER. While interaction holds a goal, the player is steered with
     * setPendingAction codes or along a path from findPath, and the NPC, monster or item action fires
     * on arrival. After the world pass it updates the panels, resolves quest targets and calls
     * updateAutoAction, then handleItemKey.
     */

    /**
     * handleItemKey runs after the try block, so it still runs when a frame throws. It is skipped
     * by the two early returns: the loading step without a connection, and leaving the map.
     */
    public final void update() {
        // Eases the camera toward the player, applies the flashTimer shake and scrolls the
        // parallax layers.
        updateCameraFollow();
        // mark the session as away after 15 minutes without input
        if (System.currentTimeMillis() - ninja_Input.lastInputTime > 15 * 60 * 1000L && !ninja_Char.getMyChar().isDead()) {
            // redrawMode is only set on the frame the away flag flips, not on every idle frame.
            if (!ninja_SkillEffect.disabled) {
                getInstance().redrawMode = 2;
            }
            ninja_SkillEffect.disabled = true;
        } else {
            if (ninja_SkillEffect.disabled) {
                getInstance().redrawMode = 2;
            }
            ninja_SkillEffect.disabled = false;
        }
        // needsRefresh mirrors !isIdle() here. It is consumed later in the same frame if the
        // try block reaches that point.
        if (isIdle()) {
            needsRefresh = false;
        } else {
            needsRefresh = true;
        }
        // After 51 frames stuck in a map change, the flag is cleared and the player is stopped.
        // idleFrames returns to 0 on the next frame because the flag is then false.
        if (getInstance().isChangingMap) {
            idleFrames++;
            if (idleFrames > 50) {
                getInstance().isChangingMap = false;
                ninja_Char.getMyChar().stopMoving();
            }
        } else {
            idleFrames = 0;
        }
        if (alertButton != null) {
            if (frameCounter >= 200) {
                alertButton.setDisabled(false);
            } else {
                alertButton.setDisabled(true);
            }
        }

        // Printed by the error log in the catch block together with the drop list and the draw
        // list.
        byte step = 0;

        try {
            // two periodic requests every five minutes
            if (ninja_Util.now() / 1000L - lastAutoSaveSecs > 60 * 5) {
                // Stores the current second, so the pair is sent again only once more than 300
                // seconds pass. Stored at 1000, the next pair goes out at 1301.
                lastAutoSaveSecs = (int) (ninja_Util.now() / 1000L);
                (new ninja_Message((byte) -87)).sendOrRecycle();
                (new ninja_Message((byte) -97)).sendOrRecycle();
            }
            if (cooldown < 1000) {
                cooldown--;
                if (cooldown < 0) {
                    cooldown = 1000;
                }
            }
            // Runs before the loading step, so it runs even on frames that return early below.
            countNearbyMobs();
            if (chatTarget != null) {
                // While the loading bar exists, the screen is ticked every frame. Exceptions from
                // the bar itself are swallowed so they cannot end the frame.
                tickCurrentScreen();
                try {
                    chatTarget.startWorkers();
                    // The bar advances only on even counterH frames, at half rate, and stops being
                    // incremented once value reaches 90.
                    if (ninja_Game.getInstance().frameCounter % 2 == 0) {
                        if (chatTarget.value < 90) {
                            chatTarget.increment();
                        }
                    }
                } catch (Exception ex) {

                }
                if (!isConnected) {
                    return;
                }
            }

            // time limit for auto play on desktop
            if (ninja_Config.getInstance().isFlagSet(18) && ninja_AutoPlay.getInstance().isEnabled() && Gdx.app.getType() == Application.ApplicationType.Desktop) {
                // The run is timed from the first frame where flag 18, auto play and the desktop
                // platform all hold.
                if (autoBattleStartTime == 0L)
                    autoBattleStartTime = System.currentTimeMillis();

                if (ninja_Config.getInstance().getValue(19) > 0) {
                    byte timerMode = ninja_Config.getInstance().getValue(19);

                    long limitMs;

                    // Mode 1 means 30 minutes. Higher modes mean mode minus 1 hours, so 2 gives 1
                    // hour and 4 gives 3 hours.
                    if (timerMode == 1) {
                        limitMs = 30 * 60 * 1000L;
                    } else {
                        limitMs = (timerMode - 1) * 60 * 60 * 1000L;
                    }

                    if (System.currentTimeMillis() - autoBattleStartTime > limitMs) {
                        // Progress is saved before the app quits, so the run's state is stored
                        // first.
                        GameScr.saveResetState();
                        ninja_Game.exitApp();
                    }
                } else {
                    // Resetting to 0 makes a later run start a new timer instead of reusing an old
                    // start time.
                    autoBattleStartTime = 0L;
                }

            } else {
                autoBattleStartTime = 0L;
            }
            if (idleTimer > 0) {
                idleTimer--;
                if (idleTimer == 0) {
                    tickCurrentScreen();
                }
            }
            // resetCounter is consumed at 2 and set back to 0. A queued move is only flagged when
            // an auto-play entry is selected.
            if (ninja_Game.resetCounter == 2) {
                ninja_Game.resetCounter = 0;
                if (ninja_AutoPlay.selectedIndex >= 0) {
                    isMoveQueued = true;
                }
            }
            // finishRecording is called on every frame in which pendingSince is positive and only
            // one popup is open.
            if (getInstance().pendingSince > 0L && stack.size() == 1) {
                ninja_Recorder.getInstance().finishRecording();
            }
            boolean checkpoint = true;
            gameEvents.removeAllElements();
            nearbyObjects.removeAllElements();
            backgroundObjects.removeAllElements();
            // The three tests are grouped so a target is kept only while it is still a valid kind
            // and still present in one of the four entity lists.
            if (currentTarget != null && (currentTarget instanceof ninja_Monster && !((ninja_Monster) currentTarget).isInteractable()
                    || currentTarget instanceof ItemMap && ((ItemMap) currentTarget).item.templateId == 224
                    || !bullets.contains(currentTarget) && !players.contains(currentTarget) && !effects.contains(currentTarget) && !bulletList.contains(currentTarget))) {
                setTarget((Entity) null);
            }

            checkpoint = true;
            if (!hasTutorial) {
                // Portals count as visible within a 60 px margin around the view, and are skipped
                // entirely while hasTutorial is set.
                for (int i = 0; i < getInstance().portals.size(); i++) {
                    ninja_NpcSign portal;
                    if ((portal = (ninja_NpcSign) getInstance().portals.elementAt(i)) != null && ninja_Util.intersects(portal.getLeft() - 60, portal.getTop() - 60,
                            portal.getRight() + 60, portal.getBottom() + 60, ninja_Game.getInstance().viewLeft, ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight,
                            ninja_Game.getInstance().viewBottom)) {
                        gameEvents.addElement(portal);
                    }
                }
            }

            boolean onTrap = false;
            hoveredKind = -1;
            if (renderLevel < 2) {
                for (int i = 0; i < getInstance().drops.size(); i++) {
                    ninja_MapObject mapObject;
                    if ((mapObject = (ninja_MapObject) getInstance().drops.elementAt(i)) != null) {
                        mapObject.update();
                        // Template 326 objects are kept when their top or bottom, or a point 100
                        // px above either, falls inside the view's vertical range, regardless of
                        // horizontal position. Other objects need a normal rectangle overlap.
                        if (mapObject.template != null && mapObject.template.id == 326 && (mapObject.getTop() >= ninja_Game.getInstance().viewTop
                                && mapObject.getTop() <= ninja_Game.getInstance().viewBottom
                                || mapObject.getBottom() >= ninja_Game.getInstance().viewTop && mapObject.getBottom() <= ninja_Game.getInstance().viewBottom
                                || mapObject.getTop() - 100 >= ninja_Game.getInstance().viewTop && mapObject.getTop() - 100 <= ninja_Game.getInstance().viewBottom
                                || mapObject.getBottom() - 100 >= ninja_Game.getInstance().viewTop && mapObject.getBottom() - 100 <= ninja_Game.getInstance().viewBottom)
                                || ninja_Util.intersects(mapObject.getLeft(), mapObject.getTop(), mapObject.getRight(), mapObject.getBottom(), ninja_Game.getInstance().viewLeft,
                                ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight, ninja_Game.getInstance().viewBottom)) {
                            gameEvents.addElement(mapObject);
                            // The switch reads depth (the kind), not the template id. Kind 5 records
                            // hoveredKind, and kind 325 raises onTrap when the player's box
                            // overlaps the object.
                            switch (mapObject.getObjectTemplate().depth) {
                                case 5:
                                    hoveredKind = mapObject.getObjectTemplate().depth;
                                    break;
                                case 325:
                                    if (ninja_Util.intersects(ninja_Char.getMyChar().getLeft(), ninja_Char.getMyChar().getTop(), ninja_Char.getMyChar().getRight(),
                                            ninja_Char.getMyChar().getBottom(), mapObject.getLeft(), mapObject.getTop(), mapObject.getRight(), mapObject.getBottom()) && !onTrap) {
                                        onTrap = true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }

                // Set every frame, so the warning turns off as soon as the player is no longer on
                // any kind 325 object.
                ninja_TrapWarning.getInstance().setActive(onTrap);
            }

            checkpoint = true;
            ninja_Char player = ninja_Char.getMyChar();
            if (isIdle()) {
                walkToGoal();
                // Within 30 of the merchant: stop, face each other, align posY and make the NPC
                // the target, all in one frame.
                if (hoverMerchant != null && ninja_Util.distance(hoverMerchant, player) < 30) {
                    currentTarget = hoverMerchant;
                    hoverMerchant = null;
                    player.stopMoving();
                    ((ninja_Npc) currentTarget).setFacing(ninja_Char.getMyChar());
                    ninja_Char.getMyChar().setTarget(currentTarget);
                    ninja_Char.getMyChar().y = currentTarget.y;
                    setTarget((ninja_Npc) currentTarget);
                }
                // Labelled so the manual path-steering branch can leave with break pathStep and
                // still reach player.tick below.
                pathStep: {
                    if (interaction != null) {
                        ninja_Npc item;
                        // The goal is re-read from the NPC's live position each frame, so a moving
                        // NPC is followed. A missing NPC leaves the last coordinates in place.
                        if (interaction.npcId >= 0 && (item = findSpotById(interaction.npcId)) != null) {
                            interaction.mapId = mapId;
                            interaction.x = item.x;
                            interaction.y = item.y;
                            // Example: NPC at y 200 with frameDelay 33; a player at y 196 and x
                            // within 33 arrives, but one at y 201 does not, because the band is
                            // posY - 5 to posY.
                            if (ninja_Util.distance(ninja_Char.getMyChar().x, ninja_Char.getMyChar().y, item.x, item.y) <= frameDelay
                                    && ninja_Char.getMyChar().y >= item.y - 5 && ninja_Char.getMyChar().y <= item.y) {
                                // A status 6 NPC only triggers requestItem when the current slot
                                // task is type 5 for this NPC's template and the player is within
                                // 100.
                                if (item.mode == 6) {
                                    ninja_QuestTask task;
                                    if ((task = getInstance().getCurrentSlotItem()) != null && task.type == 5 && task.npcId == item.typeId
                                            && ninja_Util.distance(item, ninja_Char.getMyChar()) < 100) {
                                        sendItemAction(item.zOrder, 0);
                                    }
                                } else {
                                    setTarget((Entity) item);
                                    ninja_Char.getMyChar().stopMoving();
                                    // Keeps 20 px between player and NPC. NPC at x 100 and player
                                    // at x 110 differ by 10, and the NPC is at the smaller x, so
                                    // the player is moved to 120.
                                    if (ninja_Util.difference(ninja_Char.getMyChar().x, item.x) < 20) {
                                        if (item.x >= ninja_Char.getMyChar().x) {
                                            ninja_Char.getMyChar().x = (short) (item.x - 20);
                                        } else {
                                            ninja_Char.getMyChar().x = (short) (item.x + 20);
                                        }
                                    }

                                    moveOrInteract(false);
                                }

                                // The goal is cleared on arrival whether or not an action ran, so
                                // it fires only once.
                                setPendingTarget((ninja_MoveTarget) null);
                            } else {
                                if (!ninja_Game.isDragging()) {
                                    // Action codes used throughout: 3 toward smaller x, 2 toward
                                    // larger x, 1 toward smaller y, 0 toward larger y. Code 3 also
                                    // needs the NPC's right edge more than 100 px from the map's
                                    // right edge; otherwise 2 is chosen when that edge is past x
                                    // 100.
                                    if (ninja_Util.abs(ninja_Char.getMyChar().y - item.y) <= frameDelay) {
                                        if (item.getRight() <= ninja_Char.getMyChar().getCenterX() && getInstance().mapWidth - item.getRight() > 100) {
                                            setPendingAction((byte) 3);
                                        } else if (item.getRight() > 100) {
                                            setPendingAction((byte) 2);
                                        }
                                    } else if (item.getBottom() < ninja_Char.getMyChar().y) {
                                        setPendingAction((byte) 1);
                                    } else {
                                        setPendingAction((byte) 0);
                                    }
                                }
                            }
                        }

                        if (interaction != null && mapId == interaction.mapId) {
                            checkpoint = true;
                            // A goal of (0, 0) means anywhere on this map; any other goal must be
                            // matched exactly by posX and posY.
                            if (interaction.x == 0 && interaction.y == 0
                                    || ninja_Char.getMyChar().x == interaction.x && ninja_Char.getMyChar().y == interaction.y) {
                                ninja_QuestTask task = getCurrentSlotItem();
                                boolean found = false;
                                // Only a monster with the exact id and status 0 counts. Finding it
                                // sets found, which stops the type 2 follow-up below from picking
                                // another target.
                                if (interaction.monsterId >= 0) {
                                    for (int i = 0; i < bulletList.size(); i++) {
                                        ninja_Monster monster;
                                        if ((monster = (ninja_Monster) bulletList.get(i)).zOrder == interaction.monsterId && monster.mode == 0) {
                                            found = true;
                                            sendStartSprite(monster);
                                            // Template 151 uses specialMonsterPrompt and every
                                            // other template uses monsterPrompt. Both dialogs
                                            // carry the template's iconId and lower-cased name.
                                            if (monster.monsterId == 151) {
                                                push(new ninja_NpcDialog(this, monster.getTemplate().iconId,
                                                        ninja_Text.specialMonsterPrompt + monster.getTemplate().name.toLowerCase(), 0));
                                                break;
                                            }
                                            push(new ninja_NpcDialog(this, monster.getTemplate().iconId,
                                                    ninja_Text.monsterPrompt + monster.getTemplate().name.toLowerCase(), 0));
                                            break;
                                        }
                                    }
                                } else if (task != null && (task.type == 3 || task.type == 12 || task.type == 30 || task.type == 10)) {
                                    ninja_Item questItem;
                                    if ((questItem = ninja_Char.getMyChar().findItem(task.itemId)) != null) {
                                        sendEntityRequest(questItem);
                                    }
                                } else {
                                    ninja_Monster monster;
                                    if (interaction.monsterTypeId >= 0 && (monster = findMonsterByType(interaction.monsterTypeId)) != null) {
                                        lastTargetType = monster.monsterId;
                                        setTarget((Entity) monster);
                                        // Templates of type 9 to 11 become the target but never
                                        // turn on auto attack. chaseId 0 or more also enables auto
                                        // chase.
                                        if (monster.getTemplate().type < 9 || monster.getTemplate().type > 11) {
                                            if (interaction.chaseId >= 0) {
                                                ninja_AutoPlay.getInstance().setAutoChase(true);
                                            }

                                            ninja_AutoPlay.getInstance().setAutoAttack(true);
                                        }
                                    }
                                }

                                checkpoint = true;
                                setPendingTarget((ninja_MoveTarget) null);
                                ninja_Monster nextMonster;
                                // For a type 2 task with no matched monster, the next status 0
                                // monster of the task's type is targeted. setPendingTarget
                                // receives a fresh goal at its position, its id is written into
                                // interaction, auto move is switched on and setPendingTarget(null)
                                // is called again.
                                if (!found && task != null && task.type == 2 && (nextMonster = findMonsterByType(task.monsterId)) != null
                                        && nextMonster.mode == 0) {
                                    setPendingTarget(new ninja_MoveTarget(mapId, nextMonster.x, nextMonster.y));
                                    interaction.monsterId = nextMonster.zOrder;
                                    setTarget((Entity) nextMonster);
                                    setAutoMove(true);
                                    setPendingTarget((ninja_MoveTarget) null);
                                }
                            } else {
                                checkpoint = true;
                                if (interaction != null) {
                                    if (!ninja_Game.isDragging()) {
                                        checkpoint = true;
                                        // Same map but not at the goal: within 50 px vertically
                                        // the player walks sideways (3 or 2), otherwise up (1) or
                                        // down (0).
                                        if (ninja_Util.abs(interaction.y - ninja_Char.getMyChar().y) < 50) {
                                            if (interaction.x < ninja_Char.getMyChar().x) {
                                                setPendingAction((byte) 3);
                                            } else {
                                                setPendingAction((byte) 2);
                                            }
                                        } else if (interaction.y < ninja_Char.getMyChar().y) {
                                            setPendingAction((byte) 1);
                                        } else {
                                            setPendingAction((byte) 0);
                                        }
                                    }
                                }
                            }
                        } else {
                            checkpoint = true;
                            // While isSpecialState holds, any cross-map goal is dropped instead of
                            // pathed.
                            if (isSpecialState()) {
                                setPendingTarget((ninja_MoveTarget) null);
                            } else {
                                if (interaction != null && interaction.path == null) {
                                    checkpoint = true;
                                    // The path is computed once per goal from the collision rows.
                                    // An empty result clears both the path and the goal.
                                    interaction.path = findPath(ninja_Game.getStatRows(), mapId, interaction.mapId, true);
                                    if (interaction.path.size() == 0) {
                                        checkpoint = true;
                                        interaction.path = null;
                                        setPendingTarget((ninja_MoveTarget) null);
                                    }
                                }

                                checkpoint = true;
                                if (interaction != null && interaction.path != null) {
                                    checkpoint = true;
                                    if (!ninja_Char.getMyChar().isManualMove()) {
                                        checkpoint = true;

                                        // Only the first waypoint on the current map is used.
                                        // Within 80 the screen is scrolled to it, otherwise the
                                        // player walks there.
                                        for (int i = 0; i < interaction.path.size(); i++) {
                                            ninja_Waypoint waypoint;
                                            if ((waypoint = (ninja_Waypoint) interaction.path.elementAt(i)).mapId == mapId) {
                                                if (ninja_Util.distance(waypoint, player) < 80) {
                                                    scrollScreen(waypoint.posX, waypoint.posY);
                                                } else {
                                                    ninja_Char.getMyChar().moveTo(waypoint.posX, waypoint.posY);
                                                }
                                                break;
                                            }
                                        }

                                        checkpoint = true;
                                    } else {
                                        // Manual steering runs only when the player is idle and
                                        // neither the joystick nor a drag is active. Otherwise the
                                        // exact-position check below runs.
                                        if (!ninja_Char.getMyChar().isBusy() && !getInstance().camera.isPressed()) {
                                            if (!ninja_Game.isDragging()) {
                                                checkpoint = true;
                                                // steer toward every waypoint of the path that lies on this map
                                                for (int i = 0; i < interaction.path.size(); i++) {
                                                    ninja_Waypoint waypoint;
                                                    if ((waypoint = (ninja_Waypoint) interaction.path.elementAt(i)).mapId == mapId) {
                                                        // An on-screen waypoint whose endY is in the upper
                                                        // half of the view (above viewTop + screenHeight / 2)
                                                        // uses its posX. If the waypoint is lower, steering
                                                        // applies only when the player's bottom is also in
                                                        // the lower half, and then uses endX with the 100 px
                                                        // map-edge margin.
                                                        if (ninja_Util.intersects(waypoint.getLeft(), waypoint.getTop(), waypoint.getRight(), waypoint.getBottom(),
                                                                ninja_Game.getInstance().viewLeft, ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight,
                                                                ninja_Game.getInstance().viewBottom)) {
                                                            if (waypoint.endY <= ninja_Game.getInstance().viewTop + ninja_Game.getInstance().screenHeight / 2) {
                                                                // The player is level with the waypoint when its top
                                                                // or bottom lies between the waypoint's posY and
                                                                // endY + 20. Only then is a sideways action chosen;
                                                                // otherwise the player moves up or down.
                                                                if (ninja_Char.getMyChar().getTop() >= waypoint.posY
                                                                        && ninja_Char.getMyChar().getTop() <= waypoint.endY + 20
                                                                        || ninja_Char.getMyChar().getBottom() >= waypoint.posY
                                                                        && ninja_Char.getMyChar().getBottom() <= waypoint.endY + 20) {
                                                                    if (waypoint.posX < ninja_Char.getMyChar().getCenterX()
                                                                            && (waypoint.posX < getInstance().mapWidth / 2 || facing == -1)) {
                                                                        setPendingAction((byte) 3);
                                                                    } else if (waypoint.posX > ninja_Char.getMyChar().getCenterX()
                                                                            && (waypoint.posX > getInstance().mapWidth / 2 || facing == -1)) {
                                                                        setPendingAction((byte) 2);
                                                                    }
                                                                } else if (waypoint.endY < ninja_Char.getMyChar().y) {
                                                                    setPendingAction((byte) 1);
                                                                } else {
                                                                    setPendingAction((byte) 0);
                                                                }
                                                            } else if (ninja_Char.getMyChar().getBottom()
                                                                    > ninja_Game.getInstance().viewTop + ninja_Game.getInstance().screenHeight / 2) {
                                                                if (ninja_Char.getMyChar().getTop() >= waypoint.posY
                                                                        && ninja_Char.getMyChar().getTop() <= waypoint.endY + 20
                                                                        || ninja_Char.getMyChar().getBottom() >= waypoint.posY
                                                                        && ninja_Char.getMyChar().getBottom() <= waypoint.endY + 20) {
                                                                    if (waypoint.endX <= ninja_Char.getMyChar().getCenterX()
                                                                            && getInstance().mapWidth - waypoint.endX > 100) {
                                                                        setPendingAction((byte) 3);
                                                                    } else if (waypoint.endX > 100) {
                                                                        setPendingAction((byte) 2);
                                                                    }
                                                                } else if (waypoint.endY < ninja_Char.getMyChar().y) {
                                                                    setPendingAction((byte) 1);
                                                                } else {
                                                                    setPendingAction((byte) 0);
                                                                }
                                                            }
                                                        } else if (waypoint.endY <= getInstance().mapHeight / 2) {
                                                            if (ninja_Char.getMyChar().getBottom() <= getInstance().mapHeight / 2) {
                                                                if (waypoint.endX <= ninja_Char.getMyChar().getCenterX()) {
                                                                    setPendingAction((byte) 3);
                                                                } else {
                                                                    setPendingAction((byte) 2);
                                                                }
                                                            } else {
                                                                setPendingAction((byte) 1);
                                                            }
                                                        } else if (ninja_Char.getMyChar().getBottom() <= getInstance().mapHeight / 2) {
                                                            setPendingAction((byte) 0);
                                                        } else if (ninja_Char.getMyChar().getTop() >= waypoint.posY
                                                                && ninja_Char.getMyChar().getTop() <= waypoint.endY + 20 || ninja_Char.getMyChar().getBottom()
                                                                >= waypoint.posY && ninja_Char.getMyChar().getBottom() <= waypoint.endY + 20) {
                                                            if (waypoint.endX <= ninja_Char.getMyChar().getCenterX() && getInstance().mapWidth - waypoint.endX > 100) {
                                                                setPendingAction((byte) 3);
                                                            } else if (waypoint.endX > 100) {
                                                                setPendingAction((byte) 2);
                                                            }
                                                        } else if (waypoint.endY < ninja_Char.getMyChar().y) {
                                                            setPendingAction((byte) 1);
                                                        } else {
                                                            setPendingAction((byte) 0);
                                                        }
                                                    }
                                                }
                                                // The loop does not stop at the first match, so
                                                // every waypoint on this map calls setPendingAction
                                                // in path order within one frame.
                                                checkpoint = true;
                                                break pathStep;
                                            }
                                        }
                                        // When steering is blocked, the screen still scrolls to a
                                        // waypoint the player stands on exactly.
                                        for (int i = 0; i < interaction.path.size(); i++) {
                                            ninja_Waypoint waypoint;
                                            if ((waypoint = (ninja_Waypoint) interaction.path.elementAt(i)).mapId == mapId
                                                    && ninja_Char.getMyChar().x == waypoint.posX && ninja_Char.getMyChar().y == waypoint.posY) {
                                                scrollScreen(waypoint.posX, waypoint.posY);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                checkpoint = true;
                // The local player is ticked only while playable, but is added to the draw list
                // below in every case. Then the next waypoint of a path search, and the move is
                // reported to the server.
                player.tick();
                ninja_PathFinder.processNext();
                ninja_MoveSync.updateCamera(false);
                // A walk toward a picked target (dialogOpen is set with the pick) ends in its action.
                if (this.dialogOpen && player.moveStep == null && !ninja_PathFinder.hasPending())
                    moveOrInteract(false);
            }

            gameEvents.addElement(player);
            checkpoint = true;
            int counter;
            // The player's followers are updated and drawn even when they are off screen.
            for (counter = 0; counter < player.followers.size(); counter++) {
                ninja_ActorGhost follower;
                (follower = (ninja_ActorGhost) player.followers.elementAt(counter)).startWorkers();
                gameEvents.addElement(follower);
            }

            checkpoint = true;
            counter = 0;
            int index;
            for (index = 0; index < players.size(); index++) {
                (player = (ninja_Char) players.elementAt(index)).tick();
                if (ninja_Util.intersects(player.getLeft(), player.getTop(), player.getRight(), player.getBottom(), ninja_Game.getInstance().viewLeft,
                        ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight, ninja_Game.getInstance().viewBottom)) {
                    player.hidden = false;
                    // Only the first 30 visible characters are shown. With 35 on screen, the 31st
                    // to 35th are hidden unless one is currentTarget or the local player.
                    if (++counter > 30 && !player.equals(currentTarget) && !player.equals(ninja_Char.getMyChar())) {
                        player.hidden = true;
                    }

                    gameEvents.addElement(player);
                    nearbyObjects.add(player);
                }

                for (int j = 0; j < player.followers.size(); j++) {
                    ninja_ActorGhost follower;
                    (follower = (ninja_ActorGhost) player.followers.elementAt(j)).startWorkers();
                    gameEvents.addElement(follower);
                }
            }

            checkpoint = true;

            // Walked backwards so removeElementAt does not shift unvisited entries.
            for (index = buffs.size() - 1; index >= 0; index--) {
                player = (ninja_Char) buffs.elementAt(index);
                if (!players.contains(player)) {
                    buffs.removeElementAt(index);
                } else if (player.castingSkill == null && player.skillEffects.size() == 0) {
                    buffs.removeElementAt(index);
                    players.remove(player);
                }
            }

            checkpoint = true;
            moveCompleted = false;
            if (renderLevel < 2) {
                for (int i = 0; i < bulletList.size(); i++) {
                    ninja_Monster monster;
                    (monster = (ninja_Monster) bulletList.elementAt(i)).update();
                    boolean escorting;
                    // keep close to an escorted monster owned by the player
                    escort: {
                        // Templates 293 and 294 are never escorted. Escort needs cityLevel 4 or
                        // 14, a monster whose ownerName equals the player's name, and a living
                        // player.
                        if (monster.monsterId != 293 && monster.monsterId != 294) {
                            if (getInstance().cityLevel != 4 && getInstance().cityLevel != 14
                                    || !monster.title.equals(ninja_Char.getMyChar().name) || ninja_Char.getMyChar().isDead()) {
                                escorting = false;
                            } else {
                                // The player is placed 15 px behind the monster's direction of
                                // travel. Monster at x 300 with direction 3 puts the player at
                                // 315, any other direction at 285, and only when they are more
                                // than 15 apart.
                                if (monster.state == 3) {
                                    if (ninja_Util.distance(ninja_Char.getMyChar(), monster) > 15) {
                                        ninja_Char.getMyChar().moveTo(monster.x + 15, monster.y, monster.state);
                                        escorting = true;
                                        break escort;
                                    }
                                } else if (ninja_Util.distance(ninja_Char.getMyChar(), monster) > 15) {
                                    ninja_Char.getMyChar().moveTo(monster.x - 15, monster.y, monster.state);
                                    escorting = true;
                                    break escort;
                                }

                                if (ninja_Util.distance(ninja_Char.getMyChar(), monster) > 15) {
                                    ninja_Char.getMyChar().moveTo(monster.x, monster.y, monster.state);
                                }

                                escorting = true;
                            }
                        } else {
                            escorting = false;
                        }
                    }

                    if (escorting) {
                        moveCompleted = true;
                    }

                    visible: {
                        // Monsters are culled with getFootY as their lower edge, and shadows use
                        // prevX and prevY.
                        if (ninja_Util.intersects(monster.getLeft(), monster.getTop(), monster.getRight(), monster.getBottomY(), ninja_Game.getInstance().viewLeft,
                                ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight, ninja_Game.getInstance().viewBottom)) {
                            gameEvents.addElement(monster);
                            if (monster.mode != 4 && monster.mode != 6) {
                                gameEvents.addElement(new ninja_Shadow(monster.width, monster.prevX, monster.prevY, monster));
                            }

                            // For status 4, 5 or 6 the block is left early, so such monsters are
                            // drawn but kept out of nearbyObjects, and their followers are not
                            // updated on this frame.
                            if (monster.mode == 4 || monster.mode == 6 || monster.mode == 5) {
                                break visible;
                            }

                            nearbyObjects.add(monster);
                        }

                        for (int j = 0; j < monster.followers.size(); j++) {
                            ninja_ActorGhost follower;
                            (follower = (ninja_ActorGhost) monster.followers.elementAt(j)).startWorkers();
                            gameEvents.addElement(follower);
                        }
                    }
                }

                for (counter = fadingEffects.size() - 1; counter >= 0; counter--) {
                    ninja_Monster fading;
                    (fading = (ninja_Monster) fadingEffects.elementAt(counter)).mode = 2;
                    fading.update();
                    fading.deathTimer--;
                    if (fading.deathTimer < 0) {
                        fadingEffects.removeElement(fading);
                    } else if (ninja_Util.intersects(fading.getLeft(), fading.getTop(), fading.getRight(), fading.getBottomY(), ninja_Game.getInstance().viewLeft,
                            ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight, ninja_Game.getInstance().viewBottom)) {
                        gameEvents.addElement(fading);
                    } else {
                        fadingEffects.removeElement(fading);
                    }
                }

                checkpoint = true;

                for (index = 0; index < effects.size(); index++) {
                    ninja_Npc item;
                    (item = (ninja_Npc) effects.elementAt(index)).tick();
                    // NPCs are culled with posY + height as their lower edge. Status 6 gets no
                    // shadow, and statuses 4, 5 and 6 are kept out of nearbyObjects.
                    if (ninja_Util.intersects(item.getLeft(), item.getTop(), item.getRight(), item.y + item.height, ninja_Game.getInstance().viewLeft,
                            ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight, ninja_Game.getInstance().viewBottom)) {
                        gameEvents.addElement(item);
                        if (item.mode != 6) {
                            gameEvents.addElement(new ninja_Shadow(item.width, item.x, item.y, item));
                        }

                        if (item.mode != 4 && item.mode != 6 && item.mode != 5) {
                            nearbyObjects.add(item);
                        }
                    }
                }

                checkpoint = true;

                for (counter = bullets.size() - 1; counter >= 0; counter--) {
                    ItemMap groundItem;
                    (groundItem = (ItemMap) bullets.elementAt(counter)).update();
                    if (ninja_Util.intersects(groundItem.getLeft(), groundItem.getTop(), groundItem.getRight(), groundItem.getBottom(), ninja_Game.getInstance().viewLeft,
                            ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight, ninja_Game.getInstance().viewBottom)) {
                        gameEvents.addElement(groundItem);
                        // Template 224 items are drawn but never interactable, which matches the
                        // target check at the top of the frame.
                        if (groundItem.item.templateId != 224) {
                            nearbyObjects.add(groundItem);
                        }
                    }
                }
            }

            checkpoint = true;

            // This and the following passes walk backwards so removeElement during the loop does
            // not skip entries.
            for (int i = projectiles.size() - 1; i >= 0; i--) {
                ninja_Projectile projectile;
                (projectile = (ninja_Projectile) projectiles.elementAt(i)).tick();
                if (projectile.startWorkers()) {
                    projectiles.removeElement(projectile);
                } else if (ninja_Util.intersects(projectile.getLeft(), projectile.getTop(), projectile.getRight(), projectile.getBottom(), ninja_Game.getInstance().viewLeft,
                        ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight, ninja_Game.getInstance().viewBottom)) {
                    gameEvents.addElement(projectile);
                }
            }

            checkpoint = true;

            for (counter = animations.size() - 1; counter >= 0; counter--) {
                ninja_Animation animation;
                if ((animation = (ninja_Animation) animations.elementAt(counter)) != null) {
                    animation.advanceFrame();
                    if (animation.isFinished()) {
                        animations.removeElement(animation);
                    } else if (ninja_Util.intersects(animation.getLeft() - 50, animation.getTop() - 50, animation.getRight() + 50, animation.getBottom() + 50,
                            ninja_Game.getInstance().viewLeft, ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight, ninja_Game.getInstance().viewBottom)) {
                        gameEvents.addElement(animation);
                    }
                }
            }

            checkpoint = true;

            for (index = effectList.size() - 1; index >= 0; index--) {
                ninja_Trap effect;
                (effect = (ninja_Trap) effectList.elementAt(index)).update();
                if (effect.isDisabled()) {
                    effectList.removeElement(effect);
                } else if (effect.persistent || ninja_Util.intersects(effect.getLeft() - 50, effect.getTop() - 50, effect.getRight() + 50, effect.getBottom() + 50,
                        ninja_Game.getInstance().viewLeft, ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight, ninja_Game.getInstance().viewBottom)) {
                    gameEvents.addElement(effect);
                }
            }

            checkpoint = true;
            if (!cursorMarker.isFinished()) {
                gameEvents.addElement(cursorMarker);
            } else {
                cursorMarker.frameIndex = 0;
            }

            // highlightColor is advanced every frame but, unlike cursorMarker, never added to the
            // draw list here.
            highlightColor.advanceFrame();
            cursorMarker.advanceFrame();
            if (attackCooldown > 0) {
                attackCooldown--;
            }

            if (bonusLevel > 0) {
                bonusLevel--;
            }

            if (bonusCount > 0) {
                bonusCount--;
            }

            if (coinCount > 0) {
                coinCount--;
            }
            // The damage and gain numbers rise one step a frame and go after 20 (the frame paints them).
            ninja_FloatingText.ageAll();

            // Auto combat, auto move, the hint toggle and auto target run in this order after all
            // entities have moved, so they see this frame's positions.
            attackNearbyMobs();
            updateAutoMove();
            // With flag 31 set, sendToggle(true) repeats at most every 20000 ms, and only while
            // the player is alive with actionState 0.
            if (ninja_Config.getInstance().isFlagSet(31) && System.currentTimeMillis() - lastHintTime >= 20000L && ninja_Char.getMyChar().actionState == 0
                    && ninja_Char.getMyChar().isAlive()) {
                lastHintTime = System.currentTimeMillis();
                sendToggle(true);
            }

            updateAutoTarget();

            if (bonusObjects != null) {
                for (index = 0; index < bonusObjects.length; index++) {
                    if (bonusObjects[index] != null) {
                        // Each slot is re-read after startWorkers before its bounds are used.
                        bonusObjects[index].startWorkers();
                        if (bonusObjects[index] != null && ninja_Util.intersects(bonusObjects[index].getLeft() - 50, bonusObjects[index].getTop() - 50, bonusObjects[index].getRight() + 50,
                                bonusObjects[index].getBottom() + 50, ninja_Game.getInstance().viewLeft, ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight, ninja_Game.getInstance().viewBottom)) {
                            gameEvents.add(bonusObjects[index]);
                        }
                    }
                }
            }

            if (particles != null) {
                for (index = 0; index < particles.length; index++) {
                    if (particles[index] != null) {
                        particles[index].startWorkers();
                        if (particles[index] != null && ninja_Util.intersects(particles[index].getLeft() - 50, particles[index].getTop() - 50, particles[index].getRight() + 50,
                                particles[index].getBottom() + 50, ninja_Game.getInstance().viewLeft, ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight, ninja_Game.getInstance().viewBottom)) {
                            gameEvents.add(particles[index]);
                        }
                    }
                }
            }

            if (animationList.size() > 0) {
                for (index = animationList.size() - 1; index >= 0; index--) {
                    if (((ninja_ScreenEffect) animationList.get(index)).isExpired()) {
                        animationList.removeElementAt(index);
                    } else {
                        ninja_EffectSprite[] particles = ((ninja_ScreenEffect) animationList.get(index)).objects;
                        for (int j = 0; j < particles.length; j++) {
                            if (particles[j] != null) {
                                particles[j].startWorkers();
                                // Particle groups are culled horizontally around getMusicId, 1.5
                                // screen widths either way, and vertically against the view.
                                // Screen width 800 and getMusicId 1000 give x from -200 to 2200.
                                if (particles[j] != null && ninja_Util.intersects(particles[j].getLeft() - 50, particles[j].getTop() - 50,
                                        particles[j].getRight() + 50, particles[j].getBottom() + 50,
                                        ((ninja_ScreenEffect) animationList.get(index)).getMusicId() - 3 * ninja_Game.getInstance().screenWidth / 2, ninja_Game.getInstance().viewTop,
                                        ((ninja_ScreenEffect) animationList.get(index)).getMusicId() + 3 * ninja_Game.getInstance().screenWidth / 2, ninja_Game.getInstance().viewBottom)) {
                                    gameEvents.add(particles[j]);
                                }
                            }
                        }
                    }
                }
            }

            try {
                // If the sort throws, the error is logged and the frame goes on with the list in
                // whatever order it holds.
                Collections.sort(gameEvents, Position.ITEM_ORDER);
            } catch (Exception ex) {
                ninja_Util.logError(ex);
            }

            if (bottomButton != null) {
                bottomButton.update();
            }

            if (battleController != null) {
                battleController.update();
                // btnDefend is placed 27 scaled px from the right edge, at 50 below the controller
                // frame's posY when the controller is open and 23 when it is closed.
                if (btnDefend != null && isSpecialState()) {
                    if (battleController.isOpen()) {
                        btnDefend.setPosition(ninja_Game.getInstance().screenWidth - ninja_Util.scale(27), battleController.y + 50);
                    } else {
                        btnDefend.setPosition(ninja_Game.getInstance().screenWidth - ninja_Util.scale(27), battleController.y + 23);
                    }
                }
            }

            if (mainMenu != null) {
                mainMenu.update();
                if (!introPlayed && hud != null) {
                    introPlayed = true;
                    hud.checkState();
                    // The initial side comes from setting 13.
                    switchSide(ninja_Config.getInstance().getValue(13));
                }

                // Button states change only while the menu is not animating, so they do not flip
                // mid-transition.
                if (!mainMenu.isBusy() && cancelButton2 != null) {
                    cancelButton2.setDisabled(!mainMenu.isOpen());
                    cancelButton2.setActive(phase < 2);
                    mainButton.setActive(phase == 2);
                    if (cityLevel < 8) {
                        cancelButton2.setText(ninja_Text.cancelLabel);
                    } else {
                        cancelButton2.setText(ninja_Text.closeLabel);
                    }
                }

                // In phase 1, switchSide(0) runs once the player stands still with HP below 20
                // percent, HP 0, or an enabled equippedItem on getInstance().
                if (phase == 1 && ninja_Char.getMyChar().velocityX == 0 && ninja_Char.getMyChar().velocityY == 0
                        && (ninja_Char.getMyChar().getHpPercent() < 20 || ninja_Char.getMyChar().hp == 0 || getInstance().equippedItem != null && getInstance().equippedItem.enabled)) {
                    switchSide(0);
                }
            }

            if (bottomMenu != null) {
                bottomMenu.update();
            }

            if (rightButton != null) {
                rightButton.update();
            }

            checkpoint = true;
            // Each frame with pendingSkill2 positive re-applies queuedTarget; a value of 3
            // re-applies it for three frames.
            if (pendingSkill2 > 0) {
                pendingSkill2--;
                setTarget(queuedTarget);
            } else if (waitTicks < 0) {
                checkTargetValid();
            } else {
                ninja_QuestTask task;
                // The quest hunt runs while the current task hunts template waitTicks, or while
                // the task is of type 51 (any monster). A target that is no monster of that template
                // is dropped.
                if ((task = getCurrentSlotItem()) != null && (task.monsterId == waitTicks || task.type == 51)) {
                    if (currentTarget != null && (!(currentTarget instanceof ninja_Monster) || ((ninja_Monster) currentTarget).monsterId != waitTicks)) {
                        currentTarget = null;
                    }
                    if (currentTarget == null) {
                        Vector vTarget = new Vector<>();

                        // Candidates are live monsters of the wanted template (status not 4 or 6).
                        // After sorting by SORT_ORDER the first one becomes the target, and auto
                        // move is turned on.
                        for (int i = 0; i < bulletList.size(); i++) {
                            ninja_Monster kr;
                            if ((kr = (ninja_Monster) bulletList.get(i)).mode != 4 && kr.mode != 6 && kr.monsterId == waitTicks) {
                                vTarget.add(kr);
                            }
                        }
                        refreshVisibleCells();
                        Collections.sort(vTarget, Entity.SORT_ORDER);
                        if (vTarget.size() > 0) {
                            setAutoMove(true);
                            currentTarget = (Entity) vTarget.get(0);
                        }
                    }
                    if (currentTarget != null) {
                        // More than 30 away: auto attack off and teleportToTarget. Close enough:
                        // city level 8 attacks automatically, otherwise a prompt is pushed at most
                        // every 750 ms and not while a ninja_NpcDialog is on top.
                        if (ninja_Util.distance(ninja_Char.getMyChar().x, ninja_Char.getMyChar().y, currentTarget.x, currentTarget.y) > 30) {
                            ninja_AutoPlay.getInstance().setAutoAttack(false);
                            teleportToTarget();
                        } else if (cityLevel == 8) {
                            ninja_AutoPlay.getInstance().setAutoAttack(true);
                        } else if (!(getCurrent() instanceof ninja_NpcDialog) && ninja_Util.now() > nextHintTime) {
                            ninja_Monster iready = (ninja_Monster) currentTarget;
                            nextHintTime = ninja_Util.now() + 750L;
                            sendStartSprite(iready);
                            push(new ninja_NpcDialog(this, iready.getTemplate().iconId, ninja_Text.monsterPrompt + iready.getTemplate().name.toLowerCase(), 0));
                        }
                    }
                } else {
                    // No matching task any more, so the hunt's target ids are reset.
                    resetTargetIds();
                }
            }

            hasActiveAlarm = false;
            // Stops at the first entry with isNew false.
            for (counter = 0; counter < mails.size(); counter++) {
                if (!((ninja_ShopItem) mails.elementAt(counter)).isNew) {
                    hasActiveAlarm = true;
                    break;
                }
            }

            if (chatMessage.length() > 0 && stack.size() == 1 && ninja_Game.getInstance().pendingRequest) {
                push(new ninja_noticedialog(chatMessage, this));
            }

            // At or past either horizontal map edge during a map change, the player leaves and the
            // frame returns, so updateAutoAction and handleItemKey are skipped.
            if (isChangingMap && (ninja_Char.getMyChar().x >= getInstance().mapWidth || ninja_Char.getMyChar().x <= 0)) {
                ninja_Char.getMyChar().leaveMap();
                sendKeepAlive();
                return;
            }

            if (needsRefresh) {
                needsRefresh = false;
                ninja_TrapWarning.getInstance();
            }

            // Runs last in the try block, after the draw list, panels and targets are settled for
            // this frame.
            updateAutoAction();
        } catch (Exception ex) {
            // Any exception ends the rest of the frame's steps. The log line adds step, the drop
            // list and the current draw list.
            ninja_Util.logError(ex);
            ninja_Util.log("steeep: " + step + "," + getInstance().drops + "," + gameEvents);
        }
        // Runs on every frame that does not return early, including frames where the try block
        // threw.
        handleItemKey();
    }

    /*
     * Drives the in-map game screen: it keeps the world object lists, moves a tutorial pointer onto
     * the element the current step expects, picks, validates and approaches the selected target, and
     * tallies inventory items with optional automatic use. Target handling centres on currentTarget:
     * autoTargetNext and checkTargetValid choose or clear it, and moveOrInteract either acts on it
     * when close enough or falls back to teleportToTarget. Route finding runs findPath over a list of
     * link records and calls the recursive searchPath, which reports the index of the first link it
     * used through the static viewOffsetX. findPath reads that value right after each successful
     * search, so the two calls must stay paired.
     */

    public final void resetTargetIds() {
        pendingIndex = -1;
        pendingTypeId = -1;
    }

    private void setPendingAction(byte action) {
        facing = action;
    }

    // Places the tutorial pointer on whatever the current tutorial step expects the player to touch.
    private void updateAutoAction() {
        // The pointer is only placed when neither a progress dialog nor a Dialog is on top of the
        // screen stack and no chat target is set; otherwise, and for high-level players, control
        // reaches the final line that hides it.
        if (!(stack.lastElement() instanceof ninja_ProgressDialog) && chatTarget == null && !(stack.lastElement() instanceof ninja_MessageDialog)) {
            if (!ninja_Game.isCityLevelHigh()) {
                // A positive id means the step wants a specific monster, or failing that a spot
                // with that id, to be touched; the pointer moves only if that object overlaps the
                // rectangle held in viewLeft to viewBottom.
                if (getAutoTargetId() > 0) {
                    ninja_Monster m;
                    if ((m = findMonsterByType(getAutoTargetId())) != null) {
                        if (ninja_Util.intersects(m.getLeft(), m.getTop(), m.getRight(), m.y, ninja_Game.getInstance().viewLeft, ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight, ninja_Game.getInstance().viewBottom)) {
                            int px = m.homeX;
                            // Points at the monster's home position, raised by half its height.
                            int py = m.homeY - m.height / 2;
                            ninja_Game.getInstance().screenManager.moveTo(px, py);
                            ninja_Game.getInstance().screenManager.visible = true;
                            return;
                        }
                    } else {
                        ninja_Npc spot;
                        if ((spot = findSpotById(getAutoTargetId())) != null && ninja_Util.intersects(spot.getLeft(), spot.getTop(), spot.getRight(), spot.y, ninja_Game.getInstance().viewLeft, ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight, ninja_Game.getInstance().viewBottom)) {
                            ninja_Game.getInstance().screenManager.moveTo(spot.getCenterX() - 5, spot.getCenterY() - spot.height / 3);
                            ninja_Game.getInstance().screenManager.visible = true;
                        }
                    }
                    // Returns whether or not the object was found on screen, so an off-screen
                    // target leaves the pointer's visibility as it was.
                    return;
                }

                // When the current slot expects a kind 2 action on the selected monster and the
                // counter differs from the slot's counterId, the pointer goes 30 px in from the
                // bottom-right corner, but only once the player is within 40 px horizontally of
                // that monster.
                if (getCurrentSlotItem() != null && getCurrentSlotItem().type == 2 && (currentTarget != null && currentTarget instanceof ninja_Monster) && current.equals(this) && getCurrentSlotItem().count != currentCounter) {
                    if (currentTarget instanceof ninja_Monster && ((ninja_Monster)currentTarget).monsterId == getCurrentSlotItem().monsterId && ninja_Util.difference(ninja_Char.getMyChar().x, currentTarget.x) < 40) {
                        int px = width - 30;
                        ninja_Game.getInstance().screenManager.moveTo(px, height - 30);
                        ninja_Game.getInstance().screenManager.visible = true;
                    }
                    return;
                }

                // These steps point 8 px right of the canvas clip width and 8 px from the top.
                if ((cityLevel == 4 && currentSlot == 0) || (cityLevel == 8 && (currentSlot == 1 || currentSlot == 2))) {
                    ninja_Game.getInstance().screenManager.moveTo(ninja_Game.getInstance().marginLeft+8, 8);
                    ninja_Game.getInstance().screenManager.visible = true;
                    return;
                }

                // Steps 2 and 3 of this level never get here, because getAutoTargetId returns 49
                // for them and the branch above returns.
                if (cityLevel == 10 && current.equals(this)) {
                    switch (currentSlot) {
                        case 0:
                        {
                            int px = ballButton.x + 10;
                            int py = ballButton.y + 10;
                            ninja_Game.getInstance().screenManager.moveTo(px, py);
                            ninja_Game.getInstance().screenManager.visible = true;
                            return;
                        }
                        case 1:
                        {
                            if (popup == null) {
                                // With no popup, an open battle controller gets the pointer 165 px
                                // left of the screen's right edge at the ball button's height; a
                                // closed one switches tutorial mode on instead.
                                if (battleController.isOpen())
                                {
                                    int px = ninja_Game.getInstance().screenWidth + 10 - 175 ;
                                    int py = ballButton.y + 10;
                                    ninja_Game.getInstance().screenManager.moveTo(px, py);
                                    ninja_Game.getInstance().screenManager.visible = true;
                                }
                                else
                                    applyTutorialMode(true);
                                return;
                            }
                            // With a popup open, the step ends at the return after the switch without
                            // touching the pointer.
                            break;
                        }
                        case 4:
                        {
                            int px = btnNext.x + 20;
                            int py = btnNext.y + 20;
                            ninja_Game.getInstance().screenManager.moveTo(px, py);
                            ninja_Game.getInstance().screenManager.visible = true;
                            break;
                        }
                    }
                    return;
                }

                if (cityLevel == 6 && currentSlot >= 0) {
                    ninja_QuestTask slot;
                    // The pointer jumps to the top-right spot only when the player stands exactly
                    // on the slot's coordinates; otherwise visibility is left unchanged.
                    if ((slot = getCurrentSlotItem()) != null && ninja_Char.getMyChar().x == slot.x && ninja_Char.getMyChar().y == slot.y) {
                        ninja_Game.getInstance().screenManager.moveTo(ninja_Game.getInstance().marginLeft+8, 8);
                        ninja_Game.getInstance().screenManager.visible = true;
                    }
                    return;
                }

                if (cityLevel == 0 && current.equals(this) && currentSlot == 0) {
                    // Aims 35 px right of and 10 px below the booster button's origin.
                    int px = boosterButton.x + 10 + 25;
                    int py = boosterButton.y + 10;
                    ninja_Game.getInstance().screenManager.moveTo(px, py);
                    ninja_Game.getInstance().screenManager.visible = true;
                }
                // A low-level player whose step matches none of these cases keeps the pointer's
                // current visibility; only the cases above and the guard at the top change it.
                return;
            }
        }

        ninja_Game.getInstance().screenManager.visible = false;
    }

    /**
     * Example: cityLevel 10 with currentSlot 3 gives 49; any pair not listed gives -1, which
     * updateAutoAction treats as no auto target.
     */
    private int getAutoTargetId() {
        if (cityLevel == 1 && currentSlot == 0) {
            return 151;
        } else if (cityLevel == 10 && (currentSlot == 2 || currentSlot == 3)) {
            return 49;
        }
        return -1;
    }

    /**
     * Forwards mapId to the tracker unless the map screen is current. On maps 65 and 66 it then
     * shows the tracker once the player's x reaches 310 or 280 respectively, and hides it before
     * that.
     */
    private void handleItemKey() {
        if (!(ninja_Game.getInstance().currentScreen instanceof ninja_MapScreen))
            ninja_Tracker.getInstance().onKey(mapId);

        switch(mapId) {
            case 65:
                if(ninja_Char.getMyChar().x >= 310)
                    ninja_Tracker.getInstance().show();
                else
                    ninja_Tracker.getInstance().hide();
                break;
            case 66:
                if(ninja_Char.getMyChar().x >= 280)
                    ninja_Tracker.getInstance().show();
                else
                    ninja_Tracker.getInstance().hide();
                break;
        }
    }

    // Sends a keep-alive at most every 500 ms until the pending one is answered.
    private static void sendKeepAlive() {
        try {
            // Example: a call 300 ms after the last send returns without sending; busy also blocks
            // sends regardless of time.
            long now = ninja_Util.now();
            if(busy || now - lastSendTime < 500)
                return;
            busy = true;
            lastSendTime = now;
            ninja_Message m = new ninja_Message((byte) 127);
            m.sendOrRecycle();
        } catch(Exception e) {}
    }

    /** Asks to revive the dead character: plain message 3, empty body (no layout in the first commit). */
    private static void sendRevive() {
        new ninja_Message((byte) 3).sendOrRecycle();
    }

    /**
     * Tries to shorten a route by walking back from its third-to-last step and searching afresh
     * from each step's source. Example: with six steps, i starts at 3; if a two-step route from
     * there beats the three-step tail, steps 3 to 5 are replaced, the path becomes five long and i
     * is reset to 3, so the loop continues at 2.
     */
    private void optimizePath(Vector path, Vector walkable, int toId) {
        Vector walkableCopy = new Vector();
        for (int i = path.size() - 3; i >= 0; --i) {
            ninja_Waypoint start = (ninja_Waypoint)path.elementAt(i);
            // A fresh copy is needed each time because findPath removes links from the list it is
            // given.
            walkableCopy.clear();
            walkableCopy.addAll(walkable);
            Vector newPath;
            if ((newPath = findPath(walkableCopy, start.mapId, toId, false)).size() > 0 && newPath.size() < path.size() - i) {
                for(int j=path.size()-1;j>=i;j--)
                    path.removeElementAt(j);
                path.addAll(newPath);
                i = path.size() - 2;
            }
        }
    }

    /**
     * Collects alternative routes by searching, recording each route found and deleting its first
     * link so that the next search must differ, until no route remains. It then returns the
     * shortest one, optimized first when fullPath is set. The list passed in loses those links,
     * which is why optimizePath hands over a copy; walkable keeps the full set for optimizePath.
     * When no route exists, an empty vector comes back.
     */
    private Vector findPath(Vector currentPath, int fromId, int toId, boolean fullPath) {
        Vector walkable = new Vector();
        walkable.addAll(currentPath);
        Vector pathSegments = new Vector();
        while (true) {
            Vector path = new Vector();
            if (!searchPath(fromId, toId, currentPath, path)) {
                currentPath = new Vector();

                // fromId is reused as the loop index over the collected routes.
                for (fromId=0;fromId<pathSegments.size();fromId++) {
                    path = (Vector)pathSegments.elementAt(fromId);
                    if (fullPath)
                        optimizePath(path, walkable, toId);

                    // Ties keep the earlier route.
                    if (currentPath.size() == 0 || path.size() < currentPath.size())
                        currentPath = path;
                }

                return currentPath;
            }

            // viewOffsetX still holds the index set by the outermost searchPath frame, which is
            // the position of this route's first link in currentPath.
            pathSegments.add(path);
            // drop the first link of the path just found so the next search looks for another route
            currentPath.remove(viewOffsetX);
        }
    }

    /**
     * Any exception from the lookup is logged and gives -1.
     */
    public final int getCurrentLevel2() {
        try {
            return ninja_Char.getMyChar().getItemAt(lastItemId).upgrade;
        } catch(Exception e) {
            ninja_Util.logError(e);
            return -1;
        }
    }

    /**
     * Recounts the inventory on each call, zeroing every counter first so the values reflect only
     * the current contents. Type 796 always adds to cursorX. On map 45, type 659 is the only other
     * counted type; elsewhere, entry tiers 22, 23 and 24 and types 720, 160 and 790 each feed
     * their own counter. All exceptions are swallowed, which can leave partial counts.
     */
    private void countNearbyMobs() {
        dragStartY = 0;
        hoverIndex = 0;
        cursorY = 0;
        maxPages = 0;
        dragStartX = 0;
        cursorX = 0;
        scrollOffset = 0;
        hasSpecialMob = false;
        try {
            boolean canAutoUse = System.currentTimeMillis() - lastAutoUse > 1000;
            for(int i=0;i<ninja_Char.getMyChar().bag.length;i++) {
                ninja_Item item;
                if((item = ninja_Char.getMyChar().bag[i]) != null) {
                    if (item.templateId == 601)
                        hasSpecialMob = true;
                    if (item.templateId == 796)
                        cursorX += item.getQuantity();
                    else if (mapId == 45) {
                        if(item.templateId == 659)
                            cursorX += item.getQuantity();
                    } else {
                        if(item.getTemplate().type == 22)
                            cursorX += item.getQuantity();
                        else if(item.getTemplate().type == 23)
                            dragStartX += item.getQuantity();
                        else if(item.getTemplate().type == 24)
                            dragStartY += item.getQuantity();
                        else if (item.templateId == 720)
                            scrollOffset += item.getQuantity();
                        else if (item.templateId == 160)
                            cursorY += item.getQuantity();
                        else if (item.templateId == 790)
                            hoverIndex += item.getQuantity();
                    }
                    if (item.templateId == lastItemId)
                        maxPages += item.getQuantity();
                    // Automatic use needs the config switch on, the item active with state and
                    // status 0, and more than a second since the last automatic use.
                    if(canAutoUse && AutoConfig.getInstance().isAutoUse() && item.isValid() && item.state == 0 && item.state == 0) {
                        int maxSlots = 0;
                        ninja_ItemStat[] slots;
                        if((slots = item.getOptions()) != null)
                            maxSlots = slots.length;
                        byte maxUses;
                        // A setting of zero or less means no slot limit. Example: with a limit of
                        // 3, an item with 2 slots is used and one with 4 is skipped.
                        if((maxUses = ninja_Config.getInstance().getValue(16)) <= 0 || maxSlots <= maxUses) {
                            useItem(item, true);
                            lastAutoUse = System.currentTimeMillis();
                        }
                    }
                }
            }
        } catch(Exception e) {}
    }

    /**
     * Depth-first search over link records: each short[] joins the ids at index 0 and 5, with
     * indexes 1 to 4 and 6 to 9 passed as the step bounds for each direction. A link matching
     * either end can be followed, and the recursive call gets a copy without it, so no link is
     * used twice on one route. Steps are inserted at the front as the recursion unwinds, building
     * the route from start to destination. A start equal to the destination succeeds with no
     * steps.
     */
    private boolean searchPath(int start, int destination, Vector pathList, Vector path) {
        if(start == destination)
            return true;
        // Each step is the portal area to walk to on its map, as the per-frame steering reads it.
        ninja_Waypoint step;
        short[] info;
        for(int i=0;i<pathList.size();i++) {
            if((info = (short[])pathList.elementAt(i))[0] == start) {
                Vector remaining = new Vector();
                remaining.addAll(pathList);
                remaining.remove(i);
                if(searchPath(info[5], destination, remaining, path)) {
                    // Every frame on the successful route sets this as it unwinds, so the
                    // outermost call's index is the one left for findPath.
                    viewOffsetX = i;
                    (step = new ninja_Waypoint(info[0], info[1], info[2])).endX = info[3];
                    step.endY = info[4];
                    path.insertElementAt(step, 0);
                    return true;
                }
            } else if(info[5] == start) {
                Vector remaining = new Vector();
                remaining.addAll(pathList);
                remaining.remove(i);
                if(searchPath(info[0], destination, remaining, path)) {
                    viewOffsetX = i;
                    (step = new ninja_Waypoint(info[5], info[6], info[7])).endX = info[8];
                    step.endY = info[9];
                    path.insertElementAt(step, 0);
                    return true;
                }
            }
        }
        return false;
    }

    public final void setAutoMove(boolean auto) {
        autoMove = auto;
    }

    /**
     * Returns at once when isTargetSelected is true. Otherwise it sorts the nearby targets and
     * steps cyclically from the one after the current target. It skips monsters that aren't
     * interactable and, in auto mode, objects whose column route starts anywhere but mapCells[0].
     * If none qualifies, the target stays unchanged; an empty list clears it.
     */
    public final void autoTargetNext() {
        if(isTargetSelected())
            return;
        Vector targets = getNearbyTargets();
        Entity obj;
        autoMove = true;
        Collections.sort(targets, Entity.SORT_ORDER);
        if(targets.size() > 0) {
            int oldIndex = -1;
            int cyc = targets.size();
            if(currentTarget != null)
                oldIndex = targets.indexOf(currentTarget);
            for(int i=0;i<cyc;i++) {
                if(++oldIndex >= targets.size())
                    oldIndex = 0;
                if(!((obj = (Entity)targets.elementAt(oldIndex)) instanceof ninja_Monster) || ((ninja_Monster)obj).isInteractable()) {
                    if(AutoConfig.getInstance().autoEnabled) {
                        if(!ninja_BarrierGroup.findPathAtColumn(obj.x, obj.y)[0].equals(mapCells[0]))
                            continue;
                    }
                    setTarget(obj);
                    return;
                }
            }
        } else
            setTarget((Entity)null);
    }

    /**
     * Approaches the target. A path request goes out unless the target is a monster or pickup,
     * setting 42 is zero, and a tile for it is found that differs from the player's own; in that
     * case the player is moved directly into attack range. Nothing happens while a request is
     * pending, or when the level state is 20 and the target is a player in mode 0. An NPC target
     * is first remembered in hoverMerchant.
     */
    private void teleportToTarget() {
        Position tile;
        int xTo,yTo;
        boolean teleport;
        if(currentTarget instanceof ninja_Npc)
            hoverMerchant = (ninja_Npc)currentTarget;
        if((getInstance().getCurrentLevel().type != 20 || !(currentTarget instanceof ninja_Char) || ((ninja_Char)currentTarget).mode != 0) && !ninja_PathFinder.hasPending()) {
            tile = ninja_BarrierGroup.findSpawnTile(currentTarget.x, currentTarget.y);
            if((!(currentTarget instanceof ninja_Monster) && !(currentTarget instanceof ItemMap)) || ninja_Config.getInstance().getValue(42) != 0 || tile == null || tile.y == ninja_BarrierGroup.findSpawnTile(ninja_Char.getMyChar().x, ninja_Char.getMyChar().y).y) {
                ninja_PathFinder.requestPath(mapId, currentTarget.x, currentTarget.y);
            } else {
                xTo = currentTarget.x;
                yTo = tile.y;
                teleport = false;
                // If the target's own tile height is outside attack range, a grid from -200 to 188
                // px around the target in 12 px steps is scanned for a tile, other than the
                // player's, that lies within range. If none is found, no move is made.
                if(ninja_Util.abs(xTo - currentTarget.x) > ninja_Char.getMyChar().mySkill.rangeX || ninja_Util.abs(yTo - currentTarget.y) > ninja_Char.getMyChar().mySkill.rangeY) {
                    // look around the target for a tile within attack range of it
                    for(int i=-200;i<200;i+=12) {
                        for(int j=-200;j<200;j+=12) {
                            tile = ninja_BarrierGroup.findSpawnTile(currentTarget.x+i, currentTarget.y+j);
                            if(tile != null && tile.y != ninja_BarrierGroup.findSpawnTile(ninja_Char.getMyChar().x, ninja_Char.getMyChar().y).y) {
                                xTo = currentTarget.x+i;
                                yTo = tile.y;
                                if(ninja_Util.abs(xTo - currentTarget.x) <= ninja_Char.getMyChar().mySkill.rangeX && ninja_Util.abs(yTo - currentTarget.y) <= ninja_Char.getMyChar().mySkill.rangeY) {
                                    teleport = true;
                                    break;
                                }
                            }
                        }
                        if(teleport)
                            break;
                    }
                } else
                    teleport = true;
                if(teleport)
                    try {
                    // The local position changes before the packet is built, so the player
                    // moves at once; a failing send is ignored and the local move stays.
                    ninja_Char.getMyChar().x = (short)xTo;
                    ninja_Char.getMyChar().y = (short)yTo;
                    ninja_Char.getMyChar().stopMoving();
                    ninja_Message p = new ninja_Message((byte) 102);
                    p.writer.writeShort(xTo);
                    p.writer.writeShort(yTo);
                    p.sendOrRecycle();
                } catch(Exception e) {}
            }
        }
    }

    /**
     * Returns true when it used a skill, interacted with an NPC, requested a pickup, or handled a
     * close type 9 or type 10 monster with no pending skill. Other branches return false, even
     * after acting or starting an approach through teleportToTarget.
     */
    public final boolean moveOrInteract(boolean allowTeleport) {
        if(currentTarget == null)
            return false;
        int dis = ninja_Util.distance(ninja_Char.getMyChar().x, ninja_Char.getMyChar().y, currentTarget.x, currentTarget.y);
        if(currentTarget instanceof ninja_Monster) {
            ninja_Monster boss = (ninja_Monster)currentTarget;
            if(getInstance().pendingSkill != null) {
                // With a pending skill, a targetable monster within the skill's x and y ranges,
                // inclusive, gets the skill at once.
                if(boss.isTargetable() && ninja_Util.abs(ninja_Char.getMyChar().x - currentTarget.x) <= getInstance().pendingSkill.rangeX && ninja_Util.abs(ninja_Char.getMyChar().y - currentTarget.y) <= getInstance().pendingSkill.rangeY) {
                    dialogOpen = false;
                    ninja_Char.getMyChar().stopMoving();
                    ninja_Char.getMyChar().useSkill(getInstance().pendingSkill, currentTarget);
                    return true;
                }
                // A non-targetable monster within 40 px is handled by template type: type 10 opens
                // a progress dialog, with the learn prefix for monster 151 and the talk prefix
                // otherwise. Type 9 moves the player 20 px beside it on its row before the stop
                // message. Anything else in this branch calls teleportToTarget even when
                // allowTeleport is false.
                if(!boss.isTargetable() && dis <= 40) {
                    dialogOpen = false;
                    ninja_Char.getMyChar().clearAction();
                    ninja_Char.getMyChar().stopMoving();
                    if(boss.getTemplate().type == 10) {
                        if(!(current instanceof ninja_ProgressDialog)) {
                            sendStartSprite(boss);
                            if(boss.monsterId == 151)
                                push(new ninja_ProgressDialog(this, boss.getTemplate().id, ninja_Text.learnPrefix + boss.getTemplate().name.toLowerCase(), 0));
                            else
                                push(new ninja_ProgressDialog(this, boss.getTemplate().id, ninja_Text.talkPrefix + boss.getTemplate().name.toLowerCase(), 0));
                        }
                    } else if(boss.getTemplate().type == 9) {
                        // Example: with the monster at x 100 and the player at 90, the player is
                        // put at 80.
                        if(ninja_Util.difference(ninja_Char.getMyChar().x, boss.x) < 20) {
                            if(boss.x >= ninja_Char.getMyChar().x)
                                ninja_Char.getMyChar().x = (short)(boss.x - 20);
                            else
                                ninja_Char.getMyChar().x = (short)(boss.x + 20);
                        }
                        ninja_Char.getMyChar().y = boss.y;
                        sendStopSprite(boss);
                    }
                } else
                    teleportToTarget();
            } else if(dis <= frameDelay) {
                dialogOpen = false;
                getInstance().pendingSkill = null;
                ninja_Char.getMyChar().clearAction();
                if(boss.getTemplate().type == 9) {
                    sendStopSprite(boss);
                    return true;
                }
                // Type 10 only opens its screen in mode 0 and when no progress dialog is current;
                // otherwise the call returns false.
                if(boss.getTemplate().type == 10 && boss.mode == 0 && !(current instanceof ninja_ProgressDialog)) {
                    ninja_Char.getMyChar().stopMoving();
                    sendStartSprite(boss);
                    if(boss.monsterId == 151)
                        push(new ninja_ProgressDialog(this, boss.getTemplate().id, ninja_Text.learnPrefix + boss.getTemplate().name.toLowerCase(), 0));
                    else
                        push(new ninja_ProgressDialog(this, boss.getTemplate().id, ninja_Text.talkPrefix + boss.getTemplate().name.toLowerCase(), 0));
                    return true;
                }
            } else if(allowTeleport)
                teleportToTarget();
        } else {
            if(currentTarget instanceof ninja_Char) {
                ninja_Char p = (ninja_Char)currentTarget;
                if(canAttack(p) && getInstance().pendingSkill != null) {
                    // Unlike the monster case, the player range checks are strict, so a target
                    // exactly at the skill range is out of reach.
                    if(ninja_Util.abs(ninja_Char.getMyChar().x - currentTarget.x) < getInstance().pendingSkill.rangeX && ninja_Util.abs(ninja_Char.getMyChar().y - currentTarget.y) < getInstance().pendingSkill.rangeY) {
                        dialogOpen = false;
                        ninja_Char.getMyChar().stopMoving();
                        ninja_Char.getMyChar().useSkill(getInstance().pendingSkill, currentTarget);
                        return true;
                    }
                    if(allowTeleport)
                        teleportToTarget();
                    return false;
                }
            }
            // Pickups use the wider frameBudget reach, so with the defaults a pickup is taken from
            // up to 40 px and an NPC is spoken to from up to 33 px.
            int disBound = frameDelay;
            if(currentTarget instanceof ItemMap)
                disBound = frameBudget;
            // The player's y may also exceed the target's by at most 1.
            if(dis <= disBound && ninja_Char.getMyChar().y <= currentTarget.y+1) {
                dialogOpen = false;
                getInstance().pendingSkill = null;
                ninja_Char.getMyChar().stopMoving();
                if(currentTarget instanceof ninja_Npc) {
                    // In auto mode, NPCs and pickups are not acted on here and the call returns
                    // false.
                    if(!AutoConfig.getInstance().autoEnabled) {
                        dataHelper.clearKeys();
                        ninja_Npc merchant2;
                        (merchant2 = (ninja_Npc)currentTarget).setFacing(ninja_Char.getMyChar());
                        ninja_Char.getMyChar().attack(currentTarget);
                        ninja_Char.getMyChar().y = currentTarget.y;
                        interact(merchant2);
                        return true;
                    }
                } else if(currentTarget instanceof ItemMap) {
                    if(!AutoConfig.getInstance().autoEnabled) {
                        try {
                            ninja_Char.getMyChar().stopMoving();
                            ItemMap pickup = (ItemMap)currentTarget;
                            ninja_Message packet;
                            (packet = new ninja_Message((byte) 59)).writeShort(pickup.zOrder);
                            packet.sendOrRecycle();
                            return true;
                        }
                        catch(IOException e) {
                            return false;
                        }
                    }
                } else if(currentTarget instanceof ninja_Char && !AutoConfig.getInstance().autoEnabled)
                    showPlayerMenu((ninja_Char)currentTarget);
            } else if(allowTeleport)
                teleportToTarget();
        }
        return false;
    }

    public final void moveToTarget() {
        moveOrInteract(true);
    }

    /**
     * Sends the same pickup request as moveOrInteract, with IO failures ignored.
     */
    private static void sendPickup(ItemMap pickup) {
        try {
            ninja_Char.getMyChar().stopMoving();
            ninja_Message packet;
            (packet = new ninja_Message((byte) 59)).writeShort(pickup.zOrder);
            packet.sendOrRecycle();
        }
        catch(IOException e) { }
    }

    /**
     * With no target, it asks findNextTarget for one. Otherwise it clears pickups whose owner is
     * type 224 and, in auto mode, NPCs and monster 30. Players are dropped when dead, when the
     * level id is 45 and they aren't in mode 2, or in level states 5, 6 and 10 when they are
     * invisible or carry an effect with skill 46.
     */
    private void checkTargetValid() {
        if (currentTarget == null)
            findNextTarget(false);
        else {
            if ((currentTarget instanceof ItemMap && ((ItemMap) currentTarget).item.templateId == 224) || (AutoConfig.getInstance().autoEnabled && (currentTarget instanceof ninja_Npc || (currentTarget instanceof ninja_Monster && ((ninja_Monster) currentTarget).monsterId == 30)))) {
                setTarget((Entity) null);
                return;
            }
            Vector targets = getNearbyTargets();
            if (currentTarget instanceof ninja_Char) {
                ninja_Char p = (ninja_Char) currentTarget;
                if (p.dead) {
                    setTarget((Entity) null);
                    return;
                }
                if (getInstance().getCurrentLevel().id == 45 && p.mode != 2) {
                    setTarget((Entity) null);
                    return;
                }
                if(getInstance().getCurrentLevel().type == 6 || getInstance().getCurrentLevel().type == 5 || getInstance().getCurrentLevel().type == 10) {
                    if(p.isHidden()) {
                        setTarget((Entity)null);
                        return;
                    }
                    for(int i=0;i<p.skillEffects.size();i++)
                        if(((ninja_SkillEffect)p.skillEffects.elementAt(i)).skillId == 46) {
                        setTarget((Entity)null);
                        return;
                    }
                }
            } else {
                // Other targets stay only while they are in the nearby list or autoMove is set,
                // and are not invisible monsters. Even then they are dropped beyond the screen
                // width, or beyond the configured maximum when that is larger in auto mode.
                if ((targets.indexOf(currentTarget) >= 0 || autoMove) && (!(currentTarget instanceof ninja_Monster) || !((ninja_Monster)currentTarget).isHidden())) {
                    int dis = ninja_Util.distance(ninja_Char.getMyChar().x, ninja_Char.getMyChar().y, currentTarget.x, currentTarget.y);
                    int screenWidth = ninja_Game.getInstance().screenWidth;
                    if (AutoConfig.getInstance().autoEnabled && AutoConfig.getInstance().getRange() > screenWidth)
                        screenWidth = AutoConfig.getInstance().getRange();

                    if (dis > screenWidth)
                        setTarget((Entity) null);
                    return;
                }
                setTarget((Entity)null);
            }
        }
    }

    public final void saveLastPosition() {
        Position tile;
        anchorX = ninja_Char.getMyChar().x;
        anchorY = ninja_Char.getMyChar().y;
        if((tile = ninja_BarrierGroup.findSpawnTile(anchorX, anchorY)) != null)
            anchorY = tile.y;
    }

    /**
     * Builds an order for the id and looks in getInstance().effects for an NPC of that type. A
     * match fills in that map id; otherwise chooseTarget is called with the order. The order is
     * stored as pending in every case.
     */
    public final void setTargetById(int targetId) {
        ninja_MoveTarget order;
        if((order = new ninja_MoveTarget(targetId, -1, -1, -1, 0, 0)).id >= 0) {
            for(int i=0;i<getInstance().effects.size();i++)
                if(((ninja_Npc)getInstance().effects.elementAt(i)).typeId == order.id) {
                order.mapId = getInstance().mapId;
                break;
            }
            if(order.mapId < 0) {
                chooseTarget(order);
            }
        }
        setPendingTarget(order);
    }

    /**
     * A null order also resets facing to -1; the order is stored as the interaction in all cases.
     */
    public final void setPendingTarget(ninja_MoveTarget order) {
        if (order == null) {
            byte value = -1;
            facing = value;
        }
        getInstance().interaction = order;
    }

    /**
     * The int is boxed to an Integer, so the list must hold Integer values for a match.
     */
    private boolean isBlocked(int typeId) {
        return blockedIds.contains(typeId);
    }

    /*
     * Drives the in-game screen's automatic play and its input handling: following a queued player
     * across maps, choosing and attacking targets, picking up drops, and reading movement and shortcut
     * keys each frame. updateAutoMove does most of the work. It either walks to a queued waypoint when
     * HP is low, or searches a square around the anchor point for players, items and mobs, with
     * handleDrop and getVecMob as helpers. Shared state links the passes: activeSpriteList remembers
     * drops already handled, cooldown gates pickups and the whole auto pass at 1000, and currentTarget
     * persists between frames. findNextTarget is a one-second throttled search that works only while
     * auto mode is off.
     */

    /**
     * Turns the current follow-queue entry into a Waypoint. If the named player is visible, their
     * position and distance are used. Otherwise the code asks the server for the location, at most
     * once every five seconds, and reads the reply from the entry's fields. An IOException from
     * sending the request is swallowed, so the pass just ends.
     */
    private void updateAutoTarget() {

        try {
            long now = ninja_Util.now();

            if (getInstance().actionQueue == null
                    || getInstance().actionQueue.isEmpty()
                    ) return;
            ninja_ItemInfo ninjaObj =
                    getInstance().actionQueue.current();
            if (ninjaObj == null)
                return;
            if (!AutoConfig.getInstance().isFollowing())
                return;

            // Starts far away, so a target known only from the queue entry always passes the
            // distance > 100 test below.
            int distance = 10000;
            short mapId = 0;
            short x = 0;
            short y = 0;

            ninja_Char player;
            // Visible on this map: follow the player's live coordinates, and move only when more
            // than 100 units away.
            if ((player = getInstance().findPlayerByName(ninjaObj.name)) != null) {
                mapId = getInstance().mapId;
                x = player.x;
                y = player.y;
                distance = ninja_Util.distance(player, ninja_Char.getMyChar());
            } else {
                // height 0 means no location has been requested yet; it is set to -1 on sending,
                // so a repeat request waits for nextRetryTime.
                if (ninjaObj.height == 0 || now > nextRetryTime) {
                    ninjaObj.height = -1;
                    ninja_Message.createPacket123((byte) -32).sendOrRecycle();
                    nextRetryTime = now + 5000L;
                }
                // Any non-zero height, including the -1 marker, counts as a known map here; with
                // -1 the mapId > 0 test below keeps a waypoint from being created.
                if (ninjaObj.height != 0) {
                    mapId = ninjaObj.height;
                    short skillId = ninjaObj.sprite;
                    x = ninjaObj.cost;
                    y = ninjaObj.value;
                    // Already on the followed player's map but unable to see them, so the entry's
                    // sprite value is sent through sendSelectedIndex, and no waypoint is made.
                    if (getInstance().mapId == mapId) {
                        getInstance().sendSelectedIndex(skillId);
                        return;
                    }
                }
            }
            // Example: map 12 with the player 250 units away passes this test; being 80 units away
            // or having no map id does not.
            if (mapId > 0 && distance > 100) {
                // A Waypoint is rebuilt only when the map or the coordinates change, so an
                // unchanged destination keeps the existing interaction object.
                if (getInstance().interaction == null
                        || getInstance().interaction.mapId != mapId
                        || getInstance().interaction.x != x
                        || getInstance().interaction.y != y
                        ) {
                    AutoConfig.getInstance().setPaused(false);
                    getInstance().interaction = new ninja_MoveTarget(
                            mapId, x, y
                            );
                }
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Picks up drops within 50 units of the character when auto pickup is on, unless the character
     * is dead or a dialog is on top of the stack; template 223 is never handled here.
     */
    private void attackNearbyMobs() {
        if (!AutoConfig.getInstance().isAutoPickup()) return;
        if (ninja_Char.getMyChar().isDead()) return;
        // The top of the screen stack is read directly, so the stack must not be empty when this
        // runs.
        if (stack.
                lastElement() instanceof BaseDialog) {
            return;
        }

        ItemMap e;
        // The drops on the ground are bullets (groundItems is never filled).
        for (int j = 0; j < bullets.size(); j++) {
            e = (ItemMap) bullets.
                    elementAt(j);
            if (e != null && e.item.templateId != 223) {
                if (ninja_Util.distance(ninja_Char.getMyChar(), e)
                        < 50) {
                    handleDrop(e);
                }
            }
        }
    }

    /**
     * Decides once per drop whether to send a pickup. The drop is recorded in activeSpriteList
     * first, so later calls for it return at once even when no pickup is sent. Only drops owned by
     * this character, or by no one (delay -1), go on. For an item that is not blocked, is
     * unlocked, has an expiry or is a material, and passes the upgrade test when special pickup is
     * on, the category switches decide. Equipment goes on when pickEquipment is set. Otherwise the
     * drop is skipped unless an enabled category matches: for example, pickConsumables on with a
     * consumable makes the skip condition false.
     */
    private void handleDrop(ItemMap e) {
        if (cooldown < 1000
                || e == null
                || activeSpriteList.contains(e)
                ) return;
        // Recorded before any check below, so a drop that is rejected is still never looked at
        // again.
        activeSpriteList.add(e);
        // Template 244 drops are recorded but never picked up.
        if (e.item.templateId == 244) return;
        if (!ninja_Char.getMyChar().cannotPickup(e)
                && (e.delay == ninja_Char.getMyChar().id || e.delay == -1)) {
            // When this first test fails, the category switches are not consulted and the code
            // goes on to the template-223 step and the pickup.
            if (!isBlocked(e.item.templateId)
                    && (!e.item.locked || e.item.expireTime != -1L || e.item.isMaterial())
                    && (!AutoConfig.getInstance().isSpecialPickup() || e.item.upgrade <= 0)) {
                if (AutoConfig.getInstance().pickEquipment() && e.item.isWearable()) {
                    AutoConfig.getInstance();
                } else if ((!AutoConfig.getInstance().pickConsumables() || !e.item.isConsumable())
                        && (!AutoConfig.getInstance().pickMaterials() || !e.item.isMaterial())
                        && (!AutoConfig.getInstance().pickOthers()
                        || e.item.isWearable()
                        || e.item.isConsumable()
                        || e.item.isMaterial())) {
                    return;
                }
            }
            // Without special pickup, a template-223 drop is only recorded; the same object is
            // added to the list a second time.
            if (!AutoConfig.getInstance().isSpecialPickup() && e.item.templateId == 223) {
                activeSpriteList.add(e);
                return;
            }
            // Dropping cooldown below 1000 blocks further handleDrop calls and auto passes, so
            // this pickup is the only one until the value is set back.
            if (e.item.templateId == 223)
                cooldown = 999;
            sendPickup(e);
        }
    }

    /**
     * Despite the name, returns true when some follow-queue entry names a visible player whose
     * charId equals the argument; the idle search uses it to treat a template-224 drop owned by a
     * followed player as usable.
     */
    private boolean hasItemOfType(int type) {
        for (int i = 0; i < getInstance().actionQueue.entries.size(); i++) {
            ninja_ItemInfo iw = (ninja_ItemInfo) getInstance().actionQueue.entries.elementAt(i);
            ninja_Char ninjaObj;
            if ((ninjaObj = findPlayerByName(iw.name)) != null && ninjaObj.id == type) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs one automatic step. With a queued move, a target map set, the character alive and HP
     * under 40%, it heads to that waypoint. Otherwise, when no skill is being cast, it fights and
     * loots inside a square around the anchor. Example: anchor (300, 200) with range 150 gives x
     * 150 to 450 and y 50 to 350.
     */
    private void updateAutoMove() {
        if (getInstance().isMoveQueued && AutoConfig.targetMapId >= 0
                && !ninja_Char.getMyChar().isDead()
                && ninja_Char.getMyChar().getHpPercent() < 40) {
            getInstance().interaction = new ninja_MoveTarget(
                    AutoConfig.targetMapId,
                    AutoConfig.targetX,
                    AutoConfig.targetY);

            // The arrival check waits until this countdown runs out; while ticks remain, auto mode
            // stays unpaused.
            if (pendingTicks > 0) pendingTicks--;

            // Arrival needs an exact match on map, x and y; one unit off keeps the move queued and
            // unpauses.
            if (pendingTicks == 0) {
                if (AutoConfig.targetMapId == mapId &&
                        AutoConfig.targetX == ninja_Char.getMyChar().x &&
                        AutoConfig.targetY == ninja_Char.getMyChar().y) {
                    getInstance().isMoveQueued = false;
                    AutoConfig.getInstance().setPaused(true);
                } else AutoConfig.getInstance().setPaused(false);
            } else AutoConfig.getInstance().setPaused(false);

        } else if (ninja_Char.getMyChar().castingSkill == null) {
            // Half-width is getRange(), so the square is twice the range on each side; the player
            // search, item search, mob search and PK drop-out all use these bounds.
            int x1 = anchorX - AutoConfig.getInstance().getRange();
            int x2 = anchorX + AutoConfig.getInstance().getRange();
            int y1 = anchorY - AutoConfig.getInstance().getRange();
            int y2 = anchorY + AutoConfig.getInstance().getRange();

            // A cooldown below 1000 means a template-223 pickup is pending, so the whole pass
            // waits until it is set back.
            if (AutoConfig.getInstance().autoEnabled
                    && !ninja_Char.getMyChar().isDead()
                    && !(stack.lastElement() instanceof BaseDialog)
                    && cooldown >= 1000) {

                // With special pickup on and a popup showing, the popup is closed only when the
                // last handled drop was template 223; any other state ends the pass and leaves the
                // popup open.
                if (stack.lastElement() instanceof ninja_ProgressDialog
                        && cooldown == 1000 && AutoConfig.getInstance().isSpecialPickup()) {
                    if (activeSpriteList.size() <= 0
                            || activeSpriteList.lastElement() == null
                            || ((ItemMap) activeSpriteList.lastElement()).item.templateId != 223)
                                return;
                    ((ninja_ProgressDialog) stack.lastElement()).close();
                }

                // A lock, or a locked map other than the current one, only unpauses and ends the
                // pass; no targeting happens.
                if (dataHelper.locked
                        || AutoConfig.getInstance().lockedMapId >= 0
                        && AutoConfig.getInstance().lockedMapId != mapId
                        ) {
                    AutoConfig.getInstance().setPaused(false);
                    return;
                }
                // The potion rule: with no food (type 24, counted in dragStartY) left in the bag the
                // next shop list buys some, and under 40% hp the next list uses the bag's items.
                if (dragStartY == 0) {
                    ninja_AutoPlay.pendingBuy = true;
                }
                if (ninja_Char.getMyChar().getHpPercent() < 40) {
                    ninja_AutoPlay.pendingUse = true;
                }
                // Called with false on every pass before the skill loop.
                autoUseType24Item(false);

                try {
                    // Casts eligible buff-style skills while not attacking. A skill qualifies if
                    // it is single use or its typeId is in the listed set; types 5, 10, 23 and 29
                    // can only qualify through isSingleUse.
                    if (AutoConfig.getInstance().isAutoSkill() && !getInstance().isAttacking) {
                        ninja_skill itemSelected;
                        // The own skills (skills holds the quick-slot items).
                        Vector ownSkills = ninja_Char.getMyChar().skillTable;
                        for (int i = 0; i < ownSkills.size(); i++) {
                            if ((itemSelected = (ninja_skill) ownSkills.elementAt(i)) != null) {
                                if (itemSelected.isSingleUse()
                                        || itemSelected.itemId == 6
                                        || itemSelected.itemId == 8
                                        || itemSelected.itemId == 11
                                        || itemSelected.itemId == 31
                                        || itemSelected.itemId == 38
                                        || itemSelected.itemId == 0
                                        || itemSelected.itemId == 2
                                        || itemSelected.itemId == 4
                                        || itemSelected.itemId == 32
                                        || itemSelected.itemId == 12
                                        || itemSelected.itemId == 14
                                        || itemSelected.itemId == 17
                                        || itemSelected.itemId == 34
                                        || itemSelected.itemId == 18
                                        || itemSelected.itemId == 20
                                        || itemSelected.itemId == 33
                                        || itemSelected.itemId == 24
                                        || itemSelected.itemId == 26
                                        || itemSelected.itemId == 36

                                        ) {
                                    // MP must cover the definition's baseManaCost, or for types 5,
                                    // 10, 17, 23 and 29 the skill's own manaCost; the skill must
                                    // also be allowed by AutoConfig and usable now.
                                    if ((ninja_Char.getMyChar().getMp() >= itemSelected.getItemDef().baseManaCost ||
                                            ((itemSelected.itemId == 5 || itemSelected.itemId == 10 || itemSelected.itemId == 17 || itemSelected.itemId == 23 || itemSelected.itemId == 29) && ninja_Char.getMyChar().getMp() >= itemSelected.manaCost))
                                            && AutoConfig.getInstance().isSkillAllowed(itemSelected) && itemSelected.canUse(ninja_Char.getMyChar())) {
                                        // Only skills whose base cost is below 60 are cast; for
                                        // example, a cost of 45 casts and a cost of 60 does not.
                                        if (itemSelected.getItemDef().baseManaCost < 60) {
                                            handleSelection(itemSelected, false);
                                        }

                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure in the skill loop is logged, and targeting below still runs on
                    // this pass.
                    ninja_Util.logError(e);
                }

                // Both branches of this check run the same code
                if (!ninja_Game.resourcesLoaded || ninja_Game.resourcesLoaded) {
                    isSearchingTarget = true;
                    Vector mobs = new Vector<>();

                    // Area the current skill can reach around the player
                    int x1Move = 0;
                    int x2Move = 0;
                    int y1Move = 0;
                    int y2Move = 0;
                    int distance = 0;
                    if (ninja_Char.getMyChar().mySkill != null) {
                        // distance is 0, so the area is not shrunk; rangeX is used for both axes.
                        // Example: x 500, rangeX 100 and bonus 20 give 380 to 620. With no current
                        // skill all four stay 0.
                        x1Move = ninja_Char.getMyChar().x - (short) (ninja_Char.getMyChar().mySkill.rangeX + ninja_Char.getMyChar().rangeBonus) + distance;
                        x2Move = ninja_Char.getMyChar().x + (short) (ninja_Char.getMyChar().mySkill.rangeX + ninja_Char.getMyChar().rangeBonus) - distance;
                        y1Move = ninja_Char.getMyChar().getCenterY() - (short) (ninja_Char.getMyChar().mySkill.rangeX + ninja_Char.getMyChar().rangeBonus) + distance;
                        y2Move = ninja_Char.getMyChar().getCenterY() + (short) (ninja_Char.getMyChar().mySkill.rangeX + ninja_Char.getMyChar().rangeBonus) - distance;
                    }

                    // A player target that can no longer be attacked is replaced by the first
                    // attackable player in the anchor square, in list order and not by distance.
                    if (currentTarget == null ||
                            !(currentTarget instanceof ninja_Char) ||
                            currentTarget instanceof ninja_Char && !canAttack((ninja_Char) currentTarget)
                            ) {
                        ninja_Char player;
                        for (int i = 0; i < players.size(); i++) {
                            if ((player = (ninja_Char) players.elementAt(i)) != null && canAttack(player)) {
                                if (ninja_Util.intersects(
                                        player.getLeft(),
                                        player.getTop(),
                                        player.getRight(),
                                        player.y, x1, y1, x2, y2)) {
                                    setTarget(player);
                                    break;
                                }
                            }
                        }
                    }
                    // A player target carrying effect 46 is dropped. findNextTarget returns at its
                    // first check while autoEnabled is set, which it is on this path.
                    if (currentTarget != null && currentTarget instanceof ninja_Char) {
                        ninja_Char player = (ninja_Char) currentTarget;
                        for (int i = 0; i < player.skillEffects.size(); i++) {
                            if (((ninja_SkillEffect) player.skillEffects.elementAt(i)).skillId == 46) {
                                setTarget(null);
                                findNextTarget(true);
                                break;
                            }
                        }
                    }


                    // An existing target is handled by kind: a drop is picked up or approached, a
                    // mob or player is attacked or approached, and anything out of reach is
                    // cleared.
                    if (currentTarget != null) {
                        if (currentTarget instanceof ItemMap) {
                            ItemMap e = (ItemMap) currentTarget;
                            // An unpickable drop is cleared unless it is template 223, which stays
                            // targeted.
                            if (ninja_Char.getMyChar().cannotPickup(e) && e.item.templateId != 223) {
                                setTarget(null);
                            } else if (ninja_Util.distance(currentTarget.x, currentTarget.y, ninja_Char.getMyChar().x, ninja_Char.getMyChar().y) <= 50) {
                                // Within 50 units the pickup goes through handleDrop, so cooldown
                                // and the once-per-drop rule still apply.
                                handleDrop(e);
                                setTarget(null);
                                return;
                            } else {
                                // Further than 50 units: move toward the drop and try again on a
                                // later pass.
                                getInstance().teleportToTarget();
                            }
                        } else if (!(currentTarget instanceof ninja_Char)
                                || canAttack((ninja_Char) currentTarget)) {
                            // Switches to the nearest candidate from getVecMob when it is closer
                            // than the current mob and the current mob is outside the skill's
                            // rangeX or rangeY; this path reads mySkill directly.
                            if (currentTarget instanceof ninja_Monster) {
                                ninja_Monster mob = (ninja_Monster) currentTarget;
                                ninja_Monster nextMob = null;
                                if (getVecMob().size() > 0)
                                    nextMob = (ninja_Monster) getVecMob().get(0);
                                // getVecMob sorts using distances from the last refreshVisibleCells
                                // call, so "nearest" follows those stored values.
                                if (nextMob != null
                                        && mob != nextMob
                                        && ninja_Util.distance(nextMob, ninja_Char.getMyChar()) < ninja_Util.distance(mob, ninja_Char.getMyChar())
                                        && (ninja_Util.abs(ninja_Char.getMyChar().x - mob.x) > ninja_Char.getMyChar().mySkill.rangeX
                                        || ninja_Util.abs(ninja_Char.getMyChar().y - mob.y) > ninja_Char.getMyChar().mySkill.rangeY)) {
                                    mob = nextMob;
                                    currentTarget = nextMob;
                                    setTarget(currentTarget);
                                    teleportToTarget();
                                }

                            }
                            // No current skill means there is nothing to cast or measure, so the
                            // pass ends.
                            if (ninja_Char.getMyChar().mySkill == null) return;
                            // The skill area is centred on the character, so this tests the
                            // character's box against it; when it passes, the skill is cast only
                            // if isReady allows.
                            if (ninja_Util.intersects(
                                    ninja_Char.getMyChar().getLeft(),
                                    ninja_Char.getMyChar().getTop(),
                                    ninja_Char.getMyChar().getRight(),
                                    ninja_Char.getMyChar().y,
                                    x1Move,
                                    y1Move,
                                    x2Move,
                                    y2Move)) {
                                if (ninja_Char.getMyChar().mySkill.canUse(ninja_Char.getMyChar())) {
                                    handleSelection(ninja_Char.getMyChar().mySkill, true);
                                }
                            } else if (ninja_Util.intersects(
                                    ninja_Char.getMyChar().getLeft(),
                                    ninja_Char.getMyChar().getTop(),
                                    ninja_Char.getMyChar().getRight(),
                                    ninja_Char.getMyChar().y,
                                    x1,
                                    y1,
                                    x2,
                                    y2)) {
                                // Outside the skill area but inside the anchor square: move toward
                                // the target.
                                getInstance().teleportToTarget();
                            } else {
                                setTarget(null);
                            }
                        } else {
                            setTarget(null);
                        }
                    } else {
                        setTarget(null);
                        // With no target, nearby drops in the square are preferred to mobs; only
                        // when no drop qualifies are mobs searched.
                        Vector vecItemInter = new Vector<>();

                        ItemMap e;
                        if (AutoConfig.getInstance().isAutoPickup()
                                && !ninja_Char.getMyChar().isDead()) {
                            for (int j = 0; j < bullets.size(); j++) {
                                if (ninja_Util.intersects(
                                        (e = (ItemMap) bullets.elementAt(j)).getLeft(),
                                        e.getTop(),
                                        e.getRight(),
                                        e.y,
                                        x1, y1, x2, y2)) {
                                    // Template 224 drops are not picked up. If the drop is owned
                                    // by this character, by no one, or by a followed player, the
                                    // template-265 item is used instead.
                                    if (e.item.templateId == 224) {
                                        if (e.delay == ninja_Char.getMyChar().id
                                                || e.delay == -1
                                                || hasItemOfType(e.delay)) {
                                            autoUseType265Item(false);
                                        }
                                    } else {
                                        // Same ownership and category rules as handleDrop, except
                                        // that upgraded items (level above 0) always skip the
                                        // category check here whether or not special pickup is on.
                                        if (!activeSpriteList.contains(e)
                                                && !ninja_Char.getMyChar().cannotPickup(e)
                                                && (e.delay == ninja_Char.getMyChar().id
                                                || e.delay == -1)
                                                ) {
                                            if (!isBlocked(e.item.templateId)
                                                    && (!e.item.locked
                                                    || e.item.expireTime != -1L
                                                    || e.item.isMaterial())
                                                    && e.item.upgrade <= 0
                                                    ) {
                                                // continue drops the item from the candidates when
                                                // no enabled category matches it.
                                                if (AutoConfig.getInstance().pickEquipment()
                                                        && e.item.isWearable()) {
                                                    AutoConfig.getInstance();
                                                } else if ((!AutoConfig.getInstance().pickConsumables() || !e.item.isConsumable())
                                                        && (!AutoConfig.getInstance().pickMaterials() || !e.item.isMaterial())
                                                        && (!AutoConfig.getInstance().pickOthers()
                                                        || e.item.isWearable()
                                                        || e.item.isConsumable()
                                                        || e.item.isMaterial())) {
                                                    continue;
                                                }
                                            }

                                            vecItemInter.add(e);
                                        }
                                    }
                                }
                            }
                        }


                        // Distances are refreshed before sorting, so the drop picked is the
                        // nearest by SORT_ORDER.
                        if (vecItemInter.size() > 0) {
                            refreshVisibleCells();
                            Collections.sort(vecItemInter, Entity.SORT_ORDER);
                            setTarget((Entity) vecItemInter.firstElement());
                        } else {
                            refreshVisibleCells();
                            ninja_Monster mob;

                            // A mob qualifies when its state is not 4, 5 or 6, it is not hidden,
                            // and it matches onlyMobId when that is set.
                            for (int j = 0; j < bulletList.size(); j++) {
                                if ((mob = (ninja_Monster) bulletList.elementAt(j)).mode != 4
                                        && mob.mode != 6
                                        && mob.mode != 5
                                        && !mob.isHidden()
                                        && (AutoConfig.targetMobId < 0
                                        || mob.zOrder == AutoConfig.targetMobId)) {
                                    // A mob outside the square still qualifies when the first cell
                                    // of its column path equals the first of mapCells; path is
                                    // read at index 0, so findPathAtColumn must return at least
                                    // one cell.
                                    Position[] path =
                                            ninja_BarrierGroup.findPathAtColumn(mob.x, mob.y);
                                    if (ninja_Util.intersects(
                                            mob.getLeft(),
                                            mob.getTop(),
                                            mob.getRight(),
                                            mob.getBottomY(),
                                            x1, y1, x2, y2)
                                            || path[0].equals(getInstance().mapCells[0])
                                            ) {
                                        mobs.add(mob);
                                    }
                                }
                            }

                            // A stale targetMobId that findMob cannot resolve is replaced by the
                            // first qualifying mob in bullets order, read before the sort.
                            if (currentTarget == null && mobs.size() > 0) {
                                if (AutoConfig.targetMobId != -1 && findRegionById(AutoConfig.targetMobId) == null)
                                    AutoConfig.targetMobId = ((ninja_Monster) mobs.elementAt(0)).zOrder;
                                Collections.sort(mobs, Entity.SORT_ORDER);
                                setTarget((Entity) mobs.firstElement());
                            }
                        }

                        // The character is idle while it has no action, cast or walk and is not
                        // steered by hand; idleSince holds the last moment it was not.
                        if (ninja_Char.getMyChar().isBusy() || ninja_Char.getMyChar().isManualMove())
                            idleSince = System.currentTimeMillis();
                        // Applies when there is no target or the target is in state 4, 5 or 6.
                        if (currentTarget == null
                                || currentTarget != null && (currentTarget.mode == 4
                                || currentTarget.mode == 6 || currentTarget.mode == 5)
                                ) {
                            // Walk back to the anchor point after being idle for 5 s
                            if ((ninja_Char.getMyChar().x != anchorX || ninja_Char.getMyChar().y != anchorY)
                                    && (System.currentTimeMillis() - idleSince >= 5000L))
                                        ninja_Char.getMyChar().moveTo(anchorX, anchorY);
                        }
                    }
                }
            } else if (AutoConfig.getInstance().autoEnabled
                    && ninja_Char.getMyChar().isInPk()
                    && currentTarget != null && currentTarget instanceof ninja_Char && !ninja_Util.intersects(
                    currentTarget.getLeft(),
                    currentTarget.getTop(),
                    currentTarget.getRight(),
                    currentTarget.getBottom(), x1, y1, x2, y2
                    )) {
                // Reached when the main auto pass is skipped, for example because the character is
                // dead or cooldown is below 1000: in PK, a player target outside the anchor square
                // is dropped.
                setTarget(null);
            }
        }
    }

    /**
     * Returns a new Vector of live, visible mobs matching onlyMobId, sorted by SORT_ORDER on their
     * stored distances; callers may change it without touching bullets.
     */
    public Vector getVecMob() {
        Vector mobs = new Vector<>();
        for (int i = 0; i < bulletList.size(); i++) {
            ninja_Monster mob;
            if ((mob = (ninja_Monster) bulletList.elementAt(i)).mode != 4 && mob.mode != 6 && mob.mode != 5 && !mob.isHidden()
                    && (AutoConfig.targetMobId < 0 || mob.zOrder == AutoConfig.targetMobId)) {
                mobs.add(mob);
            }
        }
        Collections.sort(mobs, Entity.SORT_ORDER);
        return mobs;
    }

    /**
     * Manual-mode target search: it returns false at once while auto is enabled and runs at most
     * once per second. Candidates from getNearbyTargets are sorted, and the first usable one
     * becomes the target. Unless ignoreFilters is set, allies, protected players, wrong-PK players
     * on map template 45, and filtered mobs are skipped. Returns true only when a target was set.
     */
    private boolean findNextTarget(boolean ignoreFilters) {
        if (AutoConfig.getInstance().autoEnabled) {
            return false;
        }
        long now;
        // Search at most once per second
        if ((now = System.currentTimeMillis()) - lastSearchTime < 1000L) {
            return false;
        }
        // Stamped before the search runs, so a search that finds nothing still blocks another for
        // a second.
        lastSearchTime = now;
        // Candidates are sorted only after refreshVisibleCells, so their order matches current
        // positions.
        Vector targets = getNearbyTargets();
        boolean skip = false;
        isSearchingTarget = skip;
        refreshVisibleCells();
        Collections.sort(targets, Entity.SORT_ORDER);
        ninja_skill skill = ninja_Char.getMyChar().mySkill;
        int bonus = ninja_Char.getMyChar().rangeBonus;
        if ((short) (skill.rangeX + bonus) > 200) {
            ninja_Char.getMyChar();
            ninja_Char.getMyChar();
        }
        for (int i = 0; i < targets.size(); i++) {
            Entity target = (Entity) targets.elementAt(i);
            // With ignoreFilters set, every candidate goes straight to the eligibility test below.
            if (!ignoreFilters) {
                if (target instanceof ninja_ActorGhost) {
                    continue;
                }
                if (target instanceof ninja_Char) {
                    ninja_Char player;
                    if ((player = (ninja_Char) target).isProtected) {
                        setTarget(null);
                        continue;
                    }
                    // Map template 45 allows only players with pkType 2; others are cleared and
                    // skipped.
                    if (getCurrentLevel().id == 45 && player.pkType != 2) {
                        setTarget(null);
                        continue;
                    }
                    // On map types 6 and 10, players in state 4, players in the follow queue, and
                    // players with effect 46 are skipped.
                    if (getCurrentLevel().type == 6 || getInstance().getCurrentLevel().type == 10) {
                        skip = false;
                        if (player.mode == 4 || actionQueue.contains(player.name)) {
                            setTarget(null);
                            continue;
                        }
                        for (int j = 0; j < player.skillEffects.size(); j++) {
                            if (((ninja_SkillEffect) player.skillEffects.elementAt(j)).skillId == 46) {
                                setTarget(null);
                                skip = true;
                                break;
                            }
                        }
                        if (skip) {
                            continue;
                        }
                    }
                } else if (target instanceof ninja_Monster) {
                    ninja_Monster mob = (ninja_Monster) target;
                    ninja_Task order = this.buttonB;
                    // Mobs are skipped on map 41 and for template type 11. A type-10 mob is kept
                    // only when autoAim or the pending cast order is kind 2 aimed at its mobId.
                    // Other mobs are skipped only when they are mobKind 3 and isSkipBosses is on.
                    if (getInstance().mapId == 41 || mob.getTemplate().type == 11 || (mob.getTemplate().type == 10
                            ? (autoAim == null || autoAim.kind != 2 || autoAim.targetId != mob.zOrder)
                            && (order == null || order.kind != 2 || order.targetId != mob.zOrder)
                            : AutoConfig.getInstance().isSkipBosses() && mob.mode3 == 3)) {
                        continue;
                    }
                }
            }
            // Measured to the character's centre Y; only the 50-unit drop test below uses it.
            int dist = ninja_Util.distance(target.x, target.y, ninja_Char.getMyChar().x, ninja_Char.getMyChar().getCenterY());
            // A targetable, non-immune mob or an attackable player is chosen if it is not dead and
            // a skill is selected; the first in sorted order wins.
            if ((target instanceof ninja_Monster && ((ninja_Monster) target).isTargetable() && !((ninja_Monster) target).isDummy()
                    || target instanceof ninja_Char && canAttack((ninja_Char) target)) && !target.isDead()
                    && ninja_Char.getMyChar().mySkill != null) {
                getInstance().setTarget(target);
                return true;
            }
            // Drops are chosen only within 50 units; farther drops are passed over.
            if (target instanceof ItemMap && dist < 50) {
                getInstance().setTarget(target);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads input each frame while in game and not in autoMode: key 5 taps, directional movement,
     * the craft button and, on desktop with this screen on top, shortcut keys. When that condition
     * fails but a popup exists, the popup's selection is reset to -1.
     */
    public final void updateKeys() {
        if (isIdle() && !autoMode) {
            // A single tap resumes auto mode and casts the current skill; a second tap within 200
            // ms pauses it and clears the target.
            if (dataHelper.keyPressed[5]) {
                // A second tap within 200 ms pauses auto mode
                if (ninja_Util.now() - lastTapTime < 200L) {
                    AutoConfig.manualPause = true;
                    AutoConfig.getInstance().setPaused(true);
                    getInstance().setTarget(null);
                } else {
                    // Recording the tap time here makes the next tap within 200 ms count as a
                    // double tap.
                    lastTapTime = ninja_Util.now();
                    AutoConfig.manualPause = false;
                    AutoConfig.getInstance().setPaused(false);
                    handleSelection(ninja_Char.getMyChar().mySkill, false);
                    // Keys are cleared so the same tap is not handled again next frame.
                    dataHelper.clearKeys();
                }
            } else {
                if (dataHelper.keyPressed[14]) {
                    showMenu();
                }
                // Only one direction is applied per frame, in the order up, down, left, right; for
                // example, holding up and left moves up only.
                boolean sideways = false;
                if (dataHelper.keyHold[2]) {
                    ninja_Char.getMyChar().moveUp();
                    moveHeld = true;
                } else if (dataHelper.keyHold[8]) {
                    ninja_Char.getMyChar().moveDown();
                    moveHeld = true;
                } else if (dataHelper.keyHold[4]) {
                    sideways = true;
                    ninja_Char.getMyChar().moveLeft();
                    moveHeld = true;
                } else if (dataHelper.keyHold[6]) {
                    sideways = true;
                    ninja_Char.getMyChar().moveRight();
                    moveHeld = true;
                } else if (moveHeld) {
                    moveHeld = false;
                }
                // While its knob is held the joystick is pressed and walks by its angle (1011).
                if (this.camera.isPressed())
                    postEvent(1011, null);
                // While jumping, left or right is still applied when up or down took the first
                // branch, so a jump can drift sideways.
                if (!sideways && ninja_Char.getMyChar().isJumping()) {
                    if (dataHelper.keyHold[4]) {
                        ninja_Char.getMyChar().moveLeft();
                        moveHeld = true;
                    } else if (dataHelper.keyHold[6]) {
                        ninja_Char.getMyChar().moveRight();
                        moveHeld = true;
                    }
                }
                // Desktop keyboard shortcuts
                if (stack.lastElement() instanceof GameScr && Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    // Keys 15 to 19 map to quick slots 0 to 4; only the first pressed key in this
                    // chain is handled each frame.
                    if (dataHelper.keyPressed[15]) {
                        useQuickSlot(0);
                    } else if (dataHelper.keyPressed[16]) {
                        useQuickSlot(1);
                    } else if (dataHelper.keyPressed[17]) {
                        useQuickSlot(2);
                    } else if (dataHelper.keyPressed[18]) {
                        useQuickSlot(3);
                    } else if (dataHelper.keyPressed[19]) {
                        useQuickSlot(4);
                    } else if (dataHelper.keyPressed[20]) {
                        showMenu();
                    } else if (dataHelper.keyPressed[21]) {
                        this.set(true);
                    } else {
                        // Keys 22, 23 and 24 are read and then cleared, so each press fires once,
                        // and only while the panel is visible. A later key in this chain is read
                        // only when the earlier ones did not act.
                        KeyState keys = dataHelper;
                        boolean pressed = keys.keyPressed[22];
                        keys.clearKey(22);
                        if (pressed && this.current == this.panel) {
                            panelPrevious();
                        } else {
                            keys = dataHelper;
                            pressed = keys.keyPressed[23];
                            keys.clearKey(23);
                            if (pressed && this.current == this.panel) {
                                panelNext();
                            } else {
                                keys = dataHelper;
                                pressed = keys.keyPressed[24];
                                keys.clearKey(24);
                                if (pressed && this.current == this.panel) {
                                    panelConfirm();
                                }
                            }
                        }
                    }
                }
                // The craft button is updated and handled on every in-game frame, whichever key
                // branch ran.
                updateButton(craftButton);
                handleButton(craftButton);
            }
        } else if (popup != null) {
            popup.selectedIndex = -1;
        }
    }

    /*
     * Draws the in-game world and its heads-up display once per frame through paint3, after doing
     * per-frame housekeeping on the shared image caches. Before drawing, it pushes queued images to
     * textures, trims the image and icon tables, runs the pixmap update queues, and after a reload
     * releases stale icons and re-uploads sprites. The world is painted from gameEvents in two passes,
     * bodies then overlays, followed by pet attack animations and effects. The HUD artwork is composed
     * into the static off-screen image cachedFrame only when GameCanvas.pendingRequest is false, and
     * that frame is then blitted every frame under the status text and button groups. The static flags
     * busy and isLoading and the static queue cachedGraphics are set outside this class and consumed
     * here.
     */

    /**
     * Runs the per-frame cache maintenance, then draws the world in camera space, then the HUD in
     * screen space. Several early returns end the frame partway: a finished pendingFrames
     * countdown, a chat popup still inside its 3000 ms window, and the busy flag. Any exception
     * thrown anywhere in the frame is logged and the rest of that frame is skipped.
     */
    @Override
    public final void paint2(GameGraphics g)
    {
        try
        {
            ninja_Game.getInstance().refreshScale();
            // Countdown of frames before a reset: with pendingFrames at 2, the first frame drops
            // it to 1 and draws normally, and the next drops it to 0, calls sendReset and draws
            // nothing.
            if (ninja_Game.getInstance().pendingFrames > 0)
            {
                ninja_Game.getInstance().pendingFrames--;

                if (ninja_Game.getInstance().pendingFrames == 0)
                {
                    ninja_Game.getInstance().resetData();
                    return;
                }
            }
            int i;
            // Push queued images to their textures
            for (i = openDialogs.size() - 1; i >= 0; i--)
            {
                GameImage.upload((GameImage)openDialogs.remove(i));
            }

            if (clearImageCache)
            {
                // The flag is cleared before the caches are emptied, so a full clear happens once
                // per request.
                clearImageCache = false;
                ImageCache.clearAll();
            }
            else if (ninja_Config.getInstance().isFlagSet(18))
            {
                // While option flag 18 is set, sprites are dropped every frame they exist and the
                // size-based eviction below is skipped.
                if (ImageCache.spriteTable.size() > 0)
                    ImageCache.clearSprites();
            }
            else
            {
                // Evict images once the caches grow too large
                if (ImageCache.imageTable.size() > 600)
                {
                    // Keys are copied out first so entries can be removed without changing the
                    // table while its key set is being iterated.
                    Vector rv = new Vector();
                    Iterator iter = ImageCache.imageTable.keySet().iterator();

                    while (iter.hasNext())
                    {
                        Object key;
                        Object next = iter.next();
                        try
                        {
                            key = (Short)next;
                        }
                        catch (Exception e)
                        {
                            key = (Integer)next;
                        }
                        rv.add(key);
                    }

                    // Removes in key-iteration order, disposing each image, and stops as soon as
                    // the table is down to 350: a table of 601 loses 251 entries.
                    for (i = 0; i < rv.size(); i++)
                    {
                        ((GameImage)ImageCache.imageTable.remove(rv.get(i))).release();
                        if (ImageCache.imageTable.size() <= 350)
                            break;
                    }
                }
                // The icon table has a higher trigger but the same floor: 751 icons drop to 350,
                // so 401 are disposed.
                if (ImageCache.iconTable.size() > 750)
                {
                    Vector rv2 = new Vector();
                    Iterator iter2 = ImageCache.iconTable.keySet().iterator();

                    while (iter2.hasNext())
                    {
                        // Only Integer keys are collected; a key of any other type fails the cast,
                        // is skipped, and its icon survives the eviction.
                        try
                        {
                            Object key = (Integer)iter2.next();
                            rv2.add(key);
                        }
                        catch (Exception EX)
                        {

                        }
                    }
                    for (i = 0; i < rv2.size(); i++)
                    {
                        ((GameImage)ImageCache.iconTable.remove(rv2.get(i))).release();
                        if (ImageCache.iconTable.size() <= 350)
                            break;
                    }
                }
            }

            // The current graphics cache always runs before the previous one kept in cachedGraphics.
            ImageUtil.processQueue(GraphicsStore.graphicsCache);

            if (cachedGraphics != null &&
                    cachedGraphics.size() > 0)
            {
                cachedGraphics.size();
                ImageUtil.processQueue(cachedGraphics);
            }

            // After a reload, drop cached icons and refresh sprite textures
            if (isLoading)
            {
                GameImage img = null;
                // Icons can be stored under either a Short or an Integer key for the same id; the
                // Short lookup runs first, and continue skips the Integer lookup once it has
                // released one.
                for (int i1 = 0; i1 < ninja_Game.getInstance().knownIds.size(); i1++)
                {
                    short imgID = ((Short)ninja_Game.getInstance().knownIds.elementAt(i1)).shortValue();
                    if (ImageCache.iconTable.get(imgID) != null)
                    {
                        ((GameImage)ImageCache.iconTable.remove(Short.valueOf(imgID))).release();
                        continue;
                    }

                    if (ImageCache.iconTable.get(new Integer(imgID)) != null)
                        ((GameImage)ImageCache.iconTable.remove(new Integer(imgID))).release();
                }

                // Every sprite still cached is re-uploaded to its texture rather than dropped.
                Iterator iter = ImageCache.spriteTable.keySet().iterator();
                while (iter.hasNext())
                {
                    short imgID = ((Short)iter.next()).shortValue();
                    img = (GameImage)ImageCache.spriteTable.get(Short.valueOf(imgID));
                    GameImage.upload(img);
                }

                ninja_MapObject item;
                // Drops whose template kind is above 0 lose their cached sprite so it is loaded
                // afresh on next use; a failure while removing or releasing it is ignored so the
                // loop goes on.
                for (i = 0; i < this.drops.size(); i++)
                {
                    item = (ninja_MapObject)this.drops.get(i);
                    if (item.getObjectTemplate().type > 0)
                    {
                        try
                        {
                            img = (GameImage)ImageCache.spriteTable.remove(Short.valueOf(item.getObjectTemplate().imageId));
                            img.release();
                        }
                        catch (Exception e)
                        {

                        }
                    }
                }
                // Cleared last so the whole reload step runs exactly once per raised flag.
                isLoading = false;
            }

            // Resets the translation so the chat popup is drawn in screen space.
            translateTo(g, 0, 0);

            // Keeps the popup as the only thing drawn until 3000 ms after endTime: at endTime +
            // 2999 the frame ends here, at endTime + 3000 chatTarget is cleared and normal drawing
            // resumes in the same frame.
            if (chatTarget != null)
            {
                chatTarget.paint2(g);
                if ((ninja_Util.now() - endTime) < 3000L)
                    return;
                chatTarget = null;
            }

            // An idle screen drops any chat target; a non-idle screen stops drawing entirely while
            // busy is set.
            if (isIdle())
            {
                chatTarget = null;
            }
            else if (busy)
            {
                return;
            }

            if (this.pendingSkill2 == 2)
            {
                g.setColorArgb(-7812062);
                g.fillRect(0, 0, width, height);
            }
            // Shifts drawing by the negative camera counters so map objects can paint at world
            // coordinates.
            translateTo(g, -ninja_Game.getInstance().viewLeft, -ninja_Game.getInstance().viewTop);
            // First pass: markers are skipped in simple mode, overlayOnly objects draw only their
            // overlay, and every other object draws its body.
            for (i = 0; i < gameEvents.size(); i++)
            {
                Entity e2 = (Entity)gameEvents.elementAt(i);
                if (!(e2 instanceof ItemMap))
                {
                }
                if (e2 instanceof ninja_TargetMarker)
                {
                    ninja_TargetMarker mark = (ninja_TargetMarker)e2;
                    if (!ninja_Util.isDrawingDisabled())
                        mark.draw(g);
                }
                else
                {
                    if (e2.overlayOnly)
                    {
                        e2.drawShadow(g);
                    }
                    else
                    {
                        if ((e2 instanceof ItemMap) &&
                                ((ItemMap)e2).item.getTemplate().iconId == 0)
                        {
                            ninja_Item info = ((ItemMap)e2).item;
                        }
                        e2.draw(g);
                    }
                }
                if (!(e2 instanceof ItemMap))
                {
                }
            }
            // Second pass paints every object's overlay after all bodies, so overlays sit on top
            // of any neighbouring object.
            for (i = 0; i < gameEvents.size(); i++)
                ((Entity)gameEvents.elementAt(i)).drawShadow(g);

            // The screen manager is painted only while an auto-target id above 0 is set.
            if (getAutoTargetId() > 0)
            {
                ninja_Game.getInstance().screenManager.paint(g);
            }

            // Backward walk so finished animations, those whose paint returns false, can be
            // removed in place.
            for (i = listAnimationPetAttack.size() - 1; i >= 0; i--)
            {
                AnimationPetAttack anim = listAnimationPetAttack.get(i);
                if (!anim.paint(g))
                    listAnimationPetAttack.remove(i);
            }

            ninja_FloatingText.drawAll(g);
            // Render the HUD once into an off-screen frame
            if (getInstance().pendingSkill2 == 0 &&
                    !ninja_Game.getInstance().pendingRequest &&
                    stack.lastElement().equals(this) && dialogs.size() == 0)
            {
                // Blocks further rebuilds until pendingRequest is cleared outside this method, so
                // the costly pixmap work runs once per request, not every frame.
                ninja_Game.getInstance().pendingRequest = true;
                // The first frame has no earlier image to release.
                if (cachedFrame != null)
                    cachedFrame.release();
                // The pixmap is sized in display pixels, so logical sizes are multiplied by
                // displayScale: a 400 by 240 screen at scale 2 gives an 800 by 480 pixmap.
                Pixmap pixmap = (cachedFrame = GameImage.create(width * ninja_Game.getInstance().displayScale, height * ninja_Game.getInstance().displayScale)).pixmap;
                // Starts fully transparent so every area the HUD does not cover shows the world
                // drawn beneath it.
                pixmap.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
                pixmap.fill();
                int imgID = ninja_Util.scale(14);
                ninja_Game.refreshScale();
                int height = ninja_Util.scale(20);
                // Bottom row position: imgID here holds Util.scaled(14), and the row is centred on
                // the two scaled heights and lifted 2 units off the bottom edge.
                int y = ninja_Game.getInstance().screenHeight - height / 2 - imgID / 2 - 2;
                int px = ninja_Util.scale(16);
                craftButton.setSize((18), (18));
                giftButton.setSize((18), (18));
                btnDecline.setSize((18), (18));
                // The ok panel's toggle fills the panel past the list's edge like its neighbours: its
                // style is a nested frame, which gives it no size of its own.
                closeButton.setSize((18), (18));

                // The list is moved onto the bottom row and given height px, and its scroller is
                // rebuilt so scrolling matches the new size and current item count.
                arrowTarget.setPosition(arrowTarget.x, y);
                arrowTarget.setSize(arrowTarget.width, px);
                arrowTarget.scroller = new ninja_scroller((byte) 1, 0, 0, arrowTarget.width, arrowTarget.height, arrowTarget.itemHeight, arrowTarget.items.size());
                // Buttons are laid out around the list, gift 18 units and craft 38 units to its
                // left, close just past its right edge and decline 20 past it; positions only
                // change when this frame is rebuilt.
                giftButton.setPosition(arrowTarget.x - (18), y);
                btnDecline.setPosition(arrowTarget.x + arrowTarget.width + 20, y);
                craftButton.setPosition(arrowTarget.x - (38), y);
                btnAttack.setPosition(90, 0);
                closeButton.setPosition(arrowTarget.x + arrowTarget.width + 1, y);
                // The three extra buttons hang above closeButton, each 16 scaled units apart.
                buttons[0].setPosition(closeButton.x, closeButton.y - 6 - ninja_Util.scale(48));
                buttons[1].setPosition(closeButton.x, closeButton.y - 6 - ninja_Util.scale(32));
                buttons[2].setPosition(closeButton.x, closeButton.y - 6 - ninja_Util.scale(16));
                pixmap.setColor(ninja_Util.toColor(-1288424396L));

                // SourceOver blends the translucent panel colour: one 40-unit panel left of the
                // list and two 20-unit panels on its right, the second starting 19 units past the
                // list edge so the two overlap by 1.
                pixmap.setBlending(Pixmap.Blending.SourceOver);
                pixmap.fillRectangle((arrowTarget.x - (40)) * ninja_Game.getInstance().displayScale, (y - 2) * ninja_Game.getInstance().displayScale, (40) * ninja_Game.getInstance().displayScale, (px + 5) * ninja_Game.getInstance().displayScale);
                pixmap.fillRectangle((arrowTarget.x + arrowTarget.width) * ninja_Game.getInstance().displayScale, (y - 2) * ninja_Game.getInstance().displayScale, (20) * ninja_Game.getInstance().displayScale, (px + 5) * ninja_Game.getInstance().displayScale);
                pixmap.fillRectangle((arrowTarget.x + arrowTarget.width + (19)) *
                        ninja_Game.getInstance().displayScale, (y - 2) * ninja_Game.getInstance().displayScale, (20) * ninja_Game.getInstance().displayScale, (px + 5) * ninja_Game.getInstance().displayScale);
                // With blending off the colour replaces pixels outright, giving the list area an
                // unblended backing 1 unit wider on each side.
                pixmap.setBlending(Pixmap.Blending.None);
                pixmap.fillRectangle((arrowTarget.x - 1) *
                        ninja_Game.getInstance().displayScale, (arrowTarget.y - 2)
                        * ninja_Game.getInstance().displayScale, (arrowTarget.width + 2) *
                        ninja_Game.getInstance().displayScale, (arrowTarget.height + 5) *
                        ninja_Game.getInstance().displayScale);

                pixmap.setColor(ninja_Util.toColor((long) ninja_Colors.getPrimaryColor()));
                pixmap.setBlending(Pixmap.Blending.SourceOver);
                // Outlines are drawn 1 unit inside each panel filled above, using the theme border
                // colour.
                pixmap.drawRectangle((arrowTarget.x - (39)) *
                        ninja_Game.getInstance().displayScale, (y - 1) *
                        ninja_Game.getInstance().displayScale, (39) *
                        ninja_Game.getInstance().displayScale, (px + 3) *
                        ninja_Game.getInstance().displayScale);
                pixmap.drawRectangle((arrowTarget.x + arrowTarget.width) *
                        ninja_Game.getInstance().displayScale, (y - 1) *
                        ninja_Game.getInstance().displayScale, (19) *
                        ninja_Game.getInstance().displayScale, (px + 3) *
                        ninja_Game.getInstance().displayScale);
                pixmap.drawRectangle((arrowTarget.x + arrowTarget.width + (19)) *
                        ninja_Game.getInstance().displayScale, (y - 1) *
                        ninja_Game.getInstance().displayScale, (19) *
                        ninja_Game.getInstance().displayScale, (px + 3) *
                        ninja_Game.getInstance().displayScale);
                pixmap.drawRectangle((arrowTarget.x) *
                        ninja_Game.getInstance().displayScale, (arrowTarget.y - 1) *
                        ninja_Game.getInstance().displayScale, (arrowTarget.width) *
                        ninja_Game.getInstance().displayScale, (arrowTarget.height + 3) *
                        ninja_Game.getInstance().displayScale);

                pixmap.setBlending(Pixmap.Blending.SourceOver);
                // Vertical divider 19 units left of the list, between the gift button at posX - 18
                // and the craft button at posX - 38.
                pixmap.drawLine((arrowTarget.x - (19)) *
                        ninja_Game.getInstance().displayScale, (y - 1) *
                        ninja_Game.getInstance().displayScale, (arrowTarget.x - 19) *
                        ninja_Game.getInstance().displayScale, (y + px + 1) *
                        ninja_Game.getInstance().displayScale);

                GameImage img = ImageCache.get((17));
                // Stretched into the attack button's full rectangle with blending off, overwriting
                // the panel pixels under it.
                ImageUtil.drawPixmapRegion(pixmap, img.pixmap, 0, 0, (44) * ninja_Game.getInstance().displayScale, (44) * ninja_Game.getInstance().displayScale, attackButton.x * ninja_Game.getInstance().displayScale, (attackButton.y) * ninja_Game.getInstance().displayScale, attackButton.width * ninja_Game.getInstance().displayScale, attackButton.height * ninja_Game.getInstance().displayScale, Pixmap.Blending.None);

                pixmap.setColor(ninja_Util.toColor((long) GameGraphics.mapColorCode(-24)));

                // Backing block for btnInfo, inset 3 units from its left and extended 3 above it,
                // with two 1-unit lines under it offset right by 2.
                pixmap.fillRectangle(((btnInfo.x + 3)) * ninja_Game.getInstance().displayScale, ((btnInfo.y - 3)) * ninja_Game.getInstance().displayScale, (btnInfo.width - 4) * ninja_Game.getInstance().displayScale, (btnInfo.height + 4) * ninja_Game.getInstance().displayScale);

                pixmap.fillRectangle((((btnInfo.x + 3) + 2)) * ninja_Game.getInstance().displayScale, (((btnInfo.y - 3) + btnInfo.height + 4)) * ninja_Game.getInstance().displayScale, (btnInfo.width - 4) * ninja_Game.getInstance().displayScale, (1) * ninja_Game.getInstance().displayScale);

                pixmap.fillRectangle((((btnInfo.x + 3) + 2)) * ninja_Game.getInstance().displayScale, (((btnInfo.y - 3) + btnInfo.height + 4 + 1)) * ninja_Game.getInstance().displayScale, (btnInfo.width - 4) * ninja_Game.getInstance().displayScale, (1) * ninja_Game.getInstance().displayScale);

                img = ImageCache.get((15));
                // The same source image is rotated 270 degrees to supply a side edge piece.
                GameImage rot = GameImage.rotate(img, 0, 0, img.width, img.height, 270);

                ImageUtil.drawPixmapRegion(pixmap, rot.pixmap, (0), 0, (6) * ninja_Game.getInstance().displayScale, (6) * ninja_Game.getInstance().displayScale, (btnInfo.x + 2) * ninja_Game.getInstance().displayScale, ((-3 + btnInfo.height)) * ninja_Game.getInstance().displayScale, (6) * ninja_Game.getInstance().displayScale, (6) * ninja_Game.getInstance().displayScale, Pixmap.Blending.SourceOver);
                img = ImageCache.get((16));
                ImageUtil.drawPixmapRegion(pixmap, img.pixmap, (0), 0, (6) * ninja_Game.getInstance().displayScale, (6) * ninja_Game.getInstance().displayScale, (btnInfo.x + 2 + 6) * ninja_Game.getInstance().displayScale, ((8) + btnInfo.height - (6)) * ninja_Game.getInstance().displayScale, btnInfo.width * ninja_Game.getInstance().displayScale, (6) * ninja_Game.getInstance().displayScale, Pixmap.Blending.SourceOver);

                rot = GameImage.rotate(img, 0, 0, img.width, img.height, 270);
                ImageUtil.drawPixmapRegion(pixmap, rot.pixmap, (0), 0, (6) * ninja_Game.getInstance().displayScale, (6) * ninja_Game.getInstance().displayScale, (btnInfo.x + 2) * ninja_Game.getInstance().displayScale, (-1) * ninja_Game.getInstance().displayScale, (6) * ninja_Game.getInstance().displayScale, btnInfo.height * ninja_Game.getInstance().displayScale, Pixmap.Blending.SourceOver);
                img = ImageCache.get(73);
                ImageUtil.drawPixmapRegion(pixmap, img.pixmap, (0), 0, (12) * ninja_Game.getInstance().displayScale, (12) * ninja_Game.getInstance().displayScale, (craftButton.x + 3) * ninja_Game.getInstance().displayScale, (craftButton.y + 3) * ninja_Game.getInstance().displayScale, (ninja_Util.scale(12)) * ninja_Game.getInstance().displayScale, ninja_Util.scale(12) * ninja_Game.getInstance().displayScale, Pixmap.Blending.SourceOver);

                img = ImageCache.get(676);

                ImageUtil.drawPixmapRegion(pixmap, img.pixmap, (0), 0, (25) * ninja_Game.getInstance().displayScale, (25) * ninja_Game.getInstance().displayScale, btnClose.x * ninja_Game.getInstance().displayScale, (btnClose.y) * ninja_Game.getInstance().displayScale, ninja_Util.scale(25) * ninja_Game.getInstance().displayScale, ninja_Util.scale(25) * ninja_Game.getInstance().displayScale, Pixmap.Blending.SourceOver);

                img = ImageCache.get((711));
                ImageUtil.drawPixmapRegion(pixmap, img.pixmap, (0), 0, (12) * ninja_Game.getInstance().displayScale, (12) * ninja_Game.getInstance().displayScale, (btnDecline.x + 3) * ninja_Game.getInstance().displayScale, (btnDecline.y + 3) * ninja_Game.getInstance().displayScale, ninja_Util.scale(12) * ninja_Game.getInstance().displayScale, ninja_Util.scale(12) * ninja_Game.getInstance().displayScale, Pixmap.Blending.SourceOver);
                // The control pad artwork is drawn only when option 12 is 0; otherwise the pad
                // area stays transparent.
                if (ninja_Config.getInstance().getValue(12) == 0)
                {
                    img = ImageCache.get((20));
                    ImageUtil.drawPixmapRegion(pixmap, img.pixmap, (0), 0, (60) * ninja_Game.getInstance().displayScale, (60) * ninja_Game.getInstance().displayScale, camera.x * ninja_Game.getInstance().displayScale, (camera.y) * ninja_Game.getInstance().displayScale, camera.width * ninja_Game.getInstance().displayScale, camera.height * ninja_Game.getInstance().displayScale, Pixmap.Blending.None);
                }

                img = ImageCache.get((btnCancel.imageId));
                ImageUtil.drawPixmap(pixmap, img.pixmap, btnCancel.x * (ninja_Game.getInstance().displayScale), btnCancel.y * ninja_Game.getInstance().displayScale, Pixmap.Blending.None);

                img = ImageCache.get((btnAttack.imageId));
                // Drawn centred on the button's midpoint rather than from its top-left corner.
                ImageUtil.drawPixmap(pixmap, img.pixmap, (btnAttack.x + btnAttack.width / 2) * ninja_Game.getInstance().displayScale - img.pixmap.getWidth() / 2, (btnAttack.y + btnAttack.height / 2) * ninja_Game.getInstance().displayScale - img.pixmap.getHeight() / 2, Pixmap.Blending.SourceOver);
                img = ImageCache.get(554);

                ImageUtil.drawPixmapRegion(pixmap, img.pixmap, 0, 0, (25) * ninja_Game.getInstance().displayScale, (25) * ninja_Game.getInstance().displayScale, btnPrev.x * ninja_Game.getInstance().displayScale, (btnPrev.y) * ninja_Game.getInstance().displayScale, btnPrev.width * ninja_Game.getInstance().displayScale, btnPrev.height * ninja_Game.getInstance().displayScale, Pixmap.Blending.None);

                img = ImageCache.get(554);
                ImageUtil.drawPixmapRegion(pixmap, img.pixmap, 0, 0, (25) *
                        ninja_Game.getInstance().displayScale, (25) * ninja_Game.getInstance().displayScale, btnNext.x * ninja_Game.getInstance().displayScale, (btnNext.y) * ninja_Game.getInstance().displayScale, btnNext.width * ninja_Game.getInstance().displayScale, btnNext.height * ninja_Game.getInstance().displayScale, Pixmap.Blending.None);

                img = ImageCache.get(660);

                ImageUtil.drawPixmapRegion(pixmap, img.pixmap, (0), 0, (25) * ninja_Game.getInstance().displayScale, (25) * ninja_Game.getInstance().displayScale, chatButton.x * ninja_Game.getInstance().displayScale, (chatButton.y) * ninja_Game.getInstance().displayScale, chatButton.width * ninja_Game.getInstance().displayScale, chatButton.height * ninja_Game.getInstance().displayScale, Pixmap.Blending.None);
                img = ImageCache.get((giftButton.imageId));

                // The gift button icon is turned 180 degrees while the list is expanded, so it
                // flips along with the list's state.
                if (arrowTarget.expanded)
                    img = GameImage.rotate(img, 0, 0, img.width, img.height, 180);
                ImageUtil.drawPixmapRegion(pixmap, img.pixmap, 0, 0, (img.width) * ninja_Game.getInstance().displayScale, (img.height) * ninja_Game.getInstance().displayScale, (giftButton.x + 3) * ninja_Game.getInstance().displayScale, (giftButton.y + 3) * ninja_Game.getInstance().displayScale, (12) * ninja_Game.getInstance().displayScale, (12) * ninja_Game.getInstance().displayScale, Pixmap.Blending.SourceOver);
                // Slots in the right button group that are null or hidden leave no trace in the
                // frame.
                for (int i2 = 0; i2 < rightButton.slots.size(); i2++)
                {
                    ninja_Button b = (ninja_Button)rightButton.slots.get(i2);

                    if (b != null &&
                            !b.hidden)
                    {
                        img = ImageCache.get(b.imageId);

                        ImageUtil.drawPixmap(pixmap, img.pixmap, b.x * ninja_Game.getInstance().displayScale, b.y * ninja_Game.getInstance().displayScale, Pixmap.Blending.SourceOver);
                    }
                }

                img = ImageCache.get((34));
                ImageUtil.drawPixmapRegion(pixmap, img.pixmap, 0, 0, img.pixmap.getWidth(), img.pixmap.getHeight(), (0 * ninja_Game.getInstance().displayScale), 0 * ninja_Game.getInstance().displayScale, ninja_Util.scale(90) * ninja_Game.getInstance().displayScale, ninja_Util.scale(34) * ninja_Game.getInstance().displayScale, Pixmap.Blending.SourceOver);
                // Icon for the tile at the current player's tileIndex, stretched to 26 by 26
                // units one unit in from the corner.
                img = ImageCache.get(ninja_Game.getInstance().mapTiles[ninja_Char.getMyChar().tileIndex].iconId);
                ImageUtil.drawPixmapRegion(pixmap, img.pixmap, 0, 0, img.pixmap.getWidth(), img.pixmap.getHeight(), 1 * ninja_Game.getInstance().displayScale, 1 * ninja_Game.getInstance().displayScale, 26 * ninja_Game.getInstance().displayScale, 26 * ninja_Game.getInstance().displayScale, Pixmap.Blending.SourceOver);
                // The pixmap is uploaded to its texture only after every draw, so g.drawImage
                // below sees the finished frame.
                ImageCache.commit();
                GameImage.upload(cachedFrame);
            }

            // The HUD is drawn when this screen is on top, or when there are exactly two screens
            // and the top one is a BaseDialog.
            if ((stack.size() > 0 &&
                    stack.lastElement().equals(this)) ||
                    (stack.size() == 2 && (stack.lastElement() instanceof BaseDialog)))
            {
                // The camera offset is saved so the cached frame and text draw in screen space and
                // the button groups draw under the restored offset.
                int cox = g.offsetX;
                int coy = g.offsetY;
                translateTo(g, 0, 0);

                if (getInstance().pendingSkill2 == 0)
                {
                    g.drawTexture(cachedFrame, 0, 0);
                    // At most one status line appears, in priority order moved, busy, then active,
                    // centred 74 units above the bottom.
                    if (moveCompleted)
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.moveCompletedText, ninja_Game.getInstance().screenWidth / 2, ninja_Game.getInstance().screenHeight - (50 + 24), (2), -32576, (4));
                    else if (ninja_Char.getMyChar().isBusy())
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.busyText, ninja_Game.getInstance().screenWidth / 2, ninja_Game.getInstance().screenHeight - (50 + 24), (2), -2560, (4));
                    else if (ninja_AutoPlay.getInstance().isRunning && !isAttacking)
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.activeText, ninja_Game.getInstance().screenWidth / 2, ninja_Game.getInstance().screenHeight - (50 + 24), (2), -16711808, (4));
                }
                if (getInstance().pendingSkill2 == 0)
                {
                    // Drawn before the offset is restored, so it is positioned in screen space
                    // like the cached frame.
                    drawExpInfo(g);

                    translateTo(g, cox, coy);

                    bottomMenu.draw(g);
                    mainMenu.draw(g);
                    rightButton.draw(g);

                    cancelButton.draw(g);
                    bottomButton.draw(g);
                    battleController.draw(g);
                    okButton.draw(g);
                }
            }
        }
        catch (Exception ex)
        {
            // Any exception ends the frame here after logging; the next call to paint3 starts over
            // from the top.
            ninja_Util.logError(ex);
        }
    }

    /*
     * Runs the in-map game screen. It decodes two server messages: one queues pet attack animations
     * and the other sets how a player's pet is shown. It also draws the experience line and turns
     * clicks into actions. getHitAreas builds the clickable regions, each tagged with a kind id, and
     * handleAction dispatches on that id: it sends server messages for menu commands, opens dialogs,
     * or passes clicks on the open map to moveToPoint. moveToPoint hit-tests map objects and then
     * characters to pick a target, and otherwise hands the point to moveToTarget, which walks the own
     * character there after zone and tile checks. Shared state such as currentTarget, cursorMarker,
     * isChangingMap and the paired autoMove and dialogOpen flags links these steps.
     */

    /**
     * Fields are read in a fixed order that must match the sender exactly; a short read or any
     * other exception is printed and the message dropped without queuing anything.
     */
    public void readAnimationPetAttack(ninja_Message message) {
        try {
            byte type = message.reader.readByte();
            int idTarget = message.reader.readInt();
            int idPlayer = message.reader.readInt();
            int frameStart = message.reader.readShort();
            int frameEnd = message.reader.readShort();
            int tick = message.reader.readByte();
            float size = message.reader.readFloat();
            short dx = message.reader.readShort();
            short dy = message.reader.readShort();
            boolean isHiddenMaster = message.reader.readBoolean();
            // Type 0 looks the target up among players; any other type looks it up with
            // findRegionById.
            Entity target = (type == 0) ? getPlayerById(idTarget) : findRegionById(idTarget);
            // No animation is queued for a missing or dead target, or for an unknown attacking
            // player.
            if (target == null || target.isDead()) {
                System.out.println("target null or die");
                return;
            }
            ninja_Char player = getPlayerById(idPlayer);
            if (player == null) {
                System.out.println("run: " + idPlayer);
                return;
            }
            this.listAnimationPetAttack.add(new AnimationPetAttack(target, player, frameStart, frameEnd, tick, size, dx, dy, isHiddenMaster));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void readMobPetChar(ninja_Message message) {
        try {
            // The player id arrives as a short here, unlike the int ids read by
            // readAnimationPetAttack.
            int idPlayer = message.reader.readShort();
            ninja_Char player = getPlayerById(idPlayer);
            if (player == null) {
                System.out.println("run");
                return;
            }
            // The previous pet object is dropped on every message, whether or not the pet is
            // shown.
            player.petMob = null;
            player.isShowPet = message.reader.readBoolean();
            // The offset and frame fields follow only when the flag is true; when it is false the
            // message ends here and the player keeps its old offsets and frames.
            if (player.isShowPet) {
                player.dxMove = message.reader.readInt();
                player.dyMove = message.reader.readInt();
                player.dxStand = message.reader.readInt();
                player.dyStand = message.reader.readInt();
                player.frameStartMove = message.reader.readInt();
                player.frameEndMove = message.reader.readInt();
                player.frameStartStand = message.reader.readInt();
                player.frameEndStand = message.reader.readInt();
                player.isBong = message.reader.readBoolean();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // The level is the number of thresholds passed; the remaining experience is shown as a percentage.
    private static void drawExpInfo(GameGraphics graphics) {
        // Subtracts each threshold passed. With thresholds 100, 200, 300 and 350 experience: 350
        // passes 100 (250 left), passes 200 (50 left), stops at 300, so the text shows level 2
        // plus 50*100/300 = 16.67%.
        try {
            long exp = ninja_Char.getMyChar().exp;
            int level;
            for (level = 0; level < ninja_Game.getInstance().expLevels.length && exp >= ninja_Game.getInstance().expLevels[level]; level++)
                exp -= ninja_Game.getInstance().expLevels[level];
            // If experience passes every threshold, level equals the array length, this index
            // throws and the empty catch leaves the line undrawn.
            float percent = (float)exp * 100.0F / (float)ninja_Game.getInstance().expLevels[level];
            // Settings flag 15 switches from the sized main font to the default font; text,
            // position and colour stay the same.
            if (!ninja_Config.getInstance().isFlagSet(15)) {
                ninja_Font.drawString(GameGraphics.getMainFontSized(70), graphics, String.valueOf(ninja_Text.levelPrefix) + level + " + " + String.format("%.2f", new Object[] { Float.valueOf(percent) }) + "%", ninja_Util.scale(28), ninja_Util.scale(29), 0, -1, -10275328);
            } else {
                ninja_Font.drawString(ninja_Font.defaultFont, graphics, String.valueOf(ninja_Text.levelPrefix) + level + " + " + String.format("%.2f", new Object[] { Float.valueOf(percent) }) + "%", ninja_Util.scale(28), ninja_Util.scale(29), 0, -1, -10275328);
            }
        } catch (Exception exception) {}
    }

    @Override
    public final Vector getHitAreas() {
        // Each area is given as left, top, right and bottom plus a kind id that handleAction
        // switches on; on any failure the areas built so far are returned.
        Vector vector = new Vector();
        try {
            vector.addElement(new ninja_Hitbox(1001, 0, 0, 88, 32, null, this));
            if (this.bottomButton != null) {
            }
            // The target panel area exists only for a selected target that is neither a ground
            // item nor a mob whose template type is 10.
            if (this.currentTarget != null && !(this.currentTarget instanceof ItemMap) && (!(this.currentTarget instanceof ninja_Monster) || ((ninja_Monster)this.currentTarget).getTemplate().type != 10))
                vector.addElement(new ninja_Hitbox(1002, 130, 0, 218, 32, null, this));
            int i;
            for (i = 0; i < ninja_Char.getMyChar().skillEffects.size(); i++) {
                ninja_SkillEffect icon = (ninja_SkillEffect)ninja_Char.getMyChar().skillEffects.elementAt(i);
                // Icon i gets kind 6000+i, which handleAction turns back into the list index; the
                // box reaches 2 pixels beyond the icon's top-left and 15 pixels toward its
                // bottom-right.
                vector.addElement(new ninja_Hitbox(6000 + i, icon.posX - 2, icon.posY - 2, icon.posX + 15, icon.posY + 15, null, this));
            }
            if (this.closeButton2 != null && !this.closeButton2.hidden)
                vector.addElement(new ninja_Hitbox(9003, this.closeButton2.x, this.closeButton2.y, this.closeButton2.x + this.closeButton2.width, this.closeButton2.y + this.closeButton2.height, null, this));
            // Added last, this area spans the whole screen and carries clicks on the open map to
            // moveToPoint.
            vector.addElement(new ninja_Hitbox(9000, 0, 0, ninja_Game.getInstance().screenWidth, ninja_Game.getInstance().screenHeight, null, this));
        } catch (Exception exception) {}
        return vector;
    }

    // A click near the left or right screen edge walks the character off the map on that side.
    public final void scrollScreen(int x, int y) {
        // Example: with a 1280-pixel-wide screen, x 1100 walks right, x 150 walks left, and x 600
        // stops the character and sends a keep-alive instead.
        if (!this.isChangingMap)
            if (x >= ninja_Game.getInstance().screenWidth - 200) {
            this.edgeDirection = 2;
            this.isChangingMap = true;
            // The target lies 20 beyond the map width so the character walks past the edge,
            // keeping its current y and speed.
            ninja_Char.getMyChar().moveTarget = new ninja_MoveTarget((short)((getInstance()).mapWidth + 20), ninja_Char.getMyChar().y, ninja_Char.getMyChar().speed);
        } else if (x <= 200) {
            this.edgeDirection = 3;
            this.isChangingMap = true;
            ninja_Char.getMyChar().moveTarget = new ninja_MoveTarget((short)-20, ninja_Char.getMyChar().y, ninja_Char.getMyChar().speed);
        } else {
            ninja_Char.getMyChar().stopMoving();
            sendKeepAlive();
        }
    }

    // Ids 2000-5999 are menu commands, 6000-6999 the effect icons, the rest fixed screen areas.
    @Override
    public final void handleAction(ninja_Hitbox area, int x, int y) {
        this.hoverMerchant = null;
        // All input is ignored unless idle, and during an edge walk.
        if (isIdle() && !this.isChangingMap) {
            set(false);
            if (area.kind >= 2000 && area.kind < 6000) {
                try {
                    switch (area.kind) {
                        case 2101:
                            // Clears the named dialog's children, flags the layer state for refresh
                            // and sets 50 pending frames on the app.
                            createDialog(ninja_Text.tabTitle).children.clear();
                            ninja_LayerState.pendingRefresh = true;
                            (ninja_Game.getInstance()).pendingFrames = 50;
                            return;
                        // 2102 is accepted but does nothing.
                        case 2102:
                            return;
                        case 2100:
                            this.hud.toggleOption();
                            return;
                        case 2200:
                            try {
                                ninja_Message.createPacket123((byte)-8).sendOrRecycle();
                            } catch (Exception exception) {
                                ninja_Util.logError(exception);
                            }
                            return;
                        case 2201:
                            try {
                                ninja_Message.createPacket123((byte)-4).sendOrRecycle();
                            } catch (Exception exception) {
                                ninja_Util.logError(exception);
                            }
                            return;
                        // The revive prompt (ninja_DeadDialog) accepted.
                        case 2202:
                            sendRevive();
                            return;
                        case 2998:
                            (new ninja_Message((byte)85)).sendOrRecycle();
                            return;
                        case 2999:
                            (new ninja_Message((byte)84)).sendOrRecycle();
                            return;
                        case 2991:
                            ninja_Game.exitApp();
                            return;
                        case 2994: {
                            // The player-menu commands below each send one packet whose only field
                            // is lastUserName; they differ only in message type or in the
                            // createPacket123 sub-type.
                            ninja_Message message = new ninja_Message((byte)40);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2995: {
                            ninja_Message message = new ninja_Message((byte)41);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2996: {
                            ninja_Message message = new ninja_Message((byte)38);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2997: {
                            ninja_Message message = new ninja_Message((byte)39);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2992: {
                            ninja_Message message = new ninja_Message((byte)30);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2993: {
                            ninja_Message message = new ninja_Message((byte)31);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2989: {
                            ninja_Message message = new ninja_Message((byte)-90);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2990: {
                            ninja_Message message = new ninja_Message((byte)-91);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2987: {
                            ninja_Message message = ninja_Message.createPacket123((byte)-101);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2988: {
                            ninja_Message message = ninja_Message.createPacket123((byte)-103);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2986: {
                            ninja_Message message = ninja_Message.createPacket123((byte)-102);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2985: {
                            ninja_Message message = ninja_Message.createPacket123((byte)-100);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2010:
                            sendCommandIndex(2);
                            return;
                        case 2011:
                            sendCommandIndex(3);
                            return;
                    }
                    // Kinds in this range without a case fall through here; only when no target is
                    // selected is area.data, which must then be a game object, taken as the new
                    // target.
                    if (!isTargetSelected()) {
                        if (area.data != null) {
                            this.pendingTarget = null;
                            setTarget((Entity)area.data);
                            if (area.data instanceof ninja_Char) {
                                // Outside map 41 any clicked character becomes the walk or
                                // interact target.
                                if (this.mapId != 41) {
                                    this.pendingSkill = null;
                                    this.autoMove = true;
                                    this.dialogOpen = true;
                                    moveOrInteract(true);
                                    return;
                                }
                                ninja_Char player = (ninja_Char)area.data;
                                if (player.status != 4 && player.status != 6 && !this.actionQueue.contains(player.name)) {
                                    this.pendingSkill = null;
                                    this.autoMove = true;
                                    this.dialogOpen = true;
                                    moveOrInteract(true);
                                    return;
                                }
                                setTarget((Entity)null);
                                return;
                            }
                            if (area.data instanceof ninja_Npc) {
                                ninja_AutoPlay.getInstance().setActive(false);
                                this.autoMove = true;
                                this.dialogOpen = true;
                                moveOrInteract(true);
                                return;
                            }
                            if (area.data instanceof ninja_Monster && ((ninja_Monster)area.data).isTargetable()) {
                                // With auto-play running, a protected current target is deselected
                                // and the pending skill cleared instead of moving.
                                if (ninja_AutoPlay.getInstance().isRunning && ((ninja_Monster)this.currentTarget).isDummy()) {
                                    setTarget((Entity)null);
                                    this.pendingSkill = null;
                                    return;
                                }
                                this.pendingSkill = null;
                                this.autoMove = true;
                                this.dialogOpen = true;
                                moveOrInteract(true);
                                return;
                            }
                            if (area.data instanceof ItemMap) {
                                ninja_AutoPlay.getInstance().setActive(false);
                                this.autoMove = true;
                                this.dialogOpen = true;
                                moveOrInteract(true);
                                return;
                            }
                            if (area.data instanceof ninja_Waypoint && !this.hasTutorial && (ninja_Char.getMyChar()).status == 0) {
                                ninja_Waypoint waypoint = (ninja_Waypoint)area.data;
                                // The waypoint is walked to only when the character is more than
                                // 80 from both its posX/posY point and its duration/style point;
                                // near either, the click is treated as an edge scroll.
                                if (ninja_Util.distance(waypoint.duration, waypoint.style, (ninja_Char.getMyChar()).x, (ninja_Char.getMyChar()).y) > 80 && ninja_Util.distance(waypoint.posX, waypoint.posY, (ninja_Char.getMyChar()).x, (ninja_Char.getMyChar()).y) > 80) {
                                    moveToTarget(waypoint.posX, waypoint.posY);
                                    return;
                                }
                                scrollScreen(x, y);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception exception) {
                    ninja_Util.logError(exception);
                }
            } else if (area.kind >= 6000 && area.kind < 7000) {
                // Example for the clamping below, on an 800-wide screen with this.posX 0 and a
                // 300-wide dialog: an icon at x 750 is first clamped to 500, which is more than
                // 100 left of the icon, so the dialog flips to 750-503 = 247, left of the icon.
                int index = area.kind - 6000;
                ninja_SkillEffect icon = (ninja_SkillEffect)(ninja_Char.getMyChar()).skillEffects.elementAt(index);
                ninja_Sound.getInstance().play(0);
                ninja_EffectTooltip dialog = new ninja_EffectTooltip(icon.posX, icon.posY + 15, this, icon);
                if (dialog.x > ninja_Game.getInstance().screenWidth - dialog.width - this.x)
                    dialog.x = (short)(ninja_Game.getInstance().screenWidth - dialog.width - this.x);
                if (dialog.x < icon.posX - 100)
                    dialog.x = (short)(icon.posX - (dialog.width + 200 + 3));
                if (dialog.x < -this.x)
                    dialog.x = (short)-this.x;
                if (dialog.y > ninja_Game.getInstance().screenHeight - dialog.height - this.y)
                    dialog.y = (short)(ninja_Game.getInstance().screenHeight - dialog.height - this.y);
                push(dialog);
                this.current = dialog;
                return;
            }
            // Reached for kinds below 2000 or from 7000 up; a 2000-5999 kind gets here only after
            // its handler threw, and then matches no case.
            switch (area.kind) {
                case 9003:
                    ninja_Sound.getInstance().play(0);
                    sendSelectSlot(89);
                    break;
                case 9002:
                    push(new ninja_OptionsDialog(this));
                    break;
                case 9000:
                    // On desktop a click first dismisses a visible on-screen chat field by parking
                    // it at -200,-200 and hiding it; only the next click moves.
                    if (Gdx.app.getType() == Application.ApplicationType.Desktop && !this.chatInput.hidden && this.chatInput.x != -200 && this.chatInput.y != -200) {
                        this.chatInput.setPosition(-200, -200);
                        this.chatInput.setHidden(true);
                        break;
                    }
                    // Screen coordinates become world coordinates by adding the camera offset.
                    moveToPoint(x + ninja_Game.getInstance().viewLeft, y + ninja_Game.getInstance().viewTop, true);
                    break;
                case 9001:
                    ninja_Sound.getInstance().play(1);
                    // The menu opens at the click's x, just below the bottom button.
                    ninja_MenuDialog menu = new ninja_MenuDialog(x, this.bottomButton.height + 32, this);
                    push(menu);
                    this.current = menu;
                    break;
                case 1001:
                    new ninja_Message((byte)-95).sendOrRecycle();
                    openShop();
                    ninja_Sound.getInstance().play(1);
                    break;
                case 1002:
                    // Clears any pending interaction first; then an NPC target goes to
                    // handleSelection, a character to its menu, and a mob to an info dialog
                    // clamped like the effect dialog but with a 90-pixel threshold and a 183-pixel
                    // flip.
                    setPendingTarget((ninja_MoveTarget)null);
                    if (this.currentTarget != null) {
                        ninja_MobInfoPopup dialog;
                        ninja_Sound.getInstance().play(1);
                        if (this.currentTarget instanceof ninja_Npc) {
                            handleSelection((ninja_skill)null, false);
                            break;
                        }
                        if (this.currentTarget instanceof ninja_Char) {
                            showPlayerMenu((ninja_Char)this.currentTarget);
                            break;
                        }
                        if (this.currentTarget instanceof ninja_Monster) {
                            dialog = new ninja_MobInfoPopup(ninja_Util.scale(130), ninja_Util.scale(37), this, (ninja_Monster)this.currentTarget);
                            if (dialog.x > ninja_Game.getInstance().screenWidth - dialog.width - this.x)
                                dialog.x = (short)(ninja_Game.getInstance().screenWidth - dialog.width - this.x);
                            if (dialog.x < ninja_Util.scale(130) - 90)
                                dialog.x = (short)(ninja_Util.scale(130) - (dialog.width + 180 + 3));
                            if (dialog.x < -this.x)
                                dialog.x = (short)-this.x;
                            if (dialog.y > ninja_Game.getInstance().screenHeight - dialog.height - this.y)
                                dialog.y = (short)(ninja_Game.getInstance().screenHeight - dialog.height - this.y);
                            push(dialog);
                            this.current = dialog;
                            break;
                        }
                        break;
                    }
                    break;
            }
            // Only clicks that went through the final switch reset the touch state; the earlier
            // branches return before it.
            this.dataHelper.clearKeys();
        }
    }

    /**
     * Does nothing while the current action cannot be interrupted. Otherwise it cancels attack,
     * interaction, walking, hud slot and auto-play, then hit-tests; moveIfNothingHit decides
     * whether an empty spot is walked to.
     */
    public final void moveToPoint(int x, int y, boolean moveIfNothingHit) {
        if ((ninja_Char.getMyChar()).getCurrentAction() != null && !ninja_Char.getMyChar().isActionInterruptible())
            return;
        this.isAttacking = false;
        this.interaction = null;
        ninja_Char.getMyChar().moveTarget = null;
        ninja_TaskPanel.slot = -1;
        ninja_AutoPlay.getInstance().setActive(false);
        this.cursorMarker = ninja_TargetMarker.getInstance().reposition(x, y);
        Vector<ninja_Char> chars = new Vector();
        int i;
        // Other objects are hit-tested first, topmost first; characters only afterwards.
        for (i = this.gameEvents.size() - 1; i >= 0; i--) {
            Entity object = (Entity)this.gameEvents.elementAt(i);
            if (object instanceof ninja_Char) {
                chars.add((ninja_Char)object);
                continue;
            }
            // Dead objects and types other than NPC, mob, ground item and waypoint are skipped;
            // the last-listed object whose bounds contain the point takes the click, except for
            // the far-waypoint case below.
            if (!object.isDead() && (object instanceof ninja_Npc || object instanceof ninja_Monster || object instanceof ItemMap || object instanceof ninja_NpcSign) && ninja_Util.containsPoint(object.getLeft(), object.getTop(), object.getRight(), object.getBottom(), x, y)) {
                this.pendingTarget = null;
                (getInstance()).setTarget(object);
                if (object instanceof ninja_Npc) {
                    ninja_AutoPlay.getInstance().setActive(false);
                    this.autoMove = true;
                    this.dialogOpen = true;
                    moveOrInteract(true);
                    ((ninja_Npc)object).blinkTimer = 5;
                    return;
                }
                if (object instanceof ninja_Monster && ((ninja_Monster)object).isTargetable()) {
                    ninja_Monster mob = (ninja_Monster)object;
                    if (ninja_AutoPlay.getInstance().isRunning && mob.isDummy()) {
                        setTarget((Entity)null);
                        this.pendingSkill = null;
                        return;
                    }
                    this.pendingSkill = null;
                    this.autoMove = true;
                    this.dialogOpen = true;
                    // An auto-attackable mob is handed to auto-play, which is switched on, instead
                    // of being walked to.
                    if (!mob.isAttackable()) {
                        moveOrInteract(true);
                        return;
                    }
                    mob.blinkTimer = 5;
                    ninja_AutoPlay.getInstance().setActive(true);
                    return;
                }
                if (object instanceof ItemMap) {
                    ninja_AutoPlay.getInstance().setActive(false);
                    this.autoMove = true;
                    this.dialogOpen = true;
                    moveOrInteract(true);
                    return;
                }
                if (object instanceof ninja_NpcSign && !this.hasTutorial && (ninja_Char.getMyChar()).status == 0) {
                    // canMove is true when the own character is dead outside the special zones,
                    // and then the dead dialog opens instead of using the waypoint.
                    if (canMove()) {
                        (getInstance()).push(new ninja_DeadDialog(getInstance()));
                        return;
                    }
                    // The portals list holds ninja_NpcSign.
                    ninja_NpcSign waypoint = (ninja_NpcSign)object;
                    // A waypoint more than 80 from both its points does not take the click: the
                    // loop goes on to objects beneath it and then to characters.
                    if (ninja_Util.distance(waypoint.duration, waypoint.style, (ninja_Char.getMyChar()).x, (ninja_Char.getMyChar()).y) > 80 && ninja_Util.distance(waypoint.x, waypoint.y, (ninja_Char.getMyChar()).x, (ninja_Char.getMyChar()).y) > 80)
                        continue;
                    waypoint.shake = 5;
                    scrollScreen(x, y);
                }
                // Any other hit object, such as a waypoint during the tutorial or while status is
                // non-zero, takes the click without moving.
                return;
            }
        }
        for (i = 0; i < chars.size(); i++) {
            ninja_Char player = chars.get(i);
            // A character's box ends at posY, its feet; dead and hidden characters cannot be
            // clicked.
            if (!player.isDead() && !player.isHidden() && ninja_Util.containsPoint(player.getLeft(), player.getTop(), player.getRight(), player.y, x, y)) {
                this.pendingTarget = null;
                setTarget((Entity)player);
                if (this.mapId == 41) {
                    if (player.status != 4 && player.status != 6 && !this.actionQueue.contains(player.name)) {
                        this.pendingSkill = null;
                        this.autoMove = true;
                        this.dialogOpen = true;
                        // A character that passes canAttack is marked for attack and not walked
                        // to; others are approached through moveOrInteract.
                        if (canAttack(player)) {
                            player.clickHighlight = 5;
                            this.isAttacking = true;
                            return;
                        }
                        moveOrInteract(true);
                        return;
                    }
                    setTarget((Entity)null);
                    return;
                }
                this.pendingSkill = null;
                this.autoMove = true;
                this.dialogOpen = true;
                if (canAttack(player)) {
                    player.clickHighlight = 5;
                    this.isAttacking = true;
                    return;
                }
                moveOrInteract(true);
                return;
            }
        }
        if (moveIfNothingHit) {
            // Tapping empty ground while dead outside special zones opens the dead dialog rather
            // than moving.
            if (canMove()) {
                (getInstance()).push(new ninja_DeadDialog(getInstance()));
                return;
            }
            this.cursorMarker = ninja_TargetMarker.getInstance().reposition(x, y);
            this.cursorMarker.rotation = 0;
            // A blocked point only marks the cursor with status -50; the character stays where it
            // is.
            if ((getInstance()).tileMap.isBlocked(x, y)) {
                this.cursorMarker.rotation = -50;
            } else {
                moveToTarget(x, y);
            }
            addEvent(this.chatInput);
        }
    }

    /**
     * True exactly when the own character is dead and the level type is not one of the special
     * zones; callers show the dead dialog on true.
     */
    public final boolean canMove() {
        return (ninja_Char.getMyChar().isDead() && !isInSpecialZone());
    }

    /**
     * Level types 5, 7, 10, 19, 20 and 21 count as special zones.
     */
    public final boolean isInSpecialZone() {
        return (getCurrentLevel().type == 10 || getCurrentLevel().type == 5 || getCurrentLevel().type == 7 || (getInstance()).getCurrentLevel().type == 19 || (getInstance()).getCurrentLevel().type == 20 || (getInstance()).getCurrentLevel().type == 21);
    }

    /**
     * Silently ignores blocked points and, for level types 10, 19 and 20, any y beyond 453, 456
     * and 456 respectively.
     */
    private void moveToTarget(int x, int y) {
        if ((getInstance()).tileMap.isBlocked(x, y))
            return;
        if ((getInstance()).getCurrentLevel().type == 10 && y > 453)
            return;
        if ((getInstance()).getCurrentLevel().type == 19 && y > 456)
            return;
        if ((getInstance()).getCurrentLevel().type == 20 && y > 456)
            return;
        this.camera.resetLayout();
        ninja_AutoPlay.reset();
        int targetY = y;
        // Snap to a nearby tile's height when the click was close to it.
        Position tile = ninja_BarrierGroup.findSpawnTile(x, y);
        // Example: a click at y 300 over a tile at 320 walks to y 320; a tile at 400 is 100 away
        // and a tile at 301 only 1 away, so y 300 is kept in both cases.
        if (tile != null && ninja_Util.abs(y - tile.y) > 1 && ninja_Util.abs(y - tile.y) < 50)
            targetY = tile.y;
        ninja_Char.getMyChar().moveTo(x, targetY);
        ninja_AutoPlay.getInstance().setActive(false);
        // Stores where the walk was issued from, the issue time and a fresh cooldown, and clears
        // the queued-move flag.
        this.lastX = (ninja_Char.getMyChar()).x;
        this.lastY = (ninja_Char.getMyChar()).y;
        this.lastActionTime = ninja_Util.now();
        this.cooldown = 1000;
        this.isMoveQueued = false;
        resetTargetIds();
        // With moveState unlocked, walking away drops a mob target.
        if (this.moveState.isUnlocked && this.currentTarget != null && this.currentTarget instanceof ninja_Monster)
            setTarget((Entity)null);
    }

    /*
     * Game screen that owns the world's entity lists and turns UI action ids into panels, dialogs,
     * targeting, skill use and chat sends. performAction is the central dispatcher. It clears the
     * hover merchant and ignores input while the screen is hidden or the map is changing. It closes
     * the ok panel for every action except 7000, then tests id ranges before falling into a switch.
     * The network readers addObject, updateObject and readMove each read an int id from a message,
     * then add, refresh or move the matching character in players. Chat text goes from handleChat,
     * which picks the channel and syncs the chat window tabs, into sendCommand, which maps the channel
     * to a message type and sends it.
     */

    @Override
    public final void postEventFrom(int action, Object data, UiElement source) {
        this.hoverMerchant = null;
        if (this.isShowing() && !this.isChangingMap) {
            // Action 7000 toggles the ok panel itself, so it must see its current state; every other
            // action closes the panel and re-enables the three buttons first.
            if (action != 7000) {
                this.set(false);
            }

            // action ids 1021..1028 pick an entry of the skills list
            if (action >= 1021 && action < 1029) {
                // The restricted check runs before the index is used, so a restricted player gets only
                // the notice.
                if (this.isRestricted()) {
                    getInstance().push(new ninja_NoticeDialog(getInstance()));
                } else {
                    this.push((ninja_Popup)null);
                    // Turns the id into a list index, for example 1023 becomes index 2.
                    action -= 1021;
                    // While grouped, the index one past the last skills entry sends the toggle packet
                    // instead of selecting, for example action 1024 with three entries.
                    if (ninja_Char.getMyChar().isGrouped() && action == this.skills.size()) {
                        sendToggle(false);
                    } else {
                        // The row holds the usable bag items buildActionButtons put there.
                        useItem((ninja_Item)this.skills.elementAt(action), true);
                    }
                }
            } else if (this.isRestricted()
                  && (action == 1080 || action == 1081 || action == 1084 || action == 1085 || action == 1037 || action == 1020)) {
                getInstance().push(new ninja_NoticeDialog(getInstance()));
                this.resetInput();
            } else if (action >= 4000 && action < 5000) {
                // action ids 4000..4999 select a player by the label of the chosen menu entry
                action -= 4000;
                // data must be ninja_MenuData; for example action 4002 takes labels[2] and selects the
                // player with that name.
                String name = ((ninja_CustomOption)data).texts[action];
                ninja_Char character = this.findPlayerByName(name);
                this.selectEntity(character, false);
            } else {
                switch(action) {
                    case 1012: {
                        short[] options;
                        // Low mode leaves option 11 out, giving six entries; each label is read from
                        // settingOptions at the option's own index.
                        if (ninja_Game.lowMode) {
                            options = new short[]{7, 9, 10, 12, 13, 6};
                        } else {
                            options = new short[]{7, 9, 10, 11, 12, 13, 6};
                        }

                        String[] labels = new String[options.length];
                        for(int i = 0; i < labels.length; ++i) {
                            labels[i] = ninja_Text.settingOptions[options[i]];
                        }

                        this.push(new ninja_SideMenu(this, new ninja_CustomOption(0, options, labels), 1));
                        break;
                    }
                    case 1020:
                        if (this.isRestricted()) {
                            getInstance().push(new ninja_NoticeDialog(getInstance()));
                            break;
                        }

                        // A pending stop request is consumed here rather than disabling auto-play; both
                        // paths then target the local character's current target.
                        if (ninja_AutoPlay.stopRequested) {
                            ninja_AutoPlay.stopRequested = false;
                        } else {
                            ninja_AutoPlay.getInstance().setEnabled(false);
                        }

                        this.selectEntity(ninja_Char.getMyChar().target, false);
                        break;
                    case 1030:
                        // Saves the battle controller's selected tab under settings key 5.
                        ninja_Config.getInstance().setValue(5, this.battleController.selectedTab);
                        break;
                    case 1032:
                        this.push(new ninja_InfoPanel(this));
                        break;
                    case 1033:
                        sendSelectSlot(88);
                        break;
                    case 1034:
                        sendSelectSlot(6);
                        break;
                    case 1035:
                        this.push(new ninja_MarketPanel(this));
                        break;
                    case 1036:
                        // Picks the map panel by map type: 10 and 16 share the group panel, 19 to 21 share
                        // the war panel, and unlisted types get the plain panel.
                        switch(getInstance().getCurrentLevel().type) {
                            case 6:
                            this.push(new ninja_EventMapPanel(this));
                            break;
                            case 10:
                            case 16:
                            this.push(new ninja_GroupMapPanel(this));
                            break;
                            case 18:
                            this.push(new ninja_BossMapPanel(this));
                            break;
                            case 19:
                            case 20:
                            case 21:
                            this.push(new ninja_WarMapPanel(this));
                            break;
                            default:
                            this.push(new ninja_MapPanel(this));
                            break;
                        }
                        break;
                    case 1037: {
                        if (ninja_Char.getMyChar().level < 5) {
                            ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.levelRequiredMessage, -1);
                            break;
                        }

                        String duration;
                        // A value of -1 shows the unlimited text; otherwise seconds become milliseconds,
                        // for example 90 becomes 90000 for formatTime.
                        if (getInstance().remainingSeconds == -1) {
                            duration = ninja_Text.unlimitedText.toLowerCase();
                        } else {
                            duration = ninja_Util.formatTime(getInstance().remainingSeconds * 1000L);
                        }

                        String title = ninja_Util.format(ninja_Text.durationFormat, duration);
                        String[] menuItems = ninja_Text.serviceMenuItems;
                        // The nine action ids pair with the service menu entries by position.
                        this.push(new ninja_MenuDialog(this, title, menuItems, new int[]{105, 128, 130, 201, 123, 202, 204, 124, 209}));
                        break;
                    }
                    case 1040:
                        // An open panel is closed: flag 3 is cleared, the panel slides to width minus 16,
                        // and its first child's arrow turns to 90 degrees.
                        if (this.bottomButton.isOpen()) {
                            ninja_Config.getInstance().setFlag(3, false);
                            this.bottomButton.startMove(this.width - 16, 0, false);
                            this.bottomButton.collapse();
                            ((ninja_Button)this.bottomButton.getTopChild()).angle = 90;
                            break;
                        }

                        this.prepareBottomMenu();
                        break;
                    case 1042:
                        this.handleChat(this.chatInput);
                        break;
                    case 1043:
                        // Opens the input popup 44 units left of and 88 above the source control; its
                        // result returns as action 1044 with the text in data.
                        this.popup = new ninja_InputPopup(source.x - 44, source.y - 88, 1044, this);
                        this.push(this.popup);
                        break;
                    case 1044:
                        // The text from data is inserted at the chat field and focus returns to the field.
                        this.chatInput.insertText(data.toString());
                        this.focusInput(this.chatInput);
                        break;
                    case 1045:
                        this.push(new ninja_ConfirmPopup(1046, this));
                        break;
                    case 1046:
                        ninja_Util.log("1046");
                        break;
                    case 1047:
                        this.focusInput(this.chatInput);
                        break;
                    case 1048:
                        ninja_Util.log("1048");
                        break;
                    case 1050:
                        // cycles the layout 0 -> 1 -> 2 -> 0
                        if (this.layoutState == 0) {
                            this.buildBottomMenu(1);
                        } else if (this.layoutState == 1) {
                            this.buildBottomMenu(2);
                        } else if (this.layoutState == 2) {
                            this.buildBottomMenu(0);
                            // Going back to layout 0 also rebuilds the hud items.
                            this.hud.rebuildItems();
                        }

                        // Marks the bottom panel changed and saves the new layout under key 4, whichever
                        // state was reached.
                        this.bottomButton.changed = true;
                        ninja_Config.getInstance().setValue(4, this.layoutState);
                        break;
                    case 1061:
                        this.openShop();
                        break;
                    case 1063:
                        sendSelectSlot(56);
                        break;
                    case 1064:
                        // Unlike 1036, only map type 6 gets a special panel here.
                        if (this.getCurrentLevel().type == 6) {
                            this.push(new ninja_EventMapPanel(this));
                            break;
                        }

                        this.push(new ninja_MapPanel(this));
                        break;
                    case 1067: {
                        sendSelectSlot(86);
                        break;
                    }
                    case 1068: {
                        String[] menuItems = ninja_Text.systemMenuItems;
                        if (ninja_Game.lowMode) {
                            // the third entry is left out in low mode
                            menuItems = new String[ninja_Text.systemMenuItems.length - 1];
                            int count = 0;
                            for(int i = 0; i < ninja_Text.systemMenuItems.length; ++i) {
                                if (i != 2) {
                                    menuItems[count] = ninja_Text.systemMenuItems[i];
                                    ++count;
                                }
                            }

                            // Dropping 904, the third id, keeps each remaining id paired with the label that
                            // survives the low mode filter.
                            this.push(new ninja_MenuDialog(this, "", menuItems, new int[]{903, 800, 901, 905, 902}));
                            break;
                        }

                        this.push(new ninja_MenuDialog(this, "", menuItems, new int[]{903, 800, 904, 901, 905, 902}));
                        break;
                    }
                    case 1069:
                        sendSelectSlot(54);
                        break;
                    case 1070:
                        // Byte.valueOf parses the text of data; text that is not a byte number throws
                        // NumberFormatException, which nothing here catches.
                        ninja_Char.getMyChar().flagMode = Byte.valueOf(data.toString());
                        break;
                    case 1071:
                        refreshInfo();
                        break;
                    case 1080:
                        this.autoTargetNext();
                        break;
                    case 1081: {
                        // While casting, this action only cancels the cast.
                        if (ninja_Char.getMyChar().isCasting()) {
                            ninja_Char.getMyChar().cancelCast();
                            break;
                        }

                        ninja_skill skill;
                        // The skill is picked only after the cooldown, casting and effect 7 checks pass,
                        // because the assignment sits last in the condition.
                        if (this.bonusLevel <= 0 && !ninja_Char.getMyChar().isCasting() && !ninja_Char.getMyChar().hasEffect(7) && (skill = this.pickSkill(true)) != null) {
                            this.bonusLevel = 50;
                            this.handleSelection(skill, false);
                            // The guide step 2 appears only when the local character is below full hp after
                            // the skill is used.
                            if (ninja_Char.getMyChar().hp < ninja_Char.getMyChar().maxHp) {
                                ninja_Guide.getInstance().show(2);
                            }
                        }
                        break;
                    }
                    case 1082:
                        this.set(true);
                        break;
                    case 1083:
                        this.updateChatPanel();
                        break;
                    case 1084: {
                        // A pending invite takes precedence over using the shortcut item, whose
                        // template the item menu stored in lastItemId.
                        if (ninja_Char.getMyChar().canInvite() && getInstance().hasInvite) {
                            inviteToParty(lastUserName);
                            break;
                        }

                        ninja_Item item;
                        if ((item = ninja_Char.getMyChar().findItem(this.lastItemId)) != null) {
                            useItem(item, true);
                        }
                        break;
                    }
                    case 1085:
                        toggleSound();
                        break;
                    case 1086:
                        this.push(new ninja_StatsPanel(this));
                        break;
                    case 1087: {
                        sendSelectSlot(54);
                        break;
                    }
                    case 1088: {
                        // Resets the shared auto-play panel, scrolls it to the top and selects its first
                        // row before pushing it, then clears the marked targets.
                        ninja_AutoPlay panel = ninja_AutoPlay.getInstance();
                        panel.reset();
                        panel.refresh();
                        panel.scrollOffset = 0;
                        panel.selectedIndex = 0;
                        panel.setSize(panel.width, panel.height);
                        getInstance().push(panel);
                        getInstance().markedTargets.clear();
                        break;
                    }
                    case 1089:
                        getInstance().push(new ninja_ItemExchangeDialog(getInstance()));
                        break;
                    case 1090:
                        this.updateArrow();
                        break;
                    case 1100:
                        // Toggles the battle panel and drops its focused control.
                        this.applyTutorialMode(!this.battleController.isOpen());
                        this.battleController.focused = null;
                        break;
                    case 1101:
                        this.cancelButton2.setHighlighted(false);
                        this.applyAutoAttack(!this.mainMenu.isOpen());
                        ninja_Game.getInstance().pendingRequest = false;
                        break;
                    case 1102:
                        // cancelButton2 is active only on sides 0 and 1, so window 72 opens only from
                        // those sides; the screen always switches to side 0 afterwards.
                        if (this.cancelButton2.active) {
                            sendSelectSlot(72);
                        }

                        this.switchSide(0);
                        // Below city level 8 a confirm is shown whose answer comes back as action 2201.
                        if (this.cityLevel < 8) {
                            this.showMessage(ninja_Text.lowLevelNotice, 2201, this);
                        }
                        break;
                    case 1103:
                        this.openBattleMenu();
                        break;
                    case 1104:
                        this.showMessage(ninja_Text.confirmPrompt, 2200, this);
                        break;
                    case 3000:
                        this.switchSide(0);
                        break;
                    case 3001:
                        // Actions 3001 to 3003 pick hud tab 0, 1 or 2, then show side 1.
                        ninja_TaskPanel.stage = 0;
                        this.switchSide(1);
                        break;
                    case 3002:
                        ninja_TaskPanel.stage = 1;
                        this.switchSide(1);
                        break;
                    case 3003:
                        ninja_TaskPanel.stage = 2;
                        this.switchSide(1);
                        break;
                    case 3006: {
                        sendSelectSlot(72);
                        break;
                    }
                    case 3007:
                        ninja_Sound.getInstance().toggle();
                        break;
                    case 3010:
                        this.switchSide(2);
                        break;
                    case 6004:
                        // Actions 6004 to 6008 read the sender of ninja_ChatChannel.selectedEntry, which must be
                        // set when they arrive.
                        sendRequestString(ninja_ChatChannel.selectedEntry.sender);
                        break;
                    case 6005:
                        inviteToParty(ninja_ChatChannel.selectedEntry.sender);
                        break;
                    case 6006:
                        // The name is stored before the private chat opens.
                        ninja_ChatChannel.selectedName = ninja_ChatChannel.selectedEntry.sender;
                        this.startChat(ninja_ChatChannel.selectedEntry.sender, new ninja_PrivateChatDialog(getInstance(), 6));
                        break;
                    case 6007:
                        sendGroupText(ninja_ChatChannel.selectedEntry.sender);
                        break;
                    case 6008:
                        sendNameRequest(ninja_ChatChannel.selectedEntry.sender);
                        break;
                    case 6009:
                        sendSelectSlot(89);
                        break;
                    case 7000:
                        // Flips the ok panel; the step at the top was skipped for this id, so the current
                        // state is read unchanged.
                        this.set(!this.okButton.isOpen());
                        break;
                    case 7001:
                        sendSelectSlot(0);
                        break;
                    case 7002:
                        ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.firstRequestPrompt, 2010, this);
                        break;
                    case 7003:
                        ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.secondRequestPrompt, 2011, this);
                        break;
                    case 7004:
                        this.openTutorial();
                        break;
                    default:
                        break;
                }

                // Runs after every switch case, including unknown ids, but not after the id range
                // branches or the restricted branch.
                this.pop(this.capturedWidget);
            }
        }
    }

    /**
     * Keys 22 and 23 step the panel to its previous or next tab, stopping at either end.
     */
    private void panelPrevious() {
        if (this.panel.getSelectedTab() > 0) {
            this.panel.selectTab(this.panel.getSelectedTab() - 1);
        }
    }

    private void panelNext() {
        if (this.panel.getSelectedTab() < this.panel.getLastTabIndex()) {
            this.panel.selectTab(this.panel.getSelectedTab() + 1);
        }
    }

    /** The skill the skill button casts: the character's own skill, when it is usable now (or at all when usableOnly is false). */
    private ninja_skill pickSkill(boolean usableOnly) {
        ninja_skill skill = ninja_Char.getMyChar().mySkill;
        return skill != null && (!usableOnly || skill.canUse(ninja_Char.getMyChar())) ? skill : null;
    }

    /** The key after the two tab keys closes the tabbed panel. */
    private void panelConfirm() {
        this.panel.close();
    }

    /** Desktop: the button shows its hover look while the pointer is over it. */
    private void updateButton(ninja_Button button) {
        button.setHighlighted(button.isHovered(0));
    }

    /** Desktop: Enter presses the button (the chat button opens the chat input). */
    private void handleButton(ninja_Button button) {
        if (Gdx.input.isKeyJustPressed(Input.Keys.ENTER) && !button.hidden) {
            button.handleAction(new ninja_Hitbox(button.index, 0, 0, 0, 0, (ninja_scroller) null, button), 0, 0);
        }
    }

    /**
     * Opening the ok panel shows and enables all three buttons and closing it hides and disables
     * them; every slot must hold a button.
     */
    private void set(boolean open) {
        this.okButton.setOpen(open);

        for(int i = 0; i < this.buttons.length; ++i) {
            this.buttons[i].setDisabled(!open);
        }

    }

    /**
     * Sends packet 123 with subtype 3 and one boolean; an IOException is ignored, so a failed write
     * sends nothing and reports nothing.
     */
    private static void sendToggle(boolean flag) {
        try {
            ninja_Message message;
            (message = ninja_Message.createPacket123((byte)3)).writeBoolean(flag);
            message.sendOrRecycle();
        } catch (IOException e) {
        }

    }

    public final void openBattleMenu() {
        // The two message choices come back to this screen as actions 2101 and 2102.
        ninja_Game.getInstance().currentScreen.showNamedOptions(ninja_Text.battleMessage, ninja_Text.battleTitle, 2101, 2102, this);
    }

    private void openShop() {
        this.push(new ninja_CharacterScreen(this, ninja_Char.getMyChar(), getInstance().mapItems));
    }

    /**
     * Does nothing without an arrow target; otherwise toggles it and relayouts. The gift button
     * arrow becomes 180 degrees when expanded and 0 when collapsed, and showBanner follows the
     * expanded state.
     */
    private void updateArrow() {
        if (this.arrowTarget != null) {
            this.arrowTarget.toggle();
            ninja_Game.getInstance().pendingRequest = false;
            this.buildActionButtons();
            int angle = this.arrowTarget.expanded ? 180 : 0;
            this.giftButton.angle = angle;
            ninja_Game.getInstance().pendingRequest = false;
            this.showBanner = this.arrowTarget.expanded;
        }

    }

    /** After a rebuild the new chat bar is expanded again when it was before (showBanner), as updateArrow does. */
    private void initBanner() {
        this.arrowTarget.toggle();
        this.buildActionButtons();
        this.giftButton.angle = 180;
    }

    /** The toolbar's music button: flips setting flag 0, saves it and starts or stops the map music. */
    private void refreshInfo() {
        boolean on = !ninja_Config.getInstance().isFlagSet(0);
        ninja_Config.getInstance().setFlag(0, on);
        ninja_Config.getInstance().save();
        ninja_Sound.getInstance().setMusicEnabled(on);
    }

    /** Adds the chat channel pad, as createButton adds a button. */
    private NinjaPad createPad(int x, int y, int rows, Overlay listener, int id) {
        NinjaPad pad = new NinjaPad(x, y, rows, listener, id);
        addChild(pad);
        return pad;
    }

    /**
     * A valid entity must be in players or bulletList and not in state 6. For one, auto-play is
     * disabled, autoMove is set and the entity becomes current; with flag set it is also kept as
     * pendingTarget. An unavailable character gives a toast, while other unavailable entities are
     * ignored silently.
     */
    public final void selectEntity(Entity entity, boolean flag) {
        if (entity == null) {
            // A null entity with flag false only clears the pending target.
            if (!flag) {
                this.pendingTarget = null;
            } else if (this.currentTarget != null) {
                ninja_AutoPlay.getInstance().setEnabled(false);
                this.autoMove = true;
                this.setTarget(entity);
                if (flag) {
                    this.pendingTarget = entity;
                } else {
                    this.pendingTarget = null;
                }
            }
        } else if (!this.players.contains(entity) && !this.bulletList.contains(entity) || entity == null || entity.mode == 6) {
            if (entity instanceof ninja_Char) {
                getInstance().showAlertToast(ninja_Util.format(ninja_Text.targetUnavailableFormat, entity.getName()), -1);
            }
        } else {
            // The pending target is cleared before the switch and set again only when flag is true.
            this.pendingTarget = null;
            ninja_AutoPlay.getInstance().setEnabled(false);
            this.autoMove = true;
            this.setTarget(entity);
            if (flag) {
                this.pendingTarget = entity;
            } else {
                this.pendingTarget = null;
            }
        }

    }

    /**
     * Adds 25 template 290 monsters at level 1 to fadingEffects, each placed at random within 100
     * units of the local character on both axes.
     */
    public final void spawnEffects() {
        for(int i = 0; i < 25; ++i) {
            ninja_Monster monster;
            (monster = new ninja_Monster()).monsterId = 290;
            monster.level = 1;
            monster.visible = true;
            monster.maxHp = monster.getTemplate().maxHp;
            // Direction is drawn from ninja_Util.random(4).
            monster.state = (byte)ninja_Util.random(4);
            monster.mode = 2;
            monster.setPosition(ninja_Util.randomRange(ninja_Char.getMyChar().x - 100, ninja_Char.getMyChar().x + 100), ninja_Util.randomRange(ninja_Char.getMyChar().y - 100, ninja_Char.getMyChar().y + 100));
            // Home equals position plus range minus random(2 times range); with range 20, a draw of
            // 40 puts home 20 units before x.
            monster.homeX = (short)(monster.x + monster.getTemplate().range - ninja_Util.random(monster.getTemplate().range * 2));
            monster.homeY = (short)(monster.y + monster.getTemplate().range - ninja_Util.random(monster.getTemplate().range * 2));
            // Starts each monster at its template's full hp.
            monster.hp = monster.getTemplate().maxHp;
            this.fadingEffects.add(monster);
        }

    }

    /**
     * Returns early when the hud or side panel is missing, and swallows any exception so a failed
     * switch leaves the screen as it was.
     */
    public final void switchSide(int side) {
        try {
            if (this.hud == null || this.altButton == null) {
                return;
            }

            this.phase = side;
            ninja_Config.getInstance().setValue(13, side);
            // both panels go back into the bottom panel, once each, before the chosen one is shown
            this.bottomButton.removeChild(this.hud);
            this.bottomButton.insertChild(this.hud);
            this.removeChild(this.hud);
            this.bottomButton.removeChild(this.altButton);
            this.bottomButton.insertChild(this.altButton);
            this.removeChild(this.altButton);
            // Both side tabs are cleared first; only the chosen side's tab is marked active again.
            ninja_Button cancel = this.cancelButton2;
            this.mainButton.setActive(false);
            cancel.setActive(false);
            switch(side) {
                // Sides 0 and 1 show the hud with cancelButton2, side 2 shows the side panel with
                // mainButton, and any other value leaves both panels in the bottom panel with neither
                // tab active.
                case 0:
                case 1:
                    this.addChild(this.hud);
                    this.bottomButton.removeChild(this.hud);
                    this.cancelButton2.setActive(true);
                    break;
                case 2:
                    this.addChild(this.altButton);
                    this.bottomButton.removeChild(this.altButton);
                    this.mainButton.setActive(true);
            }

            // The hud items are rebuilt whatever side was chosen.
            this.hud.rebuildItems();
            ninja_Game.getInstance().pendingRequest = false;
        } catch (Exception e) {
        }

    }

    /**
     * Flips the auto-play enabled flag.
     */
    private static void toggleSound() {
        ninja_AutoPlay.getInstance().setEnabled(!ninja_AutoPlay.getInstance().enabled);
    }

    private void openTutorial() {
        this.push(new ninja_HelpPanel(this));
    }

    /**
     * Setting 9 equal to 0 clears and unfocuses the field and centers it 122 scaled units above the
     * bottom, so an 800 wide screen and a 200 wide field give x 300. Setting 2 does the same at 85
     * units and also adds the field to the screen. The keyboard always opens with the field's
     * current text.
     */
    private void updateChatPanel() {
        if (ninja_Config.getInstance().getValue(9) == 0) {
            this.chatInput.setText("");
            this.chatInput.setFocused(false);
            this.chatInput.setPosition(ninja_Game.getInstance().screenWidth / 2 - this.chatInput.width / 2, ninja_Game.getInstance().screenHeight - ninja_Util.scale(122));
        } else if (ninja_Config.getInstance().getValue(9) == 2) {
            this.chatInput.setText("");
            this.chatInput.setFocused(false);
            this.chatInput.setPosition(ninja_Game.getInstance().screenWidth / 2 - this.chatInput.width / 2, ninja_Game.getInstance().screenHeight - ninja_Util.scale(85));
            boolean visible = true;
            this.chatInput.setHidden(!visible);
            this.addChild(this.chatInput);
        }

        ninja_TextInput.show(this.chatInput, this.chatInput.getText(), ninja_Text.chatTitle, this.chatInput.maxLength, this.chatInput.inputType, false);
    }

    /**
     * Reads entry index of the skills list on the object returned by getInstance() as an ninja_Npc;
     * an index outside the list throws from Vector.elementAt.
     */
    private void selectMonster(int index) {
        ninja_Npc npc;
        // The npc is selected when it is enabled, when there is no current target, or when the
        // current target is a monster; otherwise only when canUse accepts the current character.
        if ((npc = (ninja_Npc)getInstance().skills.elementAt(index)).isEnabled() || this.currentTarget == null || this.currentTarget instanceof ninja_Monster) {
            npc.selected = true;
            this.selectEntity(npc, false);
        } else if (this.currentTarget instanceof ninja_Char && this.canAttack((ninja_Char)this.currentTarget)) {
            npc.selected = true;
            this.selectEntity(npc, false);
        }

    }

    /**
     * Moves the character with this id; an unknown id is ignored and any exception is swallowed.
     */
    public final void moveObject(int id, short x, short y, boolean flag) {
        try {
            ninja_Char character;
            if ((character = this.findPlayerById(id)) != null) {
                character.moveTo(x, y, flag);
            }
        } catch (Exception e) {
        }

    }

    public final void readMove(ninja_Message message) throws IOException {
        ninja_Char character;
        // The x and y shorts are read only when a character with the id is found, so otherwise they
        // stay unread in the message.
        if ((character = this.findPlayerById(message.reader.readInt())) != null) {
            character.moveTo(message.reader.readShort(), message.reader.readShort(), false);
        }

    }

    public final void addObject(ninja_Message message) throws IOException {
        // The id comes first, then a fresh character reads the rest of its fields from the same
        // message.
        int id = message.reader.readInt();
        ninja_Char character = new ninja_Char(id);
        character.readFrom(message);

        int i;
        // An existing player with the same id is removed, so the new character replaces it instead
        // of duplicating it.
        for(i = 0; i < this.players.size(); ++i) {
            if (((ninja_Char)this.players.elementAt(i)).id == character.id) {
                this.players.removeElementAt(i);
                break;
            }
        }

        // Searches from the end, so only the last item with a matching name is removed.
        for(i = this.items.size() - 1; i >= 0; --i) {
            if (((ninja_Char)this.items.get(i)).name.equals(character.name)) {
                this.items.remove(i);
                break;
            }
        }

        // The local character never joins players, although any stale copy with its id was already
        // removed above.
        if (character.id != ninja_Char.getMyChar().id) {
            this.players.addElement(character);
        }

    }

    public final void updateObject(ninja_Message message) throws IOException {
        ninja_Char character;
        // Refreshes the character with this id in place; a change clears the game's pending request
        // flag.
        if ((character = this.getPlayerById(message.reader.readInt())) != null) {
            character.readFrom(message);
            if (character.isChanged()) {
                ninja_Game.getInstance().pendingRequest = false;
            }
        }

    }

    /** The chat field's line, confirmed in the text input, is sent as its send button (1042) sends it. */
    public final void onItemChanged(ninja_TextField field) {
        if (field == this.chatInput) {
            this.handleChat(field);
        }
    }

    public final void onItemSelected(ninja_TextField field) {
    }

    public final void handleChat(ninja_TextField chatField) {
        try {
            String text = chatField.getText();
            if (this.chatPrefix.length() > 0) {
                text = this.chatPrefix + text;
            }

            // Empty text sends nothing and leaves the field as it is.
            if (text.length() > 0) {
                // "/name: text" switches to channel 6
                if (text.startsWith("/") && text.contains(": ")) {
                    this.camera2.setIndexes((byte)6);
                    if (this.chatChannel != null) {
                        this.chatChannel.tabBar.setSelectedIndex(6);
                    }
                }

                // The field is cleared before sending, so its text is gone even if the send fails.
                chatField.setText("");
                // The channel comes from the chat window's selector when that window exists, otherwise
                // from camera2.
                byte channelInput = this.camera2.getChannelInput();
                if (this.chatChannel != null) {
                    channelInput = (byte) this.chatChannel.tabBar.model.index;
                    // Channels 0, 1, 2, 7, 8 and 9 select tab 0; 3 selects tab 4, 4 selects 2, 5
                    // selects 3 and 6 selects 1.
                    switch(channelInput) {
                        case 0:
                            this.chatChannel2 = 0;
                            this.chatChannel.itemPanel.select(0);
                            break;
                        case 1:
                            this.chatChannel2 = 1;
                            this.chatChannel.itemPanel.select(0);
                            break;
                        case 2:
                            this.chatChannel2 = 2;
                            this.chatChannel.itemPanel.select(0);
                            break;
                        case 3:
                            this.chatChannel.itemPanel.select(4);
                            break;
                        case 4:
                            this.chatChannel.itemPanel.select(2);
                            break;
                        case 5:
                            this.chatChannel.itemPanel.select(3);
                            break;
                        case 6:
                            this.chatChannel.itemPanel.select(1);
                            break;
                        case 7:
                            this.chatChannel.itemPanel.select(0);
                            break;
                        case 8:
                            this.chatChannel2 = 7;
                            this.chatChannel.itemPanel.select(0);
                            break;
                        case 9:
                            this.chatChannel2 = 9;
                            this.chatChannel.itemPanel.select(0);
                    }
                }

                // For example "/abc: hi" switches to channel 6 and goes out as message type 28 with
                // lastCommand set to abc.
                this.sendCommand(text, channelInput);
            }
        } catch (Exception e) {
            ninja_Util.logError(e);
        }

    }

    /**
     * Maps the channel to a message type: 0 to 21, 1 to 22 with false, 2 and 9 to 22 with true, 3
     * to 24, 4 to 25, 5 to 26, 6 to 28, 7 to 27 and 8 to -59. The text is then written and sent,
     * and an IOException is logged.
     */
    public final void sendCommand(String s, int channel) {
        try {
            ninja_Message message = null;
            switch(channel) {
                case 0:
                    message = new ninja_Message((byte)21);
                    break;
                case 1:
                    (message = new ninja_Message((byte)22)).writeBoolean(false);
                    break;
                case 2:
                    (message = new ninja_Message((byte)22)).writeBoolean(true);
                    break;
                case 3:
                    message = new ninja_Message((byte)24);
                    break;
                case 4:
                    message = new ninja_Message((byte)25);
                    break;
                case 5:
                    message = new ninja_Message((byte)26);
                    break;
                case 6:
                    message = new ninja_Message((byte)28);

                    try {
                        // Takes the text before the first ": " and strips slashes, so "/abc: hi there"
                        // gives abc; text without ": " keeps the whole string minus slashes.
                        lastCommand = s.split(": ")[0];
                        lastCommand = lastCommand.replaceAll("/", "");
                    } catch (Exception e) {
                        lastCommand = "";
                    }
                    break;
                case 7:
                    message = new ninja_Message((byte)27);
                    break;
                case 8:
                    // Channel 8 also stores its channel on the current camera2 entry before building the
                    // message.
                    this.camera2.current.channel = channel;
                    message = new ninja_Message((byte)-59);
                    break;
                case 9:
                    (message = new ninja_Message((byte)22)).writeBoolean(true);
            }

            // The text follows the boolean written for channels 1, 2 and 9.
            message.writeString(s);
            message.sendOrRecycle();
        } catch (IOException e) {
            ninja_Util.logError(e);
        }

    }

    /*
     * Holds the state of the current map in many Vectors, rebuilds it from server packets, turns the
     * joystick angle into character movement, and answers lookups and menus for other players.
     * loadScene reads one packet in a fixed order: zone, map, spawn point, entities, objects, regions
     * and spots, then the trailing mode and event fields, so its reads must keep that order. Portals
     * come from rows of the canvas statTable rather than from the packet, and each one gets a type-48
     * spot placed beside it. Player lookups all scan the shared players list.
     */

    // Command 1011 moves the player according to the joystick angle in degrees.
    @Override
    public final void postEvent(int command, Object data) {
        // Input is ignored entirely unless the screen is idle.
        if (isIdle()) {
            switch (command) {
                default:
                    break;
                case 1011:
                    ninja_Input.update();
                    // In horizontal-only mode the knob picks a side: angles below 90 or from 270 up go
                    // right, so 300 moves right and 180 moves left. Nothing happens while key 4 or 6 is
                    // held.
                    if (ninja_Char.getMyChar().isHorizontalOnly()) {
                        if (!ninja_KeyInput.getInstance().keys[4] && !ninja_KeyInput.getInstance().keys[6]) {
                            if ((this.camera.centerX.facing < 90) | (this.camera.centerX.facing >= 270))
                                ninja_Char.getMyChar().moveRight();
                            else
                                ninja_Char.getMyChar().moveLeft();
                        }
                    } else if (!ninja_Char.getMyChar().canMoveDiagonally()) {
                        // Four-way mode splits the circle unevenly: 35–144 is up, 145–259 is left, 260–279 is
                        // down, and everything else is right, for example 10 or 300. The down sector is only
                        // 20 degrees wide.
                        if (this.camera.centerX.facing >= 35 && this.camera.centerX.facing < 145)
                            ninja_Char.getMyChar().moveUp();
                        else if (this.camera.centerX.facing >= 145 && this.camera.centerX.facing < 260)
                            ninja_Char.getMyChar().moveLeft();
                        else if (this.camera.centerX.facing >= 260 && this.camera.centerX.facing < 280)
                            ninja_Char.getMyChar().moveDown();
                        else
                            ninja_Char.getMyChar().moveRight();
                    } else if (this.camera.centerX.facing >= 15 && this.camera.centerX.facing <= 345) {
                        // Eight-way mode covers only 15–345 degrees. Angles outside that range fall through to
                        // the final straight-right move.
                        ninja_Char me;
                        // Narrow bands around 90, 180 and 270 give straight moves, and the wider bands between
                        // them give diagonals. In every branch a refused move clears the key state.
                        if (this.camera.centerX.facing > 75 && this.camera.centerX.facing < 115) {
                            if (!ninja_Char.getMyChar().moveUp())
                                ninja_KeyInput.getInstance().clear();
                        } else if (this.camera.centerX.facing > 165 && this.camera.centerX.facing < 195) {
                            if (!ninja_Char.getMyChar().moveLeft())
                                ninja_KeyInput.getInstance().clear();
                        } else if (this.camera.centerX.facing > 255 && this.camera.centerX.facing < 285) {
                            if (!ninja_Char.getMyChar().moveDown())
                                ninja_KeyInput.getInstance().clear();
                        } else if (this.camera.centerX.facing >= 15 && this.camera.centerX.facing <= 75) {
                            // 15–75 is up-right, using one speed step on each axis with direction code 2; with
                            // speed 4 at (100,100) the target is (104,96). A successful upward diagonal resets
                            // the action tick and sets state 2.
                            if (!(me = ninja_Char.getMyChar()).moveTo(me.x + me.speed, me.y - me.speed, (byte) 2))
                                ninja_KeyInput.getInstance().clear();
                            else {
                                ninja_Char.getMyChar().action.tick = 0;
                                ninja_Char.getMyChar().state = 2;
                            }
                        } else if (this.camera.centerX.facing >= 115 && this.camera.centerX.facing <= 165) {
                            // 115–165 is up-left, with direction code 3.
                            if (!(me = ninja_Char.getMyChar()).moveTo(me.x - me.speed, me.y - me.speed, (byte) 3))
                                ninja_KeyInput.getInstance().clear();
                            else {
                                ninja_Char.getMyChar().action.tick = 0;
                                ninja_Char.getMyChar().state = 2;
                            }
                        } else if (this.camera.centerX.facing >= 195 && this.camera.centerX.facing <= 255) {
                            // 195–255 is down-left and 285–345 is down-right. Unlike the upward diagonals, a
                            // successful move here does not reset the tick or state.
                            if (!(me = ninja_Char.getMyChar()).moveTo(me.x - me.speed, me.y + me.speed, (byte) 3))
                                ninja_KeyInput.getInstance().clear();
                        } else if (this.camera.centerX.facing >= 285 && this.camera.centerX.facing <= 345 && !(me = ninja_Char.getMyChar()).moveTo(me.x + me.speed, me.y + me.speed, (byte) 2))
                            ninja_KeyInput.getInstance().clear();
                    } else if (!ninja_Char.getMyChar().moveRight()) {
                        // Reached for angles below 15 or above 345, which move straight right.
                        ninja_KeyInput.getInstance().clear();
                    }
                    break;
            }
        }
    }

    public final void updateCamera() {
        this.camera.resetLayout();
    }

    /**
     * Reads a short count, then for each entity an int delay, a short template, short x and y, and
     * its owner info. bullets is replaced only after every entity has been read, so a failed read
     * leaves the old list untouched.
     */
    public final void setupLoadingRegions(ninja_Message packet) throws IOException {
        Vector loaded = new Vector();
        short count = packet.reader.readShort();

        for (int i = 0; i < count; i++) {
            ItemMap entity = new ItemMap();
            entity.delay = packet.reader.readInt();
            entity.zOrder = packet.reader.readShort();
            entity.x = entity.targetX = packet.reader.readShort();
            entity.y = entity.targetY = packet.reader.readShort();
            entity.item = new ninja_Item();
            entity.item.read(packet);
            loaded.addElement(entity);
        }

        bullets.clear();
        bullets.addAll(loaded);
    }

    public final void loadScene(ninja_Message packet) throws IOException {
        // Clears actions and drops any partner before the new map's data arrives.
        ninja_Char.getMyChar().clearAction();
        ninja_Char.getMyChar().partnerId = -1;
        this.currentZone = packet.reader.readShort();
        this.mapId = packet.reader.readShort();
        // The spawn point is also recorded in ninja_MoveSync.lastX and lastY.
        ninja_Char.getMyChar().x = ninja_MoveSync.lastX = packet.reader.readShort();
        ninja_Char.getMyChar().y = ninja_MoveSync.lastY = packet.reader.readShort();
        // Every map-scoped list is emptied first, so afterwards each one holds only the new map's
        // contents.
        bullets.clear();
        players.clear();
        bulletList.clear();
        effects.clear();
        portals.clear();
        activeSpriteList.clear();
        short count = packet.reader.readShort();

        for (int i = 0; i < count; i++) {
            ItemMap entity = new ItemMap();
            entity.delay = packet.reader.readInt();
            entity.zOrder = packet.reader.readShort();
            entity.x = entity.targetX = packet.reader.readShort();
            entity.y = entity.targetY = packet.reader.readShort();
            entity.item = new ninja_Item();
            entity.item.read(packet);
            bullets.addElement(entity);
        }

        // The object count is an unsigned byte, so it ranges from 0 to 255, while the other counts are
        // shorts.
        count = (short) packet.reader.readUnsignedByte();

        for (int i = 0; i < count; i++) {
            this.addObject(packet);
        }

        count = packet.reader.readShort();

        // Monsters are stored in bulletList, which findRegionById searches.
        for (short index = 0; index < count; index++) {
            ninja_Monster monster = new ninja_Monster();
            monster.loadFromStream(packet);
            bulletList.addElement(monster);
        }

        count = packet.reader.readShort();

        for (short index = 0; index < count; index++) {
            // Each spot is built from a byte and three shorts. Its index is its position in the packet,
            // and interact sends that index back to the server.
            ninja_Npc effect = new ninja_Npc(packet.reader.readByte(), packet.reader.readShort(), packet.reader.readShort(), packet.reader.readShort());
            effect.zOrder = index;
            effects.addElement(effect);
        }

        // Each statTable row links two maps, with their ids in columns 0 and 5. If the current map is
        // in column 0, the portal uses columns 1–4 and 10–11; if it is in column 5, it uses 6–9 and
        // 12–13, with the other map's id passed second. A row that matches both columns only takes the
        // first branch.
        for (int i = 0; i < ninja_Game.getInstance().statTable.length; i++) {
            if (ninja_Game.getInstance().statTable[i][0] == mapId) {
                ninja_NpcSign portal = new ninja_NpcSign(0, 0);
                portal.setup(ninja_Game.getInstance().statTable[i][0], ninja_Game.getInstance().statTable[i][5], ninja_Game.getInstance().statTable[i][1], ninja_Game.getInstance().statTable[i][2], ninja_Game.getInstance().statTable[i][3], ninja_Game.getInstance().statTable[i][4], ninja_Game.getInstance().statTable[i][10], ninja_Game.getInstance().statTable[i][11]);
                portals.addElement(portal);
            } else if (ninja_Game.getInstance().statTable[i][5] == mapId) {
                ninja_NpcSign portal = new ninja_NpcSign(0, 0);
                portal.setup(ninja_Game.getInstance().statTable[i][5], ninja_Game.getInstance().statTable[i][0], ninja_Game.getInstance().statTable[i][6], ninja_Game.getInstance().statTable[i][7], ninja_Game.getInstance().statTable[i][8], ninja_Game.getInstance().statTable[i][9], ninja_Game.getInstance().statTable[i][12], ninja_Game.getInstance().statTable[i][13]);
                portals.addElement(portal);
            }
        }

        // Unless the screen is in the special state, a type-48 spot is placed 60 pixels inward from
        // each portal. A portal at x 50 gets a spot at 110, and one at x 700 gets a spot at 640. The
        // index carries on from effects.size() so that indexes stay unique.
        for (int i = 0; i < portals.size(); i++) {
            ninja_NpcSign portal = (ninja_NpcSign) portals.get(i);
            if (!isSpecialState()) {
                if (portal.x < 120) {
                    ninja_Npc effect = new ninja_Npc((byte) 0, 48, portal.x + 60, portal.y);
                    effect.zOrder = effects.size();
                    effects.addElement(effect);
                } else {
                    ninja_Npc effect = new ninja_Npc((byte) 0, 48, portal.x - 60, portal.y);
                    effect.zOrder = effects.size();
                    effects.addElement(effect);
                }
            }
        }

        // The level is built before the trailing fields are read, but those fields must still be read
        // afterwards, in this order.
        this.loadLevel();
        this.refreshStageMarkers();
        this.resetState();
        ninja_Char.getMyChar().mode = packet.reader.readByte();
        this.eventTimeStart = packet.reader.readLong();
        this.pageIndex = packet.reader.readInt();
        this.difficulty = packet.reader.readUnsignedByte();
        this.hasTutorial = packet.reader.readBoolean();
        if (this.edgeDirection != 0) {
            ninja_Char.getMyChar().direction = ninja_Char.getMyChar().direction = this.edgeDirection;
        } else {
            ninja_Char me = ninja_Char.getMyChar();
            ninja_Char.getMyChar().direction = 2;
            me.direction = 2;
        }
    }

    /**
     * Ends the map-change phase: drops the wait overlay, then clears both the static busy flag
     * and isChangingMap.
     */
    private void resetState() {
        dismissPopup();
        busy = false;
        this.isChangingMap = false;
    }

    /**
     * Only the first player with a matching id is handled, and an unknown id does nothing. A player
     * still running an action or holding pending effects stays in players and is also queued in
     * buffs; otherwise the player is removed at once.
     */
    public final void handlePlayerLeave(ninja_Message packet) throws IOException {
        int playerId = packet.reader.readInt();

        for (int i = 0; i < players.size(); i++) {
            ninja_Char player = (ninja_Char) players.elementAt(i);
            if (player.id == playerId) {
                if (player.action == null && player.pendingEffects.size() <= 0) {
                    players.removeElementAt(i);
                } else {
                    buffs.addElement(player);
                }

                return;
            }
        }
    }

    /**
     * Builds a closed outline: the corners go (x1,y1), (x2,y1), (x2,y2), (x1,y2), and a fifth point
     * repeats the first.
     */
    private static ninja_Barrier makeRect(int x1, int y1, int x2, int y2) {
        ninja_Barrier rect = new ninja_Barrier();
        rect.points = new Position[5];
        rect.points[0] = Position.of(x1, y1);
        rect.points[1] = Position.of(x2, y1);
        rect.points[2] = Position.of(x2, y2);
        rect.points[3] = Position.of(x1, y2);
        rect.points[4] = Position.of(x1, y1);
        return rect;
    }

    /**
     * Linear scan that returns the first match, or null.
     */
    private ninja_Monster findRegionById(int id) {
        for (int i = 0; i < bulletList.size(); i++) {
            ninja_Monster region = (ninja_Monster) bulletList.elementAt(i);
            if (region.zOrder == id) {
                return region;
            }
        }

        return null;
    }

    /**
     * True only when the target is a character who is the current partner and is still present in
     * players.
     */
    private boolean isTargetSelected() {
        if (currentTarget != null && currentTarget instanceof ninja_Char) {
            ninja_Char target = (ninja_Char) currentTarget;
            return target.id == ninja_Char.getMyChar().partnerId && findPlayerById(target.id) != null;
        } else {
            return false;
        }
    }

    private ninja_Char findPlayerById(int id) {
        for (int i = 0; i < players.size(); i++) {
            ninja_Char player = (ninja_Char) players.elementAt(i);
            if (player.id == id) {
                return player;
            }
        }

        return null;
    }

    /**
     * Matches on typeId rather than index, so it returns the first spot of that type.
     */
    public final ninja_Npc findSpotById(int id) {
        for (int i = 0; i < effects.size(); i++) {
            ninja_Npc spot = (ninja_Npc) effects.elementAt(i);
            if (spot.typeId == id) {
                return spot;
            }
        }

        return null;
    }

    /**
     * Checks the own character's id first, then falls back to scanning players.
     */
    public final ninja_Char getPlayerById(int id) {
        return id == ninja_Char.getMyChar().id ? ninja_Char.getMyChar() : this.findPlayerById(id);
    }

    /**
     * Uses an exact, case-sensitive String.equals comparison.
     */
    public final ninja_Char findPlayerByName(String name) {
        for (int i = 0; i < players.size(); i++) {
            ninja_Char player = (ninja_Char) players.elementAt(i);
            if (player.name.equals(name)) {
                return player;
            }
        }

        return null;
    }

    private void showPlayerMenu(ninja_Char player) {
        Vector menuItems = new Vector();
        // With no queue or an empty one, the entry is a party invite. An active queue that does not
        // yet hold the player's name gives an add entry under the same id, 50.
        if (actionQueue == null || actionQueue.isEmpty()) {
            menuItems.addElement(new MenuEntry(50, ninja_Text.inviteToParty));
        } else if (actionQueue.isActive() && !actionQueue.contains(player.name)) {
            menuItems.addElement(new MenuEntry(50, ninja_Text.addToParty));
        }

        if (!this.isPlayerNameKnown(player.name)) {
            menuItems.addElement(new MenuEntry(51, ninja_Text.addFriend));
        }

        menuItems.addElement(new MenuEntry(54, ninja_Text.viewInfo));
        menuItems.addElement(new MenuEntry(53, ninja_Text.sendMessage));
        menuItems.addElement(new MenuEntry(55, ninja_Text.trade));
        menuItems.addElement(new MenuEntry(59, ninja_Text.viewEquipment));
        // A duel needs both characters in mode 0, no current partner, and the other player not locked.
        if (ninja_Char.getMyChar().mode == 0 && player.mode == 0 && ninja_Char.getMyChar().partnerId == -1 && !player.locked) {
            menuItems.addElement(new MenuEntry(52, ninja_Text.duel));
        }

        if (ninja_Char.getMyChar().mode != 1 && ninja_Char.getMyChar().partnerId == -1 && !player.locked) {
            menuItems.addElement(new MenuEntry(58, ninja_Text.challenge));
        }

        // Joining or inviting depends on which side has a group, and that group must be at least level
        // 3.
        if (ninja_Char.getMyChar().group == null && player.group != null && player.group.level >= 3) {
            menuItems.addElement(new MenuEntry(60, ninja_Text.requestJoin));
        }

        if (ninja_Char.getMyChar().group != null && ninja_Char.getMyChar().group.level >= 3 && player.group == null) {
            menuItems.addElement(new MenuEntry(61, ninja_Text.invite));
        }

        // The parallel arrays keep each label aligned with its action id by position.
        String[] itemStrings = new String[menuItems.size()];
        int[] itemIds = new int[menuItems.size()];

        for (int i = 0; i < menuItems.size(); i++) {
            MenuEntry item = (MenuEntry) menuItems.elementAt(i);
            itemStrings[i] = item.label;
            itemIds[i] = item.id;
        }

        push(new ninja_MenuDialog(this, player.name + ninja_Text.menuSuffix, itemStrings, itemIds, player));
    }

    /**
     * Stops the character first. Type-48 spots, the ones placed beside portals, send request -11;
     * any other spot sends message 54 carrying its index.
     */
    public final void interact(ninja_Npc spot) {
        try {
            ninja_Char.getMyChar().stopMoving();
            if (spot.typeId == 48) {
                sendRequest();
            } else {
                ninja_Message packet = new ninja_Message((byte) 54);
                packet.writeShort(spot.zOrder);
                packet.sendOrRecycle();
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    private static void sendRequest() {
        try {
            ninja_Message packet = new ninja_Message((byte) -11);
            packet.sendOrRecycle();
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * The id list skips 9, so from the tenth entry onward the id no longer equals the position; the
     * tenth entry, for example, has id 10.
     */
    public final void showMenu() {
        String title = ninja_Text.mainMenuTitle;
        String[] items = ninja_Text.mainMenuItems;
        push(new ninja_MenuDialog(this, title, items, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 15, 904}));
    }

    /*
     * Dispatches one family of server packets for the main game screen. handlePacket reads a
     * sub-opcode byte and, for each value, either parses an item list into itemList and shows or
     * refreshes an item-list or pet-list panel, or builds a dedicated panel through setCurrentScreen.
     * Several values reuse a panel that is already open, through current or the panels list,
     * instead of stacking a new one. Item-list handling can also fire automatic buy or use requests
     * that AutoPlay has flagged. Static helpers build outgoing messages and send them with
     * sendOrRecycle, and readItemList2 applies bag slot updates to the MyCharacter singleton.
     */

    /**
     * Every later read depends on the sub-opcode, so that byte must be the first unread data in
     * msg.reader. Values with no case, such as 31, 41 to 48, 92 and 93, are consumed and ignored.
     * An exception that escapes the inner handlers is logged through ErrorLogger, the packet is
     * dropped, and the panels already shown stay as they were.
     */
    public final void handlePacket(ninja_Message msg) {
        try {
            byte b;
            // b is kept so the nested switches and the per-record checks below can test the same
            // sub-opcode again.
            switch (b = msg.reader.readByte()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 18:
                case 19:
                case 30:
                case 37:
                case 38:
                case 39:
                case 40: {
                    // Every record shares a fixed layout. Sub-opcode 39 appends a flag and three
                    // nested items to each record, and 40 appends two ints, so the layout must
                    // match b exactly or every later field shifts.
                    try {
                        // Cleared before parsing, so a failed parse leaves a partial list rather
                        // than items from an earlier packet.
                        itemList.clear();
                        short count = msg.reader.readShort();
                        // Sized for every record, but only sub-opcode 39 fills it. For other
                        // values each row holds three nulls, and those rows are passed on only in
                        // the pet path. A negative count throws here and is logged by the catch
                        // below.
                        ninja_Item[][] petSlots = new ninja_Item[count][3];
                        boolean[] petFlags = new boolean[count];
                        for (int i = 0; i < count; i++) {
                            ninja_Item item = new ninja_Item();
                            item.id = msg.reader.readShort();
                            item.templateId = msg.reader.readShort();
                            item.special = msg.reader.readBoolean();
                            item.uniqueId = msg.reader.readLong();
                            item.name = msg.reader.readUTF();
                            item.price = msg.reader.readInt();
                            item.goldPrice = msg.reader.readInt();
                            item.coinPrice = msg.reader.readInt();
                            item.expireTime = msg.reader.readInt();
                            item.sellerId = msg.reader.readInt();
                            itemList.add(item);
                            // The nested items are read by Item.read right after the flag, still
                            // inside the same record.
                            if (b == 39) {
                                petFlags[i] = msg.reader.readBoolean();
                                for (int j = 0; j < petSlots[i].length; j++) {
                                    petSlots[i][j] = new ninja_Item();
                                    petSlots[i][j].read(msg);
                                }
                            } else if (b == 40) {
                                item.petPower = msg.reader.readInt();
                                item.petLevel = msg.reader.readInt();
                            }
                        }
                        // -1 marks that no period was sent. Only sub-opcode 40 reads the two
                        // longs, and it reads them after all records.
                        long periodStart = -1L;
                        long periodEnd = -1L;
                        if (b == 40) {
                            periodStart = msg.reader.readLong();
                            periodEnd = msg.reader.readLong();
                        }
                        // Sub-opcode 6 has no case in this switch, so it keeps tab 0 and an empty
                        // title.
                        byte tab = 0;
                        String title = "";
                        switch (b) {
                            case 0:
                                title = ninja_Text.itemListTitle;
                                tab = 2;
                                break;
                            case 1:
                                tab = 3;
                                break;
                            case 2:
                                tab = 2;
                                break;
                            case 3:
                                title = ninja_Text.itemListTitle;
                                tab = 1;
                                break;
                            case 4:
                            case 5:
                                title = ninja_Text.itemListTitle;
                                tab = 0;
                                break;
                            case 7:
                                tab = 1;
                                break;
                            case 18:
                                title = ninja_Text.gearListTitle;
                                tab = 0;
                                break;
                            case 19:
                                title = ninja_Text.gearListTitle;
                                tab = 2;
                                break;
                            case 30:
                                title = ninja_Text.gearListTitle;
                                tab = 1;
                                break;
                            case 37:
                                title = ninja_Text.gearListTitle;
                                tab = 3;
                                break;
                            case 38:
                                title = ninja_Text.gearListTitle;
                                tab = 4;
                                break;
                            case 39:
                                tab = 4;
                                break;
                            case 40:
                                tab = 5;
                                break;
                            default:
                                break;
                        }
                        Overlay top = current;
                        // Sub-opcodes 1, 2, 6, 7, 39 and 40 skip the item-list panel and go to the
                        // pet-list path further down; every other value in this family shows the
                        // item list.
                        if (b != 6 && b != 7 && b != 39 && b != 2 && b != 1 && b != 40) {
                            // An open ItemListPanel only fills the tab it asked for. Otherwise a
                            // new one is pushed that carries b, the title and the tab.
                            if (top instanceof ninja_ShopPanel) {
                                ((ninja_ShopPanel) top).toActualIndex(tab);
                            } else {
                                push(new ninja_ShopPanel(this, b, title, tab));
                            }
                            // Pending automatic purchase: buy up to 3 of the matching level item
                            if (ninja_AutoPlay.pendingBuy) {
                                ninja_AutoPlay.pendingBuy = false;
                                ninja_Char me = ninja_Char.getMyChar();
                                // Empty bag slots are counted to decide how many units to order.
                                int emptySlots = 0;
                                for (int i = 0; i < me.bag.length; i++) {
                                    if (me.bag[i] == null) {
                                        emptySlots++;
                                    }
                                }
                                // The count is clamped to between 1 and 3. For example, 5 empty
                                // slots give 3, 2 give 2, and 0 still gives 1.
                                int buyCount = emptySlots;
                                if (emptySlots > 3) {
                                    buyCount = 3;
                                } else if (emptySlots <= 0) {
                                    buyCount = 1;
                                }
                                // Integer division rounds the level down to a multiple of 5. For
                                // example, level 23 gives 20 and level 4 gives 0.
                                int level = ninja_Char.getMyChar().getLevel() / 5 * 5;
                                for (int i = 0; i < itemList.size(); i++) {
                                    ninja_Item item = (ninja_Item) itemList.get(i);
                                    // Only the first item that matches both the template type and
                                    // the rounded level is ordered. The method returns after that
                                    // single request, and it also returns when nothing matches, so
                                    // a pendingUse flag set at the same time waits for a later
                                    // packet.
                                    if (item.getTemplate().type == 24 && item.getTemplate().level == level) {
                                        // The request carries the list item id and buyCount, both
                                        // as shorts.
                                        ninja_Message buyMsg = new ninja_Message((byte) 121);
                                        buyMsg.writeShort(item.id);
                                        buyMsg.writeShort(buyCount);
                                        buyMsg.sendOrRecycle();
                                        return;
                                    }
                                }
                                return;
                            }
                            // Pending automatic use of the usable bag items
                            if (ninja_AutoPlay.pendingUse) {
                                // The flag is cleared before the loop, so the use pass runs once
                                // per list packet.
                                ninja_AutoPlay.pendingUse = false;
                                for (int i = 0; i < ninja_Char.getMyChar().bag.length; i++) {
                                    ninja_Item bagItem = ninja_Char.getMyChar().bag[i];
                                    // Each usable bag item whose state is 0 gets its own request
                                    // with confirmed set to true, so one packet can send several
                                    // requests.
                                    if (bagItem != null && bagItem.isUsable() && bagItem.state == 0) {
                                        useItem(bagItem, true);
                                    }
                                }
                                actionDelay = 10;
                            }
                            return;
                        }
                        // The pet path updates the pet panel only when it is the top panel. Only
                        // sub-opcode 40 copies the period bounds into it.
                        if (top instanceof PetListPanel) {
                            PetListPanel petPanel = (PetListPanel) top;
                            if (b == 40) {
                                petPanel.startTime = periodStart;
                                petPanel.endTime = periodEnd;
                            }
                            petPanel.setPets(tab, petSlots, petFlags);
                            return;
                        }
                        // When no pet panel is on top, a new PetListPanel is opened with only this
                        // screen. The parsed slots, flags and period are not handed to it here,
                        // although itemList still holds the records.
                        push(new PetListPanel(this));
                        return;
                    } catch (Exception ex) {
                        ninja_Util.logError(ex);
                        return;
                    }
                }

                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36: {
                    // Auction-style records lack the special boolean of the other layout and add a
                    // bidCount int after sellerId. special is set from the sub-opcode instead.
                    try {
                        itemList.clear();
                        byte category = msg.reader.readByte();
                        // Categories are sent 1-based. For example, category 3 selects tab 2, and
                        // a category of 0 gives tab -1, which is passed on unchanged.
                        int tab = category - 1;
                        short count = msg.reader.readShort();
                        for (int i = 0; i < count; i++) {
                            ninja_Item item = new ninja_Item();
                            item.category = category;
                            item.id = msg.reader.readShort();
                            item.templateId = msg.reader.readShort();
                            item.uniqueId = msg.reader.readLong();
                            item.name = msg.reader.readUTF();
                            item.price = msg.reader.readInt();
                            item.goldPrice = msg.reader.readInt();
                            item.coinPrice = msg.reader.readInt();
                            item.expireTime = msg.reader.readInt();
                            item.sellerId = msg.reader.readInt();
                            item.bidCount = msg.reader.readInt();
                            // Sub-opcodes 20 to 29, 32, 35 and 36 mark every record special.
                            // Values 8 to 17, 33 and 34 leave the default.
                            switch (b) {
                                case 20:
                                case 21:
                                case 22:
                                case 23:
                                case 24:
                                case 25:
                                case 26:
                                case 27:
                                case 28:
                                case 29:
                                case 32:
                                case 35:
                                case 36:
                                    item.special = true;
                                    break;
                                default:
                                    break;
                            }
                            itemList.add(item);
                        }
                        String title = "";
                        // Values 8 to 17 and 20 to 29 pair up 12 apart and share a title, for
                        // example 9 and 21 both use auctionCategory1. Values 32 to 35 index
                        // auctionCategories 0 to 3.
                        switch (b) {
                            case 8:
                            case 20:
                                title = ninja_Text.auctionCategory0;
                                break;
                            case 9:
                            case 21:
                                title = ninja_Text.auctionCategory1;
                                break;
                            case 10:
                            case 22:
                                title = ninja_Text.auctionCategory2;
                                break;
                            case 11:
                            case 23:
                                title = ninja_Text.auctionCategory3;
                                break;
                            case 12:
                            case 24:
                                title = ninja_Text.auctionCategory4;
                                break;
                            case 13:
                            case 25:
                                title = ninja_Text.auctionCategory5;
                                break;
                            case 14:
                            case 26:
                                title = ninja_Text.auctionCategory6;
                                break;
                            case 15:
                            case 27:
                                title = ninja_Text.auctionCategory7;
                                break;
                            case 16:
                            case 28:
                                title = ninja_Text.auctionCategory8;
                                break;
                            case 17:
                            case 29:
                                title = ninja_Text.auctionCategory9;
                                break;
                            case 32:
                                title = ninja_Text.auctionCategories[0];
                                break;
                            case 33:
                                title = ninja_Text.auctionCategories[1];
                                break;
                            case 34:
                                title = ninja_Text.auctionCategories[2];
                                break;
                            case 35:
                                title = ninja_Text.auctionCategories[3];
                                break;
                            case 36:
                                title = ninja_Text.auctionCategoryOther;
                                break;
                            default:
                                break;
                        }
                        Overlay top = current;
                        // Unlike the first family, no sub-opcode is filtered out here, so this
                        // branch always shows or refreshes an item-list panel.
                        if (!(top instanceof ninja_ShopPanel)) {
                            push(new ninja_ShopPanel(this, b, title, tab));
                            return;
                        }
                        ((ninja_ShopPanel) top).toActualIndex(tab);
                        return;
                    } catch (Exception ex) {
                        return;
                    }
                }

                case 49:
                    // ShopPanel is given the message and reads the rest of it itself.
                    push(new ShopPanel(this, msg));
                    break;

                case 50:
                    try {
                        // The leading short sizes the box array, then readItems fills it from the
                        // same message. A negative size throws and is logged.
                        ninja_Char.getMyChar().boxItems = new ninja_Item[msg.reader.readShort()];
                        ninja_Char.getMyChar();
                        ninja_Char.readItems(msg, ninja_Char.getMyChar().boxItems);
                        SynthesisPanel synthesisScr;
                        // An already active SynthesisPanel is refilled in place rather than a
                        // second one being stacked.
                        if (this.current instanceof SynthesisPanel) {
                            synthesisScr = (SynthesisPanel) this.current;
                        } else {
                            synthesisScr = new SynthesisPanel(this);
                        }
                        try {
                            // The trailing counters are optional. If the message ends early, the
                            // empty inner catch keeps the fields read so far and the panel is
                            // still shown.
                            synthesisScr.panelOpen = msg.reader.readBoolean();
                            synthesisScr.herbCount = msg.reader.readInt();
                            synthesisScr.scrollCount = msg.reader.readInt();
                            synthesisScr.potionCount = msg.reader.readInt();
                            synthesisScr.elixirCount = msg.reader.readInt();
                        } catch (Exception e) {
                        }
                        push(synthesisScr);
                    } catch (Exception ex) {
                        ninja_Util.logError(ex);
                    }
                    break;

                case 51:
                    // Sub-opcodes 51, 52 and 55 open the same menu panel type with different
                    // titles and numeric arguments, and read nothing from the message.
                    push(new NpcMenuPanel(this, ninja_Text.npcShopTitle, 0, 100));
                    break;

                case 52:
                    push(new NpcMenuPanel(this, ninja_Text.vipInfoTitle, 2, 101));
                    break;

                case 53:
                    push(new MagicBookPanel(this));
                    break;

                case 54: {
                    // Reuse an open clan info panel and close the popups above it
                    ClanWindow clanInfo = null;
                    int i;
                    // Only the first ClanInfoPanel found in the stack is reused.
                    for (i = 0; i < stack.size(); i++) {
                        if (stack.get(i) instanceof ClanWindow) {
                            clanInfo = (ClanWindow) stack.get(i);
                            break;
                        }
                    }
                    if (clanInfo == null) {
                        push(new ClanWindow(this, msg));
                        return;
                    }
                    // The loop walks backwards so that removing an element does not skip the next
                    // index. Every Popup other than the clan panel is dropped, wherever it sits in
                    // the stack.
                    for (i = stack.size() - 1; i >= 0; i--) {
                        if (!stack.get(i).equals(clanInfo) && stack.get(i) instanceof TextListPanel) {
                            stack.remove(i);
                        }
                    }
                    // The existing panel reads the rest of msg itself, and refreshPanels runs
                    // after the removals so the stack is redrawn once.
                    clanInfo.loadData(msg);
                    refreshCurrent();
                    return;
                }

                case 55:
                    push(new NpcMenuPanel(this, ninja_Text.npcAnalyzeTitle, 0, 102));
                    break;

                case 56:
                    push(new ClanMemberPanel(this, msg));
                    break;

                case 57: {
                    // Reuse an open clan log panel and close the popups above it
                    ClanLogPanel clanLog = null;
                    int i;
                    for (i = 0; i < stack.size(); i++) {
                        if (stack.get(i) instanceof ClanLogPanel) {
                            clanLog = (ClanLogPanel) stack.get(i);
                            break;
                        }
                    }
                    if (clanLog == null) {
                        push(new ClanLogPanel(this, msg));
                        return;
                    }
                    for (i = stack.size() - 1; i >= 0; i--) {
                        if (!stack.get(i).equals(clanLog) && stack.get(i) instanceof TextListPanel) {
                            stack.remove(i);
                        }
                    }
                    // This is the same in-place refresh as sub-opcode 54: the found log panel
                    // reads the rest of msg and the stack is refreshed.
                    clanLog.update(msg);
                    refreshCurrent();
                    return;
                }

                case 58:
                    handleTopListMessage(msg);
                    break;

                case 59:
                    handleOcuMessage(msg);
                    break;

                case 60:
                case 61:
                case 62:
                case 63:
                    // b is passed through, so the four values share one prompt text while the
                    // panel still learns which of them arrived.
                    push(new ChoicePanel(this, new String[] { ninja_Text.friendPrompt, ninja_Text.cancelText }, b));
                    break;

                case 64:
                    push(new PremiumPanel(this));
                    break;

                case 65:
                    push(new PremiumDetailsPanel(this));
                    break;

                case 66:
                    push(new CompetitionRegisterPanel(this));
                    break;

                case 67:
                    push(new CompetitionCountPanel(this));
                    break;

                case 68:
                case 69:
                case 70:
                case 71:
                    // Sub-opcodes 68 to 71 repeat the pattern of 60 to 63, with the estate prompt
                    // instead of the friend prompt.
                    push(new ChoicePanel(this, new String[] { ninja_Text.estatePrompt, ninja_Text.cancelText }, b));
                    break;

                case 72:
                    // getInstance runs while the argument list is evaluated, so it always runs
                    // before the StallPanel is constructed, and its return value becomes the
                    // panel's first argument.
                    push(new StallPanel(getInstance(), msg));
                    break;

                case 73:
                    handleStallMessage(msg);
                    break;

                case 74:
                    push(new PetBoxPanel(this, msg));
                    break;

                case 75:
                    push(new ninja_LuckyWheel(this));
                    break;

                case 76:
                    push(new OctopusPanel(this));
                    break;

                case 77:
                    // On Android and iOS, a mobile payment panel is constructed after
                    // NativeBridge.prepare. On every other platform, the message-driven
                    // PaymentPanel opens only when PaymentSupport is ready; otherwise a toast is
                    // shown and the case ends.
                    if (Gdx.app.getType() == Application.ApplicationType.Android
                            || Gdx.app.getType() == Application.ApplicationType.iOS) {
                        NativeBridge.prepare();
                        String.valueOf(ninja_Game.getInstance().accountName);
                        String.valueOf(ninja_Game.getInstance().accountKey);
                        new MobilePaymentPanel(this);
                    } else {

                        if (!ninja_Steam.isReady()) {
                            showAlertToast(ninja_Text.paymentUnavailable, -2560);
                            break;
                        }

                        push(new PaymentPanel(this, msg));

                    }
                    break;

                case 78:
                    // The choice options come from the fixed Texts.smsRecheckOptions array, and b
                    // is passed along with them.
                    push(new ChoicePanel(this, ninja_Text.smsRecheckOptions, b));
                    break;

                case 79:
                    push(new LuckyNumberPanel(this));
                    break;

                case 80:
                    push(new HouseInfoPanel(this));
                    break;

                case 81:
                    push(new LuckyRankPanel(this));
                    break;

                case 82:
                    push(new TournamentPanel(this));
                    break;

                case 83:
                    push(new MeetingRoomPanel(this));
                    break;

                case 84:
                    push(new PartyInfoPanel(this));
                    break;

                case 85:
                    push(new PartyRequestPanel(this));
                    break;

                case 86:
                    try {
                        byte selectedTab = 0;
                        // The leading boolean says whether house details follow. With details, the
                        // tab byte comes first, then the four house fields.
                        if (msg.reader.readBoolean()) {
                            selectedTab = msg.reader.readByte();
                            houseInfo.type = msg.reader.readByte();
                            houseInfo.size = msg.reader.readByte();
                            houseInfo.theme = msg.reader.readByte();
                            houseInfo.unlocked = msg.reader.readBoolean();
                        } else {
                            // Without details, houseInfo is replaced by a fresh object and
                            // selectedTab stays 0.
                            houseInfo = new HouseInfo();
                        }
                        // The coin int is read on both branches, so it is always the last field of
                        // this packet.
                        ninja_Char.getMyChar().houseCoin = msg.reader.readInt();
                        HousePanel housePanel = new HousePanel(this);
                        housePanel.houseType = houseInfo.type;
                        housePanel.tabBar.model.index = selectedTab;
                        // All tab buttons are deselected before the chosen one is marked. A
                        // selectedTab outside tabButtons throws, and the catch logs it before the
                        // panel is shown.
                        for (int i = 0; i < housePanel.tabButtons.length; i++) {
                            housePanel.tabButtons[i].selected = false;
                        }
                        housePanel.tabButtons[selectedTab].selected = true;
                        push(housePanel);
                    } catch (Exception ex) {
                        ninja_Util.logError(ex);
                    }
                    break;

                case 87:
                    // The panel receives a single byte read from the message.
                    push(new EnergySourcePanel(this, msg.reader.readByte()));
                    break;

                case 88:
                    push(new EnergySourceListPanel(this, msg));
                    break;

                case 89:
                    push(new PkInfoPanel(this, msg));
                    break;

                case 90:
                    push(new PartyScreenPanel(this));
                    break;

                case 91:
                    push(new SpecialSkillPanel(this, msg));
                    break;

                case 94:
                    push(new FishingPanel(this));
                    break;

                case 95:
                    push(new PartyTutorialPanel(this));
                    break;

                case 96:
                    push(new LuckyStarPanel(this));
                    break;

                case 97:
                    push(new VipEventPanel(this));
                    break;

                case 98:
                    // When the screen is not idle, the alert is dropped without reading the
                    // message, and getInstance is not called.
                    if (isIdle()) {
                        push(new AlertPanel(getInstance(), msg));
                    }
                    break;

                case 99:
                    push(new CartPanel(this));
                    break;

                case 100:
                    // Sub-opcode 100 is delegated to a one-line helper that opens AuthPanel.
                    this.showPacket100Menu(msg);
                    break;
            }

        } catch (Exception ex) {
            // Any exception that escapes the inner handlers is logged here; no exception
            // propagates out of handlePacket.
            ninja_Util.logError(ex);
        }

    }

    // Opcode 58
    private void handleTopListMessage(ninja_Message msg) {
        try {
            // This acts on the screen GameApp currently shows, which need not be this instance.
            // Its panels are all cleared before the top list opens.
            BaseScreen currentScreen = ninja_Game.getInstance().currentScreen;
            currentScreen.clearOverlays();
            currentScreen.push(new TopListPanel(currentScreen, msg));
        } catch (Exception ex) {
            // Any failure, including a bad read by TopListPanel, is swallowed without logging.
            return;
        }
    }

    // Opcode 59
    private void handleOcuMessage(ninja_Message msg) {
        try {
            // A single UTF string is read and handed to the notice panel.
            String ocuName = msg.reader.readUTF();
            push(new NoticePanel(this, ocuName));
        } catch (Exception ex) {
            return;
        }
    }

    // Opcode 73
    private void handleStallMessage(ninja_Message msg) {
        try {
            BaseScreen currentScreen = ninja_Game.getInstance().currentScreen;
            // Panels are cleared before the name is read, so a failed read leaves the current
            // screen with no panels and no menu.
            currentScreen.clearOverlays();
            String stallName = msg.reader.readUTF();
            NpcMenuPanel popup = new NpcMenuPanel(currentScreen, stallName, 0, 300);
            // The preselected row comes from a short that follows the name.
            popup.selectedIndex = msg.reader.readShort();
            currentScreen.push(popup);
        } catch (Exception ex) {
            return;
        }
    }

    // Opcode 100
    private void showPacket100Menu(ninja_Message msg) throws IOException {
        // AuthPanel reads the rest of the message itself.
        push(new AuthPanel(this, msg));
    }

    /**
     * The message carries one int, and a send failure is logged rather than thrown.
     */
    public static void sendActionRequest(int actionId) {
        try {
            ninja_Message msg = new ninja_Message((byte) 117);
            msg.writeInt(actionId);
            msg.sendOrRecycle();
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * The item's slot is written as a short, followed by the confirmation flag. The pending
     * automatic use calls this with true for each qualifying bag item.
     */
    public static void useItem(ninja_Item item, boolean confirmed) {
        try {
            ninja_Message msg = new ninja_Message((byte) 119);
            msg.writeShort(item.index);
            msg.writeBoolean(confirmed);
            msg.sendOrRecycle();
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Both slot senders share one opcode. This one writes a single int, and failures are swallowed
     * silently.
     */
    public static void sendSelectSlot(int slot) {
        try {
            ninja_Message msg = new ninja_Message((byte) 122);
            msg.writeInt(slot);
            msg.sendOrRecycle();
        } catch (Exception ex) {
        }
    }

    /**
     * This adds a second int after the slot on the same opcode, so the receiver tells the two
     * forms apart only by the message length.
     */
    public static void sendSlotWithValue(int slot, int value) {
        try {
            ninja_Message msg = new ninja_Message((byte) 122);
            msg.writeInt(slot);
            msg.writeInt(value);
            msg.sendOrRecycle();
        } catch (Exception ex) {
        }
    }

    /**
     * The leading short gives the number of entries, and each entry is read as a full Item that
     * carries its own bag slot. A read failure stops processing silently, and the entries already
     * applied are kept.
     */
    public static void readItemList2(ninja_Message msg) {
        try {
            short count = msg.reader.readShort();
            for (int i = 0; i < count; i++) {
                ninja_Item newItem = new ninja_Item();
                newItem.read(msg);
                // The change is computed against whatever occupied the slot before. For example,
                // an old quantity of 4 and a new one of 7 give +3, and a slot that was empty gives
                // the full new quantity.
                int deltaQuantity = newItem.getQuantity();
                // A slot outside the bag array throws here, which ends the whole update at this
                // entry.
                if (ninja_Char.getMyChar().bag[newItem.index] != null) {
                    deltaQuantity -= ninja_Char.getMyChar().bag[newItem.index].getQuantity();
                }
                // The slot is overwritten first, then cleared again when uniqueId is 0, so an
                // entry with a uniqueId of 0 always empties its slot.
                ninja_Char.getMyChar().bag[newItem.index] = newItem;
                if (newItem.uniqueId == 0) {
                    ninja_Char.getMyChar().bag[newItem.index] = null;
                } else {
                    // The quantity change is shown only for items that stay in the bag.
                    newItem.showChange(deltaQuantity);
                }

            }
        } catch (Exception ex) {

        }
    }

    /*
     * Applies server messages to the local player's item containers (bag, stash, equipment,
     * auxEquipment, bagSlots) and to shared screen state. Each handler reads fields from the message
     * reader in a fixed order, changes the arrays on ninja_Player.me(), and then updates whichever
     * screen is current, found by instanceof checks. Reads must follow the exact order in which each
     * message encodes its fields. Every handler catches its own exceptions, so a malformed message
     * stops that update partway and leaves any changes already made in place. The bullets vector is
     * shared: addEffect2 adds to it, and finishEffect and removeEffect find entries by bullet id.
     */

    /**
     * Reads four currency ints, then a short count of item records. Each record replaces the bag
     * slot named by its own index field, so the message sends only the slots that changed.
     */
    public final void syncState(ninja_Message paramMessage)
    {
        try
        {
            ninja_Char.getMyChar().money = paramMessage.reader.readInt();
            ninja_Char.getMyChar().coins = paramMessage.reader.readInt();
            ninja_Char.getMyChar().bonusCoins = paramMessage.reader.readInt();
            ninja_Char.getMyChar().premiumCoins = paramMessage.reader.readInt();
            int num = paramMessage.reader.readShort();
            for (int index = 0; index < num; ++index)
            {
                ninja_Item itemNJ = new ninja_Item();
                itemNJ.read(paramMessage);
                // pre ends up as the change in quantity. For example, a record with quantity 15 over
                // an old stack of 10 gives showChange(5). Into an empty slot it gives showChange(15).
                int pre = itemNJ.getQuantity();
                if (ninja_Char.getMyChar().bag[itemNJ.index] != null)
                {
                    pre -= ninja_Char.getMyChar().bag[itemNJ.index].getQuantity();
                }
                ninja_Char.getMyChar().bag[itemNJ.index] = itemNJ;
                // A record with serial 0 is a removal: the slot is cleared and no change is shown.
                if (itemNJ.uniqueId == 0)
                {
                    ninja_Char.getMyChar().bag[itemNJ.index] = null;
                }
                else
                    if ((itemNJ.templateId != 160) && (itemNJ.templateId != 790) || (num < 2))
                    {
                    itemNJ.showChange(pre);
                }
            }
            // The inventory screen redraws in its current view mode, and a store screen also reloads.
            // A tab menu refreshes only when it has a panel.
            if (current instanceof ItemPanel)
            {
                ((ItemPanel) current).rebuildSlots();
                if (current instanceof ninja_TradeScreen)
                {
                    ((ninja_TradeScreen)current).reload();
                }
            }
            else if (current instanceof ninja_TabMenu)
            {
                ninja_TabMenu tabMenu = (ninja_TabMenu)current;
                if (tabMenu.panel != null)
                {
                    tabMenu.panel.rebuildSlots();
                    return;
                }

            }
            return;
        }
        catch(Exception localException)
        {
            return;
        }
    }

    /**
     * The order is coins, then money, then the bag slot to clear. This is the reverse of the
     * money/coins order in applyItemUpdate.
     */
    public static void removeItem(ninja_Message paramMessage)
    {
        try
        {
            ninja_Char.getMyChar().updateCoins(paramMessage.reader.readInt() ,false, true);
            ninja_Char.getMyChar().updateMoney(paramMessage.reader.readInt() ,false, true);
            ninja_Char.getMyChar().bag[paramMessage.reader.readShort()] = null;

        }
        catch (Exception localException)
        {
            ninja_Util.logError(localException);
        }
    }

    /**
     * The source slot gets its new quantity first. Then the destination slot gets a copy of the
     * source with its own quantity. For example, a stack of 10 split into 6 and 4 leaves slot A at 6
     * and a new item in slot B at 4.
     */
    public static void splitItem(ninja_Message paramMessage)
    {
        try
        {
            short paramShort1 = paramMessage.reader.readShort();
            int paramInt1 = paramMessage.reader.readInt();
            ninja_Char.getMyChar().bag[paramShort1].setQuantity(paramInt1);
            // Each item's index field is kept equal to its array position. Other handlers rely on
            // this, for example when items offered on the trade screen are put back by their index.
            ninja_Char.getMyChar().bag[paramShort1].index = paramShort1;
            short paramShort2 = paramMessage.reader.readShort();
            int paramInt2 = paramMessage.reader.readInt();
            ninja_Char.getMyChar().bag[paramShort2] = ninja_Char.getMyChar().bag[paramShort1].copy();
            ninja_Char.getMyChar().bag[paramShort2].setQuantity(paramInt2);
            ninja_Char.getMyChar().bag[paramShort2].id = ninja_Char.getMyChar().bag[paramShort2].index = paramShort2;
        }
        catch (Exception localException)
        {
        }
    }

    /**
     * A byte of 0 sorts the bag and 1 sorts the stash. Any other value is ignored.
     */
    public final void resetSlots(ninja_Message paramMessage)
    {
        try
        {
            byte paramByte;
            if ((paramByte = paramMessage.reader.readByte()) != 0)
            {
                if (paramByte == 1)
                {
                    compactItems(ninja_Char.getMyChar().stash);
                    return;
                }
            }
            else
            {
                compactItems(ninja_Char.getMyChar().bag);
                return;
            }
        }
        catch (Exception localException)
        {
        }
    }

    /**
     * Takes a bag item by slot and sets its bound flag from the message. It then either wears it,
     * adds it as a bag extension, or puts it back with a new quantity.
     */
    public final void unequipItem(ninja_Message paramMessage)
    {
        try
        {

            short paramShort1;
            ninja_Item itemNJ = ninja_Char.getMyChar().bag[paramShort1 = paramMessage.reader.readShort()];
            itemNJ.locked = paramMessage.reader.readBoolean();
            ninja_Char.getMyChar().bag[paramShort1] = null;
            // For a wearable item, the item already in the template's slotType is swapped into the
            // bag slot just emptied and takes that bag index. The new item's index becomes the
            // slotType.
            if (itemNJ.isWearable())
            {
                ninja_Item itemNJ2;
                if ((itemNJ2 =
                        ninja_Char.getMyChar().equipment[itemNJ.getTemplate().type]) != null)
                {
                    itemNJ2.index = itemNJ.index;
                    ninja_Char.getMyChar().bag[paramShort1] = itemNJ2;
                }
                itemNJ.index = itemNJ.getTemplate().type;
                ninja_Char.getMyChar().equipment[itemNJ.index] = itemNJ;
                // Computed after the new item is placed, so the flag is 50 exactly when equipment slot
                // 10 is now filled, and -1 otherwise.
                ninja_Char.getMyChar().specialSlotFlag =
                        (byte)(ninja_Char.getMyChar().equipment[10] != null ? 50 : -1);
                if (itemNJ.getTemplate().type == 10)
                {
                    ninja_Char.getMyChar().specialSlotCache = null;
                }
            }
            else if (itemNJ.getTemplate().type == 28)
            {
                // the bag grows to the size sent by the server
                ninja_Item[] arrItemNJ = new ninja_Item[
                        paramMessage.reader.readShort()];
                // The copy runs over the old bag length, so the new length sent must be at least that
                // large.
                for (int i = 0; i < ninja_Char.getMyChar().bag.length; i++)
                {
                    arrItemNJ[i] = (ninja_Char.getMyChar().bag[i]);
                }
                ninja_Char.getMyChar().bag = arrItemNJ;
                // The item goes into the first empty bagSlots entry, and its index is set to that
                // position.
                for (int i = 0; i < ninja_Char.getMyChar().bagSlots.length; i++)
                {
                    if (ninja_Char.getMyChar().bagSlots[i] == null)
                    {
                        itemNJ.index = i;
                        ninja_Char.getMyChar().bagSlots[i] = itemNJ;
                        break;
                    }
                }
            }
            else
            {
                itemNJ.setQuantity(paramMessage.reader.readInt());
                ninja_Char.getMyChar().bag[paramShort1] = itemNJ;
            }

            // Clearing changed before refreshSkills(0) makes the skill screen rebuild from the
            // updated equipment.
            if (current instanceof ninja_CharacterScreen)
            {
                ((ninja_CharacterScreen)current).changed = false;
                ((ninja_CharacterScreen)current).refreshSkills(0);
            }
        }
        catch (Exception localException)
        {
            ninja_Util.logError(localException);
        }

    }

    /**
     * Same swap as unequipItem, but against auxEquipment. The bound flag is set true without
     * reading it from the message, and the skill screen refreshes tab 1.
     */
    public final void unequipSlot(ninja_Message paramMessage)
    {
        try
        {
            short paramShort1;
            ninja_Item itemNJ = ninja_Char.getMyChar().bag[paramShort1 = paramMessage.reader.readShort()];
            itemNJ.locked = true;
            ninja_Char.getMyChar().bag[paramShort1] = null;
            if (itemNJ.isWearable())
            {
                ninja_Item itemNJ2;
                if ((itemNJ2 =
                        ninja_Char.getMyChar().auxEquipment[itemNJ.getTemplate().type]) != null)
                {
                    itemNJ2.index = itemNJ.index;
                    ninja_Char.getMyChar().bag[paramShort1] = itemNJ2;
                }
                itemNJ.index = itemNJ.getTemplate().type;
                ninja_Char.getMyChar().auxEquipment[itemNJ.index] = itemNJ;
            }


            if (current instanceof ninja_CharacterScreen)
            {
                ((ninja_CharacterScreen)current).refreshSkills(1);

            }
        }
        catch (Exception localException)
        {
            ninja_Util.logError(localException);
        }

    }

    /**
     * Reads an equipment slot byte, then a bag slot short. The item moves to that bag slot and its
     * index is set to match.
     */
    public final void moveEquipToBag(ninja_Message paramMessage)
    {
        try
        {
            Overlay localScr = current;
            byte paramByte = paramMessage.reader.readByte();
            short paramShort = paramMessage.reader.readShort();
            ninja_Item itemNJ = ninja_Char.getMyChar().equipment[paramByte];
            ninja_Char.getMyChar().equipment[paramByte] = null;
            ninja_Char.getMyChar().bag[paramShort] = itemNJ;
            ninja_Char.getMyChar().bag[paramShort].index = paramShort;
            ninja_Char.getMyChar();
            if (localScr instanceof ninja_CharacterScreen)
            {
                ninja_CharacterScreen skillScr = (ninja_CharacterScreen)localScr;
                skillScr.changed = false;
                // Redraws whichever tab is selected, not a fixed tab.
                skillScr.refreshSkills(skillScr.tabBar.model.index);

            }
        }
        catch (Exception localException)
        {
        }

    }

    /**
     * Mirror of moveEquipToBag for auxEquipment. It does not clear the skill screen's changed flag
     * before the refresh.
     */
    public final void moveAuxToBag(ninja_Message paramMessage)
    {
        try
        {
            byte paramByte = paramMessage.reader.readByte();
            short paramShort = paramMessage.reader.readShort();
            ninja_Item itemNJ = ninja_Char.getMyChar().auxEquipment[paramByte];
            ninja_Char.getMyChar().auxEquipment[paramByte] = null;
            ninja_Char.getMyChar().bag[paramShort] = itemNJ;
            ninja_Char.getMyChar().bag[paramShort].index = paramShort;
            ninja_Char.getMyChar();

            if (current instanceof ninja_CharacterScreen)
            {
                ninja_CharacterScreen skillScr = (ninja_CharacterScreen)current;
                skillScr.refreshSkills(skillScr.tabBar.model.index);

            }
        }
        catch (Exception localException)
        {
            ninja_Util.logError(localException);
        }

    }

    /**
     * Two item lists follow each other in the message: equipment first, then auxEquipment. Swapping
     * the calls would load each list into the wrong array.
     */
    public final void readEquipLists(ninja_Message paramMessage)
    {
        try
        {
            ninja_Char.getMyChar();
            ninja_Char.readItems(paramMessage, ninja_Char.getMyChar().equipment);
            ninja_Char.getMyChar();
            ninja_Char.readItems(paramMessage, ninja_Char.getMyChar().auxEquipment);

            if (current instanceof ninja_CharacterScreen)
            {
                ninja_CharacterScreen skillScr = (ninja_CharacterScreen)current;
                skillScr.changed = false;
                skillScr.refreshSkills(skillScr.tabBar.model.index);

            }
            // The notice is added to chat after the screen refresh, with color -1.
            ninja_NoticeBanner.getInstance().addMessage(ninja_Text.equipListsLoaded, null, -1);
        }
        catch (Exception localException)
        {
            ninja_Util.logError(localException);
        }

    }

    /**
     * Reads the bagSlots index of the bag being removed and the new, smaller bag length.
     */
    public final void resizeBag(ninja_Message paramMessage)
    {
        try
        {
            byte paramByte = paramMessage.reader.readByte();
            short paramShort = paramMessage.reader.readShort();

            ninja_Item[] arrayOfItemNJ = new ninja_Item[paramShort];
            ninja_Item itemNJ = ninja_Char.getMyChar().bagSlots[paramByte];
            ninja_Char.getMyChar().bagSlots[paramByte] = null;
            // Sorting comes first because the copy below stops at the first empty slot, so any item
            // after a gap would not be carried over.
            compactItems(ninja_Char.getMyChar().bag);

            // copy items up to the first free slot, which takes the removed bag
            for (int i = 0; i < arrayOfItemNJ.length; i++)
            {
                if (ninja_Char.getMyChar().bag[i] == null)
                {
                    itemNJ.index = i;
                    arrayOfItemNJ[i] = itemNJ;
                    break;
                }
                // For example, with a new length of 20 and items in slots 0 to 11, those twelve are
                // copied and the removed bag item lands in slot 12 with index 12.
                arrayOfItemNJ[i] = ninja_Char.getMyChar().bag[i];
            }
            ninja_Char.getMyChar().bag = arrayOfItemNJ;
        }
        catch (Exception localException)
        {
        }
    }

    /**
     * Reads the source bag slot, then the target stash slot.
     */
    public static void moveToStash(ninja_Message paramMessage)
    {
        try
        {
            short paramShort1 = paramMessage.reader.readShort();
            short paramShort2 = paramMessage.reader.readShort();
            ninja_Item itemNJ = ninja_Char.getMyChar().bag[paramShort1];
            ninja_Char.getMyChar().bag[paramShort1] = null;
            // An empty stash slot takes the item object and its index. An occupied slot only has its
            // quantity raised, for example 5 + 3 = 8, and the moved object is dropped.
            if (ninja_Char.getMyChar().stash[paramShort2] == null)
            {
                ninja_Char.getMyChar().stash[paramShort2] = itemNJ;
                ninja_Char.getMyChar().stash[paramShort2].index = paramShort2;
            }
            else
            {
                ninja_Char.getMyChar().stash[paramShort2].setQuantity(
                        ninja_Char.getMyChar().stash[paramShort2].getQuantity() + itemNJ.getQuantity());
            }
        }
        catch (Exception localException)
        {
        }
    }

    /**
     * Mirror of moveToStash from the stash into the bag, with the same merge rule for an occupied
     * slot.
     */
    public static void moveFromStash(ninja_Message paramMessage)
    {
        try
        {
            short paramShort1 = paramMessage.reader.readShort();
            short paramShort2 = paramMessage.reader.readShort();
            ninja_Item itemNJ = ninja_Char.getMyChar().stash[paramShort1];
            ninja_Char.getMyChar().stash[paramShort1] = null;
            if (ninja_Char.getMyChar().bag[paramShort2] == null)
            {
                ninja_Char.getMyChar().bag[paramShort2] = itemNJ;
                ninja_Char.getMyChar().bag[paramShort2].index = paramShort2;
            }
            else
            {
                ninja_Char.getMyChar().bag[paramShort2].setQuantity(
                        ninja_Char.getMyChar().bag[paramShort2].getQuantity() + itemNJ.getQuantity());
            }
        }
        catch (Exception localException)
        {
        }

    }

    /**
     * Same single-record logic as one pass of syncState: a serial of 0 clears the slot, and
     * otherwise the quantity difference is shown.
     */
    public static void addItem(ninja_Message paramMessage)
    {
        try
        {

            ninja_Item itemNJ = new ninja_Item();
            itemNJ.read(paramMessage);
            int preAmount = itemNJ.getQuantity();
            if (ninja_Char.getMyChar().bag[itemNJ.index] != null)
            {
                preAmount -= ninja_Char.getMyChar().bag[itemNJ.index].getQuantity();
            }

            ninja_Char.getMyChar().bag[itemNJ.index] = itemNJ;
            if (itemNJ.uniqueId != 0)
            {
                // Templates 269 to 273 stay in the bag but show no change.
                if ((itemNJ.templateId >= 269) && (itemNJ.templateId <= 273)) {
                    return;
                }

                itemNJ.showChange(preAmount);
            }
            else
            {
                ninja_Char.getMyChar().bag[itemNJ.index] = null;
            }
        }
        catch (Exception localException)
        {
        }
    }

    /**
     * Makes the companion of the player with the given id cast a skill. It returns early, before
     * reading more, if there is no companion or the class is not 1 to 5.
     */
    public final void startMove(ninja_Message paramMessage, boolean paramBoolean)
    {
        try
        {
            ninja_Char player = getPlayerById(paramMessage.reader.readInt());
            if (player.companion == null)
            {
                return;
            }
            int paramByte;
            // skill template depends on the class and on the level
            switch (player.classId)
            {
                case 1:
                    if (player.getLevel() > 40)
                    {
                        paramByte = 51;
                        break;
                    }
                    paramByte = 3;
                    break;
                case 2:
                    if (player.getLevel() > 40)
                    {
                        paramByte = 112;
                        break;
                    }
                    paramByte = 64;
                    break;
                case 3:
                    if (player.getLevel() > 40)
                    {
                        paramByte = 173;
                        break;
                    }
                    paramByte = 125;
                    break;
                case 4:
                    if (player.getLevel() > 40)
                    {
                        paramByte = 233;
                        break;
                    }
                    paramByte = 186;
                    break;
                case 5:
                    if (player.getLevel() > 40)
                    {
                        paramByte = 287;
                        break;
                    }
                    paramByte = 246;
                    break;
                default:
                    return;
            }
            // From here on, player refers to the companion, so the cast and the id check below are
            // about the companion.
            player = player.companion;
            ninja_skill skillInfo = ninja_Game.getInstance().skillUpgrades[paramByte];
            if (skillInfo == null)
            {
                return;
            }
            // paramBoolean chooses the rest of the message: false carries a region id to cast at,
            // true carries a target player id.
            if (!paramBoolean)
            {
                ninja_Monster pos = findRegionById(paramMessage.reader.readShort());
                if (pos != null)
                {
                    // The region owner is set for every companion, including the local one. The cast
                    // itself is played only for others.
                    pos.currentTile = player;
                }
                if (player.id != ninja_Char.getMyChar().id)
                {
                    // A remote companion first snaps to the last queued waypoint and drops its queue,
                    // so the cast starts from where it was heading rather than mid-walk.
                    if (player.moveQueue.size() > 0)
                    {
                        player.position = (ninja_Waypoint)player.moveQueue.lastElement();
                        player.destination = player.position;

                        player.moveQueue.clear();

                    }
                    else
                    {
                        player.destination = player.position;

                    }
                    player.useSkillOnMonster(skillInfo, pos);
                }

            }
            else
            {
                ninja_Char assistPlayer = getPlayerById(paramMessage.reader.readInt());

                if (player.id != ninja_Char.getMyChar().id)
                {
                    player.castSkillOn(skillInfo, assistPlayer);

                }
            }
        }
        catch (Exception ex)
        {
            ninja_Util.logError(ex);
        }
    }

    public final void addEffect2(ninja_Message paramMessage)
    {
        try
        {
            // Creates a bullet with a value and id. Its path joins the two message coordinates and
            // the sender's position.
            ninja_Char me = getPlayerById(paramMessage.reader.readInt());
            ItemMap bullet = new ItemMap();
            bullet.delay = paramMessage.reader.readInt();
            bullet.zOrder = paramMessage.reader.readShort();
            bullet.setPath(paramMessage.reader.readShort(), paramMessage.reader.readShort(), me.x,
                me.y);
            bullet.item = new ninja_Item();
            // The item record follows the coordinates in the message and is carried by the bullet.
            bullet.item.read(paramMessage);
            bullets.addElement(bullet);
            ninja_Sound.getInstance().play(21);
        }
        catch (Exception ex)
        {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Marks the bullet with the given id as finished. The owning player then gets an item update
     * only if it is the local player.
     */
    public final void finishEffect(ninja_Message paramMessage)
    {
        try
        {
            short paramShort = paramMessage.reader.readShort();
            ItemMap localObject = null;
            for (int i = 0; i < bullets.size(); i++)
            {
                ItemMap bullet = (ItemMap) bullets.elementAt(i);
                if (bullet.zOrder == paramShort)
                {
                    localObject = bullet;
                    break;
                }
            }
            localObject.finished = true;
            ninja_Char me = getPlayerById(paramMessage.reader.readInt());
            if (me != null)
            {
                if (me.id == ninja_Char.getMyChar().id)
                {
                    ninja_Item itemNJ = new ninja_Item();
                    itemNJ.read(paramMessage);

                    int preAmount = itemNJ.getQuantity();
                    if (me.bag[itemNJ.index] != null)
                    {
                        preAmount -= me.bag[itemNJ.index].getQuantity();
                    }
                    me.bag[itemNJ.index] = itemNJ;
                    itemNJ.showChange(preAmount);
                    ninja_Sound.getInstance().play(22);
                }
                localObject.timer = 20;
                // Compared with addEffect2, the argument pairs are swapped: the player's position
                // comes first and the bullet's current x and y second.
                localObject.setPath(me.x, me.y, localObject.x, localObject.y);

            }
        }
        catch (Exception ex)
        {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Removes only the first bullet with the given id. If none matches, the vector is left
     * unchanged.
     */
    public final void removeEffect(ninja_Message paramMessage)
    {
        try
        {
            short paramShort = paramMessage.reader.readShort();
            for (int i = 0; i < bullets.size(); i++)
            {
                ItemMap bullet = (ItemMap)bullets.elementAt(i);
                if (bullet.zOrder != paramShort)
                {
                    continue;
                }
                bullets.remove(i);
                break;
            }
        }
        catch (Exception ex)
        {
            ninja_Util.logError(ex);
        }
    }

    public final void loadInventory(ninja_Message paramMessage)
    {
        try
        {
            // Every slot is cleared first, so any slot absent from the message ends up empty.
            for (int i = 0; i < ninja_Char.getMyChar().bag.length; i++)
            {
                ninja_Char.getMyChar().bag[i] = null;
            }
            ninja_Char.getMyChar().money = paramMessage.reader.readInt();
            int num = paramMessage.reader.readShort();
            for (int i = 0; i < num; i++)
            {
                ninja_Item itemNJ = new ninja_Item();
                itemNJ.read(paramMessage);
                ninja_Char.getMyChar().bag[itemNJ.index] = itemNJ;
            }
            // Three bag fields come after the item records. They must be read last to match the
            // message layout.
            ninja_Char.getMyChar().bagType = paramMessage.reader.readByte();
            ninja_Char.getMyChar().bagExtra = paramMessage.reader.readByte();
            ninja_Char.getMyChar().bagValue = paramMessage.reader.readInt();
            // The skill screen drops its hovered item, which belonged to the bag just replaced.
            if (current instanceof ninja_CharacterScreen)
            {
                ((ninja_CharacterScreen)current).hoverItem = null;
            }

        }
        catch (Exception ex)
        {
            ninja_Util.logError(ex);
        }
    }

    public final void setItemSlot(ninja_Message paramMessage)
    {
        try
        {
            // Reads a count of (container type, slot) pairs to clear, then one item record with its
            // container byte.
            byte num = paramMessage.reader.readByte();
            for (int i = 0; i < num; i++)
            {
                int type = paramMessage.reader.readByte();
                // The inner try lets one failed clear be skipped without aborting the item placement
                // that follows.
                try
                {

                    ninja_Char.getMyChar().getItemArray((byte)type)[paramMessage.reader.readShort()] = null;

                }
                catch (Exception e)
                {
                }
            }
            ninja_Item item = new ninja_Item();
            item.read(paramMessage);
            item.location = paramMessage.reader.readByte();
            // Containers 2 and 3 are indexed by the template's slotType, which overrides the index in
            // the record.
            if ((item.location == 2) || (item.location == 3))
            {
                item.index = item.getTemplate().type;
            }


            ninja_Char.getMyChar().getItemArray(item.location)[item.index] = item;
            // On the equip screen, the materials are cleared and the new item is shown as the result.
            if ((current instanceof ninja_UpgradePanel))
            {
                ninja_UpgradePanel localEquipScr = (ninja_UpgradePanel)current;
                localEquipScr.effect = new ninja_Trap(114, 0, 0, 1);
                for (int i = 0; i < localEquipScr.stash.length; i++)
                {
                    localEquipScr.stash[i] = null;
                }
                localEquipScr.equipped[1] = item;
            }

        }
        catch (Exception localException)
        {
        }
    }

    public final void applyItemUpdate(ninja_Message paramMessage)
    {
        try
        {
            // Money is read before coins here, the reverse of removeItem.
            ninja_Char.getMyChar().updateMoney(paramMessage.reader.readInt() ,false, false);
            ninja_Char.getMyChar().updateCoins(paramMessage.reader.readInt() ,false, false);
            byte num = paramMessage.reader.readByte();
            for (int i = 0; i < num; i++)
            {
                ninja_Char.getMyChar().bag[paramMessage.reader.readShort()] = null;
            }
            ninja_Item itemNJ = new ninja_Item();
            itemNJ.read(paramMessage);
            ninja_Char.getMyChar().bag[itemNJ.index] = itemNJ;
            Overlay localScr = current;
            pendingState = 1;
            // Outside the upgrade screen, the result is announced in chat with color -2560. On the
            // upgrade screen, the materials are cleared and the item becomes the result.
            if (!(localScr instanceof ninja_UpgradeScreen))
            {

                ninja_NoticeBanner.getInstance().addMessage(ninja_Text.itemUpgraded + " " + itemNJ.getName(),
                   null, -2560);
                // The combine screen's inputs are used up and the item is its result.
                if (localScr instanceof ninja_combinescreen)
                {
                    ninja_combinescreen combine = (ninja_combinescreen)localScr;
                    combine.popup = new ninja_Animation(114, 0, 0, 1);
                    for (int j = 0; j < combine.slots.length; j++)
                    {
                        combine.slots[j] = null;
                    }
                    combine.selected = itemNJ;
                }
            }
            else
            {
                ninja_UpgradeScreen localUpdateScr = (ninja_UpgradeScreen)localScr;

                localUpdateScr.effect = new ninja_Animation(114, 0, 0, 1);
                for (int j = 0; j < localUpdateScr.stash.length; j++)
                {
                    localUpdateScr.stash[j] = null;
                }
                localUpdateScr.slots10[1] = itemNJ;
                // The result stays in the item slot, not the bag, so that closing gives back this
                // item and not the one put in before.
                localUpdateScr.slots10[0] = itemNJ;
                ninja_Char.getMyChar().bag[itemNJ.index] = null;
            }
        }
        catch (Exception ex)
        {

        }
    }

    public final void applyTradeUpdate(ninja_Message paramMessage)
    {
        try
        {
            // b picks the trade screen's messageState (1 when true, 2 when false). b2 picks how the
            // listed slots are handled.
            boolean b = paramMessage.reader.readBoolean();
            boolean b2 = paramMessage.reader.readBoolean();
            ninja_Char.getMyChar().updateMoney(paramMessage.reader.readInt(), false, false);
            ninja_Char.getMyChar().updateCoins(paramMessage.reader.readInt(), false, false);
            byte num1 = paramMessage.reader.readByte();
            int index;
            // When b2 is false, the listed bag slots are cleared.
            if (!b2)
            {
                for (index = 0; index < num1; ++index)
                {
                    ninja_Char.getMyChar().bag
                            [paramMessage.reader.readShort()] = null;
                }
            }
            else
            {
                // When b2 is true, the slot numbers are still read to keep the reader aligned but are
                // ignored. Instead, items offered on the trade screen return to the bag at their own
                // index.
                for (index = 0; index < num1; ++index)
                {
                    paramMessage.reader.readShort();
                }

                // offered items go back into the bag
                if ((current instanceof ninja_TradeScreen))
                {
                    ninja_TradeScreen tradeScr = (ninja_TradeScreen)current;
                    for (index = 0; index < tradeScr.offered.length; ++index)
                    {
                        if (tradeScr.offered[index] != null)
                        {
                            int num2 = tradeScr.offered[index].index;
                            ninja_Char.getMyChar().bag[num2] = tradeScr.offered[index];
                            tradeScr.offered[index] = null;
                        }
                    }
                }
            }

            short slot;
            // A negative slot means there is no extra bag slot to clear.
            if ((slot = paramMessage.reader.readShort()) >= 0)
            {
                ninja_Char.getMyChar().bag[slot] = null;
            }
            ninja_Item item = new ninja_Item();
            item.read(paramMessage);
            item.location = paramMessage.reader.readByte();
            if ((item.location == 2) || (item.location == 3))
            {
                item.index = item.getTemplate().type;
            }
            // The item is placed in its container first. On the trade screen it is then taken out
            // again and shown only in received[0].
            ninja_Char.getMyChar().getItemArray(item.location)[item.index] = item;
            if ((current instanceof ninja_TradeScreen))
            {
                ninja_TradeScreen tradeScr = (ninja_TradeScreen)current;
                tradeScr.blinkTimer = 100;
                tradeScr.effect = new ninja_Trap(114, 0, 0);
                if (b)
                {
                    tradeScr.messageState = 1;
                }
                else
                {
                    tradeScr.messageState = 2;
                }
                for (index = 0; index < tradeScr.offered.length; index++)
                {
                    tradeScr.offered[index] = null;
                }
                for (index = 0; index < tradeScr.received.length; index++)
                {
                    tradeScr.received[index] = null;
                }
                tradeScr.received[0] = item;
                ninja_Char.getMyChar().getItemArray(item.location)[item.index] = null;
            }
        }
        catch (Exception localException)
        {

        }
    }

    /**
     * Like applyTradeUpdate without the money fields or the b flags. It clears the listed bag slots
     * and places one item by container.
     */
    public final void applyTradeStart(ninja_Message paramMessage)
    {
        try
        {
            byte num = paramMessage.reader.readByte();
            for (int i = 0; i < num; i++)
            {
                ninja_Char.getMyChar().bag[paramMessage.reader.readShort()] = null;
            }
            ninja_Item item = new ninja_Item();
            item.read(paramMessage);
            item.location = paramMessage.reader.readByte();
            if ((item.location == 2) || (item.location == 3))
            {
                item.index = item.getTemplate().type;
            }
            ninja_Char.getMyChar().getItemArray(item.location)[item.index] = item;
            if ((current instanceof ninja_ExchangeScreen))
            {
                ninja_ExchangeScreen yourTradeScr = (ninja_ExchangeScreen)current;
                yourTradeScr.blinkTimer = 100;
                yourTradeScr.effect = new ninja_Trap(114, 0, 0);
                for (int i = 0; i < yourTradeScr.offered.length; i++)
                {
                    yourTradeScr.offered[i] = null;
                }
                for (int i = 0; i < yourTradeScr.received.length; i++)
                {
                    yourTradeScr.received[i] = null;
                }
                yourTradeScr.received[0] = item;
                // As in the trade handler, the item leaves its container and stays only in the
                // exchange screen's received[0].
                ninja_Char.getMyChar().getItemArray(item.location)[item.index] = null;

            }

        }
        catch (Exception ex)
        {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Places one item by container. Unlike the trade handlers, the item stays in the container
     * while the preview screen also shows it in items[1].
     */
    public final void applyPreview(ninja_Message paramMessage)
    {
        try
        {
            ninja_Item item = new ninja_Item();
            item.read(paramMessage);
            item.location = paramMessage.reader.readByte();
            if ((item.location == 2) || (item.location == 3))
            {
                item.index = item.getTemplate().type;
            }
            ninja_Char.getMyChar().getItemArray(item.location)[item.index] = item;

            if ((current instanceof EquipScreen))
            {
                EquipScreen otherViewScr = (EquipScreen)current;
                // The preview screen is marked busy, and its slots and items are cleared before the
                // item is shown.
                otherViewScr.busy = true;
                otherViewScr.effect = new ninja_Trap(114, 0, 0);
                for (int i = 0; i < otherViewScr.bag.length; i++)
                {
                    otherViewScr.bag[i] = null;
                }
                for (int i = 0; i < otherViewScr.equipped.length; i++)
                {
                    otherViewScr.equipped[i] = null;
                }
                otherViewScr.equipped[1] = item;

            }
        }
        catch (Exception ex)
        {
        }
    }

    /*
     * Client-side handlers that each decode one server message from a ninja_Message reader and apply
     * it to the local character, the shared lists on the GameScr instance returned by getInstance(),
     * and whichever window is open. Every handler reads its fields in a fixed order, so the read
     * sequence is the wire format and must match what the server writes. Most handlers store the data
     * first and only then update the open window (current) or the first matching window in stack, so
     * the data changes even when no window is open. Exceptions are swallowed or logged, so a short or
     * malformed message leaves earlier writes in place and skips the rest.
     */

    /**
     * Reads an item, then a location byte, and stores the item in that container of the local
     * character. For locations 2 and 3 the slot is the template's type, replacing the index read
     * with the item; other locations keep that index. If an upgrade window is open, its materials
     * and slots are cleared and the new item goes into slot 1 with effect 114.
     */
    public final void updateSlotItem(ninja_Message msg) {
        ninja_Item item;
        try {
            item = new ninja_Item();
            item.read(msg);
            item.location = msg.reader.readByte();
            if (item.location == 2 || item.location == 3) {
                item.index = item.getTemplate().type;
            }
            ninja_Char.getMyChar().getItemArray(item.location)[item.index] = item;

            if(current instanceof ninja_EnchantScreen) {
                ninja_EnchantScreen shopScr = (ninja_EnchantScreen)current;
                shopScr.finished = true;
                shopScr.effect = new ninja_Trap(114, 0 , 0);
                for(int i = 0; i < shopScr.materials.length; i++) shopScr.materials[i] = null;
                for(int i = 0; i < shopScr.mainSlots.length; i++) shopScr.mainSlots[i] = null;
                shopScr.mainSlots[1] = item;
            }
        }catch(Exception e){}
    }

    /**
     * Same read order and storage rule as updateSlotItem; only the window it refreshes differs, a
     * refine window here.
     */
    public final void updateSlotItemAlt(ninja_Message msg) {
        ninja_Item item;
        try {
            item = new ninja_Item();
            item.read(msg);
            item.location = msg.reader.readByte();
            if (item.location == 2 || item.location == 3) {
                item.index = item.getTemplate().type;
            }
            ninja_Char.getMyChar().getItemArray(item.location)[item.index] = item;

            if(current instanceof ninja_RefineScreen) {
                ninja_RefineScreen cShopScr = (ninja_RefineScreen)current;
                cShopScr.finished = true;
                cShopScr.effect = new ninja_Trap(114, 0 , 0);
                for(int i = 0; i < cShopScr.materials.length; i++) cShopScr.materials[i] = null;
                for(int i = 0; i < cShopScr.mainSlots.length; i++) cShopScr.mainSlots[i] = null;
                cShopScr.mainSlots[1] = item;
            }
        }catch(Exception e){}
    }

    /**
     * The message holds two item-plus-location records followed by one bag index, read in that
     * order; each item is stored by the same location rule as updateSlotItem, and the bag slot at
     * the trailing index is emptied.
     */
    public final void updatePairSlots(ninja_Message msg) {
        ninja_Item item0 = null;
        ninja_Item item1 = null;
        try {
            item0 = new ninja_Item();
            item0.read(msg);
            item0.location = msg.reader.readByte();
            if (item0.location == 2 || item0.location == 3) {
                item0.index = item0.getTemplate().type;
            }
            ninja_Char.getMyChar().getItemArray(item0.location)[item0.index] = item0;
            item1 = new ninja_Item();
            item1.read(msg);
            item1.location = msg.reader.readByte();
            if (item1.location == 2 || item1.location == 3) {
                item1.index = item1.getTemplate().type;
            }
            ninja_Char.getMyChar().getItemArray(item1.location)[item1.index] = item1;
            ninja_Char.getMyChar().bag[msg.reader.readShort()] = null;

            // The convert window shows the pair in the order it was read: the first item in
            // slot 0 and the second in slot 1, with every other slot cleared.
            if(current instanceof ninja_TransferScreen) {
                ninja_TransferScreen shop2Scr = (ninja_TransferScreen)current;
                shop2Scr.finished = true;
                shop2Scr.effect = new ninja_Trap(114, 0, 0);
                for (int i = 0; i < shop2Scr.mainSlots.length; i++) shop2Scr.mainSlots[i] = null;
                shop2Scr.mainSlots[0] = item0;
                shop2Scr.mainSlots[1] = item1;
            }
        }catch(Exception e){}
    }

    /**
     * After the item record comes a count byte and that many bag indices to empty. All of them
     * must be read even when no split window is open, because they are part of the message.
     */
    public final void updateSlotsClear(ninja_Message msg) {
        ninja_Item item;
        try {
            item = new ninja_Item();
            item.read(msg);
            item.location = msg.reader.readByte();
            if (item.location == 2 || item.location == 3) {
                item.index = item.getTemplate().type;
            }
            ninja_Char.getMyChar().getItemArray(item.location)[item.index] = item;
            byte num = msg.reader.readByte();
            for (int i = 0; i < num; i++) {
                ninja_Char.getMyChar().bag[msg.reader.readShort()] = null;
            }
            // The split window takes the result into slot 0 and clears the same container entry
            // that was just filled, so while this window is open the item is held in its slot
            // rather than in the character's container.
            if(current instanceof ninja_DetachPanel) {
                ninja_DetachPanel dShopScr = (ninja_DetachPanel)current;
                dShopScr.timer = 100;
                dShopScr.effect = new ninja_Trap(114, 0 , 0);
                for(int i = 0; i < dShopScr.outputItems.length; i++) dShopScr.outputItems[i] = null;
                dShopScr.inputItems[0] = item;
                ninja_Char.getMyChar().getItemArray(item.location)[item.index] = null;
            }
        }catch(Exception e){}
    }

    /**
     * Reads the item record and the list of bag indices to empty exactly as updateSlotsClear does,
     * then updates whichever of four crafting windows is current. Each branch does the same thing:
     * effect 114, timer 200, finished set, materials cleared, slot 0 emptied and the result placed
     * in slot 1.
     */
    public final void updateTradeSlots(ninja_Message msg) {
        ninja_Item item;
        try {
            item = new ninja_Item();
            item.read(msg);
            item.location = msg.reader.readByte();
            if (item.location == 2 || item.location == 3) {
                item.index = item.getTemplate().type;
            }
            ninja_Char.getMyChar().getItemArray(item.location)[item.index] = item;
            byte num = msg.reader.readByte();
            for (int i = 0; i < num; i++) {
                ninja_Char.getMyChar().bag[msg.reader.readShort()] = null;
            }

            if(current instanceof ninja_FusionScreen) {
                ninja_FusionScreen tradeScr = (ninja_FusionScreen)current;
                tradeScr.effect = new ninja_Trap(114, 0, 0);
                tradeScr.timer = 200;
                tradeScr.finished = true;
                for(int i = 0; i < tradeScr.materials.length; i++) tradeScr.materials[i] = null;
                tradeScr.mainSlots[0] = null;
                tradeScr.mainSlots[1] = item;
            }
            else if(current instanceof ninja_MergeScreen) {
                ninja_MergeScreen gTradeScr = (ninja_MergeScreen)current;
                gTradeScr.effect = new ninja_Trap(114, 0, 0);
                gTradeScr.timer = 200;
                gTradeScr.finished = true;
                for(int i = 0; i < gTradeScr.materials.length; i++) gTradeScr.materials[i] = null;
                gTradeScr.mainSlots[0] = null;
                gTradeScr.mainSlots[1] = item;
            }
            else if(current instanceof ninja_combinescreen) {
                // The combine screen's inputs are its slots and its result the selected item.
                ninja_combinescreen rTradeScr = (ninja_combinescreen)current;
                rTradeScr.effect = new ninja_Trap(114, 0, 0);
                rTradeScr.timer = 200;
                rTradeScr.finished = true;
                for(int i = 0; i < rTradeScr.slots.length; i++) rTradeScr.slots[i] = null;
                rTradeScr.selected = item;
            }
            else if(current instanceof ninja_ImbueScreen) {
                ninja_ImbueScreen xTradeScr = (ninja_ImbueScreen)current;
                xTradeScr.effect = new ninja_Trap(114, 0, 0);
                xTradeScr.timer = 200;
                xTradeScr.finished = true;
                for(int i = 0; i < xTradeScr.materials.length; i++) xTradeScr.materials[i] = null;
                xTradeScr.mainSlots[0] = null;
                xTradeScr.mainSlots[1] = item;
            }
        }catch(Exception e){}
    }

    /**
     * slen2 keeps the old number of listing entries before the array is replaced, and slen3 is a
     * selection value sent ahead of the count. Each entry is read as long id, UTF seller name, int
     * price, int time left, then the item record.
     */
    public final void updateDetailList(ninja_Message msg) {
        int slen2;
        short slen3;
        try {
            slen2 = getInstance().itemSlots.length;
            slen3 = msg.reader.readShort();
            getInstance().itemSlots = new ninja_Notice[msg.reader.readShort()];

            for (int i = 0; i < getInstance().itemSlots.length; i++) {
                getInstance().itemSlots[i] = new ninja_Notice();
                getInstance().itemSlots[i].time = msg.reader.readLong();
                getInstance().itemSlots[i].title = msg.reader.readUTF();
                getInstance().itemSlots[i].x = msg.reader.readInt();
                getInstance().itemSlots[i].y = msg.reader.readInt();
                getInstance().itemSlots[i].owner = new ninja_Item();
                getInstance().itemSlots[i].owner.read(msg);

            }
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i) instanceof ninja_MarketPanel) {
                    ninja_MarketPanel invSCr = (ninja_MarketPanel)stack.get(i);
                    // Selection moves to slen3 whenever the new list has entries; an empty
                    // list moves it only if the size changed. For example, going from 5
                    // entries to 0 applies slen3, while going from 0 to 0 leaves the
                    // selection alone.
                    if (getInstance().itemSlots.length > 0) invSCr.page0Index = slen3;
                    else {
                        if (slen2 != getInstance().itemSlots.length) invSCr.page0Index = slen3;
                    }
                    invSCr.buildCat0Cells();
                    invSCr.selectCategory();
                    return;
                }
            }
        }catch(Exception e){}
    }

    /**
     * Entries here are the character's own listings, so no seller name is sent and the local
     * character's name is filled in; otherwise the per-entry read order matches updateDetailList.
     * Only the first market window in the stack is refreshed.
     */
    public final void updateSummaryList(ninja_Message msg) {
        try {
            getInstance().skillSlots = new ninja_Notice[msg.reader.readShort()];
            for (int i = 0; i < getInstance().skillSlots.length; i++) {
                getInstance().skillSlots[i] = new ninja_Notice();
                getInstance().skillSlots[i].time = msg.reader.readLong();
                getInstance().skillSlots[i].title = ninja_Char.getMyChar().name;
                getInstance().skillSlots[i].x = msg.reader.readInt();
                getInstance().skillSlots[i].y = msg.reader.readInt();
                getInstance().skillSlots[i].owner = new ninja_Item();
                getInstance().skillSlots[i].owner.read(msg);
            }
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i) instanceof ninja_MarketPanel) {
                    ((ninja_MarketPanel)stack.get(i)).buildCat1Cells();
                    ((ninja_MarketPanel)stack.get(i)).selectCategory();
                    return;
                }
            }
        }catch(Exception e){}
    }

    /**
     * Sets the coin total from one int, then clears the market panel's selection and
     * refreshes the first market window in the stack.
     */
    public final void refreshPanel(ninja_Message msg) {
        try {
            ninja_Char.getMyChar().updateCoins(msg.reader.readInt(), false, true);
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i) instanceof ninja_MarketPanel) {
                    ninja_MarketPanel invScr = (ninja_MarketPanel)stack.get(i);
                    invScr.selectedIndex = -1;
                    invScr.refresh();
                    return;
                }
            }
        }catch(Exception e){}
    }

    /**
     * Replaces the shared sale-slot list with a count-prefixed sequence of ninja_SaleSlot records;
     * clearing first ensures stale slots never survive a refresh.
     */
    public final void updateEntries(ninja_Message msg) {
        ninja_SaleSlot dialog;
        try {
            getInstance().dialogs.clear();
            short num = msg.reader.readShort();
            for (int i = 0; i < num; i++) {
                dialog = new ninja_SaleSlot();
                dialog.read(msg);
                getInstance().dialogs.add(dialog);
            }
            if(current instanceof ninja_ConsignScreen) {
                ninja_ConsignScreen getItemScr = (ninja_ConsignScreen)current;
                getItemScr.refresh();
            }
        } catch (Exception e) {}
    }

    /**
     * Reads three totals in order: locked coins, coins and gold. Both boolean flags are false for
     * every call except the coin update, which gets true as its third argument.
     */
    public static void applyFlagsCab(ninja_Message msg) {
        try {
            ninja_Char.getMyChar().updateLockedCoins(msg.reader.readInt(), false, false);
            ninja_Char.getMyChar().updateCoins(msg.reader.readInt(), false, true);
            ninja_Char.getMyChar().updateGold(msg.reader.readInt(), false, false);
        }catch(Exception e){
            ninja_Util.logError(e);
        }
    }

    /**
     * Same three reads as applyFlagsCab, but here gold, not coins, gets true as its third
     * argument.
     */
    public static void applyFlagsCba(ninja_Message msg) {
        try {
            ninja_Char.getMyChar().updateLockedCoins(msg.reader.readInt(), false, false);
            ninja_Char.getMyChar().updateCoins(msg.reader.readInt(), false, false);
            ninja_Char.getMyChar().updateGold(msg.reader.readInt(), false, true);
        }catch(Exception e){
            ninja_Util.logError(e);
        }
    }

    /**
     * Reads an int amount followed by a boolean, which is passed straight through as the second
     * argument of updateCoins.
     */
    public static void applyBoolA(ninja_Message msg) {
        try {
            ninja_Char.getMyChar().updateCoins(msg.reader.readInt(), msg.reader.readBoolean(), true);
        }catch(Exception e){
            ninja_Util.logError(e);
        }
    }

    /**
     * Same layout as applyBoolA, applied to gold.
     */
    public static void applyBoolB(ninja_Message msg) {
        try {
            ninja_Char.getMyChar().updateGold(msg.reader.readInt(), msg.reader.readBoolean(), true);
        }catch(Exception e){
            ninja_Util.logError(e);
        }
    }

    /**
     * Same layout as applyBoolA, applied to locked coins.
     */
    public static void applyBoolC(ninja_Message msg) {
        try {
            ninja_Char.getMyChar().updateLockedCoins(msg.reader.readInt(), msg.reader.readBoolean(), true);
        }catch(Exception e){
            ninja_Util.logError(e);
        }
    }

    /**
     * The int is a new total of extraCoins, and the change is worked out against the stored value.
     * For example, with 100 stored, 150 shows "+50", 80 shows "-20", and 100 shows nothing; in
     * every case the stored value becomes the new total.
     */
    public static void applyCurrencyDelta(ninja_Message msg) {
        try {
            ninja_Char.getMyChar();
            int xp = 0;
            xp = msg.reader.readInt();
            boolean isSendNoti = msg.reader.readBoolean();
            if (xp-ninja_Char.getMyChar().extraCoins > 0) {
                // The gain and loss branches differ only in wording and sign: the loss text
                // formats the negated difference, while the fly text shows the raw negative
                // number, which already carries its minus sign.
                String text1 = ninja_Text.gainedText + " " + ninja_Util.formatNumber(xp-ninja_Char.getMyChar().extraCoins) + " " + ninja_Text.currencyUnits[1];
                if(ninja_Char.isLogEnabled()) ninja_ChatChannel.post(7,ninja_Text.noticeTitle,text1);
                if(isSendNoti) ninja_Game.getInstance().currentScreen.showAlertToast(text1, -1);
                ninja_FloatingText.addPopup("+" + (xp-ninja_Char.getMyChar().extraCoins), ninja_Char.getMyChar(), ninja_Char.getMyChar().headOffset, 10);
            }
            else if(xp-ninja_Char.getMyChar().extraCoins < 0) {
                String text1 = ninja_Text.lostText + " " + ninja_Util.formatNumber(-(xp-ninja_Char.getMyChar().extraCoins)) + " " + ninja_Text.currencyUnits[1];
                if(ninja_Char.isLogEnabled()) ninja_ChatChannel.post(7,ninja_Text.noticeTitle,text1);
                if(isSendNoti) ninja_Game.getInstance().currentScreen.showAlertToast(text1, -1);
                ninja_FloatingText.addPopup("" + (xp-ninja_Char.getMyChar().extraCoins), ninja_Char.getMyChar(), ninja_Char.getMyChar().headOffset,10);
            }
            ninja_Char.getMyChar().extraCoins = xp;
        }catch(Exception e){
            ninja_Util.logError(e);
        }
    }

    /**
     * Shows the received int as a "+" fly text over the local character, with style 6; no stored
     * value changes.
     */
    public static void showGainText(ninja_Message msg) {
        try {
            int power = 0;
            power = msg.reader.readInt();
            ninja_Char m = ninja_Char.getMyChar();
            ninja_FloatingText.addPopup("+" + power, m, m.headOffset, 6);
        }catch(Exception e){}
    }

    /**
     * Reads a new experience total and then, optionally, a player id. If that read or the lookup
     * throws, the message is treated as being about the local character.
     */
    public final void updateTimestamp(ninja_Message msg) {
        try {
            long power = msg.reader.readLong();
            ninja_Char m = ninja_Char.getMyChar();
            try {
                m = this.getPlayerById(msg.reader.readInt());
            }catch(Exception e) {}

            // The level is taken before experience is overwritten so that a change can be detected
            // afterwards. If getPlayerById returned null, this dereference throws and the outer
            // catch drops the whole update.
            int lastPointType = m.getLevel();
            if(m.isVisible()) {
                // Gains are logged only when larger than 1000000, while any loss is logged; fly
                // text is shown for both, and only for a visible character.
                if(power-m.exp > 0) {
                    if(ninja_Char.isLogEnabled() && (power-m.exp) > 1000000) ninja_ChatChannel.post(7, ninja_Text.noticeTitle, ninja_Text.gainedText + " " + ninja_Util.formatNumber((power-m.exp)) +" "+ ninja_Text.expLabel);
                    ninja_FloatingText.addPopup("+" + (power-m.exp), m, m.headOffset, 6);
                }
                else if((power-m.exp) < 0){
                    if(ninja_Char.isLogEnabled()) ninja_ChatChannel.post(7, ninja_Text.noticeTitle, ninja_Text.lostText + " " + ninja_Util.formatNumber((power-m.exp)) +" "+ ninja_Text.expLabel);
                    ninja_FloatingText.addPopup("" + (power-m.exp), m, m.headOffset, 6);
                }
            }
            m.exp = power;
            // level changed: show the level-up effect and play its sound
            if(m.getLevel() != lastPointType && m.isVisible()) {
                m.effects.addElement(new ninja_Trap(84, m.x, m.y));
                ninja_Sound.getInstance().play(23);
                try {
                    if(ninja_Tracker.getInstance().session != null) {
                        ninja_Tracker.getInstance();
                        new StringBuilder().append(ninja_Game.getInstance().accountName);
                        new StringBuilder().append(ninja_Game.getInstance().selectedServer.name);
                        new StringBuilder().append(m.getLevel());
                    }
                }catch(Exception e) {}
            }
            // The HUD is rebuilt after every experience update, whether or not the level changed.
            this.hud.rebuildItems();
        }catch(Exception e){
        }
    }

    /**
     * Finds the sale slot whose id matches the short and resets its item, quantity, price, state,
     * progress and end time. If no slot matches, the dereference throws and the catch skips both
     * the reset and the popup close.
     */
    public static void resetSlotEntry(ninja_Message msg) {
        try {
            ninja_SaleSlot dialog = null;
            GameScr gameScr = getInstance();
            short rid = msg.reader.readShort();
            for (int i = 0; i < gameScr.dialogs.size(); i++) {
                ninja_SaleSlot entry = (ninja_SaleSlot)gameScr.dialogs.get(i);
                if(entry.id == rid) {
                    dialog = entry;
                    break;
                }
            }
            dialog.item = null;
            dialog.quantity = 0;
            dialog.price = 0;
            dialog.state = 0;
            dialog.progress = 0;
            dialog.endTime = 0;
            // Closes any popup captured by the current window so that it does not keep showing
            // data for the slot that was just reset.
            if(getInstance().current.capturedWidget != null && getInstance().current.capturedWidget instanceof ninja_Popup) {
                ((ninja_Popup)getInstance().current.capturedWidget).closePopup();
            }
        }catch(Exception e){}
    }

    /**
     * Packs a container in place. It gathers non-null items and nulls every slot, merges stackable
     * items with the same template, lock flag and expiry into the earliest one, then writes them
     * back from slot 0 and renumbers their index fields.
     */
    private static void compactItems(ninja_Item[] containerItems) {
        try {
            Vector items = new Vector();
            for (int i = 0; i < containerItems.length; i++) {
                if (containerItems[i] != null) {
                    items.add(containerItems[i]);
                }
                containerItems[i] = null;
            }
            for (int i = 0; i < items.size(); i++) {
                ninja_Item item = (ninja_Item)items.get(i);
                if (item.getTemplate().stackable) {
                    // Scanning j downward from the end means removing entry j never shifts an
                    // entry not yet checked. For example, [A×3, B, A×2] becomes [A×5, B], stored
                    // at slots 0 and 1.
                    for (int j = items.size() - 1; j > i; j--) {
                        ninja_Item tmp = (ninja_Item)items.get(j);
                        if (tmp.templateId == item.templateId && tmp.locked == item.locked && tmp.expireTime == item.expireTime) {
                            item.setQuantity(item.getQuantity() + tmp.getQuantity());
                            items.remove(j);
                        }
                    }
                }
            }
            short slot = 0;
            while (slot < items.size()) {
                containerItems[slot] = (ninja_Item)items.get(slot);
                containerItems[slot].index = slot++;
            }
        }catch(Exception e){}
    }

    /**
     * Reads coins, gold and a bag index in that order; a negative index means no bag slot is
     * emptied.
     */
    public final void clearInputHistory(ninja_Message msg) {
        try {
            ninja_Char.getMyChar().updateCoins(msg.reader.readInt(), false, false);
            ninja_Char.getMyChar().updateGold(msg.reader.readInt(), false, true);
            short index = msg.reader.readShort();
            if (index >= 0) ninja_Char.getMyChar().bag[index] = null;
            if(current instanceof MailComposeScreen) {
                MailComposeScreen mScr = (MailComposeScreen)current;
                MailComposeScreen indexAdr = mScr;
                try {
                    // The recipient name moves to the front of the recent-names list without
                    // creating a duplicate. The loop then removes every index above 10, so at most
                    // 11 names remain.
                    String v = indexAdr.recipientField.getText().trim();
                    if (v.length() > 0) {
                        indexAdr.receivers.remove(v);
                        indexAdr.receivers.insertElementAt(v, 0);
                        for (int i = indexAdr.receivers.size() - 1; i > 10; i--) indexAdr.receivers.removeElementAt(i);
                    }
                }catch(Exception e){
                    ninja_Util.logError(e);
                }
                // The recent-names button is disabled when the list is empty, and the compose
                // fields and attachment are cleared once the list has been updated.
                indexAdr.addButton.setDisabled(indexAdr.receivers.size() == 0);
                indexAdr.saveReceivers();
                mScr.recipientField.setText("");
                mScr.subjectField.setText("");
                mScr.bodyField.setText("");
                mScr.sendButton.setText("");
                mScr.attachment = null;
            }
            ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.mailSentText, -2560);
        }catch(Exception e){}
    }

    /**
     * Resets the lucky window first if it is open, sets coins, then empties every bag slot before
     * placing the count-prefixed items at their own index fields. Clearing first means any slot
     * not in the message ends up empty.
     */
    public final void replaceInventory(ninja_Message msg) {
        try {
            ninja_Item item = null;
            if(current instanceof ninja_LuckyWindow) {
                ninja_LuckyWindow getPetScr = (ninja_LuckyWindow)current;
                getPetScr.reset();
            }
            ninja_Char.getMyChar().updateCoins(msg.reader.readInt(), false, true);
            short num = msg.reader.readShort();
            for (int i = 0; i < ninja_Char.getMyChar().bag.length; i++) ninja_Char.getMyChar().bag[i] = null;
            int i = 0;
            while (i < num) {
                item = new ninja_Item();
                item.read(msg);
                ninja_Char.getMyChar().bag[item.index] = item;
                i++;
            }
            ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.bagUpdatedText, -2560);
        }catch(Exception e){}
    }

    /**
     * The amount and reward items are read only while a lucky window is current; otherwise the
     * message is left unread. Rewards fill the window's rewards array from index 0, and the count
     * byte must not exceed the array's length.
     */
    public final void setBlockEntries(ninja_Message msg) {
        try {
            ninja_LuckyWindow p = null;
            if(current instanceof ninja_LuckyWindow) {
                p = (ninja_LuckyWindow)current;
                p.state = 1;
                p.amount = msg.reader.readInt();
                byte num = msg.reader.readByte();
                for (int i = 0; i < num; i++) {
                    p.rewards[i] = new ninja_Item();
                    p.rewards[i].read(msg);
                }
                // When the window's target state is already 1, its close time is set 5999 ahead of
                // ninja_Util.now().
                if(p.targetState == p.state) p.closeTime = ninja_Util.now() + 5999;
            }
        }catch(Exception e){}
    }

    /**
     * Appends a name plus online-flag entry to the shared auctionItems list without checking for
     * duplicates, then refreshes the enemy window if it is current.
     */
    public final void addListEntry(ninja_Message msg) {
        ninja_ListEntry e;
        try {
            e = new ninja_ListEntry();
            e.name = msg.reader.readUTF();
            e.flagged = msg.reader.readBoolean();
            getInstance().auctionItems.add(e);
            if(current instanceof FriendScreen) {
                ((FriendScreen)current).refreshEnemyList();
            }
        }catch(Exception e2){
            ninja_Util.logError(e2);
        }
    }

    /**
     * Removes only the first entry whose name matches, and leaves the list unchanged if no name
     * matches.
     */
    public final void removeListEntry(ninja_Message msg) {
        try {
            String name = msg.reader.readUTF();
            ninja_ListEntry e;
            for (int i = 0; i < getInstance().auctionItems.size(); i++) {
                if ((e = (ninja_ListEntry)getInstance().auctionItems.elementAt(i)).name.equals(name)) {
                    getInstance().auctionItems.remove(e);
                    break;
                }
            }
            if(current instanceof FriendScreen) {
                ((FriendScreen)current).refreshEnemyList();
            }
        } catch (Exception e) {
            ninja_Util.logError(e);
        }
    }

    /**
     * The online flag is read only when a matching name is found, so for an unknown name the
     * boolean stays unread. The window is refreshed either way.
     */
    public final void updateListEntryFlag(ninja_Message msg) {
        try {
            String nm = msg.reader.readUTF();
            for (int i = 0; i < getInstance().auctionItems.size(); i++) {
                ninja_ListEntry targetE = (ninja_ListEntry)getInstance().auctionItems.elementAt(i);
                if (targetE.name.equals(nm)) {
                    targetE.flagged = msg.reader.readBoolean();
                    break;
                }
            }
            if(current instanceof FriendScreen) {
                FriendScreen sc = (FriendScreen)current;
                sc.refreshEnemyList();
            }
        }catch(Exception e){
            ninja_Util.logError(e);
        }
    }

    /*
     * Handles incoming server packets for the in-game screen: each handler reads fields from
     * packet.reader in a fixed order and applies them to the buddy list, the inventory bag, character
     * HP/MP/stats, skill timers and monsters, then refreshes whichever panel is current. Fields must
     * be read in exactly the wire order, because skipping or adding a read shifts every later value.
     * Each handler catches and logs any exception, so a packet that fails partway leaves the values
     * already written in place. The buddy handlers all finish through refreshAlert, which recomputes
     * dirty; the static HP/MP readers take an optional player and read its id from the packet only
     * when none is given.
     */

    /**
     * Reads name, status byte and flag in that order and appends a new entry without checking for
     * an existing one, so a repeated name gives two entries, and updateBuddy and removeBuddy then
     * touch only the first.
     */
    public final void addBuddy(ninja_Message packet) {
        try {
            ninja_SortOption entry = new ninja_SortOption();
            entry.sortKey = packet.reader.readUTF();
            entry.sortMode = packet.reader.readByte();
            entry.descending = packet.reader.readBoolean();
            getInstance().buddies.add(entry);
            // Runs before the panel refresh so any alert state the panel reads is already current.
            refreshAlert();

            // A friend panel reloads its own list and then refreshes its owner; a friend screen
            // only rebuilds its list; any other panel is left untouched.
            Overlay screen = current;
            if (screen instanceof ninja_FriendPanel) {
                ninja_FriendPanel panel = (ninja_FriendPanel) screen;
                panel.reload();
                panel.owner.refresh();
            } else if (screen instanceof FriendScreen) {
                ((FriendScreen) screen).refreshFriendList();
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * The status byte and flag follow the name in the packet but are read only once a matching
     * entry is found; for an unknown name they stay unread, which is harmless because nothing else
     * is read afterwards.
     */
    public final void updateBuddy(ninja_Message packet) {
        try {
            String name = packet.reader.readUTF();

            for (int i = 0; i < getInstance().buddies.size(); i++) {
                ninja_SortOption entry = (ninja_SortOption) getInstance().buddies.get(i);
                if (entry.sortKey.equals(name)) {
                    entry.sortMode = packet.reader.readByte();
                    entry.descending = packet.reader.readBoolean();
                    break;
                }
            }

            Overlay screen = current;
            if (screen instanceof ninja_FriendPanel) {
                ninja_FriendPanel panel = (ninja_FriendPanel) screen;
                panel.reload();
                panel.owner.refresh();
            } else if (screen instanceof FriendScreen) {
                ((FriendScreen) screen).refreshFriendList();
            }
            // Runs after the panel refresh, unlike addBuddy, and still runs when no entry matched.
            refreshAlert();
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    // Sets the flag when any buddy has status 2.
    public final void refreshAlert() {
        // Cleared first so that an empty list, or one without a status-2 entry, ends with the flag
        // false; the loop returns at the first match.
        dirty = false;

        for (int i = 0; i < buddies.size(); i++) {
            if (((ninja_SortOption) buddies.get(i)).sortMode == 2) {
                dirty = true;
                return;
            }
        }
    }

    /**
     * Unlike addBuddy the packet carries no flag byte, so descending keeps its default; the toast
     * shows the new name followed by the suffix text in colour 0xFFFFF600.
     */
    public final void addBuddyNotify(ninja_Message packet) {
        try {
            ninja_SortOption entry = new ninja_SortOption();
            entry.sortKey = packet.reader.readUTF();
            entry.sortMode = packet.reader.readByte();
            getInstance().buddies.add(entry);
            refreshAlert();

            ninja_Game.getInstance().currentScreen.showAlertToast(entry.sortKey + ninja_Text.friendAddedSuffix, 0xFFFFF600);

            // Only a friend screen is rebuilt here; an open friend panel is not reloaded.
            Overlay screen = getInstance().current;
            if (screen instanceof FriendScreen) {
                ((FriendScreen) screen).refreshFriendList();
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Removes only the first entry whose name matches; the break stops the index loop right after
     * removal, so it never continues over the shifted list.
     */
    public final void removeBuddy(ninja_Message packet) {
        try {
            String name = packet.reader.readUTF();

            for (int i = 0; i < getInstance().buddies.size(); i++) {
                ninja_SortOption entry = (ninja_SortOption) getInstance().buddies.get(i);
                if (entry.sortKey.equals(name)) {
                    getInstance().buddies.remove(entry);
                    break;
                }
            }

            Overlay screen = getInstance().current;
            if (screen instanceof FriendScreen) {
                ((FriendScreen) screen).refreshFriendList();
            }
            // Called even when no entry matched, so the flag is always recomputed.
            refreshAlert();
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Packet order is row, column, page and dirty flag, then a short count followed by that many
     * items, each of which reads its own fields through item.read.
     */
    public final void readSettings(ninja_Message packet) {
        try {
            inventory.row = packet.reader.readByte();
            inventory.column = packet.reader.readByte();
            inventory.page = packet.reader.readByte();
            inventory.dirty = packet.reader.readBoolean();
            short count = packet.reader.readShort();

            // Each item names its own bag slot, so slots not mentioned keep their old contents; a
            // count of zero yields no changes.
            for (int i = 0; i < count; i++) {
                ninja_Item item = new ninja_Item();
                item.read(packet);
                // An empty item clears its bag slot.
                if (item.quantity == 0) {
                    ninja_Char.getMyChar().bag[item.index] = null;
                } else {
                    ninja_Char.getMyChar().bag[item.index] = item;
                }
            }

            Overlay screen = getInstance().current;
            if (screen instanceof UpgradeScreen) {
                UpgradeScreen panel = (UpgradeScreen) screen;
                // Only an open inventory screen is told the new column; any other panel ignores
                // the settings until it reads them itself.
                panel.toActualIndex(inventory.column);
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Picks what a selection does: the pending target is always cleared, and if the character is
     * busy the running action is cancelled and nothing else happens.
     */
    private void handleSelection(ninja_skill item, boolean flag) {
        setPendingTarget((ninja_MoveTarget) null);

        if (ninja_Char.getMyChar().isBusy()) {
            ninja_Char.getMyChar().cancelCast();
        } else {
            dialogOpen = false;

            // With no skill but a current target, the character walks to or interacts with the
            // target without a skill.
            if (item == null) {
                if (currentTarget != null) {
                    dialogOpen = true;
                    pendingSkill = item;
                    moveOrInteract(true);
                }
            } else if (item.isSingleUse()) {
                ninja_Char.getMyChar().pendingAction = null;
                ninja_Char.getMyChar().useSkill(item, (Entity) null);
            } else if (item.getItemDef().type == 6) {
                showAlertToast(ninja_Text.skillNotUsable, -1);
            } else if (currentTarget != null) {
                dialogOpen = true;
                pendingSkill = item;
                // Skill 11 additionally discards the pending action before the move starts.
                if (item.itemId == 11) {
                    ninja_Char.getMyChar().pendingAction = null;
                }
                moveOrInteract(true);
            } else {
                // With a usable skill but no target, the search for the next target is started
                // instead.
                findNextTarget(false);
            }
        }
    }

    /**
     * When no player is passed, the packet starts with the player id; then max HP and current HP
     * follow, in that order.
     */
    public static void readHp(ninja_Message packet, ninja_Char player) {
        try {
            if (player == null) {
                player = getInstance().getPlayerById(packet.reader.readInt());
            }

            player.maxHp = packet.reader.readInt();
            player.hp = packet.reader.readInt();
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Colour type 3 is used for a passed-in player and 0 for one looked up by id; an unknown id
     * leaves the rest of the packet unread.
     */
    public static void readDamage(ninja_Message packet, ninja_Char player) {
        try {
            byte colorType = 3;

            if (player == null) {
                player = getInstance().findPlayerById(packet.reader.readInt());
                colorType = 0;
            }

            if (player != null) {
                int newHp;
                // Only losses make a popup: with hp 120 and a new value of 90 the text "30"
                // appears 28 pixels above the player's height; healing shows nothing.
                if ((newHp = packet.reader.readInt()) < player.hp) {
                    ninja_FloatingText.addPopup(player.hp - newHp + "",
                            player, player.height + 28, colorType);
                }
                player.hp = newHp;

                // Death coordinates and the death text are present only when the new HP is zero or
                // below, so they are read only in that case.
                if (player.hp <= 0) {
                    player.deathX = packet.reader.readShort();
                    player.deathY = packet.reader.readShort();
                    player.onDeath(packet.reader.readUTF());
                }
            }

        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Same lookup rule as readHp, then max MP and current MP.
     */
    public static void readMaxMp(ninja_Message packet, ninja_Char player) {
        try {
            if (player == null) {
                player = getInstance().getPlayerById(packet.reader.readInt());
            }
            player.maxMp = packet.reader.readInt();
            player.mp = packet.reader.readInt();
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Uses findPlayerById and checks for null, so an unknown id drops the MP value silently.
     */
    public static void readMp(ninja_Message packet, ninja_Char target) {
        try {
            if (target == null) {
                target = getInstance().findPlayerById(packet.reader.readInt());
            }

            if (target != null) {
                target.mp = packet.reader.readInt();
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Returns before reading anything unless the character sheet is open, so the packet is
     * ignored on any other panel.
     */
    public static void readCharStats(ninja_Message packet) {
        try {
            Overlay screen = getInstance().current;
            // The character sheet's stat tab (its fields, stat rows and point counts).
            if (!(screen instanceof ninja_CharacterScreen)) {
                return;
            }
            ninja_CharacterScreen panel = (ninja_CharacterScreen) screen;

            try {
                panel.player.exp = packet.reader.readInt();
                panel.player.maxExp = packet.reader.readInt();
                panel.player.expPercent = packet.reader.readByte();
                panel.pointsLimit = packet.reader.readShort();
                // Both the point total and the points left start from the same value.
                panel.totalPoints = panel.freePoints = packet.reader.readShort();
                panel.petToggle.checked = packet.reader.readBoolean();
                panel.petList.setSelectedIndex(packet.reader.readByte());
                panel.baseStat0 = packet.reader.readShort();
                panel.baseStat1 = packet.reader.readShort();
                panel.baseStat2 = packet.reader.readShort();
                panel.baseStat3 = packet.reader.readShort();

                // The first two primary stats are ints, the rest shorts.
                panel.statValues[0] = packet.reader.readInt();
                panel.statValues[1] = packet.reader.readInt();
                // Indexes 2 to 16 give 15 shorts, making 17 primary stats in all.
                for (int i = 2; i <= 16; i++) {
                    panel.statValues[i] = packet.reader.readShort();
                }

                for (int i = 0; i <= 6; i++) {
                    panel.statBonuses[i] = packet.reader.readShort();
                }
                // Speed is derived once index 6 is filled, using integer division: 350 becomes 3.
                panel.player.speed = (short) (panel.statBonuses[6] / 100);
                for (int i = 7; i <= 16; i++) {
                    panel.statBonuses[i] = packet.reader.readShort();
                }

                // Each of the four base stats is copied to its field both as text and as the
                // numeric value.
                panel.statFields[0].setText("" + panel.baseStat0);
                panel.statFields[1].setText("" + panel.baseStat1);
                panel.statFields[2].setText("" + panel.baseStat2);
                panel.statFields[3].setText("" + panel.baseStat3);
                panel.statFields[0].setValue(panel.baseStat0);
                panel.statFields[1].setValue(panel.baseStat1);
                panel.statFields[2].setValue(panel.baseStat2);
                panel.statFields[3].setValue(panel.baseStat3);
                // The loaded flag: the sheet stops asking for its figures (63) and its stat tab
                // may confirm; the tab paints the new values as they are.
                panel.changed = true;
            } catch (Exception ex) {
                ninja_Util.logError(ex);
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Acts only while the character sheet is open; the eleven extra values have mixed
     * widths, short, int or long, and are widened into one long array.
     */
    public static void readCharInfo(ninja_Message packet) {
        try {
            Overlay screen = getInstance().current;
            // The character sheet's details tab.
            if (screen instanceof ninja_CharacterScreen) {
                ninja_CharacterScreen panel = (ninja_CharacterScreen) screen;
                long[] ints = new long[11];

                // If reading fails partway, the remaining array entries stay 0 and the text is
                // still built from whatever was read.
                try {
                    panel.player.maxHp = packet.reader.readInt();
                    panel.player.hp = packet.reader.readInt();
                    panel.player.maxMp = packet.reader.readInt();
                    panel.player.mp = packet.reader.readInt();
                    panel.player.progress = packet.reader.readByte();
                    ints[0] = packet.reader.readShort();
                    ints[1] = packet.reader.readInt();
                    ints[2] = packet.reader.readShort();
                    ints[3] = packet.reader.readShort();
                    ints[4] = packet.reader.readLong();
                    ints[5] = packet.reader.readInt();
                    ints[6] = packet.reader.readInt();
                    ints[7] = packet.reader.readInt();
                    ints[8] = packet.reader.readLong();
                    ints[9] = packet.reader.readInt();
                    ints[10] = packet.reader.readByte();
                } catch (final Exception ex) {
                }

                String info = "";
                info = info + ninja_Text.infoTitles[3] + " " + panel.player.name + "\n";
                info = info + ninja_Text.levelLabel + panel.player.getLevel() + ninja_Text.progressLabel
                        + panel.player.progress + "\n";
                // The sub-class name is added in parentheses only when subClassId is above 0.
                info = info
                        + ninja_Text.classLabel
                        + ": "
                        + ninja_Text.classFilter[panel.player.classId]
                        + (panel.player.subClassId > 0 ? " ("
                                + ninja_Text.classFilter[panel.player.subClassId]
                                + ")" : "") + "\n";

                info = info + ninja_Text.hpLabel + panel.player.hp + "/"
                        + panel.player.maxHp + "\n";
                info = info + ninja_Text.mpLabel + panel.player.mp + "/"
                        + panel.player.maxMp + "\n";
                // Clan roles 5, 4 and 3 have their own names; any other role uses the default
                // name.
                if (panel.player.clan != null) {
                    info = info + ninja_Text.clanLabel + panel.player.clan.name + "\n";
                    String trokchi = ninja_Text.defaultRoleName;
                    if (panel.player.clan.role == 5) {
                        trokchi = ninja_Text.roleName5;
                    } else if (panel.player.clan.role == 4) {
                        trokchi = ninja_Text.roleName4;
                    } else if (panel.player.clan.role == 3) {
                        trokchi = ninja_Text.roleName3;
                    }
                    info = info + ninja_Text.roleLabel + trokchi + "\n";
                } else {
                    info = info + ninja_Text.noClanText + "\n";
                }

                // Entries 4, 5, 8 and 9 are not listed.
                for (int i = 0; i < ninja_Text.statLabels.length; i++) {
                    if (i != 4 && i != 5 && i != 8 && i != 9) {
                        if (i == 0) {
                            info = info + ninja_Text.statLabels[i] + ": +"
                                    + ninja_Util.formatNumber(ints[i]) + "%\n";
                        } else if (i >= ninja_Text.statLabels.length - 1) {
                            info = info + ninja_Text.statLabels[i] + ": "
                                    + ninja_Util.formatNumber(ints[i]) + "/15\n";
                        } else {
                            info = info + ninja_Text.statLabels[i] + ": "
                                    + ninja_Util.formatNumber(ints[i]) + "\n";
                        }
                    }
                }

                // Each line of the built text becomes one row, and list view [4][0] is sized to
                // that row count.
                panel.statDescriptions = info.split("\n");
                panel.actionAreas[4][0].reconfigure(panel.statDescriptions.length);
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Packet order is the new MP of the own character, the skill id, then a long duration that is
     * added to ninja_Util.now() to give the end time.
     */
    public final void updateSkillTimer(ninja_Message packet) {
        try {
            ninja_Char.getMyChar().mp = packet.reader.readInt();

            short itemId = packet.reader.readShort();
            long duration = packet.reader.readLong();

            for (int i = 0; i < skills.size(); i++) {
                ninja_skill skill = (ninja_skill) skills.elementAt(i);
                if (skill != null && skill.itemId == itemId) {
                    // A duration of zero or below sets the end time to now, so no cooldown
                    // remains.
                    if (duration <= 0) {
                        skill.endTime = ninja_Util.now();
                        return;
                    }
                    skill.endTime = ninja_Util.now() + duration;
                    return;
                }
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Reads caster id, caster MP, an index into skillUpgrades and a monster id; an unknown caster
     * leaves the rest of the packet unread.
     */
    public final void equipItem(ninja_Message packet) {
        try {
            ninja_Char player = getPlayerById(packet.reader.readInt());

            if (player != null) {
                player.mp = packet.reader.readInt();

                short itemIndex = packet.reader.readShort();
                ninja_skill skill = ninja_Game.getInstance().skillUpgrades[(itemIndex)].copy();

                // Skill 11 resets the caster's skill state before the monster is linked.
                if (skill.itemId == 11) {
                    player.resetSkillState();
                }

                ninja_Monster hero = findRegionById(packet.reader.readShort());
                if (hero != null) {
                    // Links the hit monster to the caster, whose facing direction applyHpChange
                    // later reads for the knockback.
                    hero.currentTile = player;
                }

                // The own character is skipped here; for others the character snaps to the last
                // queued waypoint, or stays on the last one, before playing the skill.
                if (player.id != ninja_Char.getMyChar().id) {
                    if (player.moveQueue.size() > 0) {
                        player.position = player.destination = (ninja_Waypoint) player.moveQueue
                                .lastElement();
                        player.moveQueue.clear();
                    } else {
                        player.position = player.destination;
                    }
                    player.useSkillOnMonster(skill, hero);
                }
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Like equipItem but the target is another player; the target id is always read, and the own
     * character is never animated.
     */
    public final void moveItem(ninja_Message packet) {
        try {
            ninja_Char player = getPlayerById(packet.reader.readInt());

            if (player != null) {
                player.mp = packet.reader.readInt();
                short itemIndex = packet.reader.readShort();
                ninja_skill skill = ninja_Game.getInstance().skillUpgrades[(itemIndex)].copy();
                ninja_Char targetPlayer = getPlayerById(packet.reader.readInt());
                if (player.id != ninja_Char.getMyChar().id) {
                    player.useSkillOnChar(skill, targetPlayer);
                }
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Sets the monster's HP with no popup; the id is expected to match a loaded monster.
     */
    public final void setUnitValue(ninja_Message packet) {
        try {
            short id = packet.reader.readShort();
            ninja_Monster monster = findRegionById(id);
            monster.hp = packet.reader.readInt();
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    public final void applyHpChange(ninja_Message packet) {
        try {
            int value;
            short monsterId = packet.reader.readShort();
            ninja_Monster monster = findRegionById(monsterId);
            value = packet.reader.readInt();
            boolean isCritical = false;

            // The critical flag is optional; if the packet ends before it, the error is logged and
            // the flag stays false.
            try {
                isCritical = packet.reader.readBoolean();
            } catch(Exception ex){
                ninja_Util.logError(ex);
            }

            if (monster != null) {
                // Unchanged HP shows an empty popup in colour 2 unless the template type is 8; a
                // critical hit shows the raw difference in colour 1; otherwise the formatted
                // difference appears in colour 0, so 500 to 420 shows "80".
                if (value == monster.hp) {
                    if (monster.getTemplate().type != 8) {
                        ninja_FloatingText.addPopup("", monster, monster.height + 10, 2);
                    }
                } else if (isCritical) {
                    ninja_FloatingText.addPopup((monster.hp - value) + "", monster,
                            monster.height + 10, 1);
                } else {
                    ninja_FloatingText.addPopup(ninja_Util.formatNumber(monster.hp - value) + "", monster,
                            monster.height + 10, 0);
                }
                monster.hp = value;

                // Only an HP of exactly 0 starts the death animation: motion is reset, mode
                // becomes 5 and startX records where the fall begins.
                if (monster.hp == 0) {
                    ninja_Monster mo = monster;
                    ninja_Char dest = monster.currentTile;
                    mo.phase = 0;
                    mo.velY = 0;
                    mo.velX = 0;
                    mo.mode = 5;
                    mo.startX = mo.x;

                    // Push the monster away from the attacker's facing direction.
                    byte nextState;
                    // With no linked attacker the state becomes 3; otherwise the target point
                    // moves range pixels along the attacker's direction, so a monster at y 100
                    // with range 20 hit by direction 0 gets targetY 120, velY -4 and state 1.
                    if (dest == null) {
                        nextState = 3;
                    } else {
                        switch (dest.direction) {
                            case 0:
                                mo.targetX = mo.x;
                                mo.targetY = (short)(mo.y + mo.range);
                                mo.facingLeft = mo.x < dest.x;
                                mo.velY = -4;
                                nextState = 1;
                                break;
                            case 1:
                                mo.targetX = mo.x;
                                mo.targetY = (short)(mo.y - mo.range);
                                mo.facingLeft = mo.x < dest.x;
                                mo.velY = -4;
                                nextState = 0;
                                break;
                            case 2:
                                mo.targetX = (short)(mo.x + mo.range);
                                mo.targetY = mo.y;
                                nextState = 3;
                                break;
                            case 3:
                                mo.targetX = (short)(mo.x - mo.range);
                                mo.targetY = mo.y;
                                nextState = 2;
                                break;
                            // An unknown direction leaves the target point unchanged and keeps the
                            // current state.
                            default:
                                nextState = mo.state;
                        }
                    }

                    mo.state = nextState;
                    // The death sound plays only if the monster's bounds overlap the visible area.
                    if (ninja_Util.intersects(monster.getLeft(), monster.getTop(),
                            monster.getRight(), monster.y, ninja_Game.getInstance().viewLeft,
                            ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight,
                            ninja_Game.getInstance().viewBottom)) {
                        ninja_Sound.getInstance().play(27);
                    }
                    // A boss also leaves map effect 190 at its position and has its phase set to
                    // 30.
                    if (monster.isBoss()) {
                        getInstance().chests.add(new ninja_Animation(190, monster.x,
                                monster.y, 1));
                        monster.phase = 30;
                    }
                    // Done last, after the attacker has already been used for the knockback
                    // direction.
                    monster.unlinkFromTile(dest);
                }
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Builds an item drop on the given monster: it starts at and aims for the same point, and the
     * item itself is read from the rest of the packet.
     */
    public final void addEffect(ninja_Message packet) {
        try {
            short id = packet.reader.readShort();
            ninja_Monster monster = findRegionById(id);
            ItemMap effect = new ItemMap();

            effect.delay = packet.reader.readInt();
            effect.zOrder = packet.reader.readShort();
            effect.x = effect.targetX = packet.reader.readShort();
            effect.y = effect.targetY = packet.reader.readShort();
            effect.item = new ninja_Item();
            effect.item.read(packet);

            monster.effects.addElement(effect);
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * The monster is unlocked, its statuses cleared and it is moved back to its home point before
     * its new level, kind, HP, experience and modes are read.
     */
    public final void resetUnit(ninja_Message packet) {
        try {
            ninja_Monster monster = findRegionById(packet.reader.readShort());
            monster.lockedPosition = false;
            monster.statuses.clear();
            monster.setPosition2(monster.homeX, monster.homeY);
            monster.needsReset = true;
            monster.level = packet.reader.readShort();
            monster.kind7 = packet.reader.readByte();
            monster.hp = packet.reader.readInt();
            monster.maxHp = packet.reader.readInt();
            monster.exp = packet.reader.readInt();
            monster.mode3 = packet.reader.readByte();
            monster.mode = packet.reader.readByte();

            // Mode 0 adds a 14-tick stun and floor effect 143 at the monster's effect height.
            if (monster.mode == 0) {
                monster.stunTimer = 14;
                getInstance().beams.addElement(new ninja_Animation(143, monster.x, monster.getBottomY()));
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Reads the same HP, experience and mode fields as resetUnit but keeps position and statuses.
     */
    public final void updateUnitState(ninja_Message packet) {
        try {
            ninja_Monster monster = findRegionById(packet.reader.readShort());
            monster.hp = packet.reader.readInt();
            monster.maxHp = packet.reader.readInt();
            monster.exp = packet.reader.readInt();
            monster.mode3 = packet.reader.readByte();
            monster.mode = packet.reader.readByte();
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Both ids are read before the player check, so the packet is always fully consumed; an
     * unknown player starts no attack.
     */
    public final void attachTarget(ninja_Message packet) {
        try {
            ninja_Monster monster = findRegionById(packet.reader.readShort());
            ninja_Char player = getPlayerById(packet.reader.readInt());

            if (player != null) {
                monster.startAttack(player);
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * The monster id is read only when the player is found; every active effect that has a
     * sub-creature is given that monster, possibly null, as its target.
     */
    public final void notifyTargets(ninja_Message packet) {
        try {
            ninja_Char player = getPlayerById(packet.reader.readInt());
            if (player != null) {
                ninja_Monster monster = findRegionById(packet.reader.readShort());
                for (int i = 0; i < player.effects.size(); i++) {
                    ninja_SkillEffect effect = (ninja_SkillEffect) player.effects.get(i);
                    if (effect.subCreature != null) {
                        effect.subCreature.startAttack(monster);
                    }
                }
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /*
     * Applies server packets to the game screen. Each handler reads fields from the packet's reader in
     * a fixed order, finds the affected player or monster, and updates its hp, skill table, effects,
     * slots or open dialogs; it logs any exception rather than letting it escape. A second group of
     * helpers scans the current player's slots, sorts candidates with Summon.BY_LEVEL and picks one
     * whose required level fits the player. That choice is sent through sendEntityRequest. The timers
     * attackCooldown, bonusCount and coinCount gate those automatic sends: a send is allowed only
     * while its timer is zero or below, the send sets it to 50, and handleItemAdd resets some of them
     * to 0.
     */

    /**
     * Reads two player ids in order, then points every linkEffect in the first player's skill
     * table at the second player; nothing changes if either id is unknown.
     */
    public final void handleLinkTrigger(ninja_Message p) {
        try {
            ninja_Char r = getPlayerById(p.reader.readInt());
            ninja_Char r2 = getPlayerById(p.reader.readInt());
            if (r != null && r2 != null) {
                for (int i = 0; i < r.skillEffects.size(); i++) {
                    ninja_SkillEffect item = (ninja_SkillEffect) r.skillEffects.get(i);
                    if (item.subCreature != null) {
                        item.subCreature.startAttack(r2);
                    }
                }
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Reads two monster ids and links the first to the second; any failure in lookup or linking is
     * only logged.
     */
    public final void handleNodeLink(ninja_Message p) {
        try {
            ninja_Monster monster = findRegionById(p.reader.readShort());
            ninja_Monster monster2 = findRegionById(p.reader.readShort());
            monster.startAttack(monster2);
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Packet layout is player id, two ints, a boolean, then two shorts and a string that are read
     * only when the new hp ends at zero or below.
     */
    public final void handleHpUpdate(ninja_Message p) {
        try {
            ninja_Char r = getPlayerById(p.reader.readInt());
            if (r == null) {
                return;
            }
            int newHp = p.reader.readInt();
            int newMaxHp = p.reader.readInt();
            boolean isCrit = p.reader.readBoolean();
            // Compares the second int with the current hp. For example, with hp 500 and a value of
            // 420, the popup shows "80" in style 4 when isCrit is set and in style 3 otherwise;
            // equal values show an empty popup in style 5.
            if (newMaxHp <= r.hp) {
                if (newMaxHp == r.hp) {
                    ninja_FloatingText.addPopup("", r, r.height + 10, 5);
                } else if (isCrit) {
                    ninja_FloatingText.addPopup("" + (r.hp - newMaxHp), r, r.height + 10, 4);
                } else {
                    ninja_FloatingText.addPopup("" + (r.hp - newMaxHp), r, r.height + 10, 3);
                }
            }
            // Shows the first int as a difference from maxHp in style 13 only when it is at least
            // 1000 below it, after clamping negatives to 0. For example, maxHp 3000 and a value of
            // 1500 shows "-1500".
            if (newHp <= r.maxHp - 1000) {
                if (newHp < 0) {
                    newHp = 0;
                }
                ninja_FloatingText.addPopup("" + (newHp - r.maxHp), r, r.height + 10, 13);
            }
            // The second int goes into hp and the first into maxHp, so the death branch below
            // depends on the second int.
            r.hp = newMaxHp;
            r.maxHp = newHp;
            if (r.hp > 0) {
                r.refreshStatus();
            } else {
                // Clamps a negative hp to 0 before reading the tile position and title that follow
                // in the packet.
                r.hp = 0;
                r.tileX = p.reader.readShort();
                r.tileY = p.reader.readShort();
                r.setTitle(p.reader.readUTF());
                // At 0 hp the character is dead (mode 4), which the revive prompt rests on.
                r.refreshStatus();
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    public final void openNpcDialog(ninja_Message p) {
        try {
            // Closes an OptionDialog already on top so that only the new NPC dialog stays open.
            Overlay parent = getInstance().current;
            if (parent instanceof ninja_MenuDialog) {
                ((ninja_MenuDialog) parent).close();
            }
            String npcText = p.reader.readUTF();
            String npcData = p.reader.readUTF();
            String[] options = new String[0];
            // An empty option string leaves a zero-length options array instead of splitting, so
            // the dialog opens with the text only.
            if (npcData.length() > 0) {
                options = ninja_Util.split(npcData, ";");
            }
            this.push(new ninja_MenuDialog(this, npcText, options, -4));
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Works like openNpcDialog but always splits the options and opens the dialog with kind -2.
     */
    public final void openSelectDialog(ninja_Message p) {
        try {
            Overlay parent = getInstance().current;
            if (parent instanceof ninja_MenuDialog) {
                ((ninja_MenuDialog) parent).close();
            }
            String question = p.reader.readUTF();
            String optionsData = p.reader.readUTF();
            String[] options = ninja_Util.split(optionsData, ";");
            this.push(new ninja_MenuDialog(this, question, options, -2));
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Sends packet type 116 carrying only the item's slotIndex; every automatic item use in this
     * class goes through here.
     */
    public static void sendEntityRequest(ninja_Item item) {
        try {
            ninja_Message p = new ninja_Message((byte) 116);
            p.writeInt(item.index);
            p.sendOrRecycle();
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Sums getPower over slots of type 0xb0 and over unequipped slots of type 0xa0. It returns 1
     * when the first total is at least 2, plus 2 when the player level is at least 5 and the
     * second total is positive, so the result is between 0 and 3. For example, two type-0xb0 slots
     * with power 1 at level 3 give 1.
     */
    public static int countItemBonuses() {
        int count = 0;
        int bonusType17Total = 0;
        int bonusType21Total = 0;
        for (int i1 = 0; i1 < ninja_Char.getMyChar().bag.length; i1++) {
            if (ninja_Char.getMyChar().bag[i1] != null) {
                if (ninja_Char.getMyChar().bag[i1].templateId == 0xb0) {
                    bonusType17Total += ninja_Char.getMyChar().bag[i1].getQuantity();
                }
                if (ninja_Char.getMyChar().bag[i1].templateId == 0xa0 && ninja_Char.getMyChar().bag[i1].location != 2) {
                    bonusType21Total += ninja_Char.getMyChar().bag[i1].getQuantity();
                }
            }
        }
        count = 0;
        if (bonusType17Total >= 2) {
            count++;
        }
        if (ninja_Char.getMyChar().level >= 5 && bonusType21Total > 0) {
            count += 2;
        }
        return count;
    }

    /**
     * Collects category-22 slots and sorts them with BY_LEVEL, starting from the first element's
     * template id. The backward loop overwrites that id with every item the player's level allows,
     * so the item that fits at the lowest index wins. Returns -1 when there are no candidates or
     * when anything throws, since the exception is dropped.
     */
    public static int getBestType22ItemId() {
        short bestId = -1;
        try {
            Vector items = new Vector();
            for (int i = 0; i < ninja_Char.getMyChar().bag.length; i++) {
                if (ninja_Char.getMyChar().bag[i] != null
                        && ninja_Char.getMyChar().bag[i].getTemplate().type == 22) {
                    items.add(ninja_Char.getMyChar().bag[i]);
                }
            }
            Collections.sort(items, ninja_Item.BY_LEVEL);
            if (items.size() > 0) {
                bestId = ((ninja_Item) items.firstElement()).getTemplate().typeId;
            }
            for (int i = items.size() - 1; i >= 0; i--) {
                ninja_Item item = (ninja_Item) items.elementAt(i);
                if (item.getTemplate().level <= ninja_Char.getMyChar().getLevel()) {
                    bestId = item.getTemplate().typeId;
                }
            }
        } catch (Exception e) {
        }
        return bestId;
    }

    /**
     * With b false, required levels are also capped by AutoConfig.getInstance().levelCapMode: 0 gives 60, 1
     * gives 55, and so on down to 10 for 6. With b true there is no cap, but a status message is
     * sent when category-23 items exist and none fits. In both modes the backward walk keeps the
     * fitting item at the lowest index, or null.
     */
    private ninja_Item findUsableType23Item(boolean b) {
        ninja_Item bestItem = null;
        try {
            Vector items = new Vector();
            for (int i = 0; i < ninja_Char.getMyChar().bag.length; i++) {
                if (ninja_Char.getMyChar().bag[i] != null
                        && ninja_Char.getMyChar().bag[i].getTemplate().type == 23) {
                    items.add(ninja_Char.getMyChar().bag[i]);
                }
            }
            Collections.sort(items, ninja_Item.BY_LEVEL);
            if (!b) {
                byte maxLevel = 60;
                // Values outside 0 to 6 keep the cap at 60. For example, with value 3 and player
                // level 45, an item requiring 42 is rejected because it is above 40.
                if (AutoConfig.getInstance().levelCapMode >= 0) {
                    switch (AutoConfig.getInstance().levelCapMode) {
                        case 0:
                            maxLevel = 60;
                            break;
                        case 1:
                            maxLevel = 55;
                            break;
                        case 2:
                            maxLevel = 50;
                            break;
                        case 3:
                            maxLevel = 40;
                            break;
                        case 4:
                            maxLevel = 30;
                            break;
                        case 5:
                            maxLevel = 20;
                            break;
                        case 6:
                            maxLevel = 10;
                            break;
                    }
                }
                for (int i = items.size() - 1; i >= 0; i--) {
                    ninja_Item item = (ninja_Item) items.elementAt(i);
                    if (item.getTemplate().level <= ninja_Char.getMyChar().getLevel()
                            && item.getTemplate().level <= maxLevel) {
                        bestItem = item;
                    }
                }
            } else {
                boolean noneUsable = true;
                for (int i2 = items.size() - 1; i2 >= 0; i2--) {
                    ninja_Item item = (ninja_Item) items.elementAt(i2);
                    if (item.getTemplate().level <= ninja_Char.getMyChar().getLevel()) {
                        bestItem = item;
                        noneUsable = false;
                    }
                }
                if (items.size() > 0 && noneUsable) {
                    showAlertToast(ninja_Text.noUsableItem, -1);
                }
            }
        } catch (Exception ee) {
        }
        return bestItem;
    }

    /**
     * Same selection as getBestType22ItemId, applied to category 23.
     */
    public static int getBestType23Id() {
        short bestId = -1;
        try {
            Vector items = new Vector();
            for (int i = 0; i < ninja_Char.getMyChar().bag.length; i++) {
                if (ninja_Char.getMyChar().bag[i] != null
                        && ninja_Char.getMyChar().bag[i].getTemplate().type == 23) {
                    items.add(ninja_Char.getMyChar().bag[i]);
                }
            }
            Collections.sort(items, ninja_Item.BY_LEVEL);
            if (items.size() > 0) {
                bestId = ((ninja_Item) items.firstElement()).getTemplate().typeId;
            }
            for (int i = items.size() - 1; i >= 0; i--) {
                ninja_Item item = (ninja_Item) items.elementAt(i);
                if (item.getTemplate().level <= ninja_Char.getMyChar().getLevel()) {
                    bestId = item.getTemplate().typeId;
                }
            }
        } catch (Exception e) {
        }
        return bestId;
    }

    /**
     * During battle this only resets the attack, and only when force is set. Outside battle, with
     * attackCooldown at zero or below and Player.isReady true, it sends the first matching slot
     * and starts the 50 cooldown.
     */
    public final void autoUseItem796(boolean force) {
        if (ninja_Char.getMyChar().isInBattle()) {
            if (force) {
                ninja_Char.getMyChar().resetAttack();
            }
        } else if (attackCooldown <= 0 && !ninja_Char.getMyChar().isInBattle()) {
            ninja_Char.getMyChar();
            if (ninja_Char.isReady()) {
                ninja_Item item = findFirstItemOfType(796);
                if (item != null) {
                    attackCooldown = 50;
                    sendEntityRequest(item);
                    if (ninja_Char.getMyChar().hp < ninja_Char.getMyChar().maxMp) {
                        Gdx.input.vibrate(2);
                    }
                }
            }
        }
    }

    /**
     * Scans from index 0 and returns the first non-null slot whose template id is type (796 from
     * its caller); returns null when there is none or on an exception.
     */
    private static ninja_Item findFirstItemOfType(int type) {
        try {
            Vector candidates = new Vector();
            for (int i = 0; i < ninja_Char.getMyChar().bag.length; i++) {
                if (ninja_Char.getMyChar().bag[i] != null && ninja_Char.getMyChar().bag[i].templateId == type) {
                    return ninja_Char.getMyChar().bag[i];
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Outside battle and once bonusCount is zero or below, sends the first category-24 item in
     * BY_LEVEL order whose required level is within the player's level and strictly above a floor.
     * The floor comes from buff 0's level.
     */
    private void autoUseType24Item(boolean force) {
        if (bonusCount <= 0 && !ninja_Char.getMyChar().isInBattle()) {
            Vector candidates = new Vector();
            for (int i = 0; i < ninja_Char.getMyChar().bag.length; i++) {
                if (ninja_Char.getMyChar().bag[i] != null
                        && ninja_Char.getMyChar().bag[i].getTemplate().type == 24) {
                    candidates.add(ninja_Char.getMyChar().bag[i]);
                }
            }
            Collections.sort(candidates, ninja_Item.BY_LEVEL);
            byte minLevel = 0;
            // With no buff 0, or a buff level not listed, the floor stays 0. For example, buff
            // level 3 sets the floor to 20, so an item requiring 20 is skipped and one requiring
            // 25 is sent if the player is at least level 25.
            if (ninja_Char.getMyChar().hasBuff(0)) {
                switch (ninja_Char.getMyChar().getBuffLevel(0)) {
                    case 0:
                        minLevel = 1;
                        break;
                    case 1:
                        minLevel = 10;
                        break;
                    case 2:
                        minLevel = 15;
                        break;
                    case 3:
                        minLevel = 20;
                        break;
                    case 4:
                        minLevel = 25;
                        break;
                    case 5:
                        minLevel = 30;
                        break;
                    case 6:
                        minLevel = 35;
                        break;
                    case 7:
                        minLevel = 40;
                        break;
                    case 43:
                        minLevel = 45;
                        break;
                    case 44:
                        minLevel = 50;
                        break;
                    case 45:
                        minLevel = 55;
                        break;
                    case 50:
                        minLevel = 60;
                        break;
                }
            }
            for (int i = 0; i < candidates.size(); i++) {
                ninja_Item item = (ninja_Item) candidates.elementAt(i);
                if (item.getTemplate().level <= ninja_Char.getMyChar().getLevel()
                        && item.getTemplate().level > minLevel) {
                    bonusCount = 50;
                    sendEntityRequest(item);
                    return;
                }
            }
            candidates.size();
        }
    }

    private void autoUseType265Item(boolean force) {
        if (coinCount <= 0 && !ninja_Char.getMyChar().isInBattle()) {
            ninja_Char player = ninja_Char.getMyChar();
            // Look for an active effect with id 47
            boolean hasEffect = false;
            for (int i = 0; i < player.skillEffects.size(); i++) {
                if (((ninja_SkillEffect) player.skillEffects.elementAt(i)).skillId == 47) {
                    hasEffect = true;
                    break;
                }
            }
            // Does nothing while that effect is present or while Config slotValues[6] is -1.
            if (!hasEffect && AutoConfig.getInstance().slotValues[6] != -1) {
                Vector candidates = new Vector();
                for (int i = 0; i < ninja_Char.getMyChar().bag.length; i++) {
                    ninja_Item slot;
                    if (ninja_Char.getMyChar().bag[i] != null
                            && ((slot = ninja_Char.getMyChar().bag[i]).templateId == 265
                            || slot.templateId == 285)) {
                        candidates.add(ninja_Char.getMyChar().bag[i]);
                    }
                }
                Collections.sort(candidates, ninja_Item.BY_LEVEL);
                // Sends only the first candidate the player's level allows and returns at once, so
                // at most one request goes out per call.
                for (int i = 0; i < candidates.size(); i++) {
                    ninja_Item item = (ninja_Item) candidates.elementAt(i);
                    if (item.getTemplate().level <= ninja_Char.getMyChar().getLevel()) {
                        coinCount = 50;
                        sendEntityRequest(item);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Replaces the player's skill-table entry that shares the new template's type. Only the first
     * match is removed. The new InventoryItem takes the class id, then an int, a long and an int,
     * read in argument order.
     */
    public final void handleItemAdd(ninja_Message p) {
        try {
            ninja_Char r = getPlayerById(p.reader.readInt());
            if (r != null) {
                short classId = p.reader.readShort();
                // A class id outside eventTemplates throws and is logged, and the skill table is left
                // unchanged.
                ninja_SkillEffectTemplate classData = ninja_Game.getInstance().eventTemplates[classId];
                for (int i = 0; i < r.skillEffects.size(); i++) {
                    ninja_SkillEffect item = (ninja_SkillEffect) r.skillEffects.elementAt(i);
                    if (item.getInfo().type == classData.type) {
                        r.skillEffects.remove(i);
                        // Rebuilds the shortcut menu and clears pendingRequest when the main
                        // player loses an equipped entry; the same happens below when an equipped
                        // one is added.
                        if (r.isMe() && item.isEquipped()) {
                            getInstance().buildActionButtons();
                            ninja_Game.getInstance().pendingRequest = false;
                        }
                        break;
                    }
                }
                ninja_SkillEffect newItem = new ninja_SkillEffect(classId, p.reader.readInt(), p.reader.readLong(), p.reader.readInt(), r);
                r.addSkill(newItem);
                // A new item of type 6, 7 or 0 clears attackCooldown, bonusLevel or bonusCount,
                // which lets the matching automatic use fire again.
                if (newItem.getInfo().type == 6) {
                    this.attackCooldown = 0;
                }
                if (newItem.getInfo().type == 7) {
                    this.bonusLevel = 0;
                }
                if (newItem.getInfo().type == 0) {
                    this.bonusCount = 0;
                }
                if (r.isMe() && newItem.isEquipped()) {
                    getInstance().buildActionButtons();
                    ninja_Game.getInstance().pendingRequest = false;
                }
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Removes the first skill-table entry whose id matches the short that was read, updating
     * shortcuts as handleItemAdd does.
     */
    public final void handleItemRemove(ninja_Message p) {
        try {
            ninja_Char r = getPlayerById(p.reader.readInt());
            if (r != null) {
                short i1 = p.reader.readShort();
                for (int i = 0; i < r.skillEffects.size(); i++) {
                    ninja_SkillEffect item = (ninja_SkillEffect) r.skillEffects.elementAt(i);
                    if (item.skillId == i1) {
                        r.skillEffects.remove(i);
                        if (r.isMe() && item.isEquipped()) {
                            getInstance().buildActionButtons();
                            ninja_Game.getInstance().pendingRequest = false;
                        }
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Replaces by template type in the monster's effects, the same way handleItemAdd does, without
     * any shortcut handling.
     */
    public final void handleLinkedItemAdd(ninja_Message p) {
        try {
            ninja_Monster monster = findRegionById(p.reader.readShort());
            short classId = p.reader.readShort();
            ninja_SkillEffectTemplate classData = ninja_Game.getInstance().eventTemplates[classId];
            for (int i = 0; i < monster.effects.size(); i++) {
                if (((ninja_SkillEffect) monster.effects.elementAt(i)).getInfo().type == classData.type) {
                    monster.effects.remove(i);
                    break;
                }
            }
            ninja_SkillEffect newItem = new ninja_SkillEffect(classId, p.reader.readInt(), p.reader.readLong(), p.reader.readInt(), monster);
            monster.effects.add(newItem);
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    public final void handleFormationUpdate(ninja_Message p) {
        try {
            ninja_Monster monster = findRegionById(p.reader.readShort());
            // One short is read for each entry of stats.values only while a SlotScreenStats is
            // active; otherwise the rest of the packet stays unread.
            if (getInstance().current != null && getInstance().current instanceof SlotScreenStats) {
                SlotScreenStats stats = (SlotScreenStats) getInstance().current;
                for (int i = 0; i < stats.values.length; i++) {
                    stats.values[i] = p.reader.readShort();
                }
                stats.setMonster(monster);
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    public final void markNodeActive(ninja_Message p) {
        try {
            // Marks the monster with state 4; an unknown id ends in the logged exception.
            findRegionById(p.reader.readShort()).mode = 4;
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    // Builds dialog lines; a line may be prefixed with "speaker@", and placeholders are replaced with player-specific text.
    private static Vector buildDialogLines(String[] lines) {
        Vector result = new Vector();
        // Selects the underscore replacement. It changes only when a "%" speaker line is met, and
        // the current line's text is built before that, so the change applies to later lines. The
        // first line uses 0.
        byte wordIndex = 0;
        for (int i = 0; i < lines.length; i++) {
            String[] parts;
            // A line without "@" is spoken by the player with style 1. Otherwise parts[0] names
            // the speaker and parts[1] is the text; anything after a second "@" is dropped.
            if ((parts = lines[i].split("@")).length == 1) {
                String text = lines[i].replaceAll("#", ninja_Char.getMyChar().name)
                        .replaceAll("\\$", ninja_Text.classFilter[ninja_Char.getMyChar().classId])
                        .replaceAll("\\*", ninja_Text.starReplacements[ninja_Char.getMyChar().gender]).replaceAll("\\&", ninja_Text.ampReplacements[ninja_Char.getMyChar().gender])
                        .replaceAll("\\^", ninja_Text.caretReplacements[ninja_Char.getMyChar().gender]).replaceAll("\\%", ninja_Text.percentReplacements[ninja_Char.getMyChar().gender])
                        .replaceAll("\\~", ninja_Text.tildeReplacements[ninja_Char.getMyChar().gender]).replaceAll("\\_", ninja_Text.underscoreReplacements[wordIndex]);
                result.addElement(new ninja_Dialog(ninja_Char.getMyChar().parts, text, (byte) 1, ninja_Char.getMyChar().name));
            } else {
                String text = parts[1].replaceAll("#", ninja_Char.getMyChar().name)
                        .replaceAll("\\$", ninja_Text.classFilter[ninja_Char.getMyChar().classId])
                        .replaceAll("\\*", ninja_Text.starReplacements[ninja_Char.getMyChar().gender]).replaceAll("\\&", ninja_Text.ampReplacements[ninja_Char.getMyChar().gender])
                        .replaceAll("\\^", ninja_Text.caretReplacements[ninja_Char.getMyChar().gender]).replaceAll("\\%", ninja_Text.percentReplacements[ninja_Char.getMyChar().gender])
                        .replaceAll("\\~", ninja_Text.tildeReplacements[ninja_Char.getMyChar().gender]).replaceAll("\\_", ninja_Text.underscoreReplacements[wordIndex]);
                int speakerId = -1;
                // "%" maps the player's class 1 to 5 to a fixed speaker id; other classes leave
                // -1.
                if (parts[0].equals("%")) {
                    switch (ninja_Char.getMyChar().classId) {
                        case 1:
                            speakerId = 4;
                            wordIndex = 1;
                            break;
                        case 2:
                            speakerId = 7;
                            wordIndex = 1;
                            break;
                        case 3:
                            speakerId = 6;
                            wordIndex = 0;
                            break;
                        case 4:
                            speakerId = 8;
                            wordIndex = 1;
                            break;
                        case 5:
                            speakerId = 5;
                            wordIndex = 1;
                            break;
                    }
                } else {
                    // A prefix that is not a number throws NumberFormatException, which aborts the
                    // whole dialog.
                    speakerId = Integer.parseInt(parts[0]);
                }
                // A temporary NpcEntity is built as the line's speaker, named after its template.
                ninja_Npc speaker = new ninja_Npc((byte) 0, speakerId, 0, 0);
                result.addElement(new ninja_Dialog(speaker, text, (byte) 0, speaker.getTemplate().name));
            }
        }
        return result;
    }

    public final void handleTextDialog(ninja_Message p) {
        try {
            String text = p.reader.readUTF();
            // Opens the dialog with kind -10; unlike the other handlers, exceptions here are
            // discarded without logging.
            push(new ninja_TalkPopup(this, buildDialogLines(ninja_Util.split(text, "\\n")), -10));
        } catch (Exception e) {
        }
    }

    public final void handleQuestDialog(ninja_Message p) {
        try {
            // An index of -1 shows the quest description, -2 the completion text, and any other
            // value that step's text; the index also becomes the dialog kind.
            byte index = p.reader.readByte();
            ninja_Stage quest = getCurrentStage();
            String[] lines = null;
            if (index == -1) {
                lines = ninja_Util.split(quest.description, "\\n");
            } else if (index == -2) {
                // With empty completion text, sends a bodyless packet 10 and returns without a
                // dialog. If that send throws, lines stays null and the dialog build fails into
                // the logged catch.
                if (quest.completeText.equals("")) {
                    try {
                        new ninja_Message((byte) 10).sendOrRecycle();
                        return;
                    } catch (Exception e) {
                    }
                } else {
                    lines = ninja_Util.split(quest.completeText, "\\n");
                }
            } else {
                lines = ninja_Util.split(((ninja_QuestTask) quest.steps.elementAt(index)).text, "\\n");
            }
            push(new ninja_TalkPopup(this, buildDialogLines(lines), index));
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    public static void handleItemsRemoved(ninja_Message p) {
        try {
            // Closes an open item or store dialog before any slot is cleared.
            Overlay dialog = getInstance().current;
            if (dialog instanceof ItemDetailDialog) {
                ((ItemDetailDialog) dialog).close();
            } else if (dialog instanceof ninja_ShopDialog) {
                ((ninja_ShopDialog) dialog).close();
            }
            // A count byte is followed by that many slot indexes; each listed slot is set to null,
            // and a negative count reads nothing.
            byte count = p.reader.readByte();
            for (int i = 0; i < count; i++) {
                ninja_Char.getMyChar().bag[p.reader.readShort()] = null;
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Sets actionState to -1 and actionTimer to 1000. For the main player it also unwinds the menu
     * dialogs and resets the game state.
     */
    public final void handleActionReset(ninja_Message p) {
        try {
            ninja_Char player = getPlayerById(p.reader.readInt());
            if (player != null) {
                player.actionState = -1;
                actionTimer = 1000;
                if (player.isMe()) {
                    // Walks the dialog stack from the top and closes every MenuDialog. A kind-4
                    // menu holding a ListPanel has its panel reset and shown again as a popup.
                    for (int i = getInstance().stack.size() - 1; i >= 0; i--) {
                        Overlay dialog = (Overlay) getInstance().stack.get(i);
                        if (dialog instanceof ninja_MenuDialog) {
                            ninja_MenuDialog menu = (ninja_MenuDialog) dialog;
                            menu.closing = true;
                            menu.close();
                            if (menu.actionType == 4 && menu.capturedWidget instanceof ninja_AutoPlay) {
                                ninja_AutoPlay panel = (ninja_AutoPlay) menu.capturedWidget;
                                ninja_Game.getInstance().pendingRequest = false;
                                panel.reset();
                                push(panel);
                            }
                        }
                    }
                    getInstance().refreshCurrent();
                    // After the dialogs, it refreshes the screen, stops ninja_AutoPlay and clears
                    // pendingRequest.
                    ninja_AutoPlay.getInstance().setActive(false);
                    ninja_Game.getInstance().pendingRequest = false;
                }
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Removes only the first effect whose id matches and then returns; an unmatched id changes
     * nothing.
     */
    public final void handleLinkedItemRemove(ninja_Message p) {
        try {
            ninja_Monster monster = findRegionById(p.reader.readShort());
            short effectId = p.reader.readShort();
            for (int i = 0; i < monster.effects.size(); i++) {
                if (((ninja_SkillEffect) monster.effects.elementAt(i)).skillId == effectId) {
                    monster.effects.remove(i);
                    return;
                }
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /*
     * Turns server packets for the game screen into changes to players, chat, notices and open panels,
     * and builds small outgoing packets. Each on* handler reads fields from packet.reader in a
     * fixed order, so the order of reads must match the sender's layout exactly. Handlers find players
     * through getPlayerById, report through Notifier channel numbers and screen toasts, and refresh
     * whichever panel is open. The static send* methods each write one string, or a few shorts, into a
     * Packet and call sendOrRecycle. Each handler catches its own exceptions, so a short or malformed
     * packet aborts only that handler and leaves any fields already assigned in place.
     */

    public final void onObjectMoved(ninja_Message packet)
    {
        try
        {
            ninja_Char obj;
            if((obj = getPlayerById(packet.reader.readInt())) != null)
            {
                // Checked before the coordinates change, so the local player and DataHelper cache
                // are reset while the player still holds its pre-jump position.
                if(obj.isTeleporting())
                {
                    ninja_Char.getMyChar().reset();
                    getInstance().dataHelper.clearKeys();
                }
                // Current and last coordinates get the same value, so the two agree after the jump
                // and refreshPosition works from a single point.
                obj.x = (short) (obj.lastX = packet.reader.readInt());
                obj.y = (short) (obj.lastY = packet.reader.readInt());
                obj.refreshPosition();

                Overlay panel;
                // The chat screen is refreshed only when it is the current panel of the GameScr
                // returned by getInstance(), and the local player's target becomes the screen's
                // current target.
                if((panel = getInstance().current) instanceof ChatScreen)
                {
                    ((ChatScreen)panel).refresh();
                    getInstance().currentTarget = ninja_Char.getMyChar().target;
                }
            }
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public final void onObjectClearState(ninja_Message packet)
    {
        try
        {
            ninja_Char player;
            // Reads the player id and then hands the same packet to Player.readItems, which
            // continues reading the equipment list from where the id ended.
            player = getPlayerById(packet.reader.readInt());
            ninja_Char.readItems(packet, player.equipment);
            // Cleared after the equipment has been read, so a read failure leaves the previous
            // pendingAction in place.
            player.pendingAction = null;
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    /**
     * Writes the message as the only field of an opcode 41 packet; the send*Text methods below
     * differ only in opcode or packet factory.
     */
    public static void sendChatMessage(String msg)
    {
        try
        {
            ninja_Message packet;
            (packet = new ninja_Message((byte)41)).writeString(msg);
            packet.sendOrRecycle();
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public static void sendTextAction(String targetName)
    {
        try
        {
            // Builds the mail composer on top of the GameScr returned by getInstance(), fills in
            // the recipient, and then makes it that screen's current screen.
            MailboxScreen screen = new MailboxScreen(getInstance());
            screen.composeWith(targetName);
            getInstance().push(screen);
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    /**
     * Invites the named player into the party: message 41 carrying writeString(name), the body
     * sendChatMessage writes.
     */
    public static void inviteToParty(String name)
    {
        sendChatMessage(name);
    }

    public static void sendNameRequest(String name)
    {
        try
        {
            ninja_Message packet;
            (packet = new ninja_Message((byte)79)).writeString(name);
            packet.sendOrRecycle();
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public static void sendRequestString(String desc)
    {
        try
        {
            ninja_Message packet;
            (packet = ninja_Message.createPacket123((byte)-54)).writeString(desc);
            packet.sendOrRecycle();
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    private static void sendTradeOffer(ninja_Item item)
    {
        try
        {
            ninja_Message packet;
            (packet = ninja_Message.createPacket123((byte)-49)).writeShort(item.category);
            packet.writeShort(item.id);
            // a negative slot falls back to the default slot
            if(item.index >= 0)
                packet.writeShort(item.index);
            else
                packet.writeShort(item.defaultSlot);
            packet.writeShort(item.quantity);
            packet.writeShort(item.price);
            packet.sendOrRecycle();
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public static void sendPlainText(String text)
    {
        try
        {
            ninja_Message packet;
            (packet = ninja_Message.createPacket123((byte)-52)).writeString(text);
            packet.sendOrRecycle();
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    /** Asks for the named player's info: plain message -35, writeUTF name (no layout in the first commit). */
    public final void viewPlayerInfo(String name)
    {
        sendNamed((byte) -35, name);
    }

    /** Asks where the named player is: plain message -41, writeUTF name (no layout in the first commit). */
    public final void locatePlayer(String name)
    {
        sendNamed((byte) -41, name);
    }

    /** Ignores the named player's chat: plain message -42, writeUTF name (no layout in the first commit). */
    public final void ignorePlayer(String name)
    {
        sendNamed((byte) -42, name);
    }

    /** Invites the named player into the clan: plain message -44, writeUTF name (no layout in the first commit). */
    public final void inviteToClan(String name)
    {
        sendNamed((byte) -44, name);
    }

    /** Asks to join the party the named player leads: plain message -64, writeUTF name (no layout in the first commit). */
    public final void requestJoinParty(String name)
    {
        sendNamed((byte) -64, name);
    }

    /**
     * Opens a link of the event schedule: kind 1 is an outside address, opened in the browser; any
     * other kind (0: a gift line starting with "quatang") goes to the server as plain message -65,
     * writeUTF line, writeByte kind (no layout in the first commit).
     */
    public final void openLink(String line, int kind)
    {
        if (kind == 1)
        {
            Gdx.net.openURI(line);
            return;
        }
        try
        {
            ninja_Message packet = new ninja_Message((byte) -65);
            packet.writeString(line);
            packet.writeByte(kind);
            packet.sendOrRecycle();
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    private static void sendNamed(byte type, String name)
    {
        try
        {
            ninja_Message packet = new ninja_Message(type);
            packet.writeString(name);
            packet.sendOrRecycle();
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public static void sendGroupText(String msg)
    {
        try
        {
            ninja_Message packet;
            (packet = new ninja_Message((byte)34)).writeString(msg);
            packet.sendOrRecycle();
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public static void sendPartyText(String msg)
    {
        try
        {
            ninja_Message packet;
            (packet = new ninja_Message((byte)39)).writeString(msg);
            packet.sendOrRecycle();
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public final void sendMessageIfAllowed(String msg)
    {
        // Any exception, including NoSuchElementException from lastElement() on an empty stack or
        // sprite list, is logged and the message is not sent.
        try
        {
            // not sent while a progress screen is up for owner type 223 in the special state
            if((!(stack.lastElement() instanceof ninja_ProgressDialog) || activeSpriteList.lastElement() == null || ((ItemMap)activeSpriteList.lastElement()).item.templateId != 223 ? true : !getInstance().isSpecialState()))
            {
                ninja_Message packet;
                (packet = new ninja_Message((byte)86)).writeString(msg);
                packet.sendOrRecycle();
            }
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public final void onPlayerInfoList(ninja_Message packet)
    {
        try
        {
            // Cleared first so the reply replaces the previous list instead of appending to it.
            actionQueue.entries.clear();
            actionQueue.locked = packet.reader.readBoolean();
            // An unsigned byte, so the count runs from 0 to 255; a count of 0 leaves the group
            // empty but still updates locked.
            short i = packet.reader.readUnsignedByte();
            for(int j = 0; j < i; j++)
            {
                // class, icon, level and name of a member; the first is the leader
                ninja_ItemInfo itemslot;
                (itemslot = new ninja_ItemInfo()).type = packet.reader.readByte();
                byte byte0 = packet.reader.readByte();
                itemslot.drawIndex = byte0;
                itemslot.width = packet.reader.readShort();
                itemslot.name = packet.reader.readUTF();
                actionQueue.entries.addElement(itemslot);
            }

            Overlay panel;
            // Only an open SocialScreen is refreshed; otherwise the new data waits in
            // actionQueue until the screen next reads it.
            if((panel = current) instanceof FriendScreen)
            {
                FriendScreen panel2;
                (panel2 = (FriendScreen)panel).refreshAllTabs();
            }
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public final void onObjectNoteUpdate(ninja_Message packet)
    {
        try
        {
            ninja_Char ninja_Char;
            // An unknown id ends the handler quietly; only a failure to read the id itself reaches
            // the outer catch and is logged.
            if((ninja_Char = getPlayerById(packet.reader.readInt())) == null)
                return;
            ninja_Char obj = ninja_Char;
            ninja_Message in = packet;
            try
            {
                ninja_Char local = obj;
                String tbne = in.reader.readUTF();
                // An empty label means the player has no tag, so the tag is dropped rather than
                // replaced.
                if(tbne.length() > 0)
                {
                    // The new Tag is attached before its description and colour are read, so a
                    // read failure leaves a tag with only its label set and skips updateTag.
                    Tag currentTagObj = local.currentTagObj = new Tag();
                    currentTagObj.label = tbne;
                    String tbnl = in.reader.readUTF();
                    currentTagObj.description = tbnl;
                    byte b = in.reader.readByte();
                    currentTagObj.color = b;
                } else
                {
                    local.currentTagObj = null;
                }
                // Runs for both branches, so adding and removing a tag both go through the same
                // refresh.
                local.updateTag();
            } catch(Exception exception4)
            {
            }
        }
        catch(Exception exception)
        {
            ninja_Util.logError(exception);
        }
    }

    public final void onBuyRequest(ninja_Message packet)
    {
        try
        {
            // When settings flag 27 is set, nothing is read from the packet and no prompt appears.
            if(!ninja_Config.getInstance().isFlagSet(27))
            {
                lastUserName = packet.reader.readUTF();
                short s = packet.reader.readShort();
                int i = packet.reader.readInt();
                // The prompt joins name, level and formatted number with fixed separators and
                // offers options 2987 and 2988, with this screen as the listener for the choice.
                ninja_Game.getInstance().currentScreen.showOptions(lastUserName + ninja_Text.SEP_NAME_LEVEL + s + ninja_Text.SEP_LEVEL_TIME + ninja_Util.formatNumber(i) + ninja_Text.SUFFIX_TIME_END, 2987, 2988, this);
            }
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public final void onChannelMessage(ninja_Message packet)
    {
        try
        {
            // Same gate as sendMessageIfAllowed: the invitation is dropped only when a
            // a progress dialog is on top, the last sprite's owner has typeId 223, and the engine is
            // in its special state.
            if((!(stack.lastElement() instanceof ninja_ProgressDialog) || activeSpriteList.lastElement() == null || ((ItemMap)activeSpriteList.lastElement()).item.templateId != 223 ? true : !getInstance().isSpecialState()))
            {
                lastUserName = packet.reader.readUTF();
                String name = packet.reader.readUTF();
                byte type = packet.reader.readByte();
                String typeText = "";
                // Types 3, 4 and 5 each get a label; any other type leaves typeText empty and the
                // message is shown without one.
                if(type == 5)
                    typeText = ninja_Text.CHAT_TYPE_FIVE;
                else if(type == 4)
                    typeText = ninja_Text.CHAT_TYPE_FOUR;
                else if(type == 3)
                    typeText = ninja_Text.CHAT_TYPE_THREE;
                ninja_Game.getInstance().currentScreen.showNamedOptions(lastUserName + ninja_Text.SEP_AREA_NAME + typeText + ninja_Text.SEP_AREA_TEXT + name + ninja_Text.SUFFIX_MSG, ninja_Text.DIALOG_TITLE, 2985, 2986, this);
            }
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public final void onSwapObjects(ninja_Message packet)
    {
        try
        {
            ninja_Char localObj;
            if((localObj = getPlayerById(packet.reader.readInt())) == null)
                return;
            // The first player's state is stored before the second id is read, so if the second
            // player is unknown the first has already changed.
            localObj.state = packet.reader.readByte();

            ninja_Char gameObj;
            if((gameObj = getPlayerById(packet.reader.readInt())) == null)
                return;
            gameObj.state = packet.reader.readByte();

            // The ids decide who gets the target. If the first player is the local one, it duels
            // the second and the local view selects the second. If only the second is the local
            // one, the roles swap. If neither is, nothing further happens.
            if(localObj.id != ninja_Char.getMyChar().id)
            {
                if(gameObj.id == ninja_Char.getMyChar().id)
                {
                    gameObj.duelTargetId = localObj.id;
                    ninja_Game.getInstance().currentScreen.showAlertToast(localObj.name + ninja_Text.SUFFIX_SEND_NOTICE, -2560);
                    setTarget((Entity)localObj);
                    autoMove = true;
                }
                return;
            }
            localObj.duelTargetId = gameObj.id;
            ninja_Game.getInstance().currentScreen.showAlertToast(gameObj.name + ninja_Text.SUFFIX_SEND_NOTICE, -2560);
            setTarget((Entity)gameObj);
            autoMove = true;
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public final void onObjectStatusChange(ninja_Message packet)
    {
        try
        {
            // Both ids are read before any check, unlike onSwapObjects, so an unknown player on
            // either side leaves both players unchanged.
            ninja_Char localObj = getPlayerById(packet.reader.readInt());
            ninja_Char gameObj = getPlayerById(packet.reader.readInt());
            if(localObj == null || gameObj == null)
                return;
            if(localObj.id != ninja_Char.getMyChar().id)
            {
                if(gameObj.id == ninja_Char.getMyChar().id)
                {
                    // Another player gets pendingRequest set instead of
                    // duelTargetId; the toast and notifier text use the suffix form naming that
                    // player.
                    localObj.pendingRequest = true;
                    String s = localObj.name + ninja_Text.SUFFIX_ACTION;
                    ninja_ChatChannel.post(7, ninja_Text.DIALOG_TITLE, s);
                    ninja_Game.getInstance().currentScreen.showAlertToast(s, -2560);
                    setTarget((Entity)localObj);
                    autoMove = true;
                }
                return;
            }
            localObj.duelTargetId = gameObj.id;
            // Here the local side started the action, so the text uses the prefix form and names
            // the other player.
            String s1 = ninja_Text.PREFIX_ACTION + gameObj.name + ".";
            ninja_ChatChannel.post(7, ninja_Text.DIALOG_TITLE, s1);
            ninja_Game.getInstance().currentScreen.showAlertToast(s1, -2560);
            setTarget((Entity)gameObj);
            autoMove = true;
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public static void onSkillUse(ninja_Message packet)
    {
        try
        {
            // Static, so it reaches the skill list through the GameScr returned by getInstance()
            // rather than this.
            GameScr gs = GameScr.getInstance();
            int id = packet.reader.readShort();
            // Linear scan by id; an id with no matching skill leaves every cooldown untouched.
            for(int i = 0; i < gs.skills.size(); i++)
            {
                ninja_skill skillRes;
                if((skillRes = (ninja_skill)gs.skills.elementAt(i)).id == id)
                {
                    skillRes.startCooldown();
                    return;
                }
            }
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public final void onSelfUpdate(ninja_Message packet)
    {
        try
        {
            // The local player parses its own update first, so buildActionButtons sees the new
            // values.
            ninja_Char.getMyChar().readSelfUpdate(packet);
            // The own skills, as the character sheet's skill tab takes them.
            this.skillList = ninja_Char.getMyChar().skillTable;
            this.mapItems = (ninja_skill[])this.skillList.toArray(new ninja_skill[0]);
            GameScr.getInstance().buildActionButtons();

            Overlay panel;
            if((panel = current) instanceof ninja_CharacterScreen)
            {
                ninja_CharacterScreen screen = (ninja_CharacterScreen)panel;
                if(screen.player.isMe())
                    screen.skills = this.mapItems;
                // An open character screen checks the worn items against the updated values again,
                // so it does not keep showing the old state.
                screen.refreshSkills(0);
            }
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public final void onObjectLeave(ninja_Message packet)
    {
        try
        {
            ninja_Char obj = getPlayerById(packet.reader.readInt());
            // This flag only controls whether a notice and toast are shown; the state changes
            // happen either way.
            boolean readed = packet.reader.readBoolean();
            if(obj.id != ninja_Char.getMyChar().id)
            {
                // Another player loses its pending request; the local player
                // has duelTargetId reset to -1 instead.
                obj.pendingRequest = false;
                if(readed)
                {
                    String s = obj.name + ninja_Text.SUFFIX_SWAP_END;
                    ninja_ChatChannel.post(7, ninja_Text.DIALOG_TITLE, s);
                    showAlertToast(s, -2560);
                }
                return;
            }
            obj.duelTargetId = -1;
            if(!readed)
                return;
            String s1 = ninja_Text.MSG_CLEAR;
            ninja_ChatChannel.post(7, ninja_Text.DIALOG_TITLE, s1);
            showAlertToast(s1, -2560);
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public final void onPairStateChange(ninja_Message packet)
    {
        try
        {
            // The state byte decides the modes. State 1 sets both players to mode 1. State 2 sets
            // host 2 and other 3. State 3 sets host 3 and other 2. In both states 2 and 3, the
            // player now in mode 2 is named first in the text.
            byte state = packet.reader.readByte();
            ninja_Char hostObj = getPlayerById(packet.reader.readInt());
            ninja_Char otherObj = getPlayerById(packet.reader.readInt());
            // Stays empty for any state other than 1, 2 or 3, and also when either player is
            // unknown.
            String text = "";
            if(state == 1)
            {
                otherObj.mode = state;
                hostObj.mode = state;
                if(hostObj != null && otherObj != null)
                    text = hostObj.name + ninja_Text.MSG_SWAP_A + otherObj.name + ninja_Text.MSG_SWAP_B;
            } else
                if(state == 2)
                {
                hostObj.mode = 2;
                otherObj.mode = 3;
                if(hostObj != null && otherObj != null)
                    text = hostObj.name + ninja_Text.SEP_SWAP_C + otherObj.name + ".";
            } else
                if(state == 3)
                {
                hostObj.mode = 3;
                otherObj.mode = 2;
                if(hostObj != null && otherObj != null)
                    text = otherObj.name + ninja_Text.SEP_SWAP_C + hostObj.name + ".";
            }
            if(hostObj != null)
            {
                // Each known player gets a timer five units past Utils.currentTime(), with state 0
                // and duelTargetId -1, whichever state arrived.
                hostObj.stateTimer = ninja_Util.now() + 5;
                hostObj.state = 0;
                hostObj.duelTargetId = -1;
            }
            if(otherObj != null)
            {
                otherObj.stateTimer = ninja_Util.now() + 5;
                otherObj.state = 0;
                otherObj.duelTargetId = -1;
            }
            // The notice is posted only when both players are known, the only case in which text
            // was built.
            if(hostObj != null && otherObj != null)
                ninja_ChatChannel.post(0, ninja_Text.DIALOG_TITLE, text);
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public final void onChatSetup(ninja_Message packet)
    {
        try
        {
            Overlay panel;
            // The packet is read only while a SocialScreen is open; otherwise its bytes are left
            // unread and the team list is not touched.
            if((panel = current) instanceof FriendScreen)
            {
                FriendScreen panel2;
                (panel2 = (FriendScreen)panel).teamList.clear();
                byte count;
                count = packet.reader.readByte();
                // Each group has a locked flag, its member count and exactly one member (the
                // leader), with the member fields in the same order as onPlayerInfoList.
                for(int i = 0; i < count; i++)
                {
                    ninja_GroupEntry itemgroup;
                    (itemgroup = new ninja_GroupEntry()).locked = packet.reader.readBoolean();
                    itemgroup.memberCount = packet.reader.readByte();
                    ninja_ItemInfo itemslot;
                    (itemslot = new ninja_ItemInfo()).type = packet.reader.readByte();
                    byte byte0 = packet.reader.readByte();
                    itemslot.drawIndex = byte0;
                    itemslot.width = packet.reader.readShort();
                    itemslot.name = packet.reader.readUTF();
                    itemgroup.members.addElement(itemslot);
                    panel2.teamList.addElement(itemgroup);
                }
                panel2.refreshAllTabs();
            }
        }
        catch(Exception e)
        {
            // Failures here are dropped without logging, leaving whatever part of the team
            // list was already rebuilt.
            return;
        }
    }

    /**
     * A name counts as known if it is the local player's name or a buddy name whose status is not
     * 2; an empty buddy list means only the local name matches.
     */
    public final boolean isPlayerNameKnown(String name)
    {
        if(ninja_Char.getMyChar().name.equals(name))
            return true;
        for(int i = 0; i < buddies.size(); i++)
        {
            ninja_SortOption sortEntry;
            if((sortEntry = (ninja_SortOption)buddies.elementAt(i)).sortMode != 2 && sortEntry.sortKey.equals(name))
                return true;
        }

        return false;
    }

    public final void onObjectAdded(ninja_Message packet)
    {
        try
        {
            // The player built here is never added to players; it exists only to fill the
            // ninja_CharacterScreen opened at the end.
            ninja_Char obj = new ninja_Char();
            obj.name = packet.reader.readUTF();
            obj.exp = packet.reader.readLong();
            byte type = packet.reader.readByte();
            obj.classId = type;
            type = packet.reader.readByte();
            obj.gender = type;
            type = packet.reader.readByte();
            obj.hairId = type;
            type = packet.reader.readByte();
            obj.headId = type;
            type = packet.reader.readByte();
            obj.bodyId = type;
            ninja_Char.readItems(packet, obj.equipment);
            ninja_Char.readItems(packet, obj.bag);
            // The skill count comes from a short, and each skill id indexes GameApp's
            // skillUpgrades table, storing that entry's copy() result.
            ninja_skill skills[] = new ninja_skill[packet.reader.readShort()];
            for(int i = 0; i < skills.length; i++)
            {
                short skillId = packet.reader.readShort();
                ninja_skill ug = ninja_Game.getInstance().skillUpgrades[skillId].copy();
                skills[i] = ug;
            }

            String s = packet.reader.readUTF();
            // A tag is present only when its label is non-empty; in that case description and
            // colour follow, otherwise neither is read.
            if(s.length() > 0)
            {
                Tag tbobj = obj.currentTagObj = new Tag();
                tbobj.label = s;
                String str = packet.reader.readUTF();
                tbobj.description = str;

                type = packet.reader.readByte();
                tbobj.color = type;
            }
            obj.readProfile(packet);
            type = packet.reader.readByte();
            // The byte is stored one higher, so a received 0 becomes titleLevel 1.
            obj.titleLevel = (byte)(type + 1);
            type = packet.reader.readByte();
            obj.titleType = type;
            obj.readEquipList(packet);
            // these fields may be missing from the packet
            try
            {
                type = packet.reader.readByte();
                obj.extraFlag = type;
                type = packet.reader.readByte();
                obj.extraType = type;
                int i = packet.reader.readInt();
                obj.extraValue = i;
            }
            catch(Exception e) { }
            obj.refreshCache();
            // Sorted with Skill.BY_LEVEL just before display; the read order above has no bearing
            // on the order shown.
            Arrays.sort(skills, ninja_skill.BY_LEVEL);
            push(new ninja_CharacterScreen(this, obj, skills));
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public final void onObjectStatsUpdate(ninja_Message packet)
    {
        try
        {
            // A stats packet updates only an existing player, and every read field is stored
            // directly.
            ninja_Char obj = getPlayerById(packet.reader.readInt());
            byte hpp = packet.reader.readByte();
            obj.hpPercent = hpp;
            int hp = packet.reader.readInt();
            obj.hpValue = hp;
            short k = packet.reader.readShort();
            // The short is divided by 100 in integer arithmetic, so 4250 gives level 42 and 99
            // gives 0.
            obj.level = (short)(k / 100);
            byte byte0 = packet.reader.readByte();
            obj.rank = byte0;
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public final void onWorldUpdate(ninja_Message packet)
    {
        try
        {
            ninja_Char local = ninja_Char.getMyChar();
            // Map size, frame counter and weather go to the GameScr returned by getInstance(); the
            // three state bytes and the ready flag go to the local player.
            getInstance().mapTileW = packet.reader.readShort();
            getInstance().mapTileH = packet.reader.readShort();

            byte byte0 = packet.reader.readByte();
            local.stateA = byte0;
            byte0 = packet.reader.readByte();
            local.stateB = byte0;
            byte0 = packet.reader.readByte();
            local.stateC = byte0;
            boolean flag = packet.reader.readBoolean();
            local.ready = flag;
            int i = packet.reader.readInt();
            getInstance().frameCounter = i;
            i = packet.reader.readUnsignedByte();
            getInstance().weather = i;
            // The map panel is rebuilt only when it exists; without it the new values wait until
            // it is created.
            if(panel3 != null)
                panel3.rebuildItems();
        }
        catch(Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    public final void onObjectDescription(ninja_Message packet)
    {
        try
        {
            GameScr gs = this;
            String key = packet.reader.readUTF();
            String msg = packet.reader.readUTF();
            // The notice is posted before the name lookup, so it appears even when no player with
            // that name is found.
            ninja_ChatChannel.post(0, key, msg);
            String playerName = key;
            ninja_Char local = ninja_Char.getMyChar();
            ninja_Char obj = null;
            // The local player is matched by name first; otherwise players is scanned and the
            // first player with that name gets the bubble.
            if(!local.name.equals(playerName))
            {
                for(int j = 0; j < gs.players.size(); j++)
                {
                    ninja_Char c;
                    if((c = (ninja_Char)gs.players.elementAt(j)).name.equals(playerName))
                    {
                        obj = c;
                        break;
                    }
                }

            } else
            {
                obj = ninja_Char.getMyChar();
            }
            if(obj != null)
                obj.bubble = new ninja_Tooltip(msg);
        }
        catch(Exception e) { }
    }

    public static void onIncomingChat(ninja_Message packet)
    {
        try
        {
            String name = packet.reader.readUTF();
            String content = packet.reader.readUTF();
            // The fixed prefix is added before both the toast and the notifier post, so both show
            // it.
            content = ":-loa" + content;
            // Names are compared case-insensitively with Strings.OWN_NAME_CHECK; a match shows
            // only the yellow text, any other name is shown before a white-keyed body.
            if(name.toLowerCase().equals(ninja_Text.OWN_NAME_CHECK.toLowerCase()))
            {
                BaseScreen.showGlobalToast(ninja_Colors.colorYellowKey() + content, -7812062);
            }
            else
            {
                BaseScreen.showGlobalToast(name + ": " + ninja_Colors.colorWhiteKey() + content, -7812062);
            }
            // Chat goes to notifier channel 8, whichever toast form was used.
            ninja_ChatChannel.post(8, name, content);
        }
        catch(Exception e) { }
    }

    public final void onChatHistoryEntry(ninja_Message packet)
    {
        try
        {
            byte type = packet.reader.readByte();
            String key = packet.reader.readUTF();
            String msg = packet.reader.readUTF();
            ChatEntry cmsg = null;
            // The timestamp, reference id and owner payload are optional; if any read fails, the
            // entry is discarded and cmsg stays null.
            try
            {
                (cmsg = new ChatEntry()).timestamp = packet.reader.readLong();
                int ref = packet.reader.readInt();
                cmsg.refId = ref;
                cmsg.ownerRef = new Payload();
                cmsg.ownerRef.readFrom(packet);
                // Appended only after every optional field was read, so chatLog never holds a
                // half-read entry.
                chatLog.addElement(cmsg);
            } catch(Exception exception4)
            {
                cmsg = null;
            }
            // A type of 0 or below skips the toast and reaches only the notifier; type 1 also gets
            // the fixed prefix and sound 47.
            if(type > 0)
            {
                if(type == 1)
                {
                    msg = ":-loa" + msg;
                    ninja_Sound.getInstance().play(47);
                }
                if(key.toLowerCase().equals(ninja_Text.OWN_NAME_CHECK.toLowerCase()))
                {
                    BaseScreen.showGlobalToast(ninja_Colors.colorYellowKey() + msg, -7812062);
                }
                else
                {
                    BaseScreen.showGlobalToast(key + ": " + ninja_Colors.colorWhiteKey() + msg, -7812062);
                }
            }
            // The entry may be null here, in which case the notifier receives only key and
            // message.
            ninja_ChatChannel.post(1, key, msg, cmsg);
        }
        catch(Exception e) { }
    }

    public static void onSystemNotice(ninja_Message packet)
    {
        try
        {
            // Java evaluates arguments left to right, so the first string read is the second
            // argument and the next is the third; the other notice handlers read their strings the
            // same way.
            ninja_ChatChannel.post(2, packet.reader.readUTF(), packet.reader.readUTF());
        }
        catch(Exception e) { }
    }

    public static void onBroadcastNotice(ninja_Message packet)
    {
        try
        {
            // Differs from onSystemNotice only in the channel number, as do the clan, party and
            // guild handlers below.
            ninja_ChatChannel.post(3, packet.reader.readUTF(), packet.reader.readUTF());
        }
        catch(Exception e) { }
    }

    public static void onPartyNotice(ninja_Message packet)
    {
        try
        {
            ninja_ChatChannel.post(4, packet.reader.readUTF(), packet.reader.readUTF());
        }
        catch(Exception e) { }
    }

    public static void onClanNotice(ninja_Message packet)
    {
        try
        {
            ninja_ChatChannel.post(5, packet.reader.readUTF(), packet.reader.readUTF());
        }
        catch(Exception e) { }
    }

    public static void onGuildNotice(ninja_Message packet)
    {
        try
        {
            ninja_ChatChannel.post(7, packet.reader.readUTF(), packet.reader.readUTF());
        }
        catch(Exception e) { }
    }

    public static void onMailNotice(ninja_Message packet)
    {
        try
        {
            // The first two strings are required; the third is optional, and when it is
            // missing both lastTargetName and ninja_ChatChannel.selectedName are cleared.
            String s = packet.reader.readUTF();
            String s1 = packet.reader.readUTF();
            String s2 = "";
            try
            {
                s2 = packet.reader.readUTF();
            }
            catch(Exception exception2)
            {
                lastTargetName = "";
                ninja_ChatChannel.selectedName = "";
            }
            // The speaker is kept only when the third string is non-empty, a target name is
            // remembered, and that target matches either the third string or the first.
            if(s2.length() > 0 && lastTargetName.length() > 0 && (s2.equals(lastTargetName) || s.equals(lastTargetName)))
                ninja_ChatChannel.selectedName = lastTargetName;
            ninja_ChatChannel.post(6, s, s1, s2);
        }
        catch(Exception e)
        {
            return;
        }
    }

    public final void refreshLayout(boolean flag)
    {
        try
        {
            // When the flag is true the notifier's messages are cleared before they are laid
            // out, so only messages added afterwards are shown.
            if(flag)
                notifier.clearMessages();
            notifier.layoutMessages();
            // The camera position is recomputed after the message layout, and the chat box
            // selection reloads only when a chat box exists.
            cameraView.viewport.position.set(cameraView.computePosition());
            if(chatChannel != null)
                chatChannel.reloadSelection();
        }
        catch(Exception e) { }
    }

    /*
     * Holds the in-game screen state and applies server messages to it. Each on... handler reads its
     * fields from the message reader in a fixed order, then updates shared lists (spots in effects,
     * mobs in bulletList, units in bullets), the local character's effects, or the task fields shown
     * by hud. Stage progress lives in cityLevel, currentSlot and currentCounter: onStageChange sets
     * them, refreshStageMarkers redraws spot markers from them, and getCurrentStage and
     * getCurrentSlotItem resolve them against the world's stage table. Most handlers catch every
     * exception, so a short or malformed message leaves the state partly updated rather than ending
     * the game loop.
     */

    // Decides whether the local character may attack the given character, based on states, buffs, pk types and clans.
    public final boolean canAttack(ninja_Char target) {
        // Any character in state 4, 5 or 6, on either side, cannot be attacked or attack. After
        // that, the order of checks sets priority: buff 46 on either side blocks everything, buff
        // 102 on the local character overrides the neutral rule, the neutral rule blocks, explicit
        // hostility or a duel allows, and only then do the pk-type rules run.
        if (target.mode != 4 && target.mode != 6 && target.mode != 5 && ninja_Char.getMyChar().mode != 4 && ninja_Char.getMyChar().mode != 6 && ninja_Char.getMyChar().mode != 5) {
            boolean myFreeAttack = false;
            boolean myProtected = false;
            boolean myNeutral = false;
            boolean targetProtected = false;
            boolean targetNeutral = false;
            // Buff 66 counts as neutral only while the same character's pkType is 0, so a
            // pk-flagged character holding buff 66 is not shielded by it.
            for (int i = 0; i < ninja_Char.getMyChar().skillEffects.size(); i++) {
                ninja_SkillEffect buff = (ninja_SkillEffect)ninja_Char.getMyChar().skillEffects.elementAt(i);
                if (buff.skillId == 102) {
                    myFreeAttack = true;
                    continue;
                }
                if (buff.skillId == 46) {
                    myProtected = true;
                    continue;
                }
                if (buff.skillId != 66 || ninja_Char.getMyChar().pkType != 0) continue;
                myNeutral = true;
            }
            for (int i = 0; i < target.skillEffects.size(); i++) {
                ninja_SkillEffect buff = (ninja_SkillEffect)target.skillEffects.elementAt(i);
                // Buff 102 on the target is ignored; only the local character's buff 102 grants
                // free attack.
                if (buff.skillId == 102) continue;
                if (buff.skillId == 46) {
                    targetProtected = true;
                    continue;
                }
                if (buff.skillId != 66 || target.pkType != 0) continue;
                targetNeutral = true;
            }
            if (myProtected || targetProtected) {
                return false;
            }
            // With buff 102 the only remaining exclusions are names in actionQueue and a target
            // whose clan name matches the local clan name.
            if (myFreeAttack) {
                if (this.actionQueue != null && this.actionQueue.contains(target.name)) {
                    return false;
                }
                if (target.clan != null && ninja_Char.getMyChar().clan != null && target.clan.name.equals(ninja_Char.getMyChar().clan.name)) {
                    return false;
                }
                return true;
            } else if (myNeutral || targetNeutral) {
                return false;
            }
            if (target.alwaysHostile || ninja_Char.getMyChar().duelTargetId == target.id) {
                return true;
            }
            // By Java precedence this reads as (both pkType 2) or target pkType 3 or local pkType
            // 3.
            if (target.pkType == 2 && ninja_Char.getMyChar().pkType == 2 || target.pkType == 3 || ninja_Char.getMyChar().pkType == 3) {
                if (this.actionQueue == null || !this.actionQueue.contains(target.name)) {
                    // In level types 6, 7, 10, 19 and 21 the clan and level rules below are
                    // skipped and the attack is allowed.
                    if (getInstance().getCurrentLevel().type != 6 && getInstance().getCurrentLevel().type != 7 && getInstance().getCurrentLevel().type != 10 && getInstance().getCurrentLevel().type != 19 && getInstance().getCurrentLevel().type != 21) {
                        if (target.clan != null && ninja_Char.getMyChar().clan != null && target.clan.name.equals(ninja_Char.getMyChar().clan.name)) {
                            return false;
                        }
                        // The level gap must be under 10 and both sides need a non-zero faction
                        // and level 15 or more; for example, levels 20 and 29 (gap 9) pass, while
                        // 20 and 30 (gap 10) fail.
                        if (ninja_Util.abs(ninja_Char.getMyChar().getLevel() - target.getLevel()) < 10 && ninja_Char.getMyChar().faction != 0 && target.faction != 0 && ninja_Char.getMyChar().getLevel() >= 15 && target.getLevel() >= 15) {
                            return true;
                        }
                        return false;
                    }
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public final void addEvent(Object object) {
        this.gameEvents.add(object);
    }

    /**
     * Sets the chat target before reloading the dialog so reloadSelection() can see it, then prefills the
     * input as "/name: "; for name "Bob" the field shows "/Bob: ". The dialog is pushed only when
     * a window is already current and it is not this dialog, so with no current window nothing is
     * pushed.
     */
    public final void startChat(String name, ninja_ChatDialog dialog) {
        try {
            ninja_ChatChannel.selectedName = name;
            dialog.itemPanel.select(1);
            dialog.reloadSelection();
            Overlay current = this.current;
            if (current != null) {
                if (!current.equals(dialog)) {
                    getInstance().push(dialog);
                }
            }
            // Gives the input button the focus, so the prefilled text can be typed on.
            dialog.inputButton.setFocused(true);
            dialog.inputButton.setText("/" + name + ": ");
        }
        catch (Exception e) {
            ninja_Util.logError(e);
            return;
        }
    }

    /**
     * Reads a character id and then x and y as shorts. An unknown id returns before the
     * coordinates are read.
     */
    public final void onSetPosition(ninja_Message msg) {
        try {
            int charId = msg.reader.readInt();
            ninja_Char character = this.getPlayerById(charId);
            if (character == null) return;
            short x = msg.reader.readShort();
            short y = msg.reader.readShort();
            // Movement and target are cleared first so a pending walk does not carry the character
            // away from the new position.
            character.stopMoving();
            character.clearTarget();
            if (character.isMe()) {
                // For the local character the camera goal is set to the new spot as well, so the
                // view follows the jump.
                character.resetCamera();
                ninja_Camera.targetX = x;
                ninja_Camera.targetY = y;
            }
            character.x = x;
            character.y = y;
            // In level type 15 the moved character is also given moveState 3.
            if (getInstance().getCurrentLevel().type == 15) {
                character.moveState = 3;
            }
            // resetState runs last, after the position is final, and only for the local character.
            if (character.isMe()) {
                this.resetState();
            }
        } catch (Exception e) {
            ninja_Util.logError(e);
        }
    }

    /**
     * Rebuilds the stage markers in two passes: it strips every effect 112 and 113 from all spots,
     * then adds one marker for the current progress. Any exception is swallowed with no log.
     */
    public final void refreshStageMarkers() {
        try {
            for (int i = 0; i < effects.size(); i++) {
                ninja_Npc region = (ninja_Npc) effects.elementAt(i);
                // Walks backward so that removing an element does not shift the next one past the
                // index.
                for (int j = region.effects.size() - 1; j >= 0; j--) {
                    ninja_Trap lpTmp = (ninja_Trap) region.effects.get(j);
                    if (lpTmp.trapId == 112 || lpTmp.trapId == 113) {
                        region.effects.remove(lpTmp);
                    }
                }
            }

            ninja_Stage currentStage = this.getCurrentStage();
            if (currentStage == null) {
                return;
            }

            // A negative slot puts effect 112 on the stage's own spot, a slot past the last step
            // puts effect 113 there, and an in-range slot puts effect 112 on that step's spot.
            if (this.currentSlot < 0) {
                ninja_Npc region = this.findSpotById(currentStage.spotId);
                if (region != null) {
                    ninja_Trap lp = new ninja_Trap(112, 0, 0, -1);
                    region.effects.addElement(lp);
                }
                return;
            }

            if (this.currentSlot >= currentStage.steps.size()) {
                ninja_Npc region = this.findSpotById(currentStage.spotId);
                if (region != null) {
                    ninja_Trap lp = new ninja_Trap(113, 0, 0, -1);
                    region.effects.addElement(lp);
                }
                return;
            }

            // getCurrentSlotItem returns null when the character is below the stage's level, so
            // no step marker is drawn then, and an npcId of 0 or less also draws none.
            ninja_QuestTask currentSlotItem = this.getCurrentSlotItem();
            if (currentSlotItem != null && currentSlotItem.npcId > 0) {
                ninja_Npc region = this.findSpotById(currentSlotItem.npcId);
                if (region != null) {
                    ninja_Trap lp = new ninja_Trap(112, 0, 0, -1);
                    region.effects.addElement(lp);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads a type byte and a state byte; a negative state empties that type's slot, otherwise the
     * rest of the message is read with a layout that depends on the type. Unknown types read
     * nothing more but still refresh the hud. An exception returns at once and skips that refresh.
     */
    public final void onSkillUpdate(ninja_Message msg) {
        try {
            byte type = msg.reader.readByte();
            byte state = msg.reader.readByte();
            switch (type) {
                case 0: {
                    // For types 0, 1 and 2 effect 105 and sound 7 play when a slot is cleared, or
                    // when it is filled while empty; an update to a slot that is already filled
                    // plays them only if the task is done.
                    if (state < 0) {
                        this.autoAim = null;
                        ninja_Char.getMyChar().effects.addElement(new ninja_Trap(105, 0, 0, 2));
                    } else {
                        if (this.autoAim == null) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Trap(105, 0, 0, 2));
                            ninja_Sound.getInstance().play(7);
                        }
                        ninja_Task task = new ninja_Task(type);
                        task.index = state;
                        // Type 0 layout is eight shorts (count, total, targetId, amount, iconId,
                        // maxAmount, bonus, kind) followed by three UTF strings; reading out of
                        // this order would shift every later field.
                        task.count = msg.reader.readShort();
                        task.total = msg.reader.readShort();
                        task.targetId = msg.reader.readShort();
                        task.amount = msg.reader.readShort();
                        task.iconId = msg.reader.readShort();
                        task.maxAmount = msg.reader.readShort();
                        task.bonus = msg.reader.readShort();
                        task.kind = msg.reader.readShort();
                        task.title = msg.reader.readUTF();
                        task.description = msg.reader.readUTF();
                        task.hint = msg.reader.readUTF();
                        this.autoAim = task;
                        if (this.autoAim.isDone()) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Trap(85, 0, 0));
                            ninja_Sound.getInstance().play(4);
                        }
                    }
                    // Whenever the slot is still filled, the task panel switches to this type's
                    // tab and opens.
                    if (this.autoAim == null) break;
                    ninja_TaskPanel.stage = type;
                    this.hud.setToggle(true);
                    if (this.autoAim.isDone()) {
                    }
                    break;
                }
                case 1: {
                    if (state < 0) {
                        this.buttonB = null;
                        ninja_Char.getMyChar().effects.addElement(new ninja_Trap(105, 0, 0, 2));
                    } else {
                        if (this.buttonB == null) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Trap(105, 0, 0, 2));
                            ninja_Sound.getInstance().play(7);
                        }
                        ninja_Task task = new ninja_Task(type);
                        task.index = state;
                        // Type 1 reads count as a single byte, unlike type 0, then four shorts and
                        // one UTF hint.
                        task.count = msg.reader.readByte();
                        task.amount = msg.reader.readShort();
                        task.iconId = msg.reader.readShort();
                        task.maxAmount = msg.reader.readShort();
                        task.bonus = msg.reader.readShort();
                        task.hint = msg.reader.readUTF();
                        this.buttonB = task;
                        if (this.buttonB.isDone()) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Trap(85, 0, 0));
                            ninja_Sound.getInstance().play(4);
                        }
                    }
                    if (this.buttonB == null) break;
                    ninja_TaskPanel.stage = type;
                    this.hud.setToggle(true);
                    if (this.buttonB.isDone()) {
                    }
                    break;
                }
                case 2: {
                    if (state < 0) {
                        this.equippedItem = null;
                        ninja_Char.getMyChar().effects.addElement(new ninja_Trap(105, 0, 0, 2));
                    } else {
                        if (this.equippedItem == null) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Trap(105, 0, 0, 2));
                            ninja_Sound.getInstance().play(7);
                        }
                        // Type 2 builds a ninja_DailyTask keyed by the state byte and reads a
                        // short count and a claimed flag.
                        ninja_Task dailyTask = new ninja_Task(state);
                        dailyTask.count = msg.reader.readShort();
                        dailyTask.claimed = msg.reader.readBoolean();
                        this.equippedItem = dailyTask;
                        // The completion effect plays only while the reward is unclaimed, so a
                        // repeated update for a claimed task stays silent.
                        if (this.equippedItem.isDone() && !this.equippedItem.claimed) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Trap(85, 0, 0));
                            ninja_Sound.getInstance().play(4);
                        }
                    }
                    if (this.equippedItem == null) break;
                    ninja_TaskPanel.stage = type;
                    this.hud.setToggle(true);
                    if (this.equippedItem.isDone()) {
                    }
                    break;
                }
                case 3: {
                    if (state < 0) {
                        this.buttonC = null;
                        ninja_Char.getMyChar().effects.addElement(new ninja_Trap(105, 0, 0, 2));
                    } else {
                        // Types 3, 4 and 5 have no first-fill check: every update plays either
                        // completion (effect 85, sound 4) or progress (effect 105, sound 7),
                        // depending on isDone.
                        ninja_Task task = new ninja_Task(type);
                        // Type 3 fixes iconId at 86 and reads kind, count and targetId; type 4
                        // reads the same fields and keeps the default icon.
                        task.iconId = 86;
                        task.kind = msg.reader.readByte();
                        task.count = msg.reader.readByte();
                        task.targetId = msg.reader.readShort();
                        this.buttonC = task;
                        if (this.buttonC.isDone()) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Trap(85, 0, 0));
                            ninja_Sound.getInstance().play(4);
                        } else {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Trap(105, 0, 0, 2));
                            ninja_Sound.getInstance().play(7);
                        }
                    }
                    if (this.buttonC == null) break;
                    ninja_TaskPanel.stage = type;
                    this.hud.setToggle(true);
                    if (this.buttonC.isDone()) {
                    }
                    break;
                }
                case 4: {
                    if (state < 0) {
                        this.buttonD = null;
                        ninja_Char.getMyChar().effects.addElement(new ninja_Trap(105, 0, 0, 2));
                    } else {
                        ninja_Task task = new ninja_Task(type);
                        task.kind = msg.reader.readByte();
                        task.count = msg.reader.readByte();
                        task.targetId = msg.reader.readShort();
                        this.buttonD = task;
                        if (this.buttonD.isDone()) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Trap(85, 0, 0));
                            ninja_Sound.getInstance().play(4);
                        } else {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Trap(105, 0, 0, 2));
                            ninja_Sound.getInstance().play(7);
                        }
                    }
                    if (this.buttonD == null) break;
                    ninja_TaskPanel.stage = type;
                    this.hud.setToggle(true);
                    if (this.buttonD.isDone()) {
                    }
                    break;
                }
                case 5: {
                    if (state < 0) {
                        this.buttonE = null;
                        ninja_Char.getMyChar().effects.addElement(new ninja_Trap(105, 0, 0, 2));
                    } else {
                        ninja_Task task = new ninja_Task(type);
                        // Type 5 fixes kind at 1 and reads only count and amount.
                        task.kind = 1;
                        task.count = msg.reader.readByte();
                        task.amount = msg.reader.readShort();
                        this.buttonE = task;
                        if (this.buttonE.isDone()) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Trap(85, 0, 0));
                            ninja_Sound.getInstance().play(4);
                        } else {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Trap(105, 0, 0, 2));
                            ninja_Sound.getInstance().play(7);
                        }
                    }
                    if (this.buttonE == null) break;
                    ninja_TaskPanel.stage = type;
                    this.hud.setToggle(true);
                    if (this.buttonE.isDone()) {
                    }
                    break;
                }
                default:
                    break;
            }
            if (this.hud != null) {
                this.hud.rebuildItems();
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Reads the zone count, the current zone, the dialog's selected zone index, then a list of
     * (zone index, player count) pairs for zones that have players; zones not in the list keep a
     * count of 0.
     */
    public final void onLoadConfig(ninja_Message msg) {
        try {
            // An open zone dialog takes the list it asked for; a new one would ask again.
            ninja_ZoneDialog dialog = this.current instanceof ninja_ZoneDialog ? (ninja_ZoneDialog) this.current : new ninja_ZoneDialog(this);
            // The inner catch only logs, so the dialog is pushed even when reading stops partway,
            // and in that case its zones are never assigned.
            try {
                ninja_ZoneInfo[] zones;
                int zoneCount = msg.reader.readUnsignedByte();
                getInstance().currentZone = msg.reader.readUnsignedByte();
                dialog.selectedIndex = msg.reader.readUnsignedByte();
                zones = new ninja_ZoneInfo[zoneCount];
                for (int i = 0; i < zones.length; ++i) {
                    zones[i] = new ninja_ZoneInfo(0);
                }
                int filledCount = msg.reader.readUnsignedByte();
                for (int i = 0; i < filledCount; ++i) {
                    // zone index first, then its player count
                    zones[msg.reader.readUnsignedByte()].load = msg.reader.readUnsignedByte();
                }
                dialog.slots = zones;
                dialog.createGrid();
            }
            catch (Exception e) {
                ninja_Util.logError(e);
            }
            this.push(dialog);
        } catch (Exception e) {
        }
    }

    /**
     * The slot is read as a signed byte so -1 can mark an unstarted stage, and the counter as an
     * unsigned short (0 to 65535).
     */
    public final void onStageChange(ninja_Message msg) {
        try {
            ninja_TaskPanel.stage = 5;
            this.hud.setToggle(false);
            int previousSlot = this.currentSlot;
            int previousCounter = this.currentCounter;
            this.cityLevel = msg.reader.readShort();
            this.currentSlot = msg.reader.readByte();
            this.currentCounter = msg.reader.readUnsignedShort();
            // Markers are rebuilt from the new values before the sounds are chosen.
            this.refreshStageMarkers();
            if (previousSlot != this.currentSlot) {
                ninja_Stage stage = this.getCurrentStage();
                // For example, moving from slot 2 to slot 3 in a stage with 3 steps takes the
                // completion branch; AutoPlay is stopped there only when the character reports it is
                // not busy.
                if (stage != null && this.currentSlot >= stage.steps.size()) {
                    ninja_Char.getMyChar().effects.addElement(new ninja_Trap(85, 0, 0));
                    ninja_TaskPanel.slot = -1;
                    ninja_Sound.getInstance().play(4);
                    if (!ninja_Char.getMyChar().isBusy()) {
                        ninja_AutoPlay.getInstance().setActive(false);
                    }
                } else {
                    // A new slot of 0 plays sound 7 for a fresh start; any other in-range change
                    // resets the panel scroll and plays sound 5.
                    if (this.currentSlot == 0) {
                        ninja_Sound.getInstance().play(7);
                    } else {
                        ninja_TaskPanel.slot = -1;
                        ninja_Sound.getInstance().play(5);
                    }
                    ninja_Char.getMyChar().effects.addElement(new ninja_Trap(105, 0, 0, 2));
                }
            }
            // A counter change plays sound 5 even when the slot stayed the same.
            if (previousCounter != this.currentCounter) {
                ninja_Sound.getInstance().play(5);
            }
            ninja_QuestTask step = getInstance().getCurrentSlotItem();
            Overlay current = this.current;
            // An open stage dialog is reloaded and laid out again so it shows the new step.
            if (current instanceof ninja_StageDialog) {
                ninja_StageDialog stageDialog = (ninja_StageDialog)current;
                stageDialog.reload();
                stageDialog.relayout();
            }
            // The hud is refreshed and its first entry selected after every stage message, even
            // when nothing changed.
            this.hud.rebuildItems();
            this.hud.selectItem(0);
            if (ninja_Tracker.getInstance().session != null && this.cityLevel > 17 && this.currentSlot == -1) {
                String.valueOf(ninja_Char.getMyChar().id);
            }
            if (step != null) {
            }
        } catch (Exception e) {
            return;
        }
    }

    public final ninja_Stage getCurrentStage() {
        try {
            // Only the upper bound is checked here; any exception during the lookup returns null.
            if (this.cityLevel >= ninja_Game.getInstance().questTemplates.length) {
                return null;
            }
            ninja_Stage stage = ninja_Game.getInstance().questTemplates[getInstance().cityLevel];
            return stage;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when there is no stage, when the local character is below the stage's level,
     * or when the slot is outside 0 to step count minus 1.
     */
    public final ninja_QuestTask getCurrentSlotItem() {
        try {
            ninja_Stage stage = this.getCurrentStage();
            if (stage == null) {
                return null;
            }
            if (ninja_Char.getMyChar().getLevel() < stage.level) {
                return null;
            }
            if (getInstance().currentSlot < 0) {
                return null;
            }
            if (getInstance().currentSlot >= stage.steps.size()) {
                return null;
            }
            ninja_QuestTask step = (ninja_QuestTask)stage.steps.elementAt(getInstance().currentSlot);
            return step;
        } catch (Exception e) {
            ninja_Util.logError(e);
            return null;
        }
    }

    /**
     * Sends command -8 carrying the mob id as a short; a send failure is logged and not thrown.
     */
    public static void sendStopSprite(ninja_Monster mob) {
        try {
            ninja_Message message = new ninja_Message((byte)-8);
            message.writeShort(mob.zOrder);
            message.sendOrRecycle();
        } catch (Exception e) {
            ninja_Util.logError(e);
        }
    }

    /**
     * Sends command 8 with the same one-field layout as sendStopSprite.
     */
    private static void sendStartSprite(ninja_Monster mob) {
        try {
            ninja_Message message = new ninja_Message((byte)8);
            message.writeShort(mob.zOrder);
            message.sendOrRecycle();
        } catch (Exception e) {
            ninja_Util.logError(e);
        }
    }

    public final void onOpenWindow(ninja_Message msg) {
        try {
            ninja_Char character = ninja_Char.getMyChar();
            // The dialog arguments come first as an int, a UTF string and a byte, in that order.
            ninja_InviteDialog dialog = new ninja_InviteDialog(this, msg.reader.readInt(), msg.reader.readUTF(), msg.reader.readByte());
            try {
                // The trailing character id and rankValue sit in their own try, so a message
                // without them leaves character as the local one and the dialog is still shown.
                int charId = msg.reader.readInt();
                character = this.getPlayerById(charId);
                character.rankValue = msg.reader.readShort();
            }
            catch (Exception e) {
            }
            // The dialog is pushed only when the resolved character is the local one; an invite
            // dialog already on screen is marked closed first.
            if (character.isMe()) {
                Overlay current = this.current;
                if (current instanceof ninja_InviteDialog) {
                    ((ninja_InviteDialog)current).closed = true;
                }
                this.push(dialog);
            }
        } catch (Exception e) {
            ninja_Util.logError(e);
            return;
        }
    }

    public final void onAddEffect(ninja_Message msg) {
        try {
            ninja_Char character = this.getPlayerById(msg.reader.readInt());
            if (character != null) {
                // The effect object is built before the id is tested; for 322 and 323 it is never
                // attached to the character.
                ninja_Trap effect = new ninja_Trap(msg.reader.readShort(), 0, 0);
                // effects 322 and 323 start particle showers instead of a character effect
                if (effect.trapId == 322) {
                    ninja_EffectSprite[] particles = new ninja_EffectSprite[3000];
                    for (int i = 0; i < 3000; i++) {
                        short frame = 187;
                        // Frames alternate so that even indexes use 188, odd multiples of 3 use
                        // 189 and the rest use 187; for example i=0 gives 188, i=3 gives 189, and
                        // i=5 gives 187.
                        if (i % 2 == 0) {
                            frame = 188;
                        } else if (i % 3 == 0) {
                            frame = 189;
                        }
                        // This shower starts at the local character's x and is three cells wide, with
                        // the map height as its limit.
                        particles[i] = new ninja_EffectSprite(frame, 8, 8, 8, i, 95, ninja_Char.getMyChar().x, 3 * CELL_SIZE, this.mapHeight);
                    }
                    this.animationList.addElement(new ninja_ScreenEffect(ninja_Char.getMyChar().x, System.currentTimeMillis(), particles, 8));
                } else if (effect.trapId == 323) {
                    this.flashTimer = 120;
                    ninja_EffectSprite[] particles = new ninja_EffectSprite[600];
                    for (int i = 0; i < 600; i++) {
                        short frame = 407;
                        if (i % 2 == 0) {
                            frame = 408;
                        } else if (i % 3 == 0) {
                            frame = 409;
                        }
                        // This shower takes the full map width and height as its bounds instead of
                        // the character's position.
                        particles[i] = new ninja_EffectSprite(frame, 1, 5, 7, i, 95, this.mapWidth, this.mapHeight);
                    }
                    this.animationList.addElement(new ninja_ScreenEffect(ninja_Char.getMyChar().x, System.currentTimeMillis(), particles, 7));
                } else {
                    character.effects.addElement(effect);
                }
                // Effect 327 stamps lastTickTime only for the local character, whatever its other
                // handling.
                if (character.isMe() && effect.trapId == 327) {
                    this.lastTickTime = ninja_Util.now();
                }
            }
        } catch (Exception e) {
            ninja_Util.logError(e);
        }
    }

    public final void onSpawnSprite(ninja_Message msg) {
        try {
            ninja_Monster mob = new ninja_Monster();
            // The mob reads its own fields from the message, then is placed at the coordinates it
            // just read and marked positioned.
            mob.loadFromStream(msg);
            mob.setPosition(mob.x, mob.y);
            mob.needsReset = true;
            // Template 236 gets a delay of 60.
            if (mob.monsterId == 236) {
                mob.invincibleTimer = 60;
            }
            this.bulletList.addElement(mob);
        } catch (Exception e) {
            ninja_Util.logError(e);
            return;
        }
    }

    public final void onRemoveSprite(ninja_Message msg) {
        try {
            // Every mob in bulletList whose id matches is removed.
            short mobId = msg.reader.readShort();
            for (int i = 0; i < this.bulletList.size(); ++i) {
                ninja_Monster mob = (ninja_Monster)this.bulletList.elementAt(i);
                if (mob.zOrder != mobId) continue;
                this.bulletList.remove(i);
            }
        } catch (Exception e) {
            ninja_Util.logError(e);
            return;
        }
    }

    public final void onSetSpritePos(ninja_Message msg) {
        try {
            // An id that findRegionById cannot resolve leads to an exception, which is logged.
            ninja_Monster mob = this.findRegionById(msg.reader.readShort());
            // moveStep is raised to at least 1 before the mob is set to status 2 and given its
            // target.
            if (mob.moveStep <= 0) {
                mob.moveStep = 1;
            }
            mob.mode = 2;
            mob.targetX = msg.reader.readShort();
            mob.targetY = msg.reader.readShort();
            // When an entity is found at the target point, the target snaps to that entity's exact
            // coordinates.
            Entity nearest = ninja_Char.findEntityAt(mob.targetX, mob.targetY);
            if (nearest != null) {
                mob.targetX = nearest.x;
                mob.targetY = nearest.y;
            }
        } catch (Exception e) {
            ninja_Util.logError(e);
            return;
        }
    }

    public final void onSetSpriteState(ninja_Message msg) {
        try {
            ninja_Monster mob = this.findRegionById(msg.reader.readShort());
            mob.mode = msg.reader.readByte();
            // Java evaluates arguments left to right, so the first short read is x and the second
            // is y.
            mob.setPosition(msg.reader.readShort(), msg.reader.readShort());
            mob.needsReset = true;
        } catch (Exception e) {
            ninja_Util.logError(e);
            return;
        }
    }

    public final void onSetSpriteName(ninja_Message msg) {
        try {
            ninja_Monster mob = this.findRegionById(msg.reader.readShort());
            String name = msg.reader.readUTF();
            mob.title = name;
        } catch (Exception e) {
            ninja_Util.logError(e);
            return;
        }
    }

    public final void onSetLayerName(ninja_Message msg) {
        try {
            // Every spot's label is cleared first, so at most one spot shows a name at a time.
            for (int i = 0; i < this.effects.size(); ++i) {
                ((ninja_Npc)this.effects.get(i)).nameLabel = null;
            }
            final short index = msg.reader.readShort();
            // An out-of-range index throws after the labels are already cleared, so then no spot
            // keeps a name.
            ninja_Npc spot = (ninja_Npc)this.effects.elementAt(index);
            final String name = msg.reader.readUTF();
            spot.nameLabel = new ninja_Label(name);
        }
        catch (Exception e) {
            ninja_Util.logError(e);
        }
    }

    public final void onSetSpriteCooldown(ninja_Message msg) {
        try {
            // Reads owner id (int), unit id (short) and type id (short), then rewrites only the
            // first unit in bullets with that id.
            int ownerId = msg.reader.readInt();
            short unitId = msg.reader.readShort();
            short typeId = msg.reader.readShort();
            for (int i = 0; i < this.bullets.size(); ++i) {
                ItemMap unit = (ItemMap)this.bullets.elementAt(i);
                if (unit.zOrder != unitId) continue;
                unit.delay = ownerId;
                unit.item.templateId = typeId;
                this.activeSpriteList.remove(unit);
                break;
            }
            // Type id 224 resets cooldown and closes an invite dialog if it is on top of the
            // stack; on an empty stack lastElement throws NoSuchElementException, which the catch
            // logs.
            if (typeId == 224) {
                this.cooldown = 1000;
                if (this.stack.lastElement() instanceof ninja_InviteDialog) {
                    this.stack.remove(this.stack.lastElement());
                }
            }
        }
        catch (Exception e) {
            ninja_Util.logError(e);
        }
    }

    /*
     * Applies decoded server messages to the client's game state and screens. Each handler reads
     * fields from a ninja_Message in a fixed order, then writes to the player's bags, the character
     * list or whichever screen is current, and any exception is caught inside the handler. Instance
     * handlers look at `current` and `stack` from the screen stack. Static ones reach the shared
     * screen through peekInstance(). Because the message is read in sequence, a handler that skips a
     * branch can leave later fields unread, and every read must match the order in which the sender
     * wrote the fields.
     */

    /**
     * Reads a character id and then a status byte. Only the character found by getPlayerById is
     * changed, and any read or lookup exception ends up in logError.
     */
    public final void setPlayerStatus(ninja_Message ms) {
        try {
            final int charId = ms.reader.readInt();
            final ninja_Char member = this.getPlayerById( charId );
            member.status = ms.reader.readByte();
        }
        catch ( Exception ex ) {
            ninja_Util.logError( ex );
        }
    }

    /**
     * Walks the stack from the top down, so a removal never shifts an index that is still to be
     * visited. Overlay screens are tested first, so they are always refreshed and never removed.
     * Any other entry that is not a BaseScreen is dropped. For example, the stack [A stack,
     * B plain, C overlay] gives j=2 refresh C, j=1 remove B, j=0 keep A.
     */
    public final void updateEffects() {
        try {
            for ( int j = this.stack.size() - 1; j >= 0; j-- ) {
                if ( this.stack.get( j ) instanceof BaseDialog ) {
                    ( ( BaseDialog ) this.stack.get( j ) ).refresh();
                }
                else if ( !( this.stack.get( j ) instanceof BaseScreen ) ) {
                    this.stack.remove( j );
                }
            }
        }
        catch ( Exception ex ) {
            ninja_Util.logError( ex );
        }
    }

    /**
     * Only a current screen that is a BaseScreen other than this one is ticked; other screen
     * types are left alone.
     */
    public final void tickCurrentScreen() {
        try {
            Overlay ms = this.current;
            if (ms instanceof BaseScreen && ms != this) {
                ((BaseScreen)ms).tick();
            }
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * The popup is anchored to the character and gets an empty text; when the id is unknown the
     * message is read but nothing is shown.
     */
    public final void showItemInfo(ninja_Message ms) {
        try {
            final int charId = ms.reader.readInt();
            final ninja_Char member = this.getPlayerById( charId );
            if ( member != null ) {
                ninja_FloatingText.addPopup( "", member, 40, 14 );
            }
        }
        catch ( Exception ex ) {
            ninja_Util.logError( ex );
        }
    }

    /**
     * Reads one item and, when the forge screen is current, puts it in slotA and lists its
     * non-null options whose template type is at most 2. Example: 7 options, 2 of them null and 1
     * of type 3, give 4 kept entries. The 4 texts come from getText in the same order, and 4 rows
     * are shown. On any other screen the item is read and then discarded.
     */
    public final void showSkillList(ninja_Message ms) {
        try {
            ninja_Item newItem = new ninja_Item();
            newItem.read(ms);


            Overlay mss = this.current;
            if (mss instanceof ninja_GemRemovalScreen) {
                ninja_GemRemovalScreen sm = (ninja_GemRemovalScreen)mss;

                sm.slots6[0] = newItem;
                ninja_ItemStat[] isLi = sm.slots6[0].getOptions();
                Vector vItem = new Vector<>();
                for (int i = 0; i < isLi.length; ++i) {
                    if (isLi[i] != null ) {
                        if (isLi[i].getItemDef().kind <= 2) {
                            vItem.add(isLi[i]);
                        }
                    }
                }
                String[] item = new String[vItem.size()];

                for (int j = 0; j < vItem.size(); ++j) {
                    item[j] = ((ninja_ItemStat)vItem.get(j)).getRangeText();
                }
                final ninja_CustomOption itemUI = new ninja_CustomOption(2000, item);
                // at most five rows are shown
                sm.listView.setItems(itemUI, vItem.size() > 5 ? 5 : vItem.size());
            }
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * The message holds the item, then its bag type, then a short slot in bagItems to clear. This
     * order of reads must match that layout. For bag types 2 and 3 the item's index is replaced by
     * its template slot before it is stored.
     */
    public final void applyForgeResult(ninja_Message ms) {
        try {
            ninja_Item item = new ninja_Item();
            item.read(ms);
            item.location = ms.reader.readByte();
            if (item.location == 2 || item.location == 3) {
                item.index = item.getTemplate().type;
            }
            // The item is stored before the source slot is cleared. If the short points at the
            // same array and index as the stored item, the new item is erased.
            ninja_Char.getMyChar().getItemArray(item.location)[item.index] = item;
            ninja_Char.getMyChar().bag[ms.reader.readShort()] = null;
            Overlay mss = this.current;
            if (mss instanceof ninja_GemRemovalScreen) {
                ninja_GemRemovalScreen sm = (ninja_GemRemovalScreen)mss;
                // All forge slots are emptied, and the result alone is shown in slot 1.
                sm.busy = true;
                for (int i = 0; i < sm.slots6.length; ++i) {
                    sm.slots6[i] = null;
                }
                sm.slots6[1] = item;
            } else if (mss instanceof ninja_DismantleScreen) {
                // The same for the dismantle screen: closing it then gives back no stale item.
                ninja_DismantleScreen sm = (ninja_DismantleScreen)mss;
                sm.busy = true;
                for (int i = 0; i < sm.slots7.length; ++i) {
                    sm.slots7[i] = null;
                }
                sm.slots7[1] = item;
            }
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * The bag slot is read first, so the item there is captured before any later state change. The
     * UTF text is read only in the two branches, so on other screens it stays in the stream.
     */
    public final void applySwapResult(ninja_Message ms) {
        try {
            short index = ms.reader.readShort();
            ninja_Item item = ninja_Char.getMyChar().bag[index];//get item before swap

            Overlay mss = this.current;
            if (mss instanceof ninja_ReforgeScreen) {
                ninja_ReforgeScreen reforge = (ninja_ReforgeScreen)mss;
                reforge.showResult(item, ms.reader.readUTF());
            }
            else if (mss instanceof GameScr) {
                // The text holds several lines joined by ';', and the dialog shows one line per
                // part.
                String[] arr = ninja_Util.split(ms.reader.readUTF(), ";");
                this.push(new ninja_InfoDialog(this, "", arr, 30000));
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Construction is handed the whole message, so the new screen reads its own fields before it
     * is pushed.
     */
    public final void openSyntheticForm2(final ninja_Message ms) {
        try {
            final ninja_SyntheticScreen fb = new ninja_SyntheticScreen(this,ms);
            this.push(fb);

        }
        catch ( Exception ex ) {
            ninja_Util.logError( ex );
        }
    }

    /**
     * The layout is gold, coins, an item count, then that many items. An item with uid 0 clears
     * its slot instead of being stored, so the server can empty slots in the same list.
     */
    public final void syncItemList(ninja_Message ms) {
        try {
            ninja_Char.getMyChar().gold = ms.reader.readInt();
            ninja_Char.getMyChar().coins = ms.reader.readInt();
            short count = ms.reader.readShort();
            for (int i = 0; i < count;++i) {
                ninja_Item item = new ninja_Item();
                item.read(ms);
                if (item.uniqueId == 0) {
                    ninja_Char.getMyChar().bag[item.index] = null;
                } else {
                    ninja_Char.getMyChar().bag[item.index] = item;
                }
            }
            Overlay mss;
            // Only the first reward screen found from the bottom of the stack is refreshed; the
            // loop stops there.
            for (int j = 0; j < this.stack.size(); ++j) {
                mss = (Overlay)this.stack.get(j);
                if (mss instanceof UpgradeScreen) {
                    UpgradeScreen xd = (UpgradeScreen)mss;
                    xd.refreshRewards();
                    break;
                }
            }
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Same item loop as syncItemList, but without the gold and coins fields and without refreshing
     * any reward screen.
     */
    public static void syncItemSlots(ninja_Message ms) {
        try {
            short count = ms.reader.readShort();
            for (int i = 0; i < count;++i) {
                ninja_Item item = new ninja_Item();
                item.read(ms);
                if (item.uniqueId == 0) {
                    ninja_Char.getMyChar().bag[item.index] = null;
                } else {
                    ninja_Char.getMyChar().bag[item.index] = item;
                }
            }
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Barriers are tried in array order, and the first non-null intersection wins. It returns null
     * when no barrier overlaps or the array is empty.
     */
    public final Position findCollision(Position range1, Position range2) {
        for (int i = 0; i < this.tileMap.barriers.length; ++i) {
            Position range3 = this.tileMap.barriers[i].findIntersection(range1, range2);
            if (range3 != null) {
                return range3;
            }
        }
        return null;
    }

    // true on the special map types listed below
    public final boolean isSpecialState() {
        try {
            // getCurrentLevel() is called again for each test. If it throws, the catch below turns
            // that into false.
            if ( this.getCurrentLevel().type == 4 || this.getCurrentLevel().type == 14 || this.getCurrentLevel().type == 15
                    || this.getCurrentLevel().type == 5 || this.getCurrentLevel().type == 7 || this.getCurrentLevel().type == 8
                    || this.getCurrentLevel().type == 6 || this.getCurrentLevel().type == 9 || this.getCurrentLevel().type == 10
                    || this.getCurrentLevel().type == 12 || this.getCurrentLevel().type == 13 || this.getCurrentLevel().type == 16
                    || this.getCurrentLevel().type == 17 || this.getCurrentLevel().type == 19 || this.getCurrentLevel().type == 20
                    || this.getCurrentLevel().type == 18 || this.getCurrentLevel().type == 21 ) {
                return true;
            }
        }
        catch ( Exception ex ) {
        }
        return false;
    }

    /**
     * Parts count is remembered before readParts so the pet screen is refreshed only when the
     * number of parts changes, not on every update. The rank byte is stored one higher: 0 becomes
     * rank 1.
     */
    public final void updateItemLevel(final ninja_Message ms) {
        try {
            final int xNum = ms.reader.readInt();
            final ninja_Char member = this.getPlayerById( xNum );
            if ( member != null ) {
                int lengthB = 0;
                if ( member.isMe() && this.current instanceof ninja_CharacterScreen ) {
                    lengthB = member.parts.size();
                }
                member.readParts( ms );
                member.rank = ( byte ) ( ms.reader.readByte() + 1 );
                if ( member.isMe() && this.current instanceof ninja_CharacterScreen && lengthB != member.parts.size() ) {
                    ( ( ninja_CharacterScreen ) this.current ).refreshSkills(0);
                }
            }
        }
        catch ( Exception ex ) {
        }
    }

    public final void resetBattle(ninja_Message ms) {
        try {
            battleTurn = ms.reader.readInt();
            ninja_Char.getMyChar().battleTeam = ms.reader.readByte();
            // The running action is stopped before the reference is cleared; clearing it alone
            // would leave the action running.
            battleController.activeAction.stop();
            battleController.activeAction = null;
            ninja_Dialog.setCurrent((ninja_Dialog) null);
        }
        catch (Exception ex) {
        }
    }

    /**
     * The short id is read only while a grid screen is current. The three nested loops stop at the
     * first cell with that id, mark its state as 2, and refresh unlocks once. When no cell
     * matches, nothing changes.
     */
    public static void markGridCell(ninja_Message ms) {
        try {
            Overlay mss = peekInstance().current;
            if (mss instanceof EventScreen) {
                short index = ms.reader.readShort();
                EventScreen grid = (EventScreen)mss;
                for (int j = 0; j < grid.items.length; ++j) {
                    for (int k = 0; k < grid.items[j].length; ++k) {
                        for (int l = 0; l < grid.items[j][k].length; ++l) {
                            if (grid.items[j][k][l].id == index) {
                                grid.items[j][k][l].state = 2;
                                grid.refreshUnlocks();
                                return;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * The grid screen parses the rest of the message itself, and nothing is read when another
     * screen is current.
     */
    public static void applyGridUpdate(final ninja_Message ms) {
        try {
            final Overlay ms2 = peekInstance().current;
            if ( ms2 instanceof EventScreen ) {
                final EventScreen grid = ( EventScreen ) ms2;
                grid.loadState(ms);
            }
        }
        catch ( Exception ex ) {
            ninja_Util.logError( ex );
        }
    }

    public static void applyGridState(final ninja_Message ms) {
        try {
            final Overlay ms2 = peekInstance().current;
            if (ms2 instanceof EventScreen) {
                final EventScreen grid = (EventScreen)ms2;
                // The inner catch lets refreshUnlocks run even if the message ends early. Fields
                // read before the failure keep their new values, and the rest keep their old ones.
                try {
                    grid.currentLevel = ms.reader.readByte();
                    grid.targetSector = ms.reader.readByte();
                    grid.pendingReward = ms.reader.readInt();
                }
                catch ( Exception ex2 ) {
                }
                grid.refreshUnlocks();
            }
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * The lucky wheel's state, the reply (type -10) to its -10 open and -11 spin: readByte turns
     * left, readByte kind (0 spin, 1 received, 2 finished), readByte reward level, readShort text
     * index of the last reward, readByte segment the spin stops on (0-4, -1 unknown).
     */
    public static void applyWheelState(final ninja_Message ms) {
        try {
            final Overlay ms2 = peekInstance().current;
            if (ms2 instanceof ninja_LuckyWheel) {
                final ninja_LuckyWheel wheel = (ninja_LuckyWheel)ms2;
                wheel.resultState = ms.reader.readByte();
                wheel.resultKind = ms.reader.readByte();
                wheel.rewardLevel = ms.reader.readByte();
                wheel.selectedIndex = ms.reader.readShort();
                wheel.targetSlot = ms.reader.readByte();
            }
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    public final void setAutoMode(final ninja_Message ms) {
        try {
            this.autoMode = ms.reader.readBoolean();
        }
        catch ( Exception ex ) {
            ninja_Util.logError( ex );
        }
    }

    /**
     * Mobile builds, or any build whose session is ready, send message -115 and return. Only a
     * desktop build without a ready session opens the login page in the system browser.
     */
    public static void openLoginPage() {
        try {
            if (Gdx.app.getType() != Application.ApplicationType.Desktop || ninja_Steam.isReady()) {
                ninja_Message ms = new ninja_Message((byte) -115);
                ms.sendOrRecycle();
                return;
            }
            Gdx.net.openURI("https://game.example/login");
        }
        catch (Exception e) {
            ninja_Util.logError(e);
        }
    }

    /**
     * Reads an item id and then a quantity. Only the first portals2 entry with a matching itemId
     * is updated, and if none matches the values are dropped.
     */
    public static void setItemCount(final ninja_Message ms) {
        try {
            final int i = ms.reader.readInt();
            final int n = ms.reader.readInt();
            for (int j = 0; j < peekInstance().portals2.size(); ++j) {
                final ninja_Item uiDSSub = (ninja_Item)peekInstance().portals2.get(j);
                if (uiDSSub.templateId == i) {
                    uiDSSub.quantity = n;
                    break;
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * The first entry carries a full item that is placed into its bag. Every later entry carries
     * only a bag type and a short slot to clear: type 2 clears secondBag, type 3 clears thirdBag,
     * and any other type clears bagItems. For example, a count of 3 stores one item and clears two
     * slots.
     */
    public final void applyItemBatch(final ninja_Message ms) {
        try {
            final byte j = ms.reader.readByte();
            ninja_Item uiDSSub = null;
            for (int i = 0; i < j; ++i) {
                final byte type = ms.reader.readByte();
                if (i != 0) {
                    if (type == 2) {
                        ninja_Char.getMyChar().secondBag[ms.reader.readShort()] = null;
                    } else if (type == 3) {
                        ninja_Char.getMyChar().thirdBag[ms.reader.readShort()] = null;
                    } else {
                        ninja_Char.getMyChar().bag[ms.reader.readShort()] = null;
                    }
                } else {
                    uiDSSub = new ninja_Item();
                    uiDSSub.read(ms);
                    uiDSSub.location = type;
                    if (type == 2 || type == 3) {
                        uiDSSub.index = uiDSSub.getTemplate().type;
                    }
                    ninja_Char.getMyChar().getItemArray(uiDSSub.location)[uiDSSub.index] = uiDSSub;
                }
            }
            // The decompose screen is reset to show only the new item as input and selection. If
            // the count byte was 0, uiDSSub is still null and that null is what goes into the
            // slot.
            final Overlay mss = this.current;
            if (mss instanceof ninja_DetachPanel) {
                final ninja_DetachPanel pt = (ninja_DetachPanel)mss;
                pt.pendingRefresh =true;
                pt.pendingEffect = new ninja_Animation(114, 0, 0);
                for (int i = 0; i < pt.outputItems.length; ++i) {
                    pt.outputItems[i] = null;
                }
                for (int i = 0; i < pt.inputItems.length; ++i) {
                    pt.inputItems[i] = null;
                }
                pt.inputItems[0] = uiDSSub;
                pt.selectIndex(uiDSSub.index);
            }
        }
        catch (Exception ex) {}
    }

    /**
     * The slot to clear comes before the replacement item in the message. The new item is not
     * written into any bag here; it only goes into input slot 0 of the exchange screen.
     */
    public final void applyItemReplace(final ninja_Message ms) {
        try {
            final byte type = ms.reader.readByte();
            if (type == 2) {
                ninja_Char.getMyChar().secondBag[ms.reader.readShort()] = null;
            }
            else if (type == 3) {
                ninja_Char.getMyChar().thirdBag[ms.reader.readShort()] = null;
            }
            else {
                ninja_Char.getMyChar().bag[ms.reader.readShort()] = null;
            }
            final ninja_Item uiDSSub = new ninja_Item();
            uiDSSub.read(ms);
            final Overlay mss = this.current;
            if (mss instanceof ninja_ExchangeScreen) {
                final ninja_ExchangeScreen pt = (ninja_ExchangeScreen)mss;
                pt.pendingRefresh = true;
                pt.pendingEffect = new ninja_Trap(114, 0, 0);
                for (int j = 0; j < pt.outputItems.length; ++j) {
                    pt.outputItems[j] = null;
                }
                for (int j = 0; j < pt.inputItems.length; ++j) {
                    pt.inputItems[j] = null;
                }
                // savedItems is cleared along with both slot arrays, so the screen rebuilds from
                // the single new input.
                pt.savedItems = null;
                pt.inputItems[0] = uiDSSub;
            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * The tier byte is read only while a tier screen is current.
     */
    public static void setTargetRank(ninja_Message ms) {
        try {
            Overlay mss = peekInstance().current;
            if (mss instanceof ninja_UpgradePanel) {
                ninja_UpgradePanel mm = (ninja_UpgradePanel)mss;
                mm.tier = ms.reader.readByte();
            }
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    // picks the level-appropriate npc with the shortest non-empty path
    public static void chooseTarget(ninja_MoveTarget npc) {
        Vector indexx = null;
        for (int i = 0; i < ninja_Game.getInstance().npcTemplates.length; ++i) {
            if (ninja_Game.getInstance().npcTemplates[i].isActive()) {
                if ((ninja_Game.getInstance().npcTemplates[i].id == 102 && ninja_Char.getMyChar().getLevel() >= 60) ||
                    (ninja_Game.getInstance().npcTemplates[i].id == 68 && ninja_Char.getMyChar().getLevel() >= 50) ||
                    (ninja_Game.getInstance().npcTemplates[i].id == 59 && ninja_Char.getMyChar().getLevel() >= 40) ||
                    (ninja_Game.getInstance().npcTemplates[i].id == 85 && ninja_Char.getMyChar().getLevel() >= 30) ||
                    (ninja_Game.getInstance().npcTemplates[i].id == 69 && ninja_Char.getMyChar().getLevel() >= 20) || (ninja_Game.getInstance().npcTemplates[i].id == 86 && ninja_Char.getMyChar().getLevel() >= 10)) {
                    Vector path = peekInstance().findPath(ninja_Game.getStatRows(), peekInstance().mapId, ninja_Game.getInstance().npcTemplates[i].id, true);
                    if (indexx == null || (path.size() > 0 && path.size() < indexx.size())) {
                        npc.npcId = ninja_Game.getInstance().npcTemplates[i].id;
                        indexx = path;
                    }
                }
            }
        }
    }

    /**
     * Every field comes through reader.stream in a fixed order: exp, the frame and speed values,
     * the pet item, the skills, then the offsets and size. The inner catch keeps the values
     * already read when a later read fails.
     */
    public void readPet(ninja_Message ms) {
        try {
            Overlay mss = this.current;
            if ( mss instanceof ninja_CharacterScreen ) {
                final ninja_CharacterScreen sm2 = ( ninja_CharacterScreen ) mss;
                final ninja_Message m = ms;
                try {
                    sm2.exp = m.reader.stream.readInt();
                    sm2.expMax = m.reader.stream.readInt();
                    sm2.frameStart = m.reader.stream.readInt();
                    sm2.frameEnd = m.reader.stream.readInt();
                    sm2.tickSpeed = m.reader.stream.readInt();
                    ninja_Char.readItems( m, sm2.player.itemPet );
                    final int smax = m.reader.stream.readByte();
                    // Four skill slots are allocated each time. Slots at or above the count byte
                    // stay null, and each id is resolved through the player's own skills.
                    sm2.skillPet = new ninja_skill[4];
                    for (int i = 0; i < smax; i++) {
                        sm2.skillPet[i] = ninja_Char.getMyChar().getSkillWithId(m.reader.stream.readShort());
                    }
                    sm2.dxPet = m.reader.stream.readInt();
                    sm2.dyPet = m.reader.stream.readInt();
                    sm2.sizePet = m.reader.stream.readFloat();
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * All entries are parsed before the screen is checked, so the message is used up even when
     * none of the three rank screens is current. The count is an unsigned byte, from 0 to 255.
     */
    public final void updateRankList(ninja_Message ms) {
        try {
            boolean isOnline = ms.reader.readBoolean();
            ninja_RankEntry[] items = new ninja_RankEntry[ms.reader.readUnsignedByte()];
            for (int i = 0; i < items.length; ++i) {
                items[i] = new ninja_RankEntry();
                items[i].rank = ms.reader.readByte();
                items[i].name = ms.reader.readUTF();
                items[i].level = ms.reader.readShort();
                items[i].score = ms.reader.readLong();
                items[i].type = ms.reader.readByte();
                items[i].info = ms.reader.readUTF();
            }
            Overlay mss;
            mss = current;
            if (mss instanceof InventoryPanel) {
                InventoryPanel sm = (InventoryPanel)mss;
                // Only the list screen takes the online flag; the grid and filter screens get the
                // entries alone.
                sm.disabled = isOnline;
                sm.entries = items;
                sm.createList();
            } else if(mss instanceof ninja_RankingPanel) {
                ninja_RankingPanel ek = (ninja_RankingPanel) mss;
                ek.items = items;
                ek.createGrid();
            } else if(mss instanceof ninja_RankScreen) {
                ninja_RankScreen rank = (ninja_RankScreen) mss;
                rank.allItems = items;
                rank.refreshFilter();
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * The leading boolean is read only to keep the stream aligned. The entry layout is the same as
     * in updateRankList.
     */
    public final void openRankScreen(ninja_Message ms) {
        try {
            ms.reader.readBoolean();
            ninja_RankEntry[] items = new ninja_RankEntry[ms.reader.readUnsignedByte()];
            for (int i = 0; i < items.length; ++i) {
                items[i] = new ninja_RankEntry();
                items[i].rank = ms.reader.readByte();
                items[i].name = ms.reader.readUTF();
                items[i].level = ms.reader.readShort();
                items[i].score = ms.reader.readLong();
                items[i].type = ms.reader.readByte();
                items[i].info = ms.reader.readUTF();
            }
            ninja_RankScreen rank = new ninja_RankScreen(this);
            rank.allItems = items;
            rank.refreshFilter();
            push(rank);
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Same layout as openRankScreen, but the entries fill a member screen's defaults, and
     * rebuildSlots runs before it is pushed.
     */
    public final void openTopScreen(ninja_Message ms) {
        try {
            ms.reader.readBoolean();
            ninja_RankEntry[] items = new ninja_RankEntry[ms.reader.readUnsignedByte()];
            for (int i = 0; i < items.length; ++i) {
                items[i] = new ninja_RankEntry();
                items[i].rank = ms.reader.readByte();
                items[i].name = ms.reader.readUTF();
                items[i].level = ms.reader.readShort();
                items[i].score = ms.reader.readLong();
                items[i].type = ms.reader.readByte();
                items[i].info = ms.reader.readUTF();
            }
            DetailScreen rank = new DetailScreen(this);
            rank.defaultMembers = items;
            rank.rebuildSlots();
            push(rank);
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * This layout differs from the other rank messages. The rank is not sent but comes from
     * position (i+1), level, score and type are ints, and an extra int becomes percent text, for
     * example 75 gives "75%". When neither screen is current, nothing is read.
     */
    public final void updateTopList(ninja_Message ms) {
        try {
            Overlay mss = current;
            if (mss instanceof InventoryPanel) {
                InventoryPanel sm = (InventoryPanel)mss;
                sm.disabled = ms.reader.readBoolean();
                ninja_RankEntry[] items = new ninja_RankEntry[ms.reader.readUnsignedByte()];
                for (int i = 0; i < items.length; ++i) {
                    items[i] = new ninja_RankEntry();
                    items[i].rank = i + 1;
                    items[i].name = ms.reader.readUTF();
                    items[i].level = ms.reader.readInt();
                    items[i].percentText = (ms.reader.readInt() + "%");
                    items[i].score = ms.reader.readInt();
                    items[i].type = ms.reader.readInt();
                    items[i].info = ms.reader.readUTF();
                }
                sm.entries = items;
                sm.createList();
            } else if (mss instanceof PlayerListDialog) {
                PlayerListDialog rank = (PlayerListDialog)mss;
                // The grid variant reads and drops the flag that the list variant stores.
                ms.reader.readBoolean();
                ninja_RankEntry[] items = new ninja_RankEntry[ms.reader.readUnsignedByte()];
                for (int i = 0; i < items.length; ++i) {
                    items[i] = new ninja_RankEntry();
                    items[i].rank = i + 1;
                    items[i].name = ms.reader.readUTF();
                    items[i].level = ms.reader.readInt();
                    items[i].percentText = (ms.reader.readInt() + "%");
                    items[i].score = ms.reader.readInt();
                    items[i].type = ms.reader.readInt();
                    items[i].info = ms.reader.readUTF();
                }
                rank.items = items;
                rank.refreshGrid();
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * The new coin total always replaces the old one. Feedback appears only on a gain: an old
     * total of 100 and a new one of 250 show "+150" in a notification, a chat message and a popup.
     * A drop is applied silently.
     */
    public static void updateExpGain(ninja_Message ms) {
        try {
            int xuCu = ninja_Char.getMyChar().coins;
            ninja_Char.getMyChar().coins = ms.reader.readInt();
            if (xuCu < ninja_Char.getMyChar().coins) {
                String xu = ninja_Text.youReceived + " " + ninja_Util.formatNumber((ninja_Char.getMyChar().coins - xuCu)) + " " + ninja_Text.coinName;
                ninja_ChatChannel.post(7, ninja_Text.infoTitle, xu);
                ninja_Game.getInstance().currentScreen.showAlertToast(xu, -1);
                ninja_FloatingText.addPopup("+" + ninja_Util.formatNumber((ninja_Char.getMyChar().coins - xuCu)), ninja_Char.getMyChar(), ninja_Char.getMyChar().popupY , 12);
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Builds message 53 with the short index followed by the byte xNum, and sends it at once.
     * Nothing is read back here.
     */
    public static void sendItemAction(final int index, final int xNum) {
        try {
            final ninja_Message m = new ninja_Message( ( byte ) 53 );
            m.writeShort( index );
            m.writeByte( xNum );
            m.sendOrRecycle();
        }
        catch ( Exception ex ) {
            ninja_Util.logError( ex );
        }
    }

    /*
     * GameScr is the in-game scene. It keeps the world's collections: players, monsters held in
     * bulletList, nearby objects, effects and lists received from the server. It decodes server
     * packets into those collections or into whichever sub-scene or dialog is current, and sends small
     * command packets back. Each packet reader consumes fields from packet.reader in a fixed order and
     * swallows exceptions, so a short packet keeps whatever was assigned before the failure. Target
     * selection uses either a square around anchorX/anchorY sized by skill range plus extra range, or
     * a screen-sized rectangle around the local player. The nested AnimationPetAttack plays a frame
     * range while toggling its master's hide flags.
     */

    /**
     * Falls back to a fixed 18 when no target arrow exists, otherwise uses the arrow's height plus
     * a 2 pixel gap.
     */
    public final int getHeadOffset()
    {
        if (arrowTarget != null)
            return arrowTarget.height + 2;
        return 18;
    }

    /**
     * Returns the free width between the camera button's right edge plus a 10 pixel margin and the
     * chat button. For example, chat x 300 with camera x 40 and width 60 gives 300 - 110 = 190.
     * Any exception, such as a null button, yields 0.
     */
    public final int getBottomOffset()
    {
        try{
            if (!(ninja_Game.getInstance().currentScreen instanceof GameScr))
                return 0;
            return this.chatButton.x - (getInstance().camera.x + getInstance().camera.width + 10);
        }catch (Exception e) {
            return 0;
        }
    }

    private void rebuildTitleButton() {
        // Each child is detached from the scene before the vector is emptied, so old buttons do
        // not stay attached after the rebuild.
        for (int i = 0; i < bottomMenu.children.size(); i++)
            removeChild((Component) bottomMenu.children.elementAt(i));
        bottomMenu.children.removeAllElements();

        // The horizontal position grows with half the visible frame count; for example, a count of
        // 10 gives Utils.scale(40).
        int n = ninja_Util.scale(35+ninja_Game.getInstance().marginLeft/2);
        short bottom = height;
        AutoConfig.getInstance();

        // The camera button sits 77 scaled units above the scene's bottom edge.
        camera = new ninja_Joystick(n, bottom-ninja_Util.scale(77), 0, 0, "", this, 1011, 20, 19);
        addChild(camera);
        camera.resetLayout();
        bottomMenu.insertChild(camera);

        // Focus moves to whatever element startWorkers returns for the rebuilt menu.
        this.focusedWidget = bottomMenu.getTopChild();
    }

    /**
     * A signed count byte comes first, then that many ninja_Item records. A negative count throws
     * and is swallowed. The array is kept only when the current scene is an EquipmentScene;
     * otherwise it is read and dropped.
     */
    public final void readEquipmentSlots(ninja_Message packet) {
        try {
            final ninja_Item[] items = new ninja_Item[packet.reader.readByte()];
            for (int i = 0; i < items.length; ++i) {
                items[i] = new ninja_Item();
                items[i].read(packet);
            }
            final Overlay screen = this.current;
            if (screen instanceof ninja_DetachPanel) {
                final ninja_DetachPanel equipmentScene = (ninja_DetachPanel)screen;
                equipmentScene.savedItems = items;
            }
        }
        catch (final Exception ex) {}
    }

    /**
     * Builds two views of the same rows: cells keeps every entry, and effects2 aggregates by text.
     * For example, the texts a, b, a give a with width 2 and b with width 1. The aggregated order
     * follows Hashtable iteration, not packet order.
     */
    public final void readItemList(ninja_Message packet) {
        try {
            final Hashtable items = new Hashtable();
            final Vector items2 = new Vector();
            for (int count = packet.reader.readByte(), i = 0; i < count; ++i) {
                final ninja_TextEntry item = new ninja_TextEntry();
                item.text = packet.reader.readUTF();
                item.width = packet.reader.readShort();
                items2.add(item);
                ninja_TextEntry entry = (ninja_TextEntry)items.get(item.text);
                if (entry == null) {
                    entry = new ninja_TextEntry();
                    entry.text = item.text;
                }
                // The aggregate starts at width 0 and counts occurrences; the width read from the
                // packet is not carried into it.
                ++entry.width;
                items.put(entry.text, entry);
            }
            // Both fields are assigned only after the whole loop succeeds, so a truncated packet
            // leaves the previous lists in place.
            final Vector vectorPublic = new Vector(items.values());
            this.effects2 = vectorPublic;
            this.cells = items2;
            if (ninja_RankingPanel.instance != null) {
                ninja_RankingPanel.instance.refresh();
            }
        }
        catch (final Exception ex) {}
    }

    public final void readServerMessage(ninja_Message packet) {
        try {
            // The message is stored before the code is read, so a failed code read keeps the new
            // text with the old code.
            this.serverMessage = packet.reader.readUTF();
            this.serverMessageCode = packet.reader.readShort();
        }
        catch (final Exception ex) {}
    }

    /**
     * Sends packet type -3 carrying only the item's id as a short; failures are logged.
     */
    public static void sendHeroState(final ninja_Item itemEntry) {
        try {
            final ninja_Message packet = new ninja_Message((byte)(-3));
            packet.writeShort(itemEntry.id);
            packet.sendOrRecycle();
        }
        catch (final Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Collects living monsters in bulletList whose monsterId equals n, sorts them with
     * Entity.SORT_ORDER and returns the first, or null when none match. mapCells is recomputed
     * from the local player's position only when there is at least one match, before the sort.
     */
    public final ninja_Monster findMonsterByType(final int n) {
        final Vector vectorPublic = new Vector();
        for (int i = 0; i < this.bulletList.size(); ++i) {
            final ninja_Monster monster = (ninja_Monster)this.bulletList.get(i);
            if (!monster.isDead() && monster.monsterId == n) {
                vectorPublic.add(monster);
            }
        }
        if (vectorPublic.size() > 0) {
            this.refreshVisibleCells();
            Collections.sort(vectorPublic, Entity.SORT_ORDER);
            return (ninja_Monster)vectorPublic.get(0);
        }
        return null;
    }

    /**
     * The first NPC in effects whose typeId equals n, or null.
     */
    public final ninja_Npc findNpcByType(final int n) {
        for (int i = 0; i < this.effects.size(); ++i) {
            final ninja_Npc npc = (ninja_Npc)this.effects.get(i);
            if (npc.typeId == n) {
                return npc;
            }
        }
        return null;
    }

    /**
     * Sends nothing when n already equals currentZone. busy is set before the send, so it stays
     * true even if sending throws.
     */
    private void sendSelectedIndex(final int n) {
        try {
            if (n != this.currentZone) {
                GameScr.busy = true;
                final ninja_Message packet = new ninja_Message((byte)(-7));
                packet.writeByte(n);
                packet.sendOrRecycle();
            }
        }
        catch (final Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Fills the followed actionQueue entry with four shorts in the order height, sprite, cost,
     * value.
     */
    public final void readChatWindowRect(final ninja_Message packet) {
        try {
            if (actionQueue == null) {
                return;
            }
            final ninja_ItemInfo item = actionQueue.current();
            item.height = packet.reader.readShort();
            item.sprite = packet.reader.readShort();
            item.cost = packet.reader.readShort();
            item.value = packet.reader.readShort();
        } catch (final Exception ex) {
        }
    }

    /**
     * Sends packet type -15 with one byte; any failure is silently ignored.
     */
    private static void sendCommandIndex(final int n) {
        try {
            final ninja_Message packet = new ninja_Message((byte) (-15));
            packet.writeByte(n);
            packet.sendOrRecycle();
        } catch (final Exception ex) {
        }
    }

    /**
     * On desktop, the first call parks a visible chat input at -200,-200, hides it and returns. The
     * next call no longer matches because the input is hidden, and it shows the exit prompt with a
     * 20000 duration.
     */
    @Override
    public final void update2()
    {

        if (Gdx.app.getType() == Application.ApplicationType.Desktop && !chatInput.hidden && chatInput.x != -200 && chatInput.y != -200) {
            chatInput.setPosition(-200, -200);
            chatInput.setHidden(true);
            return;
        }

        showMessage(ninja_Text.exitPrompt, 20000, this);

    }

    /**
     * True only for an active MenuDialog, and never while cityLevel is 10.
     */
    public final boolean isMenuOpen() {
        return this.current != null && this.current instanceof ninja_MenuDialog && this.cityLevel != 10;
    }

    /**
     * Flag 14 is stored and mainMenu slides from the other state to open when it is set, to closed
     * when it is not (its toggle 1101 passes the state it does not have). Both side tabs are active
     * only when the flag is false, until the next frame marks the side's tab. The first worker's
     * rotation marks the state: 0 when expanded, 180 when collapsed.
     */
    private void applyAutoAttack(boolean flag) {
        ninja_Config.getInstance().setFlag(14, flag);
        mainMenu.setOpen(!ninja_Config.getInstance().isFlagSet(14));
        mainButton.setActive(!flag);
        cancelButton2.setActive(!flag);
        if (flag) {
            mainMenu.expand();
            ninja_Button gt = (ninja_Button) mainMenu.getTopChild();
            gt.angle = 0;
        } else {
            mainMenu.collapse();
            ninja_Button gt = (ninja_Button) mainMenu.getTopChild();
            gt.angle = 180;
        }
    }

    /**
     * Flag 23 is stored, and battleController slides from the other state to open when it is set
     * (after a pinned move to its first worker's position), to closed when it is not; its toggle
     * 1100 passes the state it does not have. Its rotation is 180 when the flag is true and 0 when
     * it is false.
     */
    private void applyTutorialMode(boolean flag) {
        ninja_Config.getInstance().setFlag(23, flag);
        battleController.setOpen(!ninja_Config.getInstance().isFlagSet(23));
        if (!flag) {
            battleController.startMove(battleController.getTopChild().x, battleController.getTopChild().y, false);
            battleController.collapse();
            ninja_Button gt = (ninja_Button) battleController.getTopChild();
            gt.angle = 0;
        } else {
            battleController.startMove(battleController.getTopChild().x, battleController.getTopChild().y, true);
            ninja_Button gt = (ninja_Button) battleController.getTopChild();
            gt.angle = 180;
        }
    }

    public static void sendCompressedText(final ninja_Message packet) {
        try {
            // The string's bytes come from String.getBytes, so they use the platform default
            // charset. The raw byte block read next is appended after them.
            final byte[] bytes = packet.reader.readUTF().getBytes();
            final byte[] bytes2 = packet.reader.readBytes();
            byte[] array = new byte[bytes.length + bytes2.length];
            System.arraycopy(bytes, 0, array, 0, bytes.length);
            System.arraycopy(bytes2, 0, array, bytes.length, bytes2.length);
            // The joined bytes pass through appEventListener.encodeAudio, and the result goes out in a
            // packet of the same type as the incoming one. Any exception drops the reply.
            array = ninja_Game.getInstance().appEventListener.encodeAudio(array);
            final ninja_Message packet2 = ninja_Message.createPacket123(packet.type);
            packet2.writeBytes(array);
            packet2.sendOrRecycle();
        } catch (final Exception ex) {
        }
    }

    /**
     * Returns candidates from nearbyObjects. In range mode, objects must lie in a square of
     * half-side n around the anchor unless isAttacking is set, and must be targetable monsters
     * or attackable players. In screen mode, any object inside the view rectangle qualifies,
     * with no type filter. Entries that throw are skipped one at a time.
     */
    private Vector getNearbyTargets() {
        final Vector result = new Vector();
        if (AutoConfig.getInstance().useAttackRange) {
            // For example, skill range 100 and extra range 20 give n = 120; with anchor 500,300 the
            // box spans x 380 to 620 and y 180 to 420.
            final int n = ninja_Char.getMyChar().mySkill.rangeX + AutoConfig.getInstance().getExtraRange();
            for (int i = 0; i < this.nearbyObjects.size(); ++i) {
                try {
                    final Entity gu = (Entity)this.nearbyObjects.get(i);
                    if ((this.isAttacking || ninja_Util.containsPoint(-n + this.anchorX, -n + this.anchorY, n + this.anchorX, n + this.anchorY, gu.x, gu.y)) && ((gu instanceof ninja_Monster && ((ninja_Monster)gu).isTargetable()) || (gu instanceof ninja_Char && this.canAttack((ninja_Char)gu)))) {
                        result.add(gu);
                    }
                }
                catch (final Exception ex) {}
            }
        }
        else {
            // The rectangle is screen-sized, centred on the player and raised by half the player's
            // height. For example, a player at 400,600 with height 40 on an 800x480 screen gives x 0
            // to 800 and y 340 to 820.
            final int n2 = ninja_Char.getMyChar().x - ninja_Game.getInstance().screenWidth / 2;
            final int n3 = ninja_Char.getMyChar().y - ninja_Game.getInstance().screenHeight / 2 - ninja_Char.getMyChar().height / 2;
            final int n4 = ninja_Char.getMyChar().x + ninja_Game.getInstance().screenWidth / 2;
            final int n5 = ninja_Char.getMyChar().y + ninja_Game.getInstance().screenHeight / 2 - ninja_Char.getMyChar().height / 2;
            for (int j = 0; j < this.nearbyObjects.size(); ++j) {
                try {
                    final Entity gu2 = (Entity)this.nearbyObjects.get(j);
                    if (ninja_Util.containsPoint(n2, n3, n4, n5, gu2.x, gu2.y)) {
                        result.add(gu2);
                    }
                }
                catch (final Exception ex2) {}
            }
        }
        return result;
    }

    /**
     * Like getNearbyTargets, except range mode scans bulletList for targetable monsters and
     * players for attackable players. Screen mode still scans nearbyObjects but applies the same
     * monster and player filter.
     */
    private Vector getNearbyAllTargets() {
        final Vector result = new Vector();
        if (AutoConfig.getInstance().useAttackRange) {
            final int n = ninja_Char.getMyChar().mySkill.rangeX + AutoConfig.getInstance().getExtraRange();

            for (int i = 0; i < this.bulletList.size(); ++i) {
                try {
                    final Entity gu = (Entity)this.bulletList.get(i);
                    if ((this.isAttacking || ninja_Util.containsPoint(-n + this.anchorX, -n + this.anchorY, n + this.anchorX, n + this.anchorY, gu.x, gu.y)) && (gu instanceof ninja_Monster && ((ninja_Monster)gu).isTargetable())) {
                        result.add(gu);
                    }
                }
                catch (final Exception ex) {}
            }

            for (int i = 0; i < this.players.size(); ++i) {
                try {
                    final Entity gu = (Entity)this.players.get(i);
                    if ((this.isAttacking || ninja_Util.containsPoint(-n + this.anchorX, -n + this.anchorY, n + this.anchorX, n + this.anchorY, gu.x, gu.y)) && (gu instanceof ninja_Char && this.canAttack((ninja_Char)gu))) {
                        result.add(gu);
                    }
                }
                catch (final Exception ex) {}
            }

        }
        else {
            final int n2 = ninja_Char.getMyChar().x - ninja_Game.getInstance().screenWidth / 2;
            final int n3 = ninja_Char.getMyChar().y - ninja_Game.getInstance().screenHeight / 2 - ninja_Char.getMyChar().height / 2;
            final int n4 = ninja_Char.getMyChar().x + ninja_Game.getInstance().screenWidth / 2;
            final int n5 = ninja_Char.getMyChar().y + ninja_Game.getInstance().screenHeight / 2 - ninja_Char.getMyChar().height / 2;
            for (int j = 0; j < this.nearbyObjects.size(); ++j) {
                try {
                    final Entity gu2 = (Entity)this.nearbyObjects.get(j);
                    if (ninja_Util.containsPoint(n2, n3, n4, n5, gu2.x, gu2.y)&& ((gu2 instanceof ninja_Monster && ((ninja_Monster)gu2).isTargetable()) || (gu2 instanceof ninja_Char && this.canAttack((ninja_Char)gu2)))) {
                        result.add(gu2);
                    }
                }
                catch (final Exception ex2) {}
            }
        }
        return result;
    }

    /**
     * A non-negative byte is stored in SideState.selected before switchSide(1). A negative byte
     * calls switchSide(0) and leaves selected untouched.
     */
    public final void readSwitchState(final ninja_Message packet) {
        try {
            final byte value = packet.reader.readByte();
            if (value >= 0) {
                ninja_TaskPanel.stage = value;
                this.switchSide(1);
                return;
            }
            this.switchSide(0);
        }
        catch (final Exception ex) {}
    }

    /**
     * Rebuilds monsters from scratch for each packet. For every id, a known player is added to the
     * visible list and one flag byte is read, where 0 also adds it to monsters. An unknown id
     * makes this send packet -17 with that id. Errors are logged.
     */
    public final void readVisibleObjects(final ninja_Message packet) {
        try {
            this.monsters.clear();
            final Vector vectorPublic = new Vector();
            for (int count = (byte) packet.reader.readByte(), i = 0; i < count; ++i) {
                final int playerId = packet.reader.readInt();
                final ninja_Char found = this.getPlayerById(playerId);
                if (found != null) {
                    vectorPublic.add(found);
                    if (packet.reader.readByte() == 0) {
                        this.monsters.add(found);
                    }
                } else {
                    final ninja_Message packet2 = ninja_Message.createPacket123((byte) (-17));
                    packet2.writeInt(playerId);
                    packet2.sendOrRecycle();
                }
            }
            // Only on maps of type 20, every other player absent from this packet's visible
            // list is added once to items.
            if (getInstance().getCurrentLevel().type == 20) {
                for (int j = 0; j < this.players.size(); ++j) {
                    final ninja_Char player = (ninja_Char) this.players.get(j);
                    if (player.id != ninja_Char.getMyChar().id && !vectorPublic.contains(player)
                                    && !this.items.contains(player)) {
                        this.items.add(player);
                    }
                }
            }
        } catch (final Exception ex2) {
            ninja_Util.logError(ex2);
        }
    }

    /**
     * Reuses the current EventScene or builds a new one, then reads mode, records the local start
     * time and reads timeLimit. Mode 2 or below, or a map of type 21, selects the entry format;
     * other modes select the rank-row format.
     */
    public final void readChatOptions(final ninja_Message packet) {
        try {
            EventScene eventScene;
            if (this.current instanceof EventScene) {
                eventScene = (EventScene)this.current;
            }
            else {
                eventScene = new EventScene(this);
                push(eventScene);
            }
            eventScene.mode = packet.reader.readByte();
            eventScene.startTime = ninja_Util.now();
            eventScene.timeLimit = packet.reader.readInt();
            if (eventScene.mode <= 2 || getInstance().getCurrentLevel().type == 21) {
                final ninja_RankEntry[] entries = new ninja_RankEntry[packet.reader.readUnsignedByte()];
                for (int i = 0; i < entries.length; ++i) {
                    entries[i] = new ninja_RankEntry();
                    entries[i].name = packet.reader.readUTF();
                    entries[i].type = packet.reader.readByte();
                    entries[i].value = packet.reader.readShort();
                    entries[i].info = packet.reader.readUTF();
                }
                eventScene.entries = entries;
                // The list cursor's item count follows the number of entries just read.
                eventScene.listCursor = new ninja_scroller((byte)1, 4, eventScene.getHeaderHeight() + 30, eventScene.width - 8, 126, 18, eventScene.entries.length);
            }
            else {
                // Rows are cleared before reading, so the list holds only this packet's rows.
                eventScene.rows.clear();
                for (byte count = packet.reader.readByte(), j = 0; j < count; ++j) {
                    final RankRow item = new RankRow();
                    item.sender = packet.reader.readUTF();
                    item.timeout = packet.reader.readShort();
                    item.text = packet.reader.readUTF();
                    item.kind = packet.reader.readShort();
                    item.color = packet.reader.readByte();
                    eventScene.rows.add(item);
                }
                eventScene.listCursor = new ninja_scroller((byte)1, 4, eventScene.getHeaderHeight() + 30, eventScene.width - 8, 126, 18, eventScene.rows.size());
            }
        }
        catch (final Exception ex) {}
    }

    /**
     * Looks first for a living monster of the target type and falls back to an NPC only when no
     * monster matches. The object's y serves as its bottom edge in the overlap test. The result is
     * false whenever the current scene is not a GameScr.
     */
    public final boolean isTargetOnScreen() {
        boolean onScreen = false;
        ninja_Monster monster;
        if ((monster = findMonsterByType(getAutoTargetId())) != null) {
            if (ninja_Util.intersects(monster.getLeft(), monster.getTop(), monster.getRight(), monster.y, ninja_Game.getInstance().viewLeft,
                    ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight, ninja_Game.getInstance().viewBottom)) {
                onScreen = true;
            }
        } else {
            ninja_Npc npc;
            if ((npc = findNpcByType(getAutoTargetId())) != null && ninja_Util.intersects(npc.getLeft(), npc.getTop(), npc.getRight(), npc.y,
                    ninja_Game.getInstance().viewLeft, ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight,
                    ninja_Game.getInstance().viewBottom)) {
                onScreen = true;
            }
        }
        return onScreen && current instanceof GameScr;
    }

    /**
     * Uses the first EventScreen in stack. The index byte is read only when such a scene
     * exists. Only IOException is caught, so an out-of-range index throws out of this method.
     */
    public final void readUpgradeSlot(final ninja_Message packet) {
        try {
            EventScreen slotScene = null;
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i) instanceof EventScreen) {
                    slotScene = (EventScreen) stack.get(i);
                    break;
                }
            }
            if (slotScene != null) {
                byte index = packet.reader.readByte();
                boolean updated = true;
                updated = false;
                // The chosen button in buttons[0][3] gets style 9, highlighting and the shared slot
                // label.
                slotScene.buttons[0][3][index].style = 9;
                slotScene.buttons[0][3][index].setHighlighted(true);
                ninja_Button slot = slotScene.buttons[0][3][index];
                slot.label = ninja_Text.slotLabel;
            }
            return;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the name in a static field shared by every ninja_ItemMenu.
     */
    public static void readPlayerName(final ninja_Message packet) {
        try {
            ninja_ItemMenu.playerName = packet.reader.readUTF();
        } catch (final Exception ex) {
        }
    }

    public static void openUrlFromServer(final ninja_Message packet) {
        try {
            String uri = packet.reader.readUTF();
            if (uri != null && uri.length() > 0) {
                if (Gdx.app.getType() == Application.ApplicationType.Android) {
                    uri = null;
                }
                else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                }
                try {
                    Gdx.net.openURI(uri);
                }
                catch (final Exception ex) {
                    ninja_Util.logError(ex);
                }
            }
            // The -2 reply is sent whether the URI was empty or failed to open; only a failed read
            // of the string skips it.
            ninja_Message.createPacket123((byte)(-2)).sendOrRecycle();
        }
        catch (final Exception ex2) {
            ninja_Util.logError(ex2);
        }
    }

    private void refreshVisibleCells() {
        // mapCells is recomputed from the local player's current coordinates.
        this.mapCells = ninja_BarrierGroup.findPathAtColumn(ninja_Char.getMyChar().x, ninja_Char.getMyChar().y);
    }

    /**
     * A type byte comes first. Type 10 carries exactly 200 id and name pairs, where each short
     * id indexes monsterTemplates directly. Any other type carries an unsigned count of strings
     * that are applied as item descriptions to the current scene or dialog. The strings are
     * consumed even when nothing matches, and are then dropped.
     */
    public final void readCommandStrings(final ninja_Message packet) {
        try {
            final byte b = packet.reader.readByte();
            if (b == 10) {
                for (int i = 0; i < 200; ++i) {
                    final short short1 = packet.reader.readShort();
                    final String utf = packet.reader.readUTF();
                    ninja_Game.getInstance().monsterTemplates[short1].name = utf;
                }
            }
            else {
                final String[] params = new String[packet.reader.readUnsignedByte()];
                for (int j = 0; j < params.length; ++j) {
                    params[j] = packet.reader.readUTF();
                }
                final Overlay current = this.current;
                // Type 0 and 12 target a ninja_CharacterScreen, 2 to 9 an item popup or detail
                // dialog, and 11 a ClanWindow. Every other type does nothing.
                switch (b) {
                    case 0: {
                        if (current instanceof ninja_CharacterScreen) {
                            final ninja_CharacterScreen skillScene = (ninja_CharacterScreen)current;
                            applyTextToSlots(skillScene.skills[skillScene.selectedIndex].getOptions(), params);
                            skillScene.toActualIndex(skillScene.selectedIndex);
                            break;
                        }
                        break;
                    }
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9: {
                        if (current.capturedWidget instanceof ItemPopup && ((ItemPopup)current.capturedWidget).panel instanceof ninja_ItemMenu) {
                            final ninja_ItemMenu infoDialog = (ninja_ItemMenu)((ItemPopup)current.capturedWidget).panel;
                            applyTextToSlots(infoDialog.item.getOptions(), params);
                            infoDialog.rebuild();
                            break;
                        }
                        if (current.capturedWidget instanceof ItemDetailDialog) {
                            final ItemDetailDialog detailDialog = (ItemDetailDialog)current.capturedWidget;
                            applyTextToSlots(detailDialog.item.attributes.getOptions(), params);
                            break;
                        }
                        break;
                    }
                    case 11: {
                        if (current instanceof ClanWindow) {
                            final ClanWindow clanWindow = (ClanWindow)current;
                            applyTextToSlots(clanWindow.cClanInThisMode.getEffects(), params);
                            clanWindow.toActualIndex(clanWindow.nCurIndex);
                            break;
                        }
                        break;
                    }
                    case 12: {
                        if (current instanceof ninja_CharacterScreen) {
                            final ninja_CharacterScreen skillScene2 = (ninja_CharacterScreen)current;
                            applyTextToSlots(((ninja_skill)skillScene2.player.slotItems.elementAt(skillScene2.selectedSlot)).getOptions(), params);
                            break;
                        }
                        break;
                    }
                }
            }
        }
        catch (final Exception ex) {}
    }

    /**
     * Writes the strings in order into the names of the slots' item definitions (the text the
     * screens test and format) only when both arrays have the same length; three slots with two
     * strings change nothing.
     */
    private static void applyTextToSlots(final ninja_ItemStat[] array, final String[] array2) {
        if (array.length == array2.length) {
            for (int i = 0; i < array.length; ++i) {
                array[i].getItemDef().name = array2[i];
            }
        }
    }

    /** True while this screen is the game's current screen. */
    private boolean isShowing() {
        return ninja_Game.getInstance().currentScreen == this;
    }

    /** In restricted mode the combat and chat actions only show a notice. */
    private boolean isRestricted() {
        return ninja_Game.restrictedMode;
    }

    /** Drops the keys pressed so far, so a refused action does not repeat. */
    private void resetInput() {
        this.dataHelper.clearKeys();
    }

    private void focusInput(ninja_TextField field) {
        this.focusedWidget = field;
        field.setFocused(true);
    }

    /** A quick-slot key does what a tap on slot button 1021 + index does, where that slot holds an entry. */
    private void useQuickSlot(int index) {
        if (index < this.skills.size()) {
            postEventFrom(1021 + index, null, null);
        }
    }

    /**
     * Plays effect frames frameStart to frameEnd beside a target point, advancing one frame
     * every tickSpeed paints. It hides the master for the animation's duration according to
     * isHiddenMaster.
     */
    public static class AnimationPetAttack {
        public int frameStart = 0;
        public int frameEnd = 0;
        public int tickSpeed = 2;
        public float size;
        public int dx;
        public int dy;
        public boolean isHiddenMaster;

        public Entity target = null;
        public int countTick = 0;

        public ninja_Char master = null;

        /**
         * master must be non-null because its isHide flag is set here. tickSpeed must not be
         * zero because paint divides by it.
         */
        public AnimationPetAttack(Entity target, ninja_Char master, int start, int end, int tickSpeed, float size, int dx, int dy, boolean hidemaster) {
            this.target = target;
            this.master = master;
            this.frameStart = start;
            this.frameEnd = end;
            this.tickSpeed = tickSpeed;
            this.size = size;
            this.dx = dx;
            this.dy = dy;
            this.master.hidden = this.isHiddenMaster = hidemaster;
        }

        /**
         * countTick rises before the frame is computed. For example, start 5, end 8 and speed
         * 2 show frames 5, 6, 6, 7, 7, 8, 8; on the eighth call the frame is 9, the master's
         * flags are restored and false marks the end.
         */
        public boolean paint(GameGraphics g) {
            countTick++;
            if (target != null && master != null) {
                int curFrame = frameStart + countTick / tickSpeed;
                if (curFrame > frameEnd) {
                    master.hidden = false;
                    master.isHidePet = false;
                    return false;
                }
                // The flags are reapplied on every frame, so the master and its pet stay in
                // these states until the animation ends.
                master.hidden = this.isHiddenMaster;
                master.isHidePet = true;
                // Effect ids are 10000 plus the frame. When the master is left of the target,
                // the effect is drawn with -360 and the dx offset is added; otherwise it uses
                // 0 and subtracts the offset. Both offsets scale by size.
                if (master.x < target.x)
                    ninja_ImageDrawer.drawScaled(g, 10000 + curFrame, -360, (int) (target.x + dx * size), (int) (target.y - dy * size), 3, size);
                else
                    ninja_ImageDrawer.drawScaled(g, 10000 + curFrame, 0, (int) (target.x - dx * size), (int) (target.y - dy * size), 3, size);
                return true;
            } else {
                if (master != null)
                    master.hidden = false;
                return false;
            }
        }

    }

    /**
     * Bound game keys: keyPressed holds presses not yet handled, keyHold the keys held down.
     */
    public static final class KeyState {
        public boolean[] keyPressed = new boolean[25];
        public boolean[] keyHold = new boolean[25];
        public boolean locked;

        public final void clearKey(int key) {
            this.keyPressed[key] = false;
        }

        public final void clearKeys() {
            for (int i = 0; i < this.keyPressed.length; ++i) {
                this.keyPressed[i] = false;
                this.keyHold[i] = false;
            }
        }
    }
}
