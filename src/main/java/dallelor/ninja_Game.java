/*
 * Central application object of a libGDX game: it runs the frame loop, holds the current screen,
 * and stores every game table parsed from the stored record "arr_data_game" or from server
 * packets. create sizes the view, then init picks the platform and the title screen. Each render
 * calls tick, which dispatches network messages and advances the screen, and then paints the
 * overlay stack. loadGameData reads one reader through many section readers in a fixed order, so
 * the call order must match the data layout. If parsing fails it downloads a fresh copy, saves it
 * and parses once more. Several sections replace a table only when it is still null or empty, so a
 * table that readGameData (packet data) set first wins over the stored copy.
 */
package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.dallelor.lib.DataReader;

import core.listener.AppEventListener;
import core.listener.SDKEventListener;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * getInstance lazily builds one shared instance, and the static helpers below always work through
 * that instance, not through a particular this.
 */
public class ninja_Game implements ApplicationListener {
   /**
    * The endpoint connect dials; selectServer and parseServerConfig overwrite both fields, and
    * saveServerConfig stores them as "host:port".
    */
   public String serverHost = "game-host.example";
   public int serverPort = 6868;
   public String pendingText = "";
   public int loadState;
   public int loadProgress;
   public boolean dirtyFlag;
   public int marginLeft;
   public int marginTop;
   public int marginRight;
   public int marginBottom;
   public int touchX;
   public int touchY;
   public int screenWidth;
   public int screenHeight;
   public int scaledWidth;
   public int scaledHeight;
   public int playerLevel;
   /**
    * Read as a single byte near the end of loadGameData.
    */
   public int tierCount;
   /**
    * Set once in create to at least 1; resize and restartScreen divide by it, so it must never be
    * 0.
    */
   public int displayScale;
   public String cipherAlphabet = "abcdefg";
   public int platformType = 0;
   public int primaryKeyCode = 69;
   public int secondaryKeyCode = 79;
   private boolean active = true;
   public float zoomFactor = 1.0F;
   public int areaX;
   public int areaY;
   public int areaWidth;
   public int areaHeight;
   /**
    * Replaced as a whole by readZones on every load.
    */
   public ninja_Spot[] zones;
   public ninja_Effect[] skillTemplates;
   public ninja_EffectList[] skillLevels;
   public ninja_SkillEffect[] skillEffects;
   public ninja_SkillType[] items;
   public ninja_AnimationTemplate[] missions;
   /**
    * Built by readShopTable, keyed by each entry's id as read; it is kept only when empty.
    */
   public Hashtable shopTable;
   public ninja_Recipe[] recipes;
   public ninja_NpcTemplate[] spriteSets;
   public ninja_MonsterTemplate[] extraSpriteSets;
   public ninja_NpcTemplate[] npcTemplates;
   public ninja_ItemType[] itemTypes;
   public ninja_ShopEntry[] shopEntries;
   /** Clan buildings; not in the game data loadGameData reads, so empty unless filled. */
   public ClanBuilding[] clanBuildings = new ClanBuilding[0];
   /** Map templates by map id (GameScr.getCurrentLevel); loadGameData builds them from the npcTemplates rows, the map-name table. */
   public NinjaMapInfo[] maps = new NinjaMapInfo[0];
   public Hashtable typeTable;
   public ninja_Stage[] questTemplates;
   public ninja_Rank[] ranks;
   public ninja_IconCell[] mapTiles;
   public ninja_TextEntry[] textTable;
   public ninja_ItemTemplate[] classTemplates;
   public ninja_MonsterTemplate[] monsterTemplates;
   public ninja_SkillInfo[] skillList;
   public ninja_QuestInfo[] questList;
   public Vector questEntries = new Vector();
   public ninja_SkillEffectTemplate[] eventTemplates;
   public ninja_skill[] skillUpgrades;
   public ninja_StatusTemplate[] statusTemplates;
   /**
    * Rows of 14 shorts whose column order readStatTable documents; the first non-empty table read
    * is kept.
    */
   public short[][] statTable;
   public int[][] matrixInt;
   /**
    * The first non-empty set of byte tables read is kept; later reads leave it as it is.
    */
   public byte[][] keyBytes;
   public Vector knownIds = new Vector();
   public Vector missionIds = new Vector();
   public Vector itemList = new Vector();
   /**
    * Image id (Short) to ninja_ImageInfo maps; the attack tables carry a group index, and the
    * simple tables use group -1 with zero sizes.
    */
   public Hashtable attackTable = new Hashtable();
   public Hashtable secondAttackTable = new Hashtable();
   public Hashtable simpleTable = new Hashtable();
   public Hashtable secondSimpleTable = new Hashtable();
   public Hashtable lookupTable = new Hashtable();
   public ninja_itemGroup[] serverList;
   public ninja_ServerInfo serverInfo;
   /**
    * The one object getInstance hands out; it is created on the first call.
    */
   private static ninja_Game instance = null;
   public BaseScreen currentScreen;
   /**
    * Monitor that notifyScreenChange signals on every screen switch.
    */
   private static Object lock = new Object();
   public static boolean globalPaused = false;
   public static boolean globalMuted;
   public static boolean globalLocked;
   public static boolean globalReady = false;
   public int[] shortValues;
   public int[] intTablePrimary;
   public int[] intTableSecondary;
   public int[] intTableTertiary;
   public int[] intTableQuaternary;
   public int[] intTableExtra;
   public long[] longTablePrimary;
   public long[] longTableSecondary;
   public long[] longTableTertiary;
   public long[] longTableQuaternary;
   /**
    * Two string arrays filled, in order, by loadGameData.
    */
   public String[][] stringTables = new String[2][];
   public long[] longTableExtra;
   public boolean pendingRequest;
   public boolean resetRequested;
   public boolean showHints;
   public boolean autoMode;
   public boolean quickMode;
   public boolean silentMode;
   public boolean safeMode;
   public ninja_ScreenManager screenManager;
   public ninja_ServerInfo selectedServer;
   /**
    * Zeroed by resetData.
    */
   public static int resetCounter;
   public int auxValue;
   public int auxLimit;
   /** The portal; the system property "portal" points the program at another one. */
   public String baseUrl = System.getProperty("portal", "https://game-portal.example/");
   /**
    * Field initializers run once at construction, so these URLs keep the baseUrl of that moment;
    * assigning baseUrl later does not update them.
    */
   public String dataUrl = this.baseUrl + "new/";
   public String pcCheckUrl = this.dataUrl + "checkpc.txt";
   public String androidCheckUrl = this.dataUrl + "checkandroid.txt";
   public String iosCheckUrl = this.dataUrl + "checkios.txt";
   public String serverListUrl = this.dataUrl + "serverlist.txt";
   /** The image folder under baseUrl; not set in the visible code. */
   public String imagePath;
   public String infoText = "";
   public String noticeText = "";
   /**
    * Set in loadGameData's finally block, so it turns true even when parsing failed or no record
    * existed.
    */
   public boolean dataLoaded;
   /** Set while loadGameData parses a freshly downloaded copy. */
   private boolean parsingDownload;
   public boolean resetDone;
   public boolean configLoaded;
   public String localVersion;
   public String remoteVersion;
   /**
    * Every image id the sprite, effect and mission readers meet goes in through markSeen, without
    * duplicates; nothing in this class ever clears it, so it grows across reloads.
    */
   public static Vector seenIds = new Vector();
   public boolean loginStarted;
   public AppEventListener appEventListener;
   public SDKEventListener sdkEventListener;
   /** Counts the frames drawn; animations take it modulo their period. */
   public int frameCounter;
   /** The part of the world the camera shows, in world coordinates. */
   public int viewLeft;
   public int viewTop;
   public int viewRight;
   public int viewBottom;
   /** The SDK token of the account that logged in, or null. */
   public String pendingUser;
   public String accountName;
   public String accountKey;
   /** Frames left of a forced repaint. */
   public int pendingFrames;
   /** Set while the world screen's bottom menu waits to be laid out again. */
   public boolean layoutPending;
   public int framesToRechargeCheck;
   public boolean networkAvailable = true;
   public boolean autoPlay;
   public int[] weaponUpgradeFees;
   public int[] armorUpgradeFees;
   public int[] jewelryUpgradeFees;
   public int[] weaponUpgradeStones;
   public int[] armorUpgradeStones;
   public int[] jewelryUpgradeStones;
   public int[] weaponUpgradePoints;
   public int[] armorUpgradePoints;
   public int[] jewelryUpgradePoints;
   public int[] stoneValues;
   public int[] optionLevelFees;
   public int[] upgradeCosts;
   public int[] tierThresholds;
   public int[] tierCosts;
   public long[] expLevels;
   /** Set by refreshFlags when the platform check file names this build. */
   public static boolean restrictedMode;
   /** The build's version numbers, written into the reset record; not set in the visible code. */
   public static int versionMajor;
   public static int versionMinor;
   public static int versionBuild;
   public static int autoLoginCounter;
   public static boolean lowMode;
   public static boolean iosOverlayMode;
   public static boolean loadingDone;
   public static boolean resourcesLoaded;
   public static int preferredMonsterId = -1;
   /** The server config the login SDK sent last, "name=id:host:port" on its second line. */
   public static String serverConfig;
   /** Background image of the character screen; none while null. */
   public static GameImage dialogFontLarge;

   /** The frame's view: device pixels, origin at the top left. */
   private OrthographicCamera camera;
   private GameGraphics graphics;

   /**
    * Starts the game on the GL thread: one logical pixel is displayScale device pixels, the
    * largest whole scale at which the 640x360 base still fits the window.
    */
   public void create() {
      // Whole-number scale from the window: a 1920x1080 window gives min(3,3)=3, an 800x600 window
      // gives min(1,1)=1, and a 600x300 window gives min(0,0)=0, which max lifts to 1.
      this.displayScale = Math.max(1, Math.min(Gdx.graphics.getWidth() / 640, Gdx.graphics.getHeight() / 360));
      this.camera = new OrthographicCamera();
      this.graphics = new GameGraphics(new GameView(this.camera));
      // resize runs before init so that screenWidth and screenHeight already hold logical sizes
      // when init copies them back.
      this.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
      // Touch and key events go to ninja_Input from now on.
      Gdx.input.setInputProcessor(new ninja_Input());
      this.init(this.screenWidth, this.screenHeight);
   }

   /**
    * The camera is y-down (setToOrtho true) in device pixels, while the logical size uses integer
    * division: 1366x768 at scale 2 gives 683x384.
    */
   public void resize(int width, int height) {
      this.camera.setToOrtho(true, width, height);
      this.screenWidth = width / this.displayScale;
      this.screenHeight = height / this.displayScale;
   }

   /** One frame: tick, then paint. */
   public void render() {
      // Game state advances before the screen is cleared; currentScreen must be non-null, and init
      // (called from create) guarantees that.
      this.tick();
      Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
      Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
      this.camera.update();
      this.graphics.getBatch().setProjectionMatrix(this.camera.combined);
      this.graphics.getBatch().begin();
      // Clip to the logical screen size, which is the coordinate space the overlays paint in.
      this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      // Overlays paint from the bottom of the stack to the top, and the notice banner and info
      // popup paint last so they sit above every overlay.
      for (int i = 0; i < this.currentScreen.stack.size(); ++i) {
         ((Overlay)this.currentScreen.stack.elementAt(i)).paintAll(this.graphics);
      }
      ninja_NoticeBanner.getInstance().paint(this.graphics);
      ninja_InfoPopup.getInstance().paint(this.graphics);
      this.graphics.getBatch().end();
   }

   /** The frame's work before painting: the server's messages, the current screen and the toasts. */
   public void tick() {
      // Queued server messages are handled first, so the screen's tick already sees their effects
      // in the same frame.
      ninja_Connection.getInstance().dispatchAll();
      ++this.frameCounter;
      this.currentScreen.tick();
      // When the screen's current object is some overlay other than the screen itself, that
      // overlay is advanced too.
      if (this.currentScreen.current != this.currentScreen) {
         this.currentScreen.current.startWorkers();
      }
      // An item popup or option menu held by the top overlay ticks too (its buttons' touch areas
      // follow their size; a menu closes a few frames after its pick): the panels that hold one
      // tick only their own parts.
      if (this.currentScreen.current.capturedWidget instanceof ItemPopup || this.currentScreen.current.capturedWidget instanceof OptionMenu) {
         this.currentScreen.current.capturedWidget.startWorkers();
      }
      // The drop-downs of the open windows tick here (a pick lands a few frames after the tap):
      // the windows tick only their own parts, and Overlay.startWorkers leaves drop-downs out.
      for (int i = 0; i < this.currentScreen.stack.size(); ++i) {
         Vector children = ((Overlay)this.currentScreen.stack.elementAt(i)).children;
         for (int j = 0; j < children.size(); ++j) {
            if (children.elementAt(j) instanceof ninja_ComboBox) {
               ((ninja_ComboBox)children.elementAt(j)).startWorkers();
            }
         }
      }
      // The toasts tick after every screen part, matching their place on top in render.
      ninja_InfoPopup.getInstance().update();
      ninja_NoticeBanner.getInstance().update();
   }

   public void pause() {
   }

   public void resume() {
   }

   /**
    * The network connection closes before the sprite batch is released.
    */
   public void dispose() {
      ninja_Connection.getInstance().close();
      this.graphics.disposeBatch();
   }

   /**
    * True only when both the data and the config are marked loaded; startLoading clears both flags
    * before its worker starts.
    */
   public static boolean isReady() {
      return getInstance().dataLoaded && getInstance().configLoaded;
   }

   public final boolean isActive() {
      if (!this.active) {
         return false;
      } else {
         return true;
      }
   }

   public final void clearPendingRequest() {
      this.pendingRequest = false;
   }

   private static void notifyScreenChange(BaseScreen screen) {
      // Wakes at most one thread waiting on lock; the screen argument does not affect this.
      synchronized(lock) {
         lock.notify();
      }
   }

   public static ninja_Game getInstance() {
      // The instance is created on first use, so any static helper can be the first caller.
      if (instance == null) {
         instance = new ninja_Game();
      }

      return instance;
   }

   /**
    * platformType is 0 on Android, 1 on iOS and 2 elsewhere; refreshFlags uses it to choose which
    * check file to fetch.
    */
   public final void init(int width, int height) {
      if (Gdx.app.getType() == Application.ApplicationType.Android) {
         this.platformType = 0;
      } else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
         this.platformType = 1;
      } else {
         this.platformType = 2;
         // The device tier the quality settings offer modes for: a desktop gets every mode.
         this.playerLevel = 3;
      }

      this.screenWidth = width;
      this.screenHeight = height;
      // When config slot 30 holds anything but 3, every stored record is wiped and 3 is written,
      // so the wipe happens once and not on every start.
      if (ninja_Config.getInstance().getValue(30) != 3) {
         ninja_Storage.clearAll();
         ninja_Config.getInstance().setValue(30, 3);
      }

      ninja_Text.init();
      this.currentScreen = new TitleScreen();
      // The larger of the two ratios scales the 640x360 base so that it covers the screen. For
      // 683x384 the ratios are 1.0671875 and 1.0667, so the larger is taken; at displayScale 2,
      // scaledWidth is 640*1.0671875*2=1366 and scaledHeight is (int)768.375=768.
      float scaleW = getInstance().screenWidth / 640.0F;
      float scaleH = getInstance().screenHeight / 360.0F;
      float scale = scaleW > scaleH ? scaleW : scaleH;
      getInstance().scaledWidth = (int)(640.0F * scale * getInstance().displayScale);
      getInstance().scaledHeight = (int)(360.0F * scale * getInstance().displayScale);
      this.pendingRequest = false;
      // Created only once, so later calls to init keep the existing manager.
      if (this.screenManager == null) {
         this.screenManager = new ninja_ScreenManager();
      }

      ninja_Game.onGameInit();
   }

   /** Recomputes scaledWidth/scaledHeight: the 640x360 base scaled to cover the screen, as init sets them. */
   public static void refreshScale() {
      // Call after screenWidth, screenHeight or displayScale change, since nothing else here
      // recomputes these two fields.
      ninja_Game game = getInstance();
      float scaleW = game.screenWidth / 640.0F;
      float scaleH = game.screenHeight / 360.0F;
      float scale = scaleW > scaleH ? scaleW : scaleH;
      game.scaledWidth = (int)(640.0F * scale * game.displayScale);
      game.scaledHeight = (int)(360.0F * scale * game.displayScale);
   }

   /** The end of init: the fonts are built on the GL thread. */
   public static void onGameInit() {
      GameGraphics.postReload(false);
   }

   /**
    * Both readiness flags drop before the worker thread starts, so isReady reports false until the
    * task sets them again; reload is passed on unchanged.
    */
   public final void startLoading(boolean reload) {
      boolean finished = false;
      this.configLoaded = false;
      this.dataLoaded = false;
      (new Thread(new ninja_LoadTask(this, reload))).start();
   }

   /**
    * Reads count sprite records, each holding two sizes, a list of byte entries and tile sets.
    * Record n is attached to every spriteSets entry whose offsetY equals n and to every
    * extraSpriteSets entry whose spriteId equals n. All matches share the same arrays. Records
    * with no match are read and dropped. Both arrays must already be built, as loadGameData does
    * earlier in its order.
    */
   private void readSpriteData(DataReader reader) throws IOException {
      short count = reader.readShort();
      // Refilled from scratch, so it lists only the tile image ids of this pass, each once.
      this.knownIds.clear();

      for(short index = 0; index < count; ++index) {
         short firstSize = reader.readShort();
         short secondSize = reader.readShort();
         byte[][] frames = new byte[reader.readByte()][];

         int i;
         for(i = 0; i < frames.length; ++i) {
            frames[i] = new byte[reader.readByte()];

            for(int j = 0; j < frames[i].length; ++j) {
               frames[i][j] = reader.readByte();
            }

            // short entries are padded by repeating their first value
            if (i == 3 && frames[i].length > 0 && frames[i].length < 3) {
               frames[i] = new byte[]{
                  frames[i][0],
                  frames[i][0],
                  frames[i][0],
                  frames[i][0],
                  frames[i][0],
                  frames[i][0]
               };
            } else if (i == 1 && frames[i].length > 0 && frames[i].length < 3) {
               frames[i] = new byte[]{
                  frames[i][0],
                  frames[i][0],
                  frames[i][0]
               };
            }
         }

         ninja_TileSet[] frameSets = new ninja_TileSet[reader.readByte()];

         for(i = 0; i < frameSets.length; ++i) {
            frameSets[i] = new ninja_TileSet();
            frameSets[i].tiles = new ninja_Tile[reader.readByte()];

            for(int j = 0; j < frameSets[i].tiles.length; ++j) {
               frameSets[i].tiles[j] = new ninja_Tile();
               // The assignment yields the id just read, so markSeen records the same value that
               // is stored in the tile.
               markSeen(frameSets[i].tiles[j].imageId = reader.readShort());
               if (!this.knownIds.contains(frameSets[i].tiles[j].imageId)) {
                  this.knownIds.add(frameSets[i].tiles[j].imageId);
               }

               // a transform of 30+, 20+ or 10+ tells which optional values follow
               frameSets[i].tiles[j].transform = reader.readByte();
               if (frameSets[i].tiles[j].transform >= 30) {
                  frameSets[i].tiles[j].transform -= 30;
                  frameSets[i].tiles[j].dx = reader.readShort();
                  frameSets[i].tiles[j].dy = reader.readShort();
               } else if (frameSets[i].tiles[j].transform >= 20) {
                  frameSets[i].tiles[j].transform -= 20;
                  frameSets[i].tiles[j].dy = reader.readShort();
               } else if (frameSets[i].tiles[j].transform >= 10) {
                  frameSets[i].tiles[j].transform -= 10;
                  frameSets[i].tiles[j].dx = reader.readShort();
               }
            }
         }

         int k;
         for(k = 0; k < this.spriteSets.length; ++k) {
            if (this.spriteSets[k].offsetY == index) {
               this.spriteSets[k].spriteHeight = firstSize;
               this.spriteSets[k].offsetX = secondSize;
               this.spriteSets[k].frameData = frameSets;
               this.spriteSets[k].frames = frames;
            }
         }

         for(k = 0; k < this.extraSpriteSets.length; ++k) {
            if (this.extraSpriteSets[k].spriteId == index) {
               this.extraSpriteSets[k].width = firstSize;
               this.extraSpriteSets[k].height = secondSize;
               this.extraSpriteSets[k].parts = frameSets;
               this.extraSpriteSets[k].frames = frames;
            }
         }
      }

   }

   /**
    * The count is an unsigned byte, so there are 0 to 255 zones; the array replaces zones on every
    * call.
    */
   private void readZones(DataReader reader) throws IOException {
      ninja_Spot[] zoneArray = new ninja_Spot[reader.readUnsignedByte()];

      for(int i = 0; i < zoneArray.length; ++i) {
         zoneArray[i] = new ninja_Spot();
         zoneArray[i].x = reader.readShort();
         zoneArray[i].y = reader.readShort();
         zoneArray[i].range = reader.readShort();
         zoneArray[i].kind = reader.readByte();
      }

      this.zones = zoneArray;
   }

   /**
    * The tables are always read in full so that the reader advances past them, but they replace
    * keyBytes only while keyBytes is null or empty.
    */
   private void readByteTables(DataReader reader) throws IOException {
      byte[][] tables = new byte[reader.readByte()][];

      for(int i = 0; i < tables.length; ++i) {
         tables[i] = new byte[reader.readByte()];

         for(int j = 0; j < tables[i].length; ++j) {
            tables[i][j] = reader.readByte();
         }
      }

      if (this.keyBytes == null || this.keyBytes.length == 0) {
         this.keyBytes = tables;
      }
   }

   /**
    * Three consecutive sections: effect templates (one shared frame count read first, then
    * per-template frames), effect lists of short ids, and skill effects made of three
    * comma-separated short lists. All three fields are replaced unconditionally.
    */
   private void readSkillTemplates(DataReader reader) throws IOException {
      short frameCount = reader.readUnsignedByte();
      ninja_Effect[] templates = new ninja_Effect[reader.readShort()];

      for(int i = 0; i < templates.length; ++i) {
         templates[i] = new ninja_Effect();
         // Each template's kind is its position in the array.
         templates[i].kind = i;
         templates[i].flag = reader.readByte();
         templates[i].frames = new ninja_Frame[frameCount];

         for(short j = 0; j < frameCount; ++j) {
            templates[i].frames[j] = new ninja_Frame(reader.readShort());
            // A sprite value of 0 marks an empty frame slot: no further fields follow it in the
            // data, and it is not recorded as seen.
            if (templates[i].frames[j].sprite != 0) {
               templates[i].frames[j].kind = reader.readByte();
               templates[i].frames[j].startTick = reader.readShort();
               templates[i].frames[j].offsetX = reader.readShort();
               templates[i].frames[j].offsetY = reader.readShort();
               templates[i].frames[j].flipped = reader.readBoolean();
               markSeen(templates[i].frames[j].sprite);
            }
         }
      }

      this.skillTemplates = templates;
      ninja_EffectList[] levels = new ninja_EffectList[reader.readShort()];

      for(int i = 0; i < levels.length; ++i) {
         levels[i] = new ninja_EffectList();
         byte idCount = reader.readByte();
         levels[i].ids = new short[idCount];

         for(byte j = 0; j < idCount; ++j) {
            levels[i].ids[j] = reader.readShort();
         }
      }

      this.skillLevels = levels;
      ninja_SkillEffect[] effects = new ninja_SkillEffect[reader.readShort()];

      for(int i = 0; i < effects.length; ++i) {
         effects[i] = new ninja_SkillEffect();
         // Each list is split on commas, and a part that does not parse becomes 0: "1,2,x" gives
         // {1,2,0}, and an empty line gives one element, {0}.
         String line = reader.readUTF();
         String[] parts = line.split(",");
         effects[i].frames[0] = new short[parts.length];

         int j;
         for(j = 0; j < parts.length; ++j) {
            try {
               effects[i].frames[0][j] = Short.parseShort(parts[j]);
            } catch (Exception e) {
               effects[i].frames[0][j] = 0;
            }
         }

         line = reader.readUTF();
         parts = line.split(",");
         effects[i].frames[1] = new short[parts.length];

         for(j = 0; j < parts.length; ++j) {
            try {
               effects[i].frames[1][j] = Short.parseShort(parts[j]);
            } catch (Exception e) {
               effects[i].frames[1][j] = 0;
            }
         }

         line = reader.readUTF();
         parts = line.split(",");
         effects[i].frames[2] = new short[parts.length];

         for(j = 0; j < parts.length; ++j) {
            try {
               effects[i].frames[2][j] = Short.parseShort(parts[j]);
            } catch (Exception e) {
               effects[i].frames[2][j] = 0;
            }
         }
      }

      this.skillEffects = effects;
   }

   /**
    * Reads the ninja_SkillType array; its tile and trail arrays are byte-counted lists of shorts.
    * The array is kept only while items is null or empty.
    */
   private void readItems(DataReader reader) throws IOException {
      ninja_SkillType[] itemArray = new ninja_SkillType[reader.readShort()];

      for(int i = 0; i < itemArray.length; ++i) {
         itemArray[i] = new ninja_SkillType();
         itemArray[i].kind = reader.readByte();
         itemArray[i].spinSpeed = reader.readByte();
         itemArray[i].level = reader.readByte();
         itemArray[i].trailOffset = reader.readByte();
         itemArray[i].subSkillId = reader.readShort();
         itemArray[i].spinHead = reader.readBoolean();
         itemArray[i].spinTrail = reader.readBoolean();
         itemArray[i].trailStep = reader.readShort();
         itemArray[i].y = reader.readShort();
         itemArray[i].width = reader.readShort();
         itemArray[i].hitRadius = reader.readShort();
         // hitRadius has a floor of 25: a stored 10 becomes 25, while 40 stays 40.
         if (itemArray[i].hitRadius < 25) {
            itemArray[i].hitRadius = 25;
         }

         itemArray[i].tiles = new short[reader.readByte()][];
         String text = "";

         int j;
         for(j = 0; j < itemArray[i].tiles.length; ++j) {
            itemArray[i].tiles[j] = new short[reader.readByte()];

            for(int k = 0; k < itemArray[i].tiles[j].length; ++k) {
               itemArray[i].tiles[j][k] = reader.readShort();
               text = text + itemArray[i].tiles[j][k] + ", ";
            }

            text = text + "; ";
         }

         itemArray[i].trailImages = new short[reader.readByte()][];

         for(j = 0; j < itemArray[i].trailImages.length; ++j) {
            itemArray[i].trailImages[j] = new short[reader.readByte()];

            for(int k = 0; k < itemArray[i].trailImages[j].length; ++k) {
               itemArray[i].trailImages[j][k] = reader.readShort();
            }
         }
      }

      if (this.items == null || this.items.length == 0) {
         this.items = itemArray;
      }
   }

   /**
    * Reads animation templates. ids gathers each distinct part image id, and it is copied into
    * missionIds only when this read's templates are the ones kept, so the two always describe the
    * same data.
    */
   private void readMissions(DataReader reader) throws IOException {
      Vector ids = new Vector();
      ninja_AnimationTemplate[] missionArray = new ninja_AnimationTemplate[reader.readShort()];

      for(int i = 0; i < missionArray.length; ++i) {
         missionArray[i] = new ninja_AnimationTemplate();
         missionArray[i].frameCount = reader.readByte();
         missionArray[i].parts = new ninja_AnimationPart[reader.readUnsignedByte()];

         for(int j = 0; j < missionArray[i].parts.length; ++j) {
            missionArray[i].parts[j] = new ninja_AnimationPart();
            missionArray[i].parts[j].imageId = reader.readShort();
            if (!ids.contains(missionArray[i].parts[j].imageId)) {
               ids.add(missionArray[i].parts[j].imageId);
            }

            markSeen(missionArray[i].parts[j].imageId);
            missionArray[i].parts[j].layer = reader.readByte();
            // Same tens-digit scheme as the sprite tiles: 30+ reads offsetX and offsetY, 20+ reads
            // offsetY, 10+ reads offsetX, and the remainder becomes the layer.
            if (missionArray[i].parts[j].layer >= 30) {
               missionArray[i].parts[j].layer -= 30;
               missionArray[i].parts[j].offsetX = reader.readShort();
               missionArray[i].parts[j].offsetY = reader.readShort();
            } else if (missionArray[i].parts[j].layer >= 20) {
               missionArray[i].parts[j].layer -= 20;
               missionArray[i].parts[j].offsetY = reader.readShort();
            } else if (missionArray[i].parts[j].layer >= 10) {
               missionArray[i].parts[j].layer -= 10;
               missionArray[i].parts[j].offsetX = reader.readShort();
            }
         }
      }

      if (this.missions == null || this.missions.length == 0) {
         this.missions = missionArray;
         this.missionIds.clear();
         this.missionIds.addAll(ids);
      }
   }

   /**
    * Each shop item has rows of frames. A frame's mode tens digit picks which image slots follow:
    * 30+ gives both the first and second image with byte offsets, 20+ only the second, 10+ only
    * the first.
    */
   private void readShopTable(DataReader reader) throws IOException {
      Hashtable table = new Hashtable();
      short count = reader.readShort();

      for(short index = 0; index < count; ++index) {
         ninja_ShopItem item;
         (item = new ninja_ShopItem()).id = reader.readShort();
         item.iconId = reader.readShort();
         item.type = reader.readByte();
         item.frames = new ninja_ShopItemFrame[reader.readUnsignedByte()][];

         for(int i = 0; i < item.frames.length; ++i) {
            item.frames[i] = new ninja_ShopItemFrame[reader.readUnsignedByte()];

            for(int j = 0; j < item.frames[i].length; ++j) {
               item.frames[i][j] = new ninja_ShopItemFrame();
               item.frames[i][j].layer = reader.readByte();
               item.frames[i][j].mode = reader.readByte();
               if (item.frames[i][j].mode >= 30) {
                  item.frames[i][j].mode -= 30;
                  item.frames[i][j].firstImageId = reader.readShort();
                  item.frames[i][j].firstOffsetX = reader.readByte();
                  item.frames[i][j].firstOffsetY = reader.readByte();
                  item.frames[i][j].secondImageId = reader.readShort();
                  item.frames[i][j].secondOffsetX = reader.readByte();
                  item.frames[i][j].secondOffsetY = reader.readByte();
               } else if (item.frames[i][j].mode >= 20) {
                  item.frames[i][j].mode -= 20;
                  item.frames[i][j].secondImageId = reader.readShort();
                  item.frames[i][j].secondOffsetX = reader.readByte();
                  item.frames[i][j].secondOffsetY = reader.readByte();
               } else if (item.frames[i][j].mode >= 10) {
                  item.frames[i][j].mode -= 10;
                  item.frames[i][j].firstImageId = reader.readShort();
                  item.frames[i][j].firstOffsetX = reader.readByte();
                  item.frames[i][j].firstOffsetY = reader.readByte();
               }
            }
         }

         // When two entries share an id, the later one replaces the earlier in the table.
         table.put(item.id, item);
      }

      if (this.shopTable == null || this.shopTable.size() == 0) {
         this.shopTable = table;
      }

   }

   /**
    * count is reused, first as the recipe count and then as each recipe's event count.
    */
   private void readRecipes(DataReader reader) throws IOException {
      short count = reader.readShort();
      ninja_Recipe[] recipeArray = new ninja_Recipe[count];

      for(int i = 0; i < recipeArray.length; ++i) {
         recipeArray[i] = new ninja_Recipe();
         recipeArray[i].kind = reader.readByte();
         count = reader.readUnsignedByte();
         recipeArray[i].events = new ninja_RecipeEvent[count];

         for(int j = 0; j < recipeArray[i].events.length; ++j) {
            recipeArray[i].events[j] = new ninja_RecipeEvent();
            recipeArray[i].events[j].tileId = reader.readShort();
            recipeArray[i].events[j].tick = reader.readByte();
            byte flagValue;
            flagValue = reader.readByte();
            // The flag byte carries offsets and a boolean: 31 reads offsetX and offsetY and leaves
            // 1, so flag is true; 20 reads offsetY only and leaves 0, so flag is false.
            if (flagValue >= 30) {
               flagValue = (byte)(flagValue - 30);
               recipeArray[i].events[j].offsetX = reader.readByte();
               recipeArray[i].events[j].offsetY = reader.readByte();
            } else if (flagValue >= 20) {
               flagValue = (byte)(flagValue - 20);
               recipeArray[i].events[j].offsetY = reader.readByte();
            } else if (flagValue >= 10) {
               flagValue = (byte)(flagValue - 10);
               recipeArray[i].events[j].offsetX = reader.readByte();
            }

            recipeArray[i].events[j].flag = flagValue != 0;
         }
      }

      if (this.recipes == null || this.recipes.length == 0) {
         this.recipes = recipeArray;
      }
   }

   /**
    * Each row has 14 shorts stored in file order 0-4, 10, 11, 5-9, 12, 13; the indices below place
    * them back into column order.
    */
   private void readStatTable(DataReader reader) throws IOException {
      short[][] rows = new short[reader.readShort()][14];

      for(int i = 0; i < rows.length; ++i) {
         rows[i][0] = reader.readShort();
         rows[i][1] = reader.readShort();
         rows[i][2] = reader.readShort();
         rows[i][3] = reader.readShort();
         rows[i][4] = reader.readShort();
         rows[i][10] = reader.readShort();
         rows[i][11] = reader.readShort();
         rows[i][5] = reader.readShort();
         rows[i][6] = reader.readShort();
         rows[i][7] = reader.readShort();
         rows[i][8] = reader.readShort();
         rows[i][9] = reader.readShort();
         rows[i][12] = reader.readShort();
         rows[i][13] = reader.readShort();
      }

      if (this.statTable == null || this.statTable.length == 0) {
         this.statTable = rows;
      }
   }

   /**
    * Groups of entries where the group number is the outer loop index. Java evaluates constructor
    * arguments left to right, so the key and the four fields are read in the order written.
    */
   private static Hashtable readAttackTable(DataReader reader) throws IOException {
      Hashtable table = new Hashtable();
      short groupCount = reader.readShort();

      for(short group = 0; group < groupCount; ++group) {
         short entryCount = reader.readShort();

         for(short i = 0; i < entryCount; ++i) {
            table.put(new Short(reader.readShort()), new ninja_ImageInfo(group, reader.readUnsignedByte(), reader.readUnsignedByte(), reader.readShort(), reader.readShort()));
         }
      }

      return table;
   }

   /**
    * A flat list with no groups: each value has group -1, zero for both unsigned-byte fields, and
    * two shorts read from the data.
    */
   private static Hashtable readSimpleTable(DataReader reader) throws IOException {
      Hashtable table = new Hashtable();
      short count = reader.readShort();

      for(short i = 0; i < count; ++i) {
         table.put(new Short(reader.readShort()), new ninja_ImageInfo((short)-1, (short)0, (short)0, reader.readShort(), reader.readShort()));
      }

      return table;
   }

   /**
    * Stores the groups on the shared instance, not on a receiver, since the method is static.
    */
   private static void readServerList(DataReader reader) throws IOException {
      ninja_itemGroup[] groups = new ninja_itemGroup[reader.readByte()];

      for(int i = 0; i < groups.length; ++i) {
         groups[i] = new ninja_itemGroup();
         groups[i].name = reader.readUTF();
         groups[i].entries = new ninja_ServerInfo[reader.readByte()];

         for(int j = 0; j < groups[i].entries.length; ++j) {
            groups[i].entries[j] = new ninja_ServerInfo();
            groups[i].entries[j].id = reader.readShort();
            groups[i].entries[j].name = reader.readUTF();
            groups[i].entries[j].host = reader.readUTF();
            groups[i].entries[j].port = reader.readShort();
            // The numeric status is kept as its decimal text, for example 2 becomes "2".
            groups[i].entries[j].status = String.valueOf(reader.readShort());
         }
      }

      getInstance().serverList = groups;
   }

   /**
    * Vector.contains scans linearly, so each call costs time in proportion to the ids seen so far;
    * the short is boxed and compared with equals.
    */
   private static void markSeen(short id) {
      if (!seenIds.contains(id)) {
         seenIds.addElement(id);
      }

   }

   /**
    * Parses the data packet from the server. It sets monsterTemplates, eventTemplates and
    * classTemplates unconditionally, then reads the sections whose readers keep the first
    * non-empty copy, so these tables win over a later stored load. Errors are logged, and the
    * packet's streams close in every case.
    */
   public final void readGameData(ninja_Message packet) {
      try {
         ninja_MonsterTemplate[] monsters = new ninja_MonsterTemplate[packet.reader.readShort()];

         for(int i = 0; i < monsters.length; ++i) {
            monsters[i] = new ninja_MonsterTemplate(i);
            monsters[i].name = ninja_Text.convert(packet.reader.readUTF());
            monsters[i].tier = packet.reader.readByte();
            monsters[i].kind = packet.reader.readByte();
            monsters[i].valuesText = packet.reader.readUTF();
         }

         this.monsterTemplates = monsters;
         ninja_SkillEffectTemplate[] events = new ninja_SkillEffectTemplate[packet.reader.readUnsignedByte()];

         for(int i = 0; i < events.length; ++i) {
            events[i] = new ninja_SkillEffectTemplate(i);
            events[i].name = packet.reader.readUTF();
            events[i].description = packet.reader.readUTF();
            events[i].price = packet.reader.readUnsignedByte();
            events[i].power = packet.reader.readShort();
            events[i].requiredLevel = packet.reader.readShort();
         }

         this.eventTemplates = events;
         ninja_ItemTemplate[] classes = new ninja_ItemTemplate[packet.reader.readShort()];

         for(int i = 0; i < classes.length; ++i) {
            classes[i] = new ninja_ItemTemplate(i);
            classes[i].name = ninja_Text.convert(packet.reader.readUTF());
            classes[i].description = packet.reader.readUTF();
            classes[i].stackable = packet.reader.readBoolean();
            classes[i].gender = packet.reader.readByte();
            classes[i].type = packet.reader.readByte();
            classes[i].level = packet.reader.readByte();
            classes[i].iconId = packet.reader.readShort();
            classes[i].count = packet.reader.readUnsignedByte();
            classes[i].price = packet.reader.readUnsignedShort();
            classes[i].power = packet.reader.readShort();
            classes[i].defense = packet.reader.readShort();
         }

         this.classTemplates = classes;
         System.out.println("Read data game: " + this.classTemplates.length);
         this.readByteTables(packet.reader);
         this.readItems(packet.reader);
         this.readMissions(packet.reader);
         this.readRecipes(packet.reader);
         this.readShopTable(packet.reader);
         this.readStatTable(packet.reader);
      } catch (Exception e) {
         ninja_Util.logError(e);
         // Returning from catch still runs the finally block, so the streams close after a failure
         // too.
         return;
      } finally {
         if (packet != null) {
            packet.closeStreams();
         }

         ninja_Text.log(ninja_Util.memoryUsage());
      }

   }

   /**
    * Parses the stored "arr_data_game" record section by section; every read advances the same
    * reader, so the order below must match the record byte for byte. Any exception, including an
    * out-of-range skill upgrade id, leads to one download-and-retry. dataLoaded becomes true when
    * the call ends, whatever the outcome.
    */
   public final void loadGameData(boolean reload) {
      DataReader reader = null;

      try {
         // With no stored record the method returns, and the finally block still marks the data
         // loaded and logs memory; there is no reader to close.
         if ((reader = ninja_Storage.openReader("arr_data_game")) == null) {
            return;
         }

         // itemList holds every quest step of every quest, so it is emptied before the steps are
         // read again.
         getInstance().itemList.clear();
         this.typeTable = new Hashtable();
         this.mapTiles = new ninja_IconCell[reader.readByte()];

         int index;
         for(index = 0; index < this.mapTiles.length; ++index) {
            this.mapTiles[index] = new ninja_IconCell(index);
            this.mapTiles[index].iconId = reader.readShort();
         }

         this.textTable = new ninja_TextEntry[reader.readByte()];

         for(index = 0; index < this.textTable.length; ++index) {
            this.textTable[index] = new ninja_TextEntry(index);
            this.textTable[index].text = reader.readUTF();
         }

         this.ranks = new ninja_Rank[reader.readByte()];

         for(index = 0; index < this.ranks.length; ++index) {
            this.ranks[index] = new ninja_Rank(index);
            this.ranks[index].label = reader.readUTF();
            this.ranks[index].rank = reader.readByte();
            this.ranks[index].cost = reader.readShort();
         }

         this.itemTypes = new ninja_ItemType[reader.readUnsignedByte()];

         for(index = 0; index < this.itemTypes.length; ++index) {
            this.itemTypes[index] = new ninja_ItemType();
            this.itemTypes[index].type = reader.readByte();
            this.itemTypes[index].name = reader.readUTF();
            this.itemTypes[index].requiredCount = reader.readInt();
            this.itemTypes[index].moneyReward = reader.readInt();
            this.itemTypes[index].starReward = reader.readInt();
            this.itemTypes[index].skillPointReward = reader.readInt();
            this.itemTypes[index].goopReward = reader.readInt();
            this.itemTypes[index].description = reader.readUTF();
         }

         this.questTemplates = new ninja_Stage[reader.readShort()];

         for(index = 0; index < this.questTemplates.length; ++index) {
            this.questTemplates[index] = new ninja_Stage();
            this.questTemplates[index].id = index;
            this.questTemplates[index].name = reader.readUTF();
            this.questTemplates[index].npcId = reader.readShort();
            this.questTemplates[index].mapId = reader.readShort();
            this.questTemplates[index].level = reader.readShort();
            this.questTemplates[index].iconId = reader.readShort();
            this.questTemplates[index].type = reader.readShort();
            this.questTemplates[index].description = reader.readUTF().trim();
            // drop a trailing literal "\n" marker
            if (this.questTemplates[index].description.endsWith("\\n")) {
               this.questTemplates[index].description = this.questTemplates[index].description.substring(0, this.questTemplates[index].description.length() - 2).trim();
            }

            this.questTemplates[index].hint = reader.readUTF().trim();
            if (this.questTemplates[index].hint.endsWith("\\n")) {
               this.questTemplates[index].hint = this.questTemplates[index].hint.substring(0, this.questTemplates[index].hint.length() - 2).trim();
            }

            this.questTemplates[index].rewardText = reader.readUTF();
            this.questTemplates[index].exp = reader.readInt();
            this.questTemplates[index].gold = reader.readInt();
            this.questTemplates[index].silver = reader.readInt();
            this.questTemplates[index].bonus = reader.readInt();
            this.questTemplates[index].note = reader.readUTF();
            // Each step goes both into the global itemList and into its own quest's steps.
            byte stepCount = reader.readByte();

            for(byte i = 0; i < stepCount; ++i) {
               ninja_QuestTask step;
               (step = new ninja_QuestTask()).id = reader.readShort();
               step.type = reader.readByte();
               step.name = reader.readUTF();
               step.npcId = reader.readShort();
               step.mapId = reader.readShort();
               step.x = reader.readShort();
               step.y = reader.readShort();
               step.itemId = reader.readShort();
               step.count = reader.readShort();
               step.monsterId = reader.readShort();
               step.text = reader.readUTF();
               step.doneText = reader.readUTF();
               getInstance().itemList.add(step);
               this.questTemplates[index].steps.addElement(step);
            }
         }

         this.shopEntries = new ninja_ShopEntry[reader.readUnsignedByte()];

         for(index = 0; index < this.shopEntries.length; ++index) {
            this.shopEntries[index] = new ninja_ShopEntry();
            this.shopEntries[index].type = reader.readByte();
            this.shopEntries[index].name = reader.readUTF();
            this.shopEntries[index].iconId = reader.readShort();
         }

         ninja_NpcTemplate[] npcs = new ninja_NpcTemplate[reader.readShort()];

         for(index = 0; index < npcs.length; ++index) {
            npcs[index] = new ninja_NpcTemplate(index);
            npcs[index].name = reader.readUTF();
            npcs[index].reward = reader.readUnsignedByte();
            npcs[index].state = reader.readByte();
         }

         this.npcTemplates = npcs;
         // the same rows are the map templates GameScr.getCurrentLevel indexes (portal signs read their names)
         this.maps = new NinjaMapInfo[npcs.length];
         for(index = 0; index < npcs.length; ++index) {
            this.maps[index] = new NinjaMapInfo();
            this.maps[index].id = index;
            this.maps[index].name = npcs[index].name;
         }

         ninja_MonsterTemplate[] monsters = new ninja_MonsterTemplate[reader.readShort()];

         for(index = 0; index < monsters.length; ++index) {
            monsters[index] = new ninja_MonsterTemplate(index);
            monsters[index].name = ninja_Text.convert(reader.readUTF());
            monsters[index].tier = reader.readByte();
            monsters[index].kind = reader.readByte();
            monsters[index].valuesText = reader.readUTF();
         }

         // Monsters from the stored copy are used only when no packet supplied them first; the
         // other two template sections below follow the same rule.
         if (this.monsterTemplates == null || this.monsterTemplates.length == 0) {
            this.monsterTemplates = monsters;
         }

         ninja_SkillEffectTemplate[] events = new ninja_SkillEffectTemplate[reader.readUnsignedByte()];

         for(index = 0; index < events.length; ++index) {
            events[index] = new ninja_SkillEffectTemplate(index);
            events[index].name = reader.readUTF();
            events[index].description = reader.readUTF();
            events[index].price = reader.readUnsignedByte();
            events[index].power = reader.readShort();
            events[index].requiredLevel = reader.readShort();
         }

         if (this.eventTemplates == null || this.eventTemplates.length == 0) {
            this.eventTemplates = events;
         }

         ninja_ItemTemplate[] classes = new ninja_ItemTemplate[reader.readShort()];

         for(index = 0; index < classes.length; ++index) {
            classes[index] = new ninja_ItemTemplate(index);
            classes[index].name = ninja_Text.convert(reader.readUTF());
            classes[index].description = reader.readUTF();
            classes[index].stackable = reader.readBoolean();
            classes[index].gender = reader.readByte();
            classes[index].type = reader.readByte();
            classes[index].level = reader.readByte();
            classes[index].iconId = reader.readShort();
            classes[index].count = reader.readUnsignedByte();
            classes[index].price = reader.readUnsignedShort();
            classes[index].power = reader.readShort();
            classes[index].defense = reader.readShort();
         }

         if (this.classTemplates == null || this.classTemplates.length == 0) {
            this.classTemplates = classes;
         }

         // Built before readSpriteData, which attaches sprite records to these entries by
         // spriteId.
         this.extraSpriteSets = new ninja_MonsterTemplate[reader.readShort()];

         for(index = 0; index < this.extraSpriteSets.length; ++index) {
            this.extraSpriteSets[index] = new ninja_MonsterTemplate(index);
            this.extraSpriteSets[index].offsetX = reader.readShort();
            this.extraSpriteSets[index].name = reader.readUTF();
            this.extraSpriteSets[index].description = reader.readUTF();
            this.extraSpriteSets[index].count = reader.readUnsignedByte();
            this.extraSpriteSets[index].layer = reader.readByte();
            this.extraSpriteSets[index].priority = reader.readByte();
            this.extraSpriteSets[index].mode = reader.readByte();
            this.extraSpriteSets[index].spriteId = reader.readShort();
            this.extraSpriteSets[index].offsetY = reader.readShort();
            // Both strings are read in argument order, first one and then the other, before
            // parseFrames runs.
            this.extraSpriteSets[index].parseFrames(reader.readUTF(), reader.readUTF());
         }

         // Each entry's offsetY is the sprite record index that readSpriteData matches.
         this.spriteSets = new ninja_NpcTemplate[reader.readShort()];

         for(index = 0; index < this.spriteSets.length; ++index) {
            this.spriteSets[index] = new ninja_NpcTemplate(index);
            this.spriteSets[index].name = ninja_Text.convert(reader.readUTF());
            this.spriteSets[index].description = reader.readUTF();
            this.spriteSets[index].offsetY = reader.readShort();
            this.spriteSets[index].maxHp = reader.readInt();
            this.spriteSets[index].maxMp = reader.readInt();
            this.spriteSets[index].hitRadius = reader.readShort();
         }

         this.skillList = new ninja_SkillInfo[reader.readShort()];

         for(index = 0; index < this.skillList.length; ++index) {
            this.skillList[index] = new ninja_SkillInfo(index);
            this.skillList[index].name = reader.readUTF();
            this.skillList[index].description = reader.readUTF();
            this.skillList[index].iconId = reader.readShort();
            this.skillList[index].type = reader.readByte();
            this.skillList[index].maxLevel = reader.readByte();
            this.skillList[index].targetType = reader.readByte();
            this.skillList[index].range = reader.readShort();
         }

         // Upgrades are stored by their own id, not by read order. A duplicate id overwrites the
         // earlier one and leaves some slot null, and an id outside 0..length-1 throws and sends
         // the load into the download path.
         this.skillUpgrades = new ninja_skill[reader.readShort()];

         for(index = 0; index < this.skillUpgrades.length; index = (short)(index + 1)) {
            ninja_skill upgrade;
            (upgrade = new ninja_skill()).id = reader.readShort();
            upgrade.itemId = reader.readShort();
            upgrade.level = reader.readByte();
            upgrade.requiredLevel = reader.readUnsignedByte();
            upgrade.manaCost = reader.readShort();
            upgrade.duration = reader.readInt();
            upgrade.rangeX = reader.readShort();
            upgrade.rangeY = reader.readShort();
            upgrade.kind = reader.readByte();
            upgrade.effects = reader.readUTF();
            upgrade.cost = reader.readLong();
            if (upgrade.id < 0 || upgrade.id >= this.skillUpgrades.length) {
               throw new IOException("Invalid skill upgrade group: " + upgrade.id);
            }

            this.skillUpgrades[upgrade.id] = upgrade;
         }

         this.questList = new ninja_QuestInfo[reader.readUnsignedByte()];

         for(index = 0; index < this.questList.length; index = (short)(index + 1)) {
            ninja_QuestInfo quest;
            (quest = new ninja_QuestInfo()).id = index;
            quest.name = reader.readUTF();
            quest.description = reader.readUTF();
            quest.type = reader.readUnsignedByte();
            quest.reward = reader.readUTF();
            quest.iconId = reader.readShort();
            quest.value = reader.readInt();
            this.questList[index] = quest;
         }

         this.statusTemplates = new ninja_StatusTemplate[reader.readByte()];

         for(index = 0; index < this.statusTemplates.length; ++index) {
            this.statusTemplates[index] = new ninja_StatusTemplate();
            this.statusTemplates[index].type = reader.readByte();
         }

         // Attack, simple, attack, simple: the four table reads must stay in this order to follow
         // the data.
         this.attackTable = readAttackTable(reader);
         this.simpleTable = readSimpleTable(reader);
         this.secondAttackTable = readAttackTable(reader);
         this.secondSimpleTable = readSimpleTable(reader);
         this.readZones(reader);
         this.readByteTables(reader);
         this.readSkillTemplates(reader);
         this.readItems(reader);
         this.readMissions(reader);
         this.readRecipes(reader);
         this.readShopTable(reader);
         this.readStatTable(reader);
         this.readSpriteData(reader);
         readServerList(reader);
         this.shortValues = readShortArray(reader);
         this.intTablePrimary = readIntArray(reader);
         this.intTableSecondary = readIntArray(reader);
         this.intTableTertiary = readIntArray(reader);
         this.intTableQuaternary = readIntArray(reader);
         this.longTablePrimary = readLongArray(reader);
         this.longTableSecondary = readLongArray(reader);
         this.longTableTertiary = readLongArray(reader);
         this.longTableQuaternary = readLongArray(reader);
         this.intTableExtra = readIntArray(reader);
         // The workshop's tables: stone values and the points of a level (armour, jewelry, weapon), then the fees of an option level and of those levels.
         this.stoneValues = this.intTablePrimary;
         // The chained assignment makes the points and stones fields point at the same array
         // object, so writing an element through one changes the other.
         this.armorUpgradePoints = this.armorUpgradeStones = this.intTableSecondary;
         this.jewelryUpgradePoints = this.jewelryUpgradeStones = this.intTableTertiary;
         this.weaponUpgradePoints = this.weaponUpgradeStones = this.intTableQuaternary;
         // The fee tables are stored as longs and narrowed to their low 32 bits by toInts.
         this.armorUpgradeFees = toInts(this.longTableSecondary);
         this.jewelryUpgradeFees = toInts(this.longTableTertiary);
         this.weaponUpgradeFees = toInts(this.longTableQuaternary);
         this.optionLevelFees = toInts(this.longTablePrimary);
         this.stringTables[0] = readStringArray(reader);
         this.stringTables[1] = readStringArray(reader);
         this.longTableExtra = readLongArray(reader);
         // The combine screen's tables: the score of an item grade / tier, and the fee of a tier.
         this.tierThresholds = this.intTableExtra;
         this.tierCosts = toInts(this.longTableExtra);
         // Each row is its own int-counted int array, so rows can differ in length.
         this.matrixInt = new int[reader.readByte()][];

         for(index = 0; index < this.matrixInt.length; ++index) {
            this.matrixInt[index] = readIntArray(reader);
         }

         this.questEntries.clear();
         // questEntries is cleared first, so it holds only this load's entries; their ids are
         // bytes read from the data, not positions.
         byte entryCount = reader.readByte();

         for(byte i = 0; i < entryCount; ++i) {
            ninja_QuestInfo entry;
            (entry = new ninja_QuestInfo()).id = reader.readByte();
            entry.name = reader.readUTF();
            entry.description = reader.readUTF();
            entry.type = reader.readUnsignedByte();
            entry.reward = reader.readUTF();
            entry.iconId = reader.readShort();
            this.questEntries.add(entry);
         }

         this.tierCount = reader.readByte();
         // The clan buildings: id, name, description, icon, clan level, cost, effects as item options ("option,value;...").
         this.clanBuildings = new ClanBuilding[reader.readUnsignedByte()];

         for(index = 0; index < this.clanBuildings.length; ++index) {
            ClanBuilding building = this.clanBuildings[index] = new ClanBuilding();
            building.id = reader.readByte();
            building.name = reader.readUTF();
            building.description = reader.readUTF();
            building.iconId = reader.readShort();
            building.requiredLevel = reader.readShort();
            building.cost = reader.readInt();
            ninja_Item effects = new ninja_Item();
            effects.options = reader.readUTF();
            // The option text is parsed through ninja_Item.getOptions, the same route item options
            // take.
            building.effects = effects.getOptions();
         }
         // The experience from each level to the next, from which the HUD and the side menu count the level and its percent.
         this.expLevels = readLongArray(reader);
      } catch (Exception e) {
         // the stored data is unreadable: fetch a fresh copy and parse again
         ninja_Game app = ninja_Game.getInstance();
         // On Android with no network the method gives up without trying to download; dataLoaded
         // is still set in finally.
         if (Gdx.app.getType() == Application.ApplicationType.Android && !app.networkAvailable) {
            return;
         }

         byte[] data;
         // parsingDownload allows only one retry: if the freshly saved copy also fails, the nested
         // call's catch sees the flag and returns. A failed download (null) skips the retry
         // entirely.
         if (!this.parsingDownload && (data = ninja_Storage.download(getInstance().dataUrl + "arr_data_game.bin")) != null) {
            ninja_Storage.save("arr_data_game", data);
            this.parsingDownload = true;
            try {
               this.loadGameData(reload);
            } finally {
               // Cleared in finally so that a later load can try again, even if the nested parse
               // threw.
               this.parsingDownload = false;
            }
         }

         return;
      } finally {
         if (reader != null) {
            reader.close();
         }

         // Set on success, on failure and when the record is missing alike, so it means the load
         // has ended, not that it succeeded.
         this.dataLoaded = true;
         ninja_Text.log(ninja_Util.memoryUsage());
      }

   }

   /**
    * The count is an int, and each short value is widened into an int array; a negative count
    * throws, which aborts the load.
    */
   private static int[] readShortArray(DataReader reader) throws IOException {
      int[] values = new int[reader.readInt()];

      for(int i = 0; i < values.length; ++i) {
         values[i] = reader.readShort();
      }

      return values;
   }

   private static int[] readIntArray(DataReader reader) throws IOException {
      int[] values = new int[reader.readInt()];

      for(int i = 0; i < values.length; ++i) {
         values[i] = reader.readInt();
      }

      return values;
   }

   private static long[] readLongArray(DataReader reader) throws IOException {
      long[] values = new long[reader.readInt()];

      for(int i = 0; i < values.length; ++i) {
         values[i] = reader.readLong();
      }

      return values;
   }

   /**
    * Keeps the low 32 bits of each value: 5000000000L becomes 705032704, while values within int
    * range are unchanged.
    */
   private static int[] toInts(long[] values) {
      int[] ints = new int[values.length];

      for(int i = 0; i < values.length; ++i) {
         ints[i] = (int)values[i];
      }

      return ints;
   }

   private static String[] readStringArray(DataReader reader) throws IOException {
      String[] values = new String[reader.readInt()];

      for(int i = 0; i < values.length; ++i) {
         values[i] = reader.readUTF();
      }

      return values;
   }

   /**
    * Any popup still open on the old screen is closed before waiting threads are woken and the new
    * screen takes over.
    */
   public final void setCurrentScreen(BaseScreen screen) {
      if (this.currentScreen != null && this.currentScreen.getCurrent() instanceof ninja_Popup) {
         ((ninja_Popup)this.currentScreen.getCurrent()).closePopup();
      }

      notifyScreenChange(this.currentScreen);
      this.currentScreen = screen;
   }

   public final BaseScreen getScreen() {
      return this.currentScreen;
   }

   /** Takes the window's new size and lays the current screen out again. */
   public final void restartScreen() {
      // Same integer division as resize, then the screen lays itself out for the new logical size.
      this.screenWidth = Gdx.graphics.getWidth() / this.displayScale;
      this.screenHeight = Gdx.graphics.getHeight() / this.displayScale;
      this.currentScreen.init();
   }

   public final void setWindowSize(int width, int height) {
      Gdx.graphics.setWindowedMode(width, height);
   }

   /** True while the player holds the pointer down (a touch or a pressed mouse button). */
   public static boolean isDragging() {
      return Gdx.input.isTouched();
   }

   public static void exitApp() {
      Gdx.app.exit();
   }

   /** Opens the account and password form. */
   public final void showLoginScreen() {
      this.setCurrentScreen(new ninja_LoginForm());
   }

   public final void showRegisterScreen() {
      this.setCurrentScreen(new ninja_RegisterScreen());
   }

   /** Asks the account SDK to log out; it reports to a ninja_LogoutListener. */
   public final void showLogoutScreen() {
      this.sdkEventListener.setLogoutCallback(new ninja_LogoutListener(this));
   }

   /** Keeps the server config the SDK sent; true if it differs from the one kept before. */
   public static boolean isServerChanged(String config) {
      if (config == null || config.equals(serverConfig)) {
         return false;
      }

      serverConfig = config;
      return true;
   }

   /** Remembers the server now connected to, as the record "arr_server" ("host:port"). */
   public final void saveServerConfig() {
      ninja_Storage.saveString("arr_server", this.serverHost + ":" + this.serverPort);
   }

   /** Reads this platform's check file; a build whose version it names runs in restricted mode. */
   public static void refreshFlags() {
      // Downloads the platform's check file synchronously. When the download yields nothing,
      // remoteVersion and restrictedMode keep their earlier values; while localVersion is null the
      // comparison is false.
      ninja_Game game = getInstance();
      String url = game.platformType == 0 ? game.androidCheckUrl : game.platformType == 1 ? game.iosCheckUrl : game.pcCheckUrl;
      byte[] data = ninja_Storage.download(url);
      if (data != null) {
         game.remoteVersion = new String(data).trim();
         restrictedMode = game.remoteVersion.equals(game.localVersion);
      }
   }

   public final void connect() {
      ninja_Connection.getInstance().connect(this.serverHost, this.serverPort);
   }

   /**
    * Stores the choice as "host:port" before switching the endpoint; server must be non-null.
    */
   public final void selectServer(ninja_ServerInfo server) {
      this.selectedServer = server;
      ninja_Storage.saveString("arr_server", this.selectedServer.host + ":" + this.selectedServer.port);
      this.serverHost = this.selectedServer.host;
      this.serverPort = this.selectedServer.port;
   }

   /**
    * Deletes the reset record, raises the reset flags, sends message -126 and shows a popup. Any
    * exception ends the sequence silently, keeping the steps already done.
    */
   public final void resetData() {
      try {
         ninja_Storage.delete("arr_reset.bin");
         getInstance().resetDone = true;
         resetCounter = 0;
         this.resetRequested = true;
         new ninja_Message((byte)-126).sendOrRecycle();
         this.currentScreen.pushPopup();
      } catch (Exception e) {
      }

   }

   /**
    * The rows are added by reference, so changing a row in the Vector changes statTable itself;
    * statTable must already be loaded.
    */
   public static Vector getStatRows() {
      Vector rows = new Vector();

      for(int i = 0; i < getInstance().statTable.length; ++i) {
         rows.add(getInstance().statTable[i]);
      }

      return rows;
   }

   /**
    * Empties the image cache, then loads each attack-table image of group 0 or 1 that is not yet
    * cached.
    */
   public static void preloadImages() {
      ImageCache.clearAll();
      for (Object key : getInstance().attackTable.keySet()) {
         if (((ninja_ImageInfo)getInstance().attackTable.get((Short)key)).groupId <= 1 && (GameImage)ImageCache.imageTable.get((Short)key) == null) {
            ImageCache.load(((Short)key).shortValue());
         }
      }

   }

   /**
    * Returns an image quality step from the device tier and config slot 2, after lowercasing the
    * name. With playerLevel 3, "char" names get 3; otherwise level is 2, so mode 0 gives 1, mode 3
    * gives 0 for "tree" names and 1 for others, and mode 2 gives 2. A playerLevel below 1 makes
    * level, and so the result, negative.
    */
   public static int getQualityLevel(String name) {
      name = name.toLowerCase();
      // Character images keep the top quality on any tier above 1, whatever the mode.
      if (getInstance().playerLevel > 1 && name.contains("char")) {
         return 3;
      } else {
         byte mode = ninja_Config.getInstance().getValue(2);
         int level;
         if ((level = getInstance().playerLevel - 1) > 3) {
            level = 3;
         }

         int result = level;
         if (level == 0) {
            result = 0;
         } else if (level == 2 && (mode == 0 || mode == 3)) {
            if (name.contains("tree") && mode == 3) {
               result = 0;
            } else {
               result = 1;
            }
         } else if (level == 3 && mode == 0) {
            result = 2;
         } else if (name.contains("char")) {
            if (level == 1 && (mode == 0 || mode == 2)) {
               result = 0;
            } else if (level == 2 && mode != 2) {
               result = 1;
            } else if (level == 3 && mode != 2) {
               result = 2;
            }
         } else if (name.contains("tree") && level == 1 && mode == 2) {
            result = 0;
         }

         return result;
      }
   }

   public static boolean isCityLevelHigh() {
      int level = GameScr.getInstance().cityLevel;
      // Only a city level of 18 or more counts as high.
      return level > 17;
   }

   /**
    * Reads the second CRLF-separated line of serverConfig: "Alpha = 3 : game : 14444" sets name
    * "Alpha", id 3, host "game" and port 14444 on selectedServer, and copies the host and port
    * into the endpoint fields. Fewer lines, missing parts or a port above 32767 throw;
    * selectedServer must be non-null.
    */
   public final void parseServerConfig() {
      // the second line has the form "name=id:host:port"
      String[] parts = ninja_Game.serverConfig.split("\\r\\n")[1].split("=");
      this.selectedServer.name = parts[0].trim();
      String[] address = parts[1].split(":");
      this.selectedServer.id = Short.parseShort(address[0].trim());
      ninja_Game manager = getInstance();
      ninja_ServerInfo server = this.selectedServer;
      String host = address[1].trim();
      server.host = host;
      manager.serverHost = host;
      manager = getInstance();
      server = this.selectedServer;
      short port = Short.parseShort(address[2].trim());
      server.port = port;
      manager.serverPort = port;
   }

   /**
    * The flag lets only one login thread start, and nothing in this class sets it back.
    */
   public final void startLogin() {
      if (!this.loginStarted) {
         this.loginStarted = true;
         (new Thread(new ninja_LoginTask(this))).start();
      }
   }

   /**
    * Takes the part of the key before the first '@' (the whole key when there is none) and
    * compares its MD5 hex digest with a fixed digest; a null key gives false.
    */
   public static boolean checkKey(String key) {
      boolean valid = false;
      if (key != null) {
         String[] parts;
         if ((parts = key.split("@"))[0] != null) {
            String hash = ninja_Util.md5(parts[0]);
            valid = hash.equals("112246a1a984f3f6a0d2239be249d085");
         }
      }

      return valid;
   }

    /**
     * Reads skills and skill upgrades from a packet in the same layout as the matching section of
     * loadGameData, replacing both arrays unconditionally. An IOException is only printed, so
     * arrays already replaced stay as partly filled; other exceptions propagate to the caller.
     */
    public void readSkill(ninja_Message var) {
        try {
            DataReader reader = var.reader;
            this.skillList = new ninja_SkillInfo[reader.readShort()];

            for (int i = 0; i < this.skillList.length; i++) {
                this.skillList[i] = new ninja_SkillInfo(i);
                this.skillList[i].name = reader.readUTF();
                this.skillList[i].description = reader.readUTF();
                this.skillList[i].iconId = reader.readShort();
                this.skillList[i].type = reader.readByte();
                this.skillList[i].maxLevel = reader.readByte();
                this.skillList[i].targetType = reader.readByte();
                this.skillList[i].range = reader.readShort();
            }

            this.skillUpgrades = new ninja_skill[reader.readShort()];

            for (int i = 0; i < this.skillUpgrades.length; i = (short) (i + 1)) {
                ninja_skill upgrade = new ninja_skill();

                upgrade.id = reader.readShort();
                upgrade.itemId = reader.readShort();
                upgrade.level = reader.readByte();
                upgrade.requiredLevel = reader.readUnsignedByte();
                upgrade.manaCost = reader.readShort();
                upgrade.duration = reader.readInt();
                upgrade.rangeX = reader.readShort();
                upgrade.rangeY = reader.readShort();
                upgrade.kind = reader.readByte();
                upgrade.effects = reader.readUTF();
                upgrade.cost = reader.readLong();
                // Upgrades are placed by id, as in loadGameData; an id outside the array ends the
                // read through the catch below.
                if (upgrade.id < 0 || upgrade.id >= this.skillUpgrades.length) {
                    throw new IOException("Invalid skill upgrade group: " + upgrade.id);
                }

                this.skillUpgrades[upgrade.id] = upgrade;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always false in this class.
     */
    public static boolean isTestMode() {
       return false;
    }
}
